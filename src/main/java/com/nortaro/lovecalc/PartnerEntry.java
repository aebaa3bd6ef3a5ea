package com.nortaro.lovecalc;

import java.util.Calendar;

public class PartnerEntry {

	private Calendar startDate;
	private Calendar endDate;
	private String name;
	private String description;
	private int index;

	public PartnerEntry(int index, String name, String dateRange, int year, String description) {
		this.index = index;
		this.setName(name);
		setDescription(description);

		// dateRange needs fixed positions: start month at chars 1-2, start day at 4-5, end month at
		// 9-10, end day at 12-13. Calendar months are zero-based, hence the -1.
		int s_month = Integer.parseInt(dateRange.substring(1, 3));
		int s_day = Integer.parseInt(dateRange.substring(4, 6));
		int e_month = Integer.parseInt(dateRange.substring(9, 11));
		int e_day = Integer.parseInt(dateRange.substring(12, 14));

		// The start is its day's last moment and the end its first, so PartnerData's one-day
		// widening matches the range inclusively whatever the looked-up date's time of day.
		setStartDate(Calendar.getInstance());
		getStartDate().set(year, s_month - 1, s_day, 23, 59, 59);
		getStartDate().set(Calendar.MILLISECOND, 999);
		setEndDate(Calendar.getInstance());
		getEndDate().set(year, e_month - 1, e_day, 0, 0, 0);
		getEndDate().set(Calendar.MILLISECOND, 0);
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndex() {
		return index;
	}

}
