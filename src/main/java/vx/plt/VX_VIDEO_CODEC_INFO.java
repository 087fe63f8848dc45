/*
 * Wraps a native video codec description (priority, codec id, description text) in a Java object
 * that holds its address. Each accessor passes that address and this object to a VoxEngineJNI
 * native call. delete, called directly or from finalize, releases the record once.
 */
package vx.plt;

public class VX_VIDEO_CODEC_INFO {
  /**
   * True only when this object must free the native memory; delete clears it before freeing.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected VX_VIDEO_CODEC_INFO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_VIDEO_CODEC_INFO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * After the first call the pointer is 0, so later calls do nothing; an unowned pointer is
   * dropped without a native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_VIDEO_CODEC_INFO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPriority(char value) {
    VoxEngineJNI.VX_VIDEO_CODEC_INFO_priority_set(swigCPtr, this, value);
  }

  public char getPriority() {
    return VoxEngineJNI.VX_VIDEO_CODEC_INFO_priority_get(swigCPtr, this);
  }

  public void setCodec_id(String value) {
    VoxEngineJNI.VX_VIDEO_CODEC_INFO_codec_id_set(swigCPtr, this, value);
  }

  public String getCodec_id() {
    return VoxEngineJNI.VX_VIDEO_CODEC_INFO_codec_id_get(swigCPtr, this);
  }

  public void setDesc(String value) {
    VoxEngineJNI.VX_VIDEO_CODEC_INFO_desc_set(swigCPtr, this, value);
  }

  public String getDesc() {
    return VoxEngineJNI.VX_VIDEO_CODEC_INFO_desc_get(swigCPtr, this);
  }

  public VX_VIDEO_CODEC_INFO() {
    this(VoxEngineJNI.new_VX_VIDEO_CODEC_INFO(), true);
  }

}
