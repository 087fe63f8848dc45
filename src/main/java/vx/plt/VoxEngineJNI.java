/*
 * Declares the Java side of a JNI bridge to a native voice, video and messaging engine. Every
 * member is a static native method or a static forwarding method. Calls fall into three groups:
 * engine operations such as calls, conference, video, IM, recording and app lifecycle; get, set,
 * new and delete accessors that read and write native structs reached by a long address plus the
 * matching Java proxy; and director methods the native side invokes to deliver engine events to a
 * Java VX_AppCallback. The static initializer runs swig_module_init once when the class loads,
 * before any other member can be used.
 */
package vx.plt;

/**
 * All members are static, so the class is used without creating instances. Each native method
 * binds by a JNI symbol built from the package, class and method names, with each underscore
 * escaped as "_1". For example, JNI_VX_MuteCall resolves to
 * Java_vx_plt_VoxEngineJNI_JNI_1VX_1MuteCall. Renaming a method, the class or the package breaks
 * that lookup, and the call then fails with UnsatisfiedLinkError.
 */
public class VoxEngineJNI {
      /**
       * The long and the VX_CallInfo travel together: the long is the native struct's address and
       * the proxy is passed alongside it. Following SWIG's convention, the proxy stays reachable
       * for the length of the native call, so it cannot be reclaimed while native code is still
       * using that address.
       */
      public final static native int  JNI_VX_HandleMedia( int jarg1, int jarg2, int jarg3,long jarg4, VX_CallInfo jarg4_);
      /**
       * This method is private and is called only from the static initializer at the end of the
       * class. That keeps module setup to a single run per class load, and the run happens before
       * any director method can be reached from native code.
       */
      private final static native void swig_module_init();

	 /**
	  * Passes a VX_AppCallback to the native side as its native address together with the proxy.
	  * Engine events are later routed back into Java through the SwigDirector_ static methods
	  * further down.
	  */
	 public static final native void setCallbackObject(long jarg1, VX_AppCallback jarg2);

