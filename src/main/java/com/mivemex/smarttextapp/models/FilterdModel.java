/*
 * Mutable record of one sender's message: id, name, message text, a time string and a send-time
 * string. The single constructor takes all five values, and setters allow later changes. There is
 * no empty constructor, so every instance starts from the five constructor arguments.
 */
package com.mivemex.smarttextapp.models;

public class FilterdModel  {
    String senderId, senderName, senderMessages, senderTime,senderMessageSendTime;

    public String getSenderMessageSendTime() {
        return senderMessageSendTime;
    }

    public void setSenderMessageSendTime(String senderMessageSendTime) {
        this.senderMessageSendTime = senderMessageSendTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderMessages() {
        return senderMessages;
    }

    public void setSenderMessages(String senderMessages) {
        this.senderMessages = senderMessages;
    }

    public String getSenderTime() {
        return senderTime;
    }

    public void setSenderTime(String senderTime) {
        this.senderTime = senderTime;
    }

    /**
     * The send time is the last argument but the first field assigned; assignment order has no
     * effect because each field is set once.
     */
    public FilterdModel(String senderId, String senderName, String senderMessages, String senderTime,String senderMessageSendTime) {
        this.senderMessageSendTime=senderMessageSendTime;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderMessages = senderMessages;
        this.senderTime = senderTime;

    }
}
