/*
 * Sends HTTP requests, each on its own daemon thread, and delivers each reply to its handler on
 * the main thread. asyncGet appends URL-encoded params to the URL, asyncPost sends them as a form
 * body, and asyncFormPost builds a multipart body in memory, files included. All three go through
 * call, which returns code, message and body, the body only for a 200 reply. When the body can't
 * be built, fail reports the exception with only msg set.
 */
package com.evvavo.china.http.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests over HttpURLConnection on a worker thread; the handler is called on the main thread.
 * A failed request still calls back, with its code and message and no result.
 * A parameter put as null is sent with an empty value.
 */
public class HttpHelper {

	public interface HttpHandler {
		void handleResponse(HttpResult r);
	}

	public interface HttpStringHandler {
		void handleResponse(HttpStringResult r);
	}

	/**
	 * With params {a=1, b=x y} and a url already holding "?k=2", the result is url + "&a=1&b=x+y";
	 * with no params the url is used as is.
	 */
	public static void asyncGet(String url, LinkedHashMap params, final HttpHandler h) {
		String query = encode(params);
		final String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		run(new Runnable() {
			@Override
			public void run() {
				Object[] response = call(full, null, null);
				// HttpResult takes the code in its constructor; -1 means no response was received.
				final HttpResult r = new HttpResult((Integer) response[0]);
				r.msg = (String) response[1];
				r.result = (String) response[2];
				// Only GET results carry the URL they were sent to.
				r.url = full;
				post(new Runnable() {
					@Override
					public void run() {
						h.handleResponse(r);
					}
				});
			}
		});
	}

	/**
	 * The only IOException here comes from getBytes, before any thread starts.
	 */
	public static void asyncPost(final String url, LinkedHashMap params, HttpStringHandler h) {
		try {
			send(url, "application/x-www-form-urlencoded; charset=UTF-8", encode(params).getBytes("UTF-8"), h);
		} catch (IOException e) {
			fail(e, h);
		}
	}

	public static void asyncFormPost(String url, LinkedHashMap params, HashMap<String, File> files, HttpStringHandler h) {
		// A new boundary per call, taken from the clock.
		String boundary = "----yoga" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// Text parts come first, in map order; a null value is sent as an empty part.
			if (params != null)
				for (Object e : params.entrySet()) {
					Map.Entry en = (Map.Entry) e;
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + en.getKey() + "\"\r\n\r\n"
							+ (en.getValue() == null ? "" : en.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			if (files != null)
				for (Map.Entry<String, File> e : files.entrySet()) {
					// Missing or non-regular files are skipped, and the request still goes out
					// without them.
					if (e.getValue() == null || !e.getValue().isFile())
						continue;
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// The whole file is read into memory, so the body grows with file size; read
					// closes the stream.
					body.write(read(new FileInputStream(e.getValue())));
					body.write("\r\n".getBytes("UTF-8"));
				}
			// The closing boundary, with the trailing -- that ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), h);
		} catch (IOException e) {
			fail(e, h);
		}
	}

	private static void send(final String url, final String type, final byte[] body, final HttpStringHandler h) {
		run(new Runnable() {
			@Override
			public void run() {
				Object[] response = call(url, type, body);
				final HttpStringResult r = new HttpStringResult();
				r.resCode = (Integer) response[0];
				r.msg = (String) response[1];
				r.result = (String) response[2];
				post(new Runnable() {
					@Override
					public void run() {
						h.handleResponse(r);
					}
				});
			}
		});
	}

	/**
	 * Used when the body can't be built; only msg is set, and the handler still runs on the main
	 * thread.
	 */
	private static void fail(IOException e, final HttpStringHandler h) {
		final HttpStringResult r = new HttpStringResult();
		r.msg = e.toString();
		post(new Runnable() {
			@Override
			public void run() {
				h.handleResponse(r);
			}
		});
	}

	/** Returns {code, message, body}; the body only for code 200. */
	private static Object[] call(String url, String type, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts in milliseconds: 15 s to connect, 30 s to read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// A body makes the request a POST; without one HttpURLConnection sends a GET.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", type);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			// Codes of 400 and up read the error stream, which may be null.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = in == null ? null : new String(read(in), "UTF-8");
			// Non-200 codes such as 204 or 404 return code and message but a null body.
			return new Object[]{code, connection.getResponseMessage(), code == 200 ? text : null};
		} catch (IOException e) {
			// -1 marks a failure before any response, with the exception text as message.
			return new Object[]{-1, e.toString(), null};
		} finally {
			// In finally, so the connection is released on both success and failure.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Joins key=value pairs with &, both URL-encoded as UTF-8, in insertion order; e.g. {q=a b,
	 * n=null} gives "q=a+b&n=".
	 */
	private static String encode(LinkedHashMap params) {
		StringBuilder sb = new StringBuilder();
		if (params != null)
			for (Object e : params.entrySet()) {
				Map.Entry en = (Map.Entry) e;
				// Every Java platform supports UTF-8, so this catch is not reached in practice.
				try {
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(en.getKey()), "UTF-8"))
							.append('=').append(en.getValue() == null ? "" : URLEncoder.encode(String.valueOf(en.getValue()), "UTF-8"));
				} catch (IOException ignored) {
				}
			}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Copies until read returns -1 at end of stream.
		for (int n; (n = in.read(buf)) > 0; )
			o.write(buf, 0, n);
		in.close();
		return o.toByteArray();
	}

	private static void run(Runnable r) {
		Thread t = new Thread(r, "http");
		// Daemon, so a pending request doesn't keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	private static void post(Runnable r) {
		// Posting to a main-looper Handler runs the callback on the UI thread.
		new Handler(Looper.getMainLooper()).post(r);
	}
}
