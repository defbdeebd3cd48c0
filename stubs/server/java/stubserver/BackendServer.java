/*
 * Stands in for the app's own backend (the server behind http.config.HttpConstant), which can't be had.
 * State lives in memory, seeded from the data file (system property yoga.data, default
 * stubs/server/data.json). Every reply is the envelope that http.HttpBase reads:
 * {"errCode":1,"reqMsg":...,"data":...}, or errCode 0 with the reason in reqMsg.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Each request runs through handle: params merges the query string with a form or multipart body,
 * keeping uploaded parts in memory under up/ names, and the path after /yoga/ picks an Op from the
 * table, where a key ending in a slash matches longer paths and the rest goes into _id. Ops read
 * and change the seeded JSON through rows, find, one and add, and add numbers a new row one past
 * the largest id of its kind. A String[] result becomes an HTML page, and a Fail becomes errCode 0
 * with its message. The fields ok and base are reset by every request.
 */
public class BackendServer {
	interface Op {
		Object run(Map<String, String> p) throws Exception;
	}

	static class Fail extends RuntimeException {
		Fail(String m) {
			super(m);
		}
	}

	/** Target type codes of likes, collects and comments: code, kind. 11 is another code for columns. */
	private static final String[][] CODES = {{"1", "activities"}, {"2", "columns"}, {"3", "stories"}, {"4", "videos"},
			{"5", "comments"}, {"8", "recreations"}, {"9", "courses"}, {"10", "lives"}};
	private static final Map<String, String> ID = new HashMap<>(), LABEL = new HashMap<>();

	static {
		String[] a = ("users mid 用户 commercials cid 场馆 courses course_id 课程 makes mid 预约 activities aid 活动 applies apply_id 报名 "
				+ "columns tid 专栏 themes tid 主题 comments cid 评论 recreations rid 动态 videos vid 视频 videoNotes video_id 课节 videoTypes tid 分类 stories pid 故事 "
				+ "storyTypes tid 分类 lives rid 文章 cards cid 会员卡 mycards id 会员卡 coupons cid 优惠券 goods gid 商品 orders order_id 订单 "
				+ "addresses aid 地址 messages message_id 消息 albums aid 相册 photos pid 照片 records id 记录 tends id 日程 banners hid 轮播图 "
				+ "pictures id 图片 banks id 银行 documents id 文档 reports id 举报 suggestions id 反馈 classes id 体验课").split(" ");
		for (int i = 0; i < a.length; i += 3) {
			ID.put(a[i], a[i + 1]);
			LABEL.put(a[i], a[i + 2]);
		}
	}

