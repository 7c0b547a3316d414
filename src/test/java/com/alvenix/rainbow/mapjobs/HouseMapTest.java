/*
 * Opens a hotel-type house's detail page from the list, then its full map screen, and checks the
 * title, the single overlay, the centre and zoom, and the directions sheet. The device sits at the
 * civic centre, whose fix is the origin in each direction link. The second map app's link changes
 * from a web page to an app link once its package is installed through the shadow package manager,
 * so the same sheet row gives two different results.
 */
package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBMapActivity;
import com.baidu.mapapi.map.BaiduMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A house on the map, with directions from where the user is. */
@RunWith(RobolectricTestRunner.class)
public class HouseMapTest extends MapJobs {

    @Test
    public void theDetailPageMapShowsTheHouseAndTheSheetGivesDirectionsToIt() throws Exception {
        RBMainActivity main = start(CIVIC_CENTRE);
        main.findViewById(R.id.tvRoom).performClick();
        RecyclerView list = AppRun.waitFor(() -> main.findViewById(R.id.mRecyclerView));
        AppRun.waitFor(() -> rows(list).size() > 0);
        // the third row is house 1 of 栖木公寓车公庙店, a hotel-type house: no compound part, but the map shows
        tapRow(list, 2);
        RBHouseDetailActivity house = AppRun.next(main, RBHouseDetailActivity.class);
        // The map view may not exist yet when the detail opens, so it is checked for null before
        // isShown.
        AppRun.waitFor(() -> house.findViewById(R.id.sdvMap) != null && house.findViewById(R.id.sdvMap).isShown());
        // Hotel-type houses hide the compound part of the detail page.
        assertEquals(View.GONE, house.findViewById(R.id.llDistrict).getVisibility());
        RBMapActivity screen = open(house, R.id.sdvMap, RBMapActivity.class);

        assertEquals("福田区-栖木公寓车公庙店", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        BaiduMap map = map(screen);
        // One overlay whose class name starts with M, by the overlays helper: the house's marker
        // alone.
        assertEquals("M", overlays(map));
        // The map centres on the house at zoom 17; the same latitude and longitude are the
        // destination in every link below.
        assertEquals("22.5428,114.0318 17.0", map.getMapStatus().target.latitude + "," + map.getMapStatus().target.longitude + " " + map.getMapStatus().zoom);

        // The links' origin equals the civic-centre fix, so this waits until the map holds a
        // location before the sheet is used.
        AppRun.waitFor(() -> field(map, "myLocation"));
        tapMenu(screen);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The name is percent-encoded in the links, so the expected strings encode it the same
        // way.
        String name = Uri.encode("福田区-栖木公寓车公庙店");
        sheet.findViewById(R.id.llBD).performClick();
        assertEquals("http://api.map.baidu.com/direction?origin=latlng:22.5431,114.0579|name:当前位置&destination=name:" + name + "|latlng:22.5428,114.0318"
                + "&region=深圳&mode=transit&output=html&src=示例公司|示例应用", RouteTest.opened(screen));
        sheet.findViewById(R.id.llAmap).performClick();
        // This web link puts longitude before latitude, the reverse of the first link.
        assertEquals("http://uri.amap.com/navigation?from=114.0579,22.5431,当前位置&to=114.0318,22.5428," + name + "&mode=bus&policy=1&coordinate=gaode&callnative=0",
                RouteTest.opened(screen));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing the app's package makes the next tap of the same row build an app link
        // instead of the web page.
        shadowOf(screen.getPackageManager()).installPackage(amap);
        sheet.findViewById(R.id.llAmap).performClick();
        // The app link carries no origin: slat, slon and sname are empty.
        assertEquals("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=BGVIS2&dlat=22.5428&dlon=114.0318&dname=" + name + "&dev=0&t=1", RouteTest.opened(screen));
    }
}
