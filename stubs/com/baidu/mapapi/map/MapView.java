// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// a plain view standing for the map: an empty map sheet with the markers drawn at their place
// around the centre (Web Mercator at the zoom level). No map tiles are loaded.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint grid = new Paint();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setColor(Color.rgb(225, 220, 205));
        grid.setStrokeWidth(1);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The map's own life follows its screen's; this plain view holds nothing to pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        int step = (int) (64 * getResources().getDisplayMetrics().density);
        for (int x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), grid);
        }
        for (int y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, grid);
        }
        double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
        double cx = x(map.center, world);
        double cy = y(map.center, world);
        for (MarkerOptions marker : map.markers) {
            if (marker.position == null || marker.icon == null) {
                continue;
            }
            Drawable icon = getResources().getDrawable(marker.icon.resourceId, getContext().getTheme());
            int px = (int) Math.round(getWidth() / 2.0 + x(marker.position, world) - cx);
            int py = (int) Math.round(getHeight() / 2.0 + y(marker.position, world) - cy);
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : step / 2;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : step / 2;
            // The marker image stands on its position with its bottom centre.
            icon.setBounds(px - w / 2, py - h, px - w / 2 + w, py);
            icon.draw(canvas);
        }
    }

    private static double x(LatLng p, double world) {
        return (p.longitude + 180) / 360 * world;
    }

    private static double y(LatLng p, double world) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
    }
}
