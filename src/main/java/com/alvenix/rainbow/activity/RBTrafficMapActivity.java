/*
 * Shows a route between two points on a Baidu map, with one tab for each travel mode (bus,
 * driving, riding, walking) and a sliding panel with the route's summary and steps. The caller
 * passes both points, both addresses and the first mode through intent extras (see start).
 * onCreate builds the views, then reads the extras and selects the tab. Each tab selection, and
 * the map-loaded callback, runs searchRoute, which clears the map and asks RoutePlanSearch for the
 * chosen mode. The answer comes back through one of the OnGetRoutePlanResultListener callbacks,
 * which either draws the first route line and fills the panel, or falls back to a straight line
 * between the points.
 */
package com.alvenix.rainbow.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.OtherTrafficAdapter;
import com.alvenix.rainbow.adapter.TransitRouteAdapter;
import com.alvenix.rainbow.map.BikingRouteOverlayBase;
import com.alvenix.rainbow.map.DrivingRouteOverlayBase;
import com.alvenix.rainbow.map.TransitRouteOverlayBase;
import com.alvenix.rainbow.map.WalkingRouteOverlayBase;
import com.alvenix.rainbow.fragment.PlainBaseFragment;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.Validator;
import com.alvenix.rainbow.views.DragDropLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通路线
 */
public class RBTrafficMapActivity extends BaseActivity implements OnGetRoutePlanResultListener{

    /**
     * View state is set in initView and used by the search callbacks, so none of it may be touched
     * before onCreate has run initView.
     */
    MapView mapView;
    BaiduMap baiduMap;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;

    TextView lineNameView;//路线名
    TextView stationNumView;//站点数/步行距离
    TextView minutesView;//耗时
    ListView trafficList;//路线明细

    TabLayout tabLayout;
    ImageView trafficTypeIcon;
    ImageView dragDropIcon;
    Toolbar toolbar;
    ViewPager viewPager;
    TrafficPagerAdapter pagerAdapter;
    DragDropLinearLayout dragDropLayout;

    /**
     * Start and end coordinates in Baidu's bd09ll system, which is why the Amap handler converts
     * them to GCJ-02 before building its URLs. Missing extras leave them at 0.
     */
    double startLat;
    double startLon;
    double endLat;
    double endLon;
    String startAddress;
    String endAddress;
    /**
     * Index of the tab to open with. It follows the TRAVEL_MODE_* numbering: 0 bus, 1 driving, 2
     * riding, 3 walking.
     */
    int trafficType;
    private final String TAG = "RBTrafficMapActivity";
    /**
     * Indexed by tab position, so the order must match the TRAVEL_MODE_* constants and the
     * R.array.traffics labels used in setupTabs.
     */
    private int[] tabIcons = {
            R.drawable.tab_bus,
            R.drawable.tab_drive,
            R.drawable.tab_ride,
            R.drawable.tab_walk
    };

    /**
     * 打开交通路线页面
     */
    public static void start(Context context, double sLat, double sLon, double eLat, double eLon,
                             String sAddress, String eAddress, int trafficType) {
        // The extra keys must match the ones read in initData, or those values fall back to 0 or
        // null there.
        Intent intent = new Intent(context, RBTrafficMapActivity.class);
        intent.putExtra("sLat", sLat);
        intent.putExtra("sLon", sLon);
        intent.putExtra("eLat", eLat);
        intent.putExtra("eLon", eLon);
        intent.putExtra("sAddress", sAddress);
        intent.putExtra("eAddress", eAddress);
        intent.putExtra("trafficType", trafficType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_map);
        initView();
        // initData must run after initView, because it uses tabLayout, viewPager and
        // baiduMap, which are set up there.
        initData();
    }


