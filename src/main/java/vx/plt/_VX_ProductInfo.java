/*
 * Java wrapper around a native product-info record reached through VoxEngineJNI, holding its raw
 * pointer and a flag saying whether this object owns it. The public constructor allocates a record
 * and takes ownership, each accessor forwards the pointer for one string field, and delete frees
 * owned memory, with finalize as fallback.
 */
package vx.plt;

public class _VX_ProductInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _VX_ProductInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_VX_ProductInfo obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and guarded by the flag so the native record is freed at most once; afterwards
   * the pointer is 0, and accessors pass 0 to JNI.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete__VX_ProductInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setProductName(String value) {
    VoxEngineJNI._VX_ProductInfo_productName_set(swigCPtr, this, value);
  }

  public String getProductName() {
    return VoxEngineJNI._VX_ProductInfo_productName_get(swigCPtr, this);
  }

  public void setMajorVersion(String value) {
    VoxEngineJNI._VX_ProductInfo_majorVersion_set(swigCPtr, this, value);
  }

  public String getMajorVersion() {
    return VoxEngineJNI._VX_ProductInfo_majorVersion_get(swigCPtr, this);
  }

  public void setMinorVersion(String value) {
    VoxEngineJNI._VX_ProductInfo_minorVersion_set(swigCPtr, this, value);
  }

  public String getMinorVersion() {
    return VoxEngineJNI._VX_ProductInfo_minorVersion_get(swigCPtr, this);
  }

  public void setBuildDate(String value) {
    VoxEngineJNI._VX_ProductInfo_buildDate_set(swigCPtr, this, value);
  }

  public String getBuildDate() {
    return VoxEngineJNI._VX_ProductInfo_buildDate_get(swigCPtr, this);
  }

  public _VX_ProductInfo() {
    this(VoxEngineJNI.new__VX_ProductInfo(), true);
  }

}
