/*
 * Fetches rental listing totals from server endpoints and draws them on a Baidu map. County,
 * trade, line and station totals appear as red count bubbles, and single projects appear as price
 * tags. Each public load method builds a JSON filter body from the shared price, room, mode,
 * config and preference filters, posts it through OkHttpManager, and checks the reply through the
 * host BaseActivity. It then adds overlays after a CommonConstants.limit delay on a Handler. The
 * menu lists given to the constructor belong to the caller: matching replies write coordinates
 * into their entries, project loads clear and refill the markers list, and loadProjects reads
 * station coordinates that loadStations stored.
 */
package com.alvenix.rainbow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.api.CommonConstants;
import com.alvenix.rainbow.bean.RBMapMenuBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.util.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The constructor only assigns references and copies nothing, so every change made here is seen by
 * the code that passed the lists in: coordinates written into menu entries, and marker entries
 * cleared or added.
 */
public class MapOverlayLoader {

    /**
     * Used to inflate marker views and cast to BaseActivity for response checks. It must be a
     * BaseActivity, or every success callback throws ClassCastException at the cast.
     */
    Activity activity;

    /**
     * County entries matched by id against area replies. loadAreas writes each match's coordinates
     * into them and stores the entry's index as the marker's position extra.
     */
    List<RBMapMenuBean> countyMenus;

    /**
     * Trade entries. loadTrades matches them from index 1 onward, so entry 0 never gets a marker
     * or coordinates.
     */
    List<RBMapMenuBean.RBMapSecondMenuBean> tradMenus;

    /**
     * Project markers now drawn, each with its price text. The list is cleared on each successful
     * project or nearby load and refilled when the delayed drawing runs.
     */
    List<RBMapMenuBean.MapMarker> markers;

    /**
     * Line entries matched by id in loadLines. Their index becomes the position extra, but no
     * coordinates are written back into them.
     */
    List<RBMapMenuBean> lineMenus;

    /**
     * Station entries. loadStations fills their coordinates from index 1 onward, and loadProjects
     * later uses them to place the station label.
     */
    List<RBMapMenuBean.RBMapSecondMenuBean> stationMenus;

    public MapOverlayLoader(Activity activity, List<RBMapMenuBean> countyMenus, List<RBMapMenuBean.RBMapSecondMenuBean> tradMenus, List<RBMapMenuBean.MapMarker> markers, List<RBMapMenuBean> lineMenus, List<RBMapMenuBean.RBMapSecondMenuBean> stationMenus) {
        this.activity = activity;
        this.countyMenus = countyMenus;
        this.tradMenus = tradMenus;
        this.markers = markers;
        this.lineMenus = lineMenus;
        this.stationMenus = stationMenus;
    }


