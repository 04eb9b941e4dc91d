/*
 * Holds a native result record with a string field and a boolean field; the getters and setters
 * read and write those fields on the native side, and delete frees the record only when this
 * object owns it.
 */
package com.ixvevio.core.cpp;

public class LicensingMethodResultOutStringRetBool {
  private transient long nativePtr;
  protected transient boolean swigCMemOwn;

  public LicensingMethodResultOutStringRetBool() {
    this(IxveVioCoreNativeJNI.new_LicensingMethodResultOutStringRetBool(), true);
  }

  /**
   * NativeCredentials.setRuntimeLicenseKeyReturnErrors uses this with ownership set, so deleting
   * the wrapper frees the returned record.
   */
  protected LicensingMethodResultOutStringRetBool(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(LicensingMethodResultOutStringRetBool obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  /**
   * Frees only when owned, then zeroes the pointer so later calls do nothing.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IxveVioCoreNativeJNI.delete_LicensingMethodResultOutStringRetBool(nativePtr);
      }
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String getOutString() {
    return IxveVioCoreNativeJNI.LicensingMethodResultOutStringRetBool_OutString_get(nativePtr, this);
  }

  public boolean getReturnValue() {
    return IxveVioCoreNativeJNI.LicensingMethodResultOutStringRetBool_ReturnValue_get(nativePtr, this);
  }

  public void setOutString(String value) {
    IxveVioCoreNativeJNI.LicensingMethodResultOutStringRetBool_OutString_set(nativePtr, this, value);
  }

  public void setReturnValue(boolean value) {
    IxveVioCoreNativeJNI.LicensingMethodResultOutStringRetBool_ReturnValue_set(nativePtr, this, value);
  }

}
