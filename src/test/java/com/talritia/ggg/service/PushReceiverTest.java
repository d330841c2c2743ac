/*
 * Delivers push broadcasts the way the push service sends them and checks what the receiver
 * registered in the manifest does with each. Custom messages and notifications are stored as type
 * 2 rows in the gameinfo table, read back oldest first. Opened notifications start the splash
 * screen, a view of a URL or the download list, depending on their action.
 */
package com.talritia.ggg.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.GameInfo;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;
import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.service.DownloadService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push broadcasts as the push service delivers them, through PushReceiver's manifest registration. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	final Application app = RuntimeEnvironment.getApplication();

	void push(Intent intent) {
		// The package name is added as category so the broadcast matches the receiver's filter;
		// the idle then runs the receiver before the test reads its effects.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<GameInfo> rows() {
		// Only type 2 rows, ordered by publishtime, so get(0) is the oldest stored push.
		return Database.getInstance().query("select * from gameinfo where type=2 order by publishtime", GameInfo.class);
	}

	@Test
	public void customMessageAddsAnOfferRowLightsItsBadgeAndItsNotificationOpensTheUrl() {
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "The cup starts at 8 pm.");
		message.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
		// The extra JSON supplies the title, action 4 and its URL parameter, while the message
		// text becomes the row's detail.
		message.putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"msgtitle\":\"Cup tonight\",\"msgbrief\":\"Join us\",\"action\":4,\"actionparam\":\"http://127.0.0.1/cup\",\"id\":7}");
		push(message);
		GameInfo row = rows().get(0);
		assertEquals("Cup tonight", row.getTitle());
		assertEquals("The cup starts at 8 pm.", row.getDetail());
		assertEquals(4, row.getAction());
		// This static flag is set by the receiver when it stores an offer.
		assertTrue(GGGApplication.hasNewOffer2);
		// The notification is handed to DownloadService as a started service, carrying the
		// broadcast to send on tap as its intent extra.
		Intent notify = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), notify.getComponent().getClassName());
		// the notification's tap sends this broadcast
		push((Intent) notify.getParcelableExtra("intent"));
		// Action 4 opens the stored actionparam as an ACTION_VIEW URL.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/cup", opened.getDataString());
	}

	@Test
	public void eachPushActionDoesItsOwnJob() {
		Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		received.putExtra(JPushInterface.EXTRA_ALERT, "Bonus weekend");
		push(received);
		// A notification without a title extra is stored with the title Information and its alert
		// text as the brief.
		assertEquals("Information", rows().get(0).getTitle());
		assertEquals("Bonus weekend", rows().get(0).getBrief());

		// The push library's opened action starts the splash screen.
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "m2"));
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The bare action string carries its fields as plain extras; action 6 both opens the
		// download list with the URL and records the URL in DownloadDao.
		Intent download = new Intent("ACTION_NOTIFICATION_OPENED").putExtra("action", 6)
				.putExtra("actionparam", "http://127.0.0.1/game.apk").putExtra("msgtitle", "New game");
		push(download);
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("http://127.0.0.1/game.apk", list.getStringExtra("url"));
		assertTrue(new DownloadDao().exists("http://127.0.0.1/game.apk"));

		// Action 2 starts no activity.
		push(new Intent("ACTION_NOTIFICATION_OPENED").putExtra("action", 2));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
