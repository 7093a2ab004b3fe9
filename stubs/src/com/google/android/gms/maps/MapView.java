// Stand-in for Google Play services' MapView: a plain view that draws its GoogleMap's markers as dots on a light
// background (Web Mercator around the camera); a tap on a dot is a marker click, a drag pans the camera. When the
// app enables the zoom controls it draws a "+" and a "-" button at the bottom right; a tap on one zooms one step.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint button = new Paint(), word = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF zoomIn = new RectF(), zoomOut = new RectF();
    private final float radius;
    private float downX, downY, lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        dot.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        radius = 8 * getResources().getDisplayMetrics().density;
        button.setColor(Color.WHITE);
        word.setColor(Color.rgb(0x37, 0x47, 0x4F));
        word.setTextSize(24 * getResources().getDisplayMetrics().density);
        word.setTextAlign(Paint.Align.CENTER);
    }

    // The zoom buttons, 40dp squares 12dp from the bottom right corner, "+" above "-".
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float dp = getResources().getDisplayMetrics().density, size = 40 * dp, margin = 12 * dp;
        zoomOut.set(w - margin - size, h - margin - size, w - margin, h - margin);
        zoomIn.set(zoomOut.left, zoomOut.top - size - dp, zoomOut.right, zoomOut.top - dp);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                invalidate();
            }
        });
    }

    // World size in pixels at the camera's zoom.
    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.camera.zoom);
    }

    private double worldX(LatLng p) {
        return (p.longitude + 180) / 360 * worldSize();
    }

    private double worldY(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2.0 + worldX(p) - worldX(map.camera.target));
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2.0 + worldY(p) - worldY(map.camera.target));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            canvas.drawCircle(screenX(marker.getPosition()), screenY(marker.getPosition()), radius, dot);
        }
        if (map.uiSettings.zoomControlsEnabled) {
            drawButton(canvas, zoomIn, "+");
            drawButton(canvas, zoomOut, "-");
        }
    }

    private void drawButton(Canvas canvas, RectF rect, String text) {
        canvas.drawRect(rect, button);
        canvas.drawText(text, rect.centerX(), rect.centerY() - (word.ascent() + word.descent()) / 2, word);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger drags and taps are read here, so pinch zoom, rotation and tilt, which
        // the real map supports, do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (map.uiSettings.scrollGesturesEnabled) {
                    pan(lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) < radius) {
                    tap(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pan(float dx, float dy) {
        LatLng target = map.camera.target;
        double x = (worldX(target) + dx) / worldSize();
        double y = (worldY(target) + dy) / worldSize();
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        // Each drag step moves the camera and calls the camera change listener, whereas the real
        // map reports the camera once the movement ends.
        map.moveCamera(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), map.camera.zoom));
    }

    private void tap(float x, float y) {
        if (map.uiSettings.zoomControlsEnabled && (zoomIn.contains(x, y) || zoomOut.contains(x, y))) {
            float zoom = map.camera.zoom + (zoomIn.contains(x, y) ? 1 : -1);
            map.moveCamera(CameraPosition.fromLatLngZoom(map.camera.target, Math.max(0, Math.min(21, zoom))));
            return;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (Math.hypot(x - screenX(marker.getPosition()), y - screenY(marker.getPosition())) <= 2 * radius) {
                if (map.onMarkerClickListener != null) {
                    // The listener's return value is ignored, so no info window opens and the
                    // camera stays put, unlike the real map when the listener returns false.
                    map.onMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
    }
}
