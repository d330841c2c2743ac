/*
 * Runs the downloader end to end against a FileServer on the loopback address. One offer row is
 * inserted into the downloads table and then started, paused, resumed and finished, either through
 * the list activity's button or through DownloadServiceClient. The service is built here and its
 * binder is handed to the shadow application, so binding reaches this instance. Each step polls
 * that single row, idling the main looper, until its status reaches the value expected. A last
 * case checks InstallChecker against the shadow package manager.
 */
package com.talritia.ggg.tools.downloader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talritia.ggg.R;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;
import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;
import com.talritia.ggg.tools.downloader.util.DiskSpaceUtil;
import com.talritia.ggg.tools.downloader.util.InstallChecker;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	private DownloadListActivity list;

	/**
	 * Reads the first row of the downloads table, which is the offer each test inserts; it throws
	 * an index error if no row exists yet.
	 */
	private static DownloadFileInfo row() {
		return Database.getInstance().query("select * from downloads", DownloadFileInfo.class).get(0);
	}

	/**
	 * Idles the main looper first so that list changes posted there reach the adapter. It then
	 * forces a measure and layout at 800x480 so the ListView builds its row views, and returns the
	 * button of the first row.
	 */
	private Button button() {
		shadowOf(Looper.getMainLooper()).idle();
		ListView view = (ListView) list.findViewById(R.id.downloadList);
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 480);
		return (Button) view.getChildAt(0).findViewById(R.id.button);
	}

	/**
	 * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper on each pass so
	 * that posted callbacks run. The closing assertEquals fails if the status never arrives; the
	 * tests wait for 1 after starting, 3 after pausing and 2 once finished.
	 */
	private static void waitForStatus(int status) throws Exception {
		for (int i = 0; i < 1000 && row().getStatus() != status; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(status, row().getStatus());
	}

	/** The text of the download's notification once it shows 100%. */
	private static String finalNotification(Application app) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = null;
		// Polls up to 500 times, 10 ms apart, applying the notification's RemoteViews to a
		// throwaway FrameLayout to read its progress text. Whatever text was seen last is
		// returned, so a caller comparing it with "100%" fails if that value never appeared.
		for (int i = 0; i < 500 && !"100%".equals(text); i++) {
			Thread.sleep(10);
			Notification n = shadowOf(nm).getNotification(row().getNotificationid());
			View v = n.contentView.apply(app, new FrameLayout(app));
			text = ((TextView) v.findViewById(R.id.textView_notify_progress)).getText().toString();
		}
		return text;
	}

	/**
	 * Unbinding after each case keeps the shared client from carrying one test's service binding
	 * into the next test.
	 */
	@After
	public void unbind() {
		DownloadServiceClient.getInstance(RuntimeEnvironment.getApplication()).unbind(); // the client is process-wide
	}

	/** An offer's game, queued as ActionClickListener does: download, pause, resume, finished. */
	@Test
	public void queuedDownloadRunsPausesResumesAndFinishes() throws Exception {
		// External storage is marked mounted before the offer is inserted or any download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileServer files = new FileServer();
		try {
			String url = files.url("game.apk");
			DownloadFileInfo offer = new DownloadFileInfo();
			offer.setUrl(url);
			offer.setName("Card Club");
			offer.setMsgtitle("Card Club");
			offer.setMsgbrief("A card game");
			offer.setNotificationid(-1);
			new DownloadDao().insert(offer);

			Application app = RuntimeEnvironment.getApplication();
			// Registers this service's binder with the shadow application, so a bindService call
			// for DownloadService connects to this instance.
			DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
					service.onBind(null));
			list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
			assertEquals(app.getString(R.string.download), button().getText().toString());

			// With a gate set, the server stalls after the first half of the body, so the download
			// is still running when the second click on the same button pauses it.
			files.gate = new CountDownLatch(1);
			button().performClick();
			waitForStatus(1);
			button().performClick(); // pause
			assertEquals(app.getString(R.string.retry), button().getText().toString());
			// Opening the gate lets the server write the rest of the body; served counts down once
			// that write returns.
			files.gate.countDown();
			assertTrue(files.served.await(10, TimeUnit.SECONDS));
			waitForStatus(3);
			Thread.sleep(300); // the paused task writes its last buffer
			shadowOf(Looper.getMainLooper()).idle();
			// game.apk.download is the partial file; a length above zero and below 65536 shows
			// that the pause kept part of the body.
			long kept = new File(DiskSpaceUtil.downloadDirectory, "game.apk.download").length();
			assertTrue(kept > 0 && kept < files.body.length);

			button().performClick(); // resume
			waitForStatus(2);
			// The resume asks from one byte before the kept length: with 32768 bytes kept, for
			// example, the header reads bytes=32767-.
			assertEquals("bytes=" + (kept - 1) + "-", files.lastRange); // resumed, not begun again
			assertArrayEquals(files.body, Files.readAllBytes(new File(DiskSpaceUtil.downloadDirectory, "game.apk").toPath()));
			assertEquals(app.getString(R.string.finish), button().getText().toString());
			assertEquals("100%", finalNotification(app));
		} finally {
			// A delay of 0 releases the port at once, even when an assertion above has thrown.
			files.server.stop(0);
		}
	}

	/** A caller of the service's client: pause parks the running download, cancel drops it. */
	@Test
	public void clientPausesAndCancels() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileServer files = new FileServer();
		// The gate is set before the start and opened only in finally, so the body stalls at half
		// and the task stays in status 1 until it is paused; opening it last also frees the
		// server's handler thread.
		files.gate = new CountDownLatch(1);
		try {
			String url = files.url("club.apk"); // not the other case's file, which the download folder keeps
			DownloadFileInfo offer = new DownloadFileInfo();
			offer.setUrl(url);
			new DownloadDao().insert(offer);
			Application app = RuntimeEnvironment.getApplication();
			DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
					service.onBind(null));
			DownloadServiceClient client = DownloadServiceClient.getInstance(app);
			// Idling lets the bind's connection callback run on the main looper before the client
			// is used.
			shadowOf(Looper.getMainLooper()).idle();
			client.startDownload(url, null, null, "Card Club", "A card game", true);
			waitForStatus(1);
			client.pauseTask(url);
			waitForStatus(3);
			// A paused task still counts as downloading for the client; only cancelTask removes
			// it.
			assertTrue(client.isDownloading(url));
			client.cancelTask(url);
			assertFalse(client.isDownloading(url));
		} finally {
			files.gate.countDown();
			files.server.stop(0);
		}
	}

	/** The push filter's install check: an app is installed only under its own whole package name. */
	@Test
	public void installCheckMatchesTheWholePackageName() {
		// Installs a package named android, then checks that a different name which merely ends in
		// .android is reported as not installed.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo system = new PackageInfo();
		system.packageName = "android";
		shadowOf(pm).installPackage(system);
		assertEquals(InstallChecker.STATE_INSTALLED, InstallChecker.checkInstalled(pm, "android"));
		assertEquals(InstallChecker.STATE_NOT_INSTALLED, InstallChecker.checkInstalled(pm, "com.cardclub.android"));
	}
}
