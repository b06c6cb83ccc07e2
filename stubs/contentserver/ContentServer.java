/*
 * Stand-in for the app's content server, which can't be had. It serves books from a folder:
 * <folder>/<bookId>/book.txt holds the book's name (line 1) and author (line 2), then optional
 * lines "payFrom=<n>" (chapters from number n on are paid, 0 = none), "price=<coins per chapter>"
 * and "cover=true" (the reader opens on the cover page); <n>.txt is its chapter n, title on the
 * first line, text below. The chapter id is the book id plus n.
 *   GET  /book/<bookId>                      {"bookId","bookName","author","chapterCount","payFrom","price",
 *                                             "cover","chapters":[...]}, with "cloudProgress":
 *                                             {"chapterId","displayOffset"} once a position was posted
 *   GET  /book/<bookId>/chapter/<chapterId>  {"title","content","nextChapterId"} (0 = last chapter)
 *   POST anything (progress, reports)        recorded in <folder>/posts.log and printed; answers {"code":0}
 *   POST /shelf/progress                     {"bookId","chapterIndex","displayOffset"}: also kept, while the
 *                                             server runs, as the book's cloud position (the last one posted)
 * Run: ContentServer <port> <folder>
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {
    private final File folder;
    private final HttpServer server;
    /** The last position posted to the cloud shelf, by book id. */
    private final Map<Integer, JsonObject> cloudProgress = new ConcurrentHashMap<>();

    public ContentServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("content server on port " + server.getPort() + ", books in " + args[1]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String line = path + " " + body;
            if ("/shelf/progress".equals(path)) {
                JsonObject progress = JsonParser.parseString(body).getAsJsonObject();
                JsonObject position = new JsonObject();
                position.add("chapterId", progress.get("chapterIndex"));
                position.add("displayOffset", progress.get("displayOffset"));
                cloudProgress.put(progress.get("bookId").getAsInt(), position);
            }
            System.out.println(line);
            Files.write(new File(folder, "posts.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer = "{\"code\":0,\"msg\":\"ok\"}";
        } else if (parts.length == 2 && "book".equals(parts[0])) {
            answer = bookInfo(parts[1]);
        } else if (parts.length == 4 && "book".equals(parts[0]) && "chapter".equals(parts[2])) {
            answer = chapter(parts[1], parts[3]);
        } else {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int chapterCount(File book) {
        int count = 0;
        while (new File(book, (count + 1) + ".txt").isFile()) {
            count++;
        }
        return count;
    }

    private String bookInfo(String bookIdText) throws IOException {
        int bookId = parse(bookIdText);
        File book = new File(folder, String.valueOf(bookId));
        File info = new File(book, "book.txt");
        if (bookId < 0 || !info.isFile()) {
            return null;
        }
        List<String> lines = Files.readAllLines(info.toPath(), StandardCharsets.UTF_8);
        int count = chapterCount(book);
        JsonObject json = new JsonObject();
        json.addProperty("bookId", bookId);
        json.addProperty("bookName", lines.isEmpty() ? "" : lines.get(0));
        json.addProperty("author", lines.size() > 1 ? lines.get(1) : "");
        json.addProperty("chapterCount", count);
        Properties options = new Properties();
        options.load(new StringReader(String.join("\n", lines.subList(Math.min(2, lines.size()), lines.size()))));
        json.addProperty("payFrom", parse(options.getProperty("payFrom", "0")));
        json.addProperty("price", parse(options.getProperty("price", "0")));
        json.addProperty("cover", Boolean.parseBoolean(options.getProperty("cover")));
        JsonArray chapters = new JsonArray();
        for (int n = 1; n <= count; n++) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("chapterId", bookId + n);
            chapter.addProperty("name", Files.readAllLines(new File(book, n + ".txt").toPath(), StandardCharsets.UTF_8).get(0));
            chapter.addProperty("nextChapterId", n < count ? bookId + n + 1 : 0);
            chapters.add(chapter);
        }
        json.add("chapters", chapters);
        if (cloudProgress.containsKey(bookId)) {
            json.add("cloudProgress", cloudProgress.get(bookId));
        }
        return json.toString();
    }

    private String chapter(String bookIdText, String chapterIdText) throws IOException {
        int bookId = parse(bookIdText);
        int number = parse(chapterIdText) - bookId;
        File book = new File(folder, String.valueOf(bookId));
        File file = new File(book, number + ".txt");
        if (bookId < 0 || number < 1 || !file.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n").trim();
        int newline = text.indexOf('\n');
        JsonObject json = new JsonObject();
        json.addProperty("title", newline < 0 ? text : text.substring(0, newline).trim());
        json.addProperty("content", newline < 0 ? "" : text.substring(newline + 1).trim());
        json.addProperty("nextChapterId", new File(book, (number + 1) + ".txt").isFile() ? bookId + number + 1 : 0);
        return json.toString();
    }
}
