/*
 * Restores a login saved by app.savedLogin and checks what happens at start. A login within the
 * token's life is restored, refreshed once at start, and refreshed again near 90% of its 7 days. A
 * login the server already counts as expired is dropped with a re-login dialog.
 * app.server.clockSkew moves the test server's clock, while idling the main looper moves the app's
 * refresh timer.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The saved login at the next start, kept alive by token refreshes or dropped. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * One hour and one day in milliseconds.
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;

    @Rule
    public Account app = new Account();

    @Test
    public void aSavedLoginIsRestoredAndItsTokenRefreshedBeforeItExpires() throws Exception {
        String token = app.savedLogin("13812345678").getToken();
        // An hour-old login is well inside the token's life.
        long loginTime = System.currentTimeMillis() - HOUR;
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "login_time", loginTime);
        RBMainActivity main = app.start(RBMainActivity.class);
        assertEquals(token, Account.app(main).getCurrentUser().getToken());
        AppRun.assertShown(Account.mine(main), "用户5678");
        // Refreshed at the start, then again at 90% of the token's 7 days.
        long restored = AppRun.waitFor(() -> {
            // Each refresh writes a new login_time. waitFor returns the first value later than the
            // saved one and gets null until then.
            long time = (Long) SharedPrefsHelper.getValue(main, "login_time", 0L);
            return time > loginTime ? time : null;
        });
        // The server now counts 6.5 days since login, still short of the 7-day life.
        app.server.clockSkew = 6 * DAY + 12 * HOUR;
        // 6 days 8 hours is 152 h, which passes the refresh point at 90% of 168 h, or 151.2 h.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6 * 24 + 8));
        // The second refresh writes a login_time different from the one at start.
        AppRun.waitFor(() -> (Long) SharedPrefsHelper.getValue(main, "login_time", 0L) != restored);
        app.server.clockSkew = 10 * DAY;
        // With the server clock 10 days ahead, a request with the token still gets retCode 200.
        assertTrue(Account.ask(ApiConfig.getInstance().getSubscribeNumUrl(), token, "").contains("\"retCode\":200"));
    }

    @Test
    public void aLoginTheServerHasExpiredIsDroppedWithTheReLoginDialog() throws Exception {
        app.savedLogin("13812345678");
        // A server clock 8 days ahead puts the saved token past its 7 days.
        app.server.clockSkew = 8 * DAY;
        RBMainActivity main = app.start(RBMainActivity.class);
        AppRun.assertShown(AppRun.dialog(), "您的登录已过期,请重新登录");
        assertNull(Account.app(main).getCurrentUser());
        assertNull(SharedPrefsHelper.getObject(main, "sp_user_info"));
        AppRun.assertShown(Account.mine(main), "登录/注册");
        Account.confirm();
        // Confirming the dialog starts the main screen again.
        assertEquals(RBMainActivity.class.getName(), Account.started(main).getComponent().getClassName());
    }
}
