/*
 * Wraps native video preview settings: renderer device id, a show flag, window flags, a format and
 * a window handle. Values move only through VoxEngineJNI calls keyed by this object's address, so
 * each setter writes straight into the native record. delete or finalize releases that record once
 * if this object owns it.
 */
package vx.plt;

public class VX_VIDEO_PREVIEW_PARAMS {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing address; cMemoryOwn decides whether delete frees it.
   */
  protected VX_VIDEO_PREVIEW_PARAMS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_VIDEO_PREVIEW_PARAMS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the free and the pointer zeroed after it, so a later call
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_VIDEO_PREVIEW_PARAMS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setVid_renderer_dev_id(int value) {
    VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_vid_renderer_dev_id_set(swigCPtr, this, value);
  }

  public int getVid_renderer_dev_id() {
    return VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_vid_renderer_dev_id_get(swigCPtr, this);
  }

  public void setTo_be_shown(int value) {
    VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_to_be_shown_set(swigCPtr, this, value);
  }

  public int getTo_be_shown() {
    return VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_to_be_shown_get(swigCPtr, this);
  }

  public void setWnd_flags(long value) {
    VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_wnd_flags_set(swigCPtr, this, value);
  }

  public long getWnd_flags() {
    return VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_wnd_flags_get(swigCPtr, this);
  }

  /**
   * Passes only the native address of the given format wrapper.
   */
  public void setFormat(SWIGTYPE_p_pjmedia_format value) {
    VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_format_set(swigCPtr, this, SWIGTYPE_p_pjmedia_format.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_format getFormat() {
    // Each call builds a new wrapper, marked as owning the returned address.
    return new SWIGTYPE_p_pjmedia_format(VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_format_get(swigCPtr, this), true);
  }

  public void setVid_wnd_handle(SWIGTYPE_p_pjmedia_vid_dev_hwnd value) {
    VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_vid_wnd_handle_set(swigCPtr, this, SWIGTYPE_p_pjmedia_vid_dev_hwnd.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_vid_dev_hwnd getVid_wnd_handle() {
    return new SWIGTYPE_p_pjmedia_vid_dev_hwnd(VoxEngineJNI.VX_VIDEO_PREVIEW_PARAMS_vid_wnd_handle_get(swigCPtr, this), true);
  }

  /**
   * Allocates a new native record through VoxEngineJNI and takes ownership of it.
   */
  public VX_VIDEO_PREVIEW_PARAMS() {
    this(VoxEngineJNI.new_VX_VIDEO_PREVIEW_PARAMS(), true);
  }

}
