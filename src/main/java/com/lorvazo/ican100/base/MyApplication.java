/*
 * Holds process-wide state: static fields carry the logged-in user's id, tokens, invite code and
 * chat profile for any screen to read or set. onCreate stores the instance for getInstance and
 * starts location updates. Each non-null location replaces mLocation; before the first one
 * arrives, getCurrentLocation falls back to the client's last known location. getCurProcessName
 * looks up this process's name by pid among the running processes.
 */
package com.lorvazo.ican100.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 全局控制类：登录用户的数据和当前定位
 */
public class MyApplication extends Application {

	/** 用户id */
	public static int userId;
	/** 融云token */
	public static String ryToken;
	/** 自己的邀请码 */
	public static String Recode;
	/** 聊天中自己的名字和头像 */
	public static String mNameChat;
	public static String mHeadpicChat;
	/** 第三方登录的资料 */
	public static String openidData;
	public static String nicknameData;
	public static String headpicData;
	/** 裁剪后的头像 */
	public static Uri headuri;
	/** 100天任务中当前要完成的天 */
	public static int currentUndone;

	/**
	 * Set in onCreate; before that, getInstance returns null.
	 */
	private static MyApplication instance;

	private LocationClient mLocationClient;
	/** 最近一次定位结果 */
	private BDLocation mLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 开启定位，保存最新的位置
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null results are dropped so that a failed update does not erase the last good
				// position.
				if (location != null) {
					mLocation = location;
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);// 需要城市、区县
		mLocationClient.setLocOption(option);
		// Location requests begin here, and results arrive through the listener registered above.
		mLocationClient.start();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 当前位置，还没有定位结果时返回null
	 */
	public BDLocation getCurrentLocation() {
		if (mLocation == null) {
			// This can still be null when the client has no cached location either.
			return mLocationClient.getLastKnownLocation();
		}
		return mLocation;
	}

	/**
	 * 当前进程名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the first entry whose pid matches; null when none does.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
