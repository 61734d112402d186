/*
 * Receives the LocationManager callbacks registered by getLocationUseCore and only writes them to
 * the log under the tag "gps". It keeps no state; the fixes themselves are read back through
 * getLastKnownLocation, not taken from this listener.
 */
package com.brivono

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.util.Log

class GpsLocationListener : LocationListener {

    /**
     * 当位置发生改变的时候调用
     */
    override fun onLocationChanged(location: Location) {
        Log.i("gps", location.toString())
    }

    /**
     * provider 的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
     */
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Log.i("gps", "onStatusChanged $provider\t$status")
    }

    /**
     * provider 被用户关闭后调用
     */
    override fun onProviderDisabled(provider: String) {
        Log.i("gps", provider)
    }

    /**
     * provider 被打开后调用
     */
    override fun onProviderEnabled(provider: String) {
        Log.i("gps", provider)
    }
}
