// Stand-in for the remote server (content + billing + sign-in stand-in), NOT the real service.
// It answers the app's /spm/services/... requests (sent here through the comic.server setting) from the files in
// stubs/data (also feedback and the splash image) and serves the images, pages and chapter zips under /spm/files/.
// Billing always answers unpaid unless a test calls setPaid(true).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final Pattern CHAPTER = Pattern.compile("[ \\t]*<chapter>.*?</chapter>[ \\t]*\\r?\\n?", Pattern.DOTALL);

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/data"));
    private volatile boolean paid;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/spm/services/", this::service);
        server.createContext("/spm/files/", this::file);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Starts the stand-in on the port of the app's comic.server setting (host:port). */
    public static StubServer startAtSetting() throws IOException {
        String setting = System.getProperty("comic.server");
        return start(Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** For tests only: billing answers paid after setPaid(true); unpaid by default. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9595);
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }

    private void service(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/spm/services/".length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "category/rescontent": bookPage(ex, q); break;
                case "auth/sub/xml": auth(ex, q); break;
                // billing: "order done" / "order failed: unpaid", "unsubscribed" / "unsubscribe failed: unpaid",
                // whole book: "whole-book order done" / "whole-book order failed: unpaid"
                case "order/spr": billing(ex, "\u8ba2\u8d2d\u6210\u529f", "\u8ba2\u8d2d\u5931\u8d25\uff1a\u672a\u4ed8\u8d39"); break;
                case "orderx/unspx": billing(ex, "\u9000\u8ba2\u6210\u529f", "\u9000\u8ba2\u5931\u8d25\uff1a\u672a\u4ed8\u8d39"); break;
                case "subscribecs/scsx": billing(ex, "\u6574\u672c\u8ba2\u8d2d\u6210\u529f", "\u6574\u672c\u8ba2\u8d2d\u5931\u8d25\uff1a\u672a\u4ed8\u8d39"); break;
                case "combopackagex/infox": send(ex, 200, XML, withHost(ex, read("orders.xml"))); break;
                case "advertisementx/listx": send(ex, 200, XML, withHost(ex, read("banners.xml"))); break;
                case "feedback": feedback(ex, q); break;
                case "splash.png": send(ex, 200, "image/png", Files.readAllBytes(data.resolve("files/splash.png"))); break;
                case "csl/aur": login(ex, q); break;
                case "captchaj/rcaptcha": captcha(ex, q); break;
                case "passwordj/rpassword": resendPassword(ex, q); break;
                default: send(ex, 404, XML, "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, XML, "");
        }
    }

    // category/rescontent: the book XML with chapters (pageNum-1)*pageSize .. pageNum*pageSize-1 of book.xml.
    private void bookPage(HttpExchange ex, Map<String, String> q) throws IOException {
        String book = read("book.xml");
        if (!q.getOrDefault("categoryId", "").equals(tag(book, "id"))) {
            send(ex, 200, XML, result("-1", "\u5185\u5bb9\u4e0d\u5b58\u5728"));
            return;
        }
        int size = number(q.get("pageSize"), 100);
        int page = number(q.get("pageNum"), 1);
        Matcher m = CHAPTER.matcher(book);
        List<String> chapters = new ArrayList<>();
        int first = -1, last = 0;
        while (m.find()) {
            if (first < 0) first = m.start();
            last = m.end();
            chapters.add(m.group());
        }
        StringBuilder out = new StringBuilder(book.substring(0, first));
        for (int i = (page - 1) * size; i >= 0 && i < page * size && i < chapters.size(); i++)
            out.append(chapters.get(i));
        out.append(book.substring(last));
        String text = out.toString();
        if (paid)
            text = text.replace("<subFlag>false</subFlag>", "<subFlag>true</subFlag>");
        send(ex, 200, XML, withHost(ex, text));
    }

    // auth/sub/xml: the chapter's zip link when it is free or paid, else the order data.
    private void auth(HttpExchange ex, Map<String, String> q) throws IOException {
        String book = read("book.xml");
        String chapter = chapter(book, q.getOrDefault("objectID", ""));
        if (chapter == null || !q.getOrDefault("categoryId", "").equals(tag(book, "id"))) {
            send(ex, 200, XML, result("-1", "\u7ae0\u8282\u4e0d\u5b58\u5728"));
            return;
        }
        String id = tag(chapter, "chapterId");
        String charge = tag(chapter, "charge");
        if ("0".equals(charge) || paid) {
            send(ex, 200, XML, "<result><resultCode>0</resultCode><resultMessage>\u9274\u6743\u6210\u529f</resultMessage><link>http://"
                    + host(ex) + "/spm/files/chapters/" + id + ".zip</link></result>");
        } else {
            send(ex, 200, XML, "<result><resultCode>1</resultCode><resultMessage>\u672c\u7ae0\u9700\u8981\u8ba2\u8d2d</resultMessage><productId>"
                    + tag(book, "productId") + "</productId><contentCode>" + id + "</contentCode><isPoint>"
                    + charge + "</isPoint></result>");
        }
    }

    private void billing(HttpExchange ex, String paidText, String unpaidText) throws IOException {
        send(ex, 200, XML, paid ? result("0", paidText) : result("1", unpaidText));
    }

    // feedback: accepts any nonempty text ("feedback received"), refuses an empty one ("feedback is empty").
    private void feedback(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.getOrDefault("content", "").trim().isEmpty())
            send(ex, 200, XML, result("1", "\u53cd\u9988\u5185\u5bb9\u4e3a\u7a7a"));
        else
            send(ex, 200, XML, result("0", "\u53cd\u9988\u5df2\u6536\u5230"));
    }

    // csl/aur: the account file holds "phone password" lines; the app sends the MD5 hex of the password.
    private void login(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.getOrDefault("userID", "");
        String password = q.getOrDefault("password", "");
        for (String line : read("accounts.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && !f[0].startsWith("#") && f[0].equals(phone) && md5(f[1]).equalsIgnoreCase(password)) {
                send(ex, 200, JSON, "{\"resultCode\":\"0\",\"resultMessage\":\"\u767b\u5f55\u6210\u529f\",\"userId\":\"" + phone + "\"}");
                return;
            }
        }
        send(ex, 200, JSON, "{\"resultCode\":\"1\",\"resultMessage\":\"\u624b\u673a\u53f7\u7801\u6216\u5bc6\u7801\u9519\u8bef\"}");
    }

    // captchaj/rcaptcha: the phone comes in the query or in a header.
    private void captcha(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = null;
        for (String name : new String[] {"phone", "userID", "msisdn"}) {
            if (phone == null)
                phone = q.get(name);
            if (phone == null)
                phone = ex.getRequestHeaders().getFirst(name);
        }
        String to = phone != null && phone.matches("\\d+") ? "\u81f3" + phone : "";
        send(ex, 200, JSON, "{\"resultCode\":\"0\",\"resultMessage\":\"\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001" + to + "\"}");
    }

    private void resendPassword(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.getOrDefault("captcha", "").isEmpty())
            send(ex, 200, JSON, "{\"resultCode\":\"1\",\"resultMessage\":\"\u9a8c\u8bc1\u7801\u9519\u8bef\"}");
        else
            send(ex, 200, JSON, "{\"resultCode\":\"0\",\"resultMessage\":\"\u5bc6\u7801\u5df2\u901a\u8fc7\u77ed\u4fe1\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a\"}");
    }

    // /spm/files/...: files under data/files; chapters/<id>.zip is built from data/files/pages (same bytes each time).
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/spm/files/".length());
        Path files = data.resolve("files");
        Path f = files.resolve(name).normalize();
        if (name.startsWith("chapters/") && name.endsWith(".zip")) {
            String id = name.substring("chapters/".length(), name.length() - ".zip".length());
            if (chapter(read("book.xml"), id) == null) {
                send(ex, 404, "text/plain", "");
                return;
            }
            send(ex, 200, "application/zip", zip(files.resolve("pages")));
        } else if (f.startsWith(files) && Files.isRegularFile(f)) {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
                    : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f));
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    private byte[] zip(Path pages) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; Files.exists(pages.resolve(String.format("%03d.png", i))); i++) {
                ZipEntry e = new ZipEntry(String.format("%03d.png", i));
                e.setTimeLocal(LocalDateTime.of(2020, 1, 1, 0, 0));
                zip.putNextEntry(e);
                zip.write(Files.readAllBytes(pages.resolve(String.format("%03d.png", i))));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static int number(String value, int empty) {
        return value == null || value.isEmpty() ? empty : Integer.parseInt(value);
    }

    private static String chapter(String book, String id) {
        Matcher m = CHAPTER.matcher(book);
        while (m.find())
            if (id.equals(tag(m.group(), "chapterId")))
                return m.group();
        return null;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String result(String code, String message) {
        return "<result><resultCode>" + code + "</resultCode><resultMessage>" + message + "</resultMessage></result>";
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    // data files write their own server as {host}
    private static String withHost(HttpExchange ex, String text) {
        return text.replace("{host}", host(ex));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
