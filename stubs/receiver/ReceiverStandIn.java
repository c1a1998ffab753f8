// Stand-in for an Enigma receiver's web interface (a device, not rebuilt here): it listens on
// loopback and answers the two zap requests that FavActivity sends with 200, printing the code
// it was asked to zap to; anything else is 404. Started with a username and password, it asks
// for them (HTTP Basic) as a receiver with a login does.
// Start: java stubs/receiver/ReceiverStandIn.java PORT [USERNAME PASSWORD]
package receiver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReceiverStandIn {
	private static final String ENIGMA1_ZAP = "/cgi-bin/zapTo?mode=name=zap&path=";
	private static final String ENIGMA2_ZAP = "/web/zap?sRef=";

	/** Each request answered, as its status, a space and the request's path and query. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** The code of each zap answered with 200, in order. */
	public final List<String> zaps = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final String login;

	/** Port 0 takes a free one; with a null username it asks for no login. */
	public ReceiverStandIn(int port, String username, String password) throws IOException {
		login = username == null ? null : "Basic " + Base64.getEncoder().encodeToString(
				(username + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
		int status = 404;
		if (login != null && !login.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"receiver\"");
			status = 401;
		} else if (request.startsWith(ENIGMA1_ZAP) || request.startsWith(ENIGMA2_ZAP)) {
			String code = request.substring(request.startsWith(ENIGMA1_ZAP) ? ENIGMA1_ZAP.length() : ENIGMA2_ZAP.length());
			zaps.add(code);
			System.out.println("zap " + code);
			status = 200;
		}
		requests.add(status + " " + request);
		// Sends headers only and no body, whereas a real Enigma 2 receiver replies to /web/zap
		// with a short XML result.
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		ReceiverStandIn receiver = new ReceiverStandIn(Integer.parseInt(args[0]),
				args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : "");
		System.out.println("receiver stand-in on http://127.0.0.1:" + receiver.port());
	}
}
