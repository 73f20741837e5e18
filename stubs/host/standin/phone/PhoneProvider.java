/*
 * Stand-in for one of the phone's own content providers (the SMS store, the contacts): one table
 * in an in-memory SQLite database. Every URI of its authority reads and writes that table; the
 * caller's projection, selection (with its arguments, so "address Like ?" keeps SQLite's
 * case-insensitive LIKE) and sort order go to SQLite as given.
 */
package standin.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

class PhoneProvider extends ContentProvider {

    private final String table;
    private final String create;
    private final String defaultSort;
    private SQLiteDatabase db;

    PhoneProvider(String table, String create, String defaultSort) {
        this.table = table;
        this.create = create;
        this.defaultSort = defaultSort;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL(create);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table, projection, selection, selectionArgs, null, null,
                sortOrder != null ? sortOrder : defaultSort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
