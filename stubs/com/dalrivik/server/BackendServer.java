package com.dalrivik.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's own backend, which can't be had here: an in-memory HTTP server on
 * 127.0.0.1 speaking the protocol that gson/JsonRequest, gson/Instacut2DBRequest and
 * util/ImageHttpUtils send and read. POST /login gives the SACSID sign-in cookie;
 * POST /instacutJson/<method> answers every Instacut2DBRequest method; POST /upload/<n> takes the
 * multipart image upload and answers "md5:key,..."; GET /v/ri/<key>[/<N>px] and /v/post/<key>
 * serve the stored images; GET /search?q= answers the web image search with a results page.
 * Start: java -cp gson.jar BackendServer.java [port].
 */
public class BackendServer {
	static final int PUBLIC = 0, PROTECTED = 1, PRIVATE = 2;
	static final Set<String> ADMINS = new HashSet<>(Arrays.asList("admin1@mail.example"));
	static final int REPORTS_TO_BAN = 3;

	public static class User {
		public long id, time; public String account, nick, firstName, lastName, tag, profile;
		public int postCounter, storedThumbs;
		public Set<Long> followers = new LinkedHashSet<>(), followings = new LinkedHashSet<>();
		public Set<Long> patches = new LinkedHashSet<>();
		public Set<String> dropped = new HashSet<>();
	}

	public static class Image {
		public long id, owner, time, thread; public boolean post; public String md5, adminTag, originalUrl;
		public int privacy, banned, reply; public byte[] bytes;
		public List<Long> likedUsers = new ArrayList<>();
		public List<String> tags = new ArrayList<>(), queries = new ArrayList<>(), components = new ArrayList<>();
		public Set<String> receivers = new HashSet<>();
		public Set<Long> reporters = new HashSet<>();
	}

	public static class Comment { public long id, image, author, thread, time; public String text; }

	public final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, Long> sessions = new HashMap<>();
	public final Map<Long, Image> images = new LinkedHashMap<>();
	public final Map<Long, Comment> comments = new LinkedHashMap<>();
	private long nextId = 1000, lastTime;
	private final HttpServer http;

