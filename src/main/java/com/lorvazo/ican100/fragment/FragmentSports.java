/*
 * Shows today's step count on a ring, plus weather and air quality for the current city.
 * onCreateView runs init, which binds the views, loads the user and today's step row from
 * PedometerDB, seeds the static StepDetector counters and starts StepService. mThread then polls
 * every 500 ms and sends CIRCLE_BAR to the handler, which redraws the ring in the mode given by
 * Type. myTask uses the saved city, its save time and the saved flags to choose between locating
 * again, requesting on background threads or reusing the cache; request results come back to the
 * handler for parsing. saveData writes today's count to the user, step and group rows on pause and
 * on destroy.
 */
package com.lorvazo.ican100.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bit.pedometer.db.PedometerDB;
import com.bit.pedometer.model.Group;
import com.bit.pedometer.model.Step;
import com.bit.pedometer.model.User;
import com.bit.pedometer.model.Weather;
import com.bit.pedometer.service.StepDetector;
import com.bit.pedometer.service.StepService;
import com.bit.pedometer.widet.CircleBar;
import com.bit.pedometer.widet.HttpCallbackListener;
import com.bit.pedometer.widet.HttpUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.PM;
import com.lorvazo.ican100.entity.SportsData;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.ui.RankingListTabActivity;
import com.lorvazo.ican100.ui.RecordDataShareActivity;
import com.lorvazo.ican100.ui.SportsWayActivity;
import com.lorvazo.ican100.utils.Constants;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.SharedPreferencesUtils;
import com.lorvazo.ican100.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动界面
 */
public class FragmentSports extends Fragment implements View.OnClickListener {

	/**
	 * Polling thread built once by mThread; onDestroy interrupts it, which ends its loop.
	 */
	private Thread thread;
	private View rootView;
	private CircleBar circleBar;
	private SimpleDateFormat sdf;
	/**
	 * Date key in yyyyMMdd form; it is set in init and used by saveData to find today's step row.
	 */
	private String today;
	/**
	 * Copied from StepDetector.CURRENT_STEP at the start of every handler message, so every mode
	 * reads the same fresh count.
	 */
	private int total_step=0;
	private PedometerDB pedometerDB;
	private Step step = null;// 步数对象
	private User user = null;// 用户对象
	private Group group = null;//组队对象
	/**
	 * Default values; init replaces both with the user's stored values. Both feed the calorie
	 * formula in mode 2.
	 */
	private int step_length =50;// 步长
	private int weight = 70;//体重
	/**
	 * Ring mode: 1 shows steps, 2 shows calories, 3 shows weather. This class only reads it, so
	 * with the initial 1 the ring shows steps.
	 */
	private int Type=1;//默认
	private int calories = 0;
	/**
	 * Null means the last queryFromServer parsed its data; any text means it failed. Mode 3 reads
	 * it to choose between real data and the placeholder.
	 */
	private String syncError;
	private TextView tv_share;
	private TextView tv_weather;
	private TextView tv_weather_temp;
	private TextView tv_air_situation;
	private TextView tv_air_level;
	/**
	 * Lets mode 3 start the ring animation only on its first redraw, not on every 500 ms tick.
	 */
	private boolean weatherAnimationPending = true;// 标记是否需要开启天气的动画效果
	private LinearLayout btn_sports_way;//运动方式
	private RelativeLayout rl_btn_ranking_list;//排行榜
	/**
	 * Used for all SharedPreferencesUtils reads and writes; those can run before the fragment is
	 * attached.
	 */
	private final Context context;
	
	private BDLocation location;
	/**
	 * Created in init; filled by getWeather and queryFromServer and read by mode 3 on the ring.
	 */
	private Weather weather;// 天气对象
	public static final int WEATHER_RESULT = 0;// 获取天气成功标记
	public static final int PM_RESULT = 1;// 获取pm2.5指数成功标记
	public static final int CIRCLE_BAR = 2;//显示圆形进度条
	/**
	 * No case in the handler handles this code, so a failed request reaches default and changes
	 * nothing on screen.
	 */
	public static final int responseFail = -1;// request返回失败
	/** The system rebuilds the fragment with this one; the context is then the application. */
	public FragmentSports(){
		this(MyApplication.getInstance());
	}
	/**
	 * Stores the context used for preferences; the views and the database use getActivity()
	 * instead.
	 */
	public FragmentSports(Context context){
		this.context = context;
	}

