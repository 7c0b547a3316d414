/*
 * Feeds a BaseAdapter list from complaint beans, one row per bean with a label showing its name,
 * enabled or disabled by the bean's flag. Rows are recycled through a holder stored in the view
 * tag. A tap on the label passes the row position to the optional ItemClickListener.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBComplaintsBean;

import java.util.List;

public class ComplaintsAdapter extends BaseAdapter {

    Context context;
    List<RBComplaintsBean> complaints;
    /**
     * May be null; taps are then ignored.
     */
    ItemClickListener listener;
    LayoutInflater inflater;

    public ComplaintsAdapter(Context context, List<RBComplaintsBean> complaints, ItemClickListener listener) {
        this.context = context;
        this.complaints = complaints;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return complaints.size();
    }

    @Override
    public Object getItem(int position) {
        return complaints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row reports the same id 0, so rows are told apart by position alone.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the item layout's root layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_complaints, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RBComplaintsBean complaint = complaints.get(position);
        holder.nameView.setText(complaint.getName());
        holder.nameView.setEnabled(complaint.isEnable());
        // A fresh listener is set on every bind because it captures this row's position, and a
        // recycled view may now show a different row.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
    }
}
