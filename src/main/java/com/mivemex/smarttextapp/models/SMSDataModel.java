package com.mivemex.smarttextapp.models;

/**
 * One inbox row as listed by InboxMessagesAdapter; the same fields as SecondSMSDataModel.
 */
public class SMSDataModel extends SecondSMSDataModel {
}
