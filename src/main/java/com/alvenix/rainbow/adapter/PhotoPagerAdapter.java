/*
 * Pages through photo URLs, one PhotoDraweeView page per URL. Each page view also serves as its
 * own key object for isViewFromObject and destroyItem. A tap anywhere on a photo calls the
 * optional PhotoPageListener's onTap, passing no position or coordinates.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.views.OnViewTapListener;
import com.alvenix.rainbow.views.PhotoDraweeView;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    Context context;

    List<String> urls;

    PhotoPageListener listener;

    public PhotoPagerAdapter(Context context, List<String> urls, PhotoPageListener listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Every call inflates a fresh page with no parent. It is attached to the container below
        // and removed again in destroyItem, so no page is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_picture, null);

        PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.ivPhoto);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });

        container.addView(view);

        photoView.setPhotoUri(Uri.parse(urls.get(position)));

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoPageListener {

        void onTap();

    }

}
