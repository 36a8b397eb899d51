package com.dalneno.bookkeeping_1.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite store behind BillingDao. Opens are counted: every getInstance counts one open and
 * every closeDatabase undoes one, and the database is only really closed when the count reaches 0,
 * so a call running on another thread keeps it open.
 */
public class BookKeepDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bookkeeping.db";
    private static final int DATABASE_VERSION = 1;

    private static BookKeepDatabase instance;

    private SQLiteDatabase database;
    private int openCount;

    private BookKeepDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the shared instance, opened. Each call must be matched by one closeDatabase.
     */
    public static synchronized BookKeepDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BookKeepDatabase(context.getApplicationContext());
        }
        instance.open();
        return instance;
    }

    private synchronized void open() {
        openCount++;
        database = getWritableDatabase();
    }

    /**
     * Undoes one getInstance; the last one closes the database.
     */
    public synchronized void closeDatabase() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            close();
            database = null;
        }
    }

    /**
     * Closes the database whatever the count, and resets the count to 0.
     */
    public synchronized void forceClose() {
        openCount = 0;
        close();
        database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // happen_time holds epoch seconds; each row puts its amount in one of the two amount
        // columns and 0 in the other.
        db.execSQL("CREATE TABLE Billing ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INTEGER,"
                + "BOOK_ID INTEGER,"
                + "happen_time INTEGER,"
                + "type INTEGER,"
                + "item_id INTEGER,"
                + "remark TEXT,"
                + "item_name TEXT,"
                + "income_amount REAL,"
                + "expense_amount REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return database.update(table, values, where, args);
    }

    /**
     * The cursor is filled lazily, so it must be read before the matching closeDatabase.
     */
    public Cursor query(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }
}
