/*
 * Drives the commute search screen, opened from the llCommute entry, and compares its list with
 * expected strings through the MapJobs helpers. The first test starts at a place with
 * fine-location permission, then steps through the time seekbar, the second travel tab, a sort
 * choice and a filter dialog. The second starts with no place and gets the no-location status. It
 * then picks addresses by search and reuses the first pick from the picker's history. pick drives
 * the address picker for both kinds of choice.
 */
package com.alvenix.rainbow.mapjobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBFindRoomInTimeActivity;
import com.alvenix.rainbow.activity.RBFindRoomInTimeSearchActivity;
import com.alvenix.rainbow.activity.RBMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Houses within a travel time of a place, by travel mode, sorted and filtered. */
@RunWith(RobolectricTestRunner.class)
public class CommuteSearchTest extends MapJobs {

    @Test
    public void fromTheLocationEachModeTimeSortAndFilterGiveTheirRows() throws Exception {
        RBMainActivity main = start(CIVIC_CENTRE);
        // The permission is granted before the screen opens, so the screen can use the location.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RBFindRoomInTimeActivity screen = open(main, R.id.llCommute, RBFindRoomInTimeActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // by bus within 30 minutes, as the seekbar shows, the quickest first (a page of 10)
        expect("[14, 14, 20, 20, 22, 22, 22, 24, 24, 24]", () -> times(list));
        AppRun.assertShown(screen.findViewById(R.id.tvName), "福田区福中三路1号 公交30分钟");
        AppRun.assertShown(list, "公交14分钟");

        screen.findViewById(R.id.tvTime).performClick();
        // Stopping the seekbar at position 0 narrows the list to the two rows expected next.
        stop(screen.findViewById(R.id.clickSeekbar), 0);
        expect("会展湾0 6700, 会展湾1 2300, ", () -> houses(list));
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1).performClick();
        expect("[8, 8, 11, 11, 12, 12, 12, 13, 13, 13]", () -> times(list));
        AppRun.assertShown(screen.findViewById(R.id.tvName), "福田区福中三路1号 驾车15分钟");
        AppRun.assertShown(list, "驾车8分钟");

        screen.findViewById(R.id.tvSort).performClick();
        PopupWindow sort = shadowOf(screen.getApplication()).getLatestPopupWindow();
        // Item 3 of the sort popup's list; the expected rows run from 6700 down to 1800, ordered
        // by that number descending.
        shadowOf((ListView) sort.getContentView().findViewById(R.id.listView)).performItemClick(3);
        expect("景田花园0 6700, 会展湾0 6700, 景田花园0 5400, 新洲名苑0 5400, 栖木公寓车公庙店0 4200, 栖木公寓车公庙店0 4200, "
                + "青柠社区华强北店0 3800, 会展湾1 2300, 栖木公寓车公庙店1 1800, 景田花园1 1800, ", () -> houses(list));

        screen.findViewById(R.id.tvFilter).performClick();
        Dialog filter = dialog(screen, "rb_time_filter");
        ((ViewGroup) filter.findViewById(R.id.flowLayout1)).getChildAt(1).performClick();
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        expect("会展湾1 2300, 栖木公寓车公庙店1 1800, 景田花园1 1800, 新洲名苑1 1800, 青柠社区华强北店1 1700, ", () -> houses(list));
    }

    @Test
    public void withoutAPlaceItSaysSoThenTakesPickedAddressesAndTheirHistory() throws Exception {
        // Starting with no place makes the screen show its no-location status until an address is
        // picked.
        RBMainActivity main = start(null);
        RBFindRoomInTimeActivity screen = open(main, R.id.llCommute, RBFindRoomInTimeActivity.class);
        AppRun.assertShown(screen.findViewById(R.id.status_view_layout), "无法获取位置定位");
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);

        pick(screen, "会展", 0);
        expect("[14, 14, 17, 17, 23, 23, 23, 24, 24, 24]", () -> times(list));
        pick(screen, "科技园", 0);
        expect("科技园公寓0 7600, 科技园公寓1 2100, 栖木公寓科技园店0 4800, 栖木公寓科技园店1 2100, 栖木公寓科技园店0 4800, 蓝湾公寓后海店1 2500, ", () -> houses(list));
        AppRun.assertShown(screen.findViewById(R.id.tvAdress), "科技园");
        // the earlier pick is second in the history
        pick(screen, null, 2);
        // The same times as after the first pick show that the history row brought back that
        // address.
        expect("[14, 14, 17, 17, 23, 23, 23, 24, 24, 24]", () -> times(list));
        AppRun.assertShown(screen.findViewById(R.id.tvAdress), "会展中心");
    }

    /** The address picker: the first suggestion for a text, or else a row of the history. */
    static void pick(RBFindRoomInTimeActivity screen, String text, int historyRow) throws Exception {
        RBFindRoomInTimeSearchActivity picker = open(screen, R.id.tvAdress, RBFindRoomInTimeSearchActivity.class);
        // A text means the keyword suggestions list, no text means the history list.
        ListView rows = picker.findViewById(text == null ? R.id.lvHistory : R.id.lvKeyWord);
        if (text != null) {
            type(picker, text);
            // Suggestions come in after typing, so the test waits for at least one before
            // clicking.
            AppRun.waitFor(() -> rows.getCount() > 0);
        }
        // The same index serves both lists: 0 is the first suggestion, or else the given history
        // row.
        shadowOf(rows).performItemClick(historyRow);
        // The picker is left for the commute screen before the caller reads the list again.
        back(screen, picker);
    }
}
