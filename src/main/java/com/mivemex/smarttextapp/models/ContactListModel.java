/*
 * Mutable record shared by several list shapes: a contact (name and number), a contact group
 * (name, id, type, send time), a selection flag and a loading marker. Each constructor fills only
 * the subset its shape needs and leaves the other fields at null, 0 or false. Readers must
 * therefore know which constructor built an item before trusting a getter.
 */
package com.mivemex.smarttextapp.models;

public class ContactListModel {
    /**
     * Stays false unless the name, number and flag constructor or setSelected sets it.
     */
    private boolean isSelected;

    String contactName, contactNumber, contactGroupName, contactGroupSendMessageTime;
    int contactGroupId, contactGroupType;
    /**
     * Set only by the int constructor and setLoading; every other constructor leaves it at 0.
     */
    int Loading;
    /**
     * No constructor sets this; it stays 0 until setContactGroupSelectionId is called.
     */
    int contactGroupSelectionId;



    public String getContactGroupSendMessageTime() {
        return contactGroupSendMessageTime;
    }

    public void setContactGroupSendMessageTime(String contactGroupSendMessageTime) {
        this.contactGroupSendMessageTime = contactGroupSendMessageTime;
    }

    public ContactListModel(int loading) {
        Loading = loading;
    }

    public int getLoading() {
        return Loading;
    }

    public void setLoading(int loading) {
        Loading = loading;
    }


    public int getContactGroupType() {
        return contactGroupType;
    }



    public void setContactGroupType(int contactGroupType) {
        this.contactGroupType = contactGroupType;
    }

    /**
     * Fills contact and group fields together but leaves the group type and the selection id at 0.
     */
    public ContactListModel(String contactName, String contactNumber, String contactGroupName, int contactGroupId, String contactGroupSendMessageTime) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactGroupName = contactGroupName;
        this.contactGroupId = contactGroupId;
        this.contactGroupSendMessageTime = contactGroupSendMessageTime;
    }

    /**
     * Takes the group id first and the number second, leaving the name and the group name null.
     */
    public ContactListModel(int contactGroupId, String contactNumber) {
        this.contactGroupId = contactGroupId;
        this.contactNumber = contactNumber;
    }

    public int getContactGroupSelectionId() {
        return contactGroupSelectionId;
    }

    public void setContactGroupSelectionId(int contactGroupSelectionId) {
        this.contactGroupSelectionId = contactGroupSelectionId;
    }

    public ContactListModel(String contactGroupName, int contactGroupType) {
        this.contactGroupName = contactGroupName;
        this.contactGroupType = contactGroupType;
    }

    public int getContactGroupId() {
        return contactGroupId;
    }

    public void setContactGroupId(int contactGroupId) {
        this.contactGroupId = contactGroupId;
    }

    /**
     * The parameters run group name, number, name, while the assignments run name, number, group
     * name, so callers must pass the group name first.
     */
    public ContactListModel(String contactGroupName, String contactNumber, String contactName) {

        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactGroupName = contactGroupName;
    }

    public String getContactGroupName() {
        return contactGroupName;
    }

    public void setContactGroupName(String contactGroupName) {
        this.contactGroupName = contactGroupName;
    }

    public ContactListModel(String contactName, String contactNumber) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    public ContactListModel() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only constructor that sets the selection flag directly.
     */
    public ContactListModel(String contactName, String contactNumber, boolean isSelected) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.isSelected = isSelected;
    }

    public void setSelected(boolean selected) {

        isSelected = selected;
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
}
