/*
 * Robolectric tests for the main screen's mine tab and the screens its list opens, run against the
 * Host server, followed by tests of the rules those screens enforce. Each test first calls
 * Host.signIn, because mineTab waits until the signed-in user's name and score have loaded. open
 * taps a list position and returns the intent that the tap started, and the test either checks
 * that intent or launches it with Host.launch. Server state is checked directly through post and
 * userInfo, while toasts, dialogs and started intents come from Robolectric shadows.
 */
package com.lorvazo.ican100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import buddylist.Friend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.bean.UserInfoBean;
import com.lorvazo.ican100.ui.BrowserActivity;
import com.lorvazo.ican100.ui.ExplainActivity;
import com.lorvazo.ican100.ui.FeedbackActivity;
import com.lorvazo.ican100.ui.FindPassWordStepOneActivity;
import com.lorvazo.ican100.ui.InputAddressActivity;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.ui.MyFriends;
import com.lorvazo.ican100.ui.MyMine;
import com.lorvazo.ican100.ui.RecordActivity;
import com.lorvazo.ican100.ui.SettingAlarmActivity;
import com.lorvazo.ican100.ui.SettingNewPassWordActivity;
import com.lorvazo.ican100.ui.SettingWarningTime;
import com.lorvazo.ican100.utils.HttpTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab and the screens it opens, against the server stand-in; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	static {
		// The result is discarded; the call is made only so that Host and its SERVER are
		// initialised when this class loads, before any test runs.
		Host.SERVER.apiBase();
	}

	// Positions of the mine tab's entries.
	private static final int MY_DATA = 0, MY_FRIENDS = 1, RECORD = 2, LEVELS = 3, FEEDBACK = 4, ALARM = 5,
			WARNING_TIME = 6, MORE = 7;

	/** The main tabs of the signed-in user with the mine tab in front, once its name and score have loaded. */
	private static ActivityController<MainTabActivity> mineTab() throws Exception {
		// setup() runs create, start and resume so the views exist, and the click on re_my brings
		// the mine tab to the front.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		main.get().findViewById(R.id.re_my).performClick();
		// The name and score load asynchronously, so this polls until both are non-empty; the
		// controller is returned so callers can pause and resume the tab later.
		Host.waitFor(() -> text(main.get(), R.id.tv_my_name).length() > 0 && text(main.get(), R.id.tv_my_score).length() > 0);
		return main;
	}

	/** Taps an entry of the mine tab: the screen it starts. */
	private static Intent open(Activity main, int position) {
		// The row is clicked with a null view and id 0, so the list's listener sees only the
		// position; the result is whatever Host.nextStarted reports, which can be null when
		// nothing started.
		ListView list = (ListView) main.findViewById(R.id.listview_my);
		list.performItemClick(null, position, 0);
		return Host.nextStarted();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// This is the latest toast the test has seen, so a check reads only the message of the
		// last toast shown.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Bitmap shown(ImageView view) {
		// This fails with a cast error when the view's drawable is not a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A call to the server stand-in as the app makes it: POST param=JSON. */
	private static JsonObject post(String path, String json) throws Exception {
		// Host.post returns the raw body, and parsing it throws unless the body is a JSON object.
		return JsonParser.parseString(Host.post(path, json)).getAsJsonObject();
	}

	private static JsonObject userInfo(int id) throws Exception {
		// The id is a number, so it is concatenated in without quotes; the result is null when the
		// answer has no userinfo member.
		return post("mine/userInfo", "{\"user_id\":" + id + "}").getAsJsonObject("userinfo");
	}

	private static byte[] read(InputStream in) throws Exception {
		// Try-with-resources closes the stream the caller passed in, even when reading fails.
		try (InputStream i = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; the bytes are copied
			// 8192 at a time.
			for (int n; (n = i.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A plain JPEG of the given size, as a camera or the crop writes one. */
	private static void jpeg(File file, int width, int height) throws Exception {
		// RGB with no alpha channel, filled with a single colour, so any pixel of the decoded
		// image matches any other.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, width, height);
		// The parent folders are created so that a path the app chose, such as the crop's output,
		// can be written; a path with no parent would throw here.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
	}

	/** The first EditText in a view tree. */
	private static EditText field(View view) {
		// The search is depth-first in child order and returns null when the tree holds no
		// EditText.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = field(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void mineTabShowsMyHeadNameAndScoreAndOpensEachScreen() throws Exception {
		Host.signIn("13400000001", "小明");
		MainTabActivity main = mineTab().get();
		assertEquals("小明", text(main, R.id.tv_my_name));
		// A new user starts at 10, which matches the single registration entry of +10 in the
		// growth record test.
		assertEquals("成长值：10", text(main, R.id.tv_my_score));
		assertEquals("新手", text(main, R.id.tv_my_achievement));

		Intent myData = open(main, MY_DATA);
		assertEquals(MyMine.class.getName(), myData.getComponent().getClassName());
		UserInfoBean info = (UserInfoBean) myData.getSerializableExtra("userInfo");
		assertEquals("小明", info.getUserinfo().getNickname());
		// The head is the picture the server names for me.
		Bitmap head = BitmapFactory.decodeStream(new URL(info.getUserinfo().getHeadpic()).openStream());
		ImageView view = (ImageView) main.findViewById(R.id.picture_);
		// Only pixel (1,1) is compared, and the test polls because the picture loads
		// asynchronously.
		Host.waitFor(() -> shown(view).getPixel(1, 1) == head.getPixel(1, 1));

		// The order matches the positions MY_FRIENDS through MORE.
		Class<?>[] screens = {MyFriends.class, RecordActivity.class, ExplainActivity.class, FeedbackActivity.class,
				SettingAlarmActivity.class, SettingWarningTime.class, Gengduo.class};
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), open(main, MY_FRIENDS + i).getComponent().getClassName());
		}
	}

	@Test
	public void newHeadPictureFromCameraOrGalleryIsCroppedUploadedSavedAndShown() throws Exception {
		int id = Host.signIn("13400000002", "阿花");
		MainTabActivity main = mineTab().get();
		ImageView head = (ImageView) main.findViewById(R.id.picture_);

		// Camera: the photo goes to the crop; a cancelled crop changes nothing.
		head.performClick();
		// Item 0 of the chooser dialog is the camera, and item 1, used below, is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(5001, camera.requestCode);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		// The crop is handed the same URI that the camera wrote to.
		assertEquals(photo, crop.intent.getData());
		// The cancelled crop starts nothing; the later waits on width 300 and on an upload path
		// come only from the gallery crop.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		// Gallery: the picked picture is cropped into a file, which is uploaded and saved as my head.
		head.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(5002, gallery.requestCode);
		// This URI is never read in the test; it only has to come back as the crop's input.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		// The crop's output path is where the app will look for the result, so the test writes a
		// 300×300 JPEG there, as the crop itself would.
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(cropped, 300, 300);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// The test polls for both the shown width of 300 and the server's headpic path, because
		// the upload and the display finish asynchronously.
		Host.waitFor(() -> shown(head).getWidth() == 300 && userInfo(id).get("headpic").getAsString().contains("/uploads/head_"));
		byte[] served = read(new URL(userInfo(id).get("headpic").getAsString()).openStream());
		// Equal bytes show that the server stores the cropped file as it was uploaded.
		assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), served));
	}

	@Test
	public void nicknameAndSexAreEditedAndSaved() throws Exception {
		int id = Host.signIn("13400000003", "老张");
		ActivityController<MainTabActivity> main = mineTab();
		MyMine mine = (MyMine) Host.launch(open(main.get(), MY_DATA));
		assertEquals("老张", text(mine, R.id.tv_mymine_name));

		mine.findViewById(R.id.rl_mydata_name).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = field(dialog.getWindow().getDecorView());
		// With the field still empty, the positive button leaves the dialog open; the hint is read
		// from the same field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("换个漂亮的昵称吧~", name.getHint().toString());
		assertTrue(dialog.isShowing());
		name.setText("张三");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		mine.findViewById(R.id.rl_mydata_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(mine, R.id.tv_mymine_sex));

		mine.findViewById(R.id.tv_mydata_commit).performClick();
		// Saving involves a server request, so the test waits for the screen to finish before
		// checking the toast.
		Host.waitFor(() -> mine.isFinishing());
		assertEquals("保存成功", toast());
		assertEquals("2", userInfo(id).get("sex").getAsString());
		// Back on the tab, the new name shows.
		main.pause().resume();
		Host.waitFor(() -> text(main.get(), R.id.tv_my_name).equals("张三"));
	}

	@Test
	public void unboundUserIsToldToBindFirstThenBindsAPhone() throws Exception {
		Host.signIn("****", "微博用户");
		MainTabActivity main = mineTab().get();
		ActivityController<MyMine> mine = Robolectric.buildActivity(MyMine.class, open(main, MY_DATA)).setup();
		// An unbound user's phone shows a single space here, while the wrong-code test later
		// expects an empty string after a reload.
		assertEquals(" ", text(mine.get(), R.id.tv_mymine_phone));
		mine.get().findViewById(R.id.rl_mydata_updatepw).performClick();
		assertEquals("请先绑定手机号码 ^ ^", toast());
		// The change-password tap only shows a toast and starts no screen.
		assertNull(Host.nextStarted());

		mine.get().findViewById(R.id.rl_mydata_phone).performClick();
		Intent next = Host.nextStarted();
		assertTrue(next.getBooleanExtra("isFromMyData", false));
		// The screen is paused and stopped, as it would be under the bind screen, so that
		// restart().resume() can reload it later.
		mine.pause().stop();
		FindPassWordStepOneActivity bind = (FindPassWordStepOneActivity) Host.launch(next);
		((EditText) bind.findViewById(R.id.et_phone)).setText("13400000009");
		bind.findViewById(R.id.btn_check_code).performClick();
		// The test polls until the server has issued a code for that number and then types that
		// code in.
		Host.waitFor(() -> Host.SERVER.code("13400000009", 4) != null);
		((EditText) bind.findViewById(R.id.et_check_code)).setText(Host.SERVER.code("13400000009", 4));
		bind.findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> bind.isFinishing());
		// After the restart the profile reloads, showing the bound number and disabling the phone
		// row.
		mine.restart().resume();
		Host.waitFor(() -> text(mine.get(), R.id.tv_mymine_phone).equals("13400000009"));
		assertFalse(mine.get().findViewById(R.id.rl_mydata_phone).isEnabled());
		// Now bound, the password can change.
		mine.get().findViewById(R.id.rl_mydata_updatepw).performClick();
		assertEquals(SettingNewPassWordActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void passwordIsChangedFromMyData() throws Exception {
		Host.signIn("13400000004", "小李");
		MainTabActivity main = mineTab().get();
		MyMine mine = (MyMine) Host.launch(open(main, MY_DATA));
		assertEquals("13400000004", text(mine, R.id.tv_mymine_phone));
		mine.findViewById(R.id.rl_mydata_updatepw).performClick();
		Intent next = Host.nextStarted();
		assertEquals(SettingNewPassWordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromMyData", false));
		SettingNewPassWordActivity pass = (SettingNewPassWordActivity) Host.launch(next);
		((EditText) pass.findViewById(R.id.et_password)).setText("654321");
		((EditText) pass.findViewById(R.id.et_agagin_password)).setText("654321");
		pass.findViewById(R.id.btn_ok).performClick();
		// The screen finishes right on the click, so the test confirms the change by polling a
		// login with the new password until its err is 0.
		assertTrue(pass.isFinishing());
		Host.waitFor(() -> post("user/login", "{\"type\":1,\"username\":\"13400000004\",\"password\":\"654321\"}").get("err").getAsInt() == 0);
	}

	@Test
	public void myFriendsAreListedByInitialAndOpenTheirDetails() throws Exception {
		int me = Host.signIn("13400000005", "我");
		// Each new user is made a friend of the current user; the names are given in the order Z,
		// B, C by initial.
		for (String[] f : new String[][] {{"13400000051", "张伟"}, {"13400000052", "Bob"}, {"13400000053", "陈晨"}}) {
			Host.SERVER.makeFriends(me, Host.SERVER.addUser(f[0], "123456", f[1]));
		}
		MyFriends friends = (MyFriends) Host.launch(open(mineTab().get(), MY_FRIENDS));
		ListView list = (ListView) friends.findViewById(R.id.lv_my_main);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		String rows = "";
		for (int i = 0; i < 3; i++) {
			// Host.texts joins a row's texts with a trailing newline after each, which gives the
			// expected string below.
			rows += Host.texts(list.getAdapter().getView(i, null, list));
		}
		// Rows are sorted by their section letter, so the friend added first appears last, at
		// position 2, which is the row clicked next.
		assertEquals("B\nBob\nC\n陈晨\nZ\n张伟\n", rows);

		list.performItemClick(null, 2, 0);
		Intent details = Host.nextStarted();
		assertEquals("张伟", ((Friend) details.getSerializableExtra("data")).getRemarks());
		Activity screen = Host.launch(details);
		assertEquals("张伟", text(screen, R.id.tv_item_name));
	}

	@Test
	public void growthRecordListsPointsWithPlusAndLevelTableShows() throws Exception {
		int id = Host.signIn("13400000006", "跑者");
		post("task/startTask", "{\"user_id\":" + id + "}");
		// Finishing one day's task adds 5, so the score reads 10 + 5 = 15.
		post("task/finishTask", "{\"user_id\":" + id + ",\"days\":1}");
		MainTabActivity main = mineTab().get();
		assertEquals("成长值：15", text(main, R.id.tv_my_score));

		RecordActivity record = (RecordActivity) Host.launch(open(main, RECORD));
		ListView log = (ListView) record.findViewById(R.id.listview_record);
		Host.waitFor(() -> log.getAdapter() != null);
		// The two entries come newest first: the task's +5, then the registration's +10.
		assertEquals(2, log.getAdapter().getCount());
		String first = Host.texts(log.getAdapter().getView(0, null, log));
		assertTrue(first, first.endsWith("完成每日任务\n+5\n"));
		assertTrue(Host.texts(log.getAdapter().getView(1, null, log)).endsWith("注册\n+10\n"));

		ExplainActivity explain = (ExplainActivity) Host.launch(open(main, LEVELS));
		ListView table = (ListView) explain.findViewById(R.id.listview_explain);
		Host.waitFor(() -> table.getAdapter() != null);
		// The table holds six levels, and only the first two rows' ranges are checked.
		assertEquals(6, table.getAdapter().getCount());
		assertEquals("LV1\n0-49\n新手\n", Host.texts(table.getAdapter().getView(0, null, table)));
		assertEquals("LV2\n50-149\n入门\n", Host.texts(table.getAdapter().getView(1, null, table)));
	}

	@Test
	public void feedbackBlankClosesAndTextIsSentAndThanked() throws Exception {
		int id = Host.signIn("13400000007", "建议者");
		MainTabActivity main = mineTab().get();
		FeedbackActivity blank = (FeedbackActivity) Host.launch(open(main, FEEDBACK));
		((EditText) blank.findViewById(R.id.et_feedback_content)).setText("  ");
		blank.findViewById(R.id.tv_feedback_commit).performClick();
		assertTrue(blank.isFinishing());

		FeedbackActivity feedback = (FeedbackActivity) Host.launch(open(main, FEEDBACK));
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜跑模式");
		feedback.findViewById(R.id.tv_feedback_commit).performClick();
		Host.waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢您的参与！", toast());
		assertEquals(Arrays.asList("希望增加夜跑模式"), Host.SERVER.feedback(id));

		// With no network the screen stays with its text, to send again.
		FeedbackActivity retry = (FeedbackActivity) Host.launch(open(main, FEEDBACK));
		((EditText) retry.findViewById(R.id.et_feedback_content)).setText("增加好友排行");
		// The try/finally turns the network back on even if the wait fails, so later tests do not
		// run offline.
		Host.SERVER.setOffline(true);
		try {
			retry.findViewById(R.id.tv_feedback_commit).performClick();
			Host.waitFor(() -> "网络异常，提交失败".equals(toast()));
		} finally {
			Host.SERVER.setOffline(false);
		}
		// The text stays in place, so a second tap resends it; the server then holds both items in
		// sending order.
		assertFalse(retry.isFinishing());
		retry.findViewById(R.id.tv_feedback_commit).performClick();
		Host.waitFor(() -> retry.isFinishing());
		assertEquals(Arrays.asList("希望增加夜跑模式", "增加好友排行"), Host.SERVER.feedback(id));
	}

	@Test
	public void alarmOpensTheSystemAlarmAndReminderScreensShow() throws Exception {
		Host.signIn("13400000008", "早起");
		MainTabActivity main = mineTab().get();
		Activity alarm = Host.launch(open(main, ALARM));
		assertEquals("设置提醒", text(alarm, R.id.tv_title));
		alarm.findViewById(R.id.btn_setting_alarm).performClick();
		// The button hands off to the system alarm through an ACTION_SET_ALARM intent.
		assertEquals(AlarmClock.ACTION_SET_ALARM, Host.nextStarted().getAction());

		Activity time = Host.launch(open(main, WARNING_TIME));
		// The whole window's text is searched, because these screens are only checked for their
		// title.
		assertTrue(Host.texts(time.getWindow().getDecorView()).contains("提醒时间"));
		Activity more = Host.launch(open(main, MORE));
		assertTrue(Host.texts(more.getWindow().getDecorView()).contains("更多"));
	}

	@Test
	public void browserShowsItsPageAndTitleWithTheClientsCookiesAndAddressFormShows() throws Exception {
		String url = Host.SERVER.apiBase() + "activity/detail?aid=1";
		BasicClientCookie cookie = new BasicClientCookie("session", "abc123");
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		// The cookie goes into the HttpTools client's store, and the WebView's CookieManager must
		// then hold it for the page URL.
		HttpTools.getInstance().getCookieStore().addCookie(cookie);
		Activity browser = Host.launch(new Intent(MyApplication.getInstance(), BrowserActivity.class)
				.putExtra("url", url).putExtra("title", "活动详情"));
		assertEquals("活动详情", text(browser, R.id.tv_title));
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(url).contains("session=abc123"));
		// HttpTools is a singleton, so the store is cleared to keep this cookie out of later
		// requests.
		HttpTools.getInstance().getCookieStore().clear();

		Activity address = Host.launch(new Intent(MyApplication.getInstance(), InputAddressActivity.class));
		assertTrue(Host.texts(address.getWindow().getDecorView()).contains("收货地址"));
	}

	// ---- rules ----

	@Test
	public void headSampleSizeIsTheLargestPowerOfTwoKeepingAtLeast480By800() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		jpeg(photo, 1920, 3200);
		// 1920×3200 divided by 4 gives exactly 480×800, the smallest size still allowed.
		Bitmap small = MainTabActivity.getSmallBitmap(photo.getPath());
		assertEquals(480, small.getWidth());
		assertEquals(800, small.getHeight());
		// A pixel narrower, a quarter would fall below 480 wide: half is the most.
		jpeg(photo, 1919, 3200);
		small = MainTabActivity.getSmallBitmap(photo.getPath());
		// 1919 / 2 = 959.5, which rounds down to 959; the height 3200 / 2 gives 1600.
		assertEquals(959, small.getWidth());
		assertEquals(1600, small.getHeight());
	}

	@Test
	public void myDataMapsSexOneToManTwoToWomanAndClosesUnchangedWithoutSaving() throws Exception {
		int id = Host.signIn("13400000010", "阿美");
		// The sex is set on the server before the screen opens, so the screen loads "2" and shows
		// the second label.
		post("mine/setInfo", "{\"user_id\":" + id + ",\"sex\":2}");
		Intent myData = open(mineTab().get(), MY_DATA);
		MyMine mine = (MyMine) Host.launch(myData);
		assertEquals("女", text(mine, R.id.tv_mymine_sex));
		// Nothing changed: it closes at once, with no request to wait for.
		mine.findViewById(R.id.tv_mydata_commit).performClick();
		// With nothing changed, the screen finishes synchronously on the tap.
		assertTrue(mine.isFinishing());

		// The same intent is launched again for a fresh screen; item 0 is saved as "1".
		MyMine again = (MyMine) Host.launch(myData);
		again.findViewById(R.id.rl_mydata_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		again.findViewById(R.id.tv_mydata_commit).performClick();
		// A change sends a request, so the screen is still open right after the tap and finishes
		// only when the answer arrives.
		assertFalse(again.isFinishing());
		Host.waitFor(() -> again.isFinishing());
		assertEquals("1", userInfo(id).get("sex").getAsString());
		// Only the sex changed; the nickname on the server is left as it was.
		assertEquals("阿美", userInfo(id).get("nickname").getAsString());

		// Opened before the profile loaded: the password can change, and empty fields close at once too.
		MyMine empty = Robolectric.buildActivity(MyMine.class).setup().get();
		empty.findViewById(R.id.rl_mydata_updatepw).performClick();
		assertEquals(SettingNewPassWordActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		empty.findViewById(R.id.tv_mydata_commit).performClick();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void newPasswordMustBeGivenTwiceAlikeAndSixLongElseNothingIsSent() throws Exception {
		Host.signIn("13400000011", "小周");
		// isFromMyData is set as the My Data screen sets it.
		SettingNewPassWordActivity pass = Robolectric.buildActivity(SettingNewPassWordActivity.class,
				new Intent().putExtra("isFromMyData", true)).setup().get();
		// The cases follow the order of the checks: the first password empty, the second empty,
		// the two different, then a matching pair too short, so each case reaches exactly one
		// toast.
		String[][] cases = {{"", "", "请输入新密码"}, {"123456", "", "请再次输入新密码"},
				{"123456", "123465", "两次输入密码不同"}, {"12345", "12345", "密码不能少于6位"}};
		for (String[] c : cases) {
			((EditText) pass.findViewById(R.id.et_password)).setText(c[0]);
			((EditText) pass.findViewById(R.id.et_agagin_password)).setText(c[1]);
			pass.findViewById(R.id.btn_ok).performClick();
			assertEquals(c[2], toast());
		}
		// Background work gets 100 ms to run, so any request a case had started would show up
		// before the assertions.
		Host.runFor(100);
		assertFalse(pass.isFinishing());
		for (Intent sent : shadowOf(MyApplication.getInstance()).getBroadcastIntents()) {
			// None of the refused cases sent the FROM_MYDATA broadcast.
			assertFalse("FROM_MYDATA".equals(sent.getAction()));
		}
	}

	@Test
	public void bindingWithAWrongCodeIsRefusedAndLeavesThePhoneUnbound() throws Exception {
		int id = Host.signIn("****", "QQ用户");
		ActivityController<MyMine> mine = Robolectric.buildActivity(MyMine.class, open(mineTab().get(), MY_DATA)).setup();
		mine.get().findViewById(R.id.rl_mydata_phone).performClick();
		mine.pause().stop();
		FindPassWordStepOneActivity bind = (FindPassWordStepOneActivity) Host.launch(Host.nextStarted());
		((EditText) bind.findViewById(R.id.et_phone)).setText("13400000012");
		((EditText) bind.findViewById(R.id.et_check_code)).setText("000000");
		bind.findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> "验证码错误".equals(toast()));
		// The refused screen stays open so the user can try again.
		assertFalse(bind.isFinishing());
		mine.restart().resume();
		// The reload shows an empty phone, the row is still enabled, and the server keeps the
		// unbound username.
		Host.waitFor(() -> text(mine.get(), R.id.tv_mymine_phone).isEmpty());
		assertTrue(mine.get().findViewById(R.id.rl_mydata_phone).isEnabled());
		assertEquals("****", userInfo(id).get("username").getAsString());
	}
}
