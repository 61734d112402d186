// Stand-in for Google Play services' fused location client (it talks to the Play services app, not here).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

/**
 * Fuses the device's own LocationManager: the answer is the newest fix any enabled provider knows,
 * or null when there is none, as the real client gives.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The task is cancelled if the token is; the priority makes no difference here. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>(cancellationToken);
        // No fresh fix is requested: the answer is the newest cached one, where the real client
        // asks for a new fix and may wait for it.
        source.trySetResult(newestFix());
        return source.getTask();
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(newestFix());
    }

    private Location newestFix() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
