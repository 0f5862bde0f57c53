// Stand-in for what Google Play services gives a device: the fused location provider and the
// location settings check, as a Robolectric shadow for tests and the start run. The device's
// position comes from the setting vuit.location ("latitude,longitude"); unset, there is no fix.
package stubs.host;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.Collections;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both clients are dynamic proxies: a method their handler does not name throws
 * UnsupportedOperationException, where the Play services clients implement it.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    /** The position that the setting gives, or null. */
    static Location deviceLocation() {
        String setting = System.getProperty("vuit.location");
        if (setting == null || setting.isEmpty()) return null;
        String[] parts = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                            return Tasks.forResult(deviceLocation());
                        // Posts one result once, and only for a LocationCallback second argument,
                        // while Play services keeps sending updates until removed.
                        case "requestLocationUpdates":
                            Location location = deviceLocation();
                            if (location != null && args[1] instanceof LocationCallback) {
                                LocationCallback callback = (LocationCallback) args[1];
                                new Handler((Looper) args[2]).post(() ->
                                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
                            }
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            return Tasks.forResult(null);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        return (SettingsClient) Proxy.newProxyInstance(
                SettingsClient.class.getClassLoader(),
                new Class<?>[] {SettingsClient.class},
                (proxy, method, args) -> {
                    // Always succeeds whatever the request, where Play services can fail this
                    // check.
                    if (method.getName().equals("checkLocationSettings")) {
                        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null)));
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
