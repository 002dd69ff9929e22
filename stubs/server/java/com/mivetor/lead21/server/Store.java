// Stand-in for the data store of the app's remote server: accounts, catalogue, exams, activities, coupons, orders and wealth, seeded from stubs/server/data.
package com.mivetor.lead21.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's state. Fields are public so that tests can look at it and set it up. */
public class Store {

    public static final long DAY = 24L * 3600 * 1000;
    /** Wealth types: gold coins and experience points. */
    public static final int GOLD = 1000, EXPERIENCE = 2000;
    /** Experience points per grow-up reason (20 register, 21 login, 22 profile, 25 buy, 26 activity, 28 recharge, 29 exam, 30 read). */
    static final Map<Integer, Integer> POINTS = Map.of(20, 10, 21, 2, 22, 5, 25, 10, 26, 5, 28, 10, 29, 5, 30, 10);

    public static class User {
        public long uid;
        public String email, password, nickName, imgUrl = "", ticket;
        public int gender, useDays;
        public long born, createTime, updateTime;
        public double gold;
        public final Map<String, Long> owned = new LinkedHashMap<String, Long>();
        public final Map<String, Progress> progress = new LinkedHashMap<String, Progress>();
        public final Map<String, String> downloads = new HashMap<String, String>();
        public final List<long[]> growUps = new ArrayList<long[]>(); // id, reason, points, actId, affectId, time
        public final List<String> growUpNames = new ArrayList<String>();
        public final List<long[]> recharges = new ArrayList<long[]>(); // id, coins, balance, time
        public final Map<Integer, String[]> examResults = new LinkedHashMap<Integer, String[]>(); // score, level, type
        public final List<Long> activities = new ArrayList<Long>();
    }

    public static class Progress {
        public int progress;
        public final float[] hours = new float[24];
    }

    public static class Book {
        public long id;
        public String bookId, name, level, filename;
        public int grade, unit;
        public double priceO, priceF;
        public boolean onSale;
        public byte[] zip;
    }

    public static class Coupon {
        public long id, owner, actId, start, end, updateTime;
        public int type, preferential;
        public double money;
        public String bookIds = "", name;
        public boolean used;
        /** The unpaid order the coupon is held for, or null. */
        public Order heldBy;
    }

    public static class Order {
        public String orderId;
        public long uid;
        public List<String> bookIds = new ArrayList<String>();
        public List<Coupon> coupons = new ArrayList<Coupon>();
        /** 1 recharge, 2 books, 4 books with coupons, 5 recharge with coupons. */
        public int buyType;
        /** -1 none yet, 0 gold coins, 1 Alipay, 4 UnionPay, 5 Yeepay. */
        public int payType = -1;
        /** 0 unpaid, 1 paid. */
        public int state;
        public boolean deleted;
        /** Coins a recharge order buys (0 for book orders). */
        public int golden;
        public double amount;
        public long createTime, payTime;
    }

    public static class Activity {
        public long id, start, end;
        public int type;
        public String name, memo, img;
        public final List<String[]> cards = new ArrayList<String[]>(); // type, value
    }

