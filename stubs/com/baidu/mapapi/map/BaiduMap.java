/*
 * Stand-in for the Baidu map SDK's map (com.baidu.mapapi.map.BaiduMap), which no registry serves and
 * whose native renderer cannot run here. It keeps the overlays, the camera (centre and zoom, in
 * Web-Mercator scale: the world is 256 * 2^zoom pixels wide) and the own-position dot, draws them
 * on its MapView, and tells the listeners of marker taps, camera moves and the end of loading.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    static final int TILE = 256;
    static final int REASON_GESTURE = 1, REASON_API = 3;
    private static final double EARTH_RADIUS = 6378137;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * This stub never passes a tap to this listener, because its taps reach markers only, unlike
     * the SDK's map, which reports taps on polylines to it.
     */
    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    /** Opens on the city's civic centre. */
    private MapStatus status = new MapStatus(new LatLng(22.5431, 114.0579), 12);
    private boolean loaded, myLocationEnabled;
    private MyLocationData myLocation;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    /** The stand-in draws one kind of map. */
    public void setMapType(int type) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Loading ends once the view is attached; a callback set after that is called at once. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            view.post(callback::onMapLoaded);
        }
    }

    void loaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    /** The stand-in moves the camera at once, as setMapStatus does. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveStarted(REASON_API);
        moved(update.apply(status, width(), height()));
        moveFinished();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    void moveStarted(int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, reason);
        }
    }

    void moved(MapStatus to) {
        status = to;
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void moveFinished() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** The camera moved so that the map follows a drag of (dx, dy) pixels. */
    MapStatus panned(float dx, float dy) {
        double x = worldX(status.target.longitude) - dx / scale();
        double y = worldY(status.target.latitude) - dy / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new MapStatus(new LatLng(lat, x * 360 - 180), status.zoom);
    }

    /** A tap goes to the top marker under it. */
    void tapped(float x, float y) {
        List<Overlay> drawn = drawOrder();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Overlay overlay = drawn.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(this).contains(x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
    }

    void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay overlay : drawOrder()) {
            overlay.draw(canvas, this, paint);
        }
        if (myLocationEnabled && myLocation != null) {
            drawCircle(canvas, paint, myLocation.position, (int) myLocation.accuracy, 0x301E90FF, null);
            PointF p = toScreen(myLocation.position);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E90FF);
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
    }

    void drawCircle(Canvas canvas, Paint paint, LatLng center, int metres, int fill, Stroke stroke) {
        PointF p = toScreen(center);
        double metresPerPixel = Math.cos(Math.toRadians(center.latitude)) * 2 * Math.PI * EARTH_RADIUS / scale();
        float r = (float) (metres / metresPerPixel);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawCircle(p.x, p.y, r, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.width);
            paint.setColor(stroke.color);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
    }

    private List<Overlay> drawOrder() {
        List<Overlay> drawn = new ArrayList<>(overlays);
        Collections.sort(drawn, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return drawn;
    }

    PointF toScreen(LatLng point) {
        return new PointF((float) ((worldX(point.longitude) - worldX(status.target.longitude)) * scale() + width() / 2.0),
                (float) ((worldY(point.latitude) - worldY(status.target.latitude)) * scale() + height() / 2.0));
    }

    private double scale() {
        return TILE * Math.pow(2, status.zoom);
    }

    /** The view's size, or the screen's before the view is laid out. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
