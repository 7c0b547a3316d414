/*
 * Drives the profile screen reached from the Mine tab. profile() starts the main screen, logs in
 * and opens the profile screen. Each test then opens a child screen, acts on it, and hands its
 * result back through returnTo. The first test rejects a blank name, saves a new name and a sex,
 * then reads the user back from the server. The second feeds a picked PNG through the gallery flow
 * and checks the stored avatar's width and the avatar address on the Mine tab. profile() also sets
 * main and mine, which later steps read, so each test calls it first.
 */
package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBCommonSelectListActivity;
import com.alvenix.rainbow.activity.RBInputActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBMineInfoActivity;
import com.alvenix.rainbow.activity.RBPersonHeadPortraitActivity;
import com.alvenix.rainbow.api.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/** The profile's name, sex and avatar, saved on the server and shown on the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public Account app = new Account();

    private RBMainActivity main;
    private View mine;

    /**
     * Sets main and mine as it goes, since the tests use both later. Clicking the head image on
     * the Mine tab starts the profile screen, which AppRun.next returns as the next started
     * activity of that type.
     */
    private RBMineInfoActivity profile() throws Exception {
        main = app.start(RBMainActivity.class);
        app.login(main, "13912345678");
        mine = Account.mine(main);
        mine.findViewById(R.id.headImageView).performClick();
        return AppRun.next(main, RBMineInfoActivity.class);
    }

    /** The screen `to` closes with its result, which the profile screen receives. */
    private static void returnTo(Activity from, Activity to) throws Exception {
        // Waits until the child screen has finished, so its result code and result data are set
        // before they are read.
        AppRun.waitFor(to::isFinishing);
        // Robolectric does not carry a result from one activity to another by itself.
        // receiveResult hands the child's result to from's onActivityResult, matched by the intent
        // the child was started with.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void nameAndSexAreCheckedAndSavedOnTheServer() throws Exception {
        RBMineInfoActivity profile = profile();
        profile.findViewById(R.id.llName).performClick();
        RBInputActivity input = AppRun.next(profile, RBInputActivity.class);
        Toolbar toolbar = input.findViewById(R.id.toolbar);
        ((EditText) input.findViewById(R.id.etContent)).setText(" ");
        // Repeated through waitFor until the menu action reports it was handled, which needs the
        // toolbar menu to be in place first.
        AppRun.waitFor(() -> toolbar.getMenu().performIdentifierAction(R.id.tvBtn, 0));
        assertEquals("姓名不能为空", Account.toast());
        ((EditText) input.findViewById(R.id.etContent)).setText("李雷");
        toolbar.getMenu().performIdentifierAction(R.id.tvBtn, 0);
        returnTo(profile, input);
        // The name save on the server completes before the sex screen is opened.
        AppRun.networkIdle();

        profile.findViewById(R.id.llSex).performClick();
        RBCommonSelectListActivity sex = AppRun.next(profile, RBCommonSelectListActivity.class);
        ListView list = sex.findViewById(R.id.listView);
        // Position 2 is the third row. The server check below expects it saved as sex 2, and the
        // profile screen shows its label.
        list.performItemClick(null, 2, 0);
        returnTo(profile, sex);

        // The new name reaches the Mine tab view as well, not only the profile screen.
        AppRun.assertShown(mine, "李雷");
        AppRun.assertShown(profile.findViewById(R.id.tvSex), "女");
        AppRun.networkIdle();
        // Calls the refresh-token endpoint with the current token and reads the user JSON it
        // returns. Name and sex must appear next to each other in this order.
        String user = Account.ask(ApiConfig.getInstance().getRefreshTokenUrl(), Account.app(main).getCurrentUser().getToken(), "");
        assertTrue(user, user.contains("\"userName\":\"李雷\",\"sex\":2"));
    }

    @Test
    public void aPickedImageIsCompressedUploadedAndShownAsTheAvatar() throws Exception {
        RBMineInfoActivity profile = profile();
        profile.findViewById(R.id.rlHead).performClick();
        RBPersonHeadPortraitActivity head = AppRun.next(profile, RBPersonHeadPortraitActivity.class);
        head.findViewById(R.id.tvGallery).performClick();
        // The gallery button must start an ACTION_PICK for a result. Its intent is needed to route
        // the picked image back to the same screen.
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 1200×800 PNG is the image the content URI will serve.
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", png);
        // registerInputStream makes the screen's content resolver return these bytes when the
        // picked URI is opened.
        shadowOf(head.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        AppRun.waitFor(head::isFinishing);
        String headUrl = Account.app(main).getCurrentUser().getHeadUrl();
        Map<String, byte[]> objects = app.stored("objects");
        // The stored object is keyed by the same path the user record now holds as headUrl.
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(objects.get(headUrl)));
        // Width 1200 is compressed to 600, half the picked width. The height is not checked.
        assertEquals(600, stored.getWidth());
        // The avatar on the Mine tab loads from ossBaseUrl joined to headUrl, and waitFor polls
        // until it does.
        AppRun.waitFor(() -> MineTest.avatar(mine).contains(ApiConfig.getInstance().ossBaseUrl + headUrl));
    }
}
