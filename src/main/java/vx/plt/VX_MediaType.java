/*
 * Maps media kinds to the integers used on the native side, with swigValue giving the number and
 * swigToEnum turning a number back into a constant.
 */
package vx.plt;

public enum VX_MediaType {
  VX_MEDIA_AUDIO(0),
  VX_MEDIA_VIDEO(1);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the value as an array index first, so 1 hits VX_MEDIA_VIDEO directly; 7 or -1 skip that,
   * find nothing in the scan and throw IllegalArgumentException.
   */
  public static VX_MediaType swigToEnum(int swigValue) {
    VX_MediaType[] swigValues = VX_MediaType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VX_MediaType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VX_MediaType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private VX_MediaType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private VX_MediaType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private VX_MediaType(VX_MediaType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Nested because enum constructors may not read the enum's own static fields; VX_MEDIA_VIDEO(1)
   * leaves next at 2.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
