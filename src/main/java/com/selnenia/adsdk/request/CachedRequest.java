/*
 * Adds a file cache and Handler delivery to BaseRequest. loadAndExecute reads the object stored
 * under cacheName, posts it at once if present, then starts the fetch that the subclass's
 * requestData performs in the background. onSuccess compares the fresh banner map with the cached
 * one for keys 2 and 1 and sets their flags. It then writes the fresh data to the cache, posts it,
 * and resets the task. setHandler must be called before any message goes out, since sendMessage
 * uses the handler directly.
 */
package com.selnenia.adsdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnenia.adsdk.SdkContext;
import com.selnenia.adsdk.model.BannerItem;
import com.selnenia.adsdk.model.PackageInfo2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public abstract class CachedRequest extends BaseRequest {
	public int messageWhat;

	public boolean useCache = true;

	private String cacheName = null;
	private String cacheSuffix = null;
	protected Context context;

	Object cachedData = null;
	private Handler handler;
	private boolean shouldSave = false;

	public CachedRequest(Context context) {
		super(context);
		this.context = context;
	}

	public final void loadAndExecute(Object... param) {
		// Only loadAndExecute sets shouldSave, so a task started any other way posts its result
		// but does not write it to the cache.
		shouldSave = true;
		String str = SdkContext.getCacheFile(context, cacheName).getAbsolutePath();
		// readCache gives null for a missing or unreadable file, and in that case nothing is
		// posted from the cache.
		cachedData = readCache(str);
		if (cachedData != null) {
			sendMessage(cachedData, 0, 1);
		}
		super.execute(param);
	}

	@Override
	public final Object fetchData() throws Exception {
		return requestData();
	}

	@Override
	public final void onSuccess(Object... paramArrayOfObject) {
		// Index 1 holds the result: ProgressTask passes its whole progress array, whose index 0 is
		// the code 2.
		Object data = paramArrayOfObject[1];
		if (data != null) {
			if ((cachedData != null) || (data != null)) {
				if (cachedData != null) {
					// Both casts expect maps keyed by Integer, as BannerListRequest returns.
					// get(2) autoboxes to Integer 2 and so matches those keys.
					Map cachedMap = (Map) cachedData;
					Map freshMap = (Map) data;
					BannerItem cachedBanner2 = (BannerItem) cachedMap.get(2);
					BannerItem freshBanner2 = (BannerItem) freshMap.get(2);
					if ((cachedBanner2 != null) && (freshBanner2 != null)) {
						List past = cachedBanner2.getPackages();
						List next = freshBanner2.getPackages();
						if ((past != null) && (next != null)) {
							// Compared by position, so [a, b] against [b, a] counts as changed.
							// Enabled stays false only if every package name matches; a differing
							// name stops the loop. A differing publicTime sets clickable.
							if (past.size() == next.size()) {
								// Example: cached names [a, b] against fresh [a, b] leave enabled
								// false, while fresh [a, c] sets it back to true at index 1.
								freshBanner2.setEnabled(false);
								for (int i = 0; i < past.size(); i++) {
									PackageInfo2 info1 = (PackageInfo2) past
											.get(i);
									PackageInfo2 info2 = (PackageInfo2) next
											.get(i);
									if (!info1.getPackageName().equals(
											info2.getPackageName())) {
										freshBanner2.setEnabled(true);
										break;
									}
									if (!info1.getPublicTime().equals(
											info2.getPublicTime())) {
										freshBanner2.setClickable(true);
									}
								}
							} else {
								freshBanner2.setEnabled(true);
							}
							freshMap.put(Integer.valueOf(2), freshBanner2);
						}
					}
					BannerItem cachedBanner1 = (BannerItem) cachedMap.get(1);
					BannerItem freshBanner1 = (BannerItem) freshMap.get(1);
					if ((cachedBanner1 != null) && (freshBanner1 != null)) {
						List past = cachedBanner1.getPackages();
						List next = freshBanner1.getPackages();
						if ((past != null) && (next != null)) {
							// For banner 1, clickable starts false and turns true at the first
							// differing package name or publicTime, or when the list sizes differ.
							// For example, cached [a] at time t1 against fresh [a] at t2 gives
							// true, while identical lists give false.
							if (past.size() == next.size()) {
								freshBanner1.setClickable(false);
								for (int i = 0; i < past.size(); i++) {
									PackageInfo2 info1 = (PackageInfo2) past
											.get(i);
									PackageInfo2 info2 = (PackageInfo2) next
											.get(i);
									if (!info1.getPackageName().equals(
											info2.getPackageName())) {
										freshBanner1.setClickable(true);
										break;
									}
									if (!info1.getPublicTime().equals(
											info2.getPublicTime())) {
										freshBanner1.setClickable(true);
										break;
									}
								}
							} else {
								freshBanner1.setClickable(true);
							}
							freshMap.put(Integer.valueOf(1), freshBanner1);
						}
					}
				}
			}
			if (shouldSave) {
				String str = SdkContext.getCacheFile(context, cacheName)
						.getAbsolutePath();
				try {
					// The whole fresh map overwrites the previous cache file. A write failure is
					// printed and the data is still posted.
					FileOutputStream fo = new FileOutputStream(str);
					ObjectOutputStream oo = new ObjectOutputStream(fo);
					try {
						oo.writeObject(data);
					} finally {
						oo.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// arg2 0 marks fresh data, and arg2 1 marks data from the cache.
			sendMessage(data, 0, 0);
		}
		// Runs even when the result is null, which posts nothing, so a new task is always ready
		// afterwards.
		super.reset();
	}

	/**
	 * arg1 is 0 for data and 1 for an error, and what is always messageWhat.
	 */
	private void sendMessage(Object obj, int arg1, int arg2) {
		Message message = Message.obtain();
		message.obj = obj;
		message.what = this.messageWhat;
		message.arg1 = arg1;
		message.arg2 = arg2;
		handler.sendMessage(message);
	}

	@Override
	public final void onError(String paramString) {
		// obj is the error text, or null. The cache is not touched and the task is not reset here.
		sendMessage(paramString, 1, 0);
	}

	protected final void setCacheName(String paramString) {
		cacheName = paramString;
	}

	public final void setHandler(Handler paramHandler, int messageWhat) {
		handler = paramHandler;
		this.messageWhat = messageWhat;
	}

	/**
	 * Any failure, including a missing file or a class mismatch, is printed and gives null.
	 */
	private static Object readCache(String paramString) {
		Object localObject = null;
		try {
			FileInputStream fileInputStream = new FileInputStream(paramString);
			ObjectInputStream objectInputStream = null;
			try {
				objectInputStream = new ObjectInputStream(fileInputStream);
				localObject = objectInputStream.readObject();
			} finally {
				fileInputStream.close();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			localObject = null;
		}
		return localObject;
	}

	/**
	 * Called in the background through fetchData. What it returns reaches onSuccess at index 1,
	 * and what it throws reaches onError as text.
	 */
	public abstract Object requestData() throws Exception;
}
