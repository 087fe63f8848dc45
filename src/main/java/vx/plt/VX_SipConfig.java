/*
 * Holds a native configuration record whose fields Java sets one by one before passing the address
 * on through getCPtr. Each accessor writes or reads native memory directly, so nothing is
 * validated or cached on the Java side, and any range checks happen only in native code. The
 * public constructor allocates and owns the record, and delete or finalize frees it exactly once.
 */
package vx.plt;

public class VX_SipConfig {
  /**
   * Native address of the record; becomes 0 after delete, after which no accessor may be called.
   */
  private transient long swigCPtr;
  /**
   * True only for a record this wrapper allocated or was given to free.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing address; ownership comes solely from cMemoryOwn.
   */
  protected VX_SipConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null gives 0, so an absent config reaches native code as address 0.
   */
  protected static long getCPtr(VX_SipConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Only a fallback: the record is freed whenever the garbage collector runs this, so calling
   * delete releases it sooner.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and clears the flag before the native free, so an explicit call racing the
   * finalizer cannot free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_SipConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setEcTail(int value) {
    // Passing this with the address keeps the wrapper reachable until the native write returns.
    VoxEngineJNI.VX_SipConfig_ecTail_set(swigCPtr, this, value);
  }

  public int getEcTail() {
    return VoxEngineJNI.VX_SipConfig_ecTail_get(swigCPtr, this);
  }

  public void setExpires(int value) {
    VoxEngineJNI.VX_SipConfig_expires_set(swigCPtr, this, value);
  }

  public int getExpires() {
    return VoxEngineJNI.VX_SipConfig_expires_get(swigCPtr, this);
  }

  public void setImsEnabled(int value) {
    VoxEngineJNI.VX_SipConfig_imsEnabled_set(swigCPtr, this, value);
  }

  public int getImsEnabled() {
    return VoxEngineJNI.VX_SipConfig_imsEnabled_get(swigCPtr, this);
  }

  public void setImsIPSecHeaders(int value) {
    VoxEngineJNI.VX_SipConfig_imsIPSecHeaders_set(swigCPtr, this, value);
  }

  public int getImsIPSecHeaders() {
    return VoxEngineJNI.VX_SipConfig_imsIPSecHeaders_get(swigCPtr, this);
  }

  public void setImsIPSecTransport(int value) {
    VoxEngineJNI.VX_SipConfig_imsIPSecTransport_set(swigCPtr, this, value);
  }

  public int getImsIPSecTransport() {
    return VoxEngineJNI.VX_SipConfig_imsIPSecTransport_get(swigCPtr, this);
  }

  public void setListenPort(int value) {
    VoxEngineJNI.VX_SipConfig_listenPort_set(swigCPtr, this, value);
  }

  public int getListenPort() {
    return VoxEngineJNI.VX_SipConfig_listenPort_get(swigCPtr, this);
  }

  public void setLogLevel(int value) {
    VoxEngineJNI.VX_SipConfig_logLevel_set(swigCPtr, this, value);
  }

  public int getLogLevel() {
    return VoxEngineJNI.VX_SipConfig_logLevel_get(swigCPtr, this);
  }

  public void setNameServer(String value) {
    VoxEngineJNI.VX_SipConfig_nameServer_set(swigCPtr, this, value);
  }

  public String getNameServer() {
    return VoxEngineJNI.VX_SipConfig_nameServer_get(swigCPtr, this);
  }

  public void setNoTCP(int value) {
    VoxEngineJNI.VX_SipConfig_noTCP_set(swigCPtr, this, value);
  }

  public int getNoTCP() {
    return VoxEngineJNI.VX_SipConfig_noTCP_get(swigCPtr, this);
  }

  public void setNoUDP(int value) {
    VoxEngineJNI.VX_SipConfig_noUDP_set(swigCPtr, this, value);
  }

  public int getNoUDP() {
    return VoxEngineJNI.VX_SipConfig_noUDP_get(swigCPtr, this);
  }

  public void setPollingEventsEnabled(int value) {
    VoxEngineJNI.VX_SipConfig_pollingEventsEnabled_set(swigCPtr, this, value);
  }

  public int getPollingEventsEnabled() {
    return VoxEngineJNI.VX_SipConfig_pollingEventsEnabled_get(swigCPtr, this);
  }

  public void setPublishEnabled(int value) {
    VoxEngineJNI.VX_SipConfig_publishEnabled_set(swigCPtr, this, value);
  }

  public int getPublishEnabled() {
    return VoxEngineJNI.VX_SipConfig_publishEnabled_get(swigCPtr, this);
  }

  public void setStunAddress(String value) {
    VoxEngineJNI.VX_SipConfig_stunAddress_set(swigCPtr, this, value);
  }

  public String getStunAddress() {
    return VoxEngineJNI.VX_SipConfig_stunAddress_get(swigCPtr, this);
  }

  public void setVadEnabled(int value) {
    VoxEngineJNI.VX_SipConfig_vadEnabled_set(swigCPtr, this, value);
  }

  public int getVadEnabled() {
    return VoxEngineJNI.VX_SipConfig_vadEnabled_get(swigCPtr, this);
  }

  /**
   * Creates a new native record and takes ownership, so delete will free it.
   */
  public VX_SipConfig() {
    this(VoxEngineJNI.new_VX_SipConfig(), true);
  }

}
