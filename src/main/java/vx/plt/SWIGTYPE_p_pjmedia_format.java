/*
 * Carries a native pointer as an opaque typed value for other bindings; nothing here frees or
 * inspects the memory behind it.
 */
package vx.plt;

public class SWIGTYPE_p_pjmedia_format {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pjmedia_format(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pjmedia_format() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pjmedia_format obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
