/*
 * Immutable triple of name, number and phone-type code, fixed at construction; with no setters, a
 * change means building a new instance.
 */
package com.dravaria.app.model;

public class ContactDetails {

    private final String contactName;
    private final String contactNumber;
    /**
     * Kept as an int here, while ContactsDetailsModel keeps the same kind of code as a string.
     */
    private final int contactType;

    public ContactDetails(String contactName, String contactNumber, int contactType) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactType = contactType;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    // a ContactsContract.CommonDataKinds.Phone.TYPE_* code
    public int getContactType() {
        return contactType;
    }
}
