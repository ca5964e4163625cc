/*
 * Stand-in for Facebook's Graph API (graph.facebook.com) and Twitter's API (api.twitter.com,
 * twitter.com), which cannot be reached from here. LocalServer serves it over HTTPS on port 443;
 * the JVM that runs the app maps those host names to this machine. It answers just the calls that
 * the app and the unchanged Facebook, twitter4j and signpost libraries make.
 * The accounts, friends, page posts and tweets come from stubs/server/data/social; what is posted
 * is kept in memory. The sign-in pages (Facebook's login dialog, Twitter's authorize page) are not
 * served: whoever plays the user hands the app the redirect those pages make, with an access token
 * (Facebook) or a verifier (Twitter) of an account in users.json.
 */
package localserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Serves Facebook Graph and Twitter calls from in-memory data, which differs from the real
 * services in the ways noted below: tokens never expire, OAuth signatures are never checked,
 * counts and sizes are fixed, and pictures and media come from api.twitter.com or
 * graph.facebook.com paths rather than the services' own image hosts.
 */
public class SocialServer {

	static final Path SOCIAL = LocalServer.DATA.resolve("social");
	static final String GRAPH = "https://graph.facebook.com";
	static final String TWITTER_API = "https://api.twitter.com";

	private static boolean loaded;
	/** Facebook users by id and by access token; apps and pages by id. */
	private static final Map<String, JSONObject> fbUsers = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> fbTokens = new HashMap<String, JSONObject>();
	private static JSONObject friends;
	private static final Map<String, JSONObject> apps = new HashMap<String, JSONObject>();
	private static final Map<String, JSONObject> pages = new LinkedHashMap<String, JSONObject>();
	/** Posts by the id of the wall (page or user) they are on, oldest first. */
	private static final Map<String, List<JSONObject>> walls = new HashMap<String, List<JSONObject>>();
	/** Photo objects by id: their picture's bytes. */
	private static final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private static final Map<String, byte[]> thumbnails = new HashMap<String, byte[]>();
	private static long nextGraphId = 900000;

	/** Twitter accounts by screen name and by access token; request tokens handed out. */
	private static final Map<String, JSONObject> twUsers = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> twTokens = new HashMap<String, JSONObject>();
	private static final Map<String, String> requestTokens = new HashMap<String, String>();
	/** Every tweet, with "screen_name" naming its author. */
	private static final List<JSONObject> tweets = new ArrayList<JSONObject>();
	/** Media uploaded with tweets, by file name. */
	private static final Map<String, byte[]> media = new HashMap<String, byte[]>();
	private static long nextTweetId = 520000000000000001L;

