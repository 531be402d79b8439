/*
 * Reads a stored user id from app preferences and looks up the device advertising id on a
 * background thread, handing the result to a listener.
 */
package com.sendbird.android.shadow.com.igaworks.adbrixextension;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

public class AdbrixParameter {
	
	public static String getUserId(Context context) {
		// Returns null when no "userId" has been saved in these private preferences.
		SharedPreferences prefs = context.getSharedPreferences("persistantDemoForTracking", Context.MODE_PRIVATE);
		return prefs.getString("userId", null);
	}

	/**
	 * Returns at once and the listener runs on the new thread, so work that needs the caller's
	 * thread must be posted back. When no ad info is found, it reports a null id with limited
	 * tracking set to true.
	 */
	public static void getAdInfo(final Context c, final AdInfoListener listener){
		try{			
			Thread thread = new Thread(new Runnable() {				
				@Override
				public void run() {
					DeviceIDManger did = DeviceIDManger.getInstance(c);
					AdvertisingIdClient.AdInfo ai = did.getAndroidADID(c, null);
					if(ai!=null)
						listener.onGetAdInfo(ai.getId(), ai.isLimitAdTrackingEnabled());				
					else
						listener.onGetAdInfo(null, true);					
				}
			});
			thread.start();		
		}catch(Exception e){
			if(BuildConfig.DEBUG) Log.e("IGA_AdbrixParameter", "Error on getAdInfo: " + e.getMessage().toString());
		}
	}
}
