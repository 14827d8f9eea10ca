/*
 * Shows one chat image at full size. newInstance stores the path or URL in the arguments under
 * "url", onCreate reads it back, and onCreateView hands it to the bitmap loader.
 */
package com.lorvazo.ican100.rongyun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.utils.BitmapHelp;

/**
 * 聊天图片大图
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl; // 本地路径或网络地址

	/**
	 * Passing the URL through arguments rather than a field lets it survive when the system
	 * recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL stays null, and the view shows no image.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.big_img);
		// ImageUtils.getFilePath may give no path
		if (mImageUrl != null) {
			BitmapHelp.getBitmapUtils(getActivity()).display(imageView, mImageUrl);
		}
		return v;
	}
}
