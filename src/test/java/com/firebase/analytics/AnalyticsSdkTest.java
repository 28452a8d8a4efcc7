/*
 * Tests AnalyticsSdk's events and topic subscription under Robolectric by reading back the log
 * lines tagged FirebaseAnalytics and FirebaseMessaging. Each test starts with events on,
 * googleInit already run with a fixed Android ID, and an empty log.
 */
package com.firebase.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.firebase.analytics.biz.GoogleBiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // googleSwitch comes before googleInit so init runs with events on, and the log is cleared
        // after, so init's own lines don't count.
        AnalyticsSdk.googleSwitch(true);
        AnalyticsSdk.googleInit(activity);
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        // Messages only, in logging order, for one tag.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void googleInitMovesTheSubscriptionToTodaysTopicWhenOnline() {
        // Same yyyy-MM-dd form as the sub_time preference, whose date is also the subscribed
        // topic.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // An old sub_time makes today's topic a change, so googleInit has a swap to do.
        activity.getSharedPreferences("subscribe", Context.MODE_PRIVATE).edit().putString("sub_time", "2000-01-01").commit();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept and then removed; offline, googleInit touches no topic.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AnalyticsSdk.googleInit(activity);
        assertEquals(0, logs("FirebaseMessaging").size());

        shadowOf(cm).setActiveNetworkInfo(online);
        AnalyticsSdk.googleInit(activity);
        List<String> messaging = logs("FirebaseMessaging");
        // Online it unsubscribes the stored date's topic, subscribes today's, and saves today as
        // sub_time; the space after each date is the one before the logged topics= set.
        assertEquals(2, messaging.size());
        assertTrue(messaging.get(0).startsWith("unsubscribe 2000-01-01 "));
        assertTrue(messaging.get(1).startsWith("subscribe " + today + " "));
        assertEquals(today, activity.getSharedPreferences("subscribe", Context.MODE_PRIVATE).getString("sub_time", ""));
    }

    @Test
    public void googleSwitchStopsAndRestartsEvents() {
        // With the switch off homePage logs nothing; back on, it sends a bare event.
        AnalyticsSdk.googleSwitch(false);
        AnalyticsSdk.homePage();
        assertEquals(0, logs("FirebaseAnalytics").size());
        AnalyticsSdk.googleSwitch(true);
        AnalyticsSdk.homePage();
        assertEquals(List.of("event home_page"), logs("FirebaseAnalytics"));
    }

    @Test
    public void eventsCarryTheirNameParametersAndAndroidId() {
        AnalyticsSdk.doCharge(5, "6.00", "shop");
        String charge = logs("FirebaseAnalytics").get(0);
        // Parameters are logged as " key=value", and each is sought separately, so their order
        // isn't checked.
        assertTrue(charge.startsWith("event do_charge "));
        for (String param : new String[] {"charge_point=5", "charge_price=6.00", "position=shop", "android_id=a1b2c3"}) {
            assertTrue(charge, charge.contains(" " + param));
        }

        AnalyticsSdk.chargeSuccess(5, "6.00", "shop");
        AnalyticsSdk.startGameLevels(1, 2);
        AnalyticsSdk.quitGameLevels(1, 2);
        AnalyticsSdk.endGameLevels(1, 2);
        AnalyticsSdk.consumeGoods("gem", 3, "shop");
        AnalyticsSdk.buyGoods("gem", 3, "shop");
        AnalyticsSdk.showAd("home", "inter", "sdk");
        AnalyticsSdk.clickAd("home", "inter", "sdk");
        AnalyticsSdk.errorAd("inter", "sdk");
        AnalyticsSdk.adLoadingTime("inter", "sdk", 1, 250L);
        AnalyticsSdk.videoSuccess("10", "reward", "gem");
        AnalyticsSdk.gameStart();
        List<String> events = logs("FirebaseAnalytics");
        String[] names = {"charge_success", "start_game_levels", "quit_game_levels", "end_game_levels",
                "consume_goods", "buy_goods", "show_ad", "click_ad", "error_ad", "ad_loading_time",
                "video_success", "game_start"};
        // One line per call: do_charge at index 0 and the twelve others after it, 13 in all.
        assertEquals(names.length + 1, events.size());
        for (int i = 0; i < names.length; i++) {
            assertTrue(events.get(i + 1), events.get(i + 1).startsWith("event " + names[i]));
        }
        // events.get(i + 1) holds names[i], so index 3 is quit_game_levels(1, 2) with its second
        // argument as game_level, index 10 ad_loading_time with 250, and index 11 video_success
        // with its first argument as position.
        assertTrue(events.get(3).contains(" game_level=2"));
        assertTrue(events.get(10).contains(" ad_loading_time=250"));
        assertTrue(events.get(11).contains(" position=10"));
        // game_start, like home_page, carries no parameters, not even android_id.
        assertEquals("event game_start", events.get(12));
    }

    @Test
    public void anEventWithParametersBeforeGoogleInitIsDroppedWithoutACrash() {
        // doCharge and the other events pass AnalyticsSdk's context, which is null until googleInit.
        GoogleBiz.getInstance().sendEvent(null, "do_charge", new Bundle());
        // A null context with a bundle must neither throw nor log.
        assertEquals(0, logs("FirebaseAnalytics").size());
    }

    @Test
    public void gameFirstStartIsSentOncePerVersion() {
        AnalyticsSdk.gameFirstStart();
        // The second call in the same version sends nothing.
        AnalyticsSdk.gameFirstStart();
        assertEquals(List.of("event game_first_start"), logs("FirebaseAnalytics"));

        // Raising versionCode to 2 lets the next call send again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        AnalyticsSdk.gameFirstStart();
        assertEquals(2, logs("FirebaseAnalytics").size());
    }
}
