/*
 * As a guest, hearts the first whole-rent house, which must land in the local RBCollect table. It
 * then logs in through the report button and hearts the second shared-rent house, which the
 * server's collect list must come to hold. The favourites screen from the Mine tab must show both,
 * the server's house first. Removing that one after the confirm dialog must drop it from the
 * server and the screen while the local row stays and still opens its house.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBCollectActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBCollect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/** A guest's heart keeps the house locally, a user's on the server; the favourites merge both. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void guestAndServerFavouritesMergeOpenAndRemove() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        RBHouseDetailActivity guest = Houses.open(main, Houses.row(main, R.id.rvOneselfRent, 0).findViewById(R.id.llContent));
        guest.findViewById(R.id.ivCollection).performClick();
        // No one is logged in yet, so the heart writes to the local table rather than the server.
        assertEquals(29, DataSupport.findAll(RBCollect.class).get(0).getHouseId());

        // For a guest the report button opens the login screen. Houses.logIn fills it in and hands
        // its result back to the detail page.
        guest.findViewById(R.id.rlComplaints).performClick();
        Houses.logIn(app, guest, "13612345678");
        // The token is read after the login so the server's list can be asked for as this user.
        String token = ((RBBaseApplication) main.getApplication()).getCurrentUser().getToken();
        RBHouseDetailActivity user = Houses.open(main, Houses.row(main, R.id.rvShareRent, 1).findViewById(R.id.llContent));
        user.findViewById(R.id.ivCollection).performClick();
        String collectList = ApiConfig.getInstance().getUserCollectListUrl();
        // The heart's request finishes later, so the list is polled. The trailing comma in
        // "houseId":2, keeps ids such as 29 or 20 from matching.
        AppRun.waitFor(() -> AppRun.ask(collectList, token, "{}").contains("\"houseId\":2,"));

        main.findViewById(R.id.tvMe).performClick();
        // The Mine tab's favourite entry may not exist straight after the tab click, so the test
        // waits for the view before clicking it.
        AppRun.waitFor(() -> main.<View>findViewById(R.id.llFavorite)).performClick();
        RBCollectActivity favourites = AppRun.next(main, RBCollectActivity.class);
        // the newest first: the server's house 2, then the guest's house 29
        View list = favourites.findViewById(R.id.mRecyclerView);
        AppRun.assertShown(list, "福田区-栖木公寓车公庙店\n4天前发布");
        String shown = String.join("\n", AppRun.texts(list));
        // (?s) lets .* cross the newlines the texts are joined with, so the pattern fixes the
        // order: the server house's name and room before the compound's.
        assertTrue(shown, shown.matches("(?s).*栖木公寓车公庙店.*三室·B室·13㎡.*新洲名苑.*2室1厅1卫·80㎡.*"));

        // removing the server's one after confirming leaves the guest's, which opens its house
        Houses.row(favourites, R.id.mRecyclerView, 0).findViewById(R.id.ivFavorite).performClick();
        AppRun.confirm();
        // Removal is checked on both sides: the server's list must lose house 2, then the screen
        // must lose its row.
        AppRun.waitFor(() -> !AppRun.ask(collectList, token, "{}").contains("\"houseId\":2,"));
        AppRun.waitFor(() -> !String.join("\n", AppRun.texts(list)).contains("栖木"));
        // The guest's stored favourite survives, since only the server's one was removed.
        assertFalse(DataSupport.findAll(RBCollect.class).isEmpty());
        RBHouseDetailActivity opened = Houses.open(favourites, Houses.row(favourites, R.id.mRecyclerView, 0).findViewById(R.id.rlContent));
        AppRun.assertShown(opened.findViewById(android.R.id.content), "福田区-新洲名苑\n2室1厅1卫·80㎡");
    }
}
