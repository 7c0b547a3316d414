/*
 * Builds the map overlay options for the route that a subclass's setData stores in route.
 * buildOptions draws each step as a polyline coloured by getLineColor. It adds a start marker at
 * the first step's first waypoint and an end marker at the last step's last waypoint, returning
 * the list for OverlayManager. Clicks on markers and lines are left unhandled.
 */
package com.alvenix.rainbow.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物的基类<br>
 * 每一段路线画成一条折线，起点和终点各放一个标记
 */
public abstract class RouteOverlayBase extends OverlayManager {

    /**
     * Null until a subclass's setData runs, and buildOptions draws nothing while it is null.
     */
    RouteLine<?> route = null;

    public RouteOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 覆写此方法以改变起点图标
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 覆写此方法以改变终点图标
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * Colour of a step's line; transit tells walking from riding.
     */
    int getLineColor(RouteStep step) {
        // Package-private, so only subclasses in this package can override it; by default every
        // step gets the same colour.
        return 0xCC3385FF;
    }

    @Override
    public List<OverlayOptions> buildOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // An empty list when there is no route or no steps, which also keeps get(0) below from
        // failing.
        if (route == null || route.getAllStep().isEmpty()) {
            return options;
        }
        for (RouteStep step : route.getAllStep()) {
            // One line per step, each 10 wide.
            options.add(new PolylineOptions().width(10).color(getLineColor(step)).points(step.getWayPoints()));
        }
        List<LatLng> first = route.getAllStep().get(0).getWayPoints();
        List<LatLng> last = route.getAllStep().get(route.getAllStep().size() - 1).getWayPoints();
        // Requires the first and last steps to have at least one waypoint each.
        options.add(new MarkerOptions().position(first.get(0)).icon(getStartMarker()));
        options.add(new MarkerOptions().position(last.get(last.size() - 1)).icon(getTerminalMarker()));
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unhandled by this overlay.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
