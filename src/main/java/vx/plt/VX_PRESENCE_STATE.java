/*
 * Exposes a native presence record holding a name and a state through JNI. Accessors read and
 * write the native fields directly, and the wrapper frees the record only when it owns it.
 */
package vx.plt;

public class VX_PRESENCE_STATE {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With false, the wrapper views memory owned elsewhere and delete leaves it alone.
   */
  protected VX_PRESENCE_STATE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_PRESENCE_STATE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Example: an owned record is freed on the first call and its address set to 0; the finalizer or
   * a second call then skips the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_PRESENCE_STATE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    // The wrapper is passed so it stays alive until native code finishes with the record.
    VoxEngineJNI.VX_PRESENCE_STATE_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return VoxEngineJNI.VX_PRESENCE_STATE_name_get(swigCPtr, this);
  }

  public void setState(int value) {
    VoxEngineJNI.VX_PRESENCE_STATE_state_set(swigCPtr, this, value);
  }

  public int getState() {
    return VoxEngineJNI.VX_PRESENCE_STATE_state_get(swigCPtr, this);
  }

  /**
   * Allocates and owns a new native record.
   */
  public VX_PRESENCE_STATE() {
    this(VoxEngineJNI.new_VX_PRESENCE_STATE(), true);
  }

}
