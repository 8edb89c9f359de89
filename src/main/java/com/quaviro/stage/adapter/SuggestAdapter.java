/*
 * Binds each suggestion word to a recycled row whose tag holds the row's text view, reading
 * straight from the public list, so callers must notify after changing it.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.stage.R;

import java.util.List;

/**
 * One search suggestion per row. Row taps are handled by the list's own item click listener,
 * which reads the word at the same position.
 */
public class SuggestAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied; a null list shows no rows.
	 */
	public List<String> list;

	public SuggestAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// A position past the end yields null instead of throwing.
		return (list != null && position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and tagged; a recycled row reuses the holder already in its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_suggest, null);
			holder.word = (TextView) convertView.findViewById(R.id.search_suggest_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String word = getItem(position);
		// A null word shows as blank, so the recycled row keeps no stale text.
		holder.word.setText(word != null ? word : "");
		return convertView;
	}

	static class ViewHolder {
		TextView word; //建议词
	}
}
