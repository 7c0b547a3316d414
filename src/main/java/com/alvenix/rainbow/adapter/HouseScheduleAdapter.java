/*
 * Binds a list of RBHouseBean to see-room schedule rows: onBindViewHolder derives picture, label,
 * price, location, room type and active or dimmed look from each bean, and the holder's listeners
 * turn taps into calls on the hosting screen. The shared selectedPosition, stored through
 * setSelectedPosition, splits the list: active rows before it show the cancel text, the row at it
 * shows unlineText, and the row just above it loses its bottom gap. Row positions reach the click
 * handlers through view tags written on every bind. The context is cast to
 * RBSeeRoomScheduleActivity for the call and delete actions and to BaseActivity for the fragment
 * manager.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.BaseActivity;
import com.alvenix.rainbow.activity.RBMapActivity;
import com.alvenix.rainbow.activity.RBSeeRoomScheduleActivity;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.DateFormatter;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.UnitCalc;

import java.math.BigDecimal;
import java.util.List;

public class HouseScheduleAdapter extends RecyclerView.Adapter<HouseScheduleAdapter.HouseViewHolder> {

    /**
     * Held by reference as passed in; binding and both click handlers index into it by adapter
     * position.
     */
    List<RBHouseBean> houses;
    Context context;
    ItemClickListener rowClickListener;
    /**
     * Index of the selected row, or -1 for none; with -1 the cancel text stays hidden, unlineText
     * never shows and every bottom gap stays visible.
     */
    int selectedPosition = -1;

    public HouseScheduleAdapter(Context context, List<RBHouseBean> houses, ItemClickListener rowClickListener) {
        this.context = context;
        this.houses = houses;
        this.rowClickListener = rowClickListener;
    }

    /**
     * Asks before deleting; only the confirm path acts, passing the schedule id and row position
     * to the activity's deleteSchedule, while cancel just closes the dialog.
     */
    private void showCancelConfirm(final int id, final int position) {

        ConfirmDialog.newInstance("确定取消该预约行程？", null, "是", "否", new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                ((RBSeeRoomScheduleActivity) context).deleteSchedule(id, position);
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
            }
        }).show(((BaseActivity) context).getFragmentManager(), "call_customer_service");
    }

    /**
     * Opens RBMapActivity on the house, passing a name built the same way as the row title and the
     * lat and lon values as the bean returns them; a null house does nothing.
     */
    private void openMap(RBHouseBean house) {

        if (house != null) {
            Intent intent = new Intent(context, RBMapActivity.class);
            intent.putExtra("name", house.getCountyName() + "-" + house.getProjectName());
            intent.putExtra("lat", house.getHouseLat());
            intent.putExtra("lon", house.getHouseLong());
            context.startActivity(intent);
        }
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_see_room_schedule, parent, false);
        return new HouseViewHolder(view);
    }

    /**
     * Only stores the index; rows already bound keep their cancel, unline and gap states until the
     * adapter is refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {

        RBHouseBean house = houses.get(position);

        //图片
        if (house.getHousePic() != null) {

            // Requests the picture at 116 by 90 dp converted to pixels, so the loader gets the
            // thumbnail size for this screen's density.
            int w = DensityUtil.dpToPx(context, 116.0F);
            int h = DensityUtil.dpToPx(context, 90.0F);
            ImageLoader2.loadImage(Uri.parse(house.getHousePic()), holder.image, w, h);
        } else {
            // Clears the picture so a recycled holder does not keep the previous row's image.
            holder.image.setImageURI((Uri) null);
        }

        //标签
        if (house.getRentalMode() == 1) {

            // The label text follows the rental mode alone; state 1 picks that mode's own
            // background and any other state the disabled one.
            if (house.getState() == 1) {
                holder.flagText.setText("合租");
                holder.flagText.setBackgroundResource(R.drawable.bg_rental_mode_hezu);
            } else {
                holder.flagText.setText("合租");
                holder.flagText.setBackgroundResource(R.drawable.bg_rental_mode_disable);
            }

        } else {
            if (house.getState() == 1) {
                holder.flagText.setText("整租");
                holder.flagText.setBackgroundResource(R.drawable.bg_rental_mode_zhengzu);
            } else {
                holder.flagText.setText("整租");
                holder.flagText.setBackgroundResource(R.drawable.bg_rental_mode_disable);
            }
        }

        //价格
        String price = null;
        String unit = null;
        // For house type 0 the start price gets the plain monthly unit only when it equals the end
        // price, otherwise the 元/月起 unit; for example start "2000" and end "2500" takes 元/月起.
        // Other types always use the start price with the plain unit.
        if (house.getHouseType() == 0) {


            price = house.getRentMoneyStart();
            if (house.getRentMoneyStart() != null && house.getRentMoneyStart().equals(house.getRentMoneyEnd())) {
                unit = "元/月";
            } else {
                unit = "元/月起";
            }
        } else {

            price = house.getRentMoneyStart();
            unit = "元/月";
        }

        // A missing price blanks the text instead of leaving a recycled row's value.
        if (price != null) {
            holder.priceText.setText(PriceFormatter.format(price) + unit);
        } else {
            holder.priceText.setText("");
        }

        //优选
        if (house.getIsPerfer() == 1) {
            // Visibility is set in both branches so a recycled row never keeps another house's
            // badge.
            holder.preferredText.setVisibility(View.VISIBLE);
        } else {
            holder.preferredText.setVisibility(View.GONE);
        }

        //房名
        holder.nameText.setText(house.getCountyName() + "-" + house.getProjectName());

        //地址
        holder.address2Text.setText(house.getCountyName() + house.getAddress());

        //时间
        holder.timeText.setText(DateFormatter.format(house.getSubscribeTime()));

        //计算距离
        if (house.getHouseLat() != null && house.getHouseLong() != null) {

            // The metro text needs both the house and the metro coordinates; without either pair
            // the trading area name is shown.
            if (house.getMetroLat() != null && house.getMetroLong() != null) {

                LatLng housePoint = new LatLng(Double.valueOf(house.getHouseLat()), Double.valueOf(house.getHouseLong()));
                LatLng metroPoint = new LatLng(Double.valueOf(house.getMetroLat()), Double.valueOf(house.getMetroLong()));
                // DistanceUtil gives the distance between the two points, and UnitCalc.calcUnits
                // of it is both the value compared with 30 and the number passed to the metro
                // text.
                double distance = DistanceUtil.getDistance(housePoint, metroPoint);
                // Above 30 the row falls back to the trading area text, the same as when
                // coordinates are missing.
                if (UnitCalc.calcUnits(new BigDecimal(distance)) > 30) {
                    holder.distanceText.setText(String.format(context.getString(R.string.tradingAreaName), house.getTradingAreaName()));
                } else {
                    //距离地铁距离
                    holder.distanceText.setText(String.format(context.getString(R.string.distince_info), UnitCalc.calcUnits(new BigDecimal(distance)), house.getMetroLineName(), house.getMetroStationName()));
                }

            } else {
                //商圈
                holder.distanceText.setText(String.format(context.getString(R.string.tradingAreaName), house.getTradingAreaName()));
            }
        } else {

            //商圈
            holder.distanceText.setText(String.format(context.getString(R.string.tradingAreaName), house.getTradingAreaName()));
        }

        //户型/租房方式
        if (house.getRentalMode() == 1) {
            // Shared mode formats the room value with PriceFormatter and shows the house name;
            // whole mode shows room, hall and toilet counts; both end with the area.
            holder.addressText.setText(String.format(context.getString(R.string.room_type_share), PriceFormatter.format(house.getHouseRoom()), house.getHouseName(), house.getArea()));
        } else {
            holder.addressText.setText(String.format(context.getString(R.string.room_type_oneself), house.getHouseRoom(), house.getHouseHall(), house.getHouseToilet(), house.getArea()));
        }


        //状态
        if (house.getHouseState() == 1) {
            // House state 1 is the active look: image alpha 255, C6 price colour, tip icon hidden,
            // button layout shown and the normal map icon; any other state dims the image to 128
            // of 255, uses C4, shows the tip icon and hides the buttons.
            holder.image.setAlpha(255);
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.C6_Color));
            holder.tipIcon.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.mapImage.setImageResource(R.drawable.pic_ditu);
        } else {
            holder.image.setAlpha(128);
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.C4_Color));

            holder.tipIcon.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.mapImage.setImageResource(R.drawable.pic_ditu_disable);
        }


        // Cancel shows only on active rows above the selection and only when selectedPosition is
        // at least 1; with selectedPosition 3, active rows 0 to 2 show it and rows from 3 on do
        // not. INVISIBLE keeps its space so the row does not shift.
        if (house.getHouseState() == 1 && (selectedPosition - 1) >= 0 && position < selectedPosition) {
            holder.cancelText.setVisibility(View.VISIBLE);
        } else {
            holder.cancelText.setVisibility(View.INVISIBLE);
        }

        // Tags are rewritten on every bind because the holder's listeners are set once and must
        // read the row the holder shows now.
        holder.contentView.setTag(position);
        // Replaced on every bind so it captures the current row's house for showCallDialog.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RBSeeRoomScheduleActivity) context).showCallDialog(house);
            }
        });
        holder.cancelText.setTag(position);

        // Same per-bind capture for the map icon, which opens the map on inactive rows too.
        holder.mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(house);
            }
        });

        // unlineText appears only on the selected row itself.
        if (position == selectedPosition) {
            holder.unlineText.setVisibility(View.VISIBLE);
        } else {
            holder.unlineText.setVisibility(View.GONE);
        }

        // The row just above the selection hides its bottom gap; with selectedPosition 3 that is
        // row 2, and with 0 or -1 no row hides it.
        if (((selectedPosition - 1) >= 0) && position == selectedPosition - 1) {
            holder.bottomGapView.setVisibility(View.GONE);
        } else {
            holder.bottomGapView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return houses.size();
    }

    /**
     * Inner, not static, so its listeners reach houses, rowClickListener and showCancelConfirm of
     * the owning adapter.
     */
    class HouseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView nameText;
        TextView unlineText;
        TextView cancelText;
        TextView confirmButton;
        ImageView mapImage;
        TextView flagText;
        ImageView tipIcon;
        TextView priceText;
        TextView distanceText;
        TextView addressText;
        TextView address2Text;
        TextView timeText;
        TextView preferredText;
        View contentView;
        View buttonLayout;
        View bottomGapView;

        HouseViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per holder and reused across binds.
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            unlineText = (TextView) itemView.findViewById(R.id.tvUnline);
            cancelText = (TextView) itemView.findViewById(R.id.tvCancel);
            confirmButton = (TextView) itemView.findViewById(R.id.tvBtnConfirm);
            mapImage = (ImageView) itemView.findViewById(R.id.ivMap);
            flagText = (TextView) itemView.findViewById(R.id.ivFlag);
            tipIcon = (ImageView) itemView.findViewById(R.id.ivSchipol);
            addressText = (TextView) itemView.findViewById(R.id.tvAddress);
            address2Text = (TextView) itemView.findViewById(R.id.tvAddress2);
            distanceText = (TextView) itemView.findViewById(R.id.tvDistance);
            priceText = (TextView) itemView.findViewById(R.id.tvPrice);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.rlContent);
            buttonLayout = itemView.findViewById(R.id.llBtn);
            bottomGapView = itemView.findViewById(R.id.bottomGapView);
            preferredText = (TextView) itemView.findViewById(R.id.tvPreferred);

            // Row clicks read the position from the tag and reach rowClickListener only when it is
            // set and the house state is 1, so inactive rows ignore taps.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tag holds an Integer; appending an empty string and parsing gets it back
                    // as an int.
                    int position = Integer.parseInt(view.getTag() + "");
                    RBHouseBean house = houses.get(position);
                    if (rowClickListener != null && house.getHouseState() == 1) {
                        rowClickListener.onItemViewClick(position, view);
                    }
                }
            });

            // Looks up the house at the tagged row and passes its id and that position to the
            // confirmation dialog.
            cancelText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag() + "");
                    RBHouseBean house = houses.get(position);
                    showCancelConfirm(house.getId(), position);
                }
            });
        }
    }
}
