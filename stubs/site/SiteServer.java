/*
 * Stand-in for the WordPress site's plugin API and the Pushbots API, for development and tests.
 * Serves the categories, pages, links, posts, subscribers and config of a data file (see
 * stubs/site.json) on localhost; keeps sent comments and registered push devices in memory.
 * Requests are handled one at a time on the server's dispatcher thread.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteServer {

	/** Posts per answer of /api/posts. */
	private static final int PAGE_SIZE = 15;
	/** /images/<name>.png or /images/<name>-<w>x<h>.png */
	private static final Pattern IMAGE = Pattern.compile("/images/([a-z0-9_]+?)(?:-(\\d{1,3})x(\\d{1,3}))?\\.png");

	private final HttpServer server;
	private final String root;
	private final JSONObject data;
	private volatile JSONObject config;
	/** Posts, newest first. */
	private final List<JSONObject> list_posts = new ArrayList<JSONObject>();
	/** Pages and their child pages, then posts, by id and by slug. */
	private final Map<String, JSONObject> by_id = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> by_slug = new HashMap<String, JSONObject>();
	/** Category id by id text and by slug. */
	private final Map<String, Integer> category_ids = new HashMap<String, Integer>();
	/** Comments by post or page id, those of the data file first. */
	private final Map<Integer, JSONArray> comments = new HashMap<Integer, JSONArray>();
	private final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();

	private SiteServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		config = data.getJSONObject("config");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		root = "http://localhost:" + server.getAddress().getPort() + "/";
		JSONArray cats = data.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			int id = cats.getJSONObject(i).getInt("id");
			category_ids.put(String.valueOf(id), id);
			category_ids.put(cats.getJSONObject(i).getString("slug"), id);
		}
		add(data.getJSONArray("pages"), "page");
		add(data.getJSONArray("posts"), "post");
		list_posts.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		server.createContext("/", this::handle);
	}

	/** Indexes posts or pages (with their child pages) and their comments. */
	private void add(JSONArray items, String type) throws JSONException {
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i).put("type", type);
			if (type.equals("post")) list_posts.add(item);
			comments.put(item.getInt("id"), item.has("comments") ? item.getJSONArray("comments") : new JSONArray());
			by_id.put(item.getString("id"), item);
			by_slug.put(item.getString("slug"), item);
			add(item.optJSONArray("children"), type);
		}
	}

	public static SiteServer start(int port, String dataFile) {
		try {
			SiteServer site = new SiteServer(port, dataFile);
			site.server.start();
			return site;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Cannot serve " + dataFile + " on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** Replaces the object /api/config answers. */
	public void setConfig(JSONObject config) {
		this.config = config;
	}

	/** Devices registered through the push endpoints: token to {token, platform, tags}. */
	public Map<String, JSONObject> pushDevices() {
		return Collections.unmodifiableMap(devices);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/pushbots/")) {
				push(ex, path.substring("/pushbots".length()));
				return;
			}
			Map<String, String> p = params(ex);
			JSONObject item = by_id.get(p.containsKey("page_id") ? p.get("page_id") : p.get("post_id"));
			Matcher image = IMAGE.matcher(path);
			if (path.equals("/api/posts")) {
				send(ex, 200, "application/json", new JSONObject().put("posts", posts(p)).toString());
			} else if (path.equals("/api/categories")) {
				JSONArray pages = new JSONArray();
				for (int i = 0; i < data.getJSONArray("pages").length(); i++) {
					pages.put(menuPage(data.getJSONArray("pages").getJSONObject(i)));
				}
				send(ex, 200, "application/json", new JSONObject().put("categories", data.getJSONArray("categories"))
						.put("pages", pages).put("urls", data.getJSONArray("urls")).toString());
			} else if (path.equals("/api/article") && item != null && item.getString("type").equals("post")) {
				send(ex, 200, "text/html", document(item));
			} else if (path.equals("/api/page") && item != null && item.getString("type").equals("page")) {
				send(ex, 200, "text/html", "true".equals(p.get("full")) ? document(item) : "<div class=\"page\">" + content(item) + "</div>");
			} else if (path.equals("/api/comments") && item != null) {
				send(ex, 200, "text/html", commentsHtml(item.getInt("id")));
			} else if (path.equals("/api/add_comment")) {
				addComment(ex, p);
			} else if (path.equals("/api/config")) {
				send(ex, 200, "application/json", config.toString());
			} else if (path.equals("/api/login")) {
				JSONArray subscribers = data.getJSONArray("subscribers");
				for (int i = 0; i < subscribers.length(); i++) {
					JSONObject s = subscribers.getJSONObject(i);
					// Subscribers are checked against the plain username and password from the
					// data file; the real site checks a stored password hash instead.
					if (s.getString("username").equals(p.get("username")) && s.getString("password").equals(p.get("password"))) {
						send(ex, 200, "application/json", "{\"capabilities\":[\"read\"]}");
						return;
					}
				}
				send(ex, 401, "application/json", "{\"error\":\"Unknown username or wrong password\"}");
			} else if (path.equals("/api/ads")) {
				send(ex, 200, "text/html", "<html><body style=\"margin:0\"><a href=\"http://www.example.com/offer\"><img src=\""
						+ root + "images/ad-320x50.png\" width=\"320\" height=\"50\" alt=\"Advertisement\"/></a></body></html>");
			} else if (path.equals("/about")) {
				send(ex, 200, "text/html", "<html><body><h1>About</h1><p>The town news, in an app.</p></body></html>");
			} else if (path.equals("/disqus")) {
				send(ex, 200, "text/html", "<html><body><div id=\"thread\">Discussion of post " + esc(p.get("post_id"))
						+ " on " + esc(p.get("shortname")) + "</div></body></html>");
			} else if (image.matches()) {
				// Any size named in the path is drawn on request as one solid colour taken from
				// the name; the real site serves only uploaded images and the sizes made from
				// them.
				int w = image.group(2) == null ? 640 : Integer.parseInt(image.group(2));
				int h = image.group(3) == null ? 400 : Integer.parseInt(image.group(3));
				send(ex, 200, "image/png", png(image.group(1), Math.max(w, 1), Math.max(h, 1)));
			} else if (by_slug.containsKey(path.replaceAll("^/|/$", ""))) {
				send(ex, 200, "text/html", document(by_slug.get(path.replaceAll("^/|/$", ""))));
			} else {
				send(ex, 404, "text/html", "<html><body><h1>Not found</h1></body></html>");
			}
		} catch (JSONException | NumberFormatException e) {
			send(ex, 400, "application/json", "{\"error\":" + JSONObject.quote(e.toString()) + "}");
		}
	}

	/** Posts matching the request: one by id or permalink, else a page of the filtered list. */
	private JSONArray posts(Map<String, String> p) throws JSONException {
		boolean allow_lazy = "true".equals(p.get("allow_lazy"));
		JSONArray answer = new JSONArray();
		if (p.containsKey("post_id") || p.containsKey("permalink")) {
			String link = p.get("permalink");
			JSONObject item = link == null ? by_id.get(p.get("post_id"))
					: link.startsWith(root) ? by_slug.get(link.substring(root.length()).replaceAll("/$", "")) : null;
			return item == null ? answer : answer.put(entry(item, allow_lazy));
		}
		Integer category = p.containsKey("category") ? category_ids.getOrDefault(p.get("category"), -1) : null;
		List<Integer> filter = new ArrayList<Integer>();
		for (String c : p.getOrDefault("categories", "").split(",")) {
			if (!c.trim().isEmpty() && !c.trim().equals("all")) filter.add(category_ids.getOrDefault(c.trim(), -1));
		}
		String search = p.containsKey("search") ? p.get("search").toLowerCase(Locale.ROOT) : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : list_posts) {
			JSONArray cats = post.getJSONArray("categories");
			boolean in_category = category == null, in_filter = filter.isEmpty();
			for (int i = 0; i < cats.length(); i++) {
				in_category |= category != null && category == cats.getInt(i);
				in_filter |= filter.contains(cats.getInt(i));
			}
			String text = (post.getString("title") + " " + post.getString("content").replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
			if (in_category && in_filter && (search == null || text.contains(search))) found.add(post);
		}
		int offset = Math.min(Integer.parseInt(p.getOrDefault("offset", "0")), found.size());
		for (JSONObject post : found.subList(offset, Math.min(offset + PAGE_SIZE, found.size()))) {
			answer.put(entry(post, allow_lazy));
		}
		return answer;
	}

	/** A post or page as the app's Post parses it; a lazy post comes without content when allowed. */
	private JSONObject entry(JSONObject item, boolean allow_lazy) throws JSONException {
		boolean lazy = allow_lazy && item.optBoolean("lazy");
		JSONArray images = new JSONArray(), videos = new JSONArray();
		if (item.has("image")) {
			String url = root + "images/" + item.getString("image");
			images.put(new JSONObject().put("big-thumb", new JSONObject().put("url", url + "-300x200.png"))
					.put("full", new JSONObject().put("url", url + ".png"))
					.put("thumb", new JSONObject().put("url", url + "-150x150.png")));
		}
		if (item.has("video")) videos.put(item.getString("video"));
		JSONArray list = comments.get(item.getInt("id"));
		return new JSONObject().put("post_id", item.getInt("id")).put("title", item.getString("title"))
				.put("content", lazy ? "" : content(item)).put("author", item.getJSONObject("author"))
				.put("permalink", root + item.getString("slug") + "/").put("date", item.getString("date"))
				.put("images", images).put("videos", videos).put("comments-count", list == null ? 0 : list.length())
				.put("lazy", lazy).put("post_type", item.getString("type"));
	}

	/** A page of the menu, with its children, as the app's Page parses it. */
	private JSONObject menuPage(JSONObject page) throws JSONException {
		JSONArray children = new JSONArray();
		JSONArray list = page.optJSONArray("children");
		for (int i = 0; list != null && i < list.length(); i++) {
			children.put(menuPage(list.getJSONObject(i)));
		}
		return new JSONObject().put("id", page.getInt("id")).put("title", page.getString("title"))
				.put("link", root + page.getString("slug") + "/").put("ml_link", root + "api/page?page_id=" + page.getInt("id"))
				.put("ml_image_url", page.has("image") ? root + "images/" + page.getString("image") + ".png" : "")
				.put("children", children);
	}

	/** The item's HTML: its image first, then its text with {root} replaced by the site address. */
	private String content(JSONObject item) throws JSONException {
		String img = item.has("image") ? "<p><img src=\"" + root + "images/" + item.getString("image") + ".png\" alt=\"\"/></p>" : "";
		return img + item.getString("content").replace("{root}", root);
	}

	private String document(JSONObject item) throws JSONException {
		String title = esc(item.getString("title"));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + content(item) + "</body></html>";
	}

	/** Every comment is a div of class ml_comment; with none, the text carries no such class. */
	private String commentsHtml(int post_id) throws JSONException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		JSONArray list = comments.getOrDefault(post_id, new JSONArray());
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			html.append("<div class=\"ml_comment\"><p><b>").append(esc(c.getString("author"))).append("</b> ")
					.append(c.getString("date")).append("</p><p>").append(esc(c.getString("content"))).append("</p></div>");
		}
		return html.append(list.length() == 0 ? "<p>No comments yet.</p>" : "").append("</body></html>").toString();
	}

	private void addComment(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		JSONArray list = comments.get(Integer.parseInt(p.getOrDefault("comment_post_ID", "0")));
		for (String key : new String[] { "author", "email", "comment" }) {
			if (p.getOrDefault(key, "").trim().isEmpty()) {
				send(ex, 400, "application/json", "{\"error\":\"Missing " + key + "\"}");
				return;
			}
		}
		if (list == null) {
			send(ex, 404, "application/json", "{\"error\":\"Unknown post\"}");
			return;
		}
		// Added comments live only in memory and are gone when the server stops, whereas the real
		// site stores them.
		list.put(new JSONObject().put("author", p.get("author")).put("email", p.get("email")).put("content", p.get("comment"))
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
		send(ex, 200, "application/json", "{\"status\":\"ok\",\"comments\":" + list.length() + "}");
	}

	/** Pushbots: /deviceToken registers, /deviceToken/del removes, /tags replaces the tags. */
	private void push(HttpExchange ex, String action) throws IOException, JSONException {
		// Only the presence of the app id and secret headers is checked here; the real push
		// service also rejects a wrong id or secret.
		if (ex.getRequestHeaders().getFirst("X-PUSHBOTS-APPID") == null || ex.getRequestHeaders().getFirst("X-PUSHBOTS-SECRET") == null) {
			send(ex, 401, "application/json", "{\"message\":\"Missing app id or secret\"}");
			return;
		}
		JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String token = body.getString("token");
		JSONObject device = new JSONObject().put("token", token).put("platform", body.optString("platform"));
		if (action.equals("/deviceToken") || action.equals("/tags")) {
			// Registration sends its tags as "tag", the tags call as "tags".
			JSONArray tags = body.optJSONArray(action.equals("/tags") ? "tags" : "tag");
			// Registered devices are kept in memory only and are lost when the server stops,
			// unlike on the real push service.
			devices.put(token, device.put("tags", tags == null ? new JSONArray() : tags));
			send(ex, action.equals("/tags") ? 200 : 201, "application/json", device.toString());
		} else if (action.equals("/deviceToken/del")) {
			send(ex, 200, "application/json", device.put("removed", devices.remove(token) != null).toString());
		} else {
			send(ex, 404, "application/json", "{\"message\":\"Unknown call\"}");
		}
	}

	/** Query string and form-encoded body together; body values win. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** A solid PNG whose colour comes from the name. */
	private static byte[] png(String name, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) ex.getResponseBody().write(body);
		ex.close();
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) {
		SiteServer site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "stubs/site.json");
		System.out.println("Site stand-in listening on " + site.root);
	}
}
