/*
 * Mutable pair of a contact string and a selected flag. The flag getter is named getSelected
 * rather than isSelected, and the empty constructor leaves the contact null and the flag false.
 */
package com.mivemex.smarttextapp.models;

public class PickedMobileModel {
    private boolean isSelected;

    public boolean getSelected() {
        return isSelected;
    }

    private String contact;

    public PickedMobileModel() {
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public PickedMobileModel(boolean isSelected, String contact) {
        this.isSelected = isSelected;
        this.contact = contact;
    }
}
