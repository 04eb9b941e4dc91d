/*
 * Exposes native licensing functions as static methods that pass their arguments straight through
 * and return the native result unchanged. The instance side only manages the lifetime of a native
 * object, with the same ownership flag and delete rules as the other native handles. None of the
 * static methods needs an instance, so they keep working after delete.
 */
package com.ixvevio.core.cpp;

public class NativeCredentials {
  /**
   * Native address of the instance, 0 after delete.
   */
  private transient long nativePtr;
  protected transient boolean swigCMemOwn;

  /**
   * Allocates a native object owned by this instance.
   */
  public NativeCredentials() {
    this(IxveVioCoreNativeJNI.new_NativeCredentials(), true);
  }

  protected NativeCredentials(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  public static boolean checkDomain(String licenseUrl) {
    return IxveVioCoreNativeJNI.NativeCredentials_checkDomain(licenseUrl);
  }

  public static boolean checkLicenseByUrl() {
    return IxveVioCoreNativeJNI.NativeCredentials_checkLicenseByUrl();
  }

  public static boolean checkLicenseValid() {
    return IxveVioCoreNativeJNI.NativeCredentials_checkLicenseValid();
  }

  public static boolean checkMachineIdValid() {
    return IxveVioCoreNativeJNI.NativeCredentials_checkMachineIdValid();
  }

  public static String dump() {
    return IxveVioCoreNativeJNI.NativeCredentials_dump();
  }

  public static boolean getAllowDebugging() {
    return IxveVioCoreNativeJNI.NativeCredentials_getAllowDebugging();
  }

  /**
   * A null handle maps to 0.
   */
  protected static long getCPtr(NativeCredentials obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public static String getEncrypted(String frameworkName) {
    return IxveVioCoreNativeJNI.NativeCredentials_getEncrypted(frameworkName);
  }

  public static String getExpiryDate() {
    return IxveVioCoreNativeJNI.NativeCredentials_getExpiryDate();
  }

  public static int getLicenseDaysRemaining() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseDaysRemaining();
  }

  /**
   * Each getLicenseFeatureName method calls its own native function and returns its string
   * unchanged.
   */
  public static String getLicenseFeatureName2d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureName2d();
  }

  public static String getLicenseFeatureName3d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureName3d();
  }

  public static String getLicenseFeatureNameAndroid2d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameAndroid2d();
  }

  public static String getLicenseFeatureNameAndroid3d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameAndroid3d();
  }

  public static String getLicenseFeatureNameEnterprise() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameEnterprise();
  }

  public static String getLicenseFeatureNameIos2d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameIos2d();
  }

  public static String getLicenseFeatureNameIos3d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameIos3d();
  }

  public static String getLicenseFeatureNameMac2d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameMac2d();
  }

  public static String getLicenseFeatureNameMac3d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameMac3d();
  }

  public static String getLicenseFeatureNameWeb2d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameWeb2d();
  }

  public static String getLicenseFeatureNameWeb3d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameWeb3d();
  }

  public static String getLicenseFeatureNameWpf2d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameWpf2d();
  }

  public static String getLicenseFeatureNameWpf3d() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseFeatureNameWpf3d();
  }

  public static int getLicenseType() {
    return IxveVioCoreNativeJNI.NativeCredentials_getLicenseType();
  }

  public static String getProductCode() {
    return IxveVioCoreNativeJNI.NativeCredentials_getProductCode();
  }

  public static String getRuntimeKeyStatus() {
    return IxveVioCoreNativeJNI.NativeCredentials_getRuntimeKeyStatus();
  }

  /**
   * Returns the native int as is; the Java side does not map it to a boolean.
   */
  public static int hasFeature(String featureName) {
    return IxveVioCoreNativeJNI.NativeCredentials_hasFeature(featureName);
  }

  public static String hash256Encode64(String str) {
    return IxveVioCoreNativeJNI.NativeCredentials_hash256Encode64(str);
  }

  public static boolean mergeRuntimeLicenseKey(String licenseKey) {
    return IxveVioCoreNativeJNI.NativeCredentials_mergeRuntimeLicenseKey(licenseKey);
  }

  public static boolean mergeRuntimeLicenseKeyW(String licenseKeyW) {
    return IxveVioCoreNativeJNI.NativeCredentials_mergeRuntimeLicenseKeyW(licenseKeyW);
  }

  public static void resetRuntimeLicense() {
    IxveVioCoreNativeJNI.NativeCredentials_resetRuntimeLicense();
  }

  public static boolean setDesigntimeLicenseKey(String licenseKey) {
    return IxveVioCoreNativeJNI.NativeCredentials_setDesigntimeLicenseKey(licenseKey);
  }

  public static boolean setDesigntimeLicenseKeyW(String licenseKeyW) {
    return IxveVioCoreNativeJNI.NativeCredentials_setDesigntimeLicenseKeyW(licenseKeyW);
  }

  /**
   * outParam is passed only as its native address, and a null outParam becomes 0; unlike
   * setRuntimeLicenseKeyReturnErrors, only the boolean comes back.
   */
  public static boolean setRuntimeLicenseKey(String licenseKey, SWIGTYPE_p_std__string outParam) {
    return IxveVioCoreNativeJNI.NativeCredentials_setRuntimeLicenseKey(licenseKey, SWIGTYPE_p_std__string.getCPtr(outParam));
  }

  /**
   * The returned native pointer is wrapped with ownership set, so the result's delete or finalize
   * frees the native record.
   */
  public static LicensingMethodResultOutStringRetBool setRuntimeLicenseKeyReturnErrors(String licenseKey) {
    return new LicensingMethodResultOutStringRetBool(IxveVioCoreNativeJNI.NativeCredentials_setRuntimeLicenseKeyReturnErrors(licenseKey), true);
  }

  public static boolean setRuntimeLicenseKeyW(String licenseKeyW) {
    return IxveVioCoreNativeJNI.NativeCredentials_setRuntimeLicenseKeyW(licenseKeyW);
  }

  /**
   * Frees the native object at most once, only if owned, then zeroes the pointer.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IxveVioCoreNativeJNI.delete_NativeCredentials(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * Covers instances never deleted explicitly; after an explicit delete the pointer check makes
   * this a no-op.
   */
  @Override
  protected void finalize() {
    delete();
  }

}
