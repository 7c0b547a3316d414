/*
 * Binds house listing beans to RecyclerView rows: photo, rental-mode badge, preferred tag, area
 * and community name, publish time, a location line, room text and price. A listing whose state is
 * not 1 is drawn dimmed, with a half-alpha picture, C4 price colour, hidden time and the disabled
 * badge background. Clicks use one listener per holder, set on the content layout at creation.
 * Each bind stores the row index in that layout's tag, and the listener parses it back and passes
 * it with the view to onItemViewClick.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.UnitCalc;

import java.math.BigDecimal;
import java.util.List;

public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.ViewHolder> {

    Context context;
    List<RBHouseBean> houses;
    ItemClickListener listener;
    /**
     * -1 means no row shows its title view.
     */
    private int selectedPosition = -1;

    public HouseAdapter(Context context, List<RBHouseBean> houses, ItemClickListener listener) {
        this.context = context;
        this.houses = houses;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_call, parent, false));
    }

    /**
     * Stores the index only and does not notify. The title appears or disappears as each row is
     * next bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        RBHouseBean house = houses.get(i);


        // A missing URL clears the image so a recycled row doesn't keep the previous house's
        // picture.
        if (house.getImgUrl() != null) {
            int w = DensityUtil.dpToPx(context, 116.0F);
            int h = DensityUtil.dpToPx(context, 90.0F);

            ImageLoader2.loadImage(Uri.parse(house.getImgUrl()), holder.pictureView, w, h);
        } else {
            holder.pictureView.setImageURI((Uri) null);
        }

        // The text is the same in both sub-branches. Only the background varies: state 1 uses the
        // mode's own background, and any other state uses the disabled one.
        if (house.getRentalMode() == 1) {//合租

            if (house.getState() == 1) {
                holder.flagView.setText("合租");
                holder.flagView.setBackgroundResource(R.drawable.bg_rental_mode_hezu);
            } else {
                holder.flagView.setText("合租");
                holder.flagView.setBackgroundResource(R.drawable.bg_rental_mode_disable);
            }

        } else {//整租
            if (house.getState() == 1) {
                holder.flagView.setText("整租");
                holder.flagView.setBackgroundResource(R.drawable.bg_rental_mode_zhengzu);
            } else {
                holder.flagView.setText("整租");
                holder.flagView.setBackgroundResource(R.drawable.bg_rental_mode_disable);
            }
        }

        // GONE is set explicitly so a recycled row doesn't keep the tag from an earlier preferred
        // house.
        if (house.getIsPerfer() == 1) {
            holder.preferredView.setVisibility(View.VISIBLE);
        } else {
            holder.preferredView.setVisibility(View.GONE);
        }

        // County and community names are joined with a hyphen.
        holder.nameView.setText(house.getCountyName() + "-" + house.getCommunityName());
        // The elapsed time is computed from the bean's own current-time value and its publish
        // time.
        holder.timeView.setText(DateUtils.publishedTimeAgo(house.getNowTime(), house.getPublishTime()));

        // If any of the four coordinates is missing, no distance is computed and the row shows the
        // trading area name instead.
        if (house.getLatitude() == null || house.getLongitude() == null || house.getStationLatitude() == null || house.getStationLongitude() == null) {
            holder.distanceView.setText(String.format(context.getString(R.string.tradingAreaName), house.getTradingAreaName()));
        } else {
            // Both points are built with Double.valueOf, and DistanceUtil from the Baidu map SDK
            // measures the distance between the house and its station.
            double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(house.getLatitude()), Double.valueOf(house.getLongitude())), new LatLng(Double.valueOf(house.getStationLatitude()), Double.valueOf(house.getStationLongitude())));
            // When UnitCalc.calcUnits of the distance is above 30, the trading area is shown
            // instead. At 30 or below, that value plus the line and station names fill
            // distince_info. The value is calculated again for the text.
            if (UnitCalc.calcUnits(new BigDecimal(distance)) > 30) {
                holder.distanceView.setText(String.format(context.getString(R.string.tradingAreaName), house.getTradingAreaName()));
            } else {
                holder.distanceView.setText(String.format(context.getString(R.string.distince_info), UnitCalc.calcUnits(new BigDecimal(distance)), house.getLineName(), house.getStationName()));
            }
        }


        if (house.getRentalMode() == 1) {//合租
            // Rental mode 1 formats the room value with PriceFormatter, plus the house name and
            // area. Other modes use the room, hall and toilet counts and the area.
            holder.addressView.setText(String.format(context.getString(R.string.room_type_share), PriceFormatter.format(house.getHouseRoom()), house.getHouseName(), house.getArea()));
        } else {
            holder.addressView.setText(String.format(context.getString(R.string.room_type_oneself), house.getHouseRoom(), house.getHouseHall(), house.getHouseToilet(), house.getArea()));
        }

        String price = "";
        String unit = "";
        // For type 0 the suffix depends on whether start equals end. Start "2000" with end "2000"
        // gets "元/月". Start "2000" with end "3000", or a null end, gets "元/月起". Any other type
        // always uses "元/月".
        if (house.getType() == 0) {
            price = house.getRentMoneyStart();
            unit = price != null && price.equals(house.getRentMoneyEnd()) ? "元/月" : "元/月起";

        } else {
            price = house.getRentMoneyStart();
            unit = "元/月";
        }
        // Without a start price the price text is cleared.
        if (price != null)
            holder.priceView.setText(PriceFormatter.format(price) + unit);
        else
            holder.priceView.setText("");

        // ImageView's int alpha runs from 0 to 255, so 128 draws the photo at about half opacity.
        // Each branch sets all three properties so recycled rows don't keep the other state.
        if (house.getState() == 1) {
            holder.pictureView.setAlpha(255);
            holder.priceView.setTextColor(ContextCompat.getColor(context,R.color.C6_Color));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.pictureView.setAlpha(128);
            holder.priceView.setTextColor(ContextCompat.getColor(context,R.color.C4_Color));
            holder.timeView.setVisibility(View.GONE);
        }

        // Only the row at selectedPosition shows its title view.
        if (i == selectedPosition) {
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // The click listener was set once in the holder, so the current index travels through this
        // tag.
        holder.contentLayout.setTag(i);

    }

    @Override
    public int getItemCount() {
        return houses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        SimpleDraweeView pictureView;
        TextView nameView;
        TextView flagView;
        TextView addressView;
        TextView distanceView;
        TextView priceView;
        TextView timeView;
        TextView titleView;
        TextView preferredView;

        ViewHolder(View itemView) {
            super(itemView);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            flagView = (TextView) itemView.findViewById(R.id.ivFlag);
            addressView = (TextView) itemView.findViewById(R.id.tvAddress);
            distanceView = (TextView) itemView.findViewById(R.id.tvDistance);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llContent);
            preferredView = (TextView) itemView.findViewById(R.id.tvPreferred);


            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is turned into a string and parsed back to the row index stored at
                    // the last bind.
                    int position = Integer.parseInt("" + v.getTag());
                    if (listener != null) {
                        listener.onItemViewClick(position, v);
                    }
                }
            });
        }
    }
}
