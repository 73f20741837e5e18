/*
 * Mutable record of a sent message with an id, category, message text and time-and-date string,
 * filled by one constructor or field by field after the empty one.
 */
package com.mivemex.smarttextapp.models;

public class SentMessageModel {
    String sent_id, sent_Category, Sent_messages, sent_TimeandDate;


    /**
     * Arguments start with the time-and-date, then id, category and message, which differs from
     * the field order; positional mistakes still compile because all four are strings.
     */
    public SentMessageModel(String sent_TimeandDate, String sent_id, String sent_Category, String sent_messages) {
        this.sent_id = sent_id;
        this.sent_Category = sent_Category;
        this.Sent_messages = sent_messages;
        this.sent_TimeandDate = sent_TimeandDate;
    }

    public SentMessageModel() {
    }

    public String getSent_TimeandDate() {
        return sent_TimeandDate;
    }

    public void setSent_TimeandDate(String sent_TimeandDate) {
        this.sent_TimeandDate = sent_TimeandDate;
    }

    public String getSent_id() {
        return sent_id;
    }

    public void setSent_id(String sent_id) {
        this.sent_id = sent_id;
    }

    public String getSent_Category() {
        return sent_Category;
    }

    public void setSent_Category(String sent_Category) {
        this.sent_Category = sent_Category;
    }

    public String getSent_messages() {
        return Sent_messages;
    }

    public void setSent_messages(String sent_messages) {
        this.Sent_messages = sent_messages;
    }
}
