/*
 * Lists the current user's prize orders and opens an address screen for the one tapped. onCreate
 * builds the views, then getData posts the user id to the reward endpoint. The success callback
 * parses the reply into awardBean and shows either the "no prize" text or the list. MyAdapter and
 * MyOnItemClickListener both read that shared bean. On failure nothing changes.
 */
package com.lorvazo.ican100;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.TaskAwardBean;
import com.lorvazo.ican100.ui.SetAddressActivity;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAwardActivity extends Activity implements  View.OnClickListener{

	private ListView mListView; //奖品订单列表
	private ImageButton mBackImageButton; //返回按钮
	private TextView mNoTaskawardTextView; //没有奖品
	/**
	 * This field is written only in the network callback and is read by the adapter and the click
	 * listener. Both are attached only after it is set.
	 */
	private TaskAwardBean awardBean = null; //奖品json数据
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_award);
		bitmapUtils = BitmapHelp.getBitmapUtils(TaskAwardActivity.this);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory for
		// decoded prize images.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// initView must run before getData because the callback touches mListView and
		// mNoTaskawardTextView.
		initView();
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		HttpTools httpTools = HttpTools.getInstance();
		// The request body is a single form field "param" whose value is JSON text, for example
		// {"user_id":"…"} built from MyApplication.userId.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", paramJson.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_MYREWARD,
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				// An empty reply is ignored, so the layout keeps its initial visibility.
				if(!TextUtils.isEmpty(json)){
					awardBean = GsonQuick.fromJsontoBean(json, TaskAwardBean.class);
					// An empty reward list hides the ListView and shows the "no prize" text
					// instead.
					if(awardBean.getMyreward().size() < 1) {//将无奖品提醒界面显示
						mNoTaskawardTextView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					else{ //显示奖品列表
						// A new adapter is created on each successful load, so getCount always
						// sees the bean just parsed.
						mListView.setAdapter(new MyAdapter());
						mListView.setOnItemClickListener(new MyOnItemClickListener());
						mNoTaskawardTextView.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	private void initView() {
		mBackImageButton = (ImageButton)findViewById(R.id.ib_task_back);
		mNoTaskawardTextView = (TextView)findViewById(R.id.tv_taskaward_no);
		mListView = (ListView)findViewById(R.id.listview_taskaward);

		mBackImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_task_back:
			finish();
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return awardBean.getMyreward().size();
		}

		@Override
		public Object getItem(int position) {
			return awardBean.getMyreward().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The click listener relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is nothing to recycle. Otherwise the cached
			// holder is reused from the view tag.
			if (convertView == null) {
				convertView = View.inflate(TaskAwardActivity.this , R.layout.item_taskaward, null);
				holder = new ViewHolder();
				holder.mGoodsImageView = (ImageView) convertView.findViewById(R.id.iv_item_goods);
				holder.mGoodsNameTextView = (TextView) convertView.findViewById(R.id.tv_item_goodsname);
				holder.mGoodsTypeTextView = (TextView) convertView.findViewById(R.id.tv_item_goodstype);
				holder.mGoodsPriceTextView = (TextView) convertView.findViewById(R.id.tv_item_goodsprice);
				holder.mGoodsDateTextView = (TextView) convertView.findViewById(R.id.tv_item_goodsdate);
				holder.mGoodsStateTextView = (TextView) convertView.findViewById(R.id.tv_item_goodsstate);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mGoodsNameTextView.setText(awardBean.getMyreward().get(position).getDays());
			holder.mGoodsTypeTextView.setText(awardBean.getMyreward().get(position).getName());
			holder.mGoodsDateTextView.setText(awardBean.getMyreward().get(position).getCreate_time());
			holder.mGoodsPriceTextView.setText(awardBean.getMyreward().get(position).getCost());
			// BitmapUtils loads the image asynchronously into the recycled ImageView.
			bitmapUtils.display(holder.mGoodsImageView, awardBean.getMyreward().get(position).getImg());
			// The state text and colour are reset on each bind because recycled rows keep the
			// previous row's. Statuses 2, 3 and 4 override the text, 2 and 3 the colour.
			holder.mGoodsStateTextView.setText("未领取");
			holder.mGoodsStateTextView.setTextColor(0xff333333);
			// Any other status, for example 1, keeps the default "未领取" text in grey.
			if(awardBean.getMyreward().get(position).getStatus() == 2){
				holder.mGoodsStateTextView.setText("配送中");
				holder.mGoodsStateTextView.setTextColor(0xff0000ff);
			}else if(awardBean.getMyreward().get(position).getStatus() == 3){
				holder.mGoodsStateTextView.setText("已领取");
				holder.mGoodsStateTextView.setTextColor(0xff00ff00);
			}else if(awardBean.getMyreward().get(position).getStatus() == 4){
				holder.mGoodsStateTextView.setText("已过期");
			}
			return convertView;
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position plus the whole bean are passed, so SetAddressActivity can pick out the
			// tapped reward itself. This requires TaskAwardBean to be Serializable.
			Intent intent = new Intent(TaskAwardActivity.this , SetAddressActivity.class);
			Bundle b = new Bundle();
			b.putInt("position", position);
			b.putSerializable("awardBean", awardBean);
			intent.putExtras(b);
			startActivity(intent);

		}

	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		ImageView mGoodsImageView;
		TextView mGoodsNameTextView;
		TextView mGoodsTypeTextView;
		TextView mGoodsCountTextView;
		TextView mGoodsDateTextView;
		TextView mGoodsStateTextView;
		TextView mGoodsPriceTextView;
	}


}
