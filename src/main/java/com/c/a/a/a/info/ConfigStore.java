/*
 * Holds SDK configuration read once from a properties file in the app's assets, plus runtime
 * overrides and a small SharedPreferences wrapper. getConfigValue first starts the lazy load, then
 * checks overrides, then the selected group, then group 1, and finally any group that holds the
 * key. If the value is still empty, it returns the caller's default. The file loader fills only
 * group 1. groupId and overrides are public static fields with no setter here, so callers change
 * them directly. prefs is created on first use from the SDK's global context.
 */
package com.c.a.a.a.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.lib.base.SdkLog;
import com.adsdk.lib.base.core.SdkConstants;
import com.sdkcalldeepnov.UnityCallDeepNov;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import com.adsdk.lib.base.core.SdkCore;

public class ConfigStore{

	public static boolean loaded = false;
    private static SharedPreferences prefs = null;
    /**
     * Only values above 0 that name an existing group are used, so -1 falls back to group 1.
     */
    public static int groupId = -1;
    /**
     * Maps a group id to that group's key/value pairs.
     */
    private static HashMap<Integer,HashMap<String,String>> groups = new HashMap<>();
    /**
     * Checked before any group. Values are trimmed on read, and a matching key wins even when its
     * value is empty.
     */
    public static HashMap<String,String> overrides = new HashMap<>();

    /**
     * Any exception is logged and returns defval, and so does a key whose value is empty in every
     * group. For example, with groupId 3 and only group 1 loaded, group 1 is read; if the key is
     * missing there, the groups are scanned in HashMap order and the first hit is used.
     */
    public static String getConfigValue(String key, String defval)
    {
        String ret = defval;
    	try {
    		loadProperties(false);

            if (overrides != null && overrides.containsKey(key)) {
                ret = overrides.get(key).trim();
            } else {
                // use the selected group, else group 1, else the first group that has the key
                int configGroupId = 1;
                if (ConfigStore.groupId > 0 && ConfigStore.groups.containsKey(groupId)) {
                    configGroupId = ConfigStore.groupId;
                }
                // This check guards the fallback id itself. If group 1 is also absent, pros below
                // is null and the value stays empty.
                if (!ConfigStore.groups.containsKey(configGroupId))
                {
                    configGroupId = 1;
                }

                HashMap<String, String> pros = ConfigStore.groups.get(configGroupId);
                String value = "";
                if (pros != null && pros.containsKey(key)) {
                    value = pros.get(key);
                }
                SdkLog.log(key+" 从 "+configGroupId+" 获取到值为："+value);
                // An empty string here means either not found or stored as empty. Both cases start
                // the scan over every group.
                if("".equals(value)){
                	Iterator<Integer> keys = ConfigStore.groups.keySet().iterator();
                	int scannedId = -1;
                	while(keys.hasNext()){
                		scannedId = keys.next().intValue();
                		pros = ConfigStore.groups.get(scannedId);
                		if (pros != null && pros.containsKey(key)) {
                            value = pros.get(key);
                            break;
                        }
                	}
                	SdkLog.log(key+" 从 "+scannedId+" 从新获取到值为："+value);
                }
                ret = "".equals(value) ? defval : value;
                SdkLog.log(key+" 最终为 "+ret);
                return ret;
            }
		} catch (Exception e) {
			SdkLog.logError(e);
		}
        return ret;

    }

    /**
     * Reads the file only while the map is empty, so repeated calls do no I/O. Passing rebuild as
     * true clears the map first to force a reread. A file with no entries leaves the map empty, so
     * every later call reads the file again.
     */
    public static void loadProperties(boolean rebuild) {
        if (rebuild)
        {
            if (groups != null)
            {
                groups.clear();
            }
        }

        if (groups == null || groups.size() <= 0) {
            try (InputStream in = SdkCore.getContext().getAssets().open(SdkConstants.AssetNames.CONFIG_FILE)) {
                
                Properties pros = new Properties();
                pros.load(in);
                Enumeration names = pros.propertyNames();
                HashMap<String, String> configMap;
                if (names != null && names.hasMoreElements()) {
                    configMap = new HashMap<>();
                    while (names.hasMoreElements()) {
                        try {
                            String key = names.nextElement().toString();
                            String value = pros.getProperty(key, "");
                            // Keys and values are trimmed. If two keys become equal after
                            // trimming, the one read last is kept.
                            configMap.put(key.trim(), value.trim());
                            SdkLog.log("cha.chg:" + key + " = " + value);
                        } catch (Exception e) {
                        	SdkLog.logError(e);
                        }
                    }
                    groups.put(1, configMap);
                }
            	} catch (Exception e) {
            	SdkLog.logError(e);
                // A missing or unreadable file shows this alert on every lookup, because the map
                // stays empty and each call tries the load again.
                UnityCallDeepNov.showAlertDialog(SdkConstants.AssetNames.CONFIG_FILE+" 文件不存在，请检查");
        	}
        }
    }

    /**
     * Creates the preferences handle once and reuses it. It needs SdkCore.getContext() to be
     * ready.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = SdkCore.getContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);

        }
        return prefs;
    }

    /**
     * commit writes synchronously, so the calling thread waits until the value is stored.
     */
    public static void saveInt(String key, int value) {
        prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Returns def when the key has never been saved.
     */
    public static int getIntPref(String key, int def) {
        prefs = getPrefs();
        if (prefs != null) {
            return prefs.getInt(key, def);
        } else {
            return def;
        }

    }

    public static void saveString(String key, String value) {
        prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getStringPref(String key, String def) {
        prefs = getPrefs();
        if (prefs != null) {
            return prefs.getString(key, def);
        } else {
            return def;
        }

    }
}
