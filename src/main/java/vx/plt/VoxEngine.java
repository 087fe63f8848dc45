/*
 * Exposes the native voice engine as static calls, each forwarding to one VoxEngineJNI method and
 * returning its int result unchanged. Proxy arguments become their native address through that
 * class's getCPtr, so a null proxy reaches native code as address 0. The engine is addressed by
 * plain ints: accounts by accId, calls by callId, conference ports by source and sink, while the
 * recorder calls take no handle at all. Nothing here checks call order or result codes.
 */
package vx.plt;

/**
 * SWIG module class: public wrappers over the VoxEngineJNI calls, passing each proxy as its address plus the
 * proxy. Arguments named reserved/arg have no meaning known on the Java side; pass 0.
 */
public class VoxEngine implements VoxEngineConstants {
  /**
   * The callback's native address and the callback object itself are both handed to the native
   * side; a null cb gives address 0.
   */
  public static void setCallbackObject(VX_AppCallback cb) {
    VoxEngineJNI.setCallbackObject(VX_AppCallback.getCPtr(cb), cb);
  }

  public static int VX_InitializeApp(VX_AppConfig cfg, long reserved) {
    return VoxEngineJNI.JNI_VX_InitializeApp(VX_AppConfig.getCPtr(cfg), cfg, reserved);
  }

  public static int VX_RegisterAccount(VX_AccountInfo acc, long reserved) {
    return VoxEngineJNI.JNI_VX_RegisterAccount(VX_AccountInfo.getCPtr(acc), acc, reserved);
  }

  public static int VX_UnRegisterAccount(int accId, long reserved) {
    return VoxEngineJNI.JNI_VX_UnRegisterAccount(accId, reserved);
  }

  public static int VX_MakeCall(int accId, String uri, int arg, long reserved) {
    return VoxEngineJNI.JNI_VX_MakeCall(accId, uri, arg, reserved);
  }

  public static int VX_AnswerCall(int callId, int code, long reserved) {
    return VoxEngineJNI.JNI_VX_AnswerCall(callId, code, reserved);
  }

  public static int VX_HoldCall(int callId, long reserved) {
    return VoxEngineJNI.JNI_VX_HoldCall(callId, reserved);
  }

  public static int VX_ResumeCall(int callId, long reserved) {
    return VoxEngineJNI.JNI_VX_ResumeCall(callId, reserved);
  }

  public static int VX_MuteCall(long reserved) {
    return VoxEngineJNI.JNI_VX_MuteCall(reserved);
  }

  /**
   * level is the only float argument in the module; VX_MuteCall takes nothing but reserved.
   */
  public static int VX_UnMuteCall(float level, long reserved) {
    return VoxEngineJNI.JNI_VX_UnMuteCall(level, reserved);
  }

  public static int VX_DialDtmf(int callId, String digits, int arg, long reserved) {
    return VoxEngineJNI.JNI_VX_DialDtmf(callId, digits, arg, reserved);
  }

  public static int VX_ReleaseCall(int callId, long reserved) {
    return VoxEngineJNI.JNI_VX_ReleaseCall(callId, reserved);
  }

  /**
   * info goes down as its native address, not as copied field values.
   */
  public static int VX_GetCallInfo(int callId, VX_CallInfo info, long reserved) {
    return VoxEngineJNI.JNI_VX_GetCallInfo(callId, VX_CallInfo.getCPtr(info), info, reserved);
  }

  public static int VX_MakeConference(int callId, long reserved) {
    return VoxEngineJNI.JNI_VX_MakeConference(callId, reserved);
  }

  public static int VX_GetConfPort(int callId, long reserved) {
    return VoxEngineJNI.JNI_VX_GetConfPort(callId, reserved);
  }

  public static int VX_ConferenceConnect(int source, int sink, long reserved) {
    return VoxEngineJNI.JNI_VX_ConferenceConnect(source, sink, reserved);
  }

  public static int VX_ConferenceDisconnect(int source, int sink, long reserved) {
    return VoxEngineJNI.JNI_VX_ConferenceDisconnect(source, sink, reserved);
  }

  public static int VX_recorder_create(String path, int encType, int encParam, int maxSize, int options) {
    return VoxEngineJNI.JNI_VX_recorder_create(path, encType, encParam, maxSize, options);
  }

  /**
   * The recorder calls carry no id or handle; the int from VX_recorder_create is never passed back
   * into them.
   */
  public static int VX_recorder_get_conf_port() {
    return VoxEngineJNI.JNI_VX_recorder_get_conf_port();
  }

  public static void VX_recorder_destroy() {
    VoxEngineJNI.JNI_VX_recorder_destroy();
  }
}
