// Stand-in for what Google Play services gives a device: the advertising id. A Robolectric shadow
// for tests and the start run; it answers with a fixed test id and no ad-tracking limit.
package stubs.host;

import android.content.Context;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Always this fixed id, with ad tracking not limited; Play services gives the device's own id and
 * setting.
 */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    public static final String ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(ID, false);
    }
}
