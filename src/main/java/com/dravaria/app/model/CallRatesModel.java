package com.dravaria.app.model;

/**
 * Callers keep the country name in connectionFee and the country code in prefix.
 */
public class CallRatesModel {

    private String connectionFee;
    private String prefix;
    private String callRate;

    public String getConnectionFee() {
        return connectionFee;
    }

    public void setConnectionFee(String connectionFee) {
        this.connectionFee = connectionFee;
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
