package com.sendbird.android.shadow.com.igaworks.adbrixextension;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
