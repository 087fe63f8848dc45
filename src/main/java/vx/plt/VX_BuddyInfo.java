/*
 * Represents one buddy entry as a native record accessed through JNI; the Java object stores only
 * the address and whether it must free it. Every accessor goes straight to native memory, so
 * values set here are seen at once by native code holding the same address, and delete releases an
 * owned record exactly once.
 */
package vx.plt;

public class VX_BuddyInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Used with false to view a record owned elsewhere without freeing it.
   */
  protected VX_BuddyInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null buddy gives address 0.
   */
  protected static long getCPtr(VX_BuddyInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A fallback for records never passed to delete; freeing waits until the garbage collector runs.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Example: an owned buddy is freed on the first call and its address becomes 0; a second call or
   * the finalizer then finds 0 and skips the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_BuddyInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBuddy_contact(String value) {
    // The wrapper itself is passed so it stays reachable until the native write finishes.
    VoxEngineJNI.VX_BuddyInfo_buddy_contact_set(swigCPtr, this, value);
  }

  public String getBuddy_contact() {
    return VoxEngineJNI.VX_BuddyInfo_buddy_contact_get(swigCPtr, this);
  }

  public void setBuddy_id(int value) {
    VoxEngineJNI.VX_BuddyInfo_buddy_id_set(swigCPtr, this, value);
  }

  public int getBuddy_id() {
    return VoxEngineJNI.VX_BuddyInfo_buddy_id_get(swigCPtr, this);
  }

  public void setBuddy_pres_monitor_flag(int value) {
    VoxEngineJNI.VX_BuddyInfo_buddy_pres_monitor_flag_set(swigCPtr, this, value);
  }

  public int getBuddy_pres_monitor_flag() {
    return VoxEngineJNI.VX_BuddyInfo_buddy_pres_monitor_flag_get(swigCPtr, this);
  }

  public void setBuddy_pres_state(int value) {
    VoxEngineJNI.VX_BuddyInfo_buddy_pres_state_set(swigCPtr, this, value);
  }

  public int getBuddy_pres_state() {
    return VoxEngineJNI.VX_BuddyInfo_buddy_pres_state_get(swigCPtr, this);
  }

  public void setBuddy_pres_text(String value) {
    VoxEngineJNI.VX_BuddyInfo_buddy_pres_text_set(swigCPtr, this, value);
  }

  public String getBuddy_pres_text() {
    return VoxEngineJNI.VX_BuddyInfo_buddy_pres_text_get(swigCPtr, this);
  }

  public void setBuddy_uri(String value) {
    VoxEngineJNI.VX_BuddyInfo_buddy_uri_set(swigCPtr, this, value);
  }

  public String getBuddy_uri() {
    return VoxEngineJNI.VX_BuddyInfo_buddy_uri_get(swigCPtr, this);
  }

  /**
   * Allocates the native record and owns it.
   */
  public VX_BuddyInfo() {
    this(VoxEngineJNI.new_VX_BuddyInfo(), true);
  }

}
