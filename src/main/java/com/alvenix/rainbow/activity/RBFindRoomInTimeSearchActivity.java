/*
 * Lets the user pick a place and hands its name and coordinates back to the calling screen through
 * setResult with code 9 and the extras keyword, lat and lon. onCreate first builds the views, then
 * loads recent places, starts a location fix and prepares keyword suggestions. A result can come
 * from tapping a history row, from tapping or pressing Enter on a suggestion, or from tapping the
 * current-location header once a fix has filled latitude and longitude. History is kept on the
 * server when the user is logged in and in a local LitePal table otherwise. historyData and
 * suggestionData are the lists the two adapters draw from, and the listeners update them in place.
 */
package com.alvenix.rainbow.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBWorkHistoryData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RBFindRoomInTimeSearchActivity extends BaseActivity {


    private static String TAG = "RBFindRoomInTimeSearchActivity";
    /** 清空搜索内容按钮 */
    ImageView clearButton;
    /** 搜索关键词显示布局 */
    LinearLayout searchLayout;
    /** 标题栏布局 */
    LinearLayout searchTitleLayout;
    /** 搜索关键词输入框 */
    EditText keywordInput;
    /** 搜索历史记录显示布局 */
    ListView historyList;
    /** 放弃编辑按钮 */
    ImageView backButton;
    /** 关键词联想结果列表 */
    ListView suggestionList;
    /** 获取到的搜索关键词 */
    TextView keywordView;
    /** 搜索历史标题 */
    TextView historyTitleView;
    /** 清除历史记录按钮 */
    TextView clearHistoryView;
    /** 当前定位位置 */
    TextView nowLocationView;
    /** 历史记录列表适配器 */
    WorkHistoryAdapter historyAdapter;
    /** 关键字搜索适配器 */
    WorkHistoryAdapter2 suggestionAdapter;
    /** 历史记录列表数据 */
    List<RBWorkHistoryData> historyData = new ArrayList<>();
    /** 关键字搜索数据 */
    List<RBWorkHistoryData> suggestionData = new ArrayList<>();
    int pageIndex = 1;
    /** 纬度 */
    double latitude = 0;
    /** 经度 */
    double longitude = 0;
    /** 百度定位 */
    public LocationClient locationClient = null;
    /**
     * Registered with the location client in initLocation and unregistered in onDestroy; each fix
     * arrives in its onReceiveLocation.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    /** 百度地图关键词搜索 */
    SuggestionSearch suggestionSearch;

    /**
     * Records a chosen place before returnResult closes the screen: a server record for logged-in
     * users, otherwise a local row.
     */
    private void saveHistory(String name, double lat, double lon) {
        if (app.isLoggedIn()) {
            uploadHistory(name, lat, lon);
        } else {
            // Any local row with the same address is deleted first, so the table keeps one row per
            // address and the new row gets the highest id, which puts it first in loadHistory's
            // "id desc" order.
            DataSupport.deleteAll(RBWorkHistoryData.class, "address = ?", name);
            RBWorkHistoryData data = new RBWorkHistoryData(name, lat, lon);
            data.save();
        }
    }

    /**
     * Posts the place with type 0 and both coordinates sent as strings; for example, lat 22.5
     * becomes "22.5". The reply is ignored and errors are only printed, so the screen can finish
     * without waiting.
     */
    private void uploadHistory(String name, double lat, double lon) {
        // If building the JSON throws, this empty string is what gets posted as the body.
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("address", name);
            jo.put("type", 0);
            jo.put("longitude", lon + "");
            jo.put("latitude", lat + "");
            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpManager.postWithToken(
                ApiConfig.getInstance().getAddHistoryRecordUrl()
                , app.getCurrentUser().getToken()
                , json, new OkHttpManager.ResultCallback<RBResultBeanForList<String>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<String> bean) {
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The local path runs synchronously, so the adapter and empty state update at once. The server
     * path updates them again in its callback, because the updateEmptyState call at the end runs
     * before that reply arrives and sees the list as it was.
     */
    private void loadHistory() {
        if (app.isLoggedIn()) {
            fetchHistory();
        } else {
            // addAll appends rather than replaces, so the list starts empty here only because
            // onCreate runs this once; at most the ten newest rows are read.
            historyData.addAll(DataSupport.order("id desc").limit(10).find(RBWorkHistoryData.class));
            historyAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * 模糊搜索地址
     * @param key 关键字
     */
    private void searchSuggestions(String key) {
        LogUtil.d(TAG, "模糊匹配 suggestionSearchKeyWord");
        // An empty key switches back to the history list and drops stale suggestions without
        // querying. Any other key hides history and sends an asynchronous request whose results
        // arrive in suggestionListener.
        if (TextUtils.isEmpty(key)) {
            historyList.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
            suggestionData.clear();
            suggestionAdapter.notifyDataSetChanged();
        } else {
            historyList.setVisibility(View.GONE);
            suggestionList.setVisibility(View.VISIBLE);
            // Suggestions are limited to one fixed city; the list itself is filled later, in
            // suggestionListener, not here.
            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city("深圳市"));
        }
    }

    /**
     * Result code 9 is what the caller receives. finish follows at once, so this must be the last
     * step of any pick, after saveHistory.
     */
    private void returnResult(String name, double lat, double lon) {
        Intent intent = new Intent();
        intent.putExtra("keyword", name);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        setResult(9, intent);
        finish();
    }

    /**
     * Asks the server for type-0 history. When checkResponse accepts the returned code and
     * message, the records are appended to historyData, and the header and clear button are shown
     * or hidden to match. Any exception in that handling is printed and the list stays as it was.
     */
    private void fetchHistory() {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", 0);
            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(
                ApiConfig.getInstance().getHistoryRecordUrl()
                , app.getCurrentUser().getToken()
                , json, new OkHttpManager.ResultCallback<RBResultBeanForList<RBWorkHistoryData>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<RBWorkHistoryData> bean) {

                        try {
                            if (checkResponse(bean.getRetCode(), bean.getRetMessage())) {
                                historyData.addAll(bean.getResult());
                                historyAdapter.notifyDataSetChanged();
                                updateEmptyState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The history title and the clear-history footer button are shown only while historyData has
     * at least one entry; for example, after clearing, size 0 hides both.
     */
    private void updateEmptyState() {
        if (historyData.size() == 0) {
            historyTitleView.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        } else {
            historyTitleView.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the server to clear type-0 history. The caller empties the on-screen list straight
     * away without waiting for this reply, and a failure is only printed.
     */
    private void clearRemoteHistory() {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", 0);
            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(
                ApiConfig.getInstance().getClearHistoryRecordUrl()
                , app.getCurrentUser().getToken()
                , json, new OkHttpManager.ResultCallback<RBResultBeanForList<String>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<String> bean) {
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 初始化定位任务
     */
    private void initLocation() {

        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        // Options are applied right after the listener is registered, so the client is fully set
        // up before startLocating calls start.
        configureLocation();
    }

    /**
     * 配置定位SDK参数
     */
    private void configureLocation() {

        // Although a 10000 ms scan span is set below, onReceiveLocation stops the client after its
        // first callback, so the screen gets one fix per start.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        option.setScanSpan(10000);
        //设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        // No nearby POI list is requested; the fix handler only reads district, street, street
        // number and coordinates.
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        //设置是否在stop的时候杀死定位SDK的service进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        //设置是否需要过滤GPS仿真结果

        locationClient.setLocOption(option);
    }

    /**
     * 定位请求码
     */
    private final static int CODE_ASK_LOCATION_PERMISSION = 100;

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {

        // If fine location is already granted, locating starts at once. Otherwise the request goes
        // through PermissionUtil, and the answer comes back through onRequestPermissionsResult to
        // permissionCallback under CODE_ASK_LOCATION_PERMISSION.
        if (PermissionUtil.hasPermissions(appContext, "android.permission.ACCESS_FINE_LOCATION")) {
            startLocating();
        } else {
            PermissionUtil.with(this).requestCode(CODE_ASK_LOCATION_PERMISSION).permissions(
                    new String[]{"android.permission.ACCESS_FINE_LOCATION"}).start();
        }
    }

    /**
     * 开始定位
     */
    private void startLocating() {

        // Needs the locationClient created in initLocation. Each start leads to a callback in
        // LocationReceiver, which stops the client again.
        locationClient.start();
    }

    private void showPermissionDeniedDialog() {

        // Wrapped in runOnUiThread so it can be called from both the location callback and the
        // permission callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Confirming opens the system app-details settings page; cancelling does nothing.
                ConfirmDialog.newInstance(getString(R.string.not_location_permission), getString(R.string.not_location_permission_title), "立即开启", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // 跳转到系统设置页面
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens the system details page for the com.alvenix.rainbow package so
                        // the user can grant location there.
                        Uri uri = Uri.fromParts("package", "com.alvenix.rainbow", null);
                        intent.setData(uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {

                    }
                }).show(getFragmentManager(), "notLocationPermission");
            }
        });
    }

    private void showLocationUnavailable() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Once this text replaces the header, a later tap still finds latitude and
                // longitude at 0, so it retries the permission check and locating.
                nowLocationView.setText("当前无法定位");

            }
        });
    }

    /**
     * 初始化地图关键字搜索
     */
    private void initSuggestionSearch() {

        // One instance serves every request for the life of the screen and is destroyed in
        // onDestroy.
        suggestionSearch = SuggestionSearch.newInstance();

        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    /**
     * The history ListView gets a header (current location and history title) and a footer (clear
     * button). Because of the header, list positions are one higher than indexes into historyData.
     */
    public void initView() {
        keywordView = (TextView) findViewById(R.id.tvKeyword);

        // 搜索历史列表
        historyList = (ListView) findViewById(R.id.lvHistory);

        // 列表head，包括定位、搜索历史标题
        View header = LayoutInflater.from(appContext).inflate(R.layout.head_find_room_in_time_search, null);
        // 当前定位位置
        nowLocationView = (TextView) header.findViewById(R.id.tvNowLocation);
        nowLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 for both coordinates means no fix yet, so the tap restarts the permission
                // check and locating. After a fix, the shown address text and the coordinates are
                // returned without being saved to history.
                if (latitude != 0 && longitude != 0) {
                    returnResult(nowLocationView.getText().toString().trim(), latitude, longitude);
                } else {
                    checkLocationPermission();
                }
            }
        });
        // 搜索历史
        historyTitleView = (TextView) header.findViewById(R.id.tvHistoryTitle);
        // Added before setAdapter below, which older Android versions require for header views.
        historyList.addHeaderView(header);

        // 列表底部，清除历史记录按钮
        View footer = LayoutInflater.from(appContext).inflate(R.layout.footer_search, null);
        clearHistoryView = (TextView) footer.findViewById(R.id.tvClearHistory);
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirming clears the server copy when logged in, or every local row otherwise,
                // then empties the on-screen list at once.
                ConfirmDialog.newInstance("确定清空所有历史记录？", "提示", "确定", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        if (app.isLoggedIn()) {
                            clearRemoteHistory();
                        } else {
                            DataSupport.deleteAll(RBWorkHistoryData.class);
                        }
                        historyData.clear();
                        historyAdapter.notifyDataSetChanged();
                        updateEmptyState();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {

                    }
                }).show(getFragmentManager(), "notLocationPermission");

            }
        });
        // The footer also occupies a list position, after the last row, which is why the item
        // click checks the index against historyData.size().
        historyList.addFooterView(footer);

        // 绑定数据
        historyAdapter = new WorkHistoryAdapter(appContext, historyData);
        historyList.setAdapter(historyAdapter);
        // Example with three entries: position 0 is the header, positions 1 to 3 map to indexes 0
        // to 2, and position 4 is the footer, which fails the size check and does nothing.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 第0项为列表头
                if (position != 0 && position - 1 < historyData.size()) {
                    RBWorkHistoryData data = historyData.get(position - 1);
                    // Saving a history pick again moves a local entry to the top of the list next
                    // time.
                    saveHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                    returnResult(data.getAddress(), data.getLatitude(), data.getLongitude());
                }
            }
        });

        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clearButton = (ImageView) findViewById(R.id.ivClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which switches back to the history list
                // through searchSuggestions.
                keywordInput.setText("");
            }
        });

        keywordInput = (EditText) findViewById(R.id.etKeyword);
        keywordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter takes the first suggestion if there is one; with no suggestions it does
                // nothing. Returning false passes the key event on to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (suggestionData.size() > 0) {
                        RBWorkHistoryData data = suggestionData.get(0);
                        saveHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                        returnResult(data.getAddress(), data.getLatitude(), data.getLongitude());
                    }
                }
                return false;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text hides the clear icon and shows the search-bar layout instead of the
                // title layout. Every change, empty or not, is passed on to searchSuggestions.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);

                    searchLayout.setVisibility(View.VISIBLE);
                    searchTitleLayout.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                searchSuggestions(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // The 100 ms delay lets focus settle before the keyboard is shown or hidden;
                // hasFocus is final so the delayed task can read it. A NullPointerException from
                // showKeyboard is caught and printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            keywordInput.requestFocus();
                            try {
                                showKeyboard();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideKeyboard();
                        }
                    }
                }, 100);
            }
        });
        suggestionList = (ListView) findViewById(R.id.lvKeyWord);
        suggestionAdapter = new WorkHistoryAdapter2(appContext, suggestionData);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The suggestion list has no header, so position indexes suggestionData directly.
                RBWorkHistoryData data = suggestionData.get(position);
                saveHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                returnResult(data.getAddress(), data.getLatitude(), data.getLongitude());
            }
        });
        // Like the back icon, this closes the screen without calling setResult, so the caller sees
        // a cancelled result.
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These two layouts are looked up last. The text listener above uses them only when it
        // runs, after initView has returned.
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        searchTitleLayout = (LinearLayout) findViewById(R.id.llSearchTitle);

        // Returning from the title layout to the search bar empties the keyword, refocuses the
        // input and forces the soft keyboard open.
        findViewById(R.id.llBackSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
                keywordInput.setText("");
                keywordInput.setFocusable(true);
                keywordInput.setFocusableInTouchMode(true);
                keywordInput.requestFocus();
                //显示键盘
                InputMethodManager inputManager = (InputMethodManager) keywordInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Order matters. loadHistory needs historyAdapter from initView, and startLocating
     * needs the LocationClient created by initLocation. The suggestion listener must exist before
     * any text change calls searchSuggestions.
     */
    public void initData() {
        loadHistory();
        initLocation();
        initSuggestionSearch();
        checkLocationPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first because initView finds every view in this layout.
        setContentView(R.layout.activity_find_room_in_time_search);
        initView();
        initData();

    }

    @Override
    protected void onPause() {
        // Hides the keyboard so it does not stay open when another screen covers this one.
        super.onPause();
        // 隐藏软键盘
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client and destroying the suggestion search ends their
        // callbacks into this activity. Both objects are created by initData during onCreate.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        suggestionSearch.destroy();
        super.onDestroy();
    }

    /**
     * Receives each location fix. It builds a diagnostic string for the log, then stops the
     * client, so one fix is used per start.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            //BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的结果

            //获取定位类型、定位错误返回码
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());//获取定位时间
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());//获取纬度信息
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());//获取经度信息
            sb.append("\nradius : ");
            sb.append(location.getRadius());//获取定位精准度
            // The extra fields depend on the kind of fix; this branch only changes the logged
            // text.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {

                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());//获取卫星数
                sb.append("\nheight : ");
                sb.append(location.getAltitude());//获取海拔高度信息
                sb.append("\ndirection : ");
                sb.append(location.getDirection());//获取方向信息
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());//获取地址信息
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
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
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息
            Log.i("BaiduLocationApiDem", sb.toString());

            // Stopping here ends the repeat set by the scan span. After this, a tap on the header
            // with no fix is what starts locating again.
            locationClient.stop();
            // A server error shows the settings dialog and the no-location text. Only GPS and
            // network fixes update the header and coordinates; other outcomes, such as offline
            // fixes, leave them unchanged.
            if (location.getLocType() == BDLocation.TypeServerError) {
                showPermissionDeniedDialog();
                showLocationUnavailable();
            } else {
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header text joins district, street and street number with no
                            // separator. The coordinates are written on the UI thread, where the
                            // header's click listener reads them.
                            String address = location.getDistrict() + location.getStreet() + location.getStreetNumber();
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            nowLocationView.setText(address);
                        }
                    });

                }
            }
        }
    }

    /**
     * Handles the outcome of the permission request: success starts locating only for
     * CODE_ASK_LOCATION_PERMISSION, while any failure shows the settings dialog and the
     * no-location text.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == CODE_ASK_LOCATION_PERMISSION) {
                startLocating();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            showPermissionDeniedDialog();
            showLocationUnavailable();
        }
    };

    /**
     * Hands the system result to PermissionUtil, which reports it to permissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 系统授权回调结果
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * 地址检索监听
     */
    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {

            // Results for a keyword that has since been cleared are dropped, so a late reply
            // cannot bring back suggestions after the user empties the box.
            if (TextUtils.isEmpty(keywordInput.getText())) {
                return;
            }
            // A missing result empties the list but leaves the visibility as searchSuggestions set
            // it.
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                suggestionData.clear();
                suggestionAdapter.notifyDataSetChanged();
            } else {
                suggestionData.clear();
                for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                    // Entries without a name or a point are skipped, so every suggestion row can
                    // be returned with coordinates.
                    if (info.key != null && info.pt != null) {
                        suggestionData.add(new RBWorkHistoryData(info.key, info.pt.latitude, info.pt.longitude));
                    }
                }
                suggestionAdapter.notifyDataSetChanged();

                // Visibility is set again because this callback runs asynchronously, after
                // searchSuggestions has returned.
                historyList.setVisibility(View.GONE);
                suggestionList.setVisibility(View.VISIBLE);
            }
        }
    };
}
