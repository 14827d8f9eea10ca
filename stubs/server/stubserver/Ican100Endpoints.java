/**
 * Stand-in for the app's own server (it cannot be had), part 2: its in-memory data and the endpoints
 * the app calls. Ican100Server carries them over HTTP. Nothing sends SMS: every verification
 * code goes to the outbox.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.sourceforge.pinyin4j.PinyinHelper;

/** The endpoints and their data; every entry point is synchronized on this object. */
class Ican100Endpoints {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** 任务总天数 */
	private static final int DAYS = 100;
	/** 里程碑奖励: 天数, 奖品, 价值 */
	private static final int[] MILESTONES = {7, 21, 50, 100};
	private static final String[] PRIZES = {"运动水杯", "运动毛巾", "运动手环", "跑步鞋"};
	private static final String[] COSTS = {"29.00", "39.00", "199.00", "399.00"};
	/** 成长值动作: action_id, 标题, 分数 */
	private static final int REGISTER = 1, FINISH_TASK = 2, SAVE_FRIEND = 3;
	private static final String[] ACTIONS = {"", "注册", "完成每日任务", "挽救好友"};
	private static final int[] ACTION_SCORES = {0, 10, 5, 3};
	/** 等级表: level, levelname, levelnum, levelnum_max */
	private static final String[][] LEVELS = {{"LV1", "新手", "0", "49"}, {"LV2", "入门", "50", "149"},
			{"LV3", "进阶", "150", "299"}, {"LV4", "达人", "300", "599"}, {"LV5", "高手", "600", "999"},
			{"LV6", "大师", "1000", "99999"}};
	/** 动态广播: id, title, 内容 */
	private static final String[][] ACTIVITIES = {
			{"1", "百日运动挑战赛", "坚持一百天，每天完成一个小任务，赢取运动好礼。"},
			{"2", "周末城市健步走", "本周六上午九点，和好友一起在城市公园健步走五公里。"},
			{"3", "邀请好友一起运动", "把你的邀请码发给好友，一起开启百日任务，互相挽救不掉队。"}};

	static class User {
		int id;
		String username, password = "", nickname, sex = "", headpic, recode, recommended = "", rytoken, openId = "";
		String createTime, updateTime;
	}

	static class Task {
		int done;
		/** 最后完成的那天; 一天都没完成时为开始的前一天 */
		LocalDate base;
		/** 今天的挽救请求 (saveMe) 和今天的挽救人 */
		LocalDate saveDate;
		Set<Integer> rescuers = new HashSet<>();
		boolean revived;
	}

	static class Reward {
		int id, userId, status = 1;
		String days, name, cost, createTime, consignee = "";
	}

	static class Score {
		int id, userId, actionId;
		String createTime;
	}

	/** 图片地址的前缀 http://127.0.0.1:PORT/ */
	String root;
	private LocalDate today;
	private final Random random = new Random();
	private int nextUser = 10001, seq;

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, String> outbox = new LinkedHashMap<>();
	/** 已通过 checkVerify、可以 findPass 的手机号 */
	private final Set<String> passChecked = new HashSet<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final List<Score> scores = new ArrayList<>();
	private final Map<Integer, Task> tasks = new HashMap<>();
	private final List<Reward> rewards = new ArrayList<>();
	/** 好友: 主人 -> (好友 -> 备注) */
	private final Map<Integer, Map<Integer, String>> friends = new HashMap<>();
	/** 好友申请: {id, 申请人, 被申请人} */
	private final List<int[]> applies = new ArrayList<>();
	/** 运动: "user_id/日期" -> {步数, 米}, 当天最新的累计值 */
	private final Map<String, double[]> sports = new HashMap<>();

	// ---- clock, outbox, uploads and seeding for tests (Ican100Server passes them on) ----

	synchronized void setToday(LocalDate date) {
		today = date;
	}

	synchronized LocalDate today() {
		return today != null ? today : LocalDate.now();
	}

	synchronized String outboxJson() {
		return new Gson().toJson(outbox);
	}

	synchronized String code(String mobile, int type) {
		return outbox.get(mobile + "/" + type);
	}

	synchronized byte[] upload(String picname) {
		return uploads.get(picname);
	}

	synchronized List<String> feedback(int userId) {
		List<String> list = new ArrayList<>();
		for (String[] f : feedback) {
			if (f[0].equals(String.valueOf(userId))) {
				list.add(f[1]);
			}
		}
		return list;
	}

