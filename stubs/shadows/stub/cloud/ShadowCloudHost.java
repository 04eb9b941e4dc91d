// Robolectric shadow of app.profile.CloudHost, the app's cloud host setting: starts the HTTP
// stand-in (CloudStandIn) on first use, which sets the setting to its addresses, so that every
// Robolectric run (the app's start and the tests) talks to it. Listed in robolectric.properties
// under shadows=.
package stub.cloud;

import app.profile.CloudHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudHost.class)
public class ShadowCloudHost {

    @Implementation
    protected static String getSetting() {
        CloudStandIn.start();
        return System.getProperty(CloudHost.PROPERTY);
    }
}
