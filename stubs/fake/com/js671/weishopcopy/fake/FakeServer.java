// Fake remote server for the tests and the start, written for this project: it plays every host the app
// talks to. It is reached as the JVM's http/https proxy: plain http arrives with an absolute URI, https as
// CONNECT host:443 followed by TLS with the build's key store (-Dfake.keystore, default target/fake.p12).
// One request per connection (Connection: close). Answers are computed from Data by the host handlers.
package com.js671.weishopcopy.fake;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class FakeServer {

	/** Answers the request, or null when the host/path is not its own. */
	public interface Handler {
		Res handle(Req r) throws Exception;
	}

	public final Data data;
	private final List<Handler> handlers;
	private ServerSocket server;
	private ExecutorService pool;
	private SSLContext ssl;

	public FakeServer(Data data) {
		this.data = data;
		handlers = Arrays.asList(new VdianHandler(data), new ServiceHandler(data), new PageHandler(data), new WeishopServerHandler(data),
				new MobileShopHandler(data));
	}

	public static FakeServer fromFile(String path) throws IOException {
		return new FakeServer(Data.fromFile(path));
	}

	/** Listens on 127.0.0.1; port 0 = any free port (see getPort()). */
	public FakeServer start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "fake-server");
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return this;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		pool.shutdownNow();
	}

	/** Points the JVM's http and https proxy settings at this server. */
	public FakeServer useAsProxy() {
		for (String p : new String[] { "http", "https" }) {
			System.setProperty(p + ".proxyHost", "127.0.0.1");
			System.setProperty(p + ".proxyPort", String.valueOf(getPort()));
		}
		return this;
	}

	/** See Data.grant: sets a paid-feature flag (or maxCount) of the shop with this appkey or shop id. */
	public void grant(String key, String flag, int n) {
		synchronized (data) {
			data.grant(key, flag, n);
		}
	}

	/** Runs alone: FakeServer [data.json] [port]; prints the port. */
	public static void main(String[] args) throws Exception {
		FakeServer f = fromFile(args.length > 0 ? args[0] : "stubs/data/sample.json")
				.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(f.getPort());
		Thread.currentThread().join();
	}

	private synchronized SSLContext ssl() throws Exception {
		if (ssl == null) {
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("fake.keystore", "target/fake.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		}
		return ssl;
	}

	private void serve(Socket sock) {
		Socket io = sock;
		try {
			sock.setSoTimeout(60000);
			InputStream in = sock.getInputStream();
			String line = readLine(in), host = null;
			Map<String, String> head = readHead(in);
			// Any CONNECT gets a 200 and then TLS with this server's own key, instead of the
			// tunnel to the named host that a real proxy opens; the host is kept only to route the
			// request.
			if (line != null && line.startsWith("CONNECT ")) {
				host = line.split(" ")[1].split(":")[0];
				sock.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				sock.getOutputStream().flush();
				SSLSocket t = (SSLSocket) ssl().getSocketFactory().createSocket(sock, host, 443, true);
				t.setUseClientMode(false);
				io = t;
				in = t.getInputStream();
				line = readLine(in);
				head = readHead(in);
			}
			if (line == null) {
				return;
			}
			Req r = new Req(line, head, host, in);
			Res res = null;
			try {
				synchronized (data) {
					for (int i = 0; i < handlers.size() && res == null; i++) {
						res = handlers.get(i).handle(r);
					}
				}
				if (res == null) {
					res = new Res(404, "text/plain; charset=utf-8", ("no " + r.host + r.path).getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				res = new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			OutputStream out = io.getOutputStream();
			// Every code other than 200 goes out with the reason phrase "Error", not a standard
			// phrase such as "Not Found".
			out.write(("HTTP/1.1 " + res.code + (res.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
					+ "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(res.body);
			out.flush();
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				io.close();
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Header names lower-cased. */
	static Map<String, String> readHead(InputStream in) throws IOException {
		Map<String, String> h = new HashMap<String, String>();
		for (String l; (l = readLine(in)) != null && !l.isEmpty();) {
			int i = l.indexOf(':');
			if (i > 0) {
				// A repeated header keeps only its last value, whereas HTTP lets repeated fields
				// combine into one comma-separated list.
				h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
			}
		}
		return h;
	}

	/** Lenient URL decoding: %XX and '+'; a stray '%' stays as it is; raw UTF-8 passes through. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '+') {
				b.write(' ');
			} else if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				b.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else {
				b.write(in[i]);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit(c, 16);
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** One request: host lower-cased without port, path, query and body parameters, multipart files; secure when it came through CONNECT (https). */
	public static class Req {
		public final String method, host, path;
		public final boolean secure;
		public String query = "";
		public final Map<String, String> head, params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public byte[] body = new byte[0];

		Req(String line, Map<String, String> head, String connectHost, InputStream in) throws IOException {
			this.head = head;
			secure = connectHost != null;
			method = line.substring(0, line.indexOf(' '));
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			String h = connectHost != null ? connectHost : head.get("host");
			int i = target.indexOf("://");
			if (i >= 0) {
				target = target.substring(i + 3);
				int j = target.length();
				for (char c : "/?".toCharArray()) {
					j = target.indexOf(c) >= 0 ? Math.min(j, target.indexOf(c)) : j;
				}
				h = target.substring(0, j);
				target = j < target.length() && target.charAt(j) == '?' ? "/" + target.substring(j) : target.substring(j);
			}
			host = String.valueOf(h).split(":")[0].toLowerCase();
			i = target.indexOf('?');
			String pth = i < 0 ? target : target.substring(0, i);
			path = pth.isEmpty() ? "/" : pth;
			if (i >= 0) {
				query = target.substring(i + 1);
				parseForm(query, params);
			}
			DataInputStream din = new DataInputStream(in);
			if ("chunked".equalsIgnoreCase(head.get("transfer-encoding"))) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0;) {
					byte[] chunk = new byte[n];
					din.readFully(chunk);
					b.write(chunk);
					readLine(in);
				}
				readHead(in);
				body = b.toByteArray();
			} else if (head.containsKey("content-length")) {
				body = new byte[Integer.parseInt(head.get("content-length"))];
				din.readFully(body);
			}
			String type = String.valueOf(head.get("content-type"));
			if (type.contains("x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			} else if (type.contains("multipart/form-data")) {
				parseMultipart(("--" + type.split("boundary=")[1].split(";")[0].replace("\"", "")).getBytes(StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] boundary) {
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int at = indexOf(body, boundary, 0), next; at >= 0; at = next) {
				next = indexOf(body, boundary, at + boundary.length);
				int headEnd = indexOf(body, crlf2, at);
				if (next < 0 || headEnd < 0 || headEnd > next) {
					break;
				}
				String partHead = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
				byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = partHead.split("name=\"")[1].split("\"")[0];
				if (partHead.contains("filename=")) {
					files.put(name, value);
				} else {
					params.put(name, new String(value, StandardCharsets.UTF_8));
				}
			}
		}

		public String p(String key) {
			return params.get(key);
		}

		/** A parameter holding JSON ({} when absent). */
		public JSONObject jp(String key) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? new JSONObject() : JSON.parseObject(v);
		}

		/** The body as JSON. */
		public JSONObject json() {
			return body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
		}
	}

	public static class Res {
		final int code;
		final String type;
		final byte[] body;

		public Res(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** {"status":{"status_code":code,"status_reason":reason}}, to which a handler adds result or data. */
	static JSONObject st(int code, String reason) {
		return new JSONObject().fluentPut("status", new JSONObject().fluentPut("status_code", code).fluentPut("status_reason", reason));
	}

	static Res json(Object o) {
		return text("application/json; charset=utf-8", o instanceof String ? (String) o : JSON.toJSONString(o));
	}

	static Res text(String type, String s) {
		return new Res(200, type, s.getBytes(StandardCharsets.UTF_8));
	}

	static Res html(String body) {
		return text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The items [from, from+n) of a list, clipped. */
	static <T> List<T> page(List<T> l, int from, int n) {
		from = Math.max(0, Math.min(from, l.size()));
		return l.subList(from, Math.max(from, Math.min(l.size(), from + n)));
	}
}
