/*
 * Shared constants: character codes and values derived from them, a block size, intent keys for
 * returned results, and one mutable static parameter map.
 */
package me.id.sdk;

import java.util.HashMap;

public class SdkConstants {
    public static int DIGIT_ZERO_CODE = 48;
    public static int DIGIT_NINE_CODE = 57;
    public static int LETTER_A_CODE = 65;
    public static int LETTER_T_CODE = 84;
    public static int BLOCK_SIZE = 16;
    /**
     * Computed once at class load: 48 * 8 = 384 and 84 * 8 = 672; the fields are not final, and
     * reassigning a code later does not update these.
     */
    public static int DIGIT_ZERO_SHIFTED = SdkConstants.DIGIT_ZERO_CODE * 8;
    public static int LETTER_T_SHIFTED = SdkConstants.LETTER_T_CODE * 8;
    public static String RESULT_KEY = "ResultCredentialAndroidIDMESDK";
    public static String USER_PROFILE_KEY = "UserProfile";
    /**
     * One static map for the whole process; every caller reads and changes the same instance.
     */
    public static HashMap<String, String> sharedParams =  new HashMap<String, String>();
}
