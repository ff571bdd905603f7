/*
 * Map screen that draws a driving route through the points passed in the "addressJson" extra, or
 * marks the device's current location when that list is missing or empty. Each point is a
 * "longitude|latitude" string: the first becomes the start, the last the end, and any in between
 * become waypoints. searchRouteResult starts an asynchronous drive route search, and
 * onDriveRouteSearched draws the first returned path with a traffic-colored overlay. Whenever the
 * search yields no path, it falls back to polyline, which joins the raw points with straight
 * segments. The MapView receives each activity lifecycle call so the map follows the screen.
 */
package com.galravik.qingyuedu.ui.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.util.LocationHelper;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AMapActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private MapView mMapView;
    private AMap aMap;
    private Context mContext;

    private ArrayList<String> addressList = new ArrayList<String>();
    private LatLonPoint stNode = null;
    private LatLonPoint enNode = null;
    private List<LatLonPoint> awayList;
    private RouteSearch routeSearch;
    private DriveRouteResult mDriveRouteResult;

    private ImageView mTitleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gaode_map);

        mContext = this;
        // Replaces the empty list from the field initializer and may be null when the extra is
        // absent, which onCreate treats like an empty list.
        addressList  = (ArrayList<String>) getIntent().getSerializableExtra("addressJson");

        mTitleBack = (ImageView) findViewById(R.id.iv_amap_back);
        mMapView = (MapView)findViewById(R.id.id_amap_view);
        mMapView.onCreate(savedInstanceState);// 必须要写
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setTrafficEnabled(true);
        mTitleBack.setOnClickListener(this);

        if(addressList!=null && addressList.size() > 0){
            searchRouteResult();
        }else{
            currentLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Each lifecycle override forwards to the MapView after the superclass call so the map
        // tracks the activity.
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void currentLocation(){
        LocationHelper.startLocation(mContext, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // Acts only on a fix with error code 0, and stops location updates at once so the
                // marker is placed a single time.
                if(loc !=null && loc.getErrorCode() == 0){
                    LocationHelper.stopLocation();
                    aMap.clear();

                    LatLng latlng = null;
                    // In the shown flow stNode is set only by searchRouteResult, so the device
                    // position is used here unless a search ran earlier.
                    if(stNode ==null){
                        latlng = new LatLng(loc.getLatitude(),loc.getLongitude());
                    }else{
                        latlng = new LatLng(stNode.getLatitude(),stNode.getLongitude());
                    }

                    aMap.addMarker(new MarkerOptions().position(latlng).icon(
                            BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)).title("起点"));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                }
            }
        });
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult() {
        // Rebuilt on every call so waypoints from an earlier search are not reused.
        awayList = new ArrayList<LatLonPoint>();

        if(addressList!=null && addressList.size() > 0){
            stNode = stringToLatLonPoint(addressList.get(0));
            enNode = stringToLatLonPoint(addressList.get(addressList.size()-1));

            // For n entries the loop takes indices 1 to n-2. With 4 entries, index 0 is the start,
            // index 3 the end, and indices 1 and 2 are waypoints; with 2 entries it adds none.
            if(addressList.size() > 1){
                for(int i=1;i<addressList.size()-1;i++){
                    LatLonPoint latlon = stringToLatLonPoint(addressList.get(i));
                    awayList.add(latlon);
                }
            }

            // With one entry the start and end are the same point, so a single marker replaces the
            // route search.
            if(addressList.size() == 1){
                aMap.clear();
                LatLng latlng = new LatLng(stNode.getLatitude(),stNode.getLongitude());
                aMap.addMarker(new MarkerOptions().position(latlng).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)).title("起点"));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
            }else{

                ToastUtils.showToast(mContext,"开始路径规划...",true);
                final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        stNode, enNode);
					routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                // Sends the waypoints with no avoid areas and an empty avoid road; the result
                // arrives in onDriveRouteSearched.
                final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, awayList, null,"");
                routeSearch.calculateDriveRouteAsyn(query);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_amap_back:
                finish();
                break;

        }
    }

    /**
     * Parses "longitude|latitude": the second field is the latitude and the first the longitude,
     * matching the LatLonPoint constructor order. Input without '|' throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     */
    private LatLonPoint stringToLatLonPoint(String point){
        String[] addrs = point.split("\\|");

        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(addrs[1]),Double.valueOf(addrs[0]));

        return latLonPoint;
    }

    /**
     * Same parsing as stringToLatLonPoint, but yields a map LatLng, as polyline needs.
     */
    private LatLng stringToLatLon(String point){
        String[] addrs = point.split("\\|");

        LatLng latLonPoint = new LatLng(Double.valueOf(addrs[1]),Double.valueOf(addrs[0]));

        return latLonPoint;
    }

    /**
     * Required by the listener interface; only drive searches are issued, so bus and walk results
     * are not used.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // The map is cleared before any outcome, so an old route or marker does not stay beneath
        // the new drawing.
        aMap.clear();

        // Only code 1000 with a non-null path list holding at least one path draws the planned
        // route; every other result drops to polyline.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first path is drawn; any other alternatives are ignored.
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    DriveRouteColorfulOverLay drivingRouteOverlay =null;

                    // Waypoints are passed to the overlay only when there are some; otherwise it
                    // gets null.
                    if(awayList!=null && awayList.size()>0){
                        drivingRouteOverlay = new DriveRouteColorfulOverLay(
                                aMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), awayList);
                    }else{
                        drivingRouteOverlay = new DriveRouteColorfulOverLay(
                                aMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), null);
                    }
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // Runs after addToMap so the camera fits the drawn route.
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    polyline();
                }
            } else {
                polyline();
            }
        } else {
            polyline();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Covers only the start and end, so waypoints outside that box may lie off-screen; needs
     * stNode and enNode to be parsed already.
     */
    private LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(stNode.getLatitude(), stNode.getLongitude()));
        b.include(new LatLng(enNode.getLatitude(), enNode.getLongitude()));
        return b.build();
    }

    /**
     * Fallback drawing: one straight polyline of width 10 through all entries in list order, plus
     * start, waypoint and end markers. It then animates the camera to the start–end bounds with
     * padding 10. Reached only from onDriveRouteSearched, after searchRouteResult has set stNode
     * and enNode.
     */
    private void polyline(){
        List<LatLng> list = new ArrayList<LatLng>();

        if(addressList.size() > 1){

            for (int i=0;i<addressList.size();i++){
                list.add(stringToLatLon(addressList.get(i)));
            }

            aMap.addPolyline((new PolylineOptions()).addAll(list).width(10).color(Color.argb(255, 0, 152, 202)));

            LatLng latlng = new LatLng(stNode.getLatitude(),stNode.getLongitude());
            aMap.addMarker(new MarkerOptions().position(latlng).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.amap_start)).title("起点"));

            if(awayList!=null && awayList.size() > 0){
                for(int i=0;i<awayList.size();i++){
                    LatLonPoint amapLocation = awayList.get(i);
                    LatLng latlng1 = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (amapLocation != null) {
                        aMap.addMarker(new MarkerOptions().position(latlng1).icon(
                                BitmapDescriptorFactory.fromResource(R.mipmap.amap_through)).title("起点"));
                    }
                }
            }
            LatLng latle1 = new LatLng(enNode.getLatitude(),enNode.getLongitude());
            aMap.addMarker(new MarkerOptions().position(latle1).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)).title("起点"));

            LatLngBounds latLngBounds = getLatLngBounds();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 10));
        }else{
            LatLng latlng = new LatLng(stNode.getLatitude(),stNode.getLongitude());
            aMap.addMarker(new MarkerOptions().position(latlng).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)).title("起点"));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        }
    }
}
