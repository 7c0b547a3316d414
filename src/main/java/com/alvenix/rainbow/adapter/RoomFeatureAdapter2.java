/*
 * Feeds room features to a flow-layout tag view, inflating one TextView per feature that shows the
 * feature's name.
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

public class RoomFeatureAdapter2 extends TagAdapter<RBRoomFeatureData> {

    Context context;

    public RoomFeatureAdapter2(Context context, List<RBRoomFeatureData> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, RBRoomFeatureData item) {
        // attachToRoot is false, so the parent is only used to build layout params, and adding the
        // view is left to the caller.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_map_filter, parent, false);

        textView.setText(item.getName());

        return textView;
    }

}
