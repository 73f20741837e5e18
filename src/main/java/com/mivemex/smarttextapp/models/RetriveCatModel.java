/*
 * Mutable record of a retrieved category entry holding a sender id, sender name, message text and
 * a time-and-date string. One constructor fills all four, the empty one leaves them null, and each
 * getter and setter maps to exactly one field.
 */
package com.mivemex.smarttextapp.models;

public class RetriveCatModel {
    String Cat_sender_id, Cat_sender_name, Cat_sender_messages, cat_Sender_TimeandDate;

    public RetriveCatModel() {
    }

    /**
     * The time-and-date comes first in the argument list even though it is declared last among the
     * fields.
     */
    public RetriveCatModel(String cat_Sender_TimeandDate, String cat_sender_id, String cat_sender_name, String cat_sender_messages) {
        this.cat_Sender_TimeandDate = cat_Sender_TimeandDate;
        Cat_sender_id = cat_sender_id;
        Cat_sender_name = cat_sender_name;
        Cat_sender_messages = cat_sender_messages;

    }

    public String getCat_Sender_TimeandDate() {
        return cat_Sender_TimeandDate;
    }

    public void setCat_Sender_TimeandDate(String cat_Sender_TimeandDate) {
        this.cat_Sender_TimeandDate = cat_Sender_TimeandDate;
    }

    public String getCat_sender_id() {
        return Cat_sender_id;
    }

    public void setCat_sender_id(String cat_sender_id) {
        Cat_sender_id = cat_sender_id;
    }

    public String getCat_sender_name() {
        return Cat_sender_name;
    }

    public void setCat_sender_name(String cat_sender_name) {
        Cat_sender_name = cat_sender_name;
    }

    public String getCat_sender_messages() {
        return Cat_sender_messages;
    }

    public void setCat_sender_messages(String cat_sender_messages) {
        Cat_sender_messages = cat_sender_messages;
    }
}
