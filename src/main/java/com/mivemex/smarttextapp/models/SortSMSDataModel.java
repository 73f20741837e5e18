/*
 * General message row used in several shapes: sender number, body, time-and-date, category, send
 * time, type, selected-messages text, an is-new string, a message index, a selection flag, and
 * loading, message-count and send-count integers. Each constructor fills a different subset and
 * leaves the rest null, 0 or false, so the constructor chosen decides which getters return data.
 * Every field is mutable through setters. Only the send-count constructor derives one field from
 * another, copying its count into both counters.
 */
package com.mivemex.smarttextapp.models;

public class SortSMSDataModel {

    /**
     * The is-new flag and the message index are strings, so any meaning rests on the text callers
     * store.
     */
    String number, body, timeandDate, category,messageSendTime,type,selectedMessages,messageisNew,messageIndex;
    private boolean isSelected;
    /**
     * All three counters default to 0 when a constructor does not set them.
     */
    int loading,messageCount,messageSendCount;

    public String getMessageisNew() {
        return messageisNew;
    }

    public void setMessageisNew(String messageisNew) {
        this.messageisNew = messageisNew;
    }

    public String getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(String messageIndex) {
        this.messageIndex = messageIndex;
    }

    public int getMessageSendCount() {
        return messageSendCount;
    }

    public void setMessageSendCount(int messageSendCount) {
        this.messageSendCount = messageSendCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getSelectedMessages() {
        return selectedMessages;
    }

    public void setSelectedMessages(String selectedMessages) {
        this.selectedMessages = selectedMessages;
    }


    /**
     * Arguments run number, body, time-and-date, category, selected messages, count, send time,
     * is-new; type, index, loading and send count keep their defaults.
     */
    public SortSMSDataModel(String number, String body, String timeandDate, String category,String selectedMessages,int messageCount,String messageSendTime,String messageisNew) {
        this.number = number;
        this.messageSendTime = messageSendTime;
        this.body = body;
        this.timeandDate = timeandDate;
        this.category = category;
        this.messageCount = messageCount;
        this.selectedMessages = selectedMessages;
        this.messageisNew=messageisNew;
    }

    /**
     * Same as the eight-argument form without send time and is-new, but here the count comes
     * before the selected messages.
     */
    public SortSMSDataModel(String number, String body, String timeandDate, String category, int messageCount,String selectedMessages) {
        this.number = number;
        this.body = body;
        this.timeandDate = timeandDate;
        this.category = category;
        this.messageCount = messageCount;
        this.selectedMessages = selectedMessages;
    }

    /**
     * Sets only the count and the selected messages; number and body stay null.
     */
    public SortSMSDataModel(int messageCount,String selectedMessages) {
        this.messageCount = messageCount;
        this.selectedMessages = selectedMessages;
    }

    public String getMessageSendTime() {
        return messageSendTime;
    }

    public void setMessageSendTime(String messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets only the type, leaving every other field at its default.
     */
    public SortSMSDataModel(String type) {
        this.type = type;
    }

    public SortSMSDataModel(String number, String body, String timeandDate, String category) {
        this.number = number;
        this.body = body;
        this.timeandDate = timeandDate;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLoading() {
        return loading;
    }

    /**
     * Sets only loading; a lone int argument selects this constructor, because the count form also
     * needs a string.
     */
    public SortSMSDataModel(int loading) {
        this.loading = loading;
    }

    public void setLoading(int loading) {
        this.loading = loading;
    }

    public SortSMSDataModel() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTimeandDate() {
        return timeandDate;
    }

    public void setTimeandDate(String timeandDate) {
        this.timeandDate = timeandDate;
    }

    public SortSMSDataModel(String number, String body, String timeandDate) {
        this.number = number;
        this.body = body;
        this.timeandDate = timeandDate;
    }

    public SortSMSDataModel(String number, String body, String timeandDate, int loading) {
        this.number = number;
        this.body = body;
        this.timeandDate = timeandDate;
        this.loading = loading;
    }

    /**
     * The two strings after category go to send time and then to selected messages, and no count
     * is set.
     */
    public SortSMSDataModel(String number, String body, String timeandDate, String category, String messageSendTime, String selectedMessages) {
        this.number = number;
        this.body = body;
        this.timeandDate = timeandDate;
        this.category = category;
        this.messageSendTime = messageSendTime;
        this.selectedMessages = selectedMessages;
    }

    /**
     * The single count argument is written to both messageSendCount and messageCount, so both
     * getters agree until a setter changes one; for example, passing 3 makes both return 3. Body
     * and time-and-date stay null.
     */
    public SortSMSDataModel(int messageSendCount, String number, String category, String selectedMessages, String messageSendTime) {
        this.number = number;
        this.messageSendTime = messageSendTime;
        this.messageSendCount = messageSendCount;
        this.category = category;
        this.messageCount = messageSendCount;
        this.selectedMessages = selectedMessages;
    }

    /**
     * Like the six-argument count form, plus the message index as the last argument.
     */
    public SortSMSDataModel(String number, String body, String timeandDate, String category, int messageCount, String selectedMessages, String messageIndex) {
        this.number = number;
        this.body = body;
        this.timeandDate = timeandDate;
        this.category = category;
        this.messageCount = messageCount;
        this.selectedMessages = selectedMessages;
        this.messageIndex = messageIndex;
    }
}
