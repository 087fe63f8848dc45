/*
 * Mutable record for one contact entry that may carry a phone number or an e-mail, together with
 * its call rate, app-user flag and whether a profile picture exists. Every value except the
 * picture flag is a string, including the type code and the app-user flag. Callers therefore
 * compare text such as "1" rather than numbers.
 */
package com.dravaria.app.model;

public class ContactsDetailsModel {

    /**
     * Stored as text; no format is checked here.
     */
    private String contactID;
    private String contactName;
    // "" rather than null for e-mail rows
    private String contactNumber = "";
    private String contactType;
    private String contactEmail;
    /**
     * Rate text kept for display; it is never converted to a number here.
     */
    private String callRates;
    private String isAppContact;
    /**
     * False until a setter changes it, so a contact counts as having no picture by default.
     */
    private boolean profilePicAvailable;

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    // Phone.TYPE_* code as a string, "0".."8"
    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getCallRates() {
        return callRates;
    }

    public void setCallRates(String callRates) {
        this.callRates = callRates;
    }

    // "1" for an app user
    public String getIsAppContact() {
        return isAppContact;
    }

    public void setIsAppContact(String isAppContact) {
        this.isAppContact = isAppContact;
    }

    public boolean isProfilePicAvailable() {
        return profilePicAvailable;
    }

    public void setProfilePicAvailable(boolean profilePicAvailable) {
        this.profilePicAvailable = profilePicAvailable;
    }
}
