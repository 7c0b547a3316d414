/*
 * Shows a plain list of strings with one highlighted row: the row whose position equals
 * selectedIndex gets the highlight text color, and all others are black. setSelectedIndex moves
 * the highlight and redraws. The index starts at 0, so the first row is highlighted until it is
 * changed.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;

import java.util.List;

public class SearchAreaAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	private final LayoutInflater inflater;
	private int selectedIndex = 0;

	public SearchAreaAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * No range check is made: an index outside the list leaves every row unhighlighted.
	 */
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchAreaHolder holder;
		if(convertView == null) {
			holder = new SearchAreaHolder();
			convertView = inflater.inflate(R.layout.list_item_search_area, parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (SearchAreaHolder) convertView.getTag();
		}

		// Both branches set a white background, so only the text color marks the selection.
		if(selectedIndex == position) {
			holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
			holder.label.setTextColor(context.getResources().getColor(R.color.C6_Color));
		} else {
			holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
			holder.label.setTextColor(context.getResources().getColor(R.color.colorBlack));
		}
		holder.label.setText(items.get(position));
		return convertView;
	}

	private static class SearchAreaHolder{
		TextView label;
	}
}
