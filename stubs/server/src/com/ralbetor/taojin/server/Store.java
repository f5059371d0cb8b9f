package com.ralbetor.taojin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's state, all in memory: members, SMS codes, sessions, coupons, fund records, orders and
 * pending orders, recharge orders, forum posts, comments, replies, praises, follows and notices. The
 * catalogue (products, seats, banners, articles, calendar, channels, rules) is the data file. Money is
 * in cents, prices in the products' raw integer points.
 */
class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long DAY = 24 * 3600 * 1000L;

    static class Member {
        String id, mobile, salt, passwordHash, nickname, headImg, platformUid, level, verStatus = "", realName, idCard;
        int balance, integral, signNum;
        long created, activityChecked;
        String signDay = "";
        boolean calendarSubscribed, surveyDone;
        final List<String[]> withdrawAccounts = new ArrayList<>();
    }

    static class Session {
        String token, memberId;
        long expires;
    }

    static class Sms {
        String code;
        long sentAt, expires;
    }

    static class Coupon {
        int id, amount, usedOrder;
        String memberId, name;
        long effective, invalid, usedTime;
    }

    static class Order {
        int id, flag, quantity, stake, fee, holdFee, flu, openPrice, profitLimit, lossLimit;
        int profitPrice, lossPrice, closePrice, closeProfit, closeType, holdFeeTotal;
        String no, memberId, productId, quotaId, productName, couponId = "";
        long openTime, closeTime, settledTo;
        boolean holdNight, open = true;
    }

    static class Pending {
        int id, flag, quantity, stake, fee, price, profitLimit, lossLimit, orderId;
        String memberId, productId, quotaId, productName, status = "0";
        /** The close of the session it can fill in (the current one, or the next when placed while closed). */
        long created, done, expires;
    }

    static class Fund {
        String id, memberId, remark;
        int type, amount;
        long time;
    }

    static class Recharge {
        String no, memberId, channel, status = "0";
        int amount;
        long created;
    }

    static class Post {
        String id, memberId, bbsType, proTypeId, marketView, sortNum, content, images;
        long time;
    }

    static class Comment {
        String id, bbsId, memberId, detail;
        long time;
    }

    static class Reply {
        String id, commentId, bbsId, memberId, toMemberId, content;
        long time;
    }

    static class Notice {
        String memberId, senderId, msgType, bbsId, commentId, content, receiveMsg;
        long time;
        boolean read;
    }

    final JsonObject data, config;
    final Market market;
    final SecureRandom random = new SecureRandom();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Sms> sms = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<Coupon> coupons = new ArrayList<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Pending> pendings = new ArrayList<>();
    final List<Fund> funds = new ArrayList<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    /** Comments on the data file's articles and their replies (bbsId holds the article id). */
    final List<Comment> articleComments = new ArrayList<>();
    final List<Reply> articleReplies = new ArrayList<>();
    final Set<String> postPraises = new HashSet<>(), commentPraises = new HashSet<>(), follows = new HashSet<>();
    final List<Notice> notices = new ArrayList<>();
    int seq = 1000, memberSeq = 100000;

    Store(JsonObject data) {
        this.data = data;
        this.config = data.getAsJsonObject("config");
        this.market = new Market(data.getAsJsonArray("products"));
        for (JsonElement e : data.getAsJsonArray("forumMembers")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.id = o.get("id").getAsString();
            m.mobile = o.get("mobile").getAsString();
            m.nickname = o.get("nickname").getAsString();
            m.headImg = o.get("headImg").getAsString();
            m.level = o.get("level").getAsString();
            members.put(m.id, m);
        }
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = o.get("id").getAsString();
            p.memberId = o.get("memberId").getAsString();
            p.bbsType = o.get("bbsType").getAsString();
            p.proTypeId = o.get("proTypeId").getAsString();
            p.marketView = o.get("marketView").getAsString();
            p.sortNum = o.get("sortNum").getAsString();
            p.content = o.get("content").getAsString();
            p.images = o.get("images").getAsString();
            p.time = parseTime(o.get("createTime").getAsString());
            posts.add(p);
            seq = Math.max(seq, Integer.parseInt(p.id));
        }
    }

    static String time(long ms) {
        return Instant.ofEpochMilli(ms).atZone(Market.ZONE).format(TIME);
    }

    static long parseTime(String s) {
        return LocalDateTime.parse(s, TIME).atZone(Market.ZONE).toInstant().toEpochMilli();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) return m;
        }
        return null;
    }

    void fund(Member m, int type, int amount, String remark, long now) {
        if (amount == 0) return;
        m.balance += amount;
        Fund f = new Fund();
        f.id = "F" + Instant.ofEpochMilli(now).atZone(Market.ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId();
        f.memberId = m.id;
        f.type = type;
        f.amount = amount;
        f.remark = remark;
        f.time = now;
        funds.add(f);
    }

    Coupon grant(Member m, JsonObject c, long now) {
        Coupon coupon = new Coupon();
        coupon.id = Integer.parseInt(nextId());
        coupon.memberId = m.id;
        coupon.amount = c.get("amount").getAsInt();
        coupon.name = c.get("name").getAsString();
        coupon.effective = now;
        coupon.invalid = now + c.get("days").getAsInt() * DAY;
        coupons.add(coupon);
        return coupon;
    }

    static boolean usable(Coupon c, long now) {
        return c.usedOrder == 0 && now <= c.invalid;
    }

    /** Stop prices: the price move that makes pct% of the stake, away from the open price. */
    static void limits(Order o, int profitLimit, int lossLimit) {
        o.profitLimit = profitLimit;
        o.lossLimit = lossLimit;
        int dir = o.flag == 0 ? 1 : -1;
        o.profitPrice = o.openPrice + dir * (int) Math.round(profitLimit / 100.0 * o.stake / o.flu);
        o.lossPrice = o.openPrice - dir * (int) Math.round(lossLimit / 100.0 * o.stake / o.flu);
    }

    /** Floating or realised profit in cents at the given price; a loss never exceeds the stake. */
    static int profit(Order o, int price) {
        int pl = (price - o.openPrice) * o.flu * o.quantity * (o.flag == 0 ? 1 : -1);
        return Math.max(pl, -o.stake * o.quantity);
    }

    /**
     * Opens a position; stake and fee are debited unless prepaid (a filled pending order already
     * paid them) or a coupon pays the stake (then the fee is waived too).
     */
    Order open(Member m, Market.Product p, JsonObject quota, int flag, int quantity, int profitLimit, int lossLimit,
               Coupon coupon, boolean prepaid, long now) {
        Order o = new Order();
        o.id = Integer.parseInt(nextId());
        o.no = "T" + Instant.ofEpochMilli(now).atZone(Market.ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
        o.memberId = m.id;
        o.productId = p.id;
        o.productName = p.name;
        o.quotaId = quota.get("id").getAsString();
        o.stake = quota.get("price").getAsInt();
        o.fee = quota.get("fee").getAsInt();
        o.holdFee = quota.get("hold_fee").getAsInt();
        o.flu = quota.get("flu_price").getAsInt();
        o.flag = flag;
        o.quantity = quantity;
        o.openPrice = market.price(p, now);
        o.openTime = now;
        limits(o, profitLimit, lossLimit);
        if (coupon != null) {
            coupon.usedOrder = o.id;
            coupon.usedTime = now;
            o.couponId = String.valueOf(coupon.id);
            o.fee = 0;
        } else if (!prepaid) {
            fund(m, 11, -o.stake * quantity, "建仓 " + p.name, now);
            fund(m, 12, -o.fee * quantity, "手续费 " + p.name, now);
        }
        int integral = o.stake * quantity / 100 * config.get("orderIntegralPerYuan").getAsInt();
        m.integral += integral;
        boolean first = true;
        for (Order other : orders.values()) {
            if (other.memberId.equals(m.id)) first = false;
        }
        orders.put(o.id, o);
        if (first && novice(m, now)) {
            for (JsonElement b : data.getAsJsonObject("novice").getAsJsonArray("benefits")) {
                JsonObject benefit = b.getAsJsonObject();
                if (benefit.get("kind").getAsString().equals("trade") && benefit.has("coupons")) {
                    for (JsonElement c : benefit.getAsJsonArray("coupons")) grant(m, c.getAsJsonObject(), now);
                }
            }
        }
        return o;
    }

    /** A member still in the novice days after registering: the novice benefits are open to take. */
    boolean novice(Member m, long now) {
        return now - m.created <= data.getAsJsonObject("novice").get("days").getAsInt() * DAY;
    }

    /** Closes at the price; stopType 3/4 for stop-profit/stop-loss, else labelled by result. */
    void close(Order o, int price, int stopType, long now) {
        Member m = members.get(o.memberId);
        int pl = profit(o, price);
        o.open = false;
        o.closePrice = price;
        o.closeTime = now;
        o.closeProfit = pl;
        o.closeType = stopType != 0 ? stopType : !o.couponId.isEmpty() ? 8 : pl > 0 ? 5 : pl < 0 ? 6 : 9;
        fund(m, 2, o.couponId.isEmpty() ? o.stake * o.quantity + pl : Math.max(pl, 0), "平仓 " + o.productName, now);
    }

    /** 3 or 4 when the price reached the order's stop-profit or stop-loss, else 0. */
    static int stopHit(Order o, int price) {
        if (o.flag == 0) return price >= o.profitPrice ? 3 : price <= o.lossPrice ? 4 : 0;
        return price <= o.profitPrice ? 3 : price >= o.lossPrice ? 4 : 0;
    }

    /**
     * Runs every second: stops, the session close (positions without hold-overnight are closed,
     * the others pay the hold fee, or are closed when the balance cannot pay it), pending orders
     * that reach their price, and pending orders left at the session close.
     */
    void settle(long now) {
        for (Order o : new ArrayList<>(orders.values())) {
            if (!o.open) continue;
            Market.Product p = market.get(o.productId);
            long[] s = market.session(p, now);
            long lastEnd = s[1] <= now ? s[1] : market.session(p, s[0] - 1)[1];
            if (lastEnd > o.openTime && lastEnd > o.settledTo) {
                o.settledTo = lastEnd;
                int closePrice = market.minutePrice(p, lastEnd / 60000 - 1);
                Member m = members.get(o.memberId);
                int fee = o.holdFee * o.quantity;
                if (!o.holdNight || m.balance < fee) {
                    close(o, closePrice, 0, lastEnd);
                    continue;
                }
                o.holdFeeTotal += fee;
                fund(m, 13, -fee, "过夜费 " + o.productName, lastEnd);
            }
            if (now < s[1]) {
                int price = market.price(p, now);
                int stop = stopHit(o, price);
                if (stop != 0) close(o, price, stop, now);
            }
        }
        for (Pending w : pendings) {
            if (!w.status.equals("0")) continue;
            Market.Product p = market.get(w.productId);
            long[] s = market.session(p, now);
            Member m = members.get(w.memberId);
            if (now >= w.expires) {
                w.status = "3";
                w.done = now;
                fund(m, 2, (w.stake + w.fee) * w.quantity, "挂单失效退回 " + w.productName, now);
                continue;
            }
            if (s[1] <= now) continue;
            int price = market.price(p, now);
            if (w.flag == 0 ? price <= w.price : price >= w.price) {
                JsonObject quota = quota(p, w.quotaId);
                Order o = open(m, p, quota, w.flag, w.quantity, w.profitLimit, w.lossLimit, null, true, now);
                w.status = "1";
                w.done = now;
                w.orderId = o.id;
            }
        }
    }

    static JsonObject quota(Market.Product p, String quotaId) {
        for (JsonElement e : p.json.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(quotaId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The product that sells this stake item. */
    Market.Product productOfQuota(String quotaId) {
        for (Market.Product p : market.products.values()) {
            if (quota(p, quotaId) != null) return p;
        }
        return null;
    }
}
