/*
 * Wraps a native video codec parameter record: plain int and long fields, plus packing, format and
 * fmtp sub-structures that travel as raw native addresses in their own wrapper types. Every read
 * and write goes through VoxEngineJNI with this object's address, so accessors must run before
 * delete. delete or finalize frees the record once, and only when this object owns it.
 */
package vx.plt;

public class VX_VIDEO_CODEC_PARAMS {
  /**
   * Set by the constructor; delete calls the native free only while this is true.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the record; it is 0 after delete, and getCPtr reports 0 for a null object.
   */
  private transient long swigCPtr;

  protected VX_VIDEO_CODEC_PARAMS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_VIDEO_CODEC_PARAMS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing the ownership flag before the native free and zeroing the pointer afterward make a
   * repeated call, such as finalize after an explicit delete, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_VIDEO_CODEC_PARAMS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFmtp_to_be_ignored(int value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_fmtp_to_be_ignored_set(swigCPtr, this, value);
  }

  public int getFmtp_to_be_ignored() {
    return VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_fmtp_to_be_ignored_get(swigCPtr, this);
  }

  public void setDir(int value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_dir_set(swigCPtr, this, value);
  }

  public int getDir() {
    return VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_dir_get(swigCPtr, this);
  }

  public void setMtu(long value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_mtu_set(swigCPtr, this, value);
  }

  public long getMtu() {
    return VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_mtu_get(swigCPtr, this);
  }

  /**
   * Only the argument's native address is passed, taken through that wrapper's own getCPtr.
   */
  public void setPacking(SWIGTYPE_p_pjmedia_vid_packing value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_packing_set(swigCPtr, this, SWIGTYPE_p_pjmedia_vid_packing.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_vid_packing getPacking() {
    // Each call builds a new wrapper around the returned address with ownership true, the pattern
    // every struct getter in this class follows.
    return new SWIGTYPE_p_pjmedia_vid_packing(VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_packing_get(swigCPtr, this), true);
  }

  public void setEnc_fmt(SWIGTYPE_p_pjmedia_format value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_enc_fmt_set(swigCPtr, this, SWIGTYPE_p_pjmedia_format.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_format getEnc_fmt() {
    return new SWIGTYPE_p_pjmedia_format(VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_enc_fmt_get(swigCPtr, this), true);
  }

  public void setEnc_fmtp(SWIGTYPE_p_pjmedia_codec_fmtp value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_enc_fmtp_set(swigCPtr, this, SWIGTYPE_p_pjmedia_codec_fmtp.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_codec_fmtp getEnc_fmtp() {
    return new SWIGTYPE_p_pjmedia_codec_fmtp(VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_enc_fmtp_get(swigCPtr, this), true);
  }

  public void setDec_fmt(SWIGTYPE_p_pjmedia_format value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_dec_fmt_set(swigCPtr, this, SWIGTYPE_p_pjmedia_format.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_format getDec_fmt() {
    return new SWIGTYPE_p_pjmedia_format(VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_dec_fmt_get(swigCPtr, this), true);
  }

  public void setDec_fmtp(SWIGTYPE_p_pjmedia_codec_fmtp value) {
    VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_dec_fmtp_set(swigCPtr, this, SWIGTYPE_p_pjmedia_codec_fmtp.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_codec_fmtp getDec_fmtp() {
    return new SWIGTYPE_p_pjmedia_codec_fmtp(VoxEngineJNI.VX_VIDEO_CODEC_PARAMS_dec_fmtp_get(swigCPtr, this), true);
  }

  /**
   * Allocates a fresh native record through new_VX_VIDEO_CODEC_PARAMS and takes ownership, so
   * delete or finalize frees it.
   */
  public VX_VIDEO_CODEC_PARAMS() {
    this(VoxEngineJNI.new_VX_VIDEO_CODEC_PARAMS(), true);
  }

}
