/*
 * Holds one call-rate row as three strings that are set through setters and read back unchanged.
 * Any field never set reads as null, so readers must allow for that.
 */
package com.dravaria.app.model;

/**
 * One row of the call rates table; prefix holds the country code.
 */
public class CallRatesModel {

    private String countryName;
    private String prefix;
    /**
     * Kept as display text; nothing here parses or checks the rate.
     */
    private String callRate;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCallRate() {
        return callRate;
    }

    public void setCallRate(String callRate) {
        this.callRate = callRate;
    }
}
