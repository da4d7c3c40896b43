/*
 * Replacement for the app's PHP backend, which can't be had: a small in-memory server
 * that answers the /statusbook/*.php calls the app makes (posts, votes, comments,
 * follows, notifications, login, profile photos) and the two "new app" notices,
 * over HTTP and HTTPS.
 * Data starts from stubs/seed.txt (or -Dbackend.seed=...) and lives only while it runs.
 * The tests and the start command (StartApp) run it with start() and stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    static class User {
        int id; String username, password, first, last, fbId, profile, regid;
        String name() { return first + " " + last; }
    }
    static class Post { int id, userid, cat; long ts; String question; }
    static class Comment { int poll, userid; long time; String message; }
    static class Vote { int poll, userid, option; long time; }

    static class Reply {
        int code; String type; byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    /** Every push sent through gcm/sendFollow.php, as "registation_ids|msg". */
    public final List<String> pushes = new CopyOnWriteArrayList<>();
    /** Every request, as "http" or "https", its path and its parameters. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final List<User> users = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Vote> votes = new ArrayList<>();
    private final List<int[]> follows = new ArrayList<>(); // {follower, followed}
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextUser = 1, nextPost = 1, nextImage = 1;
    private HttpServer server, tls;
    private ExecutorService pool;

    /** Serves HTTP on 127.0.0.1:80 and HTTPS on :443 with the key in target/backend.p12 (or -Dbackend.keystore). */
    public static Backend start() throws IOException, GeneralSecurityException {
        Backend b = new Backend();
        b.load(Paths.get(System.getProperty("backend.seed", "stubs/seed.txt")));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            ks.load(in, "backend".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "backend".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        b.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        ((HttpsServer) b.tls).setHttpsConfigurator(new HttpsConfigurator(ssl));
        b.pool = Executors.newCachedThreadPool();
        for (HttpServer s : new HttpServer[]{b.server, b.tls}) {
            s.createContext("/", b::handle);
            s.setExecutor(b.pool);
            s.start();
        }
        return b;
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        pool.shutdown();
    }

    // ---- seed ----

    private synchronized void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user":
                    User u = new User();
                    u.id = num(f[1]); u.username = f[2]; u.password = f[3]; u.first = f[4]; u.last = f[5];
                    u.fbId = f[6]; u.profile = f[7]; u.regid = f[8];
                    users.add(u);
                    nextUser = Math.max(nextUser, u.id + 1);
                    break;
                case "post":
                    Post p = new Post();
                    p.id = num(f[1]); p.userid = num(f[2]); p.cat = num(f[3]); p.ts = Long.parseLong(f[4]);
                    p.question = rest(f, 5);
                    posts.add(p);
                    nextPost = Math.max(nextPost, p.id + 1);
                    break;
                case "follow":
                    follows.add(new int[]{num(f[1]), num(f[2])});
                    break;
                case "comment":
                    addComment(num(f[1]), num(f[2]), Long.parseLong(f[3]), rest(f, 4));
                    break;
                case "vote":
                    Post v = post(num(f[1]));
                    addVote(num(f[1]), num(f[2]), num(f[3]), v == null ? 0 : v.ts + 60);
                    break;
            }
        }
    }

    private static String rest(String[] f, int from) {
        return String.join("|", Arrays.copyOfRange(f, from, f.length));
    }

    // ---- http ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) multipart(body, ct, p, files);
            else form(new String(body, UTF_8), p);
            requests.add((ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestURI().getPath() + " " + p);
            r = route(ex.getRequestURI().getPath(), p, files);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", e.toString().getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
        }
        ex.close();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps bytes 1:1 to chars, so the file bytes survive the round trip
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name == null) continue;
            if (filename != null) {
                files.put(name, data.getBytes(ISO_8859_1));
            } else {
                p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private synchronized Reply route(String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        if (path.equals("/statusbook.txt") || path.equals("/statusbook2.txt")) {
            Path f = Paths.get("stubs" + path);
            return Files.exists(f) ? new Reply(200, "text/plain; charset=UTF-8", Files.readAllBytes(f)) : notFound();
        }
        if (path.startsWith("/statusbook/uploadedimages/")) {
            String name = path.substring("/statusbook/uploadedimages/".length());
            byte[] img = images.get(name);
            if (img == null) return notFound();
            return new Reply(200, "image/jpeg", img);
        }
        if (!path.startsWith("/statusbook/")) return notFound();
        switch (path.substring("/statusbook/".length())) {
            case "show.php": return show(num(p.get("cat_id")), num(p.get("fb_id")), num(p.get("pageno")), num(p.get("limit")));
            case "admin/index.php": return admin(p);
            case "notify.php": return notify(num(p.get("userid")), p.get("currtime"));
            case "singlepoll.php": return singlePoll(num(p.get("poll_id")), num(p.get("fb_id")));
            case "postcomment.php": return postComment(num(p.get("poll_id")), num(p.get("userid")), p.get("message"));
            case "deletecomment.php": return deleteComment(num(p.get("poll_id")), num(p.get("userid")), p.get("message"));
            case "getcomments.php": return getComments(num(p.get("poll_id")));
            case "getquiz.php": return vote(num(p.get("poll_ident")), num(p.get("fb_id")), num(p.get("option_id")));
            case "addfollow.php": return follow(num(p.get("userid")), num(p.get("flwuserid")));
            case "updatefollow.php": return unfollow(num(p.get("userid")), num(p.get("flwuserid")));
            case "getuserfollow.php": return ok(followList(num(p.get("userid")), num(p.get("myid")), true));
            case "getfwinglist.php": return ok(followList(num(p.get("userid")), num(p.get("myid")), false));
            case "profile.php": return profile(num(p.get("userid")), num(p.get("myid")));
            case "login.php": return account(auth(p.get("username"), p.get("password")));
            case "fblogin.php": return fbLogin(p.get("fb_id"), p.get("firstname"), p.get("lastname"));
            case "uploadimage.php": return upload(num(p.get("userid")), files.get("image"));
            case "gcm/sendFollow.php":
                pushes.add(p.get("registation_ids") + "|" + p.get("msg"));
                return ok("{\"success\":1}");
            default: return notFound();
        }
    }

    // ---- endpoints ----

    private Reply show(int cat, int me, int offset, int limit) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            boolean in = cat == 0 ? true : cat == 99 ? voted(p.id, me, 1) : cat == 88 ? isFollowing(me, p.userid) : p.cat == cat;
            if (in) list.add(p);
        }
        list.sort(NEWEST);
        List<String> out = new ArrayList<>();
        for (int i = offset; i < list.size() && out.size() < limit; i++) {
            out.add(postJson(list.get(i), me));
        }
        return ok(out.isEmpty() ? "" : "[" + String.join(",", out) + "]");
    }

    private Reply admin(Map<String, String> p) {
        User u = auth(p.get("username"), p.get("password"));
        if ("create".equals(p.get("action"))) {
            if (u == null) return forbidden();
            Post post = new Post();
            post.id = nextPost++; post.userid = u.id; post.cat = num(p.get("cat_id"));
            post.ts = now(); post.question = String.valueOf(p.get("question"));
            posts.add(post);
            return ok("" + post.id);
        }
        if ("delete".equals(p.get("action"))) {
            Post post = post(num(p.get("id")));
            if (post == null) return notFound();
            if (u == null || post.userid != u.id) return forbidden();
            posts.remove(post);
            comments.removeIf(c -> c.poll == post.id);
            votes.removeIf(v -> v.poll == post.id);
            return ok("" + post.id);
        }
        return notFound();
    }

    private Reply notify(int me, String currtime) {
        long since = Long.MIN_VALUE; // not a number: count them all
        try { since = Long.parseLong(currtime.trim()); } catch (RuntimeException e) { }
        List<Comment> cs = new ArrayList<>();
        for (Comment c : comments) if (c.userid != me && isAuthor(c.poll, me)) cs.add(c);
        Collections.reverse(cs);
        cs.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        List<Vote> ls = new ArrayList<>();
        for (Vote v : votes) if (v.option == 1 && v.userid != me && isAuthor(v.poll, me)) ls.add(v);
        Collections.reverse(ls);
        ls.sort(Comparator.comparingLong((Vote v) -> v.time).reversed());

        List<String> comm = new ArrayList<>(), like = new ArrayList<>();
        for (Comment c : cs) {
            User u = user(c.userid);
            comm.add(obj("name", u.name(), "fb_id", u.fbId, "question", post(c.poll).question,
                    "message", c.message, "time", "" + c.time, "poll_id", "" + c.poll));
        }
        int newLikes = 0;
        for (Vote v : ls) {
            like.add(obj("name", user(v.userid).name(), "question", post(v.poll).question, "time", "" + v.time, "poll_id", "" + v.poll));
            if (v.time > since) newLikes++;
        }
        return ok("{\"commnoty\":[" + String.join(",", comm) + "],\"likenoty\":[" + String.join(",", like)
                + "],\"newlike\":" + q("" + newLikes) + "}");
    }

    private Reply singlePoll(int id, int me) {
        Post p = post(id);
        if (p == null) return notFound();
        List<String> cs = new ArrayList<>(), likers = new ArrayList<>();
        for (Comment c : commentsOf(id)) {
            User u = user(c.userid);
            // the app reads index 4 of each "::" item, so an empty fb_id must not be left empty
            cs.add(u.name() + "::" + c.message + "::" + c.time + "::" + c.userid + "::" + (u.fbId.isEmpty() ? "0" : u.fbId));
        }
        for (Vote v : votes) {
            if (v.poll == id && v.option == 1) {
                User u = user(v.userid);
                likers.add(u.name() + "=" + u.id + "=" + u.fbId);
            }
        }
        return ok("[" + postJson(p, me) + "]==" + String.join("--", cs) + ";;" + cs.size() + ";;"
                + String.join(",", likers) + ";;" + likers.size());
    }

    private Reply postComment(int poll, int userid, String message) {
        if (post(poll) == null || user(userid) == null) return notFound();
        addComment(poll, userid, now(), String.valueOf(message));
        return ok("" + commentsOf(poll).size());
    }

    private Reply deleteComment(int poll, int userid, String message) {
        for (Comment c : comments) {
            if (c.poll == poll && c.userid == userid && c.message.equals(message)) {
                comments.remove(c);
                break;
            }
        }
        return ok("" + commentsOf(poll).size());
    }

    private Reply getComments(int poll) {
        List<String> out = new ArrayList<>();
        for (Comment c : commentsOf(poll)) {
            User u = user(c.userid);
            out.add(obj("message", c.message, "name", u.name(), "userid", "" + u.id, "fb_id", u.fbId,
                    "time", "" + c.time, "profile", u.profile, "poll_id", "" + c.poll));
        }
        return ok("[" + String.join(",", out) + "]");
    }

    private Reply vote(int poll, int userid, int option) {
        if (post(poll) == null || user(userid) == null) return notFound();
        if (!voted(poll, userid, 1) && !voted(poll, userid, 2)) addVote(poll, userid, option, now());
        return ok(obj("likes", "" + count(poll, 1), "dislike", "" + count(poll, 2)));
    }

    private Reply follow(int follower, int followed) {
        User u = user(followed);
        if (u == null || user(follower) == null) return notFound();
        if (!isFollowing(follower, followed)) follows.add(new int[]{follower, followed});
        return ok(u.regid);
    }

    private Reply unfollow(int follower, int followed) {
        follows.removeIf(f -> f[0] == follower && f[1] == followed);
        return ok("" + followCount(followed, 1));
    }

    private String followList(int x, int me, boolean following) {
        List<String> out = new ArrayList<>();
        for (int[] f : follows) {
            if ((following ? f[0] : f[1]) != x) continue;
            User u = user(following ? f[1] : f[0]);
            out.add(obj("flwuserid", "" + u.id, "name", u.name(), "fb_id", u.fbId, "profile", u.profile,
                    "follcount", "" + followCount(u.id, 0), "followme", isFollowing(me, u.id) ? "1" : "0"));
        }
        return "[" + String.join(",", out) + "]";
    }

    private Reply profile(int x, int me) {
        if (user(x) == null) return notFound();
        List<Post> mine = new ArrayList<>();
        for (Post p : posts) if (p.userid == x) mine.add(p);
        mine.sort(NEWEST);
        List<String> quiz = new ArrayList<>(), counts = new ArrayList<>();
        for (Post p : mine) {
            quiz.add(obj("poll_id", "" + p.id, "question", p.question));
            counts.add(obj("like", "" + count(p.id, 1), "dislike", "" + count(p.id, 2), "ecommcount", "" + commentsOf(p.id).size()));
        }
        return ok("{\"totalobj\":" + obj("postcount", "" + mine.size(), "fwcount", "" + followCount(x, 1),
                "follcount", "" + followCount(x, 0), "follme", isFollowing(me, x) ? "1" : "0")
                + ",\"totalquiz\":[" + String.join(",", quiz) + "],\"totalcount\":[" + String.join(",", counts) + "]}");
    }

    private Reply account(User u) {
        if (u == null) return new Reply(401, "text/plain", new byte[0]);
        return ok(obj("id", "" + u.id, "firstname", u.first, "lastname", u.last, "username", u.username, "profile", u.profile, "fb_id", u.fbId));
    }

    private Reply fbLogin(String fbId, String first, String last) {
        if (fbId == null || fbId.isEmpty()) return account(null);
        User u = null;
        for (User x : users) if (x.fbId.equals(fbId)) u = x;
        if (u == null) {
            u = new User();
            u.id = nextUser++; u.username = fbId; u.password = ""; u.fbId = fbId; u.profile = ""; u.regid = "";
            u.first = first; u.last = last;
            users.add(u);
        }
        return account(u);
    }

    private Reply upload(int userid, byte[] image) {
        User u = user(userid);
        if (u == null || image == null) return notFound();
        String name = "u" + userid + "_" + nextImage++ + ".jpg";
        images.put(name, image);
        u.profile = name;
        return ok(name);
    }

    // ---- data helpers ----

    private static final Comparator<Post> NEWEST = (a, b) -> a.ts != b.ts ? Long.compare(b.ts, a.ts) : b.id - a.id;

    private User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    /** The account if the password (or, for a Facebook account, its fb_id) matches. */
    private User auth(String username, String password) {
        if (username == null || password == null || password.isEmpty()) return null;
        for (User u : users) {
            if (u.username.equals(username)) return password.equals(u.password) || password.equals(u.fbId) ? u : null;
        }
        return null;
    }

    private boolean isAuthor(int poll, int userid) {
        Post p = post(poll);
        return p != null && p.userid == userid;
    }

    private List<Comment> commentsOf(int poll) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments) if (c.poll == poll) l.add(c);
        l.sort(Comparator.comparingLong(c -> c.time));
        return l;
    }

    private void addComment(int poll, int userid, long time, String message) {
        Comment c = new Comment();
        c.poll = poll; c.userid = userid; c.time = time; c.message = message;
        comments.add(c);
    }

    private void addVote(int poll, int userid, int option, long time) {
        Vote v = new Vote();
        v.poll = poll; v.userid = userid; v.option = option; v.time = time;
        votes.add(v);
    }

    private boolean voted(int poll, int userid, int option) {
        for (Vote v : votes) if (v.poll == poll && v.userid == userid && v.option == option) return true;
        return false;
    }

    private int count(int poll, int option) {
        int n = 0;
        for (Vote v : votes) if (v.poll == poll && v.option == option) n++;
        return n;
    }

    private boolean isFollowing(int follower, int followed) {
        for (int[] f : follows) if (f[0] == follower && f[1] == followed) return true;
        return false;
    }

    /** side 0: how many users id follows; side 1: how many follow id. */
    private int followCount(int id, int side) {
        int n = 0;
        for (int[] f : follows) if (f[side] == id) n++;
        return n;
    }

    private String postJson(Post p, int me) {
        User a = user(p.userid);
        return obj("poll_id", "" + p.id, "question", p.question, "userid", "" + p.userid, "user_id", a.name(),
                "fb_id", a.fbId, "profile", a.profile, "timestamp", "" + p.ts, "total", "" + commentsOf(p.id).size(),
                "likes", "" + count(p.id, 1), "dislike", "" + count(p.id, 2),
                "likeme", voted(p.id, me, 1) ? "1" : "0", "dislikeme", voted(p.id, me, 2) ? "1" : "0");
    }

    // ---- small utils ----

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    private static Reply ok(String s) { return new Reply(200, "text/html; charset=UTF-8", s.getBytes(UTF_8)); }
    private static Reply notFound() { return new Reply(404, "text/plain", new byte[0]); }
    private static Reply forbidden() { return new Reply(403, "text/plain", new byte[0]); }

    private static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(q(kv[i])).append(':').append(q(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
