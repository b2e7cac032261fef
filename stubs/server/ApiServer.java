/*
 * Stand-in for the app's API server, which can't be had here. It answers the methods the app sends
 * (app_details, video_search, all_videos) from the data files beside it, in the shapes the app's
 * tasks parse, ten videos a page. Run it from the project's root on this machine:
 *
 *     java stubs/server/ApiServer.java [port]
 *
 * It listens on 127.0.0.1, port 8765 unless given, where AppState.SERVER_URL points.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ApiServer {

    static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get("stubs", "server");
        List<Map<String, String>> videos = readTable(data.resolve("videos.tsv"));
        List<Map<String, String>> details = readTable(data.resolve("app_details.tsv"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Map<String, String> form = readForm(exchange);
            String method = form.getOrDefault("method_name", "");
            int page = Integer.parseInt(form.getOrDefault("page", "1"));
            List<Map<String, String>> reply;
            switch (method) {
                case "app_details":
                    reply = details;
                    break;
                case "video_search":
                    // the app sends spaces as %20 and the rest of the text as typed
                    String text = form.getOrDefault("search_text", "").replace("%20", " ").toLowerCase();
                    List<Map<String, String>> found = new ArrayList<>();
                    for (Map<String, String> video : videos)
                        if (video.get("video_title").toLowerCase().contains(text))
                            found.add(video);
                    reply = page(found, page);
                    break;
                case "all_videos":
                    reply = page(videos, page);
                    break;
                default:
                    Map<String, String> status = new LinkedHashMap<>();
                    status.put("success", "0");
                    status.put("msg", "Unknown method: " + method);
                    reply = List.of(status);
            }
            send(exchange, "{\"SHIA_ONLINE_COM\":" + toJson(reply) + "}");
        });
        server.start();
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * The rows of page (from 1) of the list, each with total_videos set to the list's size.
     */
    static List<Map<String, String>> page(List<Map<String, String>> rows, int page) {
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            Map<String, String> row = new LinkedHashMap<>(rows.get(i));
            row.put("total_videos", String.valueOf(rows.size()));
            result.add(row);
        }
        return result;
    }

    /**
     * A tab-separated file: a header row of field names, then one row a record.
     */
    static List<Map<String, String>> readTable(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] names = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty())
                continue;
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++)
                row.put(names[i], values[i]);
            rows.add(row);
        }
        return rows;
    }

    /**
     * The text fields of a multipart/form-data request.
     */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.contains("boundary="))
            return form;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(Pattern.quote(boundary))) {
            int nameAt = part.indexOf("name=\"");
            int valueAt = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || valueAt < 0)
                continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(valueAt + 4);
            form.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    static String toJson(List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (json.length() > 1)
                json.append(',');
            json.append('{');
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (json.charAt(json.length() - 1) != '{')
                    json.append(',');
                json.append(quote(field.getKey())).append(':').append(quote(field.getValue()));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
