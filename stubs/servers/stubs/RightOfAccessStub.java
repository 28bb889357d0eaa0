package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the platform's right-of-access web service, which these machines lack. On
 * 127.0.0.1 it answers a GET sent with "Authorization: Bearer {token}" by {"accepted":true|false}
 * from the table of tokens it was started with; an unknown token or a missing header gets 401.
 * Arguments: the port, then token=true|false pairs.
 */
public final class RightOfAccessStub {

	private static final String BEARER = "Bearer ";

	private RightOfAccessStub() {
	}

	/**
	 * Starts the service at the given port (0 takes a free one), at every path.
	 */
	public static HttpServer start(final int port, final Map<String, Boolean> acceptedByToken) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, acceptedByToken));
		server.start();
		return server;
	}

	private static void answer(final HttpExchange exchange, final Map<String, Boolean> acceptedByToken) throws IOException {
		final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		final Boolean accepted = authorization != null && authorization.startsWith(BEARER)
				? acceptedByToken.get(authorization.substring(BEARER.length())) : null;
		if (!"GET".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
		} else if (accepted == null) {
			exchange.sendResponseHeaders(401, -1);
		} else {
			final byte[] body = ("{\"accepted\":" + accepted + "}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public static void main(final String[] args) throws IOException {
		final Map<String, Boolean> acceptedByToken = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			final String[] pair = args[i].split("=", 2);
			acceptedByToken.put(pair[0], Boolean.valueOf(pair[1]));
		}
		final HttpServer server = start(Integer.parseInt(args[0]), acceptedByToken);
		System.out.println("Right-of-access stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/right-of-access");
	}
}
