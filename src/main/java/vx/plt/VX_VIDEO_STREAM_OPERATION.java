/*
 * Lists video stream operations with fixed integer codes 0 through 11. swigValue gives a
 * constant's code, and swigToEnum maps a code back, so operations can be exchanged as plain ints.
 */
package vx.plt;

public enum VX_VIDEO_STREAM_OPERATION {
  VX_VIDEO_STREAM_NO_OPERATION(0),
  VX_VIDEO_STREAM_ADD(1),
  VX_VIDEO_STREAM_REMOVE(2),
  VX_VIDEO_STREAM_CHANGE_DIR(3),
  VX_VIDEO_STREAM_CHANGE_CAP_DEV(4),
  VX_VIDEO_STREAM_START_TRANSMIT(5),
  VX_VIDEO_STREAM_STOP_TRANSMIT(6),
  VX_VIDEO_STREAM_SEND_KEYFRAME(7),
  VX_VIDEO_STREAM_SEND_VID_MUTE_INFO(8),
  VX_VIDEO_STREAM_SEND_VID_UNMUTE_INFO(9),
  VX_VIDEO_STREAM_CHANGE_ATTRIBUTES(10),
  VX_VIDEO_STREAM_RESET_REMOTE_VIDEO(11);

  public final int swigValue() {
    return swigValue;
  }

  public static VX_VIDEO_STREAM_OPERATION swigToEnum(int swigValue) {
    VX_VIDEO_STREAM_OPERATION[] swigValues = VX_VIDEO_STREAM_OPERATION.class.getEnumConstants();
    // Codes match positions here, so the index lookup succeeds: swigToEnum(7) reads swigValues[7],
    // sees code 7 and returns VX_VIDEO_STREAM_SEND_KEYFRAME.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback scan; a code such as 12 or -1 fails the bounds check, matches nothing and reaches
    // the exception.
    for (VX_VIDEO_STREAM_OPERATION swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VX_VIDEO_STREAM_OPERATION.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private VX_VIDEO_STREAM_OPERATION() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private VX_VIDEO_STREAM_OPERATION(int swigValue) {
    // Records the code and sets the counter one past it, so a constant declared after it without a
    // number would take the next code.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private VX_VIDEO_STREAM_OPERATION(VX_VIDEO_STREAM_OPERATION swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * A holder class is used because an enum constructor cannot read the enum's own static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
