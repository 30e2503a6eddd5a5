package com.dorlador.edu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's whole backend (the BOSS XML actions under baseUrl, the JSON "interface"
 * endpoint, the CA enrolment, the push API, and the picture/content/configuration hosts that the
 * code names in full URLs and reaches through the JVM proxy settings) on 127.0.0.1:18080.
 * Its data is the in-memory {@link Store}, seeded from stubs/server/seed.xml.
 * Requests are routed by path only, so absolute request URIs from the proxy settings work too.
 */
public final class StubServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	static final String SEED = "stubs/server/seed.xml";
	/** JVM-wide mark (system properties are shared by every class loader, Robolectric's too). */
	private static final String STARTED = "stubserver.started";

	/** A plain HTTP route: gets the request, answers it. */
	interface Route {
		Reply serve(Http req) throws Exception;
	}

	/** XML actions by path under baseUrl, e.g. "terminal/TerminalSVR!getToken.action". */
	static final Map<String, Boss.Action> ACTIONS = new HashMap<String, Boss.Action>();
	/** Actions that need no valid token in the request header. */
	static final Set<String> OPEN_ACTIONS = new HashSet<String>();
	/** Other routes by exact path, e.g. "interface", "ca", "push/api/v1/user/bind". */
	static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	public static Store store;

	private StubServer() {
	}

	/** Starts the server once per JVM (later calls do nothing); its threads are daemons. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(STARTED) != null) {
				return;
			}
			try {
				store = Store.load(Paths.get(SEED));
				Boss.register();
				JsonApi.register();
				Enrol.register();
				PushApi.register();
				final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				server.createContext("/", StubServer::handle);
				// The dispatcher thread takes its daemon flag from the thread that starts it.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start on port " + PORT, e);
			}
			System.getProperties().put(STARTED, "true");
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Http req = new Http(ex);
			String path = req.path;
			if (ACTIONS.containsKey(path)) {
				reply = Boss.serve(path, req);
			} else if (ROUTES.containsKey(path)) {
				reply = ROUTES.get(path).serve(req);
			} else {
				reply = PlainFiles.serve(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** One request: path without the leading "/", query parameters and body. */
	static final class Http {
		final String method;
		final String path;
		final String rawQuery;
		final Map<String, String> query = new HashMap<String, String>();
		final String body;
		/** The Range header of a resumed download ("bytes=from-to"), or null. */
		final String range;

		Http(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			range = ex.getRequestHeaders().getFirst("Range");
			String p = ex.getRequestURI().getPath();
			path = p == null ? "" : p.replaceFirst("^/+", "");
			rawQuery = ex.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq);
					String v = eq < 0 ? "" : pair.substring(eq + 1);
					query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				}
			}
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			body = buf.toString(StandardCharsets.UTF_8);
		}
	}

	/** An answer: status, content type, bytes. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String text) {
			this(status, type, text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply xml(String text) {
			return new Reply(200, "text/xml; charset=UTF-8", text);
		}

		static Reply json(String text) {
			return new Reply(200, "application/json; charset=UTF-8", text);
		}

		static Reply notFound() {
			return new Reply(404, "text/plain", "not found");
		}
	}
}
