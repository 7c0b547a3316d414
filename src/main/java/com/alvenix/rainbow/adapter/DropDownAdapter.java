/*
 * Shows a list of strings as drop-down rows and highlights at most one index. setSelectedPosition
 * stores the index and asks the list to redraw. getView then recycles rows through a tag-held
 * holder and hands each one to updateView, which sets the text and colours it. The initial -1, or
 * any index outside the list, leaves every row unhighlighted.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;

import java.util.List;

public class DropDownAdapter extends BaseAdapter {

    private List<String> items;

    private Context context;

    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public DropDownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Both branches set the colours, because a recycled row may still carry the highlight from its
     * earlier position. For example, with selection 2, row 2 gets C6_Color text and the others
     * black, all on white.
     */
    private void updateView(int i, ViewHolder holder) {
        holder.label.setText(items.get(i));
        if (selectedPosition == i) {
            holder.label.setTextColor(context.getResources().getColor(R.color.C6_Color));
            holder.label.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.label.setBackgroundResource(R.color.colorWhite);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for every index. Callers read the text from their own list, using the index
     * that getItemId returns.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the item layout's params
            // without adding the view twice.
            view = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        updateView(i, holder);
        return view;
    }


    static class ViewHolder {
        TextView label;
    }
}
