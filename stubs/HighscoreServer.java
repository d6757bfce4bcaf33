// A plain stand-in for the game's world high-score server, which can't be had here: it keeps the
// entries in memory while it runs and answers as the game reads them. Start it with
//   java stubs/HighscoreServer.java [port]
// and point the game's host at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighscoreServer {

	public static void main(String[] args) throws Exception {
		List<Object[]> entries = new ArrayList<>();
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8099), 0);
		// GET /backend/globalhighscore1.asp?game=...&name=...&email=...[&score=...]: a score is stored,
		// and every answer lists the ten best as "rank. name score" lines, each ended by "~~".
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			StringBuilder answer = new StringBuilder();
			synchronized (entries) {
				if (query.containsKey("score")) {
					entries.add(new Object[] { query.getOrDefault("name", ""), Integer.parseInt(query.get("score")) });
					entries.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
				}
				for (int i = 0; i < 10; i++) {
					String line = (i + 1) + "." + (i < entries.size() ? " " + entries.get(i)[0] + " " + entries.get(i)[1] : "");
					// ASCII only: the game reads each byte as a char and decodes these escapes itself.
					for (char c : line.toCharArray()) {
						answer.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
					}
					answer.append("~~");
				}
			}
			byte[] body = answer.toString().getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("world high-score stand-in on port " + server.getAddress().getPort());
	}
}
