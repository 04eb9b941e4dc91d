/*
 * Declares the static native entry points that the wrapper classes of this package forward to, one
 * per operation of the native vector, licensing-result and credentials types. Methods on an object
 * take its native handle as a long, followed by the wrapper object itself. The new_ functions
 * return a fresh handle and the delete_ functions release one, so each handle is deleted once and
 * not used afterwards. The credentials functions take no handle argument, unlike the other two
 * groups.
 */
package com.ixvevio.core.cpp;

/**
 * The native methods of the licensing core library ("core", loaded by NativeLibraryHelper). The
 * wrappers in this package call them; the library itself is not part of this source tree.
 */
public class IxveVioCoreNativeJNI {
  /**
   * The IntVector group mirrors a growable int array: size and capacity come back as long, while
   * indices and values go in as int.
   */
  public static final native void IntVector_add(long jarg1, IntVector jarg1_, int jarg2);
  public static final native long IntVector_capacity(long jarg1, IntVector jarg1_);
  public static final native void IntVector_clear(long jarg1, IntVector jarg1_);
  public static final native int IntVector_get(long jarg1, IntVector jarg1_, int jarg2);
  public static final native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);
  public static final native void IntVector_reserve(long jarg1, IntVector jarg1_, long jarg2);
  public static final native void IntVector_set(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
  public static final native long IntVector_size(long jarg1, IntVector jarg1_);
  /**
   * The result type pairs a boolean return value with an output string, each read and written
   * through its own get/set pair.
   */
  public static final native String LicensingMethodResultOutStringRetBool_OutString_get(long jarg1, LicensingMethodResultOutStringRetBool jarg1_);
  public static final native void LicensingMethodResultOutStringRetBool_OutString_set(long jarg1, LicensingMethodResultOutStringRetBool jarg1_, String jarg2);
  public static final native boolean LicensingMethodResultOutStringRetBool_ReturnValue_get(long jarg1, LicensingMethodResultOutStringRetBool jarg1_);
  public static final native void LicensingMethodResultOutStringRetBool_ReturnValue_set(long jarg1, LicensingMethodResultOutStringRetBool jarg1_, boolean jarg2);
  /**
   * Each check reports its outcome as a single boolean.
   */
  public static final native boolean NativeCredentials_checkDomain(String jarg1);
  public static final native boolean NativeCredentials_checkLicenseByUrl();
  public static final native boolean NativeCredentials_checkLicenseValid();
  public static final native boolean NativeCredentials_checkMachineIdValid();
  public static final native String NativeCredentials_dump();
  public static final native boolean NativeCredentials_getAllowDebugging();
  public static final native String NativeCredentials_getEncrypted(String jarg1);
  /**
   * The expiry date comes back as a String, while days remaining and the licence type come back as
   * plain ints.
   */
  public static final native String NativeCredentials_getExpiryDate();
  public static final native int NativeCredentials_getLicenseDaysRemaining();
  /**
   * One getter per platform and 2D/3D variant returns a feature name as a string.
   */
  public static final native String NativeCredentials_getLicenseFeatureName2d();
  public static final native String NativeCredentials_getLicenseFeatureName3d();
  public static final native String NativeCredentials_getLicenseFeatureNameAndroid2d();
  public static final native String NativeCredentials_getLicenseFeatureNameAndroid3d();
  public static final native String NativeCredentials_getLicenseFeatureNameEnterprise();
  public static final native String NativeCredentials_getLicenseFeatureNameIos2d();
  public static final native String NativeCredentials_getLicenseFeatureNameIos3d();
  public static final native String NativeCredentials_getLicenseFeatureNameMac2d();
  public static final native String NativeCredentials_getLicenseFeatureNameMac3d();
  public static final native String NativeCredentials_getLicenseFeatureNameWeb2d();
  public static final native String NativeCredentials_getLicenseFeatureNameWeb3d();
  public static final native String NativeCredentials_getLicenseFeatureNameWpf2d();
  public static final native String NativeCredentials_getLicenseFeatureNameWpf3d();
  public static final native int NativeCredentials_getLicenseType();
  public static final native String NativeCredentials_getProductCode();
  public static final native String NativeCredentials_getRuntimeKeyStatus();
  /**
   * Answers with an int rather than a boolean.
   */
  public static final native int NativeCredentials_hasFeature(String jarg1);
  public static final native String NativeCredentials_hash256Encode64(String jarg1);
  /**
   * Key setters and mergers come in plain and W-suffixed forms that take the same String
   * parameter; each reports success as a boolean.
   */
  public static final native boolean NativeCredentials_mergeRuntimeLicenseKey(String jarg1);
  public static final native boolean NativeCredentials_mergeRuntimeLicenseKeyW(String jarg1);
  public static final native void NativeCredentials_resetRuntimeLicense();
  public static final native boolean NativeCredentials_setDesigntimeLicenseKey(String jarg1);
  public static final native boolean NativeCredentials_setDesigntimeLicenseKeyW(String jarg1);
  /**
   * This setter alone takes a second long argument, and the ReturnErrors variant returns a long
   * rather than a boolean.
   */
  public static final native boolean NativeCredentials_setRuntimeLicenseKey(String jarg1, long jarg2);
  public static final native long NativeCredentials_setRuntimeLicenseKeyReturnErrors(String jarg1);
  public static final native boolean NativeCredentials_setRuntimeLicenseKeyW(String jarg1);
  /**
   * Each delete_ frees the native object behind a handle obtained from the matching new_ call.
   */
  public static final native void delete_IntVector(long jarg1);
  public static final native void delete_LicensingMethodResultOutStringRetBool(long jarg1);
  public static final native void delete_NativeCredentials(long jarg1);
  /**
   * The second IntVector constructor takes a long argument and the first takes none; both return a
   * new handle.
   */
  public static final native long new_IntVector__SWIG_0();
  public static final native long new_IntVector__SWIG_1(long jarg1);
  public static final native long new_LicensingMethodResultOutStringRetBool();
  public static final native long new_NativeCredentials();
}
