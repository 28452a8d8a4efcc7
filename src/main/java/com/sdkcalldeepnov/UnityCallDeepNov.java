/*
 * Lets the game show an alert from any thread by posting it to the UI thread of the activity
 * SdkCore holds.
 */
package com.sdkcalldeepnov;

import android.app.Activity;
import android.app.AlertDialog;

import com.adsdk.lib.base.core.SdkCore;

/**
 * The game's bridge to the ad SDK's UI.
 */
public class UnityCallDeepNov {

    /**
     * Shows msg in an alert with an OK button on the activity that SdkCore holds.
     */
    public static void showAlertDialog(final String msg) {
        // Needs SdkCore.init first: with no activity, runOnUiThread is called on null and throws.
        final Activity activity = (Activity) SdkCore.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("OK", null).show();
            }
        });
    }
}
