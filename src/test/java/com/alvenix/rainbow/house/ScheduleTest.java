/*
 * A logged-in user books two viewings straight through the API: house 1 a day in the past and
 * house 13 two days ahead. The schedule is then opened from the Mine tab. The upcoming viewing
 * must come first with its cancel button visible, and the past one second, marked expired with
 * cancel invisible. The upcoming row's map and call buttons are checked. Its cancel, after the
 * confirm dialog, must remove house 13 from the server and the screen, leaving house 1's row,
 * which opens its house.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBMapActivity;
import com.alvenix.rainbow.activity.RBSeeRoomScheduleActivity;
import com.alvenix.rainbow.api.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Booked viewings, upcoming before past; map, the landlord's call, cancel after confirming, and the house. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void upcomingAndPastViewingsCancelMapAndHouse() throws Exception {
        String token = app.savedLogin("13912345678").getToken();
        String book = ApiConfig.getInstance().getSubscribeActionUrl(), list = ApiConfig.getInstance().getSubscribeUrl();
        // day is 24 × 60 × 60 × 1000 = 86400000 ms.
        long now = System.currentTimeMillis(), day = 86400000L;
        AppRun.ask(book, token, "{relationId:1,type:0,subscribeTime:" + (now - day) + ",name:'李四',phone:'13912345678'}");
        AppRun.ask(book, token, "{relationId:13,type:1,subscribeTime:" + (now + 2 * day) + ",name:'李四',phone:'13912345678'}");

        RBMainActivity main = app.start(RBMainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        AppRun.waitFor(() -> main.<View>findViewById(R.id.llXC)).performClick();
        RBSeeRoomScheduleActivity schedule = AppRun.next(main, RBSeeRoomScheduleActivity.class);
        // The expired label showing means the list has loaded both viewings.
        AppRun.assertShown(schedule.findViewById(R.id.mRecyclerView), "已过期");
        View upcoming = Houses.row(schedule, R.id.mRecyclerView, 0), past = Houses.row(schedule, R.id.mRecyclerView, 1);
        // The first two texts of a row are its rent kind and its title.
        assertEquals("[整租, 福田区-景田花园]", AppRun.texts(upcoming).subList(0, 2).toString());
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.tvCancel).getVisibility());
        assertEquals("[整租, 福田区-栖木公寓车公庙店, 已过期]", AppRun.texts(past).subList(0, 3).toString());
        // INVISIBLE rather than GONE: the past row keeps the button's space but hides it.
        assertEquals(View.INVISIBLE, past.findViewById(R.id.tvCancel).getVisibility());

        upcoming.findViewById(R.id.ivMap).performClick();
        Intent map = AppRun.next(schedule, RBMapActivity.class).getIntent();
        assertEquals("福田区-景田花园", map.getStringExtra("name"));
        assertEquals("22.546", map.getStringExtra("lat"));

        upcoming.findViewById(R.id.tvBtnConfirm).performClick();
        AppRun.assertShown(AppRun.dialog(), "0755-83300181");
        AppRun.assertShown(AppRun.dialog(), "陈女士");
        // Houses.call confirms the dialog, grants the call permission if it was asked for, and
        // waits for an ACTION_CALL intent. The comma and # in the dialled string come out
        // percent-encoded as %2C and %23.
        assertEquals("tel:0755-83300181%2C813%23", Houses.call(schedule).getDataString());

        upcoming.findViewById(R.id.tvCancel).performClick();
        AppRun.confirm();
        // The trailing comma keeps longer ids such as 130 from matching house 13.
        AppRun.waitFor(() -> !AppRun.ask(list, token, "{}").contains("\"houseId\":13,"));
        AppRun.waitFor(() -> !String.join("", AppRun.texts(schedule.findViewById(R.id.mRecyclerView))).contains("景田花园"));
        assertTrue(AppRun.ask(list, token, "{}").contains("\"houseId\":1,"));

        // After the cancel, row 0 is house 1's, the only viewing left.
        RBHouseDetailActivity house = Houses.open(schedule, Houses.row(schedule, R.id.mRecyclerView, 0).findViewById(R.id.rlContent));
        assertEquals(1, house.getIntent().getIntExtra("id", 0));
        assertFalse(house.isFinishing());
    }
}
