/*
 * Stand-in for the app's own backend (AndroidService.svc on port 8080 and the image services on
 * ports 145 and 148), which can't be had here. A small working replacement: it keeps its state in
 * memory and implements, from the app's side, each endpoint that a job calls. The app reaches it
 * under its own host names through the hosts file stubs/server/hosts (-Djdk.net.hosts.file).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

	/** The ports that the app's URLs name (80: the Baidu map services on api.map.baidu.com). */
	static final int[] PORTS = { 8080, 145, 148, 80 };

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** One endpoint: the request in, the reply out (a String is sent as it is, anything else as JSON). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** Endpoints by the first path segment after AndroidService.svc/ (or the whole path elsewhere). */
	static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();

	private static boolean started;

	private StandInServer() {
	}

	/** Starts the stand-in once per JVM on the loopback ports; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		Accounts.register();
		Images.register();
		Profile.register();
		Friends.register();
		Chat.register();
		PeopleSearch.register();
		Orgs.register();
		OrgAdmin.register();
		News.register();
		Events.register();
		Restaurants.register();
		for (int port : PORTS) {
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (BindException e) {
				continue; // already served by this JVM's other class loader (another Robolectric sandbox)
			}
			server.createContext("/", StandInServer::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		started = true;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server listening on 127.0.0.1 ports 8080, 145, 148, 80");
	}

	static void serve(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		Endpoint endpoint = ENDPOINTS.get(request.name);
		byte[] reply;
		int code = 200;
		try {
			if (endpoint == null) {
				code = 404;
				reply = ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer = endpoint.handle(request);
				if (answer instanceof byte[]) {
					reply = (byte[]) answer;
				} else {
					String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
					reply = text.getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				}
			}
		} catch (Exception e) {
			code = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(code, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/** A reply in the form most endpoints give: status, message and result. */
	static Map<String, Object> reply(boolean ok, String message, Object result) {
		Map<String, Object> reply = new java.util.LinkedHashMap<String, Object>();
		reply.put("status", ok ? "ok" : "error");
		reply.put("message", message);
		reply.put("result", result);
		return reply;
	}

	/** A request as the endpoints read it. */
	public static final class Request {
		public final String path;
		public final String name;
		public final Map<String, String> query = new HashMap<String, String>();
		public final byte[] body;

		Request(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getRawPath();
			String rest = path.substring(1);
			for (String service : new String[] { "AndroidService.svc/", "Service.svc/", "Items/" }) {
				if (rest.startsWith(service)) {
					rest = rest.substring(service.length());
				}
			}
			int slash = rest.indexOf('/');
			name = slash >= 0 ? rest.substring(0, slash) : rest;
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					String key = eq >= 0 ? pair.substring(0, eq) : pair;
					String value = eq >= 0 ? pair.substring(eq + 1) : "";
					query.put(decode(key), decode(value));
				}
			}
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			body = bytes.toByteArray();
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		/** A query parameter, or "" when absent. */
		public String q(String key) {
			String value = query.get(key);
			return value == null ? "" : value;
		}

		/** A numeric query parameter, or -1 when absent or not a number. */
		public long n(String key) {
			try {
				return Long.parseLong(q(key).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		/** The JSON body read as the given bean. */
		public <T> T json(Class<T> type) {
			return GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
		}
	}
}
