/*
 * Java handle for a native int vector: each method forwards the stored pointer to the native
 * library, and the object frees the native memory only when it owns it.
 */
package com.ixvevio.core.cpp;

public class IntVector {
  /**
   * Native address, 0 after delete; transient, so it is never serialized.
   */
  private transient long nativePtr;
  protected transient boolean swigCMemOwn;

  public IntVector() {
    this(IxveVioCoreNativeJNI.new_IntVector__SWIG_0(), true);
  }

  public IntVector(long n) {
    this(IxveVioCoreNativeJNI.new_IntVector__SWIG_1(n), true);
  }

  /**
   * Wraps an existing native object; cMemoryOwn decides whether delete frees it.
   */
  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(IntVector obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public void add(int value) {
    IxveVioCoreNativeJNI.IntVector_add(nativePtr, this, value);
  }

  public long capacity() {
    return IxveVioCoreNativeJNI.IntVector_capacity(nativePtr, this);
  }

  public void clear() {
    IxveVioCoreNativeJNI.IntVector_clear(nativePtr, this);
  }

  /**
   * The ownership flag is cleared before freeing and the pointer zeroed after, so repeated calls,
   * including the one from finalize, free the memory at most once.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IxveVioCoreNativeJNI.delete_IntVector(nativePtr);
      }
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public int get(int index) {
    return IxveVioCoreNativeJNI.IntVector_get(nativePtr, this, index);
  }

  public boolean isEmpty() {
    return IxveVioCoreNativeJNI.IntVector_isEmpty(nativePtr, this);
  }

  public void reserve(long n) {
    IxveVioCoreNativeJNI.IntVector_reserve(nativePtr, this, n);
  }

  public void set(int index, int x) {
    IxveVioCoreNativeJNI.IntVector_set(nativePtr, this, index, x);
  }

  public long size() {
    return IxveVioCoreNativeJNI.IntVector_size(nativePtr, this);
  }

}
