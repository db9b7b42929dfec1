/*
 * Runs Request against a local HttpServer to check two things: set headers and a UTF-8 body reach
 * the server, and a reply with no body becomes a RequestException. The /echo handler stores the
 * X-Token header and the body text in received, which the test reads after each call. Request's
 * two response hooks are left empty, so only the transport is exercised.
 */
package com.gi.webservicelibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gi.webservicelibrary.exception.ManageErrorResponseException;
import com.gi.webservicelibrary.exception.ManageOkResponseException;
import com.gi.webservicelibrary.exception.RequestException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private HttpServer server;
	private String base;
	/**
	 * Written by the server's handler thread and read by the test thread, hence volatile.
	 */
	private volatile String received;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			received = exchange.getRequestHeaders().getFirst("X-Token") + "|" + new String(body, StandardCharsets.UTF_8);
			// 2 is the byte length of "ok".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.createContext("/empty", exchange -> {
			// -1 sends the 204 with no body at all.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Request request(String url) throws Exception {
		return new Request(url) {
			@Override
			protected void manageOkResponse(Response response) throws ManageOkResponseException {
			}

			@Override
			protected void manageErrorResponse(Response response) throws ManageErrorResponseException {
			}
		};
	}

	@Test
	public void headersAndUtf8BodyReachTheServer() throws Exception {
		Request request = request(base + "/echo");
		request.setHeaders(Collections.singletonMap("X-Token", "abc"));
		request.runBasicGetRequest();
		assertEquals("abc|", received);

		assertEquals("ok", request.postRequest(base + "/echo", "text/plain; charset=UTF-8", "Pérez – 1º", null).data);
		// The post sends no X-Token header, so getFirst gives null and the record starts with
		// "null". The accented text matches only if the client encodes it as UTF-8, the charset
		// the handler decodes with.
		assertEquals("null|Pérez – 1º", received);
	}

	@Test
	public void replyWithoutBodyIsARequestError() throws Exception {
		try {
			request(base + "/empty").runBasicGetRequest();
			fail("a 204 reply is not handled");
		} catch (RequestException expected) {
		}
	}
}
