/*
 * Draws the letters A to Z as a vertical column of equal-height cells. While a finger is down or
 * moving, it maps the touch y to a cell and reports that letter to the listener. lastIndex
 * remembers the last reported cell, so moving inside one cell reports only once. Up or cancel
 * resets it, so the next touch reports again.
 */
package buddylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的字母索引条，触摸到新的字母时通知监听
 */
public class QuickIndexBar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 上一次触摸的字母下标 */
	private int lastIndex = -1;
	private OnTouchIndexChangeListener listener;

	public QuickIndexBar(Context context) {
		this(context, null);
	}

	public QuickIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public interface OnTouchIndexChangeListener {
		void onTouchIndexChange(String word);
	}

	public void setOnTouchIndexChangeListener(OnTouchIndexChangeListener listener) {
		this.listener = listener;
	}

	private float getCellHeight() {
		// The view height is split into 26 equal cells; for example, 520 px gives 20 px per cell.
		return (float) getHeight() / LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellHeight = getCellHeight();
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// 文字基线放在格子中间
			float y = cellHeight * i + cellHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example with 20 px cells: y = 45 gives index 2, "C". A y slightly above the bar,
			// such as -5, truncates toward zero and gives 0, "A". Values past the bottom give 26
			// or more and fail the range check below.
			int index = (int) (event.getY() / getCellHeight());
			if (index != lastIndex && index >= 0 && index < LETTERS.length) {
				lastIndex = index;
				if (listener != null) {
					listener.onTouchIndexChange(LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastIndex = -1;
			break;
		}
		// Returning true for every action keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}
}
