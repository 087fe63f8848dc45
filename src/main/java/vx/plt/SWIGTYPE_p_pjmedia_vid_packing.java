/*
 * Opaque holder for a native pointer, used only to pass the address between bindings; no accessors
 * and no cleanup exist.
 */
package vx.plt;

public class SWIGTYPE_p_pjmedia_vid_packing {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pjmedia_vid_packing(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pjmedia_vid_packing() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pjmedia_vid_packing obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
