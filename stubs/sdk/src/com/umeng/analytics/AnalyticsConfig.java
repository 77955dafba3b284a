// Stand-in for the Umeng analytics SDK (AnalyticsConfig): keeps nothing, no network, no vendor
// service. UMengAnalyticsHelper reaches setChannel by reflection.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
