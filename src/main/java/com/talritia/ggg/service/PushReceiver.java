/*
 * Receives JPush broadcasts and the app's own ACTION_NOTIFICATION_OPENED intent. A custom message
 * is parsed from its JSON extras and, if it qualifies, handed to DownloadService with a
 * tap-through intent. It is also stored as a gameinfo row. A plain notification is stored as a row
 * only. A tap is tracked, then routed by its action code: -1 opens the splash screen, 4 opens a
 * URI and 6 queues a download. Stored rows set hasNewOffer2 and ping MainActivity's handler when
 * it exists.
 */
package com.talritia.ggg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.talritia.ggg.GGGApplication;
import com.talritia.game.activity.MainActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;
import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;
import com.talritia.ggg.tools.downloader.service.DownloadService;
import com.talritia.ggg.tools.downloader.util.InstallChecker;

import java.util.HashMap;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Log tag taken from the runtime class name.
	 */
	private final String tag = getClass().getSimpleName();

	// Doubles single quotes so pushed text cannot break out of an SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		Logger.error(tag, "onReceive - " + intent.getAction());

		// Custom message branch: one message yields one stored row, one service start and one
		// received event.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.warning(tag, "收到了自定义消息。消息内容是："
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
			final String msg_push = bundle
					.getString(JPushInterface.EXTRA_MESSAGE);

			final String local_msgid = bundle
					.getString(JPushInterface.EXTRA_MSG_ID);

			final String local_extra = bundle
					.getString(JPushInterface.EXTRA_EXTRA);

			try {
				// If the extras are missing or not valid JSON, the catch below skips storing. The
				// received event is still tracked afterwards.
				JSONObject json = new JSONObject(local_extra);
				String imgurl = json.optString("imgurl", "");
				String msgtitle = json.optString("msgtitle", "information");
				String msgbrief = json.optString("msgbrief", "");
				String actionparam = json.optString("actionparam", "");
				int action = json.optInt("action", -1);
				int id = json.optInt("id", 0);
				String packagename = json.optString("packagename", null);

				// 保存到消息到数据库
				boolean condition = (action == 6 ? packagename != null
						&& InstallChecker.checkInstalled(context
								.getPackageManager(), packagename) != InstallChecker.STATE_INSTALLED
						: action != 4 || actionparam.length() > 0);

				if (condition) {
					// 设置推送，跳转到指定界面

					Intent inter = new Intent();
					// This custom action is also accepted by the opened branch below, so a tap on
					// this intent comes back to this receiver with these extras.
					inter.setAction("ACTION_NOTIFICATION_OPENED");
					inter.addCategory(context.getPackageName());
					inter.putExtra("msgid", local_msgid);
					inter.putExtra("action", action);
					inter.putExtra("imgurl", imgurl);
					inter.putExtra("msgtitle", msgtitle);
					inter.putExtra("msgbrief", msgbrief);
					inter.putExtra("actionparam", actionparam);
					if (action == 6) {
						// Only action 6 carries a package name; the opened branch reads it back
						// for the download task.
						inter.putExtra("packagename", packagename);
					}

					// 发送通知

					Intent downloadIntent = new Intent(context,
							DownloadService.class);
					downloadIntent.addCategory(context.getPackageName());
					downloadIntent.putExtra("imgurl", imgurl);
					downloadIntent.putExtra("msgtitle", msgtitle);
					downloadIntent.putExtra("msgbrief", msgbrief);
					downloadIntent.putExtra("intent", inter);

					// The service receives the display fields plus the tap-through intent under
					// the extra "intent".
					context.startService(downloadIntent);

					// The JSON id goes unquoted into msgid and defaults to 0. Type is always 2,
					// and the raw message body becomes detail.
					String sql = "insert into gameinfo(msgid,type,imgurl,title,brief,detail,action,actionparam,publishtime,isvalid) values("
							+ id
							+ ",2,'"
							+ escapeSql(imgurl)
							+ "','"
							+ escapeSql(msgtitle)
							+ "','"
							+ escapeSql(msgbrief)
							+ "','"
							+ escapeSql(msg_push)
							+ "',"
							+ action
							+ ",'"
							+ escapeSql(actionparam)
							+ "',"
							+ System.currentTimeMillis() + ",1); ";

					Database.getInstance().execSQL(sql);
					GGGApplication.hasNewOffer2 = true;

					if (MainActivity.instance != null
							&& MainActivity.instance.handler != null) {
						// Only sent when MainActivity and its handler are alive; otherwise only
						// the static flag records that new content exists.
						MainActivity.instance.handler.sendEmptyMessage(42);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Tracked whether or not the message was stored.
			HashMap<String, String> labels = new HashMap<String, String>();
			labels.put("msgid", local_msgid);
			AnalyticsHelper.trackEvent("push_recieved", labels);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Logger.warning(tag, "收到了通知");

			// 在这里可以做些统计，或者做些其他工作

			final String local_title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

			final String local_alert = bundle
					.getString(JPushInterface.EXTRA_ALERT);

			final String local_msgid = bundle
					.getString(JPushInterface.EXTRA_MSG_ID);

			// Used when the notification has no title or an empty one.
			String actualTtile = "Information";

			if (local_title != null && local_title.length() != 0) {
				actualTtile = local_title;
			}

			try {
				// These rows store no msgid and always use action −1.
				String sql = "insert into gameinfo(type,imgurl,title,brief,detail,action,actionparam,publishtime,isvalid) values(2,'','"
						+ escapeSql(actualTtile)
						+ "','"
						+ escapeSql(local_alert)
						+ "','',-1 ,'',"
						+ System.currentTimeMillis() + ",1); ";

				Database.getInstance().execSQL(sql);
				GGGApplication.hasNewOffer2 = true;

				if (MainActivity.instance != null
						&& MainActivity.instance.handler != null) {
					MainActivity.instance.handler.sendEmptyMessage(42);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			HashMap<String, String> labels = new HashMap<String, String>();
			labels.put("msgid", local_msgid);
			AnalyticsHelper.trackEvent("push_recieved", labels);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())
				|| "ACTION_NOTIFICATION_OPENED".equals(intent
						.getAction()))
		{
			Logger.error(tag, "用户点击打开了通知");
			// 在这里可以自己写代码去定义用户点击后的行为

			String local_msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			if (local_msgid == null) {
				local_msgid = bundle.getString("msgid");
			}

			// Defaults to −1 when the extra is absent, which routes to the splash screen.
			final int local_action = bundle.getInt("action", -1);

			HashMap<String, String> labels = new HashMap<String, String>();
			labels.put("msgid", local_msgid);
			AnalyticsHelper.trackEvent("push_clicked", labels);

			try {
				// Action codes other than −1, 4 and 6 are tracked above but open nothing.
				if (local_action == -1) {
					Intent homeIntent = new Intent(context, SplashActivity.class);
					// NEW_TASK is required because a receiver's context is not an activity.
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(homeIntent);
				} else if (local_action == 4) {
					String goParam = bundle.getString("actionparam");

					Uri uri = Uri.parse(goParam);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				} else if (local_action == 6) {
					String goParam = bundle.getString("actionparam");
					String msgtitle = bundle.getString("msgtitle");
					String msgbrief = bundle.getString("msgbrief");
					String imgurl = bundle.getString("imgurl");
					String packagename = bundle.getString("packagename");

					DownloadDao dao = new DownloadDao();

					// Existence is checked by URL, so repeated taps on the same offer do not add
					// duplicate download rows.
					if (!dao.exists(goParam)) {
						DownloadFileInfo taskInfo = new DownloadFileInfo();

						taskInfo.setUrl(goParam);
						taskInfo.setImgurl(imgurl);
						taskInfo.setMsgbrief(msgbrief);
						taskInfo.setMsgtitle(msgtitle);
						taskInfo.setNotificationid(-1);
						taskInfo.setName(msgtitle);
						taskInfo.setStatus(0);
						taskInfo.setPackagename(packagename);

						dao.insert(taskInfo);
					}

					// Without a running service, the task is only saved to the database and the
					// list screen is still opened.
					if (DownloadService.instance != null) {
						Logger.error(tag, "addTask");

						DownloadService.instance.addTask(goParam, packagename,
								imgurl, msgtitle, msgbrief, true);
					}

					Logger.error(tag, "open activity");

					Intent downloadIntent = new Intent(context,
							DownloadListActivity.class);
					downloadIntent.addCategory(context.getPackageName());
					downloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					downloadIntent.putExtra("url", goParam);
					context.startActivity(downloadIntent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			// Any other action is only logged.
			Logger.debug(tag, "Unhandled intent - " + intent.getAction());
		}
	}
}
