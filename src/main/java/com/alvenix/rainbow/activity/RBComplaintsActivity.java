/*
 * Lets the user report the house passed in the data extra. bindData fills a summary card with the
 * house's image, rental mode, name, room layout, metro distance or trading area, price, publish
 * time and preferred tag, then loads six fixed reasons into a grid. Tapping a reason makes it the
 * only one with enable false, which is how the selection is held, and the last reason also opens
 * the remark box. submitComplaint posts the house type, id, selected reason index and trimmed
 * remark, and closes the screen once checkResponse accepts the reply.
 */
package com.alvenix.rainbow.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.ComplaintsAdapter;
import com.alvenix.rainbow.adapter.ItemClickListener;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBComplaintsBean;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.UnitCalc;
import com.alvenix.rainbow.util.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RBComplaintsActivity extends BaseActivity {

    //图
    SimpleDraweeView houseImage;

    //标志
    TextView flagView;

    //名称
    TextView nameView;

    //地址
    TextView addressView;

    //距离
    TextView distanceView;

    //价格
    TextView priceView;

    //时间
    TextView timeView;

    //补充说明区域
    RelativeLayout markLayout;

    //文本输入
    EditText remarkInput;

    //字数
    TextView numberView;

    //特选
    TextView preferredView;

    /**
     * Set from the data extra in bindData; submitComplaint reads its id and house type.
     */
    RBHouseBean house;

    ComplaintsAdapter reasonAdapter;

    /**
     * Shared with reasonAdapter; the single item with enable false is the current choice.
     */
    List<RBComplaintsBean> reasons=new ArrayList<>();

    private void submitComplaint() {
        // A remark is required only while the remark box is visible, which happens when the last
        // reason is chosen.
        if((markLayout.getVisibility()==View.VISIBLE)&&TextUtils.isEmpty(remarkInput.getText().toString().trim())){
            ToastUtils.showToast("输入内容不能为空");
            return;
        }
        String content = "";

        try {
            JSONObject contentObj = new JSONObject();

            contentObj.put("type", house.getHouseType());
            contentObj.put("id", house.getId());

            // 选中的原因为 enable == false 的那一项
            for (int i= 0; i < reasons.size(); i++){
                if(!reasons.get(i).isEnable()){
                    // reportType is the reason's index in reasons, so the third reason sends 2.
                    // The first reason starts with enable false and each tap leaves exactly one
                    // false, so a value is always found.
                    contentObj.put("reportType", i);
                    break;
                }
            }

            contentObj.put("content", remarkInput.getText().toString().trim());
            content = contentObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDefaultLoading();
        OkHttpManager.postWithToken(ApiConfig.getInstance().getSubmitReportUrl(),
                app.getCurrentUser().getToken(), content, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBHouseBean> response) {
                        // Hidden before the check, so the loading dialog closes whether or not the
                        // reply is accepted.
                        hideLoading();
                        if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                            ToastUtils.showToast("感谢您的举报 客服将会尽快核实");
                            // The screen closes only after an accepted reply; after an error it
                            // stays open for another try.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        hideLoading();
                    }
                });
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("举报投诉");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        houseImage = (SimpleDraweeView) findViewById(R.id.sdwImage);
        flagView = (TextView) findViewById(R.id.ivFlag);
        nameView = (TextView) findViewById(R.id.tvName);
        addressView = (TextView) findViewById(R.id.tvAddress);
        distanceView = (TextView) findViewById(R.id.tvDistance);
        priceView = (TextView) findViewById(R.id.tvPrice);
        timeView = (TextView) findViewById(R.id.tvTime);
        markLayout = (RelativeLayout) findViewById(R.id.rlMark);
        remarkInput = (EditText) findViewById(R.id.etRemark);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 新输入的内容不合法时，去掉新输入的内容
                if (Validator.containsEmoji(s.toString().substring(start, start + count))) {
                    // Rebuilds the text without the inserted range and puts the cursor where the
                    // insertion began. Example: an insert at start 3 with count 2 keeps characters
                    // 0 to 2 and everything from index 5 on.
                    remarkInput.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
                    remarkInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        numberView = (TextView) findViewById(R.id.tvNumber);
        preferredView = (TextView) findViewById(R.id.tvPreferred);
        findViewById(R.id.tvComplaints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });

        GridView mGridView=(GridView)findViewById(R.id.mGridView);
        reasonAdapter=new ComplaintsAdapter(appContext, reasons, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Makes the tapped reason the only one with enable false, then redraws the grid.
                for (int i=0;i<reasons.size();i++){
                    if(i==position){
                        reasons.get(i).setEnable(false);
                    }else{
                        reasons.get(i).setEnable(true);
                    }
                }
                reasonAdapter.notifyDataSetChanged();
                // Only the last reason opens the remark box. Choosing another hides it, but text
                // already typed stays in remarkInput and is still sent.
                if(position==reasons.size()-1){
                    markLayout.setVisibility(View.VISIBLE);
                }else{
                    markLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemViewClick(int position, View view) {

            }
        });
        mGridView.setAdapter(reasonAdapter);

        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only displays the length against 200.
                numberView.setText(s.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void bindData() {
        house = (RBHouseBean) getIntent().getSerializableExtra("data");

        // The card image is loaded at 116 by 90 dp, converted to pixels.
        int imageWidth = DensityUtil.dpToPx(appContext, 116);    // 计算宽
        int imageHeight = DensityUtil.dpToPx(appContext, 90);    // 计算高

        ImageLoader2.loadImage(Uri.parse(house.getHousePic()), houseImage, imageWidth, imageHeight);

        // rentalMode 1 is shown as 合租 and any other value as 整租. The same test picks the address
        // format below.
        if (house.getRentalMode() == 1) {
            flagView.setText("合租");
            flagView.setBackgroundResource(R.drawable.bg_rental_mode_hezu);
        } else {
            flagView.setText("整租");
            flagView.setBackgroundResource(R.drawable.bg_rental_mode_zhengzu);
        }

        nameView.setText(house.getCountyName() + "-" + house.getProjectName());

        if (house.getRentalMode() == 1) {
            // Shared rentals format the room, house name and area; whole rentals format rooms,
            // halls, toilets and area.
            addressView.setText(String.format(appContext.getString(R.string.room_type_share), PriceFormatter.format(house.getHouseRoom()), house.getHouseName(), house.getArea()));
        } else {
            addressView.setText(String.format(appContext.getString(R.string.room_type_oneself), house.getHouseRoom(), house.getHouseHall(), house.getHouseToilet(), house.getArea()));
        }

        // Falls back to the trading area name when any of the four coordinates is missing.
        if (house.getMetroLat() == null || house.getMetroLong() == null || house.getHouseLat() == null || house.getHouseLong() == null) {
            distanceView.setText(String.format(appContext.getString(R.string.tradingAreaName), house.getTradingAreaName()));
        } else {
            double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(house.getMetroLat()), Double.valueOf(house.getMetroLong())),
                    new LatLng(Double.valueOf(house.getHouseLat()), Double.valueOf(house.getHouseLong())));
            // The trading area is also shown when calcUnits of the straight-line distance between
            // the metro point and the house exceeds 30; otherwise the distance, line and station
            // are shown.
            if (UnitCalc.calcUnits(new BigDecimal(distance)) > 30) {
                distanceView.setText(String.format(appContext.getString(R.string.tradingAreaName), house.getTradingAreaName()));
            } else {
                distanceView.setText(String.format(getString(R.string.distince_info), UnitCalc.calcUnits(new BigDecimal(distance)), house.getMetroLineName(), house.getMetroStationName()));
            }
        }

        String price = "";
        // A single price is shown when there is no end price or it equals the start; otherwise the
        // start-end range is shown.
        if (house.getRentMoneyEnd() == null || house.getRentMoneyStart().equals(house.getRentMoneyEnd())) {
            price = PriceFormatter.format(house.getRentMoneyStart());
        } else {
            price = PriceFormatter.format(house.getRentMoneyStart()) + "-" + PriceFormatter.format(house.getRentMoneyEnd());
        }

        if (price != null) {
            priceView.setText(price);
        }
        // The relative time is computed from the house's own nowTime field, not the device clock.
        timeView.setText(DateUtils.publishedTimeAgo(house.getNowTime(), house.getPublishTime()));

        if (house.getIsPerfer() == 1) {
            preferredView.setVisibility(View.VISIBLE);
        } else {
            preferredView.setVisibility(View.GONE);
        }

        // Six fixed reasons. The first starts with enable false, so it is the default choice and
        // sends reportType 0 if the user taps nothing.
        reasons.add(new RBComplaintsBean("房间已出租",false));
        reasons.add(new RBComplaintsBean("房源地址错误",true));
        reasons.add(new RBComplaintsBean("房间信息错误",true));
        reasons.add(new RBComplaintsBean("电话打不通",true));
        reasons.add(new RBComplaintsBean("态度不好",true));
        reasons.add(new RBComplaintsBean("其他投诉",true));
        // The reasons are added after the adapter exists, so the grid has to be told to redraw.
        reasonAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        // initView must run first, because bindData fills the views and the reasonAdapter
        // created there.
        initView();
        bindData();
    }

}