    /**
     * Renders a bubble into a bitmap. It inflates overlay_price, sets the text, and picks
     * icon_jiage2 when isRed and icon_jiage otherwise; fromView then snapshots the view. A fresh
     * view is inflated on each call, so each marker gets its own bitmap. Red is used for every
     * count bubble, plain for project price tags.
     */
    private BitmapDescriptor createPriceIcon(String text, boolean isRed) {
        View v = LayoutInflater.from(activity).inflate(R.layout.overlay_price, null);
        TextView tvPrice = v.findViewById(R.id.tvPrice);
        tvPrice.setText(text);
        if (isRed){
            tvPrice.setBackgroundResource(R.drawable.icon_jiage2);
        }else{
            tvPrice.setBackgroundResource(R.drawable.icon_jiage);
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(v);
        return bitmapDescriptor;
    }


    /**
     * 生成商圈图标
     *
     * @param countyId
     * @param baiduMap
     */
    public void loadTrades(final int countyId, final BaiduMap baiduMap, double minMoney, double maxMoney, String rentalMode, String houseRoom, String houseConfig, String isPerfer, int houseType) {
        // The body starts as an empty string. If building the JSON throws, the request is still
        // posted with this value.
        String params = "";
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("countyId", countyId);
            // The price range is sent only when both bounds are set. A -1 on either side drops
            // both; for example, minMoney 1000 with maxMoney -1 sends no price filter at all.
            if (minMoney != -1 && maxMoney != -1) {
                jsonParams.put("minMoney", minMoney);
                jsonParams.put("maxMoney", maxMoney);
            }
            // TextUtils.isEmpty treats null and "" alike, so an unset string filter is left out
            // rather than sent as null.
            if (!TextUtils.isEmpty(houseRoom)) {
                jsonParams.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonParams.put("rentalMode", rentalMode);
            }
            // houseType is left out for -1 and for 2. Any other value, for example 1, is sent as
            // given.
            if (houseType != -1 && houseType != 2) {
                jsonParams.put("houseType", houseType);
            }
            if (!TextUtils.isEmpty(houseConfig)) {
                jsonParams.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                jsonParams.put("isPerfer", isPerfer);
            }
            params = jsonParams.toString();
        }  catch (Exception e) {
            e.printStackTrace();
        }

        // Posts to the trade endpoint. Errors are only printed, so on failure the map and the
        // menus stay as they were.
        OkHttpManager.postJson(ApiConfig.getInstance().getTradMapUrl(), params, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapMenuBean.TradData>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBMapMenuBean.TradData> response) {
                // If checkResponse returns false, nothing is drawn and no menu coordinates change.
                if (((BaseActivity) activity).checkResponse(response.getRetCode(), response.getRetMessage())) {

                    // Markers are collected first so the camera can be fitted to all of them
                    // before any is drawn.
                    final List<MarkerOptions> overlays = new ArrayList<>();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    final List<RBMapMenuBean.TradData> tradData = response.getResult();
                    // The outer loop walks the menus and the inner loop walks the reply rows; each
                    // menu takes the first row whose id is equal. Starting at i = 1 skips menu
                    // entry 0.
                    for (int i = 1; i<tradMenus.size(); i++) {
                        for (int j = 0; j<tradData.size(); j++) {
                            RBMapMenuBean.TradData data = tradData.get(j);
                            if (tradMenus.get(i).getId().equals(data.getTradId())) {
                                // The label puts the name and the count on two lines; for example,
                                // name "A" with count 12 gives "A\n12套".
                                BitmapDescriptor bitmapDescriptor = createPriceIcon(data.getTradName()+"\n"+data.getCount()+"套", true);
                                Bundle bundle = new Bundle();
                                // position is the menu index, so a marker click can find its menu
                                // entry. The value 2 for type is also used by station markers.
                                bundle.putInt("position", i);
                                bundle.putInt("type", 2);
                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(data.getTradLat(), data.getTradLng()))
                                        .icon(bitmapDescriptor)
                                        .extraInfo(bundle)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow);
                                overlays.add(markerOption);
                                builder.include(new LatLng(data.getTradLat(), data.getTradLng()));
                                // Coordinates are written into the shared menu entry, so any
                                // holder of tradMenus can read where this trade is.
                                tradMenus.get(i).setLat(data.getTradLat());
                                tradMenus.get(i).setLon(data.getTradLng());
                                // The matched row is removed and the loop breaks, so later menus
                                // scan fewer rows. The reply list is changed in place.
                                tradData.remove(j);
                                break;
                            }
                        }
                    }
                    // The camera moves only when at least one menu matched, because otherwise the
                    // builder has no point to fit.
                    if (!overlays.isEmpty()) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    }
                    // Markers are added after CommonConstants.limit milliseconds, so the camera
                    // animation starts first. The delayed task reads the final overlays list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (MarkerOptions markerOptions : overlays) {
                                baiduMap.addOverlay(markerOptions);
                            }
                        }
                    }, CommonConstants.limit);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 生成区域图标
     *
     * @param baiduMap
     */
    public void loadAreas(final BaiduMap baiduMap, double minMoney, double maxMoney, String rentalMode, String houseRoom, String houseConfig, String isPerfer, int houseType) {
        String params = "";
        try {
            JSONObject jsonParams = new JSONObject();
            // The city id is fixed, so every call asks for the counties of the same city whatever
            // the menu contents.
            jsonParams.put("cityId", 440300);
            if (minMoney != -1 && maxMoney != -1) {
                jsonParams.put("minMoney", minMoney);
                jsonParams.put("maxMoney", maxMoney);
            }
            if (!TextUtils.isEmpty(houseRoom)) {
                jsonParams.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonParams.put("rentalMode", rentalMode);
            }
            if (houseType != -1 && houseType !=2) {
                jsonParams.put("houseType", houseType);
            }

            if (!TextUtils.isEmpty(houseConfig)) {
                jsonParams.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                jsonParams.put("isPerfer", isPerfer);
            }
            params = jsonParams.toString();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the county endpoint. Unlike loadTrades, both matching and drawing happen in the
        // delayed task, and the camera is not moved.
        OkHttpManager.postJson(ApiConfig.getInstance().getCountyMapUrl(), params, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapMenuBean.AreaData>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBMapMenuBean.AreaData> response) {
                if (((BaseActivity) activity).checkResponse(response.getRetCode(), response.getRetMessage())) {

                    // All the work, reading the reply included, runs CommonConstants.limit
                    // milliseconds later, on the looper of the thread that created this Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<RBMapMenuBean.AreaData> areaData = response.getResult();
                            // Every county from index 0 is checked against each reply row. There
                            // is no break after a match, so one entry keeps scanning the rows that
                            // remain.
                            for (int i = 0; i< countyMenus.size(); i++) {
                                for (int j = 0; j< areaData.size(); j++) {
                                    RBMapMenuBean.AreaData data = areaData.get(j);
                                    if (countyMenus.get(i).getId().equals(data.getCountyId())) {
                                        BitmapDescriptor bitmapDescriptor = createPriceIcon(data.getCountyName()+"\n"+data.getCount()+"套", true);
                                        Bundle bundle = new Bundle();
                                        // The value 1 for type is shared with line markers;
                                        // position is the county menu index.
                                        bundle.putInt("position", i);
                                        bundle.putInt("type", 1);
                                        MarkerOptions markerOption = new MarkerOptions()
                                                .position(new LatLng(data.getCountyLat(), data.getCountyLng()))
                                                .icon(bitmapDescriptor)
                                                .extraInfo(bundle)
                                                .animateType(MarkerOptions.MarkerAnimateType.grow);
                                        // Each marker is drawn as soon as it matches, not batched
                                        // as in loadTrades.
                                        baiduMap.addOverlay(markerOption);
                                        // The county's coordinates are copied into the shared menu
                                        // entry.
                                        countyMenus.get(i).setLat(data.getCountyLat());
                                        countyMenus.get(i).setLon(data.getCountyLng());
                                        areaData.remove(j);
                                    }
                                }
                            }
                        }
                    }, CommonConstants.limit);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 生成项目图标
     *
     * @param baiduMap
     * @param stationId
     */
    public void loadProjects(final String paramKey, final int stationId, final BaiduMap baiduMap, double minMoney, double maxMoney, String rentalMode, String houseRoom, String houseConfig, String isPerfer, int houseType, final RBMapMenuBean.RBMapSecondMenuBean menu) {

        String params = "";

        try {
            JSONObject jsonParams = new JSONObject();
            // paramKey names the filter field, and stationId is sent as its value under that name.
            // Only the key "stationId" also triggers the station label below.
            jsonParams.put(paramKey, stationId);
            if (minMoney != -1 && maxMoney != -1) {
                jsonParams.put("minMoney", minMoney);
                jsonParams.put("maxMoney", maxMoney);
            }
            if (!TextUtils.isEmpty(houseRoom)) {
                jsonParams.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonParams.put("rentalMode", rentalMode);
            }
            if (houseType != -1 && houseType !=2) {
                jsonParams.put("houseType", houseType);
            }

            if (!TextUtils.isEmpty(houseConfig)) {
                jsonParams.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                jsonParams.put("isPerfer", isPerfer);
            }

            params = jsonParams.toString();
        }  catch (Exception e) {
            e.printStackTrace();
        }

        // Posts to the project endpoint with the filter built above.
        OkHttpManager.postJson(ApiConfig.getInstance().getProjectMapUrl(), params, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapMenuBean.ProjectData>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBMapMenuBean.ProjectData> response) {
                if (((BaseActivity) activity).checkResponse(response.getRetCode(), response.getRetMessage())) {


                    // markers is emptied before the delay, so it stays empty until the delayed
                    // task runs. This method does not remove the old Marker objects from the map.
                    markers.clear();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final List<RBMapMenuBean.ProjectData> projectData = response.getResult();
                            // Every returned project becomes a marker; position is the index in
                            // the reply, not in any menu.
                            for (int i = 0; i< projectData.size(); i++) {
                                RBMapMenuBean.ProjectData data = projectData.get(i);
                                // Price tag text; for example, a minimum price of 2500 gives
                                // "￥2500起" with the fullwidth currency sign.
                                String money = "\uffe5"+data.getMinMoney() + "起";
                                BitmapDescriptor bitmapDescriptor = createPriceIcon(money, false);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", i);
                                // The id and housetype extras let a click identify the project. No
                                // type key is set here, unlike the count bubbles.
                                bundle.putInt("id", data.getId());
                                bundle.putInt("housetype", data.getHouseType());
                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(data.getLatitude(), data.getLongitude()))
                                        .icon(bitmapDescriptor)
                                        .extraInfo(bundle)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow);
                                // The result of addOverlay is cast to Marker so the MapMarker
                                // keeps the live overlay together with its text and a false flag.
                                Marker marker = (Marker) baiduMap.addOverlay(markerOption);
                                markers.add(new RBMapMenuBean.MapMarker(marker, money, false));
                            }

                            // Only loads keyed by "stationId" add a label at the station. In that
                            // case menu must be non-null and should hold coordinates, which
                            // loadStations sets on matched entries.
                            if (paramKey.equals("stationId")) {
                                View v = LayoutInflater.from(activity).inflate(R.layout.overlay_station, null);
                                TextView tvName = v.findViewById(R.id.tvName);
                                tvName.setText(menu.getName());
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(v);
                                // The label has no extraInfo, so a click handler reading position
                                // or id gets nothing from it.
                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(menu.getLat(), menu.getLon()))
                                        .icon(bitmapDescriptor)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow);
                                baiduMap.addOverlay(markerOption);
                            }
                        }
                    }, CommonConstants.limit);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 加载附近项目
     *
     * @param latitude
     * @param longitude
     * @param distance
     * @param baiduMap
     */
    public void loadNearbyProjects(String latitude, String longitude, String distance, final BaiduMap baiduMap, double minMoney, double maxMoney, String rentalMode, String houseRoom, String houseConfig, String isPerfer, int houseType) {
        String params = "";
        try {
            JSONObject jsonParams = new JSONObject();
            // Location and radius are sent as the strings given. Nothing here parses them or
            // checks their range.
            jsonParams.put("latitude", latitude);
            jsonParams.put("longitude", longitude);
            jsonParams.put("distance", distance);
            if (minMoney != -1 && maxMoney != -1) {
                jsonParams.put("minMoney", minMoney);
                jsonParams.put("maxMoney", maxMoney);
            }
            if (!TextUtils.isEmpty(houseRoom)) {
                jsonParams.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonParams.put("rentalMode", rentalMode);
            }
            if (houseType != -1 && houseType != 2) {
                jsonParams.put("houseType", houseType);
            }
            if (!TextUtils.isEmpty(houseConfig)) {
                jsonParams.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                jsonParams.put("isPerfer", isPerfer);
            }

            params = jsonParams.toString();
        }  catch (Exception e) {
            e.printStackTrace();
        }

        // Posts to the place endpoint. The reply has the same ProjectData shape as in loadProjects
        // and is drawn the same way, but without a station label.
        OkHttpManager.postJson(ApiConfig.getInstance().getPlaceMapUrl(), params, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapMenuBean.ProjectData>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBMapMenuBean.ProjectData> response) {
                if (((BaseActivity) activity).checkResponse(response.getRetCode(), response.getRetMessage())) {


                    // As in loadProjects, markers is cleared now and refilled by the delayed task.
                    markers.clear();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final List<RBMapMenuBean.ProjectData> projectData = response.getResult();
                            for (int i = 0; i< projectData.size(); i++) {
                                RBMapMenuBean.ProjectData data = projectData.get(i);
                                String money = "\uffe5"+data.getMinMoney()+"起";
                                BitmapDescriptor bitmapDescriptor = createPriceIcon(money, false);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", i);
                                bundle.putInt("id", data.getId());
                                bundle.putInt("housetype", data.getHouseType());
                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(data.getLatitude(), data.getLongitude()))
                                        .icon(bitmapDescriptor)
                                        .extraInfo(bundle)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow);
                                Marker marker = (Marker) baiduMap.addOverlay(markerOption);
                                markers.add(new RBMapMenuBean.MapMarker(marker, money, false));
                            }
                        }
                    }, CommonConstants.limit);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }



    /**
     * 生成线路图标
     *
     * @param baiduMap
     */
    public void loadLines(final BaiduMap baiduMap, double minMoney, double maxMoney, String rentalMode, String houseRoom, String houseConfig, String isPerfer, int houseType) {
        String params = "";

        try {
            JSONObject jsonParams = new JSONObject();
            // Uses the same fixed city id as loadAreas.
            jsonParams.put("cityId", 440300);
            if (minMoney != -1 && maxMoney != -1) {
                jsonParams.put("minMoney", minMoney);
                jsonParams.put("maxMoney", maxMoney);
            }
            if (!TextUtils.isEmpty(houseRoom)) {
                jsonParams.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonParams.put("rentalMode", rentalMode);
            }
            if (houseType != -1 && houseType != 2) {
                jsonParams.put("houseType", houseType);
            }
            if (!TextUtils.isEmpty(houseConfig)) {
                jsonParams.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                jsonParams.put("isPerfer", isPerfer);
            }
            params = jsonParams.toString();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the line endpoint. Drawing happens entirely in the delayed task, and the camera
        // is not moved.
        OkHttpManager.postJson(ApiConfig.getInstance().getLineMapUrl(), params, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapMenuBean.LineData>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBMapMenuBean.LineData> response) {
                if (((BaseActivity) activity).checkResponse(response.getRetCode(), response.getRetMessage())) {


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final List<RBMapMenuBean.LineData> lineData = response.getResult();
                            // Each line menu from index 0 is matched against the reply rows by id.
                            for (int i = 0; i< lineMenus.size(); i++) {
                                for (int j = 0; j< lineData.size(); j++) {
                                    RBMapMenuBean.LineData data = lineData.get(j);
                                    if (lineMenus.get(i).getId().equals(data.getLineId())) {

                                        BitmapDescriptor bitmapDescriptor = createPriceIcon(data.getLineName()+"\n"+data.getCount()+"套", true);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", i);
                                        // type 1 is the same value county markers use, so type
                                        // alone does not tell line and county markers apart.
                                        bundle.putInt("type", 1);
                                        MarkerOptions markerOption = new MarkerOptions()
                                                .position(new LatLng(data.getLineLat(), data.getLineLng()))
                                                .icon(bitmapDescriptor)
                                                .extraInfo(bundle)
                                                .animateType(MarkerOptions.MarkerAnimateType.grow);
                                        // Unlike counties, trades and stations, the line's
                                        // coordinates are not copied into lineMenus.
                                        baiduMap.addOverlay(markerOption);
                                        lineData.remove(j);
                                    }
                                }
                            }
                        }
                    }, CommonConstants.limit);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 生成站点
     *
     * @param lineId
     * @param baiduMap
     */
    public void loadStations(int lineId, final BaiduMap baiduMap, double minMoney, double maxMoney, String rentalMode, String houseRoom, String houseConfig, String isPerfer, int houseType) {
        String params = "";
        try {
            JSONObject jsonParams = new JSONObject();
            // lineId selects the line whose stations the server returns.
            jsonParams.put("lineId", lineId);
            if (minMoney != -1 && maxMoney != -1) {
                jsonParams.put("minMoney", minMoney);
                jsonParams.put("maxMoney", maxMoney);
            }
            if (!TextUtils.isEmpty(houseRoom)) {
                jsonParams.put("houseRoom", houseRoom);
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                jsonParams.put("rentalMode", rentalMode);
            }
            if (houseType != -1 && houseType != 2) {
                jsonParams.put("houseType", houseType);
            }
            if (!TextUtils.isEmpty(houseConfig)) {
                jsonParams.put("houseConfig", houseConfig);
            }
            if (!TextUtils.isEmpty(isPerfer)) {
                jsonParams.put("isPerfer", isPerfer);
            }
            params = jsonParams.toString();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the station endpoint. The flow mirrors loadTrades: collect the markers, fit the
        // camera, then draw after the delay.
        OkHttpManager.postJson(ApiConfig.getInstance().getStaticonMapUrl(), params, new OkHttpManager.ResultCallback<RBResultBeanForList<RBMapMenuBean.StaticonData>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBMapMenuBean.StaticonData> response) {
                if (((BaseActivity) activity).checkResponse(response.getRetCode(), response.getRetMessage())) {

                    final List<MarkerOptions> overlays = new ArrayList<>();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    final List<RBMapMenuBean.StaticonData> staticonData = response.getResult();
                    // Starts at index 1, so stationMenus entry 0 is never matched and never gets
                    // coordinates.
                    for (int i = 1; i<stationMenus.size(); i++) {
                        for (int j = 0; j<staticonData.size(); j++) {
                            RBMapMenuBean.StaticonData data = staticonData.get(j);
                            if (stationMenus.get(i).getId().equals(data.getStationId())) {
                                BitmapDescriptor bitmapDescriptor = createPriceIcon(data.getStationName()+"\n"+data.getCount()+"套", true);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", i);
                                bundle.putInt("type", 2);
                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(data.getStationLat(), data.getStationLng()))
                                        .icon(bitmapDescriptor)
                                        .extraInfo(bundle)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow);
                                overlays.add(markerOption);
                                builder.include(new LatLng(data.getStationLat(), data.getStationLng()));
                                // The row is removed before its coordinates are read, but data
                                // still holds it, so the setters below get the right values.
                                staticonData.remove(j);
                                // The stored coordinates let loadProjects place the station label
                                // at this station.
                                stationMenus.get(i).setLat(data.getStationLat());
                                stationMenus.get(i).setLon(data.getStationLng());
                                break;
                            }
                        }
                    }
                    // Bounds are built only when at least one station matched, since an empty
                    // builder gives no area to fit.
                    if (!overlays.isEmpty()) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    }
                    // Draws the collected station bubbles CommonConstants.limit milliseconds
                    // later, after the camera animation has started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (MarkerOptions markerOptions : overlays) {
                                baiduMap.addOverlay(markerOptions);
                            }
                        }
                    }, CommonConstants.limit);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

}
