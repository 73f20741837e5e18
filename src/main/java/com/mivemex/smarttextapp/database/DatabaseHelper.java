/*
 * Keeps the app's SMS sorting, contact, sender and contact-group data in one local SQLite database
 * through a single SQLiteOpenHelper. onCreate builds nine tables, and onUpgrade drops all of them
 * and rebuilds them empty. The add methods each insert one row from a model object. The check
 * methods return how many rows match. The get methods map cursor rows back into models, and the
 * update and delete methods find rows by exact string comparison on TEXT columns. Several tables
 * carry a text status column ('new'/'old', 'new'/'sync', '0') that update methods write and get
 * methods filter on, so the literal values written and queried must stay identical.
 */
package com.mivemex.smarttextapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SendersIdModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.models.SortedSendToServerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every column except the integer ids is declared TEXT, so numbers such as message counts are
 * stored as text and converted back by SQLite when read with getInt. No table has a UNIQUE
 * constraint, so duplicate rows are possible wherever callers insert without checking first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and never cleared, so it lives for the rest of the process
     * once set.
     */
    private static DatabaseHelper sInstance;

    /**
     * Because the method is synchronized, two threads calling it at the same time cannot both see
     * null and build two helpers. Only the context from the first call is used; later calls return
     * the existing object whatever context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A null CursorFactory means the default cursor type is used. Nothing is opened here: the
     * version check that triggers onCreate or onUpgrade runs on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Database Version
    public static final int DATABASE_VERSION = 9;

    // Database Name
    public static final String DATABASE_NAME = "SmartText";

    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";

    /**
     * Holds one row per categorised message, keyed by sender id and time, and joined to sender_ids
     * in getJoinData and getSyncData.
     */
    private static final String TABLE_CATEGORIES = "categories";

    private static final String TABLE_Sender_ids = "sender_ids";

    /**
     * Rows here are read back by getAllSortedSendToServer and getServerSortedData.
     */
    private static final String TABLE_SortedSendToserver = "SortedSend_Server";

    /**
     * The sendMessage table, whose rows are addressed in updates by the pair of sender id and
     * sorted-message value rather than by a primary key.
     */
    private static final String TABLE_SendMessage = "sendMessage";

    /**
     * The sortMessage table, whose rows are addressed by sender id, sorted-message value and
     * message index together.
     */
    private static final String TABLE_SortMessage = "sortMessage";

    private static final String TABLE_ContactGroup = "contactGroup";

    /**
     * Members of contact groups: each row carries the id of the group it belongs to.
     */
    private static final String TABLE_ContactGroupNames = "contactGroupNames";

    /**
     * Phone book copy read one page at a time by getPhoneBookContact.
     */
    private static final String TABLE_PhoneBook_Contacts = "phonebookContacts";


    // Contacts Table Columns names
    private static final String KEY_Description = "Description";
    /**
     * Holds the category assigned to a contact number; getUpdateContacts rewrites it for a given
     * number.
     */
    private static final String KEY_Category = "category";
    /**
     * Used as the lookup key for checkContact, updateContact, getUpdateContacts and both delete
     * methods.
     */
    private static final String KEY_PH_NO = "contact_number";
    /**
     * Status text: getAllSyncContacts selects rows equal to 'new' and getAllUpdateContacts selects
     * rows equal to 'sync'; updateContact writes whatever value the caller passes.
     */
    private static final String KEY_IS_New = "isnewContact";

    //sender-ids
    private static final String KEY_s_id = "sid";
    /**
     * Stored alongside the sender id; no query in this class reads it back by name.
     */
    private static final String KEY_s_name = "sname";

    //category Table
    private static final String KEY_Cat_Sender_Time = "Stime";
    /**
     * Join key matched against sender_ids.sid and also used by checkCategory, updateCategory and
     * updateCategoryName.
     */
    private static final String KEY_Cat_Sender_id = "Senderid";
    /**
     * Holds the category name, which updateCategoryName rewrites for every row of a sender.
     */
    private static final String KEY_Cat_Sender_Name = "categoryName";
    private static final String KEY_Cat_Sender_messages = "Messages";
    private static final String KEY_Cat_messages_Send_Time = "time";
    /**
     * addCategories stores the model's flag, getSyncData returns only rows equal to 'new', and
     * updateCategory sets a row to 'old' so it drops out of that query.
     */
    private static final String KEY_Cat_messages_isNEW = "isnew";

    //sendSortedData
    private static final String KEY_sendSort_Sender_Time = "SenderSorttime";
    private static final String KEY_sendSort_Sender_id = "sendSortSenderid";
    private static final String KEY_sendSort_Sender_Category = "sendSortcategoryName";
    private static final String KEY_sendSort_Sender_Send_Time = "time";
    private static final String KEY_sendSort_Sender_messages = "sendSortMessages";

    //SortedSendToserverData
    private static final String KEY_SortedSendToserver_Sender_Time = "sortedtime";
    private static final String KEY_SortedSendToserver_Sender_id = "sortedenderid";
    private static final String KEY_SortedSendToserver_Sender_Name = "sortedcategoryName";
    private static final String KEY_SortedSendToserver_Sender_messages = "sortedMessages";

    //sendMessageApp
    private static final String KEY_SendMessage_Sender_Name = "senderName";
    private static final String KEY_SendMessage_Sender_Id = "senderId";
    private static final String KEY_SendMessage_Sender_ReciveTime = "senderReciveTime";
    private static final String KEY_SendMessage_Sender_messages = "senderMessages";
    private static final String KEY_SendMessage_messages_Send_Time = "senderSendtime";
    /**
     * The value in this column, together with senderId, identifies the row that updateTime,
     * updateSendTime, updateSend and updateSendMessage change. An insert with a new pair adds a
     * row, while a repeated pair gives two rows that every one of those updates changes together.
     */
    private static final String KEY_SendMessage_Sender_SortedMessage = "sortMessage";
    private static final String KEY_SendMessage_Sender_MessageCount = "messageCount";
    /**
     * Written by updateTime from its messageCount argument, and read back as an int by the
     * getMessage family.
     */
    private static final String KEY_SendMessage_Sender_MessageSendCount = "messageSendCount";
    private static final String KEY_SendMessage_Sender_MessageIndex = "MessageIndex";
    /**
     * Lifecycle as written here: updateTime sets 'new', getSyncMessage selects 'new', and
     * updateSendMessage or updateSendTime set it back to 'old'.
     */
    private static final String KEY_SendMessage_Sender_IsNew = "MessageIsnew";

    //Sort Message Table
    private static final String KEY_SortMessage_Id = "sortId";
    private static final String KEY_SortMessage_Sender_Name = "sortSenderName";
    private static final String KEY_SortMessage_Sender_Id = "sortSenderId";
    private static final String KEY_SortMessage_Sender_ReciveTime = "sortSenderReciveTime";
    private static final String KEY_SortMessage_Sender_messages = "sortSenderMessages";
    private static final String KEY_SortMessage_messages_Send_Time = "sortSenderSendtime";
    /**
     * In sortMessage this plays the role that sortMessage plays in sendMessage: the second part of
     * the row key.
     */
    private static final String KEY_SortMessage_Sender_SortedMessage = "sortSortMessage";
    private static final String KEY_SortMessage_Sender_MessageCount = "sortMessageCount";
    private static final String KEY_SortMessage_Sender_MessageSendCount = "sortMessageSendCount";
    /**
     * Third part of the sortMessage row key; updateSortMessage and getSortMessageCount both match
     * on it.
     */
    private static final String KEY_SortMessage_Sender_MessageIndex = "sortMessageIndex";

    //ContactGroup Table
    private static final String KEY_ContactGroup_Id = "contactGroupId";
    private static final String KEY_ContactGroup_Name = "contactGroupName";
    /**
     * getGroupForSync treats the exact text '0' as its selection value, and updateGroupStatus
     * overwrites it.
     */
    private static final String KEY_ContactGroup_ONU = "onu";

    //PhoneBookContacts Table
    private static final String KEY_PhoneBook_Contacts_Name = "contactsName";
    private static final String KEY_PhoneBook_Contacts_Id = "contactId";
    private static final String KEY_PhoneBook_Contacts_Number = "contactNumber";


    //ContactGroupNames Table
    private static final String KEY_ContactGroupNames_Id = "Id";
    private static final String KEY_ContactGroupNames_GroupId = "GroupId";
    private static final String KEY_ContactGroupNames_messages_Send_Time = "Sendtime";
    private static final String KEY_ContactGroupNames_ContactName = "ContactName";
    private static final String KEY_ContactGroupNames_ContactNumber = "Number";

    //ContactsContactGroup Table
    private static final String KEY_ContactsContactGroup_ONU = "onu";

    // Table Create Statements
    private static final String CREATE_TABLE_CONTACTS = "CREATE TABLE "
            + TABLE_CONTACTS
            + "("
            + KEY_Description + " TEXT,"
            + KEY_PH_NO + " TEXT,"
            + KEY_Category + " TEXT " + ","
            + KEY_IS_New + " TEXT"
            + ")";

    /**
     * The FOREIGN KEY clause is only checked when foreign key enforcement is switched on for the
     * connection, which this class never does. It therefore does not stop rows whose Senderid is
     * absent from sender_ids, though such rows will not appear in the inner joins.
     */
    private static final String CREATE_TABLE_CATEGORIES = "CREATE TABLE "
            + TABLE_CATEGORIES
            + "("
            + KEY_Cat_Sender_Time + " TEXT,"
            + KEY_Cat_Sender_Name + " TEXT,"
            + KEY_Cat_Sender_id + " TEXT,"
            + KEY_Cat_Sender_messages + " TEXT,"
            + KEY_Cat_messages_Send_Time + " TEXT,"
            + KEY_Cat_messages_isNEW + " TEXT," + " FOREIGN KEY(" + KEY_Cat_Sender_id + ")"
            + " REFERENCES "
            + TABLE_Sender_ids + "(" + KEY_s_id + ")"
            + ")";

    /**
     * sid has no UNIQUE or PRIMARY KEY constraint, so checkSenderId's count is the only way shown
     * to detect an existing sender before addSenders_id inserts another.
     */
    private static final String CREATE_TABLE_Sender_ID = "CREATE TABLE "
            + TABLE_Sender_ids
            + "("
            + KEY_s_id + " TEXT,"
            + KEY_s_name + " TEXT"
            + ")";

    private static final String CREATE_TABLE_SortedSendToServer = "CREATE TABLE "
            + TABLE_SortedSendToserver
            + "("
            + KEY_SortedSendToserver_Sender_Time + " TEXT,"
            + KEY_SortedSendToserver_Sender_Name + " TEXT,"
            + KEY_SortedSendToserver_Sender_id + " TEXT,"
            + KEY_SortedSendToserver_Sender_messages + " TEXT," + " FOREIGN KEY(" + KEY_SortedSendToserver_Sender_id + ")"
            + " REFERENCES "
            + TABLE_Sender_ids + "(" + KEY_s_id + ")"
            + ")";

    /**
     * No primary key here; column order puts the receive time first, which matters to anything
     * reading this table by position.
     */
    private static final String CREATE_TABLE_sendMessage = "CREATE TABLE "
            + TABLE_SendMessage
            + "("
            + KEY_SendMessage_Sender_ReciveTime + " TEXT,"
            + KEY_SendMessage_Sender_Name + " TEXT,"
            + KEY_SendMessage_Sender_Id + " TEXT,"
            + KEY_SendMessage_Sender_messages + " TEXT,"
            + KEY_SendMessage_messages_Send_Time + " TEXT,"
            + KEY_SendMessage_Sender_SortedMessage + " TEXT,"
            + KEY_SendMessage_Sender_MessageCount + " TEXT,"
            + KEY_SendMessage_Sender_MessageSendCount + " TEXT,"
            + KEY_SendMessage_Sender_MessageIndex + " TEXT,"
            + KEY_SendMessage_Sender_IsNew + " TEXT"
            + ")";

    /**
     * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so when addSortMessage omits sortId
     * SQLite assigns the next id itself.
     */
    private static final String CREATE_TABLE_sortMessage = "CREATE TABLE "
            + TABLE_SortMessage
            + "("
            + KEY_SortMessage_Sender_ReciveTime + " TEXT,"
            + KEY_SortMessage_Id + " INTEGER PRIMARY KEY, "
            + KEY_SortMessage_Sender_Name + " TEXT,"
            + KEY_SortMessage_Sender_Id + " TEXT,"
            + KEY_SortMessage_Sender_messages + " TEXT,"
            + KEY_SortMessage_messages_Send_Time + " TEXT,"
            + KEY_SortMessage_Sender_SortedMessage + " TEXT,"
            + KEY_SortMessage_Sender_MessageCount + " TEXT,"
            + KEY_SortMessage_Sender_MessageSendCount + " TEXT,"
            + KEY_SortMessage_Sender_MessageIndex + " TEXT"
            + ")";

    /**
     * AUTOINCREMENT stops SQLite from reusing ids of deleted groups. The largest id is therefore
     * the most recently inserted group, which getGroupID relies on.
     */
    private static final String CREATE_TABLE_ContactGroup = "CREATE TABLE "
            + TABLE_ContactGroup
            + "("
            + KEY_ContactGroup_Id + "    INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_ContactGroup_Name + " TEXT ,"
            + KEY_ContactGroup_ONU + " TEXT "
            + ")";

    /**
     * GroupId is TEXT even though group ids are integers, so lookups bind the id as a string, for
     * example 7 becomes '7', and compare it textually.
     */
    private static final String CREATE_TABLE_ContactGroupNames = "CREATE TABLE "
            + TABLE_ContactGroupNames
            + "("
            + KEY_ContactGroupNames_Id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_ContactGroupNames_GroupId + " TEXT,"
            + KEY_ContactGroupNames_ContactName + " TEXT,"
            + KEY_ContactGroupNames_messages_Send_Time + " TEXT,"
            + KEY_ContactGroupNames_ContactNumber + " TEXT"
            + ")";

    /**
     * contactId is assigned by SQLite; addPhoneBookContact supplies only name and number.
     */
    private static final String CREATE_TABLE_Phonebook_contact = "CREATE TABLE "
            + TABLE_PhoneBook_Contacts
            + "("
            + KEY_PhoneBook_Contacts_Id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_PhoneBook_Contacts_Name + " TEXT ,"
            + KEY_PhoneBook_Contacts_Number + " TEXT "
            + ")";


    /**
     * Called only when the database file does not exist yet. categories and SortedSend_Server are
     * created before the sender_ids table they reference, which SQLite accepts because the parent
     * table is only looked up when a foreign key is actually checked.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_CONTACTS);
        db.execSQL(CREATE_TABLE_CATEGORIES);
        db.execSQL(CREATE_TABLE_Sender_ID);
        db.execSQL(CREATE_TABLE_SortedSendToServer);
        db.execSQL(CREATE_TABLE_sendMessage);
        db.execSQL(CREATE_TABLE_sortMessage);
        db.execSQL(CREATE_TABLE_ContactGroup);
        db.execSQL(CREATE_TABLE_ContactGroupNames);
        db.execSQL(CREATE_TABLE_Phonebook_contact);
    }

    /**
     * Drops every table whatever the old and new versions are, so any change to DATABASE_VERSION
     * empties all nine tables. For example, a device holding version 8 that runs this code at
     * version 9 loses every stored contact, group and message.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Sender_ids);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SortedSendToserver);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SendMessage);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SortMessage);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ContactGroup);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ContactGroupNames);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PhoneBook_Contacts);


        // Rebuilding through onCreate means a table added later must appear both in the drop list
        // above and in onCreate, or it will survive upgrades or be missing after them.
        onCreate(db);

    }

    /**
     * Copies description, number, category and status from the model into one new contacts row.
     */
    public void addContacts(MessageModel messageModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_Description, messageModel.getDescription());
        values.put(KEY_PH_NO, messageModel.getPhone_number());
        values.put(KEY_Category, messageModel.getCategory());
        values.put(KEY_IS_New, messageModel.getIsNew());


        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        // Closing the helper's cached connection means the next getWritableDatabase or
        // getReadableDatabase call on this helper opens it again.
        db.close(); // Closing database connection
    }

    /**
     * Inserts without checking for duplicates; checkCategory can count existing rows for the same
     * time and sender id first.
     */
    public void addCategories(CategoriesModel categoriesModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_Cat_Sender_Time, categoriesModel.getCatSenderTimeandDate());
        values.put(KEY_Cat_Sender_id, categoriesModel.getCatSenderId());
        values.put(KEY_Cat_Sender_Name, categoriesModel.getCatSenderName());
        values.put(KEY_Cat_Sender_messages, categoriesModel.getCatSenderMessages());
        values.put(KEY_Cat_messages_Send_Time, categoriesModel.getCatSenderMessageSendTime());
        values.put(KEY_Cat_messages_isNEW, categoriesModel.getCatSenderMessageIsNew());


        // Inserting Row
        db.insert(TABLE_CATEGORIES, null, values);
        db.close(); // Closing database connection
    }


    /**
     * The model's category goes into the senderName column and its number into senderId.
     * updateCategoryNameSenderId therefore rewrites categories by changing senderName.
     */
    public void addSendMessage(SortSMSDataModel sortSMSDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SendMessage_Sender_Name, sortSMSDataModel.getCategory());
        values.put(KEY_SendMessage_Sender_Id, sortSMSDataModel.getNumber());
        values.put(KEY_SendMessage_Sender_ReciveTime, sortSMSDataModel.getTimeandDate());
        values.put(KEY_SendMessage_Sender_messages, sortSMSDataModel.getBody());
        values.put(KEY_SendMessage_messages_Send_Time, sortSMSDataModel.getMessageSendTime());
        values.put(KEY_SendMessage_Sender_SortedMessage, sortSMSDataModel.getSelectedMessages());
        values.put(KEY_SendMessage_Sender_MessageCount, sortSMSDataModel.getMessageCount());
        values.put(KEY_SendMessage_Sender_MessageSendCount, sortSMSDataModel.getMessageSendCount());
        values.put(KEY_SendMessage_Sender_MessageIndex, sortSMSDataModel.getMessageIndex());
        values.put(KEY_SendMessage_Sender_IsNew, sortSMSDataModel.getMessageisNew());


        // Inserting Row
        db.insert(TABLE_SendMessage, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Unlike most add methods this one leaves the connection open, and sortId is filled in by
     * SQLite because it is an INTEGER PRIMARY KEY.
     */
    public void addSortMessage(SortSMSDataModel sortSMSDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SortMessage_Sender_Name, sortSMSDataModel.getCategory());
        values.put(KEY_SortMessage_Sender_Id, sortSMSDataModel.getNumber());
        values.put(KEY_SortMessage_Sender_ReciveTime, sortSMSDataModel.getTimeandDate());
        values.put(KEY_SortMessage_Sender_messages, sortSMSDataModel.getBody());
        values.put(KEY_SortMessage_messages_Send_Time, sortSMSDataModel.getMessageSendTime());
        values.put(KEY_SortMessage_Sender_SortedMessage, sortSMSDataModel.getSelectedMessages());
        values.put(KEY_SortMessage_Sender_MessageCount, sortSMSDataModel.getMessageCount());
        values.put(KEY_SortMessage_Sender_MessageSendCount, sortSMSDataModel.getMessageSendCount());
        values.put(KEY_SortMessage_Sender_MessageIndex, sortSMSDataModel.getMessageIndex());

        // Inserting Row
        db.insert(TABLE_SortMessage, null, values);
    }


    /**
     * Inserts unconditionally; because sid is not unique, a second call with the same id adds a
     * second row, and each join on that id then returns every category row twice.
     */
    public void addSenders_id(SendersIdModel sendersId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_s_id, sendersId.getS_id());
        values.put(KEY_s_name, sendersId.getS_name());

        // Inserting Row
        db.insert(TABLE_Sender_ids, null, values);
        db.close(); // Closing database connection
    }


    /**
     * The new group's id is assigned by AUTOINCREMENT and not returned here; getGroupID reads the
     * largest id afterwards.
     */
    public void addContactGroup(ContactListModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ContactGroup_Name, model.getContactGroupName());
        values.put(KEY_ContactGroup_ONU, model.getContactGroupType());


        // Inserting Row
        db.insert(TABLE_ContactGroup, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Name and number are stored as given; getPhoneBookContact trims them when reading, and
     * getlastContact does not.
     */
    public void addPhoneBookContact(ContactListModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PhoneBook_Contacts_Name, model.getContactName());
        values.put(KEY_PhoneBook_Contacts_Number, model.getContactNumber());


        // Inserting Row
        db.insert(TABLE_PhoneBook_Contacts, null, values);
        db.close(); // Closing database connection
    }

    /**
     * An aggregate with no GROUP BY always yields exactly one row, so the list always holds one
     * entry. With groups 1, 2 and 5 stored it carries 5. On an empty table MAX is NULL and that
     * single entry is built from the NULL value.
     */
    public ArrayList<ContactListModel> getGroupID() {
        ContactListModel contact;
        ArrayList<ContactListModel> contactList = new ArrayList<ContactListModel>();
        // Highest group id
        String selectQuery = "SELECT MAX("+KEY_ContactGroup_Id+") FROM " + TABLE_ContactGroup ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                contact = new ContactListModel();
                contact.setContactGroupSelectionId(cursor.getInt(0));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return contactList;
    }



    /**
     * The group id is stored in a TEXT column, so the same group must later be matched with its
     * string form, as updateTimeContactGroup does.
     */
    public void addContactGroupNames(ContactListModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ContactGroupNames_ContactNumber, model.getContactNumber());
        values.put(KEY_ContactGroupNames_GroupId, model.getContactGroupId());
        values.put(KEY_ContactGroupNames_ContactName, model.getContactName());
        values.put(KEY_ContactGroupNames_messages_Send_Time, model.getContactGroupSendMessageTime());


        // Inserting Row
        db.insert(TABLE_ContactGroupNames, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Inserts unconditionally; check_Sorted_SendersServer counts existing rows with the same time
     * so a caller can skip repeats.
     */
    public void addSenderSortServer(SortedSendToServerModel sortedSendToServerModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SortedSendToserver_Sender_Time, sortedSendToServerModel.getSendToServer_Sender_TimeandDate());
        values.put(KEY_SortedSendToserver_Sender_id, sortedSendToServerModel.getSendToServer_sender_id());
        values.put(KEY_SortedSendToserver_Sender_Name, sortedSendToServerModel.getSendToServer_sender_name());
        values.put(KEY_SortedSendToserver_Sender_messages, sortedSendToServerModel.getSendToServer_sender_messages());


        // Inserting Row
        db.insert(TABLE_SortedSendToserver, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Contacts
    public ArrayList<MessageModel> getAllContacts() {
        // Returns every contacts row in storage order, which SQLite does not promise without ORDER
        // BY; an empty table gives an empty list.
        ArrayList<MessageModel> contactList = new ArrayList<MessageModel>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        MessageModel messageModel;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                messageModel = new MessageModel();
                // Columns are read by position, which follows the CREATE order: 0 Description, 1
                // contact_number, 2 category. The status column at position 3 is not copied, so
                // reordering the CREATE statement would silently swap fields here.
                messageModel.setDescription(cursor.getString(0));
                messageModel.setPhone_number(cursor.getString(1));
                messageModel.setCategory(cursor.getString(2));
                // Adding contact to list
                contactList.add(messageModel);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // return contact list
        return contactList;
    }

    // Getting all contacts of one group
    public ArrayList<ContactListModel> getAllGroupDetails(String groupId) {
        // The WHERE clause binds the group id as a text parameter, matching the TEXT GroupId
        // column exactly. String.valueOf turns a null argument into the text "null", so no null is
        // bound.
        ArrayList<ContactListModel> contactList = new ArrayList<ContactListModel>();
        String selectQuery = "SELECT * FROM " + TABLE_ContactGroupNames + " " + " WHERE "+ KEY_ContactGroupNames_GroupId+"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        ContactListModel contact;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(groupId)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                contact = new ContactListModel();
                // getInt converts the stored text id, such as '3', back to the integer 3.
                contact.setContactGroupId(cursor.getInt(cursor.getColumnIndex(KEY_ContactGroupNames_GroupId)));
                contact.setContactName(cursor.getString(cursor.getColumnIndex(KEY_ContactGroupNames_ContactName)));
                contact.setContactNumber(cursor.getString(cursor.getColumnIndex(KEY_ContactGroupNames_ContactNumber)));
                contact.setContactGroupSendMessageTime(cursor.getString(cursor.getColumnIndex(KEY_ContactGroupNames_messages_Send_Time)));

                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        // return contact list
        return contactList;
    }

    // Getting all groups
    public ArrayList<ContactListModel> getAllGroup() {
        // Returns every group's id and name; the onu status column is not read.
        ArrayList<ContactListModel> contactList = new ArrayList<ContactListModel>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_ContactGroup;

        SQLiteDatabase db = this.getWritableDatabase();
        ContactListModel contact;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                contact = new ContactListModel();
                contact.setContactGroupSelectionId(cursor.getInt(cursor.getColumnIndex(KEY_ContactGroup_Id)));
                contact.setContactGroupName(cursor.getString(cursor.getColumnIndex(KEY_ContactGroup_Name)));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        return contactList;
    }




    // Getting groups not yet synced
    public ArrayList<ContactListModel> getGroupForSync() {
        // Only rows whose onu is exactly the text '0' qualify; rows with NULL or any other value,
        // including a status updateGroupStatus set, are left out.
        ArrayList<ContactListModel> contactList = new ArrayList<ContactListModel>();
        String selectQuery = "SELECT * FROM " + TABLE_ContactGroup + " " + " WHERE "+ KEY_ContactGroup_ONU + " = '0'";

        SQLiteDatabase db = this.getWritableDatabase();
        ContactListModel contact;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                contact = new ContactListModel();
                contact.setContactGroupSelectionId(cursor.getInt(cursor.getColumnIndex(KEY_ContactGroup_Id)));
                contact.setContactGroupName(cursor.getString(cursor.getColumnIndex(KEY_ContactGroup_Name)));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        return contactList;
    }


    /**
     * Returns at most 15 contacts sorted by name, skipping the first start rows. For example,
     * start 0 gives rows 1 to 15 and start 15 gives rows 16 to 30. Past the end the list is empty.
     * start is an int, so it is appended directly into the SQL.
     */
    public ArrayList<ContactListModel> getPhoneBookContact(int start) {
        ArrayList<ContactListModel> phoneBookContacts = new ArrayList<ContactListModel>();
        // One page of 15 contacts, sorted by name
        String selectQuery = "SELECT * FROM " + TABLE_PhoneBook_Contacts+" ORDER BY "+KEY_PhoneBook_Contacts_Name +" ASC "+" Limit 15 offset "+ start;

        SQLiteDatabase db = this.getWritableDatabase();
        ContactListModel contact;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                contact = new ContactListModel();
                // trim is called on both name and number, so every stored row is expected to have
                // a non-null name and number.
                contact.setContactName(cursor.getString(cursor.getColumnIndex(KEY_PhoneBook_Contacts_Name)).trim());
                contact.setContactNumber(cursor.getString(cursor.getColumnIndex(KEY_PhoneBook_Contacts_Number)).trim());

                // Adding contact to list
                phoneBookContacts.add(contact);
            } while (cursor.moveToNext());
        }

        return phoneBookContacts;
    }

    /**
     * Sorting by name descending and keeping one row returns the contact that
     * getPhoneBookContact's ascending order would put last. On an empty table the loop never runs
     * and the freshly built, unset model is returned.
     */
    public ContactListModel getlastContact() {
        ContactListModel contact = new ContactListModel();
        // Last contact by name
        String selectQuery = "SELECT * FROM " + TABLE_PhoneBook_Contacts+" ORDER BY "+KEY_PhoneBook_Contacts_Name +" DESC "+" Limit 1";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // LIMIT 1 means this loop body runs at most once.
        if (cursor.moveToFirst()) {
            do {
                contact.setContactName(cursor.getString(cursor.getColumnIndex(KEY_PhoneBook_Contacts_Name)));
                contact.setContactNumber(cursor.getString(cursor.getColumnIndex(KEY_PhoneBook_Contacts_Number)));

            } while (cursor.moveToNext());
        }

        return contact;
    }

    // Getting contacts marked 'new'
    public ArrayList<MessageModel> getAllSyncContacts() {
        // Same positional mapping as getAllContacts, limited to rows whose status is exactly
        // 'new'.
        ArrayList<MessageModel> contactList = new ArrayList<MessageModel>();

        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " " + " WHERE "+TABLE_CONTACTS + "." +KEY_IS_New + " = 'new'";


        SQLiteDatabase db = this.getWritableDatabase();
        MessageModel messageModel;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                messageModel = new MessageModel();
                messageModel.setDescription(cursor.getString(0));
                messageModel.setPhone_number(cursor.getString(1));
                messageModel.setCategory(cursor.getString(2));
                // Adding contact to list
                contactList.add(messageModel);
            } while (cursor.moveToNext());
        }

        // return contact list
        return contactList;
    }


    // Getting contacts marked 'sync'
    public ArrayList<MessageModel> getAllUpdateContacts() {
        // Same positional mapping as getAllContacts, limited to rows whose status is exactly
        // 'sync'.
        ArrayList<MessageModel> contactList = new ArrayList<MessageModel>();


        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " " + " WHERE "+TABLE_CONTACTS + "." +KEY_IS_New + " = 'sync'";

        SQLiteDatabase db = this.getWritableDatabase();
        MessageModel messageModel;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                messageModel = new MessageModel();
                messageModel.setDescription(cursor.getString(0));
                messageModel.setPhone_number(cursor.getString(1));
                messageModel.setCategory(cursor.getString(2));
                // Adding contact to list
                contactList.add(messageModel);
            } while (cursor.moveToNext());
        }

        // return contact list
        return contactList;
    }

    /**
     * SELECT * follows the CREATE order of SortedSend_Server: 0 time, 1 category name, 2 sender
     * id, 3 messages. That is why the id is read from 2 and the name from 1.
     */
    public List<SortedSendToServerModel> getAllSortedSendToServer() {
        List<SortedSendToServerModel> contactList = new ArrayList<SortedSendToServerModel>();

        String selectQuery = "SELECT  * FROM " + TABLE_SortedSendToserver;
        SQLiteDatabase db = this.getWritableDatabase();
        SortedSendToServerModel sortedSendToServerModel;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                sortedSendToServerModel = new SortedSendToServerModel();
                sortedSendToServerModel.setSendToServer_Sender_TimeandDate(cursor.getString(0));
                sortedSendToServerModel.setSendToServer_sender_id(cursor.getString(2));
                sortedSendToServerModel.setSendToServer_sender_name(cursor.getString(1));
                sortedSendToServerModel.setSendToServer_sender_messages(cursor.getString(3));
                contactList.add(sortedSendToServerModel);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * The inner join returns a categories row only when its Senderid also exists in sender_ids,
     * and once for each matching sender_ids row. Stime is TEXT, so DESC ordering compares the
     * stored strings character by character, and is chronological only if the time format sorts
     * that way as text.
     */
    public List<CategoriesModel> getJoinData(String s_id) {
        List<CategoriesModel> contactList = new ArrayList<CategoriesModel>();

        String selectQuery = "SELECT " + TABLE_CATEGORIES + "." + KEY_Cat_Sender_Time + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_Sender_id + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_Sender_Name + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_Sender_messages + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_messages_Send_Time +
                " FROM " + TABLE_CATEGORIES + " INNER JOIN "
                + TABLE_Sender_ids + " ON " + TABLE_Sender_ids + "." + KEY_s_id + "=" + TABLE_CATEGORIES + "." + KEY_Cat_Sender_id +
                " WHERE " + TABLE_Sender_ids + "." + KEY_s_id + "=?" + " order by " + TABLE_CATEGORIES + "." + KEY_Cat_Sender_Time + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        CategoriesModel categoriesModel;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(s_id)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                categoriesModel = new CategoriesModel();
                // Positions follow the explicit select list: 0 Stime, 1 Senderid, 2 categoryName,
                // 3 Messages, 4 time.
                categoriesModel.setCatSenderTimeandDate(cursor.getString(0));
                categoriesModel.setCatSenderId(cursor.getString(1));
                categoriesModel.setCatSenderName(cursor.getString(2));
                categoriesModel.setCatSenderMessages(cursor.getString(3));
                categoriesModel.setCatSenderMessageSendTime(cursor.getString(4));
                contactList.add(categoriesModel);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Same join and ordering as getJoinData, further limited to rows whose isnew is exactly 'new';
     * updateCategory sets a row to 'old' so it is not returned again.
     */
    public List<CategoriesModel> getSyncData(String s_id) {
        List<CategoriesModel> contactList = new ArrayList<CategoriesModel>();

        String selectQuery = "SELECT " + TABLE_CATEGORIES + "." + KEY_Cat_Sender_Time + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_Sender_id + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_Sender_Name + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_Sender_messages + ","
                + TABLE_CATEGORIES + "." + KEY_Cat_messages_Send_Time +
                " FROM " + TABLE_CATEGORIES + " INNER JOIN "
                + TABLE_Sender_ids + " ON " + TABLE_Sender_ids + "." + KEY_s_id + "=" + TABLE_CATEGORIES + "." + KEY_Cat_Sender_id +
                " WHERE " + TABLE_Sender_ids + "." + KEY_s_id + "=?" + " AND " + TABLE_CATEGORIES + "." + KEY_Cat_messages_isNEW + " = 'new' order by " + TABLE_CATEGORIES + "." + KEY_Cat_Sender_Time + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        CategoriesModel categoriesModel;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(s_id)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                categoriesModel = new CategoriesModel();
                // Reads by column name instead of position; the unqualified names still resolve
                // because the result columns carry the bare column names.
                categoriesModel.setCatSenderTimeandDate(cursor.getString(cursor.getColumnIndex(KEY_Cat_Sender_Time)));
                categoriesModel.setCatSenderId(cursor.getString(cursor.getColumnIndex(KEY_Cat_Sender_id)));
                categoriesModel.setCatSenderName(cursor.getString(cursor.getColumnIndex(KEY_Cat_Sender_Name)));
                categoriesModel.setCatSenderMessages(cursor.getString(cursor.getColumnIndex(KEY_Cat_Sender_messages)));
                categoriesModel.setCatSenderMessageSendTime(cursor.getString(cursor.getColumnIndex(KEY_Cat_messages_Send_Time)));
                contactList.add(categoriesModel);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Joins SortedSend_Server to sender_ids on the sender id with no ORDER BY, so rows come back
     * in whatever order SQLite produces.
     */
    public List<SortedSendToServerModel> getServerSortedData(String s_id) {
        List<SortedSendToServerModel> contactList = new ArrayList<SortedSendToServerModel>();

        String selectQuery = "SELECT " + TABLE_SortedSendToserver + "." + KEY_SortedSendToserver_Sender_Time + ","
                + TABLE_SortedSendToserver + "." + KEY_SortedSendToserver_Sender_id + ","
                + TABLE_SortedSendToserver + "." + KEY_SortedSendToserver_Sender_Name + ","
                + TABLE_SortedSendToserver + "." + KEY_SortedSendToserver_Sender_messages +
                " FROM " + TABLE_SortedSendToserver + " INNER JOIN "
                + TABLE_Sender_ids + " ON " + TABLE_Sender_ids + "." + KEY_s_id + "=" + TABLE_SortedSendToserver + "." + KEY_SortedSendToserver_Sender_id +
                " WHERE " + TABLE_Sender_ids + "." + KEY_s_id + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        SortedSendToServerModel sortedSendToServerModel;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(s_id)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                sortedSendToServerModel = new SortedSendToServerModel();
                // Positions follow the explicit select list, 0 time, 1 id, 2 name, 3 messages,
                // which is a different order from getAllSortedSendToServer's SELECT *.
                sortedSendToServerModel.setSendToServer_Sender_TimeandDate(cursor.getString(0));
                sortedSendToServerModel.setSendToServer_sender_id(cursor.getString(1));
                sortedSendToServerModel.setSendToServer_sender_name(cursor.getString(2));
                sortedSendToServerModel.setSendToServer_sender_messages(cursor.getString(3));


                contactList.add(sortedSendToServerModel);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Returns how many contacts rows have this exact number: 0 when absent, and possibly more than
     * 1 because the column is not unique.
     */
    public int checkContact(String phoneNumber) {
        int check;

        String checkquery = "SELECT * FROM " + TABLE_CONTACTS + " WHERE "
                + KEY_PH_NO + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(checkquery, new String[]{String.valueOf(phoneNumber)});
        check = cursor.getCount();

        cursor.close();

        return check;
    }

    /**
     * A row counts only when both the time and the sender id match exactly, so the same sender at
     * another time gives 0.
     */
    public int checkCategory(String timeandDate, String number) {
        int check;

        String checkquery = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE "
                + KEY_Cat_Sender_Time + " = ?" + " AND "
                + KEY_Cat_Sender_id + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(checkquery, new String[]{String.valueOf(timeandDate), String.valueOf(number)});
        check = cursor.getCount();

        cursor.close();

        return check;
    }

    /**
     * Matches on the time alone, so rows from different senders stored with an identical time all
     * count.
     */
    public int check_Sorted_SendersServer(String timeandDate) {
        int check;

        String checkquery = "SELECT * FROM " + TABLE_SortedSendToserver + " WHERE "
                + KEY_SortedSendToserver_Sender_Time + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(checkquery, new String[]{String.valueOf(timeandDate)});
        check = cursor.getCount();

        cursor.close();

        return check;
    }

    /**
     * Counts phone book rows with exactly this number; numbers are compared untrimmed.
     */
    public int check_PhoneBookContact(String contactNumber) {
        int check;

        String checkquery = " SELECT * FROM " + TABLE_PhoneBook_Contacts + " WHERE " + KEY_PhoneBook_Contacts_Number + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(checkquery, new String[]{String.valueOf(contactNumber)});
        check = cursor.getCount();

        cursor.close();

        return check;
    }

    /**
     * Counts sender_ids rows with this id; 0 means addSenders_id has not stored it yet.
     */
    public int checkSenderId(String number) {
        int checksender;

        String checkSenderquery = "SELECT * FROM " + TABLE_Sender_ids + " WHERE "
                + KEY_s_id + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(checkSenderquery, new String[]{String.valueOf(number)});
        checksender = cursor.getCount();

        cursor.close();
        return checksender;
    }

    /**
     * Returns the total number of categories rows, 0 for an empty table.
     */
    public int checkCategoryExist() {
        int checkCategory;

        String checkCategoryQuery = "SELECT * FROM " + TABLE_CATEGORIES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(checkCategoryQuery, null);
        checkCategory = cursor.getCount();

        cursor.close();

        return checkCategory;
    }

    /**
     * Sets the category of every contacts row with this number. An UPDATE statement produces no
     * result rows, so the returned list is empty.
     */
    public List<MessageModel> getUpdateContacts(String phoneNumber, String category) {
        List<MessageModel> contactList = new ArrayList<MessageModel>();
        String UpdateContact = " UPDATE " + TABLE_CONTACTS + " SET "
                + KEY_Category + " = ? WHERE "
                + KEY_PH_NO + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // Through rawQuery the statement is compiled here, and it is moveToFirst below that steps
        // it and applies the change.
        Cursor cursor = db.rawQuery(UpdateContact, new String[]{String.valueOf(category), String.valueOf(phoneNumber)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MessageModel messageModel = new MessageModel();
                messageModel.setDescription(cursor.getString(0));
                messageModel.setPhone_number(cursor.getString(1));
                messageModel.setCategory(cursor.getString(2));

                // Adding contact to list
                contactList.add(messageModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * The sender id and the time must both match for the row to be set to 'old'.
     */
    public void updateCategory(String senderId, String senderTime) {
        // Both arguments are compared as exact text, so the time must be passed in the same string
        // form it was stored with.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_Cat_messages_isNEW, "old");

        // updating row

        db.update(TABLE_CATEGORIES, initialValues, KEY_Cat_Sender_id + " = ? and "
                        +KEY_Cat_Sender_Time+ "= ?",
                new String[]{String.valueOf(senderId), String.valueOf(senderTime)});
    }

    /**
     * Renames the category on every categories row of this sender, whatever their time.
     */
    public void updateCategoryName(String senderId,String categoryName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_Cat_Sender_Name, categoryName);

        // updating row

        db.update(TABLE_CATEGORIES, initialValues, KEY_Cat_Sender_id + " = ?",
                new String[]{String.valueOf(senderId)});
    }

    /**
     * Writes into senderName because addSendMessage stores the category there; every sendMessage
     * row for this sender id is changed.
     */
    public void updateCategoryNameSenderId(String senderId,String categoryName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SendMessage_Sender_Name, categoryName);

        // updating row

        db.update(TABLE_SendMessage, initialValues, KEY_SendMessage_Sender_Id + " = ?",
                new String[]{String.valueOf(senderId)});
    }

    /**
     * The value written is what getAllSyncContacts ('new') and getAllUpdateContacts ('sync')
     * filter on, so other spellings leave the row out of both.
     */
    public void updateContact(String number, String s_new) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IS_New, s_new);

        // updating row

        db.update(TABLE_CONTACTS, initialValues, KEY_PH_NO + " = ?",
                new String[]{String.valueOf(number)});
    }

    /**
     * Changes only the row for this sender id and sorted-message value. It records the send time
     * and stores messageCount in the send-count column. Setting the status to 'new' makes
     * getSyncMessage return the row until updateSendMessage sets it back to 'old'.
     */
    public void updateTime(String timeandDate,String senderId,int messageCount,String sortedMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SendMessage_messages_Send_Time, timeandDate);
        initialValues.put(KEY_SendMessage_Sender_MessageSendCount, messageCount);
        initialValues.put(KEY_SendMessage_Sender_IsNew, "new");

        // updating row

        db.update(TABLE_SendMessage, initialValues, KEY_SendMessage_Sender_Id + " = ? and "+KEY_SendMessage_Sender_SortedMessage +"= ?",
                new String[]{String.valueOf(senderId), String.valueOf(sortedMessage)});
    }

    /**
     * The number is trimmed before comparison, so it matches only if the stored number has no
     * surrounding spaces. The int id becomes its string form to match the TEXT GroupId column.
     */
    public void updateTimeContactGroup(String timeandDate,String contactNumber,int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ContactGroupNames_messages_Send_Time, timeandDate);


        // updating row

        db.update(TABLE_ContactGroupNames, initialValues, KEY_ContactGroupNames_ContactNumber + " = ? and "+KEY_ContactGroupNames_GroupId +"= ?",
                new String[]{contactNumber.trim(), String.valueOf(id)});
    }

    /**
     * Renames one group by id; member rows in contactGroupNames carry only the id and are
     * unaffected.
     */
    public void updateGroup(String groupName,String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ContactGroup_Name, groupName);

        // updating row

        db.update(TABLE_ContactGroup, initialValues, KEY_ContactGroup_Id + " = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Setting the status to anything other than '0' removes the group from getGroupForSync.
     */
    public void updateGroupStatus(String id,String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ContactGroup_ONU, status);

        // updating row

        db.update(TABLE_ContactGroup, initialValues, KEY_ContactGroup_Id + " = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Setting the status to 'old' removes this sender and sorted-message row from getSyncMessage's
     * results.
     */
    public void updateSendMessage(String senderId,String sortMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SendMessage_Sender_IsNew, "old");

        // updating row

        db.update(TABLE_SendMessage, initialValues, KEY_SendMessage_Sender_Id + " = ? and "+KEY_SendMessage_Sender_SortedMessage +"= ?",
                new String[]{String.valueOf(senderId), String.valueOf(sortMessage)});
    }


    /**
     * Removes only the group row; contactGroupNames rows carrying this group id are left in place.
     */
    public void deleteGroup(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE  FROM " + TABLE_ContactGroup + " WHERE " + KEY_ContactGroup_Id + " = ?", new Object[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Deletes every contacts row with this exact number.
     */
    public void deleteContacts(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE  FROM " + TABLE_CONTACTS + " WHERE " + KEY_PH_NO + " = ?", new Object[]{String.valueOf(number)});
        db.close();
    }

    /**
     * Runs the same statement as deleteContacts, removing every contacts row with this number.
     */
    public void deleteContactsOffline(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE  FROM " + TABLE_CONTACTS + " WHERE " + KEY_PH_NO + " = ?", new Object[]{String.valueOf(number)});
        db.close();
    }

    /**
     * Returns all sendMessage rows for one sender, newest receive time first by text comparison.
     * The status column is not copied into the model.
     */
    public ArrayList<SortSMSDataModel> getMessage(String senderId) {
        ArrayList<SortSMSDataModel> sortSMSDataModelArrayList = new ArrayList<SortSMSDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_SendMessage + " " + " WHERE " + TABLE_SendMessage + "." + KEY_SendMessage_Sender_Id + " = ? order by " + TABLE_SendMessage + "." + KEY_SendMessage_Sender_ReciveTime + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(senderId)});
        SortSMSDataModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new SortSMSDataModel();
                model.setSelectedMessages(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_SortedMessage)));
                model.setBody(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_messages)));
                model.setCategory(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_Name)));
                // The count columns are TEXT, and getInt relies on SQLite converting stored text
                // such as '4' to 4.
                model.setMessageCount(cursor.getInt(cursor.getColumnIndex(KEY_SendMessage_Sender_MessageCount)));
                model.setMessageSendCount(cursor.getInt(cursor.getColumnIndex(KEY_SendMessage_Sender_MessageSendCount)));
                model.setMessageSendTime(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_messages_Send_Time)));
                model.setNumber(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_Id)));
                model.setTimeandDate(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_ReciveTime)));
                sortSMSDataModelArrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sortSMSDataModelArrayList;
    }

    /**
     * Returns the same fields as getMessage, restricted to rows whose status is exactly 'new',
     * with no ORDER BY.
     */
    public ArrayList<SortSMSDataModel> getSyncMessage(String senderId) {
        ArrayList<SortSMSDataModel> sortSMSDataModelArrayList = new ArrayList<SortSMSDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_SendMessage + " " + " WHERE " + TABLE_SendMessage + "." + KEY_SendMessage_Sender_Id + " = ? AND "
                + TABLE_SendMessage + "." + KEY_SendMessage_Sender_IsNew + " = 'new'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(senderId)});
        SortSMSDataModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new SortSMSDataModel();
                model.setSelectedMessages(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_SortedMessage)));
                model.setBody(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_messages)));
                model.setCategory(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_Name)));
                model.setMessageCount(cursor.getInt(cursor.getColumnIndex(KEY_SendMessage_Sender_MessageCount)));
                model.setMessageSendCount(cursor.getInt(cursor.getColumnIndex(KEY_SendMessage_Sender_MessageSendCount)));
                model.setMessageSendTime(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_messages_Send_Time)));
                model.setNumber(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_Id)));
                model.setTimeandDate(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_ReciveTime)));
                sortSMSDataModelArrayList.add(model);
            } while (cursor.moveToNext());
        }
        return sortSMSDataModelArrayList;
    }

    /**
     * Finds the row by number and sortMessage and rewrites category, receive time, body and
     * message count. Setting the status to 'old' takes the row out of getSyncMessage. The send
     * time and send-count columns keep their old values. The key columns are rewritten with the
     * same values they were matched on, so the row keeps its identity.
     */
    public void updateSendTime(String number, String timeandDate, String body, String  dateTime, String category,int count,String sortMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SendMessage_Sender_Name, category);
        initialValues.put(KEY_SendMessage_Sender_Id, number);
        initialValues.put(KEY_SendMessage_Sender_ReciveTime, dateTime);
        initialValues.put(KEY_SendMessage_Sender_messages, body);
        initialValues.put(KEY_SendMessage_Sender_IsNew, "old");
        initialValues.put(KEY_SendMessage_Sender_SortedMessage, sortMessage);
        initialValues.put(KEY_SendMessage_Sender_MessageCount, count);

        // updating row

        db.update(TABLE_SendMessage, initialValues, KEY_SendMessage_Sender_Id + " = ? and "+KEY_SendMessage_Sender_SortedMessage +"= ?",
                new String[]{String.valueOf(number), String.valueOf(sortMessage)});
    }

    /**
     * Writes the same fields as updateSendTime but leaves the status column alone, so a row marked
     * 'new' stays visible to getSyncMessage.
     */
    public void updateSendTimeLogin(String number, String body, String  dateTime, String category,int count,String sortMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SendMessage_Sender_Name, category);
        initialValues.put(KEY_SendMessage_Sender_Id, number);
        initialValues.put(KEY_SendMessage_Sender_ReciveTime, dateTime);
        initialValues.put(KEY_SendMessage_Sender_messages, body);
        initialValues.put(KEY_SendMessage_Sender_SortedMessage, sortMessage);
        initialValues.put(KEY_SendMessage_Sender_MessageCount, count);

        // updating row

        db.update(TABLE_SendMessage, initialValues, KEY_SendMessage_Sender_Id + " = ? and "+KEY_SendMessage_Sender_SortedMessage +"= ?",
                new String[]{String.valueOf(number), String.valueOf(sortMessage)});
    }

    /**
     * Unlike updateSendTime this writes the send time column. It leaves status, send count and the
     * sortMessage value untouched.
     */
    public void updateSend(String number, String timeandDate, String body, String  dateTime, String category,int count,String sortMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SendMessage_Sender_Name, category);
        initialValues.put(KEY_SendMessage_Sender_Id, number);
        initialValues.put(KEY_SendMessage_Sender_ReciveTime, dateTime);
        initialValues.put(KEY_SendMessage_Sender_messages, body);
        initialValues.put(KEY_SendMessage_messages_Send_Time, timeandDate);
        initialValues.put(KEY_SendMessage_Sender_MessageCount, count);

        // updating row

        db.update(TABLE_SendMessage, initialValues, KEY_SendMessage_Sender_Id + " = ? and "+KEY_SendMessage_Sender_SortedMessage +"= ?",
                new String[]{String.valueOf(number), String.valueOf(sortMessage)});
    }

    /**
     * Counts rows for this sender id whose sorted-message column equals messageType; 0 means no
     * row for that pair exists.
     */
    public int getSendMessageCount(String number,String messageType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM " + TABLE_SendMessage + " WHERE "+KEY_SendMessage_Sender_Id+ " = ?"+ " AND "+KEY_SendMessage_Sender_SortedMessage + " = ?";
        Cursor cursor             = db.rawQuery( selectQuery, new String[]{String.valueOf(number), String.valueOf(messageType)} );
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * With several matching rows the loop keeps the send time of the last one, and without ORDER
     * BY which row that is is not fixed. With no match the initial empty string is returned.
     */
    public String getSendMessageSendTime(String number,String messageType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sendTime = "";
        String selectQuery = " SELECT  * "+" FROM " + TABLE_SendMessage + " WHERE "+KEY_SendMessage_Sender_Id+ " = ?"+ " AND "+KEY_SendMessage_Sender_SortedMessage + " = ?";
        Cursor cursor             = db.rawQuery( selectQuery, new String[]{String.valueOf(number), String.valueOf(messageType)} );
        if (cursor.moveToFirst()) {
            do {
                sendTime =  cursor.getString(cursor.getColumnIndex(KEY_SendMessage_messages_Send_Time));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return sendTime;
    }


    /**
     * Same rows as getMessage, in descending receive time order.
     */
    public ArrayList<SortSMSDataModel> getMessageDesc(String number) {
        // Maps each row exactly as getMessage does, field for field.
        ArrayList<SortSMSDataModel> sortSMSDataModelArrayList = new ArrayList<SortSMSDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_SendMessage + " " + " WHERE " + TABLE_SendMessage + "." + KEY_SendMessage_Sender_Id + " = ? order by " + TABLE_SendMessage + "." + KEY_SendMessage_Sender_ReciveTime + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(number)});
        SortSMSDataModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new SortSMSDataModel();
                model.setSelectedMessages(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_SortedMessage)));
                model.setBody(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_messages)));
                model.setCategory(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_Name)));
                model.setMessageCount(cursor.getInt(cursor.getColumnIndex(KEY_SendMessage_Sender_MessageCount)));
                model.setMessageSendCount(cursor.getInt(cursor.getColumnIndex(KEY_SendMessage_Sender_MessageSendCount)));
                model.setMessageSendTime(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_messages_Send_Time)));
                model.setNumber(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_Id)));
                model.setTimeandDate(cursor.getString(cursor.getColumnIndex(KEY_SendMessage_Sender_ReciveTime)));
                sortSMSDataModelArrayList.add(model);
            } while (cursor.moveToNext());
        }
        return sortSMSDataModelArrayList;
    }

    /**
     * Filters by sender id and sorted-message value only, newest receive time first by text order.
     */
    public ArrayList<SortSMSDataModel> getSortMessage(String number, String message,String time) {
        ArrayList<SortSMSDataModel> sortSMSDataModelArrayList = new ArrayList<SortSMSDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_SortMessage + " " + " WHERE " + TABLE_SortMessage + "." + KEY_SortMessage_Sender_Id + " = ? AND "
                + TABLE_SortMessage + "." + KEY_SortMessage_Sender_SortedMessage + " = ? order by " + TABLE_SortMessage + "." + KEY_SortMessage_Sender_ReciveTime + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        SortSMSDataModel model;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(number), String.valueOf(message)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                model = new SortSMSDataModel();
                model.setSelectedMessages(cursor.getString(cursor.getColumnIndex(KEY_SortMessage_Sender_SortedMessage)));
                model.setBody(cursor.getString(cursor.getColumnIndex(KEY_SortMessage_Sender_messages)));
                model.setCategory(cursor.getString(cursor.getColumnIndex(KEY_SortMessage_Sender_Name)));
                model.setMessageCount(cursor.getInt(cursor.getColumnIndex(KEY_SortMessage_Sender_MessageCount)));
                model.setMessageSendCount(cursor.getInt(cursor.getColumnIndex(KEY_SortMessage_Sender_MessageSendCount)));
                model.setMessageSendTime(cursor.getString(cursor.getColumnIndex(KEY_SortMessage_messages_Send_Time)));
                model.setNumber(cursor.getString(cursor.getColumnIndex(KEY_SortMessage_Sender_Id)));
                model.setTimeandDate(cursor.getString(cursor.getColumnIndex(KEY_SortMessage_Sender_ReciveTime)));
                sortSMSDataModelArrayList.add(model);
            } while (cursor.moveToNext());
        }
        return sortSMSDataModelArrayList;
    }

    /**
     * messageType is both written into the index column and used to match it, as are number and
     * sortMessage for their columns, so only category, receive time, body and count actually
     * change. If nothing matches, no row is updated and none is inserted.
     */
    public void updateSortMessage(String number, String body, String  dateTime, String category,int count,String sortMessage,String messageType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SortMessage_Sender_Name, category);
        initialValues.put(KEY_SortMessage_Sender_Id, number);
        initialValues.put(KEY_SortMessage_Sender_MessageIndex,messageType);
        initialValues.put(KEY_SortMessage_Sender_ReciveTime, dateTime);
        initialValues.put(KEY_SortMessage_Sender_messages, body);
        initialValues.put(KEY_SortMessage_Sender_MessageCount, count);
        initialValues.put(KEY_SortMessage_Sender_SortedMessage, sortMessage);

        // updating row

        db.update(TABLE_SortMessage, initialValues, KEY_SortMessage_Sender_Id + " = ? AND "
                        + KEY_SortMessage_Sender_SortedMessage + "= ? AND " + KEY_SortMessage_Sender_MessageIndex + "= ?",
                new String[]{String.valueOf(number), String.valueOf(sortMessage), String.valueOf(messageType)});
    }

    /**
     * Here the second argument is compared with the sorted-message column and the third with the
     * index column, so this matches the same row updateSortMessage targets when given its
     * sortMessage and messageType in that order.
     */
    public int getSortMessageCount(String number,String messageType,String messageIndex) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM " + TABLE_SortMessage + " WHERE "+KEY_SortMessage_Sender_Id+ " = ?"+ " AND "+KEY_SortMessage_Sender_SortedMessage + " = ? AND "+KEY_SortMessage_Sender_MessageIndex + " = ?";
        Cursor cursor             = db.rawQuery( selectQuery, new String[]{String.valueOf(number), String.valueOf(messageType), String.valueOf(messageIndex)} );

        int count = cursor.getCount();
        cursor.close();
        return count;
    }


}
