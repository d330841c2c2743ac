/*
 * Runs a DownloadTask directly against a FileServer, writing into a fresh temp directory, and
 * reads the result from its listener. The cases cover resuming from an existing partial file and
 * the three numbered errors. run() starts a task, then polls the main looper until onComplete or
 * onError sets outcome.
 */
package com.talritia.ggg.tools.downloader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	private FileServer files;
	private File dir;
	/**
	 * Written by the listener callbacks and read by run's polling loop; it is cleared before every
	 * task.
	 */
	private volatile String outcome;

	@Before
	public void setUp() throws Exception {
		files = new FileServer();
		dir = Files.createTempDirectory("dl").toFile();
	}

	@After
	public void tearDown() {
		files.server.stop(0);
	}

	/** Runs one task to its end: "ok" or the error's message. */
	private String run(String name) throws Exception {
		outcome = null;
		new DownloadTask(RuntimeEnvironment.getApplication(), files.url(name), dir.getPath(), new DownloadListener() {
			public void onProgress(DownloadTask task) {}
			public void onError(DownloadTask task, Throwable error) { outcome = error.getMessage(); }
			public void onComplete(DownloadTask task) { outcome = "ok"; }
		}).execute();
		// Up to 500 passes of 10 ms each; if neither callback ran within about 5 s, run returns
		// null.
		for (int i = 0; i < 500 && outcome == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return outcome;
	}

	private static void write(File f, byte[] data, int length) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data, 0, length);
		out.close();
	}

	@Test
	public void resumesFromTheTempFileLength() throws Exception {
		// A 3000-byte partial file makes the task ask from byte 2999; the query string does not
		// become part of the saved name, which is game.apk.
		write(new File(dir, "game.apk.download"), files.body, 3000);
		assertEquals("ok", run("game.apk?v=2&from=/offers"));
		assertEquals("bytes=2999-", files.lastRange);
		assertArrayEquals(files.body, Files.readAllBytes(new File(dir, "game.apk").toPath()));
		assertFalse(new File(dir, "game.apk.download").exists());
	}

	@Test
	public void errorCodes() throws Exception {
		// small.apk sends 100 bytes and huge.apk announces 2^50 bytes; the task reports these as
		// 101 and 102.
		assertEquals("101", run("small.apk"));
		assertEquals("102", run("huge.apk"));
		// a server that answers a Range request with the whole file: the copy does not add up
		files.ignoreRange = true;
		// With ignoreRange set, the server answers 200 with all 65536 bytes on top of the 3000
		// bytes already kept, and the task reports 103.
		write(new File(dir, "game.apk.download"), files.body, 3000);
		assertEquals("103", run("game.apk"));
	}
}
