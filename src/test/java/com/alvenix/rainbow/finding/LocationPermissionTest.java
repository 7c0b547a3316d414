/*
 * Checks that sorting the shared-rent list by nearest first asks for fine location and acts on the
 * answer. Robolectric records the request instead of showing a system dialog. The answer helper
 * reads that recorded request and hands a chosen result back to the activity as if the user had
 * answered. A denial must bring up the fragment tagged "notLocationPermission". Asking again and
 * granting must give rows ordered by distance from the position set beforehand.
 */
package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBRoomsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** "Nearest" asks for the location permission: a denial shows the settings prompt, a grant sorts by distance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class LocationPermissionTest {

    @Rule
    public AppRun app = new AppRun();

    /**
     * Fails unless the last request used code 100 and put fine location first, then calls
     * onRequestPermissionsResult with that same code and permissions and a single result.
     */
    private static void answer(RBRoomsActivity rooms, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(rooms).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        rooms.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void deniedShowsThePromptAndGrantedSortsByDistance() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        RBRoomsActivity rooms = Finding.open(main, R.id.tvShareMore, RBRoomsActivity.class);
        View root = rooms.findViewById(android.R.id.content);
        // Denied at the application level, so the screen's own permission check also sees a denial
        // before it asks.
        shadowOf(rooms.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Set before the sort is picked so that, once permission is granted, the screen has this
        // position to measure distances from.
        System.setProperty("baidu.location", "22.5515,114.1265,深圳市,罗湖区,解放路,1号");
        Finding.pick(Finding.tab(root, "排序方式"), R.id.sortFilterListView, 1);
        answer(rooms, PackageManager.PERMISSION_DENIED);
        assertNotNull(AppRun.waitFor(() -> rooms.getFragmentManager().findFragmentByTag("notLocationPermission")));

        // The first request was denied, so the sort is picked again to make the screen ask a
        // second time.
        Finding.pick(Finding.tab(root, "排序方式"), R.id.sortFilterListView, 1);
        shadowOf(rooms.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(rooms, PackageManager.PERMISSION_GRANTED);
        // The rows follow distance from the 罗湖区 position, not price: 罗湖区 comes first and 宝安区 last,
        // while prices such as 1300 then 1600 then 1700 then 2300 then 1800 go up and down.
        Finding.assertRows(root, "罗湖区-东门雅苑 1300, 罗湖区-国贸大厦 1600, 福田区-青柠社区华强北店 1700, 福田区-会展湾 2300, "
                + "福田区-新洲名苑 1800, 福田区-景田花园 1800, 福田区-栖木公寓车公庙店 1800, 南山区-栖木公寓科技园店 2100, "
                + "南山区-科技园公寓 2100, 南山区-蓝湾公寓后海店 2500, 宝安区-青柠社区宝安中心店 1100, 宝安区-西乡家园 900");
    }
}
