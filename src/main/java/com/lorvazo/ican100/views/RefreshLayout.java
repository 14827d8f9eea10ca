/*
 * A FrameLayout that has only the two standard constructors, for use from code and from XML
 * layouts; it adds no behaviour of its own.
 */
package com.lorvazo.ican100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表外层的刷新布局
 */
public class RefreshLayout extends FrameLayout {

	public RefreshLayout(Context context) {
		super(context);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
