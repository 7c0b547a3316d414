/*
 * Lets the user choose a work address and a commute mode, then hands the choice to the rest of the
 * app through EventBus. onCreate builds the widgets in initViews and then, in initData, loads
 * address history (local LitePal rows when logged out, a server request when logged in), prepares
 * the Baidu location client and suggestion search, and asks for location permission. A location
 * fix fills the "current location" header and the selected address; typing in the search box
 * starts suggestion searches whose results fill a second list. Picking a history row, a suggestion
 * or the first suggestion via the search key saves it to history and shows it as selected.
 * Confirming posts the selected coordinates, address text, commute type and switch state, then
 * closes the screen; the type and switch are static, so they carry over to the next time the
 * screen opens.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.WorkHistoryAdapter;
import com.alvenix.rainbow.adapter.WorkHistoryAdapter2;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBCommutingTimeSwitchBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBWorkHistoryData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The screen swaps between a title mode, where searchTitleLayout shows the chosen address, and a
 * search mode, where searchLayout shows the edit box over either the history list or the
 * suggestion list.
 */
public class RBCommutingTimeSwitchActivity extends BaseActivity{
    private static String TAG = "RBCommutingTimeSwitchActivity";
    RadioButton radioOption1;
    RadioButton radioOption2;
    RadioButton radioOption3;
    RadioButton radioOption4;
    RadioGroup radioGroup;
    CheckBox switchCheckBox;
    /**
     * Static, so it outlives this activity instance; initViews restores the checkbox from it and
     * confirmSelection sends it.
     */
    public static boolean isSwitchOn = true;
    /**
     * Holds 0 to 3, one value per radio button, set by the radio group listener; initViews checks
     * the matching button, and any other value leaves none checked.
     */
    public static int commuteType = 0;

    TextView keywordText;
    TextView locationText;
    TextView clearHistoryText;
    LinearLayout historyLayout;
    ListView historyList;
    WorkHistoryAdapter historyAdapter;
    /**
     * Backing list of historyAdapter; the history ListView has a header view, so a row at list
     * position p is historyData.get(p - 1).
     */
    List<RBWorkHistoryData> historyData = new ArrayList<>();

    EditText keywordEdit;
    ImageView clearIcon;
    ListView suggestList;
    WorkHistoryAdapter2 suggestAdapter;
    /**
     * Backing list of suggestAdapter, refilled by suggestionListener; the keyboard search action
     * takes its element 0.
     */
    List<RBWorkHistoryData> suggestData = new ArrayList<>();
    LinearLayout searchLayout, searchTitleLayout;

    SuggestionSearch suggestionSearch;
    int pageIndex = 1;

