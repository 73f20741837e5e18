/*
 * Handles an incoming SMS broadcast by decoding each PDU and, when a sender matches "DATAVL" once
 * its first three characters are dropped, passing an OTP taken from the body by SortingUtil to
 * LoginActivity.recivedSms. It then queues SortingService with the last sender seen, if sorting is
 * enabled in SaveValues.
 */
package com.mivemex.smarttextapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mivemex.smarttextapp.activites.LoginActivity;

public class IncomingSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String selectedNumber = "";
        SortingUtil su = new SortingUtil();
        LoginActivity.simCheckFlag = 1;
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {

                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                SmsMessage currentMessage;
                for (int i = 0; i < pdusObj.length; i++) {
                    currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    // Drops the first three characters of the display address; an address shorter
                    // than three throws, and the outer catch ends processing.
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress().substring(3);
                    selectedNumber = phoneNumber;
                    String message = currentMessage.getDisplayMessageBody();
                    // Splits where a non-digit is followed by a digit, e.g. "OTP is 4821" gives
                    // ["OTP is ", "4821"].
                    String[] MessageOTP = message.split("(?<=\\D)(?=\\d)");
                    System.out.println(MessageOTP[0]);

                    if (phoneNumber.equalsIgnoreCase("DATAVL")) {

                        try {
                            // If no digit follows a non-digit, index 1 does not exist and the
                            // inner catch skips this message's OTP step.
                            String OTP = MessageOTP[1];
                            String INSertNewOTP = su.GetOTP(message);
                            LoginActivity lg = new LoginActivity();
                            lg.recivedSms(context, INSertNewOTP);
                        } catch (Exception ignored) {

                        }
                    }
                }
            }


            // Runs even when bundle is null, and then selectedNumber stays ""; with several PDUs
            // it holds the last one's number.
            if (!SaveValues.get_Is_Sort(context, "is_Sort").equalsIgnoreCase("")) {
                Intent sortingService = new Intent(context, SortingService.class);
                sortingService.putExtra("selectedNumber", selectedNumber);
                SortingService.enqueueWork(context, sortingService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
