/*
 * Stand-in for the app's own backend, which cannot be reached from here. It is not part of the
 * app: tests and README's start command run it in-process (LocalServer.start()) on this machine,
 * and the app's URL string resources point at it (http://localhost:8765/...).
 * It serves the JSON the app's parsers read from the data files in stubs/server/data, computes
 * what is live (the server time, links back to itself) and stores what is posted.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {

	public static final int PORT = 8765;
	public static final String BASE = "http://localhost:" + PORT;

	private static HttpServer server;
	static final Path DATA = Paths.get(System.getProperty("localserver.data", "stubs/server/data"));

	/** Fitness sessions per Facebook id, seeded from fitness.json; saves are added here. */
	static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

	/** Starts the server once per JVM (Robolectric loads this class once per test class); later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null || System.getProperties().put("localserver.started", "true") != null)
			return;
		JSONArray seed = new JSONArray(read("fitness.json"));
		for (int i = 0; i < seed.length(); i++)
			users.put(seed.getJSONObject(i).getString("fbid"), seed.getJSONObject(i));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (java.net.BindException e) {
			return; // another JVM on this machine serves the same stand-in already
		}
		server.createContext("/", LocalServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// Facebook's Graph API and Twitter's API, on the host names that the JVM's hosts file
		// (-Djdk.net.hosts.file) maps to this machine, with a self-signed certificate that the JVM
		// trusts (-Djavax.net.ssl.trustStore).
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = "localserver".toCharArray();
		keys.load(Files.newInputStream(DATA.resolveSibling("localserver.jks")), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", SocialServer::handle);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
	}

	static Map<String, String> query(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		return urlencoded(raw == null ? "" : raw);
	}

	/** The fields of a query string or a urlencoded form. */
	static Map<String, String> urlencoded(String text) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return out;
	}


	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/timer"))
				send(ex, 200, "application/json", timer().toString());
			else if (path.equals("/events"))
				send(ex, 200, "application/json", read("events.json"));
			else if (path.equals("/routemap"))
				send(ex, 200, "application/json", read("routemap.json").replace("{BASE}", BASE));
			else if (path.startsWith("/map/"))
				send(ex, 200, "application/json", read("map/" + path.substring(5).toLowerCase(Locale.US) + ".json"));
			else if (path.equals("/results"))
				send(ex, 200, "application/json", read("results.json"));
			else if (path.equals("/gallery"))
				send(ex, 200, "application/json", gallery(query(ex).get("year")));
			else if (path.startsWith("/images/"))
				send(ex, 200, "image/png", Files.readAllBytes(DATA.resolve("images").resolve(Paths.get(path).getFileName())));
			else if (path.equals("/fitness/save"))
				send(ex, 200, "application/json", saveSession(new JSONObject(body(ex))).toString());
			else if (path.equals("/fitness/sessions"))
				send(ex, 200, "application/json", sessions(query(ex).get("fbid")).toString());
			else if (path.equals("/fitness/compare"))
				send(ex, 200, "application/json", compare(query(ex).get("ids")).toString());
			else
				send(ex, 404, "text/plain", "not found");
		} catch (java.nio.file.NoSuchFileException e) {
			send(ex, 404, "text/plain", "not found");
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}


	static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	/**
	 * Status, the server's current time (UTC), the data versions and each city's race start. The
	 * race is yearly: a start date of timer.json already past is announced for the next year.
	 */
	static JSONObject timer() throws Exception {
		JSONObject timer = new JSONObject(read("timer.json"));
		SimpleDateFormat format = utc("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		JSONArray tags = timer.getJSONArray("dataList");
		for (int i = 0; i < tags.length(); i++) {
			String value = tags.getJSONObject(i).optString("value");
			if (!value.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"))
				continue;
			java.util.Calendar start = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			start.setTime(format.parse(value));
			while (start.getTime().before(now))
				start.add(java.util.Calendar.YEAR, 1);
			tags.getJSONObject(i).put("value", format.format(start.getTime()));
		}
		timer.put("status", new JSONObject().put("code", 0).put("message", "ok"));
		timer.put("time", format.format(now));
		return timer;
	}

	/**
	 * The image list of a year, each image and thumbnail served by this server; a year without
	 * photos gets an error status with a message.
	 */
	static String gallery(String year) throws Exception {
		Path file = DATA.resolve("gallery_" + year + ".json");
		if (year == null || !year.matches("\\d+") || !Files.exists(file))
			return new JSONObject().put("status", new JSONObject().put("code", "1")
					.put("message", "No photos for the year " + year)).toString();
		JSONObject out = new JSONObject().put("status", new JSONObject().put("code", "0").put("message", "successful"));
		JSONArray list = new JSONArray();
		JSONArray names = new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			list.put(new JSONObject().put("imagePath", BASE + "/images/" + name)
					.put("iconPath", BASE + "/images/thumb_" + name).put("imageName", name));
		}
		return out.put("imageList", list).toString();
	}

	/** Stores a session for its fbid with today's date and the pace from distance and time. */
	static synchronized JSONObject saveSession(JSONObject post) throws Exception {
		String fbid = post.optString("fbid");
		double distance = Double.parseDouble(post.optString("distance", "0"));
		long seconds = Long.parseLong(post.optString("timetaken", "0"));
		if (fbid.isEmpty())
			return new JSONObject().put("code", "1").put("message", "fbid missing");
		JSONObject user = users.get(fbid);
		if (user == null) {
			user = new JSONObject().put("fbid", fbid).put("datelist", new JSONArray());
			users.put(fbid, user);
		}
		user.put("name", post.optString("name"));
		double pace = distance > 0 ? seconds / 60.0 / distance : 0;
		user.getJSONArray("datelist").put(new JSONObject()
				.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
				.put("distance", post.optString("distance", "0"))
				.put("calories", post.optString("calories", "0"))
				.put("timetaken", String.valueOf(seconds))
				.put("pace", String.format(Locale.US, "%.2f", pace)));
		return new JSONObject().put("code", "0").put("message", "Saved");
	}

	static synchronized JSONObject sessions(String fbid) throws Exception {
		JSONObject user = fbid == null ? null : users.get(fbid);
		JSONObject data = new JSONObject().put("fbid", fbid)
				.put("name", user == null ? "" : user.optString("name"))
				.put("datelist", user == null ? new JSONArray() : user.getJSONArray("datelist"));
		return new JSONObject().put("status", new JSONObject().put("code", "0").put("message", "ok")).put("data", data);
	}

	/** Those users' sessions grouped by month, the latest month first. */
	static synchronized JSONObject compare(String ids) throws Exception {
		TreeMap<String, Map<String, JSONObject>> months = new TreeMap<String, Map<String, JSONObject>>();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			JSONObject user = users.get(id.trim());
			if (user == null)
				continue;
			JSONArray days = user.getJSONArray("datelist");
			for (int i = 0; i < days.length(); i++) {
				String month = days.getJSONObject(i).getString("date").substring(0, 7);
				Map<String, JSONObject> byUser = months.get(month);
				if (byUser == null)
					months.put(month, byUser = new java.util.LinkedHashMap<String, JSONObject>());
				JSONObject entry = byUser.get(id);
				if (entry == null)
					byUser.put(id, entry = new JSONObject().put("fbid", user.getString("fbid"))
							.put("name", user.optString("name")).put("datelist", new JSONArray()));
				entry.getJSONArray("datelist").put(days.getJSONObject(i));
			}
		}
		JSONArray data = new JSONArray();
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM", Locale.US), out = new SimpleDateFormat("MMMM yyyy", Locale.US);
		for (String month : months.descendingKeySet()) {
			List<JSONObject> list = new ArrayList<JSONObject>(months.get(month).values());
			data.put(new JSONObject().put("title", out.format(in.parse(month))).put("user", new JSONArray(list)));
		}
		return new JSONObject().put("data", data);
	}
}
