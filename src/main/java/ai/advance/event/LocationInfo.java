/*
 * Static helpers for the location flow: getLocation checks the fine-location permission, asks each
 * enabled provider for a single fix, reverse-geocodes it and reports through
 * OnGetLocationListener. startLocationSettingsActivity opens the system location settings so the
 * user can enable a provider. writeLocationInfoToFile stores coordinates as EXIF GPS tags, using
 * toExifCoordinate to format degrees, minutes and seconds.
 */
package ai.advance.event;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LocationInfo {

    /**
     * 单次获取定位
     */
    public static void getLocation(final Context context, final OnGetLocationListener listener) {
        // Only ACCESS_FINE_LOCATION is checked; if it is missing, the listener gets the same
        // disabled callback as when no provider is on.
        boolean permissionDenied = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        if (permissionDenied) {
            listener.onLocationServiceDisable();
            return;
        }
        // 获取定位服务
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = null;
        if (locationManager != null) {
            providers = locationManager.getProviders(true);
        }
        // When the LocationManager is null, providers stays null and neither callback fires.
        if (providers != null && providers.size() == 0) {
            listener.onLocationServiceDisable();
            return;
        }
        // 遍历可以用的定位方式
        if (providers != null) {
            for (final String provider : providers) {
                // One single update is requested per enabled provider, so onGetLocation may be
                // called once for each provider. The null Looper means callbacks run on the
                // calling thread's Looper.
                locationManager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Geocoder geocoder = new Geocoder(context);
                        Address address = null;
                        try {
                            // An empty result or an IOException leaves address null, and the
                            // location is still reported.
                            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (list != null && list.size() > 0) {
                                address = list.get(0);
                            }
                        } catch (final IOException e) {
                        }
                        listener.onGetLocation(provider, location, address);
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                }, null);
            }
        }
    }

    /**
     * 定位结果回调
     */
    public interface OnGetLocationListener {
        void onGetLocation(String provider, Location location, Address address);

        void onLocationServiceDisable();
    }

    /**
     * 启动定位设置
     */
    public static void startLocationSettingsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 写入定位数据到文件
     */
    public static void writeLocationInfoToFile(String filePath, double lat, double lng) {
        try {
            if (new File(filePath).exists()) {
                ExifInterface exif = new ExifInterface(filePath);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifCoordinate(lat));
                // A latitude of exactly 0 is tagged "S", and a longitude of 0 is tagged "W".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat > 0 ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifCoordinate(lng));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng > 0 ? "E" : "W");
                // Nothing is written when the file does not exist, and write errors are swallowed
                // silently.
                exif.saveAttributes();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 经纬度转换为 EXIF 度分秒格式（方向由 Ref 标记表示）
     */
    private static String toExifCoordinate(double coordinate) {
        // The sign is dropped here and carried by the Ref tag instead. For example, 12.5 gives
        // degrees 12, minutes 30 and seconds 0, formatted as "12/1,30/1,0/1".
        String degrees = String.valueOf(Math.abs((int) coordinate));
        double tmp = (coordinate % 1) * 60;
        double minuteFraction = tmp % 1;
        int i = (int) tmp;
        if (i < 0) {
            i = i * -1;
        }
        String minutes = String.valueOf(i);
        // Seconds are truncated to a whole number, so sub-second precision is lost.
        tmp = ((minuteFraction) * 60);
        i = (int) tmp;
        if (i < 0) {
            i = i * -1;
        }
        String seconds = String.valueOf(i);
        return degrees + "/1," + minutes + "/1," + seconds + "/1";
    }
}
