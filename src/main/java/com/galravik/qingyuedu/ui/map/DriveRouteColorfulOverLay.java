/*
 * Draws an AMap driving route. addToMap adds start, through-point and end markers, then one
 * polyline per DrivePath step, and keeps every returned Marker and Polyline in its lists.
 * zoomToSpan reads the stored polylines, so it frames the whole route only after addToMap has run;
 * before that it frames just the start and end.
 */
package com.galravik.qingyuedu.ui.map;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.galravik.qingyuedu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点、终点和途经点的标记，以及沿路线各段的折线
 */
class DriveRouteColorfulOverLay {

    private final AMap aMap;
    private final DrivePath path;
    private final LatLng start;
    private final LatLng end;
    private final List<LatLonPoint> throughPoints;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private boolean nodeIconVisible = true;
    private boolean colorful;

    DriveRouteColorfulOverLay(AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.path = path;
        // start and end are converted once here and must be non-null.
        this.start = toLatLng(start);
        this.end = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        // LatLng takes latitude first, then longitude.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** 是否显示各段路线起点的节点标记 */
    void setNodeIconVisibility(boolean visible) {
        // Read only inside addToMap, so set it before calling that method.
        nodeIconVisible = visible;
    }

    /** 各段路线是否交替使用不同颜色 */
    void setIsColorfulline(boolean colorful) {
        // Read only inside addToMap, so changing it later leaves lines already drawn as they are.
        this.colorful = colorful;
    }

    void removeFromMap() {
        markers.clear();
        lines.clear();
    }

    void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_start)).title("起点")));
        // A null throughPoints means no through-point markers are added.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_through)).title("途经点")));
            }
        }
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)).title("终点")));
        int[] colors = {Color.rgb(0, 152, 202), Color.rgb(80, 190, 80)};
        List<DriveStep> steps = path.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint point : steps.get(i).getPolyline()) {
                points.add(toLatLng(point));
            }
            // Each step with points gets a default-icon marker at its first point; a step with no
            // points still adds an empty polyline.
            if (nodeIconVisible && !points.isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))));
            }
            // With colorful set, steps alternate by index parity: step 3 gives 3 % 2 = 1, the
            // green rgb(80,190,80). Otherwise every step uses the first colour. The width is 10.
            lines.add(aMap.addPolyline(new PolylineOptions().addAll(points).width(10)
                    .color(colorful ? colors[i % 2] : colors[0])));
        }
    }

    /** 镜头移到能看到整条路线的范围 */
    void zoomToSpan() {
        // Start and end are included first, so the bounds are never empty even when there are no
        // lines.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(start).include(end);
        for (Polyline line : lines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        // 50 is the padding in pixels kept around the bounds.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
