/*
 * Replaces the https handler for the whole JVM with one whose connections wrap a connection from
 * the JVM's own handler. install runs once; each connection opened afterwards is a Connection that
 * forwards every call to the wrapped one, holding back only a chunked-streaming request until the
 * body is turned on. All request and response state lives in the wrapped connection.
 */
package com.tcs.fit4lifecampuschallenge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS connections that behave as a device's: Android's HttpURLConnection lets a request that
 * sends no body ask for chunked streaming (the Facebook SDK 3.x does so for every request, GETs
 * included), where the JVM's would try to send a body and fail. Chunked streaming is passed on only
 * once the request sends a body (setDoOutput(true)). Installed once per JVM.
 */
public class AndroidHttps {

	public static synchronized void install() throws Exception {
		// put returns the old value, so only the first call sees null and goes on. A system
		// property is seen by every class loader in the JVM, and URL.setURLStreamHandlerFactory
		// throws an Error when called a second time.
		if (System.getProperties().put("androidhttps.installed", "true") != null)
			return;
		// A URL made before the factory keeps the JVM's own handler; URLs made from it inherit it.
		final URL jvmHttps = new URL("https://localhost/");
		// Returning null for every protocol but https leaves the JVM's default handlers in place.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected java.net.URLConnection openConnection(URL u) throws IOException {
				// Resolving against jvmHttps gives the new URL that URL's JVM handler, so the
				// inner connection is a plain JVM HttpsURLConnection and opening it does not come
				// back into this factory.
				return new Connection(u, (HttpsURLConnection) new URL(jvmHttps, u.toString()).openConnection());
			}
		});
	}

	static class Connection extends HttpsURLConnection {
		private final HttpsURLConnection c;
		/**
		 * Chunk length asked for, or -1 while none was asked for.
		 */
		private int chunk = -1;

		/**
		 * super gets the URL so getURL answers; every other piece of state is read from and
		 * written to c.
		 */
		Connection(URL url, HttpsURLConnection c) {
			super(url);
			this.c = c;
		}

		@Override
		public void setChunkedStreamingMode(int chunklen) {
			// The length is kept even when it cannot be passed on yet, for setDoOutput to apply
			// later.
			chunk = chunklen;
			if (c.getDoOutput())
				c.setChunkedStreamingMode(chunklen);
		}

		@Override
		public void setDoOutput(boolean dooutput) {
			c.setDoOutput(dooutput);
			// Either order works: setChunkedStreamingMode(4096) then setDoOutput(true) passes 4096
			// here, while setDoOutput(true) first passes it in setChunkedStreamingMode.
			// setDoOutput(false) passes nothing, so a GET stays unchunked.
			if (dooutput && chunk >= 0)
				c.setChunkedStreamingMode(chunk);
		}

		/**
		 * Read from the inner connection, so the check in setChunkedStreamingMode and callers see
		 * the same value.
		 */
		@Override public boolean getDoOutput() { return c.getDoOutput(); }
		@Override public void setFixedLengthStreamingMode(int n) { c.setFixedLengthStreamingMode(n); }
		@Override public void setFixedLengthStreamingMode(long n) { c.setFixedLengthStreamingMode(n); }
		/**
		 * Connecting, streams and response data all come from c, so the request is sent with
		 * whatever mode c was given.
		 */
		@Override public void connect() throws IOException { c.connect(); }
		@Override public void disconnect() { c.disconnect(); }
		@Override public boolean usingProxy() { return c.usingProxy(); }
		@Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
		@Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
		@Override public InputStream getErrorStream() { return c.getErrorStream(); }
		@Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
		@Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
		@Override public String getHeaderField(String name) { return c.getHeaderField(name); }
		@Override public String getHeaderField(int n) { return c.getHeaderField(n); }
		@Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
		@Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
		@Override public long getHeaderFieldDate(String name, long d) { return c.getHeaderFieldDate(name, d); }
		@Override public String getContentType() { return c.getContentType(); }
		@Override public int getContentLength() { return c.getContentLength(); }
		@Override public long getContentLengthLong() { return c.getContentLengthLong(); }
		@Override public String getContentEncoding() { return c.getContentEncoding(); }
		@Override public long getDate() { return c.getDate(); }
		@Override public long getLastModified() { return c.getLastModified(); }
		@Override public Object getContent() throws IOException { return c.getContent(); }
		/**
		 * The method string goes to c unchanged; whether it is accepted is decided there.
		 */
		@Override public void setRequestMethod(String method) throws ProtocolException { c.setRequestMethod(method); }
		@Override public String getRequestMethod() { return c.getRequestMethod(); }
		@Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
		@Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
		@Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
		@Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
		@Override public void setDoInput(boolean doinput) { c.setDoInput(doinput); }
		@Override public boolean getDoInput() { return c.getDoInput(); }
		@Override public void setUseCaches(boolean usecaches) { c.setUseCaches(usecaches); }
		@Override public boolean getUseCaches() { return c.getUseCaches(); }
		@Override public void setIfModifiedSince(long t) { c.setIfModifiedSince(t); }
		@Override public void setAllowUserInteraction(boolean b) { c.setAllowUserInteraction(b); }
		@Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
		@Override public int getConnectTimeout() { return c.getConnectTimeout(); }
		@Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
		@Override public int getReadTimeout() { return c.getReadTimeout(); }
		@Override public void setInstanceFollowRedirects(boolean b) { c.setInstanceFollowRedirects(b); }
		@Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
		@Override public Permission getPermission() throws IOException { return c.getPermission(); }
		@Override public String getCipherSuite() { return c.getCipherSuite(); }
		@Override public Certificate[] getLocalCertificates() { return c.getLocalCertificates(); }
		@Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return c.getServerCertificates(); }
		@Override public void setHostnameVerifier(HostnameVerifier v) { c.setHostnameVerifier(v); }
		@Override public HostnameVerifier getHostnameVerifier() { return c.getHostnameVerifier(); }
		@Override public void setSSLSocketFactory(SSLSocketFactory sf) { c.setSSLSocketFactory(sf); }
		@Override public SSLSocketFactory getSSLSocketFactory() { return c.getSSLSocketFactory(); }
		@Override public String toString() { return c.toString(); }
	}
}
