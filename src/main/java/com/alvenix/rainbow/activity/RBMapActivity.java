/*
 * Shows a destination passed in the launching intent as a marker on a Baidu map, locates the
 * device once, and offers a bottom sheet that hands route planning to Baidu Maps or Amap, either
 * as an installed app or as a web page. onCreate sets the layout, then initView wires the toolbar,
 * map and sheet, then initData reads the intent, drops the marker and sets up the location client.
 * Locating starts only once ACCESS_FINE_LOCATION is held, either at once or through the permission
 * callback with request code 100. LocationReceiver stops the client after each report and, on a
 * GPS or network fix, stores the converted position in currentLocation, which both web route links
 * read.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.util.Validator;

import java.util.List;

public class RBMapActivity extends BaseActivity {

    Toolbar toolbar;
    MapView mapView;
    BaiduMap baiduMap;
    /**
     * Built once in initView; any toolbar menu item shows it.
     */
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Marker position in Baidu map coordinates, built from the "lat" and "lon" intent extras in
     * initData; every route handler reads it.
     */
    LatLng destination;
    /**
     * Null until LocationReceiver gets a GPS or network fix, then the converted position also
     * shown as the my-location dot.
     */
    LatLng currentLocation;
    private final String TAG=RBMapActivity.class.getSimpleName();
    /**
     * Created in initData, so it is null before that, which the check in onDestroy allows for.
     */
    public LocationClient locationClient=null;
    /**
     * This same instance is registered in initData and unregistered in onDestroy.
     */
    public BDLocationListener locationListener=new LocationReceiver();
    /**
     * Destination name from the "name" extra; used as the toolbar title and, URI-encoded, in each
     * route link.
     */
    String placeName="";

    /**
     * Receives each report from the location client, logs it, then stops the client, so each start
     * yields one handled report.
     */
    public class LocationReceiver implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            // The common fields are always logged; the branches below add fields per location
            // type, and unmatched types add nothing more.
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
            if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果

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

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果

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
            Log.i("BaiduLocationApiDem", sb.append("\nlocationdescribe : ").append(location.getLocationDescribe()).toString());
            // Stopping here after every report, failures included, means another fix needs
            // startLocation to be called again.
            locationClient.stop();
            // Only GPS and network results are used; offline and error types leave currentLocation
            // unchanged.
            if(location.getLocType() != BDLocation.TypeServerError
                    && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)){
                // 将坐标转换成百度坐标
                CoordinateConverter converter  = new CoordinateConverter();
                // initLocationOption asks for WGS84 output, so the raw fix is converted from GPS
                // coordinates into the Baidu coordinates the map and destination use.
                converter.from(CoordinateConverter.CoordType.GPS);
                LatLng sourceLatLng = new LatLng(location.getLatitude(),location.getLongitude());  //待转换坐标
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();

                currentLocation=desLatLng;

                // Enables the my-location layer before its data is set; accuracy is the fix radius
                // and direction is fixed at 0.
                baiduMap.setMyLocationEnabled(true);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(0).latitude(desLatLng.latitude)
                        .longitude(desLatLng.longitude).build();
                baiduMap.setMyLocationData(locData);
            }

        }
    }

    /**
     * Configures the client before it starts: high accuracy mode, WGS84 output, address and
     * location description requested, GPS on; it must run after initData creates locationClient.
     */
    private void initLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("WGS84");
        // Asks for a fix every 10000 ms, while LocationReceiver stops the client after each
        // report.
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent for the web route pages; startActivity throws
     * ActivityNotFoundException if nothing handles it.
     */
    private void openUrl(String url){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Adds a growing marker at destination and animates the camera to it at zoom 17; needs
     * destination and baiduMap, so initData calls it only after parsing the extras.
     */
    private void addDestinationMarker() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_current_postion_marker);
        MarkerOptions markerOption = new MarkerOptions()
                .position(destination)
                .icon(bitmap);
        markerOption.animateType(MarkerOptions.MarkerAnimateType.grow);
        baiduMap.addOverlay(markerOption);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(destination, 17);
        baiduMap.animateMapStatus(u);
    }

    /**
     * Looks up views from the layout set in onCreate and builds the route sheet only when it does
     * not exist yet.
     */
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // placeName is still empty here; initData sets the title again after reading the extra.
        toolbar.setTitle(placeName);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                bottomSheetDialog.show();
                return false;
            }
        });
        mapView = (MapView) findViewById(R.id.bigMapView);
        baiduMap = mapView.getMap();

        if(bottomSheetDialog ==null){
            bottomSheetDialog = new BottomSheetDialog(appContext);
            View view = getLayoutInflater().inflate(R.layout.map_bottom_sheet, null);
            LinearLayout llBD = (LinearLayout)view.findViewById(R.id.llBD);
            LinearLayout llAmap = (LinearLayout)view.findViewById(R.id.llAmap);
            // With neither map app installed both rows stay visible so their web routes remain
            // reachable; otherwise a row is hidden when its app is missing, so with only Baidu
            // Maps installed only llBD shows.
            if(!Validator.isAppInstalled(appContext, "com.baidu.BaiduMap")&&!Validator.isAppInstalled(appContext, "com.autonavi.minimap")){
                llBD.setVisibility(View.VISIBLE);
                llAmap.setVisibility(View.VISIBLE);
            }else {
                if(!Validator.isAppInstalled(appContext, "com.baidu.BaiduMap")){
                    llBD.setVisibility(View.GONE);
                }
                if(!Validator.isAppInstalled(appContext, "com.autonavi.minimap")){
                    llAmap.setVisibility(View.GONE);
                }
            }

            llBD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The web route uses currentLocation as its origin, so it needs a fix to have
                    // arrived first.
                    if(!Validator.isAppInstalled(appContext,"com.baidu.BaiduMap")){
                        String url="http://api.map.baidu.com/direction?origin=latlng:"+currentLocation.latitude+","+currentLocation.longitude
                                +"|name:当前位置&destination=name:"+Uri.encode(placeName)+"|latlng:"+destination.latitude+","+destination.longitude+"&region=深圳&mode=transit&output=html&src=示例公司|示例应用";
                        openUrl(url);
                    }else{
                        Intent intent = new Intent();
                        // Implicit intent to the Baidu Maps app in transit mode; the origin
                        // parameter is left empty and only the destination is given.
                        intent.setData(Uri.parse("baidumap://map/direction?origin=&destination=name:"+Uri.encode(placeName)+"|latlng:"+destination.latitude+","+destination.longitude+"&mode=transit&sy=3&index=1&target=1"));
                        startActivity(intent);
                    }
                }
            });


            llAmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!Validator.isAppInstalled(appContext,"com.autonavi.minimap")){
                        BDLocation bdLocationSour=new BDLocation();
                        bdLocationSour.setLatitude(currentLocation.latitude);
                        bdLocationSour.setLongitude(currentLocation.longitude);

                        // Both ends are converted with the "bd09ll2gcj" coordinate type before
                        // they go into a URL marked coordinate=gaode.
                        bdLocationSour=LocationClient.getBDLocationInCoorType(bdLocationSour,"bd09ll2gcj");

                        BDLocation bdLocationDest=new BDLocation();
                        bdLocationDest.setLatitude(destination.latitude);
                        bdLocationDest.setLongitude(destination.longitude);

                        bdLocationDest=LocationClient.getBDLocationInCoorType(bdLocationDest,"bd09ll2gcj");

                        // Each point is written longitude first, then latitude, then its name.
                        String url="http://uri.amap.com/navigation?from="+bdLocationSour.getLongitude()+","+bdLocationSour.getLatitude()+",当前位置"
                                +"&to="+bdLocationDest.getLongitude()+","+bdLocationDest.getLatitude()+","+Uri.encode(placeName)
                                +"&mode=bus&policy=1&coordinate=gaode&callnative=0";
                        openUrl(url);
                    }else{
                        BDLocation bdLocationDest=new BDLocation();
                        bdLocationDest.setLatitude(destination.latitude);
                        bdLocationDest.setLongitude(destination.longitude);
                        bdLocationDest=LocationClient.getBDLocationInCoorType(bdLocationDest,"bd09ll2gcj");

                        Intent intent = new Intent();
                        // The start fields slat, slon and sname are left empty; only the converted
                        // destination is filled in.
                        intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=BGVIS2&dlat="+bdLocationDest.getLatitude()
                                +"&dlon="+bdLocationDest.getLongitude()+"&dname="+Uri.encode(placeName)+"&dev=0&t=1"));
                        startActivity(intent);
                    }
                }
            });

            bottomSheetDialog.setContentView(view);
            // The dialog wraps its content in a view with the support library id
            // design_bottom_sheet; its behavior is fetched so hiding can be handled.
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet));
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Swiping the sheet away dismisses the dialog and sets the state back to
                    // collapsed, so the next show does not open it still hidden.
                    if(newState== BottomSheetBehavior.STATE_HIDDEN){
                        bottomSheetDialog.dismiss();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }

    }

    /**
     * Reads the extras and places the marker, then creates and configures the location client
     * before asking for permission, since startLocation uses that client.
     */
    public void initData() {
        placeName=getIntent().getStringExtra("name");
        toolbar.setTitle(placeName);
        String strLat=getIntent().getStringExtra("lat");
        String strLon=getIntent().getStringExtra("lon");
        // Double.valueOf throws if lat or lon is missing or not a number; for example "22.54" and
        // "114.05" give LatLng(22.54, 114.05).
        destination=new LatLng(Double.valueOf(strLat),Double.valueOf(strLon));
        addDestinationMarker();
        locationClient=new LocationClient(getApplicationContext());
        locationClient.registerLocationListener( locationListener );    //注册监听函数

        initLocationOption();

        requestLocationPermission();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView
        // must run before initData.
        setContentView(R.layout.activity_map);
        initView();
        initData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        // Returning true lets the inflated menu show in the toolbar.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener and stops the client, then destroys the map view; both are set
        // during onCreate, and the checks cover the case where they were not.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to the map view so it follows the activity lifecycle.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Handles the request made with code 100 in requestLocationPermission: a grant starts
     * locating, a denial does nothing, so the map gets no current position.
     */
    private PermissionCallback permissionCallback=new PermissionCallback(){

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 100:
                    startLocation();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 100:
                    break;
                default:
                    break;
            }
        }
    };

    private void requestLocationPermission(){
        if(PermissionUtil.hasPermissions(appContext,Manifest.permission.ACCESS_FINE_LOCATION)){
            startLocation();
        }else{
            // The answer arrives in onRequestPermissionsResult, which passes it to
            // permissionCallback.
            PermissionUtil.with(this).requestCode(100).permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults,permissionCallback);
    }

    private void startLocation(){
        // Begins locating; LocationReceiver stops the client again after its report.
        locationClient.start();
    }

}
