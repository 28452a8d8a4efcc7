/*
 * Tests ConfigStore's config lookup and preferences, and AppInfoBuilder's JSON parameter sets,
 * under Robolectric. Setup resets ConfigStore's static state and gives the package a fixed
 * certificate and Android ID, so each test starts from known inputs and can recompute the expected
 * digests itself.
 */
package com.c.a.a.a.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Looper;
import android.provider.Settings;

import com.adsdk.lib.base.core.SdkCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class AdSdkHelpersTest {
    /**
     * Only ever fed to digests; the tests compare AppInfoBuilder's output against MessageDigest
     * over these same bytes.
     */
    private static final byte[] CERT = {0x30, (byte) 0x82, 0x01, 0x0A, (byte) 0xFF, 0x7F};
    private Activity activity;
    private PackageInfo packageInfo;

    /** An activity whose assets can't be opened, as when the config asset is missing. */
    public static class NoAssetsActivity extends Activity {
        /**
         * A null AssetManager makes any asset read through this activity fail.
         */
        @Override
        public AssetManager getAssets() {
            return null;
        }
    }

    @Before
    public void init() {
        activity = Robolectric.setupActivity(Activity.class);
        // SdkCore.init must come before loadProperties, which reads the asset through SdkCore's
        // activity.
        SdkCore.init(activity);
        // ConfigStore's state is static and outlives each test, so overrides and groupId are reset
        // before the reload.
        ConfigStore.overrides.clear();
        ConfigStore.groupId = -1;
        ConfigStore.loadProperties(true);
        // The mutable PackageInfo lets tests change signatures and meta-data in place.
        packageInfo = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        packageInfo.signatures = new Signature[] {new Signature(CERT)};
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private static String hex(String algorithm) throws Exception {
        // The same bytesToHex formats the expected value, so only the digest input and algorithm
        // are compared.
        return AppInfoBuilder.bytesToHex(MessageDigest.getInstance(algorithm).digest(CERT));
    }

    @Test
    public void configValuesComeFromOverridesTheAssetOrTheDefault() {
        // ad_open is 1 in the asset, so the default is not used; a key absent everywhere gives its
        // default.
        assertEquals("1", ConfigStore.getConfigValue("ad_open", "0"));
        assertEquals("none", ConfigStore.getConfigValue("absent", "none"));
        // A selected group that does not exist falls back to group 1.
        ConfigStore.groupId = 7;
        assertEquals("3000", ConfigStore.getConfigValue("splash_timeout", ""));
        // An override wins over the asset and is trimmed: " 0 " reads as "0".
        ConfigStore.overrides.put("ad_open", " 0 ");
        assertEquals("0", ConfigStore.getConfigValue("ad_open", "1"));
    }

    @Test
    public void missingConfigAssetShowsAnAlert() {
        SdkCore.init(Robolectric.setupActivity(NoAssetsActivity.class));
        ConfigStore.loadProperties(true);
        // With no asset, lookups give their defaults.
        assertEquals("fallback", ConfigStore.getConfigValue("ad_open", "fallback"));
        // The alert is posted to the main looper, so it exists only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("adsdk_config.properties 文件不存在，请检查",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void preferencesKeepIntsAndStrings() {
        ConfigStore.saveInt("count", 3);
        ConfigStore.saveString("name", "neo");
        assertEquals(3, ConfigStore.getIntPref("count", 0));
        assertEquals("neo", ConfigStore.getStringPref("name", ""));
        assertEquals(9, ConfigStore.getIntPref("absent", 9));
        assertEquals("none", ConfigStore.getStringPref("absent", "none"));
    }

    @Test
    public void sdkParamsCarryChannelVersionAndSignature() throws Exception {
        JSONObject params = new JSONObject(AppInfoBuilder.buildSdkParams(activity, true, "a,b"));
        // 1001 and 2002 are the two halves of the manifest's channel meta-data, split at its
        // underscore.
        assertEquals("1001", params.getString("channel_id"));
        assertEquals("2002", params.getString("gameId"));
        assertEquals(1, params.getInt("version_code"));
        assertEquals("1.0", params.getString("version_name"));
        assertEquals(SdkCore.adVersion, params.getString("adversion"));
        assertEquals("0", params.getString("screen"));
        assertEquals("a,b", params.getString("package_list"));
        assertEquals(activity.getPackageName(), params.getString("packageName"));
        assertEquals(hex("MD5"), params.getString("md5"));
        assertEquals(hex("SHA1"), params.getString("sha1"));
        // The "=\n" ending fits padded Base64 with a trailing line break.
        assertTrue(params.getString("fbhash").endsWith("=\n"));
        // unknowkey is "call", 32 lowercase hex characters, then "back", and a second call with
        // other arguments returns the same value.
        assertTrue(params.getString("unknowkey").matches("call[0-9a-f]{32}back"));
        String again = new JSONObject(AppInfoBuilder.buildSdkParams(activity, false, "")).getString("unknowkey");
        assertEquals(params.getString("unknowkey"), again);
    }

    @Test
    public void fullParamsAddDeviceDataToTheCallersObject() throws Exception {
        JSONObject caller = new JSONObject().put("extra", "x");
        // buildFullParams fills the caller's own object: caller gains gameId, and the result keeps
        // caller's extra.
        JSONObject params = new JSONObject(AppInfoBuilder.buildFullParams(caller, activity));
        assertEquals("x", params.getString("extra"));
        assertEquals("2002", caller.getString("gameId"));
        assertEquals(android.os.Build.MODEL, params.getString("device"));
        assertTrue(params.has("mnc"));
        assertEquals("a1b2c3", params.getString("android_id"));
        assertEquals(hex("SHA1"), params.getString("sha1"));
    }

    @Test
    public void basicParamsLeaveDeviceDataOut() throws Exception {
        JSONObject params = new JSONObject(AppInfoBuilder.buildBasicParams(new JSONObject(), activity));
        assertEquals(activity.getPackageName(), params.getString("packageName"));
        assertEquals("1001", params.getString("channel_id"));
        assertEquals(hex("MD5"), params.getString("md5"));
        // The basic set has app and channel data but none of the device fields the full set adds.
        assertFalse(params.has("device") || params.has("mnc") || params.has("android_id"));
    }

    @Test
    public void channelIdWithoutUnderscoreGivesNoParams() {
        // Without an underscore the value can't be split into channel and game ids, and all three
        // builders return "" instead of JSON.
        packageInfo.applicationInfo.metaData.putString("ADSDK_CHANNEL_GAME_ID", "1001");
        assertEquals("", AppInfoBuilder.buildSdkParams(activity, true, ""));
        assertEquals("", AppInfoBuilder.buildFullParams(new JSONObject(), activity));
        assertEquals("", AppInfoBuilder.buildBasicParams(new JSONObject(), activity));
    }

    @Test
    public void signatureDigestsAreColonSeparatedHex() {
        assertEquals("0A:FF", AppInfoBuilder.bytesToHex(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("", AppInfoBuilder.bytesToHex(new byte[0]));
        // Each digest byte gives two hex digits and each gap one colon: MD5's 16 bytes give
        // 16*2+15 = 47 characters, SHA-1's 20 give 20*2+19 = 59.
        assertEquals(47, AppInfoBuilder.getSignatureMd5(activity).length());
        assertEquals(59, AppInfoBuilder.getSignatureSha1(activity).length());
        assertTrue(AppInfoBuilder.getSignatureMd5(activity).matches("([0-9A-F]{2}:){15}[0-9A-F]{2}"));
        // With no signatures the getter returns "" instead of throwing.
        packageInfo.signatures = null;
        assertEquals("", AppInfoBuilder.getSignatureMd5(activity));
    }
}
