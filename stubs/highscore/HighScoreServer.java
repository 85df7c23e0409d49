/*
 * Stand-in for the game's high-score server: a small HTTP server on 127.0.0.1 that answers the two
 * requests HighScoreScreen makes, from the names and scores it holds (in memory).
 * - /hs/user.asp?imei=&nick=  registers a name (4 hex digits a character) for a phone:
 *   "registration successful" when the name is free or already this phone's, else
 *   "alternative nick:" and a free name in the same hex form.
 * - /hs/hs.asp?imei=&nick=&hs=  keeps the best score (hex) per name and answers "00", the
 *   player's rank in 8 hex digits, then for the top four a 12-character name (4 hex digits a
 *   character, zero-padded) and its score in 8 hex digits.
 * Start: java -cp target/classes highscore.HighScoreServer [port]   (port 8080 by default)
 */
package highscore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HighScoreServer {

    private final Map<String, String> owners = new HashMap<String, String>();
    private final Map<String, Integer> best = new HashMap<String, Integer>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new HighScoreServer().start(port);
        System.out.println("High-score server on 127.0.0.1:" + port);
    }

    /** Starts serving on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/hs/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String imei = query.get("imei");
        String nick = fromHex(query.get("nick"));
        String answer;
        if (path.endsWith("/user.asp")) {
            answer = register(imei, nick);
        } else if (path.endsWith("/hs.asp")) {
            answer = score(nick, Integer.parseInt(query.get("hs"), 16));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    synchronized String register(String imei, String nick) {
        String owner = owners.get(nick);
        if (owner == null || owner.equals(imei)) {
            owners.put(nick, imei);
            return "registration successful";
        }
        String free = nick;
        for (int n = 1; owners.containsKey(free); n++) {
            String digits = Integer.toString(n);
            free = nick.substring(0, Math.min(nick.length(), 12 - digits.length())) + digits;
        }
        return "alternative nick:" + toHex(free);
    }

    synchronized String score(String nick, int score) {
        Integer old = best.get(nick);
        if (old == null || score > old) {
            best.put(nick, score);
        }
        List<String> ranking = new ArrayList<String>(best.keySet());
        ranking.sort((a, b) -> best.get(a).equals(best.get(b)) ? a.compareTo(b) : best.get(b) - best.get(a));
        StringBuilder answer = new StringBuilder("00").append(hex8(ranking.indexOf(nick) + 1));
        for (int i = 0; i < 4; i++) {
            String name = i < ranking.size() ? ranking.get(i) : "";
            StringBuilder hexName = new StringBuilder(toHex(name));
            while (hexName.length() < 48) {
                hexName.append("0000");
            }
            answer.append(hexName).append(hex8(i < ranking.size() ? best.get(name) : 0));
        }
        return answer.toString();
    }

    private static String hex8(int value) {
        return String.format("%08x", value);
    }

    private static String toHex(String s) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            hex.append(String.format("%04x", (int) s.charAt(i)));
        }
        return hex.toString();
    }

    private static String fromHex(String hex) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; hex != null && i + 4 <= hex.length(); i += 4) {
            s.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
        }
        return s.toString();
    }
}
