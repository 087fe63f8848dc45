/*
 * Formats a phone number with libphonenumber, reading a number without + as national to the
 * country of the given calling code.
 */
package com.calbelia.common;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class Utility {

    /**
     * The number in international format, read in the region of the calling code countryCode
     * ("44" or "+44"); null when libphonenumber cannot parse it.
     */
    public static String toInternationalFormat(String number, String countryCode) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // Example: "+44" becomes 44 and region "GB"; a code holding other non-digits makes
        // parseInt throw NumberFormatException, which is not caught here.
        String region = util.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "")));
        try {
            return util.format(util.parse(number, region), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
