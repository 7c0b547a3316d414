/*
 * Seeds this device's favourites or browsing history with houses 16, 13 and 23 and has the server
 * record houses 1, 9 and 13 for a logged-in user. It then opens the matching screen from the Mine
 * tab. assertMerged checks that the row titles come in the order of MERGED and that one off-line
 * label appears, on the fourth row. Tapping that row must start nothing, while the first row must
 * open house 16. The tall h2000dp screen lets every row be laid out as a child of the list.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBCollectActivity;
import com.alvenix.rainbow.activity.RBHistoryActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBBrowsingHistory;
import com.alvenix.rainbow.bean.RBCollect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Function;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the favourites and history screens merge by: the server's rows and this device's rows
 * (houses 16, 13 and 23) once each, the server's copy kept; on-line houses first, then off-line ones
 * (9 and 23) under their label; newest first within each; off-line rows do not open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MergeRulesTest {

    @Rule
    public AppRun app = new AppRun();

    /**
     * Only texts shaped like a district title ("…区-…") are kept for this comparison, so the rows'
     * other texts do not disturb it.
     */
    static final String MERGED = "[罗湖区-东门雅苑, 福田区-景田花园, 福田区-栖木公寓车公庙店, 福田区-青柠社区华强北店, 南山区-蓝湾公寓后海店]";
    /**
     * An hour ahead of now, so house 16's local row is newer than every server row and sorts
     * first. The other local times, 500 and 1000 ms after the epoch, are older than anything the
     * server records.
     */
    final long later = System.currentTimeMillis() + 3600000L;

    @Test
    public void favouritesMergeOnceOnlineFirstNewestFirst() throws Exception {
        new RBCollect(16, 1, later).save();
        // House 13 is stored here and recorded on the server too, so the merge must show it once.
        new RBCollect(13, 1, 500).save();
        new RBCollect(23, 0, 1000).save();
        // The endpoint decides which kind of row the server records: the collect endpoint for
        // favourites.
        RBMainActivity main = startWithServerRows(ApiConfig::getUserCollectUrl);
        AppRun.waitFor(() -> main.<View>findViewById(R.id.llFavorite)).performClick();
        RBCollectActivity favourites = AppRun.next(main, RBCollectActivity.class);
        ViewGroup list = favourites.findViewById(R.id.mRecyclerView);
        assertMerged(list, "已下架", R.id.rlContent);
    }

    @Test
    public void historyMergesOnceOnlineFirstNewestFirst() throws Exception {
        new RBBrowsingHistory(16, 1, later).save();
        new RBBrowsingHistory(13, 1, 500).save();
        new RBBrowsingHistory(23, 0, 1000).save();
        // History is seeded by asking the house-detail endpoint for each house as the user.
        RBMainActivity main = startWithServerRows(ApiConfig::getHouseDetailUrl);
        AppRun.waitFor(() -> main.<View>findViewById(R.id.rlHistory)).performClick();
        RBHistoryActivity history = AppRun.next(main, RBHistoryActivity.class);
        // tvBrowse switches the history screen to the page whose list sits in the view pager's
        // child 1.
        history.findViewById(R.id.tvBrowse).performClick();
        assertMerged((ViewGroup) ((ViewGroup) history.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.mRecyclerView), "已下架房源", R.id.llContent);
    }

    /** Logs in, has the server record houses 1, 9 and 13 in turn, and opens the Mine tab. */
    private RBMainActivity startWithServerRows(Function<ApiConfig, String> endpoint) throws Exception {
        // The token of the stored login makes the server file each row under this user.
        String token = app.savedLogin("13512340000").getToken();
        for (int id : new int[]{1, 9, 13}) {
            AppRun.ask(endpoint.apply(ApiConfig.getInstance()), token, "{id:" + id + ",type:0}");
        }
        // The main screen starts only after seeding, so the Mine tab's screens find the server
        // rows already there.
        RBMainActivity main = app.start(RBMainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        return main;
    }

    private static void assertMerged(ViewGroup list, String offlineLabel, int rowId) throws Exception {
        // More than four children means all five rows are laid out before the texts are read.
        AppRun.waitFor(() -> list.getChildCount() > 4);
        assertEquals(MERGED, AppRun.texts(list).stream().filter(t -> t.matches(".+区-.+")).collect(Collectors.toList()).toString());
        assertEquals("[" + offlineLabel + "]", AppRun.texts(list).stream().filter(t -> t.startsWith("已下架")).collect(Collectors.toList()).toString());
        // Child 3 is the fourth row: after the three on-line houses the first off-line row must
        // carry the label.
        assertEquals(offlineLabel, AppRun.texts(list.getChildAt(3)).stream().filter(t -> t.startsWith("已下架")).findFirst().get());
        // The off-line row is tapped before the on-line one. If it opened anything, that screen
        // would be the first started and the id check below would fail.
        list.getChildAt(3).findViewById(rowId).performClick();
        list.getChildAt(0).findViewById(rowId).performClick();
        // the first screen opened is the on-line row's house: the off-line row opened none
        assertEquals(16, AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getIntExtra("id", 0));
    }
}
