/*
 * Stores a single transient long, swigCPtr, from cPtr or as 0 through the protected constructors;
 * getCPtr returns the stored value, or 0 for null.
 */
package vx.plt;

public class SWIGTYPE_p_f_int_p_char__int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_int_p_char__int(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_int_p_char__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_int_p_char__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
