/*
 * Builds backtick-separated key=value report strings from Build device fields and GlobalVars
 * session values, each stamped with the local time at build. buildErrorReport and
 * buildActionReport return plain text that LogUploader.sendLog later wraps in JSON, while
 * buildCrashReport does that wrapping itself. The caller's text is always the last field, so a
 * backtick inside it cannot shift the fields before it.
 */
package com.brivovia.payment.sdk.log;

import android.os.Build;

import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.NetworkUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LogFormatter {

	/**
	 * Unlike the other two builders, this returns the JSON {"type":"1","data":report} passed
	 * through AppUtils.wrapString. It returns null if any step throws, so callers must handle
	 * null.
	 */
	public static String buildCrashReport(String crashDetail) {
		String log = null;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			stringBuffer.append("Occurtime=" + formatTime(new Date())).append(
					"`");

			stringBuffer.append("model=" + Build.MODEL).append("`");
			stringBuffer.append("OS Version=" + Build.VERSION.RELEASE).append(
					"`");
			stringBuffer.append("SDK Version=" + GlobalVars.sdkVersion).append(
					"`");
			stringBuffer.append("Device Name=" + Build.DEVICE).append("`");
			stringBuffer.append("Product Name=" + Build.PRODUCT).append("`");
			stringBuffer.append("Display=" + Build.DISPLAY).append("`");
			stringBuffer.append("Brand=" + Build.BRAND).append("`");
			stringBuffer.append("IMEI=" + GlobalVars.deviceId).append("`");
			// Here Apn holds the boolean result of the network availability check, whereas the
			// other two builders put the network type under apn.
			stringBuffer
					.append("Apn=" + NetworkUtils.isNetworkAvailable(GlobalVars.appContext))
					.append("`");
			stringBuffer.append(
					"networktype=" + GlobalVars.networkType + "(SubTypeName:"
							+ NetworkUtils.getNetworkSubTypeName(GlobalVars.appContext) + ")")
					.append("`");

			stringBuffer.append("National=" + GlobalVars.country).append("`");

			stringBuffer.append("IMSI=" + GlobalVars.imsi)
					.append("`");

			stringBuffer.append("crash detail=" + crashDetail);

			JSONObject json = new JSONObject();
			json.put("type", "1");
			json.put("data", stringBuffer.toString());
			log = AppUtils.wrapString(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log;
	}

	/**
	 * The output starts "errcode=" plus errorCode, then errtime and the device fields, and ends
	 * with "msg=" plus content; SdkLogger passes "error" or "warning" as the code.
	 */
	public static String buildErrorReport(String content, String errorCode) {
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("errcode=" + errorCode).append("`");
		stringBuffer.append("errtime=" + formatTime(new Date())).append("`");
		stringBuffer.append("model=" + Build.MODEL).append("`");
		stringBuffer.append("os=" + GlobalVars.platform).append("`");
		stringBuffer.append("osver=" + Build.VERSION.RELEASE).append("`");
		stringBuffer.append("sdkver=" + GlobalVars.sdkVersion).append("`");
		stringBuffer.append("devname=" + Build.DEVICE).append("`");
		stringBuffer.append("prdname=" + Build.PRODUCT).append("`");
		stringBuffer.append("display=" + Build.DISPLAY).append("`");
		stringBuffer.append("brand=" + Build.BRAND).append("`");
		stringBuffer.append("imei=" + GlobalVars.deviceId).append("`");
		stringBuffer
				.append("apn=" + GlobalVars.networkType + "(SubTypeName:"
						+ NetworkUtils.getNetworkSubTypeName(GlobalVars.appContext) + ")")
				.append("`");

		stringBuffer.append("imsi=" + GlobalVars.imsi).append("`");
		stringBuffer.append("cty=" + GlobalVars.country).append("`");

		stringBuffer.append("msg=" + content);
		return stringBuffer.toString();
	}

	/**
	 * A new SimpleDateFormat per call avoids sharing one instance across threads, since that class
	 * keeps internal state; it formats in the default time zone to the second.
	 */
	private static String formatTime(Date time) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(time);
	}

	/**
	 * Keys are short codes here: appid holds GlobalVars.token, chid the channel and phone
	 * GlobalVars.ipAddress, followed by "acts=" and the content.
	 */
	public static String buildActionReport(String content) {
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("ct=" + formatTime(new Date())).append("`");// create
																		// time
		stringBuffer.append("appid=" + GlobalVars.token).append("`");
		stringBuffer.append("chid=" + GlobalVars.channel).append("`");
		stringBuffer.append("sdkver=" + GlobalVars.sdkVersion).append("`");
		stringBuffer.append("imei=" + GlobalVars.deviceId).append("`");
		stringBuffer.append("mac=" + GlobalVars.macAddress).append("`");
		stringBuffer.append("model=" + Build.MODEL).append("`");
		stringBuffer.append("os=" + GlobalVars.platform).append("`");
		stringBuffer.append("osver=" + Build.VERSION.RELEASE).append("`");
		stringBuffer.append("phone=" + GlobalVars.ipAddress).append("`");
		stringBuffer.append("imsi=" + GlobalVars.imsi).append("`");
		stringBuffer
				.append("apn=" + GlobalVars.networkType + "(SubTypeName:"
						+ NetworkUtils.getNetworkSubTypeName(GlobalVars.appContext) + ")")
				.append("`");
		stringBuffer.append("cty=" + GlobalVars.country).append("`");

		stringBuffer.append("acts=" + content);

		return stringBuffer.toString();
	}
}
