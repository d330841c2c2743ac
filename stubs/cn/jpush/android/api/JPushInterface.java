// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface): a push service is not
// rebuilt. It holds the broadcast actions and extras that PushReceiver reads (a push arrives as
// such a broadcast, sent on this machine); setting an alias succeeds at once, reported to the
// TagAliasCallback on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/**
	 * Empty here; the SDK's init starts its push service.
	 */
	public static void init(Context context) {
	}

	/**
	 * Always reports code 0, success, with null tags; the real SDK can report error codes.
	 */
	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) callback.gotResult(0, newAlias, null);
			}
		});
	}
}
