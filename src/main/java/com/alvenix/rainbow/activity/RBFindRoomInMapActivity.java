/*
 * Shows a Baidu map for finding rental rooms in one city, with three tabs: a radius search around
 * a point, browsing by county and trade area, and browsing by subway line and station. Each mode
 * clears the map, redraws the device-location marker and passes the shared filter fields to
 * MapOverlayLoader, which adds markers and fills the lists it was given at construction. Tapping a
 * project marker stores its projectId and houseType, and requestHouseList with onLoadMoreRequested
 * pages that project's houses into a sliding panel. The search center comes from a location
 * result, a suggestion, a geocode, a history entry or the map's current target, and chosen places
 * are kept as history, locally or on the server depending on login. initView must run before
 * initData, and locating starts only after the window first gains focus and the map reports it has
 * loaded.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.DistrictMenuAdapter;
import com.alvenix.rainbow.adapter.ItemClickListener;
import com.alvenix.rainbow.adapter.LocationHistoryAdapter;
import com.alvenix.rainbow.adapter.MapMenuAdapter;
import com.alvenix.rainbow.adapter.MenuPagerAdapter;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.adapter.SuggestionAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBLine;
import com.alvenix.rainbow.bean.RBMapLocationHistoryData;
import com.alvenix.rainbow.bean.RBMapMenuBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBResultBeanForNum;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.dialog.MapFilterDialog;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.views.ClickSeekbar;
import com.alvenix.rainbow.views.DragDropLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as the load-more listener for roomAdapter, so scrolling the house list to its end calls
 * onLoadMoreRequested on this activity.
 */
