// Shared plumbing of the local stand-in servers in this folder (the sticker backend, Tenor, the
// avatar template API and the short-link service): a JDK HttpServer bound to 127.0.0.1, routes
// with {name} path parts, query/JSON/multipart request reading and JSON replies.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public abstract class StandInServer {

  protected static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private final List<Route> routes = new ArrayList<>();
  private HttpServer server;

  /** Raised by a handler to answer with an HTTP error status. */
  public static class HttpError extends RuntimeException {
    final int status;

    public HttpError(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  /** A reply that is not JSON (files, gzip text). */
  public static class Raw {
    final String contentType;
    final byte[] bytes;

    public Raw(String contentType, byte[] bytes) {
      this.contentType = contentType;
      this.bytes = bytes;
    }
  }

  /** One uploaded multipart field. */
  public static class Part {
    public String fileName;
    public String contentType;
    public byte[] data;

    public String text() {
      return new String(data, StandardCharsets.UTF_8);
    }
  }

  public static class Req {
    public final String method;
    public final Map<String, String> query;
    public final Map<String, String> path = new HashMap<>();
    public final Map<String, List<String>> headers;
    public final byte[] body;

    Req(String method, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
      this.method = method;
      this.query = query;
      this.headers = headers;
      this.body = body;
    }

    public String header(String name) {
      for (Map.Entry<String, List<String>> e : headers.entrySet()) {
        if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
          return e.getValue().get(0);
        }
      }
      return null;
    }

    public String q(String name, String def) {
      String v = query.get(name);
      return v == null || v.isEmpty() ? def : v;
    }

    public int qInt(String name, int def) {
      try {
        return Integer.parseInt(q(name, String.valueOf(def)));
      } catch (NumberFormatException e) {
        return def;
      }
    }

    public JsonElement json() {
      if (body.length == 0) {
        return new JsonObject();
      }
      try {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
      } catch (RuntimeException e) {
        throw new HttpError(400, "body is not JSON");
      }
    }

    public JsonObject jsonObject() {
      JsonElement e = json();
      if (!e.isJsonObject()) {
        throw new HttpError(400, "body is not a JSON object");
      }
      return e.getAsJsonObject();
    }

    /** Parses a multipart/form-data body into its named parts. */
    public Map<String, Part> multipart() {
      String type = header("Content-Type");
      int at = type == null ? -1 : type.indexOf("boundary=");
      if (at < 0) {
        throw new HttpError(400, "multipart body expected");
      }
      String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
      byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
      Map<String, Part> parts = new LinkedHashMap<>();
      int pos = indexOf(body, sep, 0);
      while (pos >= 0) {
        int start = pos + sep.length;
        if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
          break;
        }
        start += 2;
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int next = indexOf(body, sep, start);
        if (headerEnd < 0 || next < 0) {
          break;
        }
        String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        Part part = new Part();
        part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
        String name = null;
        for (String line : head.split("\r\n")) {
          String lower = line.toLowerCase();
          if (lower.startsWith("content-disposition:")) {
            name = attr(line, "name");
            part.fileName = attr(line, "filename");
          } else if (lower.startsWith("content-type:")) {
            part.contentType = line.substring(13).trim();
          }
        }
        if (name != null) {
          parts.put(name, part);
        }
        pos = next;
      }
      return parts;
    }

    private static String attr(String line, String key) {
      Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(line);
      return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
      outer:
      for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
        for (int j = 0; j < target.length; j++) {
          if (data[i + j] != target[j]) {
            continue outer;
          }
        }
        return i;
      }
      return -1;
    }
  }

  public interface Handler {
    Object handle(Req req) throws Exception;
  }

  private static class Route {
    final String method;
    final Pattern pattern;
    final List<String> names;
    final Handler handler;

    Route(String method, Pattern pattern, List<String> names, Handler handler) {
      this.method = method;
      this.pattern = pattern;
      this.names = names;
      this.handler = handler;
    }
  }

  /** Adds a route; "{name}" and ":name" path parts match one segment and land in req.path. */
  protected void route(String method, String template, Handler handler) {
    List<String> names = new ArrayList<>();
    StringBuilder regex = new StringBuilder();
    for (String seg : template.split("/")) {
      if (seg.isEmpty()) {
        continue;
      }
      regex.append('/');
      if (seg.startsWith("{") && seg.endsWith("}")) {
        names.add(seg.substring(1, seg.length() - 1));
        regex.append("([^/]+)");
      } else if (seg.startsWith(":")) {
        names.add(seg.substring(1));
        regex.append("([^/]+)");
      } else {
        regex.append(Pattern.quote(seg));
      }
    }
    routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
  }

  /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the port. */
  public synchronized int start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::serve);
    server.setExecutor(Executors.newFixedThreadPool(4));
    server.start();
    return server.getAddress().getPort();
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Hook run before every routed request, e.g. an authorization check. */
  protected void before(Req req, String path) {
  }

  private void serve(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getRawPath();
      Req req = new Req(ex.getRequestMethod(), parseQuery(ex.getRequestURI().getRawQuery()),
          ex.getRequestHeaders(), readAll(ex.getRequestBody()));
      Object out = null;
      boolean found = false;
      for (Route r : routes) {
        Matcher m = r.pattern.matcher(path);
        if (!r.method.equals(req.method) || !m.matches()) {
          continue;
        }
        for (int i = 0; i < r.names.size(); i++) {
          req.path.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
        }
        before(req, path);
        out = r.handler.handle(req);
        found = true;
        break;
      }
      if (!found) {
        throw new HttpError(404, "no route " + req.method + " " + path);
      }
      if (out instanceof Raw) {
        send(ex, 200, ((Raw) out).contentType, ((Raw) out).bytes);
      } else {
        send(ex, 200, "application/json; charset=utf-8",
            GSON.toJson(out == null ? new JsonObject() : out).getBytes(StandardCharsets.UTF_8));
      }
    } catch (HttpError e) {
      JsonObject err = new JsonObject();
      err.addProperty("code", e.status);
      err.addProperty("msg", e.getMessage());
      send(ex, e.status, "application/json; charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      JsonObject err = new JsonObject();
      err.addProperty("code", 500);
      err.addProperty("msg", String.valueOf(e));
      send(ex, 500, "application/json; charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      try (OutputStream os = ex.getResponseBody()) {
        os.write(bytes);
      }
    }
  }

  static Map<String, String> parseQuery(String raw) throws IOException {
    Map<String, String> map = new LinkedHashMap<>();
    if (raw == null || raw.isEmpty()) {
      return map;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      map.put(k, v);
    }
    return map;
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  /** A plain one-colour image (png or gif) for a placeholder name, its colour taken from the name. */
  protected static Raw placeholder(String name, String format, int size) throws IOException {
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    java.awt.Graphics2D g = img.createGraphics();
    g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
    g.fillOval(size / 16, size / 16, size * 7 / 8, size * 7 / 8);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, format, out);
    return new Raw("image/" + format, out.toByteArray());
  }

  /** Reads a seed file of this folder: from the class path, else from stubs/standin/ on disk. */
  protected static JsonObject loadSeed(String name) throws IOException {
    InputStream in = StandInServer.class.getResourceAsStream(name);
    if (in == null) {
      java.io.File file = new java.io.File("stubs/standin/" + name);
      in = new java.io.FileInputStream(file);
    }
    try (InputStream s = in) {
      return JsonParser.parseString(new String(readAll(s), StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }
}
