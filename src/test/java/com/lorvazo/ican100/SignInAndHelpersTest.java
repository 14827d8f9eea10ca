package com.lorvazo.ican100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bit.pedometer.db.FriendDB;
import com.bit.pedometer.model.Weather;
import com.bit.pedometer.widet.CircleBar;
import com.lorvazo.ican100.ui.LoginByUserNameAndPassWordActivity;
import com.lorvazo.ican100.utils.NoDoubleClickUtils;

import buddylist.CircleBuddylist;
import buddylist.Friend;
import cn.bmob.v3.listener.OtherLoginListener;
import net.RequestInfo;
import prefs.SpUtil;
import qq.QQLogin;
import weibo.WeiboLogin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Calls no screen makes, as their callers would make them, and helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndHelpersTest {

	static {
		// The server stand-in and the address settings, before the first app class loads.
		Host.SERVER.getClass();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clearSocialUser() {
		System.clearProperty("ican100.social.user");
		System.clearProperty("ican100.social.result");
		// The next test's first tap is a first tap again.
		NoDoubleClickUtils.initLastClickTime();
	}

	// QQ sign-in authorises, keeps the stored weibo entry beside the new qq entry, and signs in with the qq part.
	@Test
	public void qqLoginAuthorisesStoresAndSignsIn() throws Exception {
		new SpUtil(app).putValue("AuthData", "{\"weibo\":{\"uid\":\"w-1\",\"access_token\":\"wt\",\"expires_in\":1}}");
		System.setProperty("ican100.social.user", "qq-7|Qi|http://127.0.0.1/q.png");
		Heard heard = new Heard();
		new QQLogin(activity(), "1100", heard).login();
		Host.waitFor(() -> heard.calls > 0);

		JSONObject sent = heard.user.getJSONObject("authData");
		assertEquals("qq-7", sent.getJSONObject("qq").getString("openid"));
		assertFalse(sent.has("weibo"));
		JSONObject stored = new JSONObject(new SpUtil(app).getValue("AuthData", ""));
		assertEquals("w-1", stored.getJSONObject("weibo").getString("uid"));
		assertEquals(sent.getJSONObject("qq").getString("access_token"), stored.getJSONObject("qq").getString("access_token"));
		assertEquals(7776000, stored.getJSONObject("qq").getDouble("expires_in"), 0);
	}

	// Weibo sign-in likewise, keeping the stored qq entry.
	@Test
	public void weiboLoginAuthorisesStoresAndSignsIn() throws Exception {
		new SpUtil(app).putValue("AuthData", "{\"qq\":{\"openid\":\"q-1\",\"access_token\":\"qt\",\"expires_in\":1}}");
		System.setProperty("ican100.social.user", "wb-9|Wei|http://127.0.0.1/w.png");
		Heard heard = new Heard();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", heard).login();
		Host.waitFor(() -> heard.calls > 0);

		JSONObject sent = heard.user.getJSONObject("authData");
		assertEquals("wb-9", sent.getJSONObject("weibo").getString("uid"));
		assertFalse(sent.has("qq"));
		JSONObject stored = new JSONObject(new SpUtil(app).getValue("AuthData", ""));
		assertEquals("q-1", stored.getJSONObject("qq").getString("openid"));
		assertEquals("wb-9", stored.getJSONObject("weibo").getString("uid"));
		assertTrue(stored.getJSONObject("weibo").getLong("expires_in") > System.currentTimeMillis());
	}

	// A stored entry is reused without sign-in, but only for its own platform.
	@Test
	public void storedEntryIsReusedForItsOwnPlatformOnly() throws Exception {
		// No signed-in user: a sign-in attempt would fail with 9014.
		new SpUtil(app).putValue("AuthData", "{\"qq\":{\"openid\":\"q-old\",\"access_token\":\"qa\",\"expires_in\":7776000}}");
		Heard qq = new Heard();
		new QQLogin(activity(), "1100", qq).login();
		Heard weibo = new Heard();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", weibo).login();
		Host.waitFor(() -> qq.calls > 0 && weibo.calls > 0);

		assertEquals("qa", qq.user.getJSONObject("authData").getJSONObject("qq").getString("access_token"));
		assertEquals(9014, weibo.code);

		new SpUtil(app).putValue("AuthData", "{\"weibo\":{\"uid\":\"w-old\",\"access_token\":\"wa\",\"expires_in\":1}}");
		Heard again = new Heard();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", again).login();
		Host.waitFor(() -> again.calls > 0);
		assertEquals("w-old", again.user.getJSONObject("authData").getJSONObject("weibo").getString("uid"));
	}

	// Cancel and failure reach the listener and store nothing; without a network only a toast shows.
	@Test
	public void cancelFailureAndNoNetwork() throws Exception {
		System.setProperty("ican100.social.user", "u-1|U|http://127.0.0.1/u.png");
		System.setProperty("ican100.social.result", "cancel");
		Heard qq = new Heard();
		new QQLogin(activity(), "1100", qq).login();
		Heard weibo = new Heard();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", weibo).login();
		Host.waitFor(() -> qq.calls > 0 && weibo.calls > 0);
		assertTrue(qq.cancelled && weibo.cancelled);
		assertEquals("", new SpUtil(app).getValue("AuthData", ""));

		clearSocialUser();
		Heard qqError = new Heard();
		new QQLogin(activity(), "1100", qqError).login();
		Heard weiboError = new Heard();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", weiboError).login();
		Host.waitFor(() -> qqError.calls > 0 && weiboError.calls > 0);
		assertEquals(9014, qqError.code);
		assertEquals(9014, weiboError.code);
		assertEquals("no signed-in user", weiboError.msg);

		// Weibo completes with a session already expired: a failure, nothing stored.
		System.setProperty("ican100.social.user", "u-1|U|http://127.0.0.1/u.png");
		System.setProperty("ican100.social.result", "expired");
		Heard expired = new Heard();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", expired).login();
		Host.waitFor(() -> expired.calls > 0);
		assertEquals(9014, expired.code);
		assertEquals("", new SpUtil(app).getValue("AuthData", ""));
		System.clearProperty("ican100.social.result");

		System.setProperty("ican100.social.user", "u-1|U|http://127.0.0.1/u.png");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Heard offline = new Heard();
		new QQLogin(activity(), "1100", offline).login();
		assertEquals("无网络连接...", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		new WeiboLogin(activity(), "key", "http://127.0.0.1/back", offline).login();
		assertEquals("无网络连接...", ShadowToast.getTextOfLatestToast());
		Host.runFor(1000);
		assertEquals(0, offline.calls);
	}

	// The queue comes started, with its disk cache in the app's cache folder.
	@Test
	public void newRequestQueueIsStartedWithDiskCache() throws Exception {
		RequestQueue queue = QQLogin.newRequestQueue(app, null);
		final List<String> answers = new ArrayList<String>();
		queue.add(new StringRequest(Host.SERVER.weatherBase() + "/outbox", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				answers.add(response);
			}
		}, null));
		try {
			Host.waitFor(() -> !answers.isEmpty());
			File dir = new File(app.getCacheDir(), "volley");
			Host.waitFor(() -> dir.list() != null && dir.list().length == 1);
		} finally {
			queue.stop();
		}
		assertTrue(answers.get(0).startsWith("{"));
	}

	// The cache entry follows Date, Cache-Control, Expires and ETag as buildCacheEntry's comments say.
	@Test
	public void cacheEntryFollowsHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Date", "Sun, 06 Nov 1994 08:49:37 GMT");
		headers.put("Expires", "Sun, 06 Nov 1994 08:54:37 GMT");
		headers.put("ETag", "\"v1\"");
		long before = System.currentTimeMillis();
		Cache.Entry entry = WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[] { 1 }, headers));
		assertEquals(784111777000L, entry.serverDate);
		assertEquals("\"v1\"", entry.etag);
		assertTrue(entry.softTtl >= before + 300000 && entry.softTtl <= System.currentTimeMillis() + 300000);
		assertEquals(entry.softTtl, entry.ttl);

		// Cache-Control wins over Expires; its tokens apply in order.
		headers.put("Cache-Control", "must-revalidate, max-age=60");
		entry = WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[0], headers));
		assertTrue(entry.softTtl >= before + 60000 && entry.softTtl <= System.currentTimeMillis() + 60000);
		headers.put("Cache-Control", "max-age=60, must-revalidate");
		entry = WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[0], headers));
		assertTrue(entry.ttl <= System.currentTimeMillis());
		headers.put("Cache-Control", "public, no-cache");
		assertNull(WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[0], headers)));
		headers.put("Cache-Control", "no-store");
		assertNull(WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[0], headers)));

		// An unreadable Date skips Expires; no headers leave both expiries at 0.
		headers.clear();
		headers.put("Date", "yesterday");
		headers.put("Expires", "Sun, 06 Nov 1994 08:54:37 GMT");
		entry = WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[0], headers));
		assertEquals(0, entry.serverDate);
		assertEquals(0, entry.ttl);
		headers.clear();
		assertEquals(0, WeiboLogin.buildCacheEntry(new NetworkResponse(new byte[0], headers)).softTtl);
	}

	// The charset parameter of Content-Type, else ISO-8859-1; HTTP dates, else 0.
	@Test
	public void charsetAndHttpDate() {
		Map<String, String> headers = new HashMap<String, String>();
		assertEquals("ISO-8859-1", WeiboLogin.getCharset(headers));
		headers.put("Content-Type", "text/html; charset=utf-8");
		assertEquals("utf-8", WeiboLogin.getCharset(headers));
		headers.put("Content-Type", "text/plain; format=flowed;charset=GBK");
		assertEquals("GBK", WeiboLogin.getCharset(headers));
		headers.put("Content-Type", "charset=utf-8");
		assertEquals("ISO-8859-1", WeiboLogin.getCharset(headers));

		assertEquals(784111777000L, WeiboLogin.parseHttpDate("Sun, 06 Nov 1994 08:49:37 GMT"));
		assertEquals(784111777000L, WeiboLogin.parseHttpDate("Sun Nov  6 08:49:37 1994"));
		assertEquals(0, WeiboLogin.parseHttpDate("not a date"));
	}

	// An api request: the base the code names, the device headers, client and v added to the caller's params.
	@Test
	public void requestInfoForTheApi() throws Exception {
		JSONObject params = new JSONObject().put("objectId", "a1");
		RequestInfo info = new RequestInfo(app, 1, "api", "/1/classes/Step", params);

		assertEquals("http://open.bmob.cn/1/classes/Step", info.url);
		assertEquals(app.getPackageName(), info.headers.get("package"));
		assertNotNull(info.headers.get("uuid"));
		assertFalse(info.headers.containsKey("a"));
		assertEquals(params, info.params);
		assertEquals("a1", params.getString("objectId"));
		assertEquals("v3.2.7", params.getString("v"));
		JSONObject client = params.getJSONObject("client");
		assertEquals("Android", client.getString("caller"));
		assertEquals(info.headers.get("uuid"), client.getJSONObject("ex").getString("uuid"));
		assertEquals(app.getPackageName(), client.getJSONObject("ex").getString("package"));
		assertEquals("héllo", new String(RequestInfo.toBytes("héllo", "UTF-8"), "UTF-8"));
		assertNull(RequestInfo.toBytes(null, "UTF-8"));
	}

	// Target rules: stored bases, "/" for files, a full URL otherwise; the cloud header only on the cloud path.
	@Test
	public void requestInfoTargetsAndCloudHeader() throws Exception {
		assertEquals("http://file.bmob.cn/a.png", new RequestInfo(app, 1, "file", "a.png", new JSONObject()).url);
		RequestInfo cloud = new RequestInfo(app, 1, "cloud", "http://cloud.codenow.cn/1/endpoint", new JSONObject());
		assertEquals("http://cloud.codenow.cn/1/endpoint", cloud.url);
		assertEquals(app.getPackageName(), cloud.headers.get("a"));

		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("api", "http://127.0.0.1:8/b")
				.putString("file", "http://127.0.0.1:8/f").putString("cloud", "http://127.0.0.1:8/c").commit();
		assertEquals("http://127.0.0.1:8/b/1/login", new RequestInfo(app, 1, "api", "/1/login", new JSONObject()).url);
		assertEquals("http://127.0.0.1:8/f/x.jpg", new RequestInfo(app, 1, "file", "x.jpg", new JSONObject()).url);
		assertTrue(new RequestInfo(app, 1, "cloud", "http://127.0.0.1:8/c", new JSONObject()).headers.containsKey("a"));
		assertFalse(new RequestInfo(app, 1, "cloud", "http://cloud.codenow.cn/1/endpoint", new JSONObject()).headers
				.containsKey("a"));
		// The same device id on every request.
		assertEquals(cloud.headers.get("uuid"), new RequestInfo(app, 1, "api", "/", new JSONObject()).headers.get("uuid"));
	}

	// saveFriend stores remarks and headpic into the friend table of friend.db and skips a null friend;
	// readStream reads a stream of several buffers whole.
	@Test
	public void saveFriendAndReadStream() throws Exception {
		FriendDB db = FriendDB.getInstance(app);
		db.saveFriend(new Friend("http://127.0.0.1/h.png", "12", "老王", "t12"));
		db.saveFriend(null);
		SQLiteDatabase read = SQLiteDatabase.openDatabase(app.getDatabasePath("friend.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = read.rawQuery("select remarks, headpic from friend", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("老王", c.getString(0));
		assertEquals("http://127.0.0.1/h.png", c.getString(1));
		c.close();
		read.close();

		byte[] data = new byte[2500];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		assertEquals(new String(data, "ISO-8859-1"), new String(CircleBuddylist.readStream(new ByteArrayInputStream(data)), "ISO-8859-1"));
	}

	// Through the password login: the phone rule (RegularUtils) refuses before any request; an accepted
	// number shows the loading dialog (CustomDialog) with its animation running until the answer dismisses it.
	@Test
	public void loginChecksPhoneAndShowsLoadingDialog() throws Exception {
		Activity login = Robolectric.buildActivity(LoginByUserNameAndPassWordActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.et_phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		for (String bad : new String[] { "12800000000", "19800000000", "1580000000", "1580000000a" }) {
			phone.setText(bad);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(bad, "输入的手机号码有误", ShadowToast.getTextOfLatestToast());
			assertNull(bad, ShadowDialog.getLatestDialog());
		}

		// A well-formed number nobody registered; the server stand-in's answer waits until the dialog is seen.
		phone.setText("15800000000");
		Socket hold = Host.holdServer();
		Dialog dialog;
		AnimationDrawable anim;
		try {
			login.findViewById(R.id.btn_login).performClick();
			dialog = ShadowDialog.getLatestDialog();
			anim = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.dialog_iv)).getDrawable();
			Host.runFor(200);
			assertTrue(dialog.isShowing());
			assertTrue(anim.isRunning());
		} finally {
			Host.release(hold);
		}
		Host.waitFor(() -> !dialog.isShowing());
		assertFalse(anim.isRunning());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	// NoDoubleClickUtils on the login screen's QQ icon: a tap within 2.5 s of the last tap is dropped,
	// and a dropped tap starts the 2.5 s again (the helper reads the wall clock, so the test sleeps).
	@Test
	public void repeatedTapsWithinTheWindowAreDropped() throws Exception {
		System.setProperty("ican100.social.result", "cancel");
		Activity login = Robolectric.buildActivity(LoginByUserNameAndPassWordActivity.class).setup().get();
		NoDoubleClickUtils.initLastClickTime();
		login.findViewById(R.id.img_qq).performClick();
		Thread.sleep(1300);
		login.findViewById(R.id.img_qq).performClick();
		Thread.sleep(1300);
		login.findViewById(R.id.img_qq).performClick();
		Host.runFor(100);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());
	}

	// CircleBar as FragmentSports drives it: steps over a 10000 scale, the animation from zero ending on
	// the exact value, a grey track under an orange ring, a later count of the same kind shown at once,
	// the weather mode's three lines.
	@Test
	public void circleBarScalesAndAnimates() {
		CircleBar bar = new CircleBar(activity());
		bar.layout(0, 0, 400, 400);
		bar.setMax(10000);
		bar.setProgress(5000, 1);
		Animation anim = bar.getAnimation();
		Transformation t = new Transformation();
		anim.getTransformation(1000, t);
		anim.getTransformation(1500, t);
		Drawn drawn = draw(bar);
		assertEquals(67.5, drawn.sweep, 0.01);
		assertEquals("[ffeaeaea, ffffa000]", drawn.colors.toString());
		assertEquals("2500", drawn.texts.get(0));
		anim.getTransformation(2000, t);
		drawn = draw(bar);
		assertEquals(135, drawn.sweep, 0.01);
		assertEquals("[5000, 今日步数, 目标:10000]", drawn.texts.toString());

		// The 270-degree track is full at the goal, and stays full past it.
		bar.setProgress(7500, 1);
		drawn = draw(bar);
		assertEquals(202.5, drawn.sweep, 0.01);
		assertEquals("7500", drawn.texts.get(0));
		bar.setProgress(12000, 1);
		drawn = draw(bar);
		assertEquals(270, drawn.sweep, 0.01);
		assertEquals("12000", drawn.texts.get(0));

		Weather weather = new Weather();
		weather.setWeather("晴");
		weather.setPtime("08:00");
		weather.setTemp1("3℃");
		weather.setTemp2("12℃");
		bar.setWeather(weather);
		assertEquals("[晴, 08:00, 3℃~12℃]", draw(bar).texts.toString());
	}

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Drawn draw(CircleBar bar) {
		Drawn drawn = new Drawn();
		bar.draw(drawn);
		return drawn;
	}

	/** Records the progress arc (the second arc), the arcs' colours and the texts a view draws. */
	private static class Drawn extends Canvas {
		float sweep;
		int arcs;
		final List<String> texts = new ArrayList<String>();
		final List<String> colors = new ArrayList<String>();

		@Override
		public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
			colors.add(Integer.toHexString(paint.getColor()));
			if (++arcs == 2) {
				sweep = sweepAngle;
			}
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}

	/** What an OtherLoginListener heard. */
	private static class Heard extends OtherLoginListener {
		int calls;
		JSONObject user;
		int code;
		String msg;
		boolean cancelled;

		@Override
		public void onSuccess(JSONObject userAuth) {
			calls++;
			user = userAuth;
		}

		@Override
		public void onFailure(int code, String msg) {
			calls++;
			this.code = code;
			this.msg = msg;
		}

		@Override
		public void onCancel() {
			calls++;
			cancelled = true;
		}
	}
}
