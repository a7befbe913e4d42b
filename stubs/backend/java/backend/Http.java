/* Stand-in for the app's backend: its HTTP (port 80) and HTTPS (port 443) front on 127.0.0.1. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the backend on every host name: reads form, query and multipart parameters, hands them to
 * {@link Backend#answer} and writes its answer back with status 200 (404 for an unknown path, 503 while the
 * backend is down).
 */
final class Http implements HttpHandler {

	/** One request's parameters and its uploaded file, if any. */
	static final class Req {
		final Map<String, String> params = new HashMap<String, String>();
		byte[] file;
		String fileName;

		String get(String key) {
			return params.getOrDefault(key, "");
		}
	}

	private final Backend backend;

	private Http(Backend backend) {
		this.backend = backend;
	}

	static void serve(Backend backend) throws Exception {
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https }) {
			server.createContext("/", new Http(backend));
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	/** Makes, when absent, the self-signed certificate for every name in the hosts file; the test JVM trusts it. */
	private static SSLContext tls() throws Exception {
		String store = System.getProperty("javax.net.ssl.trustStore", "target/backend.p12");
		if (!new File(store).exists()) {
			List<String> san = new ArrayList<String>();
			for (String line : Files.readAllLines(Path.of(System.getProperty("jdk.net.hosts.file", "stubs/backend/hosts")))) {
				String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < words.length; i++) {
					san.add("dns:" + words[i]);
				}
			}
			new File(store).getAbsoluteFile().getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=backend",
					"-ext", "SAN=" + String.join(",", san), "-storetype", "PKCS12", "-keystore", store,
					"-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		try {
			if (backend.down) {
				x.sendResponseHeaders(503, -1);
				return;
			}
			Req req = new Req();
			form(req, x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				multipart(req, body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			} else {
				form(req, new String(body, UTF_8));
			}
			String path = x.getRequestURI().getPath().replaceFirst("^/(app|UOTT|service|files)/", "/");
			if (!(x instanceof HttpsExchange)) {
				backend.cleartext.add(path.substring(path.lastIndexOf('/') + 1));
			}
			Object[] answer = backend.answer(path, req);
			byte[] out = answer == null ? "not found".getBytes(UTF_8) : (byte[]) answer[1];
			x.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : (String) answer[0]);
			x.sendResponseHeaders(answer == null ? 404 : 200, out.length);
			x.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	private static void form(Req req, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			req.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	private static void multipart(Req req, byte[] body, String boundary) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			byte[] data = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
			String name = attribute(part.substring(0, head), "name"), file = attribute(part.substring(0, head), "filename");
			if (file != null) {
				req.file = data;
				req.fileName = file;
			} else if (name != null) {
				req.params.put(new String(name.getBytes(ISO_8859_1), UTF_8), new String(data, UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
