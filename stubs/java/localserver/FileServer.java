/*
 * Stand-in for the servers the SDK talks to (catalogue, icons, downloads): a small HTTP server on
 * 127.0.0.1 that serves the files of one folder, honours "Range: bytes=N-[M]", answers 404 for a
 * missing file and keeps the headers of the last request.
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;

public class FileServer {
	private final File root;
	private final HttpServer server;
	private volatile Headers lastHeaders;

	public FileServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** The address of a file of the folder, e.g. url("apps.txt"). */
	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	public Headers lastHeaders() {
		return lastHeaders;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		lastHeaders = exchange.getRequestHeaders();
		File file = new File(root, exchange.getRequestURI().getPath().substring(1));
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long length = file.length();
		long from = 0, to = length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		// A start past the end of the file still gets 206 here, where HTTP answers 416. A suffix
		// range bytes=-N, which HTTP reads as the last N bytes, fails to parse here.
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", -1);
			from = Long.parseLong(bounds[0].trim());
			if (!bounds[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(bounds[1].trim()));
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		long count = to - from + 1;
		exchange.sendResponseHeaders(range != null ? 206 : 200, count == 0 ? -1 : count);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
	}
}
