/*
 * Serves the downloader tests over HTTP from a loopback port chosen at start. The constructor
 * fills a fixed-seed body and starts the server, and url() builds addresses for it. handle()
 * answers each request on the server's thread, records the Range header in lastRange, and honours
 * whatever gate a test has set.
 */
package com.talritia.ggg.tools.downloader.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * A file server in the test's JVM on 127.0.0.1: /small.apk is 100 bytes, /huge.apk claims a petabyte,
 * any other path is the body, from a "Range: bytes=N-" offset unless ignoreRange. With a gate set,
 * a whole body stops after its first half until the gate opens; served then counts down.
 */
final class FileServer implements HttpHandler {
	/**
	 * Seed 7 makes the 64 KiB body identical on every run, so the saved files can be compared byte
	 * for byte.
	 */
	final byte[] body = new byte[64 * 1024];
	final HttpServer server;
	volatile boolean ignoreRange;
	volatile String lastRange;
	volatile CountDownLatch gate;
	final CountDownLatch served = new CountDownLatch(1);

	FileServer() throws IOException {
		new Random(7).nextBytes(body);
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String range = ex.getRequestHeaders().getFirst("Range");
		lastRange = range;
		OutputStream out = ex.getResponseBody();
		try {
			if (path.equals("/small.apk")) {
				ex.sendResponseHeaders(200, 100);
				out.write(body, 0, 100);
			} else if (path.equals("/huge.apk")) {
				ex.sendResponseHeaders(200, 1L << 50);
			} else {
				// Strips every non-digit from the header, so "bytes=2999-" gives 2999; ignoreRange
				// forces the offset to 0.
				int from = range != null && !ignoreRange ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
				// A nonzero offset answers 206 with the remaining length, for example 65536 - 2999
				// = 62537 bytes.
				ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
				// Only a whole-body request made while a gate is set is split in two; ranged
				// requests pass straight through.
				int half = from == 0 && gate != null ? body.length / 2 : 0;
				out.write(body, from, half);
				out.flush();
				if (half > 0) gate.await();
				out.write(body, from + half, body.length - from - half);
				if (half > 0) served.countDown();
			}
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}
}
