/*
 * Shows first-level map menu entries by name, one row per entry, reusing row views through a
 * holder in each view's tag. A tap on a name reports its position to the ItemClickListener's
 * onItemClick. Unlike the district menu, this adapter does not refresh its own rows after the tap.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBMapMenuBean;

import java.util.List;

public class MapMenuAdapter extends BaseAdapter {

    Context context;

    List<RBMapMenuBean> items;

    LayoutInflater inflater;

    ItemClickListener listener;

    public MapMenuAdapter(Context context, List<RBMapMenuBean> items, ItemClickListener listener) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        MapMenuViewHolder holder;
        if (view == null) {
            holder = new MapMenuViewHolder();
            view = inflater.inflate(R.layout.item_map_menu, null);
            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (MapMenuViewHolder) view.getTag();
        }

        RBMapMenuBean item = items.get(i);

        holder.nameView.setText(item.getName());
        
        // A new listener is set on every bind, so a recycled row reports the position it now shows
        // rather than the one it was first built for.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });

        return view;
    }

    class MapMenuViewHolder {

        public TextView nameView;

    }

}
