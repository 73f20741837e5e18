/*
 * Mutable record of four strings: time-and-date, sender id, sender name and message text. The
 * empty constructor leaves all four null so they can be filled one by one through setters. The
 * four-argument constructor sets them all at once in declaration order.
 */
package com.mivemex.smarttextapp.models;

public class SortedSendToServerModel {
    /**
     * Each field has one getter and one setter with no checks, so any string, or null, is stored
     * as given.
     */
    String sendToServer_Sender_TimeandDate, sendToServer_sender_id, sendToServer_sender_name, sendToServer_sender_messages;

    public SortedSendToServerModel() {
    }

    public String getSendToServer_Sender_TimeandDate() {
        return sendToServer_Sender_TimeandDate;
    }

    public void setSendToServer_Sender_TimeandDate(String sendToServer_Sender_TimeandDate) {
        this.sendToServer_Sender_TimeandDate = sendToServer_Sender_TimeandDate;
    }

    public String getSendToServer_sender_id() {
        return sendToServer_sender_id;
    }

    public void setSendToServer_sender_id(String sendToServer_sender_id) {
        this.sendToServer_sender_id = sendToServer_sender_id;
    }

    public String getSendToServer_sender_name() {
        return sendToServer_sender_name;
    }

    public void setSendToServer_sender_name(String sendToServer_sender_name) {
        this.sendToServer_sender_name = sendToServer_sender_name;
    }

    public String getSendToServer_sender_messages() {
        return sendToServer_sender_messages;
    }

    public void setSendToServer_sender_messages(String sendToServer_sender_messages) {
        this.sendToServer_sender_messages = sendToServer_sender_messages;
    }

    /**
     * Unlike the other category-style records here, the argument order matches the field order,
     * with time-and-date first.
     */
    public SortedSendToServerModel(String sendToServer_Sender_TimeandDate, String sendToServer_sender_id, String sendToServer_sender_name, String sendToServer_sender_messages) {
        this.sendToServer_Sender_TimeandDate = sendToServer_Sender_TimeandDate;
        this.sendToServer_sender_id = sendToServer_sender_id;
        this.sendToServer_sender_name = sendToServer_sender_name;
        this.sendToServer_sender_messages = sendToServer_sender_messages;
    }
}