    /**
     * Text of the edit box when it last gained focus; the cancel button restores it.
     */
    private String lastKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commuting_time_switch);
        // Must run before initData, because loading history uses historyAdapter and the location
        // callback writes to views created here.
        initViews();
        initData();
    }

    /**
     * 保存历史记录
     * @param address
     * @param latitude
     * @param longitude
     */
    private void saveHistory(String address, double latitude, double longitude) {
        // When logged in the address goes only to the server; no local row is written.
        if (app.isLoggedIn()) {
            uploadHistory(address, latitude, longitude);
        }
        else {
            // Deleting rows with the same address first keeps each address stored once and,
            // because loadHistory orders by id descending, moves a re-picked address to the top as
            // the newest row.
            DataSupport.deleteAll(RBWorkHistoryData.class, "address = ?", address);
            RBWorkHistoryData data = new RBWorkHistoryData(address, latitude, longitude);
            data.save();
        }
    }

    /**
     * 上传历史记录至服务器
     * @param address
     * @param latitude
     * @param longitude
     */
    private void uploadHistory(String address, double latitude, double longitude) {
        // Stays an empty string if building the JSON throws, and the request is still sent with
        // that body.
        String postdata = "";
        try {
            JSONObject json = new JSONObject();
            json.put("address", address);
            // The same type value 0 is sent by the fetch and clear requests below.
            json.put("type", 0);
            // Coordinates are sent as strings by concatenation, so 22.5 becomes "22.5".
            json.put("longitude", longitude + "");
            json.put("latitude", latitude + "");
            postdata = json.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        OkHttpManager
                .postWithToken(ApiConfig.getInstance().getAddHistoryRecordUrl(), app.getCurrentUser().getToken(), postdata, new OkHttpManager.ResultCallback<RBResultBeanForList<String>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<String> response) {
                        //ignore
                    }

                    @Override
                    public void onError(Exception ex) {
                        ex.printStackTrace();
                    }
                });

    }

    /**
     * 设置关键字搜索
     *
     * @param keyword
     */
    private void setKeyword(String keyword) {
        // The watcher is detached while the text is set, so a programmatic change does not switch
        // to search mode or start a suggestion search; it is attached again below.
        keywordEdit.removeTextChangedListener(keywordWatcher);
        keywordEdit.setText(keyword);
        if (TextUtils.isEmpty(keyword)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after the text; keyword must be non-null since its length is read here.
        keywordEdit.setSelection(keyword.length());
        keywordEdit.addTextChangedListener(keywordWatcher);
    }

    /**
     * 显示选中的地址
     */
    private void showSelectedLocation(String name, double latitude, double longitude) {
        // Switches to title mode and hides both lists.
        searchTitleLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        LogUtil.d(TAG,"backData GONE");
        suggestList.setVisibility(View.GONE);

        keywordText.setText(name);
        // These two fields are what confirmSelection posts as the chosen coordinates.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private void searchSuggestions(String keyword) {
        LogUtil.d(TAG,"suggestionSearchKeyWord");
        // An empty keyword returns to the history list and empties the suggestions so old results
        // are not shown later.
        if(TextUtils.isEmpty(keyword)){
            historyList.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.GONE);
            suggestData.clear();
            suggestAdapter.notifyDataSetChanged();
        }else {
            historyList.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
            // Results arrive later in suggestionListener; the search is limited to one fixed city.
            suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city("深圳市"));
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeywordKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides whatever soft keyboard is tied to the edit box's window.
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
    }

    /**
     * 加载历史记录
     */
    private void loadHistory()
    {
        // Logged-in users see server history, others see the local table.
        if (app.isLoggedIn()) {
            //从服务端加载
            fetchHistoryFromServer();
        }
        else
        {
            // Newest ten local rows by id descending, appended to historyData without clearing it
            // first.
            List<RBWorkHistoryData> datas = DataSupport.order("id desc").limit(10).find(RBWorkHistoryData.class);
            historyData.addAll(datas);
            historyAdapter.notifyDataSetChanged();
        }
        // Runs at once; on the server path the list may still be empty here, so the history block
        // stays hidden until the callback calls this again.
        updateHistoryVisibility();
    }

    /**
     * 从服务端加载历史记录
     */
    private void fetchHistoryFromServer() {
        String postdata = "";
        try {
            JSONObject json = new JSONObject();
            json.put("type", 0);
            postdata = json.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        OkHttpManager
                .postWithToken(ApiConfig.getInstance().getHistoryRecordUrl(), app.getCurrentUser().getToken(), postdata, new OkHttpManager.ResultCallback<RBResultBeanForList<RBWorkHistoryData>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<RBWorkHistoryData> response) {
                        try {
                            // Rows are added only when checkResponse accepts the returned code and
                            // message.
                            if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                                historyData.addAll(response.getResult());
                                historyAdapter.notifyDataSetChanged();
                                updateHistoryVisibility();
                            }
                        } catch (Exception ex) {
                            // Any exception while reading the response, such as a null result
                            // list, is printed and the list is left as it was.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * 更新历史记录是否可见
     */
    private void updateHistoryVisibility() {
        //是否显示历史记录
        if (historyData.size() == 0) {
            // The header's history block and the footer's clear link are hidden or shown together,
            // based only on whether historyData has rows.
            historyLayout.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除历史记录
     */
    private void clearHistoryOnServer() {
        String postdata = "";
        try {
            JSONObject json = new JSONObject();
            json.put("type", 0);
            postdata = json.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only the server copy is cleared here; the caller empties the in-memory list itself
        // without waiting for this response.
        OkHttpManager
                .postWithToken(ApiConfig.getInstance().getClearHistoryRecordUrl(), app.getCurrentUser().getToken(), postdata, new OkHttpManager.ResultCallback<RBResultBeanForList<String>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<String> response) {
                        //nothing
                    }

                    @Override
                    public void onError(Exception ex) {
                        ex.printStackTrace();
                    }
                });

    }

    private void confirmSelection() {
        // A blank or whitespace-only address stops confirmation with a toast and keeps the screen
        // open.
        if (TextUtils.isEmpty(keywordText.getText().toString().trim())) {
            ToastUtils.showToast("请输入工作地址");
            return;
        }
        // The coordinates are the fields last set by showSelectedLocation and stay 0.0 until an
        // address is selected; the event's receivers take over from here and finish closes the
        // screen.
        EventBus.getDefault().post(new RBCommutingTimeSwitchBean(latitude,longitude,keywordText.getText().toString().trim(),commuteType,isSwitchOn));
        finish();
    }

    TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Emptying the text, including through the clear icon, switches back to search mode.
            if (TextUtils.isEmpty(charSequence.toString())) {
                clearIcon.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
            }
            // Every text change starts a new suggestion request, or resets to history when empty.
            searchSuggestions(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public LocationClient locationClient = null;
    /**
     * One listener instance, registered in initLocation and unregistered in onDestroy.
     */
    public BDLocationListener locationListener = new LocationReceiver();

    private void initLocation() {
        // The application context is passed so the client does not hold on to this activity.
        locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        locationClient.registerLocationListener(locationListener);    //注册监听函数
        setLocationOptions();
    }

    /**
     * 配置LocationClientOption
     */
    private void setLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // A 10000 ms repeat interval is set, but the receiver stops the client after its first
        // callback, so each start yields one fix.
        option.setScanSpan(10000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
    }

    /**
     * Coordinates of the selected work address; locationLatitude and locationLongitude keep the
     * device's own last fix, where 0 means no fix yet.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    private double locationLatitude = 0.0;
    private double locationLongitude = 0.0;

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // If the permission is already granted, location starts now; otherwise the result comes
        // back through onRequestPermissionsResult to permissionCallback.
        if (PermissionUtil.hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        } else {
            PermissionUtil.with(this).requestCode(REQUEST_LOCATION_PERMISSION)
                        .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}).start();
        }
    }

    /**
     * Request code matched in permissionCallback.onSucceed.
     */
    private  static  final  int REQUEST_LOCATION_PERMISSION=100;
    /**
     * 开始定位
     */

    private void startLocation()
    {

            // Requires initLocation to have created the client; initData calls initLocation before
            // requesting permission.
            locationClient.start();

    }

    /**
     * 定位权限被拒绝后，显示“没有定位权限”
     */

    private void showPermissionDenied()
    {
        // Posted to the UI thread so it can be called from the location listener as well as from
        // the permission callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog.newInstance(
                        getString(R.string.not_location_permission),
                        "提示",
                        "开启",
                        "取消",
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                // Opens the system settings page for this app's package so the
                                // user can grant location there; the new-task flag is added to the
                                // intent.
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", "com.alvenix.rainbow", null));
                                RBCommutingTimeSwitchActivity.this.startActivity(intent);
                            }
                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                            }
                        }).show(getFragmentManager(), "notLocationPermission");
            }
        });
    }
    /**
     * 定位失败后，显示“当前无法定位”
     */

    private void showLocateFailed()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the header text changes; the coordinates stay 0, so a tap on the header
                // asks for permission and location again.
                locationText.setText("当前无法定位");
            }
        });
    }

    //使用第三方权限
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Denial shows the settings dialog and marks the header as unable to locate.
            showPermissionDenied();
            showLocateFailed();
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only the location request code starts locating.
            if (requestCode == REQUEST_LOCATION_PERMISSION) {
                startLocation();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to the permission library, which calls permissionCallback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // Results that arrive after the box was emptied or search mode was left are dropped,
            // so a late reply cannot reopen the suggestion list.
            if (TextUtils.isEmpty(keywordEdit.getText()) || searchLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            if(res!=null&& res.getAllSuggestions() !=null){
                suggestData.clear();
                for (SuggestionResult.SuggestionInfo info :res.getAllSuggestions()){
                    // Entries without a name or a point are skipped, so suggestData can hold fewer
                    // items than the reply.
                    if(info.key!=null && info.pt!=null){
                        suggestData.add(new RBWorkHistoryData(info.key,info.pt.latitude,info.pt.longitude));
                    }
                }
                suggestAdapter.notifyDataSetChanged();
                historyList.setVisibility(View.GONE);
                LogUtil.d(TAG,"onGetSuggestionResultListener GONE");
                suggestList.setVisibility(View.VISIBLE);
            }else {
                // A null reply or null list empties the suggestions.
                suggestData.clear();
                suggestAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initSuggestionSearch(){
        // One search instance per activity, destroyed in onDestroy.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {

            // Builds a diagnostic text only for the log; nothing below reads it.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");//获取纬度信息
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");//获取经度信息
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                //当前定位结果来源GPS
                sb.append("\nspeed : ");//速度
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");//手机的方向
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                //当前定位结果来源网络
                sb.append("\naddr : ");//获取地址
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                //当前定位结果来源离线定位
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            Log.i("BaiduLocationApiDem", sb.append("\nlocationdescribe : ").append(location.getLocationDescribe()).toString());// 位置语义化信息

            // Stopped after the first callback, so a new fix needs another call to startLocation.
            locationClient.stop();

            // A server error or network exception counts as failure; other types, such as offline
            // or criteria results, change nothing on screen and leave the header text as it was.
            if(location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation.TypeNetWorkException){
                if (location.getLocType() == BDLocation.TypeServerError) {
                    showPermissionDenied();
                }
                showLocateFailed();
            }
            else if(location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType()==BDLocation.TypeNetWorkLocation) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The address is joined with no separators; for example, district "A",
                        // street "B" and number "5" give "AB5".
                        String keyword = location.getDistrict() + location.getStreet() + location.getStreetNumber();
                        setKeyword(keyword);
                        locationText.setText(keyword);
                        // The device fix is kept so a later tap on the header can reselect it
                        // without locating again.
                        locationLatitude = location.getLatitude();
                        locationLongitude = location.getLongitude();
                        // Also sets latitude and longitude, so the device location becomes the
                        // address to confirm.
                        showSelectedLocation(keyword, location.getLatitude(), location.getLongitude());
                    }
                });
            }
        }
    }



    /**
     * 初始化主体数据等
     */
    public void initData() {
        // Order matters: history needs the adapter from initViews, and initLocation must create
        // the client before requestLocationPermission can start it.
        loadHistory();
        initLocation();
        initSuggestionSearch();
        requestLocationPermission();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getText(R.string.commuter_time_display));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        switchCheckBox = (CheckBox) findViewById(R.id.checkBoxSwitch);
        // Restores the switch from the static field left by an earlier visit.
        switchCheckBox.setChecked(isSwitchOn);
        switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isSwitchOn = isChecked;
            }
        });

        findViewById(R.id.tvBtnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });

        radioOption1 = (RadioButton) findViewById(R.id.rb1);
        radioOption2 = (RadioButton) findViewById(R.id.rb2);
        radioOption3 = (RadioButton) findViewById(R.id.rb3);
        radioOption4 = (RadioButton) findViewById(R.id.rb4);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Maps the checked radio button id to commuteType 0, 1, 2 or 3.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(radioOption1.getId() == checkedId){
                    commuteType = 0;
                }else if(radioOption2.getId() == checkedId){
                    commuteType = 1;
                }else if(radioOption3.getId() == checkedId){
                    commuteType = 2;
                }else if(radioOption4.getId() == checkedId){
                    commuteType = 3;
                }
            }
        });

        // The listener is already set, so this check also writes the same value back to
        // commuteType.
        switch(commuteType){
            case 0:
                radioGroup.check(radioOption1.getId());
                break;
            case 1:
                radioGroup.check(radioOption2.getId());
                break;
            case 2:
                radioGroup.check(radioOption3.getId());
                break;
            case 3:
                radioGroup.check(radioOption4.getId());
                break;
        }

        keywordText = (TextView) findViewById(R.id.tvKeyword);
        historyList = (ListView) findViewById(R.id.lvHistory);
        // The header becomes position 0 of the history list, which is why row clicks subtract one.
        View header = LayoutInflater.from(appContext).inflate(R.layout.head_find_map, null);
        locationText = (TextView) header.findViewById(R.id.tvNowLocation);
        locationText.setText("定位中...");
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero coordinates mean no fix has been stored, so permission and location are
                // requested again; otherwise the stored fix and header text are reselected.
                if (locationLatitude == 0 || locationLongitude == 0) {
                    requestLocationPermission();
                } else {
                    showSelectedLocation(locationText.getText().toString().trim(), locationLatitude, locationLongitude);
                }
            }
        });
        historyLayout = (LinearLayout) header.findViewById(R.id.llHistory);
        // Header and footer are added before setAdapter, which older Android releases require.
        historyList.addHeaderView(header);
        View footer = LayoutInflater.from(appContext).inflate(R.layout.footer_map_history, null);
        clearHistoryText = (TextView) footer.findViewById(R.id.tvClearHistory);
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog.newInstance(
                        "确定清空所有历史记录？",
                        "提示",
                        "确定",
                        "取消",
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                // Logged-in users clear the server copy, others delete every local
                                // row; both then empty the in-memory list at once.
                                if (app.isLoggedIn()) {
                                    //清除服务器历史记录
                                    clearHistoryOnServer();
                                }
                                else {
                                    //清除本地历史记录
                                    DataSupport.deleteAll(RBWorkHistoryData.class);
                                }
                                historyData.clear();
                                historyAdapter.notifyDataSetChanged();
                                updateHistoryVisibility();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {

                            }
                        }).show(getFragmentManager(), "notLocationPermission");
            }
        });
        historyList.addFooterView(footer);
        historyAdapter = new WorkHistoryAdapter(appContext, historyData);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header view, so record data sits at position - 1; for
                // example, tapping the first record gives position = 1 and historyData.get(0).
                // Positions past the data, such as the footer, fail the bound check and are
                // ignored.
                if (position != 0 && position - 1 < historyData.size()) {
                    RBWorkHistoryData data = historyData.get(position - 1);
                    // Saving a picked row again moves it to the top of local history.
                    saveHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                    showSelectedLocation(data.getAddress(), data.getLatitude(), data.getLongitude());
                    setKeyword(data.getAddress());
                }
            }
        });

        clearIcon = (ImageView) findViewById(R.id.ivClear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through keywordWatcher, which switches to search mode and shows history for
                // the empty text.
                keywordEdit.setText("");
            }
        });

        keywordEdit = (EditText) findViewById(R.id.etKeyword);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // The search key selects the first suggestion if there is one; either way the
                // keyboard is hidden and the action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (suggestData.size() > 0) {
                        RBWorkHistoryData data = suggestData.get(0);
                        saveHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                        showSelectedLocation(data.getAddress(), data.getLatitude(), data.getLongitude());
                        setKeyword(data.getAddress());
                    }
                    hideKeywordKeyboard();
                    return true;
                }
                return false;
            }
        });
        keywordEdit.addTextChangedListener(keywordWatcher);
        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {
                // Runs 100 ms after the focus change; on gaining focus the current text is kept in
                // lastKeyword so cancel can restore it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (hasFocus) {
                            keywordEdit.requestFocus();
                            try
                            {
                                showKeyboard();
                                lastKeyword = keywordEdit.getText().toString().trim();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }else {
                            hideKeyboard();
                        }
                    }
                }, 100);
            }
        });

        suggestList = (ListView) findViewById(R.id.lvKeyWord);
        suggestAdapter = new WorkHistoryAdapter2(appContext, suggestData);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The suggestion list has no header, so position indexes suggestData directly.
                String name = suggestData.get(position).getAddress();
                RBWorkHistoryData data = suggestData.get(position);
                saveHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                showSelectedLocation(data.getAddress(), data.getLatitude(), data.getLongitude());
                setKeyword(name);
                hideKeywordKeyboard();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns to title mode and restores the text from before editing;
                // setKeyword keeps this from starting a new search.
                searchTitleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                setKeyword(lastKeyword);
                hideKeywordKeyboard();
            }
        });
        // Assigned after the listeners above that use these layouts; those listeners run only on
        // later events.
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        searchTitleLayout = (LinearLayout) findViewById(R.id.llSearchTitle);
        findViewById(R.id.llBackSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                // Focus is enabled and requested before the soft keyboard is toggled so typing
                // goes to the edit box.
                keywordEdit.setFocusable(true);
                keywordEdit.setFocusableInTouchMode(true);
                keywordEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) keywordEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK with an empty intent, also when leaving through the toolbar;
        // the chosen address travels only through the EventBus post.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search and the location client; the listener is unregistered
        // before the client is stopped.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }
}
