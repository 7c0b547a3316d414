package com.alvenix.rainbow.activity;

import com.alvenix.rainbow.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher opens the main screen, whose home tab shows houses from the backend.
 * Run alone (README, Start) it prints what the home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void launcherOpensTheMainScreenWithHousesFromTheServer() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        android.view.View home = main.findViewById(android.R.id.content);
        AppRun.assertShown(home, "栖木");
        System.out.println("Home tab:\n" + String.join("\n", AppRun.texts(home)));
    }
}
