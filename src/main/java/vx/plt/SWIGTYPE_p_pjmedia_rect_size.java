/*
 * Opaque handle around a native pointer with no exposed fields; getCPtr returns the address, or 0
 * for a null handle.
 */
package vx.plt;

public class SWIGTYPE_p_pjmedia_rect_size {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pjmedia_rect_size(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pjmedia_rect_size() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pjmedia_rect_size obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
