/*
 * Lists work history addresses, one text row per entry, with a divider under every row except the
 * last. It reuses the item_history layout, and rows are recycled through a holder kept in the view
 * tag.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBWorkHistoryData;

import java.util.List;

public class WorkHistoryAdapter2 extends BaseAdapter {

    Context context;
    List<RBWorkHistoryData> historyList;
    LayoutInflater inflater;

    public WorkHistoryAdapter2(Context context, List<RBWorkHistoryData> historyList) {
        this.context = context;
        this.historyList = historyList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row reports id 0, so rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.item_history, null);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvHistory);
            holder.lineView = convertView.findViewById(R.id.viewLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.addressView.setText(historyList.get(position).getAddress());
        // Both branches set visibility because a recycled view may have had its divider hidden.
        // With 4 entries, only row 3 hides it.
        if (position == historyList.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView addressView;
        View lineView;
    }
}