	synchronized int addUser(String mobile, String password, String nickname) {
		return newUser(mobile, password, nickname, null, "").id;
	}

	synchronized void makeFriends(int a, int b) {
		friendsOf(a).put(b, users.get(b).nickname);
		friendsOf(b).put(a, users.get(a).nickname);
		applies.removeIf(x -> x[1] == a && x[2] == b || x[1] == b && x[2] == a);
	}

	/** 接口分发; 不认识的接口为 null (404) */
	synchronized JsonObject call(String name, JsonObject p, String fileName, byte[] file) {
		switch (name) {
		case "userauth/getVerify": return getVerify(p);
		case "userauth/checkVerify": return checkVerify(p);
		case "user/register": return register(p);
		case "user/login": return login(p);
		case "user/findPass": return findPass(p);
		case "mine/bindingMobile": return bindingMobile(p);
		case "mine/editPass": return editPass(p);
		case "mine/userInfo": return userInfo(p);
		case "mine/setInfo": return setInfo(p);
		case "others/doUpload": return doUpload(p, fileName, file);
		case "mine/feedBack": return feedBack(p);
		case "task/getTask": return getTask(p);
		case "task/startTask": return startTask(p);
		case "task/finishTask": return finishTask(p);
		case "task/cancelTask": tasks.remove(num(p, "user_id")); return ok("任务已取消");
		case "save/myInterrupt": return ok("", "interrupt", interrupt(tasks.get(num(p, "user_id"))));
		case "save/saveMe": return saveMe(p);
		case "save/myFriends": return saveFriends(p);
		case "save/saveFriend": return saveFriend(p);
		case "friend/getMyfriends": return getMyfriends(p);
		case "friend/findFriends": return findFriends(p);
		case "friend/friendApply": return friendApply(p);
		case "friend/addMineList": return addMineList(p);
		case "friend/respondApply": return respondApply(p);
		case "friend/delApply": return delApply(p);
		case "sport/recordSport": return recordSport(p);
		case "ranking/rankingList": return rankingList(p);
		case "mine/myReward": return myReward(p);
		case "mine/receiveReward": return receiveReward(p);
		case "kpi/index": return kpiIndex();
		case "kpi/integral_list": return integralList(p);
		case "kpi/my_score": return myScore(p);
		case "activity/index": return activityIndex();
		default: return null;
		}
	}

	// ---- 1. 账号和验证码 ----

	private JsonObject getVerify(JsonObject p) {
		String mobile = str(p, "mobile");
		int type = num(p, "type");
		User owner = byName(mobile);
		if (!mobile.matches("1\\d{10}")) {
			return fail(1, "手机号码格式不正确");
		} else if (type < 1 || type > 4) {
			return fail(1, "验证码类型错误");
		} else if (type == 1 && owner != null) {
			return fail(1, "该手机号已注册");
		} else if ((type == 2 || type == 3) && owner == null) {
			return fail(1, "该手机号尚未注册");
		} else if (type == 4 && owner != null) {
			return fail(1, "该手机号已绑定其他账号");
		}
		outbox.put(mobile + "/" + type, String.format("%06d", random.nextInt(1000000)));
		return ok("验证码已发送");
	}

	private boolean codeOk(String mobile, int type, String auth) {
		return !auth.isEmpty() && auth.equals(outbox.get(mobile + "/" + type));
	}

	private JsonObject checkVerify(JsonObject p) {
		String mobile = str(p, "mobile");
		if (!codeOk(mobile, 2, str(p, "auth"))) {
			return fail(1, "验证码错误");
		}
		passChecked.add(mobile);
		return ok("验证成功");
	}

	private JsonObject register(JsonObject p) {
		String mobile = str(p, "username");
		if (byName(mobile) != null) {
			return fail(1, "该手机号已注册");
		} else if (!codeOk(mobile, 1, str(p, "auth"))) {
			return fail(1, "验证码错误");
		}
		User u = newUser(mobile, str(p, "password"), null, null, "");
		for (User inviter : users.values()) {
			if (inviter != u && inviter.recode.equalsIgnoreCase(str(p, "recode"))) {
				u.recommended = String.valueOf(inviter.id);
			}
		}
		return ok("注册成功", "ryToken", u.rytoken, "auth_token", "auth-" + u.id);
	}

