/*
 * Shows a bottom sheet with three share entries. Every entry's click goes to the single listener
 * the caller passes in, so that listener must tell them apart by view id. The window spans the
 * full width, wraps its content height, slides in with the AnimBottom style and closes when the
 * user taps above the panel.
 */
package com.lorvazo.ican100.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvazo.ican100.R;

public class PopupWindowRecordDataShare extends PopupWindow
{

	private View		mMenuView;
	private LinearLayout btn_wx, btn_sina, btn_QZone;

	public PopupWindowRecordDataShare(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_record_data_share, null);

		// 设置PopupWindow的View
		this.setContentView(mMenuView);

		btn_wx = (LinearLayout) mMenuView.findViewById(R.id.btn_wx);
		btn_sina = (LinearLayout) mMenuView.findViewById(R.id.btn_sina);
		btn_QZone = (LinearLayout) mMenuView.findViewById(R.id.btn_QZone);

		// 设置按钮监听
		btn_wx.setOnClickListener(itemsOnClick);
		btn_sina.setOnClickListener(itemsOnClick);
		btn_QZone.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的宽和高
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable背景
		ColorDrawable dw = new ColorDrawable(0xf0ffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// On ACTION_UP, a touch whose y within mMenuView lies above pop_layout's top edge counts
		// as outside the panel and dismisses the window. For example, with the panel top at 400, a
		// release at y=120 closes it and one at y=450 does not. Returning true consumes every
		// touch on the root.
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event)
			{

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
