/*
 * Gives each install a stable token of 32 hex characters, kept in the private ad_callback
 * preferences; needs SdkCore.init first, since it reads them through SdkCore's context.
 */
package com.adsdk.lib.base.core.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.lib.base.core.SdkCore;

import java.util.UUID;

/**
 * This install's callback token: made once at random, then kept in SharedPreferences.
 */
public class CallbackTokenUtil {

    public static String getToken() {
        SharedPreferences sp = SdkCore.getContext().getSharedPreferences("ad_callback", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        if ("".equals(token)) {
            // Removing the four dashes from a 36-character UUID leaves 32 hex characters.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
