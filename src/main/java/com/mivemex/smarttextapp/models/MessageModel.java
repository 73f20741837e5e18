package com.mivemex.smarttextapp.models;

/**
 * One row of the contacts table: description, phone number, category and the isNew status
 * ("new" until synced). The two-argument constructor takes the category first, while the
 * four-argument one takes the description first and the category third.
 */
public class MessageModel {
    String description, phone_number, category, isNew;

    public MessageModel() {
    }

    public MessageModel(String category, String phone_number) {
        this.category = category;
        this.phone_number = phone_number;
    }

    public MessageModel(String description, String phone_number, String category, String isNew) {
        this.description = description;
        this.phone_number = phone_number;
        this.category = category;
        this.isNew = isNew;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsNew() {
        return isNew;
    }
}
