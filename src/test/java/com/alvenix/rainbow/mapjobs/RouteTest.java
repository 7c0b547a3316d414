/*
 * Follows a commute row to its route screen at the civic centre, checks what each travel-mode tab
 * shows, and then the links the sheet opens in the two map apps. Each tab is checked as one string
 * of line name, stop count, minutes, overlay kinds and step count, polled until it matches. opened
 * reads the next started intent's data, so each sheet tap must be followed by exactly one opened
 * call, and HouseMapTest reads its links the same way.
 */
package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBFindRoomInTimeActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBTrafficMapActivity;
import com.baidu.mapapi.map.BaiduMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The route from a house to the work place, by each travel mode, and on to a map app. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends MapJobs {

    @Test
    public void eachTabShowsItsRouteAndTheSheetOpensTheMapAppsOrTheirPages() throws Exception {
        RBMainActivity main = start(CIVIC_CENTRE);
        RBFindRoomInTimeActivity commute = open(main, R.id.llCommute, RBFindRoomInTimeActivity.class);
        RecyclerView list = commute.findViewById(R.id.mRecyclerView);
        // The first row's bus time opens the route; the row may not be laid out yet, so null is
        // returned until it is.
        AppRun.waitFor(() -> list.getChildCount() > 0 ? list.getChildAt(0).<View>findViewById(R.id.tvBusTime) : null).performClick();
        RBTrafficMapActivity route = show(AppRun.next(commute, RBTrafficMapActivity.class));
        BaiduMap map = map(route);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) route.findViewById(R.id.tabLayout)).getChildAt(0);
        // In tab order: bus, driving, cycling, walking; the bus route adds one overlay and one
        // step over the other three.
        String[] shown = {"公交 1站 · 步行202米 约4分钟 PPPMM 4", "驾车直达 805米 约1分钟 PMM 3", "骑行 805米 约3分钟 PMM 3", "步行直达 805米 约10分钟 PMM 3"};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            expect(shown[i], () -> text(route, R.id.tvLineName) + " " + text(route, R.id.tvStationNum) + " " + text(route, R.id.tvMin) + " "
                    + overlays(map) + " " + ((ListView) route.findViewById(R.id.lvTraffic)).getCount());
        }
        // The drop button expands the steps so the last one, walking to the end, can be checked.
        route.findViewById(R.id.ivDragDrop).performClick();
        AppRun.assertShown(route.findViewById(R.id.lvTraffic), "步行805米到达终点");

        tapMenu(route);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("[百度地图, 高德地图]", AppRun.texts(sheet.getWindow().getDecorView()).toString());
        // The origin is the house and the destination the work address, each percent-encoded as
        // the links carry them.
        String from = Uri.encode("会展湾"), to = Uri.encode("福田区福中三路1号");
        sheet.findViewById(R.id.llBD).performClick();
        // The web page link takes the house's coordinates as origin and the civic-centre fix as
        // destination.
        assertEquals("http://api.map.baidu.com/direction?origin=latlng:22.5376,114.063|name:" + from + "&destination=name:" + to + "|latlng:22.5431,114.0579"
                + "&region=深圳&mode=transit&output=html&src=示例公司|示例应用", opened(route));
        sheet.findViewById(R.id.llAmap).performClick();
        assertEquals("http://uri.amap.com/navigation?from=114.063,22.5376," + from + "&to=114.0579,22.5431," + to + "&mode=bus&policy=1&coordinate=gaode&callnative=0", opened(route));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // With the first app installed, its row opens an app link with the same origin and
        // destination instead of the web page.
        shadowOf(route.getPackageManager()).installPackage(baidu);
        sheet.findViewById(R.id.llBD).performClick();
        assertEquals("baidumap://map/direction?origin=latlng:22.5376,114.063|name:" + from + "&destination=name:" + to + "|latlng:22.5431,114.0579"
                + "&mode=transit&sy=3&index=1&target=1", opened(route));
    }

    /**
     * The text of a TextView on the screen, by id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calls read the started links in
     * order.
     */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }
}
