/*
 * Stand-in for the Baidu search SDK's biking route (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;
import java.util.List;

/**
 * One straight step; the SDK's routes follow roads, in many steps.
 */
public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {

    public static class BikingStep extends RouteStep {
        BikingStep(List<LatLng> wayPoints, double speed, String instructions) {
            super(wayPoints, speed, instructions);
        }
    }

    /** One step along the leg. */
    BikingRouteLine(List<LatLng> leg, double speed, String instructions) {
        super(Collections.singletonList(new BikingStep(leg, speed, instructions)));
    }
}
