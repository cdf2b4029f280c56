package com.dalralio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for every server the app calls (shared/DESIGN.md, stubs/server): the book store API with its .cer,
 * book and cover files (api.bookshop.example, api.bookstore.example), the webservice.php pages and the upgrade,
 * welcome, feedback and statistics endpoints (app.*.example), the store's web pages (r.*, store.bookstore.example,
 * www.community.example, www.baidu.com) and the Kuaipan OAuth API and file store (*.kuaipan.cn).
 * Runs point the code's host names here with -Djdk.net.hosts.file=stubs/hosts; it listens on 127.0.0.1:80 and :443
 * (key store from -Dstubserver.keystore / -Dstubserver.storepass) and routes by Host header and path.
 * Data comes from stubs/server/data (-Dstubserver.data); everything else lives in memory. Sign-in, billing and ads
 * are plain stand-ins: OAuth signatures are not checked (tokens are), Alipay orders are recorded and stay unpaid.
 */
public final class StubServer {
    public static final String[] HOSTS = {"api.bookshop.example", "api.bookstore.example", "app.bookstore.example",
        "app.reader.example", "app.reader-stats.example", "app.reader-content.example", "r.bookstore.example",
        "r.bookmirror.example", "store.bookstore.example", "www.community.example", "www.baidu.com",
        "openapi.kuaipan.cn", "www.kuaipan.cn", "api-content.dfs.kuaipan.cn"};
    static final String STORE = "api.bookshop.example", APP = "app.bookstore.example", DFS = "api-content.dfs.kuaipan.cn";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
        TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    interface Route { void handle(Req r) throws Exception; }

    static final class Book { String id, sid, cid, title, time, summary; long price; byte[] pdf; int sold; }
    static final class User {
        String email, passwd, reg, upd; long id, balance, end; int months, downMax, downNum;
        final Map<String, String> owned = new LinkedHashMap<>();      // book id -> file key
        final List<String[]> orders = new ArrayList<>();              // book id, date, downtype, price
        final List<String[]> changes = new ArrayList<>();             // date, balance after, signed change, reason
    }
    static final class Node { String id; boolean folder; File file; long size, ctime, mtime; }

    private static final Object LOCK = new Object();
    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final SecureRandom RND = new SecureRandom();
    private static HttpServer http, https;
    private static ExecutorService pool;
    private static File diskDir;

    static Properties conf;
    static final Map<String, String[]> cats = new LinkedHashMap<>(), series = new LinkedHashMap<>();
    static final Map<String, Book> books = new LinkedHashMap<>();
    static final List<String[]> ads = new ArrayList<>();
    static final Map<String, Long> cards = new LinkedHashMap<>();
    static final Map<String, String> usedCards = new HashMap<>(), fileKeys = new HashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, User> devices = new HashMap<>();              // deviceid -> the account registered on it
    static final Map<String, String[]> trades = new LinkedHashMap<>();      // out_trade_no -> email, cents, status
    static final List<Map<String, String>> stats = new ArrayList<>();
    static final List<String> feedbacks = new ArrayList<>();
    static final Map<String, String[]> reqTokens = new HashMap<>();         // token -> secret, verifier (null until authorised)
    static final Map<String, String> accTokens = new HashMap<>();
    static final TreeMap<String, Node> disk = new TreeMap<>();
    static final Map<String, String> tickets = new HashMap<>();             // download ticket -> path
    static byte[] apk;
    static long nextId;