	private JsonObject login(JsonObject p) {
		int type = num(p, "type");
		User u = null;
		if (type == 1) {
			u = byName(str(p, "username"));
			if (u == null || u.password.isEmpty() || !u.password.equals(str(p, "password"))) {
				return fail(1, "用户名或密码错误");
			}
		} else if (type == 2) {
			u = byName(str(p, "username"));
			if (u == null) {
				return fail(1, "该手机号尚未注册");
			} else if (!codeOk(u.username, 3, str(p, "auth"))) {
				return fail(1, "验证码错误");
			}
		} else if (type == 3) {
			String openId = str(p, "open_id");
			if (openId.isEmpty()) {
				return fail(1, "授权信息错误");
			}
			for (User x : users.values()) {
				if (x.openId.equals(openId)) {
					u = x;
				}
			}
			if (u == null) {
				u = newUser("****", "", str(p, "nickname"), str(p, "headpic"), openId);
			}
		} else {
			return fail(1, "登录类型错误");
		}
		return ok("登录成功", "user_id", u.id, "ryToken", u.rytoken, "recode", u.recode);
	}

	private JsonObject findPass(JsonObject p) {
		String mobile = str(p, "mobile");
		User u = byName(mobile);
		if (u == null || !passChecked.contains(mobile)) {
			return fail(1, "请先验证手机号");
		} else if (str(p, "newpassword").isEmpty() || !str(p, "newpassword").equals(str(p, "repassword"))) {
			return fail(1, "两次输入的密码不一致");
		}
		passChecked.remove(mobile);
		u.password = str(p, "newpassword");
		u.updateTime = now();
		return ok("密码设置成功");
	}

	private JsonObject bindingMobile(JsonObject p) {
		User u = users.get(num(p, "user_id"));
		String mobile = str(p, "mobile");
		User owner = byName(mobile);
		if (u == null) {
			return fail(1, "用户不存在");
		} else if (owner != null && owner != u) {
			return fail(1, "该手机号已绑定其他账号");
		} else if (!codeOk(mobile, 4, str(p, "auth"))) {
			return fail(1, "验证码错误");
		}
		u.username = mobile;
		u.updateTime = now();
		return ok("绑定成功");
	}

	private JsonObject editPass(JsonObject p) {
		User u = users.get(num(p, "user_id"));
		if (u == null || str(p, "newpassword").isEmpty()) {
			return fail(1, u == null ? "用户不存在" : "密码不能为空");
		}
		u.password = str(p, "newpassword");
		u.updateTime = now();
		return ok("修改成功");
	}

	// ---- 2. 个人信息和上传 ----

