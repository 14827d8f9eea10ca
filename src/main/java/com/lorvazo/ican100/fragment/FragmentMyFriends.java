/*
 * Shows a ranking screen made of the current user's own row and a list of friends. onCreateView
 * inflates the layout, then init binds the views, configures the shared bitmapUtils and attaches
 * an adapter to the list. After that, setData posts a ranking request. On success it parses a
 * RankingResult, fills the user's row through setMy and passes the friends' entries to
 * adapter.addData. init must run before setData, because the response callback uses the adapter,
 * the image loader and the bound views.
 */
package com.lorvazo.ican100.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.adapter.MyFriendsRankingAdapter;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.Ranking;
import com.lorvazo.ican100.entity.RankingResult;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.views.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyFriends extends Fragment {
	private View rootView;
	private CircleImageView iv_my_head;
	private TextView tv_my_name, tv_my_walk, tv_my_run;
	private ImageView iv_my_img_ranking;
	private TextView tv_my_text_ranking;

	private ListView list_view;
	/**
	 * Static, so every instance shares one loader; each call to init replaces it and reapplies the
	 * default images and bitmap config.
	 */
	public static BitmapUtils bitmapUtils;

	private MyFriendsRankingAdapter adapter;

	/**
	 * The adapter is built on this initially empty list. setData later reassigns the field, which
	 * does not change the list the adapter holds, so new rows reach the list only through addData.
	 */
	private ArrayList<Ranking> rankinglist = new ArrayList<Ranking>();

	/**
	 * Used to build the adapter and to load the rank drawables in setMy.
	 */
	private Context context;

	/** The system rebuilds the fragment with this one; the context is then the application. */
	public FragmentMyFriends() {
		this(MyApplication.getInstance());
	}

	public FragmentMyFriends(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_friends, container,
				false);
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// init has to come first: the request callback relies on adapter, bitmapUtils and the view
		// fields that init assigns.
		init();
		setData();
		return rootView;
	}

	private void setData() {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			// The JSON object carrying user_id and type 1 is sent as a single form field named
			// "param" in the POST body.
			jsonObject.put("user_id", MyApplication.userId);
			jsonObject.put("type", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_RANKING_RANKINGLIST, params,
				new RequestCallBack<String>() {

					// On failure nothing is updated, so the views keep their layout defaults.
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.e("url", "" + result);
						// An empty body skips all updates; otherwise the user's row and the list
						// are each applied only when present in the parsed result.
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							RankingResult rankingResult = gson.fromJson(result,
									RankingResult.class);// 解析数据
							Ranking myranking = rankingResult.getMyranking();// 获取自己的数据
							if (myranking != null) {
								setMy(myranking);
							}
							rankinglist = rankingResult.getRankinglist();
							if (rankinglist != null) {
								adapter.addData(rankinglist);
							}
						}

					}
				});
	}

	private void setMy(Ranking myranking) {
		// Concatenating with "" turns a null headpic into the string "null"; the loading and
		// failure images configured in init are the default head icon.
		bitmapUtils.display(iv_my_head, myranking.getHeadpic() + "");
		if (myranking != null) {
			// 名字
			if (myranking.getName() != null && !myranking.getName().isEmpty()) {
				tv_my_name.setText(myranking.getName());
			} else {
				tv_my_name.setText("我");
			}
			if (myranking.getSetpnum() != null
					&& !myranking.getSetpnum().isEmpty()) {
				tv_my_walk.setText("步行：" + myranking.getSetpnum() + "步");
			} else {
				tv_my_walk.setText("步行：0步");
			}
			// 跑步
			int mDistance = Integer.parseInt(myranking.getDistance() == null ? "0"
					: myranking.getDistance());
			if (mDistance != 0) {
				DecimalFormat df = new DecimalFormat("#0.00"); // 取两位小数
				tv_my_run.setText("跑步：" + df.format(mDistance / 1000.0) + "公里");
			} else
				tv_my_run.setText("跑步：0.00公里");
			int mRanking = myranking.getRanking();
			// Ranks above 3 are shown as plain text. Lower ranks show the image view instead; for
			// 1 to 3 it gets the matching drawable, while 0 or a negative rank leaves whatever
			// drawable it already had.
			if (mRanking > 3) {
				iv_my_img_ranking.setVisibility(View.GONE);
				tv_my_text_ranking.setVisibility(View.VISIBLE);
				tv_my_text_ranking.setText(mRanking + "");
			} else {
				iv_my_img_ranking.setVisibility(View.VISIBLE);
				tv_my_text_ranking.setVisibility(View.GONE);
				switch (mRanking) {
				case 1:
					iv_my_img_ranking.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.raning_1));
					break;
				case 2:
					iv_my_img_ranking.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.raning_2));
					break;
				case 3:
					iv_my_img_ranking.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.raning_3));
					break;

				default:
					break;
				}
			}
		}
	}

	private void init() {

		// The defaults set here cover every later display call, including the head picture in
		// setMy; RGB_565 uses less memory per pixel and drops alpha.
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		iv_my_head = (CircleImageView) rootView.findViewById(R.id.iv_my_head);
		tv_my_name = (TextView) rootView.findViewById(R.id.tv_my_name);
		tv_my_walk = (TextView) rootView.findViewById(R.id.tv_my_walk);
		tv_my_run = (TextView) rootView.findViewById(R.id.tv_my_run);
		iv_my_img_ranking = (ImageView) rootView
				.findViewById(R.id.iv_my_img_ranking);
		tv_my_text_ranking = (TextView) rootView
				.findViewById(R.id.tv_my_text_ranking);
		list_view = (ListView) rootView.findViewById(R.id.list_view);

		// The adapter gets the still-empty list; entries arrive later through addData in the
		// request callback.
		adapter = new MyFriendsRankingAdapter(context, rankinglist);
		list_view.setAdapter(adapter);

	}
}
