/*
 * Shows a list of the current user's score records fetched from the server. onCreate first binds
 * the back button and list view, then getData posts the user id with paging values. On a non-empty
 * response, each record's create time, level title and score is copied into a MyScoreInfo and
 * appended to the shared scoreInfo list. The first such response sends message 7, so the handler
 * attaches a MyAdapter that reads rows straight from that list.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.MyScoreInfo;
import com.lorvazo.ican100.bean.RecordBean;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.views.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity implements View.OnClickListener {

	private ImageButton mBackImageButton;
	private ListView mListView;
	private ProgressBar progressBar;
	private MyAdapter adapter;
	/**
	 * Sent as the request's "offset" value.
	 */
	private int currentPager = 0;
	private RefreshLayout mRefreshLayout;
	private View footerLayout;
	private TextView textMore;
	private MyScoreInfo info = new MyScoreInfo();
	/**
	 * Shared by the request callback, which appends to it, and the adapter, which reads from it;
	 * nothing here clears it, so each successful response adds rows after the existing ones.
	 */
	private ArrayList<MyScoreInfo> scoreInfo = new ArrayList<MyScoreInfo>();
	/**
	 * Makes sure the adapter is created and attached only once, on the first non-empty response.
	 */
	private boolean isFirst = true;

	/**
	 * Only message code 7 is handled: it builds a fresh adapter over scoreInfo and sets it on the
	 * list. Other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 7) {
				adapter = new MyAdapter();
				mListView.setAdapter(adapter);
			}
		};
	};
	private RecordBean recordBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		// initView has to run before getData, because the handler later uses mListView.
		initView();
		getData();
	}

	/**
	 * Sends the body parameter "param" as JSON, for example
	 * {"user_id":…,"offset":0,"per_page":50}. On failure a toast is shown, and an empty result is
	 * ignored.
	 */
	private void getData() {

		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
			jsonObject.put("offset", currentPager);
			jsonObject.put("per_page", 50);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("TAG", "dwasdsadsa");
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST,UrlManager.URL_KPI_INTEGRAL_LIST,params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							recordBean = GsonQuick.fromJsontoBean(
									result, RecordBean.class);
							// One MyScoreInfo is added per entry in the response's data list, in
							// response order.
							for (int i = 0; i < recordBean.getData().size(); i++) {
								// each row needs its own entry
								info = new MyScoreInfo();
								String date = recordBean.getData().get(i).getCreate_time();
								info.setDate(date);
								String title = recordBean.getData().get(i)
										.getLevel_title();
								info.setDetail(title);
								String score = recordBean.getData().get(i).getScore();
								info.setScore(score);
								scoreInfo.add(info);
							}
							if (isFirst) {
								handler.sendEmptyMessage(7);
								isFirst = false;
							}
						}
					}
				});

	}

	/**
	 * The back button reports its clicks to onClick in this activity.
	 */
	private void initView() {
		mBackImageButton = (ImageButton) findViewById(R.id.ib_record_back);
		mListView = (ListView) findViewById(R.id.listview_record);
		mBackImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button's id is acted on: it closes the activity.
		switch (v.getId()) {
		case R.id.ib_record_back:
			finish();
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scoreInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled. A new row inflates item_record and stores its three text views in a
		 * ViewHolder tag, and a reused row reads them back from the tag. The score gets a leading
		 * plus sign, so "5" shows as "+5".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(RecordActivity.this,
						R.layout.item_record, null);
				holder = new ViewHolder();
				holder.mDateTextView = (TextView) convertView
						.findViewById(R.id.tv_item_record_date);
				holder.mValueTextView = (TextView) convertView
						.findViewById(R.id.tv_item_record_value);
				holder.mDetailTextView = (TextView) convertView
						.findViewById(R.id.tv_item_record_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mDateTextView.setText(scoreInfo.get(position).getDate());
			holder.mValueTextView.setText("+" + scoreInfo.get(position).getScore());
			holder.mDetailTextView.setText(scoreInfo.get(position).getDetail());
			return convertView;
		}

	}

	/**
	 * Caches a row's date, value and detail text views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView mDateTextView;
		TextView mValueTextView;
		TextView mDetailTextView;
	}

}
