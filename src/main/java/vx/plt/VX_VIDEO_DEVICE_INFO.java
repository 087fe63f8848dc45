/*
 * Wraps a native video device description: id, direction, capability bits, format count and
 * format, device and driver names. Every accessor passes this object's native address to
 * VoxEngineJNI. The native record lives until delete or finalize frees it, and it is freed only if
 * owned.
 */
package vx.plt;

public class VX_VIDEO_DEVICE_INFO {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing address; cMemoryOwn decides whether delete frees it.
   */
  protected VX_VIDEO_DEVICE_INFO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_VIDEO_DEVICE_INFO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroing the pointer and clearing ownership first make repeated calls, including the one from
   * finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_VIDEO_DEVICE_INFO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setVideo_dev_id(int value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_video_dev_id_set(swigCPtr, this, value);
  }

  public int getVideo_dev_id() {
    return VoxEngineJNI.VX_VIDEO_DEVICE_INFO_video_dev_id_get(swigCPtr, this);
  }

  public void setDir(int value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_dir_set(swigCPtr, this, value);
  }

  public int getDir() {
    return VoxEngineJNI.VX_VIDEO_DEVICE_INFO_dir_get(swigCPtr, this);
  }

  public void setCaps(long value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_caps_set(swigCPtr, this, value);
  }

  public long getCaps() {
    return VoxEngineJNI.VX_VIDEO_DEVICE_INFO_caps_get(swigCPtr, this);
  }

  public void setFmt_cnt(long value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_fmt_cnt_set(swigCPtr, this, value);
  }

  public long getFmt_cnt() {
    return VoxEngineJNI.VX_VIDEO_DEVICE_INFO_fmt_cnt_get(swigCPtr, this);
  }

  public void setFmt(SWIGTYPE_p_pjmedia_format value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_fmt_set(swigCPtr, this, SWIGTYPE_p_pjmedia_format.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_format getFmt() {
    // Unlike the other struct getters in this package, a 0 address yields null, and a nonzero one
    // is wrapped with ownership false, so the returned object never frees that memory itself.
    long cPtr = VoxEngineJNI.VX_VIDEO_DEVICE_INFO_fmt_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_pjmedia_format(cPtr, false);
  }

  public void setDev_name(String value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_dev_name_set(swigCPtr, this, value);
  }

  public String getDev_name() {
    return VoxEngineJNI.VX_VIDEO_DEVICE_INFO_dev_name_get(swigCPtr, this);
  }

  public void setDrv_name(String value) {
    VoxEngineJNI.VX_VIDEO_DEVICE_INFO_drv_name_set(swigCPtr, this, value);
  }

  public String getDrv_name() {
    return VoxEngineJNI.VX_VIDEO_DEVICE_INFO_drv_name_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record and owns it, so this object is responsible for freeing it.
   */
  public VX_VIDEO_DEVICE_INFO() {
    this(VoxEngineJNI.new_VX_VIDEO_DEVICE_INFO(), true);
  }

}
