package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

/**
 * Stand-in for afinal's FinalHttp, written for this project from its callers. Real HTTP with
 * HttpURLConnection on a background thread; onStart, onSuccess (the body as UTF-8) and onFailure
 * (status >= 300 or an IOException) run on the main thread. Redirects are followed; gzip is inflated.
 */
public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 10 * 1000;

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(params == null ? url : url + "?" + params, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			String contentType = (params == null ? new AjaxParams() : params).writeBody(body);
			send(url, body.toByteArray(), contentType, callBack);
		} catch (IOException e) {
			fail(callBack, e, 0);
		}
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<String> callBack) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			entity.writeTo(body);
			send(url, body.toByteArray(), contentType, callBack);
		} catch (IOException e) {
			fail(callBack, e, 0);
		}
	}

	private void send(final String url, final byte[] body, final String contentType,
			final AjaxCallBack<String> callBack) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Each request gets one attempt here, while afinal's client retries a request
					// that fails with an I/O error.
					final String result = request(url, body, contentType);
					onMain(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (StatusException e) {
					fail(callBack, e, e.status);
				} catch (IOException e) {
					fail(callBack, e, 0);
				}
			}
		});
	}

	private String request(String address, byte[] body, String contentType) throws IOException {
		URL url = new URL(escape(address));
		for (int hops = 0;; hops++) {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setInstanceFollowRedirects(false);
				conn.setRequestProperty("Accept-Encoding", "gzip");
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int status = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				if (status >= 300 && status < 400 && location != null && hops < 10) {
					// A redirect is followed with a GET, as browsers do.
					url = new URL(url, escape(location));
					body = null;
					continue;
				}
				if (status >= 300) {
					throw new StatusException(status, status + " " + conn.getResponseMessage());
				}
				InputStream in = conn.getInputStream();
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				conn.disconnect();
			}
		}
	}

	/**
	 * Callers put raw JSON in query strings (?param={"itemID":"1"}); percent-encodes the characters
	 * that may not appear in a request line (spaces, quotes, braces, non-ASCII) and leaves the rest.
	 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7f && "\"<>{}|\\^`".indexOf(c) < 0) {
				sb.append(c);
				continue;
			}
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes("UTF-8")) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	private static void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, t.getMessage());
			}
		});
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static class StatusException extends IOException {
		final int status;

		StatusException(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}
}
