package com.mivemex.smarttextapp.models;

/**
 * One inbox message: sender address, body, and the provider's date (epoch milliseconds as text).
 */
public class SecondSMSDataModel {
    String number, body, dateAndTime;

    public SecondSMSDataModel() {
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

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }
}
