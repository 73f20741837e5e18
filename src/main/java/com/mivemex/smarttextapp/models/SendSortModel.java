/*
 * Mutable record of a sorted message: sender id, category, message text, a time-and-date string
 * and a send-time string. The two constructors differ only in whether they set the send time. The
 * rest are getters and setters over the five string fields.
 */
package com.mivemex.smarttextapp.models;

public class SendSortModel {
    /**
     * All five values are strings, and no format is checked for either time field.
     */
    String sendsortSenderId, sendsortSenderCategory, sendsortSenderMessages, sendsortSenderTimeandDate,sendsortSenderMessageSendTime;

    public String getSendsortSenderMessageSendTime() {
        return sendsortSenderMessageSendTime;
    }

    public void setSendsortSenderMessageSendTime(String sendsortSenderMessageSendTime) {
        this.sendsortSenderMessageSendTime = sendsortSenderMessageSendTime;
    }

    public String getSendsortSenderId() {
        return sendsortSenderId;
    }

    /**
     * Takes the time-and-date first, then id, category and messages. The send time stays null, so
     * getSendsortSenderMessageSendTime returns null until its setter runs.
     */
    public SendSortModel(String sendsortSenderTimeandDate, String sendsortSenderId, String sendsortSenderCategory, String sendsortSenderMessages) {
        this.sendsortSenderId = sendsortSenderId;
        this.sendsortSenderCategory = sendsortSenderCategory;
        this.sendsortSenderMessages = sendsortSenderMessages;
        this.sendsortSenderTimeandDate = sendsortSenderTimeandDate;
    }

    /**
     * Same argument order as the four-argument constructor, with the send time appended as the
     * fifth string.
     */
    public SendSortModel(String sendsortSenderTimeandDate, String sendsortSenderId, String sendsortSenderCategory, String sendsortSenderMessages,String sendsortSenderMessageSendTime) {
        this.sendsortSenderId = sendsortSenderId;
        this.sendsortSenderCategory = sendsortSenderCategory;
        this.sendsortSenderMessages = sendsortSenderMessages;
        this.sendsortSenderTimeandDate = sendsortSenderTimeandDate;
        this.sendsortSenderMessageSendTime=sendsortSenderMessageSendTime;
    }

    /**
     * Leaves every field null for callers that fill it through setters.
     */
    public SendSortModel() {
    }

    public void setSendsortSenderId(String sendsortSenderId) {
        this.sendsortSenderId = sendsortSenderId;
    }

    public String getSendsortSenderCategory() {
        return sendsortSenderCategory;
    }

    public void setSendsortSenderCategory(String sendsortSenderCategory) {
        this.sendsortSenderCategory = sendsortSenderCategory;
    }

    public String getSendsortSenderMessages() {
        return sendsortSenderMessages;
    }

    public void setSendsortSenderMessages(String sendsortSenderMessages) {
        this.sendsortSenderMessages = sendsortSenderMessages;
    }

    public String getSendsortSenderTimeandDate() {
        return sendsortSenderTimeandDate;
    }

    public void setSendsortSenderTimeandDate(String sendsortSenderTimeandDate) {
        this.sendsortSenderTimeandDate = sendsortSenderTimeandDate;
    }
}
