/*
 * Shows the signed-in user's own "rescue" screen: the profile, how many days their streak has been
 * broken, a button to request rescue, and a list of friends that can be rescued. onCreate binds
 * the views and then fires four independent POST requests, each keyed by MyApplication.userId,
 * whose callbacks fill the header, the stop-days label and the friend list in whatever order they
 * return. The "isopensave" preference links the calls: startSave sets it after any successful
 * reply, and getMyStopDays only asks for the rescue status when it is set and the user is
 * interrupted. saveResult is shared by the list adapter and the per-row click listeners, so the
 * list is built only after getData has stored it.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.SaveFriendsBean;
import com.lorvazo.ican100.bean.UserInfoBean;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.SPUtils;
import com.lorvazo.ican100.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class BeSaveActivity extends Activity implements
		android.view.View.OnClickListener {
	private TextView mStopDaysTextView,mNameTextView,mNoFriendsTextView;
	private CircleImageView mIconImageView;
	private ImageButton mBackButton;
	private BitmapUtils bitmapUtils;
	private Button mSaveButton;
	private ListView mListView;
	/**
	 * Result code from the last URL_SAVE_SAVEME reply, written by both getSaveStatus and
	 * startSave; the friend-rescue callback uses its own local err instead.
	 */
	private int err=-1;
	private String msg="";
	/**
	 * Friend list reply from getData; stays null until that request succeeds, and the adapter and
	 * row listeners read it without a null check.
	 */
	private SaveFriendsBean saveResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_be_save);
			
	
		
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	    // Views must be bound before the requests start, because every callback writes straight
	    // into these fields.
	    initView();
	    getMyData();
	 
	    getMyStopDays();
		getData();
	}
	/**
	 * 获取个人基本信息
	 */
	private void getMyData() {
		HttpTools httpTools=HttpTools.getInstance();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_USERINFO, params,
				new RequestCallBack<String>() {

					// Failures are ignored here and in the other requests, so the affected views
					// keep their layout defaults.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String userData=responseInfo.result;
						// An empty body skips the update, leaving the default head image and the
						// layout's name text.
						if (!TextUtils.isEmpty(userData)) {
							UserInfoBean userInfoBean = GsonQuick
									.fromJsontoBean(userData, UserInfoBean.class);
							bitmapUtils.display(mIconImageView, userInfoBean
									.getUserinfo().getHeadpic());
							mNameTextView.setText(userInfoBean.getUserinfo().getNickname());
					
						}
						
						
					}
				});
		
	}
	/**
	 * 获取我的中断信息
	 */
	protected void getMyStopDays() {
		HttpTools httpTools=HttpTools.getInstance();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SAVE_MYINTERRUPT, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String stopResult=responseInfo.result;
				try {
					JSONObject jsonObject=new JSONObject(stopResult);
					int interrupt=jsonObject.getInt("interrupt");
					// Only -1 and positive values change the screen: -1 disables the button, while
					// 0 or anything below -1 leaves the label and button as laid out.
					if (interrupt==-1) {
						mStopDaysTextView.setText("暂未中断");
						mSaveButton.setText("无需挽救");
						mSaveButton.setEnabled(false);
					}else if (interrupt>0) {
						mStopDaysTextView.setText("已中断"+interrupt+"天");
						// The flag is written by startSave, so the status query only runs once
						// this device has asked for rescue at least once.
						boolean isOpenSave = SPUtils.getInstance(
								getApplicationContext()).getBoolean(
								"isopensave", false);
						if (isOpenSave) {
							getSaveStatus();//在保存开关打开情况下查询我的状态
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		
	}
	/**
	 * 获取控件
	 */
	private void initView() {
		mStopDaysTextView=(TextView) findViewById(R.id.tv_besave_mydays);
		mIconImageView=(CircleImageView) findViewById(R.id.iv_besave_icon);
		mNameTextView=(TextView) findViewById(R.id.tv_besave_name);
		mNoFriendsTextView=(TextView) findViewById(R.id.tv_besave_nofriends);
		mListView=(ListView) findViewById(R.id.listview_besave);
		mBackButton=(ImageButton) findViewById(R.id.ib_save_back);
		mSaveButton=(Button) findViewById(R.id.btn_besave_my);
		mSaveButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SAVE_MYFRIENDS, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result=responseInfo.result;
						saveResult = GsonQuick.fromJsontoBean(result,SaveFriendsBean.class);
						// With no friends the empty-list label is shown and no adapter is
						// attached, so the ListView stays blank.
						if (saveResult.getFriendlist().size()==0) {
							mNoFriendsTextView.setVisibility(View.VISIBLE);
						}else {
							init();
						}
						
					}
				});
		
	}
	/**
	 * 适配器
	 */
	protected void init() {
		// A new adapter is attached on each successful getData, reading the saveResult stored just
		// before.
		mListView.setAdapter(new MyAdapter());
	
	}
	/**
	 * 返回和按钮
	 */
	@Override
	public void onClick(View v) {
		// Any other clicked view falls through with no action.
		switch (v.getId()) {
		case R.id.ib_save_back:
			finish();
			break;
		case R.id.btn_besave_my:
			startSave();
			break;

		}
		
	}
	/**
	 * 在中断条件下查询我的搭救信息
	 */
	private void getSaveStatus() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		// Posts to the same endpoint as startSave with the same body; only the handling of the
		// reply differs.
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SAVE_SAVEME, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String results=responseInfo.result;
					
						try {
							JSONObject jsonObject=new JSONObject(results);
							err=jsonObject.getInt("err");
							// Any err other than 0 or 3019 leaves the button as getMyStopDays set
							// it.
							if (err==0) {//搭救成功返回值
								mSaveButton.setText("挽救中");
								mSaveButton.setBackgroundResource(R.drawable.bg_onsave_shape);
							}else if(err==3019){//复活成功返回值
								mSaveButton.setText("已复活");
								mSaveButton.setBackgroundResource(R.drawable.bg_nosave_shape);
								mSaveButton.setEnabled(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
		
	}
	/**
	 * 开启搭救
	 */
	private void startSave() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
			Log.e("TAG", MyApplication.userId+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SAVE_SAVEME, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The flag is saved before the body is parsed, so a reply whose err is not
						// 0, or which fails to parse, still turns it on.
						SPUtils.getInstance(
								getApplicationContext()).save(
								"isopensave", true);
						String results=responseInfo.result;
						try {
							JSONObject jsonObject=new JSONObject(results);
							err=jsonObject.getInt("err");
							// Only err 0 gives feedback; other codes change nothing on screen.
							if (err==0) {
								msg="已经发起挽救！";
								showAlertDialog(msg);
								mSaveButton.setText("挽救中");
								mSaveButton.setBackgroundResource(R.drawable.bg_onsave_shape);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
		
	}
	/**
	 * 弹出提示框
	 * @param msg
	 */
	private void showAlertDialog(String msg) {
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setNegativeButton("确定", null).show();
			
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// Rows are looked up by index in getFriendlist(), so this count must not be larger
			// than that list's size.
			return saveResult.getCount();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new row builds its ViewHolder once and stores it as the
			// tag, and a reused row takes it back instead of calling findViewById again.
			if (convertView == null) {
				convertView = View.inflate(BeSaveActivity.this, R.layout.item_besave, null);
				holder=new ViewHolder();
				holder.mIconImageView=(CircleImageView)convertView.findViewById(R.id.iv_item_besave_icon);
				holder.mSaveButton=(Button) convertView.findViewById(R.id.btn_item_besave_my);
				holder.mNumTextView=(TextView) convertView.findViewById(R.id.tv_item_besave_num);
				holder.mNameTextView=(TextView) convertView.findViewById(R.id.tv_item_besave_name);
				convertView.setTag(holder);
			} else {
				
			holder=(ViewHolder) convertView.getTag();
			}
			
			bitmapUtils.display(holder.mIconImageView,saveResult.getFriendlist().get(position).getHeadpic());
			// getInterrupt() is passed to setText as returned; if it is an int, Android reads it
			// as a string resource id rather than as text.
			holder.mNumTextView.setText(saveResult.getFriendlist().get(position).getInterrupt());
			// The label, background and enabled state are reset on every bind because a recycled
			// row may still show another friend's "已挽救" or disabled button.
			holder.mSaveButton.setText("挽救我");
			holder.mSaveButton.setBackgroundResource(R.drawable.bg_onsave_shape);
			holder.mSaveButton.setEnabled(true);
			// Records which friend the recycled row shows now, so a late network reply can tell
			// whether the row still belongs to the friend it was sent for.
			holder.position = position;
			holder.mNameTextView.setText(saveResult.getFriendlist().get(position).getRemarks());
			
			// status 2 greys out and disables the button; saved 2 then only relabels it and sets
			// the same active background, so a row with both keeps the button disabled but
			// active-coloured.
			if (saveResult.getFriendlist().get(position).getStatus()==2) {
				holder.mSaveButton.setBackgroundResource(R.drawable.bg_nosave_shape);
				holder.mSaveButton.setEnabled(false);
			}
			if (saveResult.getFriendlist().get(position).getSaved()==2) {
				//好友已拯救过用户
				holder.mSaveButton.setText("已挽救");
				holder.mSaveButton.setBackgroundResource(R.drawable.bg_onsave_shape);
			}
			// A new listener is created on each bind, capturing this position together with the
			// holder it was bound with.
			holder.mSaveButton.setOnClickListener(new MyOnClickListener(position, holder));
			
			
			return convertView;
		}
		
	}
	/**
	 * Caches the child views of one list row, plus the position it was last bound to.
	 */
	static class ViewHolder{
		 TextView mNumTextView,mNameTextView;
		 Button mSaveButton;
		 CircleImageView mIconImageView;
		 int position;
		
	}
	/**
	 * Handles a tap on one friend's rescue button: saved 2 only shows a notice, saved 1 asks for
	 * confirmation before posting, and any other value does nothing.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private int position;
		private ViewHolder holder;
		private MyOnClickListener(int position,ViewHolder holder) {
			this.position=position;
			this.holder=holder;
		}
		@Override
		public void onClick(View v) {
			//搭救
			if (saveResult.getFriendlist().get(position).getSaved()==2) {
				msg="今日已挽救过该好友！";
				showAlertDialog(msg);
			} else if (saveResult.getFriendlist().get(position).getSaved() == 1) {
				// The negative button "确定" sends the rescue request, while the positive button
				// "取消" only closes the dialog.
				new AlertDialog.Builder(BeSaveActivity.this)
						.setTitle("挽救小规则")
						.setMessage("1. 每中断一天需要增加1人进行挽救，既中断天数=挽救人数\n"
						+ "2. 挽救必须在一天内完成，如果超过当日则需要重新开始，并且累加1人")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										HttpTools httpTools = HttpTools.getInstance();
										JSONObject jsonObject=new JSONObject();
										try {
											jsonObject.put("user_id", MyApplication.userId);
											// friend_id comes from the bean at the captured
											// position, not from the row the holder shows now.
											jsonObject.put("friend_id", saveResult.getFriendlist().get(position).getFriend_id());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										RequestParams params=new RequestParams();
										params.addBodyParameter("param", jsonObject.toString());
										httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SAVEFRIEND, params,
												new RequestCallBack<String>() {
													@Override
													public void onFailure(HttpException arg0, String arg1) {
														
													}
													@Override
													public void onSuccess(ResponseInfo<String> responseInfo) {
														String result=responseInfo.result;
														try {
															JSONObject jsonObject=new JSONObject(result);
															// This local err hides the activity's err field, so
															// the rescue-status code stored there stays
															// unchanged.
															int err=jsonObject.getInt("err");
															if (err==0) {
																Toast.makeText(BeSaveActivity.this, "挽救成功", Toast.LENGTH_SHORT).show();
																// Only this row's views change, while it still shows
																// this friend. The bean still reports saved 1, so a
																// later tap asks again, and the label reverts to
																// "挽救我" when the row is rebound.
																if (holder.position == position) {
																	holder.mSaveButton.setText("已挽救");
																	holder.mSaveButton.setBackgroundResource(R.drawable.bg_onsave_shape);
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
														
														
													}
												});
									}
								}).setPositiveButton("取消", null).show();
			}
		}
		
	}
}
