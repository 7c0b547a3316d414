/*
 * Lays out pages of second-level menu entries, each page a grid backed by a DistrictMenuAdapter
 * over that page's sublist. A tap inside a grid is reported as the page position plus the item
 * index within that page. The caller maps this pair back to its own list; for example, the fourth
 * item on the third page arrives as onItemClick(2, 3).
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBMapMenuBean;

import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {

    Context context;

    List<List<RBMapMenuBean.RBMapSecondMenuBean>> pages;

    OnPageItemClickListener listener;

    public MenuPagerAdapter(Context context, List<List<RBMapMenuBean.RBMapSecondMenuBean>> pages, OnPageItemClickListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and rebuild every page on
        // notifyDataSetChanged, so changed page lists appear.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_map_menu_vp, null);

        GridView gridView = (GridView) view.findViewById(R.id.gridView);

        container.addView(view);

        // A new grid adapter is created each time a page is instantiated. Its listener captures
        // this page's position and forwards only onItemClick. onItemViewClick is left empty
        // because district rows call only onItemClick.
        gridView.setAdapter(new DistrictMenuAdapter(context, pages.get(position), new ItemClickListener() {
            @Override
            public void onItemClick(int item) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }

            @Override
            public void onItemViewClick(int i, View view) {

            }
        }));

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPageItemClickListener {

        /**
         * page is the page position and index is the item index inside that page.
         */
        void onItemClick(int page, int index);

    }

}
