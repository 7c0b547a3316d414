/*
 * Lists rental rooms reachable within a chosen commute time from an address, with one tab per
 * travel mode. On start it asks for the location permission and gets one fix from the Baidu
 * location client; if that fails it uses the newest saved work-history address. The tabs,
 * commute-time seekbar, sort popup, filter dialog and address search each write shared fields
 * (coordinates, filters, sortIndex, pageNum), reset pageNum to 1 and call loadRooms. Swipe-refresh
 * and the adapter's load-more callback page through results, and loadRooms drops any response
 * whose page no longer matches pageNum.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBWorkHistoryData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.dialog.FilterDialog;
import com.alvenix.rainbow.fragment.PlainBaseFragment;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.views.ClickSeekbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RBFindRoomInTimeActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Sort labels shown in the sort popup, indexed by sortIndex.
     */
    private String[] sortLabels = {
            "时间最短", "综合排序", "价格从低到高", "价格从高到低", "面积从小到大", "面积从大到小"
    };
    /**
     * Parallel to sortLabels: loadRooms sends orderByValues[sortIndex] as orderBy, so sortIndex 2
     * sends 1. Both arrays must keep the same length and order.
     */
    private int[] orderByValues = {
            5, 6, 1, 2, 3, 4
    };
    /**
     * Icons for the four tabs, in the same order as the four pager fragments and the
     * R.array.traffics names.
     */
    private int[] trafficIcons = {
            R.drawable.tab_bus,
            R.drawable.tab_drive,
            R.drawable.tab_ride,
            R.drawable.tab_walk
    };

    /**
     * Seekbar labels; updateTitle and loadRooms read the seekbar position as an index into the
     * parallel commuteTimes, so position 1 means 30 minutes.
     */
    String[] commuteTimeLabels = {
            "15", "30", "45", "60", "75", "90"
    };
    int[] commuteTimes = {
            15, 30, 45, 60, 75, 90
    };

    TabLayout tabLayout;
    TextView nameView, timeView, addressView;
    AppBarLayout appBar;
    ClickSeekbar timeSeekbar;
    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView sortView;
    CollapsingToolbarLayout collapsingToolbar;


    View emptyView;
    private StatusViewLayout statusView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging state: pageNum is the page being requested, loadedCount is the number of rows now in
     * the adapter, totalCount is the server's total from the first page.
     */
    private int pageNum = 1;
    private int loadedCount = 0;
    private int totalCount = 0;
    List<RBHouseBean> houses = new ArrayList<>();
    /**
     * Coordinates sent with every search. They keep these starting values until a location fix, a
     * saved history row or a search result replaces them.
     */
    private double latitude = 22.549047;
    private double longitude = 114.064826;

    RBRoomMainAdapter roomAdapter;

    /**
     * Created in initLocation and released in onDestroy.
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();

    /**
     * Address text used in the title and passed to the traffic map. It stays empty until a
     * location is known, and the seekbar only reloads when it is non-empty.
     */
    String keyword = "";
    /**
     * Filter values chosen in FilterDialog. -1 for the ints and null or empty for the strings mean
     * "not set", and loadRooms leaves those keys out of the request.
     */
    int rentMoney = -1;
    int lineId = -1;
    String rentalMode;
    String houseRoom;
    String supportId;
    String perferCode;
    String houseTypeFilter;

    int sortIndex = 0;

    /**
     * Makes onWindowFocusChanged load the seekbar items only once.
     */
    boolean firstFocus = true;
    /**
     * Kept in a field so the list click handler can dismiss the popup it belongs to.
     */
    PopupWindow sortPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_room_in_time);
        initView();
        initLocation();
    }

    @Override
    protected void onDestroy() {
        // Unregister and stop before super so no location callback reaches this activity after it
        // is destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only request code 100, the one checkLocationPermission uses, starts locating. A
            // denial with any code falls back to the saved history location.
            switch (requestCode) {
                case 100:
                    startLocating();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            LogUtil.log("RBFindRoomInTimeActivity", "onFailed");
            useHistoryLocation();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result to PermissionUtil, which reports it through permissionCallback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * Finds the views and wires every control to the shared search fields. Each control sets
     * pageNum back to 1 before calling loadRooms, so the result list is replaced instead of
     * appended.
     */
    public void initView() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar starts hidden; the offset listener below shows it only when the app bar is
        // nearly collapsed.
        toolbar.setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The toolbar shows only once verticalOffset drops to minus (collapsing height
                // minus toolbar height). For example, heights of 600 and 168 give a threshold of
                // -432.
                if (verticalOffset <= -collapsingToolbar.getHeight() + toolbar.getHeight()) {
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.INVISIBLE);
                    // While the toolbar is hidden, the collapsing layout's title is cleared so it
                    // draws no text over the header.
                    collapsingToolbar.setTitle("");
                }
            }
        });

        findViewById(R.id.tvFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current filter values go in so the dialog can show them. Confirming copies
                // all seven back into the fields and reloads from page 1.
                FilterDialog.newInstance(appContext, app, rentMoney, lineId, rentalMode,
                        houseRoom, supportId, perferCode, houseTypeFilter,
                        new FilterDialog.OnFilterListener() {
                            @Override
                            public void onFilterConfirm(int rentMoney, int lineId, String rentalMode,
                                                        String houseRoom, String supportId,
                                                        String perferCode, String houseTypeFilter) {
                                RBFindRoomInTimeActivity.this.rentMoney = rentMoney;
                                RBFindRoomInTimeActivity.this.lineId = lineId;
                                RBFindRoomInTimeActivity.this.rentalMode = rentalMode;
                                RBFindRoomInTimeActivity.this.houseRoom = houseRoom;
                                RBFindRoomInTimeActivity.this.supportId = supportId;
                                RBFindRoomInTimeActivity.this.perferCode = perferCode;
                                RBFindRoomInTimeActivity.this.houseTypeFilter = houseTypeFilter;
                                RBFindRoomInTimeActivity.this.pageNum = 1;
                                loadRooms(true);
                            }
                        })
                        .show(getFragmentManager(), "rb_time_filter");
            }
        });

        sortView = (TextView) findViewById(R.id.tvSort);

        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortPopup();
            }
        });

        addressView = (TextView) findViewById(R.id.tvAdress);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address search with request code 5; onActivityResult handles it.
                startActivityForResult(new Intent(appContext, RBFindRoomInTimeSearchActivity.class), 5);
            }
        });

        nameView = (TextView) findViewById(R.id.tvName);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title expands the app bar again so the controls show.
                appBar.setExpanded(true);
            }
        });

        timeView = (TextView) findViewById(R.id.tvTime);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the seekbar's visibility; picking a value in onSelect hides it again.
                if (timeSeekbar.getVisibility() == View.VISIBLE) {
                    timeSeekbar.setVisibility(View.GONE);
                } else {
                    timeSeekbar.setVisibility(View.VISIBLE);
                }
            }
        });
        timeSeekbar = (ClickSeekbar) findViewById(R.id.clickSeekbar);

        timeSeekbar.setOnSelectListener(new ClickSeekbar.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Hides the seekbar and shows the new time in the title. It only reloads when a
                // location keyword exists, because there is no search origin until then.
                timeSeekbar.setVisibility(View.GONE);
                timeView.setText(String.format(getString(R.string.traffic_time), commuteTimes[position]));
                updateTitle();
                if (!TextUtils.isEmpty(keyword)) {
                    refreshLayout.setRefreshing(true);
                    pageNum = 1;
                    loadRooms(true);
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Four fragments give the ViewPager four pages, so setupWithViewPager creates one tab per
        // travel mode.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new PlainBaseFragment());
        fragmentList.add(new PlainBaseFragment());
        fragmentList.add(new PlainBaseFragment());
        fragmentList.add(new PlainBaseFragment());

        TrafficPagerAdapter adapter = new TrafficPagerAdapter(getSupportFragmentManager(), fragmentList);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // Gives each tab a custom view. Only tab 0 starts with its name shown and its icon
        // selected, matching the tab selected at startup; the listener below moves that state when
        // the selection changes.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            tab.setCustomView(R.layout.item_tab);

            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.VISIBLE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(true);
            } else {
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.GONE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(false);
            }

            ((TextView) tab.getCustomView().findViewById(R.id.tvName)).setText(getResources().getStringArray(R.array.traffics)[i]);

            ((ImageView) tab.getCustomView().findViewById(R.id.imageView)).setImageResource(trafficIcons[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.VISIBLE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(true);

                pageNum = 1;
                loadRooms(true);
                updateTitle();

                roomAdapter.setTravelMode(tabLayout.getSelectedTabPosition());

                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        timeView.setCompoundDrawablesWithIntrinsicBounds(android.support.v4.content.ContextCompat.getDrawable(RBFindRoomInTimeActivity.this, R.drawable.icon_gongjiao2), null, null, null);
                        break;
                    case 1:
                        timeView.setCompoundDrawablesWithIntrinsicBounds(android.support.v4.content.ContextCompat.getDrawable(RBFindRoomInTimeActivity.this, R.drawable.icon_kaiche2), null, null, null);
                        break;
                    case 2:
                        timeView.setCompoundDrawablesWithIntrinsicBounds(android.support.v4.content.ContextCompat.getDrawable(RBFindRoomInTimeActivity.this, R.drawable.icon_qiche2), null, null, null);
                        break;
                    case 3:
                        timeView.setCompoundDrawablesWithIntrinsicBounds(android.support.v4.content.ContextCompat.getDrawable(RBFindRoomInTimeActivity.this, R.drawable.icon_buxing2), null, null, null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the name and deselects the icon on the tab being left, so only the
                // selected tab shows its name.
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.GONE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusView = (StatusViewLayout) findViewById(R.id.status_view_layout);
        // Retry from the error state reloads page 1 with the loading screen.
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadRooms(true);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // Passes false because the swipe spinner already shows progress, so the full
                // loading screen is skipped.
                loadRooms(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter is given the same houses list that the click handlers index by position.
        roomAdapter = new RBRoomMainAdapter(houses);
        roomAdapter.setBusTimeVisible(true);
        // Load-more calls go to onLoadMoreRequested on this activity.
        roomAdapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RBHouseBean bean = houses.get(position);

                ImageView imageView = (ImageView) view.findViewById(R.id.ivPlaceholder);

                // Opens the room detail and passes the row's placeholder ImageView and the "share"
                // string along with the room data.
                RBHouseDetailActivity.start(RBFindRoomInTimeActivity.this, bean.getRoomId(),
                        bean.getHouseType(), bean.getHousePic(), imageView, "share");
            }
        });

        roomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RBHouseBean bean = houses.get(position);

                // A child click opens the traffic map from the house to the search origin. The
                // house coordinates are strings parsed with Double.valueOf, and the selected tab
                // gives the travel mode.
                RBTrafficMapActivity.start(appContext,
                        Double.valueOf(bean.getHouseLat()),
                        Double.valueOf(bean.getHouseLong()),
                        latitude,
                        longitude,
                        bean.getProjectName(),
                        keyword,
                        tabLayout.getSelectedTabPosition());
            }
        });

        recyclerView.setAdapter(roomAdapter);

        // Inflated with recyclerView as parent but not attached, so it gets RecyclerView layout
        // params; loadRooms sets it as the empty view when page 1 has no rows.
        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_view_not_rooms, recyclerView, false);
    }

    /**
     * The client must exist and have its listener before checkLocationPermission can call start on
     * it.
     */
    public void initLocation() {
        initLocationClient();
        checkLocationPermission();
    }

    /**
     * Logs the fix details, then stops the client after the first callback, so only one fix is
     * used even though the options ask for repeated scans.
     */
    public class LocationReceiver implements BDLocationListener {
        //实现BDLocationListener接口,BDLocationListener为结果监听接口
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //获取定位类型、定位错误返回码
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
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            Log.i("BaiduLocationApiDem", sb.toString());

            // Stopping here ends the 10-second repeat set in setLocationOptions after one result.
            locationClient.stop();

            // Only GPS and network fixes are used. Server errors and every other type, offline
            // results included, fall back to the saved history location.
            if (location.getLocType() == BDLocation.TypeServerError) {
                useHistoryLocation();
            } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // View updates and the reload are posted to the UI thread. The keyword is the
                // district, street and street number joined with no separator.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = location.getDistrict() + location.getStreet() + location.getStreetNumber();

                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        addressView.setText(name);
                        keyword = name;
                        updateTitle();

                        pageNum = 1;
                        loadRooms(true);
                    }
                });
            } else {
                useHistoryLocation();
            }
        }
    }

    /**
     * If the permission is already held, locating starts at once. Otherwise the request uses code
     * 100 and permissionCallback picks up the result.
     */
    private void checkLocationPermission() {
        if (PermissionUtil.hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocating();
        } else {
            PermissionUtil.with(this)
                    .requestCode(100)
                    .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .start();
        }
    }

    private void startLocating() {
        locationClient.start();
    }

    private void initLocationClient() {
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        //设置LocationClientOption
        setLocationOptions();
    }

    /**
     * Asks for high accuracy with GPS, bd09ll coordinates, address and location description, and
     * no POI list. The 10000 ms scan span only matters until the receiver stops the client.
     */
    private void setLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔
        option.setScanSpan(10000);
        //设置需要地址信息
        option.setIsNeedAddress(true);
        //设置使用gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        //设置需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        //设置不需要POI结果
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Reached when no fix could be used and no history row exists. It clears keyword so seekbar
     * changes will not reload, shows an empty state, and offers to open this app's settings page.
     */
    private void showLocationDeniedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyword = "";

                statusView.showEmptyMessage("无法获取位置定位", R.drawable.icon_wudingwei);

                ConfirmDialog.newInstance(getString(R.string.not_location_permission),
                        getString(R.string.not_location_permission_title),
                        "立即开启", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                // 跳转到系统的应用详情设置页面
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", "com.alvenix.rainbow", null));
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {

                            }
                        })
                        .show(getFragmentManager(), "notLocationPermission");
            }
        });
    }

    /**
     * Builds a new popup each time, with the current sortIndex highlighted. Picking a row stores
     * the index, reloads page 1 and dismisses the popup.
     */
    private void showSortPopup() {
        View popView = LayoutInflater.from(appContext).inflate(R.layout.pop_sort, null);

        // 1 --> 创建PopupWindow
        sortPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);
        // A background drawable is set on the popup together with the focusable flag passed to the
        // constructor.
        sortPopup.setBackgroundDrawable(new BitmapDrawable());

        ListView listView = (ListView) popView.findViewById(R.id.listView);
        final DropDownAdapter adapter = new DropDownAdapter(appContext, Arrays.asList(sortLabels));
        adapter.setSelectedPosition(sortIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortIndex = position;
                adapter.setSelectedPosition(position);
                pageNum = 1;
                loadRooms(true);
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
            }
        });

        // 2  --> 调整好位置
        // 宽高适配
        popView.measure(0, 0);
        int w = popView.getMeasuredWidth();
        int h = popView.getMeasuredHeight();
        int[] location = new int[2];
        sortView.getLocationOnScreen(location);
        int x = location[0] + sortView.getWidth() / 2 - w / 2;
        int y = location[1] - h;
        sortPopup.showAtLocation(sortView, Gravity.NO_GRAVITY, x, y);

        // 3  --> 设置窗口透明度
        //设置popwindow关闭监听，当PopWindow消失时，恢复其透明度
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Loads the seekbar labels once, on the first window focus, with position 1 preselected
        // (30 minutes).
        if (hasFocus && firstFocus) {
            firstFocus = false;
            timeSeekbar.setItems(commuteTimeLabels, 1);
        }
    }

    /**
     * Builds the title from keyword, the selected tab's travel-mode name and the minutes at the
     * seekbar position. A new value is only shown after this is called.
     */
    private void updateTitle() {
        nameView.setText(String.format(getString(R.string.find_room_in_time_title),
                keyword,
                getResources().getStringArray(R.array.traffics)[tabLayout.getSelectedTabPosition()],
                commuteTimes[timeSeekbar.getPosition()]));
    }

    /**
     * Leaves the loading state and stops the swipe spinner. It runs before the response is
     * checked, so an empty or failed body also clears both.
     */
    public void finishLoading() {
        statusView.showLastChild();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds the JSON body from the current fields and posts it. recordNum 10 is the page size,
     * and the callback's checks against 10 depend on it. synchronized covers only building and
     * sending; the callbacks run later.
     */
    private synchronized void loadRooms(boolean isShowDialog) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("recordNum", 10);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("commuteTime", commuteTimes[timeSeekbar.getPosition()]);
            jsonObject.put("commuteType", tabLayout.getSelectedTabPosition());
            if (rentMoney != -1) {
                jsonObject.put("rentMoney", rentMoney);
            }


            if (lineId != -1) {
                jsonObject.put("lineId", lineId);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonObject.put("rentalMode", rentalMode);
            }

            if (!TextUtils.isEmpty(houseRoom)) {
                jsonObject.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(supportId)) {
                jsonObject.put("supportId", supportId);
            }

            if (!TextUtils.isEmpty(perferCode)) {
                jsonObject.put("isPerfer", perferCode);
            }

            if (!TextUtils.isEmpty(houseTypeFilter)) {
                jsonObject.put("houseType", houseTypeFilter);
            }

            jsonObject.put("orderBy", orderByValues[sortIndex]);

            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The full loading screen only shows for a first page that asked for it; refreshes and
        // load-more keep the list visible.
        if (pageNum == 1 && isShowDialog) {
            statusView.showLoading();
        }

        // Captures the page this request was for, so the callbacks can drop a late reply. For
        // example, a page-3 reply that arrives after a refresh reset pageNum to 1 is ignored.
        final int requestPage = pageNum;
        OkHttpManager.postRequest(data, ApiConfig.getInstance().getCommuteSearchUrl(), data, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> response) {
                if (requestPage != pageNum) return;
                finishLoading();

                if (response == null) {
                    return;
                }

                // On a rejected response for a later page, pageNum is stepped back so the next
                // load-more asks for the same page again.
                if (!checkResponse(response.getRetCode(), response.getRetMessage())) {
                    if (pageNum > 1) {
                        pageNum--;
                        roomAdapter.loadMoreFail();
                    }
                    refreshLayout.setEnabled(true);
                    return;
                }

                // Page 1 replaces the list and records the server total. Load-more is enabled only
                // if at least 10 rows came back and fewer than the total are loaded. For example,
                // 10 rows of 25 enables it, and 7 rows ends it.
                if (pageNum == 1) {
                    houses.clear();

                    if (response.getResult().getRows() != null) {
                        houses = response.getResult().getRows();
                    }

                    roomAdapter.setNewData(houses);

                    if (houses.size() == 0) {
                        roomAdapter.setEmptyView(emptyView);
                    }

                    loadedCount = houses.size();
                    totalCount = response.getResult().getTotal();

                    // The adapter is set on the RecyclerView again after the new data is in place.
                    recyclerView.setAdapter(roomAdapter);
                    refreshLayout.setRefreshing(false);
                    if (roomAdapter.getData().size() >= 10 && loadedCount < totalCount) {
                        roomAdapter.setEnableLoadMore(true);
                    } else {
                        roomAdapter.loadMoreEnd();
                    }

                    refreshLayout.setEnabled(true);
                } else {
                    // A later page with no rows ends paging at once.
                    if (response.getResult().getRows() == null || response.getResult().getRows().isEmpty()) {
                        roomAdapter.loadMoreEnd();
                        refreshLayout.setEnabled(true);
                        return;
                    }

                    roomAdapter.addData(response.getResult().getRows());
                    loadedCount = roomAdapter.getData().size();

                    // Paging ends when a page has fewer than 10 rows or the loaded count reaches
                    // the total. With a total of 25, pages of 10, 10 and 5 give loadMoreComplete,
                    // loadMoreComplete, then loadMoreEnd.
                    if (response.getResult().getRows().size() < 10) {
                        roomAdapter.loadMoreEnd();
                    } else if (loadedCount >= totalCount) {
                        roomAdapter.loadMoreEnd();
                    } else {
                        roomAdapter.loadMoreComplete();
                    }

                    refreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onError(Exception e) {
                if (requestPage != pageNum) return;
                e.printStackTrace();
                handleLoadError(e);
            }
        });
    }

    /**
     * A first-page error shows the status error, whose retry reloads page 1. A later-page error
     * steps pageNum back, for example from 3 to 2, so the next load-more asks for page 3 again.
     * Either way the spinner stops and refresh is turned back on.
     */
    public void handleLoadError(Exception e) {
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

    public void useHistoryLocation() {
        // Takes the RBWorkHistoryData row with the highest id, that is the most recently saved
        // one, through LitePal.
        RBWorkHistoryData lastHistoryData = DataSupport.order("id desc").findFirst(RBWorkHistoryData.class);

        // With no saved row there is no origin to search from, so the empty state and settings
        // dialog are shown instead.
        if (lastHistoryData == null) {
            showLocationDeniedDialog();
        } else {
            latitude = lastHistoryData.getLatitude();
            longitude = lastHistoryData.getLongitude();
            addressView.setText(lastHistoryData.getAddress());
            keyword = lastHistoryData.getAddress();
            updateTitle();

            pageNum = 1;
            loadRooms(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is turned off while a further page loads, so a refresh cannot reset
        // pageNum mid-page. The response, or a failure, turns it back on.
        refreshLayout.setEnabled(false);
        // Moves to the next page and loads it without the full loading screen.
        pageNum++;
        loadRooms(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // Only request code 5 from the address view and result code 9 are handled. Missing
                // coordinate extras read as 0.
                if (resultCode == 9) {
                    keyword = data.getStringExtra("keyword");
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lon", 0);

                    addressView.setText(keyword);
                    updateTitle();

                    pageNum = 1;
                    loadRooms(true);
                }
                break;
        }
    }

    /**
     * Serves the fixed fragment list; its size sets how many tabs the loop in initView decorates.
     */
    public class TrafficPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public TrafficPagerAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