	/**
	 * Built when the fragment object is built, so its messages run on that thread's looper. All
	 * view updates from the polling thread and the request threads pass through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			total_step = StepDetector.CURRENT_STEP;
			switch (msg.what) {
			case WEATHER_RESULT:
				String responseWeather = (String) msg.obj;
				getWeather(responseWeather);
				break;
			case PM_RESULT:
				String responsePM = (String) msg.obj;
				getPM(responsePM);
				break;
			case CIRCLE_BAR:
				if (Type==1){
					circleBar.setProgress(total_step, Type);
				}else if (Type==2){
					// Integer calories from weight, steps and step length, truncated by the cast.
					// Example: 70 × 5000 × 50 × 0.0001 = 1750.
					calories = (int) (weight * total_step * step_length * 0.01 * 0.01);
					circleBar.setProgress(calories, Type);
				}else if (Type==3){
					if (weatherAnimationPending) {
						circleBar.startCustomAnimation();
						weatherAnimationPending = false;
					}
					// syncError is null after a successful queryFromServer and holds text after an
					// error; without fresh data the bar shows the placeholder instead.
					if (syncError==null&&weather.getWeather()!=null) {
						circleBar.setWeather(weather);
					}else {
						weather.setWeather("更新中...");
						weather.setPtime("");
						weather.setTemp1("");
						weather.setTemp2("");
						circleBar.setWeather(weather);
					}
				}
				break;
			default:
				break;
			}
		}};
		// 获取天气
		private void getWeather(String responseWeather) {
			// An empty or null body leaves the views and the saved flag unchanged.
			if (!TextUtils.isEmpty(responseWeather)) {
				try {
					// Expects retData with weather, temp, l_tmp and h_tmp. getString throws on any
					// missing key, which jumps to the catch before anything is saved.
					JSONObject jsonObjectSon = new JSONObject(responseWeather).getJSONObject("retData");
					String weatherStr = jsonObjectSon.getString("weather");
					String temp = jsonObjectSon.getString("temp");
					String temp1 = jsonObjectSon.getString("l_tmp");// 最低温度
					String temp2 = jsonObjectSon.getString("h_tmp");// 最高温度
					if (!TextUtils.isEmpty(weatherStr)) {
						tv_weather.setText(weatherStr);
					}
					if (!TextUtils.isEmpty(temp)) {
						tv_weather_temp.setText(temp+"℃");
					}
					if (!TextUtils.isEmpty(temp1)) {
						weather.setTemp1(temp1+"℃");
					}
					if (!TextUtils.isEmpty(temp2)) {
						weather.setTemp2(temp2+"℃");
					}
					// A true flag tells myTask within the next ten minutes that weather needs no
					// new request.
					SharedPreferencesUtils.saveWeatherData(context, temp,weatherStr,true);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					weather.setPtime(sdf.format(new Date()));
					weather.setWeather(weatherStr);
				} catch (JSONException e) {
					e.printStackTrace();
					// Clears the cache and the flag, so the next myTask requests the weather
					// again.
					SharedPreferencesUtils.saveWeatherData(context, "","",false);
					
				}
			}
		}

		// 获取Pm
		private void getPM(String responsePM) {
			try {
				if (!TextUtils.isEmpty(responsePM)) {
					// Only retData.level is used. A missing key throws and is only logged, and the
					// saved PM flag keeps its old value.
					JSONObject jsonObjectSon = new JSONObject(responsePM).getJSONObject("retData");
					String level = jsonObjectSon.getString("level");
					if (!TextUtils.isEmpty(level)) {
						// Only the level 优 counts as suitable for outdoor activity; any other
						// level gives the warning text.
						if(level.equals("优")){
							tv_air_situation.setText("适宜户外活动");
						}else{
							tv_air_situation.setText("不适宜户外活动");
						}
						tv_air_level.setText(level);
						// Saved only when the level is non-empty, so an empty level leaves the
						// earlier cache in place.
						SharedPreferencesUtils.saveWeatherDataPM(context, level, true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with attachToRoot false; the parent check detaches the view if it already
			// has a parent before it is returned.
			rootView = inflater.inflate(R.layout.fragment_sports, container, false);
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			// Order matters: init binds the views and creates circleBar and weather, which the
			// handler and displayWeather use. mThread and myTask can only run after it.
			init();
			mThread();
			myTask();
			return rootView;
		}

		private void getCity() {
			// 在创建后两秒开启定位
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					location = MyApplication.getInstance().getCurrentLocation();
					try {
						if (location != null && !StringUtils.isEmpty(location.getCity())) {
							//此处要将中文转化成url中的字符
							String cityName = URLEncoder.encode(location.getCity().replace("市", ""),"UTF-8");
							SharedPreferencesUtils.saveCity(context,cityName);
							//保存时间
							SharedPreferencesUtils.saveWeatherDataIntervalTime(context);
							postWeather(cityName);
							postPM(cityName);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}, 2000L);
		}
		//判断是否需要定位，从而请求网络
		private void myTask() {
			String city = SharedPreferencesUtils.getCity(context);
			long times = SharedPreferencesUtils.getWeatherDataIntervalTime(context);
			Weather weather = SharedPreferencesUtils.getWeatherData(context);
			Boolean weatherFlag = weather.getWeatherFlag();//天气是否更新过
			PM pm = SharedPreferencesUtils.getWeatherDataPM(context);
			Boolean pmFlag = pm.getPmFlag();//PM是否更新过
			// Seconds since the city was last saved. Example: saved 720 s ago gives 720 > 600, so
			// getCity runs again.
			int intervalTime = (int) ((System.currentTimeMillis() - times) / 1000);//时间间隔
			// Once the city is non-empty, the branches cover every pair of weather and PM flags,
			// so exactly one branch runs. An expired window relocates; otherwise only the data
			// whose flag is false is requested, and with both true the cache is shown.
			if (city.isEmpty()) {
				getCity();
			}else if (!city.isEmpty()&&intervalTime > 600) {//大于10分钟重新定位，并重新请求网络
				getCity();
			}else if (!city.isEmpty()&&intervalTime <= 600&&!weatherFlag&&pmFlag) {
				postWeather(city);
			}else if (!city.isEmpty()&&intervalTime <= 600&&!pmFlag&&weatherFlag) {
				postPM(city);
			}else if (!city.isEmpty()&&intervalTime <= 600&&!pmFlag&&!weatherFlag) {
				postWeather(city);
				postPM(city);
			}else if (!city.isEmpty()&&intervalTime <= 600&&weatherFlag&&pmFlag) {//利用上次的定位信息
				displayWeather();
			}

		}
		//显示天气情况
		private void displayWeather() {
			// Cached values only; no network request.
			Weather weather = SharedPreferencesUtils.getWeatherData(context);
			if (weather != null) {
				if (!TextUtils.isEmpty(weather.getWeather())) {
					tv_weather.setText(weather.getWeather());
				}
				if (!TextUtils.isEmpty(weather.getTemp())) {
					tv_weather_temp.setText(weather.getTemp()+"℃");
				}
			}
			PM pm = SharedPreferencesUtils.getWeatherDataPM(context);
			String mPm = pm.getPm();
			if (!TextUtils.isEmpty(mPm)) {
				if(mPm.equals("优")){
					tv_air_situation.setText("适宜户外活动");
				}else{
					tv_air_situation.setText("不适宜户外活动");
				}
				tv_air_level.setText(mPm);
			}
		}
		@Override
		public void onPause() {
			super.onPause();
			// Saved on every pause so the count survives if the process is later killed.
			saveData();
		}


		@Override
		public void onDestroy() {
			super.onDestroy();
			saveData();
			// The polling thread spends most of its time in sleep, so the interrupt ends it there.
			// An interrupt between sleeps stays set and ends the next sleep at once.
			thread.interrupt();
		}
		/**
		 * 保存当天的运动数据
		 */
		private void saveData() {
			// Reloads user, step and group from the database each time, instead of using the
			// fields set in init.
			user = pedometerDB.loadUser(MainTabActivity.myObjectId);
			step = pedometerDB.loadSteps(MainTabActivity.myObjectId, today);
			group = pedometerDB.loadGroup(user.getGroupId());
			user.setToday_step(StepDetector.CURRENT_STEP);
			pedometerDB.updateUser(user);// 更新数据库用户运动数据
			if (step != null) {
				// Adds only the steps gained since the last save, then records the new count on
				// the step row. Example: group 10000, user 1200, row 800 gives group 10400 and row
				// 1200. A second save right after (onPause, then onDestroy) adds 0.
				group.setTotal_number(group.getTotal_number() + (user.getToday_step() - step.getNumber()));
				pedometerDB.updateGroup(group);
				step.setNumber(StepDetector.CURRENT_STEP);
				pedometerDB.updateStep(step);
			} else {
				// No row for today yet: the group total stays the same and a row with 0 is stored.
				// The next save then adds all of today's steps to the group.
				group.setTotal_number(group.getTotal_number());
				pedometerDB.updateGroup(group);
				// This local hides the step field, which stays null.
				Step step = new Step();
				step.setDate(today);
				step.setUserId(MainTabActivity.myObjectId);
				step.setNumber(0);
				pedometerDB.saveStep(step);
			}

		}

