/*
 * Thin layer over the native credentials library. The static initializer loads the core library
 * first; after that, merging a license key and querying the license type, days remaining, features
 * and validity all go straight to NativeCredentials. A process-wide tamper flag, once set,
 * overrides the license type that native code reports.
 */
package com.ixvevio.core.licensing;

import com.ixvevio.core.cpp.NativeCredentials;
import com.ixvevio.core.utility.NativeLibraryHelper;
import com.ixvevio.core.utility.StringUtil;

public abstract class Credentials {
    static {
        // Must run before the feature-name fields below, because Java initializes statics in
        // textual order and those fields already call into native code.
        NativeLibraryHelper.tryLoadCoreLibrary();
    }

    protected static final String FEATURE_2D = NativeCredentials.getLicenseFeatureNameAndroid2d();
    protected static final String FEATURE_3D = NativeCredentials.getLicenseFeatureNameAndroid3d();

    /**
     * Static, so calling setTamper on any instance affects every Credentials subclass instance;
     * nothing here ever resets it to false.
     */
    private static boolean tampered;

    /**
     * A null or empty key is skipped without error; any failure from the native merge is rethrown
     * wrapped, keeping the native exception as its cause.
     */
    public static void setRuntimeLicenseKey(String key) throws Exception {
        if (!StringUtil.isNullOrEmpty(key)) {
            try {
                NativeCredentials.mergeRuntimeLicenseKeyW(key);
            } catch (Exception exc) {
                throw new Exception("Error occurred deserializing a license", exc);
            }
        }
    }

    protected final int getLicenseDaysRemaining() {
        return NativeCredentials.getLicenseDaysRemaining();
    }

    /**
     * Maps the native integer code to a LicenseType; the tamper flag takes precedence, and codes
     * not listed here, such as 1, fall back to NoLicense just like 0.
     */
    protected final LicenseType getLicenseType() {
        if (tampered) {
            return LicenseType.LicenseTypeInvalidLicense;
        }

        int licenseTypeValue = NativeCredentials.getLicenseType();
        switch (licenseTypeValue) {
            case 0:
                return LicenseType.LicenseTypeNoLicense;
            case 2:
                return LicenseType.LicenseTypeTrial;
            case 15:
                return LicenseType.LicenseTypeInvalidDeveloperLicense;
            case 32:
                return LicenseType.LicenseTypeFull;
            case 64:
                return LicenseType.LicenseTypeTrialExpired;
            case 128:
                return LicenseType.LicenseTypeSubscriptionExpired;
            case 255:
                return LicenseType.LicenseTypeInvalidLicense;
            default:
                return LicenseType.LicenseTypeNoLicense;
        }
    }

    protected final boolean hasFeature(String feature) {
        int status = NativeCredentials.hasFeature(feature);
        // True only for the two codes that getLicenseType maps to Full and Trial; any other
        // status, e.g. 64, gives false.
        return status == 32 || status == 2;
    }

    protected final boolean isLicenseValid() {
        return NativeCredentials.checkLicenseValid();
    }

    public final void setTamper() {
        tampered = true;
    }
}
