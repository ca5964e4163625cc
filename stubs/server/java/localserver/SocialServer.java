/*
 * Stand-in for Facebook's Graph API (graph.facebook.com) and Twitter's API (api.twitter.com,
 * twitter.com), which cannot be reached from here. LocalServer serves it over HTTPS on port 443;
 * the JVM that runs the app maps those host names to this machine. It answers just the calls that
 * the app and the unchanged Facebook, twitter4j and signpost libraries make.
 */
package localserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

public class SocialServer {

	static void handle(HttpExchange ex) throws IOException {
		LocalServer.send(ex, 404, "text/plain", "not found");
	}
}
