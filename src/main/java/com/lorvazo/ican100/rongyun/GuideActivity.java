/*
 * Shows a full-screen pager of guide images with no title bar, plus a start button. The button
 * stores the guide-seen flag under SplashActivity.GET_START_DATA, opens the login screen and
 * finishes this activity.
 */
package com.lorvazo.ican100.rongyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.ui.LoginByUserNameAndPassWordActivity;

/**
 * 引导页：第一次启动时显示几张引导图，点击“立即体验”后记录已看过引导并进入登录界面
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * The page count and order come from this array; adding a drawable adds a page.
	 */
	private ViewPager mViewPager;
	// 引导图
	private int[] mImages = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new GuideAdapter());
		findViewById(R.id.start_main).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_main:
			// SplashActivity reads this flag: once set, later starts skip the guide.
			CacheUtils.putBoolean(this, SplashActivity.GET_START_DATA, true);
			startActivity(new Intent(this, LoginByUserNameAndPassWordActivity.class));
			// Removes the guide from the back stack, so Back on the login screen does not return
			// here.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 每页一张引导图
	 */
	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GuideActivity.this);
			// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(mImages[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView from instantiateItem; a dropped page is built again when scrolled
			// back to.
			container.removeView((View) object);
		}
	}
}
