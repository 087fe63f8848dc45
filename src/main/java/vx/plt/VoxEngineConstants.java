/*
 * Shared integer constants for the vx.plt bindings: status values that stand in for true and
 * false, and upper size limits for names, passwords, URIs, product details and arrays.
 */
package vx.plt;

public interface VoxEngineConstants {

    public static final int VX_FALSE               = -1;
    /**
     * True is 0 and false is -1, so a nonzero result does not mean true; compare against these
     * constants directly. The underscore-prefixed pair carries the same values.
     */
    public static final int VX_TRUE                = 0;
    public static final int _VX_FALSE              = -1;
    public static final int _VX_TRUE               = 0;
    
    /* Max length settings */
    public static final int VX_CODEC_MAX_LENGTH         = 20;
    public static final int VX_TRANSFER_MAX_LENGTH      = 2;
    public static final int VX_MAX_DUMP_SIZE            = 3072;
    public static final int VX_MAX_NAME_SIZE            = 255;
    public static final int VX_MAX_PWD_SIZE             = 255;
    public static final int VX_MAX_NAME_SERVER          = 255;
    public static final int VX_MAX_ARRAY_ITEMS          = 32;
    public static final int VX_MAX_STUN_ADDRESS         = 255;
    public static final int VX_MAX_OLD_KEY_LENGTH       = 255;
    public static final int VX_MAX_URI_SIZE             = 255;
    public static final int VX_MAX_PROXY_SIZE           = 255;
    public static final int VX_MAX_STRING_SIZE          = 255;
    public static final int VX_MAX_BUDDY_PRESENCE_TEXT_SIZE = 255;
	public static final int VX_MAX_PRODUCT_NAME_SIZE    = 64;
	public static final int VX_MAX_MAJOR_VERSION_SIZE   = 64;
	public static final int VX_MAX_MINOR_VERSION_SIZE   = 64;
	public static final int VX_MAX_BUILD_DATE_SIZE      = 64;
    
    
}
