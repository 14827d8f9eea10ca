package com.lorvazo.ican100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bit.pedometer.db.PedometerDB;
import com.bit.pedometer.service.StepDetector;
import com.bit.pedometer.service.StepService;
import com.lorvazo.ican100.fragment.FragmentSports;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.ui.RankingListTabActivity;
import com.lorvazo.ican100.ui.RecordDataShareActivity;
import com.lorvazo.ican100.ui.SportsWayActivity;
import com.lorvazo.ican100.ui.TrackRecordActivity;
import com.lorvazo.ican100.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Steps, weather, sharing, running track and ranking, from the sports tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {

	static {
		Host.SERVER.apiBase();
	}

	private Context app;
	private SensorManager sensors;
	private Sensor accelerometer;
	private long sensorTime = 1000000000L;

	/** Each test has a fresh app: the pedometer database singleton and the first user are made again. */
	@Before
	@After
	public void freshDatabase() throws Exception {
		Field db = PedometerDB.class.getDeclaredField("pedometerDB");
		db.setAccessible(true);
		db.set(null, null);
		MainTabActivity.myObjectId = null;
	}

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	/** The main screen, switched to the sports tab, with the step service the tab asked for running. */
	private ActivityController<MainTabActivity> openSportsTab() {
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		main.get().findViewById(R.id.re_sports).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(StepService.class, service).create();
		}
		return main;
	}

	/** One accelerometer reading of the given magnitude, 50 ms after the last. */
	private void accelerate(float magnitude) {
		sensorTime += 50000000L;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, magnitude, 0}).setTimestamp(sensorTime).build());
	}

	/** Strides: the magnitude swings 8 m/s² around gravity, 400 ms a stride. */
	private void walk(int strides) {
		for (int i = 0; i < strides; i++) {
			for (float v : new float[] {9.8f, 12f, 14f, 12f, 9.8f, 7f, 6f, 8f}) {
				accelerate(v);
			}
		}
	}

	/** The texts the circle bar draws. */
	private static String barTexts(View bar) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			sb.append(shadow.getDrawnTextEvent(i).text).append('\n');
		}
		return sb.toString();
	}

	/** A GPS fix, 3 s (the scan span) after the last; the geocoder names the city of the place. */
	private void fix(String city, double latitude, double longitude, float speed) {
		Host.runFor(3000);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Host.runFor(10);
	}

	/** Lets the tab's two-second locating delay and the weather requests run. */
	private static void settle() throws Exception {
		Host.runFor(2500);
		Thread.sleep(800);
		Host.runFor(600);
	}

	/** A record another phone sent to the server: sport/recordSport. */
	private static void recordSport(int userId, int steps, double distance) throws Exception {
		JSONObject param = new JSONObject().put("user_id", userId + "").put("setpnum", steps).put("distance", distance);
		assertEquals(0, new JSONObject(Host.post("sport/recordSport", param.toString())).getInt("err"));
	}

	/** What the server's ranking/rankingList answers for a user. */
	private static String rankingOf(int userId) throws Exception {
		return Host.post("ranking/rankingList", "{\"user_id\":" + userId + ",\"type\":1}");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// ---- from the sports tab ----

	/** The accelerometer's strides count on the circle bar; pausing the tab saves the day's steps and the group total. */
	@Test
	public void stepsCountOnTheCircleBarAndPausingSavesThem() throws Exception {
		Host.signIn("13600000001", "walker");
		ActivityController<MainTabActivity> main = openSportsTab();
		assertTrue(StepService.counting);
		walk(12);
		final View bar = main.get().findViewById(R.id.progress_pedometer);
		Host.waitFor(() -> barTexts(bar).contains("今日步数\n") && barTexts(bar).startsWith("12\n"));

		main.pause();
		PedometerDB db = PedometerDB.getInstance(app);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(12, db.loadSteps("1", today).getNumber());
		assertEquals(12, db.loadUser("1").getToday_step());
		assertEquals(12, db.loadGroup(1).getTotal_number());
		// Back on the tab, 3 more strides: only the new steps join the group total.
		main.resume();
		walk(3);
		main.pause();
		assertEquals(15, db.loadSteps("1", today).getNumber());
		assertEquals(15, db.loadGroup(1).getTotal_number());
	}

	/** The located city's weather and air show; within 10 minutes the tab shows the cached values without asking. */
	@Test
	public void weatherAndAirShowForTheLocatedCityThenComeFromTheCache() throws Exception {
		Host.signIn("13600000002", "sky");
		fix("上海市", 31.23, 121.47, 0);
		ActivityController<MainTabActivity> main = openSportsTab();
		settle();
		Host.waitFor(() -> text(main.get(), R.id.tv_air_level).length() > 0 && text(main.get(), R.id.tv_weather).length() > 0);
		assertEquals("多云", text(main.get(), R.id.tv_weather));
		assertEquals("24℃", text(main.get(), R.id.tv_weather_temp));
		assertEquals("优", text(main.get(), R.id.tv_air_level));
		assertEquals("适宜户外活动", text(main.get(), R.id.tv_air_situation));
		main.pause().stop().destroy();

		// The cache now holds another day's value: shown as it is, and no answer replaces it.
		SharedPreferencesUtils.saveWeatherData(app, "5", "小雪", true);
		fix("北京市", 39.9, 116.4, 0);
		ActivityController<MainTabActivity> again = openSportsTab();
		assertEquals("小雪", text(again.get(), R.id.tv_weather));
		assertEquals("5℃", text(again.get(), R.id.tv_weather_temp));
		settle();
		assertEquals("小雪", text(again.get(), R.id.tv_weather));
		assertEquals("优", text(again.get(), R.id.tv_air_level));
	}

	/** The share text opens today's record, syncs the steps, and the popup shares it through ShareSDK. */
	@Test
	public void shareOpensTodaysRecordSyncsStepsAndSharesIt() throws Exception {
		int me = Host.signIn("13600000003", "sharer");
		SharedPreferencesUtils.saveSportsData(app, 2345.6f, 750);
		ActivityController<MainTabActivity> main = openSportsTab();
		walk(7);
		main.get().findViewById(R.id.tv_share).performClick();
		Intent intent = Host.nextStarted();
		assertEquals(RecordDataShareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2345.6f, intent.getFloatExtra("distances", -1), 0.01f);
		assertEquals(750, intent.getIntExtra("times", -1));
		Activity share = Host.launch(intent);
		assertEquals("我今天走了7步，跑步2.35公里，运动时间12分钟，和我一起坚持锻炼100天吧！", text(share, R.id.et_sports_data));
		// The steps reached the server: the ranking shows them.
		Host.waitFor(() -> rankingOf(me).contains("\"setpnum\":\"7\""));
		assertTrue(rankingOf(me).contains("\"distance\":\"2346\""));

		System.setProperty("ican100.social.user", "wx1|sharer|");
		try {
			share.findViewById(R.id.tv_share).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(R.id.btn_wx).performClick();
			assertFalse(popup.isShowing());
			Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(text(share, R.id.et_sports_data), ShareSDK.getPlatform(Wechat.NAME).getShareParams().getText());
			// Weibo with the share cancelled; QZone with no signed-in user fails.
			System.setProperty("ican100.social.result", "cancel");
			share.findViewById(R.id.tv_share).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sina).performClick();
			Host.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
			System.clearProperty("ican100.social.result");
			System.clearProperty("ican100.social.user");
			share.findViewById(R.id.tv_share).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_QZone).performClick();
			Host.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
			assertNotNull(ShareSDK.getPlatform(QZone.NAME).getShareParams());
		} finally {
			System.clearProperty("ican100.social.user");
			System.clearProperty("ican100.social.result");
		}
	}

	/** Sports way, run, start, timer, speed and distance from the fixes, saved on stop; Back refused while recording. */
	@Test
	public void aRunIsTimedMeasuredAndSaved() throws Exception {
		Host.signIn("13600000004", "runner");
		// An earlier run today: this one adds to it.
		SharedPreferencesUtils.saveSportsData(app, 1000f, 60);
		fix("上海市", 31.2300, 121.4700, 0);
		ActivityController<MainTabActivity> main = openSportsTab();
		main.get().findViewById(R.id.btn_sports_way).performClick();
		Activity way = Host.launch(Host.nextStarted());
		assertTrue(way instanceof SportsWayActivity);
		way.findViewById(R.id.btn_sports_way_run).performClick();
		assertTrue(way.isFinishing());
		Activity track = Host.launch(Host.nextStarted());
		assertTrue(track instanceof TrackRecordActivity);

		track.findViewById(R.id.btn_operation).performClick();
		assertEquals("结束运动", text(track, R.id.btn_operation));
		Host.runFor(3000);
		assertEquals("00:00:03", text(track, R.id.tv_sports_time));
		// A fix more than 10 seconds on and about 111 m north counts.
		Thread.sleep(11000);
		fix("上海市", 31.2310, 121.4700, 2.5f);
		Host.runFor(1000);
		assertEquals("0.11", text(track, R.id.tv_distance));
		assertEquals("9.00", text(track, R.id.tv_speed));
		// The map: zoom controls hidden, the start marker and the line drawn, centred on my position.
		MapView mapView = (MapView) track.findViewById(R.id.bmapView);
		assertEquals(View.GONE, mapView.getChildAt(0).getVisibility());
		BaiduMap map = mapView.getMap();
		assertEquals(2, map.getOverlays().size());
		assertEquals(31.2310, map.getLocationData().latitude, 1e-9);

		track.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(track.isFinishing());
		assertEquals("正在记录轨迹，不能退出...", ShadowToast.getTextOfLatestToast());

		track.findViewById(R.id.btn_operation).performClick();
		assertEquals("开始运动", text(track, R.id.btn_operation));
		assertEquals(1111.2f, SharedPreferencesUtils.getSportsData(app).getDistances(), 0.5f);
		assertEquals(67, SharedPreferencesUtils.getSportsData(app).getTimes());
		// A second run with no new fix adds its time and no distance.
		track.findViewById(R.id.btn_operation).performClick();
		Host.runFor(2000);
		assertEquals("0.00", text(track, R.id.tv_distance));
		track.findViewById(R.id.btn_operation).performClick();
		assertEquals(1111.2f, SharedPreferencesUtils.getSportsData(app).getDistances(), 0.5f);
		assertEquals(69, SharedPreferencesUtils.getSportsData(app).getTimes());
		track.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(track.isFinishing());
	}

	/** The ranking row opens the ranking: my row and my friends' rows, by today's steps. */
	@Test
	public void rankingListsMeAndMyFriends() throws Exception {
		int me = Host.signIn("13600000005", "me");
		String[] names = {"a1", "b2", "c3", "d4"};
		int[] steps = {9000, 5000, 100, 300};
		double[] metres = {1234, 500, 0, 40.4};
		for (int i = 0; i < names.length; i++) {
			int friend = Host.SERVER.addUser("1360000010" + i, "123456", names[i]);
			Host.SERVER.makeFriends(me, friend);
			recordSport(friend, steps[i], metres[i]);
		}
		recordSport(me, 4000, 2000);
		ActivityController<MainTabActivity> main = openSportsTab();
		main.get().findViewById(R.id.rl_btn_ranking_list).performClick();
		Activity ranking = Host.launch(Host.nextStarted());
		assertTrue(ranking instanceof RankingListTabActivity);
		Host.waitFor(() -> text(ranking, R.id.tv_my_name).length() > 0);
		assertEquals("me", text(ranking, R.id.tv_my_name));
		assertEquals("步行：4000步", text(ranking, R.id.tv_my_walk));
		assertEquals("跑步：2.00公里", text(ranking, R.id.tv_my_run));
		ImageView myMedal = (ImageView) ranking.findViewById(R.id.iv_my_img_ranking);
		assertEquals(View.VISIBLE, myMedal.getVisibility());
		assertEquals(R.drawable.raning_3, shadowOf(myMedal.getDrawable()).getCreatedFromResId());

		ListView list = (ListView) ranking.findViewById(R.id.list_view);
		Host.waitFor(() -> list.getAdapter().getCount() == 5);
		String[][] rows = {{"a1", "步行：9000步", "跑步：1.23公里"}, {"b2", "步行：5000步", "跑步：0.50公里"},
				{"me", "步行：4000步", "跑步：2.00公里"}, {"d4", "步行：300步", "跑步：0.04公里"}, {"c3", "步行：100步", "跑步：0.00公里"}};
		int[] medals = {R.drawable.raning_1, R.drawable.raning_2, R.drawable.raning_3};
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.tv_name));
			assertEquals(rows[i][1], text(row, R.id.tv_walk));
			assertEquals(rows[i][2], text(row, R.id.tv_run));
			ImageView medal = (ImageView) row.findViewById(R.id.iv_img_ranking);
			if (i < 3) {
				assertEquals(View.VISIBLE, medal.getVisibility());
				assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
			} else {
				assertEquals(View.GONE, medal.getVisibility());
				assertEquals(String.valueOf(i + 1), text(row, R.id.tv_text_ranking));
			}
		}
		// Rebuilt by the system (a rotation): the restored fragment shows my row again.
		Activity rebuilt = Robolectric.buildActivity(RankingListTabActivity.class).setup().recreate().get();
		Host.waitFor(() -> text(rebuilt, R.id.tv_my_name).length() > 0);
		assertEquals("步行：4000步", text(rebuilt, R.id.tv_my_walk));
		assertEquals(1, ((ViewGroup) rebuilt.findViewById(R.id.container)).getChildCount());
	}

	// ---- the rules they rest on ----

	/** The system rebuilds the sports tab (a rotation) and counts on it; destroyed, its step polling ends. */
	@Test
	public void theSystemRebuildsTheSportsTabAndItsPollingEndsWithIt() throws Exception {
		Host.signIn("13600000009", "turner");
		// The main screen seeds the pedometer database; the system then rebuilds the tab in a screen of its own.
		openSportsTab();
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		Fragment sports = Fragment.instantiate(host.get(), FragmentSports.class.getName());
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, sports).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		walk(4);
		View bar = sports.getView().findViewById(R.id.progress_pedometer);
		Host.waitFor(() -> barTexts(bar).startsWith("4\n"));

		Field field = FragmentSports.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread polling = (Thread) field.get(sports);
		host.pause().stop().destroy();
		polling.join(2000);
		assertFalse(polling.isAlive());
	}

	/** A step is a peak 20/SENSITIVITY above the valley before it, at least 250 ms after the last step. */
	@Test
	public void stepDetectionCountsStridesNotNoise() {
		float[] strides = new float[40];
		for (int i = 0; i < strides.length; i++) {
			strides[i] = new float[] {9.8f, 12f, 14f, 12f, 9.8f, 7f, 6f, 8f}[i % 8];
		}
		assertEquals(5, steps(10, strides));
		// Jitter of ±0.5 m/s² around gravity is no step.
		float[] jitter = new float[40];
		for (int i = 0; i < jitter.length; i++) {
			jitter[i] = i % 2 == 0 ? 10.3f : 9.3f;
		}
		assertEquals(0, steps(10, jitter));
		// Two peaks 50 ms apart: one step.
		assertEquals(1, steps(10, 9.8f, 14f, 6f, 14f, 6f, 9.8f));
		// A swing of 1.5 m/s² counts only with the sensitivity raised to 20 (1 m/s²).
		assertEquals(0, steps(10, 9.8f, 10.5f, 11.3f, 10.5f, 9.8f));
		assertEquals(1, steps(20, 9.8f, 10.5f, 11.3f, 10.5f, 9.8f));
	}

	/** The steps a new detector counts from these readings, 50 ms apart. */
	private int steps(float sensitivity, float... magnitudes) {
		StepDetector.CURRENT_STEP = 0;
		StepDetector.SENSITIVITY = sensitivity;
		StepDetector detector = new StepDetector();
		for (float v : magnitudes) {
			sensorTime += 50000000L;
			detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {0, v, 0}).setTimestamp(sensorTime).build());
		}
		return StepDetector.CURRENT_STEP;
	}

	/** After 10 minutes the tab locates again and asks for the new city; an unknown city leaves the cache stale. */
	@Test
	public void weatherIsAskedAgainAfterTenMinutesAndAnUnknownCityStaysStale() throws Exception {
		Host.signIn("13600000006", "cloud");
		fix("北京市", 39.9, 116.4, 0);
		ActivityController<MainTabActivity> main = openSportsTab();
		settle();
		Host.waitFor(() -> "良".equals(text(main.get(), R.id.tv_air_level)) && "晴".equals(text(main.get(), R.id.tv_weather)));
		assertEquals("不适宜户外活动", text(main.get(), R.id.tv_air_situation));
		main.pause().stop().destroy();

		elevenMinutesPass();
		fix("广州市", 23.1, 113.3, 0);
		ActivityController<MainTabActivity> later = openSportsTab();
		settle();
		Host.waitFor(() -> "阵雨".equals(text(later.get(), R.id.tv_weather)) && "优".equals(text(later.get(), R.id.tv_air_level)));
		assertEquals("30℃", text(later.get(), R.id.tv_weather_temp));
		later.pause().stop().destroy();

		elevenMinutesPass();
		fix("拉萨市", 29.6, 91.1, 0);
		ActivityController<MainTabActivity> unknown = openSportsTab();
		settle();
		Host.waitFor(() -> !SharedPreferencesUtils.getWeatherData(app).getWeatherFlag());
		assertEquals("", text(unknown.get(), R.id.tv_weather));
		assertEquals(URLEncoder.encode("拉萨", "UTF-8"), SharedPreferencesUtils.getCity(app));
	}

	private void elevenMinutesPass() {
		app.getSharedPreferences(SharedPreferencesUtils.WEATHER_DATA_INTERVAL_TIME, Context.MODE_PRIVATE).edit()
				.putLong("interval_time", System.currentTimeMillis() - 11 * 60 * 1000).commit();
	}

	/** A track point counts only 10 s after the last one and 50 to 1500 m away from it; speed keeps its last positive value. */
	@Test
	public void theTrackKeepsOnlyPointsTenSecondsAndFiftyToFifteenHundredMetresOn() throws Exception {
		Host.signIn("13600000007", "sprinter");
		ActivityController<TrackRecordActivity> controller = Robolectric.buildActivity(TrackRecordActivity.class).setup();
		Activity track = controller.get();
		track.findViewById(R.id.btn_operation).performClick();
		fix("上海市", 31.2300, 121.4700, 3f);
		// 222 m, but within 10 s of the start point.
		fix("上海市", 31.2320, 121.4700, 0);
		Thread.sleep(11000);
		// 33 m and 2224 m: too near, too far.
		fix("上海市", 31.2303, 121.4700, 0);
		fix("上海市", 31.2500, 121.4700, 0);
		Host.runFor(1000);
		assertEquals("0.00", text(track, R.id.tv_distance));
		assertEquals("10.80", text(track, R.id.tv_speed));
		// 668 m: kept.
		fix("上海市", 31.2360, 121.4700, 0);
		Host.runFor(1000);
		assertEquals("0.67", text(track, R.id.tv_distance));
		// Destroyed while recording (a rotation): the one-second tick ends with the screen.
		controller.pause().stop().destroy();
		String time = text(track, R.id.tv_sports_time);
		Host.runFor(3000);
		assertEquals(time, text(track, R.id.tv_sports_time));
	}

	/** Only a record saved today is today's: sharing shows zeros for an older one, and a run replaces it. */
	@Test
	public void aRecordFromAnotherDayIsNotTodays() throws Exception {
		int me = Host.signIn("13600000008", "yesterday");
		SharedPreferencesUtils.saveSportsData(app, 5000f, 1800);
		app.getSharedPreferences(SharedPreferencesUtils.SPORTS_DATA_TIME, Context.MODE_PRIVATE).edit()
				.putLong("time", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
		ActivityController<MainTabActivity> main = openSportsTab();
		walk(2);
		main.get().findViewById(R.id.tv_share).performClick();
		Activity share = Host.launch(Host.nextStarted());
		assertEquals("我今天走了2步，跑步0.00公里，运动时间0分钟，和我一起坚持锻炼100天吧！", text(share, R.id.et_sports_data));
		Host.waitFor(() -> rankingOf(me).contains("\"setpnum\":\"2\",\"distance\":\"0\""));

		Activity track = Host.launch(new Intent(app, TrackRecordActivity.class));
		track.findViewById(R.id.btn_operation).performClick();
		Host.runFor(2000);
		track.findViewById(R.id.btn_operation).performClick();
		assertEquals(0f, SharedPreferencesUtils.getSportsData(app).getDistances(), 0f);
		assertEquals(2, SharedPreferencesUtils.getSportsData(app).getTimes());
	}
}
