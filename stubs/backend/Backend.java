/*
 * Stand-in for the app's backend (the /app/api server that BaseService talks to, which can't be
 * had here). A small working HTTP server on the JDK's com.sun.net.httpserver: users, favorites,
 * topics, replies, comments and the SMS codes it texts live in memory; catalogs, sub-catalogs,
 * articles, dailies, boards and the board owner come from data.json beside this file. The caller
 * is the user named in the User-Agent's user name field, as BaseActivity.setUserAgent builds it.
 * Answers are JSON with code 1 on success, another code and a msg on refusal.
 *
 * Run: java -cp target/classes:<android-all jar> backend.Backend [port] [data folder]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend implements HttpHandler {
	private static final String ROOT = "/app/api/";
	private static final long DAY = 24L * 3600 * 1000;

	private final File dir;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, JSONObject> catalogs = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> subArticles = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> articles = new HashMap<String, JSONObject>();
	private final Map<String, JSONArray> dailies = new HashMap<String, JSONArray>();
	private final List<JSONObject> boards = new ArrayList<JSONObject>();
	private final List<JSONObject> topics = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> replies = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> favorites = new HashMap<String, List<JSONObject>>();
	/** The last code texted to each phone number, until a registration uses it. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private int nextId = 1000;
	private HttpServer server;
	/** How long each answer is held back, as over a slow network. */
	public volatile long delay = 0;

	public Backend(File dir) throws Exception {
		this.dir = dir;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
		JSONObject owner = data.getJSONObject("owner");
		passwords.put(owner.getString("id"), md5((String) owner.remove("password")));
		users.put(owner.getString("id"), owner);
		JSONArray cats = data.getJSONArray("catalogs");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject cat = cats.getJSONObject(i);
			catalogs.put(cat.getString("id"), cat);
			JSONArray subs = cat.getJSONArray("subs");
			for (int j = 0; j < subs.length(); j++) {
				JSONObject sub = subs.getJSONObject(j);
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray items = (JSONArray) sub.remove("articles");
				for (int k = 0; k < items.length(); k++) {
					list.add(addArticle(items.getJSONObject(k), cat.getString("id")));
				}
				subArticles.put(sub.getString("id"), list);
			}
		}
		JSONObject days = data.getJSONObject("dailies");
		for (Iterator<String> it = days.keys(); it.hasNext();) {
			String issue = it.next();
			JSONArray classes = days.getJSONArray(issue);
			String product = articles.get(issue).getString("product");
			for (int i = 0; i < classes.length(); i++) {
				JSONArray items = classes.getJSONObject(i).getJSONArray("list");
				for (int k = 0; k < items.length(); k++) {
					addArticle(items.getJSONObject(k), product);
				}
			}
			dailies.put(issue, classes);
		}
		JSONArray bbs = data.getJSONArray("boards");
		for (int i = 0; i < bbs.length(); i++) {
			JSONObject board = bbs.getJSONObject(i);
			JSONArray items = (JSONArray) board.remove("topics");
			boards.add(board);
			for (int k = 0; k < items.length(); k++) {
				JSONObject t = items.getJSONObject(k);
				newTopic(board.getString("id"), owner, t.getString("title"), t.getString("content"), t.getString("createTime"));
			}
		}
	}

	private JSONObject addArticle(JSONObject a, String product) throws Exception {
		a.put("product", product);
		a.put("stamp", parse(a.getString("updateTime")));
		articles.put(a.getString("id"), a);
		return a;
	}

	public static Backend start(int port, File dir) throws Exception {
		Backend backend = new Backend(dir);
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		backend.server.createContext("/", backend);
		backend.server.start();
		return backend;
	}

	/** The code last texted to the number: what its owner would read on the phone. */
	public synchronized String sentCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api";
	}

	public static void main(String[] args) throws Exception {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/backend"));
		System.out.println("backend stand-in at " + backend.getBaseUrl());
	}

	@Override
	public synchronized void handle(HttpExchange ex) {
		try {
			Thread.sleep(delay);
			String path = ex.getRequestURI().getRawPath();
			String[] p = path.startsWith(ROOT) ? path.substring(ROOT.length()).split("/") : new String[0];
			for (int i = 0; i < p.length; i++) {
				p[i] = URLDecoder.decode(p[i], "UTF-8");
			}
			if (p.length == 3 && path.startsWith(ROOT + "user/photo/")) {
				reply(ex, 200, "image/png", Files.readAllBytes(new File(dir, "photo.png").toPath()));
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			JSONObject caller = byName(callerName(ex.getRequestHeaders().getFirst("User-Agent")));
			JSONObject out = p.length < 2 ? null : answer(p[0] + "/" + p[1], p, in, caller);
			if (out == null) {
				reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				reply(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private JSONObject answer(String method, String[] a, JSONObject in, JSONObject caller) throws Exception {
		switch (method) {
		case "user/login": {
			JSONObject user = byName(in.optString("name"));
			if (user == null || !passwords.get(user.getString("id")).equals(in.optString("password"))) {
				return fail("用户名或密码错误");
			}
			return ok("登录成功").put("user", view(user));
		}
		case "user/info": {
			JSONObject user = users.get(a[2]);
			return user == null ? fail("用户不存在") : ok("").put("user", view(user));
		}
		case "user/register": {
			String name = in.optString("name").trim();
			if (name.isEmpty() || in.optString("password").isEmpty()) return fail("用户名和密码不能为空");
			if (byName(name) != null) return fail("用户名已被注册");
			if (!in.optString("identifyNum").equals(smsCodes.get(in.optString("mobile")))) return fail("验证码错误");
			smsCodes.remove(in.optString("mobile"));
			JSONObject user = new JSONObject();
			String id = "u" + (nextId++);
			user.put("id", id).put("name", name);
			for (String key : new String[] { "realName", "nickName", "sex", "mobile" }) {
				user.put(key, in.optString(key));
			}
			user.put("startTime", day(0)).put("endTime", day(30));
			users.put(id, user);
			passwords.put(id, md5(in.getString("password")));
			return ok("欢迎您，" + name);
		}
		case "user/update": {
			JSONObject user = users.get(in.optString("id"));
			if (user == null || caller != user) return fail("只能修改自己的资料");
			for (String key : new String[] { "nickName", "realName", "mobile", "email", "remark", "sex" }) {
				if (in.has(key)) user.put(key, in.getString(key));
			}
			if (in.has("password")) {
				passwords.put(user.getString("id"), md5(in.getString("password")));
				return ok("密码修改成功");
			}
			return ok("修改成功");
		}
		case "sms/send":
			if (!a[2].matches("\\d{11}")) return fail("手机号码格式不正确");
			smsCodes.put(a[2], String.valueOf(100000 + new Random().nextInt(900000)));
			return ok("验证码已发送至" + a[2]);
		case "information/subcatalog": {
			JSONObject cat = catalogs.get(a[2]);
			if (cat == null) return fail("栏目不存在");
			return ok("").put("catalog", new JSONObject().put("id", cat.get("id")).put("name", cat.get("name"))).put("list", cat.get("subs"));
		}
		case "information/articlelist": {
			List<JSONObject> list = subArticles.get(a[2]);
			return list == null ? fail("栏目不存在") : page(newestFirst(list), a, 3);
		}
		case "information/article": {
			JSONObject article = articles.get(a[3]);
			if (article == null) return fail("文章不存在");
			return ok("").put("article", new JSONObject(article.toString()).put("favorit", favorite(caller, a[3]) != null));
		}
		case "information/dailyarticlelist": {
			JSONArray classes = dailies.get(a[2]);
			return classes == null ? fail("该期刊物不存在") : ok("").put("daily", articles.get(a[2])).put("list", classes);
		}
		case "stock/search": {
			List<JSONObject> list = subArticles.get(a[3]);
			if (list == null) return fail("栏目不存在");
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject article : newestFirst(list)) {
				if ((article.getString("title") + article.getString("summary") + article.getString("content")).contains(a[2])) {
					hits.add(article);
				}
			}
			return page(hits, a, 4);
		}
		case "favorit/list": {
			List<JSONObject> list = favorites.get(a[2]);
			JSONArray out = new JSONArray();
			for (int i = 0; list != null && i < list.size() && i < Integer.parseInt(a[3]); i++) {
				out.put(list.get(i));
			}
			return ok("").put("list", out);
		}
		case "favorit/add": {
			JSONObject user = users.get(a[2]);
			JSONObject article = articles.get(a[4]);
			if (user == null) return fail("请先登录");
			if (article == null) return fail("文章不存在");
			if (favorite(user, a[4]) != null) return fail("已经收藏过了");
			JSONObject fav = new JSONObject().put("articleId", a[4]).put("product", a[3]).put("title", article.getString("title"));
			userFavorites(user).add(fav);
			return ok("收藏成功");
		}
		case "favorit/remove": {
			if (caller == null) return fail("请先登录");
			JSONObject fav = favorite(caller, a[3]);
			if (fav == null) return fail("没有收藏该文章");
			userFavorites(caller).remove(fav);
			return ok("已取消收藏");
		}
		case "discuss/comment": {
			JSONObject user = users.get(in.optString("userId"));
			if (user == null) return fail("请先登录");
			if (in.optString("content").trim().isEmpty()) return fail("评论内容为空");
			if (!articles.containsKey(in.optString("articleId"))) return fail("文章不存在");
			long now = System.currentTimeMillis();
			JSONObject c = new JSONObject().put("id", "c" + (nextId++)).put("product", in.optString("product"))
					.put("articleId", in.getString("articleId")).put("userId", user.get("id")).put("userNick", nick(user))
					.put("content", in.getString("content")).put("commentDate", format(now)).put("stamp", now);
			if (in.has("quoteVO")) {
				JSONObject q = in.getJSONObject("quoteVO");
				c.put("quoteVO", new JSONObject().put("userNick", q.optString("userNick")).put("content", q.optString("content")));
			}
			comments.add(c);
			return ok("评论成功");
		}
		case "discuss/list": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : comments) {
				if (c.getString("articleId").equals(a[3])) list.add(c);
			}
			return page(list, a, 4);
		}
		case "bbs/list":
			return ok("").put("list", new JSONArray(boards));
		case "bbs/listtopic": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : topics) {
				if (t.getString("bbsId").equals(a[2])) list.add(t);
			}
			return page(list, a, 3);
		}
		case "bbs/listreply": {
			JSONObject topic = topic(a[2]);
			if (topic == null) return fail("主题不存在");
			if (a.length == 4) topic.put("click", topic.getInt("click") + 1);
			return page(replies.get(a[2]), a, 3);
		}
		case "bbs/reply": {
			JSONObject user = users.get(in.optString("userId"));
			JSONObject topic = topic(in.optString("topicId"));
			if (user == null) return fail("请先登录");
			if (topic == null) return fail("主题不存在");
			if (in.optString("content").trim().isEmpty()) return fail("回复内容为空");
			long now = System.currentTimeMillis();
			JSONObject r = post(topic.getString("id"), user, in.getString("content"), now);
			if (in.has("quote")) {
				JSONObject q = in.getJSONObject("quote");
				r.put("quote", new JSONObject().put("userName", q.optString("userName")).put("content", q.optString("content")));
			}
			replies.get(topic.getString("id")).add(r);
			topic.put("reply", topic.getInt("reply") + 1).put("replyTime", format(now));
			return ok("回复成功");
		}
		case "bbs/add": {
			JSONObject board = null;
			for (JSONObject b : boards) {
				if (b.getString("id").equals(in.optString("bbsId"))) board = b;
			}
			JSONObject user = users.get(in.optString("userId"));
			if (board == null) return fail("版块不存在");
			if (user == null || !board.getString("userId").equals(user.getString("id"))) return fail("只有版主能够发起新的主题");
			if (in.optString("title").trim().isEmpty() || in.optString("content").trim().isEmpty()) return fail("主题/内容不能为空");
			newTopic(board.getString("id"), user, in.getString("title"), in.getString("content"), format(System.currentTimeMillis()));
			return ok("发表成功");
		}
		default:
			return null;
		}
	}

	/** Items of page a[n+1] (1 when absent) of a[n] items each, as of the timestamp a[n+2] when given. */
	private JSONObject page(List<JSONObject> all, String[] a, int n) throws Exception {
		int number = Integer.parseInt(a[n]);
		int page = a.length > n + 1 ? Integer.parseInt(a[n + 1]) : 1;
		String timestamp = a.length > n + 2 && !a[n + 2].equals("null") ? a[n + 2] : String.valueOf(System.currentTimeMillis());
		List<JSONObject> asOf = new ArrayList<JSONObject>();
		for (JSONObject item : all) {
			if (item.getLong("stamp") <= Long.parseLong(timestamp)) asOf.add(item);
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * number; i >= 0 && i < asOf.size() && i < page * number; i++) {
			list.put(asOf.get(i));
		}
		return ok("").put("list", list).put("timestamp", timestamp);
	}

	private List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		sorted.sort((x, y) -> Long.compare(y.optLong("stamp"), x.optLong("stamp")));
		return sorted;
	}

	private void newTopic(String bbsId, JSONObject user, String title, String content, String time) throws Exception {
		String id = "t" + (nextId++);
		JSONObject t = new JSONObject().put("id", id).put("bbsId", bbsId).put("title", title).put("userName", nick(user))
				.put("createTime", time).put("replyTime", time).put("click", 0).put("reply", 0).put("stamp", parse(time));
		topics.add(0, t);
		List<JSONObject> list = new ArrayList<JSONObject>();
		list.add(post(id, user, content, parse(time)));
		replies.put(id, list);
	}

	private JSONObject post(String topicId, JSONObject user, String content, long time) throws Exception {
		return new JSONObject().put("id", "r" + (nextId++)).put("topicId", topicId).put("userId", user.get("id"))
				.put("userName", nick(user)).put("content", content).put("replyDate", format(time)).put("stamp", time);
	}

	private JSONObject topic(String id) throws Exception {
		for (JSONObject t : topics) {
			if (t.getString("id").equals(id)) return t;
		}
		return null;
	}

	private List<JSONObject> userFavorites(JSONObject user) throws Exception {
		List<JSONObject> list = favorites.get(user.getString("id"));
		if (list == null) {
			list = new ArrayList<JSONObject>();
			favorites.put(user.getString("id"), list);
		}
		return list;
	}

	private JSONObject favorite(JSONObject user, String articleId) throws Exception {
		if (user == null) return null;
		for (JSONObject fav : userFavorites(user)) {
			if (fav.getString("articleId").equals(articleId)) return fav;
		}
		return null;
	}

	/** The user as the app sees it: photo address and days left worked out. */
	private JSONObject view(JSONObject user) throws Exception {
		JSONObject v = new JSONObject(user.toString());
		if (user.optBoolean("photo")) {
			v.put("photo", getBaseUrl() + "/user/photo/" + user.getString("id"));
		} else {
			v.remove("photo");
		}
		long left = (parse(user.getString("endTime") + " 00:00:00") - System.currentTimeMillis()) / DAY + 1;
		return v.put("days", Math.max(left, 0));
	}

	private JSONObject byName(String name) throws Exception {
		for (JSONObject user : users.values()) {
			if (user.getString("name").equals(name)) return user;
		}
		return null;
	}

	/** md5;model;os;version;client;JRQ;1.0;device;user name; */
	private static String callerName(String userAgent) {
		String[] fields = userAgent == null ? new String[0] : userAgent.split(";");
		return fields.length > 8 ? fields[8] : "";
	}

	private static String nick(JSONObject user) {
		return user.optString("nickName").isEmpty() ? user.optString("name") : user.optString("nickName");
	}

	private static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("code", 0).put("msg", msg);
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * DAY));
	}

	private static long parse(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
