// Stand-in for the app's remote server (the Lead21 service that twitter4j.Twitter calls): answers its POST requests in the form twitter4j.Twitter sends and parses from the state in Store and serves book zips, covers, media, avatars and the upgrade package.
package com.mivetor.lead21.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mivetor.lead21.server.Store.Activity;
import com.mivetor.lead21.server.Store.Book;
import com.mivetor.lead21.server.Store.Coupon;
import com.mivetor.lead21.server.Store.Exam;
import com.mivetor.lead21.server.Store.Order;
import com.mivetor.lead21.server.Store.Progress;
import com.mivetor.lead21.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Start with {@code new LeadServer(key).start(0)} (0 = a free port) and point the client at
 * {@link #baseUrl()}; the key is the app's content key (LeadApplication.getDimensionSummary()).
 * Every start begins from the seed data again.
 */
public class LeadServer {

    /** An error answer: {"CODE":code,"MSG":message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String contentKey;
    private final String secret = Long.toHexString(new SecureRandom().nextLong());
    private HttpServer http;
    private ExecutorService pool;
    private Store store;

    public LeadServer(String contentKey) {
        this.contentKey = contentKey;
    }

    public synchronized LeadServer start(int port) throws IOException {
        store = new Store(contentKey);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lead-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The client's setting (system property lead21.server), e.g. http://127.0.0.1:8021/lead21/ */
    public String baseUrl() {
        return host() + "/lead21/";
    }

    public Store store() {
        return store;
    }

    /** Usage: LeadServer PORT CONTENT_KEY */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: LeadServer PORT CONTENT_KEY");
            System.exit(2);
        }
        LeadServer server = new LeadServer(args[1]).start(Integer.parseInt(args[0]));
        System.out.println("Lead21 server stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }

    String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = new HashMap<String, String>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
        int status = 200;
        byte[] out;
        type = "application/json; charset=UTF-8";
        try {
            if (path.startsWith("/lead21/")) {
                out = Json.write(answer(path.substring(8), p, body)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/yeepay/")) {
                type = "text/html; charset=UTF-8";
                out = ("<html><body><p>Yeepay is not reachable here: order " + p.get("order_id")
                        + " stays unpaid.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                out = path.startsWith("/files/") ? file(path.substring(7), p) : null;
                type = path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A served file; a paid book's zip only through the signed URL of a user who owns it. */
    private byte[] file(String name, Map<String, String> q) {
        synchronized (store) {
            if (name.startsWith("books/")) {
                for (Book b : store.books.values()) {
                    if (name.equals("books/" + b.filename) && b.priceF > 0) {
                        User u = store.users.get(parseLong(q.get("UID")));
                        boolean owner = u != null && u.owned.containsKey(b.bookId) && sign(u.uid + b.bookId).equals(q.get("KEY"));
                        return owner ? b.zip : null;
                    }
                }
            }
            return store.files.get(name);
        }
    }

    private Map<String, Object> answer(String op, Map<String, String> p, byte[] body) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        try {
            Object v;
            synchronized (store) {
                v = new Call(p, body).run(op);
            }
            r.put("CODE", 0);
            if (v instanceof Map) {
                r.putAll((Map<String, ?>) v);
            } else if (v instanceof List) {
                r.put("DATAS", v);
            } else {
                r.put("RESULT", v);
            }
        } catch (Fail f) {
            r.put("CODE", f.code);
            r.put("MSG", f.getMessage());
        }
        return r;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + text).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOf(d, 12));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request: its parameters and the operation it names. */
    private final class Call {
        final Map<String, String> p;
        final byte[] body;
        final long now = System.currentTimeMillis();

        Call(Map<String, String> p, byte[] body) {
            this.p = p;
            this.body = body;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        long n(String key) {
            return parseLong(p.get(key));
        }

        Object run(String op) {
            switch (op) {
                case "user/register": return register();
                case "user/login": return login();
                case "user/forgetPwd": return forgetPwd();
                case "user/updatePwd": return updatePwd();
                case "user/logout": return logout();
                case "user/feedback": return feedback();
                case "user/editProfile": return editProfile();
                case "user/getSingleBase": return singleBase();
                case "user/updatePhoto": return updatePhoto();
                case "user/getGrowUpList": return growUps();
                case "user/updateUseDays": return useDays();
                case "user/getExperience": return experience();
                case "app/upgrade": return upgrade();
                case "book/getPageList": return pageList();
                case "book/getState": return bookState();
                case "book/getBuyBookList": return boughtBooks();
                case "book/getReadList": return readList();
                case "book/updateReadProgress": return readProgress();
                case "book/getReadHistory": return readHistory();
                case "book/reportDownloadBegin": return reportDownload("begin");
                case "book/reportDownloaded": return reportDownload("done");
                case "exam/getList": return examList();
                case "exam/getExamination": return examination();
                case "exam/getById": return exam(exam(n("EXAM_ID")), true);
                case "exam/uploadResult": return uploadResult();
                case "exam/getResults": return examResults();
                case "activity/getPageList": return activities();
                case "activity/getTicket": return activityTicket();
                case "coupon/getList": return couponList();
                case "wealth/getWealthList": return wealthList();
                case "wealth/getRechargeHistoryList": return rechargeHistory();
                case "wealth/rechargeGolden": return rechargeGolden();
                case "order/create": return orderCreate();
                case "order/update": return orderUpdate();
                case "order/updatePayType": return updatePayType();
                case "order/delete": return orderDelete();
                case "order/getMineList": return myOrders();
                case "order/finish": return orderFinish();
                case "order/pay": return orderPay();
                case "order/goldenPay": return goldenPay();
                case "order/getState": return orderState();
                case "order/reportYLResult": return reportYLResult();
                default: throw new Fail(404, "unknown operation " + op);
            }
        }

        // ---- accounts

        User user() {
            String t = s("TICKET");
            Long uid = store.tickets.get(t);
            if (uid != null) {
                return store.users.get(uid);
            }
            throw new Fail(20119, store.replaced.containsKey(t) ? "signed in elsewhere" : "not signed in");
        }

        User optionalUser() {
            return s("TICKET").isEmpty() ? null : user();
        }

        User byEmail(String email) {
            for (User u : store.users.values()) {
                if (u.email.equalsIgnoreCase(email)) {
                    return u;
                }
            }
            return null;
        }

        String newTicket(User u) {
            if (u.ticket != null && store.tickets.remove(u.ticket) != null) {
                store.replaced.put(u.ticket, u.uid);
            }
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            u.ticket = String.format("%032x", new java.math.BigInteger(1, b));
            store.tickets.put(u.ticket, u.uid);
            return u.ticket;
        }

        Map<String, Object> session(User u, boolean own) {
            Map<String, Object> m = map("UID", String.valueOf(u.uid), "EMAIL", u.email, "NICK_NAME", u.nickName,
                    "FROM", "lead21", "THIRD_PARTY_UID", "", "IMG_URL", u.imgUrl, "IMG_URL_SMALL", u.imgUrl,
                    "IMG_URL_MEDIUM", u.imgUrl, "IMG_URL_LARGE", u.imgUrl, "IMG_URL_TARGET", u.imgUrl,
                    "GENDER", u.gender, "USER_LEVEL", 1 + store.experience(u) / 100, "LOGIN_TYPE", 0, "CREATE_TYPE", 0,
                    "BORN", u.born, "UPDATE_TIME", u.updateTime, "EXPIRE_TIME", 0);
            if (own) {
                m.put("TICKET", u.ticket);
            }
            return m;
        }

        Object register() {
            String email = s("EMAIL");
            if (!email.contains("@") || s("PWD").isEmpty()) {
                throw new Fail(20108, "e-mail and password needed");
            }
            if (byEmail(email) != null) {
                throw new Fail(20109, "e-mail already registered");
            }
            User u = new User();
            for (long uid : store.users.keySet()) {
                u.uid = Math.max(u.uid, uid + 1);
            }
            u.email = email;
            u.password = s("PWD");
            u.nickName = s("NICK_NAME");
            u.gender = Boolean.parseBoolean(s("GENDER")) ? 1 : 0;
            u.born = born(s("BORN"));
            u.imgUrl = s("IMG_URL");
            u.createTime = u.updateTime = now;
            store.users.put(u.uid, u);
            store.growUp(u, 20, u.nickName, 0, 0);
            newTicket(u);
            return session(u, true);
        }

        long born(String text) {
            if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return java.sql.Date.valueOf(text).getTime();
            }
            return Math.max(0, parseLong(text));
        }

        Object login() {
            if (n("LOGIN_TYPE") != 0) {
                throw new Fail(20112, "third-party sign-in is not available");
            }
            User u = byEmail(s("EMAIL"));
            if (u == null) {
                throw new Fail(20110, "no such e-mail");
            }
            if (!u.password.equals(s("PWD"))) {
                throw new Fail(20111, "wrong password");
            }
            newTicket(u);
            store.growUp(u, 21, u.nickName, 0, 0);
            return session(u, true);
        }

        Object forgetPwd() {
            User u = byEmail(s("EMAIL"));
            if (u == null) {
                throw new Fail(20110, "no such e-mail");
            }
            store.mails.add(u.email);
            return true;
        }

        Object updatePwd() {
            User u = user();
            if (!u.password.equals(s("OLD_PWD"))) {
                throw new Fail(20111, "wrong password");
            }
            if (s("NEW_PWD").isEmpty()) {
                throw new Fail(20108, "password needed");
            }
            u.password = s("NEW_PWD");
            return true;
        }

        Object logout() {
            User u = user();
            store.tickets.remove(u.ticket);
            u.ticket = null;
            return true;
        }

        Object feedback() {
            User u = user();
            if (s("CONTENT").isEmpty()) {
                throw new Fail(20108, "feedback is empty");
            }
            store.feedback.add(u.uid + ": " + s("CONTENT"));
            return true;
        }

        Object editProfile() {
            User u = user();
            if (s("NICK_NAME").isEmpty()) {
                throw new Fail(20108, "nick name needed");
            }
            u.nickName = s("NICK_NAME");
            u.gender = "M".equalsIgnoreCase(s("GENDER")) || "1".equals(s("GENDER")) ? 1 : 0;
            u.born = Math.max(0, n("BORN"));
            u.updateTime = now;
            store.growUp(u, 22, u.nickName, 0, 0);
            return session(u, true);
        }

        Object singleBase() {
            User me = user();
            User u = s("UID").isEmpty() ? me : store.users.get(n("UID"));
            if (u == null) {
                throw new Fail(20113, "no such user");
            }
            return session(u, u == me);
        }

        Object updatePhoto() {
            User u = user();
            if (body.length == 0) {
                throw new Fail(20108, "no image");
            }
            String name = "avatar/" + u.uid + "-" + (++store.nextId) + ".jpg";
            store.files.put(name, body);
            u.imgUrl = host() + "/files/" + name;
            u.updateTime = now;
            return session(u, true);
        }

        <T> List<T> page(List<T> all) {
            long count = n("COUNT") > 0 ? n("COUNT") : 20;
            long from = Math.min(all.size(), (Math.max(1, n("PAGE")) - 1) * count);
            return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + count)));
        }

        Object growUps() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (int i = u.growUps.size() - 1; i >= 0; i--) {
                long[] g = u.growUps.get(i);
                list.add(map("GROWUP_ID", g[0], "WEALTH_TYPE", Store.EXPERIENCE, "REASON", g[1], "ACT_ID", g[3],
                        "AFFECT_ID", g[4], "AFFECT_COUNT", g[2], "USER_ID", u.uid, "CREATE_TIME", g[5],
                        "TITLE", day.format(new Date(g[5])), "NAME", u.growUpNames.get(i)));
            }
            return page(list);
        }

        Object useDays() {
            User u = user();
            u.useDays = (Boolean.parseBoolean(s("APPEND")) ? u.useDays : 0) + (int) Math.max(0, n("DAYS"));
            return true;
        }

        Object experience() {
            int points = store.experience(user());
            return map("CURR_LEVEL", 1 + points / 100, "PROGRESS", points % 100);
        }

        Object upgrade() {
            optionalUser();
            String[] newest = null;
            for (String[] r : store.upgrades) {
                if (parseLong(r[0]) == n("VERSION_PLATFORM") && (newest == null || parseLong(r[2]) > parseLong(newest[2]))) {
                    newest = r;
                }
            }
            if (newest == null || parseLong(newest[2]) <= n("NOW_VERSION")) {
                return map("NOW_VERSION", s("NOW_VERSION"), "VERSION_PLATFORM", n("VERSION_PLATFORM"), "FILE_SIZE", 0);
            }
            String file = "lead21-" + newest[3] + ".apk";
            return map("ID", newest[2], "NOW_VERSION", newest[2], "VERSION_NAME", newest[3], "VERSION_TYPE", parseLong(newest[4]),
                    "VERSION_PLATFORM", parseLong(newest[0]), "FILE_ADDR", file, "FILE_SIZE", store.files.get("apk/" + file).length,
                    "FILE_URL", host() + "/files/apk/" + file, "CHANNEL_ID", newest[1]);
        }

        // ---- catalogue and reading

        Book book(String bookId) {
            Book b = store.books.get(bookId);
            if (b == null) {
                throw new Fail(20701, "no such book " + bookId);
            }
            return b;
        }

        Map<String, Object> book(Book b, User u, long created) {
            boolean owned = u != null && u.owned.containsKey(b.bookId);
            Progress read = u == null ? null : u.progress.get(b.bookId);
            String url = host() + "/files/books/" + b.filename;
            if (b.priceF > 0) {
                url = owned ? url + "?UID=" + u.uid + "&KEY=" + sign(u.uid + b.bookId) : "";
            }
            return map("ID", b.id, "BOOK_ID", b.bookId, "NAME", b.name, "FILE_NAME", b.filename,
                    "THUMBNAIL", host() + "/files/cover/" + b.bookId + ".jpg", "URL", url, "THEME", "",
                    "GRADE", b.grade, "UNIT", b.unit, "LEVEL", "ISBA".indexOf(b.level), "FILE_SIZE", b.zip.length,
                    "SORT", b.id, "PRICE_O", b.priceO, "PRICE_U", b.priceF, "PRICE_F", b.priceF,
                    "CREATE_TIME", created, "DELETE_TIME", 0, "CAN_BUY", b.onSale && !owned, "HAS_BOOK", owned,
                    "HAS_TYPE", owned ? 1 : 0, "CAN_DOWN", !url.isEmpty(), "PROGRESS", read == null ? 0 : read.progress);
        }

        Object pageList() {
            User u = optionalUser();
            List<Object> list = new ArrayList<Object>();
            for (Book b : store.books.values()) {
                if ((n("GRADE") == -1 || b.grade == n("GRADE")) && (n("UNIT") == -1 || b.unit == n("UNIT"))) {
                    list.add(book(b, u, 0));
                }
            }
            return list;
        }

        Object bookState() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (String id : ids(s("BOOK_IDS"))) {
                if (store.books.containsKey(id)) {
                    list.add(book(store.books.get(id), u, 0));
                }
            }
            return list;
        }

        Object boughtBooks() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Long> e : u.owned.entrySet()) {
                list.add(0, book(store.books.get(e.getKey()), u, e.getValue()));
            }
            return page(list);
        }

        Object readList() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Progress> e : u.progress.entrySet()) {
                int progress = e.getValue().progress;
                if (n("READ_STATE") == 1 && progress >= 100 || n("READ_STATE") == 2 && progress < 100) {
                    continue;
                }
                Book b = store.books.get(e.getKey());
                list.add(map("BOOK_ID", b.bookId, "PROGRESS", progress, "GRADE", b.grade, "UNIT", b.unit, "HOURS", e.getValue().hours));
            }
            return page(list);
        }

        Object readProgress() {
            User u = user();
            Book b = book(s("BOOK_ID"));
            Progress pr = u.progress.computeIfAbsent(b.bookId, k -> new Progress());
            int progress = (int) Math.max(0, Math.min(100, n("PROGRESS")));
            if (progress == 100 && pr.progress < 100) {
                store.growUp(u, 30, b.name, 0, b.id);
            }
            pr.progress = Math.max(pr.progress, progress);
            String[] hours = s("HOURS").split(",");
            for (int i = 0; i < 24 && i < hours.length; i++) {
                try {
                    pr.hours[i] += Math.max(0, Float.parseFloat(hours[i]));
                } catch (NumberFormatException e) {
                    throw new Fail(20108, "bad hours " + s("HOURS"));
                }
            }
            return true;
        }

        Object readHistory() {
            User u = user();
            int read = 0, finished = 0;
            float time = 0;
            int[] grades = new int[6], units = new int[8];
            float[] hours = new float[24];
            for (Map.Entry<String, Progress> e : u.progress.entrySet()) {
                Book b = store.books.get(e.getKey());
                Progress pr = e.getValue();
                read += pr.progress > 0 ? 1 : 0;
                finished += pr.progress >= 100 ? 1 : 0;
                grades[b.grade]++;
                units[b.unit - 1]++;
                for (int i = 0; i < 24; i++) {
                    hours[i] += pr.hours[i];
                    time += pr.hours[i];
                }
            }
            return map("READ", read, "FINISHED", finished, "READ_PERCENT", read * 100 / store.books.size(),
                    "READ_TIME", Math.round(time), "DAYS", u.useDays, "UNITS", units, "GRADES", grades, "HOURS", hours);
        }

        Object reportDownload(String state) {
            User u = user();
            Book b = book(s("BOOK_ID"));
            boolean allowed = b.priceF <= 0 || u.owned.containsKey(b.bookId);
            if (allowed) {
                u.downloads.put(b.bookId, state);
            }
            return allowed;
        }

        // ---- exams

        Exam exam(long id) {
            Exam e = store.exams.get((int) id);
            if (e == null) {
                throw new Fail(20801, "no such exam");
            }
            return e;
        }

        Map<String, Object> exam(Exam e, boolean questions) {
            Map<String, Object> m = map("ID", e.id, "NAME", e.name, "TYPE", e.type);
            if (questions) {
                List<Object> list = new ArrayList<Object>();
                for (String[] q : e.questions) {
                    List<Object> answers = new ArrayList<Object>();
                    for (String a : q[6].split("\\|")) {
                        answers.add(map("CONTENT", a.replace("{base}", host())));
                    }
                    list.add(map("NAME", q[0], "TYPE", parseLong(q[1]), "CONTENT", q[2].replace("{base}", host()),
                            "AUDIO", "-".equals(q[3]) ? "" : q[3].replace("{base}", host()),
                            "CORRECT", parseLong(q[4]), "SCORE", parseLong(q[5]), "ANSWERS", answers));
                }
                m.put("QUESTIONS", list);
            }
            return m;
        }

        Object examList() {
            optionalUser();
            List<Object> list = new ArrayList<Object>();
            for (Exam e : store.exams.values()) {
                list.add(exam(e, false));
            }
            return list;
        }

        Object examination() {
            optionalUser();
            for (Exam e : store.exams.values()) {
                if (e.type == n("TYPE") && e.grade == n("LEVEL")) {
                    return exam(e, true);
                }
            }
            throw new Fail(20801, "no such exam");
        }

        Object uploadResult() {
            User u = user();
            Exam e = exam(n("EXAM_ID"));
            u.examResults.put(e.id, new String[] { s("SCORE"), s("LEVEL"), String.valueOf(e.type) });
            store.growUp(u, 29, e.name, 0, e.id);
            return true;
        }

        Object examResults() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<Integer, String[]> r : u.examResults.entrySet()) {
                list.add(map("EXAM_ID", r.getKey(), "SCORE", parseLong(r.getValue()[0]), "LEVEL", r.getValue()[1],
                        "TYPE", parseLong(r.getValue()[2])));
            }
            return list;
        }

        // ---- activities and coupons

        Object activities() {
            User u = optionalUser();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            List<Object> list = new ArrayList<Object>();
            for (Activity a : store.activities.values()) {
                if (!a.name.toLowerCase().contains(s("SEARCH").toLowerCase())) {
                    continue;
                }
                boolean running = a.start <= now && now <= a.end;
                boolean taken = u != null && u.activities.contains(a.id);
                List<Object> cards = new ArrayList<Object>();
                for (String[] c : a.cards) {
                    Map<String, Object> card = map("CARD_TYPE", parseLong(c[0]), "PREFERENTIAL", "3100".equals(c[0]) ? parseLong(c[1]) : 0,
                            "MONEY", "3200".equals(c[0]) ? parseLong(c[1]) : 0);
                    if ("3300".equals(c[0])) {
                        card.put("BOOK", book(book(c[1]), u, 0));
                    }
                    cards.add(card);
                }
                list.add(map("ID", a.id, "NAME", a.name, "ACTIVITY_TYPE", a.type, "START_TIME", a.start, "END_TIME", a.end,
                        "MEMO", a.memo, "STATUS", now < a.start ? 0 : running ? 1 : 2, "IMG", a.img, "DELETE_TIME", 0,
                        "STR_START_TIME", day.format(new Date(a.start)), "STR_END_TIME", day.format(new Date(a.end)),
                        "IMG_URL", host() + "/files/" + a.img, "CAN_JOIN_ACT", running, "CAN_GET_CARD", running && u != null && !taken,
                        "HAS_GET_CARD", taken, "CARDS", cards));
            }
            return page(list);
        }

        Object activityTicket() {
            User u = user();
            Activity a = store.activities.get(n("ACT_ID"));
            if (a == null) {
                throw new Fail(20601, "no such activity");
            }
            if (now < a.start || now > a.end) {
                throw new Fail(20602, "activity not running");
            }
            if (u.activities.contains(a.id)) {
                throw new Fail(20603, "reward already taken");
            }
            u.activities.add(a.id);
            for (String[] c : a.cards) {
                int type = Integer.parseInt(c[0]);
                store.coupon(0, u.uid, type, type == 3100 ? Integer.parseInt(c[1]) : 0, type == 3200 ? Double.parseDouble(c[1]) : 0,
                        type == 3300 ? c[1] : "", a.name, now, a.end + 30 * Store.DAY, a.id);
            }
            store.growUp(u, 26, a.name, a.id, 0);
            return true;
        }

        /** A coupon is held by the unpaid order it was given to for 30 minutes (the billing services' pay window). */
        boolean canUse(Coupon c, Order o) {
            Order h = c.heldBy;
            return !c.used && c.start <= now && now <= c.end
                    && (h == null || h == o || h.deleted || h.state != 0 || now - h.createTime > 30 * 60 * 1000);
        }

        Object couponList() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (Coupon c : store.coupons.values()) {
                if (c.owner == u.uid) {
                    list.add(map("ID", c.id, "ACT_ID", c.actId, "CARD_TYPE", c.type, "CARD_COUNT", 1,
                            "USE_DAY", Math.max(0, (c.end - now) / Store.DAY), "UPDATE_TIME", c.updateTime,
                            "START_TIME", c.start, "END_TIME", c.end, "PREFERENTIAL", c.preferential, "MONEY", c.money,
                            "BOOK_IDS", c.bookIds, "NAME", c.name, "CAN_USE", canUse(c, null)));
                }
            }
            return list;
        }

        // ---- wealth

        Object wealthList() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            int[][] kinds = { { Store.GOLD, (int) u.gold }, { Store.EXPERIENCE, store.experience(u) } };
            for (int[] k : kinds) {
                if (n("WEALTH_TYPE") <= 0 || n("WEALTH_TYPE") == k[0]) {
                    list.add(map("WEALTH_ID", u.uid * 10 + k[0] / 1000, "USER_ID", u.uid, "WEALTH_TYPE", k[0], "ACT_ID", 0,
                            "UPDATE_TIME", (int) (now / 1000), "DELETE_TIME", 0, "WEALTH_COUNT", k[0] == Store.GOLD ? u.gold : k[1]));
                }
            }
            return page(list);
        }

        Object rechargeHistory() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (long[] r : u.recharges) {
                list.add(0, map("RECHARGE_ID", r[0], "ACT_ID", 0, "GOLDEN_BALANCE", r[2], "USER_ID", u.uid,
                        "WEALTH_TYPE", Store.GOLD, "REASON", 28, "CREATE_TIME", r[3], "AFFECT_COUNT", r[1]));
            }
            return page(list);
        }

        /** Coins are only credited by a paid recharge order: a bare request credits nothing. */
        Object rechargeGolden() {
            user();
            return false;
        }

        // ---- orders and payment

        Set<String> ids(String list) {
            Set<String> ids = new LinkedHashSet<String>();
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            return ids;
        }

        /** The books of an order: each must exist and be on sale (20701), none already owned (20723, MSG = their ids). */
        List<String> orderBooks(User u, String list) {
            Set<String> ids = ids(list);
            List<String> owned = new ArrayList<String>();
            for (String id : ids) {
                if (!book(id).onSale) {
                    throw new Fail(20701, "book not on sale " + id);
                }
                if (u.owned.containsKey(id)) {
                    owned.add(id);
                }
            }
            if (ids.isEmpty()) {
                throw new Fail(20701, "no book");
            }
            if (!owned.isEmpty()) {
                throw new Fail(20723, String.join(",", owned));
            }
            return new ArrayList<String>(ids);
        }

        /** An order of this user (20702 unknown, 20705 another user's); unpaid: also 20703 deleted, 20704 already paid. */
        Order order(User u, boolean unpaid) {
            Order o = store.orders.get(s("ORDER_ID"));
            if (o == null) {
                throw new Fail(20702, "no such order");
            }
            if (o.uid != u.uid) {
                throw new Fail(20705, "not your order");
            }
            if (unpaid && o.deleted) {
                throw new Fail(20703, "order deleted");
            }
            if (unpaid && o.state != 0) {
                throw new Fail(20704, "order already paid");
            }
            return o;
        }

        Map<String, Object> order(Order o) {
            return map("ORDER_ID", o.orderId, "BOOK_IDS", String.join(",", o.bookIds), "REAL_MONEY", o.amount, "STATE", o.state);
        }

        Order newOrder(User u) {
            Order o = new Order();
            o.orderId = String.valueOf(++store.nextId);
            o.uid = u.uid;
            o.createTime = now;
            store.orders.put(o.orderId, o);
            return o;
        }

        /** Takes the order's coupons back and prices its books with the given coupons. */
        void price(Order o, List<Coupon> coupons) {
            for (Coupon c : o.coupons) {
                c.heldBy = null;
            }
            Set<String> free = new LinkedHashSet<String>();
            double discount = 1, cash = 0;
            for (Coupon c : coupons) {
                if (c.type == 3100) {
                    discount = c.preferential / 100.0;
                } else if (c.type == 3200) {
                    cash += c.money;
                } else {
                    free.addAll(ids(c.bookIds));
                }
                c.heldBy = o;
            }
            double sum = 0;
            for (String id : o.bookIds) {
                sum += free.contains(id) ? 0 : store.books.get(id).priceF;
            }
            o.coupons = coupons;
            o.amount = round(Math.max(0, sum * discount - cash));
        }

        Object orderCreate() {
            User u = user();
            List<String> books = orderBooks(u, s("BOOK_IDS"));
            Order o = newOrder(u);
            o.buyType = 2;
            o.bookIds = books;
            price(o, new ArrayList<Coupon>());
            return order(o);
        }

        Object orderUpdate() {
            User u = user();
            Order o = order(u, true);
            if (o.golden > 0) {
                throw new Fail(20706, "a recharge order has no books");
            }
            o.bookIds = orderBooks(u, s("BOOK_IDS"));
            o.buyType = 2;
            price(o, new ArrayList<Coupon>());
            return order(o);
        }

        Object orderDelete() {
            Order o = order(user(), true);
            price(o, new ArrayList<Coupon>());
            o.deleted = true;
            return true;
        }

        Object myOrders() {
            User u = user();
            List<Object> list = new ArrayList<Object>();
            for (Order o : store.orders.values()) {
                if (o.uid == u.uid && !o.deleted && (n("ORDER_STATE") < 0 || n("ORDER_STATE") > 1 || o.state == n("ORDER_STATE"))) {
                    list.add(0, order(o));
                }
            }
            return page(list);
        }

        /**
         * Buy type 2 (books) takes no coupon, 4 (books with coupons) one to three of the user's
         * usable coupons: at most one discount card, a book card only for a book of the order.
         */
        Object updatePayType() {
            User u = user();
            Order o = order(u, true);
            long buyType = n("BUY_TYPE");
            Set<String> ids = ids(s("COUPON_IDS"));
            if (o.golden > 0 ? buyType != 1 : buyType != 2 && buyType != 4) {
                throw new Fail(20706, "wrong buy type " + buyType);
            }
            if (buyType != 4 && !ids.isEmpty()) {
                throw new Fail(20706, "buy type " + buyType + " takes no coupon");
            }
            if (buyType == 4 && ids.isEmpty()) {
                throw new Fail(20718, "no coupon given");
            }
            if (ids.size() > 3) {
                throw new Fail(20716, "at most 3 coupons");
            }
            List<String> books = s("BOOK_IDS").isEmpty() ? o.bookIds : orderBooks(u, s("BOOK_IDS"));
            List<Coupon> coupons = new ArrayList<Coupon>();
            boolean discount = false;
            for (String id : ids) {
                if (parseLong(id) <= 0) {
                    throw new Fail(20707, "bad coupon id " + id);
                }
                Coupon c = store.coupons.get(parseLong(id));
                if (c == null) {
                    throw new Fail(20710, "no such coupon " + id);
                }
                if (c.owner != u.uid) {
                    throw new Fail(20708, "not your coupon " + id);
                }
                if (c.used) {
                    throw new Fail(20709, "coupon already used " + id);
                }
                if (now < c.start || now > c.end) {
                    throw new Fail(20713, "coupon out of its days " + id);
                }
                if (!canUse(c, o)) {
                    throw new Fail(20715, "coupon held by another order " + id);
                }
                if (c.type == 3100 && discount) {
                    throw new Fail(20717, "only one discount card");
                }
                discount |= c.type == 3100;
                if (c.type == 3300 && java.util.Collections.disjoint(ids(c.bookIds), books)) {
                    throw new Fail(20718, "book card " + id + " fits no book of the order");
                }
                coupons.add(c);
            }
            o.buyType = (int) buyType;
            o.bookIds = books;
            price(o, coupons);
            return order(o);
        }

        /** Pay type 0 (gold coins) only: the billing services' orders are confirmed by them alone (20720). */
        Object orderFinish() {
            User u = user();
            Order o = order(u, true);
            long payType = n("PAY_TYPE");
            if (payType != 0 && payType != 1 && payType != 4 && payType != 5 || payType == 0 && o.golden > 0) {
                throw new Fail(20712, "wrong pay type " + payType);
            }
            if (payType != 0) {
                throw new Fail(20720, "this pay type is finished by its billing service");
            }
            money(o);
            orderBooks(u, String.join(",", o.bookIds));
            if (u.gold < o.amount) {
                throw new Fail(20714, "gold balance too low");
            }
            store.settle(o, 0);
            return true;
        }

        /** The amount sent must be the order's (less: 20719, otherwise 20711). */
        void money(Order o) {
            double money;
            try {
                money = Double.parseDouble(s("REAL_MONEY"));
            } catch (NumberFormatException e) {
                throw new Fail(20711, "bad amount " + s("REAL_MONEY"));
            }
            if (money < o.amount - 0.01) {
                throw new Fail(20719, "amount too low");
            }
            if (money > o.amount + 0.01) {
                throw new Fail(20711, "wrong amount");
            }
        }

        Object orderPay() {
            User u = user();
            Order o = order(u, true);
            if (o.golden == 0) {
                orderBooks(u, String.join(",", o.bookIds));
            }
            money(o);
            return pay(o, n("PAY_TYPE"));
        }

        Object goldenPay() {
            User u = user();
            long coins = n("GOLDEN_COUNT");
            if (coins <= 0) {
                throw new Fail(20711, "wrong coin count");
            }
            Order o = newOrder(u);
            o.buyType = 1;
            o.golden = (int) coins;
            o.amount = store.tariff.getOrDefault(o.golden, (double) coins);
            return pay(o, n("PAY_TYPE"));
        }

        /** The request parameters for the billing service (read by the parsers in pay/); the order stays unpaid. */
        String pay(Order o, long payType) {
            String money = String.format(Locale.US, "%.2f", o.amount);
            String what = o.golden > 0 ? o.golden + " gold coins" : "books " + String.join(",", o.bookIds);
            if (payType != 1 && payType != 4 && payType != 5) {
                throw new Fail(20712, "wrong pay type " + payType);
            }
            o.payType = (int) payType;
            if (payType == 1) {
                String fields = "<partner>2088000000000001</partner><seller_id>pay@lead21.test</seller_id><out_trade_no>" + o.orderId
                        + "</out_trade_no><subject>Lead21</subject><body>" + what + "</body><total_fee>" + money
                        + "</total_fee><notify_url>" + host() + "/lead21/order/notify?ORDER_ID=" + o.orderId + "&PAY_TYPE=1"
                        + "</notify_url><service>mobile.securitypay.pay</service><payment_type>1</payment_type>"
                        + "<_input_charset>utf-8</_input_charset><it_b_pay>30m</it_b_pay><show_url>" + host() + "/</show_url>";
                return "<alipay>" + fields + "<sign>" + sign(fields) + "</sign><sign_type>RSA</sign_type></alipay>";
            }
            if (payType == 4) {
                String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now));
                return "<upomp><merchantId>898000000000001</merchantId><merchantOrderId>" + o.orderId + "</merchantOrderId>"
                        + "<merchantOrderTime>" + time + "</merchantOrderTime><sign>" + sign(o.orderId + time + money) + "</sign></upomp>";
            }
            return "<yeepay><order_id>" + o.orderId + "</order_id><yb_order_id>YB" + o.orderId + "</yb_order_id><real_money>"
                        + money + "</real_money><fullURL>" + host() + "/yeepay/pay?order_id=" + o.orderId + "&real_money=" + money
                    + "</fullURL></yeepay>";
        }

        Object orderState() {
            Order o = order(user(), false);
            return map("ORDER_ID", o.orderId, "STATE", o.state);
        }

        /** The client's word on a UnionPay payment confirms nothing: the answer is whether the order is paid. */
        Object reportYLResult() {
            return order(user(), false).state == 1;
        }
    }
}