	 /*==========recordar=======*/
	  public final static native int JNI_VX_recorder_create(String jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
	  public final static native void JNI_VX_recorder_destroy();
	  public final static native int JNI_VX_recorder_get_conf_port();
	
	  /*========video==================*/
	  public final static native int JNI_VX_SetVideoWindow(int jarg1, Object jarg2);
	  public final static native int JNI_VX_GetVideoStreamIndex(int jarg1);
	  public final static native int JNI_VX_StartVideoPreview(int jarg1, int jarg2, Object jarg3);
	  public final static native int JNI_VX_StopVideoPreview(int jarg1);
	  public final static native int JNI_VX_SetVideoStream(int jarg1, int jarg2, int jarg3, int jarg4);
	  public final static native int JNI_VX_IsVideoStreamRunning(int jarg1, int jarg2);
	  public final static native int JNI_VX_VideoPreviewHasNative(int jarg1);
	  public final static native int JNI_VX_GetVideoDevCount();
	  /**
	   * Takes the address of a caller-owned VX_VIDEO_DEVICE_INFO along with its proxy. Whatever
	   * the native side writes lands in that struct, and the caller reads it back through the
	   * VX_VIDEO_DEVICE_INFO getters further down.
	   */
	  public final static native int JNI_VX_GetVideoDeviceInfo(int jarg1, long jarg2,VX_VIDEO_DEVICE_INFO jarg2_);
	  public final static native int JNI_VX_IsVideoCaptureDeviceActive(int jarg1);
	  public final static native int JNI_VX_GetVideoDeviceSetting(int jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_SetVideoDeviceSetting(int jarg1, int jarg2, long jarg3, int jarg4);
	  /**
	   * Uses the same pattern as the device-info query: the caller allocates a
	   * VX_VIDEO_WINDOW_INFO with new_VX_VIDEO_WINDOW_INFO and passes its address and proxy. The
	   * position, size and handle fields are then read through that struct's getters.
	   */
	  public final static native int JNI_VX_GetVideoWindowInfo(int jarg1, long jarg2, VX_VIDEO_WINDOW_INFO jarg2_);
	  public final static native int JNI_VX_SetVideoWindowPosition(int jarg1, long jarg2);
	  public final static native int JNI_VX_SetVideoWindowSize(int jarg1, long jarg2);
	  public final static native int JNI_VX_RotateVideoWindow(int jarg1, int jarg2);
	  public final static native int JNI_VX_ShowVideoWindow(int jarg1, int jarg2);
	  public final static native int JNI_VX_vid_win_rotate(int jarg1, int jarg2);
	  public final static native int JNI_VX_GetVideoPreviewHandle(int jarg1);
	  public final static native int JNI_VX_IsFeatureSupported(int jarg1, long jarg2);
	  /**
	   * Only the first long is paired with a proxy. The JNI signature does not say what the
	   * trailing long means, so its meaning is set entirely by the native implementation.
	   */
	  public final static native int JNI_VX_EnumVideoDevices(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, long jarg2);
	  public final static native int JNI_VX_EnumVideoCodecs(long jarg1, VX_VIDEO_CODEC_INFO jarg1_, long jarg2);
	  public final static native int JNI_VX_EnumVideoWindows(long jarg1, long jarg2);
	  /**
	   * The codec is selected by a String id, and the result goes into a caller-owned
	   * VX_VIDEO_CODEC_PARAMS passed by address and proxy. Its format fields come back as longs
	   * through the accessors further down.
	   */
	  public final static native int JNI_VX_VideoCodecGetParam(String jarg1, long jarg2,VX_VIDEO_CODEC_PARAMS jarg2_);
	  public final static native int JNI_VX_VideoCodecSetParam(String jarg1, int jarg2, int jarg3,int jarg4, int jarg5);
	  public final static native int JNI_VX_VideoCodecSetPriority(String jarg1, int jarg2);
	  /**
	   * The renderer crosses as an untyped Object, in the same way as the video-window calls. This
	   * keeps the Java signature free of any platform-specific view type.
	   */
	  public static final native void setIncomingVideoRenderer(Object jarg1, int jarg2);
	  public static final native void setCaptureVideoRenderer(Object jarg1);

	  /*=============Conference=======*/
	  public final static native int JNI_VXGetConfPort(int jarg1, long jarg2);
	  public final static native int JNI_VX_ConferenceConnect(int jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_ConferenceDisconnect(int jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_MuteCall(long jarg1);
	
	  /*======================calls====*/
	  public final static native int JNI_VX_AnswerCall(int jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_AnswerCall2(int jarg1, int jarg2, int jarg3, long jarg4);
	  public final static native int JNI_VX_DialDtmf(int jarg1, String jarg2, int jarg3, long jarg4);
	  public final static native int JNI_VX_GetConfPort(int jarg1, long jarg2);
	  public final static native int JNI_VX_GetCallCount(long jarg1);
	  /**
	   * The caller supplies a VX_CallInfo by address and proxy. The same struct type also reaches
	   * Java unrequested, through the onCallStateCb director further down.
	   */
	  public final static native int JNI_VX_GetCallInfo(int jarg1, long jarg2,VX_CallInfo jarg2_, long jarg3);
	  /**
	   * Codec details come back through a VX_CodecInfo proxy; its codecName and index fields are
	   * read with the VX_CodecInfo accessors.
	   */
	  public final static native int JNI_VX_GetCodecs(long jarg1, VX_CodecInfo jarg2_, int jarg3, long jarg4);
	  public final static native int JNI_VX_GetCurrentCodec(long jarg1, VX_CodecInfo jarg2_, long jarg3);
	  public final static native int JNI_VX_GetMaxCallCount(long jarg1);
	  public final static native int JNI_VX_Get_signal_level(int jarg1, String jarg2, String jarg3);
	  public final static native int JNI_VX_HoldCall(int jarg1, long jarg2);
	  public final static native int JNI_VX_HoldCall2(int jarg1, long jarg2);
	  public final static native int JNI_VX_IsAccountActive(int jarg1, long jarg2);
	  public final static native int JNI_VX_IsCallActive(int jarg1, long jarg2);
	  public final static native int JNI_VX_IsCallHasMedia(int jarg1, long jarg2);
	  public final static native int JNI_VX_IsLocalHold(int jarg1, long jarg2);
	  public final static native int JNI_VX_IsRemoteHold(int jarg1, long jarg2);
	  public final static native int JNI_VX_MakeCall(int jarg1, String jarg2, int jarg3, long jarg4);
	  public final static native int JNI_VX_MakeConference(int jarg1, long jarg2);
	  /**
	   * The account's fields, such as uri, userName and proxy, are set on the native
	   * VX_AccountInfo through the setters further down before its address and proxy are passed
	   * here. The native side reads the struct by address, so a field that was never set keeps
	   * whatever new_VX_AccountInfo left in it.
	   */
	  public final static native int JNI_VX_RegisterAccount(long jarg1, VX_AccountInfo jarg2_, long jarg3);
	  public final static native int JNI_VX_ReleaseAllCalls(long jarg1);
	  public final static native int JNI_VX_ReleaseCall(int jarg1, long jarg2);
	  public final static native int JNI_VX_ResumeCall(int jarg1, long jarg2);
	  public final static native int JNI_VX_ResumeCall2(int jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_Adjust_tx_level(int jarg1, float jarg2);
	  public final static native int JNI_VX_Adjust_rx_level(int jarg1, float jarg2);
	  public final static native int JNI_VX_TransferCall(int jarg1, String jarg2, long jarg3);
	  public final static native int JNI_VX_TransferCallWithReplaces(int jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_UnMuteCall(float jarg1, long jarg2);
	  public final static native int JNI_VX_UnRegisterAccount(int jarg1, long jarg2);
	
	  /*================IM===========*/
	  public final static native int JNI_VX_AddBuddy(String jarg1, int jarg2, long jarg3);
	  public final static native int JNI_VX_FindBuddy(String jarg1);
	  public final static native int JNI_VX_DelBuddy(int jarg1);
	  public final static native int JNI_VX_GetBuddyInfo(int jarg1, long jarg2,VX_BuddyInfo jarg2_);
	  public final static native int JNI_VX_SendIMMsg(int jarg1, String jarg2, String jarg3, String jarg4);
	  public final static native int JNI_VX_SendIMTyping(int jarg1, String jarg2, int jarg3);
	  public final static native int JNI_VX_SubscribeBuddy(int jarg1, int jarg2);
	
	  /*=========app============*/
	  public final static native int JNI_VX_InitializeApp(long jarg1, VX_AppConfig jarg2_,long jarg3);
	  public final static native int JNI_VX_SetCodecPriority(String jarg1, int jarg2,long jarg3);
	  /**
	   * Takes a VX_LogConfig address and proxy, filled beforehand through the VX_LogConfig setters
	   * further down.
	   */
	  public final static native int JNI_VX_SetLogConfig(long jarg1, VX_LogConfig jarg2_,long jarg3);
	  /**
	   * The RTP and SIP encryption calls each take a VX_VoxAppSSL by address and proxy. Its fields
	   * are set through the VX_VoxAppSSL accessors near the end of the struct section before
	   * either call.
	   */
	  public final static native int JNI_VX_SetRTPEncryptionConfiguration(long jarg1, VX_VoxAppSSL jarg2_,long jarg3);
	  public final static native int JNI_VX_SetSIPEncryptionConfiguration(long jarg1, VX_VoxAppSSL jarg2_,long jarg3);
	  public final static native int JNI_VX_ShutdownApp(long jarg1);
	  public final static native int JNI_VX_IsAppInitialized(long jarg1);

	  /**
	   * Each struct field has a get and a set method. Both take the struct's native address and
	   * its proxy, and the setter also takes the new value. For example,
	   * VX_AccountInfo_expires_set(ptr, info, 3600) writes 3600 into that native struct's field,
	   * and a later VX_AccountInfo_expires_get(ptr, info) on the same address reads 3600 back.
	   */
	  public static final native int VX_AccountInfo_acc_id_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_acc_id_set(long jarg1, VX_AccountInfo jarg1_, int jarg2);
	  /**
	   * String fields cross as jstring. Each get returns a String the JNI layer builds from the
	   * native data on that call, so two gets can return distinct String objects with equal
	   * contents.
	   */
	  public static final native String VX_AccountInfo_callerId_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_callerId_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native String VX_AccountInfo_device_type_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_device_type_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native int VX_AccountInfo_expires_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_expires_set(long jarg1, VX_AccountInfo jarg1_, int jarg2);
	  public static final native int VX_AccountInfo_isDefault_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_isDefault_set(long jarg1, VX_AccountInfo jarg1_, int jarg2);
	  public static final native int VX_AccountInfo_keepAlive_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_keepAlive_set(long jarg1, VX_AccountInfo jarg1_, int jarg2);
	  public static final native String VX_AccountInfo_name_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_name_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native String VX_AccountInfo_password_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_password_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native int VX_AccountInfo_pc_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_pc_set(long jarg1, VX_AccountInfo jarg1_, int jarg2);
	  public static final native String VX_AccountInfo_proxy_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_proxy_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native String VX_AccountInfo_push_token_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_push_token_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native String VX_AccountInfo_regUri_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_regUri_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native int VX_AccountInfo_rtpPort_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_rtpPort_set(long jarg1, VX_AccountInfo jarg1_, int jarg2);
	  public static final native String VX_AccountInfo_uri_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_uri_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  public static final native String VX_AccountInfo_userName_get(long jarg1, VX_AccountInfo jarg1_);
	  public static final native void VX_AccountInfo_userName_set(long jarg1, VX_AccountInfo jarg1_, String jarg2);
	  /**
	   * new_ returns the address of a freshly allocated native struct, and delete_ releases memory
	   * at the address it is given. Each address from new_ is meant for a single delete_; after
	   * that the address no longer refers to a live struct, so no accessor may use it again.
	   */
	  public static final native long new_VX_AccountInfo();
	  public static final native void delete_VX_AccountInfo(long jarg1);

	  public static final native int VX_AccountMwiCfg_mwi_enabled_get(long jarg1, VX_AccountMwiCfg jarg1_);
	  public static final native void VX_AccountMwiCfg_mwi_enabled_set(long jarg1, VX_AccountMwiCfg jarg1_, int jarg2);
	  /**
	   * This field crosses as a Java long rather than an int, so any value in the 64-bit signed
	   * range can pass through the JNI boundary unchanged.
	   */
	  public static final native long VX_AccountMwiCfg_mwi_expires_get(long jarg1, VX_AccountMwiCfg jarg1_);
	  public static final native void VX_AccountMwiCfg_mwi_expires_set(long jarg1, VX_AccountMwiCfg jarg1_, long jarg2);
	  public static final native long new_VX_AccountMwiCfg();
	  public static final native void delete_VX_AccountMwiCfg(long jarg1);

	  /**
	   * Each callback slot in VX_AppCallBacks crosses as a long. Java can read, store and copy
	   * these values, but cannot invoke them: events reach Java only through the VX_AppCallback
	   * director methods further down.
	   */
	  public static final native long VX_AppCallBacks_onBuddyStatusCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onBuddyStatusCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onCallHoldConfCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onCallHoldConfCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onCallRcvOfferCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onCallRcvOfferCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onCallReplacedCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onCallReplacedCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onCallRetrieveConfCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onCallRetrieveConfCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onCallStateCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onCallStateCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onConfigDataCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onConfigDataCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onDtmfDigitCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onDtmfDigitCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onImReceivedCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onImReceivedCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onIncomingCallCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onIncomingCallCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onMediaStateCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onMediaStateCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onMwiCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onMwiCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onRegStateCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onRegStateCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onRemoteMediaMuteCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onRemoteMediaMuteCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onRemoteMediaReadyCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onRemoteMediaReadyCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onServerResponseCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onServerResponseCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  public static final native long VX_AppCallBacks_onTypingCb_get(long jarg1, VX_AppCallBacks jarg1_);
	  public static final native void VX_AppCallBacks_onTypingCb_set(long jarg1, VX_AppCallBacks jarg1_, long jarg2);
	  /**
	   * A VX_AppCallBacks allocated here can be attached to an app config through
	   * VX_AppConfig_appCbks_set, which takes its address and proxy.
	   */
	  public static final native long new_VX_AppCallBacks();
	  public static final native void delete_VX_AppCallBacks(long jarg1);

	  /**
	   * VX_AppConfig holds the configuration read by JNI_VX_InitializeApp. Its scalar fields are
	   * ints and strings, while its nested structs, appCbks and appSSL, cross by address.
	   */
	  public static final native int VX_AppConfig_ClockRate_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_ClockRate_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  /**
	   * The getter returns only the nested struct's native address as a long, with no proxy. To
	   * use its fields from Java, the caller must wrap that address in a VX_AppCallBacks proxy.
	   */
	  public static final native long VX_AppConfig_appCbks_get(long jarg1, VX_AppConfig jarg1_);
	  /**
	   * The setter takes both the address and the proxy of the VX_AppCallBacks being assigned,
	   * following the same keep-alive convention as the other struct-valued parameters.
	   */
	  public static final native void VX_AppConfig_appCbks_set(long jarg1, VX_AppConfig jarg1_, long jarg2, VX_AppCallBacks jarg2_);
	  /**
	   * appSSL follows the same address-plus-proxy pattern as appCbks. The getter yields a bare
	   * address, and the setter takes a VX_VoxAppSSL address together with its proxy.
	   */
	  public static final native long VX_AppConfig_appSSL_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_appSSL_set(long jarg1, VX_AppConfig jarg1_, long jarg2, VX_VoxAppSSL jarg2_);
	  public static final native String VX_AppConfig_app_name_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_app_name_set(long jarg1, VX_AppConfig jarg1_, String jarg2);
	  public static final native int VX_AppConfig_ec_option_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_ec_option_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_interface_type_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_interface_type_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_isAECAvailable_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_isAECAvailable_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_isAGCAvailable_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_isAGCAvailable_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_isAndroid_2_x_Version_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_isAndroid_2_x_Version_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_isNSAvailable_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_isNSAvailable_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_jb_type_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_jb_type_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_logLevel_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_logLevel_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native String VX_AppConfig_logfileName_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_logfileName_set(long jarg1, VX_AppConfig jarg1_, String jarg2);
	  public static final native int VX_AppConfig_max_calls_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_max_calls_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_pTime_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_pTime_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_protCfg_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_protCfg_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_sipPort_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_sipPort_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native int VX_AppConfig_stun_srv_count_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_stun_srv_count_set(long jarg1, VX_AppConfig jarg1_, int jarg2);
	  public static final native String VX_AppConfig_user_agent_get(long jarg1, VX_AppConfig jarg1_);
	  public static final native void VX_AppConfig_user_agent_set(long jarg1, VX_AppConfig jarg1_, String jarg2);
	  public static final native long new_VX_AppConfig();
	  public static final native void delete_VX_AppConfig(long jarg1);

	  /**
	   * VX_BuddyInfo is filled by JNI_VX_GetBuddyInfo, which takes its address and proxy. These
	   * accessors then read the contact, id, presence and URI fields back out.
	   */
	  public static final native String VX_BuddyInfo_buddy_contact_get(long jarg1, VX_BuddyInfo jarg1_);
	  public static final native void VX_BuddyInfo_buddy_contact_set(long jarg1, VX_BuddyInfo jarg1_, String jarg2);
	  public static final native int VX_BuddyInfo_buddy_id_get(long jarg1, VX_BuddyInfo jarg1_);
	  public static final native void VX_BuddyInfo_buddy_id_set(long jarg1, VX_BuddyInfo jarg1_, int jarg2);
	  public static final native int VX_BuddyInfo_buddy_pres_monitor_flag_get(long jarg1, VX_BuddyInfo jarg1_);
	  public static final native void VX_BuddyInfo_buddy_pres_monitor_flag_set(long jarg1, VX_BuddyInfo jarg1_, int jarg2);
	  public static final native int VX_BuddyInfo_buddy_pres_state_get(long jarg1, VX_BuddyInfo jarg1_);
	  public static final native void VX_BuddyInfo_buddy_pres_state_set(long jarg1, VX_BuddyInfo jarg1_, int jarg2);
	  public static final native String VX_BuddyInfo_buddy_pres_text_get(long jarg1, VX_BuddyInfo jarg1_);
	  public static final native void VX_BuddyInfo_buddy_pres_text_set(long jarg1, VX_BuddyInfo jarg1_, String jarg2);
	  public static final native String VX_BuddyInfo_buddy_uri_get(long jarg1, VX_BuddyInfo jarg1_);
	  public static final native void VX_BuddyInfo_buddy_uri_set(long jarg1, VX_BuddyInfo jarg1_, String jarg2);
	  public static final native long new_VX_BuddyInfo();
	  public static final native void delete_VX_BuddyInfo(long jarg1);

	  /**
	   * VX_CallInfo serves both as the out-struct for JNI_VX_GetCallInfo and as the event payload
	   * wrapped by the onCallStateCb director. The same accessors therefore read a
	   * caller-allocated struct or one supplied by the engine.
	   */
	  public static final native int VX_CallInfo_callState_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_callState_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native String VX_CallInfo_call_dump_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_call_dump_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native String VX_CallInfo_call_id_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_call_id_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native int VX_CallInfo_conf_slot_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_conf_slot_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native int VX_CallInfo_connect_duration_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_connect_duration_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native String VX_CallInfo_last_status_text_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_last_status_text_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native String VX_CallInfo_local_contact_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_local_contact_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native String VX_CallInfo_local_info_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_local_info_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native int VX_CallInfo_media_status_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_media_status_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native String VX_CallInfo_memberName_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_memberName_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native String VX_CallInfo_remote_contact_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_remote_contact_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native String VX_CallInfo_remote_info_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_remote_info_set(long jarg1, VX_CallInfo jarg1_, String jarg2);
	  public static final native int VX_CallInfo_status_code_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_status_code_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native int VX_CallInfo_total_duration_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_total_duration_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native int VX_CallInfo_video_cap_dev_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_video_cap_dev_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  public static final native int VX_CallInfo_videostream_renderer_window_get(long jarg1, VX_CallInfo jarg1_);
	  public static final native void VX_CallInfo_videostream_renderer_window_set(long jarg1, VX_CallInfo jarg1_, int jarg2);
	  /**
	   * Allocate a VX_CallInfo here when querying with JNI_VX_GetCallInfo. Instances handed to
	   * onCallStateCb are created by the director with ownership off, so they must not be passed
	   * to delete_VX_CallInfo.
	   */
	  public static final native long new_VX_CallInfo();
	  public static final native void delete_VX_CallInfo(long jarg1);

	  /**
	   * VX_CodecInfo carries a name and an index and is filled by JNI_VX_GetCodecs or
	   * JNI_VX_GetCurrentCodec.
	   */
	  public static final native String VX_CodecInfo_codecName_get(long jarg1, VX_CodecInfo jarg1_);
	  public static final native void VX_CodecInfo_codecName_set(long jarg1, VX_CodecInfo jarg1_, String jarg2);
	  public static final native int VX_CodecInfo_index_get(long jarg1, VX_CodecInfo jarg1_);
	  public static final native void VX_CodecInfo_index_set(long jarg1, VX_CodecInfo jarg1_, int jarg2);
	  public static final native long new_VX_CodecInfo();
	  public static final native void delete_VX_CodecInfo(long jarg1);

	  /**
	   * decor and log_file_flags cross as longs, while the log levels cross as ints. Values are
	   * passed through exactly as given, with no range checks on the Java side.
	   */
	  public static final native long VX_LogConfig_decor_get(long jarg1, VX_LogConfig jarg1_);
	  public static final native void VX_LogConfig_decor_set(long jarg1, VX_LogConfig jarg1_, long jarg2);
	  public static final native int VX_LogConfig_logLevel_get(long jarg1, VX_LogConfig jarg1_);
	  public static final native void VX_LogConfig_logLevel_set(long jarg1, VX_LogConfig jarg1_, int jarg2);
	  public static final native int VX_LogConfig_log_console_level_get(long jarg1, VX_LogConfig jarg1_);
	  public static final native void VX_LogConfig_log_console_level_set(long jarg1, VX_LogConfig jarg1_, int jarg2);
	  public static final native long VX_LogConfig_log_file_flags_get(long jarg1, VX_LogConfig jarg1_);
	  public static final native void VX_LogConfig_log_file_flags_set(long jarg1, VX_LogConfig jarg1_, long jarg2);
	  public static final native String VX_LogConfig_logfileName_get(long jarg1, VX_LogConfig jarg1_);
	  public static final native void VX_LogConfig_logfileName_set(long jarg1, VX_LogConfig jarg1_, String jarg2);
	  public static final native int VX_LogConfig_msg_logging_get(long jarg1, VX_LogConfig jarg1_);
	  public static final native void VX_LogConfig_msg_logging_set(long jarg1, VX_LogConfig jarg1_, int jarg2);
	  public static final native long new_VX_LogConfig();
	  public static final native void delete_VX_LogConfig(long jarg1);

	  /**
	   * The onCallRcvOfferCb director wraps the engine's VX_OfferStatusInfo without taking
	   * ownership. A Java handler that calls status_code_set therefore writes straight into the
	   * engine's struct at that address, not into a copy.
	   */
	  public static final native int VX_OfferStatusInfo_status_code_get(long jarg1, VX_OfferStatusInfo jarg1_);
	  public static final native void VX_OfferStatusInfo_status_code_set(long jarg1, VX_OfferStatusInfo jarg1_, int jarg2);
	  public static final native long new_VX_OfferStatusInfo();
	  public static final native void delete_VX_OfferStatusInfo(long jarg1);	 

	  /**
	   * VX_PRESENCE_STATE pairs a name string with an int state, using the same get/set/new/delete
	   * pattern as the other structs.
	   */
	  public static final native String VX_PRESENCE_STATE_name_get(long jarg1, VX_PRESENCE_STATE jarg1_);
	  public static final native void VX_PRESENCE_STATE_name_set(long jarg1, VX_PRESENCE_STATE jarg1_, String jarg2);
	  public static final native int VX_PRESENCE_STATE_state_get(long jarg1, VX_PRESENCE_STATE jarg1_);
	  public static final native void VX_PRESENCE_STATE_state_set(long jarg1, VX_PRESENCE_STATE jarg1_, int jarg2);
	  public static final native long new_VX_PRESENCE_STATE();
	  public static final native void delete_VX_PRESENCE_STATE(long jarg1);

	  /**
	   * VX_SipConfig exposes ports, transport toggles, feature flags and server addresses, all as
	   * ints or strings with one getter and one setter each.
	   */
	  public static final native int VX_SipConfig_ecTail_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_ecTail_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_expires_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_expires_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_imsEnabled_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_imsEnabled_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_imsIPSecHeaders_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_imsIPSecHeaders_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_imsIPSecTransport_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_imsIPSecTransport_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_listenPort_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_listenPort_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_logLevel_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_logLevel_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native String VX_SipConfig_nameServer_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_nameServer_set(long jarg1, VX_SipConfig jarg1_, String jarg2);
	  public static final native int VX_SipConfig_noTCP_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_noTCP_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_noUDP_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_noUDP_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_pollingEventsEnabled_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_pollingEventsEnabled_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native int VX_SipConfig_publishEnabled_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_publishEnabled_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native String VX_SipConfig_stunAddress_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_stunAddress_set(long jarg1, VX_SipConfig jarg1_, String jarg2);
	  public static final native int VX_SipConfig_vadEnabled_get(long jarg1, VX_SipConfig jarg1_);
	  public static final native void VX_SipConfig_vadEnabled_set(long jarg1, VX_SipConfig jarg1_, int jarg2);
	  public static final native long new_VX_SipConfig();
	  public static final native void delete_VX_SipConfig(long jarg1);

	  /**
	   * callid in VX_TransferInfo crosses as a long, while vx_transferType crosses as an int.
	   */
	  public static final native long VX_TransferInfo_callid_get(long jarg1, VX_TransferInfo jarg1_);
	  public static final native void VX_TransferInfo_callid_set(long jarg1, VX_TransferInfo jarg1_, long jarg2);
	  public static final native int VX_TransferInfo_vx_transferType_get(long jarg1, VX_TransferInfo jarg1_);
	  public static final native void VX_TransferInfo_vx_transferType_set(long jarg1, VX_TransferInfo jarg1_, int jarg2);
	  public static final native long new_VX_TransferInfo();
	  public static final native void delete_VX_TransferInfo(long jarg1);

	  /**
	   * The leading underscore in the struct name becomes part of each JNI symbol and is escaped
	   * like every other underscore. For example, _VX_ProductInfo_buildDate_get binds to
	   * Java_vx_plt_VoxEngineJNI__1VX_1ProductInfo_1buildDate_1get.
	   */
	  public static final native String _VX_ProductInfo_buildDate_get(long jarg1, _VX_ProductInfo jarg1_);
	  public static final native void _VX_ProductInfo_buildDate_set(long jarg1, _VX_ProductInfo jarg1_, String jarg2);
	  public static final native String _VX_ProductInfo_majorVersion_get(long jarg1, _VX_ProductInfo jarg1_);
	  public static final native void _VX_ProductInfo_majorVersion_set(long jarg1, _VX_ProductInfo jarg1_, String jarg2);
	  public static final native String _VX_ProductInfo_minorVersion_get(long jarg1, _VX_ProductInfo jarg1_);
	  public static final native void _VX_ProductInfo_minorVersion_set(long jarg1, _VX_ProductInfo jarg1_, String jarg2);
	  public static final native String _VX_ProductInfo_productName_get(long jarg1, _VX_ProductInfo jarg1_);
	  public static final native void _VX_ProductInfo_productName_set(long jarg1, _VX_ProductInfo jarg1_, String jarg2);
	  public static final native long new__VX_ProductInfo();
	  public static final native void delete__VX_ProductInfo(long jarg1);

	  public static final native String VX_VIDEO_CODEC_INFO_codec_id_get(long jarg1, VX_VIDEO_CODEC_INFO jarg1_);
	  public static final native void VX_VIDEO_CODEC_INFO_codec_id_set(long jarg1, VX_VIDEO_CODEC_INFO jarg1_, String jarg2);
	  public static final native String VX_VIDEO_CODEC_INFO_desc_get(long jarg1, VX_VIDEO_CODEC_INFO jarg1_);
	  public static final native void VX_VIDEO_CODEC_INFO_desc_set(long jarg1, VX_VIDEO_CODEC_INFO jarg1_, String jarg2);
	  /**
	   * priority crosses as a Java char, which is an unsigned 16-bit type. Numeric priorities
	   * therefore need a cast, for example (char) 5 when setting and (int) when reading, to be
	   * compared as numbers.
	   */
	  public static final native char VX_VIDEO_CODEC_INFO_priority_get(long jarg1, VX_VIDEO_CODEC_INFO jarg1_);
	  public static final native void VX_VIDEO_CODEC_INFO_priority_set(long jarg1, VX_VIDEO_CODEC_INFO jarg1_, char jarg2);
	  public static final native long new_VX_VIDEO_CODEC_INFO();
	  public static final native void delete_VX_VIDEO_CODEC_INFO(long jarg1);

	  /**
	   * The format and fmtp fields of VX_VIDEO_CODEC_PARAMS come back as longs, which are native
	   * addresses or values that Java does not interpret. dir and fmtp_to_be_ignored are plain
	   * ints.
	   */
	  public static final native long VX_VIDEO_CODEC_PARAMS_dec_fmt_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_dec_fmt_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, long jarg2);
	  public static final native long VX_VIDEO_CODEC_PARAMS_dec_fmtp_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_dec_fmtp_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, long jarg2);
	  public static final native int VX_VIDEO_CODEC_PARAMS_dir_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_dir_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, int jarg2);
	  public static final native long VX_VIDEO_CODEC_PARAMS_enc_fmt_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_enc_fmt_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, long jarg2);
	  public static final native long VX_VIDEO_CODEC_PARAMS_enc_fmtp_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_enc_fmtp_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, long jarg2);
	  public static final native int VX_VIDEO_CODEC_PARAMS_fmtp_to_be_ignored_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_fmtp_to_be_ignored_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, int jarg2);
	  public static final native long VX_VIDEO_CODEC_PARAMS_mtu_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_mtu_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, long jarg2);
	  public static final native long VX_VIDEO_CODEC_PARAMS_packing_get(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_);
	  public static final native void VX_VIDEO_CODEC_PARAMS_packing_set(long jarg1, VX_VIDEO_CODEC_PARAMS jarg1_, long jarg2);
	  public static final native long new_VX_VIDEO_CODEC_PARAMS();
	  public static final native void delete_VX_VIDEO_CODEC_PARAMS(long jarg1);

