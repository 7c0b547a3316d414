/*
 * Backs a grid or list of second-level menu entries, inflating one district row per entry and
 * reusing rows through a holder kept in each view's tag. getView marks a row selected from the
 * entry's isSelect flag. The entry whose isFrist flag is set gets its own background and a leading
 * arrow. A tap on a title reports the row position to the ItemClickListener and then refreshes
 * every row from the shared list.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBMapMenuBean;

import java.util.List;

public class DistrictMenuAdapter extends BaseAdapter {

    Context context;

    List<RBMapMenuBean.RBMapSecondMenuBean> items;

    LayoutInflater inflater;

    ItemClickListener listener;

    Drawable arrowDrawable;

    public DistrictMenuAdapter(Context context, List<RBMapMenuBean.RBMapSecondMenuBean> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

        // Loaded once and shared by every row. Its bounds are set to its minimum size because
        // setCompoundDrawables draws nothing for a drawable whose bounds were never set.
        arrowDrawable = context.getResources().getDrawable(R.drawable.icon_arrow_back);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());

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
        DistrictViewHolder holder;
        if (view == null) {
            holder = new DistrictViewHolder();
            view = inflater.inflate(R.layout.item_map_menu_district, null);
            holder.title = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (DistrictViewHolder) view.getTag();
        }

        RBMapMenuBean.RBMapSecondMenuBean item = items.get(i);

        holder.title.setText(item.getName());

        holder.title.setSelected(item.isSelect());

        if (item.isFrist()) {
            holder.title.setBackgroundResource(R.drawable.bg_map_menu_district_frist);
            holder.title.setCompoundDrawables(arrowDrawable, null, null, null);
            // This runs after the isSelect line above, so the isFrist entry always shows as
            // selected whatever its own flag says.
            holder.title.setSelected(true);
        } else {
            holder.title.setBackgroundResource(R.drawable.bg_map_menu_district_other);
            // Clears any arrow a recycled row still carries from the isFrist entry, along with
            // that entry's background.
            holder.title.setCompoundDrawables(null, null, null, null);
        }

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("i = " + i);

                if (listener != null) {
                    listener.onItemClick(i);
                }
                // Runs after the listener, so any selection flags the listener changed in the list
                // are drawn on the next pass.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class DistrictViewHolder {

        public TextView title;

    }

}
