/*
 * Runs a Baidu transit route search between two fixed points in Shenzhen and keeps the first route
 * line. It draws that line on a 720 × 1280 map view through a TransitRouteOverlayBase subclass
 * that supplies its own start icon. The overlay list, the marker positions and the framed centre
 * are checked. TransitRouteAdapter must then list four steps, the last naming the destination's
 * label.
 */
package com.alvenix.rainbow.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.TransitRouteAdapter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The traffic screen's route: searched, drawn by a route overlay, framed, and listed. */
@RunWith(RobolectricTestRunner.class)
public class RouteOverlayTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The start icon is made from an empty TextView; getStartMarker hands it to the base class.
     */
    private final BitmapDescriptor startIcon = BitmapDescriptorFactory.fromView(new TextView(context));
    /**
     * Filled by the search listener; read only after the main looper has idled.
     */
    private TransitRouteResult transit;

    /** Written as the traffic screen writes its overlays. */
    private class TransitRouteOverlay extends TransitRouteOverlayBase {

        public TransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Only the start marker is overridden; the end marker and the lines come from the base
         * class.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            return startIcon;
        }
    }

    @Test
    public void transitRouteIsDrawnFramedAndListed() {
        LatLng home = new LatLng(22.5405, 113.9535), work = new LatLng(22.5431, 114.0579);
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        // Only the transit callback keeps its result, since only a transit search is made; the
        // other callbacks are left empty.
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                transit = result;
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }
        });
        search.transitSearch(new TransitRoutePlanOption().from(PlanNode.withLocation(home)).city("深圳")
                .to(PlanNode.withLocation(work)));
        // Running what is queued on the main looper lets the listener set transit before the next
        // line reads it.
        shadowOf(Looper.getMainLooper()).idle();
        TransitRouteLine line = transit.getRouteLines().get(0);

        MapView mapView = new MapView(context, null);
        // The layout gives the map a size, so zoomToSpan has a frame to fit the route into.
        mapView.layout(0, 0, 720, 1280);
        BaiduMap map = mapView.getMap();
        TransitRouteOverlay overlay = new TransitRouteOverlay(map);
        overlay.setData(line);
        overlay.addToMap();
        // The second addToMap is there to show that adding again does not duplicate overlays: the
        // count below stays at 5.
        overlay.addToMap();
        overlay.zoomToSpan();

        // walk, ride and walk lines, then the start and end markers, once however often shown
        assertEquals(5, overlay.overlays.size());
        Marker start = (Marker) overlay.overlays.get(3), end = (Marker) overlay.overlays.get(4);
        // assertSame checks the markers sit on the very LatLng objects passed as search ends.
        assertSame(home, start.getPosition());
        assertSame(work, end.getPosition());
        MapStatus status = map.getMapStatus();
        // Framing centres on the midpoint of the two ends: latitude (22.5405 + 22.5431) / 2 =
        // 22.5418 and longitude (113.9535 + 114.0579) / 2 = 114.0057.
        assertEquals((home.latitude + work.latitude) / 2, status.target.latitude, 1e-9);
        assertEquals((home.longitude + work.longitude) / 2, status.target.longitude, 1e-9);

        // the screen's step list: start, boarding stop, alighting stop, end
        TransitRouteAdapter adapter = new TransitRouteAdapter(context, line.getAllStep(), "家", "公司");
        assertEquals(4, adapter.getCount());
        // Step 3, the last, titles the end with the name passed as the fourth constructor
        // argument.
        assertEquals("终点(公司)", ((TextView) adapter.getView(3, null, null).findViewById(R.id.tvTitle)).getText().toString());
    }
}
