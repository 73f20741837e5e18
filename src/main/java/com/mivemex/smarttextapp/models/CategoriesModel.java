/*
 * Mutable record of one categorised sender entry. It holds a time-and-date, sender id, name,
 * message text, a send-time string and an is-new flag, all kept as strings. Two constructors fill
 * it, and the rest is plain getters and setters, so callers can also start from the empty
 * constructor and set fields one by one.
 */
package com.mivemex.smarttextapp.models;

public class CategoriesModel {
    String catSenderTimeandDate;
    String catSenderId;
    String catSenderName;
    String catSenderMessages;
    /**
     * Held as a string, not a boolean, so its meaning rests on whatever text callers store and
     * compare.
     */
    String catSenderMessageIsNew;
    String catSenderMessageSendTime;

    public String getCatSenderMessageSendTime() {
        return catSenderMessageSendTime;
    }

    public void setCatSenderMessageSendTime(String catSenderMessageSendTime) {
        this.catSenderMessageSendTime = catSenderMessageSendTime;
    }

    /**
     * The send time comes before the is-new flag here, the reverse of the field declarations, so
     * swapping these two string arguments still compiles and stores each value in the other field.
     */
    public CategoriesModel(String catSenderTimeandDate, String catSenderId, String catSenderName, String catSenderMessages, String catSenderMessageSendTime, String catSenderMessageIsNew) {
        this.catSenderTimeandDate = catSenderTimeandDate;
        this.catSenderId = catSenderId;
        this.catSenderName = catSenderName;
        this.catSenderMessages = catSenderMessages;
        this.catSenderMessageSendTime = catSenderMessageSendTime;
        this.catSenderMessageIsNew = catSenderMessageIsNew;
    }

    public String getCatSenderMessageIsNew() {
        return catSenderMessageIsNew;
    }

    public void setCatSenderMessageIsNew(String catSenderMessageIsNew) {
        this.catSenderMessageIsNew = catSenderMessageIsNew;
    }

    public CategoriesModel() {
    }

    /**
     * Leaves the send time null, so getCatSenderMessageSendTime returns null after this
     * constructor until its setter runs.
     */
    public CategoriesModel(String catSenderTimeandDate, String catSenderId, String catSenderName, String catSenderMessages, String catSenderMessageIsNew) {
        this.catSenderTimeandDate = catSenderTimeandDate;
        this.catSenderId = catSenderId;
        this.catSenderName = catSenderName;
        this.catSenderMessages = catSenderMessages;
        this.catSenderMessageIsNew = catSenderMessageIsNew;

    }

    public String getCatSenderTimeandDate() {
        return catSenderTimeandDate;
    }

    public void setCatSenderTimeandDate(String catSenderTimeandDate) {
        this.catSenderTimeandDate = catSenderTimeandDate;
    }

    public String getCatSenderId() {
        return catSenderId;
    }

    public void setCatSenderId(String catSenderId) {
        this.catSenderId = catSenderId;
    }

    public String getCatSenderName() {
        return catSenderName;
    }

    public void setCatSenderName(String catSenderName) {
        this.catSenderName = catSenderName;
    }

    public String getCatSenderMessages() {
        return catSenderMessages;
    }

    public void setCatSenderMessages(String catSenderMessages) {
        this.catSenderMessages = catSenderMessages;
    }
}
