// Stand-in for the avatar template API that avatar/AvatarApi calls (its fixed base URL,
// https://apiv2.avatar.example/): GET v1/r/t/template/{id}, v1/r/t/tabs/tags (templates by
// label, paged by "after"/"limit") and v1/r/t/template/{id}/editor (the editor layers as
// base64 text of gzip data, as the app reads it), from avatar-seed.json. Start:
// AvatarApiServer.main [port].
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class AvatarApiServer extends StandInServer {

  private final Map<String, JsonObject> templates = new LinkedHashMap<>();
  private final Map<String, JsonObject> editors = new LinkedHashMap<>();

  public static void main(String[] args) throws IOException {
    AvatarApiServer server = new AvatarApiServer();
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("avatar API stand-in at " + server.baseUrl());
  }

  public AvatarApiServer() throws IOException {
    for (JsonElement e : loadSeed("avatar-seed.json").getAsJsonArray("templates")) {
      JsonObject t = e.getAsJsonObject();
      editors.put(BackendServer.str(t, "id"), t.remove("editor").getAsJsonObject());
      templates.put(BackendServer.str(t, "id"), t);
    }
    route("GET", "/v1/r/t/template/{id}", r -> template(r.path.get("id")));
    route("GET", "/v1/r/t/tabs/tags", r -> {
      String tag = r.q("tag", "");
      List<JsonObject> list = new ArrayList<>();
      boolean started = r.q("after", "").isEmpty();
      for (JsonObject t : templates.values()) {
        if (started && (tag.isEmpty() || BackendServer.str(t, "labels").contains("\"" + tag + "\""))
            && list.size() < r.qInt("limit", 20)) {
          list.add(t);
        }
        started |= BackendServer.str(t, "id").equals(r.q("after", ""));
      }
      return list;
    });
    route("GET", "/v1/r/t/template/{id}/editor", r -> {
      template(r.path.get("id"));
      ByteArrayOutputStream zipped = new ByteArrayOutputStream();
      try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
        gz.write(GSON.toJson(editors.get(r.path.get("id"))).getBytes(StandardCharsets.UTF_8));
      }
      return new Raw("text/plain", Base64.getEncoder().encode(zipped.toByteArray()));
    });
  }

  private JsonObject template(String id) {
    JsonObject t = templates.get(id);
    if (t == null) {
      throw new HttpError(404, "no template " + id);
    }
    return t;
  }
}
