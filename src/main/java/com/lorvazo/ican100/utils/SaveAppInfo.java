package com.lorvazo.ican100.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SaveAppInfo {

	private SharePreferenceUtil mPreferenceUtil;

	private Context mContext;

	private PackageManager manager;

	/**
	 * Reads and writes the shared "iCan100_SET" preferences file.
	 */
	public SaveAppInfo(Context context) {
		this.mContext = context;
		this.mPreferenceUtil = new SharePreferenceUtil(mContext);
	}

	/**
	 * 判断是否是第一次进入app
	 * 
	 * @return
	 */
	public boolean isFirstEnter() {
		// Returns false when the stored code is the installed one or higher. A lower code (none yet,
		// or an older version) counts as a first entry and the installed code is saved.
		if (getLastVersionCode() >= getCurrentVersionCode()) {
			return false;
		} else {
			saveLastVersionCode();
			return true;
		}

	}

	/**
	 * 保存登录状态
	 * 
	 * @param flag
	 */
	public void saveLoginStatus(boolean flag) {
		// 清空上次保存的登录状态
		if (!flag) {
			// Whether or not the key is removed first, it ends up holding false.
			mPreferenceUtil.remove("isLogin");
		}
		mPreferenceUtil.saveBoolean("isLogin", flag);
	}

	/**
	 * 取得登录状态
	 */
	public boolean getLoginStatus() {
		// False when no status has ever been saved.
		return mPreferenceUtil.getBoolean("isLogin");
	}

	/**
	 * 获取上次保存的版本号
	 */
	private int getLastVersionCode() {
		// 0 when no version has been stored yet.
		return mPreferenceUtil.getInt("versionCode");
	}

	/**
	 * 保存本次版本号到sharePreference中
	 */
	private void saveLastVersionCode() {
		mPreferenceUtil.saveInt("versionCode", getCurrentVersionCode());
	}

	/**
	 * 获取当前版本号
	 */
	private int getCurrentVersionCode() {
		// Stays 0 if the package lookup fails, so a failed lookup reads as the lowest version.
		int versionCode = 0;
		manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 保存用户用户名
	 * 
	 */
	public void saveUserName(String phone) {
		mPreferenceUtil.putString("username", phone);
	}

	/**
	 * 保存融云
	 * 
	 */
	public void saveRongInfo(String ryToken) {
		mPreferenceUtil.putString("ryToken", ryToken);
	}

	/**
	 * 保存auth_token
	 * @param auth_token
	 */
	public void saveAuthToken(String auth_token){
		mPreferenceUtil.putString("auth_token", auth_token);
	}
	
	
}
