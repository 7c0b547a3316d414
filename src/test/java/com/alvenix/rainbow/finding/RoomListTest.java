/*
 * Drives the house list tab of the main screen through its four drop-down menus (location, price,
 * more, sort), its paging and its keyword search. Each test opens the tab with openTab and works
 * from the returned root, which Finding's helpers search for tabs and rows. Every menu change is
 * followed by a check of the whole row list, including the "没有更多了" footer when the list has ended.
 * Menu choices add up: a later pick narrows or reorders what the earlier ones left.
 */
package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBSearchActivity;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The house list tab's location, price, more and sort menus and its keyword change the rows shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class RoomListTest {

    /**
     * These are the ten rows expected under the "你可能感兴趣的房源" header once the more-menu choice
     * leaves no match for the filters.
     */
    static final String NEWEST = "福田区-新洲名苑 5400, 福田区-景田花园 5400, 福田区-栖木公寓车公庙店 4200, 福田区-新洲名苑 1800, 罗湖区-东门雅苑 3000, "
            + "福田区-栖木公寓车公庙店 1800, 罗湖区-东门雅苑 1300, 福田区-栖木公寓车公庙店 4200, 罗湖区-东门雅苑 6600, 南山区-栖木公寓科技园店 4800";

    @Rule
    public AppRun app = new AppRun();

    /**
     * Set by openTab. The keyword test also needs it to open the search screen from the main
     * activity.
     */
    RBMainActivity main;

    /**
     * Starts the main screen, switches to the list tab and waits until its dropDownMenu exists.
     * The menu's parent is returned so that both the tabs and the list can be searched from one
     * view.
     */
    private View openTab() throws Exception {
        main = app.start(RBMainActivity.class);
        main.findViewById(R.id.tvRoom).performClick();
        return (View) AppRun.waitFor(() -> main.<View>findViewById(R.id.dropDownMenu)).getParent();
    }

    @Test
    public void filtersAndSortChangeTheRows() throws Exception {
        View root = openTab();
        View price = Finding.tab(root, "价格");
        // a price longer than nine digits, past what the filter's number holds, is cut at nine
        ((EditText) price.findViewById(R.id.editTextMin)).setText("12345678901");
        assertEquals("123456789", ((EditText) price.findViewById(R.id.editTextMin)).getText().toString());
        ((EditText) price.findViewById(R.id.editTextMin)).setText("5000");
        ((EditText) price.findViewById(R.id.editTextMax)).setText("6000");
        // Confirm applies the minimum and the maximum typed above together.
        price.findViewById(R.id.tvBtnConfirm).performClick();
        Finding.assertRows(root, "福田区-新洲名苑 5400, 福田区-景田花园 5400, 南山区-栖木公寓科技园店 4800, 南山区-栖木公寓科技园店 4800, 没有更多了");

        // Sort option 2 orders by price from low to high: 4800, 4800, 5400, 5400.
        Finding.pick(Finding.tab(root, "排序方式"), R.id.sortFilterListView, 2);
        Finding.assertRows(root, "南山区-栖木公寓科技园店 4800, 南山区-栖木公寓科技园店 4800, 福田区-景田花园 5400, 福田区-新洲名苑 5400, 没有更多了");

        // The location pick keeps only the two 福田区 rows, and the price sort chosen before still
        // holds.
        Finding.place(root, -1, 0, 1);
        Finding.assertRows(root, "福田区-景田花园 5400, 福田区-新洲名苑 5400, 没有更多了");

        // With this more-menu choice nothing matches, so the list changes to the suggestion header
        // and its rows.
        Finding.more(root, R.id.flowLayout1, 1);
        Finding.assertRows(root, "你可能感兴趣的房源, " + NEWEST + ", 没有更多了");
    }

    @Test
    public void moreFiltersSendRoomsConfigsBrandsAndTypes() throws Exception {
        View root = openTab();
        // Four more-menu groups are picked in one go and applied together, leaving four rows.
        Finding.more(root, R.id.flowLayout2, 1, R.id.flowLayout3, 0, R.id.flowLayout4, 1, R.id.flowLayout5, 1);
        Finding.assertRows(root, "福田区-景田花园 5400, 罗湖区-国贸大厦 4600, 福田区-会展湾 6700, 宝安区-西乡家园 2700, 没有更多了");
    }

    @Test
    public void aCountyThenSortRowsNearestFirstAndAStation() throws Exception {
        View root = openTab();
        // Only the five 宝安区 rows remain, in the list's default order.
        Finding.place(root, -1, 3);
        Finding.assertRows(root, "宝安区-青柠社区宝安中心店 2500, 宝安区-西乡家园 2700, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900, 宝安区-青柠社区宝安中心店 2500, 没有更多了");
        String[] expected = {"宝安区-西乡家园 2700, 宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900",
                "宝安区-西乡家园 900, 宝安区-青柠社区宝安中心店 1100, 宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 2500, 宝安区-西乡家园 2700",
                "宝安区-西乡家园 2700, 宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900",
                "宝安区-青柠社区宝安中心店 2500, 宝安区-西乡家园 2700, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900, 宝安区-青柠社区宝安中心店 2500"};
        // Options 3, 4, 5 and 0 in turn. Options 3 and 5 both give prices from high to low (2700
        // down to 900), option 4 gives them from low to high, and option 0 brings back the order
        // shown after the location pick.
        for (int i = 0; i < 4; i++) {
            Finding.pick(Finding.tab(root, "排序方式"), R.id.sortFilterListView, new int[]{3, 4, 5, 0}[i]);
            Finding.assertRows(root, expected[i]);
        }
        // From a 宝安区 position only three rows are expected, each with its distance; the same house
        // at two prices shows the same 332 m.
        Finding.nearestFirst(root, "22.5792,113.8698,深圳市,宝安区,西乡大道,1号",
                "宝安区-西乡家园 2700 距离我332米, 宝安区-西乡家园 900 距离我332米, 宝安区-青柠社区宝安中心店 2500 距离我3.0km");
        Finding.place(root, 1, 1);
        // This string ends in ", " and has no footer after the last row.
        Finding.assertRows(root, "南山区-蓝湾公寓后海店 2500, 福田区-栖木公寓车公庙店 4200, 福田区-栖木公寓车公庙店 1800, 福田区-栖木公寓车公庙店 4200, 福田区-会展湾 6700, ");
        View location = Finding.tab(root, "位置");
        // A third-level location pick; 后海 must show in the chosen-items view before confirm
        // applies it.
        Finding.pick(location, R.id.listViewThird, 1);
        AppRun.assertShown(location.findViewById(R.id.rcView), "后海");
        location.findViewById(R.id.tvBtnConfirm).performClick();
        Finding.assertRows(root, "南山区-蓝湾公寓后海店 2500, 没有更多了");
    }

    @Test
    public void pagesFollowUntilTheTotal() throws Exception {
        View root = openTab();
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        // Each check scrolls to the last row, so loading continues page by page until the adapter
        // holds all 28 rows.
        AppRun.waitFor(() -> {
            list.scrollToPosition(rows.getItemCount() - 1);
            return rows.getData().size() == 28;
        });
        AppRun.waitFor(() -> Finding.rows(list).endsWith("南山区-科技园公寓 7600, 福田区-景田花园 6700, 南山区-科技园公寓 2100, 福田区-景田花园 1800"));
        // The last child is 福田区-景田花园 at 1800, which must send id 14.
        Finding.tap(list.getChildAt(list.getChildCount() - 1));
        assertEquals(14, Finding.started().getIntExtra("id", 0));
    }

    @Test
    public void aKeywordShowsItsBrandCardsFirst() throws Exception {
        View root = openTab();
        RBSearchActivity search = Finding.open(main, R.id.llSearch, RBSearchActivity.class);
        EditText input = search.findViewById(R.id.etKeyword);
        input.setText("青柠");
        // The search IME action submits the keyword, just like a search key on the keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Robolectric does not return results by itself, so the search screen's result code and
        // intent are passed back to the main screen here.
        shadowOf(main).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The matching brand card leads the rows, with its house count and lowest price, and the
        // matching houses follow it.
        Finding.assertRows(root, "青柠社区 5套房源 | 1100元/月起, 福田区-青柠社区华强北店 3800, 福田区-青柠社区华强北店 1700, 宝安区-青柠社区宝安中心店 2500");
        // The card's item sends the same brand, owner id 2, that the home carousel sends.
        root.findViewById(R.id.llBrandItem_1).performClick();
        assertEquals(2, ((RBHouseBean) Finding.started().getSerializableExtra("data")).getHouseOwnerId());
    }
}
