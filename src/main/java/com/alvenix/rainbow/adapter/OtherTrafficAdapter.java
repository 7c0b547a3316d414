/*
 * Shows a list of strings in a ListView, with the first and last rows coloured C1 and the rows
 * between C4, and a traffic icon on every row except the last.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;

import java.util.ArrayList;
import java.util.List;

public class OtherTrafficAdapter extends BaseAdapter {

    List<String> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public OtherTrafficAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        OtherTrafficViewHolder holder;
        // Row views are reused: a view is inflated and its holder stored in the tag only when none
        // is passed in.
        if (view == null) {

            holder = new OtherTrafficViewHolder();
            view = inflater.inflate(R.layout.item_traffic_other_map, null);
            holder.titleText = (TextView) view.findViewById(R.id.tvTitle);
            holder.trafficIcon = (ImageView) view.findViewById(R.id.ivTrafficType);
            view.setTag(holder);
        } else {

            holder = (OtherTrafficViewHolder) view.getTag();
        }

        holder.titleText.setText(items.get(i));

        // With three items rows 0 and 1 show the icon and row 2 hides it; a single item is both
        // first and last, so it hides the icon and takes C1.
        if (i == (items.size() - 1)) {
            holder.trafficIcon.setVisibility(View.GONE);
        } else {
            holder.trafficIcon.setVisibility(View.VISIBLE);
        }

        if (i == 0 || i == (items.size() - 1)) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.C1_Color));
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.C4_Color));
        }

        return view;
    }

    class OtherTrafficViewHolder {

        TextView titleText;
        ImageView trafficIcon;
    }
}
