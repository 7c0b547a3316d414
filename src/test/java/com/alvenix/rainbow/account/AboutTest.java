/*
 * Drives the about and Mine screens against the server that the Account rule runs, reaching each
 * screen by taps and AppRun.next. The first test checks the version line, the newer-version mark,
 * the download link, the about page and the hotline. The second reaches the FAQ page and the same
 * hotline from the Mine tab.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBAboutActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBSettingActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about screen, the FAQ and about pages, and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public Account app = new Account();

    /**
     * Needs a confirm dialog already shown: only after its positive button does the screen start a
     * dial intent, and the hotline number it must dial is fixed here.
     */
    private static void assertDialed(Activity from) throws Exception {
        Account.confirm();
        Intent dial = Account.started(from);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * The server's stored version data gets versionCode "2" before start, because the app reads it
     * while starting. The test expects that code to count as newer, so the update mark shows.
     */
    @Test
    public void theAboutScreenShowsTheVersionMarksANewerOneAndOpensTheAboutPage() throws Exception {
        ((JsonObject) app.stored("data")).getAsJsonObject("version").addProperty("versionCode", "2");
        RBMainActivity main = app.start(RBMainActivity.class);
        Account.mine(main).findViewById(R.id.ivSetting).performClick();
        RBSettingActivity settings = AppRun.next(main, RBSettingActivity.class);
        settings.findViewById(R.id.llAbout).performClick();
        RBAboutActivity about = AppRun.next(settings, RBAboutActivity.class);
        // The label carries a leading space before the V.
        assertEquals(" V 1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        AppRun.assertShown(about.findViewById(R.id.tvNewVersion), "有新版本");
        assertEquals(View.VISIBLE, about.findViewById(R.id.ivNewVersion).getVisibility());
        about.findViewById(R.id.llVersionUpdate).performClick();
        // The update row opens the apk's address under ossBaseUrl, and that file name carries the
        // same version as the label.
        assertEquals(ApiConfig.getInstance().ossBaseUrl + "apk/rainbow-1.0.0.apk", Account.started(about).getDataString());
        about.findViewById(R.id.llAbout).performClick();
        // page checks the toolbar title and fetches the body the server serves at the URL the
        // WebView loaded.
        assertTrue(app.page(about, "关于彩虹").contains("真实房源"));
        about.findViewById(R.id.llKF).performClick();
        assertDialed(about);
    }

    @Test
    public void theMineTabOpensTheFaqAndDialsTheHotlineAfterConfirming() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        View mine = Account.mine(main);
        mine.findViewById(R.id.rlFaq).performClick();
        assertTrue(app.page(main, "常见问题").contains("如何预约看房?"));
        mine.findViewById(R.id.rlContactUs).performClick();
        assertDialed(main);
    }
}
