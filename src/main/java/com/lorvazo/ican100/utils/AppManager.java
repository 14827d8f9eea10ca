/*
 * Keeps one shared stack of the app's open activities, with the newest on top. Screens are pushed
 * by addActivity and removed and finished by finishActivity. appExit pops and finishes each one
 * until the stack is empty. isSecondBrowser looks at the entry just below the top. The single
 * instance is created on the first getInstance call.
 */
package com.lorvazo.ican100.utils;

import android.app.Activity;
import android.content.Context;

import com.lorvazo.ican100.ui.BrowserActivity;

import java.util.Stack;

/**
 * Activity管理类：栈顶是当前页面
 */
public class AppManager {

	private static AppManager instance;

	/**
	 * Order matters: index 0 is the oldest activity and the last index is the current screen.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈顶
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		// The entry is removed either way; finish() is skipped only when the activity is already
		// finishing.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public int getActivityCount() {
		return activityStack.size();
	}

	/**
	 * 当前浏览器页面是否由另一个浏览器页面打开（栈顶下面一个是BrowserActivity）
	 */
	public boolean isSecondBrowser() {
		int size = activityStack.size();
		// The entry at size - 2 sits under the top. With [Main, Browser, Browser], size is 3 and
		// index 1 is a BrowserActivity, so the result is true; with fewer than two entries it is
		// false.
		return size >= 2 && activityStack.get(size - 2) instanceof BrowserActivity;
	}

	/**
	 * 退出应用：结束所有Activity
	 */
	public void appExit(Context context) {
		// Popping from the top finishes activities from newest to oldest and leaves the stack
		// empty.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
