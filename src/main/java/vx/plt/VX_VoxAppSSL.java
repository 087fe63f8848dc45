/*
 * Wraps one native struct behind getters and setters that keep no Java copy of its fields: each
 * forwards the stored native address and the proxy to VoxEngineJNI, which reads or writes the
 * matching native field. The public constructor allocates the struct natively and owns it, while
 * the protected one wraps an address from elsewhere with whatever ownership it is given. delete,
 * called directly or from finalize, frees the struct only when owned, then zeroes the address
 * either way.
 */
package vx.plt;

public class VX_VoxAppSSL {
  /**
   * Native address of the struct; it is 0 once delete has run, and getCPtr also hands back 0 for a
   * null proxy.
   */
  private transient long swigCPtr;
  /**
   * True only when this proxy must free the struct; delete clears it before the native free, so a
   * repeated delete never frees twice.
   */
  protected transient boolean swigCMemOwn;

  protected VX_VoxAppSSL(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VX_VoxAppSSL obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_VoxAppSSL(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setEType(int value) {
    VoxEngineJNI.VX_VoxAppSSL_eType_set(swigCPtr, this, value);
  }

  public int getEType() {
    return VoxEngineJNI.VX_VoxAppSSL_eType_get(swigCPtr, this);
  }

  public void setIDiff(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iDiff_set(swigCPtr, this, value);
  }

  public int getIDiff() {
    return VoxEngineJNI.VX_VoxAppSSL_iDiff_get(swigCPtr, this);
  }

  public void setILength(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iLength_set(swigCPtr, this, value);
  }

  public int getILength() {
    return VoxEngineJNI.VX_VoxAppSSL_iLength_get(swigCPtr, this);
  }

  public void setINoOfInnerPref(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iNoOfInnerPref_set(swigCPtr, this, value);
  }

  public int getINoOfInnerPref() {
    return VoxEngineJNI.VX_VoxAppSSL_iNoOfInnerPref_get(swigCPtr, this);
  }

  public void setINoOfPref(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iNoOfPref_set(swigCPtr, this, value);
  }

  public int getINoOfPref() {
    return VoxEngineJNI.VX_VoxAppSSL_iNoOfPref_get(swigCPtr, this);
  }

  public void setIPrefTrigger(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iPrefTrigger_set(swigCPtr, this, value);
  }

  public int getIPrefTrigger() {
    return VoxEngineJNI.VX_VoxAppSSL_iPrefTrigger_get(swigCPtr, this);
  }

  public void setIPrefValue(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iPrefValue_set(swigCPtr, this, value);
  }

  public int getIPrefValue() {
    return VoxEngineJNI.VX_VoxAppSSL_iPrefValue_get(swigCPtr, this);
  }

  public void setIStarting(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iStarting_set(swigCPtr, this, value);
  }

  public int getIStarting() {
    return VoxEngineJNI.VX_VoxAppSSL_iStarting_get(swigCPtr, this);
  }

  public void setIVpnTrigger(int value) {
    VoxEngineJNI.VX_VoxAppSSL_iVpnTrigger_set(swigCPtr, this, value);
  }

  public int getIVpnTrigger() {
    return VoxEngineJNI.VX_VoxAppSSL_iVpnTrigger_get(swigCPtr, this);
  }

  public void setOldkey(String value) {
    VoxEngineJNI.VX_VoxAppSSL_oldkey_set(swigCPtr, this, value);
  }

  public String getOldkey() {
    return VoxEngineJNI.VX_VoxAppSSL_oldkey_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native struct and takes ownership, so delete or finalize frees it.
   */
  public VX_VoxAppSSL() {
    this(VoxEngineJNI.new_VX_VoxAppSSL(), true);
  }

}
