/**
 * Stand-in for the SwipeMenuListView library (not served by any registry): a ListView whose rows carry the
 * menu the SwipeMenuCreator builds. Each row is the adapter's view followed by the menu's item views, hidden
 * until the row is long-pressed (or smoothOpenMenu is called). A click on a menu item reaches
 * OnMenuItemClickListener through clickMenuItem.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnMenuStateChangeListener {
		void onMenuOpen(int position);

		void onMenuClose(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private OnMenuStateChangeListener onMenuStateChangeListener;
	private ListAdapter rowAdapter;
	private int openPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				smoothOpenMenu(position);
				return true;
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
		this.onMenuStateChangeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		rowAdapter = adapter;
		super.setAdapter(adapter == null ? null : new MenuAdapter());
	}

	/** Shows the menu of the row at position (closing any other), unless the adapter disables it there. */
	public void smoothOpenMenu(int position) {
		if (position == INVALID_POSITION || position == openPosition || (rowAdapter instanceof BaseSwipListAdapter
				&& !((BaseSwipListAdapter) rowAdapter).getSwipEnableByPosition(position))) {
			return;
		}
		smoothCloseMenu();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeStart(position);
		}
		openPosition = position;
		invalidateViews();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeEnd(position);
		}
		if (onMenuStateChangeListener != null) {
			onMenuStateChangeListener.onMenuOpen(position);
		}
	}

	public void smoothCloseMenu() {
		if (openPosition == INVALID_POSITION) {
			return;
		}
		int position = openPosition;
		openPosition = INVALID_POSITION;
		invalidateViews();
		if (onMenuStateChangeListener != null) {
			onMenuStateChangeListener.onMenuClose(position);
		}
	}

	/**
	 * Clicks item index of the menu of the row at position, as a tap on that item view does: the listener
	 * gets the row's menu, and the menu closes unless the listener returns true. Returns what the listener
	 * returned (false without a listener).
	 */
	public boolean clickMenuItem(int position, int index) {
		return clickMenuItem(position, createMenu(), index);
	}

	private boolean clickMenuItem(int position, SwipeMenu menu, int index) {
		boolean keepOpen = onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
		if (!keepOpen) {
			smoothCloseMenu();
		}
		return keepOpen;
	}

	private SwipeMenu createMenu() {
		SwipeMenu menu = new SwipeMenu(getContext());
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		return menu;
	}

	/** Wraps each row of the set adapter in a horizontal layout: the row, then its menu. */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rowAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return rowAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return rowAdapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			rowAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			rowAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View content = rowAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
			}
			row.removeAllViews();
			row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			final SwipeMenu menu = createMenu();
			LinearLayout menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setBackground(item.getBackground());
				itemView.setImageResource(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickMenuItem(position, menu, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
			row.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			return row;
		}
	}
}
