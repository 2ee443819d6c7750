package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain stand-in for the video-ad server, for runs and tests on this machine (127.0.0.1). It is
 * not the real server: it only answers from the files of the data directory it is given.
 *
 * POST (any path): the body is the library's AdRequest, ";"-separated key=value tokens. By its
 * requestType it replies with the file ad.txt (0: one ad), ads.txt (1: the ad list, one ad a line,
 * in AdInfo's toString form) or feedback (2: the reply, whose first byte 0 means success). A
 * missing file answers 404. Each POST body is kept in requests() (and printed when run by hand).
 * GET /NAME: the file NAME of the data directory (videos, icons, apps the ads name), or 404.
 *
 * By hand: java stubs/stub/AdServer.java DATA_DIR PORT, then run with
 * -Dadvideo.server=http://127.0.0.1:PORT/
 */
public class AdServer {
	private static final String[] REPLIES = { "ad.txt", "ads.txt", "feedback" };
	private final File dir;
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private boolean verbose;

	public AdServer(File dir, int port) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public List<String> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		if ("POST".equals(ex.getRequestMethod())) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(body);
			if (verbose) {
				System.out.println("AdServer request: " + body);
			}
			name = null;
			for (String token : body.split(";")) {
				if (token.startsWith("requestType=")) {
					int type = Integer.parseInt(token.substring(12).trim());
					name = type >= 0 && type < REPLIES.length ? REPLIES[type] : null;
				}
			}
		}
		File file = name == null || name.contains("..") ? null : new File(dir, name);
		if (file == null || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer s = new AdServer(new File(args[0]), Integer.parseInt(args[1]));
		s.verbose = true;
		System.out.println("AdServer serving " + args[0] + " on 127.0.0.1:" + s.port());
	}
}
