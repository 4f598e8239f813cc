// Stand-in for the avatar template API that avatar/AvatarApi calls (its fixed base URL,
// https://apiv2.avatar.example/): GET v1/r/t/template/{id}, v1/r/t/tabs/tags (templates by
// label, paged by "after"/"limit"; a template's cover is named on this server) and v1/r/t/template/{id}/editor (the editor layers as
// base64 text of gzip data, as the app reads it), from avatar-seed.json; the image host's
// an1/ats/{component} and an1/acs/{cover} (Prefs avatar_image_base_url): a component's picture
// at its crop size (an oval of a colour of its own; the app tones it). Start:
// AvatarApiServer.main [port].
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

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
    route("GET", "/v1/r/t/template/{id}", r -> served(template(r.path.get("id"))));
    route("GET", "/v1/r/t/tabs/tags", r -> {
      String tag = r.q("tag", "");
      List<JsonObject> list = new ArrayList<>();
      boolean started = r.q("after", "").isEmpty();
      for (JsonObject t : templates.values()) {
        if (started && (tag.isEmpty() || BackendServer.str(t, "labels").contains("\"" + tag + "\""))
            && list.size() < r.qInt("limit", 20)) {
          list.add(served(t));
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
    route("GET", "/an1/ats/{id}", r -> picture(component(r.path.get("id")), false));
    route("GET", "/an1/acs/{id}", r -> picture(component(r.path.get("id")), true));
  }

  private JsonObject component(String id) {
    for (JsonObject editor : editors.values()) {
      for (JsonElement layer : editor.getAsJsonArray("layers")) {
        for (JsonElement c : layer.getAsJsonObject().getAsJsonArray("components")) {
          if (BackendServer.str(c.getAsJsonObject(), "id").equals(id)) {
            return c.getAsJsonObject();
          }
        }
      }
    }
    throw new HttpError(404, "no image " + id);
  }

  /** PNG of the component's crop size (a square when a cover): an oval of a colour from its id. */
  private static Raw picture(JsonObject component, boolean cover) throws IOException {
    JsonObject crop = component.getAsJsonObject("crop");
    int w = cover ? 96 : crop.get("w").getAsInt();
    int h = cover ? 96 : crop.get("h").getAsInt();
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color(Color.HSBtoRGB((BackendServer.str(component, "id").hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
    g.fillOval(0, 0, w, h);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return new Raw("image/png", out.toByteArray());
  }

  /** The template as served: its cover picture on this server's image routes, as the real API names its own CDN. */
  private JsonObject served(JsonObject template) {
    JsonObject t = template.deepCopy();
    t.addProperty("cover", BackendServer.str(t, "cover").replaceFirst("^https?://[^/]+/", baseUrl() + "/"));
    return t;
  }

  private JsonObject template(String id) {
    JsonObject t = templates.get(id);
    if (t == null) {
      throw new HttpError(404, "no template " + id);
    }
    return t;
  }
}
