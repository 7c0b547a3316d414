/*
 * Walks keyword search from the home page: hot words, grouped suggestions while typing, the
 * screens a suggestion opens, search history and its clearing, and handing the keyword back to the
 * list tab. The list tab is opened and allowed to finish loading first, so its own first page
 * cannot overwrite the later keyword result. Each tapped suggestion is saved to history, which is
 * stored locally with LitePal. The history is read back both on screen and from the database. The
 * last tap returns a result that is passed to the main screen by hand.
 */
package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBDistrictRentActivity;
import com.alvenix.rainbow.activity.RBFindRoomInMapListActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBSearchActivity;
import com.alvenix.rainbow.bean.RBHistoryData;
import com.alvenix.rainbow.bean.RBHouseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keyword search from the home page: hot words, grouped suggestions, history and the keyword handed to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class SearchTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void suggestionsHistoryAndTheKeywordForTheList() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        main.findViewById(R.id.tvRoom).performClick();
        AppRun.waitFor(() -> main.findViewById(R.id.dropDownMenu));
        // the list's first page has come, so it cannot land after the keyword's
        AppRun.networkIdle();
        // Back to the home tab, where the search bar is.
        main.findViewById(R.id.tvHome).performClick();
        RBSearchActivity search = Finding.open(main, R.id.tvSearch, RBSearchActivity.class);
        View screen = search.findViewById(android.R.id.content);
        EditText input = search.findViewById(R.id.etKeyword);
        RecyclerView list = search.findViewById(R.id.rv_keyWord);
        AppRun.assertShown(screen, "热门搜索\n科技园\n车公庙\n华强北");
        input.setText("华强");
        // Group headers sit at rows 0, 2 and 4. The items are at rows 1, 3, 5 and 6, and the
        // station group holds two of them.
        AppRun.waitFor(() -> Finding.rows(list).equals("小区, 青柠社区华强北店 2套, 商圈, 华强北 2套, 地铁站, 华强路 2套, 华强北 2套"));
        String dividers = "";
        // Only the item rows are checked. Row 5 shows a divider because row 6 is in the same
        // group, while rows 1, 3 and 6 each end their group, which gives "__|_".
        for (int i : new int[]{1, 3, 5, 6}) {
            dividers += list.getChildAt(i).findViewById(R.id.divideLine).isShown() ? "|" : "_";
        }
        assertEquals("__|_", dividers);
        // The compound, the trade area and the station open their lists of the two houses there.
        Class<?>[] screens = {RBDistrictRentActivity.class, RBFindRoomInMapListActivity.class, RBFindRoomInMapListActivity.class};
        String[] titles = {"福田区-青柠社区华强北店\n整租", "福田区-华强北\n价格", "华强北\n价格"};
        for (int i = 0; i < 3; i++) {
            Finding.tap(list.getChildAt(new int[]{1, 3, 6}[i]));
            Activity opened = AppRun.next(search, screens[i].asSubclass(Activity.class));
            AppRun.assertShown(opened.findViewById(android.R.id.content), titles[i]);
            AppRun.assertShown(opened.findViewById(android.R.id.content), "3800\n优选\n元/月起\n合租\n福田区-青柠社区华强北店");
        }
        input.setText("栖木");
        // A brand match shows up as its own group ahead of the compounds.
        AppRun.waitFor(() -> Finding.rows(list).startsWith("公寓品牌, 栖木公寓 6套, 小区"));
        // The brand is the only item in its group, so it has no divider.
        assertFalse(list.getChildAt(1).findViewById(R.id.divideLine).isShown());
        Finding.tap(list.getChildAt(1));
        Intent brand = Finding.started();
        assertEquals("栖木公寓", ((RBHouseBean) brand.getSerializableExtra("data")).getBrandName());

        input.setText("");
        // History lists the newest first and holds each word once: 华强北 was tapped twice but shows
        // once, and 栖木公寓, tapped last, leads.
        AppRun.assertShown(screen, "搜索历史\n栖木公寓\n华强北\n青柠社区华强北店\n清除搜索历史");
        search.findViewById(R.id.tvClearHistory).performClick();
        AppRun.waitFor(() -> !AppRun.texts(screen).contains("栖木公寓"));
        // After clearing, only the cancel button and the hot words are left.
        assertEquals("[取消, 热门搜索, 科技园, 车公庙, 华强北, 宝安中心, 青柠社区, 1号线, 后海]", AppRun.texts(screen).toString());
        ((ViewGroup) search.findViewById(R.id.fl_keyword)).getChildAt(0).performClick();
        // A hot-word tap is saved to history like a typed search, becoming the only row after the
        // clear.
        assertEquals("科技园", DataSupport.findAll(RBHistoryData.class).get(0).getKeyWord());
        shadowOf(main).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        View room = (View) AppRun.waitFor(() -> main.<View>findViewById(R.id.dropDownMenu)).getParent();
        // The list tab's keyword field shows the word, and the rows are those matching it.
        AppRun.assertShown(room.findViewById(R.id.etKeyword), "科技园");
        Finding.assertRows(room, "南山区-栖木公寓科技园店 4800, 南山区-栖木公寓科技园店 2100, 南山区-栖木公寓科技园店 4800, 南山区-科技园公寓 7600, 南山区-科技园公寓 2100, 没有更多了");
    }
}
