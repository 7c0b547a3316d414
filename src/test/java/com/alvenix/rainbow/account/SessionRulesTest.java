/*
 * Checks the session rules directly on RBMainActivity. restore() saves a user with a chosen
 * lifetime and login time in shared preferences, then builds the main screen over them. The first
 * test traces when a saved login is kept, dropped or refreshed, and drives the refresh timer with
 * the main looper's clock. The second passes reply codes to handleResponse and checks its return
 * value, its toasts and, for code 425, the logout.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rules the session rests on: the login's expiry arithmetic and the shared reply codes. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    /**
     * One hour in milliseconds. Lifetimes, login ages and the refresh delays below are built from
     * it.
     */
    static final long HOUR = 3600000L;

    @Rule
    public Account app = new Account();

    /** The main screen started over a login of the given lifetime made `ago` ms before. */
    private RBMainActivity restore(RBUser user, String expiresIn, long ago) {
        // The lifetime is kept as a decimal string of milliseconds. An empty string is also
        // accepted here and leads to no login.
        user.setExpiresIn(expiresIn);
        SharedPrefsHelper.saveObject(RuntimeEnvironment.getApplication(), "sp_user_info", user);
        // The login time is `ago` ms before now, so a negative `ago` puts it in the future.
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "login_time", System.currentTimeMillis() - ago);
        // setup() runs create, start and resume, so the saved login is judged while the screen
        // starts.
        return Robolectric.buildActivity(RBMainActivity.class).setup().get();
    }

    @Test
    public void aLoginIsKeptOnlyWithinItsLifetimeAndRefreshedAt90PercentOfIt() throws Exception {
        RBUser user = app.savedLogin("13812345678");
        // A 2 h lifetime and a 3 h age is past expiry. The user is dropped, the expiry dialog
        // shows, and login_time is written as 0; the default of 1 would show the key was absent.
        assertNull(Account.app(restore(user, "" + 2 * HOUR, 3 * HOUR)).getCurrentUser());
        AppRun.assertShown(AppRun.dialog(), "您的登录已过期");
        assertEquals(0L, SharedPrefsHelper.getValue(RuntimeEnvironment.getApplication(), "login_time", 1L));
        // A login time an hour in the future is dropped too, as is a login with an empty lifetime
        // on the line after.
        assertNull(Account.app(restore(user, "" + 2 * HOUR, -HOUR)).getCurrentUser());
        assertNull(Account.app(restore(user, "", 0)).getCurrentUser());

        // An age of 1 h within a 2 h lifetime keeps the user.
        RBMainActivity main = restore(user, "" + 2 * HOUR, HOUR);
        assertNotNull(Account.app(main).getCurrentUser());
        // After the refresh at the start has come back, a refresh set for 10 minutes runs at 9.
        AppRun.networkIdle();
        RBUser refreshed = Account.app(main).getCurrentUser();
        // The refresh at start replaces the user object, so identity, not equality, shows that a
        // refresh happened.
        assertNotSame(user, refreshed);
        main.cancelTokenRefresh();
        main.scheduleTokenRefresh(10 * 60000L);
        // 90% of 10 minutes is 540 s. Idling 535 s stops just before that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9 * 60 - 5));
        // A short real sleep and another idle give any reply from another thread time to post
        // back. The user must still be the same object.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(refreshed, Account.app(main).getCurrentUser());
        // Ten more seconds reach 545 s, past 540 s, so a new user object must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.waitFor(() -> Account.app(main).getCurrentUser() != refreshed);
        // A negative lifetime ends the login.
        main.scheduleTokenRefresh(-1);
        assertNull(Account.app(main).getCurrentUser());
    }

    @Test
    public void replyCodesAreHandledAsTheAppAgreedWithTheServer() throws Exception {
        RBUser user = app.savedLogin("13812345678");
        RBMainActivity main = restore(user, user.getExpiresIn(), 0);
        // 200 is success and returns true.
        assertTrue(main.handleResponse(200, "", null, false));
        String[][] toasts = {{"401", "参数传递错误"}, {"500", "服务器的内部错误"}, {"437", "距上次获取时间小于60s"}, {"402", "房源已下架"}};
        for (String[] t : toasts) {
            // Each of these codes returns false and toasts its own text. For 402 the text is the
            // server message passed in; the others show a fixed text.
            assertFalse(main.handleResponse(Integer.parseInt(t[0]), "房源已下架", null, false));
            assertTrue(Account.toast(), Account.toast().startsWith(t[1]));
        }
        ShadowToast.reset();
        // 1201, and a 425 with the last flag true, return false without any toast, and the login
        // stays.
        assertFalse(main.handleResponse(1201, "无结果", null, false));
        assertFalse(main.handleResponse(425, "", null, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(Account.app(main).getCurrentUser());

        // A 425 with the flag false logs out. It clears the user and the saved profile and shows
        // the dialog about a login on another device.
        assertFalse(main.handleResponse(425, "", null, false));
        assertNull(Account.app(main).getCurrentUser());
        assertNull(SharedPrefsHelper.getObject(main, "sp_user_info"));
        AppRun.assertShown(AppRun.dialog(), "您的账号已在其他设备登录");
    }
}
