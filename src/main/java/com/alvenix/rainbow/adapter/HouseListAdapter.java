/*
 * Binds house listings to RecyclerView rows, each showing a cover image, a county-project title, a
 * room-type line and a price whose amount is coloured. onCreateViewHolder and onBindViewHolder
 * only delegate to the public createHolder and bindHolder, so other code can build and fill rows
 * the same way. A tap on a row's content area goes to the ItemClickListener's onItemViewClick,
 * with the position and the tapped view.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;

import java.util.List;

public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.HouseViewHolder> {

    Context context;

    List<RBHouseBean> items;

    ItemClickListener listener;

    public HouseListAdapter(Context context, List<RBHouseBean> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HouseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HouseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_rent, parent, false));
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(HouseViewHolder holder, final int position) {

        final RBHouseBean item = items.get(position);

        // The image is requested at 246 by 164 dp, passed through DensityUtil.dpToPx before
        // loading.
        int width = DensityUtil.dpToPx(context, 246.0F);
        int height = DensityUtil.dpToPx(context, 164.0F);

        if (item.getHousePic() != null) {
            ImageLoader2.loadImage(Uri.parse(item.getHousePic()), holder.imageView, width, height);
        } else {
            // Clears any image a recycled holder still shows when this house has no picture.
            holder.imageView.setImageURI((Uri) null);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemViewClick(position, view);
                }
            }
        });

        holder.nameView.setText(item.getCountyName() + "-" + item.getProjectName());

        // Rental mode 1 fills the share template with the formatted house count, the room name and
        // the area. Any other mode fills the whole-unit template with the room, hall and toilet
        // counts and the area.
        if (item.getRentalMode() == 1) {
            holder.roomTypeView.setText(String.format(context.getString(R.string.room_type_share), PriceFormatter.format(item.getHouseNum()), item.getRoomName(), item.getArea()));
        } else {
            holder.roomTypeView.setText(String.format(context.getString(R.string.room_type_oneself), item.getHouseRoom(), item.getHouseHall(), item.getHouseToilet(), item.getArea()));
        }

        String priceString = null;
        String typeString = null;

        // House type 0 shows the start of a rent range. The unit reads 元/月 when start equals end,
        // which means a single price. It reads 元/月起 otherwise, including when the end is null.
        // Other house types use the single rent value.
        if (item.getHouseType() == 0) {
            priceString = item.getRentMoneyStart();
            if (priceString != null && priceString.equals(item.getRentMoneyEnd())) {
                typeString = "元/月";
            } else {
                typeString = "元/月起";
            }
        } else {
            priceString = item.getRentMoney();
            typeString = "元/月";
        }

        // Falls back to the range start when the type-specific value is missing. typeString keeps
        // the unit already chosen, so a non-zero house type still ends with 元/月.
        if (priceString == null) {
            priceString = item.getRentMoneyStart();
        }

        // Without any price string the price text is cleared.
        if (priceString != null) {
            priceString = PriceFormatter.format(priceString);
            priceString = "￥" + priceString + typeString;

            // Example: if the formatter returns 3500 and the unit is 元/月, the text is ￥3500元/月,
            // which is 8 characters long. The span then runs from index 1 to 8 - 3 = 5, which
            // covers exactly 3500.
            SpannableStringBuilder builder = new SpannableStringBuilder(priceString);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.C6_Color));

            // colour only the amount, between the currency sign and the unit
            builder.setSpan(colorSpan, 1, priceString.length() - typeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.priceView.setText(builder);
        } else {
            holder.priceView.setText("");
        }

    }

    /**
     * Looks up the row's five child views once per holder, so that binding a recycled row needs no
     * findViewById calls.
     */
    class HouseViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;

        public TextView nameView;

        public TextView priceView;

        public TextView roomTypeView;

        public LinearLayout contentView;

        public HouseViewHolder(View itemView) {
            super(itemView);

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            priceView = (TextView) itemView.findViewById(R.id.tvMoney);
            roomTypeView = (TextView) itemView.findViewById(R.id.tvRoomType);
            contentView = (LinearLayout) itemView.findViewById(R.id.llContent);

        }

    }

}
