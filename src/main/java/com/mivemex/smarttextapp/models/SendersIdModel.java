package com.mivemex.smarttextapp.models;

/**
 * One row of the sender_ids table. Callers pass the sender number as s_id and its category as
 * s_name.
 */
public class SendersIdModel {
    String s_id, s_name;

    public SendersIdModel(String s_id, String s_name) {
        this.s_id = s_id;
        this.s_name = s_name;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }
}
