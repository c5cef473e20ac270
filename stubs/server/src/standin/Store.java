// Stand-in of the app's backend, for local runs and tests (not the real server): the in-memory store.
// Tables are loaded from seed.json (one JSON array per table) and every handler reads and writes them;
// sessions, OTPs, issued time stamps, the outbox of "sent" codes and uploaded files live here too.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

    /** A logged-in device: an employee (users row) or a partner (partners row). */
    static final class Session {
        final String token, kind, userID, erpID, parentID;
        final JsonObject account;

        Session(String token, String kind, JsonObject account, String userID, String erpID, String parentID) {
            this.token = token; this.kind = kind; this.account = account;
            this.userID = userID; this.erpID = erpID; this.parentID = parentID;
        }

        boolean isEmployee() { return kind.equals("employee"); }
    }

    /** A code waiting to be typed back (login OTP, partner OTP, enquiry OTP ...). */
    static final class Otp {
        final String code; final long expires; int wrongTries;
        Otp(String code, long expires) { this.code = code; this.expires = expires; }
    }

    static final class StoredFile {
        final String type; final byte[] bytes;
        StoredFile(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    final JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, Long> stamps = new HashMap<>();
    final Map<String, JsonObject> loginKeys = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<JsonObject> outbox = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    Store(Reader seed) {
        JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
        settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
    }

    static Store load(Path seed) throws IOException {
        Store store;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            store = new Store(r);
        }
        // Each area's own seed (seed/<area>.json next to the seed) adds its rows to the tables.
        Path more = seed.toAbsolutePath().getParent().resolve("seed");
        if (Files.isDirectory(more)) {
            try (java.util.stream.Stream<Path> all = Files.list(more)) {
                for (Path f : (Iterable<Path>) all.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                    try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                            if (!e.getValue().isJsonArray()) continue;
                            for (JsonElement row : e.getValue().getAsJsonArray()) store.table(e.getKey()).add(row.getAsJsonObject());
                        }
                    }
                }
            }
        }
        // Seed files (banner documents and images): files/<name> next to the seed is served as /files/<name>.
        Path dir = seed.toAbsolutePath().getParent().resolve("files");
        if (Files.isDirectory(dir)) {
            try (java.util.stream.Stream<Path> all = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    String name = dir.relativize(f).toString().replace('\\', '/');
                    String type = Files.probeContentType(f);
                    store.files.put(name, new StoredFile(type == null ? "application/octet-stream" : type, Files.readAllBytes(f)));
                }
            }
        }
        return store;
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (test.test(row)) out.add(row);
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : table(table)) if (test.test(row)) return row;
        return null;
    }

    JsonObject find(String table, String key, String value) {
        return first(table, r -> s(r, key).equals(value));
    }

    /** Next numeric id for a table's key column: one above the largest number there. */
    String nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try { max = Math.max(max, Long.parseLong(s(row, key))); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    JsonObject company(String parentID) {
        return find("companies", "parentID", parentID);
    }

    String setting(String key, String fallback) {
        String v = s(settings, key);
        return v.isEmpty() ? fallback : v;
    }

    String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** "Sends" a code: the outbox keeps it for testers (GET /standin/outbox) and the log prints it. */
    void send(String purpose, String countryCode, String mobile, String code, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(outbox.size() + 1));
        m.addProperty("purpose", purpose);
        m.addProperty("countryCode", countryCode);
        m.addProperty("mobile", mobile);
        m.addProperty("code", code);
        m.addProperty("text", text);
        m.addProperty("time", now());
        outbox.add(m);
        System.out.println("[standin] OUTBOX to=+" + countryCode + " " + mobile + " purpose=" + purpose + " code=" + code + " : " + text);
    }

    static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return false;
        return e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsString().equalsIgnoreCase("true") || e.getAsString().equals("1"));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static final String DATE = "dd-MMM-yyyy", DATE_TIME = "dd-MMM-yyyy HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date());
    }

    /** Parses dd-MMM-yyyy (with or without time), dd-MM-yyyy or yyyy-MM-dd; null when it is none of them. */
    static Date parseDate(String text) {
        for (String p : new String[]{DATE_TIME, DATE, "dd-MM-yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
                f.setLenient(false);
                return f.parse(text.trim());
            } catch (Exception ignored) { }
        }
        return null;
    }
}
