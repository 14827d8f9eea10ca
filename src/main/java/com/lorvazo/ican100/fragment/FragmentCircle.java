/*
 * Circle page showing a server-loaded event list, an embedded friends-list fragment, and two views
 * that open the add-friends screen. Event ids and titles sit in parallel lists, so a tapped row's
 * position finds the id to pass to the detail screen. The friends list is added once the host
 * activity is created. getData replaces both event lists only when the reply has err 0.
 */
package com.lorvazo.ican100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import buddylist.CircleBuddylist;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.ui.ActivityDetail;
import com.lorvazo.ican100.ui.AddFriendsActivity;
import com.lorvazo.ican100.utils.HttpTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子界面：活动列表、好友列表（CircleBuddylist）和添加好友入口
 */
public class FragmentCircle extends Fragment implements View.OnClickListener {
	private View rootView;
	private ListView mEventListView;
	private CircleBuddylist mBuddylist;
	// 活动的id和标题，下标一致
	private ArrayList<String> mEventIds = new ArrayList<String>();
	/**
	 * Cleared and refilled together with mEventIds in onSuccess, so index i in both lists always
	 * refers to the same event.
	 */
	private ArrayList<String> mEventTitles = new ArrayList<String>();
	private ArrayAdapter<String> mEventAdapter;

	public FragmentCircle() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_circle, container, false);
		rootView.findViewById(R.id.iv_AddFriends).setOnClickListener(this);
		rootView.findViewById(R.id.textView2).setOnClickListener(this);
		mEventListView = (ListView) rootView.findViewById(R.id.list);
		// The adapter wraps mEventTitles directly, so refilling that list and calling
		// notifyDataSetChanged updates the rows.
		mEventAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, mEventTitles);
		mEventListView.setAdapter(mEventAdapter);
		mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityDetail.class);
				// position indexes mEventIds, which is valid because displayed titles and ids
				// share positions.
				intent.putExtra("aid", mEventIds.get(position));
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// support-v4 r7 has no child fragment manager: the friends list goes into this view's
		// container through the activity's manager, and is removed again when the pager detaches
		// or removes this page (see onDestroyView).
		mBuddylist = new CircleBuddylist();
		// The friends list's view goes into R.id.swipe_container, so that id must exist in this
		// fragment's layout. commit runs later on the main thread, after this method returns.
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.swipe_container, mBuddylist).commit();
		// Requested after the adapter exists, so the reply always has an adapter to notify.
		getData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only when the pager takes this page away. When the activity itself is destroyed its
		// manager destroys the friends list too, and a transaction posted then would run after
		// the manager has let go of the activity.
		if (mBuddylist != null && (isDetached() || isRemoving())) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(mBuddylist).commitAllowingStateLoss();
			// Cleared so that a later onDestroyView does not remove it again; onActivityCreated
			// builds a fresh one.
			mBuddylist = null;
		}
	}

	/**
	 * 获取活动列表
	 */
	private void getData() {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			// user_id is sent as a number here, unlike the string form used in
			// SearchFriendsAdapter.
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_ACTIVITY_INDEX, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body returns early and keeps the current list.
						if (TextUtils.isEmpty(result)) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Any non-zero err leaves both lists untouched.
							if (jsonObject.getInt("err") == 0) {
								JSONArray data = jsonObject.getJSONArray("data");
								mEventIds.clear();
								mEventTitles.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject event = data.getJSONObject(i);
									mEventIds.add(event.getString("id"));
									mEventTitles.add(event.getString("title"));
								}
								// Notified once after the loop so the list redraws a single time.
								mEventAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add-friends icon and the textView2 view both open the same screen.
		case R.id.iv_AddFriends:
		case R.id.textView2:
			startActivity(new Intent(getActivity(), AddFriendsActivity.class));
			break;
		default:
			break;
		}
	}
}
