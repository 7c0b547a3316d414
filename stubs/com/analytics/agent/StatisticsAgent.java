/*
 * Stand-in for the analytics agent (com.analytics.agent), which no registry serves: it records the
 * pages and events the app reports, in memory and in the log, and sends nothing.
 */
package com.analytics.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticsAgent {

    /** What was reported, one line each, oldest first. */
    public static final List<String> records = new ArrayList<>();
    private static boolean debugMode;
    private static boolean catchUncaughtExceptions;

    private static void record(String line) {
        records.add(line);
        if (debugMode) {
            Log.d("StatisticsAgent", line);
        }
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record("event " + eventId + " " + attributes);
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }
}
