package com.braravex.irib.light;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

/** The app-server stand-in for the tests, on port 80, with a copy of its settings that a test may change. */
public final class TestServer {
	private static AppServer server;
	private static Path settings;
	private static HttpServer other;

	/** Serves with the default settings. */
	public static void up() throws IOException {
		if (other != null)
			down();
		if (settings == null)
			settings = Files.createTempFile("server", ".properties");
		Files.copy(Path.of("stubs/server.properties"), settings, StandardCopyOption.REPLACE_EXISTING);
		if (server == null)
			server = new AppServer(settings, 80);
	}

	public static void down() {
		if (server != null)
			server.stop();
		if (other != null)
			other.stop(0);
		server = null;
		other = null;
	}

	/** In place of the stand-in, starts a server that answers every request with this body. */
	public static void replyWith(String body) throws IOException {
		down();
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
	}

	/** Overrides one setting: the last line with a key wins. */
	public static void set(String key, String value) throws IOException {
		Files.writeString(settings, "\n" + key + "=" + value, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
	}
}
