/*
 * Wraps a native record carrying a single status code through JNI; the accessors act on native
 * memory, and an owned record is freed once by delete or finalize.
 */
package vx.plt;

public class VX_OfferStatusInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VX_OfferStatusInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_OfferStatusInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing the flag first means a repeat or concurrent call cannot free twice; afterwards the
   * address is 0 and the object must not be used.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_OfferStatusInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStatus_code(int value) {
    // This is passed so the wrapper cannot be finalized during the call.
    VoxEngineJNI.VX_OfferStatusInfo_status_code_set(swigCPtr, this, value);
  }

  public int getStatus_code() {
    return VoxEngineJNI.VX_OfferStatusInfo_status_code_get(swigCPtr, this);
  }

  /**
   * Allocates a native record owned by this wrapper.
   */
  public VX_OfferStatusInfo() {
    this(VoxEngineJNI.new_VX_OfferStatusInfo(), true);
  }

}
