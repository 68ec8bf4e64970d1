/*
 * Every pack name gets the same zip, holding all fonts found at start, read again and zipped in
 * memory on each request; anything but a GET for a path ending in .zip gets a 404 with a short
 * text body.
 */
package com.dalrivik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the font store host the store's font packs download from
 * (https://www.fontstore.example/fonts/<pack>.zip), which can't be had here: an HTTP server on
 * 127.0.0.1 that answers GET /fonts/<pack>.zip with a zip, made at run time, of font files this
 * machine has. The app downloads from it when the system property dalrivik.fontStoreUrl holds
 * getUrl(). Start: java FontStoreServer.java [port] [font dir, default /usr/share/fonts].
 */
public class FontStoreServer {
	private final HttpServer http;
	private final List<File> fonts;

	/** Serves the given font files in every pack. */
	public FontStoreServer(int port, List<File> fonts) throws IOException {
		this.fonts = fonts;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/fonts/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 1 ? args[1] : "/usr/share/fonts");
		FontStoreServer server = new FontStoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081, findFonts(dir));
		server.start();
		System.out.println("Font store replacement on " + server.getUrl());
	}

	/** The .ttf and .otf files under dir, in path order. */
	public static List<File> findFonts(File dir) throws IOException {
		try (Stream<Path> paths = Files.walk(dir.toPath())) {
			return paths.filter(p -> p.toString().toLowerCase().matches(".*\\.(ttf|otf)$")).sorted()
					.map(Path::toFile).collect(Collectors.toList());
		}
	}

	public void start() { http.start(); }

	public void stop() { http.stop(0); }

	public String getUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		if (!"GET".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith(".zip")) {
			status = 404;
			out = "not found".getBytes();
		} else {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(buffer)) {
				for (File font : fonts) {
					zip.putNextEntry(new ZipEntry(font.getName()));
					zip.write(Files.readAllBytes(font.toPath()));
					zip.closeEntry();
				}
			}
			out = buffer.toByteArray();
			ex.getResponseHeaders().set("Content-Type", "application/zip");
		}
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
