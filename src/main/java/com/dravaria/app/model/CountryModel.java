/*
 * Mutable country record pairing a display name with its dialling code, its ISO code and an id,
 * all strings set one at a time.
 */
package com.dravaria.app.model;

public class CountryModel {

    private String countryName;
    /**
     * Kept without a leading plus, so a caller building a full number adds any prefix itself.
     */
    private String countryNumber;
    private String countryCode;
    /**
     * Held apart from both codes; nothing here links the id to them.
     */
    private String countryId;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    // dialling code, e.g. "44"
    public String getCountryNumber() {
        return countryNumber;
    }

    public void setCountryNumber(String countryNumber) {
        this.countryNumber = countryNumber;
    }

    // ISO code, e.g. "GB"
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
