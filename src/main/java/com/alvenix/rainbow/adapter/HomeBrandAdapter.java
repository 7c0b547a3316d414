/*
 * RecyclerView adapter that shows brand cards with an image, a name and a slogan, and reports taps
 * to the caller as a list position. onCreateViewHolder delegates to inflateHolder and
 * onBindViewHolder to bindBrand, so both paths can be changed inside those two methods. The list
 * passed to the constructor is read directly at bind time and for the item count.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHomeBrandBean;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;

import java.util.List;

/**
 * 品牌Adapter
 */
public class HomeBrandAdapter extends RecyclerView.Adapter {
	Context context;
	List<RBHomeBrandBean> brands;
	/**
	 * May be null; taps are then ignored.
	 */
	ItemClickListener listener;

	public HomeBrandAdapter(Context context, List<RBHomeBrandBean> brands, ItemClickListener listener) {
		this.context = context;
		this.brands = brands;
		this.listener = listener;
	}

	public BrandViewHolder inflateHolder(ViewGroup parent,int type) {
		return new BrandViewHolder(
				(LayoutInflater.from(context).inflate(R.layout.item_apartment,parent,false)));
	}

	/**
	 * Binds the brand at position. The image is requested at 146x84 dp converted to pixels. Empty
	 * text fields are written as "" so that a recycled holder never keeps a previous brand's name
	 * or slogan.
	 */
	public void bindBrand(BrandViewHolder holder,final int position) {
		RBHomeBrandBean item = brands.get(position);
		int width = DensityUtil.dpToPx(context, 146);
		int height = DensityUtil.dpToPx(context, 84);
		ImageLoader2.loadImage(Uri.parse(item.getViewUrl()), holder.imageView, width, height);

		if(TextUtils.isEmpty(item.getName())) {
			holder.nameView.setText("");
		} else {
			holder.nameView.setText(item.getName());
		}
		if(TextUtils.isEmpty(item.getSlogan())) {
			holder.sloganView.setText("");
		} else {
			holder.sloganView.setText(item.getSlogan());
		}
		// The click handler captures the position at bind time, so the index reported is the one
		// the row had when it was last bound.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null) {
					listener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return brands.size();
	}

	class BrandViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout contentLayout;
		SimpleDraweeView imageView;
		TextView nameView;
		TextView sloganView;

		public BrandViewHolder(View itemView) {
			super(itemView);
			contentLayout = (RelativeLayout) itemView.findViewById(R.id.rlContent);
			imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);
			nameView = (TextView) itemView.findViewById(R.id.tvName);
			sloganView = (TextView) itemView.findViewById(R.id.tvSlogan);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindBrand((BrandViewHolder)holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return inflateHolder(parent,type);
	}
}
