package com.mivemex.smarttextapp.models;

/**
 * One message as the server returns it: sender id, message text, category, the time received and
 * the time sent. The getter for the text is getMessages (plural).
 */
public class ServerMessageModel {
    String sender, messages, category, time, messageSendTime;

    public ServerMessageModel(String sender, String messages, String category, String time, String messageSendTime) {
        this.sender = sender;
        this.messages = messages;
        this.category = category;
        this.time = time;
        this.messageSendTime = messageSendTime;
    }

    public String getSender() {
        return sender;
    }

    public String getMessages() {
        return messages;
    }

    public String getCategory() {
        return category;
    }

    public String getTime() {
        return time;
    }

    public String getMessageSendTime() {
        return messageSendTime;
    }
}
