/*
 * Exposes a React Native module named "Location" whose startLocation call tries up to three
 * location sources in turn and resolves a promise with string fields. The two fused methods wrap
 * Play Services tasks in suspendCancellableCoroutine, and the Fused* listener classes resume that
 * continuation with a LocationAddress or null. getLocationUseCore polls LocationManager instead.
 * Each source is bounded by withTimeoutOrNull, so a timeout also yields null and passes control to
 * the next source. handleLoc then turns the final LocationAddress into a WritableMap.
 */
package com.brivono

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Looper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.Dispatchers
import geo.GeoHash
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class LocationModule(private val rnContext: ReactApplicationContext) : ReactContextBaseJavaModule(rnContext) {

    override fun getName(): String = "Location"

    /**
     * Every field is a string, and "-1" marks a missing value, so an all-default instance is what
     * callers get when no source produced a fix.
     */
    data class LocationAddress(
        val accuracy: String? = "-1",
        val speed: String? = "-1",
        val timestamp: String? = "-1",
        val direction: String? = "-1",
        val altitude: String? = "-1",
        val latitude: String? = "-1",
        val longitude: String? = "-1"
    )

    /**
     * fusedLocationCurrent
     * 超时4s
     */
    @SuppressLint("MissingPermission")
    private suspend fun fusedCurrentLocation(): LocationAddress? = withTimeoutOrNull(4000L) {
        suspendCancellableCoroutine<LocationAddress?> { continuation ->
            val client = LocationServices.getFusedLocationProviderClient(rnContext)
            System.out.println("fused-开始定位")
            // Success goes through SuccessListenerAdapter, while cancel and failure resume null.
            // Whichever way the task ends, the continuation is settled; once the 4000 ms limit
            // passes, the result stays null.
            client.getCurrentLocation(102, CancellationTokenSource().token).addOnSuccessListener(SuccessListenerAdapter(FusedCurrentSuccessListener(continuation))).addOnCanceledListener(
                FusedCurrentCancelListener(
                    continuation
                )
            ).addOnFailureListener(
                FusedCurrentFailureListener(continuation)
            )
        }
    }

    /**
     * fusedLocationLast
     * 超时4s
     */
    @SuppressLint("MissingPermission")
    private suspend fun fusedLastLocation(): LocationAddress? = withTimeoutOrNull(4000L) {
        suspendCancellableCoroutine<LocationAddress?> { continuation ->
            val client = LocationServices.getFusedLocationProviderClient(rnContext)
            System.out.println("fused-开始定位")
            client.lastLocation.addOnSuccessListener(SuccessListenerAdapter(FusedLastSuccessListener(continuation))).addOnCanceledListener(FusedLastCancelListener(continuation)).addOnFailureListener(
                FusedLastFailureListener(continuation)
            )
        }
    }

    /**
     * Uses the first enabled provider that meets fine accuracy with altitude and bearing and no
     * cost. An empty provider list resumes null at once. A list holding only null or empty names
     * resumes nothing, so the 10000 ms limit returns null.
     */
    @SuppressLint("MissingPermission")
    private suspend fun getLocationUseCore(): LocationAddress? = withTimeoutOrNull(10000L) {
        suspendCancellableCoroutine<LocationAddress?> { continuation ->
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_FINE // 设置水平位置精度
            criteria.isAltitudeRequired = true // 是否需要高度信息
            criteria.isBearingRequired = true // 是否需要方向信息
            criteria.isCostAllowed = false // 是否允许付费
            val locationManager: LocationManager = rnContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val listOfAvailableProviders: List<String> = locationManager.getProviders(criteria, true)
            if (listOfAvailableProviders.isNotEmpty()) {
                val locationProvider = listOfAvailableProviders.firstOrNull { !it.isNullOrEmpty() }
                if (locationProvider != null && locationProvider.isNotEmpty()) {
                    // Registering this listener starts updates on the provider; the fixes are read
                    // back below through getLastKnownLocation.
                    val gpsLocationListener = GpsLocationListener()
                    // requestLocationUpdates 需要当前线程有 Looper
                    if (Looper.myLooper() == null) {
                        Looper.prepare()
                    }
                    locationManager.requestLocationUpdates(locationProvider, 1L, 1F, gpsLocationListener) //注册定位请求
                    var location = locationManager.getLastKnownLocation(locationProvider) //上个已知的位置
                    // Runs five passes. Each pass in which the location is still null reads the
                    // last known fix again and then sleeps 1 s, blocking this IO thread for up to
                    // about 5 s. On the last pass (index 4), a still-null result falls back to the
                    // cached fix of NETWORK_PROVIDER.
                    for (index in 0..4) {
                        try {
                            if (location == null) {
                                location = locationManager.getLastKnownLocation(locationProvider)
                                Thread.sleep(1000) //线程挂起1秒
                            }
                            //5秒后还没定位到数据,则通过另外一个provider定位
                            if (index == 4 && location == null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    // The timestamp is the time of the fix.
                    if (location != null) {
                        val locationAddress = LocationAddress(
                            "${location.accuracy}", "${location.speed}", "${location.time}", "${location.bearing}", "${location.altitude}", "${location.latitude}",
                            "${location.longitude}"
                        )
                        continuation.resume(locationAddress)
                        // Updates are removed in both branches, after the resume.
                        locationManager.removeUpdates(gpsLocationListener)
                    } else {
                        continuation.resume(null)
                        locationManager.removeUpdates(gpsLocationListener)
                    }
                }
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * 获取定位生成数据
     */
    fun handleLoc(location: LocationAddress?): WritableMap {
        // A null location or null field becomes "-1". For example, LocationAddress() yields seven
        // "-1" strings and no geoHash keys.
        val result = Arguments.createMap()
        result.putString("accuracy", "${location?.accuracy ?: "-1"}")
        result.putString("speed", "${location?.speed ?: "-1"}")
        result.putString("timestamp", "${location?.timestamp ?: "-1"}")
        result.putString("direction", "${location?.direction ?: "-1"}")
        result.putString("altitude", "${location?.altitude ?: "-1"}")
        result.putString("latitude", "${location?.latitude ?: "-1"}")
        result.putString("longitude", "${location?.longitude ?: "-1"}")
        // Geohashes are added only when longitude is not null, empty or "-1"; latitude is not
        // checked. encode takes longitude before latitude, at precisions 5, 6 and 7.
        if (!(location?.longitude.isNullOrEmpty() || "-1" == location?.longitude)) {
            result.putString("geoHash5", GeoHash.encode(location?.longitude, location?.latitude, 5))
            result.putString("geoHash6", GeoHash.encode(location?.longitude, location?.latitude, 6))
            result.putString("geoHash7", GeoHash.encode(location?.longitude, location?.latitude, 7))
        }
        return result
    }

    /**
     * Rejects the promise when coarse location permission is not granted. Otherwise it runs the
     * fallback chain on Dispatchers.IO in a new scope and resolves with the map from handleLoc.
     */
    @ReactMethod
    fun startLocation(wgs: Boolean, callback: Promise?) {
        if (rnContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback?.reject(Throwable("Permission of Location error"))
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Each later source runs only if the one before gave null: fused current (up to 4 s),
            // fused cached (up to 4 s), then LocationManager (up to 10 s), about 18 s in the worst
            // case.
            var loc: LocationAddress? = fusedCurrentLocation()
            if (loc == null) {
                loc = fusedLastLocation()
            }
            if (loc == null) {
                loc = getLocationUseCore()
            }
            if (loc == null) {
                System.out.println("getLocationUseNetwork")
                // All fields stay "-1", so the promise resolves with a map of defaults rather than
                // being rejected.
                loc = LocationAddress()
            }
            val result = handleLoc(loc)
            callback?.resolve(result)
        }
    }
}
