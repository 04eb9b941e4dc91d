/*
 * Reordering constants changes their ordinals, which matters if an int code is matched by
 * position.
 */
package com.ixvevio.core.licensing;

/**
 * The kinds of licence state that the native licensing core reports.
 */
public enum LicenseType {
    LicenseTypeNoLicense,
    LicenseTypeTrial,
    LicenseTypeInvalidDeveloperLicense,
    LicenseTypeFull,
    LicenseTypeTrialExpired,
    LicenseTypeSubscriptionExpired,
    LicenseTypeInvalidLicense
}
