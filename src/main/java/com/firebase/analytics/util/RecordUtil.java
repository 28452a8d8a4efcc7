/*
 * Keeps key-value records in two stores at once: app-private SharedPreferences under the given
 * name, and a Properties file named after it with the ".rd" suffix in a hidden directory on
 * external storage, grouped by package name. Writes, removals and clears go to SharedPreferences
 * first and then to the file. Reads ask the file first and fall back to SharedPreferences when it
 * yields nothing usable. The file copy exists only while external storage is mounted, and
 * getRecordFile creates an empty file on first access. File errors are printed and turned into
 * null, -1 or a skipped write.
 */
package com.firebase.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class RecordUtil {
	
	public static final String RECORD_SUFFIX = ".rd";

	/**
	 * 写入字符串信息
	 * @param context
	 * @param sharePreferencesName
	 * @param key
	 * @param value
	 */
	public static void writeRecord(Context context,String sharePreferencesName,String key,String value){
		// SharedPreferences is written first, so if the file write fails the value is still kept
		// there.
		writeSharedPreferences(context, sharePreferencesName, key, value);
		writeProperties(context, sharePreferencesName, key, value);
	}
	
	/**
	 * 写入boolean类型的信息
	 * @param context
	 * @param sharePreferencesName
	 * @param key
	 * @param value
	 */
	public static void writeRecord(Context context,String sharePreferencesName,String key,boolean value){
		writeSharedPreferences(context, sharePreferencesName, key, value);
		writeProperties(context, sharePreferencesName, key, value);
	}
	
	/**
	 * 写入long类型的信息
	 * @param context
	 * @param sharePreferencesName
	 * @param key
	 * @param value
	 */
	public static void writeRecord(Context context,String sharePreferencesName,String key,long value){
		writeSharedPreferences(context, sharePreferencesName, key, value);
		writeProperties(context, sharePreferencesName, key, value);
	}
	
	public static void removeRecord(Context context,String sharePreferencesName,String key){
		removeSharedPreferences(context, sharePreferencesName, key);
		removeProperties(context, sharePreferencesName, key);
	}
	
	public static void clearRecord(Context context,String sharePreferencesName){
		clearSharedPreferences(context, sharePreferencesName);
		clearProperties(context, sharePreferencesName);
	}
	
	/**
	 * 读取String类型的信息
	 * @param context
	 * @param sharePreferencesName
	 * @param key
	 * @return
	 */
	public static String readRecord(Context context,String sharePreferencesName,String key){
		// The file value wins. A missing key or an empty string there falls back to
		// SharedPreferences, which returns null if that key is absent too.
		String value = readProperties(context, sharePreferencesName, key);
		if(value == null || value.equals("")){
			value = readSharedPreferences(context, sharePreferencesName, key);
		}
		return value;
	}
	
	/**
	 * 读取long类型的信息
	 * @param context
	 * @param sharePreferencesName
	 * @param key
	 * @return
	 */
	public static long readLong(Context context,String sharePreferencesName,String key){
		// -1 means the file gave nothing, including a missing key, since Long.valueOf(null) throws
		// and is caught. A stored -1 looks the same and also falls back, and the SharedPreferences
		// default is -1 too.
		long value = readPropertiesLong(context, sharePreferencesName, key);
		if(value == -1){
			value = readSharedPreferencesLong(context, sharePreferencesName, key);
		}
		return value;
	}
	
	public static boolean readBoolean(Context context,String sharePreferencesName,String key){
		// The file result has three states: 1 for "true", 0 for any other stored text, and -1 when
		// there is no file or no key. Example: a stored "yes" gives 0, so the result is false
		// without consulting SharedPreferences.
		int value = readPropertiesBoolean(context, sharePreferencesName, key);
		boolean result = false;
		if(value == -1){
			result = readSharedPreferencesBoolean(context, sharePreferencesName, key);
		}else{
			result = value == 1;
		}
		return result;
	}
	
	/**
	 * A file with at least one entry replaces SharedPreferences entirely. Otherwise
	 * SharedPreferences values are returned as strings, so a stored long 5 becomes "5".
	 */
	public static HashMap<String, String> readAllRecord(Context context,String sharePreferencesName){
		HashMap<String, String> maps = readAllProperties(context, sharePreferencesName);
		 if(maps == null || maps.size() <= 0){
			maps = readAllSharedPreferences(context, sharePreferencesName);
		}
		return maps;
	}
	
	private static HashMap<String, String> readAllSharedPreferences(Context context,String sharePreferencesName){
		try {
			SharedPreferences sp = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
			Map<String, ?> map = sp.getAll();
			HashMap<String, String> all = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				all.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			return all;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private static HashMap<String, String> readAllProperties(Context context,String sharePreferencesName){
		try {
			File file = getRecordFile(context,sharePreferencesName);
			Properties pro = getPropertiesFromFile(file);
			Iterator<Map.Entry<Object, Object>> it = pro.entrySet().iterator();
			// An empty file returns null, so readAllRecord falls back to SharedPreferences.
			if(it.hasNext()){
				HashMap<String, String> all = new HashMap<String, String>();
				while(it.hasNext()){
					Map.Entry<String,String> entry = (Map.Entry)it.next();  
					all.put(entry.getKey(), entry.getValue());
				}
				return all;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 清空SharedPreferences */
	private static void clearSharedPreferences(Context context, String fileName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
	/** 删除配置文件 */
	private static void clearProperties(Context context, String fileName) {
		try {
			File file = getRecordFile(context,fileName);
			// The next getRecordFile call recreates an empty file with this name.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 读取字符串信息  */
	private static String readSharedPreferences(Context context,String sharedPreferencesName,String key){
		SharedPreferences sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	/** 读取long类型的信息 */
	private static long readSharedPreferencesLong(Context context,String sharedPreferencesName,String key){
		SharedPreferences sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		return sp.getLong(key, -1);
	}
	
	/** 读取boolean类型的信息 */
	private static boolean readSharedPreferencesBoolean(Context context,String sharedPreferencesName,String key){
		SharedPreferences sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	/** 删除SharedPreferences */
	private static void removeSharedPreferences(Context context,String sharedPreferencesName,String key){
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
	
	/** 写入字符串信息 */
	private static void writeSharedPreferences(Context context,String sharedPreferencesName,String key,String value){
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/** 写入long类型的信息 */
	private static void writeSharedPreferences(Context context,String sharedPreferencesName,String key,long value){
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/** 写入boolean类型的信息 */
	private static void writeSharedPreferences(Context context,String sharedPreferencesName,String key,boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/** 写入字符串信息 */
	private static void writeProperties(Context context,String fileName,String key,String value){
		try {
			File file = getRecordFile(context,fileName);
			// Null when external storage is not mounted, so only SharedPreferences keeps the
			// value.
			if(file == null)return;
			if(file.exists()){
				Properties pro = getPropertiesFromFile(file);
				// If the file could not be read, pro is null. The exception is caught here and the
				// file is left unchanged.
				pro.setProperty(key, value);
				savePropertiesToFile(pro, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 写入long类型的信息 */
	private static void writeProperties(Context context,String fileName,String key,long value){
		try {
			File file = getRecordFile(context,fileName);
			if(file == null)return;
			if(file.exists()){
				Properties pro = getPropertiesFromFile(file);
				pro.setProperty(key,String.valueOf(value));
				savePropertiesToFile(pro, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 写入boolean类型的信息 */
	private static void writeProperties(Context context,String fileName,String key,boolean value){
		try {
			File file = getRecordFile(context,fileName);
			if(file == null)return;
			if(file.exists()){
				Properties pro = getPropertiesFromFile(file);
				pro.setProperty(key,value?"true":"false");
				savePropertiesToFile(pro, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 从文件中获取配置信息 */
	private static Properties getPropertiesFromFile(File file){
		try {
			if(file != null && file.exists()){
				InputStream inputStream = new FileInputStream(file);
	            Properties p = new Properties();
	            p.load(inputStream);
	            inputStream.close();
	            return p;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 存放配置信息到配置文件中 */
	private static void savePropertiesToFile(Properties pro,File file){
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			// Rewrites the whole file with every property, not just the changed key.
			pro.store(outputStream,null);
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 读取字符串信息  */
	private static String readProperties(Context context,String fileName,String key){
		try {
			File file = getRecordFile(context,fileName);
			if(file != null && file.exists()){
				Properties pro = getPropertiesFromFile(file);
				// A freshly created empty file returns null here, which triggers the
				// SharedPreferences fallback.
				return pro.getProperty(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/** 读取long类型的信息  */
	private static long readPropertiesLong(Context context,String fileName,String key){
		try {
			File file = getRecordFile(context,fileName);
			if(file != null && file.exists()){
				Properties pro = getPropertiesFromFile(file);
				// A missing key or non-numeric text throws, and the catch turns it into -1.
				return Long.valueOf(pro.getProperty(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/** 读取boolean类型的信息  */
	private static int readPropertiesBoolean(Context context,String fileName,String key){
		try {
			File file = getRecordFile(context,fileName);
			if(file != null && file.exists()){
				Properties pro = getPropertiesFromFile(file);
				// A missing key makes getProperty return null, which throws and ends in -1.
				return pro.getProperty(key).equals("true")?1:0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/** 删除配置文件的信息 */
	private static void removeProperties(Context context,String fileName,String key){
		try {
			File file = getRecordFile(context,fileName);
			if(file == null){
				return;
			}
			if(file.exists()){
				Properties pro = getPropertiesFromFile(file);
				pro.remove(key);
				savePropertiesToFile(pro, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 获得本地的记录文件对象
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static File getRecordFile(Context context,String fileName){
		try {
			if(hasSdCard()){
				// The path is the external storage root, then the hidden directory, the package
				// name and "records". Example: package com.example.game and name game_version_file
				// give .../com.example.game/records/game_version_file.rd.
				String path = Environment.getExternalStorageDirectory()+"/.flurry/"+context.getPackageName()+"/records";
				String filePath = path + "/" + fileName + RECORD_SUFFIX;
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				File file = new File(filePath);
				if(!file.exists()){
					// Creating the empty file here is what lets the exists checks in
					// writeProperties pass on the first write.
					file.createNewFile();
				}
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 判断外部存储是否已挂载
	 * 
	 * return
	 * 		true	可用
	 * 		false	不可用
	 */
	public static final boolean hasSdCard(){
		// Only the mounted state counts. Read-only or removed storage returns false.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取应用的版本号
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// On failure the method returns -1, and callers store and compare that like any other
			// version.
			return packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
