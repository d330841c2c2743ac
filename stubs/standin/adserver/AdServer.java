package standin.adserver;

import com.selnenia.adsdk.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;

/**
 * Stand-in for the ad server that the ad SDK (com.selnenia.adsdk) asks for its banners. It
 * answers GET /sdk.bannerList?gp=..&packageName=.. with code 200 and two banner groups, 1 and 2,
 * each with one app to download; "gp" is echoed. Nothing else is served.
 * Run: main [port]; without a port it listens on the port of the SDK's setting (adsdk.properties).
 */
public final class AdServer implements HttpHandler {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sdk.bannerList", new AdServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		AppConfig.init();
		int port = args.length > 0 ? Integer.parseInt(args[0]) : new URI(AppConfig.baseUrl).getPort();
		start(port);
		System.out.println("ad server stand-in on 127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int gp = 0;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals("gp") && kv.length == 2) gp = Integer.parseInt(URLDecoder.decode(kv[1], "UTF-8"));
		}
		String root = "http://" + ex.getRequestHeaders().getFirst("Host");
		String body = "{\"code\":200,\"data\":{\"gp\":" + gp + ",\"banners\":["
				+ banner(root, 1, "Featured", "cards", "Card Club", "2024-01-10")
				+ "," + banner(root, 2, "Popup", "dice", "Dice Night", "2024-02-20") + "]}}";
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String banner(String root, int group, String name, String app, String title, String time) {
		return "{\"bannerGroupId\":" + group + ",\"name\":\"" + name + "\",\"pictureUrl\":\"" + root + "/banner" + group
				+ ".png\",\"packages\":[{\"categoryId\":1,\"categoryName\":\"Games\",\"downloadCount\":100,"
				+ "\"downloadUrl\":\"" + root + "/apk/" + app + ".apk\",\"gpUrl\":\"\",\"iconUrl\":\"" + root + "/icon/" + app
				+ ".png\",\"sdkSummary\":\"" + title + "\",\"sdkPopupPictureUrl\":\"\",\"jumpUrl\":\"\",\"packageId\":" + group
				+ ",\"packageName\":\"org.standin." + app + "\",\"packageType\":1,\"publicTime\":\"" + time + "\","
				+ "\"rateNum\":10,\"rateScore\":4,\"sign\":\"\",\"size\":1048576,\"tagId\":0,\"tagName\":\"\",\"title\":\""
				+ title + "\",\"versionCode\":1,\"versionName\":\"1.0\"}]}";
	}
}