    public void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("交通路线");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            // 显示返回ActionBar按钮
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBTrafficMapActivity.this.finish();
            }
        });

        // Any toolbar menu item opens the bottom sheet that offers to continue in an external map
        // app or web page.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                bottomSheetDialog.show();

                return false;
            }
        });

        // The built-in zoom buttons are hidden, so zoom is changed only by gestures and by the
        // callbacks' zoomToSpan and zoomOut calls.
        mapView = (MapView)findViewById(R.id.bigMapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        // The sheet and its click handlers are built only once, while bottomSheetDialog is still
        // null.
        if (bottomSheetDialog == null){
            bottomSheetDialog = new BottomSheetDialog(appContext);
            View view = getLayoutInflater().inflate(R.layout.map_bottom_sheet, null);
            LinearLayout llBD = (LinearLayout)view.findViewById(R.id.llBD);
            LinearLayout llAmap = (LinearLayout)view.findViewById(R.id.llAmap);

            // If neither map app is installed, both rows stay visible and their click handlers
            // open the web pages instead. Otherwise only the rows of installed apps stay visible.
            if (!Validator.isAppInstalled(appContext, "com.baidu.BaiduMap") && !Validator.isAppInstalled(appContext, "com.autonavi.minimap")){
                llBD.setVisibility(View.VISIBLE);
                llAmap.setVisibility(View.VISIBLE);

            }else{
                if (!Validator.isAppInstalled(appContext, "com.baidu.BaiduMap")){
                    llBD.setVisibility(View.GONE);
                }

                if (!Validator.isAppInstalled(appContext, "com.autonavi.minimap")){
                    llAmap.setVisibility(View.GONE);
                }
            }

            llBD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Validator.isAppInstalled(appContext, "com.baidu.BaiduMap")){
                        // Web fallback: the points are sent as Baidu coordinates, and the address
                        // names are passed through Uri.encode so spaces or '|' in them don't break
                        // the query.
                        String url = "http://api.map.baidu.com/direction?" +
                                "origin=latlng:" + startLat + "," + startLon +
                                "|name:" + Uri.encode(startAddress) +
                                "&destination=name:" + Uri.encode(endAddress) + "|" +
                                "latlng:" + endLat + "," + endLon +
                                "&region=深圳&mode=transit&output=html&src=示例公司|示例应用";
                        openUrl(url);

                    }else{
                        // The Baidu app takes the same bd09ll coordinates through its own URI
                        // scheme. The intent has only data set, no action.
                        Intent intent = new Intent();
                        StringBuilder statusUrl = new StringBuilder();
                        statusUrl.append("baidumap://map/direction?")
                                .append("origin=latlng:")
                                .append(startLat)
                                .append(",")
                                .append(startLon)
                                .append("|name:")
                                .append(Uri.encode(startAddress))
                                .append("&destination=")
                                .append("name:")
                                .append(Uri.encode(endAddress))
                                .append("|latlng:")
                                .append(endLat)
                                .append(",")
                                .append(endLon)
                                .append("&mode=transit&sy=3&index=1&target=1");

                        intent.setData(Uri.parse(statusUrl.toString()));
                        startActivity(intent);
                    }

                }
            });


            llAmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Amap works in GCJ-02, so both points are first converted from Baidu
                    // coordinates with LocationClient.getBDLocationInCoorType.
                    BDLocation startLocation = new BDLocation();
                    startLocation.setLatitude(startLat);
                    startLocation.setLongitude(startLon);
                    final BDLocation startGcj02 = LocationClient.getBDLocationInCoorType(startLocation, "bd09ll2gcj"); //由百度坐标转换成国测局坐标

                    BDLocation endLocation = new BDLocation();
                    endLocation.setLatitude(endLat);
                    endLocation.setLongitude(endLon);
                    BDLocation endGcj02 = LocationClient.getBDLocationInCoorType(endLocation, "bd09ll2gcj"); //由百度坐标转换成国测局坐标

                    // The Amap web URL takes each point as longitude,latitude,name. The app URI
                    // below instead uses separate slat/slon and dlat/dlon parameters.
                    if (!Validator.isAppInstalled(appContext, "com.autonavi.minimap")){
                        StringBuilder amapStatusUrl = new StringBuilder();
                        amapStatusUrl.append("http://uri.amap.com/navigation?")
                                .append("from=")
                                .append(startGcj02.getLongitude())
                                .append(",")
                                .append(startGcj02.getLatitude())
                                .append(",")
                                .append(Uri.encode(startAddress))
                                .append("&to=")
                                .append(endGcj02.getLongitude())
                                .append(",")
                                .append(endGcj02.getLatitude())
                                .append(",")
                                .append(Uri.encode(endAddress))
                                .append("&mode=bus&policy=1&coordinate=gaode&callnative=0");

                        openUrl(amapStatusUrl.toString());


                    }else{
                        Intent intent = new Intent();
                        StringBuilder statusUrl = new StringBuilder();
                        statusUrl.append("amapuri://route/plan/?sid=BGVIS1&slat=")
                                .append(startGcj02.getLatitude())
                                .append("&slon=")
                                .append(startGcj02.getLongitude())
                                .append("&sname=")
                                .append(Uri.encode(startAddress))
                                .append("&did=BGVIS2&dlat=")
                                .append(endGcj02.getLatitude())
                                .append("&dlon=")
                                .append(endGcj02.getLongitude())
                                .append("&dname=")
                                .append(Uri.encode(endAddress))
                                .append("&dev=0&t=1");

                        LogUtil.d(TAG, statusUrl.toString());
                        intent.setData(Uri.parse(statusUrl.toString()));
                        startActivity(intent);
                    }
                }
            });
            bottomSheetDialog.setContentView(view);
            // The behavior is taken from the dialog's internal design_bottom_sheet view, which
            // exists only after setContentView has been called.
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet));

            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // A sheet swiped away is dismissed and put back to collapsed, so the next
                    // show() opens it visibly instead of in the hidden state.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetDialog.dismiss();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });


        }


        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        // Four pages, one per travel mode. The pager's page count decides how many tabs
        // setupWithViewPager creates.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PlainBaseFragment());
        fragments.add(new PlainBaseFragment());
        fragments.add(new PlainBaseFragment());
        fragments.add(new PlainBaseFragment());

        pagerAdapter = new TrafficPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Must follow setupWithViewPager, because setupTabs reads the tabs that call creates and
        // gives each one its custom view.
        setupTabs(pagerAdapter);

        dragDropIcon = (ImageView)findViewById(R.id.ivDragDrop);
        dragDropLayout = (DragDropLinearLayout)findViewById(R.id.dragDropLinearLayout);

        // The arrow icon tracks the panel: one image while collapsed, the other while expanded.
        dragDropLayout.setOnDragDropListener(new DragDropLinearLayout.OnDragDropListener() {
            @Override
            public void onCollapsed() {
                dragDropIcon.setImageResource(R.drawable.icon_shangla);
            }

            @Override
            public void onExpanded() {
                dragDropIcon.setImageResource(R.drawable.icon_xiala);
            }
        });

        dragDropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "dragDropLinearLayout.isOpen() = " + dragDropLayout.isExpanded());
                // Toggles the panel with animation, based on its current state.
                dragDropLayout.setExpandedState(!dragDropLayout.isExpanded(), true);
            }
        });

        // The search object must exist before any tab selection or map-load callback calls
        // searchRoute. onDestroy releases it.
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

        lineNameView = (TextView)findViewById(R.id.tvLineName);
        stationNumView = (TextView)findViewById(R.id.tvStationNum);
        minutesView = (TextView)findViewById(R.id.tvMin);
        trafficList = (ListView)findViewById(R.id.lvTraffic);
        trafficTypeIcon = (ImageView)findViewById(R.id.ivTrafficType);


    }

    /**
     * Traffic Pager Adapter
     */
    public class TrafficPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the page fragments, which are returned by position. Its size is the tab count.
         */
        private List<Fragment> fragments = null;

        public TrafficPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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


    /**
     * 初始化交通信息的图标
     */
    private void setupTabs(TrafficPagerAdapter adapter) {
        // Every tab gets the item_tab layout. Only the tab equal to trafficType shows its label
        // and a selected icon.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tab);
            if (i == trafficType){
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.VISIBLE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(true);
            }else{
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.GONE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(false);
            }
            TextView tvName = ((TextView) tab.getCustomView().findViewById(R.id.tvName));
            // Labels and icons are looked up by the same index i, so the traffics array needs at
            // least as many entries as there are pages.
            tvName.setText(getResources().getStringArray(R.array.traffics)[i]);

            ((ImageView) tab.getCustomView().findViewById(R.id.imageView)).setImageResource(tabIcons[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.VISIBLE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(true);

                //切换线路
                searchRoute();
                // A new mode starts with the panel collapsed, and the small mode icon follows the
                // selected position.
                dragDropLayout.setExpandedState(false, true);
                switch (tabLayout.getSelectedTabPosition()){
                    case TRAVEL_MODE_BUS:
                        trafficTypeIcon.setImageResource(R.drawable.icon_gongjiao2);
                        break;
                    case TRAVEL_MODE_DRIVING:
                        trafficTypeIcon.setImageResource(R.drawable.icon_kaiche2);
                        break;
                    case TRAVEL_MODE_RIDING:
                        trafficTypeIcon.setImageResource(R.drawable.icon_qiche2);
                        break;
                    case TRAVEL_MODE_WALKING:
                        trafficTypeIcon.setImageResource(R.drawable.icon_buxing2);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tvName).setVisibility(View.GONE);
                tab.getCustomView().findViewById(R.id.imageView).setSelected(false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_line, menu);
        return true;
    }


    /**
     * 百度地图相关
     */

    //出行模式
    private final int TRAVEL_MODE_BUS = 0;//公交
    /**
     * Mode numbers equal tab positions, and searchRoute and the tab listener switch on
     * getSelectedTabPosition against them.
     */
    private final int TRAVEL_MODE_DRIVING = 1;//驾车
    private final int TRAVEL_MODE_RIDING = 2;//骑行
    private final int TRAVEL_MODE_WALKING = 3;//步行


    //线路规划
    RoutePlanSearch mRoutePlanSearch = null;
    /**
     * The last walking, driving or riding route line. It is set just before updateRouteSummary,
     * which reads its duration, distance and steps. The transit path does not use it.
     */
    RouteLine route = null;


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        LogUtil.d(TAG, "onGetWalkingRouteResult");
        // Only the first route line is shown. A null result, an error code or an empty list all
        // lead to the straight-line fallback instead.
        if (walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                && walkingRouteResult.getRouteLines().size() > 0) {
            dragDropLayout.setVisibility(View.VISIBLE);
            WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
            overlay.setData(walkingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            route = walkingRouteResult.getRouteLines().get(0);
            updateRouteSummary(TRAVEL_MODE_WALKING);
            // After zoomToSpan fits the route, one zoom-out step leaves a margin around it. It is
            // animated so the change is visible.
            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            baiduMap.animateMapStatus(u);

        }else{
            showStraightLine();
        }

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        LogUtil.d(TAG, "onGetTransitRouteResult");

        if (transitRouteResult != null && transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                && transitRouteResult.getRouteLines().size() > 0) {
            dragDropLayout.setVisibility(View.VISIBLE);
            TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
            overlay.setData(transitRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            // Collects the vehicle titles of bus and subway steps, each followed by an arrow, to
            // build the line name.
            StringBuffer stringBuffer = new StringBuffer();

            // Totals across all steps: metres walked in walking steps, and stations passed in bus
            // or subway steps.
            int walkingDistance = 0;//步行距离
            int stationCount = 0;//乘车站数

            TransitRouteLine transitRouteLine = transitRouteResult.getRouteLines().get(0);
            // The title, entrance, instruction and exit of each step are only logged. Only the
            // type checks below feed the summary.
            for (TransitRouteLine.TransitStep step : transitRouteLine.getAllStep()) {
                if (step.getVehicleInfo() != null && !TextUtils.isEmpty(step.getVehicleInfo().getTitle())){
                    LogUtil.d(TAG, step.getVehicleInfo().getTitle());
                }

                if (step.getEntrance() != null && !TextUtils.isEmpty(step.getEntrance().getTitle())){
                    LogUtil.d(TAG, step.getEntrance().getTitle());
                }

                LogUtil.d(TAG, step.getInstructions());
                if (step.getExit() != null && !TextUtils.isEmpty(step.getExit().getTitle())){
                    LogUtil.d(TAG, step.getExit().getTitle());
                }

                // WAKLING is the SDK's own enum name. Steps of any other type, such as those
                // neither walking, bus nor subway, add nothing to the totals.
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING){
                    walkingDistance += step.getDistance();
                }else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
                        || step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY){
                    stringBuffer.append(step.getVehicleInfo().getTitle()).append("→");
                    stationCount += step.getVehicleInfo().getPassStationNum();
                }
                LogUtil.d(TAG, "=======================");
            }


                String lineName = stringBuffer.toString();
                //过滤最后面的箭头
                if (!TextUtils.isEmpty(lineName)){
                    // Removes the trailing arrow. For example, "A→B→" becomes "A→B". The isEmpty
                    // guard skips an all-walking route, whose empty string would give a substring
                    // end of -1.
                    lineName = lineName.substring(0, lineName.length() - 1);
                }
                lineNameView.setText(lineName);
                // The station_num format takes the station count first and the walking distance in
                // metres second.
                stationNumView.setText(String.format(getString(R.string.station_num), stationCount, walkingDistance));
                showDuration(transitRouteLine.getDuration());
                // Transit uses its own adapter over the raw steps plus the two addresses, not the
                // string list that updateRouteSummary builds.
                TransitRouteAdapter adapter = new TransitRouteAdapter(appContext, transitRouteLine.getAllStep(), startAddress, endAddress);
                trafficList.setAdapter(adapter);

            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            baiduMap.animateMapStatus(u);
        }else{
            showStraightLine();
        }

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        LogUtil.d(TAG, "onGetMassTransitRouteResult");

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        LogUtil.d(TAG, "onGetDrivingRouteResult");
        // Same flow as walking: draw the first driving line, store it in route, then fill the
        // panel for driving.
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                && drivingRouteResult.getRouteLines().size() > 0) {
            dragDropLayout.setVisibility(View.VISIBLE);
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            route = drivingRouteResult.getRouteLines().get(0);
            updateRouteSummary(TRAVEL_MODE_DRIVING);
            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            baiduMap.animateMapStatus(u);

        }else{
            showStraightLine();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        LogUtil.d(TAG, "onGetIndoorRouteResult");

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        LogUtil.d(TAG, "onGetBikingRouteResult");

        // Same flow for riding. The summary is filled under TRAVEL_MODE_RIDING.
        if (bikingRouteResult != null && bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                && bikingRouteResult.getRouteLines().size() > 0) {
            dragDropLayout.setVisibility(View.VISIBLE);
            BikingRouteOverlay overlay = new BikingRouteOverlay(baiduMap);
            overlay.setData(bikingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            route = bikingRouteResult.getRouteLines().get(0);
            updateRouteSummary(TRAVEL_MODE_RIDING);
            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            baiduMap.animateMapStatus(u);

        }else{
            showStraightLine();
        }
    }

    /**
     * 生成起始/终点图标
     */
    private BitmapDescriptor createMarkerIcon(String address, boolean startPoint){
        // Inflates a new marker view on every call and renders it to a bitmap with fromView, so
        // the address text is baked into the icon.
        View markView = LayoutInflater.from(appContext).inflate(R.layout.overlay_start, null);
        ImageView ivType = (ImageView) markView.findViewById(R.id.ivType);
        ImageView ivType1 = (ImageView) markView.findViewById(R.id.ivType1);

        TextView tvAdress = (TextView) markView.findViewById(R.id.tvAdress);
        tvAdress.setText(address);

        // The start point and the end point get different icon pairs. The address text is set the
        // same way for both.
        if (startPoint){
            ivType.setImageResource(R.drawable.icon_home);
            ivType1.setImageResource(R.drawable.icon_qidian);
        }else{
            ivType.setImageResource(R.drawable.icon_gongsi);
            ivType1.setImageResource(R.drawable.icon_zhongdian);
        }

        return BitmapDescriptorFactory.fromView(markView);
    }

    /**
     * 实现公交线路覆盖物
     */
    private class TransitRouteOverlay extends TransitRouteOverlayBase {

        /**
         * These overlay subclasses only supply the start and end markers. They read startAddress
         * and endAddress when the overlay asks for them.
         */
        public TransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return createMarkerIcon(startAddress, true);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return createMarkerIcon(endAddress, false);
        }
    }


    /**
     * 实现驾车线路覆盖物
     */
    private class DrivingRouteOverlay extends DrivingRouteOverlayBase {

        public DrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return createMarkerIcon(startAddress, true);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return createMarkerIcon(endAddress, false);
        }
    }

    /**
     * 实现骑行线路覆盖物
     */
    private class BikingRouteOverlay extends BikingRouteOverlayBase {

        public BikingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return createMarkerIcon(startAddress, true);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return createMarkerIcon(endAddress, false);
        }
    }

    /**
     * 实现步行线路覆盖物
     */
    private class WalkingRouteOverlay extends WalkingRouteOverlayBase {

        public WalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return createMarkerIcon(startAddress, true);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return createMarkerIcon(endAddress, false);
        }
    }




    /**
     * 切换到指定的交通方式
     */
    void selectTab(int position) {
        // Moves the tab indicator and the pager together. With setupWithViewPager, a changed page
        // also selects the tab, which runs the tab listener and its search.
        tabLayout.setScrollPosition(position, 0, true);
        viewPager.setCurrentItem(position);

    }

    /**
     * 获取数据
     */
    public void initData(){
        // Keys match those written in start. Missing coordinates become 0 and missing addresses
        // become null.
        startLat = getIntent().getDoubleExtra("sLat", 0);
        startLon = getIntent().getDoubleExtra("sLon", 0);
        endLat = getIntent().getDoubleExtra("eLat", 0);
        endLon = getIntent().getDoubleExtra("eLon", 0);
        startAddress = getIntent().getStringExtra("sAddress");
        endAddress = getIntent().getStringExtra("eAddress");
        trafficType = getIntent().getIntExtra("trafficType", 0);

        // A search needs the map to be ready, so the map-loaded callback below also runs
        // searchRoute once. This covers the case where selecting the tab did not change the
        // selection, for example when trafficType is already the selected position 0.
        selectTab(trafficType);

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                searchRoute();
            }
        });
    }
    /**
     * 更新路线信息
     */
    private void updateRouteSummary(int type){

        // Sets the heading for the three non-transit modes. Any other type leaves lineNameView
        // unchanged.
        switch (type){
            case TRAVEL_MODE_WALKING:
                lineNameView.setText("步行直达");
                break;
            case TRAVEL_MODE_DRIVING:
                lineNameView.setText("驾车直达");
                break;
            case TRAVEL_MODE_RIDING:
                lineNameView.setText("骑行");
                break;
        }

        // route must already hold the new line. Its distance is shown in metres.
        showDuration(route.getDuration());
        stationNumView.setText(route.getDistance() + "米");

        List<String> steps = new ArrayList<>();
        steps.add("起点(" +startAddress +")");
        // Builds one row per step between a start row and an end row. For example, a 3-step route
        // gives 5 rows. RouteLine's steps are untyped here, so each step is cast by its runtime
        // class to get its instructions.
        for (int i = 0; i < route.getAllStep().size(); i++) {
            Object step = route.getAllStep().get(i);
            String instructions = null;
            if (step instanceof DrivingRouteLine.DrivingStep) {
                instructions = ((DrivingRouteLine.DrivingStep)step).getInstructions();
            } else if (step instanceof WalkingRouteLine.WalkingStep) {
                instructions = ((WalkingRouteLine.WalkingStep)step).getInstructions();
            } else if (step instanceof TransitRouteLine.TransitStep) {
                instructions = ((TransitRouteLine.TransitStep)step).getInstructions();
            } else if (step instanceof BikingRouteLine.BikingStep) {
                instructions = ((BikingRouteLine.BikingStep)step).getInstructions();
            }
            // A step of none of the four classes adds a null row.
            steps.add(instructions);
        }

        steps.add("终点(" +endAddress +")");
        OtherTrafficAdapter adapter = new OtherTrafficAdapter(appContext, steps);
        trafficList.setAdapter(adapter);


    }


    /**
     * 按所选交通方式搜索路线
     */
    private synchronized void searchRoute(){
        // Removes the previous route overlays and markers before the new search, so routes from
        // different modes don't pile up.
        baiduMap.clear();

        // Both nodes use the stored Baidu coordinates. No address names are sent.
        PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLon));

        // The mode comes from the selected tab, not from trafficType. Transit search also needs a
        // city, which is fixed here. The results arrive asynchronously in the matching
        // onGet*RouteResult callback.
        switch (tabLayout.getSelectedTabPosition()){
            case TRAVEL_MODE_BUS:
                mRoutePlanSearch.transitSearch(new TransitRoutePlanOption()
                        .from(stNode)
                        .city("深圳")
                        .to(enNode));
                break;
            case TRAVEL_MODE_DRIVING:
                mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
                break;
            case TRAVEL_MODE_RIDING:
                mRoutePlanSearch.bikingSearch(new BikingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
                break;
            case TRAVEL_MODE_WALKING:
                mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
                break;
        }


    }

    /**
     * 格式化时间
     */
    private void showDuration(int duration){
        // duration is in seconds. Integer division drops leftover seconds, so 119 gives 1 minute.
        int minute = duration / 60;
        int hour = 0;

        // Splits off hours only from 60 minutes up. For example, 4500 s gives 75 min, so hour 1
        // and minute 15.
        if (minute >= 60){
            hour = minute / 60;
            minute = minute % 60;
        }

        if (hour == 0){
            String minText = String.format(getString(R.string.traffic_min), minute);
            SpannableStringBuilder builder = new SpannableStringBuilder(minText);
            ForegroundColorSpan minSpan = new ForegroundColorSpan(appContext.getResources().getColor(R.color.C6_Color));
            // Colours just the minute digits. This assumes the traffic_min text has exactly one
            // character before the number. For 50 minutes the span is [1, 3).
            builder.setSpan(minSpan, 1, String.valueOf(minute).length() + 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            minutesView.setText(builder);
        }else{
            String hourText = String.format(getString(R.string.traffic_hour), hour, minute);
            SpannableStringBuilder builder = new SpannableStringBuilder(hourText);
            ForegroundColorSpan hourSpan = new ForegroundColorSpan(appContext.getResources().getColor(R.color.C6_Color));
            ForegroundColorSpan minSpan = new ForegroundColorSpan(appContext.getResources().getColor(R.color.C6_Color));
            builder.setSpan(hourSpan, 1, String.valueOf(hour).length() + 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The minute span starts 3 characters after the hour digits' start, so the
            // traffic_hour text must put two characters between the hour and minute numbers. For 1
            // h 15 min this gives hour span [1, 2) and minute span [4, 6).
            builder.setSpan(minSpan, (String.valueOf(hour).length() + 3), (String.valueOf(hour).length() + 3 + String.valueOf(minute).length() ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            minutesView.setText(builder);
        }
    }


    private void openUrl(String url){
        // Opens the web URL with whatever app handles ACTION_VIEW, usually a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search, then the map view. The MapView is also given onResume and
        // onPause, following the activity lifecycle.
        if (mRoutePlanSearch != null){
            mRoutePlanSearch.destroy();
        }
        if (mapView != null){
            mapView.onDestroy();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null){
            mapView.onResume();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null){
            mapView.onPause();

        }
    }

    private void showStraightLine(){
        // Hides the details panel, because there is no route line to describe.
        dragDropLayout.setVisibility(View.GONE);
        LatLng stPoint = new LatLng(startLat, startLon);
        LatLng enPoint = new LatLng(endLat, endLon);
        List<LatLng> points = new ArrayList<>();
        points.add(stPoint);
        points.add(enPoint);
        // A 10-pixel semi-transparent red line joins the two points directly.
        PolylineOptions lineOptions = new PolylineOptions().width(10)
                .color(0xAAFF0000).points(points);
        baiduMap.addOverlay(lineOptions);

        // Uses the same start and end marker icons that the route overlays use.
        baiduMap.addOverlay(new MarkerOptions().position(new LatLng(startLat, startLon)).icon(createMarkerIcon(startAddress, true)));
        baiduMap.addOverlay(new MarkerOptions().position(new LatLng(endLat, endLon)).icon(createMarkerIcon(endAddress, false)));

        // Fits the view to the box around both points, then zooms out one step so the markers are
        // not at the edge.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLngBounds latLngBounds = builder.include(new LatLng(startLat, startLon))
                        .include(new LatLng(endLat, endLon)).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
        MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
        baiduMap.animateMapStatus(u);

    }
}
