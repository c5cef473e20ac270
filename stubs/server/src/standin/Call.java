// Stand-in of the app's backend, for local runs and tests (not the real server): one request as a handler
// sees it. JSON body keys are looked up without regard to case (the app spells userID/userId, PartyAcTBSr/
// partyAcTBSr ...), then the query string; a multipart "file" part is kept as the upload.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Call {

    static final class Upload {
        final String fileName, type; final byte[] bytes;
        Upload(String fileName, String type, byte[] bytes) { this.fileName = fileName; this.type = type; this.bytes = bytes; }
    }

    final Store store;
    final String method, path;
    final Headers headers;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    final JsonObject body;
    final byte[] raw;
    Upload upload;
    /** Goes into the envelope's "message" on success. */
    String message = "";

    Call(Store store, String method, String path, String rawQuery, Headers headers, byte[] raw) {
        this.store = store; this.method = method; this.path = path; this.headers = headers; this.raw = raw;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        JsonObject parsed = new JsonObject();
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, parsed);
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try { parsed = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException ignored) { }
            }
        }
        body = parsed;
    }

    /** The first of the keys present in the body (any case) or the query; "" when none is. */
    String str(String... keys) {
        for (String key : keys) {
            JsonElement e = element(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        for (String key : keys) {
            for (Map.Entry<String, String> q : query.entrySet()) if (q.getKey().equalsIgnoreCase(key)) return q.getValue();
        }
        return "";
    }

    JsonElement element(String key) {
        JsonElement exact = body.get(key);
        if (exact != null) return exact;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return null;
    }

    String token() {
        String t = headers.getFirst("Authorization-Token");
        return t == null ? "" : t.trim();
    }

    Store.Session sessionOrNull() {
        String t = token();
        return t.isEmpty() ? null : store.sessions.get(t);
    }

    /** The caller's session; a missing or unknown Authorization-Token fails the call. */
    Store.Session session() {
        Store.Session s = sessionOrNull();
        if (s == null) throw new StandIn.Fail("Your session has expired. Please log in again.");
        return s;
    }

    private void parseMultipart(String type, JsonObject fields) {
        int at = type.toLowerCase().indexOf("boundary=");
        if (at < 0) return;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name"), fileName = attr(head, "filename"), partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (fileName != null) {
                if (upload == null || "file".equals(name)) upload = new Upload(fileName, partType, data);
            } else if (name != null) {
                fields.addProperty(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
