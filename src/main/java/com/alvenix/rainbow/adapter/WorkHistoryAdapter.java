/*
 * Lists the address of each RBWorkHistoryData in a ListView, drawing a divider under every row
 * except the last; getItem returns the bean at the position.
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

public class WorkHistoryAdapter extends BaseAdapter {

    Context context;
    List<RBWorkHistoryData> histories;
    LayoutInflater inflater;

    public WorkHistoryAdapter(Context context, List<RBWorkHistoryData> histories) {

        this.context = context;
        this.histories = histories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return histories.size();
    }

    @Override
    public Object getItem(int i) {

        return histories.get(i);
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        HistoryViewHolder holder;
        // Row views are reused, with the holder kept in the view's tag.
        if (view == null) {

            holder = new HistoryViewHolder();
            view = inflater.inflate(R.layout.item_history, null);
            holder.addressText = (TextView) view.findViewById(R.id.tvHistory);
            holder.lineView = view.findViewById(R.id.viewLine);
            view.setTag(holder);
        } else {

            holder = (HistoryViewHolder) view.getTag();
        }

        holder.addressText.setText(histories.get(i).getAddress());

        // With three entries rows 0 and 1 keep the divider and row 2 hides it; visibility is set
        // both ways so a reused view never keeps the old state.
        if (i == (histories.size() - 1)) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class HistoryViewHolder {

        View lineView;
        TextView addressText;
    }
}
