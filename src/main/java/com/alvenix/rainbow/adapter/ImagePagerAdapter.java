/*
 * Pages through a list of image URLs, building one page per URL and setting the image straight
 * from the parsed URI. Each page view is added to the container and returned as its own key
 * object. That is why isViewFromObject compares by identity and destroyItem removes that same
 * object. Taps on an image go to the optional ImageClickListener.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;

    List<String> urls;

    ImageClickListener listener;

    public ImagePagerAdapter(Context context, List<String> urls, ImageClickListener listener) {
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

        // A fresh page is inflated on every call, with no parent, and added to the container
        // below. No page view is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_picture1, null);

        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.ivPhoto);

        imageView.setImageURI(Uri.parse(urls.get(position)));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick(view);
                }
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ImageClickListener {

        void onImageClick(View view);

    }

}
