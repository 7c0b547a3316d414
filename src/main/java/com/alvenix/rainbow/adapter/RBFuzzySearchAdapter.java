/*
 * Shows fuzzy-search suggestions as three view types, each with its own layout: section headers,
 * text rows, and rows with a logo image. bindItem picks the binding by the holder's view type.
 * Each data row hides its divider line when it is the last clickable item of its searchType in the
 * whole data list.
 */
package com.alvenix.rainbow.adapter;

import android.net.Uri;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBFuzzySearchBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;

import java.util.List;

/**
 * 模糊索引适配器
 */

public class RBFuzzySearchAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Every item must report one of these three types; the type picks the layout inflated for its
     * row.
     */
    public RBFuzzySearchAdapter(List data) {
        super(data);
        addItemType(RBFuzzySearchBean.SECTION, R.layout.item_section_header);
        addItemType(RBFuzzySearchBean.TEXT, R.layout.item_fuzzy_search_text);
        addItemType(RBFuzzySearchBean.IMG_TEXT, R.layout.item_fuzzy_search_img_text);
    }

    /**
     * Rows of types 2 and 3 show the divider first. They hide it when the backward scan finds the
     * last item of their searchType to be themselves, so only a section's last row has none.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, RBFuzzySearchBean model) {
        switch (baseViewHolder.getItemViewType()) {
            case RBFuzzySearchBean.TEXT:
                baseViewHolder.setText(R.id.tvName, model.getName());
                // The house count is shown with the "套" suffix.
                baseViewHolder.setText(R.id.tvHouseNum,String.valueOf(model.getHouseNum())+"套");
                baseViewHolder.setVisible(R.id.divideLine, true);
                List<RBFuzzySearchBean> list = getData();
                // The scan runs from the end of the data and stops at the section's last item.
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Only clickable items of the same searchType are counted, and ids are
                    // compared. For example, if rows with ids 5, 6 and 7 share a searchType and 7
                    // is its last clickable item, only row 7 hides its line. The scan costs up to
                    // one pass over the data for each bind.
                    if (list.get(i).isClickable() && list.get(i).getSearchType() == model.getSearchType()) {
                        baseViewHolder.setVisible(R.id.divideLine, list.get(i).getId() != model.getId());
                        break;
                    }
                }
                break;
            case RBFuzzySearchBean.IMG_TEXT:
                // The logo is requested at a 40dp square; with no URL the image view is left as it
                // was.
                int iconWidth = DensityUtil.dpToPx(mContext, 40f);
                int iconHeight = DensityUtil.dpToPx(mContext, 40f);
                if (model.getLogoUrl() != null) {
                    ImageLoader2.loadImage(Uri.parse(model.getLogoUrl()), (SimpleDraweeView) baseViewHolder.getView(R.id.sdwImage), iconWidth, iconHeight);
                }
                baseViewHolder.setText(R.id.tvName, model.getName());
                baseViewHolder.setText(R.id.tvHouseNum,String.valueOf(model.getHouseNum())+"套");
                baseViewHolder.setVisible(R.id.divideLine, true);
                List<RBFuzzySearchBean> list2 = getData();
                // Same backward scan as for text rows, over the same data list.
                for (int i = list2.size() - 1; i >= 0; i--) {
                    if (list2.get(i).isClickable() && list2.get(i).getSearchType() == model.getSearchType()) {
                        baseViewHolder.setVisible(R.id.divideLine, list2.get(i).getId() != model.getId());
                        break;
                    }
                }
                break;
            case RBFuzzySearchBean.SECTION:
                // Section headers only set their title; they have no divider handling.
                baseViewHolder.setText(R.id.tvSectionTitle, model.getSectionTitle());
                break;

        }

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Unchecked cast; every item must be an RBFuzzySearchBean.
        bindItem(baseViewHolder, (RBFuzzySearchBean) item);
    }
}
