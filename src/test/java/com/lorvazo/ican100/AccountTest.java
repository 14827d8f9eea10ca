/*
 * Robolectric tests that drive the account screens through their views and check the resulting
 * toasts, started activities, cached values and MyApplication fields. Each test adds users on
 * SERVER, launches screens with launch or Host.launch, types and clicks by view id, then waits for
 * server answers through started and waitToast. Splash tests preload CacheUtils keys to choose the
 * launch branch. Third-party tests pass a profile through system properties, which clearSocialUser
 * removes after each test.
 */
package com.lorvazo.ican100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import buddylist.LoginByUserDialog;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.rongyun.CacheUtils;
import com.lorvazo.ican100.rongyun.SplashActivity;
import com.lorvazo.ican100.ui.FindPassWordStepOneActivity;
import com.lorvazo.ican100.ui.LoginByMessageCheckActivity;
import com.lorvazo.ican100.ui.LoginByUserNameAndPassWordActivity;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.ui.RegisterActivity;
import com.lorvazo.ican100.ui.SettingNewPassWordActivity;
import com.lorvazo.ican100.utils.NoDoubleClickUtils;

import stubserver.Ican100Server;

/** Signing in at launch and the account screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Starts the server and sets the settings before the first app class loads. */
	private static final Ican100Server SERVER = Host.SERVER;
	/**
	 * The action that the last broadcast must carry after exit is confirmed or after logging out
	 * from the kicked dialog.
	 */
	private static final String EXIT = "com.lorvazo.ican100.ExitListenerReceiver";

	/**
	 * Runs after every test, so a profile or result set by a third-party test cannot reach the
	 * next test.
	 */
	@After
	public void clearSocialUser() {
		System.clearProperty("ican100.social.user");
		System.clearProperty("ican100.social.result");
	}

	// ---- auto-login at launch ----

	@Test
	public void savedPhoneAndPasswordLogInAtLaunch() throws Exception {
		// addUser returns the server's id for the new user, which is checked below against
		// MyApplication.userId.
		int id = SERVER.addUser("13800000001", "secret1", "Ann");
		save(SplashActivity.PHONEDATA, "13800000001");
		save(SplashActivity.PWDDATA, "secret1");
		CacheUtils.putBoolean(app(), SplashActivity.GET_START_DATA, true);
		// splash() returns the class of the screen the splash opens; a saved phone with its
		// matching password leads to the main tabs.
		assertEquals(MainTabActivity.class.getName(), splash());
		assertEquals(id, MyApplication.userId);
		assertFalse(MyApplication.ryToken.isEmpty());
	}

	/** A saved third-party profile logs in by type 3; a refusal and a missing profile open the login screen;
	 * a network failure enters with the cached ids. */
	@Test
	public void launchBranches() throws Exception {
		CacheUtils.putBoolean(app(), SplashActivity.GET_START_DATA, true);
		save(SplashActivity.HEADPIC, "http://127.0.0.1/img/head.png");
		save(SplashActivity.NICKNAME, "Wei");
		save(SplashActivity.OPEN_ID, "open-13800000002");
		// Cleared first, so the check below can only pass if this launch set the id.
		MyApplication.userId = 0;
		assertEquals(MainTabActivity.class.getName(), splash());
		assertTrue(MyApplication.userId > 0);

		// OPEN_ID is still saved here, yet the wrong password leads to the login screen. The test
		// therefore expects a saved phone to decide the route ahead of the third-party profile.
		SERVER.addUser("13800000003", "secret3", "Bo");
		save(SplashActivity.PHONEDATA, "13800000003");
		save(SplashActivity.PWDDATA, "wrong");
		assertEquals(LoginByUserNameAndPassWordActivity.class.getName(), splash());

		// These cached ids are what the splash is expected to fall back on when the login request
		// fails.
		CacheUtils.putInt(app(), SplashActivity.MUSERID, 4711);
		save(SplashActivity.BDTOKEN, "cachedToken");
		save(SplashActivity.RECODE, "CACHED");
		// A server that does not answer: the login address points at a closed port for this launch.
		String login = UrlManager.URL_LOGIN;
		// ServerSocket(0) takes a free port, and try-with-resources closes it before the launch,
		// so connections to that port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			UrlManager.URL_LOGIN = "http://127.0.0.1:" + closed.getLocalPort() + "/api/user/login";
		}
		// The address is restored in finally, so later tests reach the real login address even if
		// the assertion fails.
		try {
			assertEquals(MainTabActivity.class.getName(), splash());
		} finally {
			UrlManager.URL_LOGIN = login;
		}
		assertEquals(4711, MyApplication.userId);
		assertEquals("cachedToken", MyApplication.ryToken);
		assertEquals("CACHED", MyApplication.Recode);

		// Empty strings for both the phone and the open id count as no saved account, which gives
		// the login screen.
		save(SplashActivity.PHONEDATA, "");
		save(SplashActivity.OPEN_ID, "");
		assertEquals(LoginByUserNameAndPassWordActivity.class.getName(), splash());
	}

	// ---- register ----

	@Test
	public void registerThenLogInByPassword() throws Exception {
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		// btn_right on the login screen opens registration.
		click(login, R.id.btn_right);
		Activity register = Host.launch(started());
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.et_phone, "13800000010");
		click(register, R.id.btn_check_code);
		waitToast("验证码已发送");
		// code(phone, type) reads the code the server issued. Type 1 is expected from the register
		// screen, 3 from SMS login and 2 from password recovery.
		type(register, R.id.et_check_code, SERVER.code("13800000010", 1));
		type(register, R.id.et_password, "pass10");
		click(register, R.id.btn_register);
		waitToast("注册成功");
		// A successful registration closes the register screen; the login activity opened above is
		// still open and is used next.
		assertTrue(register.isFinishing());

		type(login, R.id.et_phone, "13800000010");
		type(login, R.id.et_password, "pass10");
		click(login, R.id.btn_login);
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
	}

	/** The agreement box comes first, then each empty field, then the number's form; a refused code,
	 * a registered number and the agreement page. */
	@Test
	public void registerChecks() throws Exception {
		Activity register = launch(RegisterActivity.class);
		// Even before the agreement is checked, the code button asks for a phone number.
		click(register, R.id.btn_check_code);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.cb_register_user)).setChecked(false);
		// With the box unticked, registering is refused before any field is checked.
		click(register, R.id.btn_register);
		assertEquals("请选择用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.cb_register_user)).setChecked(true);
		click(register, R.id.btn_register);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// A number starting with 12 passes the empty check. It fails the number-form check, which
		// runs only after all three fields are filled.
		type(register, R.id.et_phone, "12800000011");
		click(register, R.id.btn_register);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_check_code, "000000");
		click(register, R.id.btn_register);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_password, "pass11");
		click(register, R.id.btn_register);
		assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());
		// The code button applies the same number-form check.
		click(register, R.id.btn_check_code);
		assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_phone, "13800000011");
		// A well-formed number with a code that was never issued reaches the server, which refuses
		// it and leaves the screen open.
		click(register, R.id.btn_register);
		waitToast("验证码错误");
		assertFalse(register.isFinishing());

		SERVER.addUser("13800000012", "pass12", "Cy");
		type(register, R.id.et_phone, "13800000012");
		click(register, R.id.btn_check_code);
		waitToast("该手机号已注册");
		// After a refusal the button stays enabled, because no countdown starts.
		assertTrue("no countdown after a refusal", register.findViewById(R.id.btn_check_code).isEnabled());

		click(register, R.id.tv_user_agreement);
		Activity agreement = Host.launch(started());
		assertTrue(agreement instanceof UserServerAgreement);
		assertTrue(Host.texts(agreement.getWindow().getDecorView()).contains("用户服务协议"));
		WebView page = (WebView) agreement.findViewById(R.id.user_wb);
		assertEquals("file:///android_asset/reader.html", shadowOf(page).getLastLoadedUrl());
		// Opening the asset shows that the page the WebView loads is packaged with the app.
		app().getAssets().open("reader.html").close();
	}

	/** The code button counts down for 60 s, disabled, then offers a new code. */
	@Test
	public void codeCountdown() throws Exception {
		Activity register = launch(RegisterActivity.class);
		Button button = (Button) register.findViewById(R.id.btn_check_code);
		type(register, R.id.et_phone, "13800000013");
		click(register, R.id.btn_check_code);
		waitToast("验证码已发送");
		// 59 is accepted as well as 60 because a tick may pass before the check; after 30 s, 30 or
		// 29 is accepted in the same way.
		assertTrue(button.getText().toString().matches("(60|59)s后重新获取"));
		assertFalse(button.isEnabled());
		Host.runFor(30000);
		assertTrue(button.getText().toString().matches("(30|29)s后重新获取"));
		assertFalse(button.isEnabled());
		Host.runFor(30000);
		// After 60 s in total, the label returns to its reset text and the button is enabled
		// again.
		assertEquals("重新获取", button.getText().toString());
		assertTrue(button.isEnabled());
	}

	// ---- password login ----

	@Test
	public void passwordLoginSavesTheAccount() throws Exception {
		int id = SERVER.addUser("13800000020", "pass20", "Di");
		// These are the login screen's prefill keys; it shows the saved values in its fields when
		// it is created.
		save(LoginByUserNameAndPassWordActivity.PHONEDATA, "13800000020");
		save(LoginByUserNameAndPassWordActivity.PWDDATA, "pass20");
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		assertEquals("13800000020", text(login, R.id.et_phone));
		assertEquals("pass20", text(login, R.id.et_password));
		// Blanked after the screen has read its prefill, so the checks below only pass if the
		// login itself writes the splash cache keys.
		save(SplashActivity.PHONEDATA, "");
		save(SplashActivity.PWDDATA, "");
		click(login, R.id.btn_login);
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(id, MyApplication.userId);
		// A login stores the password, phone, token, user id and invite code under the keys the
		// splash reads at the next launch.
		assertEquals("pass20", CacheUtils.getString(app(), SplashActivity.PWDDATA));
		assertEquals("13800000020", CacheUtils.getString(app(), SplashActivity.PHONEDATA));
		assertEquals(MyApplication.ryToken, CacheUtils.getString(app(), SplashActivity.BDTOKEN));
		assertFalse(MyApplication.ryToken.isEmpty());
		assertEquals(id, CacheUtils.getInt(app(), SplashActivity.MUSERID));
		assertEquals(MyApplication.Recode, CacheUtils.getString(app(), SplashActivity.RECODE));
		assertFalse(MyApplication.Recode.isEmpty());
	}

	/** Empty number, empty password, bad number, wrong password; Back asks and sends the exit broadcast,
	 * which closes the main tabs. */
	@Test
	public void passwordLoginChecksAndExit() throws Exception {
		SERVER.addUser("13800000021", "pass21", "Ed");
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		// The checks run in order: empty phone, empty password, then number form. A 10-digit
		// number fails only the last check.
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "1380000002");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "pass22");
		click(login, R.id.btn_login);
		assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "13800000021");
		click(login, R.id.btn_login);
		// A wrong password shows the server's refusal and starts no activity.
		waitToast("密码错误");
		assertNull(Host.nextStarted());

		// A signed-in main tab screen is opened so the effect of the exit broadcast on it can be
		// checked.
		Host.signIn("13800000022", "Eve");
		MainTabActivity main = launch(MainTabActivity.class);
		AlertDialog dialog = back(login);
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog; the login screen stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.runFor(100);
		assertFalse("Back only asks", login.isFinishing());
		// A new Back press shows the dialog again. Confirming sends EXIT, which finishes both the
		// login and the main tab screens.
		back(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runFor(100);
		assertEquals(EXIT, lastBroadcast());
		assertTrue(login.isFinishing());
		assertTrue(main.isFinishing());
	}

	// ---- SMS-code login ----

	@Test
	public void smsCodeLogin() throws Exception {
		int id = SERVER.addUser("13800000030", "pass30", "Fa");
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		click(login, R.id.tv_message_check_login);
		Activity sms = Host.launch(started());
		assertTrue(sms instanceof LoginByMessageCheckActivity);
		type(sms, R.id.et_phone, "13800000030");
		// Requesting a code starts the countdown, so the button is disabled straight after.
		click(sms, R.id.btn_check_code);
		waitToast("验证码已发送");
		assertFalse(sms.findViewById(R.id.btn_check_code).isEnabled());
		type(sms, R.id.et_check_code, SERVER.code("13800000030", 3));
		click(sms, R.id.btn_login);
		waitToast("登录成功");
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(id, MyApplication.userId);
		assertFalse(MyApplication.ryToken.isEmpty());
		// The invite code that the share texts carry.
		assertEquals(new JSONObject(Host.post("mine/userInfo", "{\"user_id\":" + id + "}"))
				.getJSONObject("userinfo").getString("recode"), MyApplication.Recode);
	}

	/** Checks in order; an unknown number gets no code; a code of another type is refused. */
	@Test
	public void smsCodeRefusals() throws Exception {
		SERVER.addUser("13800000031", "pass31", "Gu");
		Activity sms = launch(LoginByMessageCheckActivity.class);
		// Same check order as password login: empty phone, empty code, then the 10-digit number
		// fails the form check.
		click(sms, R.id.btn_login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(sms, R.id.et_phone, "1380000003");
		click(sms, R.id.btn_login);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(sms, R.id.et_check_code, "123456");
		click(sms, R.id.btn_login);
		assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());

		type(sms, R.id.et_phone, "13800000032");
		// An unregistered number is refused a code, and no countdown starts.
		click(sms, R.id.btn_check_code);
		waitToast("该手机号尚未注册");
		assertTrue(sms.findViewById(R.id.btn_check_code).isEnabled());

		// The recovery screen gets a type-2 code for the registered number. The SMS login must
		// refuse that code because it is of the wrong type.
		Activity find = launch(FindPassWordStepOneActivity.class);
		type(find, R.id.et_phone, "13800000031");
		click(find, R.id.btn_check_code);
		waitToast("验证码已发送");
		type(sms, R.id.et_phone, "13800000031");
		type(sms, R.id.et_check_code, SERVER.code("13800000031", 2));
		click(sms, R.id.btn_login);
		waitToast("验证码错误");
		assertNull(Host.nextStarted());
	}

	// ---- third-party login ----

	@Test
	public void weChatLogin() throws Exception {
		// The profile is open id, nickname and head picture separated by |, matching the three
		// values checked in the cache below.
		System.setProperty("ican100.social.user", "wx-13800000040|Hana|http://127.0.0.1/img/head.png");
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		NoDoubleClickUtils.initLastClickTime();
		click(login, R.id.img_weixin);
		waitToast("登录成功");
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
		int id = MyApplication.userId;
		assertTrue(id > 0);
		// The profile, the new user id and the token are cached for the splash's third-party
		// branch.
		assertEquals("wx-13800000040", CacheUtils.getString(app(), SplashActivity.OPEN_ID));
		assertEquals("Hana", CacheUtils.getString(app(), SplashActivity.NICKNAME));
		assertEquals("http://127.0.0.1/img/head.png", CacheUtils.getString(app(), SplashActivity.HEADPIC));
		assertEquals(id, CacheUtils.getInt(app(), SplashActivity.MUSERID));
		assertEquals(MyApplication.ryToken, CacheUtils.getString(app(), SplashActivity.BDTOKEN));
	}

	/** Weibo and QQ reach the same server login; cancel, error and no network each have their toast. */
	@Test
	public void thirdPartyIconsAndFailures() throws Exception {
		System.setProperty("ican100.social.user", "wb-13800000041|Ivo|http://127.0.0.1/img/head.png");
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		NoDoubleClickUtils.initLastClickTime();
		click(login, R.id.img_weibo);
		waitToast("登录成功");
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());

		// A different open id used with the QQ icon also reaches the main tabs.
		System.setProperty("ican100.social.user", "qq-13800000041|Ivo|http://127.0.0.1/img/head.png");
		login = launch(LoginByUserNameAndPassWordActivity.class);
		NoDoubleClickUtils.initLastClickTime();
		click(login, R.id.img_qq);
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());

		login = launch(LoginByUserNameAndPassWordActivity.class);
		// With the result property set to cancel, the WeChat click ends with the auth-cancelled
		// toast.
		System.setProperty("ican100.social.result", "cancel");
		NoDoubleClickUtils.initLastClickTime();
		click(login, R.id.img_weixin);
		waitToast(login.getString(R.string.auth_cancel));
		// With neither property set, the QQ click gets the auth-error toast and no screen starts.
		System.clearProperty("ican100.social.result");
		System.clearProperty("ican100.social.user");
		NoDoubleClickUtils.initLastClickTime();
		click(login, R.id.img_qq);
		waitToast(login.getString(R.string.auth_error));
		assertNull(Host.nextStarted());

		// With no active network, the click is refused at once, so the toast is read without
		// waiting.
		shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(login, R.id.img_weibo);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	// ---- forgot password ----

	@Test
	public void forgotPassword() throws Exception {
		SERVER.addUser("13800000050", "old050", "Jo");
		Activity login = launch(LoginByUserNameAndPassWordActivity.class);
		click(login, R.id.tv_forget_password);
		Activity find = Host.launch(started());
		assertTrue(find instanceof FindPassWordStepOneActivity);
		type(find, R.id.et_phone, "13800000050");
		click(find, R.id.btn_check_code);
		waitToast("验证码已发送");
		// Type 2 is the code type the recovery screen requests.
		type(find, R.id.et_check_code, SERVER.code("13800000050", 2));
		click(find, R.id.btn_next);
		Intent next = started();
		// Step one passes the phone to the reset screen as the phone extra.
		assertEquals("13800000050", next.getStringExtra("phone"));
		Activity reset = Host.launch(next);
		assertTrue(reset instanceof SettingNewPassWordActivity);
		type(reset, R.id.et_password, "new050");
		type(reset, R.id.et_agagin_password, "new050");
		click(reset, R.id.btn_ok);
		waitToast("设置新密码成功，请登录");
		// On success the user is sent back to the login screen, where the new password then works.
		assertEquals(LoginByUserNameAndPassWordActivity.class.getName(), started().getComponent().getClassName());

		login = launch(LoginByUserNameAndPassWordActivity.class);
		type(login, R.id.et_phone, "13800000050");
		type(login, R.id.et_password, "new050");
		click(login, R.id.btn_login);
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
	}

	/** A wrong code stops step one; the four new-password checks in their order. */
	@Test
	public void forgotPasswordChecks() throws Exception {
		SERVER.addUser("13800000051", "old051", "Ko");
		Activity find = launch(FindPassWordStepOneActivity.class);
		// An unregistered number is refused a code.
		type(find, R.id.et_phone, "13800000052");
		click(find, R.id.btn_check_code);
		waitToast("该手机号尚未注册");
		type(find, R.id.et_phone, "13800000051");
		click(find, R.id.btn_check_code);
		waitToast("验证码已发送");
		// Prefixing x makes an otherwise valid code wrong, so step one stops and starts nothing.
		type(find, R.id.et_check_code, "x" + SERVER.code("13800000051", 2));
		click(find, R.id.btn_next);
		waitToast("验证码错误");
		assertNull(Host.nextStarted());

		// The reset screen is built directly with the phone extra that step one would pass.
		Intent intent = new Intent(app(), SettingNewPassWordActivity.class).putExtra("phone", "13800000051");
		Activity reset = Robolectric.buildActivity(SettingNewPassWordActivity.class, intent).setup().get();
		// Each row holds the new password, the repeat and the expected toast. In row three, abc123
		// and abc124 are both six characters long, so the mismatch is checked before length. Row
		// four's five-character match fails only the length rule.
		String[][] cases = {{"", "", "请输入新密码"}, {"abc12", "", "请再次输入新密码"},
				{"abc123", "abc124", "两次输入密码不同"}, {"abc12", "abc12", "密码不能少于6位"}};
		for (String[] c : cases) {
			type(reset, R.id.et_password, c[0]);
			type(reset, R.id.et_agagin_password, c[1]);
			click(reset, R.id.btn_ok);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- signed in elsewhere ----

	@Test
	public void signedInElsewhere() throws Exception {
		Host.signIn("13800000060", "Lu");
		MainTabActivity main = launch(MainTabActivity.class);
		Host.runFor(100);
		// Reports a login from another client to the IM connection listener; the main screen is
		// expected to open the kicked dialog.
		RongIMClientWrapper.getConnectionStatusListener().onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		Intent kicked = started();
		assertEquals(LoginByUserDialog.class.getName(), kicked.getComponent().getClassName());

		// The same intent is launched again to test the dialog's other button on a fresh instance.
		Activity dialog = Host.launch(kicked);
		click(dialog, R.id.bt_login_start);
		assertEquals(LoginByUserNameAndPassWordActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
		// Choosing to log in again leaves the main tab screen running.
		assertFalse(main.isFinishing());

		dialog = Host.launch(kicked);
		// Logging out sends EXIT, which finishes the main tab screen.
		click(dialog, R.id.bt_logout_start);
		Host.runFor(100);
		assertEquals(EXIT, lastBroadcast());
		assertTrue(main.isFinishing());
	}

	// ---- helpers ----

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void save(String key, String value) {
		CacheUtils.putString(app(), key, value);
	}

	private static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Launches the splash, lets its animation end and returns the screen it opens. */
	private static String splash() throws Exception {
		// 1500 ms is run so the splash animation ends and the splash starts its next screen.
		launch(SplashActivity.class);
		Host.runFor(1500);
		return started().getComponent().getClassName();
	}

	/** The next activity the app starts, waiting for server answers. */
	private static Intent started() throws Exception {
		// A one-element array lets the lambda keep the intent it saw, because captured locals must
		// be effectively final.
		Intent[] next = new Intent[1];
		// The condition stores each nextStarted() result and holds once that result is non-null.
		Host.waitFor(() -> (next[0] = Host.nextStarted()) != null);
		return next[0];
	}

	private static void waitToast(String text) throws Exception {
		// Waits until the newest toast has exactly this text; an earlier toast with the same text
		// satisfies it at once.
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Activity screen, int id) {
		// performClick calls the view's click listener directly, with no touch events.
		screen.findViewById(id).performClick();
	}

	/** Presses and releases Back; returns the dialog it shows. */
	private static AlertDialog back(Activity screen) {
		// Both down and up are sent, as for a real key press. After 100 ms of run time, the newest
		// alert dialog is returned.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.runFor(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String lastBroadcast() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Only the newest broadcast's action is returned; if none was sent, the result is null.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
	}
}
