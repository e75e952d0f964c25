// Stand-in for the app's upload server, which can't be had here: a small local server on the JDK alone.
// Start it with `java stubs/UploadServer.java <port> <folder>`.
// POST /upload stores the multipart file part "upload_field" in the folder under a new name and answers,
// as plain text, the URL at which a GET returns those bytes; a GET serves the files of the folder (so an
// update_info_sg.txt put there is served for the version check).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class UploadServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path folder = Paths.get(args[1]).toAbsolutePath();
		Files.createDirectories(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				if ("POST".equals(exchange.getRequestMethod()) && "/upload".equals(exchange.getRequestURI().getPath())) {
					upload(exchange, folder);
				} else if ("GET".equals(exchange.getRequestMethod())) {
					serve(exchange, folder);
				} else {
					answer(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("Upload server on http://localhost:" + port + "/ serving " + folder);
	}

	private static void upload(HttpExchange exchange, Path folder) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		byte[] file = at < 0 ? null : filePart(exchange.getRequestBody().readAllBytes(), contentType.substring(at + 9).replace("\"", ""));
		if (file == null) {
			answer(exchange, 400, "text/plain", "no file part upload_field".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = UUID.randomUUID().toString();
		Files.write(folder.resolve(name), file);
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + name;
		answer(exchange, 200, "text/plain", url.getBytes(StandardCharsets.UTF_8));
	}

	// ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
	private static byte[] filePart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"upload_field\"")) {
				continue;
			}
			String content = part.substring(headersEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			return content.getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	private static void serve(HttpExchange exchange, Path folder) throws IOException {
		Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
