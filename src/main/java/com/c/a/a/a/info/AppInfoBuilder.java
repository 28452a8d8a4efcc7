/*
 * Builds compact JSON parameter strings that describe the host app for the ad SDK. The fields are
 * the channel and game ids parsed from the channel config, the version code and name, the package
 * name, the SDK ad version and three digests of the app's signing certificate. buildSdkParams
 * creates a new object, while buildFullParams and buildBasicParams fill a JSONObject the caller
 * passes in; the full variant also adds the device model, SIM operator and Android ID. All three
 * return an empty string unless the channel string contains an underscore, and also when any step
 * throws. The signature helpers each read the package info on their own and turn failures into
 * empty strings, so a missing hash never stops the JSON from being built.
 */
package com.c.a.a.a.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.adsdk.lib.base.core.SdkCore;
import com.adsdk.lib.base.core.channel.ChannelConfig;
import com.adsdk.lib.base.core.callback.CallbackTokenUtil;

public class AppInfoBuilder {
	/**
	 * Returns the JSON text with whitespace removed, or an empty string when the channel string is
	 * missing, empty or has no underscore, or when any step throws. When hidestatus is true,
	 * screen is "0", and when it is false, screen is "1". packageList is stored as given.
	 */
	public static String buildSdkParams(Context context, boolean hidestatus,
			String packageList) {
		String channel_str = "";
		int versioncode;
		String versionname;
		String channelId;
		String gameId;
		String md5;
		String sha1;
		JSONObject jsonObject = new JSONObject();
		String fbhash;
		try {
			// channel info has the form "<channelId>_<gameId>"
			String channelGameId = ChannelConfig.getChannelGameId(context);
			if (channelGameId != null && !channelGameId.equals("") && channelGameId.contains("_")) {
				// Only the first two pieces are used, so "12_34_56" gives channel 12 and game 34.
				// "12_" splits into a single piece, so reading index 1 throws and the method
				// returns an empty string.
				channelId = channelGameId.split("_")[0];
				gameId = channelGameId.split("_")[1];
				// Version data is read through the SDK's global context, not the context argument.
				// A failed lookup gives 0 for the code and null for the name.
				versioncode = getVersionCode(SdkCore.getContext());
				versionname = getVersionName(SdkCore.getContext());
				jsonObject.put("version_code", versioncode);
				jsonObject.put("version_name", versionname);
				jsonObject.put("gameId", gameId);
				jsonObject.put("channel_id", channelId);
				jsonObject.put("adversion", SdkCore.adVersion);
				if (hidestatus)
					jsonObject.put("screen", "0");
				else
					jsonObject.put("screen", "1");

				jsonObject.put("package_list", packageList);
				jsonObject.put("packageName", context.getPackageName());
				md5 = getSignatureMd5(context);
				sha1 = getSignatureSha1(context);
				fbhash = getBase64Sha(context);
				jsonObject.put("md5", md5);
				jsonObject.put("sha1", sha1);
				jsonObject.put("fbhash", fbhash);

				// The callback token is placed between the fixed texts "call" and "back" before it
				// is stored.
				jsonObject.put("unknowkey", "call"
						+ CallbackTokenUtil.getToken() + "back");
				channel_str = jsonObject.toString();
				// strip all whitespace from the JSON text
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				// The \s* alternative already matches tabs and line breaks, so the later
				// alternatives add no matches. The removal also reaches inside string values, so a
				// version name "1.0 beta" is sent as "1.0beta".
				Matcher m = p.matcher(channel_str);
				channel_str = m.replaceAll("");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel_str;
	}

	/**
	 * Returns the Base64 text of the SHA-1 digest of the first signature, because a 20-byte digest
	 * never encodes to an empty string. Base64.DEFAULT wraps lines and ends the text with a
	 * newline. Any failure, including a null signature array, is logged and gives an empty string.
	 */
	private static String getBase64Sha(Context context) {
		 Signature[] signs = null; 
		try { 
		         String pkgName = context.getApplicationContext().getPackageName(); 
		         signs = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures; 
		         for (Signature sig : signs) {
		        	 MessageDigest md = MessageDigest.getInstance("SHA");
		        	 md.update(sig.toByteArray());  
		        	 String sign=new String(Base64.encode(md.digest(), Base64.DEFAULT));
		        	 if (sign != null && !"".equals(sign)) {
			        	 return sign;
		        	 }
		       }
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}
	/**
	 * Hashes only the first signing certificate and formats the result through bytesToHex, so the
	 * 16-byte MD5 becomes 47 characters, such as "0A:1B:...". Any exception, including an empty
	 * signature array, returns an empty string.
	 */
	public static String getSignatureMd5(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// 获取相应的签名数组(这里只有一个)
			Signature sig = packageInfo.signatures[0];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(sig.toByteArray());// 注意是sig.toByteArray()
			String signDigest = bytesToHex(md5.digest());
			if (signDigest == null || "".equals(signDigest))
				return "";
			return signDigest;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Works like the MD5 variant but uses SHA-1, which gives 20 colon-separated pairs (59
	 * characters). The inner catch covers digest failures and the outer catch covers lookup
	 * failures; both end in an empty string.
	 */
	public static String getSignatureSha1(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// 获取相应的签名数组(这里只有一个)
			Signature sig = packageInfo.signatures[0];
			try {
				MessageDigest sha1 = MessageDigest.getInstance("SHA1");
				sha1.update(sig.toByteArray());// 注意是sig.toByteArray()
				String signDigest = bytesToHex(sha1.digest());
				if (signDigest == null || "".equals(signDigest))
					return "";
				return signDigest;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	
	/**
	 * Writes each byte as two uppercase hex digits, with a colon between bytes but none at the
	 * end. For example, {0x0A, (byte)0xFF} becomes "0A:FF". An empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] buf) {
		StringBuffer strBuf = new StringBuffer();
		int len = buf.length;
		for (int i = 0; i < len; i++) {
			appendHexByte(buf[i], strBuf);
			if (i < len - 1) {
				strBuf.append(":");
			}
		}
		return strBuf.toString();
	}

	public static void appendHexByte(byte data, StringBuffer buf) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		// Masking before the shift keeps sign extension out of the index. Byte 0xFF is -1 as an
		// int, and (-1 & 0xF0) >> 4 is 15, which gives 'F'; -1 & 0x0F is also 15, so the output is
		// "FF".
		buf.append(hexDigits[(data & 0xf0) >> 4]);
		buf.append(hexDigits[data & 0x0f]);
	}
	/**
	 * Adds its fields into the caller's jsonObject and returns that object's text with whitespace
	 * removed. If the channel string is invalid, the object is left unchanged. An exception
	 * partway through keeps the fields already put, but the method still returns an empty string.
	 */
	public static String buildFullParams(JSONObject jsonObject, Context context) {
		String channel_str = "";
		String channelId;
		String gameId;
		int versioncode;
		String versionname;
		String md5;
		String sha1;
		try {
			String channelGameId = ChannelConfig.getChannelGameId(context);
			if (channelGameId != null && !channelGameId.equals("") && channelGameId.contains("_")) {
				channelId = channelGameId.split("_")[0];
				gameId = channelGameId.split("_")[1];
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String mnc = telephonyManager.getSimOperator();
				// The SIM operator code is stored as an empty string when getSimOperator returns
				// null.
				if (mnc == null)
					mnc = "";
				versioncode = getVersionCode(SdkCore.getContext());
				versionname = getVersionName(SdkCore.getContext());
				jsonObject.put("version_code", versioncode);   
				jsonObject.put("version_name", versionname); 
				jsonObject.put("gameId", gameId);  
				jsonObject.put("channel_id", channelId);
				jsonObject.put("packageName", context.getPackageName());
				jsonObject.put("adversion", SdkCore.adVersion);
				jsonObject.put("android_version",
						android.os.Build.VERSION.RELEASE);
				jsonObject.put("device",
						android.os.Build.MODEL);
				jsonObject.put("mnc", mnc); 
				String android_id = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// The android_id key appears only when the setting returns a non-empty value.
				if (android_id != null && !"".equals(android_id)) {
					 jsonObject.put("android_id", android_id);
				}
				
				md5 = getSignatureMd5(context);
				sha1 = getSignatureSha1(context);
				String fbhash = getBase64Sha(context);
				jsonObject.put("md5", md5);
				jsonObject.put("sha1", sha1);
				jsonObject.put("fbhash", fbhash);
				channel_str =jsonObject.toString();
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			    Matcher m = p.matcher(channel_str);
			    channel_str = m.replaceAll("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel_str;
	}
	/**
	 * Follows the same steps as buildFullParams with fewer fields: there is no device model, SIM
	 * operator or Android ID.
	 */
	public static String buildBasicParams(JSONObject jsonObject, Context context) {
		String channel_str = "";
		String channelId;
		String gameId;
		int versioncode;
		String versionname;
		String md5;
		String sha1;
		try {
			String channelGameId = ChannelConfig.getChannelGameId(context);
			if (channelGameId != null && !channelGameId.equals("") && channelGameId.contains("_")) {
				channelId = channelGameId.split("_")[0];
				gameId = channelGameId.split("_")[1];
				versioncode = getVersionCode(SdkCore.getContext());
				versionname = getVersionName(SdkCore.getContext());
				jsonObject.put("version_code", versioncode);
				jsonObject.put("version_name", versionname);
				jsonObject.put("gameId", gameId);
				jsonObject.put("channel_id", channelId);
				jsonObject.put("packageName", context.getPackageName());
				jsonObject.put("adversion", SdkCore.adVersion);
				jsonObject.put("android_version",
						android.os.Build.VERSION.RELEASE);
				md5 = getSignatureMd5(context);
				sha1 = getSignatureSha1(context);
				String fbhash = getBase64Sha(context);
				jsonObject.put("md5", md5);
				jsonObject.put("sha1", sha1);
				jsonObject.put("fbhash", fbhash);
				channel_str = jsonObject.toString();
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(channel_str);
				channel_str = m.replaceAll("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel_str;
	}

	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static int getVersionCode(Context ctx) {
		int versionCode = 0;
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Returns null when the lookup fails. JSONObject.put with a null value then leaves
	 * version_name out of the JSON instead of storing null.
	 */
	public static String getVersionName(Context ctx) {
		  String versionName = null;
		  PackageManager pm = ctx.getPackageManager();
		  PackageInfo pi;
		  try {
		      pi = pm.getPackageInfo(ctx.getPackageName(), 0);
		      versionName = pi.versionName;
		  } catch (NameNotFoundException e) {
		      e.printStackTrace();
		  }
		  return versionName;
		}
}
