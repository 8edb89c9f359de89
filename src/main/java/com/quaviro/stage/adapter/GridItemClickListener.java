package com.quaviro.stage.adapter;

import android.view.View;

/**
 * Receives taps on the cells of a list that lays its items out as a grid. position is the index
 * of the tapped item in the adapter's data list, not the row index.
 */
public interface GridItemClickListener {
	void onGridItemClicked(View v, int position, long itemId);
}
