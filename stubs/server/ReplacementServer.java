// Stands in for two outside services the app talks to over HTTPS:
// - the configuration server (https://config.example/tabs/json.jsp), serving stubs/config.json;
// - the picture service (https://api.instagram.com/v1/tags/<tag>/media/recent and
//   /v1/users/<id>/media/recent), answering from the pictures in stubs/pictures.json.
// Both data files name their images under /img/ on config.example; each is served as a small PNG of
// one solid colour computed from its path. It listens on 127.0.0.1:443; stubs/hosts points the host
// names here and stubs/server.p12 holds its key and certificate (also the client's trust store).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
	private static final String PASSWORD = "stubpass";
	/** Pictures per page of the picture service. */
	static final int PAGE_SIZE = 4;
	private static final Pattern MEDIA = Pattern.compile("/v1/(tags|users)/([^/]+)/media/recent");
	/**
	 * Robolectric may load this class once per sandbox, so the running server is kept where every
	 * copy sees it: in the JVM's system properties.
	 */
	private static final String KEY = "server.ReplacementServer.instance";

	/** Starts the server unless it already runs in this JVM. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) != null) {
				return;
			}
			try {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = resource("/server.p12")) {
					ks.load(in, PASSWORD.toCharArray());
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, PASSWORD.toCharArray());
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);

				HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "replacement-server");
					t.setDaemon(true);
					return t;
				}));
				server.createContext("/", ReplacementServer::handle);
				server.start();
				System.getProperties().put(KEY, server);
			} catch (Exception e) {
				throw new IllegalStateException("replacement server failed to start", e);
			}
		}
	}

	/** Stops the server; requests then fail until start() is called again. */
	public static void stop() {
		synchronized (System.getProperties()) {
			Object server = System.getProperties().remove(KEY);
			if (server != null) {
				((HttpsServer) server).stop(0);
			}
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Matcher m = MEDIA.matcher(path);
			if (!"GET".equals(ex.getRequestMethod())) {
				send(ex, 405, "");
			} else if (path.equals("/tabs/json.jsp")) {
				send(ex, 200, read("/config.json"));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (m.matches()) {
				String host = ex.getRequestHeaders().getFirst("Host");
				send(ex, 200, media(m.group(1).equals("tags"), m.group(2), uri.getRawQuery(),
						"https://" + (host == null ? "api.instagram.com" : host) + uri.getRawPath()));
			} else {
				send(ex, 404, "{\"meta\":{\"code\":404}}");
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * One page of recent media: the pictures carrying the tag (or of the user), newest first,
	 * PAGE_SIZE of them from the page the query's "page" parameter asks for (1 when absent), and
	 * pagination.next_url for the next page while one is left.
	 */
	static String media(boolean byTag, String key, String rawQuery, String base) throws IOException {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : JsonParser.parseString(read("/pictures.json")).getAsJsonObject().getAsJsonArray("pictures")) {
			JsonObject p = e.getAsJsonObject();
			boolean match = false;
			if (byTag) {
				for (JsonElement t : p.getAsJsonArray("tags")) {
					match |= t.getAsString().equalsIgnoreCase(key);
				}
			} else {
				match = p.getAsJsonObject("user").get("id").getAsString().equals(key);
			}
			if (match) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingLong(
				(JsonObject p) -> Long.parseLong(p.get("created_time").getAsString())).reversed());

		int page = 1;
		StringBuilder rest = new StringBuilder();
		if (rawQuery != null) {
			for (String param : rawQuery.split("&")) {
				if (param.startsWith("page=")) {
					page = Math.max(1, Integer.parseInt(param.substring(5)));
				} else if (!param.isEmpty()) {
					rest.append(rest.length() == 0 ? "" : "&").append(param);
				}
			}
		}
		int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
		int to = Math.min(found.size(), from + PAGE_SIZE);

		JsonArray data = new JsonArray();
		for (JsonObject p : found.subList(from, to)) {
			data.add(p);
		}
		JsonObject pagination = new JsonObject();
		if (to < found.size()) {
			pagination.addProperty("next_url",
					base + "?" + rest + (rest.length() == 0 ? "" : "&") + "page=" + (page + 1));
		}
		JsonObject meta = new JsonObject();
		meta.addProperty("code", 200);
		JsonObject answer = new JsonObject();
		answer.add("pagination", pagination);
		answer.add("meta", meta);
		answer.add("data", data);
		return answer.toString();
	}

	private static InputStream resource(String name) throws IOException {
		InputStream in = ReplacementServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("not on the class path: " + name);
		}
		return in;
	}

	private static String read(String name) throws IOException {
		try (InputStream in = resource(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A 16x16 PNG of one solid colour, computed from the path, so that the images tell apart. */
	private static byte[] image(String path) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
