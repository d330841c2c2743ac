/*
 * Posts log entries to the server's log endpoint through HttpPoster as a form field req_data
 * holding a JSON array of wrapped entries. When the device is offline or the post fails, sendLog
 * hands the entry to LogCache instead. sendLogBatch resends queued entries after URL-decoding
 * them. uploadLogFile streams a stored .dat file in batches and deletes it once the success ratio
 * passes 70%. The counters are instance fields that are never reset, so the ratio covers every
 * batch uploaded through one uploader.
 */
package com.brivovia.payment.sdk.log;

import android.content.Context;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.NetworkUtils;
import com.brivovia.payment.http.HttpPoster;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader {
	/**
	 * The log endpoint, next to the payment API on the server GlobalVars.serverUrl names.
	 */
	public static String logUrl() {
		return GlobalVars.serverUrl + "log.htm";
	}

	public static final int TYPE_ERROR = 1;
	public static final int TYPE_ACTION = 2;
	private Context context;
	int requestCount = 0;
	int successCount = 0;
	/**
	 * Compared with a strict greater-than: 7 successes out of 10 gives exactly 0.7f and keeps the
	 * file, while 8 out of 10 deletes it.
	 */
	float successRatioThreshold = 70.0f / 100.0f;

	public LogUploader(Context context) {
		super();
		this.context = context;
	}

	public void uploadLogFile(final LogCache cache, final String filename,
			final String url, final int linesPerRequest) {
		// When offline nothing is read and the file stays on disk for a later attempt.
		if (!NetworkUtils.isNetworkAvailable(context)) {

			return;
		}
		cache.uploadLogFile(filename, linesPerRequest, new Callback() {

			@Override
			public void onResult(Object... results) {
				try {
					@SuppressWarnings("unchecked")
					List<String> logs = (List<String>) results[0];
					// An empty batch is taken as the end of the file, so deletion is decided from
					// the counts so far; with no request sent yet, the file is kept.
					if (logs.size() == 0) {
						// 没有日志需要上传，并且成功率大于70%，则删除该文件
						if (requestCount != 0
								&& (float) successCount / (float) requestCount > successRatioThreshold) {
							cache.deleteLogFile(filename);
						}
						return;
					}
					HttpPoster httpPoster = new HttpPoster();
					Map<String, Object> parameters = new HashMap<String, Object>();
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < logs.size(); i++) {
						jsonArray.put(i, logs.get(i));
					}
					parameters.put("req_data", jsonArray.toString());
					requestCount++;
					boolean isSucceeded = httpPoster.postForm(url, parameters);
					if (isSucceeded) {
						successCount++;
					}
					// A batch shorter than linesPerRequest is treated as the file's last; a failed
					// post only lowers the ratio and its lines are not queued again.
					if (logs.size() < linesPerRequest) {
						// 最后一批数据
						if (requestCount != 0
								&& (float) successCount / (float) requestCount > successRatioThreshold) {
							cache.deleteLogFile(filename);
						}
						return;
					}
				} catch (Exception e) {
				}

			}

		});
	}

	
	 public boolean sendLog(String url, int type,String content) {

		 boolean isSucceeded = false;
		 // Null or empty input returns false without caching anything.
		 if (url == null || url.equalsIgnoreCase("")) {
		 return isSucceeded;
		 }
		 if (content == null || content.equalsIgnoreCase("")) {
		 return isSucceeded;
		 }
		 LogCache cache = LogCache.getInstance(context);
		 // Offline, the entry goes to the LogCache queue and the method returns false.
		 if (!NetworkUtils.isNetworkAvailable(context)) {
			 cache.addLog(type, content);
		 } else {
			 try {
				 JSONArray jsonArray=new JSONArray();
				 JSONObject json = new JSONObject();
				 if(type==LogCache.TYPE_ERROR){
					 json.put("type", "1");
				 }else{
					 json.put("type", "2");
				 }
				 json.put("data", content);
			 	 // A one-element array of the same wrapped JSON that LogCache.addLog queues,
			 	 // before that method URL-encodes it.
			 	 jsonArray.put(0,AppUtils.wrapString(json.toString()));
			 	 Map<String, Object> parameters = new HashMap<String, Object>();
				 parameters.put("req_data", jsonArray.toString());
				 HttpPoster httpPoster = new HttpPoster();
				 isSucceeded = httpPoster.postForm(url, parameters);
				 if(!isSucceeded){
					 cache.addLog(type, content);
				 }
			 } catch (Exception e) {
			 // An exception leaves the result false; the entry is cached only when postForm
			 // returned false.
			 e.printStackTrace();
			 }
		 }
		 return isSucceeded;
	 }
	
	public boolean sendLogBatch(String url, List<String> logs) {
		boolean isSucceeded = false;
		try {
			HttpPoster httpPoster = new HttpPoster();
			Map<String, Object> parameters = new HashMap<String, Object>();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < logs.size(); i++) {
				// Reverses the URLEncoder.encode done in LogCache.addLog, so the server receives
				// the same wrapped text as from sendLog; any exception returns false and the
				// caller restores the entries.
				jsonArray.put(i, URLDecoder.decode(logs.get(i)));
			}
			parameters.put("req_data", jsonArray.toString());
			isSucceeded = httpPoster.postForm(url, parameters);
		} catch (Exception e) {
		}
		return isSucceeded;
	}
}
