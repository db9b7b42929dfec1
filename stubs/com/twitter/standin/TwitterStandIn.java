package com.twitter.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Twitter service (REST API 1.1 and its OAuth sign-in), which can't be had here.
 * A server on 127.0.0.1 answers twitter4j's search/tweets, statuses/update and oauth/* calls from
 * the tweets of a data file (property twitter.data, default stubs/com/twitter/standin/tweets.json);
 * posted tweets join what it serves, and an empty one is refused. Its oauth/authorize page shows the
 * PIN that the user types into the app. start() runs it once per JVM and puts its base URL in the
 * system property twitter.api.url.
 */
public class TwitterStandIn {

	public static final String PROPERTY_URL = "twitter.api.url";

	private final JsonArray statuses;
	private final JsonObject account;
	// request token -> PIN (the verifier), once the sign-in page has shown it
	private final Map<String, String> verifiers = new HashMap<>();
	private final Random random = new Random();

	private TwitterStandIn(JsonObject data) {
		statuses = data.getAsJsonArray("statuses");
		account = data.getAsJsonObject("account");
	}

	public static synchronized String start() throws IOException {
		String url = System.getProperty(PROPERTY_URL);
		if (url != null) {
			return url;
		}
		String file = System.getProperty("twitter.data", "stubs/com/twitter/standin/tweets.json");
		TwitterStandIn standIn = new TwitterStandIn(JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", standIn::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty(PROPERTY_URL, url);
		return url;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		// the OAuth parameters that twitter4j sends in the Authorization header
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find()) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String body;
		int code = 200;
		synchronized (this) {
			if (path.endsWith("/search/tweets.json")) {
				body = search(params.getOrDefault("q", ""), Integer.parseInt(params.getOrDefault("count", "15")));
			} else if (path.endsWith("/statuses/update.json") && !params.getOrDefault("status", "").isEmpty()) {
				body = post(params.get("status")).toString();
			} else if (path.endsWith("/statuses/update.json")) {
				code = 403;
				body = "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}";
			} else if (path.endsWith("/oauth/request_token")) {
				body = "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID()
						+ "&oauth_callback_confirmed=true";
			} else if (path.endsWith("/oauth/authorize")) {
				// the page the user sees once he accepts: the PIN to type into the app
				String pin = String.valueOf(1000000 + random.nextInt(9000000));
				verifiers.put(params.get("oauth_token"), pin);
				body = "<html><body><p>PIN: <code>" + pin + "</code></p></body></html>";
			} else if (path.endsWith("/oauth/access_token")
					&& params.get("oauth_verifier") != null
					&& params.get("oauth_verifier").equals(verifiers.get(params.get("oauth_token")))) {
				verifiers.remove(params.get("oauth_token"));
				body = "oauth_token=" + account.get("id").getAsLong() + "-" + UUID.randomUUID()
						+ "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + account.get("id").getAsLong()
						+ "&screen_name=" + account.get("screen_name").getAsString();
			} else {
				code = 404;
				body = "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Newest first, the tweets that hold every word of the query (an @name also matches its author). */
	private String search(String query, int count) {
		JsonArray found = new JsonArray();
		for (int i = statuses.size() - 1; i >= 0 && found.size() < count; i--) {
			JsonObject status = statuses.get(i).getAsJsonObject();
			List<String> words = Arrays.asList(status.get("text").getAsString().toLowerCase(Locale.ROOT).split("[^#@\\w]+"));
			String author = "@" + status.getAsJsonObject("user").get("screen_name").getAsString().toLowerCase(Locale.ROOT);
			boolean match = true;
			for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
				match &= words.contains(word) || author.equals(word);
			}
			if (match) {
				found.add(status);
			}
		}
		JsonObject metadata = new JsonObject();
		metadata.addProperty("query", query);
		metadata.addProperty("count", count);
		metadata.addProperty("completed_in", 0.001);
		JsonObject result = new JsonObject();
		result.add("statuses", found);
		result.add("search_metadata", metadata);
		return result.toString();
	}

	private JsonObject post(String text) {
		long id = 1;
		for (JsonElement status : statuses) {
			id = Math.max(id, status.getAsJsonObject().get("id").getAsLong() + 1);
		}
		JsonObject status = new JsonObject();
		status.addProperty("id", id);
		status.addProperty("text", text);
		status.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
		status.add("user", account);
		statuses.add(status);
		return status;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> map = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}
}
