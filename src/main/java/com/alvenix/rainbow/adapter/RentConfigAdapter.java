/*
 * Lists room configuration entries as an icon and a label, dimming the entries that are not
 * active. Rows are reused through a holder in each view's tag. Colour and alpha are therefore set
 * on every bind, so that a row never keeps the look of the entry it showed before.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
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

public class RentConfigAdapter extends BaseAdapter {

    Context context;

    List<RBHouseBean.InfoBean> items;

    LayoutInflater inflater;

    public RentConfigAdapter(Context context, List<RBHouseBean.InfoBean> items) {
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

        RentConfigViewHolder holder;
        if (view == null) {
            holder = new RentConfigViewHolder();
            view = inflater.inflate(R.layout.item_rent_config, null);
            holder.valueView = (TextView) view.findViewById(R.id.tvValue);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.sdvConfig);
            view.setTag(holder);
        } else {
            holder = (RentConfigViewHolder) view.getTag();
        }

        RBHouseBean.InfoBean item = items.get(i);

        holder.valueView.setText(item.getName());

        // The icon is 30 dp square, twice the size used in the brand list. The same value is
        // passed as both the width and the height of the load request.
        int iconSize = DensityUtil.dpToPx(context, 30.0F);

        ImageLoader2.loadImage(Uri.parse(item.getIconUrl()), holder.iconView, iconSize, iconSize);

        // An active value of 1 shows the label in C1_Color with the icon fully opaque at alpha
        // 255. Any other value uses C4_Color and alpha 64, about a quarter of full opacity.
        if (item.getActive() == 1) {
            holder.valueView.setTextColor(ContextCompat.getColor(context, R.color.C1_Color));
            holder.iconView.setAlpha(255);
        } else {
            holder.valueView.setTextColor(ContextCompat.getColor(context, R.color.C4_Color));
            holder.iconView.setAlpha(64);
        }

        return view;
    }

    class RentConfigViewHolder {

        public SimpleDraweeView iconView;

        public TextView valueView;

    }

}
