package standin.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the payment server of the in-tree payment SDK (com.brivovia.payment). A billing
 * service is not rebuilt: this one keeps its orders in memory and never takes money.
 * <p>
 * POST /sdk/api.htm, a form with service, version, app_id, secure_mode "RSA", req_data (JSON) and
 * sign. sign is SHA256withRSA, Base64, over the other fields as sorted key=value pairs joined by
 * "&amp;"; it must verify with the public key registered for app_id, else ILLEGAL_USER. An ok
 * reply is {"status":"ok","secure_mode":"RSA","rsp_data":"&lt;JSON text&gt;","sign":..}, signed the
 * same way over rsp_data, secure_mode and status with this server's own key pair (publicKey());
 * an error is {"status":"error","error_code":..,"error_msg":..}. Services:
 * com.9game.pay.auth (pay types and products of the catalog), com.9game.phone.order.create (SMS
 * order: trade_id, order_time, sms_port, sms_cmd), com.9game.wap.order.create (web order:
 * trade_id, order_time, order_amt, pay_url), com.9game.order.query, com.9game.notify.sync.
 * <p>
 * Every order stays unpaid: order_status "02" (waiting) until its unpaid lifetime is over, then
 * "01" (failed). Only markPaid, a method for tests and not a request, makes an order "00".
 * POST /sdk/log.htm keeps the req_data entries and answers OK; GET /sdk/pay.htm is the web order's
 * page, whose button only returns to the game.
 * Run: main [port] [app_id public_key]; without a port it listens on the SDK's setting.
 */
public final class PaymentServer implements HttpHandler {
	public static final String SETTING = "/com/brivovia/payment/sdk/resource/server.properties";
	static final String[] GAME_PRODUCTS = { "4f5e71c234274bbc8ae890c61c5c0f00", "169dcc70d01f4666bfb906139e494247",
			"aef1ff76c64d44b58d084523924755ea", "83fc7e50971e45d18a4c3f84ea81abb1", "30a1673589814d7f83b29b6e6ad04364",
			"e557cf61fd1c49ec9d74eb2131e8c00f", "d8632418c514452a925a25f48a37788a", "0e77824ec06b4d179cca6a53dde5ed01" };
	static final int[] GAME_PRICES = { 3, 5, 10, 20, 30, 49, 99, 150 };
	/** Product of open amount: coins at COIN_RATE a rupee. */
	public static final String COINS_PRODUCT = "coins";
	static final int COIN_RATE = 10000;
	/** Amounts offered for coins, within MIN_AMOUNT..MAX_AMOUNT; "0" lets a fixed-price item use the channel. */
	static final String[] AMOUNTS = { "0", "10", "20", "50", "100" };
	static final int MIN_AMOUNT = 10, MAX_AMOUNT = 100;
	static final String SMS_PORT = "56161";

	private final HttpServer http;
	private final KeyPair keys;
	private final Map<String, String> appKeys = new HashMap<String, String>();
	private final Map<String, JSONObject> orders = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	private long unpaidLifetimeMillis = 30 * 60 * 1000L;
	private int sequence;

	private PaymentServer(int port) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/sdk/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Port 0 takes a free one. */
	public static PaymentServer start(int port) throws Exception {
		return new PaymentServer(port);
	}

	public static void main(String[] args) throws Exception {
		Properties setting = new Properties();
		InputStream in = PaymentServer.class.getResourceAsStream(SETTING);
		setting.load(in);
		in.close();
		int port = args.length > 0 ? Integer.parseInt(args[0]) : new URI(setting.getProperty("serverUrl")).getPort();
		PaymentServer server = start(port);
		if (args.length > 2) {
			server.registerApp(args[1], args[2]);
		}
		System.out.println("payment server stand-in on " + server.url() + "\npublic_key " + server.publicKey());
	}

	public void stop() {
		http.stop(0);
	}

