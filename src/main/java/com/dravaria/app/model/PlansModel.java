/*
 * Mutable record of one plan holding an id, a package name, a description, price text and a
 * validity, each a string set and read without checks. Because the amount may hold several values,
 * a reader that splits it on commas gets one entry per option.
 */
package com.dravaria.app.model;

public class PlansModel {

    private String planId;
    private String packageName;
    private String description;
    private String amount;
    /**
     * Text only; no unit is attached and nothing here parses it.
     */
    private String planValidity;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // a comma-separated list of amounts for Pay as You Go
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPlanValidity() {
        return planValidity;
    }

    public void setPlanValidity(String planValidity) {
        this.planValidity = planValidity;
    }
}
