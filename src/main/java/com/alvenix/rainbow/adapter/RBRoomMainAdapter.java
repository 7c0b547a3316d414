/*
 * Binds each house listing row of a BaseQuickAdapter list: picture, rental-mode tag, price,
 * preferred badge, title, publish age, a distance or trading-area line, room layout and an
 * optional travel-time line. Rows are drawn from RBHouseBean fields plus three adapter settings:
 * busTimeVisible, the travel mode and a reference point from setMetroLocation. Those settings are
 * read only while binding, so a change shows only on rows bound afterwards.
 */
package com.alvenix.rainbow.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.UnitCalc;

import java.math.BigDecimal;
import java.util.List;

public class RBRoomMainAdapter extends BaseQuickAdapter {

	private boolean busTimeVisible;
	/**
	 * Reference point used by travel mode 4; 0 in either coordinate counts as unset.
	 */
	private double metroLat = 0;
	private double metroLong = 0;
	// 交通方式  0:公交 1:驾车 2:骑行 3:步行
	private int travelMode = 0;

	public RBRoomMainAdapter(List list) {
		super(R.layout.item_list_house,list);
	}

	public void setMetroLocation(double metroLat, double metroLong) {
		this.metroLat = metroLat;
		this.metroLong = metroLong;
	}

	public void setTravelMode(int travelMode) {
		this.travelMode = travelMode;
	}

	@Override
	protected void convert(BaseViewHolder holder,Object item) {
	 	// Every item is cast to RBHouseBean, so the list passed to the constructor must hold only
	 	// that type.
	 	bindItem(holder, (RBHouseBean) item);
	}

