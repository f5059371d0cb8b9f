package com.ralbetor.taojin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The quote side of the backend: each product's price is a deterministic function of time around its
 * base price (a few slow waves plus a per-minute jitter) plus a random walk that moves on every tick
 * while the product's trading session is open. Closing prices of each live minute are kept, so
 * quotes, today's timeline and K-lines are all read from the same series. Outside a session the
 * price stays at the session's last minute.
 */
class Market {
    static final ZoneId ZONE = ZoneId.systemDefault();
    /**
     * -Dtaojin.alwaysOpen=true (tests): every product trades every day in one 24-hour session that
     * began an hour before start-up, so markets are open whatever the real day and time, and no
     * session closes while the server runs (less than a day).
     */
    static final boolean ALWAYS_OPEN = Boolean.getBoolean("taojin.alwaysOpen");
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final double[] PERIODS = {2820, 19080, 250560, 1641600};
    private static final double[] WEIGHTS = {0.15, 0.25, 0.35, 0.6};

    static class Product {
        String id, name;
        int base;
        double vol;
        LocalTime open, close;
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        JsonObject json;
        double walk;
        double[] phase = new double[PERIODS.length];
        Random random;
        final Map<Long, Integer> minutes = new HashMap<>();
    }

    final Map<String, Product> products = new LinkedHashMap<>();

