/*
 * Walks the map screen's place, area and metro tabs and checks which projects or places are drawn
 * after each step, by reading the markers' extra info through shown. The place tab starts at the
 * science-park fix; picking a suggestion, the own-location button and a history row each move the
 * centre, while a centre dragged outside the city is refused. A filter and a tap on a project
 * marker lead to its house list and detail page. The area and metro tabs go from district or line
 * to smaller places and to projects, and listed opens the menu's list screen to read its title and
 * houses.
 */
package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBFindRoomInMapActivity;
import com.alvenix.rainbow.activity.RBFindRoomInMapListActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.baidu.mapapi.map.BaiduMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;

/** Houses on the map, around a place, in an area or by a metro line, filtered. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest extends MapJobs {

    @Test
    public void thePlaceTabDrawsTheProjectsAroundTheChosenCentre() throws Exception {
        RBFindRoomInMapActivity screen = mapAtTheSciencePark();
        BaiduMap map = map(screen);
        expect("[2, 11]", () -> shown(map, "id"));
        // The right end of the bar adds project 9 around the same centre.
        stop(screen.findViewById(R.id.clickSeekbar), 5);
        expect("[2, 9, 11]", () -> shown(map, "id"));

        type(screen, "会展");
        ListView suggestions = screen.findViewById(R.id.lvSearch);
        AppRun.waitFor(() -> suggestions.getCount() > 0);
        shadowOf(suggestions).performItemClick(0);
        // The first suggestion becomes the centre and replaces the whole set.
        expect("[1, 3, 5, 8, 12]", () -> shown(map, "id"));

        // the map dragged far west of the city cannot be the centre
        View mapView = screen.findViewById(R.id.bigMapView);
        // A drag of 20000 pixels to the right moves the map west, far past the city; the three
        // events share one down time so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 20100, 100, 0));
        screen.findViewById(R.id.tvSetCenter).performClick();
        assertEquals("目前仅支持深圳地区", AppRun.toast());
        // Read once rather than polled, since the refused centre must leave the set as it was.
        assertEquals("[1, 3, 5, 8, 12]", shown(map, "id"));

        screen.findViewById(R.id.ivLocation).performClick();
        // Back at the device fix the set matches the widened one above, so the bar's stop is kept
        // across centre changes.
        expect("[2, 9, 11]", () -> shown(map, "id"));
        // History row 1 brings back the suggestion picked earlier and its projects.
        shadowOf((ListView) screen.findViewById(R.id.lvHistory)).performItemClick(1);
        expect("[1, 3, 5, 8, 12]", () -> shown(map, "id"));

        screen.findViewById(R.id.tvFilter).performClick();
        Dialog filter = dialog(screen, "rb_map_filter");
        ((ViewGroup) filter.findViewById(R.id.flowLayout5)).getChildAt(1).performClick();
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        expect("[5, 8, 12]", () -> shown(map, "id"));

        tapMarker(map, "id", 8);
        RecyclerView houses = screen.findViewById(R.id.mRecyclerView);
        // The project's two houses, shared 2300 before whole 6700, with the count in the title
        // below.
        expect("会展湾1 2300, 会展湾0 6700, ", () -> houses(houses));
        assertEquals("福田区-会展湾（共2套）", ((TextView) screen.findViewById(R.id.tvRoomNum)).getText().toString());
        tapRow(houses, 0);
        // The first row opens the detail page with that house's id in the intent.
        assertEquals(22, AppRun.next(screen, RBHouseDetailActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void theAreaAndMetroTabsLeadFromDistrictsAndLinesToProjectsAndTheMenuListsTheScope() throws Exception {
        RBMainActivity main = start(null);
        // The area tab is checked right after opening, so the application's county list is waited
        // for first.
        AppRun.waitFor(() -> !((RBBaseApplication) main.getApplication()).counties.isEmpty());
        RBFindRoomInMapActivity screen = open(main, R.id.llMap, RBFindRoomInMapActivity.class);
        BaiduMap map = map(screen);
        // The tab views sit in the tab layout's first child, in order place, area, metro.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabLayout)).getChildAt(0);

        tabs.getChildAt(1).performClick();
        // Area markers carry a position key rather than an id: four districts at first, then two
        // places inside district 2.
        expect("[0, 1, 2, 3]", () -> shown(map, "position"));
        tapMarker(map, "position", 2);
        expect("[1, 2]", () -> shown(map, "position"));
        // a district alone lists the district; a chosen trade area (or station) goes instead of it
        assertEquals("南山区: 栖木公寓科技园店0 4800, 栖木公寓科技园店1 2100, 栖木公寓科技园店0 4800, 蓝湾公寓后海店1 2500, 科技园公寓0 7600, 科技园公寓1 2100, ", listed(screen));
        tapMarker(map, "position", 2);
        expect("[9]", () -> shown(map, "id"));
        assertEquals("南山区-后海: 蓝湾公寓后海店1 2500, ", listed(screen));

        tabs.getChildAt(2).performClick();
        expect("[0, 1]", () -> shown(map, "position"));
        tapMarker(map, "position", 1);
        expect("[1, 2, 3, 4, 5, 6, 7, 8]", () -> shown(map, "position"));
        tapMarker(map, "position", 6);
        expect("[3]", () -> shown(map, "id"));
        assertEquals("2号线-华强北: 青柠社区华强北店0 3800, 青柠社区华强北店1 1700, ", listed(screen));
        tapMarker(map, "id", 3);
        // Tapping the project's marker lists its shared house first, the reverse of the menu list
        // above.
        expect("青柠社区华强北店1 1700, 青柠社区华强北店0 3800, ", () -> houses((RecyclerView) screen.findViewById(R.id.mRecyclerView)));
    }

    /** The title and houses of the list the map's menu opens. */
    static String listed(RBFindRoomInMapActivity map) throws Exception {
        // Each call opens a new list screen from the map's menu, waits until its rows load, and
        // returns its title and houses.
        tapMenu(map);
        RBFindRoomInMapListActivity screen = AppRun.next(map, RBFindRoomInMapListActivity.class);
        RecyclerView list = AppRun.waitFor(() -> screen.findViewById(R.id.mRecyclerView));
        AppRun.waitFor(() -> rows(list).size() > 0);
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle() + ": " + houses(list);
    }
}
