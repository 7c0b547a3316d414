/*
 * Checks rules under the map screens: which price and house-type filters a nearby-project request
 * uses, that the commute search waits for a place and honours the filter's rent and line bounds,
 * and that a filter dialog open during a rebuild is not restored. The first test drives a
 * MapOverlayLoader directly against the screen's map and reads back the titles it adds to its
 * marker list. The others go through the screens as a user would, reading rows with the MapJobs
 * helpers.
 */
package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.MapOverlayLoader;
import com.alvenix.rainbow.activity.RBFindRoomInMapActivity;
import com.alvenix.rainbow.activity.RBFindRoomInTimeActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.bean.RBMapMenuBean;
import com.baidu.mapapi.map.BaiduMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The rules the map jobs rest on: the filters and scopes the map sends, and the commute request. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest extends MapJobs {

    @Test
    public void aPriceGoesOnlyAsAPairAndAHouseTypeOnlyWhenOneKindIsChosen() throws Exception {
        RBFindRoomInMapActivity screen = mapAtTheSciencePark();
        BaiduMap map = map(screen);
        // The screen's own markers are drawn first; the loader below then draws on the same map.
        expect("[2, 11]", () -> shown(map, "id"));
        List<RBMapMenuBean.MapMarker> markers = new ArrayList<>();
        // Only the third list, markers, is read back, through titles at the end of the file.
        MapOverlayLoader loader = new MapOverlayLoader(screen, new ArrayList<>(), new ArrayList<>(), markers, new ArrayList<>(), new ArrayList<>());
        // whole flats of both kinds, a lone upper bound being no bound: labelled with the lowest rent
        loader.loadNearbyProjects("22.5405", "113.9535", "1000", map, -1, 5000, "0", "", "", "", 2);
        expect("[￥4800起, ￥7600起]", () -> titles(markers));
        // With a full pair of 0 to 5000 and the last int -1, only the cheaper project remains.
        loader.loadNearbyProjects("22.5405", "113.9535", "1000", map, 0, 5000, "0", "", "", "", -1);
        expect("[￥4800起]", () -> titles(markers));
        // No price bounds, no string, last int 1: a single project labelled ￥2100起.
        loader.loadNearbyProjects("22.5405", "113.9535", "1000", map, -1, -1, "", "", "", "", 1);
        expect("[￥2100起]", () -> titles(markers));
    }

    @Test
    public void withoutAPlaceTheTimeSearchesNothingAndTheFilterBoundsTheRentAndLine() throws Exception {
        RBMainActivity main = start(null);
        RBFindRoomInTimeActivity screen = open(main, R.id.llCommute, RBFindRoomInTimeActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // With no fix the list shows the cannot-locate status instead of rows.
        AppRun.assertShown(screen.findViewById(R.id.status_view_layout), "无法获取位置定位");
        screen.findViewById(R.id.tvTime).performClick();
        // Stop 5 is the right end of the bar, which the label below reads as 90 minutes by bus.
        stop(screen.findViewById(R.id.clickSeekbar), 5);
        AppRun.assertShown(screen.findViewById(R.id.tvName), "公交90分钟");
        // Gives a search that the new time might start a moment to run; the status and the empty
        // list must still hold after it.
        Thread.sleep(300);
        AppRun.assertShown(screen.findViewById(R.id.status_view_layout), "无法获取位置定位");
        assertEquals(0, rows(list).size());

        CommuteSearchTest.pick(screen, "会展", 0);
        // Picking a place is what starts the search; the rows then carry commute minutes in
        // ascending order.
        expect("[14, 14, 17, 17, 23, 23, 23, 24, 24, 24]", () -> times(list));
        screen.findViewById(R.id.tvFilter).performClick();
        Dialog filter = dialog(screen, "rb_time_filter");
        // Stop 1 taps at a fifth of the bar's width.
        stop(filter.findViewById(R.id.clickSeekbar), 1);
        RecyclerView lines = filter.findViewById(R.id.mRecyclerView);
        // The second row of the dialog's line list is chosen through its inner layout, which takes
        // the click.
        AppRun.waitFor(() -> lines.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.linearLayout).performClick();
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        // at most 2000 a month, by line 2, within 90 minutes
        expect("栖木公寓车公庙店1 1800, 青柠社区华强北店1 1700, 国贸大厦1 1600, 东门雅苑1 1300, ", () -> houses(list));
    }

    @Test
    public void aFilterOpenWhenTheScreenIsRebuiltClosesAndOpensAgain() throws Exception {
        RBMainActivity main = start(null);
        main.findViewById(R.id.llCommute).performClick();
        Intent started = AppRun.waitFor(() -> shadowOf(main.getApplication()).getNextStartedActivity());
        // The screen is built by hand from the started intent so the controller can recreate it
        // below.
        ActivityController<RBFindRoomInTimeActivity> screen = Robolectric.buildActivity(RBFindRoomInTimeActivity.class, started).setup();
        show(screen.get()).findViewById(R.id.tvFilter).performClick();
        dialog(screen.get(), "rb_time_filter");
        // as when the device turns: the system builds the screen and its dialog anew
        screen.recreate();
        // Recreate posts work to the main looper; idling runs it before the fragment manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No filter fragment survives the rebuild, and the next tap opens a new dialog that shows.
        assertNull(screen.get().getFragmentManager().findFragmentByTag("rb_time_filter"));
        screen.get().findViewById(R.id.tvFilter).performClick();
        assertTrue(dialog(screen.get(), "rb_time_filter").isShowing());
    }

    /**
     * Marker titles in list order, printed as a list.
     */
    static String titles(List<RBMapMenuBean.MapMarker> markers) {
        List<String> out = new ArrayList<>();
        for (RBMapMenuBean.MapMarker m : markers) out.add(m.getTitle());
        return out.toString();
    }
}
