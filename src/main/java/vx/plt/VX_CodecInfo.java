/*
 * Binds a native codec record with a name and an index through JNI; accessors act on native memory
 * directly, and the record is freed by delete only if this wrapper owns it.
 */
package vx.plt;

public class VX_CodecInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VX_CodecInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_CodecInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Example: new VX_CodecInfo() owns its record; delete frees it and sets the address to 0, and a
   * later finalize then does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_CodecInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCodecName(String value) {
    VoxEngineJNI.VX_CodecInfo_codecName_set(swigCPtr, this, value);
  }

  public String getCodecName() {
    return VoxEngineJNI.VX_CodecInfo_codecName_get(swigCPtr, this);
  }

  public void setIndex(int value) {
    // This is passed so the wrapper stays alive for the duration of the native write.
    VoxEngineJNI.VX_CodecInfo_index_set(swigCPtr, this, value);
  }

  public int getIndex() {
    return VoxEngineJNI.VX_CodecInfo_index_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record owned by this wrapper.
   */
  public VX_CodecInfo() {
    this(VoxEngineJNI.new_VX_CodecInfo(), true);
  }

}
