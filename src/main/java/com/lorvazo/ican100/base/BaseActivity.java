/*
 * Base screen for the app's activities. onCreate registers the instance with AppManager, sets the
 * layout a subclass names through getResourceId, and wires up a four-button bottom bar when that
 * layout has one. A click on any bar button goes to showFootButton, which highlights that button
 * and greys the other three. The same four button fields gate onKeyDown, so only screens with the
 * full bar get the press-back-twice-to-exit behaviour, while the rest fall through to default back
 * handling.
 */
package com.lorvazo.ican100.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.utils.AppManager;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.utils.ToastUtil;
import com.lorvazo.ican100.views.BottomButton;

public abstract class BaseActivity extends Activity{
	
	/**
	 * 页面控制管理类
	 */
	protected AppManager mAppManager;
	/**
	 * 全局控制类
	 */
	private MyApplication mApplication;
	
	/**
	 * Each is null when the subclass layout lacks the matching id; onCreate and onKeyDown check
	 * for that before use.
	 */
	protected BottomButton mBottomButtonTask;
	protected BottomButton mBottomButtonExercise;
	protected BottomButton mBottomButtonCircle;
	protected BottomButton mBottomButtonMine;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        /**
         * 页面控制Activity管理
         */
        mAppManager = AppManager.getInstance();
        // Runs before setContentView, so the manager already holds this instance if inflation
        // fails.
        mAppManager.addActivity(this);
        
        // Must precede the findViewById calls, because every lookup returns null until a layout is
        // set.
        setContentView(getResourceId());
        
        mBottomButtonTask = (BottomButton)findViewById(R.id.bottom_task); 
		mBottomButtonExercise = (BottomButton)findViewById(R.id.bottom_exercise); 
		mBottomButtonCircle = (BottomButton)findViewById(R.id.bottom_circle); 
		mBottomButtonMine = (BottomButton)findViewById(R.id.bottom_mine); 
		
		// All four listeners route to the same showFootButton, which tells the buttons apart by
		// reference.
		if (null != mBottomButtonTask) {
			mBottomButtonTask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFootButton(v);
				}
			});
		}
		if (null != mBottomButtonExercise) {
			mBottomButtonExercise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFootButton(v);
				}
			});
		}
		if (null != mBottomButtonCircle) {
			mBottomButtonCircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFootButton(v);
				}
			});
		}
		if (null != mBottomButtonMine) {
			mBottomButtonMine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFootButton(v);
				}
			});
		}
    }  
    
    /**
	 * 底部按钮功能
	 * @param view
	 */
	private void showFootButton(View view) {
		// Matches the clicked view by identity against the four fields. The match gets its
		// selected drawable and main_bg_color text, and the other three get their normal drawable
		// and gray text. For example, tapping the exercise button leaves only it highlighted. A
		// view that matches none changes nothing.
		if (view == mBottomButtonTask) {
			mBottomButtonTask.setBackgroundImg(R.drawable.fragment_100day_btn_selected);
			mBottomButtonTask.setTextColor(getResources().getColor(R.color.main_bg_color));
			
			mBottomButtonExercise.setBackgroundImg(R.drawable.fragment_sports_btn);
			mBottomButtonExercise.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			mBottomButtonCircle.setBackgroundImg(R.drawable.fragment_circle_btn);
			mBottomButtonCircle.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			mBottomButtonMine.setBackgroundImg(R.drawable.fragment_my_btn);
			mBottomButtonMine.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
		} else if (view == mBottomButtonExercise) {
			mBottomButtonTask.setBackgroundImg(R.drawable.fragment_100day_btn);
			mBottomButtonTask.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
			mBottomButtonExercise.setBackgroundImg(R.drawable.fragment_sports_btn_selected);
			mBottomButtonExercise.setTextColor(getResources().getColor(R.color.main_bg_color));
			
			mBottomButtonCircle.setBackgroundImg(R.drawable.fragment_circle_btn);
			mBottomButtonCircle.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			mBottomButtonMine.setBackgroundImg(R.drawable.fragment_my_btn);
			mBottomButtonMine.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
		} else if (view == mBottomButtonCircle) {
			mBottomButtonTask.setBackgroundImg(R.drawable.fragment_100day_btn);
			mBottomButtonTask.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
			mBottomButtonExercise.setBackgroundImg(R.drawable.fragment_sports_btn);
			mBottomButtonExercise.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
			mBottomButtonCircle.setBackgroundImg(R.drawable.fragment_circle_btn_selected);
			mBottomButtonCircle.setTextColor(getResources().getColor(R.color.main_bg_color));
			
			mBottomButtonMine.setBackgroundImg(R.drawable.fragment_my_btn);
			mBottomButtonMine.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
		} else if (view == mBottomButtonMine) {
			mBottomButtonTask.setBackgroundImg(R.drawable.fragment_100day_btn);
			mBottomButtonTask.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
			mBottomButtonExercise.setBackgroundImg(R.drawable.fragment_sports_btn);
			mBottomButtonExercise.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
			mBottomButtonCircle.setBackgroundImg(R.drawable.fragment_circle_btn);
			mBottomButtonCircle.setTextColor(getResources().getColor(R.color.task_gray_text_color));
			
			mBottomButtonMine.setBackgroundImg(R.drawable.fragment_my_btn_selected);
			mBottomButtonMine.setTextColor(getResources().getColor(R.color.main_bg_color));
		}
	}

    /**
     * Passed to setContentView in onCreate; the layout needs views with ids bottom_task,
     * bottom_exercise, bottom_circle and bottom_mine to get the bottom bar.
     */
    public abstract int getResourceId();
    
	public abstract void initViews();
	
	public abstract void initData();
	
	public abstract void executeRequest();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d("==========base=onDestroy==========");
		// Pairs with the addActivity call in onCreate.
		mAppManager.finishActivity(this);
	}
	
	/**
	 * Passes a null bundle, so the started activity gets no extras.
	 */
	public void toActivity(Class<?> toClsActivity){
		toActivity(toClsActivity, null);
	}
	
	public void toActivity(Class<?> toClsActivity, Bundle bundle){
		Intent intent = new Intent(this, toClsActivity);
		if(null != bundle){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always count as more than 2000 ms ago.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/** 
		 * 带底部按钮的页面：2秒内连按两次返回键退出应用
		 */
		if (null != mBottomButtonTask 
				&&null != mBottomButtonCircle 
				&& null != mBottomButtonExercise 
				&& null != mBottomButtonMine 
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press at 10000 ms stores 10000 and shows the toast. A press at 11500 gives 1500,
			// not over 2000, so the app exits. A press at 12500 instead gives 2500, which toasts
			// again and restarts the window. A gap of exactly 2000 also exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.show(this, getResources().getString(R.string.app_exit_info));
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Consumes the back press, so the default handling never finishes the screen on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
}
