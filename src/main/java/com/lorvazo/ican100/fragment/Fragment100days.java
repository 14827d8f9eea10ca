/*
 * Drives the 100-day task screen. When the activity is created, getData posts the user id to the
 * task endpoint. Its callback picks one of three layouts through initView: no network, the running
 * task, or starting a task. For a running task it fills seven day buttons and then asks the server
 * for the count of interrupted days. The start button uses that count and the cached task response
 * to open a dialog or another activity. Any tap that opens an activity sets isFirstload, so
 * onStart reloads the data when the user comes back.
 */
package com.lorvazo.ican100.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.TaskAwardActivity;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.StartTaskBean;
import com.lorvazo.ican100.ui.BeSaveActivity;
import com.lorvazo.ican100.ui.StartShareActivity;
import com.lorvazo.ican100.ui.TaskDataShareActivity;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.DensityUtil;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 100天任务界面
 * 
 */
public class Fragment100days extends Fragment implements View.OnClickListener {
	/**
	 * Set by the context constructor, or by onAttach when the empty constructor was used; used for
	 * dialogs, intents, inflation and the font.
	 */
	private Context context;

	// 标志,避免第一次进入界面时执行网络连接
	private boolean isFirstload = false;
	/**
	 * Holds the last parsed task response. It is null until the first successful load, and the
	 * start-button branch of onClick dereferences it without a check.
	 */
	private StartTaskBean taskResponse;
	/**
	 * Built on the first showPopup call and reused afterwards; the two settings-menu cases in
	 * onClick dismiss it before opening an activity.
	 */
	private PopupWindow popupWindow;
	private View rootView;
	// 标题栏
	private ImageButton mSettingsImageButton, mPrizeImageButton, mBoxImageButton;
	// 显示的按钮
	private Button mOneButton, mTwoButton, mThreeButton, mFourButton,
			mFiveButton, mSixButton, mSevenButton, mCommitButton;
	// PopwinWindow的TextView
	private TextView mSaveTextView, mTaskAwardTextView, mDaysNumTextView,
			mWeekTextView, mdayTextView;
	/**
	 * Holds the days values of the seven week entries in list order, rebuilt on every successful
	 * load with err 0.
	 */
	private ArrayList<Integer> days;
	private BitmapUtils bitmapUtils;
	/**
	 * Created in setDays; initTaskView calls setDays before it applies this font to the day-count
	 * text, so on the first load the font is already set.
	 */
	private Typeface tf;
	private LinearLayout mNetworkLayout, mStartTaskLayout;
	private RelativeLayout mTaskLayout;
	private RelativeLayout mTitleRelativeLayout;
	private ImageView mPrizeImageView;
	/**
	 * Assigned only in the context constructor; dip2px is called through the class, not through
	 * this field.
	 */
	private DensityUtil densityUtil;
	/**
	 * Starts at -2, which the start button treats like the "0 or below" case, so a tap before
	 * getInterruptDays answers opens the share screen.
	 */
	private int interrupt = -2;
	/**
	 * Text for the interrupt dialog, filled by getInterruptDays or by onClick just before showing
	 * the dialog.
	 */
	private String msg = "";

	/**
	 * The system re-creates the fragment through this constructor; onAttach then gives it the
	 * activity as its context.
	 */
	public Fragment100days() {
	}

