/*
 * Stand-in for the Baidu search SDK's route step (com.baidu.mapapi.search.core.RouteStep): one
 * straight leg, with its length in metres, its time in seconds at the given speed (metres a second)
 * and what to do (a format that may take the length).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class RouteStep {

    final int distance, duration;
    private final List<LatLng> wayPoints;
    private final String instructions;

    protected RouteStep(List<LatLng> wayPoints, double speed, String instructions) {
        this.wayPoints = wayPoints;
        distance = (int) Math.round(DistanceUtil.getDistance(wayPoints.get(0), wayPoints.get(wayPoints.size() - 1)));
        duration = (int) Math.round(distance / speed);
        this.instructions = String.format(instructions, distance);
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public int getDistance() {
        return distance;
    }

    public String getInstructions() {
        return instructions;
    }
}
