// Stand-in for the IGAWorks ad service's device-id manager: this build has no ad service,
// so it reports no advertising id.
package com.igaworks.core;

import android.content.Context;

public class DeviceIDManger {
    private static final DeviceIDManger instance = new DeviceIDManger();

    public static DeviceIDManger getInstance(Context context) {
        return instance;
    }

    public AdvertisingIdClient.AdInfo getAndroidADID(Context context, Object listener) {
        return null;
    }
}