	/**
	 * Builds the image loader right away with RGB_565 decoding, which uses two bytes per pixel
	 * instead of four.
	 */
	public Fragment100days(Context context) {
		this.context = context;
		// 创建DensityUti对象，调用里面的方法
		densityUtil = new DensityUtil();

		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After the empty constructor, context is still null at this point, so the activity
		// becomes the context and the image loader is built from it.
		if (context == null) {
			context = activity;
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads only when a tap opened another activity and set the flag. Clearing it stops a
		// later start without such a tap from sending a request.
		if (isFirstload) {
			getData();
			isFirstload = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_100days, container, false);
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load happens here rather than in onStart, because isFirstload starts out
		// false.
		getData();
	}

	/**
	 * Dialog rules: 7 and above, confirming cancels the task on the server and reloads. From 1 to
	 * 6 the dialog is only informative. 0 and below shows nothing.
	 */
	private void showInterruptDialog(String msg, int interrupt) {
		if (interrupt >= 7) {
			new AlertDialog.Builder(context)
					.setMessage(msg)// 内容
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 设置确定按钮
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The confirm handler posts the user id to the cancel
									// endpoint. On success, getData reloads the screen so the
									// layout follows the server's new state. A failure is ignored:
									// the dialog has already closed and the screen stays as it
									// was.
									HttpTools httpTools = HttpTools
											.getInstance();
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("user_id",
												MyApplication.userId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									RequestParams params = new RequestParams();
									params.addBodyParameter("param",
											jsonObject.toString());
									httpTools
											.send(HttpRequest.HttpMethod.POST,
													UrlManager.URL_CANCELTASK,
													params,
													new RequestCallBack<String>() {

														@Override
														public void onFailure(
																HttpException arg0,
																String arg1) {
															// 网络连接失败
														}

														@Override
														public void onSuccess(
																ResponseInfo<String> arg0) {
															// 网络连接成功

															getData();
														}
													});
								}
							}).show();
		} else if (interrupt < 7 && interrupt > 0) {
			// Purely informative: a null listener means the button just closes the dialog.
			new AlertDialog.Builder(context)
					.setMessage(msg)// 内容
					.setPositiveButton("确定", null).show();

		}
	}

	/**
	 * Looks up the containers on every call and makes exactly one of the three visible for each
	 * known key. The settings button is shown only for "onTask". Any other string changes nothing.
	 */
	private void initView(String loadView) {
		mNetworkLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_nonetword);
		mTaskLayout = (RelativeLayout) rootView.findViewById(R.id.ll_task);
		mSettingsImageButton = (ImageButton) rootView
				.findViewById(R.id.title_settings);
		mStartTaskLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_starttask);

		if (loadView.equals("noNetWork")) {
			mNetworkLayout.setVisibility(View.VISIBLE);
			mTaskLayout.setVisibility(View.GONE);
			mSettingsImageButton.setVisibility(View.GONE);
			mStartTaskLayout.setVisibility(View.GONE);
		} else if (loadView.equals("onTask")) {
			mTaskLayout.setVisibility(View.VISIBLE);
			mSettingsImageButton.setVisibility(View.VISIBLE);
			mStartTaskLayout.setVisibility(View.GONE);
			mNetworkLayout.setVisibility(View.GONE);
		} else if (loadView.equals("startTask")) {
			mStartTaskLayout.setVisibility(View.VISIBLE);
			mSettingsImageButton.setVisibility(View.GONE);
			mTaskLayout.setVisibility(View.GONE);
			mNetworkLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts {"user_id": id} as the form field "param". A failed request shows the no-network
	 * layout. An empty body, or an err other than 0 or 3011, leaves the screen untouched.
	 */
	private void getData() {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_OBTAIN_TASK,
				params, new RequestCallBack<String>() {

					// Lives on the callback object, so each request keeps its own chosen layout
					// key.
					String loadView = null;

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadView = "noNetWork";
						initView(loadView);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.e("TAG", result + "");
						if (!TextUtils.isEmpty(result)) {
							taskResponse = GsonQuick
									.fromJsontoBean(result, StartTaskBean.class);
							Log.e("TAG", taskResponse + "");
							// err 0 means a task is running; 3011 is the value for which the
							// start-task layout is shown.
							if (taskResponse.getErr() == 0) {
								loadView = "onTask";
								initView(loadView);
								// 显示七个的值
								days = new ArrayList<>();

								// Reads exactly seven week entries; a shorter week list throws
								// IndexOutOfBoundsException inside the callback.
								for (int i = 0; i < 7; i++) {
									int day = taskResponse.getTask().getWeek()
											.get(i).getDays();
									days.add(day);
								}

								// The first entry with done 1 gives the current day. For example,
								// done values 2,2,1,0,… store the days value of the third entry in
								// MyApplication.currentUndone. If no entry has done 1, the
								// previous value stays.
								for (int i = 0; i < 7; i++) {
									// 根据当前的任务进度显示数字
									// 获取到当前正在进行的任务的值
									if (taskResponse.getTask().getWeek().get(i)
											.getDone() == 1) {
										MyApplication.currentUndone = taskResponse
												.getTask().getWeek().get(i)
												.getDays();
										break;
									}
								}
								// Must come after days and currentUndone are filled, because
								// setDays and the day-count text read them.
								initTaskView();
							} else if (taskResponse.getErr() == 3011) {
								loadView = "startTask";
								initView(loadView);
								initStartTaskView();
							}
						}

					}
				});
	}

	/**
	 * The start-task button gets its listener only here, after a response with err 3011.
	 */
	private void initStartTaskView() {
		rootView.findViewById(R.id.btn_start_task).setOnClickListener(this);
	}

	/**
	 * The order matters: setDoneDays colours the buttons, setDays writes their numbers and creates
	 * tf, and only then does the count text take tf. getInterruptDays then starts an asynchronous
	 * request that fills interrupt and msg later.
	 */
	private void initTaskView() {
		mOneButton = (Button) rootView.findViewById(R.id.btn_one);
		mTwoButton = (Button) rootView.findViewById(R.id.btn_two);
		mThreeButton = (Button) rootView.findViewById(R.id.btn_three);
		mFourButton = (Button) rootView.findViewById(R.id.btn_four);
		mFiveButton = (Button) rootView.findViewById(R.id.btn_five);
		mSixButton = (Button) rootView.findViewById(R.id.btn_six);
		mSevenButton = (Button) rootView.findViewById(R.id.btn_seven);
		mDaysNumTextView = (TextView) rootView.findViewById(R.id.tv_start_num);
		mPrizeImageButton = (ImageButton) rootView
				.findViewById(R.id.ib_task_prize);
		mBoxImageButton = (ImageButton) rootView.findViewById(R.id.ib_task_box);
		mCommitButton = (Button) rootView.findViewById(R.id.btn_start);
		mTitleRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_title_bar);

		mPrizeImageButton.setOnClickListener(this);
		mBoxImageButton.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);

		setDoneDays();
		setDays();

		mDaysNumTextView.setText(MyApplication.currentUndone + "");
		mDaysNumTextView.setTypeface(tf);

		getInterruptDays();
		mSettingsImageButton.setOnClickListener(this);
	}

	/**
	 * Reloads the font from assets on every call and labels the seven buttons with days indexes 0
	 * to 6.
	 */
	private void setDays() {
		// 设置自定义字体
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/TASKTEXT.TTF");
		mOneButton.setText(days.get(0) + "");
		mOneButton.setTypeface(tf);
		mTwoButton.setText(days.get(1) + "");
		mTwoButton.setTypeface(tf);
		mThreeButton.setText(days.get(2) + "");
		mThreeButton.setTypeface(tf);
		mFourButton.setText(days.get(3) + "");
		mFourButton.setTypeface(tf);
		mFiveButton.setText(days.get(4) + "");
		mFiveButton.setTypeface(tf);
		mSixButton.setText(days.get(5) + "");
		mSixButton.setTypeface(tf);
		mSevenButton.setText(days.get(6) + "");
		mSevenButton.setTypeface(tf);
	}

	// 根据当前正在进行的任务的具体值显示任务完成进度
	private void setDoneDays() {
		if (taskResponse.getTask().getWeek().get(0).getDone() == 2) {
			mOneButton.setBackgroundResource(R.drawable.bg_task_done);
			mOneButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(0).getDone() == 1) {
			mOneButton.setBackgroundResource(R.drawable.bg_task_undone);
			mOneButton.setTextColor(Color.GRAY);
		}
		if (taskResponse.getTask().getWeek().get(1).getDone() == 2) {
			mTwoButton.setBackgroundResource(R.drawable.bg_task_done);
			mTwoButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(1).getDone() == 1) {
			mTwoButton.setBackgroundResource(R.drawable.bg_task_undone);
			mTwoButton.setTextColor(Color.GRAY);
		}
		if (taskResponse.getTask().getWeek().get(2).getDone() == 2) {
			mThreeButton.setBackgroundResource(R.drawable.bg_task_done);
			mThreeButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(2).getDone() == 1) {
			mThreeButton.setBackgroundResource(R.drawable.bg_task_undone);
			mThreeButton.setTextColor(Color.GRAY);
		}
		if (taskResponse.getTask().getWeek().get(3).getDone() == 2) {
			mFourButton.setBackgroundResource(R.drawable.bg_task_done);
			mFourButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(3).getDone() == 1) {
			mFourButton.setBackgroundResource(R.drawable.bg_task_undone);
			mFourButton.setTextColor(Color.GRAY);
		}
		if (taskResponse.getTask().getWeek().get(4).getDone() == 2) {
			mFiveButton.setBackgroundResource(R.drawable.bg_task_done);
			mFiveButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(4).getDone() == 1) {
			mFiveButton.setBackgroundResource(R.drawable.bg_task_undone);
			mFiveButton.setTextColor(Color.GRAY);
		}
		if (taskResponse.getTask().getWeek().get(5).getDone() == 2) {
			mSixButton.setBackgroundResource(R.drawable.bg_task_done);
			mSixButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(5).getDone() == 1) {
			mSixButton.setBackgroundResource(R.drawable.bg_task_undone);
			mSixButton.setTextColor(Color.GRAY);
		}
		if (taskResponse.getTask().getWeek().get(6).getDone() == 2) {
			mSevenButton.setBackgroundResource(R.drawable.bg_task_done);
			mSevenButton.setTextColor(Color.WHITE);
		} else if (taskResponse.getTask().getWeek().get(6).getDone() == 1) {
			mSevenButton.setBackgroundResource(R.drawable.bg_task_undone);
			mSevenButton.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// 启动任务按钮可以点击的话,才能跳入分享界面，分享完成后获取数据可以刷新
			if (taskResponse.getTask().getTodone() == 1) {
				// 根据中断的天数决定跳转
				if (interrupt >= 7) {
					// Sets the dialog text here directly rather than relying on getInterruptDays
					// having set msg.
					msg = "您的任务已经中断七天以上，点击确定重新开启进行任务吧！";
					showInterruptDialog(msg, interrupt);
				} else if (interrupt <= 0) {
					Intent intent = new Intent(context,
							TaskDataShareActivity.class);
					intent.putExtra("currentUndone",
							MyApplication.currentUndone);
					startActivity(intent);
					isFirstload = true;
				} else if (interrupt < 7 && interrupt > 0) {
					Intent intent = new Intent(context, BeSaveActivity.class);
					startActivity(intent);
					isFirstload = true;
				}

			} else {
				Toast.makeText(context, "一天只能完成一次任务！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.title_settings:
			// Passes the tapped button so showPopup can choose the settings layout by its id.
			showPopup(v);
			break;
		case R.id.ib_task_box:// 箱子弹出的popwindow
			clickPrizeOrBox(false);
			break;

		case R.id.ib_task_prize:// 奖品弹出的popwindow
			clickPrizeOrBox(true);
			break;
		case R.id.btn_start_task:
			// Marks a reload so the screen refreshes after the start-share activity returns.
			isFirstload = true;
			Intent intent = new Intent(context, StartShareActivity.class);
			startActivity(intent);
			break;
		// 点击设置界面的奖励
		case R.id.tv_look_task_prize:
			// Reachable only after showPopup has attached this listener to the popup's text views,
			// so popupWindow is set by then.
			popupWindow.dismiss();
			Intent intent3 = new Intent(context, TaskAwardActivity.class);
			startActivity(intent3);
			break;
		// 点击设置界面的救救我
		case R.id.tv_seeting_task_share_platform:
			popupWindow.dismiss();
			Intent intent4 = new Intent(context, BeSaveActivity.class);
			startActivity(intent4);
			break;
		}
	}

	/**
	 * Stores the interrupted-day count and the matching message for the start button. 7 and above
	 * and 1 to 6 set msg; other values keep the old msg.
	 */
	private void getInterruptDays() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST,
				UrlManager.URL_SAVE_MYINTERRUPT, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 网络连接失败
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 网络连接成功
						String result = arg0.result;
						try {
							// The body is parsed before the emptiness check. An empty body, or a
							// missing "interrupt" key, throws JSONException, which is caught below
							// and leaves interrupt and msg unchanged.
							JSONObject jsonObject = new JSONObject(result);
							if (!TextUtils.isEmpty(result)) {
								interrupt = jsonObject.getInt("interrupt");
								if (interrupt >= 7) {
									msg = "您的任务已经中断七天以上，点击确定重新开启进行任务吧！";
								} else if (interrupt < 7 && interrupt > 0) {
									// The message embeds the count, so a value of 3 shows a
									// message containing "3".
									msg = "您的任务已经中断" + interrupt + "天，快找好友挽救您吧！";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * @param isPrize
	 *            true 显示奖品，false 显示宝箱
	 */
	private void clickPrizeOrBox(boolean isPrize) {
		// Builds a new dialog on each tap. The prize view loads the achievement image through
		// bitmapUtils, and the box view shows the reward's week and today text. Without a loaded
		// response, the views stay as the layout defines them.
		View view;
		if (isPrize) {
			view = LayoutInflater.from(context).inflate(
					R.layout.prize_popupwindow, null);
			mPrizeImageView = (ImageView) view.findViewById(R.id.iv_task_prize);
			if (taskResponse != null) {
				bitmapUtils.display(mPrizeImageView, taskResponse.getTask()
						.getAchievement().getImg());
			}
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.treasure_popupwindow, null);
			mWeekTextView = (TextView) view
					.findViewById(R.id.tv_task_treasure_week);
			mdayTextView = (TextView) view
					.findViewById(R.id.tv_task_treasure_day);
			if (taskResponse != null) {
				mWeekTextView.setText(taskResponse.getTask().getReward()
						.getWeek());
				mdayTextView.setText(taskResponse.getTask().getReward()
						.getToday());
			}
		}
		AlertDialog ad = new AlertDialog.Builder(context).setView(view).create();
		ad.show();
		// Lets a tap outside the dialog close it.
		ad.setCanceledOnTouchOutside(true);
	}

	protected void showPopup(View v) {
		// Only the first call picks a layout, by the tapped view's id; every later call reuses
		// that window whatever view is passed.
		if (popupWindow == null) {
			switch (v.getId()) {
			case R.id.title_settings:
				// 设置
				settingsPopup(v);
				break;
			case R.id.ib_task_box:
				// 宝箱
				boxPopup(v);
				break;
			case R.id.ib_task_prize:
				// 奖品
				prizePopup(v);
				break;
			default:
				break;
			}
		}
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// Returning false passes each touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 设置背景图（就是我们所看到的白色背景）
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// 标题栏宽度减去弹窗宽度和右边距，得到弹窗的横向偏移
		int viewWidth = DensityUtil.dip2px(context, 110.0F);
		// For example, if the title bar is 1080 px wide and dip2px gives 330 for 110 and 60 for
		// 20, the xOffset is 690, and showAsDropDown places the popup that far right of the bar's
		// left edge, just below it.
		int titleWidth = mTitleRelativeLayout.getWidth();
		int xOffset = titleWidth - viewWidth - DensityUtil.dip2px(context, 20.0F);
		popupWindow.showAsDropDown(mTitleRelativeLayout, xOffset, 0);
		if (popupWindow.isShowing()) {
			// Listeners go on the two menu text views found when the window was built; clicks then
			// reach the matching cases in onClick.
			mTaskAwardTextView.setOnClickListener(this);
			mSaveTextView.setOnClickListener(this);
		}
	}

	/**
	 * Builds a focusable popup sized to its content, showing the reward's week and today text when
	 * a response is loaded.
	 */
	private void boxPopup(View v) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_show_box_content, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWeekTextView = (TextView) contentView
				.findViewById(R.id.tv_task_treasure_week);
		mdayTextView = (TextView) contentView
				.findViewById(R.id.tv_task_treasure_day);
		if (taskResponse != null) {
			mWeekTextView.setText(taskResponse.getTask().getReward().getWeek());
			mdayTextView.setText(taskResponse.getTask().getReward().getToday());
		}

	}

	/**
	 * Inflates the same settings layout as settingsPopup and keeps the same two menu text views
	 * for showPopup to wire.
	 */
	private void prizePopup(View v) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_show_setting_content, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTaskAwardTextView = (TextView) contentView
				.findViewById(R.id.tv_look_task_prize);
		mSaveTextView = (TextView) contentView
				.findViewById(R.id.tv_seeting_task_share_platform);
	}

	/**
	 * 设置的popwindow
	 * 
	 * @param v
	 *            点击的按钮
	 */
	private void settingsPopup(View v) {
		// The last constructor argument makes the popup focusable. The two menu entries are kept
		// in fields so that showPopup can attach click handlers once the popup is showing.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_show_setting_content, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTaskAwardTextView = (TextView) contentView
				.findViewById(R.id.tv_look_task_prize);
		mSaveTextView = (TextView) contentView
				.findViewById(R.id.tv_seeting_task_share_platform);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears any pending reload flag when the fragment is destroyed.
		isFirstload = false;
	}
}
