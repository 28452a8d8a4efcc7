/*
 * Launches a task link and reports whether it went out: web URLs through an ACTION_VIEW intent,
 * mini programs through a request to the WeChat open SDK.
 */
package com.norvofen.thumbsup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens the links of the follow-us tasks: web pages in a browser, mini programs in WeChat.
 */
public class UrlLauncher {

    /**
     * False for an empty URL, or when no app can open it.
     */
    public static boolean openUrl(Activity activity, String url) {
        if (url == null || "".equals(url)) {
            ThumbsUpSdk.log("openUrl: empty url");
            return false;
        }
        try {
            // Uri.parse doesn't validate, so a bad URL surfaces only as ActivityNotFoundException
            // when no app takes it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            ThumbsUpSdk.log("openUrl " + url);
            return true;
        } catch (ActivityNotFoundException e) {
            ThumbsUpSdk.log("openUrl: no app for " + url);
            return false;
        }
    }

    /**
     * param is "wxMiniProgram:&lt;appId&gt;;&lt;original id&gt;;&lt;path, may be empty&gt;".
     * Returns what WeChat's sendReq returns, false when the parameter lacks the original id.
     */
    public static boolean openMiniProgram(Activity activity, String param) {
        // param must start with the prefix, whose length is cut off unchecked; limit -1 keeps
        // empty fields, so "wxMiniProgram:wx1;gh_a;" gives wx1, gh_a and an empty path.
        String[] parts = param.substring(ThumbsUpSdk.MINI_PROGRAM_PREFIX.length()).split(";", -1);
        // With no ';', as in "wxMiniProgram:wx1", there is one part and no API is created.
        if (parts.length < 2) {
            ThumbsUpSdk.log("openMiniProgram: no original id in " + param);
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, parts[0]);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = parts[1];
        req.path = parts.length > 2 ? parts[2] : "";
        // Always the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        boolean sent = api.sendReq(req);
        ThumbsUpSdk.log("openMiniProgram appId=" + parts[0] + " userName=" + req.userName
                + " path=" + req.path + " sent=" + sent);
        return sent;
    }
}
