/*
 * Offers one follow-us task read from a UTF-8 properties asset: a promotion text and a link.
 * HaveTask, Showing and Open all require three things: init has stored the activity, the link is
 * non-empty, and the thumbsup_done preferences hold no done flag for that link. Open launches the
 * link through WeChat when it carries the mini-program prefix, else as a web URL, and marks it
 * done only when the launch succeeded.
 */
package com.norvofen.thumbsup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * 关注推广sdk: offers one follow-us task, read from the app's asset TASK_FILE. The task is done
 * on this device once Open has opened its link.
 */
public class ThumbsUpSdk {
    public static final String version = "ThumbsUpSdk 1.0.0";
    /**
     * When true, each SDK call logs what it does under LOG_TAG.
     */
    public static boolean debugMode = false;

    static final String LOG_TAG = "ThumbsUpSdk";
    static final String MINI_PROGRAM_PREFIX = "wxMiniProgram:";
    private static final String TASK_FILE = "thumbsup_task.properties";

    private static Activity activity;
    private static HashMap<String, String> channelMap;
    private static String promotion = "";
    private static String link = "";

    public static void init(Activity context, HashMap<String, String> map) {
        activity = context;
        channelMap = map;
        // A missing or unreadable asset leaves the Properties empty, so no task is offered; the
        // error reaches only the debug log.
        Properties task = new Properties();
        try (InputStream in = context.getAssets().open(TASK_FILE)) {
            // The UTF-8 reader keeps non-ASCII text such as the Chinese promotion intact, where
            // Properties.load on a plain stream would read ISO-8859-1.
            task.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            log("no task: " + e);
        }
        promotion = task.getProperty("promotion", "");
        link = task.getProperty("link", "");
        log("init channel=" + channelMap + " link=" + link);
    }

    /**
     * True while a task is configured and not yet done on this device.
     */
    public static boolean HaveTask() {
        // The link is the preference key, so a new link in the asset is offered again; the
        // activity check keeps getPrefs from running before init.
        boolean have = activity != null && !"".equals(link) && !getPrefs().getBoolean(link, false);
        log("HaveTask " + have);
        return have;
    }

    public static void Showing() {
        if (HaveTask()) {
            new AlertDialog.Builder(activity).setMessage(promotion).setPositiveButton("关闭", null).show();
            log("Showing " + promotion);
        }
    }

    public static void Open(ThumbsUpCallback callback) {
        if (HaveTask()) {
            boolean opened = link.startsWith(MINI_PROGRAM_PREFIX)
                    ? UrlLauncher.openMiniProgram(activity, link)
                    : UrlLauncher.openUrl(activity, link);
            log("Open " + link + " opened=" + opened);
            if (opened) {
                // The flag is written only after a reported launch, and commit stores it before
                // onSuccess runs, so HaveTask called from the callback already returns false.
                getPrefs().edit().putBoolean(link, true).commit();
                callback.onSuccess();
                return;
            }
        }
        callback.onFailure();
    }

    public static void showMessage(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
        log("showMessage " + msg);
    }

    private static SharedPreferences getPrefs() {
        return activity.getSharedPreferences("thumbsup_done", Context.MODE_PRIVATE);
    }

    static void log(String msg) {
        if (debugMode) {
            Log.d(LOG_TAG, msg);
        }
    }
}
