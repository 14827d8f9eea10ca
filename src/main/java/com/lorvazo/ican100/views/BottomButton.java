/*
 * Builds a compound bottom-bar button by inflating layout_custom_btn into this LinearLayout,
 * reading the Img, Txt and Txt_Color attributes from XML, then pushing them onto the inflated
 * image and text views. The constructor must inflate, parse attributes, look up the views and run
 * init in that order. The two public setters later change the image background or the text color,
 * and do nothing if the view lookup never ran.
 */
package com.lorvazo.ican100.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.ican100.R;

/**
 * 底部自定义按钮
 * 
 * @ClassName: BottomButton
 * 
 */
public class BottomButton extends LinearLayout
{
	/**
	 * Parsed attribute values, read only by init, so changing them after construction has no
	 * effect on the views.
	 */
	private Drawable								mDrawable;
	private String								 mStrContent;
	private int										mContentColor;

	private Context								mContext;
	
	private ImageView mIvImg;
	private TextView mTvContent;
	
	public BottomButton(Context context)
	{
		// With null attrs the styled array reports no indices, so the button ends up with no
		// image, no text and the main_bg_color text color.
		this(context, null);
		mContext = context;
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public BottomButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		//导入布局
		LayoutInflater.from(context).inflate(R.layout.layout_custom_btn, this, true);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomButton);
		
		if (null == typedArray)
		{
			// Returning here skips initViews and init, leaving mIvImg and mTvContent null; the
			// public setters check for that.
			return;
		}
		
		/*解析xml定义时所定义的属性值，并赋值给如下参数*/
		// getIndexCount only covers attributes set in XML, so an omitted Txt_Color keeps this.
		mContentColor = getResources().getColor(R.color.main_bg_color);
		int attrsCount = typedArray.getIndexCount();
		//for 语句主要是简化getIndex等操作
		for (int i = 0; i < attrsCount; i++)
		{
			int attr = typedArray.getIndex(i);
			switch (attr)
			{
				case R.styleable.BottomButton_Img:
				{
					mDrawable = typedArray.getDrawable(attr);
				}
					break;
					
				case R.styleable.BottomButton_Txt:
				{
					mStrContent = typedArray.getString(attr);
				}
					break;
					
				case R.styleable.BottomButton_Txt_Color:
				{
					// The main_bg_color fallback here applies to an attribute that is present
					// but has no value.
					mContentColor = typedArray.getColor(attr, getResources().getColor(R.color.main_bg_color));
				}
					break;
			}
		}
		
		/*回收*/
		typedArray.recycle();
		
		// The views are looked up before init because init writes to them.
		initViews();
		
		//执行初始化
		init();
	}
	
	/**
	 * 找到控件
	 */
	private void initViews()
	{
		mIvImg = (ImageView) findViewById(R.id.custom_iv);
		mTvContent = (TextView) findViewById(R.id.custom_tv);
	}
	
	@SuppressLint("NewApi")
	private void init()
	{
		// setBackground exists only from API 16, so older releases use setBackgroundDrawable. A
		// null mDrawable, when Img was not set, clears the background.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			mIvImg.setBackgroundDrawable(mDrawable);
		}
		else
		{
			mIvImg.setBackground(mDrawable);
		}
		
		mTvContent.setText(mStrContent);
		mTvContent.setTextColor(mContentColor);
	}

	public void setBackgroundImg(int id)
	{
		if (null != mIvImg)
		{
			mIvImg.setBackgroundResource(id);
		}
	}
	
	public void setTextColor(int color)
	{
		if (null != mTvContent)
		{
			mTvContent.setTextColor(color);
		}
	}
}
