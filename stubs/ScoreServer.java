// A stand-in for the game's score server, which is not to be had. It answers the two forms that
// HighScoreClient posts to the JAD's url and url2, on localhost:
// - a score (uid, gid, pm, vc, sc, total): keeps the best score of each uid and answers
//   "1|<uid>|<its rank>|name|score|..." with `total` name and score pairs, best first, padded with
//   "-" and 0 (the name is the uid); "0|<message>" when sc or total is not a number;
// - an invite (m=Event, c=FInvite, gid, uid, fhp, msg): records it and answers "1"; "0" when fhp
//   is empty.
// It keeps all in memory. Start it with: java stubs/ScoreServer.java [port]  (18080 by default)

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
  static final Map<String, Integer> best = new HashMap<>();
  static final List<String> invites = new ArrayList<>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      byte[] reply = ("FInvite".equals(form.get("c")) ? invite(form) : score(form)).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
    System.out.println("score server on http://localhost:" + port + "/");
  }

  static Map<String, String> parse(String body) {
    Map<String, String> form = new HashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        String value = pair.substring(eq + 1);
        try {
          value = URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
          // kept as sent
        }
        form.put(pair.substring(0, eq), value);
      }
    }
    return form;
  }

  static synchronized String score(Map<String, String> form) {
    String uid = form.getOrDefault("uid", "");
    int score;
    int total;
    try {
      score = Integer.parseInt(form.get("sc"));
      total = Integer.parseInt(form.get("total"));
    } catch (NumberFormatException e) {
      return "0|The score is not a number";
    }
    best.merge(uid, score, Math::max);
    List<Map.Entry<String, Integer>> table = new ArrayList<>(best.entrySet());
    table.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
    int rank = 1;
    while (!table.get(rank - 1).getKey().equals(uid)) {
      rank++;
    }
    StringBuilder reply = new StringBuilder("1|").append(uid).append('|').append(rank);
    for (int i = 0; i < total; i++) {
      reply.append('|').append(i < table.size() ? table.get(i).getKey() : "-");
      reply.append('|').append(i < table.size() ? table.get(i).getValue() : 0);
    }
    System.out.println("score " + score + " from " + uid + ": " + reply);
    return reply.toString();
  }

  static synchronized String invite(Map<String, String> form) {
    String friend = form.getOrDefault("fhp", "");
    if (friend.isEmpty()) {
      return "0";
    }
    invites.add(form.get("uid") + " -> " + friend + ": " + form.get("msg"));
    System.out.println("invite " + invites.get(invites.size() - 1));
    return "1";
  }
}