	/** The address to put in the SDK's setting. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/sdk/";
	}

	/** This server's public key (Base64 X.509), the SDK's "public_key". */
	public String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Accepts requests of appId signed with the private half of publicKey (Base64 X.509). */
	public void registerApp(String appId, String publicKey) {
		appKeys.put(appId, publicKey);
	}

	public void setUnpaidLifetime(long millis) {
		unpaidLifetimeMillis = millis;
	}

	/** For tests only: the buyer paid the order. */
	public void markPaid(String tradeId) throws Exception {
		JSONObject order = orders.get(tradeId);
		order.put("order_status", "00");
		order.put("finish_time", time(System.currentTimeMillis()));
	}

	/** Trade ids in the order they were made. */
	public List<String> tradeIds() {
		List<String> ids = new ArrayList<String>(orders.keySet());
		Collections.sort(ids);
		return ids;
	}

	/** The order as the server keeps it: trade_id, order_amt, pay_type, order_status, notify_status (the game's answer synced), ... */
	public JSONObject order(String tradeId) {
		return orders.get(tradeId);
	}

	public List<String> logs() {
		synchronized (logs) {
			return new ArrayList<String>(logs);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String reply;
		try {
			if (path.equals("/sdk/api.htm")) {
				reply = api(form(ex));
			} else if (path.equals("/sdk/log.htm")) {
				JSONArray entries = new JSONArray(form(ex).get("req_data"));
				for (int i = 0; i < entries.length(); i++) {
					logs.add(entries.getString(i));
				}
				reply = "OK";
			} else if (path.equals("/sdk/pay.htm")) {
				String tradeId = ex.getRequestURI().getQuery().replace("trade_id=", "");
				reply = "<html><body><p>Order " + tradeId + ": " + orders.get(tradeId).getString("order_amt")
						+ " " + orders.get(tradeId).getString("currency_id") + " (stand-in, nothing is charged)</p>"
						+ "<button onclick=\"App.backToGame()\">Back to game</button></body></html>";
			} else {
				send(ex, 404, "");
				return;
			}
		} catch (Exception e) {
			send(ex, 400, String.valueOf(e));
			return;
		}
		send(ex, 200, reply);
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return fields;
	}

	/** Sorted key=value pairs joined by "&", values as they are. */
	static String signText(Map<String, String> fields) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
			if (!field.getKey().equals("sign")) {
				text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
			}
		}
		return text.toString();
	}

	private String api(Map<String, String> request) throws Exception {
		String appKey = appKeys.get(request.get("app_id"));
		if (appKey == null || request.get("sign") == null || !verify(signText(request), request.get("sign"), appKey)) {
			return error("ILLEGAL_USER", "unknown app or bad signature");
		}
		JSONObject data = new JSONObject(request.get("req_data"));
		String service = request.get("service");
		if (service.equals("com.9game.pay.auth")) {
			return ok(catalog());
		} else if (service.equals("com.9game.phone.order.create") || service.equals("com.9game.wap.order.create")) {
			return createOrder(service.endsWith("wap.order.create"), data);
		}
		JSONObject order = orders.get(data.optString("trade_id"));
		if (order == null) {
			return error("ORDER_NOT_EXISTS", "no such order");
		}
		if (service.equals("com.9game.order.query")) {
			synchronized (order) {
				if (!order.getString("order_status").equals("00")
						&& System.currentTimeMillis() - order.getLong("created") > unpaidLifetimeMillis) {
					order.put("order_status", "01");
				}
				JSONObject reply = new JSONObject(order.toString());
				reply.remove("created");
				reply.remove("notify_status");
				return ok(reply);
			}
		} else if (service.equals("com.9game.notify.sync")) {
			order.put("notify_status", data.getString("notify_status"));
			return ok(new JSONObject());
		}
		return error("INVALID_SERVICE", "unknown service " + service);
	}

	private JSONObject catalog() throws Exception {
		JSONArray payTypes = new JSONArray();
		for (int id = 1; id <= 4; id++) {
			payTypes.put(new JSONObject().put("id", id).put("currency_id", "INR").put("type_list", new JSONArray().put("1").put("2"))
					.put("amt_list", new JSONArray(AMOUNTS)).put("min_value", String.valueOf(MIN_AMOUNT))
					.put("max_value", String.valueOf(MAX_AMOUNT)));
		}
		JSONArray products = new JSONArray();
		for (int i = 0; i < GAME_PRODUCTS.length; i++) {
			products.put(new JSONObject().put("prd_id", GAME_PRODUCTS[i]).put("name", GAME_PRICES[i] * COIN_RATE + " Coins")
					.put("currency_id", "INR").put("type", "1").put("price", GAME_PRICES[i]));
		}
		products.put(new JSONObject().put("prd_id", COINS_PRODUCT).put("name", "Coins").put("currency_id", "INR")
				.put("type", "2").put("rate", COIN_RATE));
		return new JSONObject().put("pay_type_info", payTypes).put("product_info", products);
	}

	private JSONObject product(String id) throws Exception {
		JSONArray products = catalog().getJSONArray("product_info");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("prd_id").equals(id)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	private String createOrder(boolean web, JSONObject data) throws Exception {
		JSONObject product = product(data.optString("prd_id"));
		double amount;
		try {
			amount = Double.parseDouble(data.getString("order_amt"));
		} catch (Exception e) {
			return error("UNSUPPORT_AMOUNT", "amount is not a number");
		}
		int payType = web ? data.optInt("pay_type") : 1;
		if (product == null) {
			return error("INVALID_ORDER_ID", "unknown product");
		} else if (payType < 1 || payType > 4) {
			return error("INVALID_PAY_TYPE", "unknown pay type");
		} else if (product.has("price") ? amount != product.getDouble("price") : amount > MAX_AMOUNT) {
			return error(product.has("price") ? "UNSUPPORT_AMOUNT" : "INVALID_AMOUNT_MAX", "amount not allowed");
		} else if (!product.has("price") && amount < MIN_AMOUNT) {
			return error("INVALID_AMOUNT_MIN", "amount not allowed");
		}
		synchronized (orders) {
			for (JSONObject order : orders.values()) {
				if (data.has("order_id") && data.getString("order_id").equals(order.optString("order_id"))) {
					return error("ORDER_EXISTS", "order_id used already");
				}
			}
		}
		long now = System.currentTimeMillis();
		String tradeId;
		synchronized (this) {
			tradeId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%06d", ++sequence);
		}
		JSONObject order = new JSONObject().put("trade_id", tradeId).put("order_time", time(now)).put("created", now)
				.put("order_status", "02").put("order_amt", data.getString("order_amt")).put("currency_id", "INR")
				.put("pay_type", String.valueOf(payType)).put("prd_id", product.getString("prd_id"))
				.put("prd_name", product.getString("name")).put("prd_type", product.getString("type"))
				.put("rate", product.optString("rate", null)).put("order_id", data.optString("order_id", null))
				.put("attach_info", data.optString("attach_info", null));
		orders.put(tradeId, order);
		JSONObject reply = new JSONObject().put("trade_id", tradeId).put("order_time", time(now));
		if (web) {
			reply.put("order_amt", data.getString("order_amt")).put("pay_url", url() + "pay.htm?trade_id=" + tradeId);
		} else {
			reply.put("sms_port", SMS_PORT).put("sms_cmd", "PAY " + tradeId);
		}
		return ok(reply);
	}

	/** yyyyMMddHHmmss in GMT+8, as the SDK reads order times. */
	static String time(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date(millis));
	}

	private String ok(JSONObject data) throws Exception {
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("status", "ok");
		reply.put("secure_mode", "RSA");
		reply.put("rsp_data", data.toString());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(signText(reply).getBytes("UTF-8"));
		reply.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
		return new JSONObject(reply).toString();
	}

	private static String error(String code, String message) throws Exception {
		return new JSONObject().put("status", "error").put("error_code", code).put("error_msg", message).toString();
	}

	static boolean verify(String text, String sign, String publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			signature.update(text.getBytes("UTF-8"));
			return signature.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