	  /**
	   * VX_VIDEO_DEVICE_INFO is filled by JNI_VX_GetVideoDeviceInfo or JNI_VX_EnumVideoDevices.
	   * caps, fmt_cnt and fmt cross as longs, and the names cross as strings.
	   */
	  public static final native long VX_VIDEO_DEVICE_INFO_caps_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_caps_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, long jarg2);
	  public static final native String  VX_VIDEO_DEVICE_INFO_dev_name_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_dev_name_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, String jarg2);
	  public static final native int VX_VIDEO_DEVICE_INFO_dir_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_dir_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, int jarg2);
	  public static final native String VX_VIDEO_DEVICE_INFO_drv_name_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_drv_name_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, String jarg2);
	  public static final native long VX_VIDEO_DEVICE_INFO_fmt_cnt_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_fmt_cnt_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, long jarg2);
	  public static final native long VX_VIDEO_DEVICE_INFO_fmt_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_fmt_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, long jarg2);
	  public static final native int VX_VIDEO_DEVICE_INFO_video_dev_id_get(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_);
	  public static final native void VX_VIDEO_DEVICE_INFO_video_dev_id_set(long jarg1, VX_VIDEO_DEVICE_INFO jarg1_, int jarg2);
	  public static final native long new_VX_VIDEO_DEVICE_INFO();
	  public static final native void delete_VX_VIDEO_DEVICE_INFO(long jarg1);

	  /**
	   * vid_wnd_handle crosses as a long, so a native window handle round-trips unchanged without
	   * Java needing to know its type.
	   */
	  public static final native long VX_VIDEO_PREVIEW_PARAMS_format_get(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_);
	  public static final native void VX_VIDEO_PREVIEW_PARAMS_format_set(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_, long jarg2);
	  public static final native int VX_VIDEO_PREVIEW_PARAMS_to_be_shown_get(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_);
	  public static final native void VX_VIDEO_PREVIEW_PARAMS_to_be_shown_set(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_, int jarg2);
	  public static final native int VX_VIDEO_PREVIEW_PARAMS_vid_renderer_dev_id_get(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_);
	  public static final native void VX_VIDEO_PREVIEW_PARAMS_vid_renderer_dev_id_set(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_, int jarg2);
	  public static final native long VX_VIDEO_PREVIEW_PARAMS_vid_wnd_handle_get(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_);
	  public static final native void VX_VIDEO_PREVIEW_PARAMS_vid_wnd_handle_set(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_, long jarg2);
	  public static final native long VX_VIDEO_PREVIEW_PARAMS_wnd_flags_get(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_);
	  public static final native void VX_VIDEO_PREVIEW_PARAMS_wnd_flags_set(long jarg1, VX_VIDEO_PREVIEW_PARAMS jarg1_, long jarg2);
	  public static final native long new_VX_VIDEO_PREVIEW_PARAMS();
	  public static final native void delete_VX_VIDEO_PREVIEW_PARAMS(long jarg1);

	  /**
	   * VX_VIDEO_WINDOW_INFO is the out-struct for JNI_VX_GetVideoWindowInfo. pos and size are
	   * longs that the position and size setters elsewhere also accept.
	   */
	  public static final native int VX_VIDEO_WINDOW_INFO_IsNative_get(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_);
	  public static final native void VX_VIDEO_WINDOW_INFO_IsNative_set(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_, int jarg2);
	  public static final native long VX_VIDEO_WINDOW_INFO_pos_get(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_);
	  public static final native void VX_VIDEO_WINDOW_INFO_pos_set(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_, long jarg2);
	  public static final native int VX_VIDEO_WINDOW_INFO_render_dev_id_get(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_);
	  public static final native void VX_VIDEO_WINDOW_INFO_render_dev_id_set(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_, int jarg2);
	  public static final native long VX_VIDEO_WINDOW_INFO_size_get(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_);
	  public static final native void VX_VIDEO_WINDOW_INFO_size_set(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_, long jarg2);
	  public static final native int VX_VIDEO_WINDOW_INFO_to_be_shown_get(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_);
	  public static final native void VX_VIDEO_WINDOW_INFO_to_be_shown_set(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_, int jarg2);
	  public static final native long VX_VIDEO_WINDOW_INFO_vid_wnd_handle_get(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_);
	  public static final native void VX_VIDEO_WINDOW_INFO_vid_wnd_handle_set(long jarg1, VX_VIDEO_WINDOW_INFO jarg1_, long jarg2);
	  public static final native long new_VX_VIDEO_WINDOW_INFO();
	  public static final native void delete_VX_VIDEO_WINDOW_INFO(long jarg1);

	  /**
	   * VX_VoxAppSSL holds the int options and the oldkey string read by the RTP and SIP
	   * encryption calls and by VX_AppConfig_appSSL_set. Its fields are set through these
	   * accessors before it is passed to any of them.
	   */
	  public static final native int VX_VoxAppSSL_eType_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_eType_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iDiff_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iDiff_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iLength_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iLength_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iNoOfInnerPref_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iNoOfInnerPref_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iNoOfPref_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iNoOfPref_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iPrefTrigger_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iPrefTrigger_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iPrefValue_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iPrefValue_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iStarting_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iStarting_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native int VX_VoxAppSSL_iVpnTrigger_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_iVpnTrigger_set(long jarg1, VX_VoxAppSSL jarg1_, int jarg2);
	  public static final native String VX_VoxAppSSL_oldkey_get(long jarg1, VX_VoxAppSSL jarg1_);
	  public static final native void VX_VoxAppSSL_oldkey_set(long jarg1, VX_VoxAppSSL jarg1_, String jarg2);
	  public static final native long new_VX_VoxAppSSL();
	  public static final native void delete_VX_VoxAppSSL(long jarg1);
	  
	  /**
	   * Switches whether the Java side owns the native director object behind obj. Under SWIG's
	   * director convention, true makes Java responsible for freeing it, and false hands that
	   * responsibility back to native code.
	   */
	  public static final native void VX_AppCallback_change_ownership(VX_AppCallback obj, long cptr, boolean take_or_release);
	  /**
	   * Links a Java VX_AppCallback to its native director so that native event calls reach the
	   * SwigDirector_ methods below. With weak_global set, the native side holds only a weak
	   * reference, so the Java object must be kept reachable elsewhere or it may be collected
	   * while events are still expected.
	   */
	  public static final native void VX_AppCallback_director_connect(VX_AppCallback obj, long cptr, boolean mem_own, boolean weak_global);
	  /**
	   * Each callback has two native entry points. The plain one dispatches through the director
	   * and can land in a Java override. The SwigExplicit one runs the native base implementation
	   * directly, which lets a Java method that is not overridden reach native behaviour without
	   * looping back into Java.
	   */
	  public static final native int VX_AppCallback_onBuddyStatusCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3, String jarg4);
	  public static final native int VX_AppCallback_onBuddyStatusCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3, String jarg4);
	  public static final native int VX_AppCallback_onCallHoldConfCb(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onCallHoldConfCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  /**
	   * The media type crosses here as a raw int. Only the director method further down converts
	   * it to VX_MediaType before the Java handler sees it.
	   */
	  public static final native int VX_AppCallback_onCallRcvOfferCb(long jarg1, VX_AppCallback jarg1_, int jarg2, String jarg3, int iMediaType, long jarg5, VX_OfferStatusInfo jarg5_);
	  public static final native int VX_AppCallback_onCallRcvOfferCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, String jarg3, int iMediaType, long jarg5, VX_OfferStatusInfo jarg5_);
	  public static final native int VX_AppCallback_onCallReplacedCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onCallReplacedCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onCallRetrieveConfCb(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onCallRetrieveConfCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onCallStateCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3, long jarg4, VX_CallInfo jarg4_);
	  public static final native int VX_AppCallback_onCallStateCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3, long jarg4, VX_CallInfo jarg4_);
	  public static final native int VX_AppCallback_onConfigDataCb(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onConfigDataCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onDtmfDigitCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onDtmfDigitCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onImReceivedCb(long jarg1, VX_AppCallback jarg1_, String jarg2, String jarg3);
	  public static final native int VX_AppCallback_onImReceivedCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, String jarg2, String jarg3);
	  public static final native int VX_AppCallback_onIncomingCallCb(long jarg1, VX_AppCallback jarg1_, int jarg2, String jarg3, int iMediaType);
	  public static final native int VX_AppCallback_onIncomingCallCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, String jarg3, int iMediaType);
	  public static final native int VX_AppCallback_onMediaStateCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3, int iMediaType, int jarg4);
	  public static final native int VX_AppCallback_onMediaStateCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3, int iMediaType, int jarg4);
	  public static final native int VX_AppCallback_onMwiCb(long jarg1, VX_AppCallback jarg1_, int jarg2, String jarg3);
	  public static final native int VX_AppCallback_onMwiCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, String jarg3);
	  public static final native int VX_AppCallback_onRegStateCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onRegStateCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onRemoteMediaMuteCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onRemoteMediaMuteCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onRemoteMediaReadyCb(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onRemoteMediaReadyCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native int VX_AppCallback_onServerResponseCb(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  public static final native int VX_AppCallback_onServerResponseCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2, int jarg3);
	  /**
	   * onStarted, onStopped, onRecieveIMCb, onCallMediaStateCb and onTypingCb return void, unlike
	   * the int-returning callbacks. Native code gets no status back from these.
	   */
	  public static final native void VX_AppCallback_onStarted(long jarg1, VX_AppCallback jarg1_, String jarg2);
	  public static final native void VX_AppCallback_onStartedSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, String jarg2);
	  public static final native void VX_AppCallback_onStopped(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native void VX_AppCallback_onStoppedSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native void VX_AppCallback_onRecieveIMCb(long jarg1, VX_AppCallback jarg1_);
	  public static final native void VX_AppCallback_onRecieveIMCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_);
	  public static final native void VX_AppCallback_onCallMediaStateCb(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native void VX_AppCallback_onCallMediaStateCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, int jarg2);
	  public static final native void VX_AppCallback_onTypingCb(long jarg1, VX_AppCallback jarg1_, String jarg2, int jarg3);
	  public static final native void VX_AppCallback_onTypingCbSwigExplicitVX_AppCallback(long jarg1, VX_AppCallback jarg1_, String jarg2, int jarg3);
	  /**
	   * Allocates the native side of a VX_AppCallback. It is normally linked to its Java object
	   * with director_connect and released with delete_VX_AppCallback, unless change_ownership has
	   * moved that duty elsewhere.
	   */
	  public static final native long new_VX_AppCallback();
	  public static final native void delete_VX_AppCallback(long jarg1);

	  /**
	   * Native code invokes this when a call's state changes, passing the VX_CallInfo address as
	   * jarg3. An address of 0 reaches the override as null; any other address is wrapped with the
	   * flag false, so the Java proxy does not free the engine's struct. For example, jarg3 = 0
	   * gives onCallStateCb(callId, callState, null).
	   */
	  public static int SwigDirector_VX_AppCallback_onCallStateCb(VX_AppCallback self, int  callId, int  callState, long jarg3 ) {
	    return self.onCallStateCb( callId, callState, (jarg3 == 0) ? null : new VX_CallInfo(jarg3, false));
	  }

	  /**
	   * Unlike the incoming-call and offer paths, the media type is forwarded as a raw int, so a
	   * Java override receives the native numbering unchanged.
	   */
	  public static int SwigDirector_VX_AppCallback_onMediaStateCb(VX_AppCallback self, int  id, int  iMediaIndex, int iMediaType, int mediaState) {
	    return self.onMediaStateCb(id, iMediaIndex, iMediaType ,mediaState ) ;
	  }

	  /**
	   * Each director method runs on whichever thread the native code calls from. A Java override
	   * that touches thread-bound objects must hand work to the right thread itself.
	   */
	  public static void SwigDirector_VX_AppCallback_onStarted(VX_AppCallback self, String message ) {
	    self.onStarted( message  );
	  }

	  /**
	   * The int code is forwarded unchanged. No value is checked or mapped before the override
	   * sees it.
	   */
	  public static void SwigDirector_VX_AppCallback_onStopped(VX_AppCallback self, int code ) {
	    self.onStopped( code  );
	  }

	  /**
	   * Only the call id is passed; an override that needs more detail can query it with
	   * JNI_VX_GetCallInfo.
	   */
	  public static void SwigDirector_VX_AppCallback_onCallMediaStateCb(VX_AppCallback self, int callId) {
	    self.onCallMediaStateCb( callId );
	  }

	  /**
	   * The int media type is turned into a VX_MediaType through swigToEnum before the override
	   * runs. An int with no matching constant is therefore handled by swigToEnum, not by the Java
	   * handler.
	   */
	  public static int SwigDirector_VX_AppCallback_onIncomingCallCb(VX_AppCallback self, int id,  String uriPtr, int iMediaType) {
	    return self.onIncomingCallCb( id ,  uriPtr, VX_MediaType.swigToEnum(iMediaType));
	  }

	  /**
	   * The int returned by the override goes back to the native caller as the callback's result.
	   * The same holds for every int-returning director method here.
	   */
	  public static int SwigDirector_VX_AppCallback_onRegStateCb(VX_AppCallback self, int id ,  int  iRegCode ) {
	    return self.onRegStateCb( id, iRegCode  );
	  }

	  /**
	   * There are no arguments, so this callback only signals the event; the content has to be
	   * fetched another way.
	   */
	  public static void SwigDirector_VX_AppCallback_onRecieveIMCb(VX_AppCallback self) {
	    self.onRecieveIMCb( );
	  }

	  /**
	   * The sender URI and buddy id pass straight through. The int buddy id matches the ids used
	   * by the buddy calls such as JNI_VX_GetBuddyInfo.
	   */
	  public static void SwigDirector_VX_AppCallback_onTypingCb(VX_AppCallback self, String uri_from, int buddy_id) {
	    self.onTypingCb(uri_from, buddy_id  );
	  }

	  /**
	   * Presence is delivered as an int status plus free text, forwarded without conversion.
	   */
	  public static int SwigDirector_VX_AppCallback_onBuddyStatusCb(VX_AppCallback self, int buddy_id,int iOnlineStatus, String StatusText) {
	    return self.onBuddyStatusCb(buddy_id, iOnlineStatus, StatusText );
	  }

	  /**
	   * The digit arrives as an int and reaches the override unchanged; any conversion to a
	   * character is up to the handler.
	   */
	  public static int SwigDirector_VX_AppCallback_onDtmfDigitCb(VX_AppCallback self, int id , int digit) {
	    return self.onDtmfDigitCb(id , digit );
	  }

	  /**
	   * Hold confirmation and, on the next director, retrieve confirmation each carry only the
	   * call id.
	   */
	  public static int SwigDirector_VX_AppCallback_onCallHoldConfCb(VX_AppCallback self, int id) {
	    return self.onCallHoldConfCb(id  );
	  }

	  public static int SwigDirector_VX_AppCallback_onCallRetrieveConfCb(VX_AppCallback self, int id) {
	    return self.onCallRetrieveConfCb(id  );
	  }

	  /**
	   * Two conversions happen before the override runs: the media type becomes a VX_MediaType,
	   * and the offer-status address becomes a non-owning VX_OfferStatusInfo, or null when it is
	   * 0. Because ownership stays with the engine, values the handler sets on that object write
	   * into the engine's struct for this offer.
	   */
	  public static int SwigDirector_VX_AppCallback_onCallRcvOfferCb(VX_AppCallback self, int id , String uriPtr, int iMediaType,  long jarg4) {
	    return self.onCallRcvOfferCb(id , uriPtr, VX_MediaType.swigToEnum(iMediaType), (jarg4 == 0) ? null : new VX_OfferStatusInfo(jarg4, false) ); 
	  }

	  /**
	   * Passes the replaced call's id first and the new call's id second. The override should move
	   * any per-call state from oldId to id.
	   */
	  public static int SwigDirector_VX_AppCallback_onCallReplacedCb(VX_AppCallback self, int oldId, int id) {
	    return self.onCallReplacedCb(oldId, id  );
	  }

	  /**
	   * Forwards a single cause code and returns the override's int result to native code.
	   */
	  public static int SwigDirector_VX_AppCallback_onConfigDataCb(VX_AppCallback self, int causeCode) {
	    return self.onConfigDataCb(causeCode);
	  }
	  
	  /**
	   * Carries only the call id. The media-mute director below adds a cause code.
	   */
	  public static int SwigDirector_VX_AppCallback_onRemoteMediaReadyCb(VX_AppCallback self, int id) {
	    return self.onRemoteMediaReadyCb(id  );
	  }

	  public static int SwigDirector_VX_AppCallback_onRemoteMediaMuteCb(VX_AppCallback self, int id, int causeCode ) {
	    return self.onRemoteMediaMuteCb(id, causeCode );
	  }

	  /**
	   * Both sender and message cross as Java Strings built from the native data for this one
	   * call.
	   */
	  public static int SwigDirector_VX_AppCallback_onImReceivedCb(VX_AppCallback self, String from, String msg ) {
	    return self.onImReceivedCb(from, msg  );
	  }

	  /**
	   * Message-waiting data arrives as one raw string. Any parsing happens in the Java override.
	   */
	  public static int SwigDirector_VX_AppCallback_onMwiCb(VX_AppCallback self, int callId, String mwiNotify ) {
	    return self.onMwiCb(callId, mwiNotify  );
	  }


	  /**
	   * The call id and response code are forwarded in that order, and the override's int result
	   * goes back to native code.
	   */
	  public static int SwigDirector_VX_AppCallback_onServerResponseCb(VX_AppCallback self, int callid, int code) {
	    return self.onServerResponseCb(callid, code  );
	  }

	static {
		    // This runs once, when the class is initialized. The native library must already be
		    // loaded by then, because a native method with no bound implementation throws
		    // UnsatisfiedLinkError, which here would surface as a failure to initialize the class.
		    swig_module_init();
	}

}
