// Robolectric shadow of app.auth.FingerprintKeyManager: installs the Android keystore stand-in
// (AndroidKeyStoreStandIn) just before the manager opens the store, then runs the manager's own initKeyStore().
// Listed in robolectric.properties under shadows=, so every run (the app's start and the tests) has the store.
package stub.keystore;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(className = "app.auth.FingerprintKeyManager")
public class ShadowFingerprintKeyManager {

    @RealObject private Object realObject;

    @Implementation
    protected void initKeyStore() {
        AndroidKeyStoreStandIn.install();
        reflector(KeyManagerReflector.class, realObject).initKeyStore();
    }

    @ForType(className = "app.auth.FingerprintKeyManager")
    interface KeyManagerReflector {
        @Direct
        void initKeyStore();
    }
}
