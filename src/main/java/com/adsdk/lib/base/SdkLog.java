/*
 * Writes the SDK's messages to the Android log under the single tag AdSdk: debug text, or an error
 * with its stack trace.
 */
package com.adsdk.lib.base;

import android.util.Log;

/**
 * The ad SDK's log, under one tag.
 */
public class SdkLog {
    public static final String TAG = "AdSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
