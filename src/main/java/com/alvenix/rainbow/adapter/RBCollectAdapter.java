/*
 * Fills one saved house row in the favourites list: image, rental-mode flag, preferred tag, price
 * and unit, location name, time since publishing, a distance or trading-area line, and the room
 * layout. A state of 1 means an active listing: only these rows open the detail page and are drawn
 * at full strength. Other states are dimmed, and -1 also shows the offline tag. mContext is cast
 * to RBCollectActivity for both opening the detail page and confirming deletion, so the adapter
 * must be hosted by that activity.
 */
package com.alvenix.rainbow.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBCollectActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBCollect;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.UnitCalc;

import java.math.BigDecimal;
import java.util.List;

public class RBCollectAdapter extends BaseQuickAdapter {

    public RBCollectAdapter(List data) {
        super(R.layout.item_list_house, data);
    }

    protected void bindCollect(BaseViewHolder holder, final RBCollect model) {

        // The image URL is relative; ossBaseUrl from ApiConfig is put before it. Cards are decoded
        // at 116x90dp.
        if (model.getImgUrl() != null) {
            int iconWidth = DensityUtil.dpToPx(mContext, 116f);
            int iconHeight = DensityUtil.dpToPx(mContext, 90f);
            ImageLoader2.loadImage(Uri.parse(ApiConfig.getInstance().ossBaseUrl + model.getImgUrl()), (SimpleDraweeView) holder.getView(R.id.sdwImage), iconWidth, iconHeight);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.sdwImage)).setImageURI((Uri) null);
        }

        // Rental mode 1 shows "合租", any other mode shows "整租". A state other than 1 swaps in the
        // disabled background for either label.
        if (model.getRentalMode() == 1) {
            if (model.getState() == 1) {
                ((TextView) holder.getView(R.id.ivFlag)).setText("合租");
                ((TextView) holder.getView(R.id.ivFlag)).setBackgroundResource(R.drawable.bg_rental_mode_hezu);
            } else {
                ((TextView) holder.getView(R.id.ivFlag)).setText("合租");
                ((TextView) holder.getView(R.id.ivFlag)).setBackgroundResource(R.drawable.bg_rental_mode_disable);
            }
        } else {
            if (model.getState() == 1) {
                ((TextView) holder.getView(R.id.ivFlag)).setText("整租");
                ((TextView) holder.getView(R.id.ivFlag)).setBackgroundResource(R.drawable.bg_rental_mode_zhengzu);
            } else {
                ((TextView) holder.getView(R.id.ivFlag)).setText("整租");
                ((TextView) holder.getView(R.id.ivFlag)).setBackgroundResource(R.drawable.bg_rental_mode_disable);
            }
        }
        String houseTypeMoney = null;
        String moneyStr = "元/月";
        // Any value other than 1 uses GONE, so the hidden tag takes no space in the row.
        if (model.getIsPerfer() == 1) {
            ((TextView) holder.getView(R.id.tvPreferred)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.getView(R.id.tvPreferred)).setVisibility(View.GONE);
        }

        // For house type 0, the plain unit is used only when the start price exists and equals the
        // end price. A null end price gives the "起" suffix.
        if (model.getHouseType() == 0) {
            houseTypeMoney = model.getRentMoneyStart();
            if (model.getRentMoneyStart() != null && model.getRentMoneyStart().equals(model.getRentMoneyEnd())) {
                moneyStr = "元/月";
            } else {
                moneyStr = "元/月起";
            }
        } else {
            houseTypeMoney = model.getRentMoneyStart();
            moneyStr = "元/月";
        }

        // Only the formatted number goes into tvPrice; the unit is set on tvUnit on its own.
        if (houseTypeMoney != null) {
            ((TextView) holder.getView(R.id.tvPrice)).setText(PriceFormatter.format(houseTypeMoney));
        } else {
            ((TextView) holder.getView(R.id.tvPrice)).setText("");
        }

        ((TextView) holder.getView(R.id.tvUnit)).setText(moneyStr);

        ((TextView) holder.getView(R.id.tvName)).setText(model.getCountyName() + "-" + model.getCommunityName());
        ((TextView) holder.getView(R.id.tvTime)).setText(DateUtils.publishedTimeAgo(model.getNowTime(), model.getPublishTime()));

        // The distance line needs all four coordinate strings; if any is null, the trading-area
        // text is shown. Each string is parsed with Double.valueOf.
        if (model.getLatitude() != null && model.getLongitude() != null && model.getStationLatitude() != null && model.getStationLongitude() != null) {
            LatLng p1 = new LatLng(Double.valueOf(model.getLatitude()), Double.valueOf(model.getLongitude()));
            LatLng p2 = new LatLng(Double.valueOf(model.getStationLatitude()), Double.valueOf(model.getStationLongitude()));
            double distance = DistanceUtil.getDistance(p1, p2);
            // When UnitCalc.calcUnits of the distance is over 30, the trading-area text is shown.
            // Otherwise that same value is shown with the line and station names.
            if (UnitCalc.calcUnits(new BigDecimal(distance)) > 30) {
                ((TextView) holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.tradingAreaName), model.getTradingAreaName()));
            } else {
                ((TextView) holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.distince_info), UnitCalc.calcUnits(new BigDecimal(distance)), model.getLineName(), model.getStationName()));
            }
        } else {
            ((TextView) holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.tradingAreaName), model.getTradingAreaName()));
        }


        // Rental mode 1 uses the room_type_share format with the formatted room value, house name
        // and area. Other modes use room_type_oneself with room, hall, toilet counts and area.
        if (model.getRentalMode() == 1) {
            ((TextView) holder.getView(R.id.tvAddress)).setText(String.format(mContext.getString(R.string.room_type_share),PriceFormatter.format(model.getHouseRoom()),model.getHouseName(),model.getArea()));
        } else {
            ((TextView) holder.getView(R.id.tvAddress)).setText(String.format(mContext.getString(R.string.room_type_oneself),model.getHouseRoom(),model.getHouseHall(),model.getHouseToilet(),model.getArea()));
        }
        // The click only opens the detail page for state 1. It passes the bean's stored position
        // and the tapped view to RBCollectActivity.openDetail.
        holder.getView(R.id.rlContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (model.getState() == 1) {
                    ((RBCollectActivity) mContext).openDetail(model.getPosition(), v);
                }

            }
        });

        // Reset to GONE first so a recycled row does not keep the tag; only state -1 shows it
        // again.
        holder.getView(R.id.tvUnline).setVisibility(View.GONE);

        if (model.getState() == -1) {
            holder.getView(R.id.tvUnline).setVisibility(View.VISIBLE);
        }
        // The int setAlpha takes 0 to 255. Active rows are fully opaque; every other state is
        // drawn at 128, about half. They also use the dimmer C4 colour and hide the publish time.
        if (model.getState() == 1) {

            ((SimpleDraweeView) holder.getView(R.id.sdwImage)).setAlpha(255);
            ((TextView) holder.getView(R.id.tvUnit)).setTextColor(ContextCompat.getColor(mContext, R.color.C6_Color));
            ((TextView) holder.getView(R.id.tvPrice)).setTextColor(ContextCompat.getColor(mContext, R.color.C6_Color));
            ((TextView) holder.getView(R.id.tvTime)).setVisibility(View.VISIBLE);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.sdwImage)).setAlpha(128);
            ((TextView) holder.getView(R.id.tvUnit)).setTextColor(ContextCompat.getColor(mContext, R.color.C4_Color));
            ((TextView) holder.getView(R.id.tvPrice)).setTextColor(ContextCompat.getColor(mContext, R.color.C4_Color));
            ((TextView) holder.getView(R.id.tvTime)).setVisibility(View.GONE);
        }

        ((ImageView) holder.getView(R.id.ivFavorite)).setVisibility(View.VISIBLE);
        ((ImageView) holder.getView(R.id.ivFavorite)).setOnClickListener(new View.OnClickListener() {
            // Unlike the content click, the favourite icon asks for deletion whatever the state,
            // using the bean's stored position.
            @Override
            public void onClick(View v) {
                ((RBCollectActivity) mContext).confirmDelete(model.getPosition());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Unchecked cast; every item must be an RBCollect.
        bindCollect(holder, (RBCollect) item);
    }

}
