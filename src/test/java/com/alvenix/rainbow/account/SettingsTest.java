/*
 * Logs in on the main screen, opens settings from the Mine tab and confirms logout. It then checks
 * each place the login was held: the current user, the saved profile and login time, the chat
 * client's login, the settings button and the Mine tab's label.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBSettingActivity;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.hyphenate.chat.ChatClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public Account app = new Account();

    @Test
    public void logoutClearsTheLoginEverywhere() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        app.login(main, "13912345678");
        // The app login also signs in to the chat client, and logout must undo that too.
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        View mine = Account.mine(main);
        AppRun.assertShown(mine, "用户5678");
        mine.findViewById(R.id.ivSetting).performClick();
        RBSettingActivity settings = AppRun.next(main, RBSettingActivity.class);
        AppRun.assertShown(settings.findViewById(R.id.llLoginBtn), "退出登录");
        settings.findViewById(R.id.llLoginBtn).performClick();
        Account.confirm();
        assertNull(Account.app(main).getCurrentUser());
        assertNull(SharedPrefsHelper.getObject(main, "sp_user_info"));
        // The default of 1 would mean the key was absent, so 0 shows login_time was written as 0.
        assertEquals(0L, SharedPrefsHelper.getValue(main, "login_time", 1L));
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        // The logout button is hidden but keeps its space, since it is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.llLoginBtn).getVisibility());
        AppRun.assertShown(mine, "登录/注册");
    }
}
