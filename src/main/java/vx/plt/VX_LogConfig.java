/*
 * Wraps a native logging settings record that Java fills through setters before its address is
 * passed on with getCPtr. Each accessor reads or writes the native field directly, and two fields
 * are held as Java longs. Owned records are freed once by delete or, failing that, by finalize.
 */
package vx.plt;

public class VX_LogConfig {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Pass false for a record owned elsewhere so delete never frees it.
   */
  protected VX_LogConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null config maps to address 0.
   */
  protected static long getCPtr(VX_LogConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Garbage-collector fallback for an owned record that was never deleted.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and zeroes the address, so repeated or concurrent
   * calls release the record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VoxEngineJNI.delete_VX_LogConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The long is handed to the native field unchanged.
   */
  public void setDecor(long value) {
    // Passing this keeps the wrapper reachable until the native write completes.
    VoxEngineJNI.VX_LogConfig_decor_set(swigCPtr, this, value);
  }

  public long getDecor() {
    return VoxEngineJNI.VX_LogConfig_decor_get(swigCPtr, this);
  }

  public void setLogLevel(int value) {
    VoxEngineJNI.VX_LogConfig_logLevel_set(swigCPtr, this, value);
  }

  public int getLogLevel() {
    return VoxEngineJNI.VX_LogConfig_logLevel_get(swigCPtr, this);
  }

  public void setLog_console_level(int value) {
    VoxEngineJNI.VX_LogConfig_log_console_level_set(swigCPtr, this, value);
  }

  public int getLog_console_level() {
    return VoxEngineJNI.VX_LogConfig_log_console_level_get(swigCPtr, this);
  }

  public void setLog_file_flags(long value) {
    VoxEngineJNI.VX_LogConfig_log_file_flags_set(swigCPtr, this, value);
  }

  public long getLog_file_flags() {
    return VoxEngineJNI.VX_LogConfig_log_file_flags_get(swigCPtr, this);
  }

  public void setLogfileName(String value) {
    VoxEngineJNI.VX_LogConfig_logfileName_set(swigCPtr, this, value);
  }

  public String getLogfileName() {
    return VoxEngineJNI.VX_LogConfig_logfileName_get(swigCPtr, this);
  }

  public void setMsg_logging(int value) {
    VoxEngineJNI.VX_LogConfig_msg_logging_set(swigCPtr, this, value);
  }

  public int getMsg_logging() {
    return VoxEngineJNI.VX_LogConfig_msg_logging_get(swigCPtr, this);
  }

  /**
   * Creates the native record and owns it.
   */
  public VX_LogConfig() {
    this(VoxEngineJNI.new_VX_LogConfig(), true);
  }

}
