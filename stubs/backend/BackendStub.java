/*
 * Stand-in for the app's backend server, which can't be had here (see README). It answers by path,
 * whatever the host, from the data folder it is given; the JVM's proxy setting (http.proxyHost,
 * http.proxyPort) points the app at it.
 *   GET /android/v                          version.json: {"versionCode":..., "url":...}
 *   GET /android/notice/{pCode}?id={lastId} notices.json entries of that pCode whose id is greater
 *   GET /android/p/{pCode}/m/{mCode}        magazines.json entries of that pCode and mCode
 *   GET /android/{path}                     the file {path} of the folder: m/{rawId}.pdf,
 *                                           m/{rawId}/{page}.jpg, the APK under the version's url
 * Start: java -cp CLASSPATH backend.BackendStub PORT DATA_FOLDER
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

public class BackendStub {

	private static final Pattern NOTICES = Pattern.compile("/android/notice/([^/]+)");
	private static final Pattern MAGAZINES = Pattern.compile("/android/p/([^/]+)/m/([^/]+)");

	private final ObjectMapper mapper = new ObjectMapper();
	private final File dataDir;
	private final HttpServer server;

	public BackendStub(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BackendStub stub = new BackendStub(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("backend stand-in on port " + stub.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		Matcher notices = NOTICES.matcher(path);
		Matcher magazines = MAGAZINES.matcher(path);
		if (path.equals("/android/v")) {
			sendFile(exchange, new File(dataDir, "version.json"), "application/json");
		} else if (notices.matches()) {
			String lastId = query == null ? "" : query.replaceFirst("^id=?", "");
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> notice : readList("notices.json")) {
				boolean newer = lastId.isEmpty() || Long.parseLong(String.valueOf(notice.get("id"))) > Long.parseLong(lastId);
				if (notices.group(1).equals(notice.remove("pCode")) && newer) {
					result.add(notice);
				}
			}
			send(exchange, 200, mapper.writeValueAsBytes(result), "application/json");
		} else if (magazines.matches()) {
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> magazine : readList("magazines.json")) {
				if (magazines.group(1).equals(magazine.remove("pCode")) && magazines.group(2).equals(magazine.remove("mCode"))) {
					result.add(magazine);
				}
			}
			send(exchange, 200, mapper.writeValueAsBytes(result), "application/json");
		} else {
			sendFile(exchange, new File(dataDir, path.replaceFirst("^/android/", "")), "application/octet-stream");
		}
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> readList(String name) throws IOException {
		File file = new File(dataDir, name);
		return file.isFile() ? mapper.readValue(file, List.class) : new ArrayList<Map<String, Object>>();
	}

	private void sendFile(HttpExchange exchange, File file, String type) throws IOException {
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()), type);
		} else {
			send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
