/*
 * Stand-in for the Baidu search SDK's transit route (com.baidu.mapapi.search.route): walking and
 * riding steps; a riding step has its vehicle and the stops where it is boarded and left.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

/**
 * Step lengths and times come from straight lines at fixed speeds, while the SDK reports those of
 * the planned route.
 */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {

        public enum TransitRouteStepType { BUSLINE, SUBWAY, WAKLING }

        private final TransitRouteStepType type;
        private final VehicleInfo vehicle;
        private final RouteNode entrance, exit;

        TransitStep(List<LatLng> wayPoints, double speed, String instructions,
                    TransitRouteStepType type, VehicleInfo vehicle, RouteNode entrance, RouteNode exit) {
            super(wayPoints, speed, instructions);
            this.type = type;
            this.vehicle = vehicle;
            this.entrance = entrance;
            this.exit = exit;
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicle;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }
    }

    TransitRouteLine(List<TransitStep> steps) {
        super(steps);
    }
}
