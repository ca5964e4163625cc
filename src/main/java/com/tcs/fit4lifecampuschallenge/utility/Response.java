package com.tcs.fit4lifecampuschallenge.utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plain HTTP GET of a URL. Unlike Util.getResponseString, a failure is not turned into null:
 * network errors throw IOException and an answer other than 200 throws CustomException, so
 * callers can keep their cached data and retry later.
 */
public class Response {

	private static final int CONNECT_TIMEOUT = 20000;

	private static final int READ_TIMEOUT = 30000;

	public Response() {
	}

	/**
	 * The response body as UTF-8 text.
	 */
	public String getResponse(URL url) throws IOException, CustomException {
		HttpURLConnection http = null;
		try {
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (connection instanceof HttpURLConnection) {
				http = (HttpURLConnection) connection;
				http.setRequestMethod("GET");
				int code = http.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new CustomException(code, "HTTP " + code + " " + http.getResponseMessage()
							+ " for " + url, "");
				}
			}
			return new Util().streamToString(connection.getInputStream());
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}
}
