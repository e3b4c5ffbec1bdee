/*
 * Stand-in for the app's backend server, which can't be had: a small local HTTP server
 * (com.sun.net.httpserver, bound to 127.0.0.1) that answers the paths the app calls
 * (/tvbstarmy/api/..., /awards/api/..., /app/...) with the JSON its screens read.
 * Content comes from data.json; users, tokens, comments, votes and likes live in memory.
 * URLs in replies point back at this server (placeholder images, tiny HTML pages).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    private static final String DEFAULT_DATA = "stubs/backend/data.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final String API = "/tvbstarmy/api/";
    private static final byte[] PNG = makePng(16, 16);

    /** A registered user; photo holds uploaded JPEG bytes (null = default avatar). */
    static class User {
        int id;
        String email = "", password = "", name = "", gender = "", dob = "", ic = "", address = "", occupation = "", phone1 = "";
        String photoUrl;
        byte[] photo;
    }

    private final HttpServer http;
    private final String base;
    private JSONObject data;
    private Clock clock = Clock.systemDefaultZone();
    private final Map<String, User> users = new LinkedHashMap<String, User>();    // by lower-case email
    private final Map<Integer, User> usersById = new HashMap<Integer, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>(); // newest first
    private final Map<String, JSONObject> likeable = new HashMap<String, JSONObject>();
    private final Set<String> threads = new HashSet<String>();                // ids that take comments
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>(); // id -> user|day
    private final Map<String, Integer> addedVotes = new HashMap<String, Integer>();   // optionid -> votes
    private final Set<String> voted = new HashSet<String>();                  // poll|email, poll|userid|day
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private BackendServer(int port, String dataPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load(dataPath);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts on 127.0.0.1:port (0 = a free port) with stubs/backend/data.json. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, DEFAULT_DATA);
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** Version announced by version.php; anything above the app's "1.0" brings the update prompt. */
    public synchronized void setAndroidVersion(String version) { put(data.optJSONObject("version"), "android", version); }

    /** false: polls.php says votinglive "N", pollvote.php refuses votes. */
    public synchronized void setVotingLive(boolean live) { put(data.optJSONObject("voting"), "live", live ? "Y" : "N"); }

    /** e.g. setMenu("artists", "hide") or setMenu("instagram", "show"). */
    public synchronized void setMenu(String key, String value) { put(data.optJSONObject("menu"), key, value); }

    /** Clock used for "today" (one like/vote a day) and comment times. */
    public synchronized void setClock(Clock c) { clock = c; }

    /** The live content (after {base} substitution); change it under synchronized(server). */
    public JSONObject data() { return data; }

    /** "METHOD /path?query" of every request so far. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<String>(requests); } }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- loading

    private void load(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) throw new IOException("backend data file not found: " + f.getAbsolutePath());
        try {
            data = (JSONObject) resolve(new JSONObject(new String(readAll(new FileInputStream(f)), UTF8)));
            String v = System.getProperty("backend.android");
            if (v != null) setAndroidVersion(v);
            String live = System.getProperty("backend.votinglive");
            if (live != null) setVotingLive(live.equalsIgnoreCase("Y") || live.equalsIgnoreCase("true"));
            JSONArray seed = data.getJSONArray("users");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject u = seed.getJSONObject(i);
                User user = new User();
                user.password = u.getString("password");
                fill(user, u);
                addUser(user);
            }
            JSONObject c = data.optJSONObject("comments");
            for (Iterator<String> it = c.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONArray arr = c.getJSONArray(id);
                List<JSONObject> list = thread(id);
                for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
            }
            for (String key : new String[]{"newsArticles", "newsPhotos", "newsVideos", "contestants"}) index(data.getJSONArray(key));
            JSONArray cs = data.getJSONArray("contestants");
            for (int i = 0; i < cs.length(); i++) {
                index(cs.getJSONObject(i).getJSONArray("photos"));
                index(cs.getJSONObject(i).getJSONArray("videos"));
            }
            threads.addAll(likeable.keySet());
            for (String key : new String[]{"livestreams", "forum"}) {
                JSONArray a = data.getJSONArray(key);
                for (int i = 0; i < a.length(); i++) threads.add(a.getJSONObject(i).getString("id"));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + path + ": " + e.getMessage(), e);
        }
    }

    private void index(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) likeable.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
    }

    /** Replaces "{base}" in every string of the tree. */
    private Object resolve(Object o) throws JSONException {
        if (o instanceof String) return ((String) o).replace("{base}", base);
        if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
        } else if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            List<String> keys = new ArrayList<String>();
            for (Iterator<String> it = j.keys(); it.hasNext(); ) keys.add(it.next());
            for (String k : keys) j.put(k, resolve(j.get(k)));
        }
        return o;
    }

    private void addUser(User u) {
        u.id = usersById.size() + 1;
        if (u.photoUrl == null) u.photoUrl = base + "/img/avatar-user" + u.id + ".png";
        users.put(u.email.toLowerCase(), u);
        usersById.put(u.id, u);
    }

    /** Copies the profile fields present in p (form or multipart) into u. */
    private static void fill(User u, JSONObject p) {
        if (p.has("email")) u.email = p.optString("email").trim();
        if (p.has("name")) u.name = p.optString("name");
        if (p.has("gender")) u.gender = p.optString("gender");
        if (p.has("dob")) u.dob = p.optString("dob");
        if (p.has("ic")) u.ic = p.optString("ic");
        if (p.has("address")) u.address = p.optString("address");
        if (p.has("occupation")) u.occupation = p.optString("occupation");
        if (p.has("phone1")) u.phone1 = p.optString("phone1");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            byte[] body = readAll(ex.getRequestBody());
            JSONObject p = new JSONObject();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseForm(query, p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) parseMultipart(body, type, p, files);
            else if (body.length > 0) parseForm(new String(body, UTF8), p);

            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith("/photos/")) {
                User u = null;
                Matcher m = Pattern.compile("/photos/(\\d+)\\.jpg").matcher(path);
                synchronized (this) { if (m.matches()) u = usersById.get(Integer.valueOf(m.group(1))); }
                if (u != null && u.photo != null) send(ex, 200, "image/jpeg", u.photo);
                else send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            } else if (path.startsWith("/pages/") || path.startsWith("/video/")) {
                String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
                if (p.has("v")) title += " " + p.optString("v");
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>Stand-in page of the local backend.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
            } else {
                Object reply = route(path, p, files);
                if (reply == null) send(ex, 404, "text/plain", ("no such path: " + path).getBytes(UTF8));
                else send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void parseForm(String s, JSONObject p) throws UnsupportedEncodingException, JSONException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to p (UTF-8), parts with a filename to files. */
    static void parseMultipart(byte[] body, String contentType, JSONObject p, Map<String, byte[]> files) throws JSONException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(LATIN1);
        byte[] blank = "\r\n\r\n".getBytes(LATIN1);
        Pattern name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        Pattern filename = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2;                                            // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, LATIN1);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // drop CRLF
                Matcher n = name.matcher(head);
                if (n.find()) {
                    if (filename.matcher(head).find()) files.put(n.group(1), content);
                    else p.put(n.group(1), new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object route(String path, JSONObject p, Map<String, byte[]> files) throws JSONException {
        int page = Math.max(1, parseInt(p.optString("page"), 1));
        int size = data.getJSONObject("settings").getInt("pageSize");
        String id = p.optString("id");
        if (path.equals(API + "version.php")) {
            JSONObject v = data.getJSONObject("version");
            return ok().put("android", v.getString("android")).put("androidlink", v.getString("androidlink"));
        } else if (path.equals(API + "menu.php")) {
            return new JSONObject(data.getJSONObject("menu").toString());
        } else if (path.equals(API + "links.php")) {
            JSONObject r = ok(), links = data.getJSONObject("links");
            for (Iterator<String> it = links.keys(); it.hasNext(); ) { String k = it.next(); r.put(k, links.get(k)); }
            return r;
        } else if (path.equals(API + "news.php")) {
            int n = data.getJSONObject("settings").getInt("newsPerPage");
            return new JSONObject().put("news", page(data.getJSONArray("news"), page, n)).put("itemsPerPage", n);
        } else if (path.equals(API + "gallery.php")) {
            JSONArray g = data.getJSONObject("galleries").optJSONArray(id), out = new JSONArray();
            for (int i = 0; g != null && i < g.length(); i++) out.put(row(g.getJSONObject(i), "id", "img", "thumb").put("newsid", id));
            return new JSONObject().put("gallery", out);
        } else if (path.equals(API + "dramas.php")) {
            return new JSONObject().put("dramas", page(data.getJSONArray("dramas"), page, size));
        } else if (path.equals(API + "livestream.php")) {
            return new JSONObject().put("livestream", rows(data.getJSONArray("livestreams"), "id", "title", "datetime", "youtube", "commentlink", "video"));
        } else if (path.equals(API + "polls.php")) {
            return polls();
        } else if (path.equals(API + "artists.php")) {
            return new JSONObject().put("artists", data.getJSONArray("artists"));
        } else if (path.equals(API + "comments.php")) {
            int n = data.getJSONObject("settings").getInt("commentsPerPage");
            List<JSONObject> list = comments.get(id);
            return new JSONObject().put("comments", page(new JSONArray(list == null ? new ArrayList<JSONObject>() : list), page, n)).put("itemsPerPage", n);
        } else if (path.equals(API + "postcomment.php")) {
            return postComment(p);
        } else if (path.equals(API + "register.php")) {
            return register(p, files.get("photo"));
        } else if (path.equals(API + "profile.php")) {
            User u = session(p);
            if (u == null) return fail("Your session has expired. Please log in again.");
            return ok().put("email", u.email).put("ic", u.ic).put("phone1", u.phone1).put("address", u.address)
                    .put("occupation", u.occupation).put("name", u.name).put("photo", u.photoUrl)
                    .put("gender", u.gender).put("dob", u.dob);
        } else if (path.equals(API + "updateprofile.php")) {
            return updateProfile(p, files.get("photo"));
        } else if (path.equals(API + "changepassword.php")) {
            User u = session(p);
            if (u == null) return fail("Your session has expired. Please log in again.");
            if (!u.password.equals(p.optString("password"))) return fail("The current password is incorrect.");
            if (p.optString("newpassword").isEmpty()) return fail("Please enter a new password.");
            u.password = p.optString("newpassword");
            return ok();
        } else if (path.equals("/awards/api/login.php")) {
            User u = users.get(p.optString("email").trim().toLowerCase());
            if (u == null) return fail("This email is not registered.");
            if (!u.password.equals(p.optString("password"))) return fail("Incorrect password.");
            String token = UUID.randomUUID().toString();
            tokens.put(token, u);
            return ok().put("token", token).put("email", u.email).put("name", u.name).put("dob", u.dob)
                    .put("gender", u.gender).put("occupation", u.occupation).put("photo", u.photoUrl);
        } else if (path.equals("/awards/api/forgotpassword.php")) {
            String email = p.optString("email").trim();
            if (email.isEmpty()) return fail("Please enter your email.");
            if (!users.containsKey(email.toLowerCase())) return fail("This email is not registered.");
            return ok().put("successmsg", "A password reset link has been sent to " + email + ".");
        } else if (path.equals("/awards/api/pollvote.php")) {
            return vote(p);
        } else if (path.equals("/app/like.php")) {
            return like(p);
        } else if (path.equals("/app/contestant.php")) {
            JSONArray out = new JSONArray(), cs = data.getJSONArray("contestants");
            for (int i = 0; i < cs.length(); i++)
                out.put(row(cs.getJSONObject(i), "id", "thumb", "name", "like").put("detailslink", base + "/app/contestant-details.php?id=" + cs.getJSONObject(i).getString("id")));
            return new JSONObject().put("contestants", out);
        } else if (path.equals("/app/contestant-details.php")) {
            if (contestant(id) == null) return null;
            String q = ".php?id=" + enc(id);
            return new JSONObject().put("profilelink", base + "/app/contestant-profile" + q)
                    .put("photolink", base + "/app/contestant-photo" + q).put("videolink", base + "/app/contestant-video" + q);
        } else if (path.equals("/app/contestant-profile.php")) {
            JSONObject c = contestant(id);
            if (c == null) return null;
            return row(c, "id", "name", "comment", "gender", "age", "height", "state", "occupation", "proficient", "commentlink", "profile")
                    .put("supportlink", base + "/pages/support-" + enc(id) + ".html");
        } else if (path.equals("/app/contestant-photo.php")) {
            JSONObject c = contestant(id);
            return c == null ? null : new JSONObject().put("photo", page(rows(c.getJSONArray("photos"), "id", "like", "comment", "img", "caption", "commentlink"), page, size));
        } else if (path.equals("/app/contestant-video.php")) {
            JSONObject c = contestant(id);
            return c == null ? null : new JSONObject().put("video", page(rows(c.getJSONArray("videos"), "id", "like", "comment", "img", "caption", "commentlink", "youtube"), page, size));
        } else if (path.equals("/app/event.php")) {
            return new JSONObject().put("event", data.getJSONArray("events"));
        } else if (path.equals("/app/reward.php")) {
            return new JSONObject().put("reward", data.getJSONArray("rewards"));
        } else if (path.equals("/app/forum.php")) {
            return new JSONObject().put("forum", rows(data.getJSONArray("forum"), "id", "title", "commentlink"));
        } else if (path.equals("/app/judge.php")) {
            return new JSONObject().put("judge", data.getJSONArray("judges"));
        } else if (path.equals("/app/lecturer.php")) {
            return new JSONObject().put("judge", data.getJSONArray("lecturers"));   // the app reads "judge" here too
        } else if (path.equals("/app/news-article.php")) {
            JSONArray a = rows(data.getJSONArray("newsArticles"), "id", "like", "comment", "img", "caption", "detailslink", "youtube", "commentlink");
            for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("rowId", String.valueOf(i + 1));
            return new JSONObject().put("article", page(a, page, size));
        } else if (path.equals("/app/news-photo.php")) {
            return new JSONObject().put("photo", page(rows(data.getJSONArray("newsPhotos"), "id", "like", "comment", "img", "caption", "commentlink"), page, size));
        } else if (path.equals("/app/news-video.php")) {
            return new JSONObject().put("video", page(rows(data.getJSONArray("newsVideos"), "id", "like", "comment", "img", "caption", "commentlink", "youtube"), page, size));
        } else if (path.equals("/app/schedule.php")) {
            return new JSONObject(data.getJSONObject("schedule").toString());
        } else if (path.equals("/app/social.php")) {
            return new JSONObject(data.getJSONObject("social").toString());
        } else if (path.equals("/app/weeklyresult.php")) {
            JSONArray weeks = data.getJSONArray("weeklyResults"), out = new JSONArray();
            for (int i = 0; i < weeks.length(); i++) {
                JSONObject w = weeks.getJSONObject(i);
                out.put(new JSONObject().put("week", w.getString("week"))
                        .put("result", rows(w.getJSONArray("result"), "id", "thumb", "name", "score", "commentlink")));
            }
            return out;                                                          // a top-level array
        }
        return null;
    }

    private JSONObject polls() throws JSONException {
        JSONObject voting = data.getJSONObject("voting");
        JSONArray polls = data.getJSONArray("polls"), out = new JSONArray();
        for (int i = 0; i < polls.length(); i++) {
            JSONObject poll = polls.getJSONObject(i);
            JSONArray opts = poll.getJSONArray("options"), o = new JSONArray();
            for (int j = 0; j < opts.length(); j++) {
                JSONObject opt = new JSONObject(opts.getJSONObject(j).toString());
                Integer added = addedVotes.get(opt.getString("optionid"));
                opt.put("pollid", poll.getString("id")).put("votes", opt.optInt("votes") + (added == null ? 0 : added));
                o.put(opt);
            }
            out.put(row(poll, "id", "title", "chinesetitle").put("options", o));
        }
        return new JSONObject().put("votinglive", voting.getString("live"))
                .put("votingendmessage", voting.getString("endmessage")).put("polls", out);
    }

    /** Two conventions: SubVoteNowFragment (pollid, optionid, email -> "Y"/errormsg) and
     *  VoteFragment (id, pollid, userid -> boolean success, one vote per poll per day). */
    private JSONObject vote(JSONObject p) throws JSONException {
        boolean byEmail = p.has("email") || p.has("optionid");
        String pollId = p.optString("pollid");
        String optionId = byEmail ? p.optString("optionid") : p.optString("id");
        boolean live = data.getJSONObject("voting").getString("live").equalsIgnoreCase("Y");
        boolean optionOk = false;
        JSONArray polls = data.getJSONArray("polls");
        for (int i = 0; i < polls.length(); i++) {
            if (!polls.getJSONObject(i).getString("id").equals(pollId)) continue;
            JSONArray opts = polls.getJSONObject(i).getJSONArray("options");
            for (int j = 0; j < opts.length(); j++) optionOk |= opts.getJSONObject(j).getString("optionid").equals(optionId);
        }
        String key;
        if (byEmail) {
            User u = users.get(p.optString("email").trim().toLowerCase());
            if (u == null) return fail("Please log in to vote.");
            if (!live) return fail(data.getJSONObject("voting").getString("endmessage"));
            if (!optionOk) return fail("This option is not part of the poll.");
            key = pollId + "|" + u.email.toLowerCase();
            if (voted.contains(key)) return fail("You have already voted in this poll.");
        } else {
            String userId = p.optString("userid");
            key = pollId + "|" + userId + "|" + LocalDate.now(clock);
            if (userId.isEmpty() || !live || !optionOk || voted.contains(key)) return new JSONObject().put("success", false);
        }
        voted.add(key);
        Integer n = addedVotes.get(optionId);
        addedVotes.put(optionId, n == null ? 1 : n + 1);
        return byEmail ? ok() : new JSONObject().put("success", true);
    }

    /** Two conventions: SubLiveStreamFragment (id, message, email -> "Y"/errormsg) and
     *  CommentFragment (id, user, message, profilephoto -> boolean success / error). */
    private JSONObject postComment(JSONObject p) throws JSONException {
        String id = p.optString("id"), message = p.optString("message").trim();
        boolean byEmail = p.has("email") || !p.has("user");
        String name, photo, error = null;
        if (byEmail) {
            User u = users.get(p.optString("email").trim().toLowerCase());
            name = u == null ? null : u.name;
            photo = u == null ? null : u.photoUrl;
            if (u == null) error = "Please log in to comment.";
        } else {
            name = p.optString("user").trim();
            photo = p.optString("profilephoto");
            if (name.isEmpty()) error = "Please log in to comment.";
        }
        if (error == null && !threads.contains(id)) error = "Unknown item.";
        if (error == null && message.isEmpty()) error = "Please enter a message.";
        if (error != null) return byEmail ? fail(error) : new JSONObject().put("success", false).put("error", error);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fmt.setTimeZone(TimeZone.getTimeZone(clock.getZone()));
        String posted = fmt.format(new Date(clock.millis()));
        thread(id).add(0, new JSONObject().put("profilephoto", photo).put("user", name).put("comment", message).put("posted", posted));
        return byEmail ? ok() : new JSONObject().put("success", true);
    }

    /** like.php: id, userid -> boolean success; one like per user per item per day. */
    private JSONObject like(JSONObject p) throws JSONException {
        String id = p.optString("id"), userId = p.optString("userid");
        if (userId.isEmpty() || !likeable.containsKey(id)) return new JSONObject().put("success", false);
        Set<String> set = likes.get(id);
        if (set == null) likes.put(id, set = new HashSet<String>());
        return new JSONObject().put("success", set.add(userId + "|" + LocalDate.now(clock)));
    }

    private JSONObject register(JSONObject p, byte[] photo) throws JSONException {
        String email = p.optString("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return fail("Please enter a valid email.");
        if (p.optString("password").isEmpty() || p.optString("name").trim().isEmpty()) return fail("Please fill in all fields.");
        if (users.containsKey(email.toLowerCase())) return fail("This email is already registered.");
        User u = new User();
        fill(u, p);
        u.email = email;
        u.password = p.optString("password");
        addUser(u);
        setPhoto(u, photo);
        return ok().put("successmsg", "Registration successful.");
    }

    /** The user is found by token; email is the (possibly new) address from the form. */
    private JSONObject updateProfile(JSONObject p, byte[] photo) throws JSONException {
        User u = tokens.get(p.optString("token"));
        if (u == null) return fail("Your session has expired. Please log in again.");
        String email = p.optString("email", u.email).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return fail("Please enter a valid email.");
        User other = users.get(email.toLowerCase());
        if (other != null && other != u) return fail("This email is already registered.");
        users.remove(u.email.toLowerCase());
        fill(u, p);
        u.email = email;
        users.put(email.toLowerCase(), u);
        setPhoto(u, photo);
        return ok();
    }

    private void setPhoto(User u, byte[] photo) {
        if (photo == null || photo.length == 0) return;
        u.photo = photo;
        u.photoUrl = base + "/photos/" + u.id + ".jpg?v=" + Math.abs(Arrays.hashCode(photo)); // new URL per photo
    }

    /** The user of p's token, if its email matches the form's email. */
    private User session(JSONObject p) {
        User u = tokens.get(p.optString("token"));
        if (u == null || !u.email.equalsIgnoreCase(p.optString("email").trim())) return null;
        return u;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject contestant(String id) throws JSONException {
        JSONArray cs = data.getJSONArray("contestants");
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getString("id").equals(id)) return cs.getJSONObject(i);
        return null;
    }

    private List<JSONObject> thread(String id) {
        List<JSONObject> list = comments.get(id);
        if (list == null) comments.put(id, list = new ArrayList<JSONObject>());
        return list;
    }

    /** Copies keys of src; "like", "comment" (count) and "commentlink" are live values. */
    private JSONObject row(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        String id = src.optString("id");
        for (String k : keys) {
            if (k.equals("like")) {
                Set<String> s = likes.get(id);
                o.put(k, src.optInt("like") + (s == null ? 0 : s.size()));
            } else if (k.equals("comment")) {
                List<JSONObject> c = comments.get(id);
                o.put(k, c == null ? 0 : c.size());
            } else if (k.equals("commentlink")) {
                o.put(k, base + API + "comments.php?id=" + enc(id));
            } else {
                o.put(k, src.has(k) ? src.get(k) : "");
            }
        }
        return o;
    }

    private JSONArray rows(JSONArray src, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) out.put(row(src.getJSONObject(i), keys));
        return out;
    }

    private static JSONArray page(JSONArray all, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) out.put(all.get(i));
        return out;
    }

    private static JSONObject ok() throws JSONException { return new JSONObject().put("success", "Y"); }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("success", "N").put("errormsg", msg);
    }

    private static void put(JSONObject o, String k, Object v) {
        try { o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    private static int parseInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    /** A w x h grey RGB PNG, built by hand (no AWT). */
    private static byte[] makePng(int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);                                                       // filter: none
                for (int x = 0; x < w * 3; x++) raw.write(0xB0);
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});                                    // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(LATIN1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
