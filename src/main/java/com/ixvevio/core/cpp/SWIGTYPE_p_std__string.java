/*
 * Opaque handle holding only a native address, with no ownership flag or delete, so it never frees
 * what it points to.
 */
package com.ixvevio.core.cpp;

public class SWIGTYPE_p_std__string {
  private transient long nativePtr;

  protected SWIGTYPE_p_std__string(long cPtr, boolean futureUse) {
    nativePtr = cPtr;
  }

  protected SWIGTYPE_p_std__string() {
    nativePtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__string obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

}
