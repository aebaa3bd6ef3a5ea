/*
 * Binds a list of string maps to rows of R.layout.mylist, each showing a title, a description and
 * a picture loaded from the assets. Rows are recycled with the ViewHolder pattern: a freshly
 * inflated row gets its fonts applied and its image resized once, and its holder is stored as the
 * view's tag for later reuse. The holder field only carries the current row between getView and
 * resizeImage.
 */
package com.nortaro.lovecalc;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaro.lovetest.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class QuizListAdapter extends BaseAdapter {

	private int[] backgroundColors = { Color.parseColor("#ffffff") };

	private Activity activity;
	LayoutInflater inflater;
	List<HashMap<String, String>> items;
	ViewHolder holder;

	public QuizListAdapter() {
	}

	public QuizListAdapter(Activity activity, List<HashMap<String, String>> items) {
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mylist, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.description = (TextView) convertView
					.findViewById(R.id.txtDescript);
			holder.image = (ImageView) convertView.findViewById(R.id.list_image);
			AppUtil.applySoundHeartFont(holder.title, activity);
			AppUtil.applyAlwaysInFont(holder.description, activity);
			
			resizeImage();

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Text is reset on every call because a recycled row still shows an earlier item.
		holder.title.setText(items.get(pos).get("title"));
		holder.description.setText(items.get(pos).get("description"));

		try {
			// An id of 42 loads quizt_42.jpg, while 108 and above all load quizt_999.jpg. A
			// missing asset is only logged. A non-numeric id throws NumberFormatException, which
			// this catch does not take.
			int icon_number = Integer.parseInt(items.get(pos).get("id"));
			if (icon_number >= 108)
				icon_number = 999;
			InputStream is = convertView.getContext().getAssets()
					.open("quizt_" + String.valueOf(icon_number) + ".jpg");
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			holder.image.setImageDrawable(d);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView title;
		TextView description;
		ImageView image;
	}
	
	// scales the image from a 600x1024 design size to the screen
	private void resizeImage() {
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// With a layout width of 200, shortSide 1080 and density 3, the width becomes 200 * 1080 /
		// 600 / 3 = 120.
		int width = (int)(params.width * AppUtil.shortSide / 600 / AppUtil.density);
		int height = (int)(params.height * AppUtil.longSide / 1024 / AppUtil.density);
		holder.image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

}
