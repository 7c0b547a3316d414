package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The update prompt for a newer version on the server, not repeated once declined. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public Account app = new Account();

    /** The network comes back with the main screen shown: the app asks for the version. */
    private Dialog prompt() throws Exception {
        ShadowDialog.reset();
        RBMainActivity main = app.start(RBMainActivity.class);
        long answers = versionAnswers();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitFor(() -> versionAnswers() > answers);
        // The answer is logged before it is handed to the main thread.
        AppRun.networkIdle();
        return ShadowDialog.getLatestDialog();
    }

    /** How many version answers the app has had (its network layer logs each reply). */
    private static long versionAnswers() {
        return ShadowLog.getLogsForTag("OkHttpClientManager").stream().filter(l -> l.msg.contains("low_version_code")).count();
    }

    @Test
    public void aNewerVersionIsOfferedUntilDeclined() throws Exception {
        ((JsonObject) app.stored("data")).getAsJsonObject("version").addProperty("versionCode", "2");
        AppRun.assertShown(prompt().getWindow().getDecorView(), "发现新版本");
        Account.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", SharedPrefsHelper.getValue(RuntimeEnvironment.getApplication(), "sp_is_cancle_update", ""));
        assertNull(prompt());
    }
}
