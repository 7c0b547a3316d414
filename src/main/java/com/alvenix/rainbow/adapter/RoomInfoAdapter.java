/*
 * Shows room details as key and value pairs, one row per entry, with row views reused through a
 * holder kept in each view's tag.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBRoomInfoData;

import java.util.List;

public class RoomInfoAdapter extends BaseAdapter {

    Context context;

    List<RBRoomInfoData> items;

    LayoutInflater inflater;

    ItemClickListener listener;

    public RoomInfoAdapter(Context context, List<RBRoomInfoData> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        RoomInfoViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its key and value
        // text views are looked up once.
        if (view == null) {
            holder = new RoomInfoViewHolder();
            view = inflater.inflate(R.layout.item_rent_info, null);
            holder.keyView = (TextView) view.findViewById(R.id.tvKey);
            holder.valueView = (TextView) view.findViewById(R.id.tvValue);
            view.setTag(holder);
        } else {
            holder = (RoomInfoViewHolder) view.getTag();
        }

        RBRoomInfoData item = items.get(i);

        // Both texts are set on every bind, so a recycled row never shows the previous entry's
        // pair.
        holder.keyView.setText(item.getKey());
        holder.valueView.setText(item.getValue());

        return view;
    }

    class RoomInfoViewHolder {

        public TextView keyView;

        public TextView valueView;

    }

}
