/*
 * Backs a list that mixes group entries (RBCounty, RBLine) with child entries and labels. Each row
 * shows a name and a highlight, and group rows also show how many of their children are selected.
 * Selection state lives on the entry objects: selectItem and deselectItem change those flags and
 * trigger a redraw, and getView reads them back. getItems returns the same list the adapter draws
 * from, so changes made through it show on the next redraw.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBBuildLable;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBLine;

import java.util.List;

public class MixedAreaAdapter extends BaseAdapter {

	private Context context;
	private List<Object> items;
	private final LayoutInflater inflater;
	private int selectedIndex = 0;

	public MixedAreaAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	public List getItems() {
		return items;
	}

	public void setItems(List<Object> items) {
		this.selectedIndex = 0;
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Selecting a group also selects its first child, so the group's list must not be empty or
	 * get(0) throws. Returns true only when the group was unselected before the call. An already
	 * selected group, or an entry of another type, leaves the flags untouched and returns false.
	 */
	public boolean selectItem(int position) {
		boolean newlySelected = false;
		Object item = getItem(position);
		if(item instanceof RBCounty) {
			RBCounty countyItem = (RBCounty) item;
			if(countyItem.isSelect()) {
				newlySelected = false;
			} else {
				newlySelected = true;
				countyItem.setSelect(true);
				countyItem.getList().get(0).setSelect(true);
			}
		}else if(item instanceof RBLine) {
			RBLine lineItem = (RBLine) item;
			if(lineItem.isSelect()) {
				newlySelected = false;
			} else {
				newlySelected = true;
				lineItem.setSelect(true);
				lineItem.getList().get(0).setSelect(true);
			}
		}
		this.selectedIndex = position;
		this.notifyDataSetChanged();
		return newlySelected;
	}

	/**
	 * Clears only the group's own flag. Its children keep theirs, so the count shown on the row
	 * can stay above zero. Always returns false.
	 */
	public boolean deselectItem(int position) {
		Object item = getItem(position);
		if(item instanceof RBCounty) {
			RBCounty countyItem = (RBCounty) item;
			countyItem.setSelect(false);
		} else if(item instanceof RBLine) {
			RBLine lineItem = (RBLine) item;
			lineItem.setSelect(false);
		}

		this.selectedIndex = position;
		this.notifyDataSetChanged();
		return false;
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
		MixedAreaHolder holder;
		if(convertView == null) {
			holder = new MixedAreaHolder();
			convertView = inflater.inflate(R.layout.list_item_search_area2, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView);
			holder.countView = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (MixedAreaHolder) convertView.getTag();
		}

		boolean selected = false;
		int count = 0;
		String name;
		Object item = getItem(position);
		name = item.toString();
		// Counts selected children; for example, a county whose children are [on, off, on] shows
		// "2" in the count view.
		if(item instanceof RBCounty) {
			RBCounty countyItem = (RBCounty) item;
			name = countyItem.getName();
			selected = countyItem.isSelect();
			List<RBCounty.County> secList = countyItem.getList();
			for(RBCounty.County secItem:secList) {
				if(secItem.isSelect()) count++;
			}
		} else if(item instanceof RBLine) {
			RBLine lineItem = (RBLine) item;
			name = lineItem.getName();
			selected = lineItem.isSelect();
			List<RBLine.Line> secList = lineItem.getList();
			for(RBLine.Line secItem:secList) {
				if(secItem.isSelect()) count++;
			}
		} else if(item instanceof RBBuildLable) {
			RBBuildLable lableItem = (RBBuildLable) item;
			name = lableItem.getName();
		} else if(item instanceof RBCounty.County) {
			RBCounty.County countyItem = (RBCounty.County) item;
			name = countyItem.getCountyName();
			selected = countyItem.isSelect();
		}
		holder.nameView.setText(name);
		if(selected) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.C6_Color));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.colorBlack));
		}

		// With no selected child, the count is hidden and the name is set back to black, even when
		// the group flag itself is set.
		if(count > 0) {
			holder.countView.setText(""+count);
			holder.countView.setVisibility(View.VISIBLE);
		} else {
			holder.countView.setVisibility(View.INVISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.colorBlack));
		}

		return convertView;
	}

	private static class MixedAreaHolder {
		TextView nameView;
		TextView countView;
	}
}
