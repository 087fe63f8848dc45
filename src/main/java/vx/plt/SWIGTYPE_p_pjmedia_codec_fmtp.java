/*
 * Opaque handle for a native pointer whose structure is not exposed to Java; it has no fields to
 * read and never frees the memory.
 */
package vx.plt;

public class SWIGTYPE_p_pjmedia_codec_fmtp {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pjmedia_codec_fmtp(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pjmedia_codec_fmtp() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pjmedia_codec_fmtp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
