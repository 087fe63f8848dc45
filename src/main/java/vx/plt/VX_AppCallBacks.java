/*
 * Wraps a native structure of callback function pointers so Java code can read and set each slot
 * through a handle. The public constructor allocates the structure through VoxEngineJNI and owns
 * it. Each setter writes one slot by passing the structure's address and the address taken from a
 * function-pointer handle. Each getter reads the slot back and wraps a nonzero address in a new
 * handle. The address and the ownership flag are the shared state: delete frees the structure only
 * when it is owned, then zeroes the address, so any later setter or getter passes zero to the
 * native side.
 */
package vx.plt;

public class VX_AppCallBacks {
  /**
   * When true, delete releases the native structure. It is cleared before the native free, and
   * together with zeroing the address this limits the free to one call; being transient, default
   * Java serialization skips it.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the structure, zero after delete; transient, so default Java serialization
   * does not write a raw address.
   */
  private transient long swigCPtr;

  /**
   * Adopts an existing address. With cMemoryOwn false the wrapper is only a view, and delete
   * zeroes its address without freeing the structure.
   */
  protected VX_AppCallBacks(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers in the package pass this structure to native calls; a null wrapper maps to
   * address 0.
   */
  protected static long getCPtr(VX_AppCallBacks obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector reclaims an object that was never deleted explicitly,
   * so an owned structure is still freed, at a time the collector chooses.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete racing with finalize or another thread cannot both see
   * a nonzero owned address and free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_AppCallBacks(swigCPtr);
      }
      // Zeroed whether or not the structure was owned, so the wrapper drops its reference either
      // way and a repeated delete does nothing.
      swigCPtr = 0;
    }
  }

  public void setOnRegStateCb(SWIGTYPE_p_f_int_int__int value) {
    // Passing this along with the address keeps the wrapper reachable for the whole native call,
    // so finalize cannot free the structure while the slot is being written.
    VoxEngineJNI.VX_AppCallBacks_onRegStateCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int__int getOnRegStateCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onRegStateCb_get(swigCPtr, this);
    // A zero slot comes back as null. Otherwise a fresh handle wraps the address with false as its
    // second argument, and since each call builds a new handle, two reads of the same slot are
    // never the same object.
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__int(cPtr, false);
  }

  public void setOnCallStateCb(SWIGTYPE_p_f_int_int_p__VX_CallInfo__int value) {
    VoxEngineJNI.VX_AppCallBacks_onCallStateCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int_p__VX_CallInfo__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int_p__VX_CallInfo__int getOnCallStateCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onCallStateCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int_p__VX_CallInfo__int(cPtr, false);
  }

  public void setOnIncomingCallCb(SWIGTYPE_p_f_int_p_char_enum__VX_MediaType__int value) {
    VoxEngineJNI.VX_AppCallBacks_onIncomingCallCb_set(swigCPtr, this, SWIGTYPE_p_f_int_p_char_enum__VX_MediaType__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_p_char_enum__VX_MediaType__int getOnIncomingCallCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onIncomingCallCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_p_char_enum__VX_MediaType__int(cPtr, false);
  }

  public void setOnCallRcvOfferCb(SWIGTYPE_p_f_int_p_char_enum__VX_MediaType_p__VX_OfferStatusInfo__int value) {
    VoxEngineJNI.VX_AppCallBacks_onCallRcvOfferCb_set(swigCPtr, this, SWIGTYPE_p_f_int_p_char_enum__VX_MediaType_p__VX_OfferStatusInfo__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_p_char_enum__VX_MediaType_p__VX_OfferStatusInfo__int getOnCallRcvOfferCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onCallRcvOfferCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_p_char_enum__VX_MediaType_p__VX_OfferStatusInfo__int(cPtr, false);
  }

  public void setOnConfigDataCb(SWIGTYPE_p_f_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onConfigDataCb_set(swigCPtr, this, SWIGTYPE_p_f_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int__int getOnConfigDataCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onConfigDataCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__int(cPtr, false);
  }

  public void setOnCallHoldConfCb(SWIGTYPE_p_f_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onCallHoldConfCb_set(swigCPtr, this, SWIGTYPE_p_f_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int__int getOnCallHoldConfCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onCallHoldConfCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__int(cPtr, false);
  }

  public void setOnCallRetrieveConfCb(SWIGTYPE_p_f_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onCallRetrieveConfCb_set(swigCPtr, this, SWIGTYPE_p_f_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int__int getOnCallRetrieveConfCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onCallRetrieveConfCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__int(cPtr, false);
  }

  public void setOnImReceivedCb(SWIGTYPE_p_f_p_char_p_char__int value) {
    VoxEngineJNI.VX_AppCallBacks_onImReceivedCb_set(swigCPtr, this, SWIGTYPE_p_f_p_char_p_char__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_p_char_p_char__int getOnImReceivedCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onImReceivedCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_p_char_p_char__int(cPtr, false);
  }

  public void setOnBuddyStatusCb(SWIGTYPE_p_f_int_int_p_q_const__char__int value) {
    VoxEngineJNI.VX_AppCallBacks_onBuddyStatusCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int_p_q_const__char__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int_p_q_const__char__int getOnBuddyStatusCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onBuddyStatusCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int_p_q_const__char__int(cPtr, false);
  }

  public void setOnDtmfDigitCb(SWIGTYPE_p_f_int_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onDtmfDigitCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int__int getOnDtmfDigitCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onDtmfDigitCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__int(cPtr, false);
  }

  public void setOnMwiCb(SWIGTYPE_p_f_int_p_char__int value) {
    VoxEngineJNI.VX_AppCallBacks_onMwiCb_set(swigCPtr, this, SWIGTYPE_p_f_int_p_char__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_p_char__int getOnMwiCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onMwiCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_p_char__int(cPtr, false);
  }

  public void setOnCallReplacedCb(SWIGTYPE_p_f_int_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onCallReplacedCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int__int getOnCallReplacedCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onCallReplacedCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__int(cPtr, false);
  }

  public void setOnServerResponseCb(SWIGTYPE_p_f_int_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onServerResponseCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int__int getOnServerResponseCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onServerResponseCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__int(cPtr, false);
  }

  /**
   * This slot's handle type names a four-int signature, so a handle built for any other slot type
   * will not compile here.
   */
  public void setOnMediaStateCb(SWIGTYPE_p_f_int_int_int_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onMediaStateCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int_int_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int_int_int__int getOnMediaStateCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onMediaStateCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int_int_int__int(cPtr, false);
  }

  public void setOnTypingCb(SWIGTYPE_p_f_p_char_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onTypingCb_set(swigCPtr, this, SWIGTYPE_p_f_p_char_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_p_char_int__int getOnTypingCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onTypingCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_p_char_int__int(cPtr, false);
  }

  public void setOnRemoteMediaReadyCb(SWIGTYPE_p_f_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onRemoteMediaReadyCb_set(swigCPtr, this, SWIGTYPE_p_f_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int__int getOnRemoteMediaReadyCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onRemoteMediaReadyCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__int(cPtr, false);
  }

  public void setOnRemoteMediaMuteCb(SWIGTYPE_p_f_int_int__int value) {
    VoxEngineJNI.VX_AppCallBacks_onRemoteMediaMuteCb_set(swigCPtr, this, SWIGTYPE_p_f_int_int__int.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int__int getOnRemoteMediaMuteCb() {
    long cPtr = VoxEngineJNI.VX_AppCallBacks_onRemoteMediaMuteCb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__int(cPtr, false);
  }

  /**
   * Allocates a fresh native structure and marks it owned, so this object is responsible for
   * freeing it through delete or finalize.
   */
  public VX_AppCallBacks() {
    this(VoxEngineJNI.new_VX_AppCallBacks(), true);
  }

}
