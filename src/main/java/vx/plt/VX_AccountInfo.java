/*
 * Mirrors a native account record through JNI, keeping only its address and an ownership flag on
 * the Java side. Each getter or setter reads or writes one field directly in native memory, so
 * nothing is cached in Java. The public constructor allocates and owns a fresh record, getCPtr
 * hands its address to other native calls, and delete or finalize releases it.
 */
package vx.plt;

public class VX_AccountInfo {
  /**
   * Address of the native record; 0 means there is none, either never allocated or already
   * released.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the record; delete clears it, so the free happens at
   * most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing address; pass false when the memory belongs elsewhere, so that delete leaves
   * it alone.
   */
  protected VX_AccountInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other bindings pass this record to native code; a null argument yields 0.
   */
  protected static long getCPtr(VX_AccountInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Example: after new VX_AccountInfo(), the first delete frees the record and zeroes the address,
   * and a second call sees 0 and does nothing. Synchronized so the finalizer and an explicit call
   * cannot both free it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_AccountInfo(swigCPtr);
      }
      // Zeroed even for non-owning wrappers; accessors used after this would pass address 0 to
      // native code, so the object must not be used again.
      swigCPtr = 0;
    }
  }

  public void setAcc_id(int value) {
    // Passing this along with the address keeps the wrapper reachable for the whole native call,
    // so finalize cannot free the record mid-call.
    VoxEngineJNI.VX_AccountInfo_acc_id_set(swigCPtr, this, value);
  }

  public int getAcc_id() {
    return VoxEngineJNI.VX_AccountInfo_acc_id_get(swigCPtr, this);
  }

  public void setCallerId(String value) {
    VoxEngineJNI.VX_AccountInfo_callerId_set(swigCPtr, this, value);
  }

  public String getCallerId() {
    return VoxEngineJNI.VX_AccountInfo_callerId_get(swigCPtr, this);
  }

  public void setDevice_type(String value) {
    VoxEngineJNI.VX_AccountInfo_device_type_set(swigCPtr, this, value);
  }

  public String getDevice_type() {
    return VoxEngineJNI.VX_AccountInfo_device_type_get(swigCPtr, this);
  }

  public void setExpires(int value) {
    VoxEngineJNI.VX_AccountInfo_expires_set(swigCPtr, this, value);
  }

  public int getExpires() {
    return VoxEngineJNI.VX_AccountInfo_expires_get(swigCPtr, this);
  }

  public void setIsDefault(int value) {
    VoxEngineJNI.VX_AccountInfo_isDefault_set(swigCPtr, this, value);
  }

  public int getIsDefault() {
    return VoxEngineJNI.VX_AccountInfo_isDefault_get(swigCPtr, this);
  }

  public void setKeepAlive(int value) {
    VoxEngineJNI.VX_AccountInfo_keepAlive_set(swigCPtr, this, value);
  }

  public int getKeepAlive() {
    return VoxEngineJNI.VX_AccountInfo_keepAlive_get(swigCPtr, this);
  }

  public void setName(String value) {
    VoxEngineJNI.VX_AccountInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return VoxEngineJNI.VX_AccountInfo_name_get(swigCPtr, this);
  }

  public void setPassword(String value) {
    VoxEngineJNI.VX_AccountInfo_password_set(swigCPtr, this, value);
  }

  public String getPassword() {
    return VoxEngineJNI.VX_AccountInfo_password_get(swigCPtr, this);
  }

  public void setPc(int value) {
    VoxEngineJNI.VX_AccountInfo_pc_set(swigCPtr, this, value);
  }

  public int getPc() {
    return VoxEngineJNI.VX_AccountInfo_pc_get(swigCPtr, this);
  }

  public void setProxy(String value) {
    VoxEngineJNI.VX_AccountInfo_proxy_set(swigCPtr, this, value);
  }

  public String getProxy() {
    return VoxEngineJNI.VX_AccountInfo_proxy_get(swigCPtr, this);
  }

  public void setPush_token(String value) {
    VoxEngineJNI.VX_AccountInfo_push_token_set(swigCPtr, this, value);
  }

  public String getPush_token() {
    return VoxEngineJNI.VX_AccountInfo_push_token_get(swigCPtr, this);
  }

  public void setRegUri(String value) {
    VoxEngineJNI.VX_AccountInfo_regUri_set(swigCPtr, this, value);
  }

  public String getRegUri() {
    return VoxEngineJNI.VX_AccountInfo_regUri_get(swigCPtr, this);
  }

  public void setRtpPort(int value) {
    VoxEngineJNI.VX_AccountInfo_rtpPort_set(swigCPtr, this, value);
  }

  public int getRtpPort() {
    return VoxEngineJNI.VX_AccountInfo_rtpPort_get(swigCPtr, this);
  }

  public void setUri(String value) {
    VoxEngineJNI.VX_AccountInfo_uri_set(swigCPtr, this, value);
  }

  public String getUri() {
    return VoxEngineJNI.VX_AccountInfo_uri_get(swigCPtr, this);
  }

  public void setUserName(String value) {
    VoxEngineJNI.VX_AccountInfo_userName_set(swigCPtr, this, value);
  }

  public String getUserName() {
    return VoxEngineJNI.VX_AccountInfo_userName_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record and takes ownership of it.
   */
  public VX_AccountInfo() {
    this(VoxEngineJNI.new_VX_AccountInfo(), true);
  }

}