	private JsonObject userInfo(JsonObject p) {
		User u = users.get(num(p, "user_id"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		Task t = tasks.get(u.id);
		String achievement = "";
		for (int d : MILESTONES) {
			if (t != null && t.done >= d) {
				achievement = "坚持" + d + "天";
			}
		}
		return ok("", "userinfo", obj("achievement", achievement, "create_time", u.createTime, "headpic", u.headpic,
				"id", String.valueOf(u.id), "nickname", u.nickname, "recode", u.recode, "recommended", u.recommended,
				"rytoken", u.rytoken, "score", String.valueOf(points(u.id, 0)), "sex", u.sex,
				"totalscore", String.valueOf(points(u.id, FINISH_TASK)), "username", u.username, "update_time", u.updateTime));
	}

	/** 只改请求里有的键; headpic 为 doUpload 的 picname 时换成图片地址 */
	private JsonObject setInfo(JsonObject p) {
		User u = users.get(num(p, "user_id"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		if (!str(p, "nickname").isEmpty()) {
			u.nickname = str(p, "nickname");
		}
		if (p.has("sex")) {
			u.sex = String.valueOf(num(p, "sex"));
		}
		String pic = str(p, "headpic");
		if (!pic.isEmpty()) {
			u.headpic = pic.startsWith("http") ? pic : root + "uploads/" + pic;
		}
		u.updateTime = now();
		return ok("保存成功");
	}

	private JsonObject doUpload(JsonObject p, String fileName, byte[] pic) {
		if (users.get(num(p, "user_id")) == null || pic == null || pic.length == 0) {
			return fail(1, pic == null || pic.length == 0 ? "没有收到图片" : "用户不存在");
		}
		String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
		String picname = str(p, "use") + "_" + num(p, "user_id") + "_" + (++seq) + ext;
		uploads.put(picname, pic);
		return ok("上传成功", "picname", picname);
	}

	private JsonObject feedBack(JsonObject p) {
		if (str(p, "opinion").trim().isEmpty()) {
			return fail(1, "内容不能为空");
		}
		feedback.add(new String[] {String.valueOf(num(p, "user_id")), str(p, "opinion"), now()});
		return ok("提交成功");
	}

	// ---- 3. 百日任务 ----

	private JsonObject getTask(JsonObject p) {
		Task t = tasks.get(num(p, "user_id"));
		if (t == null) {
			return fail(3011, "您还没有开启任务");
		}
		int todone = t.base.equals(today()) || t.done >= DAYS ? 0 : 1;
		boolean interrupted = interrupt(t) > 0;
		// 今天已做完时显示做完那天所在的一周, 否则显示下一天所在的一周 (第 7k+1 到 7k+7 天)
		int first = ((todone == 0 ? t.done : t.done + 1) - 1) / 7 * 7 + 1;
		JsonArray week = new JsonArray();
		for (int d = first; d < first + 7; d++) {
			int done = d <= t.done ? 2 : d == t.done + 1 && d <= DAYS ? 1 : 0;
			week.add(obj("days", d, "done", done, "id", d, "status", done == 1 && todone == 1 && !interrupted ? 1 : 0,
					"typeid", (d - 1) % 4 + 1));
		}
		// 下一个里程碑 (全部达到后为最后一个)
		int next = 0;
		while (next < MILESTONES.length - 1 && MILESTONES[next] <= t.done) {
			next++;
		}
		String goal = "坚持" + MILESTONES[next] + "天";
		return ok("", "task", obj("week", week, "todone", todone,
				"reward", obj("today", "完成今日任务 +" + ACTION_SCORES[FINISH_TASK] + "成长值", "week", goal + "：" + PRIZES[next]),
				"achievement", obj("name", goal, "status", t.done >= MILESTONES[next] ? 1 : 0, "img", root + "img/prize.png")));
	}

	private JsonObject startTask(JsonObject p) {
		int uid = num(p, "user_id");
		if (users.get(uid) == null || tasks.containsKey(uid)) {
			return fail(1, users.get(uid) == null ? "用户不存在" : "任务已经开启");
		}
		Task t = new Task();
		t.base = today().minusDays(1);
		tasks.put(uid, t);
		return ok("任务已开启");
	}

	/** 完成当前这一天 (请求里的 days 不需要: 当前天由服务器记录); 到里程碑时发奖励 */
	private JsonObject finishTask(JsonObject p) {
		int uid = num(p, "user_id");
		Task t = tasks.get(uid);
		if (t == null) {
			return fail(1, "您还没有开启任务");
		} else if (t.done >= DAYS) {
			return fail(1, "任务已全部完成");
		} else if (t.base.equals(today())) {
			return fail(1, "一天只能完成一次任务！");
		} else if (interrupt(t) > 0) {
			return fail(1, "您的任务已经中断" + interrupt(t) + "天");
		}
		t.done++;
		t.base = today();
		addScore(uid, FINISH_TASK);
		for (int i = 0; i < MILESTONES.length; i++) {
			if (MILESTONES[i] == t.done) {
				Reward w = new Reward();
				w.id = ++seq;
				w.userId = uid;
				w.days = MILESTONES[i] + "天";
				w.name = PRIZES[i];
				w.cost = COSTS[i];
				w.createTime = now();
				rewards.add(w);
			}
		}
		return ok("完成第" + t.done + "天任务");
	}

	/** 中断天数: 最后完成的那天 (一天没完成时为开始的前一天) 之后漏掉的整天数; 没有中断为 -1 */
	private int interrupt(Task t) {
		if (t == null || t.done >= DAYS) {
			return -1;
		}
		long missed = ChronoUnit.DAYS.between(t.base, today()) - 1;
		return missed > 0 ? (int) missed : -1;
	}

	// ---- 4. 好友挽救 ----

	/** 中断时打开今天的挽救请求 (0); 已复活为 3019 */
	private JsonObject saveMe(JsonObject p) {
		Task t = tasks.get(num(p, "user_id"));
		if (interrupt(t) > 0) {
			// 挽救只在当天有效, 第二天重新开始
			if (!today().equals(t.saveDate)) {
				t.saveDate = today();
				t.rescuers.clear();
			}
			t.revived = false;
			return ok("已经发起挽救！");
		} else if (t != null && t.revived) {
			return fail(3019, "已复活");
		}
		return fail(1, "暂未中断");
	}

	private JsonObject saveFriends(JsonObject p) {
		int uid = num(p, "user_id");
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, String> f : friendsOf(uid).entrySet()) {
			Task t = tasks.get(f.getKey());
			int n = interrupt(t);
			boolean asked = t != null && today().equals(t.saveDate);
			list.add(obj("friend_id", f.getKey(), "headpic", users.get(f.getKey()).headpic,
					"interrupt", String.valueOf(Math.max(n, 0)), "remarks", f.getValue(),
					"status", n > 0 && asked ? 1 : 2, "saved", asked && t.rescuers.contains(uid) ? 2 : 1));
		}
		return ok("", "count", list.size(), "friendlist", list);
	}

	/** 今天的挽救人数达到中断天数时复活: 漏掉的天数不再计算 */
	private JsonObject saveFriend(JsonObject p) {
		int uid = num(p, "user_id");
		Task t = tasks.get(num(p, "friend_id"));
		int n = interrupt(t);
		if (!friendsOf(uid).containsKey(num(p, "friend_id"))) {
			return fail(1, "对方不是您的好友");
		} else if (n <= 0 || !today().equals(t.saveDate)) {
			return fail(1, "该好友暂不需要挽救");
		} else if (t.rescuers.contains(uid)) {
			return fail(1, "今日已挽救过该好友！");
		}
		t.rescuers.add(uid);
		addScore(uid, SAVE_FRIEND);
		if (t.rescuers.size() >= n) {
			t.base = today().minusDays(1);
			t.revived = true;
		}
		return ok("挽救成功");
	}

	// ---- 5. 好友 ----

	/** 好友按备注的拼音首字母分组, 字母排序 */
	private JsonObject getMyfriends(JsonObject p) {
		Map<String, JsonArray> groups = new TreeMap<>();
		for (Map.Entry<Integer, String> f : friendsOf(num(p, "user_id")).entrySet()) {
			User u = users.get(f.getKey());
			String letter = letter(f.getValue());
			if (!groups.containsKey(letter)) {
				groups.put(letter, new JsonArray());
			}
			groups.get(letter).add(obj("id", String.valueOf(u.id), "remarks", f.getValue(), "headpic", u.headpic, "rytoken", u.rytoken));
		}
		JsonObject all = new JsonObject();
		for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
			all.add(g.getKey(), g.getValue());
		}
		return ok("", "friends", all);
	}

	/** 第一个字的拼音首字母 (大写), 没有拼音时为这个字本身 (大写): 客户端的分组标题 (buddylist.Remarks) */
	private static String letter(String remarks) {
		char c = remarks.isEmpty() ? '#' : remarks.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		return String.valueOf(Character.toUpperCase(c));
	}

	private JsonObject findFriends(JsonObject p) {
		int uid = num(p, "user_id");
		User target = byName(str(p, "keyword"));
		if (target == null) {
			return fail(3040, "该手机号还没有注册，邀请他一起来运动吧！");
		} else if (target.id == uid) {
			return fail(3037, "不能添加自己为好友");
		} else if (friendsOf(uid).containsKey(target.id)) {
			return fail(3037, "你们已经是好友了");
		}
		JsonArray list = new JsonArray();
		list.add(obj("id", target.id, "nickname", target.nickname, "headpic", target.headpic));
		return ok("", "friends", list);
	}

	private JsonObject friendApply(JsonObject p) {
		int uid = num(p, "user_id");
		int fid = num(p, "friend_id");
		if (users.get(uid) == null || users.get(fid) == null) {
			return fail(1, "用户不存在");
		} else if (uid == fid) {
			return fail(3037, "不能添加自己为好友");
		} else if (friendsOf(uid).containsKey(fid)) {
			return fail(3037, "你们已经是好友了");
		}
		for (int[] a : applies) {
			if (a[1] == uid && a[2] == fid) {
				return fail(3037, "已经发送过好友申请");
			}
		}
		applies.add(new int[] {++seq, uid, fid});
		return ok("好友申请已发送");
	}

	/** 发给我的好友申请, id 为申请的 id */
	private JsonObject addMineList(JsonObject p) {
		JsonArray list = new JsonArray();
		for (int[] a : applies) {
			if (a[2] == num(p, "user_id")) {
				User u = users.get(a[1]);
				list.add(obj("id", a[0], "nickname", u.nickname, "headpic", u.headpic));
			}
		}
		return ok("", "friends", list);
	}

	/** type "2" 接受 (双向好友), 其他为拒绝 */
	private JsonObject respondApply(JsonObject p) {
		int[] a = apply(num(p, "user_id"), num(p, "apply_id"));
		if (a == null) {
			return fail(1, "好友申请不存在");
		}
		applies.remove(a);
		if (num(p, "type") == 2) {
			makeFriends(a[1], a[2]);
			return ok("已添加好友");
		}
		return ok("已拒绝好友申请");
	}

	private JsonObject delApply(JsonObject p) {
		int[] a = apply(num(p, "user_id"), num(p, "apply_id"));
		if (a == null) {
			return fail(1, "好友申请不存在");
		}
		applies.remove(a);
		return ok("已删除");
	}

	/** 发给 uid 的那条申请 */
	private int[] apply(int uid, int applyId) {
		for (int[] a : applies) {
			if (a[0] == applyId && a[2] == uid) {
				return a;
			}
		}
		return null;
	}

	private Map<Integer, String> friendsOf(int uid) {
		if (!friends.containsKey(uid)) {
			friends.put(uid, new LinkedHashMap<Integer, String>());
		}
		return friends.get(uid);
	}

	// ---- 6. 运动和排名 ----

	private JsonObject recordSport(JsonObject p) {
		int uid = num(p, "user_id");
		if (users.get(uid) == null) {
			return fail(1, "用户不存在");
		}
		double distance = p.has("distance") ? p.get("distance").getAsDouble() : 0;
		sports.put(uid + "/" + today(), new double[] {num(p, "setpnum"), distance});
		return ok("记录成功");
	}

	/** 我和好友按今天的步数排名; distance 为整数米的字符串 */
	private JsonObject rankingList(JsonObject p) {
		int uid = num(p, "user_id");
		if (users.get(uid) == null) {
			return fail(1, "用户不存在");
		}
		Map<Integer, String> names = new LinkedHashMap<>();
		names.put(uid, users.get(uid).nickname);
		names.putAll(friendsOf(uid));
		List<Integer> ids = new ArrayList<>(names.keySet());
		ids.sort((a, b) -> Double.compare(sport(b)[0], sport(a)[0]));
		JsonArray list = new JsonArray();
		JsonObject mine = null;
		for (int i = 0; i < ids.size(); i++) {
			int id = ids.get(i);
			JsonObject row = obj("name", names.get(id), "headpic", users.get(id).headpic, "setpnum", String.valueOf((int) sport(id)[0]),
					"distance", String.valueOf(Math.round(sport(id)[1])), "ranking", i + 1);
			list.add(row);
			if (id == uid) {
				mine = row;
			}
		}
		return ok("", "myranking", mine, "rankinglist", list);
	}

	private double[] sport(int uid) {
		double[] s = sports.get(uid + "/" + today());
		return s != null ? s : new double[2];
	}

	// ---- 7. 奖励 ----

	private JsonObject myReward(JsonObject p) {
		JsonArray list = new JsonArray();
		for (Reward w : rewards) {
			if (w.userId == num(p, "user_id")) {
				list.add(obj("id", w.id, "days", w.days, "name", w.name, "cost", w.cost, "create_time", w.createTime,
						"status", w.status, "img", root + "img/prize.png"));
			}
		}
		return ok("", "myreward", list);
	}

	/** 填写收货信息领取: 状态 1 (未领取) -> 2 (配送中) */
	private JsonObject receiveReward(JsonObject p) {
		for (Reward w : rewards) {
			if (w.userId == num(p, "user_id") && w.id == num(p, "id")) {
				if (w.status != 1) {
					return fail(1, "该奖励不能再领取");
				} else if (str(p, "name").isEmpty() || str(p, "phone").isEmpty() || str(p, "address").isEmpty()) {
					return fail(1, "请填写完整的收货信息");
				}
				w.consignee = str(p, "name") + " " + str(p, "phone") + " " + str(p, "address");
				w.status = 2;
				return ok("领取成功，奖品配送中");
			}
		}
		return fail(1, "奖励不存在");
	}

	// ---- 8. 成长值 ----

	private JsonObject kpiIndex() {
		JsonArray data = new JsonArray();
		for (int i = 0; i < LEVELS.length; i++) {
			data.add(obj("id", String.valueOf(i + 1), "level", LEVELS[i][0], "levelname", LEVELS[i][1],
					"levelnum", LEVELS[i][2], "levelnum_max", LEVELS[i][3]));
		}
		return ok("", "data", data);
	}

	/** 成长值记录, 新的在前; offset 按条数 */
	private JsonObject integralList(JsonObject p) {
		int uid = num(p, "user_id");
		int offset = num(p, "offset");
		int perPage = num(p, "per_page") > 0 ? num(p, "per_page") : 50;
		JsonArray data = new JsonArray();
		int row = 0;
		for (int i = scores.size() - 1; i >= 0; i--) {
			Score s = scores.get(i);
			if (s.userId == uid && row++ >= offset && data.size() < perPage) {
				data.add(obj("id", String.valueOf(s.id), "score", String.valueOf(ACTION_SCORES[s.actionId]),
						"level_title", ACTIONS[s.actionId], "create_time", s.createTime, "action_id", String.valueOf(s.actionId)));
			}
		}
		return ok("", "data", data);
	}

	/** 我的成长值和等级; poor_score 为离下一等级还差的分数 */
	private JsonObject myScore(JsonObject p) {
		User u = users.get(num(p, "user_id"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		int score = points(u.id, 0);
		String[] level = LEVELS[0];
		for (String[] l : LEVELS) {
			if (score >= Integer.parseInt(l[2])) {
				level = l;
			}
		}
		int max = Integer.parseInt(level[3]);
		return ok("", "data", obj("headpic", u.headpic, "levelname", level[1], "score", score, "levelnum", Integer.parseInt(level[2]),
				"levelnum_max", max, "poor_score", String.valueOf(Math.max(max + 1 - score, 0))));
	}

	private void addScore(int uid, int action) {
		Score s = new Score();
		s.id = ++seq;
		s.userId = uid;
		s.actionId = action;
		s.createTime = now();
		scores.add(s);
	}

	/** 用户的成长值; action 为 0 时算全部动作 */
	private int points(int uid, int action) {
		int sum = 0;
		for (Score s : scores) {
			if (s.userId == uid && (action == 0 || s.actionId == action)) {
				sum += ACTION_SCORES[s.actionId];
			}
		}
		return sum;
	}

	// ---- 9. 动态广播 ----

	private JsonObject activityIndex() {
		JsonArray data = new JsonArray();
		for (String[] a : ACTIVITIES) {
			data.add(obj("id", a[0], "title", a[1], "img", root + "img/activity.png"));
		}
		return ok("", "data", data);
	}

	static String detailPage(String aid) {
		String title = "活动不存在", text = "没有找到这个活动。";
		for (String[] a : ACTIVITIES) {
			if (a[0].equals(aid)) {
				title = a[1];
				text = a[2];
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	// ---- 工具 ----

	private User newUser(String username, String password, String nickname, String headpic, String openId) {
		User u = new User();
		u.id = nextUser++;
		u.username = username;
		u.password = password;
		u.nickname = nickname != null && !nickname.isEmpty() ? nickname : "****".equals(username) ? "用户" + u.id : username;
		u.headpic = headpic != null && !headpic.isEmpty() ? headpic : root + "img/head.png";
		u.openId = openId;
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		u.recode = code.toString();
		u.rytoken = "rytoken-" + u.id + "-" + Long.toHexString(random.nextLong());
		u.createTime = now();
		u.updateTime = u.createTime;
		users.put(u.id, u);
		addScore(u.id, REGISTER);
		return u;
	}

	/** 手机号对应的用户; "****" (没绑手机) 不算 */
	private User byName(String username) {
		for (User u : users.values()) {
			if (!"****".equals(username) && u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	private String now() {
		return today().atTime(LocalTime.now()).format(TIME);
	}

	/** {"err":0,"msg":msg, 其余键值...} */
	private static JsonObject ok(String msg, Object... more) {
		JsonObject r = fail(0, msg);
		for (Map.Entry<String, JsonElement> e : obj(more).entrySet()) {
			r.add(e.getKey(), e.getValue());
		}
		return r;
	}

	private static JsonObject fail(int err, String msg) {
		return obj("err", err, "msg", msg);
	}

	/** 键值对拼成 JSON 对象; 值为 JsonElement、数字、字符串或 null */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	/** 数字或数字字符串都可以; 没有时为 0 */
	private static int num(JsonObject p, String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) e.getAsDouble();
	}

	private static String str(JsonObject p, String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