		// 初始化界面控件
		private void init() {
			// 分享
			tv_share = (TextView) rootView.findViewById(R.id.tv_share);
			tv_share.setOnClickListener(this);
			// 天气温度
			tv_weather = (TextView) rootView.findViewById(R.id.tv_weather);
			tv_air_situation = (TextView) rootView.findViewById(R.id.tv_air_situation);
			tv_air_level = (TextView) rootView.findViewById(R.id.tv_air_level);
			tv_weather_temp = (TextView) rootView.findViewById(R.id.tv_weather_temp);
			// 判断网络状态
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Only warns; setup and the requests still go ahead without a network.
			if (networkInfo == null || !networkInfo.isAvailable()) {
				Toast.makeText(getActivity(), "没有网络", Toast.LENGTH_LONG).show();
			}

			sdf = new SimpleDateFormat("yyyyMMdd");
			today = sdf.format(new Date());

			// 获取数据库实例
			pedometerDB = PedometerDB.getInstance(getActivity());
			user = pedometerDB.loadUser(MainTabActivity.myObjectId);
			step = pedometerDB.loadSteps(MainTabActivity.myObjectId, today);
			// Both branches load the same user settings. Only when a step row for today exists is
			// the saved count restored; otherwise the new day starts from 0.
			if (MainTabActivity.myObjectId != null && step != null) {// 保存了运动数据
				// 取出用户步长、体重和灵敏度
				step_length = user.getStep_length();
				weight = user.getWeight();
				StepDetector.SENSITIVITY = user.getSensitivity();
				StepDetector.CURRENT_STEP = user.getToday_step();
			} else {
				// 取出用户步长、体重和灵敏度
				step_length = user.getStep_length();
				weight = user.getWeight();
				StepDetector.SENSITIVITY = user.getSensitivity();
				StepDetector.CURRENT_STEP = 0;
			}

			// 启动计步服务
			Intent intent = new Intent(getActivity(), StepService.class);
			getActivity().startService(intent);
			weather = new Weather();
			//circleBar
			circleBar = (CircleBar) rootView.findViewById(R.id.progress_pedometer);
			// The ring's full scale is 10000, and the initial draw is in step mode whatever Type
			// holds.
			circleBar.setMax(10000);
			circleBar.setProgress(StepDetector.CURRENT_STEP,1);
			circleBar.startCustomAnimation();
			circleBar.setOnClickListener(this);
			
			
			//运动方式
			btn_sports_way = (LinearLayout) rootView.findViewById(R.id.btn_sports_way);
			btn_sports_way.setOnClickListener(this);
			//排行榜
			rl_btn_ranking_list = (RelativeLayout) rootView.findViewById(R.id.rl_btn_ranking_list);
			rl_btn_ranking_list.setOnClickListener(this);
			
		}

