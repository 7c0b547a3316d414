/*
 * Fills one house card in a brand's horizontal list: a left margin that depends on position, the
 * cover image, and a price label. RBBrandSearchAdapter creates one of these for each brand row and
 * gives it that brand's house rows.
 */
package com.alvenix.rainbow.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;

import java.util.List;

/**
 * 品牌下
 */

public class RBBrandSearchItemAdapter extends BaseQuickAdapter {

    /**
     * RBBrandSearchAdapter passes the brand's row list here and then sets the same list again with
     * setNewData.
     */
    public RBBrandSearchItemAdapter(List data) {
        super(R.layout.item_brand_search_item, data);
    }

    protected void bindHouse(BaseViewHolder holder, RBHouseBean model) {
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.relativeLayout);
        // The cast assumes the card's root RelativeLayout sits directly in a RecyclerView, so its
        // params are RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
        //针对第一个side放大处理
        if (holder.getLayoutPosition() == 0) {
            // The first card gets a 16dp left margin and the others 8dp. Both branches set the
            // margin, so a recycled card never keeps the other value.
            layoutParams.setMargins(DensityUtil.dpToPx(mContext, 16f), 0, 0, 0);
        } else {
            layoutParams.setMargins(DensityUtil.dpToPx(mContext, 8f), 0, 0, 0);
        }
        relativeLayout.setLayoutParams(layoutParams);
        if (model.getImgUrl() != null) {
            int iconWidth = DensityUtil.dpToPx(mContext, 146f);
            int iconHeight = DensityUtil.dpToPx(mContext, 110f);
            // Decoded at 146x110dp. When there is no URL, the image is cleared so a recycled card
            // does not show the previous house.
            ImageLoader2.loadImage(Uri.parse(model.getImgUrl()), (SimpleDraweeView) holder.getView(R.id.sdwImage), iconWidth, iconHeight);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.sdwImage)).setImageURI((Uri) null);
        }

        String moneyStr = "元/月";
        String house_type_money = null;
        // For type 0, the "起" suffix is shown unless both prices exist and are equal. For example,
        // start "1500" and end "2000" gives "￥", then the formatted 1500, then "元/月起". Every other
        // type uses the plain "元/月".
        if (model.getType() == 0) {
            house_type_money = model.getRentMoneyStart();
            if (model.getRentMoneyStart() != null && model.getRentMoneyEnd() != null && model.getRentMoneyStart().equals(model.getRentMoneyEnd())) {
                moneyStr = "元/月";
            } else {
                moneyStr = "元/月起";
            }
        } else {
            house_type_money = model.getRentMoneyStart();
            moneyStr = "元/月";
        }
        // When the start price is null, tvPrice is cleared.
        if (house_type_money != null) {
            holder.setText(R.id.tvPrice, "￥" + (PriceFormatter.format(house_type_money) + moneyStr));

        } else {
            holder.setText(R.id.tvPrice, "");
        }

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Unchecked cast; every item must be an RBHouseBean.
        bindHouse(holder, (RBHouseBean) item);

    }
}
