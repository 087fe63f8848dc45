/*
 * Typed, non-owning handle for a native pointer that Java only stores and passes back; it has no
 * accessors and no cleanup.
 */
package vx.plt;

public class SWIGTYPE_p_pjmedia_coord {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pjmedia_coord(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pjmedia_coord() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pjmedia_coord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
