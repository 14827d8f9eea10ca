/*
 * Shows the signed-in user's friend list, grouped by the pinyin initial of each remark name, with
 * a side letter bar for jumping through it. onCreate binds the views and listeners and calls
 * initData. initData posts the user id and, on success, fills two parallel lists: friends for
 * detail screens and data for names and initials. The adapter reads both lists at the same
 * position. The letter bar shows the touched letter in an overlay, hides it after a delay through
 * the shared handler, and scrolls the list through updateSection.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import buddylist.Friend;
import buddylist.QuickIndexBar;
import buddylist.Remarks;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.FriendsDetails;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.views.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:我的好友列表界面
 */
public class MyFriends extends Activity {

	private ListView lv_main;
	private QuickIndexBar qib_word;
	private TextView tv_word;
	/**
	 * Friend entries in response order; the adapter and the item click listener index it by list
	 * position, and it stays null until the first successful response.
	 */
	private ArrayList<Friend> friends;
	/**
	 * Index entries built from the same remarks values as friends, one appended per friend record,
	 * so position i in both lists refers to one friend; updateSection and the adapter read
	 * initials from here.
	 */
	private ArrayList<Remarks> data;
	private ImageView iv_back;
	// 共用一个Handler，才能取消之前延迟隐藏字母的任务
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		lv_main = (ListView) findViewById(R.id.lv_my_main);
		qib_word = (QuickIndexBar) findViewById(R.id.qib_my_word);
		tv_word = (TextView) findViewById(R.id.tv_my_word);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// initData only starts the request; the listeners below are attached right away, and the
		// list has no adapter until the response arrives, so no row exists to tap before friends
		// is filled.
		initData();
		// 设置list item的点击事件，进行好友详情
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Passes the Friend at the tapped position as the "data" extra, so friends must be
				// in the same order as the adapter rows.
				bundle.putSerializable("data", friends.get(position));
				Intent intent = new Intent(MyFriends.this, FriendsDetails.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		qib_word.setOnTouchIndexChangeListener(new QuickIndexBar.OnTouchIndexChangeListener() {

			@Override
			public void onTouchIndexChange(String word) {

				tv_word.setText(word);

				tv_word.setVisibility(View.VISIBLE);

				// Clears any pending hide from an earlier touch so a fast swipe across letters
				// keeps the overlay visible; the letter disappears 1000 ms after the last change.
				handler.removeCallbacksAndMessages(null);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_word.setVisibility(View.GONE);
					}

				}, 1000);
				updateSection(word); // 根据触摸字母跳转到相应的listview的item
			}
		});
	}

	private void initData() {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		// The response body is expected to hold a "friends" object whose keys each map to an array
		// of friend records with remarks, id, headpic and rytoken fields.
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIENDS_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyFriends.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Both lists are replaced on each success, so a repeated call rebuilds them rather
				// than appending.
				friends = new ArrayList<Friend>();
				data = new ArrayList<Remarks>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jsonChild = jsonObject.getJSONObject("friends");
					Iterator<String> keys = jsonChild.keys();
					// Keys are walked in the iterator's order and records within each array in
					// array order; the section headers and letter jumps work as intended when
					// entries with the same initial end up next to each other.
					while (keys.hasNext()) {
						String key = keys.next();
						JSONArray friendslist = jsonChild.getJSONArray(key);
						for (int i = 0; i < friendslist.length(); i++) {
							JSONObject jsonObj = friendslist.getJSONObject(i);
							String remarks = jsonObj.getString("remarks");
							data.add(new Remarks(remarks));
							String id = jsonObj.getString("id");
							String headpic = jsonObj.getString("headpic");
							String rytoken = jsonObj.getString("rytoken");
							Friend friend = new Friend(headpic, id, remarks, rytoken);
							friends.add(friend);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh adapter here is what makes the list appear; it reads friends and data
				// directly on each bind.
				lv_main.setAdapter(new MyAdapter());
			}

		});

	}

	protected void updateSection(String word) {
		// 好友列表还未加载完成
		if (data == null) {
			return;
		}
		// 根据触摸到的字母，查找索引集合中相应字母首次出现的位置
		for (int i = 0; i < data.size(); i++) {
			// Compares only the first character of the pinyin, e.g. touching "Z" selects the first
			// row whose pinyin starts with Z; a letter with no match leaves the scroll position
			// unchanged.
			String firstWord = data.get(i).getPinyin().substring(0, 1);
			if (firstWord.equals(word)) {
				lv_main.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Takes the row count and items from friends but names and initials from data, relying on both
	 * lists having the same length and order.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (contentView == null) {// 初始化convertView
				contentView = View.inflate(MyFriends.this, R.layout.item_main, null);
				viewHolder = new ViewHolder();
				viewHolder.iconIV = (CircleImageView) contentView.findViewById(R.id.iv_item_icon);
				viewHolder.firstWordTV = (TextView) contentView.findViewById(R.id.tv_item_first_word);
				viewHolder.nameTV = (TextView) contentView.findViewById(R.id.tv_item_name);
				contentView.setTag(viewHolder);
			} else {// 从tag中获取出viewHolder对象
				viewHolder = (ViewHolder) contentView.getTag();
			}

			// Fetches BitmapUtils from BitmapHelp and reapplies the same placeholder, failure
			// image and RGB_565 config on every row bind.
			BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(MyFriends.this);
			// 设置默认图片正在加载中的图片
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
			// 设置加载失败的时显示的图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
			// 设置缓存的样式
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

			// 获取当前位置的字母索引对象
			Remarks remarks = data.get(position);
			Friend info = friends.get(position);
			String firstWord = remarks.getPinyin().substring(0, 1);
			// 赋值
			viewHolder.firstWordTV.setText(firstWord);
			viewHolder.nameTV.setText(remarks.getName());
			// A null head picture URL is passed as an empty string so display is still called on a
			// recycled row.
			if (info.getHeadpic() != null) {
				bitmapUtils.display(viewHolder.iconIV, info.getHeadpic() + "");
			} else {
				bitmapUtils.display(viewHolder.iconIV, "");
			}

			// The initial acts as a section header only on the first row of each group: row 0
			// always, otherwise when its initial differs from the previous row's, e.g. rows Chen,
			// Cao, Du show headers C, none, D.
			if (position == 0) {
				viewHolder.firstWordTV.setVisibility(View.VISIBLE);
			} else {
				Remarks preRemarks = data.get(position - 1);
				String preFirstWord = preRemarks.getPinyin().substring(0, 1);
				if (firstWord.equals(preFirstWord)) {
					viewHolder.firstWordTV.setVisibility(View.GONE);
				} else {
					viewHolder.firstWordTV.setVisibility(View.VISIBLE);
				}
			}

			return contentView;
		}

	}

	/**
	 * Holds the three child views in the row's tag so getView skips findViewById for recycled
	 * rows.
	 */
	static class ViewHolder {
		public CircleImageView iconIV;
		public TextView firstWordTV;
		public TextView nameTV;
	}
}
