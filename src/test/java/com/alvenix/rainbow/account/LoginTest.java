/*
 * Logs in through the real login screen against the server the Account rule starts, reading the
 * codes back from that server. A good code saves the user under sp_user_info. A refused phone or a
 * wrong code saves nothing. A second code request inside the server's wait is refused. The login
 * screen's SMS observer lives only as long as the screen.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBLoginActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Logging in with a phone and the SMS code from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Account app = new Account();

    @Test
    public void theCodeFromTheServerLogsInAndTheMineTabShowsTheUser() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        app.login(main, "13912345678");
        // The expected name ends with the phone's last four digits, while the saved user keeps the
        // full phone.
        AppRun.assertShown(Account.mine(main), "用户5678");
        RBUser saved = (RBUser) SharedPrefsHelper.getObject(main, "sp_user_info");
        assertEquals("13912345678", saved.getLoginPhone());
    }

    @Test
    public void anInvalidPhoneKeepsLoginDisabledAndAWrongCodeShowsTheError() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        // The first number is one the app's phone check refuses, so tvLogin stays disabled until a
        // valid number replaces it.
        RBLoginActivity login = Account.typePhone(main, "14912345678");
        assertFalse(login.findViewById(R.id.tvLogin).isEnabled());
        ((TextView) login.findViewById(R.id.etPhone)).setText("13912345678");
        login.findViewById(R.id.tvLogin).performClick();
        // The wrong code is whichever of "000000" and "111111" differs from the code the server
        // holds for the phone.
        app.typeCode(login, "13912345678", "000000".equals(app.server.codeFor("13912345678")) ? "111111" : "000000");
        AppRun.assertShown(login.findViewById(R.id.tvTips), "验证码错误");
        assertNull(SharedPrefsHelper.getObject(main, "sp_user_info"));
    }

    @Test
    public void aCodeAskedAgainTooSoonSaysWhyAndTheScreenReadsNoSmsOnceClosed() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        // Asking for a code once outside the screen puts the screen's own request inside the
        // server's 60 second window.
        AppRun.ask(ApiConfig.getInstance().getCodeUrl(), null, "{\"phone\":\"13912345678\"}");
        RBLoginActivity login = Account.typePhone(main, "13912345678");
        login.findViewById(R.id.tvLogin).performClick();
        AppRun.assertShown(login.findViewById(R.id.tvTips), "距上次获取时间小于60s");
        // After the refusal the get-code button is usable again, so the user can retry.
        assertTrue(login.findViewById(R.id.tvGetCode).isEnabled());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        ActivityController<RBLoginActivity> reading = Robolectric.buildActivity(RBLoginActivity.class).setup();
        Uri sms = Uri.parse("content://sms");
        assertEquals(1, shadowOf(main.getContentResolver()).getContentObservers(sms).size());
        reading.destroy();
        assertEquals(0, shadowOf(main.getContentResolver()).getContentObservers(sms).size());
    }
}