	public BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("Backend replacement on " + server.getUrl());
	}

	public void start() { http.start(); }

	public void stop() { http.stop(0); }

	public String getUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	/** Signs the account in (creating its user) and returns the cookie the app stores. */
	public synchronized String login(String account) {
		User u = users.values().stream().filter(x -> x.account.equals(account)).findFirst().orElse(null);
		if (u == null) {
			u = new User();
			u.id = nextId++; u.account = account; u.time = now();
			u.nick = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
			users.put(u.id, u);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.id);
		return "SACSID=" + token;
	}

	private synchronized long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			User me;
			synchronized (this) { me = caller(ex.getRequestHeaders().getFirst("Cookie")); }
			if (path.startsWith("/instacutJson/")) {
				String[] seg = path.split("/");
				JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				JsonObject res;
				synchronized (this) { res = me == null ? error("NotLoggedInException", "Not logged in.") : call(seg[seg.length - 1], req, me, base(ex)); }
				reply(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/login")) {
				String account = null;
				String q = ex.getRequestURI().getRawQuery();
				if (q != null && q.startsWith("email=")) account = URLDecoder.decode(q.substring(6), "UTF-8");
				if (account == null && body.length > 0) account = str(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), "account");
				if (account == null || account.isEmpty()) { reply(ex, 400, "text/plain", new byte[0]); return; }
				String cookie = login(account);
				ex.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/");
				reply(ex, 200, "text/plain", cookie.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/upload/")) {
				if (me == null) { reply(ex, 403, "text/plain", new byte[0]); return; }
				String r;
				synchronized (this) { r = upload(me, ex.getRequestHeaders().getFirst("Content-Type"), body); }
				reply(ex, 200, "text/plain", r.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/v/ri/")) {
				String[] seg = path.substring(6).split("/");
				Image img;
				synchronized (this) { img = images.get(parseKey(seg[0])); }
				if (img == null || img.bytes == null || !visible(img, me)) { reply(ex, 404, "text/plain", new byte[0]); return; }
				int size = seg.length > 1 ? Integer.parseInt(seg[1].replace("px", "")) : 0;
				byte[] out = size > 0 ? resize(img.bytes, size) : img.bytes;
				reply(ex, 200, out == img.bytes && isJpeg(out) ? "image/jpeg" : "image/png", out);
			} else if (path.startsWith("/v/post/")) {
				String key = path.substring(8);
				Image img;
				synchronized (this) { img = images.get(parseKey(key)); }
				if (img == null || !img.post || !visible(img, me)) { reply(ex, 404, "text/plain", new byte[0]); return; }
				reply(ex, 200, "text/html; charset=utf-8", ("<html><body><img src=\"/v/ri/" + key + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/search")) {
				String q = "";
				for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
					if (kv.startsWith("q=")) q = URLDecoder.decode(kv.substring(2), "UTF-8");
				String page;
				synchronized (this) { page = searchPage(q, base(ex)); }
				reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	private static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	private User caller(String cookie) {
		if (cookie == null) return null;
		for (String part : cookie.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("SACSID") && sessions.containsKey(kv[1])) return users.get(sessions.get(kv[1]));
		}
		return null;
	}

	private static JsonObject error(String type, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("exceptionType", type);
		o.addProperty("message", message);
		return o;
	}

	private static long parseKey(String key) {
		try { return key == null ? -1 : Long.parseLong(key.trim()); } catch (NumberFormatException e) { return -1; }
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String name, int dflt) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? dflt : e.getAsInt();
	}

	private static List<String> strings(JsonObject o, String name) {
		List<String> list = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(name);
		if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) list.add(x.getAsString());
		return list;
	}

	private boolean isAdmin(User u) { return ADMINS.contains(u.account); }

	private boolean visible(Image img, User me) {
		if (img.privacy == PUBLIC) return true;
		if (me == null) return false;
		if (img.owner == me.id || isAdmin(me) || me.patches.contains(img.id)) return true;
		return img.privacy == PROTECTED && (me.followings.contains(img.owner) || img.receivers.contains(String.valueOf(me.id)));
	}

	private Stream<Image> posts(User me) {
		List<Image> list = new ArrayList<>(images.values());
		list.sort(Comparator.comparingLong((Image i) -> i.time).reversed());
		return list.stream().filter(i -> i.post && i.bytes != null && visible(i, me));
	}

	private Stream<Image> patches(Predicate<Image> filter) {
		List<Image> list = new ArrayList<>(images.values());
		list.sort(Comparator.comparingLong((Image i) -> i.time).reversed());
		return list.stream().filter(i -> !i.post && i.bytes != null && filter.test(i));
	}

	private boolean matches(Image i, String q) {
		String query = q == null ? "" : q.toLowerCase();
		User owner = users.get(i.owner);
		List<String> words = new ArrayList<>(i.tags);
		words.addAll(i.queries);
		if (i.adminTag != null) words.add(i.adminTag);
		if (i.post) {
			if (owner != null) words.add(owner.nick);
			for (String c : i.components) {
				Image p = images.get(parseKey(c));
				if (p != null) { words.addAll(p.tags); words.addAll(p.queries); }
			}
		}
		return words.stream().anyMatch(w -> w != null && w.toLowerCase().contains(query));
	}

	/**
	 * The web image search GoogleImageSearcher loads (GET /search?q=..&tbm=isch): a results page with
	 * one anchor a line for each public image whose tags, queries or names hold the query.
	 */
	private String searchPage(String q, String base) throws IOException {
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (Image i : images.values()) {
			if (i.bytes == null || !visible(i, null) || !matches(i, q.trim())) continue;
			String src = base + "/v/ri/" + i.id, page = i.post ? base + "/v/post/" + i.id : src;
			html.append("<a href=\"/imgres?imgurl=").append(java.net.URLEncoder.encode(src, "UTF-8"))
				.append("&amp;imgrefurl=").append(java.net.URLEncoder.encode(page, "UTF-8"))
				.append("&amp;tbnid=").append(i.id).append("\"><img class=\"rg_i\" data-src=\"").append(src).append("/200px\" data-sz=\"200\" alt=\"\"></a>\n");
		}
		return html.append("</body></html>").toString();
	}

	private static <T> List<T> page(Stream<T> s, int start, int count) {
		return s.skip(Math.max(0, start)).limit(Math.max(0, count)).collect(Collectors.toList());
	}

	private JsonObject call(String method, JsonObject q, User me, String base) {
		JsonObject res = new JsonObject();
		Image img = images.get(parseKey(str(q, "encImageKey")));
		User target = str(q, "encUserKey") == null ? me : users.get(parseKey(str(q, "encUserKey")));
		int start = num(q, "start", 0);
		switch (method) {
		case "readCurrentGoogleAccountInfoOrCreate": {
			JsonObject info = new JsonObject();
			info.addProperty("accountKey", me.account);
			info.addProperty("encodedKey", String.valueOf(me.id));
			info.addProperty("id", me.account);
			info.addProperty("type", 1);
			info.add("user", userProxy(me, me));
			res.add("accountInfo", info);
			break;
		}
		case "compareTotalHash": case "create": break;
		case "createPost": {
			JsonObject unit = q.getAsJsonObject("imageUnit");
			JsonObject share = q.has("shareOptions") ? q.getAsJsonObject("shareOptions") : null;
			Image p = newImage(me, true, unit);
			if (share != null) { p.privacy = num(share, "securityLevel", p.privacy); p.receivers.addAll(strings(share, "encReceivers")); }
			p.components.addAll(strings(q, "components"));
			Image target2 = images.get(parseKey(str(q, "threadKey")));
			Image root = target2 == null ? p : images.get(target2.thread);
			p.thread = root.id;
			if (root != p) root.reply++;
			me.postCounter++;
			JsonObject out = new JsonObject();
			out.addProperty("strImageKey", String.valueOf(p.id));
			out.addProperty("md5", p.md5);
			out.addProperty("uploadUrl", base + "/upload/" + p.id);
			res.add("imageUnit", out);
			break;
		}
		case "createPatches": {
			JsonArray out = new JsonArray();
			String url = base + "/upload/" + nextId;
			for (JsonElement e : q.getAsJsonArray("imageUnits")) {
				JsonObject unit = e.getAsJsonObject();
				String md5 = str(unit, "md5");
				Image p = images.values().stream().filter(i -> !i.post && i.md5 != null && i.md5.equals(md5)
						&& (i.owner == me.id || i.bytes != null)).findFirst().orElse(null);
				JsonObject o = new JsonObject();
				o.addProperty("md5", md5);
				if (me.dropped.contains(md5) || (p != null && p.banned != 0)) {
					o.addProperty("securityLevel", PRIVATE);
				} else {
					if (p == null) p = newImage(me, false, unit);
					me.patches.add(p.id);
					o.addProperty("strImageKey", String.valueOf(p.id));
					o.addProperty("securityLevel", p.privacy);
					if (p.bytes == null) o.addProperty("uploadUrl", url);
				}
				out.add(o);
			}
			res.add("imageUnits", out);
			break;
		}
		case "createComment": {
			if (img == null || !visible(img, me)) return error("NotFoundException", "No such image.");
			Comment c = new Comment();
			c.id = nextId++; c.image = img.id; c.author = me.id; c.thread = img.thread; c.time = now();
			c.text = str(q, "comment");
			comments.put(c.id, c);
			break;
		}
		case "deleteComment": {
			Comment c = comments.get(q.has("commentKey") ? q.get("commentKey").getAsLong() : -1);
			if (c == null) return error("NotFoundException", "No such comment.");
			Image on = images.get(c.image);
			if (c.author != me.id && (on == null || on.owner != me.id) && !isAdmin(me)) return error("PermissionException", "Not allowed.");
			comments.remove(c.id);
			break;
		}
		case "dropPatchFromMyList": {
			if (img == null) return error("NotFoundException", "No such image.");
			if (img.post) {
				if (img.owner != me.id && !isAdmin(me)) return error("PermissionException", "Not allowed.");
				images.remove(img.id);
				Image root = images.get(img.thread);
				if (root != null && root != img) root.reply--;
				User owner = users.get(img.owner);
				owner.postCounter = Math.max(0, owner.postCounter - 1);
			} else {
				me.patches.remove(img.id);
				me.dropped.add(img.md5);
			}
			break;
		}
		case "findUsers": {
			String s = str(q, "query") == null ? "" : str(q, "query").toLowerCase();
			res.add("users", userList(users.values().stream().filter(u -> Stream.of(u.nick, u.firstName, u.lastName, u.account)
					.anyMatch(w -> w != null && w.toLowerCase().contains(s))), me));
			break;
		}
		case "getFollowers": case "getFollowings": {
			if (target == null) return error("NotFoundException", "No such user.");
			Set<Long> ids = method.equals("getFollowers") ? target.followers : target.followings;
			Stream<User> s = ids.stream().map(users::get);
			if (q.has("end")) s = s.skip(start).limit(Math.max(0, num(q, "end", 0) - start));
			res.add("users", userList(s, me));
			break;
		}
		case "getUserProfile":
			if (target == null) return error("NotFoundException", "No such user.");
			res.add("user", userProxy(target, me));
			break;
		case "resetStoredThumbs": me.storedThumbs = 0; break;
		case "readJsonPosts": {
			if (target == null) return error("NotFoundException", "No such user.");
			long from = q.get("startTimeMilli").getAsLong(), to = q.get("endTimeMilli").getAsLong();
			res.addProperty("json", json(page(posts(me).filter(i -> i.owner == target.id && i.time >= from && i.time <= to),
					0, num(q, "maxCount", 0)), false));
			break;
		}
		case "readJsonPostsByThreadKey": {
			Image t = images.get(parseKey(str(q, "threadKey")));
			long thread = t == null ? -1 : t.thread;
			List<Image> list = posts(me).filter(i -> i.thread == thread).collect(Collectors.toList());
			list.sort(Comparator.comparingLong(i -> i.time));
			res.addProperty("json", json(list, true));
			break;
		}
		case "readJsonRecentPosts": case "readJsonCensoredRecentPosts": case "readTopPosts2": case "readUncensoredTopPosts2": {
			boolean safe = method.equals("readJsonCensoredRecentPosts") || method.equals("readTopPosts2");
			Stream<Image> s = posts(me).filter(i -> i.privacy == PUBLIC && (!safe || i.banned == 0));
			if (method.contains("Top")) s = s.sorted(Comparator.comparingInt((Image i) -> i.likedUsers.size()).reversed());
			res.addProperty("json", json(page(s, start, num(q, "count", num(q, "numToRead", 0))), false));
			break;
		}
		case "searchImagesByQuery":
			res.addProperty("json", json(page(posts(me).filter(i -> i.privacy == PUBLIC && matches(i, str(q, "query"))), start, num(q, "count", 0)), false));
			break;
		case "readSharedPosts": {
			long from = q.get("startTimeMilli").getAsLong(), to = q.get("endTimeMilli").getAsLong();
			JsonArray out = new JsonArray();
			page(posts(me).filter(i -> (i.owner == me.id || me.followings.contains(i.owner) || i.receivers.contains(String.valueOf(me.id)))
					&& i.time >= from && (to < 0 || i.time <= to)), 0, num(q, "maxCount", 0)).forEach(i -> out.add(imageProxy(i)));
			res.add("imageUnits", out);
			break;
		}
		case "readPatches2": {
			if (target == null) return error("NotFoundException", "No such user.");
			res.addProperty("json", json(page(patches(i -> target.patches.contains(i.id) && (target == me || i.privacy == PUBLIC)),
					start, num(q, "count", 0)), false));
			break;
		}
		case "readTopPatchesByCategory2": {
			String cat = str(q, "category");
			Stream<Image> s = patches(i -> i.privacy == PUBLIC && i.banned == 0 && (cat == null || i.tags.contains(cat) || cat.equals(i.adminTag)));
			if (cat == null) s = s.sorted(Comparator.comparingLong((Image i) -> users.values().stream().filter(u -> u.patches.contains(i.id)).count()
					+ i.likedUsers.size()).reversed());
			res.addProperty("json", json(page(s, start, num(q, "count", 0)), false));
			break;
		}
		case "searchPatchesByQuery":
			res.addProperty("json", json(page(patches(i -> i.privacy == PUBLIC && i.banned == 0 && matches(i, str(q, "query"))), start, num(q, "count", 0)), false));
			break;
		case "readPatchesByKey":
			res.addProperty("json", json(img != null && !img.post && visible(img, me) ? List.of(img) : List.of(), false));
			break;
		case "reportSpam":
			if (img == null) return error("NotFoundException", "No such image.");
			if (isAdmin(me)) img.banned = num(q, "blockType", 0);
			else if (img.reporters.add(me.id) && img.reporters.size() >= REPORTS_TO_BAN) img.banned = 7;
			break;
		case "setProfileImage": me.profile = str(q, "encImageKey"); break;
		case "updateAdminPatchTag":
			if (img == null || !isAdmin(me)) return error("PermissionException", "Not allowed.");
			img.adminTag = str(q, "tag");
			break;
		case "updatePatchTag": case "updatePatchPrivacyLevel": case "updatePostPrivacyLevel":
			if (img == null || img.owner != me.id) return error("PermissionException", "Not allowed.");
			if (method.equals("updatePatchTag")) img.tags = str(q, "tag") == null ? new ArrayList<>() : new ArrayList<>(List.of(str(q, "tag")));
			else img.privacy = num(q, "privacyLevel", img.privacy);
			break;
		case "updateLikeCount": {
			if (img == null || !visible(img, me)) return error("NotFoundException", "No such image.");
			boolean like = q.get("like").getAsBoolean();
			if (like && !img.likedUsers.contains(me.id)) {
				img.likedUsers.add(me.id);
				users.get(img.owner).storedThumbs++;
			} else if (!like) {
				img.likedUsers.remove(me.id);
			}
			break;
		}
		case "updateUserFollow": {
			if (target == null || target == me) return error("NotFoundException", "No such user.");
			if (q.get("follow").getAsBoolean()) { me.followings.add(target.id); target.followers.add(me.id); }
			else { me.followings.remove(target.id); target.followers.remove(me.id); }
			res.add("user", userProxy(target, me));
			break;
		}
		case "updateUserNickname": me.nick = str(q, "nickname"); break;
		case "updateUserTag": me.tag = str(q, "tag"); break;
		default: return error("NoSuchMethodException", "Unknown method " + method);
		}
		return res;
	}

	private Image newImage(User me, boolean post, JsonObject unit) {
		Image i = new Image();
		i.id = nextId++; i.owner = me.id; i.post = post; i.time = now(); i.thread = i.id;
		i.md5 = str(unit, "md5");
		i.privacy = unit == null ? PUBLIC : num(unit, "securityLevel", PUBLIC);
		i.tags.addAll(strings(unit, "tags"));
		i.queries.addAll(strings(unit, "queries"));
		i.originalUrl = str(unit, "originalUrl");
		images.put(i.id, i);
		return i;
	}

	/** Stores each multipart part's bytes on the caller's pending image with the same md5. */
	private String upload(User me, String contentType, byte[] body) throws Exception {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<String> pairs = new ArrayList<>();
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int next = indexOf(body, sep, pos + sep.length);
			if (headerEnd < 0 || next < 0) break;
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
			String hash = md5.toString();
			Image img = images.values().stream().filter(i -> i.bytes == null && hash.equals(i.md5) && i.owner == me.id).findFirst()
					.orElse(images.values().stream().filter(i -> i.bytes == null && i.md5 == null && i.post && i.owner == me.id)
					.reduce((a, b) -> b).orElse(null));
			if (img != null) {
				img.md5 = hash;
				img.bytes = data;
				pairs.add(hash + ":" + img.id);
			}
			pos = next;
		}
		return String.join(",", pairs);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static boolean isJpeg(byte[] b) { return b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8; }

	/** Scales so the longer side is at most size; smaller images come back as stored. */
	private static byte[] resize(byte[] bytes, int size) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
		if (src == null || Math.max(src.getWidth(), src.getHeight()) <= size) return bytes;
		double f = (double) size / Math.max(src.getWidth(), src.getHeight());
		int w = Math.max(1, (int) Math.round(src.getWidth() * f)), h = Math.max(1, (int) Math.round(src.getHeight() * f));
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(dst, "png", out);
		return out.toByteArray();
	}

	private JsonArray keys(Set<Long> ids) {
		JsonArray a = new JsonArray();
		ids.forEach(id -> a.add(String.valueOf(id)));
		return a;
	}

	private JsonObject userProxy(User u, User me) {
		JsonObject o = new JsonObject();
		o.addProperty("encUserKey", String.valueOf(u.id));
		o.addProperty("firstName", u.firstName);
		o.addProperty("lastName", u.lastName);
		o.addProperty("nickName", u.nick);
		o.addProperty("followersCounter", u.followers.size());
		o.addProperty("followingsCounter", u.followings.size());
		o.addProperty("postCounter", u.postCounter);
		o.addProperty("profileEncImageKey", u.profile);
		o.addProperty("statusTag", u.tag);
		o.addProperty("creationTimeMicro", u.time * 1000);
		o.add("followers", keys(u.followers));
		o.addProperty("storedThumbs", u == me ? u.storedThumbs : 0);
		return o;
	}

	private JsonArray userList(Stream<User> s, User me) {
		JsonArray a = new JsonArray();
		s.forEach(u -> a.add(userProxy(u, me)));
		return a;
	}

	private JsonArray likedKeys(Image i) {
		return keys(new LinkedHashSet<>(i.likedUsers));
	}

	private JsonObject imageProxy(Image i) {
		Gson gson = new Gson();
		JsonObject o = new JsonObject();
		o.addProperty("strImageKey", String.valueOf(i.id));
		o.addProperty("encOwnerUserKey", String.valueOf(i.owner));
		o.addProperty("creationTimeMilli", i.time);
		o.addProperty("securityLevel", i.privacy);
		o.addProperty("likedCounter", i.likedUsers.size());
		o.add("likedUsers", likedKeys(i));
		o.addProperty("md5", i.md5);
		o.add("tags", gson.toJsonTree(i.tags));
		o.add("queries", gson.toJsonTree(i.queries));
		o.addProperty("adminTag", i.adminTag);
		o.addProperty("banned", i.banned);
		o.addProperty("originalUrl", i.originalUrl);
		if (i.post) {
			JsonObject p = new JsonObject();
			p.addProperty("replyCounter", i.reply);
			p.addProperty("creationTimeMicro", i.time);
			p.addProperty("encThreadKey", String.valueOf(i.thread));
			p.add("encComponents", gson.toJsonTree(i.components));
			o.add("postInfo", p);
		}
		o.add("createdUser", userProxy(users.get(i.owner), null));
		return o;
	}

	private JsonObject userJson(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("key", String.valueOf(u.id));
		o.addProperty("nick", u.nick == null ? "" : u.nick);
		o.addProperty("time", u.time);
		o.addProperty("tag", u.tag);
		o.addProperty("profile", u.profile);
		o.add("followers", keys(u.followers));
		o.addProperty("post_counter", u.postCounter);
		return o;
	}

	/** The {"images":[...]} text the app's ImageUnitStub.fromJsonString reads. */
	private String json(List<Image> list, boolean withComments) {
		Gson gson = new Gson();
		JsonArray a = new JsonArray();
		for (Image i : list) {
			JsonObject o = new JsonObject();
			o.addProperty("key", String.valueOf(i.id));
			o.addProperty("userKey", String.valueOf(i.owner));
			o.addProperty("time", i.time);
			o.addProperty("privacy", i.privacy);
			o.addProperty("liked", i.likedUsers.size());
			o.addProperty("md5", i.md5 == null ? "" : i.md5);
			o.add("likedUsers", likedKeys(i));
			o.add("tags", gson.toJsonTree(i.tags));
			o.add("queries", gson.toJsonTree(i.queries));
			o.addProperty("adminTag", i.adminTag);
			o.addProperty("banned", i.banned);
			if (i.post) {
				JsonObject p = new JsonObject();
				p.addProperty("time", i.time);
				p.addProperty("reply", i.reply);
				p.addProperty("thread", String.valueOf(i.thread));
				p.add("comp", gson.toJsonTree(i.components));
				o.add("post", p);
			}
			o.add("user", userJson(users.get(i.owner)));
			if (withComments) {
				JsonArray cs = new JsonArray();
				for (Comment c : comments.values()) {
					if (c.image != i.id) continue;
					JsonObject co = new JsonObject();
					co.addProperty("key", c.id);
					co.addProperty("createdUserKey", c.author);
					co.addProperty("comment", c.text);
					co.addProperty("threadKey", c.thread);
					co.addProperty("creationTimeMilli", c.time);
					co.add("createdUser", userJson(users.get(c.author)));
					cs.add(co);
				}
				o.add("comments", cs);
			}
			a.add(o);
		}
		JsonObject root = new JsonObject();
		root.add("images", a);
		return root.toString();
	}
}
