/*
 * Shows a paged list of rental houses for a search opened from elsewhere in the app, with price,
 * feature and sort filters in a drop-down menu above the list. The launch extras fix the search
 * kind (by coordinates and distance, by county or trading area, or by metro line or station) and
 * the starting filter values. After the base data loads, the filter panels are built from those
 * values and the first page is requested. Every filter change, pull-to-refresh or retry resets
 * pageNum to 1 and calls loadHouses again, which sends the search kind, the filters, the sort
 * order and the user's position if known. Choosing distance sort first gets a one-shot location
 * fix, asking for the location permission if needed, and then re-sorts.
 */
package com.alvenix.rainbow.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.BaseDataLoader;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SortFilterView;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.views.DropDownMenu;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Also acts as the adapter's load-more listener, so scrolling to the end of the list calls
 * onLoadMoreRequested.
 */
public class RBFindRoomInMapListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in readIntentExtras and started only when the user picks distance sort; onDestroy
     * checks it for null because it does not exist before readIntentExtras runs.
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new BaiduLocationListener();
    Toolbar toolbar;
    DropDownMenu dropDownMenu;
    FrameLayout fragmentContainer;
    private ScrollView featureScrollView;
    RecyclerView recyclerView;
    RBRoomMainAdapter roomAdapter;
    SwipeRefreshLayout refreshLayout;
    View emptyView;
    EditText minPriceEdit;
    EditText maxPriceEdit;
    TextView confirmPriceButton;
    private DropDownAdapter priceAdapter;
    private StatusViewLayout statusView;
    SortFilterView siftHelper;
    TagFlowLayout rentalModeFlowLayout;
    TagFlowLayout roomCountFlowLayout;
    TagFlowLayout houseConfigFlowLayout;
    TagFlowLayout preferFlowLayout;
    TagFlowLayout houseTypeFlowLayout;
    RoomFeatureAdapter rentalModeAdapter;
    RoomFeatureAdapter roomCountAdapter;
    RoomFeatureAdapter houseConfigAdapter;
    RoomFeatureAdapter preferAdapter;
    RoomFeatureAdapter houseTypeAdapter;
    double targetLat;
    double targetLong;
    int distance;
    String countyIds;
    String tradIds;
    String metraLineIds;
    String metraStationIds;
    String rentalModeIds;
    String houseRoomIds;
    String houseConfigIds;
    String preferIds;
    int houseTypeId;
    String currentAddress = "";
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * Flags for whether the price, feature and sort tabs (indices 0, 1 and 2) hold a non-default
     * choice; the same array is handed to dropDownMenu.setHead.
     */
    public boolean[] filterSelected = {false, false, false};
    /**
     * 0 searches by targetLat, targetLong and distance; 1 by trading area or county ids; 2 by
     * metro station or line ids; any other value sends no location criteria.
     */
    int searchType;
    /**
     * One-based page index sent as pageNum. It is raised before a load-more request and lowered
     * again by showLoadError if that request fails.
     */
    int pageNum = 1;
    List<RBHouseBean> houseList = new ArrayList<>();
    /**
     * The position of each name matters: loadHouses sends rental mode and house type as zero-based
     * positions, room count as position plus one, and prefer as 1 for the first entry and 0 for
     * the second.
     */
    String[] rentalModeNames = {"整租", "合租"};
    String[] roomCountNames = {"一室", "二室", "三室", "四室及以上"};
    String[] preferNames = {"优选品牌", "普通品牌"};
    String[] houseTypeNames = {"酒店式公寓", "小区式公寓"};
    List<RBRoomFeatureData> rentalModeFeatures = new ArrayList<>();
    List<RBRoomFeatureData> roomCountFeatures = new ArrayList<>();
    List<RBRoomFeatureData> houseConfigFeatures = new ArrayList<>();
    List<RBRoomFeatureData> preferFeatures = new ArrayList<>();
    List<RBRoomFeatureData> houseTypeFeatures = new ArrayList<>();
    /**
     * -1 leaves orderby out of the request; other values come from applySortOption.
     */
    int orderBy = -1;
    /**
     * -1 means no bound and leaves the field out of the request. 0 and above are sent as given.
     */
    int minMoney = -1;
    int maxMoney = -1;
    private List<View> tabViews = new ArrayList<>();
    private String[] menuTitles = {"价格", "更多筛选", "排序方式"};
    private String[] priceOptions = {"不限", "1500以下", "1500~2000", "2000~3000", "3000~4000", "4000~5000", "5000以上"};
    private String[] sortOptions = {"综合排序", "离我最近", "价格从低到高", "价格从高到低", "面积从小到大", "面积从大到小"};
    /**
     * Sent as recordNum and also used to spot the last page: a page shorter than this ends paging.
     */
    int pageSize = 10;
    /**
     * When true, the first row of a fresh page 1 replaces the toolbar title for area and metro
     * searches.
     */
    boolean needUpdateTitle = false;

    /**
     * Opens the list with needUpdateTitle false, so the passed title stays. The extra keys,
     * including the spelling "isPerfer", must match those read in readIntentExtras.
     */
    public static void start(Context context, String title, int searchType, double targetLat, double targetLong, int distance,
                             String countyIds, String tradIds, String metraLineIds, String metraStationIds,
                             int minMoney, int maxMoney, String rentalModeIds, String houseRoomIds,
                             String houseConfigIds, String preferIds, int houseTypeId) {
        Intent intent = new Intent(context, RBFindRoomInMapListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", searchType);
        intent.putExtra("lat", targetLat);
        intent.putExtra("lon", targetLong);
        intent.putExtra("distance", distance);
        intent.putExtra("countyIds", countyIds);
        intent.putExtra("tradIds", tradIds);
        intent.putExtra("metraLineIds", metraLineIds);
        intent.putExtra("metraStationIds", metraStationIds);
        intent.putExtra("minMoney", minMoney);
        intent.putExtra("maxMoney", maxMoney);
        intent.putExtra("rentalMode", rentalModeIds);
        intent.putExtra("houseRoom", houseRoomIds);
        intent.putExtra("houseConfig", houseConfigIds);
        intent.putExtra("isPerfer", preferIds);
        intent.putExtra("houseType", houseTypeId);
        intent.putExtra("needUpdateTitle", false);
        context.startActivity(intent);
    }

    /**
     * Same as start except that the caller chooses needUpdateTitle.
     */
    public static void startUpdatingTitle(Context context, String title, boolean needUpdateTitle, int searchType, double targetLat, double targetLong, int distance,
                                          String countyIds, String tradIds, String metraLineIds, String metraStationIds,
                                          int minMoney, int maxMoney, String rentalModeIds, String houseRoomIds,
                                          String houseConfigIds, String preferIds, int houseTypeId) {
        Intent intent = new Intent(context, RBFindRoomInMapListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", searchType);
        intent.putExtra("lat", targetLat);
        intent.putExtra("lon", targetLong);
        intent.putExtra("distance", distance);
        intent.putExtra("countyIds", countyIds);
        intent.putExtra("tradIds", tradIds);
        intent.putExtra("metraLineIds", metraLineIds);
        intent.putExtra("metraStationIds", metraStationIds);
        intent.putExtra("minMoney", minMoney);
        intent.putExtra("maxMoney", maxMoney);
        intent.putExtra("rentalMode", rentalModeIds);
        intent.putExtra("houseRoom", houseRoomIds);
        intent.putExtra("houseConfig", houseConfigIds);
        intent.putExtra("isPerfer", preferIds);
        intent.putExtra("houseType", houseTypeId);
        intent.putExtra("needUpdateTitle", needUpdateTitle);
        context.startActivity(intent);
    }

    /**
     * Builds the JSON search body from the search kind, the price bounds, the five feature groups,
     * the sort order and the user's position, then posts it. showDialog only controls the loading
     * view for page 1; pull-to-refresh and load-more pass false because they show their own
     * progress. The feature adapters must already exist, which is why initListView, the first
     * caller, runs after initFeatureView.
     */
    private void loadHouses(final boolean showDialog) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityId", 440300);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("recordNum", pageSize);
            // Within each id-based search the finer id wins. In an area search, tradIds is sent if
            // it is non-empty and countyIds only if it is not. In a metro search, station ids take
            // the place of line ids in the same way.
            switch (searchType) {
                case 0:
                    jsonObject.put("targetLong", targetLong);
                    jsonObject.put("targetLat", targetLat);
                    jsonObject.put("distance", distance);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(tradIds))
                        jsonObject.put("tradIds", tradIds);
                    else if (!TextUtils.isEmpty(countyIds))
                        jsonObject.put("countyIds", countyIds);
                    break;
                case 2:
                    if (!TextUtils.isEmpty(metraStationIds))
                        jsonObject.put("metraStationIds", metraStationIds);
                    else if (!TextUtils.isEmpty(metraLineIds))
                        jsonObject.put("metraLineIds", metraLineIds);
                    break;
                default:
                    break;
            }
            // Bounds are sent independently. A bound of 0 is sent, and -1 is left out, so "1500以下"
            // sends only maxMoney 1500.
            if (minMoney >= 0) jsonObject.put("minMoney", minMoney);
            if (maxMoney >= 0) jsonObject.put("maxMoney", maxMoney);

            // Each group builds a comma-separated list with a trailing comma that is then cut off.
            // For example, selecting both rental modes gives "0,1," and then "0,1". When nothing
            // is selected the field is left out.
            String temp = "";
            for (int i = 0; i < rentalModeAdapter.getItems().size(); i++) {
                if (rentalModeAdapter.getItems().get(i).isSelect()) temp += i + ",";
            }
            if (!TextUtils.isEmpty(temp)) {
                temp = temp.endsWith(",") ? temp.substring(0, temp.length() - 1) : temp;
                jsonObject.put("rentalMode", temp);
            }

            temp = "";
            // Room counts are one-based on the wire, so selecting 一室 and 三室 (positions 0 and 2)
            // sends "1,3". initFeatureView subtracts one when reading them back.
            for (int i = 0; i < roomCountAdapter.getItems().size(); i++) {
                if (roomCountAdapter.getItems().get(i).isSelect()) temp += (i + 1) + ",";
            }
            if (!TextUtils.isEmpty(temp)) {
                temp = temp.endsWith(",") ? temp.substring(0, temp.length() - 1) : temp;
                jsonObject.put("houseRoom", temp);
            }

            temp = "";
            // Unlike the other groups, which send positions, house configuration sends the feature
            // ids taken from the base data.
            for (int i = 0; i < houseConfigAdapter.getItems().size(); i++) {
                RBRoomFeatureData data = houseConfigAdapter.getItems().get(i);
                if (data.isSelect()) temp += data.getId() + ",";
            }
            if (!TextUtils.isEmpty(temp)) {
                temp = temp.endsWith(",") ? temp.substring(0, temp.length() - 1) : temp;
                jsonObject.put("houseConfig", temp);
            }

            temp = "";
            for (int i = 0; i < preferAdapter.getItems().size(); i++) {
                // The prefer codes are reversed against position: position 0 sends "1" and
                // position 1 sends "0". Selecting both sends "1,0".
                if (preferAdapter.getItems().get(i).isSelect()) temp += (i == 0 ? "1" : "0") + ",";
            }
            if (!TextUtils.isEmpty(temp)) {
                temp = temp.endsWith(",") ? temp.substring(0, temp.length() - 1) : temp;
                jsonObject.put("isPerfer", temp);
            }

            temp = "";
            for (int i = 0; i < houseTypeAdapter.getItems().size(); i++) {
                if (houseTypeAdapter.getItems().get(i).isSelect()) temp += i + ",";
            }
            // The length check sends houseType only when exactly one type is selected. One choice
            // gives "0," or "1," (length 2); both give "0,1," (length 4), so the field is left out
            // and both types are searched.
            if (!TextUtils.isEmpty(temp) && temp.length() < 3) {
                temp = temp.endsWith(",") ? temp.substring(0, temp.length() - 1) : temp;
                jsonObject.put("houseType", temp);
            }

            if (orderBy != -1) {
                jsonObject.put("orderby", orderBy);
            }

            // myLat and myLong stay 0.0 until a location fix arrives, so the user's position is
            // sent only after distance sort has located them.
            if (myLat > 0 && myLong > 0) {
                jsonObject.put("myLong", myLong);
                jsonObject.put("myLat", myLat);
            }

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a fresh page 1 with showDialog set replaces the list with the loading view. Refresh
        // and load-more leave the list visible.
        if (pageNum == 1 && showDialog) statusView.showLoading();
        // The page this request was made for, so the callbacks can tell whether it is still
        // current.
        final int requestPage = pageNum;
        OkHttpManager.postJson(ApiConfig.getInstance().getFindHouseUrl(), json, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> result) {
                // Drops responses for a page that is no longer current. For example, if a page 3
                // load-more is in flight and a filter change resets pageNum to 1, the late page 3
                // rows are not appended to the new list.
                if (requestPage != pageNum) return;
                try {
                    // Headers are cleared on every successful response so the empty view added by
                    // the 1201 branch does not stay above later results.
                    roomAdapter.removeAllHeaderView();
                    // Runs before the retCode checks, so the loading view and the refresh spinner
                    // end for any retCode, including ones neither branch handles.
                    hideListLoading();
                    if (result.getRetCode() == 200) {
                        // Page 1 replaces the whole list and resets totalCount. Later pages append
                        // and keep the totalCount from page 1.
                        if (pageNum == 1) {
                            houseList.clear();
                            //请求成功，但是结果为空时不做操作
                            if (result.getResult().getRows() != null) {
                                // If rows is null, houseList stays the list just cleared, so the
                                // adapter shows no rows.
                                houseList = result.getResult().getRows();
                            }

                            // 需要时用第一条房源的区域或地铁信息更新标题
                            if (needUpdateTitle && !houseList.isEmpty()) {
                                if (searchType != 0) {
                                    if (searchType == 1) {
                                        toolbar.setTitle(houseList.get(0).getCountyName() + "-"
                                                + houseList.get(0).getTradingAreaName());
                                    } else if (searchType == 2) {
                                        toolbar.setTitle(houseList.get(0).getMetroLineName() + "-"
                                                + houseList.get(0).getMetroStationName());
                                    }
                                }
                            }

                            roomAdapter.setNewData(houseList);

                            // loadedCount and totalCount feed the end-of-paging check below.
                            loadedCount = houseList.size();
                            totalCount = result.getResult().getTotal();
                            // The adapter is attached again after the data is replaced.
                            recyclerView.setAdapter(roomAdapter);
                            refreshLayout.setRefreshing(false);
                            // Paging ends when a page is short or every row is loaded. For
                            // example, with a total of 25, pages of 10 and 10 keep paging and the
                            // third page of 5 ends it.
                            if (roomAdapter.getData().size() < pageSize || loadedCount >= totalCount) {
                                roomAdapter.loadMoreEnd();
                            } else {
                                roomAdapter.setEnableLoadMore(true);
                            }
                            // Load-more disables pull-to-refresh while it runs. Every branch that
                            // finishes a request enables it again here or in showLoadError.
                            refreshLayout.setEnabled(true);
                        } else {
                            //请求成功，但是结果为空时结束加载更多
                            if (result.getResult().getRows() == null || result.getResult().getRows().isEmpty()) {
                                // An empty or null page ends paging without changing the list or
                                // loadedCount.
                                roomAdapter.loadMoreEnd();
                                refreshLayout.setEnabled(true);
                            } else {
                                roomAdapter.addData(result.getResult().getRows());

                                // loadedCount is the adapter's total after appending, not just
                                // this page's size. With a total of 30, after pages of 10, 10 and
                                // 10 it reaches 30 and paging ends.
                                loadedCount = roomAdapter.getData().size();

                                // A short page ends paging even if totalCount claims more rows. A
                                // full page ends it only once loadedCount reaches totalCount;
                                // otherwise loadMoreComplete lets the next load-more fire.
                                if (result.getResult().getRows().size() < pageSize) {
                                    roomAdapter.loadMoreEnd();
                                } else {
                                    if (loadedCount >= totalCount) {
                                        roomAdapter.loadMoreEnd();
                                    } else {
                                        roomAdapter.loadMoreComplete();
                                    }
                                }
                                refreshLayout.setEnabled(true);
                            }
                        }
                    } else if (result.getRetCode() == 1201) {
                        // retCode 1201 is shown as no results. The list is emptied and emptyView
                        // is added as a header, which the next successful response removes.
                        houseList.clear();
                        roomAdapter.setNewData(houseList);
                        roomAdapter.addHeaderView(emptyView);
                        loadedCount = houseList.size();
                        totalCount = 0;
                        recyclerView.setAdapter(roomAdapter);
                        refreshLayout.setRefreshing(false);
                        // With an empty list the size is always below pageSize, so this branch
                        // always calls loadMoreEnd.
                        if (roomAdapter.getData().size() < pageSize || loadedCount >= totalCount) {
                            roomAdapter.loadMoreEnd();
                        } else {
                            roomAdapter.setEnableLoadMore(true);
                        }
                        refreshLayout.setEnabled(true);
                    }
                } catch (Exception ex) {
                    // Any exception while handling the result, such as a null result body, is
                    // shown like a network failure, so the page bookkeeping in showLoadError still
                    // runs.
                    ex.printStackTrace();
                    showLoadError(ex);
                }
            }

            @Override
            public void onError(Exception e) {
                // Stale failures are ignored for the same reason as stale successes, so they do
                // not lower pageNum or show an error for a page no longer on screen.
                if (requestPage != pageNum) return;
                e.printStackTrace();
                showLoadError(e);
            }
        });
    }

    /**
     * Rebuilds all filter panels. tabViews is cleared first because each init method appends one
     * view, and the three views must line up with the three menuTitles: price, more filters, then
     * sort. initListView comes last because it hands tabViews to the menu and starts the first
     * load, which reads the feature adapters.
     */
    private void initFilterViews() {
        tabViews.clear();
        fragmentContainer.removeAllViews();

        initPriceView();
        initFeatureView();
        initSiftMenu();
        initListView();
    }

    /**
     * Sort rows map to orderBy codes: row 0 to 6, rows 2 to 5 to 1 to 4. Row 1, nearest first,
     * does not sort straight away; it asks for a location fix, and the listener then calls
     * applySortOption(5).
     */
    private void initSiftMenu() {
        siftHelper = new SortFilterView();
        View sortMenuView = siftHelper.createView(appContext, 0, false, Arrays.asList(sortOptions), new SortFilterView.SortSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        applySortOption(6);
                        break;
                    case 1:
                        requestLocation();
                        break;
                    case 2:
                        applySortOption(1);
                        break;
                    case 3:
                        applySortOption(2);
                        break;
                    case 4:
                        applySortOption(3);
                        break;
                    case 5:
                        applySortOption(4);
                        break;
                    default:
                        break;
                }
            }
        });
        tabViews.add(sortMenuView);
    }

    /**
     * 6=综合排序 1=价格从低到高 2=价格从高到低 3=面积从小到大 4=面积从大到小
     */
    private void applySortOption(int orderBy) {
        // Maps an orderBy code back to its row in the sort list so the highlighted row matches the
        // request. Code 5 is the nearest-first row, used only after a location fix. A code outside
        // 1 to 6 changes no row but is still stored and sent.
        switch (orderBy) {
            case 6:
                //综合排序
                siftHelper.setSelected(0);
                break;
            case 5:
                siftHelper.setSelected(1);
                break;
            case 1:
                //价格从低到高
                siftHelper.setSelected(2);
                break;
            case 2:
                siftHelper.setSelected(3);
                break;
            case 3:
                siftHelper.setSelected(4);
                break;
            case 4:
                siftHelper.setSelected(5);
                break;
        }

        // Any sort choice marks the sort tab as set, including 综合排序, and a new search always
        // starts again from page 1.
        filterSelected[2] = true;
        dropDownMenu.closeMenu();
        this.orderBy = orderBy;
        pageNum = 1;
        loadHouses(true);
    }

    /**
     * With the fine location permission already granted, locating starts at once. Otherwise the
     * system asks, and the answer comes back through onRequestPermissionsResult to
     * permissionCallback under request code 100.
     */
    private void requestLocation() {
        if (PermissionUtil.hasPermissions(appContext, "android.permission.ACCESS_FINE_LOCATION")) {
            startLocating();
        } else {
            PermissionUtil.with(this)
                    .requestCode(100)
                    .permissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                    .start();
        }
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        // A denial shows the settings dialog whatever the request code. A grant starts locating
        // only for code 100, the code used by requestLocation.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            showLocationDeniedDialog();
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {
                startLocating();
            }
        }
    };

    /**
     * Used both after a permission denial and after a failed location fix, so the work is posted
     * to the UI thread. currentAddress is cleared and the menu closed before the dialog opens.
     */
    private void showLocationDeniedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentAddress = "";

                dropDownMenu.closeMenu();
                ConfirmDialog.newInstance(getString(R.string.not_location_permission), "提示", "开启", "取消", true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings so the user can
                                // grant the permission there. NEW_TASK is added so it starts as
                                // its own task.
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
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

    /**
     * The client must already exist and have a listener; initLocationClient, called from
     * readIntentExtras, sets up both.
     */
    private void startLocating() {
        locationClient.start();
    }

    /**
     * The listener is registered before the options are set and before any start call, so the
     * first fix is delivered to BaiduLocationListener.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        setLocationOption();
    }

    /**
     * 设置定位参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // A 10-second scan span would repeat fixes, but the listener stops the client after the
        // first result, so each start call gives one fix.
        option.setScanSpan(10000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
    }

    /**
     * Handles one location result: it logs the details, stops the client, and either applies
     * distance sort with the new position or shows the settings dialog.
     */
    public class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            // The text built here is only logged; the result handling below uses the BDLocation
            // fields directly.
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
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
            LogUtil.d("BaiduLocationApiDem", sb.append("\nlocationdescribe : ").append(location.getLocationDescribe()).toString());// 位置语义化信息

            // Stopped on every result, good or bad, so a later distance sort needs a new start
            // call.
            locationClient.stop();

            // Only GPS and network fixes are used. Server errors and every other type, including
            // offline results, lead to the settings dialog.
            if (location.getLocType() == BDLocation.TypeServerError) {
                showLocationDeniedDialog();
            } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Fields, the adapter and the sort request are touched on the UI thread, since
                // they drive views and a new search.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The position is stored before applySortOption so the search it starts
                        // sends myLat and myLong. The adapter also gets the position.
                        myLat = location.getLatitude();
                        myLong = location.getLongitude();
                        currentAddress = location.getAddrStr();
                        roomAdapter.setMetroLocation(myLat, myLong);
                        //设置成距离最近
                        applySortOption(5);
                    }
                });
            } else {
                showLocationDeniedDialog();
            }
        }
    }

    /**
     * Stays 0.0 until a usable fix arrives; loadHouses sends the position only when both values
     * are above zero.
     */
    private double myLat = 0.0;
    private double myLong = 0.0;

    /**
     * Builds the more-filters panel from the launch extras. Each group keeps a list of
     * RBRoomFeatureData whose isSelect flags are the single source loadHouses reads. The selected
     * positions are also passed to each adapter's setSelectedList so the tags start out checked.
     * Tag clicks flip the flags, reset clears them, and confirm records whether any remain and
     * searches again.
     */
    private void initFeatureView() {
        View featureView = getLayoutInflater().inflate(R.layout.fragment_room_feature_pop, null);
        featureScrollView = (ScrollView) featureView.findViewById(R.id.featureScrollView);
        TextView resetButton = (TextView) featureView.findViewById(R.id.tvBtnReset);
        TextView confirmButton = (TextView) featureView.findViewById(R.id.tvBtnConfirm);
        rentalModeFlowLayout = (TagFlowLayout) featureView.findViewById(R.id.flowLayout1);
        roomCountFlowLayout = (TagFlowLayout) featureView.findViewById(R.id.flowLayout2);
        houseConfigFlowLayout = (TagFlowLayout) featureView.findViewById(R.id.flowLayout3);
        preferFlowLayout = (TagFlowLayout) featureView.findViewById(R.id.flowLayout4);
        houseTypeFlowLayout = (TagFlowLayout) featureView.findViewById(R.id.flowLayout5);

        // The feature tab is marked as set if any feature extra was passed, even one that selects
        // nothing once parsed.
        if (!TextUtils.isEmpty(rentalModeIds) || !TextUtils.isEmpty(houseRoomIds) || !TextUtils.isEmpty(houseConfigIds)
                || !TextUtils.isEmpty(preferIds) || houseTypeId != -1) {
            filterSelected[1] = true;
        }

        for (String name : rentalModeNames) {
            rentalModeFeatures.add(new RBRoomFeatureData(name));
        }
        // Extras must be comma-separated integers in range. Integer.valueOf throws on other text,
        // and an index outside the name array throws from get.
        if (!TextUtils.isEmpty(rentalModeIds)) {
            String[] selectedIds = rentalModeIds.split(",");
            for (String s : selectedIds) {
                // Rental mode ids are zero-based positions, matching what loadHouses sends.
                rentalModeFeatures.get(Integer.valueOf(s)).setSelect(true);
            }
        }

        for (String name : roomCountNames) {
            roomCountFeatures.add(new RBRoomFeatureData(name));
        }
        if (!TextUtils.isEmpty(houseRoomIds)) {
            String[] selectedIds = houseRoomIds.split(",");
            for (String s : selectedIds) {
                // Room ids are one-based, so "2" selects 二室 at position 1.
                roomCountFeatures.get(Integer.valueOf(s) - 1).setSelect(true);
            }
        }

        // Starts as an empty array so the id matching below selects nothing when no configuration
        // ids were passed.
        String[] selectedHouseConfigs = new String[]{};
        if (!TextUtils.isEmpty(houseConfigIds)) {
            selectedHouseConfigs = houseConfigIds.split(",");
        }

        // House and public support infos go into one list, house ones first. Positions in
        // houseConfigFeatures follow that order, and each entry is selected when its id, as text,
        // is among the passed ids.
        for (RBHouseSupportInfo bean : app.houseSupportInfos) {
            boolean isSelected = false;
            for (String s : selectedHouseConfigs) {
                if (s.equals("" + bean.getId())) {
                    isSelected = true;
                    break;
                }
            }
            houseConfigFeatures.add(new RBRoomFeatureData(bean.getName(), bean.getId(), isSelected));
        }
        for (RBHouseSupportInfo bean : app.publicSupportInfos) {
            boolean isSelected = false;
            for (String s : selectedHouseConfigs) {
                if (s.equals("" + bean.getId())) {
                    isSelected = true;
                    break;
                }
            }
            houseConfigFeatures.add(new RBRoomFeatureData(bean.getName(), bean.getId(), isSelected));
        }

        for (String name : preferNames) {
            preferFeatures.add(new RBRoomFeatureData(name));
        }
        if (!TextUtils.isEmpty(preferIds)) {
            String[] selectedPrefers = preferIds.split(",");
            for (String s : selectedPrefers) {
                // "0" selects the second prefer entry and any other value selects the first, the
                // reverse of the codes loadHouses writes.
                if (s.equals("0")) {
                    preferFeatures.get(1).setSelect(true);
                } else {
                    preferFeatures.get(0).setSelect(true);
                }
            }
        }

        for (String name : houseTypeNames) {
            houseTypeFeatures.add(new RBRoomFeatureData(name));
        }
        // houseTypeId 2 selects both types. Any other value other than -1 is used as the position,
        // so only 0 and 1 are in range.
        if (houseTypeId != -1) {
            if (houseTypeId == 2) {
                houseTypeFeatures.get(0).setSelect(true);
                houseTypeFeatures.get(1).setSelect(true);
            } else {
                houseTypeFeatures.get(houseTypeId).setSelect(true);
            }
        }

        // The adapters wrap the same lists the click listeners change, so toggling a flag here is
        // what loadHouses later sees.
        rentalModeAdapter = new RoomFeatureAdapter(this, rentalModeFeatures);
        roomCountAdapter = new RoomFeatureAdapter(this, roomCountFeatures);
        houseConfigAdapter = new RoomFeatureAdapter(this, houseConfigFeatures);
        preferAdapter = new RoomFeatureAdapter(this, preferFeatures);
        houseTypeAdapter = new RoomFeatureAdapter(this, houseTypeFeatures);

        // Each set holds the positions already selected from the extras, so the tags show the
        // starting choices when they are first drawn.
        Set<Integer> set1 = new HashSet<>();
        for (int i = 0; i < rentalModeFeatures.size(); i++) {
            if (rentalModeFeatures.get(i).isSelect()) {
                set1.add(i);
            }
        }
        Set<Integer> set2 = new HashSet<>();
        for (int i = 0; i < roomCountFeatures.size(); i++) {
            if (roomCountFeatures.get(i).isSelect()) {
                set2.add(i);
            }
        }
        Set<Integer> set3 = new HashSet<>();
        for (int i = 0; i < houseConfigFeatures.size(); i++) {
            if (houseConfigFeatures.get(i).isSelect()) {
                set3.add(i);
            }
        }
        Set<Integer> set4 = new HashSet<>();
        for (int i = 0; i < preferFeatures.size(); i++) {
            if (preferFeatures.get(i).isSelect()) {
                set4.add(i);
            }
        }
        Set<Integer> set5 = new HashSet<>();
        for (int i = 0; i < houseTypeFeatures.size(); i++) {
            if (houseTypeFeatures.get(i).isSelect()) {
                set5.add(i);
            }
        }
        rentalModeAdapter.setSelectedList(set1);
        roomCountAdapter.setSelectedList(set2);
        houseConfigAdapter.setSelectedList(set3);
        preferAdapter.setSelectedList(set4);
        houseTypeAdapter.setSelectedList(set5);

        rentalModeFlowLayout.setAdapter(rentalModeAdapter);
        roomCountFlowLayout.setAdapter(roomCountAdapter);
        houseConfigFlowLayout.setAdapter(houseConfigAdapter);
        preferFlowLayout.setAdapter(preferAdapter);
        houseTypeFlowLayout.setAdapter(houseTypeAdapter);

        // Each click flips the model flag to match the tag's new state. Returning false leaves the
        // click to the layout's own handling.
        rentalModeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (rentalModeFeatures.get(position).isSelect()) {
                    rentalModeFeatures.get(position).setSelect(false);
                } else {
                    rentalModeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        roomCountFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (roomCountFeatures.get(position).isSelect()) {
                    roomCountFeatures.get(position).setSelect(false);
                } else {
                    roomCountFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        houseConfigFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (houseConfigFeatures.get(position).isSelect()) {
                    houseConfigFeatures.get(position).setSelect(false);
                } else {
                    houseConfigFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        preferFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (preferFeatures.get(position).isSelect()) {
                    preferFeatures.get(position).setSelect(false);
                } else {
                    preferFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        houseTypeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (houseTypeFeatures.get(position).isSelect()) {
                    houseTypeFeatures.get(position).setSelect(false);
                } else {
                    houseTypeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });

        // Clears every model flag, then gives each adapter an empty selection and redraws it. This
        // only changes the panel; no search runs until confirm.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RBRoomFeatureData data : rentalModeFeatures) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : roomCountFeatures) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : houseConfigFeatures) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : preferFeatures) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : houseTypeFeatures) {
                    data.setSelect(false);
                }

                // One empty set is shared by all five adapters.
                Set<Integer> set = new HashSet<>();
                rentalModeAdapter.setSelectedList(set);
                roomCountAdapter.setSelectedList(set);
                houseConfigAdapter.setSelectedList(set);
                preferAdapter.setSelectedList(set);
                houseTypeAdapter.setSelectedList(set);

                rentalModeAdapter.notifyDataChanged();
                roomCountAdapter.notifyDataChanged();
                houseConfigAdapter.notifyDataChanged();
                preferAdapter.notifyDataChanged();
                houseTypeAdapter.notifyDataChanged();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feature tab is marked as set when any group has at least one flag set. The
                // later loops run only while nothing has been found yet.
                boolean isToEdit = false;

                for (RBRoomFeatureData data : rentalModeFeatures) {
                    if (data.isSelect()) {
                        isToEdit = true;
                        break;
                    }
                }
                if (!isToEdit) {
                    for (RBRoomFeatureData data : roomCountFeatures) {
                        if (data.isSelect()) {
                            isToEdit = true;
                            break;
                        }
                    }
                }
                if (!isToEdit) {
                    for (RBRoomFeatureData data : houseConfigFeatures) {
                        if (data.isSelect()) {
                            isToEdit = true;
                            break;
                        }
                    }
                }
                if (!isToEdit) {
                    for (RBRoomFeatureData data : preferFeatures) {
                        if (data.isSelect()) {
                            isToEdit = true;
                            break;
                        }
                    }
                }
                if (!isToEdit) {
                    for (RBRoomFeatureData data : houseTypeFeatures) {
                        if (data.isSelect()) {
                            isToEdit = true;
                            break;
                        }
                    }
                }
                filterSelected[1] = isToEdit;

                dropDownMenu.closeMenu();
                // Confirming always starts a new search from page 1, even if nothing changed.
                pageNum = 1;
                loadHouses(true);
            }
        });

        tabViews.add(featureView);
    }

    /**
     * Builds the price panel. The list holds the preset ranges and the two fields allow a custom
     * range, and either path sets minMoney and maxMoney and searches again from page 1. The
     * confirm button shows only while a field has focus or the launch extras set a bound.
     */
    private void initPriceView() {
        View headSift = LayoutInflater.from(appContext).inflate(R.layout.head_sift, null);
        ListView priceListView = (ListView) headSift.findViewById(R.id.priceListView);
        confirmPriceButton = (TextView) headSift.findViewById(R.id.tvBtnConfirm);
        confirmPriceButton = (TextView) headSift.findViewById(R.id.tvBtnConfirm);
        // Two empty fields reset the price to 不限. A filled field sets its bound and an empty one
        // clears its bound, and the preset selection is cleared.
        confirmPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                String minPrice = minPriceEdit.getText().toString();
                String maxPrice = maxPriceEdit.getText().toString();
                if (TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)) {
                    confirmPriceButton.setVisibility(View.GONE);
                    priceAdapter.setSelectedPosition(0);
                    minMoney = -1;
                    maxMoney = -1;

                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                    // After setSelectedPosition(0) this always sets false.
                    filterSelected[0] = priceAdapter.getSelectedPosition() == 0 ? false : true;
                    dropDownMenu.closeMenu();
                    pageNum = 1;
                    loadHouses(true);
                } else {
                    // Integer.parseInt has no catch here, so the fields must hold integer text.
                    if (!TextUtils.isEmpty(minPrice)) {
                        minMoney = Integer.parseInt(minPrice);
                    } else {
                        minMoney = -1;
                    }
                    if (!TextUtils.isEmpty(maxPrice)) {
                        maxMoney = Integer.parseInt(maxPrice);
                    } else {
                        maxMoney = -1;
                    }

                    // Position -1 selects no preset row, because the range now comes from the
                    // fields.
                    priceAdapter.setSelectedPosition(-1);
                    filterSelected[0] = true;
                    dropDownMenu.closeMenu();
                    pageNum = 1;
                    loadHouses(true);
                }
            }
        });

        minPriceEdit = (EditText) headSift.findViewById(R.id.editTextMin);
        minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both listeners check the focus of both fields, so the button stays visible while
                // focus moves from one field to the other.
                if(minPriceEdit.isFocused() || maxPriceEdit.isFocused()) {
                    confirmPriceButton.setVisibility(View.VISIBLE);
                } else {
                    confirmPriceButton.setVisibility(View.GONE);
                }
            }
        });
        maxPriceEdit = (EditText) headSift.findViewById(R.id.editTextMax);
        maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(minPriceEdit.isFocused() || maxPriceEdit.isFocused()) {
                    confirmPriceButton.setVisibility(View.VISIBLE);
                } else {
                    confirmPriceButton.setVisibility(View.GONE);
                }
            }
        });
        // Bounds passed at launch are shown as a custom range and mark the price tab as set. The
        // list's selection is still set to row 0 below.
        if (minMoney != -1) {
            minPriceEdit.setText("" + minMoney);
            filterSelected[0] = true;
            confirmPriceButton.setVisibility(View.VISIBLE);
        }
        if (maxMoney != -1) {
            maxPriceEdit.setText("" + maxMoney);
            filterSelected[0] = true;
            confirmPriceButton.setVisibility(View.VISIBLE);
        }

        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setSelectedPosition(position);
                // Parallel arrays indexed by row in priceOptions, with -1 meaning no bound. For
                // example, row 3 (2000~3000) gives 2000 and 3000, row 1 (1500以下) gives only a
                // maximum of 1500, and row 6 (5000以上) gives only a minimum of 5000.
                int[] minPrices = new int[]{-1, -1, 1500, 2000, 3000, 4000, 5000};
                int[] maxPrices = new int[]{-1, 1500, 2000, 3000, 4000, 5000, -1};
                // A preset row replaces any custom range, so the fields are cleared and the button
                // hidden.
                minMoney = minPrices[position];
                maxMoney = maxPrices[position];

                confirmPriceButton.setVisibility(View.GONE);
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                filterSelected[0] = priceAdapter.getSelectedPosition() == 0 ? false : true;
                dropDownMenu.closeMenu();
                pageNum = 1;
                loadHouses(true);
            }
        });
        priceListView.setDividerHeight(0);
        priceAdapter = new DropDownAdapter(this, Arrays.asList(priceOptions));
        priceAdapter.setSelectedPosition(0);
        priceListView.setAdapter(priceAdapter);
        tabViews.add(headSift);
    }

    /**
     * Builds the list area, wires retry, item clicks, load-more and pull-to-refresh, hands the
     * three filter views and the list to the drop-down menu, and starts the first search. It must
     * run after the three filter panels have added their views to tabViews.
     */
    private void initListView() {
        View contentView = getLayoutInflater().inflate(R.layout.fragment_room_main, null);
        contentView.findViewById(R.id.tvCommutingTime).setVisibility(View.GONE);
        statusView = (StatusViewLayout) contentView.findViewById(R.id.status_view_layout);
        // Retry starts again from page 1 with the loading view.
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadHouses(true);
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter starts on houseList. loadHouses later swaps the list with setNewData or
        // appends with addData.
        roomAdapter = new RBRoomMainAdapter(houseList);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's placeholder image view and "share" are passed to
                // RBHouseDetailActivity.start together with the house id, type and picture.
                RBHouseBean bean = houseList.get(position);
                ImageView rcImg = (ImageView) view.findViewById(R.id.ivPlaceholder);
                RBHouseDetailActivity.start(RBFindRoomInMapListActivity.this, bean.getId(), bean.getHouseType(),
                        bean.getHousePic(), rcImg, "share");
            }
        });
        // Ties load-more to this activity, so reaching the end of recyclerView calls
        // onLoadMoreRequested.
        roomAdapter.setOnLoadMoreListener(this, recyclerView);
        // Inflated with recyclerView as the parent but not attached, so its layout params fit the
        // list when the 1201 branch adds it as a header.
        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_view_not_rooms, recyclerView, false);

        recyclerView.setAdapter(roomAdapter);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // Pull-to-refresh passes false because the swipe spinner already shows progress.
                loadHouses(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        // The menu takes titles and tab views in the same order, and the list content is shown
        // below the tabs.
        dropDownMenu.setupMenu(Arrays.asList(menuTitles), tabViews, contentView, fragmentContainer);
        dropDownMenu.setHead(filterSelected);
        dropDownMenu.refreshTabs();
        // Opening the more-filters tab (position 1) scrolls its panel back to the top.
        dropDownMenu.setOnMenuClickListener(new DropDownMenu.OnMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 1:
                        featureScrollView.smoothScrollTo(0, 0);
                        break;
                    default:
                        break;
                }
            }
        });

        // First search, made with whatever the extras and panel set up selected.
        loadHouses(true);
    }

    /**
     * Looks up the toolbar and the menu containers. It must run before readIntentExtras, which
     * sets the toolbar title, and before the filter panels use dropDownMenu and fragmentContainer.
     */
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentLayout);
    }

    public void showLoadError(Exception e) {
        // A first-page failure replaces the list with an error view, whose retry reloads page 1. A
        // later-page failure keeps the loaded rows, marks load-more failed and shows a toast. It
        // also undoes the increment from onLoadMoreRequested, so the next load-more asks for the
        // same page again.
        if (pageNum == 1) {
            statusView.showErrorMessage("请求失败");
        } else {
            pageNum--;
            roomAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
    }

    /**
     * Reads the launch extras into fields, then waits for base data before building the filter
     * panels. Only the extras for the chosen search kind are read; the others stay null or zero.
     * If the base data fails to load, the activity finishes.
     */
    public void readIntentExtras() {
        // The location client is created here, before any sort choice can call startLocating.
        initLocationClient();

        String title = getIntent().getStringExtra("title");
        // Defaults to false when the extra is missing.
        needUpdateTitle = getIntent().getBooleanExtra("needUpdateTitle", false);
        toolbar.setTitle(title);

        searchType = getIntent().getIntExtra("type", 0);
        switch (searchType) {
            case 0:
                targetLat = getIntent().getDoubleExtra("lat", 0);
                targetLong = getIntent().getDoubleExtra("lon", 0);
                distance = getIntent().getIntExtra("distance", 0);
                break;
            case 1:
                countyIds = getIntent().getStringExtra("countyIds");
                tradIds = getIntent().getStringExtra("tradIds");
                break;
            case 2:
                metraLineIds = getIntent().getStringExtra("metraLineIds");
                metraStationIds = getIntent().getStringExtra("metraStationIds");
                break;
            default:
                break;
        }

        // Missing price and house type extras default to -1, meaning no filter.
        minMoney = getIntent().getIntExtra("minMoney", -1);
        maxMoney = getIntent().getIntExtra("maxMoney", -1);

        rentalModeIds = getIntent().getStringExtra("rentalMode");
        houseRoomIds = getIntent().getStringExtra("houseRoom");
        houseConfigIds = getIntent().getStringExtra("houseConfig");
        preferIds = getIntent().getStringExtra("isPerfer");
        houseTypeId = getIntent().getIntExtra("houseType", -1);

        // initFilterViews runs only after BaseDataLoader reports success; the configuration group
        // in initFeatureView is built from app.houseSupportInfos and app.publicSupportInfos.
        BaseDataLoader.loadBaseDataWithCallback(appContext, new BaseDataLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                initFilterViews();
            }

            @Override
            public void onFailure() {
                finish();
            }
        });
    }

    /**
     * Ends the loading state of both the status view and the refresh spinner.
     */
    public void hideListLoading() {
        statusView.showLastChild();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Sets up views, then reads the extras, which starts the base-data load that builds the
     * filters and makes the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_room_in_map_list);

        initView();
        readIntentExtras();

        // When an exit transition starts, any SimpleDraweeView among the shared elements is made
        // visible.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> snapshots) {
                super.onSharedElementStart(names, sharedElements, snapshots);
                for (View v : sharedElements) {
                    if (v instanceof SimpleDraweeView) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh is turned off while a page loads so a page-1 refresh cannot start in the
     * middle. Every success path and showLoadError turn it back on.
     */
    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setEnabled(false);
        // Raised before the request so loadHouses asks for the next page. showLoadError lowers it
        // again if the request fails.
        pageNum++;
        loadHouses(false);
    }

    /**
     * Passes the system result to PermissionUtil, which reports to permissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped so no fix arrives after the activity
        // is gone.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }
}
