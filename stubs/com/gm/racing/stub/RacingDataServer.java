package com.gm.racing.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the racing-data server (it can't be had here): serves the files of its data
 * folder by path on 127.0.0.1, JSON as application/json; charset=utf-8, 404 for unknown paths.
 * The token {{BASE}} in the documents becomes its own base address, so the configuration's
 * URLs point back at it.
 * From the command line: java com.gm.racing.stub.RacingDataServer [port [dataFolder]]
 */
public class RacingDataServer {

	/** Property read by F1WebService: base address of the data, ending in "/" */
	public static final String URL_PROPERTY = "racing.data.url";
	/** Property with the data folder; default stubs/racingdata */
	public static final String DIR_PROPERTY = "racing.data.dir";
	/** Property with a folder whose files, set by a test's own call to override, win over the data folder's */
	public static final String OVERRIDE_PROPERTY = "racing.data.overrides";
	private static final String TOKEN = "{{BASE}}";

	private final HttpServer server;
	private final String baseUrl;

	public RacingDataServer(int port, final File dataDir) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String overrides = System.getProperty(OVERRIDE_PROPERTY);
			File file = overrides != null ? new File(overrides, path) : null;
			serve(exchange, file != null && file.isFile() ? file : new File(dataDir, path));
		});
		server.start();
	}

	private void serve(HttpExchange exchange, File file) throws IOException {
		int status = 200;
		byte[] body;
		String type;
		if (file.isFile()) {
			type = URLConnection.guessContentTypeFromName(file.getName());
			body = Files.readAllBytes(file.toPath());
			if (file.getName().endsWith(".json")) {
				type = "application/json; charset=utf-8";
				body = new String(body, StandardCharsets.UTF_8).replace(TOKEN, baseUrl).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			status = 404;
			type = "text/plain; charset=utf-8";
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Starts one server per JVM and points racing.data.url at it; later calls (also from other
	 * class loaders) find the property set and reuse that server. Call it before F1WebService
	 * is first loaded. Returns the base address.
	 */
	public static synchronized String startOnce() throws IOException {
		String url = System.getProperty(URL_PROPERTY);
		if (url == null) {
			url = new RacingDataServer(0, new File(System.getProperty(DIR_PROPERTY, "stubs/racingdata"))).getBaseUrl();
			System.setProperty(URL_PROPERTY, url);
		}
		return url;
	}

	/** A test's own call: serve this body at that path (e.g. "data/calendar.json") until clearOverrides. */
	public static void override(String path, String body) throws IOException {
		if (System.getProperty(OVERRIDE_PROPERTY) == null) {
			System.setProperty(OVERRIDE_PROPERTY, Files.createTempDirectory("racingdata").toString());
		}
		File file = new File(System.getProperty(OVERRIDE_PROPERTY), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	/** Serves the data folder's files again. */
	public static void clearOverrides() throws IOException {
		String overrides = System.getProperty(OVERRIDE_PROPERTY);
		if (overrides != null) {
			try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(overrides).toPath())) {
				files.sorted(java.util.Comparator.reverseOrder()).filter(f -> !f.toString().equals(overrides)).forEach(f -> f.toFile().delete());
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dir = new File(args.length > 1 ? args[1] : System.getProperty(DIR_PROPERTY, "stubs/racingdata"));
		System.out.println(new RacingDataServer(port, dir).getBaseUrl());
	}
}
