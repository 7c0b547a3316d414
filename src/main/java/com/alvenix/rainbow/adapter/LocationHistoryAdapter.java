/*
 * Lists saved location-history entries, one address per row, reusing row views through a holder
 * stored in each view's tag. The divider under a row is hidden on the last entry and shown on all
 * others.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBMapLocationHistoryData;

import java.util.List;

public class LocationHistoryAdapter extends BaseAdapter {

    Context context;

    List<RBMapLocationHistoryData> items;

    LayoutInflater inflater;

    public LocationHistoryAdapter(Context context, List<RBMapLocationHistoryData> items) {
        this.context = context;
        this.items = items;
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
        LocationViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its address text
        // and divider are looked up once.
        if (view == null) {
            holder = new LocationViewHolder();
            view = inflater.inflate(R.layout.item_history, null);
            holder.addressView = (TextView) view.findViewById(R.id.tvHistory);
            holder.divider = view.findViewById(R.id.viewLine);
            view.setTag(holder);
        } else {
            holder = (LocationViewHolder) view.getTag();
        }

        RBMapLocationHistoryData item = items.get(i);

        holder.addressView.setText(item.getAddress());
        // Visibility is set in both branches because a recycled row may come from a position with
        // the other setting. With a single entry, that one row has no divider.
        if (i == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class LocationViewHolder {

        public TextView addressView;

        public View divider;

    }

}
