/* Stand-in for KJFrame's KJHttp (org.kymjs.kjframe), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import android.os.Handler;
import android.os.Looper;

/**
 * Plain HTTP client: requests run one at a time, in the order they were made, with HttpURLConnection on
 * one worker thread, and each result is handed to the callback on the main looper. GET puts the params in the query; POST sends them
 * form-encoded, or multipart/form-data when a File param is present.
 */
public class KJHttp {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * The config is only stored and no request here reads it, so cacheTime never causes a response
	 * to be cached; KJFrame's KJHttp, unlike this stub, can answer a GET from its cache within
	 * cacheTime.
	 */
	private final HttpConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public KJHttp(HttpConfig config) {
		this.config = config;
	}

	/** There is no cache, so nothing to clean. */
	public void cleanCache() {
	}

	public void get(String url, HttpParams params, HttpCallBack callback) {
		String query = encodeForm(params.getUrlParams());
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		execute("GET", url, params, callback);
	}

	public void post(String url, HttpParams params, HttpCallBack callback) {
		execute("POST", url, params, callback);
	}

	private void execute(final String method, final String url, final HttpParams params,
			final HttpCallBack callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(CONNECT_TIMEOUT);
						conn.setReadTimeout(READ_TIMEOUT);
						conn.setUseCaches(false);
						conn.setRequestMethod(method);
						if ("POST".equals(method)) {
							writeBody(conn, params);
						}
						code = conn.getResponseCode();
						InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
						body = in == null ? "" : readUtf8(in);
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					deliver(callback, -1, e.getMessage() != null ? e.getMessage() : e.toString());
					return;
				}
				deliver(callback, code, body);
			}
		});
	}

	private void deliver(final HttpCallBack callback, final int code, final String body) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (code >= 200 && code < 300) {
					callback.onSuccess(body);
				} else {
					callback.onFailure(code, body);
				}
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, HttpParams params) throws IOException {
		conn.setDoOutput(true);
		if (params.getFileParams().isEmpty()) {
			byte[] form = encodeForm(params.getUrlParams()).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			out.write(form);
			out.close();
			return;
		}
		String boundary = "----kjhttp" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + valueOf(e.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			File file = e.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String encodeForm(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return sb.toString();
	}

	/** A null value is sent as an empty one. */
	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	private static String readUtf8(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			copy(in, bytes);
		} finally {
			in.close();
		}
		return new String(bytes.toByteArray(), "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
