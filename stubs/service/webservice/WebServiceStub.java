// Stand-in for the app's PHP/JSON web service, which cannot be had here.
// It answers every endpoint the app calls from the rows of a data file (stubs/service/data.json,
// or the file named when it starts), on the host and port of Constants.URL, and serves the
// pictures, songs and videos those rows point at from stubs/service/files.
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrorix.lapoarekode.classes.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebServiceStub {
    public static final String DATA = "stubs/service/data.json";
    static final Path FILES = Paths.get("stubs/service/files");

    private static WebServiceStub running;

    private JsonObject tables;   // endpoint or table name -> rows
    private JsonObject settings; // endpoint -> filters, or what an add... endpoint stores
    private final String base = Constants.URL;

    private synchronized void load(String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        tables = data.getAsJsonObject("tables");
        settings = data.getAsJsonObject("endpoints");
    }

    /** From now on, answers from the rows of another data file. */
    public static void use(String dataFile) throws IOException {
        running.load(dataFile);
    }

    /** Starts the stand-in once for this JVM, with the shipped data or the file named by -Dstub.data. */
    public static synchronized void start() throws IOException {
        if (running != null) {
            return;
        }
        WebServiceStub stub = new WebServiceStub();
        stub.load(System.getProperty("stub.data", DATA));
        URI uri = URI.create(Constants.URL);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), stub::handle);
        server.start();
        running = stub;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(URI.create(base).getPath().length());
        byte[] body;
        String type = "application/json";
        if (name.startsWith("files/") && Files.isRegularFile(FILES.resolve(name.substring(6)))) {
            body = Files.readAllBytes(FILES.resolve(name.substring(6)));
            type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        } else if (name.endsWith(".php")) {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            body = answer(name, params).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The service's answer to one request, as PHP's $_REQUEST would have it. */
    synchronized JsonObject answer(String endpoint, Map<String, String> params) {
        JsonObject setting = settings.has(endpoint) ? settings.getAsJsonObject(endpoint) : new JsonObject();
        JsonObject result = new JsonObject();
        if (setting.has("into")) {
            result.addProperty("success", store(setting, params) ? 1 : 0);
            return result;
        }
        JsonArray found = new JsonArray();
        JsonArray rows = tables.has(endpoint) ? tables.getAsJsonArray(endpoint) : new JsonArray();
        JsonObject filters = setting.has("filters") ? setting.getAsJsonObject("filters") : new JsonObject();
        for (JsonElement row : rows) {
            if (matches(row.getAsJsonObject(), rows, filters, params)) {
                found.add(JsonParser.parseString(row.toString().replace("{base}", base)));
            }
        }
        result.addProperty("success", found.size() > 0 ? 1 : 0);
        if (found.size() > 0) {
            result.add("data", found);
        }
        return result;
    }

    // a parameter filters the rows when it names one of their columns (or a column its endpoint maps it to)
    private static boolean matches(JsonObject row, JsonArray rows, JsonObject filters, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String column = filters.has(param.getKey()) ? filters.get(param.getKey()).getAsString() : param.getKey();
            if (rows.get(0).getAsJsonObject().has(column) && !param.getValue().equals(row.get(column).getAsString())) {
                return false;
            }
        }
        return true;
    }

    // an add...php request: refused when a field the app always sends is empty, else stored as a row
    private boolean store(JsonObject setting, Map<String, String> params) {
        for (JsonElement field : setting.getAsJsonArray("required")) {
            if (params.getOrDefault(field.getAsString(), "").isEmpty()) {
                return false;
            }
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> field : setting.getAsJsonObject("fields").entrySet()) {
            row.addProperty(field.getValue().getAsString(), params.getOrDefault(field.getKey(), ""));
        }
        String table = setting.get("into").getAsString();
        if (!tables.has(table)) {
            tables.add(table, new JsonArray());
        }
        JsonArray rows = tables.getAsJsonArray(table);
        if (setting.has("id")) {
            row.addProperty(setting.get("id").getAsString(), String.valueOf(rows.size() + 1));
        }
        if (setting.has("date")) {
            row.addProperty(setting.get("date").getAsString(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        rows.add(row);
        return true;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