	protected void bindItem(final BaseViewHolder holder, final RBHouseBean item) {
		if (item.getHousePic() != null) {
			// The picture is decoded at the row's 116x90 dp size. Without a URL, the row's image is
			// cleared.
			int width = DensityUtil.dpToPx(mContext, 116);
			int height = DensityUtil.dpToPx(mContext, 90);
			ImageLoader2.loadImage(Uri.parse(item.getHousePic()), (SimpleDraweeView) holder.getView(R.id.sdwImage), width, height);
		} else {
			((SimpleDraweeView) holder.getView(R.id.sdwImage)).setImageURI((Uri) null);
		}
		String price = null;
		String unit;
		// Rental mode 1 gets the shared-rent tag; every other value gets the whole-flat tag.
		if (item.getRentalMode() == 1) {
			((TextView)holder.getView(R.id.ivFlag)).setText("合租");
			((TextView)holder.getView(R.id.ivFlag)).setBackgroundResource(R.drawable.bg_rental_mode_hezu);
		} else {
			((TextView)holder.getView(R.id.ivFlag)).setText("整租");
			((TextView)holder.getView(R.id.ivFlag)).setBackgroundResource(R.drawable.bg_rental_mode_zhengzu);
		}
		// House type 0 shows the starting price, with a "from" suffix unless the start and end
		// prices are equal. Other types show the starting price with the plain per-month unit. A
		// null price blanks both views.
		if (item.getHouseType() == 0) {
			price = item.getRentMoneyStart();
			if (TextUtils.equals(item.getRentMoneyStart(), item.getRentMoneyEnd())) {
				unit = "元/月";
			} else {
				unit = "元/月起";
			}
		} else {
			price = item.getRentMoneyStart();
			unit = "元/月";
		}
		if (price != null) {
			((TextView)holder.getView(R.id.tvPrice)).setText(PriceFormatter.format(price));
			((TextView)holder.getView(R.id.tvUnit)).setText(unit);
		} else {
			((TextView)holder.getView(R.id.tvPrice)).setText("");
			((TextView)holder.getView(R.id.tvUnit)).setText("");
		}
		if (item.getIsPerfer() == 1) {
			holder.getView(R.id.tvPreferred).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.tvPreferred).setVisibility(View.GONE);
		}
		((TextView)holder.getView(R.id.tvName)).setText(item.getCountyName() + "-" + item.getProjectName());
		((TextView)holder.getView(R.id.tvTime)).setText(DateUtils.publishedTimeAgo(item.getNowTime(), item.getPublishTime()));
		// Both coordinate pairs are strings parsed with Double.valueOf, so a non-numeric value
		// throws NumberFormatException. The Baidu DistanceUtil result is in meters. When
		// UnitCalc's result for it exceeds 30, the trading area name is shown instead of the
		// distance.
		if (item.getHouseLat() != null && item.getHouseLong() != null && item.getMetroLat() != null
				&& item.getMetroLong() != null) {
			double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(item.getHouseLat()), Double.valueOf(item.getHouseLong())),
					new LatLng(Double.valueOf(item.getMetroLat()), Double.valueOf(item.getMetroLong())));
			if (UnitCalc.calcUnits(new BigDecimal(distance))>30) {
				((TextView)holder.getView(R.id.tvDistance)).setText(String.format(
						mContext.getString(R.string.tradingAreaName),
						item.getTradingAreaName()));
			} else {
				// Uses the metro line and station names when present, otherwise falls back to the
				// plain line and station names.
				if (TextUtils.isEmpty(item.getMetroLineName())) {
					((TextView)holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.distince_info),
							UnitCalc.calcUnits(new BigDecimal(distance)), item.getLineName(), item.getStationName()));
				} else
					((TextView)holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.distince_info),
							UnitCalc.calcUnits(new BigDecimal(distance)), item.getMetroLineName(), item.getMetroStationName()));
			}
		} else
			((TextView)holder.getView(R.id.tvDistance)).setText(String.format(mContext.getString(R.string.tradingAreaName), item.getTradingAreaName()));
		// Shared rooms show room number, house name and area; whole flats show rooms, halls,
		// toilets and area.
		if (item.getRentalMode() == 1) {
			((TextView)holder.getView(R.id.tvAddress)).setText(
					String.format(mContext.getString(R.string.room_type_share),
							PriceFormatter.format(item.getHouseRoom()), item.getHouseName(),
							item.getArea() ));
		} else
			((TextView)holder.getView(R.id.tvAddress)).setText(String.format(mContext.getString(R.string.room_type_oneself),
					item.getHouseRoom(), item.getHouseHall(), item.getHouseToilet(),
					item.getArea()));

		if (busTimeVisible) {
			holder.getView(R.id.viewBusTimeLine).setVisibility(View.VISIBLE);
			holder.getView(R.id.tvBusTime).setVisibility(View.VISIBLE);
			Drawable locationIcon = mContext.getResources().getDrawable(R.drawable.icon_didian_black);
			locationIcon.setBounds(0, 0, locationIcon.getMinimumWidth(), locationIcon.getMinimumHeight());
			Drawable busTimeIcon = mContext.getResources().getDrawable(R.drawable.icon_gongjiao_time);
			busTimeIcon.setBounds(0, 0, busTimeIcon.getMinimumWidth(), busTimeIcon.getMinimumHeight());
			Drawable arrowIcon = mContext.getResources().getDrawable(R.drawable.icon_bus_time_arrow);
			arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
			holder.getView(R.id.tvBusTime).setVisibility(View.VISIBLE);
			((TextView)holder.getView(R.id.tvBusTime)).setCompoundDrawables(busTimeIcon, null, arrowIcon, null);
			String busTime;
			// Commute minutes below 5 display as 5. Above 60 they display as hours plus remaining
			// minutes, so 135 becomes "2小时15". Exactly 60 stays "60".
			if(item.getGoWorkTime()<5) {
				busTime = String.valueOf(5);
			} else if(item.getGoWorkTime()>60) {
				busTime = String.valueOf(item.getGoWorkTime()/60)
						+"小时" + String.valueOf(item.getGoWorkTime()%60);
			} else {
				busTime = String.valueOf(item.getGoWorkTime());
			}
			// Modes 0 to 3 only choose the text template; each fills it with the same busTime
			// string.
			switch (travelMode) {
				case 0:
					((TextView)holder.getView(R.id.tvBusTime)).setText(String.format(mContext.getString(R.string.transit_time),busTime));
					break;
				case 1:
					((TextView)holder.getView(R.id.tvBusTime)).setText(String.format(mContext.getString(R.string.driving_time),busTime));
					break;
				case 2:
					((TextView)holder.getView(R.id.tvBusTime)).setText(String.format(mContext.getString(R.string.biking_time),busTime));
					break;
				case 3:
					((TextView)holder.getView(R.id.tvBusTime)).setText(String.format(mContext.getString(R.string.walking_time),busTime));
					break;
				case 4:
					// Mode 4 shows the straight-line distance from the house to the point set via
					// setMetroLocation. Up to 1000 it is shown in whole meters (850.7 gives
					// "850米"), and above that in kilometers with one decimal (2360 gives "2.4km").
					// The bus icon is swapped for the location icon.
					if(item.getHouseLat() != null && item.getHouseLong() != null && metroLat != 0 && metroLong != 0) {
						double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(item.getHouseLat()), Double.valueOf(item.getHouseLong())),
								new LatLng(metroLat, metroLong));
						String temp;
						if (distance <= 1000) {
							temp = String.format("%d", (int) distance) +"米";
						} else {
							temp = String.format("%.1f", (distance/1000.0)) + "km";
						}
						((TextView)holder.getView(R.id.tvBusTime)).setText(String.format(mContext.getString(R.string.nearest_km),temp));
					} else {
						((TextView)holder.getView(R.id.tvBusTime)).setText("离我大约两个世纪");
					}
					((TextView)holder.getView(R.id.tvBusTime)).setCompoundDrawables(locationIcon, null, arrowIcon, null);
					break;
			}
			// Registers tvBusTime as a child click target, so the adapter's child-click listener
			// receives taps on it.
			holder.addOnClickListener(R.id.tvBusTime);
		} else {
			holder.getView(R.id.viewBusTimeLine).setVisibility(View.GONE);
			holder.getView(R.id.tvBusTime).setVisibility(View.GONE);
		}

	}

	/**
	 * Takes effect on rows bound after the call.
	 */
	public void setBusTimeVisible(boolean busTimeVisible) {
		this.busTimeVisible = busTimeVisible;
	}
}
