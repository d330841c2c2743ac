/*
 * Forwards a named analytics event and its string attributes to MobclickAgent, using the activity
 * held in AppContext.currentActivity.
 */
package com.talritia.ggg.payment;

import com.talritia.ggg.common.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Helper to track events.
 */
public final class AnalyticsHelper {

    public static void trackEvent(String key, HashMap<String, String> map) {
        MobclickAgent.onEvent(AppContext.currentActivity, key, map);
    }

}
