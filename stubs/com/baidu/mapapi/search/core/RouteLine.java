/*
 * Stand-in for the Baidu search SDK's route (com.baidu.mapapi.search.core.RouteLine): its steps,
 * with the whole distance in metres and duration in seconds.
 */
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

    private final List<T> steps;
    private final int distance, duration;

    protected RouteLine(List<T> steps) {
        this.steps = steps;
        int metres = 0, seconds = 0;
        for (T step : steps) {
            metres += step.distance;
            seconds += step.duration;
        }
        distance = metres;
        duration = seconds;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