public class RBFindRoomInMapActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    // approximate degrees of latitude per meter
    private static final double DEGREES_PER_METER = 9.009008863358758e-06;

    LinearLayout setCenterLayout;
    ClickSeekbar radiusSeekbar;
    GridView districtGrid;
    ViewPager districtPager;
    ViewPager stationPager;
    DragDropLinearLayout dragPanel;
    DragDropLinearLayout roomsPanel;
    GridView stationGrid;
    RecyclerView roomRecyclerView;
    TextureMapView mapView;
    TabLayout tabLayout;
    LinearLayout historyLayout;
    LinearLayout locationLayout;
    LinearLayout handleLocationLayout;
    LinearLayout handleAreaLayout;
    ListView historyList;
    ListView searchList;
    GridView areaGridView;
    GridView subwayGrid;
    LinearLayout smallStationLayout;
    LinearLayout stationDotsLayout;
    LinearLayout smallDistrictLayout;
    LinearLayout subwayLayout;
    LinearLayout districtDotsLayout;
    EditText keywordEdit;
    ImageView clearIcon;
    ImageView restoreIcon;
    TextView nowLocationText;
    TextView roomNumText;
    TextView cancelText;
    TextView clearHistoryText;
    /**
     * Wraps the house list and switches between a loading view, an error view with retry, and the
     * list itself, but only for the first page.
     */
    private StatusViewLayout statusView;

    /**
     * Holds the map target captured by setCenterFromMap just before a reverse geocode; the
     * reverse-geocode callback copies these into the search center rather than the geocoded point.
     */
    private double centerLatitude;
    private double centerLongitude;
    /**
     * loadedCount is the number of houses now in the adapter and totalCount the server's total;
     * requestHouseList compares them to decide whether more pages remain.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * Shown by historyAdapter, newest first; saveLocationHistory drops an earlier entry with the
     * same address and trims to 10, while fetchRemoteHistory appends server rows without that cap.
     */
    List<RBMapLocationHistoryData> locationHistory = new ArrayList<>(); //历史搜索
    /**
     * Holds only suggestions that carry a coordinate, because onSuggestionClicked reads pt without
     * a null check.
     */
    List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>(); //搜索建议
    /**
     * Parallel arrays indexed by radiusSeekbar.getPosition(): position 2 means the label "1.5km"
     * and a 1500 m circle, so both must keep the same length and order.
     */
    String[] radiusLabels = {"500m", "1km", "1.5km", "2km", "3km", "5km"};
    int[] radiusMeters = {500, 1000, 1500, 2000, 3000, 5000};
    /**
     * Center of the search circle and of the query passed to the list activity; it starts at the
     * same point as homeLatitude and moves with tab changes, searches, history picks and map
     * re-centering.
     */
    public double searchLatitude = 22.549047;
    public double searchLongitude = 114.064826;
    /**
     * Where the device-location marker is drawn; only a successful location result while the first
     * tab is selected updates it.
     */
    private double homeLatitude = 22.549047;
    private double homeLongitude = 114.064826;
    /**
     * Center used by the whole-city and whole-subway views, shown at zoom 11 by moveToCity.
     */
    private double cityLatitude = 22.615998;
    private double cityLongitude = 114.052191;
    /**
     * countyMenus and lineMenus are built once from app data in initView; districtItems and
     * stationItems hold the chosen county or line at index 0 followed by its children, and the
     * Pages lists hold those same objects split into groups of 12.
     */
    List<RBMapMenuBean> countyMenus = new ArrayList<>();
    List<RBMapMenuBean.RBMapSecondMenuBean> districtItems = new ArrayList<>();
    List<List<RBMapMenuBean.RBMapSecondMenuBean>> districtPages = new ArrayList<>();
    List<RBMapMenuBean> lineMenus = new ArrayList<>();
    List<List<RBMapMenuBean.RBMapSecondMenuBean>> stationPages = new ArrayList<>();
    List<RBMapMenuBean.RBMapSecondMenuBean> stationItems = new ArrayList<>();
    /**
     * Reassigned to the server's row list when page 1 arrives and given to the adapter with
     * setNewData; the item click listener reads houses from this field by adapter position.
     */
    List<RBHouseBean> houseList = new ArrayList<>();
    RBRoomMainAdapter roomAdapter;
    /**
     * Taken from the extras of the last tapped marker and sent with the house list request.
     */
    int projectId;
    int houseType;
    /**
     * Shared with mapHelper, which fills it as it adds project markers; a marker's "position"
     * extra is an index into this list.
     */
    List<RBMapMenuBean.MapMarker> marksList = new ArrayList<>();
    /**
     * isMapCentering is true while a map change not started by a gesture runs; isReadyMapMove is
     * set by each redraw. When both hold as a change finishes, its target and zoom become the
     * search center and restore zoom, and both reset to false.
     */
    boolean isMapCentering = false;
    boolean isReadyMapMove = false;
    MapOverlayLoader mapHelper;
    DistrictMenuAdapter districtAdapter;
    DistrictMenuAdapter stationAdapter;
    PagerAdapter districtPagerAdapter;
    PagerAdapter stationPagerAdapter;
    BaiduMap baiduMap;
    LocationHistoryAdapter historyAdapter;
    SuggestionSearch suggestionSearch;
    SuggestionAdapter suggestionAdapter;
    GeoCoder geoCoder;
    /**
     * Zoom the restore button animates back to; it changes only in onMapStatusChangeFinish.
     */
    float mapZoom = 12.0f;
    /**
     * Index of the last county or subway line chosen; one field serves both menus, and the filter
     * dialog reads it against countyMenus or lineMenus according to the current tab.
     */
    int selectedMenuIndex = 0;
    /**
     * -1 means no price bound; requestHouseList sends the range only when both ends are set.
     */
    int minMoney = -1, maxMoney = -1;
    String rentalMode = "";
    String houseRoom = "";
    String houseConfig = "";
    String isPerfer = "";
    /**
     * -1 means no house-type filter; requestHouseList then keeps the marker's houseType.
     */
    int houseTypeFilter = -1;

    /**
     * Lets the setup in onWindowFocusChanged run on the first focus gain and not on later ones.
     */
    boolean firstFocus = true;
    /**
     * Starts suggestion searches as the user types. Code that writes the text itself removes this
     * watcher first and adds it back after, so filling in an address does not start a new search
     * or reopen the suggestion list.
     */
    TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
            String key = s.toString();
            // An empty box clears old suggestions and returns to the history view instead of
            // searching.
            if (TextUtils.isEmpty(key)) {
                suggestions.clear();
                suggestionAdapter.notifyDataSetChanged();
                searchList.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                // Suggestions are limited to the same fixed city name used for forward geocoding.
                suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city("深圳市"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Receives the asynchronous answer to requestSuggestion.
     */
    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // Drops a result that arrives after the box was cleared, which would otherwise bring
            // the suggestion list back over the history.
            if (TextUtils.isEmpty(keywordEdit.getText())) {
                return;
            }
            // A missing result empties the list but does not switch views.
            if (res == null || res.getAllSuggestions() == null) {
                suggestions.clear();
                suggestionAdapter.notifyDataSetChanged();
            } else {
                suggestions.clear();
                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    // Entries without a point are skipped because choosing one needs its
                    // coordinates.
                    if (info.pt != null) {
                        suggestions.add(info);
                    }
                }
                suggestionAdapter.notifyDataSetChanged();
                searchList.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Keeps the device-location marker drawn above the price markers.
     */
    int currentMarkerZIndex = 9999;
    public LocationClient locationClient = null;
    public BDLocationListener locationReceiver = new LocationReceiver();
    //权限回调
    private PermissionCallback permissionCallback = new PermissionCallback() {
        // Request code 100 is the one checkLocationPermission sends; a grant starts locating.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            LogUtil.d("RBFindRoomInMapActivity", "onFailed");
            showPermissionDialog();
            showLocationFailed();
        }
    };
    //地址解析
    OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        // Forward geocoding is started by Enter when no suggestions are listed.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A failed or empty geocode is ignored, leaving the typed text and the map unchanged.
            if (geoCodeResult == null || geoCodeResult.getLocation() == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            // The typed text, not a formatted address, is what goes into history with the geocoded
            // point.
            saveLocationHistory(keywordEdit.getText().toString().trim(), geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
            dragPanel.setExpandedState(false, true);
            searchLatitude = geoCodeResult.getLocation().latitude;
            searchLongitude = geoCodeResult.getLocation().longitude;
            drawSearchCenter();
            searchList.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Started by setCenterFromMap; failures leave everything as it was.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            // The address parts are only logged; the city name is the one part used below.
            ReverseGeoCodeResult.AddressComponent addr = result.getAddressDetail();
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("行政区域编码:adcode = ").append(addr.adcode).append("\n");
            msgBuilder.append("城市名称:city = ").append(addr.city).append("\n");
            msgBuilder.append("国家号码:countryCode = ").append(addr.countryCode).append("\n");
            msgBuilder.append("国家名称:countryName = ").append(addr.countryName).append("\n");
            msgBuilder.append("区县名称:district = ").append(addr.district).append("\n");
            msgBuilder.append("省份名称:province = ").append(addr.province).append("\n");
            msgBuilder.append("街道名称:street = ").append(addr.street).append("\n");
            msgBuilder.append("门牌号码:streetNumber = ").append(addr.streetNumber).append("\n");
            msgBuilder.append("describeContents = ").append(addr.describeContents()).append("\n");
            LogUtil.d("RBFindRoomInMapActivity", msgBuilder.toString());

            // Only a point inside the fixed city is accepted; anywhere else shows a toast and
            // leaves the search center unchanged.
            if (addr.city.equals("深圳市")) {
                // The stored map target, not the result's location, becomes the center, so the
                // circle lands exactly where the map was pointed.
                searchLatitude = centerLatitude;
                searchLongitude = centerLongitude;
                // The watcher is detached so writing the address does not trigger a suggestion
                // search.
                keywordEdit.removeTextChangedListener(keywordWatcher);
                keywordEdit.setText(result.getAddress());
                clearIcon.setVisibility(View.VISIBLE);
                keywordEdit.setSelection(result.getAddress().length());
                keywordEdit.addTextChangedListener(keywordWatcher);
                // Puts the restore icon back to its normal state, since the map now sits on the
                // search center.
                restoreIcon.setImageResource(R.drawable.btn_huanyuan);
                drawSearchCenter();
            } else {
                ToastUtils.showToast(R.string.only_rent_sz);
            }
        }
    };
    /**
     * One-based page of the house list; onLoadMoreRequested increments it and showLoadError steps
     * it back after a failed later page.
     */
    int pageNum = 1;

    /**
     * Looks up views and wires listeners. Several listeners registered early read fields such as
     * tabLayout or keywordEdit that are assigned further down; that works because those listeners
     * only run after this method has returned.
     */
    @Override
    public void initView() {
        // The loader gets the same list objects the menus and marker selection use, so what it
        // loads shows up there without copying.
        mapHelper = new MapOverlayLoader(this, countyMenus, districtItems, marksList, lineMenus, stationItems);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("地图找房");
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
        // Builds a title and ids from the current tab and opens the list activity with them, the
        // search center, the selected radius in meters and all filter fields.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String title = "";
                String countyId = "";
                String districtId = "";
                String lineId = "";
                String stationId = "";
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        // For the point tab the title is the trimmed search text followed by the
                        // selected radius label.
                        title = keywordEdit.getText().toString().trim() + "  " + radiusLabels[radiusSeekbar.getPosition()] + "范围内房源";
                        break;
                    case 1:
                        // Index 0 is the county entry inserted by selectCountyMenu, so its id
                        // becomes countyId and its name starts the title; the first selected
                        // district adds "-name" and its id. With the list cleared, as on tab
                        // change, the title is the whole-city text and the ids stay empty.
                        if (districtItems.size() > 0) {
                            countyId = districtItems.get(0).getId();
                            StringBuffer buf = new StringBuffer();
                            buf.append(districtItems.get(0).getName());
                            for (RBMapMenuBean.RBMapSecondMenuBean item : districtItems) {
                                if (item.isSelect()) {
                                    buf.append("-");
                                    buf.append(item.getName());
                                    districtId = item.getId();
                                    break;
                                }
                            }
                            title = buf.toString();
                        } else {
                            title = "全城";
                        }
                        break;
                    case 2:
                        // Same scheme for subway: index 0 is the line, the first selected station
                        // adds its name and stationId.
                        if (stationItems.size() > 0) {
                            lineId = stationItems.get(0).getId();
                            StringBuffer buf = new StringBuffer();
                            buf.append(stationItems.get(0).getName());
                            for (RBMapMenuBean.RBMapSecondMenuBean item : stationItems) {
                                if (item.isSelect()) {
                                    buf.append("-");
                                    buf.append(item.getName());
                                    stationId = item.getId();
                                    break;
                                }
                            }
                            title = buf.toString();
                        } else {
                            title = "全城";
                        }
                        break;
                    default:
                        title = "全城";
                        break;
                }
                RBFindRoomInMapListActivity.start(appContext, title, tabLayout.getSelectedTabPosition(), searchLatitude, searchLongitude, radiusMeters[radiusSeekbar.getPosition()], countyId, districtId, lineId, stationId, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter);
                // Returning false leaves the menu click unconsumed.
                return false;
            }
        });
        dragPanel = (DragDropLinearLayout) findViewById(R.id.dragDropLinearLayout);
        roomsPanel = (DragDropLinearLayout) findViewById(R.id.roomsLinearLayout);
        // Collapsing hides the keyboard and makes the box non-editable so a tap first reopens the
        // panel; in the area and subway tabs the full grid is swapped for its compact strip, and
        // expanding swaps it back.
        dragPanel.setOnDragDropListener(new DragDropLinearLayout.OnDragDropListener() {
            @Override
            public void onCollapsed() {
                hideKeyboard();
                // With TYPE_NULL the box takes taps without opening the keyboard.
                keywordEdit.setInputType(InputType.TYPE_NULL);
                switch (tabLayout.getSelectedTabPosition()) {
                    case 1:
                        if (districtGrid.getVisibility() == View.VISIBLE) {
                            smallDistrictLayout.setVisibility(View.VISIBLE);
                            districtGrid.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (stationGrid.getVisibility() == View.VISIBLE) {
                            smallStationLayout.setVisibility(View.VISIBLE);
                            stationGrid.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Expanding makes the box editable again, which the delayed keyboard in the box's
            // click listener relies on.
            @Override
            public void onExpanded() {
                keywordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                switch (tabLayout.getSelectedTabPosition()) {
                    case 1:
                        if (smallDistrictLayout.getVisibility() == View.VISIBLE) {
                            smallDistrictLayout.setVisibility(View.GONE);
                            districtGrid.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (smallStationLayout.getVisibility() == View.VISIBLE) {
                            smallStationLayout.setVisibility(View.GONE);
                            stationGrid.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Positions 0, 1 and 2 are the point, area and subway modes; every switch on
        // getSelectedTabPosition depends on this order.
        tabLayout.addTab(tabLayout.newTab().setText("地点"));
        tabLayout.addTab(tabLayout.newTab().setText("区域"));
        tabLayout.addTab(tabLayout.newTab().setText("地铁"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                switch (tab.getPosition()) {
                    case 0:
                        handleLocationLayout.setVisibility(View.VISIBLE);
                        setCenterLayout.setVisibility(View.VISIBLE);
                        handleAreaLayout.setVisibility(View.GONE);
                        subwayLayout.setVisibility(View.GONE);
                        // Returning to the point tab restarts the search from the device location
                        // and redraws the circle.
                        searchLatitude = homeLatitude;
                        searchLongitude = homeLongitude;
                        drawSearchCenter();
                        break;
                    case 1:
                        handleLocationLayout.setVisibility(View.GONE);
                        setCenterLayout.setVisibility(View.GONE);
                        handleAreaLayout.setVisibility(View.VISIBLE);
                        areaGridView.setVisibility(View.VISIBLE);
                        smallDistrictLayout.setVisibility(View.GONE);
                        districtGrid.setVisibility(View.GONE);
                        subwayLayout.setVisibility(View.GONE);
                        // showAllCityRooms runs before districtItems is cleared; afterwards the
                        // menu title and the filter reapply treat the area tab as whole city.
                        showAllCityRooms();
                        districtItems.clear();
                        break;
                    case 2:
                        handleLocationLayout.setVisibility(View.GONE);
                        setCenterLayout.setVisibility(View.GONE);
                        handleAreaLayout.setVisibility(View.GONE);
                        subwayLayout.setVisibility(View.VISIBLE);
                        subwayGrid.setVisibility(View.VISIBLE);
                        smallStationLayout.setVisibility(View.GONE);
                        stationGrid.setVisibility(View.GONE);
                        showAllSubwayRooms();
                        stationItems.clear();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Cancel ends typing: the radius bar comes back in place of the cancel text and the panel
        // collapses.
        cancelText = (TextView) findViewById(R.id.tvCancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                cancelText.setVisibility(View.GONE);
                radiusSeekbar.setVisibility(View.VISIBLE);
                dragPanel.setExpandedState(false, true);
            }
        });
        locationLayout = (LinearLayout) findViewById(R.id.llLocation);
        historyList = (ListView) findViewById(R.id.lvHistory);
        // The header holds the history title and current-location text, the footer the clear link;
        // both are added before setAdapter, which older ListView versions require.
        View headerView = LayoutInflater.from(appContext).inflate(R.layout.head_find_map, null);
        historyList.addHeaderView(headerView);
        historyLayout = (LinearLayout) headerView.findViewById(R.id.llHistory);
        View footerView = LayoutInflater.from(appContext).inflate(R.layout.footer_map_history, null);
        clearHistoryText = (TextView) footerView.findViewById(R.id.tvClearHistory);
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog.newInstance("确定清空所有历史记录？", "提示", "确定", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // Logged-in users clear the server copy, others the local table; the
                        // in-memory list is emptied at once without waiting for the server.
                        if (app.isLoggedIn()) {
                            clearRemoteHistory();
                        } else {
                            DataSupport.deleteAll(RBMapLocationHistoryData.class);
                        }
                        locationHistory.clear();
                        historyAdapter.notifyDataSetChanged();
                        refreshHistoryVisibility();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                    }
                }).show(getFragmentManager(), "notLocationPermission");
            }
        });
        historyList.addFooterView(footerView);
        historyAdapter = new LocationHistoryAdapter(appContext, locationHistory);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position != 0) {
                    // Subtracting the header gives the history index; the size check also skips
                    // the footer, which sits one past the last entry.
                    int index = position - 1;
                    if (index < locationHistory.size()) {
                        RBMapLocationHistoryData data = locationHistory.get(index);
                        // Saving a chosen entry again moves it to the top of the history.
                        saveLocationHistory(data.getAddress(), data.getLatitude(), data.getLongitude());
                        dragPanel.setExpandedState(false, true);
                        searchLatitude = data.getLatitude();
                        searchLongitude = data.getLongitude();
                        drawSearchCenter();
                        searchList.setVisibility(View.GONE);
                        locationLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchList = (ListView) findViewById(R.id.lvSearch);
        suggestionAdapter = new SuggestionAdapter(appContext, suggestions);
        searchList.setAdapter(suggestionAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSuggestionClicked(position);
            }
        });
        clearIcon = (ImageView) findViewById(R.id.ivClear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through keywordWatcher, which hides this icon, empties suggestions
                // and shows history again.
                keywordEdit.setText("");
            }
        });
        // Lives in the list header; tapping it switches to the point tab and asks for a new
        // location.
        nowLocationText = (TextView) headerView.findViewById(R.id.tvNowLocation);
        nowLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocatingState();
                checkLocationPermission();
            }
        });
        keywordEdit = (EditText) findViewById(R.id.etKeyword);
        // Starts non-editable, so the first tap expands the panel instead of opening the keyboard.
        keywordEdit.setInputType(InputType.TYPE_NULL);
        keywordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the panel is already open the keyboard shows at once and the cancel text
                // replaces the radius bar.
                if (dragPanel.isExpanded()) {
                    radiusSeekbar.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                    showKeyboard();
                } else {
                    dragPanel.setExpandedState(true, true);
                    // Otherwise the panel is asked to expand and the same steps run 250 ms later,
                    // after onExpanded can have made the box editable.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            radiusSeekbar.setVisibility(View.GONE);
                            cancelText.setVisibility(View.VISIBLE);
                            showKeyboard();
                        }
                    }, 250);
                }
            }
        });
        keywordEdit.addTextChangedListener(keywordWatcher);
        keywordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter takes the first listed suggestion if there is one, otherwise geocodes the
                // trimmed text within the fixed city; empty text does nothing.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String key = keywordEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        if (suggestions.size() > 0) {
                            onSuggestionClicked(0);
                        } else {
                            geoCoder.geocode(new GeoCodeOption().city("深圳市").address(key));
                        }
                    }
                }
                // Returning false lets the key event continue to the default handling.
                return false;
            }
        });
        setCenterLayout = (LinearLayout) findViewById(R.id.llSetCenter);
        mapView = (TextureMapView) findViewById(R.id.bigMapView);
        baiduMap = mapView.getMap();
        radiusSeekbar = (ClickSeekbar) findViewById(R.id.clickSeekbar);
        radiusSeekbar.setOnSelectListener(new ClickSeekbar.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // A new radius redraws the circle, reframes the map and reloads nearby projects.
                drawSearchCenter();
            }
        });
        // hide the map logo
        View child = mapView.getChildAt(1);
        // Index 1 of the map view's children is hidden only if it is an image or zoom control, so
        // a different child layout leaves the map untouched.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Markers carry "position", "type", "id" and "housetype" extras; one without extras is
        // only logged.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() == null) {
                    LogUtil.d("RBFindRoomInMapActivity", "空信息");
                } else {
                    // A missing key reads as 0.
                    int position = marker.getExtraInfo().getInt("position", 0);
                    int type = marker.getExtraInfo().getInt("type", 0);
                    projectId = marker.getExtraInfo().getInt("id", 0);
                    houseType = marker.getExtraInfo().getInt("housetype", 0);
                    // In the point tab a marker is treated as a project; in the other tabs type 1
                    // opens a county or line, type 2 selects a district or station, and other
                    // types are projects that open the house panel.
                    switch (tabLayout.getSelectedTabPosition()) {
                        case 0:
                            selectMarker(position);
                            expandPanel();
                            break;
                        case 1:
                            if (type == 1) {
                                selectCountyMenu(position);
                                break;
                            }
                            if (type == 2) {
                                selectDistrict(position);
                                break;
                            }
                            selectMarker(position);
                            expandPanel();
                            break;
                        case 2:
                            if (type == 1) {
                                selectSubwayLine(position);
                                break;
                            }
                            if (type == 2) {
                                selectStation(position);
                                break;
                            }
                            selectMarker(position);
                            expandPanel();
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes the click so the map adds no default handling.
                return true;
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                LogUtil.d("RBFindRoomInMapActivity", "isReadyMapMove = " + isReadyMapMove + " , isMapCenter = " + isMapCentering);
                // Accepts the end of a non-gesture move that a redraw prepared, making its target
                // the new search center and its zoom the restore zoom.
                if (isMapCentering && isReadyMapMove) {
                    isReadyMapMove = false;
                    isMapCentering = false;
                    searchLatitude = status.target.latitude;
                    searchLongitude = status.target.longitude;
                    mapZoom = status.zoom;
                }
                // Every finished map change, gesture or animation, closes the house panel and
                // clears the marker selection.
                collapsePanel();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
                LogUtil.d("RBFindRoomInMapActivity", "onMapStatusChangeStart i = " + reason);
                // 1: moved by a user gesture
                if (reason == 1) {
                    // Reason 1 is a user drag; the restore icon is highlighted to show the map has
                    // left the search area.
                    restoreIcon.setImageResource(R.drawable.btn_huanyuan_select);
                    isMapCentering = false;
                } else {
                    // Any other reason, such as an animateMapStatus call, counts as centering.
                    isMapCentering = true;
                }
            }
        });
        restoreIcon = (ImageView) findViewById(R.id.ivRestore);
        restoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreIcon.setImageResource(R.drawable.btn_huanyuan);
                // Animates back to the search center at the zoom saved by the last accepted
                // centering.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(searchLatitude, searchLongitude), mapZoom);
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
        });
        findViewById(R.id.tvSetCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCenterFromMap();
            }
        });
        findViewById(R.id.ivLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationPermission();
            }
        });
        findViewById(R.id.tvFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current filter values go into the dialog; confirmed values replace all seven
                // fields before the current mode is redrawn with them.
                MapFilterDialog.newInstance(appContext, app, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter, new MapFilterDialog.FilterConfirmListener() {
                    @Override
                    public void onFilterConfirmed(int paramMinMoney, int paramMaxMoney, String paramRentalMode, String paramHouseRoom, String paramHouseConfig, String paramIsPerfer, int paramHouseType) {
                        minMoney = paramMinMoney;
                        maxMoney = paramMaxMoney;
                        rentalMode = paramRentalMode;
                        houseRoom = paramHouseRoom;
                        houseConfig = paramHouseConfig;
                        isPerfer = paramIsPerfer;
                        houseTypeFilter = paramHouseType;
                        switch (tabLayout.getSelectedTabPosition()) {
                            case 0:
                                drawSearchCenter();
                                break;
                            case 1:
                                // Area tab: reload the selected district, else the county at
                                // selectedMenuIndex, else the whole city; the return inside the
                                // loop ends onFilterConfirmed.
                                if (districtItems.size() > 0) {
                                    for (RBMapMenuBean.RBMapSecondMenuBean item : districtItems) {
                                        if (item.isSelect()) {
                                            onDistrictItemSelected(item);
                                            return;
                                        }
                                    }
                                    onCountyMenuSelected(countyMenus.get(selectedMenuIndex));
                                } else {
                                    showAllCityRooms();
                                }
                                break;
                            case 2:
                                // Subway tab follows the same order with station, line and whole
                                // subway.
                                if (stationItems.size() > 0) {
                                    for (RBMapMenuBean.RBMapSecondMenuBean item : stationItems) {
                                        if (item.isSelect()) {
                                            onStationItemSelected(item);
                                            return;
                                        }
                                    }
                                    onSubwayLineSelected(lineMenus.get(selectedMenuIndex));
                                } else {
                                    showAllSubwayRooms();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show(getFragmentManager(), "rb_map_filter");
            }
        });
        handleLocationLayout = (LinearLayout) findViewById(R.id.llHandleLocation);
        handleAreaLayout = (LinearLayout) findViewById(R.id.llHandleArea);
        areaGridView = (GridView) findViewById(R.id.areaGridView);
        // countyMenus must be filled before its grid adapter is created.
        buildCountyMenu();
        areaGridView.setAdapter(new MapMenuAdapter(appContext, countyMenus, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectCountyMenu(position);
            }

            @Override
            public void onItemViewClick(int position, View view) {
            }
        }));
        districtPager = (ViewPager) findViewById(R.id.districtViewPager);
        // Pages hold 12 items, so page * 12 + index gives the flat index; page 1, index 3 gives
        // 15.
        districtPagerAdapter = new MenuPagerAdapter(appContext, districtPages, new MenuPagerAdapter.OnPageItemClickListener() {
            @Override
            public void onItemClick(int page, int index) {
                // the first item of the first page means the whole city
                if (page == 0 && index == 0) {
                    areaGridView.setVisibility(View.VISIBLE);
                    smallDistrictLayout.setVisibility(View.GONE);
                    districtGrid.setVisibility(View.GONE);
                    districtItems.clear();
                    showAllCityRooms();
                } else {
                    selectDistrict(page * 12 + index);
                }
            }
        });
        districtPager.setAdapter(districtPagerAdapter);
        districtPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // One dot per page, with the current page highlighted.
                showDistrictDots(districtPages.size(), position);
            }
        });
        districtDotsLayout = (LinearLayout) findViewById(R.id.llPosition);
        smallDistrictLayout = (LinearLayout) findViewById(R.id.llSmallDistrict);
        districtGrid = (GridView) findViewById(R.id.districtGridView);
        districtAdapter = new DistrictMenuAdapter(appContext, districtItems, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the county entry; tapping it returns to the county grid and the
                // whole-city view.
                if (position == 0) {
                    areaGridView.setVisibility(View.VISIBLE);
                    smallDistrictLayout.setVisibility(View.GONE);
                    districtGrid.setVisibility(View.GONE);
                    districtItems.clear();
                    showAllCityRooms();
                } else {
                    selectDistrict(position);
                }
            }

            @Override
            public void onItemViewClick(int position, View view) {
            }
        });
        districtGrid.setAdapter(districtAdapter);
        subwayLayout = (LinearLayout) findViewById(R.id.llHandleSubway);
        subwayGrid = (GridView) findViewById(R.id.subwayGridView);
        buildSubwayMenu();
        subwayGrid.setAdapter(new MapMenuAdapter(appContext, lineMenus, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectSubwayLine(position);
            }

            @Override
            public void onItemViewClick(int position, View view) {
            }
        }));
        smallStationLayout = (LinearLayout) findViewById(R.id.llSmallStation);
        stationPager = (ViewPager) findViewById(R.id.stationViewPager);
        stationPagerAdapter = new MenuPagerAdapter(appContext, stationPages, new MenuPagerAdapter.OnPageItemClickListener() {
            @Override
            public void onItemClick(int page, int index) {
                // the first item of the first page means the whole line
                if (page == 0 && index == 0) {
                    subwayGrid.setVisibility(View.VISIBLE);
                    smallStationLayout.setVisibility(View.GONE);
                    stationGrid.setVisibility(View.GONE);
                    stationItems.clear();
                    showAllSubwayRooms();
                } else {
                    // Same flat-index rule for stations: page 2, index 0 gives 24.
                    selectStation(page * 12 + index);
                }
            }
        });
        stationPager.setAdapter(stationPagerAdapter);
        stationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showStationDots(stationPages.size(), position);
            }
        });
        stationDotsLayout = (LinearLayout) findViewById(R.id.llStationPosition);
        stationGrid = (GridView) findViewById(R.id.stationGridView);
        stationAdapter = new DistrictMenuAdapter(appContext, stationItems, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the line entry; tapping it returns to the line grid and the
                // whole-subway view.
                if (position == 0) {
                    subwayGrid.setVisibility(View.VISIBLE);
                    smallStationLayout.setVisibility(View.GONE);
                    stationGrid.setVisibility(View.GONE);
                    stationItems.clear();
                    showAllSubwayRooms();
                } else {
                    selectStation(position);
                }
            }

            @Override
            public void onItemViewClick(int position, View view) {
            }
        });
        stationGrid.setAdapter(stationAdapter);
        roomRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        roomAdapter = new RBRoomMainAdapter(houseList);
        // Registers this activity as the load-more listener bound to this RecyclerView.
        roomAdapter.setOnLoadMoreListener(this, roomRecyclerView);
        roomRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The placeholder image is passed along with the tag "share" for the
                // shared-element transition into the detail screen.
                RBHouseBean house = houseList.get(position);
                ImageView placeholder = (ImageView) view.findViewById(R.id.ivPlaceholder);
                RBHouseDetailActivity.start(RBFindRoomInMapActivity.this, house.getId(), house.getHouseType(), house.getHousePic(), placeholder, "share");
            }
        });
        roomRecyclerView.setAdapter(roomAdapter);
        statusView = (StatusViewLayout) findViewById(R.id.status_view_layout);
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always restarts from page 1.
                pageNum = 1;
                requestHouseList();
            }
        });
        findViewById(R.id.ivCloseRooms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapsePanel();
            }
        });
        roomNumText = (TextView) findViewById(R.id.tvRoomNum);
    }

    /**
     * Runs after initView because loadLocationHistory notifies historyAdapter and changes header
     * and footer views created there.
     */
    @Override
    public void initData() {
        initSuggestionSearch();
        initLocationClient();
        loadLocationHistory();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
    }

    /**
     * On Lollipop and later the map is hidden while the reenter fade runs and shown again 150 ms
     * after it ends; the layout is then set and initView and initData run in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.transition.Fade fade = new android.transition.Fade();
            fade.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    mapView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapView.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            getWindow().setReenterTransition(fade);
        }
        setContentView(R.layout.activity_find_room_in_map);
        initView();
        initData();
        // At the start of the exit transition, shared elements that are SimpleDraweeView are made
        // visible.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                for (View v : sharedElements) {
                    if (v instanceof SimpleDraweeView) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_find_room_in_map, menu);
        return true;
    }

    /**
     * Releases the suggestion search, geocoder, location listener and client, and the map view
     * created in initView and initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
        locationClient.unRegisterLocationListener(locationReceiver);
        locationClient.stop();
        if (mapView != null) {
            mapView.onDestroy();
        }


    }

    /**
     * Advances the page before requesting it; if that page fails, showLoadError steps the counter
     * back.
     */
    @Override
    public void onLoadMoreRequested() {
        pageNum++;
        requestHouseList();
    }

    /**
     * Handles each location result: logs it, stops the client, then either updates the map or
     * falls back to the failure path.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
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
                sb.append(location.getSpeed());// 单位：km/h
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());// 卫星数目
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 单位：米
                sb.append("\ndirection : ");
                sb.append(location.getDirection());// 单位度
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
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
            Log.i("BaiduLocationApiDem", sb.append("\nlocationdescribe : ").append(location.getLocationDescribe()).toString());// 位置语义化信息
            // Stopping right after the first result makes each start give one result even though
            // the scan span is set to 10 s.
            locationClient.stop();
            if (location.getLocType() == BDLocation.TypeServerError) {
                showPermissionDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLocationFailed();
                    }
                });
            } else if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // View and map changes are posted to the UI thread rather than done on the
                // callback's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String myLocation = null;
                        switch (tabLayout.getSelectedTabPosition()) {
                            case 0:
                                // In the point tab the result becomes both home and search center,
                                // and its district, street and number are written into the box and
                                // the header.
                                myLocation = location.getDistrict() + location.getStreet() + location.getStreetNumber();
                                searchLatitude = location.getLatitude();
                                searchLongitude = location.getLongitude();
                                homeLatitude = location.getLatitude();
                                homeLongitude = location.getLongitude();
                                restoreIcon.setImageResource(R.drawable.btn_huanyuan);
                                drawSearchCenter();
                                keywordEdit.removeTextChangedListener(keywordWatcher);
                                keywordEdit.setText(myLocation);
                                clearIcon.setVisibility(View.VISIBLE);
                                keywordEdit.setSelection(myLocation.length());
                                keywordEdit.addTextChangedListener(keywordWatcher);
                                nowLocationText.setText(myLocation);
                                break;
                            default:
                                // In other tabs only the view moves: it frames a square of the
                                // current radius around the stored home point, which this branch
                                // does not update; 1000 m gives about ±0.009 degrees.
                                restoreIcon.setImageResource(R.drawable.btn_huanyuan_select);
                                double distance = radiusMeters[radiusSeekbar.getPosition()];
                                LatLng north = new LatLng(homeLatitude + 1 * distance * DEGREES_PER_METER, homeLongitude);
                                LatLng south = new LatLng(homeLatitude - 1 * distance * DEGREES_PER_METER, homeLongitude);
                                LatLng east = new LatLng(homeLatitude, homeLongitude + 1 * distance * DEGREES_PER_METER);
                                LatLng west = new LatLng(homeLatitude, homeLongitude - 1 * distance * DEGREES_PER_METER);
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(north);
                                builder.include(south);
                                builder.include(east);
                                builder.include(west);
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                                break;
                        }
                    }
                });
            } else {
                // Offline results and every other type not handled above take the same failure
                // path as a server error.
                showPermissionDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLocationFailed();
                    }
                });
            }

        }
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        // Forwards the pause to the map view, which needs the activity lifecycle.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

    }

    /**
     * Hands the result to PermissionUtil, which calls permissionCallback with the matching request
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
            // The radius labels reach the seekbar only here, with the argument 1; getPosition then
            // indexes radiusMeters, so both arrays must match these labels.
            radiusSeekbar.setItems(radiusLabels, 1);
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    checkLocationPermission();
                }
            });
        }
    }

    /**
     * selected room at map
     *
     * @param index position of the marker to select
     */
    private void selectMarker(int index) {
        // Tapping the selected marker does nothing; otherwise the new one gets the selected icon
        // and only previously selected ones are redrawn, since createPriceIcon inflates a view per
        // call.
        if (!marksList.get(index).isSelect()) {
            for (int i = 0; i < marksList.size(); i++) {
                if (i == index) {
                    marksList.get(i).setSelect(true);
                    marksList.get(i).getMarker().setIcon(createPriceIcon(marksList.get(i).getTitle(), true));
                } else {
                    if (marksList.get(i).isSelect()) {
                        marksList.get(i).setSelect(false);
                        marksList.get(i).getMarker().setIcon(createPriceIcon(marksList.get(i).getTitle(), false));
                    }
                }
            }
        }
    }

    /**
     * clear selected
     */
    private void clearMarkerSelection() {
        // Redraws only the selected markers with the plain price icon.
        for (int h = 0; h < marksList.size(); h++) {
            if (marksList.get(h).isSelect()) {
                marksList.get(h).setSelect(false);
                marksList.get(h).getMarker().setIcon(createPriceIcon(marksList.get(h).getTitle(), false));
            }
        }
    }

    /**
     * select county item;
     */
    private void selectCountyMenu(int index) {
        selectedMenuIndex = index;
        districtItems.clear();
        districtPages.clear();
        RBMapMenuBean menu = countyMenus.get(index);
        // The county itself goes in front of its districts, so index 0 carries the county's id and
        // name for the list title.
        districtItems.add(new RBMapMenuBean.RBMapSecondMenuBean(menu.getId(), menu.getName(), false, true));
        districtItems.addAll(menu.getRbMapSecondMenuBeens());
        // Ceiling division into pages of 12: a county with 14 districts gives 15 items and (15 +
        // 11) / 12 = 2 pages of 12 and 3.
        for (int i = 0; i < (districtItems.size() + 11) / 12; i++) {
            List<RBMapMenuBean.RBMapSecondMenuBean> temp = new ArrayList<>();
            districtPages.add(temp);
            for (int j = 0; j < 12; j++) {
                if (i * 12 + j < districtItems.size()) {
                    RBMapMenuBean.RBMapSecondMenuBean item = districtItems.get(i * 12 + j);
                    // Selection flags are reset so a new county starts with nothing chosen.
                    item.setSelect(false);
                    temp.add(item);
                }
            }
        }
        districtPagerAdapter.notifyDataSetChanged();
        districtPager.setCurrentItem(0);
        showDistrictDots(districtPages.size(), 0);
        areaGridView.setVisibility(View.GONE);
        // Shows the full district grid when the panel is open, otherwise the compact strip.
        if (dragPanel.isExpanded()) {
            districtGrid.setVisibility(View.VISIBLE);
        } else {
            smallDistrictLayout.setVisibility(View.VISIBLE);
        }
        onCountyMenuSelected(menu);
    }

    /**
     * select district item
     */
    private void selectDistrict(int index) {
        // Marks only the chosen index in the flat list.
        for (int i = 0; i < districtItems.size(); i++) {
            if (i == index) {
                districtItems.get(i).setSelect(true);
            } else {
                districtItems.get(i).setSelect(false);
            }
        }
        int page = index / 12;
        int item = index % 12;
        // The pages share the same objects, so this pass sets the same flags again by page and
        // slot; index 15 is page 1, slot 3.
        for (int i = 0; i < districtPages.size(); i++) {
            for (int j = 0; j < districtPages.get(i).size(); j++) {
                if (i == page && j == item) {
                    districtPages.get(i).get(j).setSelect(true);
                } else {
                    districtPages.get(i).get(j).setSelect(false);
                }
            }
        }
        districtAdapter.notifyDataSetChanged();
        districtPagerAdapter.notifyDataSetChanged();
        // The map is cleared here and again in onDistrictItemSelected before redrawing.
        baiduMap.clear();
        onDistrictItemSelected(districtItems.get(index));
    }

    /**
     * 显示bottom menu 滑动部分
     */
    private void showDistrictDots(int size, int pos) {
        // Rebuilds the dots from scratch, one per page, highlighting pos.
        districtDotsLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(this);
            dot.setPadding(10, 0, 10, 0);
            if (i == pos) {
                dot.setImageResource(R.drawable.map_vp_select);
            } else {
                dot.setImageResource(R.drawable.map_vp);
            }
            districtDotsLayout.addView(dot);
        }
    }

    /**
     * 显示bottom menu 滑动部分
     */
    private void showStationDots(int size, int pos) {
        stationDotsLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(this);
            dot.setPadding(10, 0, 10, 0);
            if (i == pos) {
                dot.setImageResource(R.drawable.map_vp_select);
            } else {
                dot.setImageResource(R.drawable.map_vp);
            }
            stationDotsLayout.addView(dot);
        }
    }

    /**
     * 将每一条数据对应的房租显示框生成图片
     *
     * @param title 房租显示框内的文字
     */
    private BitmapDescriptor createPriceIcon(String title, boolean select) {
        // Inflates a price view and turns it into a map icon; the selected state uses a different
        // background.
        View view = LayoutInflater.from(appContext).inflate(
                R.layout.overlay_price, null);
        TextView viewText = (TextView) view
                .findViewById(R.id.tvPrice);
        viewText.setText(title);
        if (select) {
            viewText.setBackgroundResource(R.drawable.icon_jiage2);
        } else {
            viewText.setBackgroundResource(R.drawable.icon_jiage);
        }
        // fromView renders the inflated view into the bitmap the marker shows.
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * select subway line item
     */
    private void selectSubwayLine(int index) {
        selectedMenuIndex = index;
        stationItems.clear();
        stationPages.clear();
        RBMapMenuBean menu = lineMenus.get(index);
        stationItems.add(new RBMapMenuBean.RBMapSecondMenuBean(menu.getId(), menu.getName(), false, true));
        stationItems.addAll(menu.getRbMapSecondMenuBeens());
        // Same ceiling split as for counties; the inner loop stops once the items run out.
        for (int i = 0; i < (stationItems.size() + 11) / 12; i++) {
            List<RBMapMenuBean.RBMapSecondMenuBean> temp = new ArrayList<>();
            stationPages.add(temp);
            for (int j = 0; j < 12; j++) {
                if (i * 12 + j < stationItems.size()) {
                    RBMapMenuBean.RBMapSecondMenuBean item = stationItems.get(i * 12 + j);
                    item.setSelect(false);
                    temp.add(item);
                } else {
                    break;
                }
            }
        }
        stationPagerAdapter.notifyDataSetChanged();
        stationPager.setCurrentItem(0);
        showStationDots(stationPages.size(), 0);
        subwayGrid.setVisibility(View.GONE);
        if (dragPanel.isExpanded()) {
            stationGrid.setVisibility(View.VISIBLE);
        } else {
            smallStationLayout.setVisibility(View.VISIBLE);
        }
        onSubwayLineSelected(menu);
    }

    /**
     * select station item
     */
    private void selectStation(int index) {
        // Marks the chosen station in the flat list and, below, in its page and slot.
        for (int i = 0; i < stationItems.size(); i++) {
            if (i == index) {
                stationItems.get(i).setSelect(true);
            } else {
                stationItems.get(i).setSelect(false);
            }
        }
        int page = index / 12;
        int item = index % 12;
        for (int i = 0; i < stationPages.size(); i++) {
            for (int j = 0; j < stationPages.get(i).size(); j++) {
                if (i == page && j == item) {
                    stationPages.get(i).get(j).setSelect(true);
                } else {
                    stationPages.get(i).get(j).setSelect(false);
                }
            }
        }
        stationAdapter.notifyDataSetChanged();
        stationPagerAdapter.notifyDataSetChanged();
        onStationItemSelected(stationItems.get(index));
    }

    /**
     * when selected station item
     */
    private void onStationItemSelected(RBMapMenuBean.RBMapSecondMenuBean item) {
        // Makes the station the search center and lets the framing animation's end update
        // centering and zoom.
        isReadyMapMove = true;
        baiduMap.clear();
        searchLatitude = item.getLat();
        searchLongitude = item.getLon();
        restoreIcon.setImageResource(R.drawable.btn_huanyuan);
        drawCurrentLocationMarker();
        // Stations always use a fixed 1500 m circle. The framing offsets are
        // 1500 * DEGREES_PER_METER ≈ 0.0135 degrees.
        double radius = 1500.0;
        // Draws a translucent filled circle with a thin outline in the same colors as the
        // point-tab circle.
        LatLng circleCenter = new LatLng(item.getLat(), item.getLon());
        CircleOptions options = new CircleOptions()
                .fillColor(0x3013B5B1).center(circleCenter)
                .stroke(new Stroke(1, 0x8013B5B1)).radius((int) radius);
        baiduMap.addOverlay(options);
        LatLng north = new LatLng(item.getLat() + 1 * radius * DEGREES_PER_METER, item.getLon());
        LatLng south = new LatLng(item.getLat() - 1 * radius * DEGREES_PER_METER, item.getLon());
        LatLng east = new LatLng(item.getLat(), item.getLon() + 1 * radius * DEGREES_PER_METER);
        LatLng west = new LatLng(item.getLat(), item.getLon() - 1 * radius * DEGREES_PER_METER);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(north);
        builder.include(south);
        builder.include(east);
        builder.include(west);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        // The label marker sits 1500 / 113000 ≈ 0.0133 degrees north of the station, with its
        // top-center at that point.
        OverlayOptions textOption = new MarkerOptions()
                .position(new LatLng(1500.0 * 1 / 113000.0 + item.getLat(), item.getLon())).anchor(0.50f, 0.0f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_km));
        baiduMap.addOverlay(textOption);
        // Projects are loaded by the "stationId" key; the id string is parsed to an Integer.
        mapHelper.loadProjects("stationId", Integer.valueOf(item.getId()), baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter, item);
    }

    /**
     * when selected subway line item
     */
    private void onSubwayLineSelected(RBMapMenuBean menu) {
        // Keeps the search center and loads the line's stations as markers.
        isReadyMapMove = true;
        baiduMap.clear();
        drawCurrentLocationMarker();
        mapHelper.loadStations(Integer.valueOf(menu.getId()), baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter);
    }

    /**
     * when selected district item
     */
    private void onDistrictItemSelected(RBMapMenuBean.RBMapSecondMenuBean item) {
        // Makes the district the search center before zooming to it.
        isReadyMapMove = true;
        baiduMap.clear();
        searchLatitude = item.getLat();
        searchLongitude = item.getLon();
        restoreIcon.setImageResource(R.drawable.btn_huanyuan);
        drawCurrentLocationMarker();
        // Zoom 16 is fixed for districts instead of framing a radius.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(item.getLat(), item.getLon()), 16);
        baiduMap.animateMapStatus(mapStatusUpdate);
        // Projects in the district are loaded by the "tradId" key.
        mapHelper.loadProjects("tradId", Integer.valueOf(item.getId()), baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter, item);
    }

    /**
     * when selected county menu item
     */
    private void onCountyMenuSelected(RBMapMenuBean menu) {
        // Loads the county's trade areas as markers; the search center is left as it was.
        isReadyMapMove = true;
        baiduMap.clear();
        restoreIcon.setImageResource(R.drawable.btn_huanyuan);
        drawCurrentLocationMarker();
        mapHelper.loadTrades(Integer.valueOf(menu.getId()), baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter);
    }

    /**
     * A null app.counties leaves the county menu empty.
     */
    private void buildCountyMenu() {
        if (app.counties != null) {
            for (RBCounty county : app.counties) {
                List<RBMapMenuBean.RBMapSecondMenuBean> children = new ArrayList<>();
                for (RBCounty.County item : county.getList()) {
                    // Entries whose area id is "0" are left out of the children.
                    if (!item.getAreaId().equals("0")) {
                        children.add(new RBMapMenuBean.RBMapSecondMenuBean(item.getAreaId(), item.getAreaName(), false, false));
                    }
                }
                countyMenus.add(new RBMapMenuBean(county.getCountyId(), county.getName(), children));
            }
        }
    }

    private void buildSubwayMenu() {
        if (app.lines != null) {
            for (RBLine line : app.lines) {
                // Raw list type, passed into RBMapMenuBean as the children list.
                List children = new ArrayList();
                for (RBLine.Line item : line.getList()) {
                    // Stations with id -1 are left out; ids are stored as strings.
                    if (item.getStationId() != -1) {
                        children.add(new RBMapMenuBean.RBMapSecondMenuBean("" + item.getStationId(), item.getStationName(), false, false));
                    }
                }
                lineMenus.add(new RBMapMenuBean("" + line.getLineId(), line.getName(), children));
            }
        }

    }

    /**
     * Logged-in users get server history asynchronously; others get it from the local table at
     * once.
     */
    private void loadLocationHistory() {
        if (app.isLoggedIn()) {
            fetchRemoteHistory();
        } else {
            // The 10 rows with the highest ids come first, newest at the top.
            locationHistory.addAll(DataSupport.order("id desc").limit(10).find(RBMapLocationHistoryData.class));
            historyAdapter.notifyDataSetChanged();
        }
        // Runs before a remote fetch returns, hiding the empty history; the fetch callback
        // refreshes again.
        refreshHistoryVisibility();
    }

    private void saveLocationHistory(String address, double latitude, double longitude) {
        try {
            if (app.isLoggedIn()) {
                uploadLocationHistory(address, latitude, longitude);
            } else {
                // Rows with the same address are deleted before saving, so the table holds at most
                // one row per address.
                DataSupport.deleteAll(RBMapLocationHistoryData.class, "address = ?", address);
                RBMapLocationHistoryData history = new RBMapLocationHistoryData(address, latitude, longitude);
                history.save();
            }
            // The loop breaks right after removing, since continuing a for-each after remove would
            // throw ConcurrentModificationException.
            for (RBMapLocationHistoryData data : locationHistory) {
                if (data.getAddress().equals(address)) {
                    locationHistory.remove(data);
                    break;
                }
            }
            // The new entry goes to the top; with 10 entries and a new address the list reaches 11
            // and the entry at index 10 is dropped.
            locationHistory.add(0, new RBMapLocationHistoryData(address, latitude, longitude));
            if (locationHistory.size() > 10) {
                locationHistory.remove(10);
            }
            historyAdapter.notifyDataSetChanged();
            refreshHistoryVisibility();
        } catch (Exception e) {
            // Failures are only printed; the history list may then be partly updated.
            e.printStackTrace();
        }
    }

    /**
     * Sends one history entry to the server with the user's token.
     */
    private void uploadLocationHistory(String address, double latitude, double longitude) {
        String data = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("address", address);
            // Type 1 is sent in the same way by the fetch and clear calls.
            obj.put("type", 1);
            obj.put("longitude", "" + longitude);
            obj.put("latitude", "" + latitude);
            data = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server's answer is ignored and errors are only printed.
        OkHttpManager.postWithToken(ApiConfig.getInstance().getAddHistoryRecordUrl(), app.getCurrentUser().getToken(), data, new OkHttpManager.ResultCallback<RBResultBeanForList<String>>() {
            @Override
            public void onSuccess(RBResultBeanForList<String> response) {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the user's history; the result is appended to locationHistory, not merged.
     */
    private void fetchRemoteHistory() {
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("type", 1);
            data = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpManager.postWithToken(ApiConfig.getInstance().getHistoryRecordUrl(), app.getCurrentUser().getToken(), data, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapLocationHistoryData>>() {
            @Override
            public void onSuccess(RBResultBeanForList<RBMapLocationHistoryData> response) {
                try {
                    if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                        // Appends only when checkResponse accepts the return code and message.
                        locationHistory.addAll(response.getResult());
                        historyAdapter.notifyDataSetChanged();
                        refreshHistoryVisibility();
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
     * Hides the history title and clear link when there is nothing to show.
     */
    private void refreshHistoryVisibility() {
        if (locationHistory.size() == 0) {
            historyLayout.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the user's server history; the answer is ignored.
     */
    private void clearRemoteHistory() {
        String data = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", 1);
            data = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(ApiConfig.getInstance().getClearHistoryRecordUrl(), app.getCurrentUser().getToken(), data, new OkHttpManager.ResultCallback<RBResultBeanForList<String>>() {
            @Override
            public void onSuccess(RBResultBeanForList<String> response) {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initSuggestionSearch() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    /**
     * draw mark of center point and search distance
     */
    private void drawSearchCenter() {
        // isReadyMapMove lets the end of the framing animation update the search center and zoom.
        isReadyMapMove = true;
        baiduMap.clear();
        // The device marker is drawn at home, which can differ from the search circle's center.
        OverlayOptions options = new MarkerOptions()
                .position(new LatLng(homeLatitude, homeLongitude))
                .anchor(0.50f, 0.50f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_dangqianweizhi1))
                .zIndex(currentMarkerZIndex);
        baiduMap.addOverlay(options);
        LatLng circleCenter = new LatLng(searchLatitude, searchLongitude);
        CircleOptions radiusOption = new CircleOptions()
                .fillColor(0x3013B5B1).center(circleCenter)
                .stroke(new Stroke(1, 0x8013B5B1)).radius(radiusMeters[radiusSeekbar.getPosition()]);
        baiduMap.addOverlay(radiusOption);
        // The view is framed by points one radius north, south, east and west of the center. With
        // 1000 m, each is offset by 1000 * DEGREES_PER_METER ≈ 0.009 degrees.
        double distance = radiusMeters[radiusSeekbar.getPosition()];
        LatLng north = new LatLng(searchLatitude + 1 * distance * DEGREES_PER_METER, searchLongitude);
        LatLng south = new LatLng(searchLatitude - 1 * distance * DEGREES_PER_METER, searchLongitude);
        LatLng east = new LatLng(searchLatitude, searchLongitude + 1 * distance * DEGREES_PER_METER);
        LatLng west = new LatLng(searchLatitude, searchLongitude - 1 * distance * DEGREES_PER_METER);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(north);
        builder.include(south);
        builder.include(east);
        builder.include(west);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        searchHouseNearby();
    }

    private void drawCurrentLocationMarker() {
        OverlayOptions options = new MarkerOptions()
                .position(new LatLng(homeLatitude, homeLongitude))
                .anchor(0.50f, 0.50f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_dangqianweizhi1))
                .zIndex(currentMarkerZIndex);
        baiduMap.addOverlay(options);

    }

    /**
     * Selecting tab 0 fires onTabSelected only if another tab was selected, which recenters on
     * home and redraws.
     */
    private void showLocatingState() {
        tabLayout.getTabAt(0).select();
        handleLocationLayout.setVisibility(View.VISIBLE);
        handleAreaLayout.setVisibility(View.GONE);
        subwayLayout.setVisibility(View.GONE);
    }

    /**
     * Centers on the city, clears the map, redraws the device marker and loads area markers with
     * the current filters.
     */
    private void showAllCityRooms() {
        isReadyMapMove = true;
        moveToCity();
        searchLatitude = cityLatitude;
        searchLongitude = cityLongitude;
        restoreIcon.setImageResource(R.drawable.btn_huanyuan);
        baiduMap.clear();
        drawCurrentLocationMarker();
        mapHelper.loadAreas(baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter);
    }

    /**
     * Same as showAllCityRooms but loads subway line markers.
     */
    private void showAllSubwayRooms() {
        isReadyMapMove = true;
        moveToCity();
        searchLatitude = cityLatitude;
        searchLongitude = cityLongitude;
        restoreIcon.setImageResource(R.drawable.btn_huanyuan);
        baiduMap.clear();
        drawCurrentLocationMarker();
        mapHelper.loadLines(baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter);
    }

    /**
     * Animates to the city center at zoom 11.
     */
    private void moveToCity() {
        double mLatitude = cityLatitude;
        double mLongitude = cityLongitude;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 11);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Captures the map's current target before the asynchronous reverse geocode, whose callback
     * reads it.
     */
    private void setCenterFromMap() {
        centerLatitude = baiduMap.getMapStatus().target.latitude;
        centerLongitude = baiduMap.getMapStatus().target.longitude;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(centerLatitude, centerLongitude)));
    }

    /**
     * Creates the client and registers locationReceiver before the options are applied.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationReceiver);
        configLocationOption();
    }

    private void configLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(10000);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息

        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(true);//可选，设置是否当gps有效时按照1S/1次频率输出GPS结果，默认false

        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果

        option.setIsNeedLocationPoiList(false);//可选，设置是否收集Poi信息，默认不开启

        option.setIgnoreKillProcess(false);//可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集

        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要

        // The options take effect on the next start().
        locationClient.setLocOption(option);
    }

    private void startLocation() {
        locationClient.start();
    }

    /**
     * With permission the client starts at once; otherwise a request with code 100 goes out and
     * permissionCallback decides.
     */
    private void checkLocationPermission() {
        if (PermissionUtil.hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        } else {
            PermissionUtil.with(this)
                    .requestCode(100)
                    .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .start();
        }
    }

    /**
     * Passes the search center and the radius in meters as strings with the current filters.
     */
    private void searchHouseNearby() {
        mapHelper.loadNearbyProjects("" + searchLatitude, "" + searchLongitude, "" + radiusMeters[radiusSeekbar.getPosition()], baiduMap, minMoney, maxMoney, rentalMode, houseRoom, houseConfig, isPerfer, houseTypeFilter);
    }

    /**
     * Resets to page 1 and loads the tapped project's houses, then grows the panel.
     */
    private void expandPanel() {
        pageNum = 1;
        requestHouseList();
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomsPanel.getLayoutParams();
        // Animates from the current height to 240 dp over 240 ms, reapplying the mutated params
        // each frame.
        ValueAnimator anim = ValueAnimator.ofInt(params.height, DensityUtil.dpToPx(appContext, 240));
        anim.setDuration(240);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue();
                params.height = i;
                roomsPanel.setLayoutParams(params);
            }
        });
        anim.start();

    }

    /**
     * Clears marker selection, then shrinks the panel to 0 over 240 ms.
     */
    private void collapsePanel() {
        clearMarkerSelection();
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomsPanel.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(params.height, 0);
        anim.setDuration(240);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue();
                params.height = i;
                roomsPanel.setLayoutParams(params);
            }
        });
        anim.start();

    }

    /**
     * Builds the request from the tapped project, the page and the filters; results go to
     * roomAdapter.
     */
    private void requestHouseList() {
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("cityId", 440300);
            object.put("pageNum", pageNum);
            // Ten houses per page; the end-of-list checks below compare row counts with 10.
            object.put("recordNum", 10);
            object.put("projectId", projectId);
            object.put("houseType", houseType);
            // The price range is sent only when both bounds are set.
            if (minMoney != -1 && maxMoney != -1) {
                object.put("minMoney", minMoney);
                object.put("maxMoney", maxMoney);
            }
            if (!TextUtils.isEmpty(houseRoom)) {
                object.put("houseRoom", houseRoom);
            }
            if (!TextUtils.isEmpty(rentalMode)) {
                object.put("rentalMode", rentalMode);
            }
            // The filter's house type replaces the marker's one unless it is -1 or 2.
            if (houseTypeFilter != -1 && houseTypeFilter != 2) {
                object.put("houseType", houseTypeFilter);
            }
            if (!TextUtils.isEmpty(houseConfig)) {
                object.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                object.put("isPerfer", isPerfer);
            }
            data = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first page shows the full loading view; later pages use the adapter's load-more
        // footer.
        if (pageNum == 1) {
            statusView.showLoading();
        }
        // The page is captured so an answer for a page no longer current is ignored.
        final int requestPage = pageNum;
        OkHttpManager.postJson(ApiConfig.getInstance().getMapHouseListUrl(), data, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForNum<RBResultBeanForList2<RBHouseBean>>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForNum<RBResultBeanForList2<RBHouseBean>>> response) {
                // Drops stale answers, such as a late page 2 arriving after a new marker reset the
                // page to 1.
                if (requestPage != pageNum) return;
                try {
                    statusView.showLastChild();
                    if (response.getRetCode() == 200) {
                        if (pageNum == 1) {
                            houseList.clear();
                            if (response.getResult().getHouseList().getRows() != null) {
                                // Null rows keep the cleared list; otherwise the field is replaced
                                // by the response's list.
                                houseList = response.getResult().getHouseList().getRows();
                            }
                            roomAdapter.setNewData(houseList);
                            loadedCount = houseList.size();
                            totalCount = response.getResult().getHouseList().getTotal();
                            roomRecyclerView.setAdapter(roomAdapter);
                            if (houseList.size() > 0) {
                                RBHouseBean topItem = houseList.get(0);
                                roomNumText.setText(String.format(
                                        getString(R.string.map_room_num),
                                        topItem.getCountyName(),
                                        topItem.getProjectName(),
                                        totalCount));
                            }
                            // Load-more ends when the first page is short or already holds
                            // everything; with 23 houses it stays open, and page 3 returns 3 rows,
                            // under 10, which ends it.
                            if (roomAdapter.getData().size() < 10 || loadedCount >= totalCount) {
                                roomAdapter.loadMoreEnd();
                            } else {
                                roomAdapter.setEnableLoadMore(true);
                            }
                        } else if (response.getResult().getHouseList().getRows() != null && !response.getResult().getHouseList().getRows().isEmpty()) {
                            // Later pages are appended and loadedCount is taken from the adapter's
                            // size.
                            roomAdapter.addData(response.getResult().getHouseList().getRows());
                            loadedCount = roomAdapter.getData().size();
                            if (response.getResult().getHouseList().getRows().size() < 10) {
                                roomAdapter.loadMoreEnd(true);
                            } else {
                                if (loadedCount >= totalCount) {
                                    roomAdapter.loadMoreEnd(true);
                                } else {
                                    roomAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // An empty later page ends load-more.
                            roomAdapter.loadMoreEnd(true);
                        }
                    } else if (pageNum != 1) {
                        // A non-200 answer on a later page is reported as a failure; on the first
                        // page only the content view shows.
                        showLoadError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageNum != 1) {
                        showLoadError(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Stale errors are ignored like stale successes.
                if (requestPage != pageNum) return;
                e.printStackTrace();
                showLoadError(e);
            }
        });
    }

    /**
     * A later-page failure also rolls the page counter back, so the next load-more or retry asks
     * for the same page again.
     */
    public void showLoadError(Exception e) {
        // The first page shows the error view, whose retry reloads page 1.
        if (pageNum == 1) {
            statusView.showErrorMessage("请求失败");
        } else {
            --pageNum;
            roomAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }
    }

    /**
     * 显示警告提示
     */
    private void showPermissionDialog() {
        // Posted to the UI thread because the location callback calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("RBFindRoomInMapActivity", "notLocationPermission");
                ConfirmDialog.newInstance(getString(R.string.not_location_permission), "提示", "开启", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Confirming opens the settings page for the package named here, in a new
                        // task.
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
     * Fallback when locating fails: shows the fixed city name and the "cannot locate" text, then
     * redraws around the current center.
     */
    private void showLocationFailed() {
        keywordEdit.removeTextChangedListener(keywordWatcher);
        keywordEdit.setText("深圳市");
        // 3 is the length of the fixed city text, placing the cursor at its end.
        keywordEdit.setSelection(3);
        clearIcon.setVisibility(View.VISIBLE);
        nowLocationText.setText("当前无法定位");
        // Redraws with whatever center and home are already stored.
        drawSearchCenter();
        keywordEdit.addTextChangedListener(keywordWatcher);
    }

    /**
     * Uses the suggestion at index as the new center, saves it to history and writes its name into
     * the box.
     */
    private void onSuggestionClicked(int index) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null; the exception is then caught and the remaining
            // steps are skipped.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The suggestion's key is stored as the history address.
            saveLocationHistory(suggestions.get(index).key, suggestions.get(index).pt.latitude, suggestions.get(index).pt.longitude);
            dragPanel.setExpandedState(false, true);
            searchLatitude = suggestions.get(index).pt.latitude;
            searchLongitude = suggestions.get(index).pt.longitude;
            drawSearchCenter();
            searchList.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            // The watcher is detached so writing the chosen name does not start another suggestion
            // search.
            keywordEdit.removeTextChangedListener(keywordWatcher);
            keywordEdit.setText(suggestions.get(index).key);
            clearIcon.setVisibility(View.VISIBLE);
            keywordEdit.setSelection(suggestions.get(index).key.length());
            keywordEdit.addTextChangedListener(keywordWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
