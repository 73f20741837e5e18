/*
 * Sorts the SMS inbox messages of one sender, named by the "selectedNumber" intent extra, into
 * local database tables. Callers queue an intent through enqueueWork; onHandleWork then opens the
 * database, loads the saved contacts and resets the working lists, and runs the inner task's
 * doInBackground on the job's own thread. That method reads the matching inbox rows and stores
 * each message as a category row. It splits each qualifying stored message into comma-separated
 * pieces and saves each piece per message. It then groups identical pieces with a count and
 * inserts or updates one send row for each piece. All state passes through instance fields, so
 * onHandleWork must fill them before the task runs.
 */
package com.mivemex.smarttextapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.FilterdModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SendersIdModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SortingService extends JobIntentService {

    /**
     * Set to the application context in onHandleWork and read by the inner task for preferences
     * and the content resolver.
     */
    Context context;
    DatabaseHelper db;
    SortingUtil sortingutils = new SortingUtil();
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    ArrayList<SortSMSDataModel> arrayListServerSort = new ArrayList<>();
    Cursor cursor;
    /**
     * These are overwritten for every joined row, so after a run they hold only the last row's
     * values.
     */
    String senderTime, categoryName, senderMessageSendTime, sendermessage, senderId;
    /**
     * Static, so it is shared by every instance of the service and is overwritten for each message
     * that is split.
     */
    public static String[] numbersArray;
    public static ArrayList<SelectedMobileModel> arrayListMobile;
    ArrayList<SortSMSDataModel> arrayListsms = new ArrayList<>();
    ArrayList<SortSMSDataModel> arraySmslist = new ArrayList<>();
    ArrayList<SortSMSDataModel> selectedSmslist = new ArrayList<>();
    public static Dialog dialog;
    /**
     * Filled together with selectedSmslist in the grouping loop, so index t names the same piece
     * in all three lists.
     */
    ArrayList<String> mobileArrayListSelected;
    ArrayList<Integer> mobileNumbersCountArrayList;
    public String inboxNumber = "";
    List<MessageModel> contactList;
    List<MessageModel> contacts;
    List<MessageModel> contact_list = new ArrayList<>();
    Activity activity;
    ArrayList<FilterdModel> arrayList = new ArrayList<>();

    // JobService ID
    static final int JOB_ID = 1000;

    /**
     * Every call uses JOB_ID, so all work for this service goes to the same job. The intent should
     * carry the "selectedNumber" extra.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SortingService.class, JOB_ID, intent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // This Activity is used only to call startManagingCursor, whose failure is caught and
            // printed.
            activity = new Activity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        context = getApplicationContext();

        db = new DatabaseHelper(context);

        Bundle bundle = intent.getExtras();

        if (bundle != null) {

            // Without extras inboxNumber stays "", so only a contact whose phone number is empty
            // can match in the task.
            inboxNumber = bundle.getString("selectedNumber");
        }

        // Initialize Array List
        mobileNumbersCountArrayList = new ArrayList<Integer>();
        // Recreated on every job, so groups and counts from an earlier job are not carried into
        // this one.
        mobileArrayListSelected = new ArrayList<String>();
        arrayListMobile = new ArrayList<SelectedMobileModel>();

        // Get saved contacts from the database
        contactList = db.getAllContacts();

        // The sorting runs here on the job's thread, so the job ends only when it is done.
        new SendMesssagesTask().doInBackground();

        contact_list = new ArrayList<>();

    }


    // Sorts the selected sender's inbox messages into the local database through AsyncTask
    class SendMesssagesTask extends AsyncTask<String, String, String> {
        File path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The flag is written before the check below, so it is "true" even when nothing gets
            // sorted.
            SaveValues.set_Is_Sort(context, "is_Sort", "true");


            // The whole sort runs only when getAllSortedSendToServer returns at least one row.
            // Otherwise the method returns with only the flag changed.
            if (db.getAllSortedSendToServer().size() > 0) {


                arrayListServerSort.clear();
                selectedSmslist.clear();

                for (int i = 0; i < contactList.size(); i++) {

                    // The match ignores case. If several contacts share the number, the sort runs
                    // once for each of them, and the existence checks below decide between insert,
                    // update and skip.
                    if (contactList.get(i).getPhone_number().equalsIgnoreCase(inboxNumber)) {

                        // Update Parameter
                        db.updateContact(contactList.get(i).getPhone_number(), "new");

                        // This category comes from the contact and is used for new sender and
                        // category rows. It is replaced per joined row further down.
                        categoryName = contactList.get(i).getCategory();

                        // Local Variables
                        Uri uri = Uri.parse("content://sms/inbox");

                        String[] reqCols = new String[]{"_id", "address", "body", "date"};

                        ContentResolver cr = getContentResolver();

                        // The leading % makes the pattern match addresses that end with the
                        // number: "12345" matches both "12345" and "+9112345".
                        cursor = cr.query(uri, reqCols, "address Like ?", new String[]{"%" + inboxNumber}, null);

                        smsList.clear();

                        try {
                            // If this fails, the cursor is still read and closed below.
                            activity.startManagingCursor(cursor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // On an empty result smsList stays empty, but the join and grouping steps
                        // still run on rows already in the database.
                        if (cursor.moveToFirst()) {
                            for (int row = 0;
                                 row < cursor.getCount();
                                 row++) {

                                SecondSMSDataModel s = new SecondSMSDataModel();

                                // The provider's date column holds epoch milliseconds. It is kept
                                // as a string and later serves as the message key.
                                s.setDateAndTime(cursor.getString(
                                        cursor.getColumnIndexOrThrow("date"))
                                        .toString());

                                s.setBody(cursor.getString(
                                        cursor.getColumnIndexOrThrow("body"))
                                        .toString());

                                s.setNumber(cursor.getString(
                                        cursor.getColumnIndexOrThrow("address"))
                                        .toString());

                                smsList.add(s);

                                cursor.moveToNext();
                            }
                        }
                        cursor.close();

                        arrayListsms.clear();

                        for (int j = 0; j < smsList.size(); j++) {

                            // Local Messages

                            String body = smsList.get(j).getBody();
                            String Number = smsList.get(j).getNumber();
                            String dateAndTime = smsList.get(j).getDateAndTime();

                            arrayListsms.add(new SortSMSDataModel(Number, body, dateAndTime));

                        }

                        for (int k = 0; k < arrayListsms.size(); k++) {

                            // The check sits inside the message loop, so the sender id is added at
                            // the first message and never when the inbox had no matching rows.
                            if (db.checkSenderId(inboxNumber) == 0) {
                                db.addSenders_id(new SendersIdModel(inboxNumber, categoryName));

                            }

                            String id = arrayListsms.get(k).getTimeandDate();

                            // Category rows are keyed by receive time and sender number, so
                            // rerunning over the same inbox adds only messages not yet stored,
                            // each with status "new".
                            if (db.checkCategory(id, inboxNumber) == 0) {
                                db.addCategories(new CategoriesModel(arrayListsms.get(k).getTimeandDate(), inboxNumber, categoryName, arrayListsms.get(k).getBody(), "new"));

                            }

                        }

                        // arrayListsms is emptied here because it is reused below for the joined
                        // rows.
                        arrayListMobile.clear();
                        arraySmslist.clear();
                        arrayListsms.clear();

                        contacts = db.getAllContacts();


                        // From here on the rows come from getJoinData, not from the cursor read
                        // above.
                        List<CategoriesModel> joindata = db.getJoinData(inboxNumber);

                        for (int j = 0; j < joindata.size(); j++) {

                            senderId = joindata.get(j).getCatSenderId();
                            senderTime = joindata.get(j).getCatSenderTimeandDate();
                            senderMessageSendTime = joindata.get(j).getCatSenderMessageSendTime();
                            categoryName = joindata.get(j).getCatSenderName();
                            sendermessage = joindata.get(j).getCatSenderMessages();

                            // Only messages whose GetSortDigit result has at least 10 characters
                            // go on. Shorter ones produce no pieces.
                            if (sortingutils.GetSortDigit(sendermessage).length() >= 10) {

                                String checkSortedArray = sortingutils.getCheckSortedArray(sendermessage);

                                arrayListsms.add(new SortSMSDataModel(senderId, sendermessage, senderTime, categoryName, senderMessageSendTime, checkSortedArray));

                            }

                        }

                        arrayListMobile.clear();
                        arraySmslist.clear();

                        for (int a = 0; a < arrayListsms.size(); a++) {

                            // The stored value is split on commas. For example, "A,B," gives
                            // ["A","B"] because split drops trailing empties, and ",A" gives
                            // ["","A"].
                            numbersArray = arrayListsms.get(a).getSelectedMessages().toString().split(",");

                            for (int b = 0; b < numbersArray.length; b++) {

                                // Empty pieces, such as a leading one, are dropped.
                                if (!numbersArray[b].equals("")) {

                                    // Each piece becomes its own row with a send count of 0. The
                                    // piece goes in the last argument and is read back through
                                    // getSelectedMessages.
                                    arraySmslist.add(new SortSMSDataModel(arrayListsms.get(a).getNumber(), arrayListsms.get(a).getBody(), arrayListsms.get(a).getTimeandDate(), arrayListsms.get(a).getCategory(), 0, numbersArray[b]));

                                }

                            }

                        }

                        selectedSmslist.clear();

                        for (int m = 0; m < arraySmslist.size(); m++) {

                            // The lookup key includes the message's receive time, so each message
                            // that holds the piece is stored once.
                            int messageCount = db.getSortMessageCount(arraySmslist.get(m).getNumber(), arraySmslist.get(m).getSelectedMessages(), arraySmslist.get(m).getTimeandDate());

                            // The piece is trimmed before it is stored. Found rows are updated
                            // with the same fields rather than inserted again.
                            if (messageCount == 0) {

                                db.addSortMessage(new SortSMSDataModel(arraySmslist.get(m).getNumber(), arraySmslist.get(m).getBody(), arraySmslist.get(m).getTimeandDate(), arraySmslist.get(m).getCategory(), arraySmslist.get(m).getMessageSendCount(), arraySmslist.get(m).getSelectedMessages().trim(), arraySmslist.get(m).getTimeandDate()));
                            } else {

                                db.updateSortMessage(arraySmslist.get(m).getNumber(), arraySmslist.get(m).getBody(), arraySmslist.get(m).getTimeandDate(), arraySmslist.get(m).getCategory(), arraySmslist.get(m).getMessageSendCount(), arraySmslist.get(m).getSelectedMessages().trim(), arraySmslist.get(m).getTimeandDate());
                            }
                        }

                        mobileArrayListSelected.clear();
                        mobileNumbersCountArrayList.clear();

                        // Each outer pass emits the first piece not yet listed, with its count.
                        // For pieces [A,B,A], pass 0 emits A with count 2, pass 1 emits B with
                        // count 1, and pass 2 finds nothing. There are at least as many passes as
                        // distinct pieces, so every piece is emitted, at quadratic cost.
                        for (int x = 0; x < arraySmslist.size(); x++) {
                            // Initialize Varaibles
                            String mobileNumberTemp = "";

                            // first records the row index where this pass's group started; its
                            // fields describe the group.
                            int count = 0, first = 0;

                            // Pieces emitted in earlier passes are skipped, so each pass counts
                            // only one new piece.
                            for (int y = 0; y < arraySmslist.size(); y++) {

                                // Check mobile Number
                                if (!mobileArrayListSelected.contains(arraySmslist.get(y).getSelectedMessages())) {

                                    // Equals Mobile Number
                                    if (arraySmslist.get(y).getSelectedMessages().equals(mobileNumberTemp)) {
                                        // Increment count
                                        count = count + 1;
                                    } else {

                                        //check temp variable is empty or not
                                        if (mobileNumberTemp.equals("")) {

                                            // An empty temp means no group has started yet in this
                                            // pass, so this row starts one.
                                            mobileNumberTemp = arraySmslist.get(y).getSelectedMessages();
                                            first = y;
                                            count = count + 1;

                                        } else if (arraySmslist.get(y).getSelectedMessages().equals(mobileNumberTemp)) {

                                            count = count + 1;
                                        }
                                    }
                                }

                                // The group is emitted only after the last row of the scan. A pass
                                // that found no new piece leaves the temp empty and adds nothing.
                                if (y == arraySmslist.size() - 1) {
                                    // Check temp variable is empty or not
                                    if (!mobileNumberTemp.equals("")) {
                                        // Send variables to list array list
                                        mobileArrayListSelected.add(mobileNumberTemp);
                                        mobileNumbersCountArrayList.add(count);

                                        // The message fields come from the row where the piece
                                        // first appeared, the newest message holding it.
                                        selectedSmslist.add(new SortSMSDataModel(arraySmslist.get(first).getNumber(), arraySmslist.get(first).getBody(), arraySmslist.get(first).getTimeandDate(), arraySmslist.get(first).getCategory(), count, mobileNumberTemp));

                                        // Make empty all variables
                                        mobileNumberTemp = "";
                                        count = 0;
                                    }
                                }
                            }
                        }

                        // There is one send row per sender and piece. New rows get the grouped
                        // count, an empty send time and "old".
                        for (int t = 0; t < selectedSmslist.size(); t++) {

                            // The lookup key is the sender number with the piece from the parallel
                            // list at the same index.
                            if (db.getSendMessageCount(selectedSmslist.get(t).getNumber(), mobileArrayListSelected.get(t)) == 0) {

                                db.addSendMessage(new SortSMSDataModel(selectedSmslist.get(t).getNumber(), selectedSmslist.get(t).getBody(), selectedSmslist.get(t).getTimeandDate(), selectedSmslist.get(t).getCategory(), mobileArrayListSelected.get(t), mobileNumbersCountArrayList.get(t), "", "old"));
                            } else {
                                // If a send row exists with an empty stored send time,
                                // updateSendTime also writes this entry's message send time.
                                // Otherwise updateSendTimeLogin updates the row without a send
                                // time.
                                if (db.getSendMessageSendTime(selectedSmslist.get(t).getNumber(), mobileArrayListSelected.get(t)).equalsIgnoreCase("")) {

                                    db.updateSendTime(selectedSmslist.get(t).getNumber(), selectedSmslist.get(t).getMessageSendTime(), selectedSmslist.get(t).getBody(), selectedSmslist.get(t).getTimeandDate(), selectedSmslist.get(t).getCategory(), mobileNumbersCountArrayList.get(t), mobileArrayListSelected.get(t));
                                } else {

                                    db.updateSendTimeLogin(selectedSmslist.get(t).getNumber(), selectedSmslist.get(t).getBody(), selectedSmslist.get(t).getTimeandDate(), selectedSmslist.get(t).getCategory(), mobileNumbersCountArrayList.get(t), mobileArrayListSelected.get(t));
                                }
                            }
                        }

                    }
                }

            }
            // The result is discarded by the direct call in onHandleWork.
            return null;
        }

        /**
         * Because doInBackground is called directly instead of through execute, AsyncTask never
         * invokes this callback, onPreExecute or onPostExecute.
         */
        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String t) {

        }


    }
}
