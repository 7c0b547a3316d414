/*
 * Fills one full-width recommended room card: image, price label, project name, county and trading
 * area, and a subway line with distance or a trading-area line. The whole bind runs inside one try
 * block, so a failure partway leaves later views unset and blanks the distance text.
 */
package com.alvenix.rainbow.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;

public class RBGuideRoomAdapter extends BaseQuickAdapter {

    /**
     * Created without data; rows are supplied later through the base adapter.
     */
    public RBGuideRoomAdapter() {
        super(R.layout.item_guide_room);
    }

    protected void bindRoom(BaseViewHolder holder, RBHouseBean model) {
        // Any exception during binding is printed and swallowed, for example a
        // NumberFormatException from the coordinates. Views bound before the failure keep their
        // values, and later ones keep whatever the recycled holder held, except the distance
        // view, which is cleared.
        try {
            //绑定图片
            if (model.getImgUrl() != null) {
                // The width is the screen width minus 16dp on each side, and the height is 200dp.
                int iconWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dpToPx(mContext, 16f) * 2;
                int iconHeight = DensityUtil.dpToPx(mContext, 200f);
                ImageLoader2.loadImage(Uri.parse(model.getImgUrl()), (SimpleDraweeView) holder.getView(R.id.sdwImage), iconWidth, iconHeight);
            } else {
                ((SimpleDraweeView) holder.getView(R.id.sdwImage)).setImageURI((Uri) null);
            }
            String moneyStr = "元/月";
            String house_type_money = null;
            // Same price rule as the other house cards: house type 0 gets the "起" suffix unless
            // start and end are present and equal.
            if (model.getHouseType() == 0) {
                house_type_money = model.getRentMoneyStart();
                if (model.getRentMoneyStart() != null && model.getRentMoneyStart().equals(model.getRentMoneyEnd())) {
                    moneyStr = "元/月";
                } else {
                    moneyStr = "元/月起";
                }
            } else {
                house_type_money = model.getRentMoneyStart();
                moneyStr = "元/月";
            }
            if (house_type_money != null) {
                holder.setText(R.id.tvPrice, "￥" + (PriceFormatter.format(house_type_money) + moneyStr));
            } else {
                holder.setText(R.id.tvPrice, "");
            }
            holder.setText(R.id.tvName, model.getProjectName());
            holder.setText(R.id.tvArea, (model.getCountyName() + "-" + model.getTradingAreaName()));
            // The distance is computed only when both line and station names are non-empty. It
            // uses the house coordinates and the bean's other latitude and longitude pair.
            if (!TextUtils.isEmpty(model.getLineName()) && !TextUtils.isEmpty(model.getStationName())) {
                LatLng p1 = new LatLng(Double.valueOf(model.getHouseLatitude()), Double.valueOf(model.getHouseLongitude()));
                LatLng p2 = new LatLng(Double.valueOf(model.getLatitude()), Double.valueOf(model.getLongitude()));
                double distance = DistanceUtil.getDistance(p1, p2);
                String distanceStr = "";
                // Up to 1000 metres inclusive, the value is cut to whole metres: 850.7 gives
                // "850米" and 1000 gives "1000米". Above that it shows kilometres to one decimal:
                // 2345 gives "2.3km".
                if (distance <= 1000) {
                    distanceStr = String.format("%d", (int) distance) + "米";
                } else {
                    distanceStr = String.format("%.1f", distance / 1000) + "km";
                }
                holder.setText(R.id.tvDistance, String.format(mContext.getString(R.string.guide_distince), model.getLineName(), model.getStationName(), distanceStr));
            } else {
                ((TextView) holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.tradingAreaName), model.getTradingAreaName()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clears the distance text that could still show another room from a recycled holder.
            holder.setText(R.id.tvDistance, "");
        }


    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Unchecked cast; every item must be an RBHouseBean.
        bindRoom(holder, (RBHouseBean) item);
    }

}
