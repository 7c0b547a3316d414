/*
 * Adapts a list of house beans into rent-listing rows for a RecyclerView. onCreateViewHolder
 * inflates item_home_rent, and HouseRentViewHolder looks up its five views once. onBindViewHolder
 * then fills the picture, title, room description and coloured price from the bean at that
 * position. Taps on the row's content layout go to the listener given at construction, together
 * with the bound position. The adapter keeps the list it was given, so getItemCount and every bind
 * read that same list.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class HouseRentAdapter extends RecyclerView.Adapter<HouseRentAdapter.HouseRentViewHolder> {
    Context context;
    /**
     * Used for both the count and each bind, so it must not be null, and every bound position must
     * be a valid index into it.
     */
    List<RBHouseBean> houses;
    /**
     * May be null; the click handler checks for null before calling it.
     */
    ItemClickListener listener;

    public HouseRentAdapter(Context context, List<RBHouseBean> houseBeanList,ItemClickListener listener) {
        this.context = context;
        this.houses = houseBeanList;
        this.listener = listener;
    }

    @Override
    public HouseRentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row gets its layout params.
        return new HouseRentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_rent,parent,false));
    }

    @Override
    public void onBindViewHolder(HouseRentViewHolder holder, int position) {
        RBHouseBean houseBean = houses.get(position);
        // The picture is requested at a fixed 246 by 164 dp, converted to pixels by DensityUtil,
        // whatever the size of the view.
        int width = DensityUtil.dpToPx(context,246);
        int height = DensityUtil.dpToPx(context,164);
        if (houseBean.getHousePic() != null) {
            ImageLoader2.loadImage(Uri.parse(houseBean.getHousePic()),holder.image,width,height);
        } else {
            // Clears the picture so a recycled holder does not keep showing the previous row's
            // image.
            holder.image.setImageURI((Uri) null);
        }
        // A new listener is attached on every bind, replacing the one from the holder's last row,
        // so a tap reports the position this row was bound at.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemViewClick(position,v);
            }
        });
        // Java string joining turns a null county or project name into the text "null".
        holder.name.setText(houseBean.getCountyName() + "-" + houseBean.getProjectName());
        // Rental mode 1 fills the share format with the formatted room value, house name and area.
        // Any other mode fills the whole-flat format with rooms, halls, toilets and area. The
        // argument order must match the placeholders in the matching string resource.
        if (houseBean.getRentalMode() == 1){
            holder.roomType.setText(String.format(context.getString(R.string.room_type_share),
                    PriceFormatter.format(houseBean.getHouseRoom()),
                    houseBean.getHouseName(),
                    houseBean.getArea()
            ));
        }else {
            holder.roomType.setText(String.format(context.getString(R.string.room_type_oneself),
                    houseBean.getHouseRoom(),houseBean.getHouseHall(),houseBean.getHouseToilet(),houseBean.getArea()
            ));
        }
        String money,desc;
        // For type 0 the start price may be null, which the null check below handles.
        // The "起" suffix marks a range whose end differs from its start.
        if (houseBean.getType() == 0){
            money = houseBean.getRentMoneyStart();
            desc = (money == null || money.equals(houseBean.getRentMoneyEnd())) ?"元/月":"元/月起";
        }else {
            // For other types only the start price is shown, with the plain suffix, even if an end
            // price differs.
            money = houseBean.getRentMoneyStart();
            desc = "元/月";
        }
        if (money != null){
            String format = PriceFormatter.format(money);
            String text = "￥" + format + desc;
            SpannableStringBuilder spannedText = new SpannableStringBuilder(text);
            // The colour covers only the number: it starts at index 1, skipping the "￥" at index
            // 0, and stops before the suffix. For example, "3500" gives "￥3500元/月", and the span
            // [1, 5) colours "3500".
            spannedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C6_Color)), 1, 1 + format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.money.setText(spannedText);
        }else {
            // Cleared explicitly so a recycled row does not keep the previous row's price.
            holder.money.setText("");
        }
    }


    @Override
    public int getItemCount() {
        return houses.size();
    }

    /**
     * Looks up the row's views once per holder. The casts assume the layout declares these ids
     * with these view types.
     */
    class HouseRentViewHolder extends RecyclerView.ViewHolder{
        LinearLayout content;
        SimpleDraweeView image;
        TextView name;
        TextView roomType;
        TextView money;

        public HouseRentViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);
            name = (TextView) itemView.findViewById(R.id.tvName);
            money = (TextView) itemView.findViewById(R.id.tvMoney);
            roomType = (TextView) itemView.findViewById(R.id.tvRoomType);
            content = (LinearLayout) itemView.findViewById(R.id.llContent);
        }
    }
}
