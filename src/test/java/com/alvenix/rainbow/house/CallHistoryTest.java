/*
 * Checks where calls are recorded and what the history screen shows. As a guest, a call from a
 * house detail is stored locally in LitePal. After an SMS login the next call goes to the server
 * and is read back with the user's token. A third house is then opened only to browse it. The
 * history screen's call and browse pages must each list their houses, newest first. Both pages are
 * read through names, which keeps only the 福田区 house names.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHistoryActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBHistoryCall;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.stream.Collectors;

/** A guest's call is kept locally, a user's on the server; the history shows both, with the browsed houses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallHistoryTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void callsAsGuestAndUserAndTheHistoryOfCallsAndBrowsing() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        // Row 0 of the whole-rent carousel is house 29.
        RBHouseDetailActivity guest = Houses.open(main, Houses.row(main, R.id.rvOneselfRent, 0).findViewById(R.id.llContent));
        guest.findViewById(R.id.llAsk).performClick();
        // In the dial URI, %2C encodes a comma and %23 a '#', so the extension follows the main
        // number.
        assertEquals("tel:0755-81427601%2C829%23", Houses.call(guest).getDataString());
        // As a guest the call is stored locally, with the house id.
        assertEquals(29, DataSupport.findAll(RBHistoryCall.class).get(0).getRoomId());

        // Complaints need a login, which brings up the login that Houses.logIn completes.
        guest.findViewById(R.id.rlComplaints).performClick();
        Houses.logIn(app, guest, "13812340000");
        String token = ((RBBaseApplication) main.getApplication()).getCurrentUser().getToken();
        RBHouseDetailActivity user = Houses.open(main, Houses.row(main, R.id.rvShareRent, 1).findViewById(R.id.llContent));
        user.findViewById(R.id.llAsk).performClick();
        assertEquals("tel:0755-89071203%2C802%23", Houses.call(user).getDataString());
        // A logged-in user's call is sent to the server, so the test waits until the server's call
        // records include house 2.
        AppRun.waitFor(() -> AppRun.ask(ApiConfig.getInstance().getCallRecordUrl(), token, "{}").contains("\"houseId\":2,"));

        // Row 1 is house 15, opened only so it appears among the browsed houses.
        Houses.open(main, Houses.row(main, R.id.rvOneselfRent, 1).findViewById(R.id.llContent));

        main.findViewById(R.id.tvMe).performClick();
        // The history entry is on the "me" tab and is waited for because that tab loads.
        AppRun.waitFor(() -> main.<View>findViewById(R.id.rlHistory)).performClick();
        RBHistoryActivity history = AppRun.next(main, RBHistoryActivity.class);
        ViewGroup pager = history.findViewById(R.id.viewpager);
        // newest first: the user's call to house 2 (server), the guest's to house 29 (local);
        // browsed: house 15 and house 2 as the user, house 29 as a guest and again as the user
        assertNames("[福田区-栖木公寓车公庙店, 福田区-新洲名苑]", pager.getChildAt(0));
        // Switches to the browse page, child 1 of the pager.
        history.findViewById(R.id.tvBrowse).performClick();
        assertNames("[福田区-景田花园, 福田区-栖木公寓车公庙店, 福田区-新洲名苑]", pager.getChildAt(1));
    }

    /** The names a page shows once its list has settled. */
    private static void assertNames(String expected, View page) throws Exception {
        try {
            AppRun.waitFor(() -> expected.equals(names(page)));
        } finally {
            assertEquals(expected, names(page));
        }
    }

    /**
     * Keeps only texts starting with "福田区-", so labels and other lines on the page are left out of
     * the comparison.
     */
    private static String names(View page) {
        return AppRun.texts(page).stream().filter(t -> t.startsWith("福田区-")).collect(Collectors.toList()).toString();
    }
}
