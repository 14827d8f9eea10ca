/*
 * Builds the profile tab: a header with avatar, nickname, growth score and level, above a list
 * whose rows open other screens. Each onResume sends two separate requests carrying
 * MyApplication.userId, one for the profile and one for the score. Their callbacks fill the views
 * and keep the last accepted profile in userInfo, which the first list row passes on. The avatar
 * ImageView sits in a static field so showNewHead can put in an uploaded bitmap from outside.
 * mHeadpic holds the URL already shown, so a reload with the same URL does not overwrite that
 * bitmap.
 */
package com.lorvazo.ican100.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.Gengduo;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.MyScoreBean;
import com.lorvazo.ican100.bean.UserInfoBean;
import com.lorvazo.ican100.rongyun.MyImageUtils;
import com.lorvazo.ican100.ui.ExplainActivity;
import com.lorvazo.ican100.ui.FeedbackActivity;
import com.lorvazo.ican100.ui.MyFriends;
import com.lorvazo.ican100.ui.MyMine;
import com.lorvazo.ican100.ui.RecordActivity;
import com.lorvazo.ican100.ui.SettingAlarmActivity;
import com.lorvazo.ican100.ui.SettingWarningTime;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面：头像、昵称、成长值和各个入口
 */
public class FragmentMy extends Fragment implements View.OnClickListener {
	// 静态，MainTabActivity上传新头像后通过showNewHead()显示
	private static ImageView mHeadImageView;
	/**
	 * Comes from the constructor, or from onAttach when that left it null. It is used for the
	 * adapter, the bitmap loader, the intents and the dialog.
	 */
	private Context context;
	private View rootView;
	private TextView mNameTextView, mScoreTextView, mAchievementTextView;
	private ListView mListView;
	private BitmapUtils bitmapUtils;
	/**
	 * The last profile accepted by getUserInfo. It stays null until the first good response, and
	 * row 0 passes it to MyMine as it is.
	 */
	private UserInfoBean userInfo;
	// 已显示的头像地址，地址不变时不再重新加载，以免盖住刚上传的头像
	private String mHeadpic;

	// 列表项和对应的界面，下标一致
	private String[] mItems = { "我的资料", "我的好友", "成长记录", "等级说明", "意见反馈",
			"运动提醒", "提醒时间", "更多" };
	/**
	 * onItemClick indexes this array with the row position, so it must have the same length and
	 * order as mItems. A row added to only one array opens the wrong screen or throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Class<?>[] mScreens = { MyMine.class, MyFriends.class,
			RecordActivity.class, ExplainActivity.class, FeedbackActivity.class,
			SettingAlarmActivity.class, SettingWarningTime.class, Gengduo.class };

	/**
	 * 系统重建界面时用这个构造方法，context在onAttach里取所在的Activity
	 */
	public FragmentMy() {
	}

	/**
	 * Keeps the given context; onAttach then leaves it alone.
	 */
	public FragmentMy(Context context) {
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set only when no context came through the constructor, as after a rebuild through the
		// no-argument constructor.
		if (context == null) {
			context = activity;
		}
	}

	/**
	 * 显示上传成功的新头像
	 */
	public static void showNewHead(Bitmap bitmap) {
		// Does nothing until onCreateView has assigned the view, and ignores a null bitmap.
		if (mHeadImageView != null && bitmap != null) {
			mHeadImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my, container, false);
		// Sets up the loader from BitmapHelp so avatar loads show the default head while loading
		// and on failure. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// Points the static field at this fragment's newly inflated view each time the view is
		// created.
		mHeadImageView = (ImageView) rootView.findViewById(R.id.picture_);
		mNameTextView = (TextView) rootView.findViewById(R.id.tv_my_name);
		mScoreTextView = (TextView) rootView.findViewById(R.id.tv_my_score);
		mAchievementTextView = (TextView) rootView.findViewById(R.id.tv_my_achievement);
		mListView = (ListView) rootView.findViewById(R.id.listview_my);
		// Cleared for each new view, so the first profile response after recreation loads the
		// avatar into the new ImageView even when the URL is unchanged.
		mHeadpic = null;

		mHeadImageView.setOnClickListener(this);
		// Each row uses item_my and shows its string in tv_item_content, so row positions match
		// mItems indices.
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_my,
				R.id.tv_item_content, mItems));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position picks the target class; for example, position 2 opens
				// RecordActivity.
				Intent intent = new Intent(context, mScreens[position]);
				// 我的资料 needs the profile just loaded; MyMine copes with none.
				if (position == 0) {
					intent.putExtra("userInfo", userInfo);
				}
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every return, so edits made in MyMine show here.
		getUserInfo();
		// The score request is sent apart from the profile request, and nothing here orders their
		// callbacks.
		getMyScore();
	}

	/**
	 * 获取用户信息：头像和昵称
	 */
	private void getUserInfo() {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException is only printed, and the request is still sent.
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The body is a single form field named param that holds JSON such as {"user_id": ...}.
		params.addBodyParameter("param", jsonObject.toString());
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_USERINFO, params,
				new RequestCallBack<String>() {

					// A failed request keeps the current name, avatar and userInfo.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							// Only a non-empty body is parsed. It is accepted only when err is 0
							// and userinfo is present; otherwise the screen keeps its earlier
							// values.
							UserInfoBean bean = GsonQuick.fromJsontoBean(
									result, UserInfoBean.class);
							if (bean.getErr() == 0 && bean.getUserinfo() != null) {
								userInfo = bean;
								mNameTextView.setText(bean.getUserinfo().getNickname());
								String headpic = bean.getUserinfo().getHeadpic();
								// Loads the avatar only for a non-empty URL that differs from
								// mHeadpic. For example, after showNewHead shows an upload, a
								// reload that returns the old URL leaves the new bitmap in place,
								// while a changed URL replaces it.
								if (!TextUtils.isEmpty(headpic) && !headpic.equals(mHeadpic)) {
									mHeadpic = headpic;
									bitmapUtils.display(mHeadImageView, headpic);
								}
							}
						}
					}
				});
	}

	/**
	 * 获取我的得分和等级
	 */
	private void getMyScore() {
		// Builds the same request shape as getUserInfo, sent to the score endpoint.
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_KPI_MYSCORE, params,
				new RequestCallBack<String>() {

					// On failure the earlier score and level stay on screen.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							MyScoreBean bean = GsonQuick.fromJsontoBean(
									result, MyScoreBean.class);
							if (bean.getErr() == 0 && bean.getData() != null) {
								// The score gets its label prefix, and the level name goes to the
								// achievement view.
								mScoreTextView.setText("成长值：" + bean.getData().getScore());
								mAchievementTextView.setText(bean.getData().getLevelname());
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_:
			// 拍照或从相册选择，结果由MainTabActivity.onActivityResult处理
			new AlertDialog.Builder(context)
					.setItems(new String[] { "拍照", "从相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which is the tapped index: 0 opens the camera and any other
									// index opens the gallery. getActivity() is used so the
									// request code returns to the host activity's
									// onActivityResult, not to this fragment.
									if (which == 0) {
										MyImageUtils.openCameraImage(getActivity());
									} else {
										MyImageUtils.openLocalImage(getActivity());
									}
								}
							}).show();
			break;
		default:
			break;
		}
	}
}
