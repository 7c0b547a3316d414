/*
 * Extends StringListAdapter to draw each string with a check icon that is visible only at the
 * selected position. setSelectedPosition stores the index and redraws the list. The initial -1
 * shows no check. Rows are recycled through a holder kept in the view tag, and the text comes from
 * the superclass's getItem.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;

import java.util.List;

public class SingleChoiceAdapter extends StringListAdapter {

    LayoutInflater inflater;
    int selectedPosition = -1;

    public SingleChoiceAdapter(List<String> objs, Context context) {
        super(objs, context);
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params are not resolved against the
            // list.
            convertView = inflater.inflate(R.layout.list_item_common_select, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The superclass item is cast to String, so its list must hold strings.
        String obj = (String) getItem(position);

        holder.textView.setText(obj);
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so text lines up on checked and
            // unchecked rows.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
        ImageView checkIcon;
    }
}
