/*
 * Drives the map-list screen along its two entries: from the map's menu, where the house list is
 * then narrowed by a price range, a sort and a feature chip, and from search suggestions for a
 * trade area and a metro station. Each check waits for the screen's RecyclerView and compares its
 * rows, through houses(), with an ordered "name price, " string, so both the order and repeated
 * rows count.
 */
package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBFindRoomInMapActivity;
import com.alvenix.rainbow.activity.RBFindRoomInMapListActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBSearchActivity;
import com.alvenix.rainbow.bean.RBFuzzySearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list of the houses of a map scope, with its filters and sort. */
@RunWith(RobolectricTestRunner.class)
public class ScopeListTest extends MapJobs {

    @Test
    public void theMapMenuListsTheRadiusAndItsPriceFilterAndSortApply() throws Exception {
        RBFindRoomInMapActivity map = mapAtTheSciencePark();
        expect("[2, 11]", () -> shown(map(map), "id"));
        tapMenu(map);
        RBFindRoomInMapListActivity screen = AppRun.next(map, RBFindRoomInMapListActivity.class);
        // The title names the searched address and the 1 km radius that the list covers.
        assertEquals("南山区科技南路1号  1km范围内房源", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = AppRun.waitFor(() -> screen.findViewById(R.id.mRecyclerView));
        // Five rows, one name and price among them twice, so the expected text repeats it.
        expect("栖木公寓科技园店0 4800, 栖木公寓科技园店1 2100, 栖木公寓科技园店0 4800, 科技园公寓0 7600, 科技园公寓1 2100, ", () -> houses(list));

        tapText(screen, "价格");
        // Picks the fourth price entry; of the five rows only the two at 2100 remain.
        shadowOf((ListView) screen.findViewById(R.id.priceListView)).performItemClick(3);
        expect("栖木公寓科技园店1 2100, 科技园公寓1 2100, ", () -> houses(list));
        // nearest the device first
        tapText(screen, "排序方式");
        // The second sort entry puts the same two rows in the opposite order.
        shadowOf((ListView) screen.findViewById(R.id.sortFilterListView)).performItemClick(1);
        expect("科技园公寓1 2100, 栖木公寓科技园店1 2100, ", () -> houses(list));
        tapText(screen, "更多筛选");
        // The chips and the confirm button are looked up from the parent of featureScrollView, not
        // the whole screen; after the first chip and confirm, one row is left.
        View more = (View) screen.findViewById(R.id.featureScrollView).getParent();
        ((ViewGroup) more.findViewById(R.id.flowLayout5)).getChildAt(0).performClick();
        more.findViewById(R.id.tvBtnConfirm).performClick();
        expect("栖木公寓科技园店1 2100, ", () -> houses(list));
    }

    @Test
    public void searchSuggestionsListATradeAreaOrAStation() throws Exception {
        RBMainActivity main = start(null);
        RBSearchActivity search = open(main, R.id.tvSearch, RBSearchActivity.class);
        // Group 2 gives a title of county and trade area joined by a hyphen.
        RBFindRoomInMapListActivity screen = suggested(search, "科技园", 2);
        RecyclerView list = AppRun.waitFor(() -> screen.findViewById(R.id.mRecyclerView));
        expect("栖木公寓科技园店0 4800, 栖木公寓科技园店1 2100, 栖木公寓科技园店0 4800, 科技园公寓0 7600, 科技园公寓1 2100, ", () -> houses(list));
        expect("南山区-科技园", () -> ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());

        // Group 3 means "后海" must come back as a station suggestion; the title is then the bare
        // station name.
        RBFindRoomInMapListActivity station = suggested(search, "后海", 3);
        RecyclerView list2 = AppRun.waitFor(() -> station.findViewById(R.id.mRecyclerView));
        expect("蓝湾公寓后海店1 2500, ", () -> houses(list2));
        assertEquals("后海", ((Toolbar) station.findViewById(R.id.toolbar)).getTitle());
    }

    /** Taps the suggestion of this text in the given group (2 trade areas, 3 stations). */
    static RBFindRoomInMapListActivity suggested(RBSearchActivity search, String text, int group) throws Exception {
        type(search, text);
        RecyclerView suggestions = search.findViewById(R.id.rv_keyWord);
        // Returning null means no matching row yet, so the index is taken only once the
        // suggestions have loaded.
        int at = AppRun.waitFor(() -> {
            for (int i = 0; i < rows(suggestions).size(); i++) {
                RBFuzzySearchBean s = (RBFuzzySearchBean) rows(suggestions).get(i);
                // A row of another group, an unclickable one, or a name that only contains the
                // text is skipped.
                if (s.isClickable() && s.getSearchType() == group && text.equals(s.getName())) return i;
            }
            return null;
        });
        tapRow(suggestions, at);
        return AppRun.next(search, RBFindRoomInMapListActivity.class);
    }

    static void tapText(RBFindRoomInMapListActivity screen, String text) {
        // Every touchable TextView in the drop-down menu with exactly this text is clicked; if
        // none matches, nothing happens, and the failure shows later at an expect.
        for (View v : screen.findViewById(R.id.dropDownMenu).getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }
}
