/*
 * Shows guide covers in a RecyclerView, one image per bean loaded from its cover picture URL. A
 * tap on the row's content layout passes the row position to the optional listener. The adapter
 * keeps the caller's list as given, so it sees later changes to that list only once notified and
 * rebound.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {
    Context context;
    List<RBGuideBean> guides;
    ItemClickListener listener;

    public GuideAdapter(Context context, List<RBGuideBean> guides, ItemClickListener listener) {
        this.context = context;
        this.guides = guides;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RBGuideBean guide = guides.get(position);

        // The target size for ImageLoader2 comes from DensityUtil.dpToPx with 325 and 208. It is
        // the same for every row but is recomputed on each bind.
        final int width = DensityUtil.dpToPx(context, 325.0F);
        final int height = DensityUtil.dpToPx(context, 208.0F);
        // The cover URL goes straight to Uri.parse, so each guide is expected to carry one.
        ImageLoader2.loadImage(Uri.parse(guide.getCoverPicture()), holder.imageView, width, height);
        // The listener captures the position at bind time and reports that value when tapped.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    /**
     * Looks up both views once per inflated row so binds only assign data.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        RelativeLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rlContent);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);
        }
    }
}
