/*
 * Typed, non-owning wrapper for a native pointer; its address is only stored here and handed back
 * to native code, never released.
 */
package vx.plt;

public class SWIGTYPE_p_pjmedia_vid_dev_hwnd {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pjmedia_vid_dev_hwnd(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pjmedia_vid_dev_hwnd() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pjmedia_vid_dev_hwnd obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
