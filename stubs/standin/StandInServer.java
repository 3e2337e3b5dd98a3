// Stand-in for the app's five web hosts (auth and billing, banner ads, reward shop, push, terms of
// use), which are not rebuilt: one small HTTP server on 127.0.0.1 that answers from each request's
// own parameters. start() points the JVM's http.proxyHost and http.proxyPort at it, so the code's
// fixed http:// URLs reach it unchanged. What a run gives it (charge codes, rewards, paid) and what
// it recorded are set and read by the caller.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
	private final HttpServer server;
	private final Map<String, Integer> userSeqs = new HashMap<>();
	private final Map<String, List<String>> chargeCodes = new HashMap<>();
	private final Map<String, List<String>> rewards = new HashMap<>();
	private final Map<String, List<Map<String, String>>> recorded = new HashMap<>();
	private boolean paid = false;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StandInServer start() throws IOException {
		StandInServer standIn = new StandInServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(standIn.server.getAddress().getPort()));
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	/** A charge code that the auth server hands out for the game. */
	public synchronized void addChargeCode(String gameId, String code, int quantity, int price, String desc) {
		chargeCodes.computeIfAbsent(gameId, k -> new ArrayList<>()).add(code + "," + quantity + "," + price + "," + desc);
	}

	/** A reward that the reward server hands out once to the device (pmid) for the package. */
	public synchronized void addReward(String pmid, String packageName, String name, int amount) {
		rewards.computeIfAbsent(pmid + "|" + packageName, k -> new ArrayList<>()).add(name + "|" + amount);
	}

	/** Whether the billing service answers purchases as paid; it answers unpaid until set. */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The parameters of each request that reached the path, oldest first. */
	public synchronized List<Map<String, String>> recorded(String path) {
		return new ArrayList<>(recorded.getOrDefault(path, new ArrayList<>()));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		recorded.computeIfAbsent(path, k -> new ArrayList<>()).add(p);

		String body;
		switch (path) {
		case "/APP_DBIN/IN_ANDROID_REGIST.php":
			body = register(p);
			break;
		case "/APP_DBIN/CHARGE_KEY.php":
			body = UUID.randomUUID().toString().replace("-", "");
			break;
		case "/APP_DBIN/IN_ANDROID_PURCHASE.php":
			body = paid ? "OK" : "FAIL";
			break;
		case "/cross/banner.php":
			body = banner(p);
			break;
		case "/mintshop/chkMyReward.mint":
			List<String> handedOut = rewards.remove(p.get("pmid") + "|" + p.get("pname"));
			body = handedOut == null ? "OK" : "OK," + String.join(",", handedOut);
			break;
		case "/link/term/term.php":
			body = "1".equals(p.get("flag")) ? "<html><body>Terms of use</body></html>"
					: "2".equals(p.get("flag")) ? "<html><body>SMS permission</body></html>" : null;
			break;
		case "/mintshop/checkStep.mint":
		case "/gcm/gcm.php":
		case "/gcm/gcm_message.php":
		case "/link/term/term_result_proc.php":
			body = "OK";
			break;
		default:
			body = null;
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// the user seq for (gameid, mac), then code,quantity,price[,desc] for each charge code
	private String register(Map<String, String> p) {
		List<String> codes = chargeCodes.get(p.get("gameid"));
		if (codes == null) {
			return "";
		}
		Integer seq = userSeqs.computeIfAbsent(p.get("gameid") + "|" + p.get("mac"), k -> userSeqs.size() + 1);
		StringBuilder answer = new StringBuilder(seq.toString());
		for (String code : codes) {
			answer.append(',').append("1".equals(p.get("desc")) ? code : code.substring(0, code.lastIndexOf(',')));
		}
		return answer.toString();
	}

	// a small page naming the game and the cp code, sized for the orientation (flag 1 portrait)
	private String banner(Map<String, String> p) {
		int width = Integer.parseInt(p.get("dwidth"));
		int height = Integer.parseInt(p.get("dheight"));
		int bannerWidth = "1".equals(p.get("flag")) ? Math.min(width, height) : Math.max(width, height);
		String page = "<html><body>gameid " + p.get("gameid") + " cpcode " + p.get("cpcode") + "</body></html>";
		return "{\"src\":\"" + Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8))
				+ "\",\"dwidth\":" + bannerWidth + ",\"dheight\":" + bannerWidth / 5 + "}";
	}
}
