/*
 * Stand-in for the Baidu search SDK's route planner (com.baidu.mapapi.search.route.RoutePlanSearch).
 * It plans the straight line between the two ends and answers on the main thread. The duration comes
 * from a speed per travel mode (walking at 80 m a minute, as the app counts); a transit route walks
 * to a stop on the line, rides and walks from the last stop, by subway from 5 km on, else by bus.
 * Stops are named after the gazetteer's nearest place.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {

    /** Speeds in metres a second. */
    private static final double WALK = 80 / 60.0, RIDE = 15 / 3.6, DRIVE = 30 / 3.6, BUS = 20 / 3.6, SUBWAY = 35 / 3.6;
    private static final int SUBWAY_FROM = 5000, BUS_STOPS_APART = 600, SUBWAY_STOPS_APART = 1500;

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        List<LatLng> leg = leg(option);
        final WalkingRouteResult result = new WalkingRouteResult(leg == null ? null : new WalkingRouteLine(leg, WALK, "步行%d米到达终点"));
        answer(() -> listener.onGetWalkingRouteResult(result));
    }

    public void bikingSearch(BikingRoutePlanOption option) {
        List<LatLng> leg = leg(option);
        final BikingRouteResult result = new BikingRouteResult(leg == null ? null : new BikingRouteLine(leg, RIDE, "骑行%d米到达终点"));
        answer(() -> listener.onGetBikingRouteResult(result));
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        List<LatLng> leg = leg(option);
        final DrivingRouteResult result = new DrivingRouteResult(leg == null ? null : new DrivingRouteLine(leg, DRIVE, "驾车%d米到达终点"));
        answer(() -> listener.onGetDrivingRouteResult(result));
    }

    public void transitSearch(TransitRoutePlanOption option) {
        List<LatLng> leg = leg(option);
        final TransitRouteResult result = new TransitRouteResult(leg == null ? null : transit(leg.get(0), leg.get(1)));
        answer(() -> listener.onGetTransitRouteResult(result));
    }

    private static TransitRouteLine transit(LatLng from, LatLng to) {
        double d = DistanceUtil.getDistance(from, to);
        double walk = Math.min(600, d / 8), ride = d - 2 * walk, share = d == 0 ? 0 : walk / d;
        LatLng on = along(from, to, share), off = along(from, to, 1 - share);
        RouteNode entrance = new RouteNode(stop(on)), exit = new RouteNode(stop(off));
        boolean subway = ride >= SUBWAY_FROM;
        VehicleInfo vehicle = new VehicleInfo(subway ? "地铁" : "公交",
                (int) Math.max(1, Math.round(ride / (subway ? SUBWAY_STOPS_APART : BUS_STOPS_APART))));
        TransitRouteLine.TransitStep.TransitRouteStepType walking = TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
        return new TransitRouteLine(Arrays.asList(
                new TransitRouteLine.TransitStep(Arrays.asList(from, on), WALK,
                        "步行%d米到达" + entrance.getTitle(), walking, null, null, null),
                new TransitRouteLine.TransitStep(Arrays.asList(on, off), subway ? SUBWAY : BUS,
                        "乘坐" + vehicle.getTitle() + "，经过" + vehicle.getPassStationNum() + "站，到达" + exit.getTitle(),
                        subway ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
                                : TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, vehicle, entrance, exit),
                new TransitRouteLine.TransitStep(Arrays.asList(off, to), WALK, "步行%d米到达终点", walking, null, null, null)));
    }

    /** The straight leg between the two ends, or null when an end is missing. */
    private static List<LatLng> leg(RoutePlanOption<?> option) {
        return option.from == null || option.to == null || option.from.location == null || option.to.location == null
                ? null : Arrays.asList(option.from.location, option.to.location);
    }

    private static LatLng along(LatLng a, LatLng b, double share) {
        return new LatLng(a.latitude + (b.latitude - a.latitude) * share, a.longitude + (b.longitude - a.longitude) * share);
    }

    private static String stop(LatLng point) {
        Gazetteer.Place place = Gazetteer.nearest(point);
        String name = place == null ? "路边" : place.name;
        return name.endsWith("站") ? name : name + "站";
    }

    private void answer(final Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }
}
