package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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

/** J20: the detail pager's photos full screen; a swipe moves on, the detail pager follows, a tap closes. */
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
        assertEquals(app.server.address() + "/house/29_2.png", photos.getIntent().getStringArrayListExtra("strs").get(1));
        AppRun.assertShown(photos.findViewById(R.id.tvPosition), "1/2");

        ViewPager pager = photos.findViewById(R.id.vpMultiImage);
        touch(pager, 250, 20);
        AppRun.assertShown(photos.findViewById(R.id.tvPosition), "2/2");
        assertEquals(1, detailPager.getCurrentItem());

        View photo = AppRun.waitFor(() -> pager.getChildAt(1).<View>findViewById(R.id.ivPhoto));
        touch(photo, 100, 100);
        AppRun.waitFor(photos::isFinishing);
    }

    /** A finger down at one x and up at another, moving across the view's middle. */
    private static void touch(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5 && from != to; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }
}
