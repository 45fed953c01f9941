// Replacement for the app's server, which cannot be had here. It serves the files of a data folder
// on 127.0.0.1: POST tafsirmimpi.php and menu.php with the form field name answer <data>/<name>.json,
// POST last-modified.php answers that file's last change in seconds, GET images/... answers the
// file under <data>/images. Anything missing is a 404.
// Start: java stubs/server/stubserver/StubServer.java PORT DATA_FOLDER
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts serving data on the loopback port (0 picks a free one). */
	public static HttpServer start(int port, File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = path.startsWith("/images/") ? new File(data, path)
					: new File(data, name(exchange) + ".json");
			byte[] body = null;
			if (file.isFile() && path.equals("/last-modified.php"))
				body = String.valueOf(file.lastModified() / 1000).getBytes(StandardCharsets.UTF_8);
			else if (file.isFile() && path.matches("/(tafsirmimpi|menu)\\.php|/images/.*"))
				body = Files.readAllBytes(file.toPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/** The form field "name" of a POST body. */
	private static String name(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : form.split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2 && pair[0].equals("name"))
				return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
		}
		return "";
	}
}
