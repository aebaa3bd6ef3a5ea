/*
 * Runs the GetInternalPr service call on a ServiceThread and blocks the caller, polling the shared
 * AppUtil.pendingText every 5 ms. "Error" is returned on an exception or a null reply.
 */
package com.nortaro.lovecalc;

import android.app.Activity;

public class ServiceFetcher {
		
	public static String fetchInternalPr(Activity ctx, String dataParam) {
		String result = "Error";
		try {
			AppUtil.pendingText = "START";
			ServiceThread st = new ServiceThread(dataParam, "GetInternalPr", 
					"http://tempuri.org/GetInternalPr");

			st.join();
			st.start();
			
			// wait until the service thread replaces the marker value
			while (AppUtil.pendingText == "START") {
				try {
				    Thread.sleep(5);	  
				} catch (Exception e) {} 
			}

			if (AppUtil.pendingText != null)
				result = AppUtil.pendingText;
			
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
}
