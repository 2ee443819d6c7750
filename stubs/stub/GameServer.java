package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A stand-in for the game's server (interface.php), run on this machine; not the real server.
 * It answers from the data directory it is given: /interface.php?game_id=N answers with the file
 * promo_N.json (the current promotion: {"id", "promo_url", "image"}), or {} when there is none;
 * any other path is served as the file of that name (the promotion's image, for one).
 * Start: java stubs/stub/GameServer.java DATA_DIR PORT, then run the game with
 * -Dcrazymole.interface_url=http://127.0.0.1:PORT/interface.php
 */
public class GameServer {

	public static HttpServer start(final File data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/interface.php")) {
				File promo = new File(data, "promo_" + param(exchange, "game_id") + ".json");
				send(exchange, 200, promo.isFile() ? Files.readAllBytes(promo.toPath()) : "{}".getBytes("UTF-8"));
			} else {
				File file = new File(data, new File(path).getName());
				send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private static String param(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("game server stand-in on http://127.0.0.1:" + args[1] + "/interface.php");
	}
}
