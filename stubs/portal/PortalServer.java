/*
 * Stand-in for the news portal's servers: its search service (POST /<index>/_search with a JSON query)
 * and its WordPress JSON API (GET /wp-json/v1/posts/...). Every answer is computed from the posts in
 * portal-data.json beside this file. The JVM reaches it as its HTTP proxy, so the app's URLs stay as written.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small HTTP server on 127.0.0.1. start() also sets http.proxyHost / http.proxyPort, so every plain
 * http request of the JVM (e.g. to http://search.newsportal.example/...) arrives here.
 */
public final class PortalServer {

    private static final String SITE = "http://www.newsportal.example";
    private static final String UPLOADS = SITE + "/wp-content/uploads/";
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Date math as the app sends it, e.g. "now-2w/d": now less N days or weeks, rounded down to the day. */
    private static final Pattern NOW = Pattern.compile("now(?:-(\\d+)([dw]))?/d");

    private final HttpServer server;
    /** The posts, newest post_date first. */
    private final List<JSONObject> docs = new ArrayList<>();

    private record Hit(JSONObject doc, double score) {
    }

    private PortalServer() throws IOException, JSONException {
        try (InputStream in = PortalServer.class.getResourceAsStream("portal-data.json")) {
            JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                docs.add(complete(all.getJSONObject(i)));
            }
        }
        docs.sort(Comparator.comparing((JSONObject d) -> d.optString("post_date")).reversed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port and makes it the JVM's HTTP proxy. */
    public static PortalServer start() {
        try {
            PortalServer portal = new PortalServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(portal.server.getAddress().getPort()));
            return portal;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops at once; requests then fail to connect until start() is called again. */
    public void stop() {
        server.stop(0);
    }

    /**
     * The data file leaves out the fields that follow fixed rules: post type "post", status "publish",
     * post_date_gmt (post_date less 5:30), the permalink and both thumbnails. A field given as null is absent.
     */
    private static JSONObject complete(JSONObject d) throws JSONException {
        String id = d.getString("post_id");
        if (!d.has("post_type")) d.put("post_type", "post");
        if (!d.has("post_status")) d.put("post_status", "publish");
        if (!d.has("post_date_gmt")) {
            d.put("post_date_gmt", LocalDateTime.parse(d.getString("post_date"), FMT).minusMinutes(330).format(FMT));
        }
        if (!d.has("permalink")) {
            d.put("permalink", SITE + "/" + d.optString("terms.section.slug", d.getString("post_type")) + "/" + d.getString("post_name"));
        }
        if (!d.has("post_meta.thumbnail")) d.put("post_meta.thumbnail", UPLOADS + id + "-150x150.jpg");
        if (!d.has("post_meta.thumbnail_large")) d.put("post_meta.thumbnail_large", UPLOADS + id + ".jpg");
        return d;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        int status = 200;
        String body = null;
        try {
            if (method.equals("POST") && path.matches("/[^/]+/_search")) {
                body = search(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString();
            } else if (method.equals("GET") && path.startsWith("/wp-json/v1/posts/")) {
                JSONArray posts = wp(path.substring("/wp-json/v1/posts/".length()));
                body = posts == null ? null : posts.toString();
            }
            if (body == null) {
                status = 404;
                body = error("not found: " + method + " " + path, status);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = error(String.valueOf(e.getMessage()), status);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String message, int status) {
        return "{\"error\":" + JSONObject.quote(message) + ",\"status\":" + status + "}";
    }

    private static IllegalArgumentException bad(Object what) {
        return new IllegalArgumentException("unsupported: " + what);
    }

    // ---- search service ----

    /** query and top-level filter, sort, from / size, and the asked fields of each hit as arrays. */
    private JSONObject search(JSONObject q) throws JSONException {
        for (Iterator<String> it = q.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!List.of("query", "filter", "sort", "from", "size", "fields").contains(key)) throw bad(key);
        }
        JSONObject query = q.has("query") ? q.getJSONObject("query") : null;
        JSONObject filter = q.has("filter") ? q.getJSONObject("filter") : null;
        List<Hit> hits = new ArrayList<>();
        for (JSONObject d : docs) {
            Double score = query == null ? Double.valueOf(1) : score(query, d);
            if (score != null && (filter == null || score(filter, d) != null)) hits.add(new Hit(d, score));
        }
        hits.sort(order(q.optJSONArray("sort")));

        JSONArray fields = q.optJSONArray("fields");
        JSONArray out = new JSONArray();
        int from = q.optInt("from", 0);
        for (Hit h : hits.subList(Math.min(from, hits.size()), Math.min(from + q.optInt("size", 10), hits.size()))) {
            JSONObject hit = new JSONObject().put("_id", h.doc.getString("post_id")).put("_score", h.score);
            if (fields == null) {
                hit.put("_source", h.doc);
            } else {
                JSONObject f = new JSONObject();
                for (int i = 0; i < fields.length(); i++) {
                    String name = fields.getString(i);
                    Object v = h.doc.opt(name);
                    if (!h.doc.isNull(name)) f.put(name, v instanceof JSONArray ? v : new JSONArray().put(v));
                }
                hit.put("fields", f);
            }
            out.put(hit);
        }
        return new JSONObject().put("hits", new JSONObject().put("total", hits.size()).put("hits", out));
    }

    /** The sort list ({"field": {"order": "asc|desc"}} or _score); by score, best first, without one. */
    private static Comparator<Hit> order(JSONArray sort) throws JSONException {
        Comparator<Hit> byScore = Comparator.comparingDouble((Hit h) -> h.score).reversed();
        if (sort == null) return byScore;
        Comparator<Hit> all = (a, b) -> 0;
        for (int i = 0; i < sort.length(); i++) {
            JSONObject s = sort.getJSONObject(i);
            String name = key(s);
            boolean desc = s.getJSONObject(name).optString("order", "asc").equals("desc");
            if (name.equals("_score")) {
                all = all.thenComparing(desc ? byScore : byScore.reversed());
            } else {
                all = all.thenComparing((a, b) -> {
                    List<String> x = values(a.doc, name), y = values(b.doc, name);
                    if (x.isEmpty() || y.isEmpty()) return Boolean.compare(x.isEmpty(), y.isEmpty()); // missing last
                    return desc ? y.get(0).compareTo(x.get(0)) : x.get(0).compareTo(y.get(0));
                });
            }
        }
        return all;
    }

    /** The score of a query or filter clause on a post, null when it does not match. */
    private Double score(JSONObject c, JSONObject d) throws JSONException {
        String form = key(c);
        if (form.equals("and")) {
            JSONArray list = c.getJSONArray(form);
            for (int i = 0; i < list.length(); i++) {
                if (score(list.getJSONObject(i), d) == null) return null;
            }
            return 0.0;
        }
        JSONObject a = c.getJSONObject(form);
        switch (form) {
            case "term": {
                String f = key(a);
                return values(d, f).contains(a.getString(f)) ? 1.0 : null;
            }
            case "terms": {
                String f = key(a);
                JSONArray list = a.getJSONArray(f);
                for (int i = 0; i < list.length(); i++) {
                    if (values(d, f).contains(list.getString(i))) return 1.0;
                }
                return null;
            }
            case "match": {
                String f = key(a);
                return text(d, new JSONArray().put(f), a.getString(f), "or", 1);
            }
            case "multi_match":
                return text(d, a.getJSONArray("fields"), a.getString("query"),
                        a.optString("type").equals("phrase") ? "phrase" : a.optString("operator", "or").toLowerCase(Locale.ROOT),
                        a.optDouble("boost", 1));
            case "exists":
                return values(d, a.getString("field")).isEmpty() ? null : 1.0;
            case "function_score":
                return score(a.getJSONObject("query"), d);
            case "range":
                return range(d, key(a), a.getJSONObject(key(a)));
            case "bool":
                return bool(d, a);
            default:
                throw bad(form);
        }
    }

    /** must and filter clauses must all match, should ones add up (one must match when there is neither). */
    private Double bool(JSONObject d, JSONObject a) throws JSONException {
        double sum = 0;
        boolean needShould = !a.has("must") && !a.has("filter");
        for (Iterator<String> it = a.keys(); it.hasNext(); ) {
            String occur = it.next();
            JSONArray list = a.optJSONArray(occur);
            if (list == null) list = new JSONArray().put(a.getJSONObject(occur));
            for (int i = 0; i < list.length(); i++) {
                Double s = score(list.getJSONObject(i), d);
                if (occur.equals("should")) {
                    if (s != null) {
                        sum += s;
                        needShould = false;
                    }
                } else if (occur.equals("must") || occur.equals("filter")) {
                    if (s == null) return null;
                    sum += occur.equals("must") ? s : 0;
                } else {
                    throw bad(occur);
                }
            }
        }
        return needShould ? null : sum;
    }

    /** gte / gt / lte / lt on the field's first value, dates compared as yyyy-MM-dd text. */
    private static Double range(JSONObject d, String f, JSONObject r) throws JSONException {
        List<String> v = values(d, f);
        if (v.isEmpty()) return null;
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String op = it.next();
            if (op.equals("format")) continue;
            int c = v.get(0).compareTo(date(r.getString(op)));
            boolean ok;
            switch (op) {
                case "gte": ok = c >= 0; break;
                case "gt": ok = c > 0; break;
                case "lte": ok = c <= 0; break;
                case "lt": ok = c < 0; break;
                default: throw bad(op);
            }
            if (!ok) return null;
        }
        return 1.0;
    }

    private static String date(String value) {
        Matcher m = NOW.matcher(value);
        if (!m.matches()) {
            if (value.startsWith("now")) throw bad(value);
            return value;
        }
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        if (m.group(1) != null) day = day.minusDays(Long.parseLong(m.group(1)) * (m.group(2).equals("w") ? 7 : 1));
        return day.toString();
    }

    /**
     * Word matching in the fields: "or" needs one word of the query, "and" all of them and "phrase" all of
     * them in a row, within one field. The score is the number of words found times boost.
     */
    private static Double text(JSONObject d, JSONArray fields, String query, String mode, double boost) throws JSONException {
        List<String> q = words(query);
        int best = 0;
        for (int i = 0; i < fields.length(); i++) {
            for (String value : values(d, fields.getString(i))) {
                List<String> w = words(value);
                int n = 0;
                for (String t : q) {
                    if (w.contains(t)) n++;
                }
                boolean ok = mode.equals("phrase") ? Collections.indexOfSubList(w, q) >= 0 : mode.equals("and") ? n == q.size() : n > 0;
                if (ok) best = Math.max(best, n);
            }
        }
        return best > 0 ? best * boost : null;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{M}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }

    /** A query's field name as stored: _id is post_id, meta.x is post_meta.x, .raw / .datetime / .value dropped. */
    private static List<String> values(JSONObject d, String name) {
        String f = name.equals("_id") ? "post_id" : (name.startsWith("meta.") ? "post_" : "") + name;
        Object v = d.opt(f.replaceAll("\\.(raw|datetime|value)$", ""));
        List<String> out = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) out.add(String.valueOf(((JSONArray) v).opt(i)));
        } else if (v != null && v != JSONObject.NULL) {
            out.add(String.valueOf(v));
        }
        return out;
    }

    private static String key(JSONObject o) {
        if (o.length() != 1) throw bad(o);
        return o.keys().next();
    }

    // ---- WordPress JSON API ----

    /**
     * featured: the posts marked featured; top-celebrities: the celebrities; related/{id}: up to five other
     * posts of the same section (or post type). Null for an unknown path or id.
     */
    private JSONArray wp(String what) throws JSONException {
        JSONObject self = null;
        if (what.startsWith("related/")) {
            for (JSONObject d : docs) {
                if (d.getString("post_id").equals(what.substring("related/".length()))) self = d;
            }
            if (self == null) return null;
        } else if (!what.equals("featured") && !what.equals("top-celebrities")) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (JSONObject d : docs) {
            boolean wanted = self != null ? d != self && group(d).equals(group(self)) && out.length() < 5
                    : what.equals("featured") ? d.optBoolean("featured") : d.getString("post_type").equals("celebrity");
            if (wanted) out.put(post(d));
        }
        return out;
    }

    private static String group(JSONObject d) throws JSONException {
        return d.optString("terms.section.slug", d.getString("post_type"));
    }

    /** A post as the WordPress API gives it; a thumbnail that the post lacks is left out. */
    private static JSONObject post(JSONObject d) throws JSONException {
        JSONObject meta = new JSONObject();
        for (String size : new String[] {"thumbnail", "thumbnail_large"}) {
            if (!d.isNull("post_meta." + size)) meta.put(size, new JSONArray().put(d.get("post_meta." + size)));
        }
        JSONObject post = new JSONObject().put("ID", d.getInt("post_id")).put("post_title", d.getString("post_title"))
                .put("post_type", d.getString("post_type")).put("post_author", d.getString("post_author.display_name"))
                .put("post_date_gmt", d.getString("post_date_gmt")).put("permalink", d.getString("permalink"))
                .put("post_meta", meta);
        if (d.has("terms.section.slug")) {
            post.put("terms", new JSONObject().put("section",
                    new JSONArray().put(new JSONObject().put("slug", d.getString("terms.section.slug")))));
        }
        return post;
    }
}
