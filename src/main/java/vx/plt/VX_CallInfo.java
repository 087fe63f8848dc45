/*
 * Presents a native call record field by field through JNI, holding only the record's address and
 * an ownership flag. Getters read the current native values on every call, so the same wrapper
 * shows updates made on the native side without any refresh. The public constructor creates and
 * owns an empty record, and getCPtr passes its address to other native calls.
 */
package vx.plt;

public class VX_CallInfo {
  /**
   * Address of the native record; 0 after delete, and then no accessor may be used.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the record; false for views onto memory owned elsewhere.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Takes the address as is; ownership follows only from cMemoryOwn.
   */
  protected VX_CallInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so callers can pass an absent record as address 0.
   */
  protected static long getCPtr(VX_CallInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned record only if delete was not already called, since delete zeroes the address.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so the finalizer thread and an explicit call cannot both release the record; the
   * flag is cleared before the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_CallInfo(swigCPtr);
      }
      // Also zeroed for non-owning wrappers, which detaches them without touching native memory.
      swigCPtr = 0;
    }
  }

  public void setCallState(int value) {
    // Passing this alongside the address keeps the wrapper from being finalized while native code
    // uses the record.
    VoxEngineJNI.VX_CallInfo_callState_set(swigCPtr, this, value);
  }

  public int getCallState() {
    // Read from native memory on each call, never cached.
    return VoxEngineJNI.VX_CallInfo_callState_get(swigCPtr, this);
  }

  public void setCall_dump(String value) {
    VoxEngineJNI.VX_CallInfo_call_dump_set(swigCPtr, this, value);
  }

  public String getCall_dump() {
    return VoxEngineJNI.VX_CallInfo_call_dump_get(swigCPtr, this);
  }

  public void setCall_id(String value) {
    VoxEngineJNI.VX_CallInfo_call_id_set(swigCPtr, this, value);
  }

  public String getCall_id() {
    return VoxEngineJNI.VX_CallInfo_call_id_get(swigCPtr, this);
  }

  public void setConf_slot(int value) {
    VoxEngineJNI.VX_CallInfo_conf_slot_set(swigCPtr, this, value);
  }

  public int getConf_slot() {
    return VoxEngineJNI.VX_CallInfo_conf_slot_get(swigCPtr, this);
  }

  public void setConnect_duration(int value) {
    VoxEngineJNI.VX_CallInfo_connect_duration_set(swigCPtr, this, value);
  }

  public int getConnect_duration() {
    return VoxEngineJNI.VX_CallInfo_connect_duration_get(swigCPtr, this);
  }

  public void setLast_status_text(String value) {
    VoxEngineJNI.VX_CallInfo_last_status_text_set(swigCPtr, this, value);
  }

  public String getLast_status_text() {
    return VoxEngineJNI.VX_CallInfo_last_status_text_get(swigCPtr, this);
  }

  public void setLocal_contact(String value) {
    VoxEngineJNI.VX_CallInfo_local_contact_set(swigCPtr, this, value);
  }

  public String getLocal_contact() {
    return VoxEngineJNI.VX_CallInfo_local_contact_get(swigCPtr, this);
  }

  public void setLocal_info(String value) {
    VoxEngineJNI.VX_CallInfo_local_info_set(swigCPtr, this, value);
  }

  public String getLocal_info() {
    return VoxEngineJNI.VX_CallInfo_local_info_get(swigCPtr, this);
  }

  public void setMedia_status(int value) {
    VoxEngineJNI.VX_CallInfo_media_status_set(swigCPtr, this, value);
  }

  public int getMedia_status() {
    return VoxEngineJNI.VX_CallInfo_media_status_get(swigCPtr, this);
  }

  public void setMemberName(String value) {
    VoxEngineJNI.VX_CallInfo_memberName_set(swigCPtr, this, value);
  }

  public String getMemberName() {
    return VoxEngineJNI.VX_CallInfo_memberName_get(swigCPtr, this);
  }

  public void setRemote_contact(String value) {
    VoxEngineJNI.VX_CallInfo_remote_contact_set(swigCPtr, this, value);
  }

  public String getRemote_contact() {
    return VoxEngineJNI.VX_CallInfo_remote_contact_get(swigCPtr, this);
  }

  public void setRemote_info(String value) {
    VoxEngineJNI.VX_CallInfo_remote_info_set(swigCPtr, this, value);
  }

  public String getRemote_info() {
    return VoxEngineJNI.VX_CallInfo_remote_info_get(swigCPtr, this);
  }

  public void setStatus_code(int value) {
    VoxEngineJNI.VX_CallInfo_status_code_set(swigCPtr, this, value);
  }

  public int getStatus_code() {
    return VoxEngineJNI.VX_CallInfo_status_code_get(swigCPtr, this);
  }

  public void setTotal_duration(int value) {
    VoxEngineJNI.VX_CallInfo_total_duration_set(swigCPtr, this, value);
  }

  public int getTotal_duration() {
    return VoxEngineJNI.VX_CallInfo_total_duration_get(swigCPtr, this);
  }

  public void setVideo_cap_dev(int value) {
    VoxEngineJNI.VX_CallInfo_video_cap_dev_set(swigCPtr, this, value);
  }

  public int getVideo_cap_dev() {
    return VoxEngineJNI.VX_CallInfo_video_cap_dev_get(swigCPtr, this);
  }

  public void setVideostream_renderer_window(int value) {
    VoxEngineJNI.VX_CallInfo_videostream_renderer_window_set(swigCPtr, this, value);
  }

  public int getVideostream_renderer_window() {
    return VoxEngineJNI.VX_CallInfo_videostream_renderer_window_get(swigCPtr, this);
  }

  /**
   * Allocates an empty native call record and takes ownership of it.
   */
  public VX_CallInfo() {
    this(VoxEngineJNI.new_VX_CallInfo(), true);
  }

}
