/*
 * Wraps native video window information: a native flag, renderer device id, show flag, position,
 * size and window handle. Each accessor forwards this object's address to VoxEngineJNI. Position,
 * size and handle cross as native addresses in their own wrapper types. delete or finalize frees
 * the record once, when this object owns it.
 */
package vx.plt;

public class VX_VIDEO_WINDOW_INFO {
  /**
   * delete frees the native record only while this is true, and clears it first.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the record; 0 means none, and every accessor passes it unchecked.
   */
  private transient long swigCPtr;

  protected VX_VIDEO_WINDOW_INFO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_VIDEO_WINDOW_INFO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * After the first call the pointer is 0, so a second call, such as one from finalize, does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_VIDEO_WINDOW_INFO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsNative(int value) {
    VoxEngineJNI.VX_VIDEO_WINDOW_INFO_IsNative_set(swigCPtr, this, value);
  }

  public int getIsNative() {
    return VoxEngineJNI.VX_VIDEO_WINDOW_INFO_IsNative_get(swigCPtr, this);
  }

  public void setRender_dev_id(int value) {
    VoxEngineJNI.VX_VIDEO_WINDOW_INFO_render_dev_id_set(swigCPtr, this, value);
  }

  public int getRender_dev_id() {
    return VoxEngineJNI.VX_VIDEO_WINDOW_INFO_render_dev_id_get(swigCPtr, this);
  }

  public void setTo_be_shown(int value) {
    VoxEngineJNI.VX_VIDEO_WINDOW_INFO_to_be_shown_set(swigCPtr, this, value);
  }

  public int getTo_be_shown() {
    return VoxEngineJNI.VX_VIDEO_WINDOW_INFO_to_be_shown_get(swigCPtr, this);
  }

  /**
   * Only the coordinate wrapper's native address is passed, taken through its getCPtr.
   */
  public void setPos(SWIGTYPE_p_pjmedia_coord value) {
    VoxEngineJNI.VX_VIDEO_WINDOW_INFO_pos_set(swigCPtr, this, SWIGTYPE_p_pjmedia_coord.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_coord getPos() {
    // Each call wraps the returned address in a new object with ownership true, as the size and
    // handle getters also do.
    return new SWIGTYPE_p_pjmedia_coord(VoxEngineJNI.VX_VIDEO_WINDOW_INFO_pos_get(swigCPtr, this), true);
  }

  public void setSize(SWIGTYPE_p_pjmedia_rect_size value) {
    VoxEngineJNI.VX_VIDEO_WINDOW_INFO_size_set(swigCPtr, this, SWIGTYPE_p_pjmedia_rect_size.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_rect_size getSize() {
    return new SWIGTYPE_p_pjmedia_rect_size(VoxEngineJNI.VX_VIDEO_WINDOW_INFO_size_get(swigCPtr, this), true);
  }

  public void setVid_wnd_handle(SWIGTYPE_p_pjmedia_vid_dev_hwnd value) {
    VoxEngineJNI.VX_VIDEO_WINDOW_INFO_vid_wnd_handle_set(swigCPtr, this, SWIGTYPE_p_pjmedia_vid_dev_hwnd.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_vid_dev_hwnd getVid_wnd_handle() {
    return new SWIGTYPE_p_pjmedia_vid_dev_hwnd(VoxEngineJNI.VX_VIDEO_WINDOW_INFO_vid_wnd_handle_get(swigCPtr, this), true);
  }

  /**
   * Allocates a new native record through VoxEngineJNI and takes ownership, so delete or finalize
   * frees it.
   */
  public VX_VIDEO_WINDOW_INFO() {
    this(VoxEngineJNI.new_VX_VIDEO_WINDOW_INFO(), true);
  }

}
