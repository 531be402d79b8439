// Stand-in for the IGAWorks ad service's advertising-id client: the AdInfo it hands out.
package com.igaworks.core;

public class AdvertisingIdClient {
    public static final class AdInfo {
        private String id;
        private boolean limitAdTracking;

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
