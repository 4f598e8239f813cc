// Stand-in for the Tenor v2 API (https://tenor.googleapis.com) that app/sticker/api/TenorApi
// calls: /v2/search, /v2/featured, /v2/autocomplete, /v2/trending_terms and /v2/categories,
// answered from the GIFs in tenor-seed.json (placeholder GIFs served under /media/). Every call
// needs a key, as Tenor asks. Start: TenorServer.main [port].
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TenorServer extends StandInServer {

  private final List<JsonObject> gifs = new ArrayList<>();

  public static void main(String[] args) throws IOException {
    TenorServer server = new TenorServer();
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("Tenor stand-in at " + server.baseUrl());
  }

  public TenorServer() throws IOException {
    for (JsonElement e : loadSeed("tenor-seed.json").getAsJsonArray("gifs")) {
      gifs.add(e.getAsJsonObject());
    }
    gifs.sort(Comparator.comparingLong((JsonObject g) -> BackendServer.num(g, "shares")).reversed());
    route("GET", "/v2/search", r -> {
      String[] words = r.q("q", "").toLowerCase(Locale.ROOT).split("\\s+");
      List<JsonObject> hits = new ArrayList<>();
      for (JsonObject g : gifs) {
        String text = (BackendServer.str(g, "title") + " " + tags(g)).toLowerCase(Locale.ROOT);
        boolean all = true;
        // A GIF is a hit only if every query word occurs in its title or tags, and hits keep share
        // order rather than Tenor's relevance ranking.
        for (String w : words) {
          all &= text.contains(w);
        }
        if (all) {
          hits.add(g);
        }
      }
      return page(r, hits);
    });
    route("GET", "/v2/featured", r -> page(r, gifs));
    route("GET", "/v2/autocomplete", r -> {
      String q = r.q("q", "").toLowerCase(Locale.ROOT);
      JsonArray out = new JsonArray();
      for (String term : terms().keySet()) {
        if (term.startsWith(q) && out.size() < r.qInt("limit", 20)) {
          out.add(term);
        }
      }
      return results(out);
    });
    route("GET", "/v2/trending_terms", r -> {
      JsonArray out = new JsonArray();
      terms().keySet().stream().limit(r.qInt("limit", 20)).forEach(out::add);
      return results(out);
    });
    route("GET", "/v2/categories", r -> {
      JsonArray tags = new JsonArray();
      for (String term : terms().keySet()) {
        JsonObject first = gifs.stream().filter(g -> tags(g).contains(term)).findFirst().get();
        JsonObject tag = new JsonObject();
        tag.addProperty("searchterm", term);
        tag.addProperty("path", "/v2/search?q=" + term);
        tag.addProperty("image", media(first, "gif"));
        tag.addProperty("name", "#" + term);
        tags.add(tag);
      }
      JsonObject out = new JsonObject();
      out.add("tags", tags);
      return out;
    });
    route("GET", "/media/{name}", r -> placeholder(r.path.get("name"), "gif", r.path.get("name").startsWith("nano") ? 90 : 220));
  }

  @Override
  protected void before(Req req, String path) {
    if (path.startsWith("/v2/") && req.q("key", "").isEmpty()) {
      throw new HttpError(401, "API key missing");
    }
  }

  /** Tags ordered by the shares of the GIFs carrying them. */
  private Map<String, Long> terms() {
    Map<String, Long> counts = new LinkedHashMap<>();
    for (JsonObject g : gifs) {
      for (JsonElement t : g.getAsJsonArray("tags")) {
        counts.merge(t.getAsString(), BackendServer.num(g, "shares"), Long::sum);
      }
    }
    Map<String, Long> sorted = new LinkedHashMap<>();
    counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
        .forEach(e -> sorted.put(e.getKey(), e.getValue()));
    return sorted;
  }

  private static String tags(JsonObject g) {
    List<String> list = new ArrayList<>();
    g.getAsJsonArray("tags").forEach(t -> list.add(t.getAsString()));
    return String.join(" ", list);
  }

  private String media(JsonObject g, String format) {
    return baseUrl() + "/media/" + ("gif".equals(format) ? "" : "nano-") + BackendServer.str(g, "id") + ".gif";
  }

  /** A page of results from "pos" (an index), with "next" the pos that follows or "" at the end. */
  private JsonObject page(Req r, List<JsonObject> list) {
    // Pos is read as a plain integer index, and any text that is not a number restarts at 0; Tenor
    // itself treats pos as an opaque token copied from the previous "next".
    int pos = Math.max(0, r.qInt("pos", 0));
    int end = Math.min(list.size(), pos + Math.max(1, r.qInt("limit", 20)));
    JsonArray results = new JsonArray();
    for (JsonObject g : list.subList(Math.min(pos, list.size()), end)) {
      JsonObject item = g.deepCopy();
      JsonObject formats = new JsonObject();
      // Only gif and nanogif are built and media_filter is ignored, whereas Tenor returns many
      // more formats such as mp4, tinygif and webm.
      for (String format : new String[] {"gif", "nanogif"}) {
        JsonObject m = new JsonObject();
        m.addProperty("url", media(g, format));
        m.addProperty("preview", media(g, format));
        JsonArray dims = new JsonArray();
        // Dims are fixed at 220 or 90 square, where Tenor reports each file's real size.
        dims.add("gif".equals(format) ? 220 : 90);
        dims.add("gif".equals(format) ? 220 : 90);
        m.add("dims", dims);
        formats.add(format, m);
      }
      item.add("media_formats", formats);
      item.addProperty("itemurl", baseUrl() + "/view/" + BackendServer.str(g, "id"));
      item.addProperty("url", media(g, "gif"));
      results.add(item);
    }
    JsonObject out = new JsonObject();
    out.add("results", results);
    out.addProperty("next", end < list.size() ? String.valueOf(end) : "");
    return out;
  }

  private static JsonObject results(JsonArray terms) {
    JsonObject out = new JsonObject();
    out.add("results", terms);
    return out;
  }
}
