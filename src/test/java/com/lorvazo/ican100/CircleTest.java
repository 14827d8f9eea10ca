package com.lorvazo.ican100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import buddylist.ACache;
import buddylist.LoginByUserDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvazo.ican100.rongyun.ImageDetailFragment;
import com.lorvazo.ican100.ui.ActivityDetail;
import com.lorvazo.ican100.ui.AddFriendsActivity;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.ui.SearchAddActivity;
import com.lorvazo.ican100.utils.NoDoubleClickUtils;
import com.my.contract.ContractActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Ican100Server;

/** The circle tab and the screens it opens, against the server stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	// Touching the server first points UrlManager at it.
	private static final Ican100Server SERVER = Host.SERVER;
	private static int lastPhone;

	/** Friends under their pinyin letters, the letter bar jumps, a friend opens the private chat. */
	@Test
	public void friendsIndexedJumpAndChat() throws Exception {
		int me = signIn("我");
		String[] names = {"张三", "bob", "安妮", "陈晨", "丁一", "方芳", "高歌", "黄河", "李雷", "孟非"};
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			ids[i] = friend(me, names[i]);
		}
		MainTabActivity main = openCircleTab();
		final ListView list = friendsList(main);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == names.length);
		Host.runFor(100);
		assertTrue(rows(list).startsWith("A\n安妮\nB\nbob\nC\n陈晨\n"));

		// Touching Z on the letter bar shows Z and scrolls to 张三, the last friend.
		TextView word = (TextView) main.findViewById(R.id.tv_word);
		touchLetter(main, 25);
		Host.runFor(100);
		assertEquals("Z", word.getText().toString());
		assertEquals(View.VISIBLE, word.getVisibility());
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertTrue(Host.texts(list).contains("Z\n张三\n"));
		Host.runFor(1000);
		assertEquals(View.GONE, word.getVisibility());

		// The last row is 张三: its details, then the chat with him.
		int last = names.length - 1;
		drainStarted();
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, 0);
		Intent details = Host.nextStarted();
		assertEquals(FriendsDetails.class.getName(), details.getComponent().getClassName());
		FriendsDetails page = (FriendsDetails) Host.launch(details);
		assertTrue(Host.texts(page.getWindow().getDecorView()).contains("张三"));
		page.findViewById(R.id.btn_startchat).performClick();
		Intent chat = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("rong://com.lorvazo.ican100/conversation/private?targetId=" + ids[0] + "&title="
				+ Uri.encode("张三"), chat.getDataString());
	}

	/** Requests listed, accept, swipe-delete, invitations, a contact's number opens the search. */
	@Test
	public void requestsInviteAndContacts() throws Exception {
		int me = signIn("我");
		int li = SERVER.addUser(nextPhone(), "123456", "李四");
		int wang = SERVER.addUser(nextPhone(), "123456", "王五");
		int sun = SERVER.addUser(nextPhone(), "123456", "孙七");
		for (int from : new int[] {li, wang, sun}) {
			post("friend/friendApply", "{\"user_id\":\"" + from + "\",\"friend_id\":" + me + "}");
		}

		MainTabActivity main = openCircleTab();
		drainStarted();
		main.findViewById(R.id.iv_AddFriends).performClick();
		AddFriendsActivity add = (AddFriendsActivity) Host.launch(Host.nextStarted());
		final SwipeMenuListView list = (SwipeMenuListView) add.findViewById(R.id.listView);
		Host.waitFor(() -> list.getCount() == 3);
		Host.runFor(100);
		assertTrue(Host.texts(list).startsWith("李四\n添加\n王五\n添加\n孙七\n添加\n"));

		// Accept 王五: the button turns into a disabled "已添加" and they are friends.
		final Button accept = (Button) list.getChildAt(1).findViewById(R.id.btn_add);
		accept.performClick();
		Host.waitFor(() -> "已添加".equals(accept.getText().toString()));
		assertFalse(accept.isEnabled());
		assertTrue(post("friend/getMyfriends", "{\"user_id\":" + me + "}").toString().contains("王五"));

		// A long press opens 李四's menu; its delete item removes the row and the request. The rows below
		// move up, each with its own request's button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Host.runFor(100);
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
		assertEquals(2, list.getCount());
		Host.runFor(100);
		assertTrue(Host.texts(list).startsWith("王五\n已添加\n孙七\n添加\n"));
		assertTrue(list.getChildAt(1).findViewById(R.id.btn_add).isEnabled());
		Host.waitFor(() -> post("friend/addMineList", "{\"user_id\":\"" + me + "\"}").getAsJsonArray("friends").size() == 1);

		// The WeChat and QQ invitations share the invite code.
		NoDoubleClickUtils.initLastClickTime();
		add.findViewById(R.id.circle_ll_platform_wechat).performClick();
		NoDoubleClickUtils.initLastClickTime();
		add.findViewById(R.id.circle_ll_platform_qq).performClick();
		assertTrue(ShareSDK.getPlatform(Wechat.NAME).getShareParams().getText().contains("R" + me));
		assertTrue(ShareSDK.getPlatform(QQ.NAME).getShareParams().getText().contains("R" + me));

		// The contacts list: a number picked opens the search with it.
		String phone = nextPhone();
		Contacts.rows = new String[][] {{"赵六", phone.substring(0, 3) + "-" + phone.substring(3, 7) + " " + phone.substring(7)}};
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		drainStarted();
		add.findViewById(R.id.circle_ll_platform_phone).performClick();
		ContractActivity contacts = (ContractActivity) Host.launch(Host.nextStarted());
		ListView people = (ListView) contacts.findViewById(R.id.country_lvcountry);
		Host.runFor(100);
		assertTrue(Host.texts(people).startsWith("赵六\n"));
		people.performItemClick(people.getChildAt(0), 0, 0);
		Intent search = Host.nextStarted();
		assertEquals(SearchAddActivity.class.getName(), search.getComponent().getClassName());
		SearchAddActivity page = (SearchAddActivity) Host.launch(search);
		assertEquals(phone, ((EditText) page.findViewById(R.id.et_search)).getText().toString());
	}

	/** A bad number toasts, a found user is listed and asked, 3037 toasts, 3040 invites by SMS. */
	@Test
	public void searchByPhone() throws Exception {
		String myPhone = nextPhone();
		int me = Host.signIn(myPhone, "我");
		String zhaoPhone = nextPhone();
		int zhao = SERVER.addUser(zhaoPhone, "123456", "赵六");
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		drainStarted();
		add.findViewById(R.id.et_search).performClick();
		SearchAddActivity page = (SearchAddActivity) Host.launch(Host.nextStarted());
		EditText field = (EditText) page.findViewById(R.id.et_search);
		final ListView list = (ListView) page.findViewById(R.id.list_view);

		search(field, "1234567");
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

		search(field, zhaoPhone);
		Host.waitFor(() -> list.getCount() == 1);
		Host.runFor(100);
		assertEquals("赵六\n添加\n", Host.texts(list));
		final Button apply = (Button) list.getChildAt(0).findViewById(R.id.btn_add);
		apply.performClick();
		Host.waitFor(() -> "已申请".equals(apply.getText().toString()));
		assertTrue(post("friend/addMineList", "{\"user_id\":\"" + zhao + "\"}").toString().contains("我"));

		ShadowToast.reset();
		search(field, myPhone);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());

		String stranger = nextPhone();
		search(field, stranger);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("还没有注册"));
		drainStarted();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runFor(100);
		Intent sms = Host.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + stranger, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("R" + me));
	}

	/** The IM asks the friends list for a user's name and head; an image message opens the big image. */
	@Test
	public void chatUserInfoAndImage() throws Exception {
		int me = signIn("我");
		int qian = friend(me, "钱七");
		MainTabActivity main = openCircleTab();
		final ListView list = friendsList(main);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		UserInfo info = RongIM.getUserInfoProvider().getUserInfo(String.valueOf(qian));
		assertEquals("钱七", info.getName());
		assertEquals(SERVER.weatherBase() + "/img/head.png", info.getPortraitUri().toString());

		// A click on an image message opens the image.
		ImageMessage image = new ImageMessage();
		image.setRemoteUri(Uri.parse(SERVER.weatherBase() + "/img/head.png"));
		Message message = new Message();
		message.setContent(image);
		RongIM.getConversationBehaviorListener().onMessageClick(main, new View(main), message);
		Host.runFor(100);
		Fragment shown = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(shown instanceof ImageDetailFragment);
		assertEquals(SERVER.weatherBase() + "/img/head.png", shown.getArguments().getString("url"));
		assertNotNull(shown.getView().findViewById(R.id.big_img));

		// Signed in elsewhere: the status listener offers to sign in again.
		drainStarted();
		RongIMClientWrapper.getConnectionStatusListener().onChanged(
				RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		assertEquals(LoginByUserDialog.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	/** The circle tab lists the server's activities; one opens its detail page by aid. */
	@Test
	public void activitiesOpenDetail() throws Exception {
		signIn("我");
		MainTabActivity main = openCircleTab();
		final ListView events = (ListView) circle(main).findViewById(R.id.list);
		Host.waitFor(() -> events.getCount() == 3);
		Host.runFor(100);
		assertTrue(Host.texts(events).startsWith("百日运动挑战赛\n周末城市健步走\n"));
		drainStarted();
		events.performItemClick(events.getChildAt(1), 1, 1);
		Intent intent = Host.nextStarted();
		assertEquals("2", intent.getStringExtra("aid"));
		ActivityDetail detail = (ActivityDetail) Host.launch(intent);
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(SERVER.apiBase() + "activity/detail?aid=2", url);
		assertTrue(get(url).contains("周末城市健步走"));
	}

	/**
	 * Remarks not starting with a letter get a header of their own first character, once per group; a letter
	 * with nobody under it does not move the list.
	 */
	@Test
	public void friendsGroupUnderTheirFirstPinyinCharacter() throws Exception {
		int me = signIn("我");
		String[] names = {"9号", "_x", "1哥", "艾米", "9妹"};
		for (String name : names) {
			friend(me, name);
		}
		JsonObject groups = post("friend/getMyfriends", "{\"user_id\":" + me + "}").getAsJsonObject("friends");
		assertEquals("[1, 9, A, _]", groups.keySet().toString());
		MainTabActivity main = openCircleTab();
		final ListView list = friendsList(main);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == names.length);
		Host.runFor(100);
		assertEquals("1\n1哥\n9\n9号\n9妹\nA\n艾米\n_\n_x\n", rows(list));

		// A jumps to 艾米; Q, with nobody under it, leaves the list where it is.
		touchLetter(main, 0);
		Host.runFor(100);
		int at = list.getFirstVisiblePosition();
		assertTrue(at > 0);
		touchLetter(main, 16);
		Host.runFor(100);
		assertEquals(at, list.getFirstVisiblePosition());
	}

	/**
	 * The letter bar touched before the friends list has come, and the tab left before it comes: the
	 * list's answer is still cached.
	 */
	@Test
	public void friendsListComingLate() throws Exception {
		int me = signIn("我");
		friend(me, "吴十");
		Socket hold = Host.holdServer();
		try {
			MainTabActivity main = openCircleTab();
			touchLetter(main, 22);
			assertEquals("W", ((TextView) main.findViewById(R.id.tv_word)).getText().toString());
			main.findViewById(R.id.re_100days).performClick();
			Host.runFor(100);
		} finally {
			Host.release(hold);
		}
		Host.waitFor(() -> ACache.get(RuntimeEnvironment.getApplication()).getAsString("friendgosn").contains("吴十"));
	}

	/** With no network the list is the one last cached, not the server's newer one. */
	@Test
	public void offlineListComesFromTheCache() throws Exception {
		int me = signIn("我");
		friend(me, "孙八");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Nothing cached yet: an empty list.
		assertEquals("", Host.texts(friendsList(openCircleTab())));
		shadowOf(cm).setActiveNetworkInfo(network);
		final ListView online = friendsList(openCircleTab());
		Host.waitFor(() -> online.getAdapter() != null && online.getAdapter().getCount() == 1);
		friend(me, "周九");
		shadowOf(cm).setActiveNetworkInfo(null);
		MainTabActivity main = openCircleTab();
		final ListView events = (ListView) circle(main).findViewById(R.id.list);
		Host.waitFor(() -> events.getCount() == 3);
		Host.runFor(100);
		assertEquals("S\n孙八\n", Host.texts(friendsList(main)));
	}

	/** A request answered elsewhere keeps its button; a deleted row goes at once whatever the server says. */
	@Test
	public void staleRequestKeepsItsButton() throws Exception {
		int me = signIn("我");
		int zhou = SERVER.addUser(nextPhone(), "123456", "周九");
		post("friend/friendApply", "{\"user_id\":\"" + zhou + "\",\"friend_id\":" + me + "}");
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		final SwipeMenuListView list = (SwipeMenuListView) add.findViewById(R.id.listView);
		Host.waitFor(() -> list.getCount() == 1);
		Host.runFor(100);
		SERVER.makeFriends(me, zhou);
		ShadowToast.reset();
		final Button accept = (Button) list.getChildAt(0).findViewById(R.id.btn_add);
		accept.performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("好友申请不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("添加", accept.getText().toString());
		assertTrue(accept.isEnabled());
		list.clickMenuItem(0, 0);
		assertEquals(0, list.getCount());
	}

	/** A failed search empties the old results; asking the same user twice is refused and keeps the button. */
	@Test
	public void searchErrorsClearResultsAndRepeatApply() throws Exception {
		String myPhone = nextPhone();
		Host.signIn(myPhone, "我");
		String zhengPhone = nextPhone();
		SERVER.addUser(zhengPhone, "123456", "郑十");
		SearchAddActivity page = Robolectric.buildActivity(SearchAddActivity.class).setup().get();
		EditText field = (EditText) page.findViewById(R.id.et_search);
		final ListView list = (ListView) page.findViewById(R.id.list_view);
		search(field, zhengPhone);
		Host.waitFor(() -> list.getCount() == 1);
		Host.runFor(100);
		final Button first = (Button) list.getChildAt(0).findViewById(R.id.btn_add);
		first.performClick();
		Host.waitFor(() -> "已申请".equals(first.getText().toString()));

		search(field, zhengPhone);
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		Host.runFor(100);
		ShadowToast.reset();
		final Button again = (Button) list.getChildAt(0).findViewById(R.id.btn_add);
		assertEquals("添加", again.getText().toString());
		again.performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已经发送过好友申请", ShadowToast.getTextOfLatestToast());
		assertEquals("添加", again.getText().toString());

		// A bad number: the old result goes at once.
		search(field, "1234567");
		Host.runFor(100);
		assertEquals("", Host.texts(list));

		ShadowToast.reset();
		search(field, myPhone);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		Host.runFor(100);
		assertEquals("", Host.texts(list));
	}

	// ---- helpers ----

	private static String nextPhone() {
		return String.format("1350000%04d", ++lastPhone);
	}

	private static int signIn(String nickname) {
		return Host.signIn(nextPhone(), nickname);
	}

	/** A new user who is a friend of me, with his nickname as the remark: his id. */
	private static int friend(int me, String nickname) {
		int id = SERVER.addUser(nextPhone(), "123456", nickname);
		SERVER.makeFriends(me, id);
		return id;
	}

	/** The main screen with its circle tab tapped. */
	private static MainTabActivity openCircleTab() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.re_circle).performClick();
		Host.runFor(100);
		return main;
	}

	private static View circle(MainTabActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
	}

	private static ListView friendsList(MainTabActivity main) {
		return (ListView) circle(main).findViewById(R.id.lv_main);
	}

	/** The visible texts of every row of the list, as its adapter makes them. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(Host.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Touches the letter at index on the circle tab's letter bar. */
	private static void touchLetter(MainTabActivity main, int index) {
		View bar = circle(main).findViewById(R.id.qib_word);
		float y = bar.getHeight() * (index + 0.5f) / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
	}

	/** Types the number and presses the keyboard's search key. */
	private static void search(EditText field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void drainStarted() {
		while (Host.nextStarted() != null) {
		}
	}

	/** Posts param = json to the server stand-in, as the app does, and returns its answer. */
	private static JsonObject post(String endpoint, String json) throws Exception {
		return JsonParser.parseString(Host.post(endpoint, json)).getAsJsonObject();
	}

	private static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static String read(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** The device's contacts for ContractActivity: name and number rows. */
	public static class Contacts extends ContentProvider {
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
