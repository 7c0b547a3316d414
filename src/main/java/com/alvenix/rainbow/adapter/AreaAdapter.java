/*
 * Backs a list of county or line entries in which entry 0 works as a catch-all choice that cannot
 * be selected together with the others. Each row's highlight comes from the select flag stored on
 * the entry object itself, so toggleItem changes those flags and then asks the list to redraw
 * through getView. setItems swaps in a new list and redraws. Entries of any other type show their
 * toString text and are never highlighted.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBLine;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list: toggleItem casts its elements to County or Line according to the type of the
	 * tapped entry, so the list is expected to hold one of those types throughout.
	 */
	private List items;
	private final LayoutInflater inflater;
	private int selectedIndex;

	public AreaAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<Object> items) {
		this.selectedIndex = 0;
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true only when entry 0 was selected and is tapped off, which also clears every
	 * entry. Tapping an unselected entry 0 clears all entries first. Tapping any other unselected
	 * entry clears only entry 0, so several non-zero entries can be selected together. Example
	 * with [All on, A, B]: tapping B gives [All off, A, B on] and returns false; tapping All on
	 * [All on, A, B] clears everything and returns true.
	 */
	public boolean toggleItem(int position) {
		boolean lineChange = false;
		Object item = getItem(position);
		if(item instanceof RBCounty.County) {
			RBCounty.County tapped = (RBCounty.County) item;
			if(tapped.isSelect()) {
				tapped.setSelect(false);
				if(position == 0) {
					List<RBCounty.County> list = items;
					for(RBCounty.County entry:list) entry.setSelect(false);
					lineChange = true;
				}
			} else {
				if(position == 0) {
					List<RBCounty.County> list = items;
					for(RBCounty.County entry:list) entry.setSelect(false);
				} else {
					RBCounty.County first = (RBCounty.County) items.get(0);
					first.setSelect(false);
				}
				tapped.setSelect(true);
			}
		}else if(item instanceof RBLine.Line) {
			RBLine.Line tapped = (RBLine.Line) item;
			if(tapped.isSelect()) {
				tapped.setSelect(false);
				if(position == 0) {
					List<RBLine.Line> list = items;
					for(RBLine.Line entry:list) entry.setSelect(false);
					lineChange = true;
				}
			} else {
				if(position == 0) {
					List<RBLine.Line> list = items;
					for(RBLine.Line entry:list) entry.setSelect(false);
				} else {
					RBLine.Line first = (RBLine.Line) items.get(0);
					first.setSelect(false);
				}
				tapped.setSelect(true);
			}
		}

		this.selectedIndex = position;
		this.notifyDataSetChanged();
		return lineChange;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder;
		if(convertView == null) {
			holder = new AreaHolder();
			convertView = inflater.inflate(R.layout.list_item_search_area3, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}

		String name;
		boolean selected = false;
		Object item = getItem(position);
		name = item.toString();
		if(item instanceof RBCounty.County) {
			RBCounty.County secItem = (RBCounty.County) item;
			name = secItem.getAreaName();
			selected = secItem.isSelect();
		} else if(item instanceof RBLine.Line) {
			RBLine.Line secItem = (RBLine.Line) item;
			name = secItem.getStationName();
			selected = secItem.isSelect();
		}

		holder.nameView.setText(name);
		if(selected) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.C6_Color));
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
			// not a row is checked.
			holder.checkIcon.setVisibility(View.INVISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.C1_Color));
		}

		return convertView;
	}

	private static class AreaHolder {
		TextView nameView;
		ImageView checkIcon;
	}
}
