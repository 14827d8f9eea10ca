/*
 * Shows a map centred on the device location and, while a session is recording, counts seconds,
 * sums the distance covered and draws the route as short red segments. The location client pushes
 * fixes into MyLocationListener, which updates the shared speed, distance, tempLatLng and times
 * fields. A Handler runnable re-posts itself every second and formats those fields into the three
 * text views. The operation button switches between taskStart and taskStop; stopping halts the
 * timer and the location client, then merges the session's seconds and metres into the stored
 * daily totals, and the back key is blocked while recording.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.SportsData;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.SharedPreferencesUtils;
import com.lorvazo.ican100.utils.StringUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackRecordActivity extends Activity implements View.OnClickListener {
	MapView mMapView;
	BaiduMap mBaiduMap;
	private ImageButton btn_back;
	private Button btn_operation;

	private LocationClient mLocClient;
	/**
	 * Decides which way the operation button toggles and whether the back key may leave the
	 * screen.
	 */
	private boolean isRecording = false;// 标志是否是开始的状态

	/**
	 * Holds the last positive speed from a fix; zero or negative readings leave it unchanged, so
	 * the display keeps the previous value.
	 */
	private float speed = 0;// 速度
	/**
	 * Metres summed from accepted route segments; reset in taskStart and added to the stored daily
	 * total in taskStop.
	 */
	private float distance = 0;// 距离
	/**
	 * Elapsed seconds of the current session, raised by one on each runnable tick.
	 */
	private int taskTime = 0;
	private int count = 0;

	/**
	 * 是否手动触发请求定位
	 */
	boolean isRequest = false;
	private Button requestLocButton;
	private String speedString, distanceString, timeString;
	private TextView tv_speed, tv_sports_time, tv_distance;// 运动速度，运动时间，运动距离

	public MyLocationListener myListener = new MyLocationListener();
	private boolean isFirstLoc = true;// 是否是第一次定位

	/**
	 * Timestamp strings parallel to tempLatLng: entry i is the time point i was stored, used for
	 * the 10-second spacing check.
	 */
	private List<String> times = new ArrayList<String>();

	MapStatusUpdate msu;

	/**
	 * Tick interval in milliseconds for the runnable.
	 */
	private int DELAYED = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_track_record);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		float zoomLevel = 16; // 地图缩放级别
		// The first fix only recentres the map with newLatLng, so this zoom level stays in effect.
		msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
		hideZoom();// 隐藏缩放控件
		// The listener is registered before start so the first fix is not missed.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

		option.setOpenGps(true);// 打开GPS

		// Fixes arrive about every 3 seconds; the listener's spacing and distance checks drop most
		// of them.
		option.setScanSpan(3000);// 定位请求间隔3000ms
		option.setIsNeedAddress(true);// 返回定位结果包含地址信息

		option.setOpenGps(true); // 打开GPS
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 打开位置语义化服务
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
		btn_back = (ImageButton) findViewById(R.id.btn_back);// 返回
		btn_back.setOnClickListener(this);
		btn_operation = (Button) findViewById(R.id.btn_operation);// 开始运动
		btn_operation.setOnClickListener(this);
		tv_sports_time = (TextView) findViewById(R.id.tv_sports_time);// 用来显示计时信息的
		requestLocButton = (Button) findViewById(R.id.request);
		requestLocButton.setOnClickListener(this);
		tv_speed = (TextView) findViewById(R.id.tv_speed);// 用来显示速度信息的
		tv_distance = (TextView) findViewById(R.id.tv_distance);// 用来显示距离信息的
	}

	private void hideZoom() {
		// Scans the map view's direct children and hides the first built-in zoom control it finds.
		int count = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		// The runnable re-posts itself, so its pending callback must be removed or it would keep
		// updating views after the activity is gone.
		handler.removeCallbacks(runnable);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// A null map view makes the listener ignore any fix that still arrives after destruction.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Result code 2 tells the calling screen the user left this one.
			setResult(2);
			finish();
			break;
		case R.id.request:
			requestLocation();// 手动定位请求
			break;
		case R.id.btn_operation:
			if (isRecording) {
				taskStop();
			} else {
				taskStart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据到服务器
	 */
	private void postData() {
		// Builds a JSON body with a fixed user id, type run and the distance in metres as a
		// string, then POSTs it as the single form field param; a failure message is shown as a
		// toast.
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", "41");
			obj.put("type", "run");
			obj.put("distance", distance + "");
			long time = 0;
			if (time != 0) {
				DecimalFormat df = new DecimalFormat("#0.00");
				obj.put("times", df.format((distance / 60.0)));
			} else {
				obj.put("times", time / 60.0);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", obj.toString());// 参数
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SPORT_RECORDSPORT,// Url
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.show(getApplication(), arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultParams = arg0.result;
						try {
							JSONObject obj = new JSONObject(resultParams);
							int err = obj.getInt("err");// 判断是否异常
							String msg = obj.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 任务开始
	 */
	private void taskStart() {
		btn_operation.setText("结束运动");
		isRecording = true;
		btn_back.setVisibility(View.GONE);
		// Only the counters are cleared; tempLatLng, times and isFirstLoc keep their values, so a
		// new session continues from the last stored point.
		taskTime = 0;// 运动时间清零
		distance = 0;// 运动距离清零
		// The first tick runs after one second, so the timer reads 00:00:01 at that moment.
		handler.postDelayed(runnable, DELAYED);
		mLocClient.start();
	}

	/**
	 * 任务结束
	 */
	private void taskStop() {
		btn_operation.setText("开始运动");
		isRecording = false;
		btn_back.setVisibility(View.VISIBLE);
		// The timer is stopped before saving so taskTime is final when it is added to the totals.
		handler.removeCallbacks(runnable);
		mLocClient.stop();
		// 保存记录到本地
		if (StringUtils.isToday(SharedPreferencesUtils
				.getSportsDataTime(getApplicationContext()))) {
			SportsData sd = SharedPreferencesUtils.getSportsData(getApplicationContext());
			sd.setTimes(sd.getTimes() + taskTime);
			sd.setDistances(sd.getDistances() + distance);
			SharedPreferencesUtils.saveSportsData(getApplicationContext(),
					sd.getDistances(), sd.getTimes());
		} else {// 如果不是同一天，就直接保存
			SharedPreferencesUtils.saveSportsData(getApplicationContext(),
					distance, taskTime);
		}
	}

	/**
	 * 手动请求定位
	 */
	public void requestLocation() {
		// The flag is set before the request so the next fix recentres the map; if the client is
		// not started only a log line is written, but the flag stays set.
		isRequest = true;
		if (mLocClient != null && mLocClient.isStarted()) {
			Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
			mLocClient.requestLocation();
		} else {
			Log.d("LocSDK3", "locClient is null or not started");
		}
	}

	/**
	 * 定位监听，有新位置时更新地图并记录轨迹
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes after onDestroy are ignored because the map view is nulled there.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			LatLng currentLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (location.getSpeed() > 0) {// 速度大于0才表示有效
				speed = location.getSpeed();
			}

			// 第一次定位或手动请求定位时，定位后地图自动移动到定位点
			if (isFirstLoc || isRequest) {
				// 设置地图中心点
				msu = MapStatusUpdateFactory.newLatLng(currentLng);
				mBaiduMap.animateMapStatus(msu);
				// Cleared right away so only one fix after a manual request moves the map.
				isRequest = false;
			}
			// The first fix seeds the route with its point and time and marks the start with a
			// marker.
			if (isFirstLoc) {// 第一次定位...还要显示开始定位点
				tempLatLng.add(currentLng);
				times.add(StringUtils.getCurTimeStr());
				isFirstLoc = false;

				// 画第一次的起始位置点
				BitmapDescriptor bdA = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);
				OverlayOptions firstLocMark = new MarkerOptions()
						.position(currentLng).icon(bdA).zIndex(12)
						.draggable(true);
				mBaiduMap.addOverlay(firstLocMark);
			} else {
				// 只在距离发生变化且时间间隔大于10秒才记录当前点

				if (tempLatLng.size() == 0) {
					tempLatLng.add(currentLng);
					times.add(StringUtils.getCurTimeStr());
				} else if (tempLatLng.size() > 0
						&& StringUtils.calDateDifferent(
								times.get(times.size() - 1),
								StringUtils.getCurTimeStr()) > 10
						&& !(tempLatLng.get(tempLatLng.size() - 1).toString()
								.equals(currentLng.toString()))
						&& (Math.abs(DistanceUtil.getDistance(
								tempLatLng.get(tempLatLng.size() - 1),
								currentLng)) > 50)
						&& (Math.abs(DistanceUtil.getDistance(
								tempLatLng.get(tempLatLng.size() - 1),
								currentLng)) <= 1500)) {
					// 现在开始画路线
					if (tempLatLng.size() == 1) {
						tempLatLng.add(1, currentLng);
						times.add(1, StringUtils.getCurTimeStr());
					} else if (tempLatLng.size() == 2) {
						tempLatLng.set(0, tempLatLng.get(1));
						tempLatLng.set(1, currentLng);
						times.set(0, times.get(1));
						times.set(1, StringUtils.getCurTimeStr());
					}

					// Width 8 pixels, colour in ARGB: semi-transparent red.
					OverlayOptions ooPolyline = new PolylineOptions().width(8)
							.color(0xAAFF0000).points(tempLatLng);
					mBaiduMap.addOverlay(ooPolyline);
					// 累加两个点之间的距离
					distance += Math.abs(DistanceUtil.getDistance(
							tempLatLng.get(0), tempLatLng.get(1)));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * 运动中每隔1秒刷新一次数据
	 */
	Handler handler = new Handler();
	/**
	 * Re-posting comes first, so an exception later in the body, which is caught, does not stop
	 * the ticking; e.g. taskTime 3725 gives hour 1, minute (3725-3600)/60 = 2, second 5, shown as
	 * 01:02:05.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(this, DELAYED);
				taskTime += 1;// 运动时间累加
				int hour = taskTime / 3600;
				int minute = (taskTime - hour * 3600) / 60;
				int second = taskTime % 60;
				timeString = getTwoLength(hour) + ":" + getTwoLength(minute)
						+ ":" + getTwoLength(second);

				if (distance != 0) {
					DecimalFormat df = new DecimalFormat("#0.00");
					// Metres become kilometres with two decimals, e.g. 1234.5 becomes 1.23.
					distanceString = df.format(distance / 1000.0);
				} else {
					distanceString = "0.00";
				}
				if (speed != 0) {
					DecimalFormat df = new DecimalFormat("#0.00");
					speedString = df.format(speed);
				} else {
					speedString = "0.00";
				}
				// 显示速度
				tv_speed.setText(speedString);
				tv_sports_time.setText(timeString);
				tv_distance.setText(distanceString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled; returning true consumes it in both
		// branches, so the activity stays open while recording.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isRecording) {
				setResult(2);
				finish();
			} else {
				ToastUtil.showLongTime(getApplication(), "正在记录轨迹，不能退出...");
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 时间格式转成两位
	 */
	private static String getTwoLength(final int data) {
		// Pads single digits, e.g. 7 becomes 07 and 12 stays 12; values of 100 or more keep all
		// their digits.
		return data < 10 ? "0" + data : data + "";
	}

	/**
	 * Route points for the current segment: the start point after the first fix, then at most two
	 * points.
	 */
	List<LatLng> tempLatLng = new ArrayList<LatLng>();//集合来存储点
}
