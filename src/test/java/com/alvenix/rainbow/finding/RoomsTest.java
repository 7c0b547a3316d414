/*
 * Opens the shared-rent and whole-rent lists from the home page's two "more" links and checks the
 * shared list's menus. Each pick is followed by a check of the full row list, and each pick
 * narrows or reorders what the earlier picks left. The whole-rent list is checked only for its
 * title, for one known house and for having no "合租" text.
 */
package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBRoomsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shared-rent and whole-rent lists from the home page, with the list's filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class RoomsTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void sharedRoomsFilteredAndSortedThenWholeRentRooms() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        RBRoomsActivity rooms = Finding.open(main, R.id.tvShareMore, RBRoomsActivity.class);
        View root = rooms.findViewById(android.R.id.content);
        assertEquals("合租房源", ((Toolbar) rooms.findViewById(R.id.toolbar)).getTitle());
        // Price option 1 keeps the three rows priced 1300 or less.
        Finding.pick(Finding.tab(root, "价格"), R.id.priceListView, 1);
        Finding.assertRows(root, "罗湖区-东门雅苑 1300, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900, 没有更多了");
        // Option 2 sorts those rows by price from low to high: 900, 1100, 1300.
        Finding.pick(Finding.tab(root, "排序方式"), R.id.sortFilterListView, 2);
        Finding.assertRows(root, "宝安区-西乡家园 900, 宝安区-青柠社区宝安中心店 1100, 罗湖区-东门雅苑 1300, 没有更多了");
        // From the 罗湖区 position the 罗湖区 house comes first, even though it is the dearest of the
        // three.
        Finding.nearestFirst(root, "22.5515,114.1265,深圳市,罗湖区,解放路,1号",
                "罗湖区-东门雅苑 1300, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900, 没有更多了");
        Finding.place(root, -1, 3);
        Finding.assertRows(root, "宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900, 没有更多了");
        // One more-menu choice drops 西乡家园, leaving one row.
        Finding.more(root, R.id.flowLayout4, 0);
        Finding.assertRows(root, "宝安区-青柠社区宝安中心店 1100, 没有更多了");

        // Finished before the second list opens, so that the next screen Finding.open finds is the
        // whole-rent one.
        rooms.finish();
        rooms = Finding.open(main, R.id.tvOneselfMore, RBRoomsActivity.class);
        assertEquals("整租房源", ((Toolbar) rooms.findViewById(R.id.toolbar)).getTitle());
        View list = rooms.findViewById(R.id.mRecyclerView);
        AppRun.assertShown(list, "福田区-新洲名苑");
        // No text in the whole-rent list may contain "合租".
        assertFalse(AppRun.texts(list).contains("合租"));
    }
}
