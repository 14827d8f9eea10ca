/*
 * Shows user search results, each with an avatar, a nickname and an add button. Pressing the
 * button posts a friend request, and on success marks that button as applied. Rows are recycled
 * through a ViewHolder, so every getView resets the button before binding. The constructor sets
 * the avatar loader's placeholder and failure images, and addData replaces the whole list.
 */
package com.lorvazo.ican100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.Friend;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.ToastUtil;
import com.lorvazo.ican100.views.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按手机号搜索到的用户，每行可申请加为好友
 */
public class SearchFriendsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Friend> friends;
	private BitmapUtils bitmapUtils;

	public SearchFriendsAdapter(Context mContext, ArrayList<Friend> friends) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.friends = friends;
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 替换整个列表并刷新
	 */
	public void addData(ArrayList<Friend> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be set on a ListView before any results
		// arrive.
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when addData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_add_friends, null);
			holder = new ViewHolder();
			holder.iv_head_pic = (CircleImageView) convertView.findViewById(R.id.iv_head_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Friend item = friends.get(position);
		// Appending "" turns a null headpic into the string "null" instead of passing null.
		bitmapUtils.display(holder.iv_head_pic, item.getHeadpic() + "");
		holder.tv_name.setText(item.getNickname());
		// 复用的行先恢复按钮
		holder.btn_add.setText("添加");
		holder.btn_add.setEnabled(true);
		// A new listener is set on every bind so it captures this row's item, not the item the
		// recycled view showed before.
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// v is the clicked button; it is passed on so the reply updates exactly that view.
				friendApply(item.getId(), (Button) v);
			}
		});
		return convertView;
	}

	/**
	 * 申请加好友，成功后按钮显示“已申请”并不可再点
	 */
	private void friendApply(int friendId, final Button button) {
		JSONObject jsonObject = new JSONObject();
		try {
			// user_id is sent as a string here, while friend_id goes in as a number.
			jsonObject.put("user_id", MyApplication.userId + "");
			jsonObject.put("friend_id", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON object is sent as a single form field named param.
		params.addBodyParameter("param", jsonObject.toString());
		HttpTools.getInstance().send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIEND_FRIENDAPPLY, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A reply without err throws JSONException, which is caught below, so
							// no toast appears and the button stays as it is.
							int err = jsonObject.getInt("err");
							// The server message is shown whatever the err value; only err 0
							// changes the button.
							ToastUtil.show(mContext, jsonObject.getString("msg"));
							if (err == 0) {
								// Disabling the button stops this row from sending a second
								// request.
								button.setText("已申请");
								button.setEnabled(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Holds the three child views found once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CircleImageView iv_head_pic;
		TextView tv_name;
		Button btn_add;
	}
}
