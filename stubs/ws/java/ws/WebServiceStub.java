// Stand-in for the app publisher's web service (the server behind R.string.url_ws_appli), which
// cannot be had here. This is not that service: it is a small working replacement written from
// the app's requests and parsers, on the JDK's own HTTP server
// (on a loopback port of its own; a small socket relay on 'port' passes requests to it, see relay()).
//
// Endpoints (path = resource name, any method, query keys in any order, first of repeated keys,
// keys without '=' allowed, lenient %-decoding; POST bodies are read as form data too):
//   get_product_by_ean?ean=        every product with that EAN (count 0 when none)
//   get_search?scat_id= | search= [&id2=][&baby=&pregnant=&child=&adult=&allergen=]
//                  [&risk_profil=1|0][&disable_profil][&orderby=full_name|rand][&page=&items_per_page=]
//   get_glossaire                  tracking_ean?type=&id=          login (mail, password)
//   contact_quechoisir (form)      post_add_email (form)           upload_product (multipart)
//   get_minimal_file               get_categories_xml_file         img/<file>, fiche/<id>
//   the web pages the app opens (FAQ, terms of use): <name>.html from dataDir/pages
// Catalogue, read once at start from dataDir: categories.txt, ingredients.txt, products.txt,
// account.txt, img/*.png (each file explains its own format).
//
// What it received, written under storeDir for tests to read:
//   tracking_ean.txt                one line per tracking_ean call: "id=<id> type=<type> version=<version>"
//   get_search.txt                  one line per get_search call: its query string as received (raw)
//   login/<n>.txt                   n = 1, 2, ... in arrival order
//   contact_quechoisir/<n>.txt
//   post_add_email/<n>.txt
//   upload_product/<n>/             (accepted uploads only): every file part under its own file
//                                   name as received (img_front.jpg, ..., request.xml if sent) and
//                                   fields.txt (the text parts, then account=<mail>|anonymous)
// A .txt holds the decoded fields (query first, then body), one "key=value" per line, in the order
// received; in values '\' is written "\\", a newline "\n" and a carriage return "\r".
//
// Run alone (from the project root): java stubs/ws/java/ws/WebServiceStub.java [port dataDir storeDir]
package ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class WebServiceStub {

    static final class Cat {
        int id; String name, comment; Cat parent; final List<Cat> subs = new ArrayList<>();
    }

    static final class Ing {
        String name, group, subfamily, comment, rates; List<String> synonyms; boolean allergen;
    }

    static final class Product {
        int id; Map<String, String> f = new LinkedHashMap<>(); Cat scat; final List<Ing> ings = new ArrayList<>();
        String get(String k) { return f.get(k); }
        boolean allergen() { return "1".equals(get("has_allergen")); }
    }

    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final String[] POPULATIONS = {"adult", "child", "baby", "pregnant"};

    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService pool;
    private final int port;
    private final File dataDir, storeDir;
    private final List<Cat> cats = new ArrayList<>();
    private final Map<Integer, Cat> scats = new TreeMap<>();
    private final Map<String, Ing> ings = new TreeMap<>();
    private final List<Product> products = new ArrayList<>();
    private final Map<String, String> account = new LinkedHashMap<>();

    private WebServiceStub(int port, File dataDir, File storeDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        load();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ws-stub"); t.setDaemon(true); return t; });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    pool.execute(() -> relay(c));
                } catch (IOException ignored) { }
            }
        });
    }

    /**
     * The JDK server answers 400 itself when the request target is not a valid URI, before any
     * handler runs. The app sends search text raw (UTF-8 bytes, a lone '%'), so this front socket
     * %-escapes such bytes in the request line and asks for one request per connection, then
     * copies bytes both ways between the client and the server.
     */
    private void relay(Socket client) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) if (b != '\r') line.write(b);
            OutputStream out = back.getOutputStream();
            out.write((fixRequestLine(line.toString(StandardCharsets.ISO_8859_1)) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> { try { in.transferTo(out); } catch (IOException ignored) { } });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) { }
    }

    /** "GET target HTTP/1.1" with every byte of the target that a URI may not hold written as %XX. */
    static String fixRequestLine(String line) {
        int a = line.indexOf(' '), z = line.lastIndexOf(' ');
        if (a < 0 || z <= a) return line;
        String t = line.substring(a + 1, z);
        StringBuilder sb = new StringBuilder(line.substring(0, a + 1));
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            boolean escape = c == '%' && !(i + 2 < t.length() && Character.digit(t.charAt(i + 1), 16) >= 0 && Character.digit(t.charAt(i + 2), 16) >= 0);
            if (escape || c > 0x7e || c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0) sb.append(String.format("%%%02X", (int) c));
            else sb.append(c);
        }
        return sb.append(line.substring(z)).toString();
    }

    /** Starts the stub on localhost:port and returns at once. */
    public static WebServiceStub start(int port, File dataDir, File storeDir) {
        try {
            return new WebServiceStub(port, dataDir, storeDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/ws/data");
        File store = new File(args.length > 2 ? args[2] : "target/ws-store");
        start(port, data, store);
        System.out.println("web service stub on http://localhost:" + port + "/ data=" + data + " store=" + store);
    }

    // ---------------------------------------------------------------- catalogue

    private List<String> lines(String file) throws IOException {
        return Files.readAllLines(new File(dataDir, file).toPath(), StandardCharsets.UTF_8);
    }

    private static String blankToNull(String s) { return s == null || s.isBlank() ? null : s.trim(); }

    private void load() throws IOException {
        for (String l : lines("categories.txt")) {
            if (l.isBlank() || l.startsWith("#")) continue;
            String[] idRest = l.trim().split(" ", 2), nameComment = idRest[1].split("\\|", 2);
            Cat c = new Cat();
            c.id = Integer.parseInt(idRest[0]);
            c.name = nameComment[0].trim();
            c.comment = nameComment.length > 1 ? blankToNull(nameComment[1]) : null;
            if (c.id < 100) {
                cats.add(c);
            } else {
                c.parent = cats.stream().filter(p -> p.id == c.id / 100).findFirst()
                        .orElseThrow(() -> new IllegalStateException("no category for " + c.id));
                c.parent.subs.add(c);
                scats.put(c.id, c);
            }
        }
        for (String l : lines("ingredients.txt")) {
            if (l.isBlank() || l.startsWith("#")) continue;
            String[] f = l.split("\\|", -1);
            Ing i = new Ing();
            i.name = f[0].trim();
            i.group = blankToNull(f[1]);
            i.subfamily = blankToNull(f[2]);
            i.synonyms = Arrays.stream(f[3].split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
            i.allergen = f[4].trim().equals("1");
            i.rates = f[5].trim();
            i.comment = blankToNull(f[6]);
            ings.put(i.name, i);
        }
        Product p = null;
        for (String l : lines("products.txt")) {
            if (l.startsWith("#")) continue;
            if (l.isBlank()) { p = null; continue; }
            String[] kv = l.split(":", 2);
            String k = kv[0].trim(), v = kv[1].trim();
            if (p == null) { p = new Product(); products.add(p); }
            if (k.equals("id")) p.id = Integer.parseInt(v);
            else if (k.equals("scat")) p.scat = scats.get(Integer.parseInt(v));
            else if (k.equals("ingredients")) for (String n : v.split(",")) p.ings.add(ings.get(n.trim()));
            else p.f.put(k, v.replace('$', ' '));
        }
        for (Product q : products) {
            if (q.scat == null || q.ings.contains(null) || !q.get("rate").matches("[ABCD0]{4}") || !validEan(q.get("ean")))
                throw new IllegalStateException("bad product " + q.id + " in products.txt");
        }
        for (String l : lines("account.txt")) {
            if (!l.startsWith("#") && l.contains("=")) account.put(l.split("=", 2)[0].trim(), l.split("=", 2)[1].trim());
        }
    }

    static boolean validEan(String ean) {
        if (ean == null || !ean.matches("\\d{13}")) return false;
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (ean.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return (10 - sum % 10) % 10 == ean.charAt(12) - '0';
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!ctype.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.ISO_8859_1), q);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isBlank() ? "localhost:" + port : host) + "/";
            switch (path) {
                case "get_product_by_ean": {
                    String ean = q.getOrDefault("ean", "").trim();
                    List<Product> found = products.stream().filter(p -> p.get("ean").equals(ean)).collect(Collectors.toList());
                    xml(ex, 200, productsXml(found, found.size(), base));
                    break;
                }
                case "get_search":
                    synchronized (this) {
                        Files.createDirectories(storeDir.toPath());
                        Files.writeString(storeDir.toPath().resolve("get_search.txt"), ex.getRequestURI().getRawQuery() + "\n",
                                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                    search(ex, q, base);
                    break;
                case "get_glossaire": xml(ex, 200, glossaryXml()); break;
                case "tracking_ean": {
                    String id = q.getOrDefault("id", "").trim(), line = "id=" + id + " type=" + q.getOrDefault("type", "")
                            + " version=" + q.getOrDefault("version", "");
                    long scans;
                    synchronized (this) {
                        Path f = storeDir.toPath().resolve("tracking_ean.txt");
                        Files.createDirectories(storeDir.toPath());
                        Files.writeString(f, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        scans = Files.readAllLines(f, StandardCharsets.UTF_8).stream().filter(s -> s.startsWith("id=" + id + " ")).count();
                    }
                    result(ex, 200, true, "scans of " + id + ": " + scans);
                    break;
                }
                case "login": {
                    storeForm("login", q);
                    if (!q.containsKey("mail") || !q.containsKey("password")) result(ex, 400, false, "missing fields");
                    else if (validAccount(q)) result(ex, 200, true, "ok");
                    else result(ex, 200, false, "bad credentials");
                    break;
                }
                case "contact_quechoisir":
                case "post_add_email":
                    result(ex, 200, true, "stored " + storeForm(path, q));
                    break;
                case "upload_product": upload(ex, ctype, body, q); break;
                case "get_minimal_file": send(ex, 200, "text/plain; charset=UTF-8", minimalFile().getBytes(StandardCharsets.UTF_8)); break;
                case "get_categories_xml_file": xml(ex, 200, categoriesXml()); break;
                default:
                    if (path.startsWith("img/") && path.substring(4).matches("[A-Za-z0-9._-]+") && new File(dataDir, path).isFile()) {
                        send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(new File(dataDir, path).toPath()));
                    } else if (path.matches("[A-Za-z0-9_-]+\\.html") && new File(dataDir, "pages/" + path).isFile()) {
                        send(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(new File(dataDir, "pages/" + path).toPath()));
                    } else if (path.startsWith("fiche/") && findById(path.substring(6)) != null) {
                        Product p = findById(path.substring(6));
                        send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>" + esc(p.get("brand") + " " + p.get("name"))
                                + "</h1><p>EAN " + p.get("ean") + " : " + p.get("rate") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Product findById(String id) {
        return products.stream().filter(p -> String.valueOf(p.id).equals(id)).findFirst().orElse(null);
    }

    private boolean validAccount(Map<String, String> q) {
        return account.getOrDefault("mail", "").equalsIgnoreCase(q.getOrDefault("mail", "").trim())
                && account.getOrDefault("password", "").equals(q.get("password"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static void xml(HttpExchange ex, int code, String doc) throws IOException {
        send(ex, code, "text/xml; charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static void result(HttpExchange ex, int code, boolean ok, String message) throws IOException {
        xml(ex, code, XML_HEAD + "<result><success>" + (ok ? 1 : 0) + "</success><message>" + esc(message) + "</message></result>\n");
    }

    // ---------------------------------------------------------------- query parsing

    /** Adds the pairs of a query or form body to 'into'; a key already there keeps its first value. */
    static Map<String, String> parseForm(String raw, Map<String, String> into) {
        if (raw == null) return into;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return into;
    }

    /** '+' is a space, a valid %xx a byte, a bad '%' stays as is; the bytes are read as UTF-8, or Latin-1 if not UTF-8. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x100) b.write(c); // raw bytes of the request line arrive as Latin-1 chars
            else b.writeBytes(new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
            i += Character.charCount(c);
        }
        byte[] bytes = b.toByteArray();
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    // ---------------------------------------------------------------- search

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    /** Risky for the chosen populations: a B, C or D rate for one of them, or an allergen when allergen=1. */
    static boolean risky(Product p, Map<String, String> q) {
        for (int i = 0; i < 4; i++)
            if ("1".equals(q.get(POPULATIONS[i])) && "BCD".indexOf(p.get("rate").charAt(i)) >= 0) return true;
        return "1".equals(q.get("allergen")) && p.allergen();
    }

    private void search(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        List<Product> found = new ArrayList<>(products);
        if (q.containsKey("scat_id")) found.removeIf(p -> !String.valueOf(p.scat.id).equals(q.get("scat_id").trim()));
        if (q.containsKey("search")) {
            String text = q.get("search").trim();
            List<String> words = Arrays.stream(norm(text).split("\\s+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
            found.removeIf(p -> !p.get("ean").equals(text)
                    && !words.stream().allMatch(norm(p.get("brand") + " " + p.get("name"))::contains));
        }
        if (q.containsKey("id2")) found.removeIf(p -> String.valueOf(p.id).equals(q.get("id2").trim()));
        String profile = q.get("risk_profil");
        if (!q.containsKey("disable_profil") && ("1".equals(profile) || "0".equals(profile)))
            found.removeIf(p -> risky(p, q) != "1".equals(profile));
        String order = q.getOrDefault("orderby", "");
        if (order.equals("full_name")) found.sort(Comparator.comparing(p -> norm(p.get("brand") + " " + p.get("name"))));
        else if (order.equals("rand")) Collections.shuffle(found);
        else found.sort(Comparator.comparing((Product p) -> p.get("date_updated")).reversed().thenComparingInt(p -> p.id));
        int perPage = Math.max(0, num(q.getOrDefault("items_per_page", ""), 20));
        long from = Math.min(found.size(), (long) Math.max(0, num(q.getOrDefault("page", ""), 0)) * perPage);
        List<Product> page = found.subList((int) from, (int) Math.min(found.size(), from + perPage));
        xml(ex, 200, productsXml(page, found.size(), base));
    }

    // ---------------------------------------------------------------- documents

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void el(StringBuilder sb, String indent, String tag, String value) {
        if (value != null && !value.isBlank())
            sb.append(indent).append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append(">\n");
    }

    /** Product XML read by all four product parsers: scalars, then categorie, scategorie, ingredients last. */
    private String productsXml(List<Product> page, int count, String base) {
        StringBuilder sb = new StringBuilder(XML_HEAD);
        if (page.isEmpty()) return sb.append("<products count=\"").append(count).append("\"/>\n").toString();
        sb.append("<products count=\"").append(count).append("\">\n");
        for (Product p : page) {
            sb.append("  <product id=\"").append(p.id).append("\">\n");
            for (String k : new String[]{"brand", "name", "ean", "capacity", "comment", "date_updated", "rinse", "has_allergen", "rate"})
                el(sb, "    ", k, p.get(k));
            if (p.get("image") != null) {
                el(sb, "    ", "image_front_light", base + "img/" + p.get("image"));
                el(sb, "    ", "image_front_big", base + "img/" + p.get("image"));
            }
            el(sb, "    ", "url_fiche_product", base + "fiche/" + p.id);
            Cat c = p.scat.parent;
            sb.append("    <categorie>\n");
            el(sb, "      ", "id", String.valueOf(c.id));
            el(sb, "      ", "name", c.name);
            sb.append("    </categorie>\n    <scategorie>\n");
            el(sb, "      ", "id", String.valueOf(p.scat.id));
            el(sb, "      ", "name", p.scat.name);
            el(sb, "      ", "categorie_comment", p.scat.comment);
            sb.append("    </scategorie>\n    <ingredients>\n");
            for (Ing i : p.ings) {
                sb.append("      <ingredient>\n");
                ingredientXml(sb, "        ", i);
                el(sb, "        ", "allergen", i.allergen ? "1" : "0");
                for (int k = 0; k < 4; k++) el(sb, "        ", "rate_" + POPULATIONS[k], i.rates.substring(k, k + 1));
                sb.append("      </ingredient>\n");
            }
            sb.append("    </ingredients>\n  </product>\n");
        }
        return sb.append("</products>\n").toString();
    }

    private static void ingredientXml(StringBuilder sb, String in, Ing i) {
        el(sb, in, "name", i.name);
        el(sb, in, "group_name", i.group);
        el(sb, in, "group_subfamily", i.subfamily);
        if (!i.synonyms.isEmpty()) {
            sb.append(in).append("<synonyms>");
            for (String s : i.synonyms) sb.append("<synonym>").append(esc(s)).append("</synonym>");
            sb.append("</synonyms>\n");
        }
        el(sb, in, "comment", i.comment);
    }

    private String glossaryXml() {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<ingredients count=\"").append(ings.size()).append("\">\n");
        for (Ing i : ings.values()) { // TreeMap: sorted by name
            sb.append("  <ingredient>\n");
            ingredientXml(sb, "    ", i);
            sb.append("  </ingredient>\n");
        }
        return sb.append("</ingredients>\n").toString();
    }

    /** Also the content of src/main/assets/categories.xml. */
    private String categoriesXml() {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<categories>\n");
        for (Cat c : cats) {
            sb.append("  <categorie id=\"").append(c.id).append("\" name=\"").append(esc(c.name)).append("\">\n");
            for (Cat s : c.subs)
                sb.append("    <scategorie id=\"").append(s.id).append("\" name=\"").append(esc(s.name)).append("\"/>\n");
            sb.append("  </categorie>\n");
        }
        return sb.append("</categories>\n").toString();
    }

    /** One "EAN$RATE$ALLERGEN$BRAND$LABEL$" line per EAN (the first product of a shared EAN). */
    private String minimalFile() {
        StringBuilder sb = new StringBuilder();
        Set<String> seen = new HashSet<>();
        for (Product p : products) {
            if (seen.add(p.get("ean")))
                sb.append(p.get("ean")).append('$').append(p.get("rate")).append('$').append(p.allergen() ? 1 : 0).append('$')
                        .append(p.get("brand")).append('$').append(p.get("name")).append("$\n");
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- store (POSTs)

    /** storeDir/endpoint/<n><suffix> with n one more than the highest number there (n = 1, 2, ...). */
    private synchronized Path next(String endpoint, String suffix) throws IOException {
        Path dir = Files.createDirectories(storeDir.toPath().resolve(endpoint));
        int n = 0;
        for (String name : dir.toFile().list()) {
            Matcher m = Pattern.compile("(\\d+)" + Pattern.quote(suffix)).matcher(name);
            if (m.matches()) n = Math.max(n, Integer.parseInt(m.group(1)));
        }
        Path p = dir.resolve((n + 1) + suffix);
        if (suffix.isEmpty()) Files.createDirectory(p); else Files.createFile(p);
        return p;
    }

    private static String fields(Map<String, String> q) {
        StringBuilder sb = new StringBuilder();
        q.forEach((k, v) -> sb.append(k).append('=')
                .append(v.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")).append('\n'));
        return sb.toString();
    }

    private int storeForm(String endpoint, Map<String, String> q) throws IOException {
        Path p = next(endpoint, ".txt");
        Files.writeString(p, fields(q), StandardCharsets.UTF_8);
        return Integer.parseInt(p.getFileName().toString().replace(".txt", ""));
    }

    private void upload(HttpExchange ex, String ctype, byte[] body, Map<String, String> q) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!ctype.startsWith("multipart/") || !bm.find()) { result(ex, 400, false, "multipart expected"); return; }
        // Latin-1 keeps one char per byte, so the file parts come back byte for byte.
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String part : all.split(Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue; // preamble and the closing "--"
            String head = part.substring(0, headEnd), content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String fn = new File(file.group(1)).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(fn, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.find()) {
                q.putIfAbsent(name.group(1), decodeUtf8(content));
            }
        }
        // type/ean from the text parts, else from a request XML sent as a file
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (!f.getKey().endsWith(".xml")) continue;
            for (String k : new String[]{"type", "ean", "serial_number", "version"}) {
                Matcher m = Pattern.compile("<" + k + ">([^<]*)</" + k + ">").matcher(new String(f.getValue(), StandardCharsets.UTF_8));
                if (m.find()) q.putIfAbsent(k, m.group(1));
            }
        }
        long jpgs = files.keySet().stream().filter(n -> n.toLowerCase().endsWith(".jpg")).count();
        String type = q.getOrDefault("type", "").trim();
        if (!(type.equals("0") && jpgs == 2 || type.equals("1") && jpgs == 4)) {
            result(ex, 400, false, "type " + type + " with " + jpgs + " images");
            return;
        }
        Path dir = next("upload_product", "");
        for (Map.Entry<String, byte[]> f : files.entrySet()) Files.write(dir.resolve(f.getKey()), f.getValue());
        q.put("account", validAccount(q) ? q.get("mail").trim() : "anonymous");
        Files.writeString(dir.resolve("fields.txt"), fields(q), StandardCharsets.UTF_8);
        result(ex, 200, true, "stored " + dir.getFileName());
    }

    private static String decodeUtf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
