/*
 * Sets up the server through the app's own requests, using a saved login's token, before the app
 * starts, then checks the Mine tab. The user's new name, avatar, one favourite and one booked
 * viewing must all reach the tab. A second test checks the logged-out tab.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBUser;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab shows the server's user, the booked viewings and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public Account app = new Account();

    /**
     * The controller's string form is searched for the avatar URL.
     */
    static String avatar(View mine) {
        return String.valueOf(((SimpleDraweeView) mine.findViewById(R.id.headImageView)).getController());
    }

    static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabShowsTheServersUserAndCounts() throws Exception {
        // The login is saved before start, so the app starts logged in as this user.
        RBUser user = app.savedLogin("13812345678");
        ApiConfig api = ApiConfig.getInstance();
        Account.ask(api.getModifyUserUrl(), user.getToken(), "{\"userName\":\"小王\",\"sex\":1,\"headUrl\":\"avatar/wang.jpg\"}");
        Account.ask(api.getUserCollectUrl(), user.getToken(), "{\"id\":5}");
        // subscribeTime is in epoch milliseconds, one day (86400000 ms) ahead of now.
        Account.ask(api.getSubscribeActionUrl(), user.getToken(), "{\"relationId\":5,\"phone\":\"13812345678\",\"subscribeTime\":" + (System.currentTimeMillis() + 86400000L) + "}");
        RBMainActivity main = app.start(RBMainActivity.class);
        // The saved login still carries the old name, so this waits until the app has loaded the
        // changed user from the server.
        AppRun.waitFor(() -> Account.app(main).getCurrentUser() != null && "小王".equals(Account.app(main).getCurrentUser().getUserName()));
        View mine = Account.mine(main);
        AppRun.assertShown(mine, "小王");
        assertTrue(avatar(mine), avatar(mine).contains(api.ossBaseUrl + "avatar/wang.jpg"));
        // The two counts arrive by their own requests and are polled until both read 1.
        AppRun.waitFor(() -> text(mine, R.id.tvSubscribeNum).equals("1") && text(mine, R.id.tvCollectNum).equals("1"));
    }

    @Test
    public void loggedOutTheMineTabOffersTheLogin() throws Exception {
        View mine = Account.mine(app.start(RBMainActivity.class));
        // Logged out, the tab shows the login prompt and zero bookings.
        assertEquals("登录/注册", text(mine, R.id.loginTextView));
        assertEquals("0", text(mine, R.id.tvSubscribeNum));
    }
}
