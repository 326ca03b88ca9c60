/*
 * Keeps the device's most recent location in static state and turns it into distance labels for
 * other coordinates. init must run first with a Context. It loads the unknown-position label, and
 * when the GPS provider is enabled it picks the best enabled provider, seeds gpsPosition with that
 * provider's last known fix, and registers the shared listener, which overwrites gpsPosition on
 * each update. getDistanceStr then measures from whatever gpsPosition holds at call time.
 */
package com.lanrovex;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPSHelper {
    public static boolean bReport = false;
    /**
     * Null until init or the listener supplies a fix; while it is null every distance is reported
     * as unknown.
     */
    public static android.location.Location gpsPosition = null;
    private static String STR_UNKOWN;
    /**
     * Returns metres from gpsPosition to latitude x, longitude y, or -1 when there is no fix or
     * the target is exactly (0, 0), which is treated as no position; distanceBetween writes the
     * distance into element 0.
     */
    private static float getDistance(double x, double y) {
        float ret[] = new float[5];
        if( (0 == x && 0 == y) || null == gpsPosition )
            ret[0] = -1f;
        else
            android.location.Location.distanceBetween(gpsPosition.getLatitude(), gpsPosition.getLongitude(), x, y, ret);
        return ret[0];
    }
    public static String getDistanceStr(double x, double y) {
        // Converts metres to km, and the -1 sentinel becomes -0.001, still negative. E.g. 1234 m
        // gives 1.234, formatted as "1.23 km", while 300 m gives 0.3 and the "< 0.5 km" label.
        float dis = getDistance(x, y) / 1000;
        String ret;
        if( 0 > dis )
        {
            ret = STR_UNKOWN;
        }
        else if( dis < 0.5 )
        {
            ret = "< 0.5 km";
        }
        else if( dis > 1000)
        {
            ret = "> 1000 km";
        }
        else
        {
            ret = String.format("%.2f km", dis);
        }
        return ret;
    }
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) { //位置发生改变后调用
            gpsPosition = location;
            Log.i("UIDemo", "find gps change ...................................................");
        }

        @Override
        public void onProviderDisabled(String provider) { //provider被用户关闭后调用
        }

        @Override
        public void onProviderEnabled(String provider) { //provider被用户开启后调用
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { //provider状态变化时调用  
        }

    };
    public static boolean init(Context ct) {
        bReport = false;
        STR_UNKOWN = ct.getResources().getString(R.string.unkownpos);
        boolean ret = false;

        String serviceString = Context.LOCATION_SERVICE;// 指定获取哪类定位服务
        LocationManager locationManager;// 位置管理器
        locationManager = (LocationManager) ct.getSystemService(serviceString);// 获取管理服务
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.i("UIDemo", "GPS failed!");
        }
        else
        {
            Criteria criteria = new Criteria() ;
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(true);
            criteria.setBearingRequired(true) ;
            criteria.setCostAllowed(true) ;
            criteria.setPowerRequirement(Criteria.POWER_LOW) ;

            String providerName = locationManager.getBestProvider(criteria, true);
            android.location.Location loc = locationManager.getLastKnownLocation(providerName) ;
            gpsPosition = loc;
            if (loc != null) {
                Log.i("UIDemo", "GPS success!" + " x:" + loc.getLatitude() + " y:" + loc.getLongitude() );
            }
            else
            {
                Log.i("UIDemo", "GPS success!");
            }

            // Requests updates no more often than every 60000 ms and only after 1000 m of
            // movement.
            locationManager.requestLocationUpdates(providerName, 60000, 1000, locationListener);

            ret = true;
        }
        return ret;
    }
}