	private final Gson gson = new Gson();
	private final JsonObject db;
	/** The one-colour clip served for the seed's video names: clip.mp4 beside the data file. */
	private final Path clip;
	/** Relations, key to time: likes and collects "code:target:user", follows "user>target". */
	private final Map<String, String> likes = new LinkedHashMap<>(), collects = new LinkedHashMap<>(),
			follows = new LinkedHashMap<>(), codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Op> ops = new HashMap<>();
	private final Random random = new Random();
	private HttpServer http;
	/** The reply's message, and this server's base address as the caller reaches it. */
	private String ok, base;

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(System.getProperty("yoga.data", "stubs/server/data.json"));
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend stand-in at http://127.0.0.1:" + s.port() + "/yoga/");
	}

	private BackendServer(String data) throws IOException {
		db = dates(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8))).getAsJsonObject();
		clip = Paths.get(data).resolveSibling("clip.mp4");
		for (String r : new String[]{"likes", "collects", "follows"})
			for (JsonElement e : tab(r))
				(r.equals("likes") ? likes : r.equals("collects") ? collects : follows).put(e.getAsString(), now());
		table();
	}

	/** "@+N rest" in the seed means today plus N days. */
	private JsonElement dates(JsonElement e) {
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				en.setValue(dates(en.getValue()));
		else if (e.isJsonArray())
			for (int i = 0; i < e.getAsJsonArray().size(); i++)
				e.getAsJsonArray().set(i, dates(e.getAsJsonArray().get(i)));
		else if (e.isJsonPrimitive() && e.getAsString().matches("@[+-]\\d+.*")) {
			Matcher m = Pattern.compile("@([+-]\\d+)(.*)").matcher(e.getAsString());
			m.matches();
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
			return new JsonPrimitive(fmt("yyyy-MM-dd", c.getTime()) + m.group(2));
		}
		return e;
	}

	// ---- the table: path -> operation ----
	private void table() {
		// users and sign-in
		ops.put("getVerificationCode", p -> {
			String tel = need(p, "telephone");
			if (!tel.matches("1\\d{10}"))
				throw new Fail("手机号格式不正确");
			boolean known = find("users", "account", tel) != null;
			if (v(p, "type").equals("1") && !known)
				throw new Fail("该手机号未注册");
			if (v(p, "type").equals("0") && known)
				throw new Fail("该手机号已注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(tel, code);
			ok = "验证码已发送";
			return code;
		});
		ops.put("regist", p -> {
			String tel = need(p, "account"), pwd = need(p, "password"), nick = need(p, "nick_name");
			if (find("users", "account", tel) != null)
				throw new Fail("该手机号已注册");
			code(tel, p);
			add("users", obj("account", tel, "password", pwd, "nick_name", nick, "name", nick, "group", 2, "head_img", "",
					"head_img_url", "", "account_fund", "0.00", "integral", 0, "ycoins", 0));
			ok = "注册成功";
			return null;
		});
		ops.put("login", p -> {
			JsonObject u = find("users", "account", need(p, "account"));
			if (u == null)
				throw new Fail("该账号不存在");
			if (!s(u, "password").equals(need(p, "password")))
				throw new Fail("密码错误");
			u.addProperty("regist_id", v(p, "regist_id"));
			ok = "登录成功";
			return user(u, s(u, "mid"));
		});
		ops.put("thridLogin", p -> {
			String t = need(p, "type"), f = t.equals("1") ? "wx" : t.equals("2") ? "sina" : "qq";
			String id = v(p, "openid").isEmpty() ? v(p, "uid").isEmpty() ? need(p, "code") : v(p, "uid") : v(p, "openid");
			String nick = v(p, "nickname").isEmpty() ? f + "用户" : v(p, "nickname");
			JsonObject u = find("users", f + "_open_id", id);
			if (!v(p, "mid").isEmpty()) {
				if (u != null && !s(u, "mid").equals(v(p, "mid")))
					throw new Fail("该账号已绑定其他用户");
				u = one("users", "mid", v(p, "mid"));
			} else if (u == null)
				u = add("users", obj("account", "", "password", "", "nick_name", nick, "name", nick, "group", 2, "head_img",
						v(p, "headImg"), "head_img_url", v(p, "headImg"), "account_fund", "0.00", "integral", 0, "ycoins", 0));
			u.addProperty(f + "_open_id", id);
			u.addProperty(f + "_nick_name", nick);
			u.addProperty("regist_id", v(p, "regist_id"));
			ok = "登录成功";
			return user(u, s(u, "mid"));
		});
		ops.put("logout", p -> {
			for (JsonObject u : rows("users", "regist_id", need(p, "regist_id")))
				u.addProperty("regist_id", "");
			return null;
		});
		ops.put("forgetPwd", p -> {
			JsonObject u = one("users", "account", need(p, "account"));
			code(s(u, "account"), p);
			u.addProperty("password", need(p, "password"));
			ok = "密码已重置";
			return true;
		});
		ops.put("user_edit", p -> {
			JsonObject u = one("users", "mid", need(p, "user_id"));
			JsonObject other = find("users", "account", v(p, "account"));
			if (other != null && other != u)
				throw new Fail("该手机号已被绑定");
			if (p.containsKey("account"))
				code(p.get("account"), p);
			if (p.containsKey("pay_password") && !s(u, "pay_password").isEmpty() // a change needs the original or a code
					&& !md5(v(p, "old_pay_password")).equals(s(u, "pay_password")) && !v(p, "code").equals(codes.get(s(u, "account"))))
				throw new Fail("原支付密码错误");
			for (Map.Entry<String, String> e : p.entrySet())
				if (!e.getKey().matches("user_id|mid|_files|password|old_pay_password|code|account_fund|integral|ycoins|group"))
					u.addProperty(e.getKey(), e.getValue());
			if (p.containsKey("name"))
				u.addProperty("real_name", p.get("name"));
			if (p.containsKey("pay_password")) // the app compares the MD5 of what is typed with it
				u.addProperty("pay_password", md5(p.get("pay_password")));
			if (!v(p, "_files").isEmpty()) {
				u.addProperty("head_img", p.get("_files").split(",")[0]);
				u.addProperty("head_img_url", p.get("_files").split(",")[0]);
			}
			ok = "修改成功";
			return user(u, s(u, "mid"));
		});
		ops.put("getUserInfo", p -> user(one("users", "mid", need(p, "user_id")), viewer(p)));
		ops.put("fans_add", p -> {
			String me = uid(p);
			String to = one("users", "mid", need(p, "target_id")).get("mid").getAsString();
			if (me.equals(to))
				throw new Fail("不能关注自己");
			if (follows.put(me + ">" + to, now()) != null)
				throw new Fail("已关注");
			ok = "关注成功";
			return null;
		});
		ops.put("fans_delete", p -> {
			if (follows.remove(need(p, "user_id") + ">" + need(p, "target_id")) == null)
				throw new Fail("未关注");
			ok = "已取消关注";
			return null;
		});
		ops.put("getFollows", p -> fans(p, true));
		ops.put("getFans", p -> fans(p, false));
		// likes and collects
		ops.put("support_add", p -> relate(likes, p, true, "点赞"));
		ops.put("support_delete", p -> relate(likes, p, false, "点赞"));
		ops.put("collect_add", p -> relate(collects, p, true, "收藏"));
		ops.put("collect_delete", p -> relate(collects, p, false, "收藏"));
		ops.put("myCollect", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (Map.Entry<String, String> e : collects.entrySet()) {
				String[] k = e.getKey().split(":");
				JsonObject t = k[2].equals(need(p, "user_id")) ? find(kind(k[0]), ID.get(kind(k[0])), k[1]) : null;
				if (t != null && (t = out(kind(k[0]), t, k[2])) != null)
					l.add(0, obj("target_id", Integer.parseInt(k[1]), "kind", k[0], "create_date", e.getValue(),
							"title", first(t, "title", "v_titel", "text", "course_name"), "nick_name", first(t, "user_name", "nick_name", "cname"),
							"cover_img_url", first(t, "cover_img_url", "cover_img", "PATH", "picture_img")));
			}
			return page(l, p, x -> x);
		});
		// clubs, cards, teachers
		ops.put("getCommercials", p -> page(clubs(p, where(rows("commercials", "recommend", v(p, "recommend")),
				c -> (v(p, "keyword").isEmpty() || (s(c, "cname") + s(c, "address")).contains(v(p, "keyword")))
						&& (v(p, "province").isEmpty() || s(c, "province").contains(v(p, "province")) || v(p, "province").contains(s(c, "province"))))), p, x -> x));
		ops.put("getMyCommercials", p -> page(clubs(p, where(rows("commercials"), c -> rows("mycards", "user_id", need(p, "user_id"))
				.stream().anyMatch(m -> s(card(m), "commercial_id").equals(s(c, "cid"))))), p, x -> x));
		ops.put("stepList", p -> page(clubs(p, where(rows("commercials"), c -> rows("makes", "user_id", need(p, "user_id"))
				.stream().anyMatch(m -> s(one("courses", "course_id", s(m, "course_id")), "commercial_id").equals(s(c, "cid"))))), p, x -> x));
		ops.put("getCommercialDetail", p -> {
			JsonObject o = clubs(p, Collections.singletonList(one("commercials", "cid", need(p, "cid")))).get(0);
			String cid = s(o, "cid");
			o.add("activityList", list(rows("activities", "commercial_id", cid), a -> activity(a, viewer(p))));
			o.add("teacherList", list(teachers(cid), u -> user(u, viewer(p))));
			List<JsonObject> cm = sorted(rows("comments", "type_id", "9", "commercial_id", cid), "create_time");
			o.add("commentList", list(cm.subList(0, Math.min(3, cm.size())), x -> out("comments", x, viewer(p))));
			o.addProperty("picture_num", rows("pictures", "cid", cid).size());
			return o;
		});
		ops.put("getPictures", p -> page(rows("pictures", "cid", need(p, "cid"), "type", v(p, "type")), p, x -> x));
		ops.put("getMemberCards", p -> page(rows("cards", "commercial_id", v(p, "commercial_id")), p, x -> x));
		ops.put("getMemberCardDetail", p -> one("cards", "cid", need(p, "cid")));
		ops.put("getMyCards", p -> page(rows("mycards", "user_id", need(p, "user_id")), p, this::card));
		ops.put("getCoupons", p -> list(where(rows("coupons", "user_id", need(p, "user_id")),
				c -> s(c, "use_time").isEmpty() && (v(p, "type").matches("|5") || s(c, "apply_type").equals(v(p, "type")))), x -> x));
		ops.put("cardAdd", p -> {
			JsonObject c = one("cards", "cid", need(p, "cid"));
			return coupon(order(uid(p), "card", s(c, "cid"), d(c, "price"), s(c, "combo_name"), s(c, "cover_img_url")), p);
		});
		ops.put("class_add", p -> {
			JsonObject c = one("commercials", "cid", need(p, "commercial_id"));
			JsonObject o = order(uid(p), "class", s(c, "cid"), Double.parseDouble(need(p, "money")), s(c, "cname") + "体验课", s(c, "cover_img_url"));
			JsonObject k = add("classes", obj("order_no", s(o, "order_no"), "name", need(p, "name"), "tell", need(p, "tell"), "date", need(p, "date")));
			for (Map.Entry<String, String> e : p.entrySet())
				k.addProperty(e.getKey(), e.getValue());
			return coupon(o, p);
		});
		ops.put("getAllTeacher", p -> page(teachers(v(p, "commercial_id")), p, u -> user(u, viewer(p))));
		ops.put("getTeachers", ops.get("getAllTeacher"));
		ops.put("getPersonalTeachers", p -> list(teachers(need(p, "commercial_id")), u -> user(u, "")));
		ops.put("getTeacherDetail", p -> user(one("users", "mid", need(p, "cid")), ""));
		// courses and bookings
		ops.put("getAllCourses", p -> page(rows("courses", "commercial_id", v(p, "commercial_id"), "date", v(p, "date_str"), // type 0 group classes (the default), 1 private
				"type_id", v(p, "type_id").isEmpty() ? "0" : v(p, "type_id"), "teacher_id", v(p, "teacher_id")), p, c -> course(c, viewer(p))));
		ops.put("getCourseWtihComents", p -> {
			JsonObject c = course(one("courses", "course_id", need(p, "cid")), viewer(p));
			c.add("commentList", list(sorted(rows("comments", "type_id", "9", "action_id", s(c, "course_id")), "create_time"), x -> out("comments", x, viewer(p))));
			return c;
		});
		ops.put("course_buy", p -> {
			String uid = uid(p);
			JsonObject c = one("courses", "course_id", need(p, "course_id")), o = course(c, uid);
			if (d(o, "is_appointment") == 1)
				throw new Fail("您已预约该课程");
			if (d(o, "state") == 2)
				return s(o, "order_no");
			if (d(o, "state") != 0)
				throw new Fail(d(o, "state") == 4 ? "名额已满" : "课程已结束");
			return s(order(uid, "course", s(c, "course_id"), d(c, "course_money"), s(c, "course_name"), s(c, "cover_img_url")), "order_no");
		});
		ops.put("getCourses", p -> page(sorted(rows("makes", "user_id", need(p, "user_id"), "state", v(p, "state")), "mid"), p, m -> make(m, viewer(p))));
		ops.put("getCourseDetail", p -> make(one("makes", "mid", need(p, "mid")), viewer(p)));
		ops.put("course_edit", p -> {
			JsonObject m = one("makes", "mid", need(p, "mid"));
			if (d(m, "state") != 0)
				throw new Fail("该预约不能取消");
			m.addProperty("state", 2);
			JsonObject c = one("courses", "course_id", s(m, "course_id"));
			put(c, "make_number", Math.max(0, d(c, "make_number") - 1));
			JsonObject o = find("orders", "order_no", s(m, "order_no"));
			if (o != null && d(o, "status") == 1) {
				JsonObject u = one("users", "mid", s(m, "user_id"));
				u.addProperty("account_fund", money(d(u, "account_fund") + d(o, "pay_integral")));
				record(s(u, "mid"), 2, 1, s(o, "pay_integral"), "取消预约退款");
			}
			ok = "已取消预约";
			return null;
		});
		ops.put("getPrivateTimes", p -> {
			JsonObject c = one("courses", "course_id", need(p, "cid"));
			JsonArray a = new JsonArray();
			for (JsonElement t : c.has("private_times") ? c.getAsJsonArray("private_times") : new JsonArray())
				a.add(obj("time", t, "canSelect", free(c, t.getAsString())));
			return a;
		});
		ops.put("private_add", p -> {
			String uid = uid(p), t = need(p, "time");
			JsonObject c = one("courses", "course_id", need(p, "course_id"));
			if (!s(c, "private_times").contains("\"" + t + "\"") || !free(c, t))
				throw new Fail("该时段不可预约");
			JsonObject o = order(uid, "private", s(c, "course_id"), d(c, "course_money"), s(c, "course_name"), s(c, "cover_img_url")), r = o.deepCopy();
			r.add("order_id", add("makes", obj("user_id", Integer.parseInt(uid), "course_id", c.get("course_id"), "start_time", t, "make_no", "M" + s(o, "order_no"),
					"order_no", s(o, "order_no"), "state", 2, "is_comment", 0, "qrcode_path", "", "leave_num", 0, "is_cancle", 0)).get("mid"));
			if (d(o, "pay_integral") == 0)
				paid(o);
			return r;
		});
		ops.put("course_getAppointState", p -> s(one("makes", "make_no", need(p, "make_no")), "state"));
		ops.put("uncommentCount", p -> rows("makes", "user_id", need(p, "user_id"), "state", "1", "is_comment", "0").size()
				+ rows("applies", "user_id", need(p, "user_id"), "state", "1", "is_comment", "0").size());
		// activities
		ops.put("getActivitys", p -> {
			int days = new int[]{0, 0, 3, 7, 15, 30, 90}[Math.min(6, Math.max(0, (int) num(v(p, "start_time"))))];
			String last = fmt("yyyy-MM-dd", new Date(System.currentTimeMillis() + days * 86400000L));
			int type = (int) num(v(p, "user_type"));
			return page(sorted(where(rows("activities"), a -> (v(p, "city").matches("|全部|全国") || s(a, "city").contains(v(p, "city")))
					&& (type < 2 || d(a, "user_type") == type - 1) && (days == 0 || s(a, "start_time").compareTo(last + "~") < 0
					&& s(a, "start_time").compareTo(fmt("yyyy-MM-dd", new Date())) >= 0)), "aid"), p, a -> activity(a, viewer(p)));
		});
		ops.put("getActivityDetail", p -> {
			JsonObject a = activity(one("activities", "aid", need(p, "aid")), viewer(p));
			a.add("commentList", list(sorted(rows("comments", "type_id", "1", "action_id", s(a, "aid")), "create_time"), x -> out("comments", x, viewer(p))));
			return a;
		});
		ops.put("activity_apply", p -> {
			String uid = uid(p);
			JsonObject a = one("activities", "aid", need(p, "aid")), pl = null;
			for (JsonElement e : a.getAsJsonArray("price"))
				if (s(e.getAsJsonObject(), "place_id").equals(need(p, "place_id")))
					pl = e.getAsJsonObject();
			if (pl == null)
				throw new Fail("该场地不存在");
			if (d(activity(a, uid), "is_apply") == 1)
				throw new Fail("您已报名该活动");
			if (d(a, "apply_number") >= d(a, "apply_limit"))
				throw new Fail("名额已满");
			JsonObject o = order(uid, "apply", s(a, "aid"), d(pl, "pprice"), s(a, "title"), s(a, "cover_img_url")), r = o.deepCopy();
			r.add("order_id", add("applies", obj("user_id", Integer.parseInt(uid), "aid", a.get("aid"), "place_id", pl.get("place_id"), "name", need(p, "name"), "tell", need(p, "tell"),
					"make_no", "A" + s(o, "order_no"), "order_no", s(o, "order_no"), "state", 2, "is_comment", 0, "qrcode_path", "")).get("apply_id"));
			if (d(o, "pay_integral") == 0)
				paid(o);
			ok = "报名成功";
			return r;
		});
		ops.put("getActivityApplys", p -> page(sorted(rows("applies", "user_id", need(p, "user_id"), "state", v(p, "state")), "apply_id"), p, a -> apply(a, viewer(p))));
		ops.put("getApplyDetail", p -> apply(one("applies", "apply_id", need(p, "apply_id")), viewer(p)));
		ops.put("activity_edit", p -> {
			JsonObject a = one("applies", "apply_id", need(p, "apply_id"));
			if (d(a, "state") != 0)
				throw new Fail("该报名不能取消");
			a.addProperty("state", 2);
			ok = "已取消报名";
			return null;
		});
		ops.put("getAppointState", p -> s(one("applies", "make_no", need(p, "make_no")), "state"));
		// columns, circle, comments
		ops.put("getTeacherArticles", p -> {
			JsonArray a = page(sorted(rows("columns", "user_id", v(p, "user_id"), "type_id", v(p, "type_id")), "create_time"), p, c -> out("columns", c, viewer(p)));
			return !v(p, "type_id").isEmpty() || !v(p, "user_id").isEmpty() && !p.containsKey("current_user") ? obj("teacherList", a) : a;
		});
		ops.put("getArticleDetail", p -> {
			JsonObject c = one("columns", "tid", need(p, "tid"));
			put(c, "scan", d(c, "scan") + 1);
			return withComments(out("columns", c, viewer(p)), "2", "tid", p);
		});
		ops.put("getThemes", p -> obj("themeList", tab("themes")));
		ops.put("teacher_add", p -> {
			one("users", "mid", need(p, "user_id"));
			String pics = v(p, "_files"), text = need(p, "content"), title = v(p, "title").isEmpty() ? text.substring(0, Math.min(12, text.length())) : v(p, "title");
			add("columns", obj("user_id", Integer.parseInt(p.get("user_id")), "type_id", 1, "theme_id", num(v(p, "theme_id")),
					"title", title, "sub_title", text.substring(0, Math.min(30, text.length())), "push_title", title, "content", text,
					"cover_img", pics.split(",")[0], "picture_img", pics, "create_time", now(), "scan", 0));
			ok = "发布成功";
			return null;
		});
		ops.put("getRecreations", p -> page(sorted(rows("recreations", "user_id", v(p, "user_id")), "create_time"), p, r -> recreation(r, viewer(p))));
		ops.put("getRecreationDetail", p -> {
			JsonObject r = one("recreations", "rid", need(p, "rid"));
			put(r, "scan", d(r, "scan") + 1);
			JsonObject o = recreation(r, viewer(p));
			List<JsonObject> fans = new ArrayList<>();
			for (String k : likes.keySet())
				if (k.startsWith("8:" + s(r, "rid") + ":"))
					fans.add(user(one("users", "mid", k.split(":")[2]), viewer(p)));
			o.add("userList", list(fans, x -> x));
			return o;
		});
		ops.put("recreation_add", p -> {
			one("users", "mid", need(p, "user_id"));
			add("recreations", obj("user_id", Integer.parseInt(p.get("user_id")), "text", need(p, "content"), "picture_img", v(p, "_files"),
					"is_hidden", num(v(p, "is_hidden")), "create_time", now(), "share", 0, "scan", 0, "top", "0", "top_time", ""));
			ok = "发布成功";
			return null;
		});
		ops.put("recreation_delete", p -> {
			tab("recreations").remove(one("recreations", "rid", need(p, "rid")));
			ok = "删除成功";
			return null;
		});
		ops.put("getComments", p -> {
			boolean club = !v(p, "commercial_id").isEmpty();
			List<JsonObject> l = rows("comments", "type_id", canon(v(p, "type_id")), club ? "commercial_id" : "action_id", club ? v(p, "commercial_id") : need(p, "action_id"));
			return page(sorted(l, "create_time"), p, c -> out("comments", c, viewer(p)));
		});
		ops.put("getCommentDetail", p -> {
			JsonObject c = one("comments", "cid", need(p, "cid"));
			List<JsonObject> l = new ArrayList<>();
			for (String k : likes.keySet())
				if (k.startsWith("5:" + s(c, "cid") + ":"))
					l.add(out("comments", obj("user_id", Integer.parseInt(k.split(":")[2])), ""));
			return obj("comment", out("comments", c, viewer(p)), "supporters", list(l, x -> x));
		});
		ops.put("comment_add", p -> {
			String uid = uid(p), t = canon(need(p, "type")), id = need(p, "target_id");
			if (v(p, "content").isEmpty() && v(p, "star").isEmpty())
				throw new Fail("请输入评价内容");
			JsonObject c = obj("user_id", Integer.parseInt(uid), "type_id", Integer.parseInt(t), "content", v(p, "content"), "star", num(v(p, "star")),
					"is_hidden", num(v(p, "is_hidden")), "picture_img", v(p, "_files"), "commercial_id", v(p, "commercial_id"), "create_time", now());
			JsonObject own = t.equals("9") ? find("makes", "mid", id) : t.equals("1") ? find("applies", "apply_id", id) : null;
			if (t.equals("9") && (own == null || !s(own, "user_id").equals(uid))) // a course id: the user's finished booking of it
				own = rows("makes", "user_id", uid, "course_id", id, "state", "1", "is_comment", "0").stream().findFirst().orElse(null);
			if (own != null && s(own, "user_id").equals(uid)) {
				own.addProperty("is_comment", 1);
				id = s(own, t.equals("9") ? "course_id" : "aid");
			}
			if (kind(t) == null)
				throw new Fail("类型错误");
			JsonObject target = t.equals("9") && find("courses", "course_id", id) == null ? one("commercials", "cid", id) : one(kind(t), ID.get(kind(t)), id);
			if (target.has("course_id"))
				for (String f : new String[]{"course_id", "course_name", "cname", "commercial_id", "date"})
					c.add(f, target.get(f));
			else if (t.equals("9"))
				c.addProperty("commercial_id", id);
			c.addProperty("action_id", Integer.parseInt(id));
			c.addProperty("to_user_id", first(target, "user_id", "teacher_id"));
			add("comments", c);
			ok = "评价成功";
			return null;
		});
		ops.put("getMyComments", p -> {
			String uid = need(p, "user_id");
			List<JsonObject> l = v(p, "to_user_id").isEmpty() ? rows("comments", "user_id", uid) : rows("comments", "to_user_id", v(p, "to_user_id"));
			return obj("commentList", page(sorted(l, "create_time"), p, c -> {
				JsonObject o = out("comments", c, uid);
				o.add("comment_id", c.get("cid"));
				return o;
			}),
					"courseList", list(rows("makes", "user_id", uid, "state", "1", "is_comment", "0"), m -> make(m, uid)));
		});
		ops.put("report_add", p -> save("reports", p, "content", "举报成功"));
		ops.put("suggestion_add", p -> save("suggestions", p, "content", "感谢您的反馈"));
		// videos, stories, lives, home
		ops.put("getVideoTypes", p -> obj("videoTypeList", tab("videoTypes")));
		ops.put("getVideos", p -> obj("videoList", page(rows("videos", "type_id", v(p, "type_id").replaceAll("^0$", "")), p, x -> out("videos", x, viewer(p)))));
		ops.put("getSearchItemsByType", p -> obj("videoList", page(where(rows("videos"), x -> s(x, "v_titel").contains(v(p, "keyword"))), p, x -> out("videos", x, viewer(p)))));
		ops.put("getVideoDetail", p -> {
			JsonObject v = one("videos", "vid", need(p, "video_id"));
			return obj("video", out("videos", v, viewer(p)), "videoList", list(rows("videoNotes", "v_vid", s(v, "vid")), n -> note(n, viewer(p))));
		});
		ops.put("video_buy", p -> {
			JsonObject u = one("users", "mid", need(p, "user_id")), n = one("videoNotes", "video_id", need(p, "video_id"));
			boolean pts = d(n, "is_integral") == 1;
			String f = pts ? "integral" : "ycoins", cost = s(n, pts ? "integral" : "apply_ycoins");
			int days = (int) num(v(p, "days"));
			if (d(note(n, s(u, "mid")), "is_buy") == 1)
				throw new Fail("您已购买该视频");
			if (!s(n, "videoNodePriceList").contains("\"days\":" + days + "}"))
				throw new Fail("请选择购买天数");
			if (num(cost) > d(u, f))
				throw new Fail(pts ? "积分不足" : "Y币不足");
			put(u, f, d(u, f) - num(cost));
			record(s(u, "mid"), pts ? 1 : 3, 2, cost, "购买视频：" + s(n, "v_title"));
			tab("buys").add(obj("user_id", s(u, "mid"), "video_id", s(n, "video_id"), "end_date", fmt("yyyy-MM-dd", new Date(System.currentTimeMillis() + days * 86400000L))));
			ok = "购买成功";
			return null;
		});
		ops.put("getPersonStoryTypes", p -> obj("storyTypeList", tab("storyTypes")));
		ops.put("getPersonStorys", p -> obj("storyList", page(sorted(rows("stories", "type_id", v(p, "type_id").replaceAll("^0$", "")), "create_time"), p, x -> out("stories", x, viewer(p)))));
		ops.put("getOne", p -> withComments(out("stories", one("stories", "pid", need(p, "pid")), viewer(p)), "3", "pid", p));
		ops.put("getFunLifes", p -> page(sorted(rows("lives"), "create_time"), p, x -> out("lives", x, viewer(p))));
		ops.put("getFunLifeDetail", p -> withComments(out("lives", one("lives", "rid", need(p, "rid")), viewer(p)), "10", "rid", p));
		ops.put("banner", p -> obj("bannersList", list(rows("banners"), b -> site(b, "jump_url")), "version", site(db.getAsJsonObject("version"), "download_url")));
		ops.put("getHomePageItems", p -> {
			List<JsonObject> cols = sorted(rows("columns"), "create_time");
			return obj("activityList", list(rows("activities", "recommend", "1"), a -> activity(a, viewer(p))),
					"teacherList", list(cols.subList(0, Math.min(4, cols.size())), c -> out("columns", c, viewer(p))),
					"videoList", list(rows("videos", "recommend", "1"), x -> out("videos", x, viewer(p))));
		});
		ops.put("redDot", p -> rows("messages", "user_id", need(p, "user_id"), "read_flag", "0").size());
		// The listed messages are answered as they were and count as read from then on.
		ops.put("getSystemMsg", p -> obj("msgList", page(sorted(rows("messages", "user_id", need(p, "user_id")), "send_time"), p, x -> {
			JsonObject m = x.deepCopy();
			x.addProperty("read_flag", 1);
			return m;
		})));
		ops.put("messageDetail", p -> {
			JsonObject m = one("messages", "message_id", need(p, "message_id"));
			m.addProperty("read_flag", 1);
			return m;
		});
		// money, points, orders
		ops.put("buyAmount", p -> order(uid(p), "amount", "", positive(p, "amount"), "余额充值", ""));
		ops.put("buyYcoins", p -> {
			JsonObject o = order(uid(p), "ycoins", "", positive(p, "num"), "Y币充值", "");
			o.addProperty("ycoins", (int) positive(p, "num"));
			return o;
		});
		ops.put("toReward", p -> {
			JsonObject c = one("columns", "tid", need(p, "target_id"));
			return order(uid(p), "reward", s(c, "tid"), positive(p, "amount"), "打赏：" + s(c, "title"), "");
		});
		ops.put("foundPay", p -> {
			JsonObject u = one("users", "mid", need(p, "user_id")), o = one("orders", "order_no", need(p, "order_no"));
			if (!s(o, "user_id").equals(s(u, "mid")))
				throw new Fail("不是您的订单");
			if (d(o, "status") != 0)
				throw new Fail("订单已支付");
			if (s(o, "type").equals("amount"))
				throw new Fail("充值订单不能用余额支付");
			double amount = d(o, "pay_integral");
			if (amount > d(u, "account_fund"))
				throw new Fail("余额不足");
			u.addProperty("account_fund", money(d(u, "account_fund") - amount));
			record(s(u, "mid"), 2, 2, money(amount), s(o, "commodity_name"));
			paid(o);
			ok = "支付成功";
			return s(u, "account_fund");
		});
		ops.put("payCallbackWx", p -> {
			JsonObject o = find("orders", "order_no", v(p, "out_trade_no"));
			return o != null && d(o, "status") == 1 ? "SUCCESS" : "FAIL";
		});
		ops.put("withdraw", p -> {
			JsonObject u = one("users", "mid", need(p, "user_id"));
			need(p, "card_num");
			need(p, "card_name");
			need(p, "bank_name");
			double amount = positive(p, "amount");
			if (amount > d(u, "account_fund"))
				throw new Fail("余额不足");
			u.addProperty("account_fund", money(d(u, "account_fund") - amount));
			record(s(u, "mid"), 2, 2, money(amount), "提现到" + p.get("bank_name"));
			ok = "提现申请已提交";
			return s(u, "account_fund");
		});
		ops.put("records", p -> page(sorted(rows("records", "user_id", need(p, "user_id"), "ledger", v(p, "type")), "record_time"), p, x -> x));
		ops.put("goSign", p -> {
			JsonObject u = one("users", "mid", need(p, "user_id"));
			if (signed(s(u, "mid"), 0))
				throw new Fail("今天已签到");
			tab("signs").add(obj("user_id", s(u, "mid"), "day", fmt("yyyy-MM-dd", new Date())));
			int n = 1;
			while (signed(s(u, "mid"), n))
				n++;
			int days = n % 7, gain = days == 0 ? 15 : 5;
			put(u, "integral", d(u, "integral") + gain);
			record(s(u, "mid"), 1, 1, String.valueOf(gain), "签到");
			ok = "签到成功";
			return days;
		});
		ops.put("getSignCalendar", p -> {
			String uid = uid(p), month = fmt("yyyy-MM", new Date());
			JsonArray days = new JsonArray();
			for (JsonObject x : rows("signs", "user_id", uid))
				if (s(x, "day").startsWith(month))
					days.add(String.valueOf(Integer.parseInt(s(x, "day").substring(8))));
			return obj("now_time", System.currentTimeMillis(), "state", signed(uid, 0), "sign_day", days);
		});
		ops.put("getGoodDetail", p -> one("goods", "gid", need(p, "gid")));
		ops.put("goods_buy", p -> {
			JsonObject u = one("users", "mid", need(p, "user_id")), g = one("goods", "gid", need(p, "gid"));
			JsonObject a = one("addresses", "aid", need(p, "address_id"));
			if (d(g, "number") < 1)
				throw new Fail("库存不足");
			if (d(g, "integral") > d(u, "integral"))
				throw new Fail("积分不足");
			put(u, "integral", d(u, "integral") - d(g, "integral"));
			put(g, "number", d(g, "number") - 1);
			record(s(u, "mid"), 1, 2, s(g, "integral"), "兑换" + s(g, "commodity_name"));
			JsonObject o = order(s(u, "mid"), "goods", s(g, "gid"), d(g, "integral"), s(g, "commodity_name"), s(g, "picture_img").split(",")[0]);
			o.addProperty("status", 1);
			o.addProperty("pay_integral", s(g, "integral"));
			o.addProperty("captcha", String.valueOf(1000 + random.nextInt(9000)));
			o.addProperty("address", s(a, "city") + s(a, "address"));
			JsonObject r = o.deepCopy();
			r.addProperty("userIntegral", s(u, "integral"));
			ok = "兑换成功";
			return r;
		});
		ops.put("orderList", p -> page(sorted(rows("orders", "user_id", need(p, "user_id"), "type", "goods"), "create_time"), p, x -> x));
		ops.put("orderDetail", p -> v(p, "order_no").isEmpty() ? one("orders", "order_id", need(p, "order_id")) : one("orders", "order_no", p.get("order_no")));
		// addresses, albums, schedule, banks
		ops.put("getMemberAddress", p -> list(sorted(rows("addresses", "user_id", need(p, "user_id")), "common"), x -> x));
		ops.put("address_add", p -> {
			String uid = uid(p);
			add("addresses", obj("user_id", Integer.parseInt(uid), "name", need(p, "name"), "tell", need(p, "tell"), "city", need(p, "city"),
					"address", need(p, "address"), "common", rows("addresses", "user_id", uid).isEmpty() ? 1 : 0));
			ok = "添加成功";
			return null;
		});
		ops.put("address_delete", p -> {
			tab("addresses").remove(one("addresses", "aid", need(p, "aid")));
			ok = "删除成功";
			return null;
		});
		ops.put("address_edit", p -> {
			JsonObject a = one("addresses", "aid", need(p, "aid"));
			if (v(p, "common").equals("1"))
				for (JsonObject x : rows("addresses", "user_id", s(a, "user_id")))
					x.addProperty("common", 0);
			for (Map.Entry<String, String> e : p.entrySet())
				if (!e.getKey().equals("aid"))
					a.addProperty(e.getKey(), e.getValue());
			ok = "修改成功";
			return null;
		});
		ops.put("getAlbums", p -> page(rows("albums", "user_id", need(p, "user_id")), p, a -> {
			JsonObject o = a.deepCopy();
			o.addProperty("photo_num", rows("photos", "album_id", s(a, "aid")).size());
			return o;
		}));
		ops.put("album_add", p -> {
			one("users", "mid", need(p, "user_id"));
			add("albums", obj("user_id", Integer.parseInt(p.get("user_id")), "album_name", need(p, "album_name"), "cover_img", "", "create_time", now()));
			ok = "创建成功";
			return null;
		});
		ops.put("album_edit", p -> {
			JsonObject a = one("albums", "aid", need(p, "aid"));
			if (!v(p, "photo_id").isEmpty())
				a.addProperty("cover_img", s(one("photos", "pid", p.get("photo_id")), "path"));
			if (!v(p, "album_name").isEmpty())
				a.addProperty("album_name", p.get("album_name"));
			ok = "修改成功";
			return null;
		});
		ops.put("album_delete", p -> {
			JsonObject a = one("albums", "aid", need(p, "album_id"));
			for (JsonObject x : rows("photos", "album_id", s(a, "aid")))
				tab("photos").remove(x);
			tab("albums").remove(a);
			ok = "删除成功";
			return null;
		});
		ops.put("getPhotos", p -> page(rows("photos", "album_id", need(p, "album_id")), p, x -> x));
		ops.put("photo_add", p -> {
			JsonObject a = one("albums", "aid", need(p, "album_id"));
			for (String f : need(p, "_files").split(","))
				add("photos", obj("album_id", a.get("aid"), "path", f));
			if (s(a, "cover_img").isEmpty())
				a.addProperty("cover_img", p.get("_files").split(",")[0]);
			ok = "上传成功";
			return null;
		});
		ops.put("photo_delete", p -> {
			one("albums", "aid", need(p, "album_id"));
			for (String id : need(p, "pid").split(","))
				tab("photos").remove(one("photos", "pid", id));
			ok = "删除成功";
			return null;
		});
		ops.put("getMemberTends", p -> page(sorted(rows("tends", "user_id", need(p, "user_id")), "create_date"), p, x -> x));
		ops.put("tend_add", p -> {
			one("users", "mid", need(p, "user_id"));
			add("tends", obj("user_id", Integer.parseInt(p.get("user_id")), "content", need(p, "content"), "address", v(p, "address"), "create_date", need(p, "create_date")));
			ok = "添加成功";
			return null;
		});
		ops.put("static/bank", p -> tab("banks"));
		// pages: {title, text}
		ops.put("document/", p -> html(one("documents", "id", p.get("_id")), "title", "content"));
		ops.put("page/", p -> html(one("stories", "pid", p.get("_id")), "title", "content"));
		ops.put("article/", p -> html(one("columns", "tid", p.get("_id")), "title", "content"));
		ops.put("funLife/", p -> html(one("lives", "rid", p.get("_id")), "title", "content"));
		ops.put("activityDetail", p -> html(one("activities", "aid", v(p, "_id").isEmpty() ? need(p, "aid") : p.get("_id")), "title", "content"));
		ops.put("goodsDetail", p -> html(one("goods", "gid", need(p, "gid")), "commodity_name", "content"));
		ops.put("map/", p -> {
			JsonObject c = one("commercials", "cid", p.get("_id"));
			return new String[]{s(c, "cname"), s(c, "address") + "（" + s(c, "latitude") + ", " + s(c, "longitude") + "）"};
		});
		ops.put("share/activity/", ops.get("activityDetail"));
		ops.put("share/article/", ops.get("article/"));
		ops.put("share/funLife/", ops.get("funLife/"));
	}

	// ---- HTTP ----
	private void handle(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().replaceFirst("^/yoga/", "");
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		ok = "成功";
		base = "http://" + x.getRequestHeaders().getFirst("Host") + "/yoga/";
		try {
			Map<String, String> p = params(x);
			Op op = ops.get(name);
			for (String k : ops.keySet())
				if (op == null && k.endsWith("/") && name.startsWith(k) && name.length() > k.length()) {
					op = ops.get(k);
					p.put("_id", name.substring(k.length()));
				}
			if (name.startsWith("upload/")) {
				out = image(name.substring(7));
				type = name.endsWith(".mp4") ? "video/mp4" : "image/png";
			} else if (op == null) {
				code = 404;
				out = ("no such path: " + name).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				Object r = op.run(p);
				if (r instanceof String[]) {
					String[] h = (String[]) r;
					type = "text/html; charset=utf-8";
					out = ("<html><head><meta charset=\"utf-8\"><title>" + esc(h[0]) + "</title></head><body><h3>" + esc(h[0])
							+ "</h3><p>" + esc(h[1]) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				} else
					out = reply(1, ok, r);
			}
		} catch (Fail f) {
			out = reply(0, f.getMessage(), null);
		} catch (Exception e) {
			out = reply(0, "参数错误：" + e.getMessage(), null);
		}
		if (out == null) {
			code = 404;
			out = new byte[0];
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		OutputStream o = x.getResponseBody();
		o.write(out);
		o.close();
	}

	private byte[] reply(int err, String msg, Object data) {
		JsonObject o = obj("errCode", err, "reqMsg", msg);
		if (data != null)
			o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
		return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(p, x.getRequestURI().getRawQuery());
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		String ct = x.getRequestHeaders().getFirst("Content-Type"), body = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
		if (ct == null || !ct.startsWith("multipart/")) {
			form(p, new String(b.toByteArray(), StandardCharsets.UTF_8));
			return p;
		}
		Map<String, String> stored = new TreeMap<>();
		for (String part : body.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n");
			String name = attr(part, "name"), file = attr(part, "filename");
			if (h < 0 || name == null)
				continue;
			byte[] val = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
			if (file == null)
				p.put(name, new String(val, StandardCharsets.UTF_8));
			else {
				String path = "up/" + (files.size() + 1) + file.replaceAll("^[^.]*", "");
				files.put(path, val);
				stored.put(name, path);
			}
		}
		if (!stored.isEmpty())
			p.put("_files", String.join(",", stored.values()));
		return p;
	}

	private static String attr(String part, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, part.indexOf("\r\n\r\n"))));
		return m.find() ? m.group(1) : null;
	}

	private static void form(Map<String, String> p, String s) throws IOException {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
	}

	/** An uploaded file, or a plain square of one colour for the seed's image names (the clip for video names). */
	private byte[] image(String name) throws IOException {
		if (files.containsKey(name) || !name.startsWith("seed/"))
			return files.get(name);
		if (name.endsWith(".mp4"))
			return Files.readAllBytes(clip);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++)
			img.setRGB(i % 48, i / 48, rgb);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	// ---- the store ----
	private JsonArray tab(String k) {
		if (!db.has(k))
			db.add(k, new JsonArray());
		return db.getAsJsonArray(k);
	}

	/** Rows of a kind whose fields equal the given values; an empty value does not filter. */
	private List<JsonObject> rows(String k, String... fv) {
		List<JsonObject> l = new ArrayList<>();
		next:
		for (JsonElement e : tab(k)) {
			for (int i = 0; i < fv.length; i += 2)
				if (!fv[i + 1].isEmpty() && !same(s(e.getAsJsonObject(), fv[i]), fv[i + 1]))
					continue next;
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private static boolean same(String a, String b) {
		return a.equals(b) || a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(a) == Double.parseDouble(b);
	}

	private JsonObject find(String k, String f, String v) {
		List<JsonObject> l = v.isEmpty() ? new ArrayList<>() : rows(k, f, v);
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject one(String k, String f, String v) {
		JsonObject o = find(k, f, v);
		if (o == null)
			throw new Fail("该" + LABEL.get(k) + "不存在");
		return o;
	}

	private JsonObject add(String k, JsonObject o) {
		int id = 1;
		for (JsonObject r : rows(k))
			id = Math.max(id, (int) d(r, ID.get(k)) + 1);
		o.addProperty(ID.get(k), id);
		tab(k).add(o);
		return o;
	}

	private Object save(String k, Map<String, String> p, String field, String msg) {
		one("users", "mid", need(p, "user_id"));
		need(p, field);
		JsonObject o = add(k, obj("create_time", now()));
		for (Map.Entry<String, String> e : p.entrySet())
			o.addProperty(e.getKey(), e.getValue());
		ok = msg;
		return null;
	}

	private JsonArray page(List<JsonObject> l, Map<String, String> p, Function<JsonObject, JsonObject> f) {
		int n = Math.max(1, (int) num(v(p, "page_num"))), size = v(p, "page_size").isEmpty() ? 10 : Math.max(1, (int) num(v(p, "page_size")));
		return list(l.subList(Math.min(l.size(), (n - 1) * size), Math.min(l.size(), n * size)), f);
	}

	private static JsonArray list(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(f.apply(o));
		return a;
	}

	private static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> f) {
		l.removeIf(f.negate());
		return l;
	}

	/** Newest (largest) first. */
	private static List<JsonObject> sorted(List<JsonObject> l, String f) {
		l.sort((a, b) -> same(s(a, f), s(b, f)) ? 0 : s(b, f).matches("\\d+") && s(a, f).matches("\\d+")
				? Double.compare(d(b, f), d(a, f)) : s(b, f).compareTo(s(a, f)));
		return l;
	}

	// ---- shapes the app reads ----
	private JsonObject user(JsonObject u, String viewer) {
		JsonObject o = u.deepCopy();
		String m = s(u, "mid");
		o.remove("password");
		if (!m.equals(viewer))
			for (String f : "pay_password account account_fund regist_id wx_open_id qq_open_id sina_open_id".split(" "))
				o.remove(f);
		o.add("user_id", u.get("mid"));
		o.add("teacher_id", u.get("mid"));
		o.addProperty("is_follow", follows.containsKey(viewer + ">" + m) ? 1 : 0);
		o.addProperty("fans_num", follows.keySet().stream().filter(k -> k.endsWith(">" + m)).count());
		o.addProperty("follow_num", follows.keySet().stream().filter(k -> k.startsWith(m + ">")).count());
		o.addProperty("article_num", rows(d(u, "group") <= 1 ? "columns" : "recreations", "user_id", m).size());
		return o;
	}

	private JsonArray fans(Map<String, String> p, boolean follow) {
		String uid = uid(p);
		List<JsonObject> l = new ArrayList<>();
		for (String k : follows.keySet()) {
			String[] ab = k.split(">");
			if (ab[follow ? 0 : 1].equals(uid))
				l.add(0, one("users", "mid", ab[follow ? 1 : 0]));
		}
		return page(l, p, u -> {
			JsonObject o = user(u, viewer(p));
			o.add("target_id", u.get("mid"));
			return o;
		});
	}

	/** A copy with the viewer's like/collect flags, the counts and the author's name and head. */
	private JsonObject out(String k, JsonObject r, String viewer) {
		JsonObject o = r.deepCopy();
		String code = code(k), id = s(r, ID.get(k));
		if (code != null) {
			String key = code + ":" + id + ":";
			int liked = likes.containsKey(key + viewer) ? 1 : 0, kept = collects.containsKey(key + viewer) ? 1 : 0;
			long support = likes.keySet().stream().filter(x -> x.startsWith(key)).count(), collect = collects.keySet().stream().filter(x -> x.startsWith(key)).count();
			o.addProperty("is_support", liked);
			o.addProperty("is_collect", kept);
			o.addProperty("is_collected", kept);
			o.addProperty("support", support);
			o.addProperty("support_num", support);
			o.addProperty("collect", collect);
			o.addProperty("collect_num", collect);
			o.addProperty("comment", rows("comments", "type_id", code, "action_id", id).size());
		}
		JsonObject u = k.matches("columns|comments|recreations") ? find("users", "mid", s(r, "user_id")) : null;
		if (u != null) {
			o.addProperty("nick_name", d(r, "is_hidden") == 1 ? "匿名用户" : s(u, "nick_name"));
			o.addProperty("name", s(u, "name"));
			o.addProperty("head_img_url", d(r, "is_hidden") == 1 ? "" : s(u, "head_img_url"));
			o.addProperty("head_img", o.get("head_img_url").getAsString());
			put(o, "group", d(u, "group"));
		}
		if (k.equals("comments")) { // the row names what it is about: a course and its teacher, or an event
			JsonObject a = about(r);
			o.addProperty("name", a == null ? "" : s(a, "teacher_name"));
			if (a != null && !a.has("course_id"))
				for (String[] f : new String[][]{{"course_name", s(a, "title")}, {"cname", s(a, "cname")}, {"date", s(a, "start_time").replaceAll(" .*", "")}})
					o.addProperty(f[0], f[1]);
			if (a != null)
				o.add("cover_img_url", a.get("cover_img_url"));
		}
		return o;
	}

	/** The course or event that a comment, or the comment that it answers, is about. */
	private JsonObject about(JsonObject c) {
		while (c != null && d(c, "type_id") == 5)
			c = find("comments", "cid", s(c, "action_id"));
		JsonObject k = c == null ? null : find("courses", "course_id", s(c, "course_id"));
		return k != null || c == null || d(c, "type_id") != 1 ? k : find("activities", "aid", s(c, "action_id"));
	}

	private JsonObject recreation(JsonObject r, String viewer) {
		JsonObject o = out("recreations", r, viewer);
		List<JsonObject> c = sorted(rows("comments", "type_id", "8", "action_id", s(r, "rid")), "create_time");
		o.add("commentList", list(c.subList(0, Math.min(3, c.size())), x -> out("comments", x, viewer)));
		return o;
	}

	private JsonObject withComments(JsonObject o, String code, String idf, Map<String, String> p) {
		o.add("commentList", list(sorted(rows("comments", "type_id", code, "action_id", s(o, idf)), "create_time"), x -> out("comments", x, viewer(p))));
		return o;
	}

	private List<JsonObject> clubs(Map<String, String> p, List<JsonObject> s) {
		double lat = num(v(p, "latitude")), lng = num(v(p, "longitude")), max = num(v(p, "distance"));
		boolean at = lat != 0 || lng != 0;
		List<JsonObject> l = new ArrayList<>();
		s.forEach(c -> {
			JsonObject o = c.deepCopy();
			double a = Math.toRadians(d(c, "latitude") - lat), b = Math.toRadians(d(c, "longitude") - lng);
			double h = Math.sin(a / 2) * Math.sin(a / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(c, "latitude"))) * Math.sin(b / 2) * Math.sin(b / 2);
			double km = !at ? 0 : Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
			o.addProperty("distance", km);
			o.addProperty("is_member", rows("mycards", "user_id", viewer(p)).stream().anyMatch(m -> s(card(m), "commercial_id").equals(s(c, "cid"))) ? 1 : 0);
			o.addProperty("is_experience", rows("orders", "user_id", viewer(p), "type", "class", "target_id", s(c, "cid"), "status", "1").isEmpty() ? 0 : 1);
			if (!at || max <= 0 || km <= max)
				l.add(o);
		});
		if (at)
			l.sort((a, b) -> Double.compare(d(a, "distance"), d(b, "distance")));
		return l;
	}

	private List<JsonObject> teachers(String cid) {
		return rows("users", "group", "0", "commercial_id", cid);
	}

	private JsonObject card(JsonObject m) {
		JsonObject o = one("cards", "cid", s(m, "cid")).deepCopy();
		for (Map.Entry<String, JsonElement> e : m.entrySet())
			o.add(e.getKey(), e.getValue());
		return o;
	}

	/** A course as the viewer sees it: state 0 open, 2 waiting for payment, 4 full, 5 over. */
	private JsonObject course(JsonObject c, String uid) {
		JsonObject o = out("courses", c, uid), ord = null;
		JsonObject m = rows("makes", "user_id", uid, "course_id", s(c, "course_id"), "state", "0").stream().findFirst().orElse(null);
		for (JsonObject x : rows("orders", "user_id", uid, "type", "course", "target_id", s(c, "course_id"), "status", "0"))
			ord = x;
		o.addProperty("is_appointment", m == null ? 0 : 1);
		o.addProperty("is_apply", m == null ? 0 : 1);
		put(o, "leave_num", Math.max(0, d(c, "sum") - d(c, "make_number")));
		o.addProperty("order_no", ord == null ? "" : s(ord, "order_no"));
		o.addProperty("state", ord != null ? 2 : (s(c, "date") + " " + s(c, "end_time")).compareTo(fmt("yyyy-MM-dd HH:mm", new Date())) < 0 ? 5
				: d(c, "make_number") >= d(c, "sum") ? 4 : 0);
		return o;
	}

	/** A booking: state 0 booked, 1 attended (5 once commented), 2 cancelled; it can be cancelled until cancel_hour before the start. */
	private JsonObject make(JsonObject m, String uid) {
		JsonObject c = one("courses", "course_id", s(m, "course_id")), o = course(c, uid);
		for (Map.Entry<String, JsonElement> e : m.entrySet())
			o.add(e.getKey(), e.getValue());
		o.add("cid", m.get("mid"));
		if (d(m, "state") == 1 && d(m, "is_comment") == 1)
			o.addProperty("state", 5);
		o.addProperty("is_cancle", String.valueOf(d(m, "state") == 0 && (s(c, "date") + " " + s(c, "start_time"))
				.compareTo(fmt("yyyy-MM-dd HH:mm", new Date(System.currentTimeMillis() + (long) (d(c, "cancel_hour") * 3600000)))) > 0));
		return o;
	}

	private JsonObject activity(JsonObject a, String uid) {
		JsonObject o = out("activities", a, uid);
		o.addProperty("is_apply", rows("applies", "user_id", uid, "aid", s(a, "aid"), "state", "0").isEmpty() ? 0 : 1);
		return o;
	}

	private JsonObject apply(JsonObject a, String uid) {
		JsonObject o = activity(one("activities", "aid", s(a, "aid")), uid);
		for (Map.Entry<String, JsonElement> e : a.entrySet())
			o.add(e.getKey(), e.getValue());
		return o;
	}

	private Object relate(Map<String, String> rel, Map<String, String> p, boolean add, String what) {
		String uid = uid(p), t = canon(need(p, "type")), k = kind(t);
		if (k == null)
			throw new Fail("类型错误");
		String key = t + ":" + one(k, ID.get(k), need(p, "target_id")).get(ID.get(k)).getAsString() + ":" + uid;
		if (add ? rel.put(key, now()) != null : rel.remove(key) == null)
			throw new Fail(add ? "已" + what : "未" + what);
		ok = (add ? "" : "取消") + what + "成功";
		return null;
	}

	private JsonObject order(String uid, String type, String target, double amount, String name, String pic) {
		return add("orders", obj("order_no", "Y" + System.currentTimeMillis() + (tab("orders").size() + 1), "user_id", Integer.parseInt(uid), "type", type,
				"target_id", target, "pay_integral", money(amount), "status", 0, "commodity_name", name, "picture_img", pic, "create_time", now()));
	}

	private JsonObject coupon(JsonObject o, Map<String, String> p) {
		if (v(p, "coupon").isEmpty())
			return o;
		JsonObject c = one("coupons", "cid", p.get("coupon"));
		if (!s(c, "user_id").equals(s(o, "user_id")) || !s(c, "use_time").isEmpty())
			throw new Fail("优惠券不可用");
		if (d(o, "pay_integral") < d(c, "least_price"))
			throw new Fail("未达到优惠券使用金额");
		o.addProperty("coupon", s(c, "cid"));
		o.addProperty("pay_integral", money(Math.max(0, d(o, "pay_integral") - d(c, "price"))));
		return o;
	}

	/** What a paid order brings. */
	private void paid(JsonObject o) {
		o.addProperty("status", 1);
		String uid = s(o, "user_id"), t = s(o, "type");
		if (!s(o, "coupon").isEmpty())
			one("coupons", "cid", s(o, "coupon")).addProperty("use_time", now());
		if (t.equals("course")) {
			JsonObject c = one("courses", "course_id", s(o, "target_id"));
			put(c, "make_number", d(c, "make_number") + 1);
			add("makes", obj("user_id", Integer.parseInt(uid), "course_id", c.get("course_id"), "make_no", "M" + s(o, "order_no"), "order_no", s(o, "order_no"),
					"state", 0, "is_comment", 0, "qrcode_path", "", "leave_num", 0, "is_cancle", 0));
		} else if (t.equals("card"))
			add("mycards", obj("user_id", Integer.parseInt(uid), "cid", Integer.parseInt(s(o, "target_id")), "card_num", "YC" + s(o, "order_no"), "use_count", 0));
		else if (t.equals("ycoins")) {
			JsonObject u = one("users", "mid", uid);
			put(u, "ycoins", d(u, "ycoins") + d(o, "ycoins"));
			record(uid, 3, 1, s(o, "ycoins"), "Y币充值");
		} else if (t.equals("reward")) {
			JsonObject u = one("users", "mid", s(one("columns", "tid", s(o, "target_id")), "user_id"));
			u.addProperty("account_fund", money(d(u, "account_fund") + d(o, "pay_integral")));
			record(s(u, "mid"), 2, 1, s(o, "pay_integral"), "收到打赏");
		} else if (t.equals("private"))
			one("makes", "order_no", s(o, "order_no")).addProperty("state", 0);
		else if (t.equals("apply")) {
			one("applies", "order_no", s(o, "order_no")).addProperty("state", 0);
			JsonObject a = one("activities", "aid", s(o, "target_id"));
			put(a, "apply_number", d(a, "apply_number") + 1);
		}
	}

	/** A private slot is free until a booking for it is made (state 0) or taken (1). */
	private boolean free(JsonObject c, String t) {
		return where(rows("makes", "course_id", s(c, "course_id"), "start_time", t), m -> d(m, "state") < 2).isEmpty();
	}

	/** A copy whose field k, a path of the stand-in, becomes its full address at the host that the request named. */
	private JsonObject site(JsonObject o, String k) {
		JsonObject c = o.deepCopy();
		if (!s(o, k).isEmpty())
			c.addProperty(k, base + s(o, k));
		return c;
	}

	/** A lesson of a video, bought when it costs nothing or the user's purchase has not run out. */
	private JsonObject note(JsonObject n, String uid) {
		JsonObject o = site(n, "video_url");
		o.addProperty("is_buy", d(n, d(n, "is_integral") == 1 ? "integral" : "apply_ycoins") == 0 || !uid.isEmpty()
				&& !where(rows("buys", "user_id", uid, "video_id", s(n, "video_id")), b -> s(b, "end_date").compareTo(fmt("yyyy-MM-dd", new Date())) >= 0).isEmpty() ? 1 : 0);
		return o;
	}

	private void record(String uid, int ledger, int type, String amount, String title) {
		add("records", obj("user_id", Integer.parseInt(uid), "ledger", ledger, "type", type, "amount", amount, "title", title, "record_time", now()));
	}

	private boolean signed(String uid, int daysAgo) {
		return !rows("signs", "user_id", uid, "day", fmt("yyyy-MM-dd", new Date(System.currentTimeMillis() - daysAgo * 86400000L))).isEmpty();
	}

	/** The code sent must be the one made for that phone. */
	private void code(String tel, Map<String, String> p) {
		if (!need(p, "code").equals(codes.get(tel)))
			throw new Fail("验证码错误");
	}

	private static String[] html(JsonObject o, String title, String text) {
		return new String[]{s(o, title), s(o, text)};
	}

	// ---- small helpers ----
	private static String canon(String type) {
		return type.equals("11") ? "2" : type;
	}

	private static String kind(String code) {
		for (String[] c : CODES)
			if (c[0].equals(canon(code)))
				return c[1];
		return null;
	}

	private static String code(String kind) {
		for (String[] c : CODES)
			if (c[1].equals(kind))
				return c[0];
		return null;
	}

	private String uid(Map<String, String> p) {
		return one("users", "mid", need(p, "user_id")).get("mid").getAsString();
	}

	private static String viewer(Map<String, String> p) {
		return v(p, "current_user").isEmpty() ? v(p, "user_id") : v(p, "current_user");
	}

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s.trim();
	}

	private static String need(Map<String, String> p, String k) {
		if (v(p, k).isEmpty())
			throw new Fail("缺少参数：" + k);
		return v(p, k);
	}

	private static double positive(Map<String, String> p, String k) {
		double n = num(need(p, k));
		if (n <= 0)
			throw new Fail("金额不正确");
		return n;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String s(JsonObject o, String f) {
		JsonElement e = o.get(f);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static double d(JsonObject o, String f) {
		return num(s(o, f));
	}

	private static String first(JsonObject o, String... f) {
		for (String k : f)
			if (!s(o, k).isEmpty())
				return s(o, k);
		return "";
	}

	private JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1]
					: kv[i + 1] instanceof Double && (Double) kv[i + 1] == Math.rint((Double) kv[i + 1])
					? new JsonPrimitive(((Double) kv[i + 1]).longValue()) : gson.toJsonTree(kv[i + 1]));
		return o;
	}

	private static void put(JsonObject o, String f, double v) {
		o.addProperty(f, v == Math.rint(v) ? (Number) (long) v : v);
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String now() {
		return fmt("yyyy-MM-dd HH:mm:ss", new Date());
	}

	private static String fmt(String f, Date d) {
		return new SimpleDateFormat(f, Locale.US).format(d);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new java.math.BigInteger(1,
					java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
