// Stand-in for the short-link service that deeplink/DeepLink calls (its fixed base URL,
// https://link.app.example): POST /api/url makes a short link for a destination URL and
// GET /api/code/{code} gives the destination back, both answering {"code":"200","result":{...}}.
// Links are kept in memory. Start: LinkServer.main [port].
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class LinkServer extends StandInServer {

  private final Map<String, String> urls = new LinkedHashMap<>();

  public static void main(String[] args) throws IOException {
    LinkServer server = new LinkServer();
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("short-link stand-in at " + server.baseUrl());
  }

  public LinkServer() {
    route("POST", "/api/url", r -> {
      String dest = BackendServer.str(r.jsonObject(), "dest_url");
      if (dest == null || dest.isEmpty()) {
        throw new HttpError(400, "dest_url missing");
      }
      String code;
      synchronized (urls) {
        code = urls.entrySet().stream().filter(e -> e.getValue().equals(dest)).map(Map.Entry::getKey)
            .findFirst().orElse(null);
        if (code == null) {
          code = Integer.toString(urls.size() + 1000, 36);
          urls.put(code, dest);
        }
      }
      JsonObject result = new JsonObject();
      result.addProperty("short_url", baseUrl() + "/" + code);
      return answer(result);
    });
    route("GET", "/api/code/{code}", r -> {
      String dest;
      synchronized (urls) {
        dest = urls.get(r.path.get("code"));
      }
      if (dest == null) {
        throw new HttpError(404, "no link " + r.path.get("code"));
      }
      JsonObject result = new JsonObject();
      result.addProperty("url", dest);
      return answer(result);
    });
  }

  private static JsonObject answer(JsonObject result) {
    JsonObject out = new JsonObject();
    out.addProperty("code", "200");
    out.add("result", result);
    return out;
  }
}
