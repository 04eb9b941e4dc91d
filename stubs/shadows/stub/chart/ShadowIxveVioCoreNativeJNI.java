package stub.chart;

import com.ixvevio.core.cpp.IxveVioCoreNativeJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the chart library's native licensing core (the "core" library behind
 * com.ixvevio.core.cpp.IxveVioCoreNativeJNI), which is not available here. It holds no licence and
 * accepts no key: every check refuses, so the library's licence checks stay in force and the
 * charts draw nothing that needs a licence. Native methods not listed here answer Robolectric's
 * defaults (false, 0, null), which refuse as well.
 */
@Implements(IxveVioCoreNativeJNI.class)
public class ShadowIxveVioCoreNativeJNI {
    /** Licence type code of "no licence" (see Credentials.getLicenseType). */
    static final int LICENSE_TYPE_NO_LICENSE = 0;

    @Implementation
    protected static String NativeCredentials_getLicenseFeatureNameAndroid2d() {
        return "Android2D";
    }

    @Implementation
    protected static String NativeCredentials_getLicenseFeatureNameAndroid3d() {
        return "Android3D";
    }

    /** No key is ever accepted. */
    @Implementation
    protected static boolean NativeCredentials_mergeRuntimeLicenseKeyW(String licenseKeyW) {
        return false;
    }

    @Implementation
    protected static boolean NativeCredentials_checkLicenseValid() {
        return false;
    }

    @Implementation
    protected static int NativeCredentials_getLicenseType() {
        return LICENSE_TYPE_NO_LICENSE;
    }

    /** No feature is licensed. */
    @Implementation
    protected static int NativeCredentials_hasFeature(String featureName) {
        return LICENSE_TYPE_NO_LICENSE;
    }

    @Implementation
    protected static int NativeCredentials_getLicenseDaysRemaining() {
        return 0;
    }
}
