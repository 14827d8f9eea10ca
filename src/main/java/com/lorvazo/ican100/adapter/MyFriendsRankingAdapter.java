/*
 * Adapts a list of Ranking entries to rows showing avatar, name, step count, running distance in
 * kilometres and rank. Rows are recycled through ViewHolder, whose bind method formats each field.
 * The avatar loader is a static field, so the static holder class can use it. Every constructor
 * reconfigures that shared loader. addData swaps in a whole new list and refreshes the view.
 */
package com.lorvazo.ican100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.entity.Ranking;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.views.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyFriendsRankingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Ranking> rankinglist = new ArrayList<Ranking>();
	/**
	 * This field is shared by all instances. Constructing a new adapter reconfigures the same
	 * reference used by earlier adapters' holders.
	 */
	public static BitmapUtils bitmapUtils;
	public Context mContext;

	public MyFriendsRankingAdapter(Context mContext, ArrayList<Ranking> rankinglist) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// The caller's list is held by reference, so later changes to it show on the next refresh.
		this.rankinglist = rankinglist;
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Replaces the data and does not append, despite the name.
	 */
	public void addData(ArrayList<Ranking> rankinglist) {
		this.rankinglist = rankinglist;
		notifyDataSetChanged();
	}

	/** Return the item at the position. */
	public Object getItem(int position) {
		return rankinglist.get(position);
	}

	/** Return the number of items. */
	public int getCount() {
		return rankinglist.size();
	}

	/** Return the item ID. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// If we have convert view to recycle
		if (convertView == null) {
			// Inflate a new view to render
			convertView = mInflater.inflate(R.layout.item_my_friends_ranking, null);
			// Generate view holder
			holder = new ViewHolder(convertView, mContext);
			// Attach holder to view
			convertView.setTag(holder);
		} else {
			// get view holder
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data to the holder
		Ranking item = rankinglist.get(position);
		// A null entry skips binding, so a recycled row keeps whatever it last showed.
		if (item != null) {
			holder.bind(item);
		}

		// Return the view to render
		return convertView;
	}

	/**
	 * Holds a row's views plus the context needed to load rank drawables.
	 */
	static class ViewHolder {
		CircleImageView iv_head_pic;
		TextView tv_name;
		TextView tv_walk;
		TextView tv_run;
		ImageView iv_img_ranking;
		TextView tv_text_ranking;
		Context mContext;

		public ViewHolder(View view, Context mContext) {
			iv_head_pic = (CircleImageView) view.findViewById(R.id.iv_head_pic);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_walk = (TextView) view.findViewById(R.id.tv_walk);
			tv_run = (TextView) view.findViewById(R.id.tv_run);
			iv_img_ranking = (ImageView) view.findViewById(R.id.iv_img_ranking);
			tv_text_ranking = (TextView) view.findViewById(R.id.tv_text_ranking);
			this.mContext = mContext;
		}

		/** Binds the data to the holder. */
		public void bind(Ranking item) {
			bitmapUtils.display(iv_head_pic, item.getHeadpic());
			// Appending "" shows a null name as the text "null".
			tv_name.setText(item.getName() + "");
			tv_walk.setText("步行：" + item.getSetpnum() + "步");

			String distance = item.getDistance();
			// The distance must be a decimal integer string in metres, or parseInt throws. For
			// example, "1500" becomes 1.50 and then "跑步：1.50公里".
			int mDistance = Integer.parseInt(distance);
			if (mDistance != 0) {
				DecimalFormat df = new DecimalFormat("#0.00");
				tv_run.setText("跑步：" + df.format((double)mDistance / 1000) + "公里");
			} else {
				tv_run.setText("跑步：0.00公里");
			}


			int mRanking = item.getRanking();
			// Ranks above 3 appear as plain text, while ranks 1 to 3 appear as medal images. For
			// example, rank 7 shows "7".
			if (mRanking > 3) {
				iv_img_ranking.setVisibility(View.GONE);
				tv_text_ranking.setVisibility(View.VISIBLE);
				tv_text_ranking.setText(mRanking + "");
			} else {
				iv_img_ranking.setVisibility(View.VISIBLE);
				tv_text_ranking.setVisibility(View.GONE);
				// Only ranks 1, 2 and 3 set an image. Any other value at or below 3 leaves the
				// image unchanged.
				switch (mRanking) {
				case 1:
					iv_img_ranking.setImageDrawable(mContext.getResources().getDrawable(R.drawable.raning_1));
					break;
				case 2:
					iv_img_ranking.setImageDrawable(mContext.getResources().getDrawable(R.drawable.raning_2));
					break;
				case 3:
					iv_img_ranking.setImageDrawable(mContext.getResources().getDrawable(R.drawable.raning_3));
					break;
				}
			}

		}
	}
}