    public static class Exam {
        public int id, type, grade;
        public String name;
        public final List<String[]> questions = new ArrayList<String[]>(); // name, type, content, audio, correct, score, answers
    }

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<String, Long> tickets = new HashMap<String, Long>();
    /** Tickets replaced by a newer login of the same account: they answer 20119. */
    public final Map<String, Long> replaced = new HashMap<String, Long>();
    public final Map<String, Book> books = new LinkedHashMap<String, Book>();
    public final Map<Long, Coupon> coupons = new LinkedHashMap<Long, Coupon>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public final Map<Long, Activity> activities = new LinkedHashMap<Long, Activity>();
    public final Map<Integer, Exam> exams = new LinkedHashMap<Integer, Exam>();
    /** Recharge tariff: coins to price. */
    public final Map<Integer, Double> tariff = new HashMap<Integer, Double>();
    public final List<String[]> upgrades = new ArrayList<String[]>();
    public final List<String> feedback = new ArrayList<String>();
    /** Password reset mails sent (the e-mail addresses). */
    public final List<String> mails = new ArrayList<String>();
    /** Files served under /files/: book zips, covers, media, avatars, the upgrade package. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    long nextId = 100000;

    Store(String contentKey) throws IOException {
        long now = System.currentTimeMillis();
        for (String[] r : table("users.tsv")) {
            User u = new User();
            u.uid = Long.parseLong(r[0]);
            u.email = r[1];
            u.password = r[2];
            u.nickName = r[3];
            u.gender = Integer.parseInt(r[4]);
            u.born = java.sql.Date.valueOf(r[5]).getTime();
            u.gold = Double.parseDouble(r[6]);
            u.createTime = u.updateTime = now;
            users.put(u.uid, u);
        }
        List<String[]> layout = table("book.txt");
        for (String[] r : table("books.tsv")) {
            Book b = new Book();
            b.id = books.size() + 1;
            b.bookId = r[0];
            b.name = r[1];
            b.grade = Integer.parseInt(r[2]);
            b.unit = Integer.parseInt(r[3]);
            b.level = r[4];
            b.priceO = Double.parseDouble(r[5]);
            b.priceF = Double.parseDouble(r[6]);
            b.onSale = "1".equals(r[7]);
            b.filename = r[8];
            b.zip = BookZip.build(b.filename.substring(0, b.filename.indexOf('.')).toLowerCase(), layout, contentKey);
            books.put(b.bookId, b);
            files.put("books/" + b.filename, b.zip);
            files.put("cover/" + b.bookId + ".jpg", resource("media/p000" + (1 + (b.id - 1) % 4) + ".jpg"));
        }
        for (String[] r : table("coupons.tsv")) {
            Coupon c = coupon(Long.parseLong(r[0]), Long.parseLong(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]),
                    Double.parseDouble(r[4]), "-".equals(r[5]) ? "" : r[5], r[6],
                    now + Long.parseLong(r[7]) * DAY, now + Long.parseLong(r[8]) * DAY, 0);
            c.used = "1".equals(r[9]);
        }
        for (String[] r : table("activities.tsv")) {
            Activity a = new Activity();
            a.id = Long.parseLong(r[0]);
            a.name = r[1];
            a.type = Integer.parseInt(r[2]);
            a.start = now + Long.parseLong(r[3]) * DAY;
            a.end = now + Long.parseLong(r[4]) * DAY;
            a.memo = r[5];
            a.img = r[6];
            for (String card : r[7].split(",")) {
                a.cards.add(card.split(":"));
            }
            files.put(a.img, resource(a.img));
            activities.put(a.id, a);
        }
        for (String[] r : table("exams.tsv")) {
            Exam e = new Exam();
            e.id = Integer.parseInt(r[0]);
            e.name = r[1];
            e.type = Integer.parseInt(r[2]);
            e.grade = Integer.parseInt(r[3]);
            exams.put(e.id, e);
        }
        for (String[] r : table("questions.tsv")) {
            exams.get(Integer.parseInt(r[0])).questions.add(new String[] { r[1], r[2], r[3], r[4], r[5], r[6], r[7] });
        }
        for (String[] r : table("recharge.tsv")) {
            tariff.put(Integer.valueOf(r[0]), Double.valueOf(r[1]));
        }
        for (String[] r : table("upgrade.tsv")) {
            upgrades.add(r);
            files.put("apk/lead21-" + r[3] + ".apk", BookZip.apk(r[3]));
        }
        for (String name : new String[] { "clip.mp3", "p0001.jpg", "p0002.jpg", "p0003.jpg", "p0004.jpg" }) {
            files.put("media/" + name, resource("media/" + name));
        }
    }

    /** Makes a coupon for a user and keeps it (id 0: a new id). */
    Coupon coupon(long id, long owner, int type, int preferential, double money, String bookIds, String name, long start, long end, long actId) {
        Coupon c = new Coupon();
        c.id = id > 0 ? id : ++nextId;
        c.owner = owner;
        c.type = type;
        c.preferential = preferential;
        c.money = money;
        c.bookIds = bookIds;
        c.name = name;
        c.start = start;
        c.end = end;
        c.actId = actId;
        c.updateTime = System.currentTimeMillis();
        coupons.put(c.id, c);
        return c;
    }

    /** Adds a grow-up record and its experience points. */
    void growUp(User u, int reason, String name, long actId, long affectId) {
        u.growUps.add(new long[] { ++nextId, reason, POINTS.getOrDefault(reason, 0), actId, affectId, System.currentTimeMillis() });
        u.growUpNames.add(name);
    }

    int experience(User u) {
        int points = 0;
        for (long[] g : u.growUps) {
            points += (int) g[2];
        }
        return points;
    }

    /**
     * Completes a paid order: a recharge adds its coins, a book order makes its books owned and its
     * coupons used (paid with gold coins, type 0, it also takes the amount from the balance). The gold
     * path of order/finish calls this; a billing service (Alipay, UnionPay, Yeepay) never does, as no
     * confirmation ever comes: only a test may call it for such an order.
     */
    public synchronized void settle(Order o, int payType) {
        User u = users.get(o.uid);
        long now = System.currentTimeMillis();
        o.state = 1;
        o.payType = payType;
        o.payTime = now;
        if (o.golden > 0) {
            u.gold += o.golden;
            u.recharges.add(new long[] { ++nextId, o.golden, (long) u.gold, now });
            growUp(u, 28, String.valueOf(o.golden), 0, o.golden);
            return;
        }
        if (payType == 0) {
            u.gold -= o.amount;
        }
        for (Coupon c : o.coupons) {
            c.used = true;
            c.heldBy = null;
            c.updateTime = now;
        }
        for (String id : o.bookIds) {
            u.owned.put(id, now);
            growUp(u, 25, books.get(id).name, 0, books.get(id).id);
        }
    }

    static byte[] resource(String name) throws IOException {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("server/" + name);
        if (in == null) {
            throw new IOException("missing seed file server/" + name);
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The rows of a tab-separated seed file, without '#' comment lines. */
    static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : new String(resource(name), StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
