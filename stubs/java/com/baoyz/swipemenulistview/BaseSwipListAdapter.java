/** Stand-in for the SwipeMenuListView library (not served by any registry): an adapter that says which rows may open their menu. */
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
