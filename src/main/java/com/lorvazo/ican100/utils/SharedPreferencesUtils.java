/*
 * Caches sports totals, weather, PM2.5 values, save times and a city, each group in its own
 * preferences file named by the class's constants and under fixed keys. Every save commits at
 * once. Every getter returns a default (0, an empty string or false) for data that was never
 * saved. A sports save also records its own time, while the weather time is stamped only by
 * saveWeatherDataIntervalTime, so callers can judge how old cached data is.
 */
package com.lorvazo.ican100.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bit.pedometer.model.Weather;
import com.lorvazo.ican100.entity.PM;
import com.lorvazo.ican100.entity.SportsData;

/**
 * 数据保存
 * 
 */
public class SharedPreferencesUtils {

	// 缓存数据
	public static final String SPORTS_DATA = "sports_data";//运动数据
	public static final String SPORTS_DATA_TIME = "sports_data_time";//运动数据保存时间
	public static final String WEATHER_DATA = "weather_data";
	public static final String WEATHER_DATA_PM = "weather_data_pm";// PM2.5
	public static final String WEATHER_DATA_INTERVAL_TIME = "weather_data_interval_time";// 天气数据保存时间
	public static final String CITY = "city";

	public static void saveSportsData(Context mContext, float distances, int times) {
		SharedPreferences sp = mContext.getSharedPreferences(SPORTS_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("times", times);// 时间
		editor.putFloat("distances", distances);// 距离
		editor.commit();
		// Stamps the save time in a separate file, so getSportsDataTime follows the latest sports
		// save.
		saveSportsDataTime(mContext);
	}

	/**
	 * 读取运动相关数据
	 * 
	 * @param mContext
	 * @return SportsData
	 */
	public static SportsData getSportsData(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(SPORTS_DATA, Context.MODE_PRIVATE);
		// Builds a fresh SportsData from the stored values; with nothing saved, both fields are
		// zero.
		SportsData sd = new SportsData();
		int times = sp.getInt("times", 0);
		float distances = sp.getFloat("distances", 0);
		sd.setTimes(times);
		sd.setDistances(distances);
		return sd;
	}

	public static void saveSportsDataTime(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(SPORTS_DATA_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("time", System.currentTimeMillis());// 时间
		editor.commit();
	}

	public static long getSportsDataTime(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(SPORTS_DATA_TIME, Context.MODE_PRIVATE);
		// Zero when never saved, so the current time minus it gives the full epoch time, far
		// larger than any real age.
		return sp.getLong("time", 0);// 时间
	}

	/**
	 * 存储天气数据
	 * 
	 * @param mContext
	 * @param temp String
	 * @param weather String
	 */
	public static void saveWeatherData(Context mContext, String temp, String weather, Boolean weatherflag) {
		SharedPreferences sp = mContext.getSharedPreferences(WEATHER_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("temp", temp);
		editor.putString("weather", weather);
		// The Boolean flag is unboxed here, so a null flag throws NullPointerException before the
		// commit.
		editor.putBoolean("weatherflag", weatherflag);
		editor.commit();
	}

	/**
	 * 读取天气相关数据
	 * 
	 * @param mContext
	 * @return Weather
	 */
	public static Weather getWeatherData(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(WEATHER_DATA, Context.MODE_PRIVATE);
		Weather weather = new Weather();
		String temp = sp.getString("temp", "");
		String mWeather = sp.getString("weather", "");
		// An absent flag reads as false, alongside empty temp and weather strings.
		Boolean weatherFlag = sp.getBoolean("weatherflag", false);
		weather.setTemp(temp);
		weather.setWeather(mWeather);
		weather.setWeatherFlag(weatherFlag);
		return weather;
	}

	/**
	 * 存储天气数据PM
	 * 
	 * @param mContext
	 * @param pm String
	 * @param pmFlag Boolean
	 */
	public static void saveWeatherDataPM(Context mContext, String pm, Boolean pmFlag) {
		SharedPreferences sp = mContext.getSharedPreferences(WEATHER_DATA_PM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pm", pm);
		// Unboxed like the weather flag, so a null pmFlag throws before anything is committed.
		editor.putBoolean("pmflag", pmFlag);
		editor.commit();
	}

	/**
	 * 读取天气相关数据
	 * 
	 * @param mContext
	 * @return PM
	 */
	public static PM getWeatherDataPM(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(WEATHER_DATA_PM, Context.MODE_PRIVATE);
		PM pm = new PM();
		String mPm = sp.getString("pm", "");
		Boolean pmFlag = sp.getBoolean("pmflag", false);
		pm.setPm(mPm);
		pm.setPmFlag(pmFlag);
		return pm;
	}

	public static void saveWeatherDataIntervalTime(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(WEATHER_DATA_INTERVAL_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only this call updates the weather time; the weather and PM saves leave it unchanged.
		editor.putLong("interval_time", System.currentTimeMillis());// 提交时间
		editor.commit();
	}

	public static long getWeatherDataIntervalTime(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(WEATHER_DATA_INTERVAL_TIME, Context.MODE_PRIVATE);
		// Zero if weather data was never stamped.
		return sp.getLong("interval_time", 0);
	}

	public static void saveCity(Context mContext, String city) {
		SharedPreferences sp = mContext.getSharedPreferences(CITY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("city", city);
		editor.commit();
	}

	public static String getCity(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(CITY, Context.MODE_PRIVATE);
		// The file and the key share the name city, and the result is empty when none is saved.
		return sp.getString("city", "");
	}
}
