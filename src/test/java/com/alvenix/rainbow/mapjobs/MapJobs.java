package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBFindRoomInMapActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** The app run for the map job tests, with what a user of the map screens does and sees. */
abstract class MapJobs {

    @Rule
    public AppRun app = new AppRun();

    /** Device fixes: by the science park (科技园) and at the civic centre (市民中心). */
    static final String SCIENCE_PARK = "22.5405,113.9535,深圳市,南山区,科技南路,1号", CIVIC_CENTRE = "22.5431,114.0579,深圳市,福田区,福中三路,1号";

    /** Starts the app on a device at this fix (null: none). */
    RBMainActivity start(String fix) throws Exception {
        if (fix != null) {
            System.setProperty("baidu.location", fix);
        }
        return app.start(RBMainActivity.class);
    }

    /** The map screen, from home, on a device at the science park that may tell where it is. */
    RBFindRoomInMapActivity mapAtTheSciencePark() throws Exception {
        RBMainActivity main = start(SCIENCE_PARK);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return open(main, R.id.llMap, RBFindRoomInMapActivity.class);
    }

    /** Waits until the value reads as expected, else fails showing what it is. */
    static void expect(String expected, Callable<Object> actual) throws Exception {
        try {
            AppRun.waitFor(() -> expected.equals(String.valueOf(actual.call())));
        } catch (AssertionError e) {
            assertEquals(expected, String.valueOf(actual.call()));
        }
    }

    /** The screen shows (its window gets focus); a permission it asks for is granted. */
    static <A extends Activity> A show(A activity) {
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return activity;
    }

    static <A extends Activity> A open(Activity from, int tapped, Class<A> type) throws Exception {
        from.findViewById(tapped).performClick();
        return show(AppRun.next(from, type));
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void back(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps a text field, which takes the focus, and types into it. */
    static void type(Activity activity, String text) {
        EditText edit = activity.findViewById(R.id.etKeyword);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.performClick();
        edit.setText(text);
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a stop of a ClickSeekbar: 0 at the left end to 5 at the right. */
    static void stop(View seekbar, int stop) throws Exception {
        AppRun.waitFor(() -> seekbar.getWidth() > 0);
        tap(seekbar, Math.max(3, Math.min(seekbar.getWidth() - 3, seekbar.getWidth() * stop / 5f)), 5);
    }

    /** Taps a row of a list, scrolled to first. */
    static void tapRow(RecyclerView list, int index) throws Exception {
        int at = index + ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(at);
        View row = AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(at) == null ? null : list.findViewHolderForAdapterPosition(at).itemView);
        tap(list, row.getX() + 5, row.getY() + 5);
    }

    static void tapMenu(Activity activity) {
        find(activity.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static Dialog dialog(Activity activity, String tag) throws Exception {
        return AppRun.waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f == null ? null : f.getDialog();
        });
    }

    static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bigMapView)).getMap();
    }

    static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The map's overlays by kind, in drawing order. */
    static String overlays(BaiduMap map) throws Exception {
        StringBuilder kinds = new StringBuilder();
        for (Object o : (List<?>) field(map, "overlays")) kinds.append(o.getClass().getSimpleName().charAt(0));
        return kinds.toString();
    }

    static List<Marker> markers(BaiduMap map) throws Exception {
        List<Marker> out = new ArrayList<>();
        for (Object o : (List<?>) field(map, "overlays")) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) out.add((Marker) o);
        }
        return out;
    }

    /** The values under a key of the markers' extra info, e.g. the projects shown. */
    static String shown(BaiduMap map, String key) throws Exception {
        TreeSet<Integer> values = new TreeSet<>();
        for (Marker m : markers(map)) values.add(m.getExtraInfo().getInt(key, -1));
        return values.toString();
    }

    /** A tap on the marker whose extra info holds this value. */
    static void tapMarker(BaiduMap map, String key, int value) throws Exception {
        for (Marker m : markers(map)) {
            if (m.getExtraInfo().getInt(key, -1) == value) {
                ((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(m);
                return;
            }
        }
        throw new AssertionError("no marker " + key + " " + value);
    }

    /** The rows of a list, as its adapter holds them. */
    static List<?> rows(RecyclerView list) {
        return list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /** The rows' projects, rental modes (0 whole, 1 shared) and rents. */
    static String houses(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (Object o : rows(list)) out.append(((RBHouseBean) o).getProjectName()).append(((RBHouseBean) o).getRentalMode()).append(' ').append(((RBHouseBean) o).getRentMoney()).append(", ");
        return out.toString();
    }

    /** The rows' commute minutes. */
    static String times(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        for (Object o : rows(list)) out.add(((RBHouseBean) o).getGoWorkTime());
        return out.toString();
    }
}