	static void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
		try {
			load();
			if (host.equals("graph.facebook.com"))
				graph(ex);
			else if (host.equals("api.twitter.com") || host.equals("twitter.com"))
				twitter(ex);
			else
				LocalServer.send(ex, 404, "text/plain", "not found");
		} catch (Exception e) {
			e.printStackTrace();
			LocalServer.send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static synchronized void load() throws Exception {
		if (loaded)
			return;
		JSONObject users = new JSONObject(read("users.json"));
		JSONArray fb = users.getJSONArray("facebook");
		for (int i = 0; i < fb.length(); i++) {
			JSONObject u = fb.getJSONObject(i);
			fbUsers.put(u.getString("id"), u);
			fbTokens.put(u.getString("access_token"), u);
		}
		JSONArray fbApps = users.getJSONArray("facebook_apps");
		for (int i = 0; i < fbApps.length(); i++)
			apps.put(fbApps.getJSONObject(i).getString("id"), fbApps.getJSONObject(i));
		JSONArray tw = users.getJSONArray("twitter");
		for (int i = 0; i < tw.length(); i++) {
			JSONObject u = tw.getJSONObject(i);
			twUsers.put(u.getString("screen_name").toLowerCase(), u);
			twTokens.put(u.getString("oauth_token"), u);
		}
		friends = new JSONObject(read("friends.json"));
		JSONArray list = new JSONArray(read("page_posts.json"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject page = list.getJSONObject(i);
			JSONArray posts = (JSONArray) page.remove("posts");
			pages.put(page.getString("id"), page);
			for (int p = 0; p < posts.length(); p++) {
				JSONObject post = posts.getJSONObject(p);
				post.put("from", new JSONObject().put("id", page.getString("id")).put("name", page.getString("name")));
				if (post.has("image")) {
					String image = (String) post.remove("image");
					Path images = LocalServer.DATA.resolve("images");
					photos.put(post.getString("object_id"), Files.readAllBytes(images.resolve(image)));
					if (Files.exists(images.resolve("thumb_" + image)))
						thumbnails.put(post.getString("object_id"), Files.readAllBytes(images.resolve("thumb_" + image)));
					post.put("picture", GRAPH + "/" + post.getString("object_id") + "/picture?type=thumbnail");
					post.put("link", "https://www.facebook.com/photo.php?fbid=" + post.getString("object_id"));
				}
				wall(page.getString("id")).add(post);
			}
		}
		JSONArray timeline = new JSONArray(read("timeline.json"));
		for (int i = 0; i < timeline.length(); i++)
			tweets.add(timeline.getJSONObject(i));
		loaded = true;
	}

	private static String read(String name) throws IOException {
		return LocalServer.read("social/" + name);
	}

	private static List<JSONObject> wall(String id) {
		List<JSONObject> posts = walls.get(id);
		if (posts == null)
			walls.put(id, posts = new ArrayList<JSONObject>());
		return posts;
	}

	private static void json(HttpExchange ex, int code, Object body) throws IOException {
		LocalServer.send(ex, code, "application/json; charset=UTF-8", body.toString());
	}

	// ---------------------------------------------------------------- Facebook Graph

	private static final Pattern VERSION = Pattern.compile("^/v\\d+\\.\\d+(/.*)?$");

	/** A Graph answer: status, content type and body. */
	private static final class Answer {
		final int code;
		final String type;
		final byte[] body;

		Answer(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private static Answer json(int code, Object body) {
		return new Answer(code, "text/javascript; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void graph(HttpExchange ex) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>(LocalServer.query(ex));
		if (ex.getRequestMethod().equals("POST"))
			params.putAll(form(ex));
		Answer answer = graph(ex.getRequestMethod(), ex.getRequestURI().getPath(), params);
		LocalServer.send(ex, answer.code, answer.type, answer.body);
	}

	private static Answer graph(String method, String path, Map<String, Object> params) throws Exception {
		Matcher m = VERSION.matcher(path);
		if (m.matches())
			path = m.group(1) == null ? "/" : m.group(1);
		boolean post = method.equals("POST");
		String[] parts = path.replaceAll("^/+|/+$", "").split("/");
		if (post && parts[0].isEmpty() && params.get("batch") instanceof String)
			return batch(new JSONArray((String) params.get("batch")), params);
		String token = (String) params.get("access_token");
		// Any token listed in users.json counts as valid for good and for every app, unlike Graph,
		// where user tokens expire and belong to the app that obtained them.
		JSONObject me = token == null ? null : fbTokens.get(token);
		if (token != null && me == null)
			return graphError(190, "Invalid OAuth access token.");
		String id = parts[0].equals("me") ? (me == null ? null : me.getString("id")) : parts[0];
		String edge = parts.length > 1 ? parts[1] : null;
		if (id == null)
			return graphError(2500, "An active access token must be used to query information about the current user.");
		synchronized (SocialServer.class) {
			if ("picture".equals(edge) && !post)
				return picture(id, "thumbnail".equals(params.get("type")));
			if (edge == null && !post)
				return object(id, (String) params.get("fields"));
			if ("friends".equals(edge) && !post)
				return friends(id, (String) params.get("fields"));
			if (("posts".equals(edge) || "feed".equals(edge)) && !post)
				return posts(id, params);
			if ("feed".equals(edge) && post)
				return newPost(id, me, params);
			if ("photos".equals(edge) && post)
				return newPhoto(id, me, params);
			if ("permissions".equals(edge) && !post && fbUsers.containsKey(id))
				return permissions(fbUsers.get(id));
			if ("activities".equals(edge) && post && apps.containsKey(id)) // the SDK's app events
				return json(200, new JSONObject().put("success", true));
			return graphError(100, "(#100) Unknown path components: " + path);
		}
	}

	/** A batch (the SDK's reauthorization check): each request answered as Graph answers it alone. */
	private static Answer batch(JSONArray requests, Map<String, Object> outer) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < requests.length(); i++) {
			JSONObject r = requests.getJSONObject(i);
			String url = r.getString("relative_url");
			Map<String, Object> params = new HashMap<String, Object>();
			int q = url.indexOf('?');
			if (q >= 0)
				params.putAll(LocalServer.urlencoded(url.substring(q + 1)));
			if (r.has("body"))
				params.putAll(LocalServer.urlencoded(r.getString("body")));
			if (!params.containsKey("access_token") && outer.get("access_token") != null)
				params.put("access_token", outer.get("access_token"));
			Answer a = graph(r.optString("method", "GET").toUpperCase(), "/" + (q >= 0 ? url.substring(0, q) : url), params);
			out.put(new JSONObject().put("code", a.code)
					.put("headers", new JSONArray().put(new JSONObject().put("name", "Content-Type").put("value", a.type)))
					.put("body", new String(a.body, StandardCharsets.UTF_8)));
		}
		return json(200, out);
	}

	/** What the account has granted the app (users.json "permissions"). */
	private static Answer permissions(JSONObject user) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray granted = user.getJSONArray("permissions");
		for (int i = 0; i < granted.length(); i++)
			data.put(new JSONObject().put("permission", granted.getString(i)).put("status", "granted"));
		return json(200, new JSONObject().put("data", data));
	}

	private static Answer graphError(int code, String message) throws Exception {
		return json(400, new JSONObject().put("error", new JSONObject().put("message", message)
				.put("type", code == 190 || code == 2500 ? "OAuthException" : "GraphMethodException").put("code", code)));
	}

	/** A user, page or photo, or the app's settings; with ?fields only those fields (and id). */
	private static Answer object(String id, String fields) throws Exception {
		// A photo object reports width and height 0 for its one image, unlike Graph, which gives
		// the picture's real dimensions and several sizes.
		JSONObject out;
		if (fbUsers.containsKey(id))
			out = user(fbUsers.get(id));
		else if (pages.containsKey(id))
			out = new JSONObject(pages.get(id).toString());
		else if (photos.containsKey(id))
			out = new JSONObject().put("id", id).put("images", new JSONArray()
					.put(new JSONObject().put("source", GRAPH + "/" + id + "/picture").put("width", 0).put("height", 0)));
		else if (apps.containsKey(id))
			out = apps.get(id); // the SDK asks for the app's settings
		else
			return graphError(803, "(#803) Some of the aliases you requested do not exist: " + id);
		if (fields == null)
			out.remove("picture");
		return json(200, pick(out, fields));
	}

	private static JSONObject user(JSONObject u) throws Exception {
		return new JSONObject().put("id", u.getString("id")).put("name", u.getString("name"))
				.put("first_name", u.getString("first_name")).put("last_name", u.getString("last_name"))
				.put("gender", u.optString("gender")).put("locale", u.optString("locale"))
				.put("link", "https://www.facebook.com/app_scoped_user_id/" + u.getString("id") + "/")
				.put("picture", new JSONObject().put("data", new JSONObject()
						.put("url", GRAPH + "/" + u.getString("id") + "/picture").put("is_silhouette", false)));
	}

	/** Keeps id and the named top-level fields; "picture.height(100)" names "picture". */
	private static JSONObject pick(JSONObject all, String fields) throws Exception {
		if (fields == null || fields.trim().isEmpty())
			return all;
		JSONObject out = new JSONObject();
		if (all.has("id"))
			out.put("id", all.get("id"));
		for (String f : fields.split(",(?![^(]*\\))")) {
			String name = f.trim().replaceAll("[.{(].*$", "");
			if (all.has(name))
				out.put(name, all.get(name));
		}
		return out;
	}

	private static Answer friends(String id, String fields) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray ids = friends.optJSONArray(id);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject f = fbUsers.get(ids.getString(i));
			if (f != null)
				data.put(pick(user(f), fields == null ? "name" : fields));
		}
		return json(200, new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", data.length())));
	}

	/** The posts on a page's or user's wall, newest first, at most ?limit of them. */
	private static Answer posts(String id, Map<String, Object> params) throws Exception {
		if (!pages.containsKey(id) && !fbUsers.containsKey(id))
			return graphError(803, "(#803) Some of the aliases you requested do not exist: " + id);
		// Posts are returned without a paging object, unlike Graph, which adds paging cursors and
		// next links when more posts remain.
		int limit = 25;
		if (params.get("limit") instanceof String && ((String) params.get("limit")).matches("\\d+"))
			limit = Integer.parseInt((String) params.get("limit"));
		List<JSONObject> posts = wall(id);
		JSONArray data = new JSONArray();
		for (int i = posts.size() - 1; i >= 0 && data.length() < limit; i--)
			data.put(pick(posts.get(i), (String) params.get("fields")));
		return json(200, new JSONObject().put("data", data));
	}

	private static String now() {
		return LocalServer.utc("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
	}

	/** Stores a post on the wall of a page or user; it then shows in that wall's posts. */
	private static Answer newPost(String id, JSONObject me, Map<String, Object> params) throws Exception {
		if (me == null)
			return graphError(2500, "An active access token must be used to query information about the current user.");
		if (!pages.containsKey(id) && !fbUsers.containsKey(id))
			return graphError(803, "(#803) Some of the aliases you requested do not exist: " + id);
		Object message = params.get("message"), link = params.get("link");
		if (!(message instanceof String) && !(link instanceof String))
			return graphError(100, "(#100) Missing message or attachment");
		JSONObject post = new JSONObject().put("id", id + "_" + (nextGraphId++))
				.put("from", new JSONObject().put("id", me.getString("id")).put("name", me.getString("name")))
				.put("created_time", now());
		if (message instanceof String)
			post.put("message", message);
		if (link instanceof String) {
			post.put("link", link).put("type", "link").put("status_type", "shared_story");
		} else {
			post.put("type", "status").put("status_type", id.equals(me.getString("id")) ? "mobile_status_update" : "wall_post");
		}
		wall(id).add(post);
		return json(200, new JSONObject().put("id", post.getString("id")));
	}

	/** Stores an uploaded picture as a photo object and a photo post on the user's wall. */
	private static Answer newPhoto(String id, JSONObject me, Map<String, Object> params) throws Exception {
		if (me == null || !id.equals(me.getString("id")))
			return graphError(200, "(#200) Permissions error");
		Object picture = params.containsKey("source") ? params.get("source") : params.get("picture");
		if (!(picture instanceof byte[]))
			return graphError(324, "(#324) Requires upload file");
		String photoId = String.valueOf(nextGraphId++);
		photos.put(photoId, (byte[]) picture);
		JSONObject post = new JSONObject().put("id", id + "_" + (nextGraphId++))
				.put("from", new JSONObject().put("id", me.getString("id")).put("name", me.getString("name")))
				.put("created_time", now()).put("type", "photo").put("status_type", "mobile_status_update")
				.put("object_id", photoId).put("picture", GRAPH + "/" + photoId + "/picture?type=thumbnail")
				.put("link", "https://www.facebook.com/photo.php?fbid=" + photoId);
		Object caption = params.containsKey("message") ? params.get("message") : params.get("caption");
		if (caption instanceof String)
			post.put("message", caption);
		if (params.get("title") instanceof String)
			post.put("name", params.get("title"));
		wall(id).add(post);
		return json(200, new JSONObject().put("id", photoId).put("post_id", post.getString("id")));
	}

	/** A photo's picture (?type=thumbnail: its thumbnail, where the data has one) or a user's. */
	private static Answer picture(String id, boolean thumbnail) throws Exception {
		// The picture bytes are answered directly with status 200, unlike Graph, whose picture
		// edge by default answers with a redirect to the image unless redirect=false is asked.
		byte[] bytes = thumbnail && thumbnails.containsKey(id) ? thumbnails.get(id) : photos.get(id);
		if (bytes == null && fbUsers.containsKey(id))
			bytes = Files.readAllBytes(SOCIAL.resolve(fbUsers.get(id).getString("picture")));
		if (bytes == null)
			return graphError(803, "(#803) Some of the aliases you requested do not exist: " + id);
		return new Answer(200, bytes.length > 3 && bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png", bytes);
	}

	// ---------------------------------------------------------------- Twitter

	private static void twitter(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		boolean post = ex.getRequestMethod().equals("POST");
		Map<String, Object> params = new HashMap<String, Object>(LocalServer.query(ex));
		if (post)
			params.putAll(form(ex));
		Map<String, String> oauth = oauthHeader(ex);
		synchronized (SocialServer.class) {
			if (path.equals("/oauth/request_token") && post) {
				requestToken(ex, oauth);
				return;
			}
			if (path.equals("/oauth/access_token") && post) {
				accessToken(ex, oauth, params);
				return;
			}
			if (path.startsWith("/profile_images/") || path.startsWith("/media/")) {
				twitterImage(ex, path.substring(path.lastIndexOf('/') + 1));
				return;
			}
			// Only the token's presence in users.json is checked; the OAuth signature, timestamp
			// and nonce are ignored, unlike Twitter, which rejects a request whose signature does
			// not verify.
			JSONObject me = oauth.get("oauth_token") == null ? null : twTokens.get(oauth.get("oauth_token"));
			if (me == null) {
				twitterError(ex, 401, 89, "Invalid or expired token.");
				return;
			}
			if (path.equals("/1.1/account/verify_credentials.json") && !post)
				json(ex, 200, twUser(me));
			else if (path.equals("/1.1/statuses/update.json") && post)
				update(ex, me, params, null);
			else if (path.equals("/1.1/statuses/update_with_media.json") && post) {
				Object picture = params.get("media[]");
				if (!(picture instanceof byte[]))
					twitterError(ex, 400, 195, "Missing or invalid url parameter.");
				else
					update(ex, me, params, (byte[]) picture);
			} else if (path.equals("/1.1/statuses/user_timeline.json") && !post)
				timeline(ex, me, params);
			else if (path.matches("/1\\.1/statuses/retweet/\\d+\\.json") && post)
				retweet(ex, me, Long.parseLong(path.replaceAll("^.*/(\\d+)\\.json$", "$1")));
			else
				twitterError(ex, 404, 34, "Sorry, that page does not exist.");
		}
	}

	private static void twitterError(HttpExchange ex, int status, int code, String message) throws Exception {
		json(ex, status, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", message).put("code", code))));
	}

	/** The oauth_* values of the OAuth Authorization header, decoded. */
	private static Map<String, String> oauthHeader(HttpExchange ex) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = Pattern.compile("([a-z_]+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
				out.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return out;
	}

	private static void plain(HttpExchange ex, int status, String body) throws IOException {
		LocalServer.send(ex, status, "text/plain; charset=utf-8", body);
	}

	private static void requestToken(HttpExchange ex, Map<String, String> oauth) throws Exception {
		// Only the presence of a consumer key and a callback is checked, unlike Twitter, which
		// also verifies the consumer's signature and refuses unknown keys.
		if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
			twitterError(ex, 401, 32, "Could not authenticate you.");
			return;
		}
		String token = "rt-" + UUID.randomUUID().toString().replace("-", "");
		requestTokens.put(token, "rs-" + UUID.randomUUID().toString().replace("-", ""));
		plain(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + requestTokens.get(token) + "&oauth_callback_confirmed=true");
	}

	/** Exchanges a request token and the verifier the authorize page gave an account for its token. */
	private static void accessToken(HttpExchange ex, Map<String, String> oauth, Map<String, Object> params) throws Exception {
		String token = oauth.get("oauth_token");
		String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : (String) params.get("oauth_verifier");
		JSONObject account = null;
		// The verifier picks whichever account has it in users.json, with no tie to the request
		// token being exchanged, unlike Twitter, where a verifier is only valid for the request
		// token it was issued with.
		for (JSONObject u : twUsers.values())
			if (u.getString("verifier").equals(verifier))
				account = u;
		if (token == null || requestTokens.remove(token) == null || account == null) {
			plain(ex, 401, "Invalid request token.");
			return;
		}
		plain(ex, 200, "oauth_token=" + account.getString("oauth_token") + "&oauth_token_secret=" + account.getString("oauth_token_secret")
				+ "&user_id=" + account.getLong("id") + "&screen_name=" + account.getString("screen_name"));
	}

	/**
	 * Followers, friends, listed and favourites counts are always 0, location is always empty,
	 * lang is always en and protected and verified are always false, unlike Twitter, which reports
	 * the account's real values; only statuses_count is counted from the stored tweets.
	 */
	private static JSONObject twUser(JSONObject u) throws Exception {
		int count = 0;
		for (JSONObject t : tweets)
			if (t.getString("screen_name").equalsIgnoreCase(u.getString("screen_name")))
				count++;
		// Profile image URLs point at api.twitter.com, which this class serves, unlike Twitter,
		// which hosts profile images on its own image domain.
		String image = TWITTER_API + "/profile_images/" + u.getString("picture");
		return new JSONObject().put("id", u.getLong("id")).put("id_str", String.valueOf(u.getLong("id")))
				.put("name", u.getString("name")).put("screen_name", u.getString("screen_name"))
				.put("location", "").put("description", u.optString("description")).put("url", u.opt("url"))
				.put("protected", false).put("followers_count", 0).put("friends_count", 0).put("listed_count", 0)
				.put("created_at", u.getString("created_at")).put("favourites_count", 0).put("statuses_count", count)
				.put("lang", "en").put("profile_image_url", image)
				.put("profile_image_url_https", image).put("verified", false);
	}

	/** A stored tweet as Twitter shows it to the account `me`. */
	private static JSONObject status(JSONObject t, JSONObject me) throws Exception {
		JSONObject entities = new JSONObject().put("hashtags", new JSONArray()).put("symbols", new JSONArray())
				.put("urls", new JSONArray()).put("user_mentions", new JSONArray());
		String text = t.getString("text");
		if (t.has("image")) {
			// The t.co link is built from the tweet id in base 36 and is never served by this
			// class, unlike Twitter's t.co links, which redirect to the photo page; the media
			// entity's id is simply the tweet id plus 1.
			String shortUrl = "http://t.co/" + Long.toString(t.getLong("id"), 36);
			String mediaUrl = TWITTER_API + "/media/" + t.getString("image");
			int start = text.length() + 1;
			text = text + " " + shortUrl;
			// Every size is reported as 500 by 375 (150 by 150 for thumb) whatever the uploaded
			// picture measures, unlike Twitter, which gives each size's real dimensions.
			JSONObject size = new JSONObject().put("w", 500).put("h", 375).put("resize", "fit");
			entities.put("media", new JSONArray().put(new JSONObject().put("id", t.getLong("id") + 1)
					.put("id_str", String.valueOf(t.getLong("id") + 1)).put("indices", new JSONArray().put(start).put(text.length()))
					.put("media_url", mediaUrl).put("media_url_https", mediaUrl)
					.put("url", shortUrl).put("display_url", "pic.twitter.com/" + Long.toString(t.getLong("id"), 36))
					.put("expanded_url", "https://twitter.com/" + t.getString("screen_name") + "/status/" + t.getLong("id") + "/photo/1")
					.put("type", "photo").put("sizes", new JSONObject().put("large", size).put("medium", size).put("small", size)
							.put("thumb", new JSONObject().put("w", 150).put("h", 150).put("resize", "crop")))));
		}
		// The source is always web, favorite_count always 0 and favorited always false, unlike
		// Twitter, which reports the posting client and real favourite state.
		JSONObject out = new JSONObject().put("created_at", t.getString("created_at")).put("id", t.getLong("id"))
				.put("id_str", String.valueOf(t.getLong("id"))).put("text", text).put("source", "web").put("truncated", false)
				.put("user", twUser(twUsers.get(t.getString("screen_name").toLowerCase()))).put("retweet_count", retweetsOf(t.getLong("id")))
				.put("favorite_count", 0).put("entities", entities).put("favorited", false).put("lang", "en");
		Long mine = myRetweet(t.getLong("id"), me);
		out.put("retweeted", mine != null);
		if (mine != null)
			out.put("current_user_retweet", new JSONObject().put("id", mine).put("id_str", String.valueOf(mine)));
		if (t.has("retweet_of"))
			for (JSONObject o : tweets)
				if (o.getLong("id") == t.getLong("retweet_of"))
					out.put("retweeted_status", status(o, me));
		return out;
	}

	private static int retweetsOf(long id) throws Exception {
		int n = 0;
		for (JSONObject t : tweets)
			if (t.optLong("retweet_of") == id)
				n++;
		return n;
	}

	private static Long myRetweet(long id, JSONObject me) throws Exception {
		for (JSONObject t : tweets)
			if (t.optLong("retweet_of") == id && t.getString("screen_name").equalsIgnoreCase(me.getString("screen_name")))
				return t.getLong("id");
		return null;
	}

	private static String createdAt() {
		return LocalServer.utc("EEE MMM dd HH:mm:ss Z yyyy").format(new Date());
	}

	/** Stores a tweet of `me` (with its picture, for update_with_media) and answers it. */
	private static void update(HttpExchange ex, JSONObject me, Map<String, Object> params, byte[] picture) throws Exception {
		Object text = params.get("status");
		// Only an empty or blank status is refused; there is no length limit and no duplicate
		// check, unlike Twitter, which rejects over-long text and a status identical to the
		// account's recent one.
		if (!(text instanceof String) || ((String) text).trim().isEmpty()) {
			twitterError(ex, 400, 170, "Missing required parameter: status.");
			return;
		}
		JSONObject t = new JSONObject().put("id", nextTweetId++).put("screen_name", me.getString("screen_name"))
				.put("created_at", createdAt()).put("text", text);
		if (picture != null) {
			String name = t.getLong("id") + (picture.length > 3 && picture[0] == (byte) 0xFF ? ".jpg" : ".png");
			media.put(name, picture);
			t.put("image", name);
		}
		tweets.add(t);
		json(ex, 200, status(t, me));
	}

	/** That account's tweets, newest first; ?count per ?page. */
	private static void timeline(HttpExchange ex, JSONObject me, Map<String, Object> params) throws Exception {
		String name = params.get("screen_name") instanceof String ? ((String) params.get("screen_name")).replaceFirst("^@", "") : me.getString("screen_name");
		if (!twUsers.containsKey(name.toLowerCase())) {
			twitterError(ex, 404, 34, "Sorry, that page does not exist.");
			return;
		}
		// The count is not capped and a non-numeric count or page raises an exception that handle
		// turns into a 500, unlike Twitter, which caps count at 200 and ignores bad values.
		int count = params.get("count") instanceof String ? Integer.parseInt((String) params.get("count")) : 20;
		int page = params.get("page") instanceof String ? Integer.parseInt((String) params.get("page")) : 1;
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject t : tweets)
			if (t.getString("screen_name").equalsIgnoreCase(name))
				own.add(t);
		java.util.Collections.sort(own, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * count; i < own.size() && i < page * count; i++)
			out.put(status(own.get(i), me));
		json(ex, 200, out);
	}

	/** A retweet by `me`; refused (403) when `me` has retweeted that tweet already. */
	private static void retweet(HttpExchange ex, JSONObject me, long id) throws Exception {
		JSONObject original = null;
		for (JSONObject t : tweets)
			if (t.getLong("id") == id)
				original = t;
		if (original == null) {
			twitterError(ex, 404, 144, "No status found with that ID.");
			return;
		}
		if (myRetweet(id, me) != null) {
			twitterError(ex, 403, 327, "You have already retweeted this Tweet.");
			return;
		}
		JSONObject t = new JSONObject().put("id", nextTweetId++).put("screen_name", me.getString("screen_name"))
				.put("created_at", createdAt()).put("retweet_of", id)
				.put("text", "RT @" + original.getString("screen_name") + ": " + original.getString("text"));
		tweets.add(t);
		json(ex, 200, status(t, me));
	}

	private static void twitterImage(HttpExchange ex, String name) throws Exception {
		byte[] bytes = media.get(name);
		if (bytes == null && name.matches("[\\w.-]+")) {
			Path file = Files.exists(SOCIAL.resolve(name)) ? SOCIAL.resolve(name) : LocalServer.DATA.resolve("images").resolve(name);
			if (Files.exists(file))
				bytes = Files.readAllBytes(file);
		}
		if (bytes == null) {
			twitterError(ex, 404, 34, "Sorry, that page does not exist.");
			return;
		}
		LocalServer.send(ex, 200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", bytes);
	}

	// ---------------------------------------------------------------- request bodies

	/**
	 * The body's fields: urlencoded (the SDK may gzip it) or multipart, where a part with a file
	 * name comes as its bytes.
	 */
	private static Map<String, Object> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		byte[] body = in.readAllBytes();
		Map<String, Object> out = new HashMap<String, Object>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find())
				multipart(body, m.group(1), out);
		} else
			out.putAll(LocalServer.urlencoded(new String(body, StandardCharsets.UTF_8)));
		return out;
	}

	private static void multipart(byte[] body, String boundary, Map<String, Object> out) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delimiter, start);
			if (next < 0)
				break;
			byte[] part = java.util.Arrays.copyOfRange(body, start, next);
			int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (headEnd >= 0) {
				String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
				int end = part.length;
				if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n')
					end -= 2;
				byte[] content = java.util.Arrays.copyOfRange(part, headEnd + 4, end);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					boolean file = head.contains("filename=") || head.toLowerCase().contains("content-type: image")
							|| head.toLowerCase().contains("application/octet-stream");
					out.put(name.group(1), file ? (Object) content : new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
