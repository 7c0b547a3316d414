/*
 * Screen for booking a viewing of the house passed in the launching intent under "data": bindData
 * fills the house card and, when logged in, the phone number, and the rows open editors for name
 * and phone or a two-column day/hour picker. Results from the editors and the picker land in the
 * fields name, phone and selectedTime, which submit checks in a fixed order before sending. A
 * logged-in user posts straight away; otherwise an SMS code dialog for the entered phone runs
 * first and its success callback posts the same request. A successful response shows a toast, logs
 * a statistics event and closes the screen.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.StatisticsAgent;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.api.CommonConstants;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBInputBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.dialog.SmsCodeDialog;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.UnitCalc;
import com.alvenix.rainbow.util.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RBAppointmentActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout nameLayout;
    LinearLayout phoneLayout;

    TextView timeText;
    TextView nameText;
    TextView phoneText;

    SimpleDraweeView houseImage;
    LinearLayout findRoomLayout;
    TextView rentalModeFlag;
    TextView titleText;
    TextView addressText;
    TextView distanceText;
    TextView priceText;
    EditText remarkEdit;

    /**
     * 日期列表
     */
    List<AppointmentDay> days = new ArrayList<>();

    /**
     * 时间列表
     */
    List<List<String>> hours = new ArrayList<>();
    /**
     * 看房时间
     */
    long selectedTime = 0;

    /**
     * Set only from non-empty editor results in onActivityResult, or for phone also from the
     * logged-in user in bindData.
     */
    String name = "";
    String phone = "";

    RBHouseBean house;

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
     * this Sunday-first array.
     */
    private String getWeekdayName(int weekday) {
        return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[weekday - 1];
    }

    /**
     * Returns each hour from startHour through 21 inclusive as a string, e.g. 8 gives 14 entries
     * "8" to "21" and 15 gives "15" to "21"; a startHour above 21 gives an empty list.
     */
    private List<String> getHourOptions(int startHour) {
        List<String> result = new ArrayList<>();
        for (int i = startHour; i <= 21; i++) {
            result.add(i + "");
        }

        return result;
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: name (empty or
     * accepted by isChineseName passes), phone present, phone valid, time chosen, remark free of
     * emoji. Only then does it post directly when logged in or go through the SMS code dialog when
     * not.
     */
    private void submit() {
        if (TextUtils.isEmpty(name) || Validator.isChineseName(name)) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(R.string.reservation_phone_null);
            } else if (!Validator.isValidPhone(phone)) {
                ToastUtils.showToast(R.string.reservation_phone_error);
            } else if (selectedTime == 0) {
                ToastUtils.showToast(R.string.reservation_time_null);
            } else {
                String remark = remarkEdit.getText().toString().trim();
                // A non-empty remark for which containsEmoji returns true is refused with the emoji
                // toast.
                if (!TextUtils.isEmpty(remark)&&Validator.containsEmoji(remark)){
                    ToastUtils.showToast("备注不可输入表情");
                }else {
                    if (app.isLoggedIn()) {
                        showDefaultLoading();
                        submitToServer();
                    } else {
                        showSmsCodeDialog();
                    }
                }

            }
        } else {
            ToastUtils.showToast(R.string.reservation_name_error);
        }
    }

    private void showSmsCodeDialog() {
        // Loading is shown and hidden through onLoading/onLoadingEnd, so onSuccess posts without
        // calling showDefaultLoading itself.
        SmsCodeDialog.newInstance(appContext, phone, new SmsCodeDialog.Callback() {
            @Override
            public void onSuccess() {
                submitToServer();
            }

            @Override
            public void onFail(int retCode, String retMsg) {
                checkResponse(retCode, retMsg);
            }

            @Override
            public void onLoading() {
                showDefaultLoading();
            }

            @Override
            public void onLoadingEnd() {
                hideLoading();
            }
        }).show(getFragmentManager(), "zb_sms_code_dialog");
    }

    /**
     * If building the JSON throws, jsonData stays an empty string and the post still goes out.
     * subscribeTime is only added once a time was picked, and the token is read from the current
     * user at call time.
     */
    private void submitToServer(){
        String jsonData = "";
        try {
            JSONObject objectJson = new JSONObject();
            objectJson.put("relationId", house.getId());
            objectJson.put("type", house.getHouseType());

            if (selectedTime != 0) {
                objectJson.put("subscribeTime", selectedTime);
            }

            objectJson.put("name", name);
            objectJson.put("phone", phone);
            objectJson.put("remark", remarkEdit.getText().toString().trim());

            jsonData = objectJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpManager.postWithToken(ApiConfig.getInstance().getSubscribeActionUrl(),
                app.getCurrentUser().getToken(),
                jsonData,
                new OkHttpManager.ResultCallback<RBResultBean<String>>() {
                    @Override
                    public void onSuccess(RBResultBean<String> response) {
                        try {
                            // Loading is hidden before the response is checked, so the spinner
                            // goes away on both accepted and rejected answers.
                            hideLoading();
                            if (checkResponse(response.getRetCode(), response.getRetMessage())) {

                                ToastUtils.showSuccessToast(R.string.subscribe_success);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("type",CommonConstants.onlineType);
                                StatisticsAgent.onEvent(appContext, CommonConstants.subscribeType, map);

                                // Closing only happens after an accepted response; a rejected one
                                // leaves the form as filled in so the user can retry.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        hideLoading();
                    }
                });
    }

    /**
     * One entry of the picker's first column: the label shown to the user and the yyyy-MM-dd date
     * string used to build the submitted time.
     */
    class AppointmentDay{

        /**
         * 标签
         */
        String label;

        /**
         * yyyy-MM-dd
         */
        String date;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Returns only the label, so any text built from this object shows the label and not the
         * date.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Every day after today offers the full range from 8 through 21.
     */
    private List<String> getDefaultHours() {
        return getHourOptions(8);
    }



    /**
     * Wires the toolbar, the name and phone rows (handled in onClick), the time row that opens the
     * picker, the submit row and the remark watcher; the separate tvTime view is hidden.
     */
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.reservation);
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


        findViewById(R.id.tvTime).setVisibility(View.GONE);
        nameLayout = (LinearLayout)findViewById(R.id.llName);
        nameLayout.setOnClickListener(this);

        phoneLayout = (LinearLayout)findViewById(R.id.llPhone);
        phoneLayout.setOnClickListener(this);

        timeText = (TextView)findViewById(R.id.tvAppointmentTime);
        nameText = (TextView)findViewById(R.id.tvAppointmentName);
        phoneText = (TextView)findViewById(R.id.tvAppointmentPhone);

        houseImage = (SimpleDraweeView)findViewById(R.id.sdwImage);

        findViewById(R.id.llTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Days are rebuilt on each open so that today's remaining hours follow the current
                // clock.
                buildDays();

                //时间选择器
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(appContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String str = days.get(options1).getDate()
                                + " "
                                + DateUtils.twoDigits(Integer.valueOf(hours.get(options1).get(options2)).intValue())
                                + ":00:00";

                        timeText.setText(days.get(options1).getLabel() + hours.get(options1).get(options2) + "时");
                        timeText.setTextColor(ContextCompat.getColor(RBAppointmentActivity.this,R.color.C1_Color));
                        selectedTime = DateUtils.parseTime(str, "yyyy-MM-dd HH:mm:ss");
                    }
                }).setSubmitText("确定")//确认按钮文字
                        .setTitleText("约看时间")
                        .setLabels("", "时", "")
                        .build();
                //三级选择
                pvOptions.setPicker(days,hours,null);

                //显示
                pvOptions.show();
            }
        });


        findRoomLayout = (LinearLayout)findViewById(R.id.llFindRoom);
        findRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        rentalModeFlag = (TextView)findViewById(R.id.ivFlag);
        titleText = (TextView)findViewById(R.id.tvName);
        addressText = (TextView)findViewById(R.id.tvAddress);
        distanceText = (TextView)findViewById(R.id.tvDistance);
        priceText = (TextView)findViewById(R.id.tvPrice);
        remarkEdit = (EditText)findViewById(R.id.etRemark);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The inserted range is s[start, start+count). If containsEmoji returns true, the
                // insertion is dropped and the text around it kept. setText fires this watcher
                // again with the kept text as the inserted range.
                String insertedText = s.toString().substring(start, start+count);
                if (Validator.containsEmoji(insertedText)) {
                    remarkEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
                    // Puts the cursor where the insertion was.
                    remarkEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Expects a RBHouseBean under "data" in the launching intent; the image, rental flag, title,
     * room text, distance, price and (when logged in) phone are all filled from it.
     */
    public void bindData() {
        house = (RBHouseBean)getIntent().getSerializableExtra("data");

        //房源图片
        int picWidth = DensityUtil.dpToPx(appContext, 116);
        int picHeight = DensityUtil.dpToPx(appContext, 90);
        ImageLoader2.loadImage(Uri.parse(house.getHousePic()), houseImage, picWidth, picHeight);

        /**
         * 合租标记
         */
        if (house.getRentalMode()==1){
            rentalModeFlag.setText("合租");
            rentalModeFlag.setBackgroundResource(R.drawable.bg_rental_mode_hezu);
        }else {
            rentalModeFlag.setText("整租");
            rentalModeFlag.setBackgroundResource(R.drawable.bg_rental_mode_zhengzu);
        }

        //房源标题
        titleText.setText(house.getCountyName()+"-"+house.getProjectName());

        // The two modes use different string templates: mode 1 formats room with PriceFormatter
        // plus house name and area, the other mode formats room, hall, toilet counts and area.
        if (house.getRentalMode()==1){
            addressText.setText(String.format(appContext.getString(R.string.room_type_share),
                    PriceFormatter.format(house.getHouseRoom()), house.getHouseName(),house.getArea()));
        }else {
            addressText.setText(String.format(appContext.getString(R.string.room_type_oneself),
                    house.getHouseRoom(), house.getHouseHall(),house.getHouseToilet(),house.getArea()));
        }


        /**
         * 距离超过30时显示商圈名称
         */
        if (house.getMetroLat()!=null&&house.getMetroLong()!=null&&house.getHouseLat()!=null&&house.getHouseLong()!=null){
            double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(house.getMetroLat()), Double.valueOf(house.getMetroLong())), new LatLng(Double.valueOf(house.getHouseLat()), Double.valueOf(house.getHouseLong())));
            // When calcUnits of the metro-to-house distance is above 30 the trading area name is
            // shown; otherwise the same computed value is shown with the metro line and station
            // names.
            if (UnitCalc.calcUnits(new BigDecimal(distance))>30){
                distanceText.setText(String.format(appContext.getString(R.string.tradingAreaName),house.getTradingAreaName()));
            }else {
                distanceText.setText(String.format(getString(R.string.distince_info),UnitCalc.calcUnits(new BigDecimal(distance)),house.getMetroLineName(),house.getMetroStationName()));
            }
        }else {
            distanceText.setText(String.format(appContext.getString(R.string.tradingAreaName),house.getTradingAreaName()));
        }


        String price = null;
        // A range "start-end" is shown only when an end price exists and differs from the start;
        // equal or missing ends show the start price alone.
        if (house.getRentMoneyEnd() != null && !house.getRentMoneyStart().equals(house.getRentMoneyEnd())) {
            price = PriceFormatter.format(house.getRentMoneyStart()) + "-" + PriceFormatter.format(house.getRentMoneyEnd());
        } else {
            price = PriceFormatter.format(house.getRentMoneyStart());
        }
        if (price != null) {
            priceText.setText(price);
        }

        // Logged-in users get their login phone prefilled, so submit can pass the phone checks
        // without opening the phone editor.
        if (app.isLoggedIn()) {
            phoneText.setText(app.getCurrentUser().getLoginPhone());
            phoneText.setTextColor(ContextCompat.getColor(this, R.color.C1_Color));
            phone = app.getCurrentUser().getLoginPhone();
        }
    }
    /**
     * 时间选择列表
     */
    public void buildDays() {
        // Both lists are cleared together so entries from an earlier open never mix with the new
        // ones.
        days.clear();
        hours.clear();
        // Covers today plus the next six days; cal.add keeps the current time of day, so
        // currentHour is the same for every i and only today's branch uses it.
        for (int i = 0; i < 7; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, i);
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            String dateFormat = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "号";
            String weekday = getWeekdayName(cal.get(Calendar.DAY_OF_WEEK));
            String date = "";

            AppointmentDay day = new AppointmentDay();
            //今天
            if (i == 0) {
                // At 21:00 or later today has no slot left, so its label stays unset; the
                // empty-label check below then drops it and no hour list is added, giving six days
                // instead of seven.
                if (currentHour < 21) {
                    day.setLabel("今天");
                    date = cal.get(Calendar.YEAR)
                            + "-"
                            + DateUtils.twoDigits(cal.get(Calendar.MONTH) + 1)
                            + "-"
                            + DateUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH));
                    day.setDate(date);
                }
            } else if (i == 1) {
                day.setLabel("明天");
                date = cal.get(Calendar.YEAR)
                        + "-"
                        + DateUtils.twoDigits(cal.get(Calendar.MONTH) + 1)
                        + "-"
                        + DateUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH));
                day.setDate(date);
            } else if (i == 2) {
                day.setLabel("后天");
                date = cal.get(Calendar.YEAR)
                        + "-"
                        + DateUtils.twoDigits(cal.get(Calendar.MONTH) + 1)
                        + "-"
                        + DateUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH));
                day.setDate(date);
            } else {
                // Days three to six show a month-day text with the weekday instead of a relative
                // word.
                day.setLabel(dateFormat + weekday);
                date = cal.get(Calendar.YEAR)
                        + "-"
                        + DateUtils.twoDigits(cal.get(Calendar.MONTH) + 1)
                        + "-"
                        + DateUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH));
                day.setDate(date);
            }
            List<String> options;

            if (i == 0) {
                if (currentHour < 21) {
                    // Today starts at the next full hour, e.g. at 14:30 the choices are 15 through
                    // 21, and at 20:10 only 21.
                    options = getHourOptions(currentHour + 1);
                    hours.add(options);
                }
            } else {
                options=getDefaultHours();
                hours.add(options);
            }
            if (!TextUtils.isEmpty(day.getLabel())) {
                days.add(day);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String inputName = data.getStringExtra("extra_output");
                if (!TextUtils.isEmpty(inputName)) {
                    nameText.setText(inputName);
                    nameText.setTextColor(ContextCompat.getColor(RBAppointmentActivity.this, R.color.C1_Color));
                    name = inputName;
                }
            } else if (requestCode == 1) {
                String inputPhone = data.getStringExtra("extra_output");
                if (!TextUtils.isEmpty(inputPhone)) {
                    phoneText.setText(inputPhone);
                    phoneText.setTextColor(ContextCompat.getColor(RBAppointmentActivity.this, R.color.C1_Color));
                    phone = inputPhone;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The first RBInputBean argument matches the request code used, so onActivityResult can
        // tell which field came back; the current value is passed so the editor opens prefilled.
        switch (v.getId()) {
            case R.id.llName:
                Intent nameIntent = new Intent(this,RBInputActivity.class);
                nameIntent.putExtra("extra_input",new RBInputBean(0,"称谓","确定",10,"必填",name,1));
                startActivityForResult(nameIntent, 0);
                break;
            case R.id.llPhone:
                Intent phoneIntent = new Intent(this,RBInputActivity.class);
                phoneIntent.putExtra("extra_input", new RBInputBean(1, "手机", "确定", 11, "请输入", phone, 3));
                startActivityForResult(phoneIntent, 1);
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and views must exist
        // before bindData fills them.
        setContentView(R.layout.activity_appointment);

        initView();
        bindData();
    }

}
