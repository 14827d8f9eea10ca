/*
 * Shows a list of levels fetched from the server, with a back button that closes the screen.
 * onCreate binds the views and then starts a GET request. When a non-empty response arrives, it is
 * parsed into explainBean, and only then is MyAdapter attached, so the adapter always reads a bean
 * that has already been set. Each row shows a level, its numeric range and its name, taken by
 * position from the bean's data list.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.ExplainBean;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;

/**
 * 说明界面
 */
public class ExplainActivity extends Activity implements View.OnClickListener {

	private ImageButton mBackButton;
	private ListView mListView;
	
	private ExplainBean explainBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		initView();
		// getData must follow initView, since the success callback sets the adapter on mListView.
		getData();
	}

	/**
	 * 初始化数据
	 */
	private void getData() {
		HttpTools httpTools = HttpTools.getInstance();
		httpTools.send(
				HttpRequest.HttpMethod.GET,
				UrlManager.URL_KPI_INDEX,
				new RequestCallBack<String>() {

					// On failure a message shows and the list keeps no adapter.
					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(ExplainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取数据
						String result = responseInfo.result;
						// An empty body leaves the list without an adapter, so nothing is drawn.
						if (!TextUtils.isEmpty(result)) {
							explainBean = GsonQuick.fromJsontoBean(result, ExplainBean.class);
							mListView.setAdapter(new MyAdapter());
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.listview_explain);
		mBackButton = (ImageButton) findViewById(R.id.ib_explain_back);
		mBackButton.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_explain_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Row count and row contents both come straight from explainBean.getData(), indexed by
	 * position; getItem and getItemId return fixed values and getView does not call them.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return explainBean.getData().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored as the view's tag, so findViewById runs
			// only when a row is first inflated.
			if (view == null) {
				view = View.inflate(ExplainActivity.this, R.layout.item_explain, null);
				holder = new ViewHolder();
				
				holder.mLevelTextView= (TextView) view.findViewById(R.id.tv_item_level);
				holder.mValueTextView= (TextView) view.findViewById(R.id.tv_item_value_explain);
				holder.mNameTextView= (TextView) view.findViewById(R.id.tv_item_name_explain);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.mLevelTextView.setText(explainBean.getData().get(position).getLevel());
			// The range joins two values with a hyphen: levelnum 10 and levelnum_max 19 show as
			// "10-19".
			holder.mValueTextView.setText(explainBean.getData().get(position).getLevelnum() + "-" + explainBean.getData().get(position).getLevelnum_max());
			holder.mNameTextView.setText(explainBean.getData().get(position).getLevelname());
		
			
			return view;
		}
	}
	
	static class ViewHolder {
		public TextView mLevelTextView,mValueTextView,mNameTextView;
	}

}