		// 用来处理获取到的运动步数
		private void mThread() {
			// The null check stops a second poller from starting if onCreateView runs again on the
			// same instance.
			if (thread == null) {
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (true) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
							// Ticks are sent only while the service reports counting, so the ring
							// stays still otherwise while the loop keeps sleeping.
							if (StepService.counting) {
								android.os.Message msg = new android.os.Message();
								msg.what = CIRCLE_BAR;
								handler.sendMessage(msg);
							}
						}
					}
				});
				thread.start();
			}
		}
		
		protected void postWeather(String cityName) {
			new Thread(new Runnable() {
				public void run() {
					// The base URL comes from the system property ican100.weather, else from the
					// built-in default host. The request runs on a new thread because it blocks.
					String httpUrlWeather = System.getProperty("ican100.weather", "http://apis.baidu.com") + "/apistore/weatherservice/cityname";
					// cityName is already URL-encoded, so it is appended as is.
					String  httpArgWeather = "cityname=" + cityName;
					requestWeather(httpUrlWeather, httpArgWeather);
				}
			}).start();
			
		}
		protected void postPM(String cityName) {
			new Thread(new Runnable() {
				public void run() {
					String httpUrlPM = System.getProperty("ican100.weather", "http://apis.baidu.com") + "/apistore/aqiservice/aqi";
					String	httpArgPM = "city=" + cityName;
					requestPM(httpUrlPM, httpArgPM);
				}
			}).start();
			
		}

		/**
		 * Blocking GET on the calling worker thread. It joins the body lines with \r\n and always
		 * sends one message to the handler from finally: WEATHER_RESULT with the body, or
		 * responseFail.
		 */
		public void requestWeather(String httpUrl, String httpArg) {
			BufferedReader reader = null;
			StringBuffer sbf = new StringBuffer();
			String s = httpUrl + "?" + httpArg;
			HttpURLConnection connection = null;
			android.os.Message message = handler.obtainMessage();
			try {
				URL url = new URL(s);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// 填入apikey到HTTP header
				connection.setRequestProperty("apikey","YOUR_API_KEY");
				connection.connect();
				InputStream is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String strRead = null;
				while ((strRead = reader.readLine()) != null) {
					sbf.append(strRead);
					sbf.append("\r\n");
				}
				reader.close();
				String result = sbf.toString();
				// A body with even one line is non-empty because each line adds \r\n; only an
				// empty body takes the failure branch.
				if (!TextUtils.isEmpty(result)) {
					message.what = WEATHER_RESULT;
					message.obj = result;
				} else {
					message.what = responseFail;
					// A failure clears the weather cache and flag, so myTask asks again next time.
					SharedPreferencesUtils.saveWeatherData(context, "","",false);
					
				}
			} catch (Exception e) {
				 e.printStackTrace();
				 SharedPreferencesUtils.saveWeatherData(context, "","",false);
				 message.what = responseFail;
			} finally {
				handler.sendMessage(message);
				connection.disconnect();
			}
		}
		/**
		 * Same flow as requestWeather, but success sends PM_RESULT, and failure clears only the PM
		 * cache and flag.
		 */
		public void requestPM(String httpUrl, String httpArg) {
			BufferedReader reader = null;
			StringBuffer sbf = new StringBuffer();
			String s = httpUrl + "?" + httpArg;
			HttpURLConnection connection = null;
			android.os.Message message = handler.obtainMessage();
			try {
				URL url = new URL(s);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// 填入apikey到HTTP header
				connection.setRequestProperty("apikey","YOUR_API_KEY");
				connection.connect();
				InputStream is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String strRead = null;
				while ((strRead = reader.readLine()) != null) {
					sbf.append(strRead);
					sbf.append("\r\n");
				}
				reader.close();
				String result = sbf.toString();
				if (!TextUtils.isEmpty(result)) {
					message.what = PM_RESULT;
					message.obj = result;
				} else {
					message.what = responseFail;
					SharedPreferencesUtils.saveWeatherDataPM(context, "",false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = responseFail;
				SharedPreferencesUtils.saveWeatherDataPM(context, "",false);
			} finally {
				handler.sendMessage(message);
				connection.disconnect();
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_share:
			// Shares the saved distance and time only if they were saved today; otherwise the
			// share screen gets zeros.
			if (StringUtils.isToday(SharedPreferencesUtils.getSportsDataTime(getActivity()))) {
				SportsData sd = SharedPreferencesUtils.getSportsData(getActivity());
				if (sd !=null) {
					Intent it_share = new Intent();
					it_share.putExtra("distances",sd.getDistances());// 步行距离
					it_share.putExtra("times",sd.getTimes());// 步行时间
					it_share.setClass(getActivity(), RecordDataShareActivity.class);
					startActivity(it_share);
					// 默认同步一次
					postData(StepDetector.CURRENT_STEP, sd.getDistances());
				}else{
					Intent it_share = new Intent();
					it_share.putExtra("distances",0.0f);// 步行距离
					it_share.putExtra("times",0);// 步行时间
					it_share.setClass(getActivity(), RecordDataShareActivity.class);
					startActivity(it_share);
				}
			} else {
				// 如果记录的时间不是今天
				Intent it_share = new Intent();
				it_share.putExtra("distances",0.0f);
				it_share.putExtra("times",0);// 步行时间
				it_share.setClass(getActivity(), RecordDataShareActivity.class);
				startActivity(it_share);
				// 默认同步一次
				postData(StepDetector.CURRENT_STEP,0.0f);
			}
				break;
			case R.id.btn_sports_way://运动方式选择
				Intent intent = new Intent(getActivity(), SportsWayActivity.class);
				startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE.FragmentSports);
				break;
			case R.id.rl_btn_ranking_list://排行榜
				startActivity(new Intent(getActivity(), RankingListTabActivity.class));
				break;
			default:
				break;
			}
		}
		
		/**
		 * Posts JSON with user_id as a string, setpnum and distance, sent as the single form field
		 * param. The callbacks only parse err and msg, so the screen does not change either way.
		 */
		private void postData(int steps, float distance) {
			HttpTools http = HttpTools.getInstance();
			JSONObject jsonObject = new JSONObject();
			try {
				// 提交数据
				jsonObject.put("user_id", MyApplication.userId + "");
				jsonObject.put("setpnum", steps);
				jsonObject.put("distance", distance);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", jsonObject.toString());
			http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SPORT_RECORDSPORT, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						jsonObject.getInt("err");
						jsonObject.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		/**
		 * 从服务器查询天气信息。
		 */
		@SuppressLint("SimpleDateFormat")
		private void queryFromServer(String address) {
			// Expects weatherinfo with temp1, temp2 and weather. A parse error is only logged:
			// syncError keeps its old value, and weather may be left partly updated.
			HttpUtil.sendHttpRequest(address, new HttpCallbackListener() {
				@Override
				public void onFinish(String response) {
					try {
						// Success clears syncError, so weather mode shows these values; onError sets
						// it, so weather mode shows the placeholder instead.
						JSONObject weatherInfo = new JSONObject(response).getJSONObject("weatherinfo");
						// 单天天气对象日期设置
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						weather.setPtime(sdf.format(new Date()));
						// 查询天气
						weather.setTemp1(weatherInfo.getString("temp1"));
						weather.setTemp2(weatherInfo.getString("temp2"));
						weather.setWeather(weatherInfo.getString("weather"));
						syncError = null;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Exception e) {
					syncError = "同步失败";
				}
			});
		}

}
