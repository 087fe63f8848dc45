/*
 * Bridges a native application-callback object to Java so that Java subclasses can receive engine
 * events such as start, stop, registration, call, media, messaging and presence notifications. The
 * public constructor allocates the native object and connects it to this Java instance, after
 * which native code can invoke overridden Java methods. Each event method has two routes into
 * VoxEngineJNI, chosen by the runtime class: the plain entry when the object is exactly
 * VX_AppCallback, and an explicit variant when it is a subclass. A single ownership flag, read or
 * changed by delete, the ownership methods and disconnect, decides whether the native object is
 * freed.
 */
package vx.plt;

public class VX_AppCallback {
  /**
   * Decides whether delete frees the native object; swigReleaseOwnership and swigTakeOwnership
   * change it together with the native side.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts an existing native address without connecting it to this Java object; only the public
   * constructor performs the connect step.
   */
  protected VX_AppCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_AppCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only while it is owned, then zeroes the address, so every later event
   * method passes address 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_AppCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership before calling delete, so the native object survives and only this wrapper's
   * address is dropped.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Sets the Java flag and reports false to the native side in one step, so delete and finalize
   * will no longer free the object.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    VoxEngineJNI.VX_AppCallback_change_ownership(this, swigCPtr, false);
  }

  /**
   * Reverses swigReleaseOwnership: the flag and the native side both record true, so delete frees
   * the native object again.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    VoxEngineJNI.VX_AppCallback_change_ownership(this, swigCPtr, true);
  }

  public void onStarted(String saddr) {
    // When a subclass calls super.onStarted, getClass is the subclass, so the explicit variant
    // runs the base native implementation directly. The plain entry would dispatch virtually and
    // could route straight back into the Java override.
    if (getClass() == VX_AppCallback.class) VoxEngineJNI.VX_AppCallback_onStarted(swigCPtr, this, saddr); else VoxEngineJNI.VX_AppCallback_onStartedSwigExplicitVX_AppCallback(swigCPtr, this, saddr);
  }

  public void onStopped(int status) {
    if (getClass() == VX_AppCallback.class) VoxEngineJNI.VX_AppCallback_onStopped(swigCPtr, this, status); else VoxEngineJNI.VX_AppCallback_onStoppedSwigExplicitVX_AppCallback(swigCPtr, this, status);
  }

  public int onRegStateCb(int responseCode, int regState) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onRegStateCb(swigCPtr, this, responseCode, regState) : VoxEngineJNI.VX_AppCallback_onRegStateCbSwigExplicitVX_AppCallback(swigCPtr, this, responseCode, regState);
  }

  public int onMediaStateCb(int type, int status, int index, int accId) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onMediaStateCb(swigCPtr, this, type, status, index, accId) : VoxEngineJNI.VX_AppCallback_onMediaStateCbSwigExplicitVX_AppCallback(swigCPtr, this, type, status, index, accId);
  }

    public int onRemoteMediaReadyCb(int status) {
      return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onRemoteMediaReadyCb(swigCPtr, this, status) : VoxEngineJNI.VX_AppCallback_onRemoteMediaReadyCbSwigExplicitVX_AppCallback(swigCPtr, this, status);
    }

    public int onRemoteMediaMuteCb(int status, int mediaType) {
      return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onRemoteMediaMuteCb(swigCPtr, this, status, mediaType) : VoxEngineJNI.VX_AppCallback_onRemoteMediaMuteCbSwigExplicitVX_AppCallback(swigCPtr, this, status, mediaType);
    }

  public int onCallStateCb(int type, int status, VX_CallInfo info) {
    // info is passed both as its native address and as the Java object, so it stays reachable
    // while the native side uses it.
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onCallStateCb(swigCPtr, this, type, status, VX_CallInfo.getCPtr(info), info) : VoxEngineJNI.VX_AppCallback_onCallStateCbSwigExplicitVX_AppCallback(swigCPtr, this, type, status, VX_CallInfo.getCPtr(info), info);
  }

  public int onIncomingCallCb(int accId, String name, VX_MediaType type) {
    // The media type is sent as its integer code from swigValue, so a null type throws
    // NullPointerException before any native call is made.
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onIncomingCallCb(swigCPtr, this, accId, name, type.swigValue()) : VoxEngineJNI.VX_AppCallback_onIncomingCallCbSwigExplicitVX_AppCallback(swigCPtr, this, accId, name, type.swigValue());
  }

  public int onCallRcvOfferCb(int msg_data, String msg, VX_MediaType type, VX_OfferStatusInfo info) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onCallRcvOfferCb(swigCPtr, this, msg_data, msg, type.swigValue(), VX_OfferStatusInfo.getCPtr(info), info) : VoxEngineJNI.VX_AppCallback_onCallRcvOfferCbSwigExplicitVX_AppCallback(swigCPtr, this, msg_data, msg, type.swigValue(), VX_OfferStatusInfo.getCPtr(info), info);
  }

  public int onConfigDataCb(int index) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onConfigDataCb(swigCPtr, this, index) : VoxEngineJNI.VX_AppCallback_onConfigDataCbSwigExplicitVX_AppCallback(swigCPtr, this, index);
  }

  public int onCallHoldConfCb(int status) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onCallHoldConfCb(swigCPtr, this, status) : VoxEngineJNI.VX_AppCallback_onCallHoldConfCbSwigExplicitVX_AppCallback(swigCPtr, this, status);
  }

  public int onCallRetrieveConfCb(int status) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onCallRetrieveConfCb(swigCPtr, this, status) : VoxEngineJNI.VX_AppCallback_onCallRetrieveConfCbSwigExplicitVX_AppCallback(swigCPtr, this, status);
  }

  public int onImReceivedCb(String from, String msg) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onImReceivedCb(swigCPtr, this, from, msg) : VoxEngineJNI.VX_AppCallback_onImReceivedCbSwigExplicitVX_AppCallback(swigCPtr, this, from, msg);
  }

  public int onBuddyStatusCb(int state, int status, String saddr) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onBuddyStatusCb(swigCPtr, this, state, status, saddr) : VoxEngineJNI.VX_AppCallback_onBuddyStatusCbSwigExplicitVX_AppCallback(swigCPtr, this, state, status, saddr);
  }

  public int onDtmfDigitCb(int status, int type) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onDtmfDigitCb(swigCPtr, this, status, type) : VoxEngineJNI.VX_AppCallback_onDtmfDigitCbSwigExplicitVX_AppCallback(swigCPtr, this, status, type);
  }

  public int onMwiCb(int status, String info) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onMwiCb(swigCPtr, this, status, info) : VoxEngineJNI.VX_AppCallback_onMwiCbSwigExplicitVX_AppCallback(swigCPtr, this, status, info);
  }

  public int onCallReplacedCb(int old_call_id, int new_call_id) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onCallReplacedCb(swigCPtr, this, old_call_id, new_call_id) : VoxEngineJNI.VX_AppCallback_onCallReplacedCbSwigExplicitVX_AppCallback(swigCPtr, this, old_call_id, new_call_id);
  }

  public int onServerResponseCb(int retCode, int statusCode) {
    return (getClass() == VX_AppCallback.class) ? VoxEngineJNI.VX_AppCallback_onServerResponseCb(swigCPtr, this, retCode, statusCode) : VoxEngineJNI.VX_AppCallback_onServerResponseCbSwigExplicitVX_AppCallback(swigCPtr, this, retCode, statusCode);
  }

  public void onRecieveIMCb() {
    if (getClass() == VX_AppCallback.class) VoxEngineJNI.VX_AppCallback_onRecieveIMCb(swigCPtr, this); else VoxEngineJNI.VX_AppCallback_onRecieveIMCbSwigExplicitVX_AppCallback(swigCPtr, this);
  }

    public void onCallMediaStateCb(int callId) {
      if (getClass() == VX_AppCallback.class) VoxEngineJNI.VX_AppCallback_onCallMediaStateCb(swigCPtr, this, callId); else VoxEngineJNI.VX_AppCallback_onCallMediaStateCbSwigExplicitVX_AppCallback(swigCPtr, this, callId);
    }

    public void onTypingCb(String msg,int status) {
    if (getClass() == VX_AppCallback.class) VoxEngineJNI.VX_AppCallback_onTypingCb(swigCPtr, this, msg,status); else VoxEngineJNI.VX_AppCallback_onTypingCbSwigExplicitVX_AppCallback(swigCPtr, this, msg,status);
  }

  /**
   * Allocates and owns a new native object; the connect below must follow, because it needs the
   * swigCPtr that this(...) stores.
   */
  public VX_AppCallback() {
    this(VoxEngineJNI.new_VX_AppCallback(), true);
    VoxEngineJNI.VX_AppCallback_director_connect(this, swigCPtr, true, true);
  }

}
