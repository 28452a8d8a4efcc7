/*
 * Returns the app's channel string from manifest meta-data, or "" whenever it can't be read; it
 * does not split the string into its two ids.
 */
package com.adsdk.lib.base.core.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adsdk.lib.base.SdkLog;

/**
 * Reads the channel of the app from its manifest's meta-data.
 */
public class ChannelConfig {
    public static final String META_CHANNEL_GAME_ID = "ADSDK_CHANNEL_GAME_ID";

    /**
     * "&lt;channelId&gt;_&lt;gameId&gt;", or "" when the meta-data is absent.
     */
    public static String getChannelGameId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString with a default also returns "" for a key that is absent or
                // holds a non-string value.
                return info.metaData.getString(META_CHANNEL_GAME_ID, "");
            }
        } catch (Exception e) {
            SdkLog.logError(e);
        }
        return "";
    }
}
