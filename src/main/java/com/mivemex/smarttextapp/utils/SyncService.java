/*
 * Uploads locally stored sync data to the server as a background job and, once the server reports
 * success, marks that data as synced in the local database. enqueueWork queues the job, and
 * onHandleWork loads the stored mobile number, auth value and refresh token into fields, then runs
 * SendDataSerVer.doInBackground directly on the job's thread. That method reads groups, contacts,
 * categories and sent-message records from DatabaseHelper, builds four JSON arrays and posts them
 * through SimpleUtility. After a success reply it re-reads the same records to mark them. The
 * credentials, database helper and working lists are instance fields, so doInBackground relies on
 * onHandleWork having filled them first.
 */
package com.mivemex.smarttextapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.FilterdModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyncService extends JobIntentService {
    public static Dialog dialog;
    /**
     * Replaced with the application context in onHandleWork before any database or preference
     * access.
     */
    Context context = this;
    DatabaseHelper db;
    /**
     * JobIntentService expects the same job id for every enqueue of this class, and one that no
     * other service's job uses.
     */
    static final int JOB_ID = 1001;
    /**
     * Holds the sent-message rows of one contact at a time and is reloaded per contact before use.
     */
    ArrayList<SortSMSDataModel> messageArrayList = new ArrayList<>();

    boolean isNull = true;
    /**
     * The first three are loaded in onHandleWork; the sender fields are scratch copies that
     * doInBackground overwrites for each category row.
     */
    String auth, mobile, refreshToken, senderId, senderName, sendermessage, senderMessageSendTime, senderTime;


    /**
     * Contacts from getAllSyncContacts; their category messages are sent as MessageData, and each
     * is set to "old" after a successful upload.
     */
    List<MessageModel> contact_list = new ArrayList<>();
    /**
     * Contacts from getAllUpdateContacts; their sent-message records are sent as MessageSortData.
     */
    List<MessageModel> contactSynclist = new ArrayList<>();

    int postion;
    /**
     * Category rows of every contact in contact_list, flattened; they are regrouped per contact by
     * sender id when MessageData is built.
     */
    ArrayList<FilterdModel> arrayList = new ArrayList<>();

    /**
     * Every enqueue goes through here, so all jobs of this service share JOB_ID.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // Credentials are read here, and the upload runs on the job's thread, so this method
        // returns once the upload has finished.
        context = getApplicationContext();
        db = new DatabaseHelper(context);
        refreshToken = SaveValues.getRefreshToken(context, "refreshToken");
        auth = SaveValues.getAuth(context, "Auth");
        mobile = SaveValues.getMobileNumber(context, "mobile");

        contact_list = new ArrayList<>();
        // Called as a plain method rather than through execute(), so onPreExecute and
        // onPostExecute do not run and the returned value is discarded.
        new SendDataSerVer().doInBackground();


    }

    private class SendDataSerVer extends AsyncTask<String, Void, String> {
        String strResult = null;
        String strSuccess = null;
        String strMessage = null;
        String strUser_Info = null;

        /**
         * Method path passed to SimpleUtility.postParamsAndfindJSON.
         */
        String methodName = "/add_Details";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // reminderGroup gets one object per group with its members; reminderDeletedGroup gets
            // the comma-separated entries stored by SaveValues.getOfflineDeleteCat.
            JSONArray reminderGroup = new JSONArray();
            JSONArray reminderDeletedGroup = new JSONArray();


            contactSynclist = db.getAllUpdateContacts();

            contact_list = db.getAllSyncContacts();

            ArrayList<ContactListModel> contactListModel = db.getGroupForSync();

            String checkOfflineDelete = SaveValues.getOfflineDeleteCat(context);

            // arrayList is a field, so it is cleared first to stop rows from an earlier job on the
            // same service instance from being sent again.
            arrayList.clear();

            try {
                // An empty stored string sends an empty array; "4,7" would send ["4","7"].
                if (checkOfflineDelete.length() > 0) {
                    String[] value = checkOfflineDelete.split(",");
                    for (int i = 0; i < value.length; i++) {
                        reminderDeletedGroup.put(value[i]);
                    }
                }
                // Each group becomes an object with groupname, gropuid and a number array of
                // {Name, Number, Time} members read by group id. An exception ends group building,
                // but groups already added are still sent.
                for (int i = 0; i < contactListModel.size(); i++) {

                    JSONObject obj = new JSONObject();
                    obj.put("groupname", contactListModel.get(i).getContactGroupName());
                    obj.put("gropuid", contactListModel.get(i).getContactGroupSelectionId());
                    ArrayList<ContactListModel> contacts = db.getAllGroupDetails(""+contactListModel.get(i).getContactGroupSelectionId());
                    JSONArray arr = new JSONArray();
                    for (int n = 0; n < contacts.size(); n++) {
                        JSONObject memberJson = new JSONObject();
                        memberJson.put("Name", contacts.get(n).getContactName());
                        memberJson.put("Number", contacts.get(n).getContactNumber());
                        memberJson.put("Time", contacts.get(n).getContactGroupSendMessageTime());
                        arr.put(memberJson);
                    }

                    obj.put("number", arr);
                    reminderGroup.put(obj);
                }

            } catch (Exception e) {

            }


            // Flattens the category rows of every contact into arrayList, one FilterdModel per
            // row.
            for (int i = 0; i < contact_list.size(); i++) {

                String contactId = contact_list.get(i).getPhone_number();
                List<CategoriesModel> categoriesModel = db.getSyncData(contactId);
                for (int k = 0; k < categoriesModel.size(); k++) {

                    senderId = categoriesModel.get(k).getCatSenderId();
                    senderName = categoriesModel.get(k).getCatSenderName();
                    sendermessage = categoriesModel.get(k).getCatSenderMessages();
                    senderTime = categoriesModel.get(k).getCatSenderTimeandDate();
                    senderMessageSendTime = categoriesModel.get(k).getCatSenderMessageSendTime();
                    arrayList.add(new FilterdModel(senderId, senderName, sendermessage, senderTime, senderMessageSendTime));


                }


            }


            for (int i = 0; i < contactSynclist.size(); i++) {
                messageArrayList = db.getSyncMessage(contactSynclist.get(i).getPhone_number());

            }


            try {
                JSONArray jsonArray = new JSONArray();
                JSONArray jsonArrayMessageSendDetail = new JSONArray();

                // MessageData has one object per contact with parallel arrays messages, time and
                // Sendtime. Index n in each array refers to the same category row whose sender id
                // equals the contact's number, ignoring case; two matching rows give messages [m1,
                // m2] and time [t1, t2].
                for (int i = 0; i < contact_list.size(); i++) {
                    JSONObject contactJson = new JSONObject();
                    try {
                        contactJson.put("Name", contact_list.get(i).getCategory());
                        contactJson.put("SenderId", contact_list.get(i).getPhone_number());
                        JSONArray messages = new JSONArray();
                        JSONArray times = new JSONArray();
                        JSONArray sendTimes = new JSONArray();
                        for (int k = 0; k < arrayList.size(); k++) {

                            // A row that throws, such as one with a null sender id, is skipped
                            // without dropping the contact.
                            try {
                                if (arrayList.get(k).getSenderId().equalsIgnoreCase(contact_list.get(i).getPhone_number())) {
                                    messages.put(arrayList.get(k).getSenderMessages());
                                    times.put(arrayList.get(k).getSenderTime());
                                    sendTimes.put(arrayList.get(k).getSenderMessageSendTime());
                                }
                            } catch (Exception e) {

                            }
                        }
                        contactJson.put("messages", messages);
                        contactJson.put("time", times);
                        contactJson.put("Sendtime", sendTimes);
                        jsonArray.put(contactJson);

                    } catch (Exception e) {

                    }

                }
                // MessageSortData has one object per contact in contactSynclist, with four
                // parallel arrays from that contact's sent-message rows whose number matches
                // ignoring case.
                for (int i = 0; i < contactSynclist.size(); i++) {
                    JSONArray sendCounts = new JSONArray();
                    JSONArray sendTimes = new JSONArray();
                    JSONArray selectedMessages = new JSONArray();
                    JSONArray sortedBodies = new JSONArray();
                    JSONObject obj = new JSONObject();
                    messageArrayList = db.getSyncMessage(contactSynclist.get(i).getPhone_number());
                    for (int k = 0; k < messageArrayList.size(); k++) {

                        try {
                            if (messageArrayList.get(k).getNumber().equalsIgnoreCase(contactSynclist.get(i).getPhone_number())) {
                                sendCounts.put(messageArrayList.get(k).getMessageSendCount());
                                sendTimes.put(messageArrayList.get(k).getMessageSendTime());
                                selectedMessages.put(messageArrayList.get(k).getSelectedMessages());
                                sortedBodies.put(messageArrayList.get(k).getBody());
                            }
                        } catch (Exception e) {

                        }
                    }
                    try {
                        obj.put("MessagesSendName", contactSynclist.get(i).getCategory());
                        obj.put("MessagesSendSenderId", contactSynclist.get(i).getPhone_number());
                        obj.put("messagesSendCount", sendCounts);
                        obj.put("messageSendtime", sendTimes);
                        obj.put("messageSelected", selectedMessages);
                        obj.put("messageSorted", sortedBodies);

                        jsonArrayMessageSendDetail.put(obj);
                    } catch (Exception e) {

                    }
                }
                // The JSON arrays become text through string concatenation, which calls their
                // toString and gives compact JSON.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("PhoneNumber", mobile));
                nameValuePairs.add(new BasicNameValuePair("auth", auth));
                nameValuePairs.add(new BasicNameValuePair("MessageData", "" + jsonArray));
                nameValuePairs.add(new BasicNameValuePair("MessageSortData", "" + jsonArrayMessageSendDetail));
                nameValuePairs.add(new BasicNameValuePair("CategoryMessageSortData", "" + reminderGroup));
                nameValuePairs.add(new BasicNameValuePair("DeletesynchCategory", "" + reminderDeletedGroup));
                String response = SimpleUtility.postParamsAndfindJSON(methodName, nameValuePairs, refreshToken);


                // Mark the local records as synced once the server has answered with success
                if (response != null) {
                    // Throws JSONException on a reply that is not JSON; it is caught below,
                    // nothing is marked as sent and strSuccess stays null.
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys must be present, since getBoolean and getString throw on a missing
                    // key; that lands in the outer catch before anything is marked.
                    if (!jsonObject.getBoolean("error") && jsonObject.getString("Status").equalsIgnoreCase("Success")) {

                        // The deleted entries have now reached the server, so the stored list is
                        // emptied.
                        SaveValues.setOfflineDeleteCat(context, "");
                        for (int h = 0; h < contactListModel.size(); h++) {
                            db.updateGroupStatus("" + contactListModel.get(h).getContactGroupSelectionId(), "1");
                        }
                        // Each contact is set to "old" and its category rows are marked by sender
                        // id and time; the rows are read again from the database rather than taken
                        // from arrayList.
                        for (int i = 0; i < contact_list.size(); i++) {
                            String contactId = contact_list.get(i).getPhone_number();
                            db.updateContact(contactId, "old");
                            List<CategoriesModel> categoriesModel = db.getSyncData(contactId);
                            for (int k = 0; k < categoriesModel.size(); k++) {
                                senderId = categoriesModel.get(k).getCatSenderId();
                                senderTime = categoriesModel.get(k).getCatSenderTimeandDate();
                                db.updateCategory(senderId, senderTime);
                            }
                        }
                        // Each sent-message row is marked by its number and selected message.
                        for (int i = 0; i < contactSynclist.size(); i++) {
                            messageArrayList = db.getSyncMessage(contactSynclist.get(i).getPhone_number());
                            for (int k = 0; k < messageArrayList.size(); k++) {
                                db.updateSendMessage(messageArrayList.get(k).getNumber(), messageArrayList.get(k).getSelectedMessages());
                            }

                        }

                        // strSuccess stays null unless every step up to here succeeded.
                        strSuccess = "true";
                    }

                }
            } catch (Exception e) {

            }
            return strSuccess;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }


    }
}
