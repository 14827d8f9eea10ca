/*
 * Draws a ring gauge as a square view: a grey 270-degree track, an orange arc over it whose sweep
 * reflects progress, and three centred text lines. mType chooses the text: step count, calories,
 * or weather fields. setProgress either snaps to a new value or, when the type changes, starts
 * BarAnimation, which grows the arc and the count from zero on each frame. onDraw only reads the
 * state that setProgress, setWeather and the animation write.
 */
package com.bit.pedometer.widet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bit.pedometer.fragment.tools.DisplayUtil;
import com.bit.pedometer.model.Weather;

public class CircleBar extends View{
	private Paint mColorWheelPaint;
	private float circleStrokeWidth;
	
	private float mProgress;
    private float mColorWheelRadius;
    private int mCount;
	private float pressExtraStrokeWidth;
	
	/**
	 * Runs for 1000 ms once setProgress sees a type change.
	 */
	BarAnimation anim;
	private RectF mColorWheelRectangle = new RectF();
    private Paint mDefaultWheelPaint;

    /**
     * Sweep angle actually drawn, from 0 to 270 degrees. mProgress is the target that the
     * animation moves this toward.
     */
    private float mProgressAni;
    private int mTextSize;
    private int mTextSize2;
    private int mTextSize1;
    private Paint textPaint;
	private Paint textPaint1;
    /**
     * Count the animation ends on; mCount is the value currently shown.
     */
    private int mText;
    private int mDistance;
    private int mDistance1;
    private Weather weather;
    /**
     * 1 is steps, 2 is calories, 3 is weather; any other value draws empty strings.
     */
    private int mType;
    /**
     * Value that fills the whole arc; larger progress values are clipped to it.
     */
    private int max=10000;
	
	public CircleBar(Context context) {
		super(context);
		init();
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleBar(Context context, AttributeSet attrs ,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
    	// Sizes are converted from dp or sp to pixels once, so the drawing code works only in
    	// pixels.
    	circleStrokeWidth = DisplayUtil.dip2px(getContext(), 5);
    	mTextSize = DisplayUtil.sp2px(getContext(), 45);
    	mTextSize2 = DisplayUtil.sp2px(getContext(), 20);
    	mTextSize1 = DisplayUtil.sp2px(getContext(), 14);
    	mDistance = DisplayUtil.dip2px(getContext(), 40);
    	mDistance1 = DisplayUtil.dip2px(getContext(), 20);
    	// Color wheel
		mColorWheelPaint = new Paint();
		mColorWheelPaint.setAntiAlias(true);
		mColorWheelPaint.setColor(0xffffa000);
		mColorWheelPaint.setStyle(Paint.Style.STROKE);
		mColorWheelPaint.setStrokeWidth(circleStrokeWidth);
		
		mDefaultWheelPaint = new Paint();
		mDefaultWheelPaint.setAntiAlias(true);
		mDefaultWheelPaint.setColor(0xffeaeaea);
		mDefaultWheelPaint.setStyle(Paint.Style.STROKE);
		mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);
		
		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#338dd9"));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(mTextSize);
		
		textPaint1 = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint1.setAntiAlias(true);
		textPaint1.setColor(Color.parseColor("#747474"));
		textPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint1.setTextAlign(Paint.Align.LEFT);
		textPaint1.setTextSize(mTextSize1);
		
		mText=0;
		mProgress=0;
		anim=new BarAnimation();
		anim.setDuration(1000);
    }
	
	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		int y = getHeight()/2;
		int x = getWidth()/2;
		// R is half the smaller side, so the ring fits either way. For a 400x300 view, x=200,
		// y=150 and R=150, and the arc box is inset by mDistance1 on every side.
		int R = y < x ? y : x;
		RectF r = new RectF();   
		r.left = x - R + mDistance1;
		r.top = y- R + mDistance1;
		r.right = x + R - mDistance1;
		r.bottom = y + R - mDistance1;
		// Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves a
		// 90-degree gap at the bottom.
		canvas.drawArc(r, 135, 270, false, this.mDefaultWheelPaint);  
		mColorWheelRectangle.top = y - R + mDistance1;   
		mColorWheelRectangle.bottom=y+R-mDistance1;
		mColorWheelRectangle.left =x - R + mDistance1;
		mColorWheelRectangle.right=x+R-mDistance1;
		
