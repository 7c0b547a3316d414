/*
 * Lists brand info entries as a name with a small icon loaded from each entry's icon URL, reusing
 * rows through a holder kept in each view's tag.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;

import java.util.List;

public class RentBrandAdapter extends BaseAdapter {

    Context context;

    List<RBHouseBean.InfoBean> items;

    LayoutInflater inflater;

    public RentBrandAdapter(Context context, List<RBHouseBean.InfoBean> items) {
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

        RentBrandViewHolder holder;
        if (view == null) {
            holder = new RentBrandViewHolder();
            view = inflater.inflate(R.layout.item_rent_brand, null);
            holder.valueView = (TextView) view.findViewById(R.id.tvValue);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.sdvConfig);
            view.setTag(holder);
        } else {
            holder = (RentBrandViewHolder) view.getTag();
        }

        RBHouseBean.InfoBean item = items.get(i);

        // A null entry leaves the row as it is, so a recycled view keeps whatever name and icon it
        // showed before.
        if (item != null) {
            holder.valueView.setText(item.getName());

            // The icon is 15 dp square; the value from DensityUtil.dpToPx is passed as both the
            // width and the height of the load request.
            int iconSize = DensityUtil.dpToPx(context, 15.0F);

            ImageLoader2.loadImage(Uri.parse(item.getIconUrl()), holder.iconView, iconSize, iconSize);
        }

        return view;
    }

    class RentBrandViewHolder {

        public SimpleDraweeView iconView;

        public TextView valueView;

    }

}
