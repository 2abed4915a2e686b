package com.braravex.irib.light;

import appserver.AppServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

/** The app-server stand-in for the tests, on port 80, with a copy of its settings that a test may change. */
public final class TestServer {
	private static AppServer server;
	private static Path settings;

	/** Serves with the default settings. */
	public static void up() throws IOException {
		if (settings == null)
			settings = Files.createTempFile("server", ".properties");
		Files.copy(Path.of("stubs/server.properties"), settings, StandardCopyOption.REPLACE_EXISTING);
		if (server == null)
			server = new AppServer(settings, 80);
	}

	public static void down() {
		server.stop();
		server = null;
	}

	/** Overrides one setting: the last line with a key wins. */
	public static void set(String key, String value) throws IOException {
		Files.writeString(settings, "\n" + key + "=" + value, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
	}
}
