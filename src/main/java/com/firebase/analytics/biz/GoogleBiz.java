/*
 * Reports events to Firebase Analytics and tells whether the app is starting for the first time at
 * its current version code, keeping that version through RecordUtil. Each public method catches
 * exceptions and prints them, so a failure shows up as a false result or a dropped event rather
 * than an error for the caller.
 */
package com.firebase.analytics.biz;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.firebase.analytics.util.RecordUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleBiz {

	private static GoogleBiz instance;
	
	private GoogleBiz() {
		
	}
	
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static GoogleBiz getInstance(){
		if(instance == null){
			instance = new GoogleBiz();
		}
		return instance;
	}
	
	/**
	 * Returns true when no version is stored or the stored one differs from the current one, and
	 * stores the current one in both cases. Example: stored "12", current 13 gives a write of "13"
	 * and true, and the next call gives false. If getVersionCode fails, "-1" is compared and
	 * stored.
	 */
	public boolean isFirstGameStart(Context c){
		try {
			String storedVersion = RecordUtil.readRecord(c, "game_version_file", "game_version_key");
			if (storedVersion == null || "".equals(storedVersion)) {
				RecordUtil.writeRecord(c, "game_version_file", "game_version_key", String.valueOf(RecordUtil.getVersionCode(c)));
				return true;
			}
			String version = String.valueOf(RecordUtil.getVersionCode(c));
			if (version.equals(storedVersion)) {
				return false;
			}
			RecordUtil.writeRecord(c, "game_version_file", "game_version_key", version);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, which counts as not a first start.
		return false;
	}
	
	/**
	 * android_id is added to bundle in place. A failure there, such as a null context before init,
	 * is caught like a failed send and the event is dropped.
	 */
	public void sendEvent(Context c, String eventName, Bundle bundle) {
		try {
			String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
			bundle.putString("android_id", androidId);
			FirebaseAnalytics.getInstance(c).logEvent(eventName, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendEvent(Context c, String eventName){
		try {
			// No bundle is sent, so no android_id is added here.
			FirebaseAnalytics.getInstance(c).logEvent(eventName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
