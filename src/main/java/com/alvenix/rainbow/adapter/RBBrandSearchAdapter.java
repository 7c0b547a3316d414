/*
 * Shows a vertical list of brand rows, each with a logo, name, preferred tag and count line above
 * a horizontal list of that brand's houses. convert casts each item to a brand bean, and bindBrand
 * builds a new RBBrandSearchItemAdapter for that row on every bind. Brand clicks and load-more
 * requests on a row's horizontal list are passed to the caller's listeners as the brand's own
 * position. The new child adapter is stored in the caller's itemAdapters list at that same
 * position, so the caller can find the right horizontal list when more houses arrive for that
 * brand.
 */
package com.alvenix.rainbow.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.bean.RBBrandsBean;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.views.BrandLoadMoreView;
import com.alvenix.rainbow.views.OnePageRecyclerView;

import java.util.List;

/**
 * 品牌Adapter封装（多品牌，并且一个品牌下有多套单间）
 * 其实就是N个横版RecyclerView嵌套在RecyclerView上，营造出视觉效果
 */
public class RBBrandSearchAdapter extends BaseQuickAdapter {

    //加载更多的回调接口
    OnBrandLoadMoreListener loadMoreListener;
    /**
     * Stays null until setBrandClickListener is called; while it is null, taps on a brand header
     * do nothing.
     */
    OnBrandClickListener brandClickListener;
    /**
     * Expected size of a brand's first page of houses. A first page with fewer rows than this is
     * taken to be the whole list.
     */
    int pageSize = 10;
    List<RBBrandSearchItemAdapter> itemAdapters;

    /**
     * The list passed in becomes itemAdapters, not the row data. Each bound brand's child adapter
     * is stored in it at the brand's position, so the caller can reach a brand's horizontal
     * list by that index.
     */
    public RBBrandSearchAdapter(List itemAdapters) {
        super(R.layout.item_brand_search);
        this.itemAdapters = itemAdapters;
    }

    /**
     * Nothing is cached between binds: header views, listeners, layout manager and child adapter
     * are all set again, so a recycled row shows only this brand's data.
     */
    protected void bindBrand(BaseViewHolder holder, final RBBrandsBean<RBResultBeanForList2<RBHouseBean>> brand) {
        holder.setNestView(R.id.nestView);
        //绑定各个view的数据，初始化hv的数据源
        if (brand.getLogoUrl() != null) {
            // The logo is requested at a 40dp square, converted to pixels for this screen.
            int iconWidth = DensityUtil.dpToPx(mContext, 40f);
            int iconHeight = DensityUtil.dpToPx(mContext, 40f);
            ImageLoader2.loadImage(Uri.
                            parse(brand.getLogoUrl()),
                    (SimpleDraweeView) holder.getView(R.id.sdwImage), iconWidth, iconHeight);
        }
        holder.setText(R.id.tvName, brand.getName());
        //为点击响应事件绑定事件
        holder.getView(R.id.nestView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brandClickListener != null) {
                    // Sends the position stored in the bean, not the holder's adapter position, so
                    // the caller's index matches the one used for itemAdapters.
                    brandClickListener.onBrandClick(brand.getPosition());
                }
            }
        });
        // Only the value 1 shows the preferred tag; any other value hides it.
        if (brand.getIsPerfer() == 1) {
            holder.setVisible(R.id.tvPreferred, true);
        } else {
            holder.setVisible(R.id.tvPreferred, false);
        }
        //绑定显示房源数量
        holder.setText(R.id.tvNum, String.format(mContext.getString(R.string.brand_room_num), brand.getCount(), PriceFormatter.format(brand.getMinMoney())));

        //初始化adapter
        RBBrandSearchItemAdapter adapter = new RBBrandSearchItemAdapter(brand.getMap().getRows());
        OnePageRecyclerView recyclerView = (OnePageRecyclerView) holder.getView(R.id.mHorizontalRecyclerView);
        // 146dp item width and 8dp spacing, the same as the card image width and left margin in
        // RBBrandSearchItemAdapter.
        recyclerView.setItemSize(DensityUtil.dpToPx(mContext, 146f), DensityUtil.dpToPx(mContext, 8f));
        recyclerView.resetScroll();
        adapter.setLoadMoreView(new BrandLoadMoreView());
        // The request is bound to this row's horizontal RecyclerView and reports only the brand's
        // position. The caller must add the new houses to the child adapter stored at that index
        // in itemAdapters.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(brand.getPosition());
                }
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
                // The index is checked against the brand's row list, so a tap on a position past
                // the last house is ignored.
                if (brand.getMap().getRows().size() > i) {
                    RBHouseBean houseBean = brand.getMap().getRows().get(i);
                    ImageView ivPlaceholder = (ImageView) view.findViewById(R.id.ivPlaceholder);
                    // mContext is cast to Activity, so this adapter must be used inside an
                    // Activity. The tapped card's placeholder image and the name "share" are
                    // passed to RBHouseDetailActivity.start together with the house id, type and
                    // image URL.
                    RBHouseDetailActivity.start((Activity) mContext, houseBean.getHouseId(), houseBean.getType(), houseBean.getImgUrl(), ivPlaceholder, "share");
                }
            }
        });
        // A new horizontal LinearLayoutManager is created on each bind, along with the new
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        //传入数据
        adapter.setNewData(brand.getMap().getRows());
        adapter.setEnableLoadMore(true);
        // Load more ends when the first page is short or already holds the whole total. For
        // example, 6 rows of 6 ends it, 10 rows of 10 ends it, and 10 rows of 25 leaves it on.
        if (adapter.getData().size() < pageSize || adapter.getData().size() >= brand.getMap().getTotal()) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
        }
        // A rebound brand replaces its existing entry; a new one is added. List.add(index, element)
        // throws IndexOutOfBoundsException if the position is greater than the current list size.
        if (brand.getPosition() < itemAdapters.size()) {
            itemAdapters.set(brand.getPosition(), adapter);
        } else {
            itemAdapters.add(brand.getPosition(), adapter);
        }
    }

    public void setBrandLoadMoreListener(OnBrandLoadMoreListener brandLoadMoreListener) {
        loadMoreListener = brandLoadMoreListener;
    }

    public void setBrandClickListener(OnBrandClickListener brandClickListener) {
        this.brandClickListener = brandClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Unchecked cast; every item in the data must be an RBBrandsBean whose map holds
        // RBHouseBean rows.
        bindBrand(holder, (RBBrandsBean<RBResultBeanForList2<RBHouseBean>>) item);
    }

    /**
     * itemIndex is the brand's position as stored in its bean and used as the itemAdapters index.
     */
    public interface OnBrandLoadMoreListener {
        void onLoadMore(int itemIndex);
    }

    /**
     * itemIndex is the tapped brand's stored position.
     */
    public interface OnBrandClickListener {
        void onBrandClick(int itemIndex);
    }
}
