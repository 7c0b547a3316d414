/*
 * Lists map search suggestions from the Baidu map SDK, showing each suggestion's key text. Rows
 * reuse views through a holder in each view's tag, and the row layout has the same tvHistory and
 * viewLine ids as the history list.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.alvenix.rainbow.R;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {

    Context context;

    List<SuggestionResult.SuggestionInfo> items;

    LayoutInflater inflater;

    public SuggestionAdapter(Context context, List<SuggestionResult.SuggestionInfo> items) {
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
        SuggestionViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its text and
        // divider are looked up once.
        if (view == null) {
            holder = new SuggestionViewHolder();
            view = inflater.inflate(R.layout.item_poi, null);
            holder.addressView = (TextView) view.findViewById(R.id.tvHistory);
            holder.divider = view.findViewById(R.id.viewLine);
            view.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) view.getTag();
        }

        SuggestionResult.SuggestionInfo item = items.get(i);

        holder.addressView.setText(item.key);
        // The divider is hidden only under the last suggestion and set visible otherwise. Both
        // branches are set because a recycled row may carry either setting.
        if (i == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class SuggestionViewHolder {

        public TextView addressView;

        public View divider;

    }

}