		// Same box and start angle as the track, so the progress arc lies exactly over it.
		canvas.drawArc(mColorWheelRectangle, 135, this.mProgressAni, false, mColorWheelPaint );
		
		// 中间文字及其上下两行说明
		Rect bounds = new Rect();
		String middleText = "";
		String upText = "";
		String downText = "";
		if(mType==1){
			upText = "今日步数";
			downText = "目标:10000";
			middleText = String.valueOf(mCount);
		}else if(mType==2){
			upText = "卡路里";
			downText = "目标:10000";
			middleText = String.valueOf(mCount);
		}else if(mType==3){
			// Type 3 dereferences weather, so setWeather has to be called before this type is
			// drawn.
			upText = weather.getPtime();
			downText = weather.getTemp1() + "~" + weather.getTemp2();
			middleText = weather.getWeather();
			textPaint.setTextSize(mTextSize2);
		}
		textPaint.getTextBounds(middleText, 0, middleText.length(), bounds);
		// Subtracting half the measured width centres the text horizontally. Adding half the
		// bounds height puts its baseline so the glyphs sit around the centre.
		canvas.drawText(middleText, mColorWheelRectangle.centerX() - textPaint.measureText(middleText) / 2,
				mColorWheelRectangle.centerY() + bounds.height() / 2, textPaint);
		textPaint1.getTextBounds(upText, 0, upText.length(), bounds);
		canvas.drawText(upText, mColorWheelRectangle.centerX() - textPaint1.measureText(upText) / 2,
				mColorWheelRectangle.centerY() + bounds.height() / 2 - mDistance, textPaint1);
		textPaint1.getTextBounds(downText, 0, downText.length(), bounds);
		canvas.drawText(downText, mColorWheelRectangle.centerX() - textPaint1.measureText(downText) / 2,
				mColorWheelRectangle.centerY() + bounds.height() / 2 + mDistance, textPaint1);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller of the two default sizes is used for both sides, which keeps the view
		// square.
		final int minValue = Math.min(getDefaultSize(getSuggestedMinimumHeight (), heightMeasureSpec), getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec));
		setMeasuredDimension(minValue, minValue);
        mColorWheelRadius = minValue - circleStrokeWidth - pressExtraStrokeWidth;
        // onDraw recomputes this rectangle from the view's size on every draw.
        mColorWheelRectangle.set(circleStrokeWidth + pressExtraStrokeWidth, circleStrokeWidth + pressExtraStrokeWidth, mColorWheelRadius, mColorWheelRadius);
	}
	
	public void startCustomAnimation() {
		this.startAnimation(anim);
	}
	
	public void setWeather(Weather weather){
		this.weather = weather;
		mType = 3;
		// Sets the target to the full 270-degree sweep.
		this.mProgress = 270;
		postInvalidate();
	}
	
	public void setMax(int max){
		this.max = max;
	}
	
	/**
	 * A change of type replays the animation from zero, while the same type jumps straight to the
	 * new value. Example: p=5000 with max=10000 gives 5000/10000*270 = 135 degrees; p at or above
	 * max fills the 270-degree track.
	 */
	public void setProgress(int p,int type) {
		if(this.mType!=type){
			startCustomAnimation();
			this.mProgress = Float.valueOf( Math.min(p, max) ) / Float.valueOf( max ) * 270;
			// The animation reads mProgress and mText on later frames, so assigning them right
			// after starting it still takes effect.
			this.mText = p;
			this.mType = type;
		}else{
			// Same type: the value is shown at once, with no animation.
			mCount = p;
			this.mProgressAni =  Float.valueOf( Math.min(p, max) ) / Float.valueOf( max ) * 270;
		}
		postInvalidate(); 
	}
	
	public class BarAnimation extends Animation{
	    
		        @Override
		        protected void applyTransformation(float interpolatedTime, Transformation t) {
		            super.applyTransformation(interpolatedTime, t);
	            // Mid-animation, both values scale with time; for example, mText=5000 at 0.5 shows
	            // 2500. The final frame sets the exact targets so truncation cannot leave them
	            // short.
	            if(interpolatedTime < 1.0f){  
	            	mProgressAni = mProgress * interpolatedTime; 
	            	mCount = Float.valueOf(mText * interpolatedTime).intValue();	              
	            }else{                 
	            	mProgressAni = mProgress; 
	            	mCount = mText;
	            }  
	            postInvalidate();  
	        }
	    }
}
