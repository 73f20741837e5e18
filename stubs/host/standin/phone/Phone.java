/*
 * Stand-in for the phone under Robolectric, which has no SMS store, SMS delivery or contacts:
 * install() registers an SMS store (authority "sms": content://sms/inbox with _id, address, body,
 * date, type; "date DESC" when no sort order is given, as on a phone) and the contacts (authority
 * "com.android.contacts": Phone.CONTENT_URI with _id, contact_id, display_name, data1), both empty,
 * once per application (Robolectric makes a new one for each test). deliverSms stores a message and
 * broadcasts SMS_RECEIVED with its SMS-DELIVER PDU, as the phone does when one arrives.
 */
package standin.phone;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

public final class Phone {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static Application installed;
    private static PhoneProvider sms;
    private static PhoneProvider contacts;

    private Phone() {
    }

    public static void install() {
        Application application = RuntimeEnvironment.getApplication();
        if (application == installed) {
            return;
        }
        installed = application;
        if (sms != null) {
            // The stores of the previous application (test) are closed with it.
            sms.shutdown();
            contacts.shutdown();
        }
        sms = ContentProviderController.of(new PhoneProvider("inbox", "CREATE TABLE inbox (_id INTEGER PRIMARY KEY,"
                + " address TEXT, body TEXT, date INTEGER, type INTEGER DEFAULT 1)", "date DESC")).create("sms").get();
        // A contact has one number here, so contact_id is the row's own _id.
        contacts = ContentProviderController.of(new PhoneProvider("phones", "CREATE TABLE phones (_id INTEGER PRIMARY KEY,"
                + " contact_id INTEGER AS (_id), display_name TEXT, data1 TEXT)", null)).create(ContactsContract.AUTHORITY).get();
    }

    // Stores a message in the inbox only; nothing is broadcast.
    public static void addInboxSms(Context context, String address, String body, long date) {
        install();
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        context.getContentResolver().insert(INBOX, values);
    }

    public static void deliverSms(Context context, String from, String body) {
        deliverSms(context, from, body, System.currentTimeMillis());
    }

    // Stores the message, then broadcasts it; receivers run when the main looper is idled.
    public static void deliverSms(Context context, String from, String body, long date) {
        addInboxSms(context, from, body, date);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new byte[][]{SmsPdu.deliver(from, body, date)});
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
    }

    public static void addContact(String name, String number) {
        install();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        installed.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }
}