    // ---------------------------------------------------------------- lifecycle and test accessors

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StubServer listening on 127.0.0.1:" + port("http", 80) + " and :" + port("https", 443));
        Thread.currentThread().join();
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        routes();
        reset();
        SSLContext ssl = sslContext();
        HttpServer plain = null;
        HttpsServer secure = null;
        // another run on this machine may hold the ports for a while: wait for them (up to ten minutes)
        for (int tries = 0; secure == null; tries++) {
            try {
                plain = HttpServer.create(new InetSocketAddress("127.0.0.1", port("http", 80)), 50);
                secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", port("https", 443)), 50);
            } catch (java.net.BindException e) {
                if (plain != null) plain.stop(0);
                plain = null;
                if (tries >= 600) throw e;
                try { Thread.sleep(1000); } catch (InterruptedException ie) { throw e; }
            }
        }
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        for (HttpServer s : new HttpServer[] {plain, secure}) {
            s.createContext("/", StubServer::dispatch);
            s.setExecutor(pool);
        }
        HttpServer[] both = {plain, secure};
        Thread starter = new Thread(() -> { both[0].start(); both[1].start(); });   // dispatchers inherit daemon: no JVM kept alive
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        http = plain;
        https = secure;
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::wipeDisk));
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = https = null;
        wipeDisk();
    }

    /** Reloads the data files and forgets users, orders, uploads, tokens, statistics and feedback. */
    public static void reset() throws IOException { synchronized (LOCK) { load(); } }

    /** Every statistics post, oldest first: the form fields plus "_endpoint" (host + path[?q=]). */
    public static List<Map<String, String>> statistics() { synchronized (LOCK) { return new ArrayList<>(stats); } }

    /** The content field of every feedback post, oldest first. */
    public static List<String> feedback() { synchronized (LOCK) { return new ArrayList<>(feedbacks); } }

    /** Alipay orders made by getpaymentinfo (never paid: billing is a stand-in): out_trade_no -> {email, cents, "unpaid"}. */
    public static Map<String, String[]> payments() { synchronized (LOCK) { return new LinkedHashMap<>(trades); } }

    /** A store account's balance in cents, or -1 when there is no such account. */
    public static long balance(String email) { synchronized (LOCK) { User u = users.get(lc(email)); return u == null ? -1 : u.balance; } }

    /** The Kuaipan paths stored now ("/" included), sorted. */
    public static List<String> kuaipanPaths() { synchronized (LOCK) { return new ArrayList<>(disk.keySet()); } }

    private static int port(String name, int def) { return Integer.getInteger("stubserver." + name + "Port", def); }

    private static SSLContext sslContext() throws IOException {
        File ks = new File(System.getProperty("stubserver.keystore", "target/stubserver.jks"));
        char[] pass = System.getProperty("stubserver.storepass", "changeit").toCharArray();
        try {
            if (!ks.exists()) throw new IOException("no key store " + ks.getAbsolutePath() + ": the build makes it with keytool");
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(ks)) { store.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + ks + ": " + e, e);
        }
    }

    // ---------------------------------------------------------------- data

    private static void load() throws IOException {
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        conf = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "server.properties"))) { conf.load(in); }
        for (Map<?, ?> m : new Map<?, ?>[] {cats, series, books, cards, usedCards, fileKeys, users, devices, trades, reqTokens,
            accTokens, disk, tickets}) m.clear();
        ads.clear(); stats.clear(); feedbacks.clear();
        nextId = 1000;
        for (String line : Files.readAllLines(new File(dir, "store.txt").toPath(), UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (line.startsWith("#") || f.length < 2) continue;
            switch (f[0]) {
                case "C": cats.put(f[1], f); break;
                case "S": series.put(f[1], f); break;
                case "A": ads.add(f); break;
                case "K": cards.put(f[1], cents(f[2])); break;
                case "U": User u = newUser(f[1], f[2]); u.balance = cents(f[3]); break;
                case "B":
                    Book b = new Book();
                    b.id = f[1]; b.sid = f[2]; b.cid = series.get(f[2])[2]; b.title = f[3]; b.time = f[4];
                    b.price = cents(f[5]); b.summary = f[6]; b.pdf = pdf(b.title, b.summary);
                    books.put(b.id, b);
                    break;
                default: throw new IOException("bad line in store.txt: " + line);
            }
        }
        wipeDisk();
        diskDir = Files.createTempDirectory("stubserver-kuaipan").toFile();
        disk.put("/", node(true));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();      // the update's "apk": a zip naming its version
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("SmartQReader " + conf.getProperty("upgrade.version_name") + " (" + conf.getProperty("upgrade.version_code") + ")\n").getBytes(UTF_8));
        }
        apk = bo.toByteArray();
    }

    private static void wipeDisk() {
        File[] files = diskDir == null ? null : diskDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        if (diskDir != null) diskDir.delete();
    }

    private static User newUser(String email, String passwd) {
        User u = new User();
        u.email = email; u.passwd = passwd; u.id = ++nextId; u.reg = u.upd = now();
        users.put(lc(email), u);
        return u;
    }

    // ---------------------------------------------------------------- route table

    private static void route(String hosts, String path, Route h) {
        for (String host : hosts.split(" ")) ROUTES.put(host + path, h);
    }

    private static void routes() {
        if (!ROUTES.isEmpty()) return;
        String api = STORE + " api.bookstore.example", s = "/smartq.bookstore.";
        route(api, s + "getHomePage.xml", StubServer::homePage);
        route(api, s + "getMagList.xml", StubServer::magList);
        route(api, s + "getIssueInfo.xml", StubServer::issueInfo);
        route(api, s + "getIssueList.xml", StubServer::issueList);
        route(api, s + "advertisement.xml", StubServer::advertisement);
        route(api, s + "regUser.xml", StubServer::regUser);
        route(api, s + "getUserInfo.xml", StubServer::userInfo);
        route(api, s + "getLostPasswd.xml", StubServer::lostPasswd);
        route(api, s + "modAccount.xml", StubServer::modAccount);
        route(api, s + "modPassword.xml", StubServer::modPassword);
        route(api, s + "upgrade.xml", StubServer::upgrade);
        route(api, s + "rechargecard.xml", StubServer::recharge);
        route(api, s + "getpaymentinfo.xml", StubServer::paymentInfo);
        route(api, s + "order.xml", r -> order(r, false));
        route(api, s + "freeDownload.xml", r -> order(r, true));
        route(api, s + "getOrderList.xml", StubServer::orderList);
        route(api, s + "balanceChange.xml", StubServer::balanceChange);
        route(api, "/books/*", StubServer::bookFile);
        route(api, "/covers/*", StubServer::picture);
        route(api, "/adv/*", StubServer::picture);
        route(APP, "/webservice.php?q=checkupdate", StubServer::checkUpdate);
        route(APP, "/download/*", r -> send(r, 200, "application/vnd.android.package-archive", apk));
        route(APP, "/webservice.php?q=start", r -> html(r, 200, "Book store", storeSummary()));
        route(APP, "/webservice.php?q=fans", StubServer::fans);
        route(APP, "/webservice.php?q=weather", r -> html(r, 200, "Weather", "<p style=\"font-size:" + num(r.p("textsize"), 16)
            + "px\">" + esc(conf.getProperty("weather.text")) + ", " + LocalDate.now().format(DAY) + "</p>"));
        route(APP, "/webservice.php?q=advertisement", StubServer::adPage);
        route(APP, "/webservice.php?q=feedback", StubServer::feedbackPost);
        route("app.reader-content.example", "/webservice.php?q=welcome", StubServer::welcome);
        route("app.reader-content.example", "/welcome/*", StubServer::picture);
        route("app.reader-stats.example", "/webserver.php", StubServer::statistic);
        route("app.reader.example", "/webservice.php?q=tongji", StubServer::statistic);
        route("r.bookstore.example r.bookmirror.example store.bookstore.example www.community.example www.baidu.com",
            "/*", StubServer::webPage);
        route("openapi.kuaipan.cn", "/open/requestToken", StubServer::requestToken);
        route("www.kuaipan.cn", "/api.php", StubServer::authorise);
        route("openapi.kuaipan.cn", "/open/accessToken", StubServer::accessToken);
        route("openapi.kuaipan.cn", "/1/account_info", StubServer::accountInfo);
        route("openapi.kuaipan.cn", "/1/metadata/*", StubServer::metadata);
        route("openapi.kuaipan.cn", "/1/fileops/create_folder", StubServer::createFolder);
        route("openapi.kuaipan.cn", "/1/fileops/delete", StubServer::delete);
        route(DFS, "/1/fileops/upload_locate", r -> { if (token(r)) json(r, 200, obj("url", scheme(r) + DFS + "/")); });
        route(DFS, "/1/fileops/upload_file", StubServer::uploadFile);
        route(DFS, "/1/fileops/download_file", StubServer::downloadFile);
        route(DFS, "/dl/*", StubServer::downloadBytes);
    }

    private static void dispatch(HttpExchange x) {
        try {
            Req r = new Req(x);
            String key = r.host + r.path;
            Route h = r.q.containsKey("q") ? ROUTES.get(key + "?q=" + r.q.get("q")) : null;
            if (h == null) h = ROUTES.get(key);
            for (Map.Entry<String, Route> e : ROUTES.entrySet())
                if (h == null && e.getKey().endsWith("*") && key.startsWith(e.getKey().substring(0, e.getKey().length() - 1)))
                    h = e.getValue();
            if (h == null) send(r, 404, "text/plain", ("no route for " + key).getBytes(UTF_8));
            else synchronized (LOCK) { h.handle(r); }
        } catch (Throwable e) {
            e.printStackTrace();
            try { x.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            x.close();
        }
    }

    /** One request: query and body parameters kept apart (store identity comes from the query only). */
    static final class Req {
        final HttpExchange x; final String host, path; byte[] file;
        final Map<String, String> q = new LinkedHashMap<>(), body = new LinkedHashMap<>();

        Req(HttpExchange x) throws IOException {
            this.x = x;
            String h = x.getRequestHeaders().getFirst("Host");
            host = (h == null ? "" : h.replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
            path = x.getRequestURI().getPath();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(type);
            Charset charset = cs.find() ? Charset.forName(cs.group(1)) : UTF_8;
            form(x.getRequestURI().getRawQuery(), q, UTF_8);
            byte[] raw = x.getRequestBody().readAllBytes();
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) multipart(new String(raw, ISO_8859_1), b.group(1));
            else if (type.startsWith("application/x-www-form-urlencoded") || type.startsWith("text/xml")) form(new String(raw, ISO_8859_1), body, charset);
            else if (raw.length > 0) file = raw;
        }

        private void multipart(String all, String boundary) {
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), content = part.substring(end + 4).replaceFirst("\r\n$", "");
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fn.find()) file = content.getBytes(ISO_8859_1);
                else if (n.find()) body.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }

        String p(String k) { String v = body.get(k); return v != null ? v : q.get(k); }
    }

    private static void form(String s, Map<String, String> into, Charset cs) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            try {
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
            } catch (IllegalArgumentException e) {
                into.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
            }
        }
    }

    // ---------------------------------------------------------------- store API (XML under any root, SAX localName)

    private static void homePage(Req r) throws IOException {
        List<Book> all = new ArrayList<>(books.values()), byNew = new ArrayList<>(all), byTop = new ArrayList<>(all);
        byNew.sort(Comparator.comparing((Book b) -> b.time).reversed());
        byTop.sort(Comparator.comparingInt((Book b) -> -b.sold));
        java.util.function.Function<Book, String> row = b -> t("id", b.id, "title", b.title, "publishtime", b.time,
            "picurl", cover(b), "price", money(b.price), "data", b.sid);
        xml(r, args("recommend", all, row) + args("new", byNew, row) + args("top", byTop, row) + args("catalog",
            new ArrayList<>(cats.values()), c -> t("cid", c[1], "cname", c[2], "cdescription", c[3], "image", "http://" + STORE
            + "/covers/cat" + c[1] + ".png", "ctotal", inCat(c[1]).size(), "type", "1", "data", ""))
            + t("advupdatetime", conf.getProperty("store.advupdatetime")));
    }

    private static List<Book> inCat(String cid) {
        List<Book> l = new ArrayList<>();
        for (Book b : books.values()) if (b.cid.equals(cid)) l.add(b);
        l.sort(Comparator.comparing((Book b) -> b.time).reversed());
        return l;
    }

    private static void magList(Req r) throws IOException {
        if (!cats.containsKey(r.p("requestdata"))) { err(r, "4004", "no such category"); return; }
        List<Book> l = inCat(r.p("requestdata"));
        int page = num(r.p("page_no"), 1), size = num(r.p("page_size"), 30);
        xml(r, args("list", page(l, page, size), b -> t("id", b.id, "title", b.title, "picurl", cover(b), "magguid", b.sid,
            "publishtime", b.time, "price", money(b.price)))                  // total is read as the next page number
            + ((long) page * size < l.size() ? t("total", page + 1) : "") + t("code", "0", "desc", "ok"));
    }

    private static <T> List<T> page(List<T> l, int page, int size) {
        long from = Math.max(0, (page - 1L) * Math.max(size, 1));
        return new ArrayList<>(from >= l.size() ? List.of() : l.subList((int) from, (int) Math.min(l.size(), from + Math.max(size, 1))));
    }

    private static void issueInfo(Req r) throws IOException {
        Book b = books.get(r.p("issueid"));
        if (b == null) { err(r, "4004", "no such issue"); return; }
        User u = peek(r);
        int flag = u == null ? 3 : u.owned.containsKey(b.id) ? 4 : free(u, b) ? 2 : 1;
        String key = flag == 4 ? u.owned.get(b.id) : null;
        String ds = flag == 1 && u.balance < b.price
            ? t("name", "-", "msg", "Balance " + money(u.balance) + " is below the price " + money(b.price) + ": please recharge", "downtype", "0")
            : t("name", "PDF", "msg", "Whole issue as PDF, " + money(b.price) + " yuan", "downtype", "1");
        xml(r, "<list>" + t("title", b.title, "price", money(b.price), "publishtime", b.time, "publishfrequency",
            series.get(b.sid)[4], "picurl", cover(b), "magsummary", b.summary, "buybuttonurl", "http://" + STORE + "/covers/buy.png",
            "flag", flag, "downloadsxdurl", key == null ? "" : fileUrl(key, b, "pdf"), "downloadcerurl",
            key == null ? "" : fileUrl(key, b, "cer"), "publishid", b.sid, "piecedownmax", u == null ? 0 : u.downMax,
            "piecedownnum", u == null ? 0 : u.downNum, "defaultdowntype", "1") + "<ds><arg>" + ds + "</arg></ds></list>");
    }

    private static boolean free(User u, Book b) {
        return b.price == 0 || u.end > System.currentTimeMillis() && u.downNum < u.downMax;
    }

    private static void issueList(Req r) throws IOException {
        String type = String.valueOf(r.p("requesttype")), data = String.valueOf(r.p("requestdata"));
        List<Book> l = new ArrayList<>();
        List<String> years = new ArrayList<>();
        int total;
        if ("0x104".equals(type)) {                       // past issues of one series (issue id accepted too) by year
            String sid = books.containsKey(data) ? books.get(data).sid : data;
            for (Book b : books.values()) if (b.sid.equals(sid) && !years.contains(b.time.substring(0, 4))) years.add(b.time.substring(0, 4));
            years.sort(Comparator.reverseOrder());
            String year = years.contains(r.p("publishyear")) ? r.p("publishyear") : years.isEmpty() ? "" : years.get(0);
            for (Book b : books.values()) if (b.sid.equals(sid) && b.time.startsWith(year)) l.add(b);
            l.sort(Comparator.comparing((Book b) -> b.time).reversed());
            total = l.size();
        } else if ("0x109".equals(type) || "0x108".equals(type)) {   // keyword search / every issue, paged
            String kw = "0x109".equals(type) ? data.toLowerCase(Locale.ROOT).trim() : "";
            for (Book b : books.values())
                if ((b.title + " " + series.get(b.sid)[3] + " " + b.summary).toLowerCase(Locale.ROOT).contains(kw)) l.add(b);
            total = l.size();
            l.sort(Comparator.comparing((Book b) -> b.time).reversed());
            l = page(l, num(r.p("page_no"), 1), num(r.p("page_size"), 30));
        } else { err(r, "4001", "unknown requesttype " + type); return; }
        xml(r, args("list", l, b -> t("id", b.id, "title", b.title, "price", money(b.price), "picurl", cover(b), "publishtime",
            b.time)) + args("yearlist", years, y -> esc(y)) + t("total", total));
    }

    private static void advertisement(Req r) throws IOException {
        int w = num(r.p("width"), 800), h = num(r.p("height"), 480);
        xml(r, args("list", ads, a -> t("title", a[1], "param", a[3], "herpic", "http://" + STORE + "/adv/" + ads.indexOf(a)
            + "h.png?w=" + w + "&h=" + h / 4, "kenpic", "http://" + STORE + "/adv/" + ads.indexOf(a) + "k.png?w=" + h + "&h=" + w / 4,
            "type", a[2])) + t("total", ads.size(), "code", "0", "desc", "ok"));
    }

    private static void regUser(Req r) throws IOException {
        String email = r.p("email"), pw = r.p("passwd");
        String[] fail = email == null || !email.matches("[^@\\s]+@[^@\\s]+") || pw == null || pw.isEmpty()
            ? new String[] {"5001", "email or password missing or malformed"}
            : users.containsKey(lc(email)) ? new String[] {"5002", "email already registered"} : null;
        if (fail != null) { xml(r, "<list>" + t("success", "0", "backurl", "", "code", fail[0], "message", fail[1]) + "</list>"); return; }
        User u = newUser(email, pw);
        if (r.p("deviceid") != null) devices.put(r.p("deviceid"), u);    // the app has no sign-in: the account is the device's
        xml(r, "<list>" + t("success", "1", "backurl", "http://" + APP + "/webservice.php?q=start", "code", "0", "message", "ok") + "</list>");
    }

    /** The account registered on the requesting device (the deviceid every store call carries), or null. */
    private static User peek(Req r) {
        return devices.get(r.p("deviceid"));
    }

    /** As peek, but answers the error itself: 5005 no account on this device (the app then shows the register form). */
    private static User who(Req r) throws IOException {
        User u = peek(r);
        if (u == null) err(r, "5005", "not registered");
        return u;
    }

    private static void userInfo(Req r) throws IOException {
        User u = who(r); if (u == null) return;
        boolean member = u.end > System.currentTimeMillis();
        long spent = 0;
        for (String[] o : u.orders) spent += Long.parseLong(o[3]);
        xml(r, "<list>" + t("email", u.email, "regtime", u.reg, "updatetime", u.upd, "balance", money(u.balance), "area", "CN",
            "usertype", member ? 1 : 0, "prefixStr", member ? "Member" : "Reader", "downmax", u.downMax, "downnum", u.downNum,
            "data", u.orders.size(), "endtime", u.end == 0 ? "" : day(u.end), "invalid", member ? 0 : 1, "month", u.months,
            "creditValue", spent / 100, "groupid", member ? 1 : 0, "code", "0", "serverversion", "1.0") + "</list>");
    }

    private static void lostPasswd(Req r) throws IOException {
        User u = who(r); if (u == null) return;
        u.passwd = String.format("%06d", RND.nextInt(1000000));
        u.upd = now();
        xml(r, "<list>" + t("success", "1", "backurl", "http://" + APP + "/webservice.php?q=start", "newpasswd", u.passwd) + "</list>");
    }

    private static void result(Req r, int errorCode) throws IOException {
        xml(r, "<list>" + t("success", errorCode == 0 ? 1 : 0, "errorCode", errorCode) + "</list>");
    }

    private static void modAccount(Req r) throws IOException {        // errorCode 1 email taken, 3 malformed, 4 wrong password
        User u = who(r); if (u == null) return;
        String email = r.body.get("email");
        int code = !passwordOk(u, r.body.get("password")) ? 4 : email == null || !email.matches("[^@\\s]+@[^@\\s]+") ? 3
            : users.containsKey(lc(email)) ? 1 : 0;
        if (code == 0) { users.remove(lc(u.email)); u.email = email; u.upd = now(); users.put(lc(email), u); }
        result(r, code);
    }

    /** The register form sends md5(salt + password) + ":" + salt; later forms send the password itself. */
    static boolean passwordOk(User u, String given) {
        if (given == null) return false;
        int colon = u.passwd.lastIndexOf(':');
        return u.passwd.equals(given) || colon > 0 && u.passwd.substring(0, colon).equalsIgnoreCase(hex("MD5",
            (u.passwd.substring(colon + 1) + given).getBytes(UTF_8)));
    }

    private static void modPassword(Req r) throws IOException {       // errorCode 2 wrong password, 3 empty new password
        User u = who(r); if (u == null) return;
        String pw = r.body.get("newpasswd");
        int code = !passwordOk(u, r.body.get("passwd")) ? 2 : pw == null || pw.isEmpty() ? 3 : 0;
        if (code == 0) { u.passwd = pw; u.upd = now(); }
        result(r, code);
    }

    private static void upgrade(Req r) throws IOException {           // errorCode 1 balance too low, 3 bad month
        User u = who(r); if (u == null) return;
        String m = r.p("month"), price = conf.getProperty("member.price." + m);
        if (price == null) { result(r, 3); return; }
        if (u.balance < cents(price)) { result(r, 1); return; }
        int months = Integer.parseInt(m);
        charge(u, -cents(price), "membership " + m + " month(s)");
        u.end = LocalDateTime.ofInstant(Instant.ofEpochMilli(Math.max(u.end, System.currentTimeMillis())),
            ZoneId.systemDefault()).plusMonths(months).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        u.months += months;
        u.downMax += months * Integer.parseInt(conf.getProperty("member.downloads_per_month"));
        result(r, 0);
    }

    private static void charge(User u, long delta, String reason) {
        u.balance += delta;
        u.upd = now();
        u.changes.add(new String[] {now(), money(u.balance), (delta < 0 ? "-" : "+") + money(Math.abs(delta)), reason});
    }

    private static void recharge(Req r) throws IOException {          // 5006 no such card, 5004 card already used
        User u = who(r); if (u == null) return;
        String card = String.valueOf(r.p("carno")).trim().toUpperCase(Locale.ROOT);
        if (!cards.containsKey(card)) { err(r, "5006", "no such card"); return; }
        if (usedCards.containsKey(card)) { err(r, "5004", "card already used"); return; }
        usedCards.put(card, u.email);
        charge(u, cards.get(card), "recharge card " + card);
        xml(r, "<list>" + t("total_money", money(u.balance), "card_money", money(cards.get(card)), "carno", card,
            "user_id", u.id, "code", "0") + "</list>");
    }

    private static void paymentInfo(Req r) throws IOException {
        User u = who(r); if (u == null) return;
        long amount;
        try { amount = cents(r.p("amount")); } catch (RuntimeException e) { amount = 0; }
        if (amount <= 0 || amount > 1000000) { err(r, "5007", "bad amount"); return; }
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (trades.size() + 1);
        trades.put(no, new String[] {u.email, String.valueOf(amount), "unpaid"});
        String order = "partner=\"2088000000000000\"&seller=\"pay@bookshop.example\"&out_trade_no=\"" + no
            + "\"&subject=\"Book store top-up\"&body=\"Top-up for " + u.email + "\"&total_fee=\"" + money(amount)
            + "\"&notify_url=\"http://" + STORE + "/alipay/notify.php\"";
        xml(r, "<list>" + t("info", order + "&sign=\"" + hex("SHA-1", order.getBytes(UTF_8)) + "\"&sign_type=\"RSA\"") + "</list>");
    }

    /** order.xml charges the balance; freeDownload.xml takes free issues, a member's free download, or an owned issue. */
    private static void order(Req r, boolean free) throws IOException {
        User u = who(r); if (u == null) return;
        Book b = books.get(r.p("productid"));
        if (b == null) { err(r, "4004", "no such issue"); return; }
        boolean owned = u.owned.containsKey(b.id), ok = owned;
        if (!owned && free && free(u, b)) {
            if (b.price > 0) u.downNum++;
            ok = own(u, b, "free", 0);
        } else if (!owned && !free && "1".equals(r.p("downtype")) && u.balance >= b.price) {
            charge(u, -b.price, "order " + b.title);
            ok = own(u, b, "1", b.price);
        }
        String key = u.owned.get(b.id);
        StringBuilder sb = new StringBuilder("<list>").append(t("publishtime", b.time, "pname", b.title, "success", ok ? 1 : 0,
            "downloadsxdurl", ok ? fileUrl(key, b, "pdf") : "", "downloadcerurl", ok ? fileUrl(key, b, "cer") : "",
            "money", money(u.balance), "downmax", u.downMax));
        if (!free) sb.append(t("downnum", u.downNum));
        sb.append(t("groupid", "0"));
        if (!free) sb.append(t("invalid", u.end > System.currentTimeMillis() ? 0 : 1));
        xml(r, sb.append("</list>").toString());
    }

    private static boolean own(User u, Book b, String downtype, long price) {
        String key = Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
        u.owned.put(b.id, key);
        fileKeys.put(key, b.id);
        u.orders.add(new String[] {b.id, now(), downtype, String.valueOf(price)});
        b.sold++;
        return true;
    }

    private static void orderList(Req r) throws IOException {
        User u = who(r); if (u == null) return;
        List<String[]> l = new ArrayList<>(u.orders);
        Collections.reverse(l);
        xml(r, args("list", page(l, num(r.p("page_no"), 1), num(r.p("page_size"), 10)), o -> t("pid", o[0], "pname",
            books.get(o[0]).title, "publishtime", books.get(o[0]).time)) + t("total", l.size()));
    }

    private static void balanceChange(Req r) throws IOException {
        User u = who(r); if (u == null) return;
        List<String[]> l = new ArrayList<>(u.changes);
        Collections.reverse(l);
        xml(r, args("list", page(l, num(r.p("page_no"), 1), num(r.p("page_size"), 10)), c -> t("changedate", c[0], "value", c[1],
            "value_change", c[2])) + t("total", l.size()));
    }

    private static String cover(Book b) { return "http://" + STORE + "/covers/" + b.id + ".png"; }

    /** A bought file's URL: the key in the path (a .cer has every & stripped, so no query), the file name last. */
    private static String fileUrl(String key, Book b, String ext) { return "http://" + STORE + "/books/" + key + "/book" + b.id + "." + ext; }

    /** /books/{key}/book{id}.cer (the comment file pointing at the PDF) or .pdf / .sxd (the book itself). */
    private static void bookFile(Req r) throws IOException {
        String[] seg = r.path.split("/");
        Book b = seg.length == 4 ? books.get(fileKeys.get(seg[2])) : null;
        if (b == null || !seg[3].startsWith("book" + b.id + ".")) { send(r, 404, "text/plain", "no such file".getBytes(UTF_8)); return; }
        if (seg[3].endsWith(".cer"))
            doc(r, "magzine", t("url", fileUrl(seg[2], b, "pdf"), "preview", cover(b), "brief", b.summary.replaceAll("[&<>]", ""),
                "time", b.pdf.length));
        else send(r, 200, seg[3].endsWith(".sxd") ? "application/sxd" : "application/pdf", b.pdf);
    }

    /** Covers, category icons, advert and welcome pictures: PNGs made here, sized by ?w=&h=, coloured by name. */
    private static void picture(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        boolean known = !r.path.startsWith("/covers/") || name.equals("buy.png") || books.containsKey(name.replace(".png", ""))
            || name.startsWith("cat") && cats.containsKey(name.replaceAll("cat|\\.png", ""));
        if (!known || !name.endsWith(".png")) { send(r, 404, "text/plain", "no such picture".getBytes(UTF_8)); return; }
        send(r, 200, "image/png", png(num(r.q.get("w"), r.path.startsWith("/welcome/") ? 480 : 120),
            num(r.q.get("h"), r.path.startsWith("/welcome/") ? 800 : 160), name.hashCode() & 0xffffff));
    }

    // ---------------------------------------------------------------- webservice.php, upgrade, welcome, statistics, pages

    private static void checkUpdate(Req r) throws IOException {
        doc(r, "update", t("version_code", conf.getProperty("upgrade.version_code"), "version_name", conf.getProperty("upgrade.version_name"),
            "change_log", conf.getProperty("upgrade.change_log"), "file_url", "http://" + APP + "/download/SmartQReader-"
            + conf.getProperty("upgrade.version_name") + ".apk", "md5", hex("MD5", apk)));
    }

    private static void welcome(Req r) throws IOException {
        doc(r, "welcome", "<item>" + t("updatetime", conf.getProperty("welcome.updatetime"), "picurl", "http://app.reader-content.example/welcome/"
            + conf.getProperty("welcome.updatetime") + ".png", "starttime", conf.getProperty("welcome.starttime"), "endtime",
            conf.getProperty("welcome.endtime")) + "</item>");
    }

    private static void statistic(Req r) throws IOException {
        Map<String, String> m = new LinkedHashMap<>(r.body);
        m.put("_endpoint", r.host + r.path + (r.q.containsKey("q") ? "?q=" + r.q.get("q") : ""));
        stats.add(m);
        send(r, 200, "text/plain", "1".getBytes(UTF_8));
    }

    /** POST /webservice.php?q=feedback with form field content: stored, answered <result>1</result> (0 when empty). */
    private static void feedbackPost(Req r) throws IOException {
        String c = r.p("content");
        boolean ok = c != null && !c.trim().isEmpty();
        if (ok) feedbacks.add(c);
        doc(r, "feedback", t("result", ok ? 1 : 0));
    }

    private static String storeSummary() {
        StringBuilder sb = new StringBuilder("<p>" + books.size() + " issues in " + cats.size() + " categories</p><ul>");
        for (String[] c : cats.values()) sb.append("<li>").append(esc(c[2])).append(": ").append(inCat(c[1]).size()).append("</li>");
        return sb.append("</ul>").toString();
    }

    private static void fans(Req r) throws IOException {
        Book newest = Collections.max(books.values(), Comparator.comparing((Book b) -> b.time));
        html(r, 200, "New in the store", "<p>New: " + esc(newest.title) + " (" + newest.time + ")</p>");
    }

    private static void adPage(Req r) throws IOException {
        StringBuilder sb = new StringBuilder("<ul>");
        for (String[] a : ads)
            sb.append("<li><a href=\"").append(esc("1".equals(a[2]) ? a[3] : "http://" + STORE + "/covers/" + a[3] + ".png"))
              .append("\">").append(esc(a[1])).append("</a></li>");
        html(r, 200, "Adverts", sb.append("</ul>").toString());
    }

    /** The store's and community's web pages: a search over the catalogue by q, wd or kw, else the whole list. */
    private static void webPage(Req r) throws IOException {
        String kw = r.q.getOrDefault("q", r.q.getOrDefault("wd", r.q.getOrDefault("kw", ""))).toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<ul>");
        for (Book b : books.values())
            if ((b.title + " " + b.summary).toLowerCase(Locale.ROOT).contains(kw))
                sb.append("<li><img src=\"").append(cover(b)).append("\"/>").append(esc(b.title)).append(" ").append(money(b.price)).append("</li>");
        html(r, 200, r.host + r.path + (kw.isEmpty() ? "" : ": " + kw), sb.append("</ul>").toString());
    }

    // ---------------------------------------------------------------- Kuaipan (JSON; tokens checked, signatures not)

    private static String secret() { return Long.toHexString(RND.nextLong() & Long.MAX_VALUE); }

    private static void requestToken(Req r) throws IOException {
        if (r.p("oauth_consumer_key") == null && auth(r, "oauth_consumer_key") == null) { json(r, 401, obj("msg", "no consumer key")); return; }
        String tok = "req" + secret(), sec = secret();
        reqTokens.put(tok, new String[] {sec, null});
        json(r, 200, obj("oauth_token", tok, "oauth_token_secret", sec, "oauth_callback_confirmed", false));
    }

    /** The sign-in page stand-in: a known request token is authorised at once and sent back to the app's callback. */
    private static void authorise(Req r) throws IOException {
        String[] rt = reqTokens.get(r.q.get("oauth_token"));
        if (!"authorise".equals(r.q.get("op")) || rt == null) { html(r, 400, "Kuaipan", "<p>Invalid or expired oauth_token</p>"); return; }
        rt[1] = secret();
        r.x.getResponseHeaders().set("Location", "app://AuthorizeActivity?oauth_token=" + r.q.get("oauth_token") + "&oauth_verifier=" + rt[1]);
        send(r, 302, "text/html", new byte[0]);
    }

    private static void accessToken(Req r) throws IOException {
        String tok = r.p("oauth_token") != null ? r.p("oauth_token") : auth(r, "oauth_token");
        String[] rt = reqTokens.get(tok);
        if (rt == null || rt[1] == null) { json(r, 401, obj("msg", "request token not authorised")); return; }
        reqTokens.remove(tok);
        String acc = "acc" + secret(), sec = secret();
        accTokens.put(acc, sec);
        json(r, 200, obj("oauth_token", acc, "oauth_token_secret", sec, "user_id", Long.parseLong(conf.getProperty("kuaipan.user_id")),
            "charged_dir", "/"));
    }

    private static String auth(Req r, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(String.valueOf(r.x.getRequestHeaders().getFirst("Authorization")));
        return m.find() ? URLDecoder.decode(m.group(1), UTF_8) : null;
    }

    /** True when the request carries an access token this server issued; otherwise answers 401. */
    private static boolean token(Req r) throws IOException {
        String tok = r.p("oauth_token") != null ? r.p("oauth_token") : auth(r, "oauth_token");
        if (tok != null && accTokens.containsKey(tok)) return true;
        json(r, 401, obj("msg", "bad oauth_token"));
        return false;
    }

    private static void accountInfo(Req r) throws IOException {
        if (!token(r)) return;
        long used = 0;
        for (Node n : disk.values()) used += n.size;
        json(r, 200, obj("user_id", Long.parseLong(conf.getProperty("kuaipan.user_id")), "user_name", conf.getProperty("kuaipan.user_name"),
            "max_file_size", Long.parseLong(conf.getProperty("kuaipan.max_file_size")), "quota_total",
            Long.parseLong(conf.getProperty("kuaipan.quota_total")), "quota_used", used));
    }

    private static String norm(String p) {
        String s = ("/" + (p == null ? "" : p)).replace('\\', '/').replaceAll("/+", "/");
        return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private static String parent(String p) { int i = p.lastIndexOf('/'); return i <= 0 ? "/" : p.substring(0, i); }

    private static Node node(boolean folder) {
        Node n = new Node();
        n.id = String.valueOf(++nextId); n.folder = folder; n.ctime = n.mtime = System.currentTimeMillis();
        return n;
    }

    private static boolean mkdirs(String p) {
        Node n = disk.get(p);
        if (n != null) return n.folder;
        if (!mkdirs(parent(p))) return false;
        disk.put(p, node(true));
        return true;
    }

    /** An entry's metadata; sizes and times as strings, as the app reads them with JSONObject.getString. */
    private static String meta(String path, Node n) {
        return obj("is_deleted", false, "file_id", n.id, "name", "/".equals(path) ? "" : path.substring(path.lastIndexOf('/') + 1),
            "path", path, "type", n.folder ? "folder" : "file", "size", String.valueOf(n.size), "create_time",
            time(n.ctime), "modify_time", time(n.mtime), "rev", "1");
    }

    /** /1/metadata/kuaipan{path}: ?list=false the entry itself, else a folder with its files array. */
    private static void metadata(Req r) throws IOException {
        if (!token(r)) return;
        String rest = r.path.substring("/1/metadata/".length());
        if (!rest.startsWith("kuaipan") && !rest.startsWith("app_folder")) { json(r, 400, obj("msg", "bad root")); return; }
        String path = norm(rest.substring(rest.startsWith("kuaipan") ? 7 : 10));
        Node n = disk.get(path);
        if (n == null) { json(r, 404, obj("msg", "file not exist")); return; }
        if ("false".equalsIgnoreCase(r.q.get("list")) || !n.folder) { json(r, 200, meta(path, n)); return; }
        StringBuilder files = new StringBuilder("[");
        for (Map.Entry<String, Node> e : disk.entrySet())
            if (!e.getKey().equals("/") && parent(e.getKey()).equals(path))
                files.append(files.length() > 1 ? "," : "").append(meta(e.getKey(), e.getValue()));
        String m = meta(path, n);
        json(r, 200, m.substring(0, m.length() - 1) + ",\"root\":\"kuaipan\",\"files\":" + files + "]}");
    }

    private static void createFolder(Req r) throws IOException {
        if (!token(r)) return;
        String path = norm(r.p("path"));
        if (disk.containsKey(path)) { json(r, 403, obj("msg", "file exist")); return; }
        if (!mkdirs(path)) { json(r, 403, obj("msg", "parent is a file")); return; }
        json(r, 200, obj("msg", "ok", "path", path, "root", "kuaipan", "file_id", disk.get(path).id));
    }

    private static void delete(Req r) throws IOException {
        if (!token(r)) return;
        String path = norm(r.p("path"));
        if ("/".equals(path) || !disk.containsKey(path)) { json(r, 404, obj("msg", "file not exist")); return; }
        for (String p : new ArrayList<>(disk.subMap(path, true, path + "/\uffff", true).keySet()))
            if (p.equals(path) || p.startsWith(path + "/")) { Node n = disk.remove(p); if (n.file != null) n.file.delete(); }
        json(r, 200, obj("msg", "ok"));
    }

    /** POST {upload_locate url}1/fileops/upload_file: root, path, overwrite plus the file part of a multipart body. */
    private static void uploadFile(Req r) throws IOException {
        if (!token(r)) return;
        String path = norm(r.p("path"));
        Node old = disk.get(path);
        long used = 0;
        for (Node n : disk.values()) used += n.size;
        String fail = r.file == null ? "no file part" : "/".equals(path) ? "bad path" : old != null && old.folder ? "folder exist"
            : old != null && "false".equalsIgnoreCase(r.p("overwrite")) ? "file exist"
            : r.file.length > Long.parseLong(conf.getProperty("kuaipan.max_file_size")) ? "file too large"
            : used + r.file.length > Long.parseLong(conf.getProperty("kuaipan.quota_total")) ? "over quota"
            : !mkdirs(parent(path)) ? "parent is a file" : null;   // folders made only for an upload that is kept
        if (fail != null) { json(r, r.file == null ? 400 : 403, obj("msg", fail)); return; }
        Node n = node(false);
        if (old != null) { n.ctime = old.ctime; old.file.delete(); }
        n.file = new File(diskDir, n.id);
        Files.write(n.file.toPath(), r.file);
        n.size = r.file.length;
        disk.put(path, n);
        json(r, 200, obj("msg", "ok", "file_id", n.id, "type", "file", "rev", "1", "size", n.size, "create_time", time(n.ctime)));
    }

    /** download_file answers a redirect to /dl/{ticket}/{name}?ticket=; the app rebuilds the name part, so the ticket decides. */
    private static void downloadFile(Req r) throws IOException {
        if (!token(r)) return;
        String path = norm(r.p("path"));
        Node n = disk.get(path);
        if (n == null || n.folder) { json(r, 404, obj("msg", "file not exist")); return; }
        String ticket = secret();
        tickets.put(ticket, path);
        r.x.getResponseHeaders().set("Location", scheme(r) + DFS + "/dl/" + ticket + "/"
            + URLEncoder.encode(path.substring(path.lastIndexOf('/') + 1), UTF_8).replace("+", "%20") + "?ticket=" + ticket);
        send(r, 302, "text/plain", new byte[0]);
    }

    /** The file store hands out its node on the scheme it was asked on. */
    private static String scheme(Req r) { return r.x instanceof HttpsExchange ? "https://" : "http://"; }

    private static void downloadBytes(Req r) throws IOException {
        String path = tickets.get(r.q.getOrDefault("ticket", r.path.split("/").length > 2 ? r.path.split("/")[2] : ""));
        Node n = path == null ? null : disk.get(path);
        if (n == null || n.folder) { send(r, 404, "text/plain", "no such download".getBytes(UTF_8)); return; }
        send(r, 200, "application/octet-stream", Files.readAllBytes(n.file.toPath()));
    }

    // ---------------------------------------------------------------- small helpers

    private static void send(Req r, int code, String type, byte[] body) throws IOException {
        r.x.getResponseHeaders().set("Content-Type", type);
        r.x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) r.x.getResponseBody().write(body);
    }

    private static void xml(Req r, String inner) throws IOException { doc(r, "response", inner); }

    private static void doc(Req r, String root, String inner) throws IOException {
        send(r, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">" + inner + "</" + root + ">\n").getBytes(UTF_8));
    }

    /** <tag><arg>..</arg>..</tag>, one arg per item, its elements from fields. */
    private static <T> String args(String tag, List<T> items, java.util.function.Function<T, String> fields) {
        StringBuilder sb = new StringBuilder("<" + tag + ">");
        for (T i : items) sb.append("<arg>").append(fields.apply(i)).append("</arg>");
        return sb.append("</").append(tag).append(">").toString();
    }

    private static void err(Req r, String code, String desc) throws IOException {
        xml(r, "<error>" + t("code", code, "desc", desc, "message", desc) + "</error>");
    }

    private static void html(Req r, int code, String title, String body) throws IOException {
        send(r, code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
            + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8));
    }

    private static void json(Req r, int code, String body) throws IOException { send(r, code, "application/json; charset=utf-8", body.getBytes(UTF_8)); }

    /** A JSON object from key, value pairs: a String is quoted, a StringBuilder is raw JSON, anything else printed. */
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":");
            if (v instanceof String) sb.append('"').append(((String) v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")).append('"');
            else sb.append(v);
        }
        return sb.append('}').toString();
    }

    /** XML elements from tag, value pairs. */
    private static String t(Object... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) sb.append('<').append(kv[i]).append('>').append(esc(String.valueOf(kv[i + 1]))).append("</").append(kv[i]).append('>');
        return sb.toString();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    private static String lc(String s) { return s == null ? "" : s.trim().toLowerCase(Locale.ROOT); }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private static long cents(String s) { return new BigDecimal(s.trim()).movePointRight(2).longValueExact(); }
    private static String money(long c) { return String.format(Locale.ROOT, "%d.%02d", c / 100, Math.abs(c % 100)); }
    private static String now() { return LocalDateTime.now().format(TIME); }
    private static String time(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME); }
    private static String day(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DAY); }

    private static String hex(String alg, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(alg).digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF with the title and summary as plain (uncompressed) text, with a correct xref table. */
    static byte[] pdf(String title, String summary) {
        String text = "BT /F1 18 Tf 30 340 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj 0 -30 Td /F1 10 Tf ("
            + summary.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(ISO_8859_1);
    }

    /** An RGB PNG of w x h (each kept to 1..1280) in one colour with a darker middle band. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        w = Math.max(1, Math.min(w, 1280));
        h = Math.max(1, Math.min(h, 1280));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                int shade = y >= h / 3 && y < 2 * h / 3 ? 2 : 1;
                for (int x = 0; x < w; x++)
                    for (int c = 0; c < 3; c++) row[1 + 3 * x + c] = (byte) (((rgb >> (16 - 8 * c)) & 0xff) / shade);
                z.write(row);
            }
        }
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        for (Object[] c : new Object[][] {{"IHDR", ihdr}, {"IDAT", raw.toByteArray()}, {"IEND", new byte[0]}}) {
            byte[] type = ((String) c[0]).getBytes(ISO_8859_1), data = (byte[]) c[1];
            CRC32 crc = new CRC32();
            crc.update(type);
            crc.update(data);
            d.writeInt(data.length);
            d.write(type);
            d.write(data);
            d.writeInt((int) crc.getValue());
        }
        return out.toByteArray();
    }
}
