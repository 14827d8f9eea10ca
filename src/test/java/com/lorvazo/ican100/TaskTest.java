/*
 * Exercises the main tabs, the 100-day task, rescues by friends and rewards under Robolectric
 * against Host's server, whose day clock() sets to DAY0 before each test. Task state is built
 * through direct API calls (startTask, doDays). Screens are then opened, and settle() runs the
 * looper until the HttpUtils and BitmapUtils threads have ended. Screens started by the app are
 * read from Host.nextStarted and launched from that intent. Tests change the acting user through
 * the static MyApplication.userId, so each launch acts as whoever was set last.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.fragment.Fragment100days;
import com.lorvazo.ican100.ui.BeSaveActivity;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.ui.SetAddressActivity;
import com.lorvazo.ican100.ui.StartShareActivity;
import com.lorvazo.ican100.ui.TaskDataShareActivity;
import com.lorvazo.ican100.views.BottomButton;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, the 100-day task, the rescue by friends and the rewards, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	static {
		// Runs once when the class loads, so the shared server is reached before the first test
		// method.
		Host.SERVER.apiBase();
	}

	/** The server's first day of each test; the stand-in's clock moves from there. */
	private static final LocalDate DAY0 = LocalDate.of(2030, 3, 1);
	/**
	 * ICONS and TEXTS follow page order, so index i of each belongs to pager page i.
	 * assertTabSelected relies on this pairing.
	 */
	private static final int[] ICONS = {R.id.ib_100days, R.id.ib_sports, R.id.ib_circle, R.id.ib_my};
	private static final int[] TEXTS = {R.id.tv_100days, R.id.tv_sports, R.id.tv_circle, R.id.tv_my};
	/**
	 * The seven day buttons of the week view, in day order.
	 */
	private static final int[] DAYS = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five,
			R.id.btn_six, R.id.btn_seven};

	@Before
	public void clock() {
		// Every day in the tests is an offset from DAY0. For example, with only DAY0 done,
		// DAY0.plusDays(3) leaves two missed days.
		Host.SERVER.setToday(DAY0);
	}

	@After
	public void restore() {
		// Clears the fixed day and brings the server back online, so a test that moved the clock
		// or went offline does not carry that into the next test.
		Host.SERVER.setToday(null);
		Host.SERVER.setOffline(false);
	}

	@Test
	public void mainTabsSwitchByTapAndSwipeBackHidesTheTaskImConnects() throws Exception {
		Host.signIn("13700000001", "tabs");
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = tabs.get();
		settle();
		// The log line must match exactly and embeds the current MyApplication.ryToken, so it is
		// built from that field.
		assertTrue(logged("连接融云成功  当前userid是   " + MyApplication.ryToken));
		assertTabSelected(main, 0);
		main.findViewById(R.id.re_my).performClick();
		assertTabSelected(main, 3);
		main.findViewById(R.id.re_sports).performClick();
		assertTabSelected(main, 1);
		// A swipe to the left moves to the next page and selects its tab.
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Dragging from x 300 to x 20 is a leftward swipe, which takes the pager from page 1 to
		// page 2.
		swipe(pager, 300, 20);
		assertEquals(2, pager.getCurrentItem());
		assertTabSelected(main, 2);

		// The tabs consume Back and only move the task to the back. The activity must not finish.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
		// Re-created by the system (a rotation), then destroyed, the tabs leave no exit receiver behind.
		tabs.recreate();
		settle();
		tabs.destroy();
		// Checks the package-prefixed exit action. A receiver still registered after recreate and
		// destroy would make this true.
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(main.getPackageName() + ".ExitListenerReceiver")));

		// Without a token IM reports it.
		MyApplication.ryToken = "";
		Robolectric.buildActivity(MainTabActivity.class).setup();
		settle();
		// The toast is the only sign of the failed connection that this test checks.
		assertEquals("网络不给力！查看网络!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bottomButtonWithoutAColourShowsItsLabelInTheMainColour() {
		// The attribute set holds only Txt, so the label colour comes from the view's default.
		BottomButton button = new BottomButton(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.Txt, "任务").build());
		TextView label = (TextView) button.findViewById(R.id.custom_tv);
		assertEquals("任务", label.getText().toString());
		assertEquals(0xFFFF8823, label.getCurrentTextColor());
	}

	@Test
	public void taskTabShowsTheStartViewTheWeekOrNoNetwork() throws Exception {
		// signIn returns the server's id for the user, which the direct API calls below need.
		int me = Host.signIn("13700000002", "week");
		MainTabActivity main = openTabs().get();
		// With no task started, only the start view shows and the settings entry in the title
		// stays hidden.
		assertPart(main, R.id.ll_starttask);
		assertEquals(View.GONE, main.findViewById(R.id.title_settings).getVisibility());

		startTask(me);
		// DAY0 and DAY0+1 are done, and today becomes DAY0+2, so day 3 is today and not yet done.
		doDays(me, 2);
		Host.SERVER.setToday(DAY0.plusDays(2));
		main = openTabs().get();
		assertPart(main, R.id.ll_task);
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_settings).getVisibility());
		// Expected label colours: done days 1 and 2 are white, today's day 3 is gray, and days 4
		// to 7 are 0xFF999999. Backgrounds only tell done from undone.
		int[] colours = {Color.WHITE, Color.WHITE, Color.GRAY, 0xFF999999, 0xFF999999, 0xFF999999, 0xFF999999};
		for (int i = 0; i < 7; i++) {
			Button day = (Button) main.findViewById(DAYS[i]);
			assertEquals(String.valueOf(i + 1), day.getText().toString());
			assertEquals(colours[i], day.getCurrentTextColor());
			assertEquals(i < 2 ? R.drawable.bg_task_done : R.drawable.bg_task_undone,
					shadowOf(day.getBackground()).getCreatedFromResId());
			assertEquals("fonts/TASKTEXT.TTF", shadowOf(day.getTypeface()).getFontDescription().getFamilyName());
		}
		TextView counter = (TextView) main.findViewById(R.id.tv_start_num);
		// The counter shows today's day number, 3 here, not the count of done days, which is 2.
		assertEquals("3", counter.getText().toString());
		assertEquals("fonts/TASKTEXT.TTF", shadowOf(counter.getTypeface()).getFontDescription().getFamilyName());

		// Re-created by the system, the tab loads the week again.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The fragment is added alone to a plain FragmentActivity under a tag, so it can be found
		// again after recreate rebuilds the activity.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment100days(host.get()), "task").commit();
		host.recreate();
		settle();
		View again = host.get().getSupportFragmentManager().findFragmentByTag("task").getView();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_task).getVisibility());

		// Offline, only the no-network part shows, and the settings entry is hidden again.
		Host.SERVER.setOffline(true);
		main = openTabs().get();
		assertPart(main, R.id.ll_nonetword);
		assertEquals(View.GONE, main.findViewById(R.id.title_settings).getVisibility());
	}

	@Test
	public void startButtonStartsTheTaskAndTheTabLoadsTheWeek() throws Exception {
		Host.signIn("13700000003", "start");
		ActivityController<MainTabActivity> tabs = openTabs();
		tabs.get().findViewById(R.id.btn_start_task).performClick();
		// next checks which screen the tab started, stops the tabs as if that screen now covered
		// them, then launches it.
		Activity share = next(StartShareActivity.class, tabs);
		share.findViewById(R.id.btn_starttask_share).performClick();
		settle();
		assertEquals("任务已开启，坚持100天！", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());

		// Restarting and resuming the tabs reloads the task, which now has day 1 as its counter.
		tabs.restart().resume();
		settle();
		assertPart(tabs.get(), R.id.ll_task);
		assertEquals("1", ((TextView) tabs.get().findViewById(R.id.tv_start_num)).getText().toString());
	}

	@Test
	public void doingTodaysTaskMarksTheDayDoneOncePerDay() throws Exception {
		int me = Host.signIn("13700000004", "today");
		startTask(me);
		ActivityController<MainTabActivity> tabs = openTabs();
		tabs.get().findViewById(R.id.btn_start).performClick();
		Activity share = next(TaskDataShareActivity.class, tabs);
		// currentUndone 1 means the first day not yet done is day 1.
		assertEquals(1, share.getIntent().getIntExtra("currentUndone", 0));
		share.findViewById(R.id.btn_start).performClick();
		settle();
		assertEquals("第1天任务完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());

		tabs.restart().resume();
		settle();
		Button one = (Button) tabs.get().findViewById(R.id.btn_one);
		assertEquals(Color.WHITE, one.getCurrentTextColor());
		assertEquals(R.drawable.bg_task_done, shadowOf(one.getBackground()).getCreatedFromResId());
		// todone 0: a second time today only toasts.
		tabs.get().findViewById(R.id.btn_start).performClick();
		assertEquals("一天只能完成一次任务！", ShadowToast.getTextOfLatestToast());
		// No screen was started by the second tap.
		assertNull(Host.nextStarted());
	}

	@Test
	public void startButtonFollowsTheInterruptedDays() throws Exception {
		int me = Host.signIn("13700000005", "missed");
		startTask(me);
		doDays(me, 1);
		// 2 missed days: the rescue screen.
		Host.SERVER.setToday(DAY0.plusDays(3));
		ActivityController<MainTabActivity> tabs = openTabs();
		tabs.get().findViewById(R.id.btn_start).performClick();
		assertEquals(BeSaveActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		// Exactly 7: asks too.
		Host.SERVER.setToday(DAY0.plusDays(8));
		tabs = openTabs();
		tabs.get().findViewById(R.id.btn_start).performClick();
		assertNull(Host.nextStarted());
		assertEquals("您的任务已经中断七天以上，点击确定重新开启进行任务吧！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Over 7: asks, then cancels the task and shows the start view again.
		Host.SERVER.setToday(DAY0.plusDays(9));
		tabs = openTabs();
		tabs.get().findViewById(R.id.btn_start).performClick();
		assertNull(Host.nextStarted());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的任务已经中断七天以上，点击确定重新开启进行任务吧！", shadowOf(ask).getMessage().toString());
		// Confirming in the over-seven case cancels the task on the server. The test only checks
		// that the getTask reply then contains 3011.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertPart(tabs.get(), R.id.ll_starttask);
		assertTrue(api("task/getTask", me).contains("3011"));
	}

	@Test
	public void prizeAndTreasureDialogsAndTheSettingsEntries() throws Exception {
		int me = Host.signIn("13700000006", "prize");
		startTask(me);
		MainTabActivity main = openTabs().get();
		main.findViewById(R.id.ib_task_prize).performClick();
		// The dialog's view is taken before settle() because its image loads in the background and
		// is checked only afterwards.
		ImageView prize = (ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_task_prize);
		settle();
		assertTrue(prize.getDrawable() instanceof BitmapDrawable);
		main.findViewById(R.id.ib_task_box).performClick();
		String box = Host.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		// The whole collected text is the assertion message, so a failure shows what the box held.
		assertTrue(box, box.contains("坚持7天：运动水杯\n完成今日任务 +5成长值"));

		main.findViewById(R.id.title_settings).performClick();
		// The second tap on the settings entry below reuses this same popup variable, so the test
		// expects the same PopupWindow to be shown again.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_look_task_prize).performClick();
		assertFalse(popup.isShowing());
		assertEquals(TaskAwardActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		main.findViewById(R.id.title_settings).performClick();
		popup.getContentView().findViewById(R.id.tv_seeting_task_share_platform).performClick();
		assertEquals(BeSaveActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void rescueScreenShowsMeAndFriendsAndSavesAFriend() throws Exception {
		int me = Host.signIn("13700000007", "小明");
		int friend = Host.SERVER.addUser("13700000008", "123456", "小红");
		Host.SERVER.makeFriends(me, friend);
		// The friend also gets a friend of their own, so the friend's rescue list has a second
		// row, used at the end of this test.
		Host.SERVER.makeFriends(friend, Host.SERVER.addUser("13700000014", "123456", "小刚"));
		startTask(me);
		doDays(me, 1);
		Host.SERVER.setToday(DAY0.plusDays(3));

		Activity mine = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class));
		settle();
		assertEquals("小明", text(mine, R.id.tv_besave_name));
		// The head from the server replaced the loading image.
		ImageView head = (ImageView) mine.findViewById(R.id.iv_besave_icon);
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
		// -1 means the drawable was not created from a resource, so it was decoded from the image
		// the server sent.
		assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals("已中断2天", text(mine, R.id.tv_besave_mydays));
		View row = ((ListView) mine.findViewById(R.id.listview_besave)).getChildAt(0);
		assertEquals("小红", text(row, R.id.tv_item_besave_name));
		// The first user's only friend is not interrupted, so that row's save button is disabled.
		assertFalse(row.findViewById(R.id.btn_item_besave_my).isEnabled());
		mine.findViewById(R.id.btn_besave_my).performClick();
		settle();
		assertEquals("已经发起挽救！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("挽救中", text(mine, R.id.btn_besave_my));

		// Switching the static user id makes the next launched screen act as the friend.
		MyApplication.userId = friend;
		Activity theirs = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class));
		settle();
		assertEquals("暂未中断", text(theirs, R.id.tv_besave_mydays));
		assertFalse(theirs.findViewById(R.id.btn_besave_my).isEnabled());
		row = ((ListView) theirs.findViewById(R.id.listview_besave)).getChildAt(0);
		// Row 0 on the friend's screen is the first user, showing 2, the same count as the
		// interrupted-days text on their own screen.
		assertEquals("2", text(row, R.id.tv_item_besave_num));
		row.findViewById(R.id.btn_item_besave_my).performClick();
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("挽救小规则", shadowOf(rules).getTitle().toString());
		// The negative button of the rules dialog is the one that carries out the save.
		rules.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("挽救成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已挽救", text(row, R.id.btn_item_besave_my));
		// 小刚's row (not interrupted, disabled) reused for 小明 on a scroll is enabled again.
		ListView list = (ListView) theirs.findViewById(R.id.listview_besave);
		View other = list.getChildAt(1);
		assertFalse(other.findViewById(R.id.btn_item_besave_my).isEnabled());
		// Passes the disabled row as convertView for position 0. The adapter must set enabled from
		// row 0's data instead of keeping the recycled state.
		assertTrue(list.getAdapter().getView(0, other, list).findViewById(R.id.btn_item_besave_my).isEnabled());
	}

	@Test
	public void rescueNeedsAsManyFriendsAsMissedDaysWithinOneDay() throws Exception {
		int me = Host.signIn("13700000009", "me");
		int a = Host.SERVER.addUser("13700000010", "123456", "a");
		int b = Host.SERVER.addUser("13700000011", "123456", "b");
		Host.SERVER.makeFriends(me, a);
		Host.SERVER.makeFriends(me, b);
		startTask(me);
		doDays(me, 1);
		// 2 missed days; one friend saves today, the second only tomorrow: the count starts again at 3.
		Host.SERVER.setToday(DAY0.plusDays(3));
		askAndSave(me, a);
		Host.SERVER.setToday(DAY0.plusDays(4));
		MyApplication.userId = b;
		// On the new day b sees no open request, so the row stays disabled until a new rescue is
		// asked.
		Activity theirs = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class));
		settle();
		View row = ((ListView) theirs.findViewById(R.id.listview_besave)).getChildAt(0);
		assertFalse("no rescue asked today", row.findViewById(R.id.btn_item_besave_my).isEnabled());
		askAndSave(me, a);
		// Two saves today against three missed days are not enough, so the screen still reads
		// interrupted 3 days with the rescue under way.
		askAndSave(me, b);
		MyApplication.userId = me;
		Activity mine = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class));
		settle();
		assertEquals("已中断3天", text(mine, R.id.tv_besave_mydays));
		assertEquals("挽救中", text(mine, R.id.btn_besave_my));
		int c = Host.SERVER.addUser("13700000012", "123456", "c");
		Host.SERVER.makeFriends(me, c);
		// A third save on the same day matches the three missed days and revives the task.
		askAndSave(me, c);
		// Revived: the start button goes to today's task again.
		ActivityController<MainTabActivity> tabs = openTabs();
		tabs.get().findViewById(R.id.btn_start).performClick();
		assertEquals(TaskDataShareActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

		// A friend who saved today is told so.
		MyApplication.userId = c;
		theirs = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class));
		settle();
		row = ((ListView) theirs.findViewById(R.id.listview_besave)).getChildAt(0);
		assertEquals("已挽救", text(row, R.id.btn_item_besave_my));
		row.findViewById(R.id.btn_item_besave_my).performClick();
		assertEquals("今日已挽救过该好友！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void awardsListRewardsAndARowClaimsThePrize() throws Exception {
		int me = Host.signIn("13700000013", "award");
		Activity awards = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TaskAwardActivity.class));
		settle();
		// Without any reward, only the empty message shows and the list is hidden.
		assertEquals(View.VISIBLE, awards.findViewById(R.id.tv_taskaward_no).getVisibility());
		assertEquals(View.GONE, awards.findViewById(R.id.listview_taskaward).getVisibility());

		startTask(me);
		// Seven done days, DAY0 to DAY0+6, reach the first reward. Its date is the seventh day,
		// DAY0+6.
		doDays(me, 7);
		awards = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TaskAwardActivity.class));
		settle();
		ListView list = (ListView) awards.findViewById(R.id.listview_taskaward);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("7天", text(row, R.id.tv_item_goodsname));
		assertEquals("运动水杯", text(row, R.id.tv_item_goodstype));
		assertTrue(text(row, R.id.tv_item_goodsdate).startsWith(DAY0.plusDays(6).toString()));
		assertEquals("未领取", text(row, R.id.tv_item_goodsstate));
		// The prize image from the server replaced the layout's icon.
		assertEquals(-1, shadowOf(((ImageView) row.findViewById(R.id.iv_item_goods)).getDrawable()).getCreatedFromResId());
		// The row click starts the address screen. Its intent is kept and launched again later for
		// the second claim.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = Host.nextStarted();
		assertEquals(SetAddressActivity.class.getName(), intent.getComponent().getClassName());
		Activity address = Host.launch(intent);
		assertEquals("7天", text(address, R.id.tv_setadd_goodsname));
		assertEquals("运动水杯", text(address, R.id.tv_setadd_goodstype));
		// The price is shown with two decimals.
		assertEquals("29.00", text(address, R.id.tv_setadd_goodsprice));
		((EditText) address.findViewById(R.id.et_setadd_name)).setText("王五");
		address.findViewById(R.id.btn_setadd_save).performClick();
		// With the name filled and the phone empty, save stops at the phone toast and nothing is
		// sent.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.et_setadd_phonenum)).setText("13700000013");
		((EditText) address.findViewById(R.id.et_setadd_detailadd)).setText("北京市朝阳区一号");
		address.findViewById(R.id.btn_setadd_save).performClick();
		settle();
		assertEquals("领取成功，奖品将尽快寄出", ShadowToast.getTextOfLatestToast());
		assertTrue(address.isFinishing());

		awards = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TaskAwardActivity.class));
		settle();
		TextView state = (TextView) ((ListView) awards.findViewById(R.id.listview_taskaward)).getChildAt(0)
				.findViewById(R.id.tv_item_goodsstate);
		assertEquals("配送中", state.getText().toString());
		// A prize in delivery shows its state in its own text colour, 0xff0000ff.
		assertEquals(0xff0000ff, state.getCurrentTextColor());
		// A prize on its way cannot be claimed again.
		address = Host.launch(intent);
		((EditText) address.findViewById(R.id.et_setadd_name)).setText("王五");
		((EditText) address.findViewById(R.id.et_setadd_phonenum)).setText("13700000013");
		((EditText) address.findViewById(R.id.et_setadd_detailadd)).setText("北京市朝阳区一号");
		// The same intent as the first claim, with the same fields, is refused by the server, and
		// the screen stays open.
		address.findViewById(R.id.btn_setadd_save).performClick();
		settle();
		assertEquals("该奖励不能再领取", ShadowToast.getTextOfLatestToast());
		assertFalse(address.isFinishing());
	}

	// ---- helpers ----

	/** Opens the main tabs as after a login and waits until the task tab has loaded. */
	private static ActivityController<MainTabActivity> openTabs() throws Exception {
		// setup() creates, starts and resumes the tabs before settle() waits for the task tab's
		// requests.
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		settle();
		return tabs;
	}

	/** The screen the tab just started, shown over the tabs (which stop meanwhile). */
	private static Activity next(Class<?> screen, ActivityController<MainTabActivity> tabs) throws Exception {
		Intent intent = Host.nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Pausing and stopping the tabs first matches the order in which the system covers one
		// screen with another.
		tabs.pause().stop();
		return Host.launch(intent);
	}

	/** Asks for a rescue as me, then saves me as the friend, both through the rescue screen. */
	private static void askAndSave(int me, int friend) throws Exception {
		MyApplication.userId = me;
		// Acts as the asking user and taps the own rescue button on a fresh rescue screen.
		Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class)).findViewById(R.id.btn_besave_my).performClick();
		settle();
		MyApplication.userId = friend;
		Activity theirs = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeSaveActivity.class));
		settle();
		// The friend's first row is expected to be the asking user.
		View save = ((ListView) theirs.findViewById(R.id.listview_besave)).getChildAt(0).findViewById(R.id.btn_item_besave_my);
		save.performClick();
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("挽救小规则", shadowOf(rules).getTitle().toString());
		rules.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("已挽救", ((TextView) save).getText().toString());
		// Restores the asking user, so the caller carries on as them.
		MyApplication.userId = me;
	}

	/** Runs the main looper until no request or image load is under way and every answer has arrived. */
	private static void settle() throws Exception {
		Host.waitFor(() -> {
			boolean quiet = quiet();
			Host.runFor(20);
			// Quiet is sampled before and after 20 ms of looper time. A reply that posts work
			// which starts another load is caught by the second sample, so a single quiet moment
			// is not taken as settled.
			return quiet && quiet();
		});
	}

	private static boolean quiet() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by name only. Any other background thread is ignored.
			if (t.isAlive() && (t.getName().equals("HttpUtils") || t.getName().equals("BitmapUtils"))) {
				return false;
			}
		}
		return true;
	}

	private static void assertTabSelected(MainTabActivity main, int tab) {
		assertEquals(tab, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		for (int i = 0; i < ICONS.length; i++) {
			// Only the icon at index tab may be selected, and only its label may take the selected
			// colour.
			assertEquals(i == tab, main.findViewById(ICONS[i]).isSelected());
			assertEquals(i == tab ? 0xFFFF8823 : 0xFF333333, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor());
		}
	}

	/** Exactly one of the task tab's three parts shows. */
	private static void assertPart(MainTabActivity main, int part) {
		for (int id : new int[] {R.id.ll_starttask, R.id.ll_task, R.id.ll_nonetword}) {
			// Each of the three parts must be VISIBLE if it is the given one, else GONE. INVISIBLE
			// would fail.
			assertEquals(id == part ? View.VISIBLE : View.GONE, main.findViewById(id).getVisibility());
		}
	}

	private static void swipe(View view, int fromX, int toX) {
		// All events share one down time t. Moves are 10 ms apart with looper time run between
		// them, and up comes at t+110.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++) {
			Host.runFor(10);
			// Integer steps: from 300 to 20 the i-th move is at x = 300 - 28*i, so 272 first and
			// 20 at i = 10.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 200, 0));
		// A second of looper time lets the pager finish moving to the new page before the page is
		// read.
		Host.runFor(1000);
	}

	private static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Needs an exact match of the whole message, not a substring.
			if (msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void startTask(int user) throws Exception {
		// The reply is checked as raw JSON text for "err":0, not parsed.
		assertTrue(api("task/startTask", user).contains("\"err\":0"));
	}

	/** Does the task on n days in a row from DAY0, moving the server's clock. */
	private static void doDays(int user, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each finishTask is sent with the clock on its own day. For n = 2 this finishes DAY0
			// and DAY0+1 and leaves the clock on DAY0+1.
			Host.SERVER.setToday(DAY0.plusDays(i));
			assertTrue(api("task/finishTask", user).contains("\"err\":0"));
		}
	}

	/** One call to the server stand-in as the app makes it: POST param={"user_id":user}. */
	private static String api(String path, int user) throws Exception {
		// The id is joined in as a JSON number, so user 7 gives {"user_id":7}.
		return Host.post(path, "{\"user_id\":" + user + "}");
	}
}
