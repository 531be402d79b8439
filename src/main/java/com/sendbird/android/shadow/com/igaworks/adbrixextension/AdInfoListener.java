/*
 * Callback that receives an advertising id and its limit-tracking flag.
 */
package com.sendbird.android.shadow.com.igaworks.adbrixextension;

public interface AdInfoListener {
	public abstract void onGetAdInfo(String adId, boolean isLimitedAdTracking);
}
