/*
 * Sends named analytics events with string parameters through GoogleBiz. At startup it also sets
 * up Firebase Analytics and a messaging topic based on the date. googleInit must run before any
 * event, because every event passes the context it stores in mContext. Each event method first
 * checks the isSendGoogle switch, which googleSwitch sets and which is on by default. It then
 * builds a Bundle in which every number is converted to text.
 */
package com.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.firebase.analytics.biz.GoogleBiz;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsSdk {
    /**
     * Holds the application context rather than the Activity, so this static field does not keep
     * the Activity alive.
     */
    private static Context mContext;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read by every event method before it builds its Bundle.
     */
    private static Boolean isSendGoogle = true;

    /**
     * Subscribes to the date topic only when a network is reported. An offline start keeps the
     * previous subscription and the stored date.
     */
    public static void googleInit(Activity context) {
    	AnalyticsSdk.mContext=context.getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Log.i("Logger","firebase_init");
        if(isNetWorking(context)){
            subscribeTopic(context);
            Log.i("Logger","firebase_subscibe");
        }
    }
    /**
     * While false, every event method does nothing. The topic subscription is not affected.
     */
    public static void googleSwitch(boolean isON){
    	isSendGoogle = isON;
    }
    
    // moves the messaging subscription to a topic named after today's date
    public static void subscribeTopic(Activity context){
        // The date is kept under sub_time as yyyy-MM-dd in the device's time zone. On the first
        // run the method only subscribes. Later runs unsubscribe the stored day and then subscribe
        // today, so if the stored day is today, the same topic is dropped and added again.
        SharedPreferences sp = context.getSharedPreferences("subscribe", Activity.MODE_PRIVATE);
        String subtime = sp.getString("sub_time","");
        if("".equals(subtime)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date(System.currentTimeMillis()));
            sp.edit().putString("sub_time",time).commit();
            FirebaseMessaging.getInstance().subscribeToTopic(time);
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic(subtime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date(System.currentTimeMillis()));
            sp.edit().putString("sub_time",time).commit();
            FirebaseMessaging.getInstance().subscribeToTopic(time);
        }
    }
    /**
     * Returns false when there is no connectivity service, no active network, or any exception.
     * Otherwise it returns isAvailable of the active network.
     */
    public static boolean isNetWorking(Activity activity){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null){
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 用户打开充值界面
     * @param point 充值点
     * @param price 充值piu
     * @param ad 软广名
     */
    public static void doCharge(int point,String price,String ad) {
    	if(isSendGoogle){
    		Bundle bundle = new Bundle();
            // The charge point is sent as text, so 3 becomes "3". Price and position are passed
            // through unchanged.
            bundle.putString("charge_point", String.valueOf(point));
            bundle.putString("charge_price", price);
            bundle.putString("position", ad);
        	GoogleBiz.getInstance().sendEvent(mContext,"do_charge", bundle);
    	}
    }
    /**
     * 用户充值成功
     * @param point 充值点
     * @param price 充值piu
     * @param ad 软广名
     */
    public static void chargeSuccess(int point,String price,String ad) {
    	if(isSendGoogle){
    		Bundle bundle = new Bundle();
            bundle.putString("charge_point", String.valueOf(point));
            bundle.putString("charge_price", price);
            bundle.putString("position", ad);
        	// Uses the same three keys as doCharge; only the event name differs.
        	GoogleBiz.getInstance().sendEvent(mContext,"charge_success", bundle);
    	}
    }
    /**
     * 用户游戏开始与结束
     * @param type 游戏类型
     * @param level 游戏关卡
     */
    public static void startGameLevels(int type,int level) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        // The start, quit and end level events share the game_type and game_level keys and
	        // differ only by event name. For example, type 2 and level 15 are sent as "2" and
	        // "15".
	        bundle.putString("game_type", String.valueOf(type));
	        bundle.putString("game_level", String.valueOf(level));
	        GoogleBiz.getInstance().sendEvent(mContext,"start_game_levels", bundle);
    	}
    }
    public static void quitGameLevels(int type,int level) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("game_type", String.valueOf(type));
	        bundle.putString("game_level", String.valueOf(level));
	        GoogleBiz.getInstance().sendEvent(mContext,"quit_game_levels", bundle);
    	}
    }
    public static void endGameLevels(int type,int level) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("game_type", String.valueOf(type));
	        bundle.putString("game_level", String.valueOf(level));
	        GoogleBiz.getInstance().sendEvent(mContext,"end_game_levels", bundle);
    	}
    }
    /**
     * 物品消耗
     * @param name 物品名
     * @param value 消耗数值
     * @param ad 软广名
     */
    public static void consumeGoods(String name,int value,String ad) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("goods_name", name);
	        // The amount is converted to text. consumeGoods and buyGoods use the same keys and
	        // differ only by event name.
	        bundle.putString("amount", String.valueOf(value));
	        bundle.putString("position", ad);
	        GoogleBiz.getInstance().sendEvent(mContext,"consume_goods", bundle);
    	}
    }
    public static void buyGoods(String name,int value,String ad) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("goods_name", name);
	        bundle.putString("amount", String.valueOf(value));
	        bundle.putString("position", ad);
	        GoogleBiz.getInstance().sendEvent(mContext,"buy_goods", bundle);
    	}
    }
    /**
     * 广告
     * @param position 广告位
     * @param adType 广告类型inter
     * @param adName Ad SDK
     */
    public static void showAd(String position,String adType,String adName) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        // showAd and clickAd send the same three keys. errorAd omits position and keeps only
	        // ad_type and ad_name.
	        bundle.putString("position", position);
	        bundle.putString("ad_type", adType);
	        bundle.putString("ad_name", adName);
	        GoogleBiz.getInstance().sendEvent(mContext,"show_ad", bundle);
    	}
    }
    
    public static void clickAd(String position,String adType,String adName) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("position", position);
	        bundle.putString("ad_type", adType);
	        bundle.putString("ad_name", adName);
	        GoogleBiz.getInstance().sendEvent(mContext,"click_ad", bundle);
    	}
    }
    
    public static void errorAd(String adType,String adName) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("ad_type", adType);
	        bundle.putString("ad_name", adName);
	        GoogleBiz.getInstance().sendEvent(mContext,"error_ad", bundle);
    	}
    }
    
    public static void gameStart() {
    	if(isSendGoogle){
    		// Sent without parameters, like home_page.
    		GoogleBiz.getInstance().sendEvent(mContext,"game_start");
    	}
    }
    public static void homePage() {
    	if(isSendGoogle){
    		GoogleBiz.getInstance().sendEvent(mContext,"home_page");
    	}
    }
    /**
     * 广告加载时长
     * @param adType 广告类型
     * @param adName 联运sdk名
     * @param loadStatus 是否是加载成功
     * @param loadingTime 加载时长毫秒
     */
    public static void adLoadingTime(String adType,String adName,int loadStatus,long loadingTime) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        bundle.putString("ad_type", adType);
	        bundle.putString("ad_name", adName);
	        // Both numbers are sent as text, so status 1 and a load of 850 ms become "1" and
	        // "850".
	        bundle.putString("ad_status", String.valueOf(loadStatus));
	        bundle.putString("ad_loading_time", String.valueOf(loadingTime));
	        GoogleBiz.getInstance().sendEvent(mContext,"ad_loading_time", bundle);
    	}
    }
    /**
     * 游戏第一次启动
     */
    public static void gameFirstStart() {
    	if(isSendGoogle){
		 // GoogleBiz decides whether this is the first start, and the event is sent only when it
		 // returns true.
		 boolean firstStart = GoogleBiz.getInstance().isFirstGameStart(mContext);
		 if(firstStart){
		     GoogleBiz.getInstance().sendEvent(mContext,"game_first_start");
		 }
    	}
    }
    /**
     * 用户获得奖励
     * @param point 看视频奖点
     * @param itemSeat 广告位
     * @param itemName 物品名
     */
    public static void videoSuccess(String point,String itemSeat,String itemName) {
    	if(isSendGoogle){
	        Bundle bundle = new Bundle();
	        // Reuses the ad event keys: point goes under position, itemSeat under ad_type and
	        // itemName under ad_name.
	        bundle.putString("position", point);
	        bundle.putString("ad_type", itemSeat);
	        bundle.putString("ad_name", itemName);
	        GoogleBiz.getInstance().sendEvent(mContext,"video_success", bundle);
    	}
    }
}
