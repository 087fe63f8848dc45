/*
 * Wraps a native transfer record through JNI, with accessors reading and writing native memory
 * directly; an owned record is freed once by delete or finalize.
 */
package vx.plt;

public class VX_TransferInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Pass false when the record belongs elsewhere, so delete only detaches this wrapper.
   */
  protected VX_TransferInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_TransferInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Example: an owned record is freed on the first call and the address set to 0; any later call
   * sees 0 and returns without freeing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_TransferInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Held as a Java long and handed to the native field unchanged.
   */
  public void setCallid(long value) {
    // This is passed so the wrapper stays reachable for the native call.
    VoxEngineJNI.VX_TransferInfo_callid_set(swigCPtr, this, value);
  }

  public long getCallid() {
    return VoxEngineJNI.VX_TransferInfo_callid_get(swigCPtr, this);
  }

  public void setVx_transferType(int value) {
    VoxEngineJNI.VX_TransferInfo_vx_transferType_set(swigCPtr, this, value);
  }

  public int getVx_transferType() {
    return VoxEngineJNI.VX_TransferInfo_vx_transferType_get(swigCPtr, this);
  }

  /**
   * Allocates a native record that this wrapper owns.
   */
  public VX_TransferInfo() {
    this(VoxEngineJNI.new_VX_TransferInfo(), true);
  }

}
