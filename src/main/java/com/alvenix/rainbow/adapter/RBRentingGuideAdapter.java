/*
 * Fills one renting-guide article card: cover image, title, type tag, subtitle and creation date.
 */
package com.alvenix.rainbow.adapter;

import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;

/**
 * 租房攻略适配器
 */

public class RBRentingGuideAdapter extends BaseQuickAdapter {

    public RBRentingGuideAdapter() {
        super(R.layout.item_renting_guide);
    }

    protected void bindGuide(BaseViewHolder holder, RBGuideBean model) {
        // The cover fills the screen width minus 16dp on each side, at 170dp high.
        int iconWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dpToPx(mContext, 16f) * 2;
        int iconHeight = DensityUtil.dpToPx(mContext, 170f);
        ImageLoader2.loadImage(Uri.parse(model.getCoverPicture()), (SimpleDraweeView) holder.getView(R.id.sdwImage), iconWidth, iconHeight);
        holder.setText(R.id.tvTitle, model.getTitle());
        holder.setBackgroundRes(R.id.tvType, R.drawable.bg_rental_mode_hezu);
        // Type 0 is tagged "推荐" on the hezu background; any other value is tagged "测评" on the
        // zhengzu background.
        if (model.getType() == 0) {
            holder.setText(R.id.tvType, "推荐");
            holder.setBackgroundRes(R.id.tvType, R.drawable.bg_rental_mode_hezu);
        } else {
            holder.setText(R.id.tvType, "测评");
            holder.setBackgroundRes(R.id.tvType, R.drawable.bg_rental_mode_zhengzu);
        }
        holder.setText(R.id.tvDescription, model.getSubTitle());
        // The creation time is passed to DateUtils.formatTime with the year/month/day pattern.
        holder.setText(R.id.tvTime, DateUtils.formatTime(model.getCreateTime(), "yyyy/MM/dd"));
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Unchecked cast; every item must be an RBGuideBean.
        bindGuide(holder, (RBGuideBean) item);
    }

}
