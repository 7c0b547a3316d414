/*
 * Builds the sort drop-down list view from option strings and keeps its DropDownAdapter. A click
 * marks the row as selected and forwards its position to the listener. setSelected can change the
 * highlight later, but only after createView has created the adapter.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.api.CommonConstants;

import java.util.Arrays;
import java.util.List;

public class SortFilterView {
	DropDownAdapter adapter;

	public View createView(Context context,int position,boolean hasSelect,final SortSelectListener listener) {
		// Uses the shared sort options from CommonConstants as the list contents.
		return createView(context,position,hasSelect,Arrays.asList(CommonConstants.sortOptions), listener);
	}

	/**
	 *
	 * @param position     选中位置
	 * @param hasSelect    位置是否已经选中
	 * @param listener 监听器
	 */

	public View createView(Context context,int position,boolean hasSelect,List<String> sortTypeOptions,final SortSelectListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_room_sort,	null);
		ListView listView = (ListView) view.findViewById(R.id.sortFilterListView);
		adapter = new DropDownAdapter(context, sortTypeOptions);
		if (hasSelect) {
			// The initial highlight is applied only when hasSelect is true; otherwise position is
			// ignored.
			adapter.setSelectedPosition(position);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The highlight is updated before the listener runs, so a listener that reads the
				// adapter sees the new selection.
				adapter.setSelectedPosition(position);
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});
		return view;
	}

	public void setSelected(int position) {
		// Throws if called before any createView, since adapter is assigned there.
		adapter.setSelectedPosition(position);
	}

	public interface SortSelectListener {
		/**
		 * 
		 * @param position 点击的位置
		 */
		void onItemSelected(int position);
	}
}
