/*
 * Stand-in for the SDK's server (setting gamesdk.server.url), on 127.0.0.1. It answers the plugin
 * update request from the folder it is given: plugin.apk there, with plugin.properties
 * (versionCode, versionName) beside it; the game center's download info for gamecenter.apk there;
 * and keeps each activity log it gets as a line of log.txt there. Every file of the folder is
 * served under /files/; the update asset ic_mz_gc_pressed.png, when the folder has none, is the
 * plain placeholder beside this file.
 */
package com.meizu.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

public class SdkServer {
	public static HttpServer start(final File folder) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
		server.createContext("/game/plugin/update", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String value = "\"assets_url\":\"" + files + "\"";
				File apk = new File(folder, "plugin.apk");
				if (apk.exists()) {
					Properties props = new Properties();
					InputStream in = new FileInputStream(new File(folder, "plugin.properties"));
					props.load(in);
					in.close();
					value += ",\"version_code\":" + props.getProperty("versionCode") + ",\"version_name\":\"" + props.getProperty("versionName")
							+ "\",\"md5\":\"" + md5(apk) + "\",\"url\":\"" + files + apk.getName() + "\"";
				}
				send(exchange, 200, "application/json", ("{\"code\":200,\"value\":{" + value + "}}").getBytes("UTF-8"));
			}
		});
		server.createContext("/game/service/download", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File apk = new File(folder, "gamecenter.apk");
				String json = apk.exists() ? "{\"code\":200,\"value\":{\"url\":\"" + files + apk.getName() + "\",\"md5\":\"" + md5(apk) + "\"}}"
						: "{\"code\":404,\"message\":\"no game center apk\"}";
				send(exchange, 200, "application/json", json.getBytes("UTF-8"));
			}
		});
		server.createContext("/game/log/createlog", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] form = exchange.getRequestBody().readAllBytes();
				synchronized (server) {
					OutputStream log = new FileOutputStream(new File(folder, "log.txt"), true);
					log.write(form);
					log.write('\n');
					log.close();
				}
				send(exchange, 200, "application/json", "{\"code\":200,\"message\":\"\"}".getBytes("UTF-8"));
			}
		});
		server.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile()) {
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else if (file.getName().equals("ic_mz_gc_pressed.png")) {
					InputStream placeholder = SdkServer.class.getResourceAsStream(file.getName());
					send(exchange, 200, "image/png", placeholder.readAllBytes());
					placeholder.close();
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			}
		});
		server.start();
		return server;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String md5(File file) throws IOException {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
