/*
 * Keeps the activity given to init in a static field and hands it out as a Context; before init,
 * getContext returns null.
 */
package com.adsdk.lib.base.core;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the game's activity for the ad SDK's helpers. The game calls init before using them.
 */
public class SdkCore {
    public static String adVersion = "1.0.0";

    private static Activity context;

    public static void init(Activity activity) {
        context = activity;
    }

    public static Context getContext() {
        return context;
    }
}
