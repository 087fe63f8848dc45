/*
 * Mutable record of one wallet transaction: type, amount, date, status, id, direction and reason,
 * all strings set one at a time. Nothing converts or checks them, so an amount or a date is shown
 * exactly as the setter received it. Any field never set reads as null.
 */
package com.dravaria.app.model;

// "Trasaction" spellings are the callers' own
public class TransactionModel {

    private String trasactionType;
    private String trasactionAmount;
    /**
     * Date text as supplied; no parsing or time zone is applied here.
     */
    private String transactionDate;
    private String transactionStatus;
    /**
     * Plain string; nothing here checks that it is unique.
     */
    private String transactionId;
    /**
     * Compared as text, so callers must match the exact spelling and case.
     */
    private String creditOrDebit;
    /**
     * Free text that stays null unless a setter fills it in.
     */
    private String reasonOfTrasaction;

    public String getTrasactionType() {
        return trasactionType;
    }

    public void setTrasactionType(String trasactionType) {
        this.trasactionType = trasactionType;
    }

    public String getTrasactionAmount() {
        return trasactionAmount;
    }

    public void setTrasactionAmount(String trasactionAmount) {
        this.trasactionAmount = trasactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    // "Credit" or "Debit"
    public String getCreditOrDebit() {
        return creditOrDebit;
    }

    public void setCreditOrDebit(String creditOrDebit) {
        this.creditOrDebit = creditOrDebit;
    }

    public String getReasonOfTrasaction() {
        return reasonOfTrasaction;
    }

    public void setReasonOfTrasaction(String reasonOfTrasaction) {
        this.reasonOfTrasaction = reasonOfTrasaction;
    }
}
