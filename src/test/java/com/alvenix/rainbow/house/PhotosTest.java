/*
 * Opens house 29's detail page, taps its first pager photo and checks the full-screen viewer
 * received the house's photo addresses. The shared-element enter transition is run by hand so the
 * position label appears. A leftward drag then moves both the viewer and the detail pager to the
 * second photo, and a tap on that photo must close the viewer.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBPreviewMultiPictureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The detail pager's photos full screen; a swipe moves on, the detail pager follows, a tap closes. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void photosFullScreenSwipeAndTheDetailPagerFollows() throws Exception {
        RBHouseDetailActivity detail = Houses.openFromHome(app, R.id.rvOneselfRent);
        ViewPager detailPager = detail.findViewById(R.id.vpMultiImage);
        AppRun.waitFor(() -> ((ViewGroup) detailPager).getChildAt(0).<View>findViewById(R.id.ivPhoto)).performClick();
        RBPreviewMultiPictureActivity photos = AppRun.next(detail, RBPreviewMultiPictureActivity.class);
        // Index 1 is the second photo; its address is built on the server's own address.
        assertEquals(app.server.address() + "/house/29_2.png", photos.getIntent().getStringArrayListExtra("strs").get(1));
        // the page index shows once the shared-element enter transition ends (Robolectric runs none)
        for (String step : new String[]{"start", "end"}) {
            // Transition's start and end are not public, so they are reached by reflection and
            // called in that order, as a real transition would.
            Method run = Transition.class.getDeclaredMethod(step);
            run.setAccessible(true);
            run.invoke(photos.getWindow().getSharedElementEnterTransition());
        }
        AppRun.assertShown(photos.findViewById(R.id.tvPosition), "1/2");

        ViewPager pager = photos.findViewById(R.id.vpMultiImage);
        // A drag from x 250 to 20 goes out as a down, five moves of 46 px at 10 ms steps, and an
        // up at 60 ms: a swipe to the next page.
        Houses.touch(pager, 250, 20, pager.getHeight() / 2f);
        AppRun.assertShown(photos.findViewById(R.id.tvPosition), "2/2");
        // The detail pager follows the viewer to index 1.
        assertEquals(1, detailPager.getCurrentItem());

        View photo = AppRun.waitFor(() -> pager.getChildAt(1).<View>findViewById(R.id.ivPhoto));
        // Equal from and to mean no moves: a tap at (100, 100) on the photo.
        Houses.touch(photo, 100, 100, 100);
        AppRun.waitFor(photos::isFinishing);
    }
}
