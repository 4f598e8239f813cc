// Stand-in for the sticker app's own backend (the host in HttpApisConf, API version "v1"), which
// cannot be reached from here. It serves every endpoint the app's API classes call, from an
// in-memory store seeded by backend-seed.json: paging by "after"/"limit", keyword search over
// names and tags, operations that count, uploads stored and served back under /v1/files/,
// follows, bookmarks, comments and groups. Start: BackendServer.main [port].
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer extends StandInServer {

  private final Map<String, JsonObject> packs = new LinkedHashMap<>();
  private final Map<String, JsonObject> stickers = new LinkedHashMap<>();
  private final Map<String, JsonObject> tags = new LinkedHashMap<>();
  private final Map<String, JsonObject> users = new LinkedHashMap<>();
  private final Map<String, JsonObject> bookmarks = new LinkedHashMap<>();
  private final Map<String, List<String>> bookmarkStickers = new HashMap<>();
  private final Map<String, JsonObject> groups = new LinkedHashMap<>();
  private final Map<String, Set<String>> follows = new HashMap<>();
  private final Map<String, Set<String>> downloadedPacks = new HashMap<>();
  private final Map<String, Set<String>> downloadedStickers = new HashMap<>();
  private final Map<String, List<JsonObject>> comments = new HashMap<>();
  private final Map<String, JsonObject> searchLogs = new LinkedHashMap<>();
  private final Map<String, JsonObject> devices = new HashMap<>();
  private final Map<String, JsonObject> styles = new HashMap<>();
  private final Map<String, Raw> files = new HashMap<>();
  private final List<JsonObject> kaomojis = new ArrayList<>();
  private final List<String> emotionTexts = new ArrayList<>();
  private final List<JsonObject> makerStyles = new ArrayList<>();
  private JsonObject seed;

  public static void main(String[] args) throws IOException {
    BackendServer server = new BackendServer();
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("backend stand-in at " + server.baseUrl() + " (host for HttpApisConf, version v1)");
  }

  public BackendServer() throws IOException {
    seed = loadSeed("backend-seed.json");
    routes();
  }

  @Override
  public synchronized int start(int port) throws IOException {
    int bound = super.start(port);
    load(GSON.toJson(seed).replace("{files}", baseUrl() + "/v1/files"));
    return bound;
  }

  private synchronized void load(String json) {
    JsonObject s = GSON.fromJson(json, JsonObject.class);
    for (JsonElement e : s.getAsJsonArray("packs")) {
      // every served pack comes with its download: the zip served at /v1/files/zips/{id}
      e.getAsJsonObject().addProperty("downloadUrl", baseUrl() + "/v1/files/zips/" + str(e.getAsJsonObject(), "identifier"));
      packs.put(str(e.getAsJsonObject(), "identifier"), e.getAsJsonObject());
    }
    putAll(s, "stickers", stickers);
    putAll(s, "tags", tags);
    putAll(s, "users", users);
    putAll(s, "groups", groups);
    putAll(s, "styles", styles);
    for (JsonElement e : s.getAsJsonArray("bookmarks")) {
      JsonObject b = e.getAsJsonObject();
      List<String> ids = new ArrayList<>();
      for (JsonElement id : b.remove("stickerIds").getAsJsonArray()) {
        ids.add(id.getAsString());
      }
      bookmarks.put(str(b, "id"), b);
      bookmarkStickers.put(str(b, "id"), ids);
    }
    for (JsonElement e : s.getAsJsonArray("follows")) {
      JsonObject f = e.getAsJsonObject();
      follow(str(f, "userId"), str(f, "followId"));
    }
    for (JsonElement e : s.getAsJsonArray("kaomojis")) {
      kaomojis.add(e.getAsJsonObject());
    }
    for (JsonElement e : s.getAsJsonArray("emotionTexts")) {
      emotionTexts.add(e.getAsString());
    }
    for (JsonElement e : s.getAsJsonArray("makerStyles")) {
      makerStyles.add(e.getAsJsonObject());
    }
  }

  private static void putAll(JsonObject s, String key, Map<String, JsonObject> into) {
    for (JsonElement e : s.getAsJsonArray(key)) {
      into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }
  }

  /** Every API call needs a bearer token, as the real backend asks; files are public. */
  @Override
  protected void before(Req req, String path) {
    if (path.startsWith("/v1/files/")) {
      return;
    }
    String auth = req.header("Authorization");
    if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()
        || auth.substring(7).trim().equals("null")) {
      throw new HttpError(401, "unauthorized");
    }
  }

  private void routes() {
    String v = "/v1/r";
    // packs
    for (String tab : new String[] {"news", "tops", "top/shares", "trendings", "hds", "hds/tg", "hds/custom"}) {
      route("GET", v + "/p/tabs/" + tab, r -> packTab(r, tab));
    }
    route("GET", v + "/p/packs/list/search", r -> search(r, packs.values(), true));
    route("GET", v + "/t/tabs/packs", r -> page(r, sorted(publicOf(packs.values(), r), "updateTime")
        .stream().filter(hasTag(r.q("tag", ""))).collect(Collectors.toList()), 12));
    route("GET", v + "/p/packs/{id}", r -> packOf(r.path.get("id")));
    route("PUT", v + "/p/packs/{id}", r -> merge(packOf(r.path.get("id")), r.jsonObject()));
    route("DELETE", v + "/p/packs/{id}", r -> packs.remove(packOf(r.path.get("id")).get("identifier").getAsString()));
    route("POST", v + "/p/packs", this::createPack);
    route("POST", v + "/p/packs/create/fromFile", r -> {
      Part zip = part(r.multipart(), "zipFile");
      JsonObject out = new JsonObject();
      out.addProperty("id", r.multipart().get("id") == null ? "" : r.multipart().get("id").text());
      out.addProperty("downloadUrl", store(zip, "zip"));
      return out;
    });
    route("POST", v + "/p/packs/{id}/operation", r -> operate(packOf(r.path.get("id")), r.jsonObject(), downloadedPacks));
    route("GET", v + "/p/packs/{id}/relateds", r -> related(r, packOf(r.path.get("id")), false));
    route("GET", v + "/p/packs/{id}/relatedtgs", r -> related(r, packOf(r.path.get("id")), true));
    // stickers
    for (String tab : new String[] {"news", "tops", "trendings", "hds", "hds/custom", "templates", "diys", "shows", "trendingAnims"}) {
      route("GET", v + "/s/tabs/" + tab, r -> stickerTab(r, tab));
    }
    route("GET", v + "/s/tabs/kaomojis", r -> page(r, kaomojis.stream()
        .filter(hasTag(r.q("tag", ""))).collect(Collectors.toList()), 30));
    route("GET", v + "/t/tabs/stickers", r -> page(r, sorted(publicOf(stickers.values(), r),
        "1".equals(r.q("order", "0")) ? "lCount" : "updateTime").stream()
        .filter(hasTag(r.q("tag", ""))).collect(Collectors.toList()), 18));
    route("GET", v + "/s/stickers/list/search", r -> search(r, stickers.values(), false));
    route("GET", v + "/s/stickers/list/memes", r -> page(r, sorted(stickers.values(), "updateTime").stream()
        .filter(hasTag("meme")).filter(hasTag(r.q("tag", ""))).collect(Collectors.toList()), 18));
    route("GET", v + "/s/stickers/list/emmotionText", r -> emotionTexts);
    route("GET", v + "/s/stickers/{id}", r -> stickerOf(r.path.get("id")));
    route("PUT", v + "/s/stickers/{id}", r -> merge(stickerOf(r.path.get("id")), r.jsonObject()));
    route("POST", v + "/s/stickers", this::createSticker);
    route("POST", v + "/s/stickers/create/fromFile", r -> {
      Map<String, Part> parts = r.multipart();
      JsonObject out = new JsonObject();
      out.addProperty("id", parts.get("id") == null ? UUID.randomUUID().toString() : parts.get("id").text());
      out.addProperty("url", store(part(parts, "photoFile"), "webp"));
      files.put("sticker-" + str(out, "id"), files.get(str(out, "url").substring(str(out, "url").lastIndexOf('/') + 1)));
      return out;
    });
    route("POST", v + "/s/stickers/create/background", r -> {
      Map<String, Part> parts = r.multipart();
      JsonObject out = new JsonObject();
      out.addProperty("id", "bg" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
      out.addProperty("url", parts.containsKey("photoFile") ? store(parts.get("photoFile"), "png")
          : parts.containsKey("url") ? parts.get("url").text() : "");
      out.addProperty("styleCount", parts.containsKey("styleCount") ? parts.get("styleCount").text() : "0");
      return out;
    });
    route("POST", v + "/s/stickers/{id}/operation", r -> operate(stickerOf(r.path.get("id")), r.jsonObject(), downloadedStickers));
    route("GET", v + "/s/stickers/{id}/relateds", r -> related(r, stickerOf(r.path.get("id")), false));
    route("GET", v + "/s/stickers/{id}/topBelongPack", r -> {
      String id = stickerOf(r.path.get("id")).get("id").getAsString();
      return packs.values().stream().filter(p -> containsSticker(p, id)).collect(Collectors.toList());
    });
    route("POST", v + "/s/stickers/{id}/comment", this::comment);
    route("GET", v + "/s/stickers/{id}/comments", r -> {
      long before = Long.parseLong(r.q("time", String.valueOf(Long.MAX_VALUE)));
      return comments.getOrDefault(stickerOf(r.path.get("id")).get("id").getAsString(), new ArrayList<>()).stream()
          .filter(c -> num(c, "time") < before).limit(r.qInt("limit", 15)).collect(Collectors.toList());
    });
    route("POST", v + "/s/stickers/{id}/topSearch/{tagId}", r -> count(stickerOf(r.path.get("id")), "topSearch"));
    route("GET", v + "/s/templates/{id}/diys", r -> page(r, sorted(stickers.values(), "updateTime").stream()
        .filter(s -> r.path.get("id").equals(str(s, "templateId"))).collect(Collectors.toList()), 18));
    route("GET", v + "/s/stickerStyles/{id}/editor", r -> {
      JsonObject style = styles.get(r.path.get("id"));
      if (style == null) {
        throw new HttpError(404, "no style " + r.path.get("id"));
      }
      return style;
    });
    // the makers' text styles (style/StyleListRepository): id, thumb and the Material they apply
    route("GET", v + "/s/stickerStyles/list", r -> page(r, makerStyles, 50));
    route("GET", v + "/s/stickerStyles/tabs/templateStickers", r -> page(r, sorted(stickers.values(), "lCount")
        .stream().filter(s -> styles.containsKey(str(s, "styleId"))).collect(Collectors.toList()), 50));
    route("GET", v + "/g/groups/{id}/stickers", r -> {
      JsonObject group = groups.get(r.path.get("id"));
      if (group == null) {
        throw new HttpError(404, "no group");
      }
      Set<String> members = strings(group, "members");
      return page(r, sorted(stickers.values(), "updateTime").stream()
          .filter(s -> members.contains(str(s, "authorId"))).collect(Collectors.toList()), 18);
    });
    route("POST", v + "/g/groups/waGroup/join", this::joinGroup);
    // tags and search
    route("GET", v + "/t/tags", r -> page(r, sorted(tags.values(), "stickerCount"), 30));
    route("GET", v + "/t/tags/searchSuggest", this::searchSuggest);
    route("POST", v + "/t/tag/{id}/searchLog", r -> {
      JsonObject body = r.jsonObject();
      JsonObject log = searchLogs.computeIfAbsent(r.path.get("id"), k -> new JsonObject());
      log.addProperty("key", str(body, "name"));
      log.addProperty("hot", num(log, "hot") + 1);
      return log;
    });
    route("POST", v + "/t/tag/{tagId}/topResult/{stickerId}", r -> count(stickerOf(r.path.get("stickerId")), "topResult"));
    route("GET", v + "/t/tgFinder/list/search", r -> {
      List<String> words = words(r.q("keyword", ""));
      return page(r, sorted(packs.values(), "dCount").stream()
          .filter(p -> has(p, "telegramName") && (words.isEmpty() || score(p, words) > 0))
          .map(this::finderItem).collect(Collectors.toList()), 20);
    });
    route("GET", v + "/t/tgFinder/{code}", r -> {
      JsonObject pack = packs.values().stream().filter(p -> r.path.get("code").equals(str(p, "telegramName")))
          .findFirst().orElseThrow(() -> new HttpError(404, "no telegram pack"));
      JsonObject out = new JsonObject();
      out.addProperty("name", str(pack, "telegramName"));
      out.addProperty("title", str(pack, "name"));
      JsonArray stickers = new JsonArray();
      for (JsonElement e : pack.getAsJsonArray("stickers")) {
        JsonObject sticker = new JsonObject();
        sticker.addProperty("url", str(e.getAsJsonObject(), "original"));
        stickers.add(sticker);
      }
      out.add("stickers", stickers);
      return out;
    });
    // users
    route("POST", v + "/u/users", r -> {
      JsonObject body = r.jsonObject();
      JsonObject user = users.get(str(body, "id"));
      if (user == null) {
        user = new JsonObject();
        user.addProperty("followers", 0);
        user.addProperty("followings", 0);
        users.put(str(body, "id"), user);
      }
      return merge(user, body);
    });
    route("GET", v + "/u/users/{id}", r -> userOf(r.path.get("id")));
    route("GET", v + "/u/users/{id}/public", r -> publicUser(userOf(r.path.get("id"))));
    route("PUT", v + "/u/users/{id}", r -> merge(userOf(r.path.get("id")), r.jsonObject()));
    route("DELETE", v + "/u/users/{id}", r -> {
      String id = str(userOf(r.path.get("id")), "id");
      for (String followId : new ArrayList<>(follows.getOrDefault(id, new LinkedHashSet<>()))) {
        unfollow(id, followId);
      }
      for (String other : new ArrayList<>(follows.keySet())) {
        unfollow(other, id);
      }
      downloadedPacks.remove(id);
      downloadedStickers.remove(id);
      return users.remove(id);
    });
    route("PUT", v + "/u/users/{id}/follow/{followId}", r -> {
      userOf(r.path.get("followId"));
      follow(r.path.get("id"), r.path.get("followId"));
      return userOf(r.path.get("followId"));
    });
    route("DELETE", v + "/u/users/{id}/follow/{followId}", r -> {
      unfollow(r.path.get("id"), r.path.get("followId"));
      return userOf(r.path.get("followId"));
    });
    route("GET", v + "/u/users/{id}/followers", r -> page(r, users.values().stream()
        .filter(u -> follows.getOrDefault(str(u, "id"), new LinkedHashSet<>()).contains(r.path.get("id")))
        .map(this::userFollow).collect(Collectors.toList()), 20));
    route("GET", v + "/u/tabs/artists", r -> page(r, users.values().stream().filter(u -> num(u, "pgc") == 1)
        .map(this::artist)
        .collect(Collectors.toList()), 20));
    route("GET", v + "/u/users/{id}/following", r -> page(r, follows.getOrDefault(r.path.get("id"), new LinkedHashSet<>())
        .stream().filter(users::containsKey).map(id -> userFollow(users.get(id))).collect(Collectors.toList()), 20));
    route("GET", v + "/u/users/{id}/following/packs", r -> page(r, sorted(packs.values(), "updateTime").stream()
        .filter(p -> follows.getOrDefault(r.path.get("id"), new LinkedHashSet<>()).contains(packAuthor(p)))
        .collect(Collectors.toList()), 12));
    route("GET", v + "/u/users/{id}/following/stickers", r -> page(r, sorted(stickers.values(), "updateTime").stream()
        .filter(s -> follows.getOrDefault(r.path.get("id"), new LinkedHashSet<>()).contains(str(s, "authorId")))
        .collect(Collectors.toList()), 18));
    route("GET", v + "/u/users/{id}/published/packs", r -> page(r, sorted(packs.values(), "updateTime").stream()
        .filter(p -> r.path.get("id").equals(packAuthor(p))).collect(Collectors.toList()), 12));
    route("GET", v + "/u/users/{id}/published/stickers", r -> page(r, sorted(stickers.values(), "updateTime").stream()
        .filter(s -> r.path.get("id").equals(str(s, "authorId"))).collect(Collectors.toList()), 18));
    route("GET", v + "/u/users/{id}/downloaded/packs", r -> page(r, downloadedPacks.getOrDefault(r.path.get("id"),
        new LinkedHashSet<>()).stream().filter(packs::containsKey).map(packs::get).collect(Collectors.toList()), 12));
    route("GET", v + "/u/users/{id}/downloaded/stickers", r -> page(r, downloadedStickers.getOrDefault(r.path.get("id"),
        new LinkedHashSet<>()).stream().filter(stickers::containsKey).map(stickers::get).collect(Collectors.toList()), 18));
    route("PUT", v + "/u/users/{id}/designer", r -> {
      JsonObject user = userOf(r.path.get("id"));
      JsonObject sns = user.has("snsInfo") ? user.getAsJsonObject("snsInfo") : new JsonObject();
      merge(sns, r.jsonObject());
      user.add("snsInfo", sns);
      return user;
    });
    route("POST", v + "/u/users/device", r -> {
      JsonObject body = r.jsonObject();
      devices.put(str(body, "uid"), body);
      return body;
    });
    route("POST", v + "/u/users/{id}/uploadAvatar", r -> upload(r, "photoUrl"));
    route("POST", v + "/u/users/{id}/uploadBackground", r -> upload(r, "background"));
    route("GET", v + "/u/users/suggest/push", r -> suggestions(r, false));
    route("GET", v + "/u/users/suggest/wapush", r -> suggestions(r, true));
    route("GET", v + "/u/users/suggest/artists", r -> page(r, users.values().stream().filter(u -> num(u, "pgc") == 1)
        .map(this::artist).collect(Collectors.toList()), 20));
    // bookmarks
    route("GET", v + "/b/tabs/list", r -> page(r, sorted(bookmarks.values(), "updateTime").stream()
        .filter(b -> num(b, "allowSearch") == 1).map(this::bookmarkView).collect(Collectors.toList()), 18));
    route("POST", v + "/b/bookmarks/{id}", r -> {
      JsonObject b = merge(new JsonObject(), r.jsonObject());
      b.addProperty("id", r.path.get("id"));
      b.addProperty("createTime", System.currentTimeMillis());
      b.addProperty("updateTime", System.currentTimeMillis());
      b.addProperty("shortId", shortId());
      bookmarks.put(r.path.get("id"), b);
      bookmarkStickers.put(r.path.get("id"), new ArrayList<>());
      return bookmarkView(b);
    });
    route("GET", v + "/b/bookmarks/{id}", r -> bookmarkView(bookmarkOf(r.path.get("id"))));
    route("POST", v + "/b/bookmarks/{id}/stickers", r -> editBookmark(r, true));
    route("DELETE", v + "/b/bookmarks/{id}/stickers", r -> editBookmark(r, false));
    route("GET", v + "/b/bookmarks/{id}/stickers", r -> {
      bookmarkOf(r.path.get("id"));
      List<JsonObject> list = new ArrayList<>();
      List<String> ids = new ArrayList<>(bookmarkStickers.get(r.path.get("id")));
      java.util.Collections.reverse(ids);
      for (String id : ids) {
        if (stickers.containsKey(id)) {
          list.add(stickers.get(id));
        }
      }
      return page(r, list, 18);
    });
    route("POST", v + "/b/bookmarks/{id}/subscribe", r -> {
      JsonObject b = bookmarkOf(r.path.get("id"));
      Set<String> subs = strings(b, "subscribers");
      subs.add(str(r.jsonObject(), "userId"));
      b.add("subscribers", GSON.toJsonTree(subs));
      b.addProperty("subscribeCount", subs.size());
      return bookmarkView(b);
    });
    // files
    route("GET", "/v1/files/{name}", r -> {
      String name = r.path.get("name");
      synchronized (this) {
        Raw file = files.get(name);
        if (file == null && name.startsWith("ph-")) {
          file = placeholder(name, "png", name.contains("tray") ? 96 : 512);
          files.put(name, file);
        }
        if (file == null) {
          throw new HttpError(404, "no file " + name);
        }
        return file;
      }
    });
    // a served pack as the app's export zips it: <id>/contents.json, the tray and the sticker images
    route("GET", "/v1/files/zips/{id}", r -> packZip(packOf(r.path.get("id"))));
  }

  // ---- packs and stickers

  private synchronized List<JsonObject> packTab(Req r, String tab) {
    Predicate<JsonObject> filter = p -> true;
    String order = "updateTime";
    switch (tab) {
      case "tops":
        order = "dCount";
        break;
      case "top/shares":
        order = "sCount";
        break;
      case "trendings":
        order = "lCount";
        break;
      case "hds":
        filter = p -> num(p, "isHD") == 1;
        break;
      case "hds/tg":
        filter = p -> num(p, "isHD") == 1 && has(p, "telegramName");
        break;
      case "hds/custom":
        filter = p -> num(p, "isHD") == 1 && "ugc".equals(str(p, "portal"));
        break;
      default:
        break;
    }
    return page(r, sorted(publicOf(packs.values(), r), order).stream().filter(filter).collect(Collectors.toList()), 12);
  }

  private synchronized List<JsonObject> stickerTab(Req r, String tab) {
    Predicate<JsonObject> filter = s -> true;
    String order = "updateTime";
    switch (tab) {
      case "tops":
        order = "dCount";
        break;
      case "trendings":
        order = "lCount";
        break;
      case "hds":
        filter = s -> num(s, "isHD") == 1;
        break;
      case "hds/custom":
        filter = s -> num(s, "isHD") == 1 && "ugc".equals(str(s, "portal"));
        break;
      case "templates":
        filter = s -> num(s, "isTemplate") == 1;
        break;
      case "diys":
        filter = s -> num(s, "diyFlag") == 1;
        break;
      case "shows":
        filter = s -> has(s, "templateId");
        break;
      case "trendingAnims":
        filter = s -> num(s, "anim") == 1;
        order = "lCount";
        break;
      default:
        break;
    }
    return page(r, sorted(publicOf(stickers.values(), r), order).stream().filter(filter).collect(Collectors.toList()), 18);
  }

  /** Listed items: searchable, not denied, and static ones only when the client asks anim=0. */
  private static List<JsonObject> publicOf(Iterable<JsonObject> all, Req r) {
    boolean anim = r.qInt("anim", 1) == 1;
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject o : all) {
      if (num(o, "allowSearch") == 1 && num(o, "state") != 300 && (anim || num(o, "anim") == 0)) {
        out.add(o);
      }
    }
    return out;
  }

  /** Keyword search over names and tags; results carry their score and page by "score,dCount". */
  private synchronized List<JsonObject> search(Req r, Iterable<JsonObject> all, boolean isPack) {
    List<String> words = words(r.q("keyword", ""));
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject o : publicOf(all, r)) {
      int score = score(o, words);
      if (score > 0) {
        JsonObject hit = o.deepCopy();
        hit.addProperty("score", (double) score);
        found.add(hit);
      }
    }
    found.sort(Comparator.comparingDouble((JsonObject o) -> o.get("score").getAsDouble())
        .thenComparingLong(o -> num(o, "dCount")).reversed());
    return page(r, found, isPack ? 12 : 18,
        o -> (float) o.get("score").getAsDouble() + "," + num(o, "dCount"),
        o -> o.get("score").getAsDouble() + "," + num(o, "dCount"));
  }

  private static int score(JsonObject o, List<String> words) {
    String name = (str(o, "name") == null ? "" : str(o, "name")).toLowerCase(Locale.ROOT);
    Set<String> tagSet = lowerTags(o);
    int score = 0;
    for (String w : words) {
      if (tagSet.contains(w)) {
        score += 2;
      } else if (name.contains(w)) {
        score += 1;
      }
    }
    return score;
  }

  private synchronized List<JsonObject> related(Req r, JsonObject item, boolean telegram) {
    boolean isPack = item.has("identifier");
    Set<String> mine = lowerTags(item);
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject o : sorted(publicOf(isPack ? packs.values() : stickers.values(), r), "dCount")) {
      if (o != item && (!telegram || has(o, "telegramName")) && lowerTags(o).stream().anyMatch(mine::contains)) {
        out.add(o);
      }
    }
    return page(r, out, isPack ? 12 : 18);
  }

  private synchronized JsonObject createPack(Req r) {
    JsonObject body = r.jsonObject();
    String id = str(body, "identifier");
    if (id == null || id.isEmpty()) {
      throw new HttpError(400, "identifier missing");
    }
    JsonObject pack = merge(new JsonObject(), body);
    JsonObject preview = body.has("preview") && body.get("preview").isJsonObject() ? body.getAsJsonObject("preview") : new JsonObject();
    JsonObject author = new JsonObject();
    author.addProperty("id", str(preview, "authorId"));
    author.addProperty("name", str(preview, "author"));
    author.addProperty("avartar", str(preview, "authorAvartar"));
    pack.add("authorInfo", author);
    pack.remove("preview");
    pack.addProperty("shortId", shortId());
    pack.addProperty("state", 0);
    pack.addProperty("updateTime", System.currentTimeMillis());
    packs.put(id, pack);
    return pack;
  }

  private synchronized JsonObject createSticker(Req r) {
    JsonObject body = r.jsonObject();
    String id = str(body, "id");
    if (id == null || id.isEmpty()) {
      throw new HttpError(400, "id missing");
    }
    JsonObject sticker = merge(stickers.containsKey(id) ? stickers.get(id) : new JsonObject(), body);
    if (files.containsKey("sticker-" + id)) {
      String url = baseUrl() + "/v1/files/sticker-" + id;
      sticker.addProperty("original", url);
      sticker.addProperty("thumbnail", url);
    }
    sticker.addProperty("shortId", shortId());
    sticker.addProperty("portal", "ugc");
    sticker.addProperty("updateTime", System.currentTimeMillis());
    stickers.put(id, sticker);
    return sticker;
  }

  /** Operations count: download/like/share/report and the rest each raise their counter. */
  private synchronized JsonObject operate(JsonObject item, JsonObject body, Map<String, Set<String>> downloads) {
    String op = str(body, "operation");
    if (op == null) {
      throw new HttpError(400, "operation missing");
    }
    String id = item.has("identifier") ? str(item, "identifier") : str(item, "id");
    switch (op) {
      case "download":
        count(item, "dCount");
        if (str(body, "userId") != null) {
          downloads.computeIfAbsent(str(body, "userId"), k -> new LinkedHashSet<>()).add(id);
        }
        break;
      case "like":
      case "likevote":
      case "upvote":
        count(item, "lCount");
        break;
      case "downvote":
        item.addProperty("lCount", Math.max(0, num(item, "lCount") - 1));
        break;
      case "share":
        count(item, "sCount");
        break;
      case "report":
      case "reportCopyright":
      case "damage":
        count(item, "rCount");
        break;
      case "star":
        JsonObject rating = item.has("rating") ? item.getAsJsonObject("rating") : new JsonObject();
        rating.addProperty("numRatings", num(rating, "numRatings") + 1);
        rating.addProperty("totalScore", num(rating, "totalScore") + (body.has("score") ? body.get("score").getAsLong() : 0));
        item.add("rating", rating);
        break;
      default:
        count(item, op.equals("bookmark") ? "bCount" : op);
        break;
    }
    return item;
  }

  private synchronized JsonObject comment(Req r) {
    JsonObject sticker = stickerOf(r.path.get("id"));
    JsonObject body = r.jsonObject();
    JsonObject author = users.get(str(body, "userId"));
    if (author == null) {
      throw new HttpError(404, "no user " + str(body, "userId"));
    }
    JsonObject c = new JsonObject();
    c.addProperty("id", UUID.randomUUID().toString());
    c.addProperty("stickerId", str(sticker, "id"));
    c.addProperty("userId", str(author, "id"));
    c.addProperty("userName", str(author, "name"));
    c.addProperty("userAvatar", str(author, "photoUrl"));
    c.addProperty("text", str(body, "text"));
    String sent = str(body, "stickerId");
    if (sent != null && stickers.containsKey(sent)) {
      c.addProperty("sendStickerId", sent);
      c.addProperty("sendStickerUrl", str(stickers.get(sent), "original"));
    }
    c.addProperty("time", System.currentTimeMillis());
    comments.computeIfAbsent(str(sticker, "id"), k -> new ArrayList<>()).add(0, c);
    count(sticker, "cCount");
    return c;
  }

  private synchronized List<JsonObject> searchSuggest(Req r) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject log : searchLogs.values()) {
      JsonObject s = new JsonObject();
      s.addProperty("name", str(log, "key"));
      s.addProperty("hot", num(log, "hot"));
      s.addProperty("flag", 0);
      out.add(s);
    }
    for (JsonObject tag : sorted(tags.values(), "stickerCount")) {
      if (out.stream().noneMatch(s -> str(s, "name").equalsIgnoreCase(str(tag, "name")))) {
        JsonObject s = new JsonObject();
        s.addProperty("name", str(tag, "name"));
        s.addProperty("hot", num(tag, "stickerCount"));
        s.addProperty("flag", 0);
        out.add(s);
      }
    }
    out.sort(Comparator.comparingLong((JsonObject s) -> num(s, "hot")).reversed());
    int size = 20;
    int from = Math.min(out.size(), (Math.max(1, r.qInt("page", 1)) - 1) * size);
    return out.subList(from, Math.min(out.size(), from + size));
  }

  // ---- users, groups, bookmarks

  private synchronized void follow(String userId, String followId) {
    if (follows.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(followId)) {
      recount(userId, followId);
    }
  }

  private synchronized void unfollow(String userId, String followId) {
    if (follows.getOrDefault(userId, new LinkedHashSet<>()).remove(followId)) {
      recount(userId, followId);
    }
  }

  private void recount(String userId, String followId) {
    if (users.containsKey(userId)) {
      users.get(userId).addProperty("followings", follows.getOrDefault(userId, new LinkedHashSet<>()).size());
    }
    if (users.containsKey(followId)) {
      users.get(followId).addProperty("followers",
          follows.values().stream().filter(s -> s.contains(followId)).count());
    }
  }

  /** A user as others see it: without the token and the e-mail. */
  private JsonObject publicUser(JsonObject user) {
    JsonObject pub = user.deepCopy();
    pub.remove("token");
    pub.remove("publisherEmail");
    return pub;
  }

  /** An artist as the artists lists show one: the public user with the packs it published, newest first. */
  private JsonObject artist(JsonObject user) {
    JsonObject a = publicUser(user);
    JsonArray published = new JsonArray();
    sorted(packs.values(), "updateTime").stream().filter(p -> str(user, "id").equals(packAuthor(p))).forEach(published::add);
    a.add("packs", published);
    return a;
  }

  private JsonObject userFollow(JsonObject user) {
    JsonObject f = new JsonObject();
    f.addProperty("id", str(user, "id"));
    f.addProperty("name", str(user, "name"));
    f.addProperty("desc", str(user, "desc"));
    f.addProperty("photoUrl", str(user, "photoUrl"));
    return f;
  }

  private synchronized Raw upload(Req r, String field) {
    JsonObject user = userOf(r.path.get("id"));
    String url = store(part(r.multipart(), "photoFile"), "jpg");
    user.addProperty(field, url);
    return new Raw("text/plain; charset=utf-8", url.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  /** Suggests the most downloaded packs the user has not downloaded yet. */
  private synchronized List<JsonObject> suggestions(Req r, boolean whatsApp) {
    String userId = r.q("userId", r.q("uid", ""));
    Set<String> had = downloadedPacks.getOrDefault(userId, new LinkedHashSet<>());
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject p : sorted(publicOf(packs.values(), r), "dCount")) {
      if (had.contains(str(p, "identifier")) || out.size() >= r.qInt("limit", 5)) {
        continue;
      }
      JsonObject s = new JsonObject();
      String link = baseUrl() + "/p/" + str(p, "shortId");
      if (whatsApp) {
        s.addProperty("style", 1);
        s.addProperty("title", str(p, "name"));
        s.addProperty("body", str(p.getAsJsonObject("authorInfo"), "name"));
        s.addProperty("deeplink", link);
        s.addProperty("label", str(p, "identifier"));
        s.addProperty("thumb", str(p, "trayImageFile"));
      } else {
        s.addProperty("title", str(p, "name"));
        s.addProperty("subTitle", str(p.getAsJsonObject("authorInfo"), "name"));
        s.addProperty("cover", str(p, "trayImageFile"));
        s.addProperty("shortLink", link);
      }
      out.add(s);
    }
    return out;
  }

  private synchronized JsonObject joinGroup(Req r) {
    String userId = str(r.jsonObject(), "userId");
    JsonObject user = userOf(userId);
    JsonObject group = groups.values().stream().min(Comparator.comparingInt(g -> strings(g, "members").size()))
        .orElseThrow(() -> new HttpError(404, "no group"));
    Set<String> members = strings(group, "members");
    members.add(userId);
    group.add("members", GSON.toJsonTree(members));
    user.addProperty("groupId", str(group, "id"));
    JsonObject out = new JsonObject();
    out.addProperty("id", str(group, "id"));
    out.addProperty("waLink", str(group, "waLink"));
    user.add("group", out);
    return out;
  }

  private JsonObject bookmarkView(JsonObject b) {
    JsonObject view = b.deepCopy();
    view.remove("subscribers");
    List<String> ids = bookmarkStickers.getOrDefault(str(b, "id"), new ArrayList<>());
    view.addProperty("stickerCount", ids.size());
    JsonArray previews = new JsonArray();
    for (int i = ids.size() - 1; i >= 0; i--) {
      JsonObject s = stickers.get(ids.get(i));
      if (s != null) {
        JsonObject p = new JsonObject();
        p.addProperty("id", str(s, "id"));
        p.addProperty("original", str(s, "original"));
        p.addProperty("thumb", str(s, "thumbnail"));
        previews.add(p);
      }
    }
    view.add("previews", previews);
    return view;
  }

  private synchronized JsonObject editBookmark(Req r, boolean add) {
    JsonObject b = bookmarkOf(r.path.get("id"));
    List<String> ids = bookmarkStickers.get(str(b, "id"));
    for (JsonElement e : r.json().getAsJsonArray()) {
      String id = e.getAsString();
      ids.remove(id);
      if (add) {
        stickerOf(id);
        ids.add(id);
      }
    }
    b.addProperty("updateTime", System.currentTimeMillis());
    return bookmarkView(b);
  }

  // ---- lookups and helpers

  private synchronized JsonObject packOf(String id) {
    JsonObject p = packs.get(id);
    if (p == null) {
      p = packs.values().stream().filter(x -> id.equals(str(x, "shortId"))).findFirst().orElse(null);
    }
    if (p == null) {
      throw new HttpError(404, "no pack " + id);
    }
    return p;
  }

  private synchronized Raw packZip(JsonObject p) throws IOException {
    String id = str(p, "identifier");
    JsonObject pack = new JsonObject();
    pack.addProperty("identifier", id);
    pack.addProperty("name", str(p, "name"));
    pack.addProperty("tray_image_file", "tray.png");
    JsonArray list = new JsonArray();
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
      zip.putNextEntry(new java.util.zip.ZipEntry(id + "/tray.png"));
      zip.write(placeholder("ph-tray-" + id, "png", 96).bytes);
      for (JsonElement e : p.getAsJsonArray("stickers")) {
        String name = str(e.getAsJsonObject(), "id") + ".png";
        JsonObject s = new JsonObject();
        s.addProperty("image_file", name);
        s.add("emojis", new JsonArray());
        list.add(s);
        zip.putNextEntry(new java.util.zip.ZipEntry(id + "/" + name));
        zip.write(placeholder("ph-" + name, "png", 512).bytes);
      }
      pack.add("stickers", list);
      JsonArray contents = new JsonArray();
      contents.add(pack);
      zip.putNextEntry(new java.util.zip.ZipEntry(id + "/contents.json"));
      zip.write(contents.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
    return new Raw("application/zip", bytes.toByteArray());
  }

  private synchronized JsonObject stickerOf(String id) {
    JsonObject s = stickers.get(id);
    if (s == null) {
      s = stickers.values().stream().filter(x -> id.equals(str(x, "shortId"))).findFirst().orElse(null);
    }
    if (s == null) {
      throw new HttpError(404, "no sticker " + id);
    }
    return s;
  }

  private synchronized JsonObject userOf(String id) {
    JsonObject u = users.get(id);
    if (u == null) {
      throw new HttpError(404, "no user " + id);
    }
    return u;
  }

  private synchronized JsonObject bookmarkOf(String id) {
    JsonObject b = bookmarks.get(id);
    if (b == null) {
      throw new HttpError(404, "no bookmark " + id);
    }
    return b;
  }

  private static String packAuthor(JsonObject p) {
    return p.has("authorInfo") && p.get("authorInfo").isJsonObject() ? str(p.getAsJsonObject("authorInfo"), "id") : null;
  }

  private static boolean containsSticker(JsonObject pack, String stickerId) {
    if (!pack.has("stickers")) {
      return false;
    }
    for (JsonElement e : pack.getAsJsonArray("stickers")) {
      if (stickerId.equals(str(e.getAsJsonObject(), "id"))) {
        return true;
      }
    }
    return false;
  }

  private JsonObject finderItem(JsonObject p) {
    JsonObject f = new JsonObject();
    f.addProperty("code", str(p, "telegramName"));
    f.addProperty("url", "https://t.me/addstickers/" + str(p, "telegramName"));
    f.addProperty("name", str(p, "name"));
    f.addProperty("cover", str(p, "trayImageFile"));
    f.addProperty("anim", num(p, "anim"));
    f.addProperty("stickerCount", p.has("stickers") ? p.getAsJsonArray("stickers").size() : 0);
    return f;
  }

  private synchronized String store(Part part, String ext) {
    String name = "up-" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
    files.put(name, new Raw(part.contentType == null ? "application/octet-stream" : part.contentType, part.data));
    return baseUrl() + "/v1/files/" + name;
  }

  private static Part part(Map<String, Part> parts, String name) {
    Part p = parts.get(name);
    if (p == null || p.data.length == 0) {
      throw new HttpError(400, name + " missing");
    }
    return p;
  }

  private static JsonObject merge(JsonObject into, JsonObject from) {
    for (Map.Entry<String, JsonElement> e : from.entrySet()) {
      into.add(e.getKey(), e.getValue());
    }
    return into;
  }

  private static JsonObject count(JsonObject o, String field) {
    o.addProperty(field, num(o, field) + 1);
    return o;
  }

  private static List<JsonObject> sorted(Iterable<JsonObject> all, String field) {
    List<JsonObject> list = new ArrayList<>();
    all.forEach(list::add);
    list.sort(Comparator.comparingLong((JsonObject o) -> num(o, field)).reversed());
    return list;
  }

  private static Predicate<JsonObject> hasTag(String tag) {
    return o -> tag.isEmpty() || lowerTags(o).contains(tag.toLowerCase(Locale.ROOT));
  }

  private static Set<String> lowerTags(JsonObject o) {
    Set<String> set = new LinkedHashSet<>();
    for (String t : strings(o, "tags")) {
      set.add(t.toLowerCase(Locale.ROOT));
    }
    return set;
  }

  private static List<String> words(String keyword) {
    List<String> list = new ArrayList<>();
    for (String w : keyword.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
      if (!w.isEmpty()) {
        list.add(w);
      }
    }
    return list;
  }

  private static Set<String> strings(JsonObject o, String field) {
    Set<String> set = new LinkedHashSet<>();
    if (o.has(field) && o.get(field).isJsonArray()) {
      for (JsonElement e : o.getAsJsonArray(field)) {
        set.add(e.getAsString());
      }
    }
    return set;
  }

  private static String shortId() {
    return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
  }

  private static boolean has(JsonObject o, String field) {
    return str(o, field) != null && !str(o, field).isEmpty();
  }

  static String str(JsonObject o, String field) {
    JsonElement e = o == null ? null : o.get(field);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static long num(JsonObject o, String field) {
    JsonElement e = o == null ? null : o.get(field);
    try {
      return e == null || e.isJsonNull() ? 0 : (long) e.getAsDouble();
    } catch (RuntimeException ex) {
      return 0;
    }
  }

  private static List<JsonObject> page(Req r, List<JsonObject> list, int defaultLimit) {
    Function<JsonObject, String> id = o -> o.has("identifier") ? str(o, "identifier") : str(o, "id");
    return page(r, list, defaultLimit, id, id);
  }

  /**
   * One page: the items after the one whose cursor equals "after" (cursor written as the client
   * echoes it, or as kept here), at most "limit" of them.
   */
  private static List<JsonObject> page(Req r, List<JsonObject> list, int defaultLimit,
      Function<JsonObject, String> clientCursor, Function<JsonObject, String> cursor) {
    int limit = Math.max(1, r.qInt("limit", defaultLimit));
    String after = r.q("after", "");
    int from = 0;
    if (!after.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        if (after.equals(clientCursor.apply(list.get(i))) || after.equals(cursor.apply(list.get(i)))) {
          from = i + 1;
          break;
        }
      }
    }
    return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + limit)));
  }
}