    Market(Iterable<JsonElement> list) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.json = o;
            p.id = o.get("id").getAsString();
            p.name = o.get("name").getAsString();
            p.base = o.get("base").getAsInt();
            p.vol = o.get("vol").getAsDouble();
            p.open = LocalTime.parse(o.get("open").getAsString());
            p.close = LocalTime.parse(o.get("close").getAsString());
            for (JsonElement d : o.getAsJsonArray("days")) {
                p.days.add(DayOfWeek.of(d.getAsInt()));
            }
            if (ALWAYS_OPEN) {
                p.days = EnumSet.allOf(DayOfWeek.class);
                p.open = p.close = LocalTime.now(ZONE).minusHours(1).withSecond(0).withNano(0);
            }
            p.random = new Random(p.id.hashCode());
            for (int i = 0; i < p.phase.length; i++) {
                p.phase[i] = p.random.nextDouble() * 2 * Math.PI;
            }
            products.put(p.id, p);
        }
    }

    Product get(String id) {
        return id == null ? null : products.get(id.trim());
    }

    /** The session holding ms, or the last one before it: {start, end} in epoch ms. */
    long[] session(Product p, long ms) {
        LocalDate d = Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
        for (int k = 0; k < 15; k++, d = d.minusDays(1)) {
            if (!p.days.contains(d.getDayOfWeek())) continue;
            long start = d.atTime(p.open).atZone(ZONE).toInstant().toEpochMilli();
            if (start > ms) continue;
            LocalDate endDay = p.close.isAfter(p.open) ? d : d.plusDays(1);
            return new long[]{start, endDay.atTime(p.close).atZone(ZONE).toInstant().toEpochMilli()};
        }
        throw new IllegalStateException("product " + p.id + " has no trading days");
    }

    long nextOpen(Product p, long ms) {
        LocalDate d = Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
        for (int k = 0; k < 15; k++, d = d.plusDays(1)) {
            long start = d.atTime(p.open).atZone(ZONE).toInstant().toEpochMilli();
            if (p.days.contains(d.getDayOfWeek()) && start > ms) return start;
        }
        throw new IllegalStateException("product " + p.id + " has no trading days");
    }

    boolean isOpen(Product p, long ms) {
        return ms < session(p, ms)[1];
    }

    private double model(Product p, long ms) {
        double t = ms / 1000.0, wave = 0;
        for (int i = 0; i < PERIODS.length; i++) {
            wave += WEIGHTS[i] * Math.sin(2 * Math.PI * t / PERIODS[i] + p.phase[i]);
        }
        long h = p.id.hashCode() * 0x9E3779B97F4A7C15L ^ Math.floorDiv(ms, 60000L) * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        double jitter = (h >>> 11) / (double) (1L << 53) * 2 - 1;
        return p.base * (1 + p.vol * (wave + 0.1 * jitter));
    }

    private int live(Product p, long ms) {
        return (int) Math.round(model(p, ms) + p.walk);
    }

    /** The closing price of one minute (epoch minute). */
    int minutePrice(Product p, long minute) {
        Integer v = p.minutes.get(minute);
        return v != null ? v : (int) Math.round(model(p, minute * 60000 + 59999));
    }

    int price(Product p, long ms) {
        long[] s = session(p, ms);
        return ms < s[1] ? live(p, ms) : minutePrice(p, s[1] / 60000 - 1);
    }

    /** Moves the walk of every open product and records the minute's price. */
    void tick(long now) {
        long minute = now / 60000;
        for (Product p : products.values()) {
            if (!isOpen(p, now)) continue;
            p.walk = p.walk * 0.995 + p.random.nextGaussian() * p.base * p.vol * 0.025;
            p.minutes.put(minute, live(p, now));
            if (p.minutes.size() > 15000) {
                p.minutes.keySet().removeIf(m -> m < minute - 14 * 1440);
            }
        }
    }

    /** Quote row: id, name, latest, session open, previous close, low, high. */
    List<String> quoteRow(Product p, long now) {
        long[] s = session(p, now);
        int last = price(p, now);
        int[] bar = bar(p, s[0], Math.min(s[1], now), now);
        long[] prev = session(p, s[0] - 1);
        int prevClose = minutePrice(p, prev[1] / 60000 - 1);
        List<String> row = new ArrayList<>();
        row.add(p.id);
        row.add(p.name);
        row.add(String.valueOf(last));
        row.add(String.valueOf(bar[0]));
        row.add(String.valueOf(prevClose));
        row.add(String.valueOf(Math.min(bar[2], last)));
        row.add(String.valueOf(Math.max(bar[1], last)));
        return row;
    }

    /** One ["HH:mm", price] row per minute of the session up to now. */
    List<List<String>> timeline(Product p, long[] s, long now) {
        List<List<String>> rows = new ArrayList<>();
        long end = Math.min(s[1], now);
        for (long m = s[0] / 60000; m <= (end - 1) / 60000; m++) {
            List<String> row = new ArrayList<>();
            row.add(Instant.ofEpochMilli(m * 60000).atZone(ZONE).format(HHMM));
            row.add(String.valueOf(m == now / 60000 && now < s[1] ? price(p, now) : minutePrice(p, m)));
            rows.add(row);
        }
        return rows;
    }

    /** open, high, low, close over the minutes [from, to). */
    private int[] bar(Product p, long from, long to, long now) {
        int[] ohlc = null;
        long liveMinute = isOpen(p, now) ? now / 60000 : -1;
        for (long m = from / 60000; m <= (to - 1) / 60000; m++) {
            int v = m == liveMinute ? price(p, now) : minutePrice(p, m);
            if (ohlc == null) {
                ohlc = new int[]{v, v, v, v};
            }
            ohlc[1] = Math.max(ohlc[1], v);
            ohlc[2] = Math.min(ohlc[2], v);
            ohlc[3] = v;
        }
        return ohlc != null ? ohlc : new int[]{price(p, from), price(p, from), price(p, from), price(p, from)};
    }

    /** Day K-line rows [day, open, high, low, close] of the last count sessions, oldest first. */
    List<List<String>> kline(Product p, int count, long now) {
        List<List<String>> rows = new ArrayList<>();
        for (long[] s = session(p, now); rows.size() < count; s = session(p, s[0] - 1)) {
            rows.add(0, row(Instant.ofEpochMilli(s[0]).atZone(ZONE).format(DAY), bar(p, s[0], Math.min(s[1], now), now)));
        }
        return rows;
    }

    private static List<String> row(String time, int[] ohlc) {
        List<String> row = new ArrayList<>();
        row.add(time);
        for (int v : ohlc) row.add(String.valueOf(v));
        return row;
    }
}
