/*
 * Supplies the tags of a FlowLayout, inflating a TextView from item_room_feature for each feature
 * and showing its name. getItems returns the same list that was given to the constructor and to
 * TagAdapter.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class RoomFeatureAdapter extends TagAdapter<RBRoomFeatureData> {

	Context context;
	List<RBRoomFeatureData> items;
	public RoomFeatureAdapter(Context context,List<RBRoomFeatureData> datas) {
		super(datas);
		this.context = context;
		this.items = datas;
	}

	public List<RBRoomFeatureData> getItems() {
		return items;
	}

	@Override
	public View getView(FlowLayout parent,int position,RBRoomFeatureData item) {
		TextView tv = (TextView) LayoutInflater.from(context).inflate(
				R.layout.item_room_feature, parent, false);
		tv.setText(item.getName());
		return tv;
	}
}
