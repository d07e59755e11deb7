/*
 * Keeps account and password pairs in a local SQLite table named user, through an SQLiteOpenHelper
 * that creates the table on first use and drops and recreates it when the version rises. A caller
 * builds the adapter and must call open before insert, delete, update or getAll, because all of
 * them use the db field that only open assigns. It ends with close. Rows are matched by the
 * account column alone, and SQLite assigns the integer key.
 */
package com.telmerel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
    private static final String KEY_ID = "_id";
    private static final String ACCOUNT = "account";
    private static final String PWD = "pwd";
    private final Context context;
    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite fills it in on insert when no value is given.
     */
    private static final String DATABASE_CREATE = "create table user(_id INTEGER PRIMARY KEY, account TEXT, pwd TEXT );";
    private static final String DATABASE_NAME = "user.db";
    private static final String DATABASE_TABLE = "user";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * row.
     */
    private static final int DATABASE_VERSION = 1;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table with all accounts and recreates it empty rather
            // than migrating rows.
            db.execSQL("DROP TABLE IF EXISTS user");
            onCreate(db);
        }
    }


    //---opens the database---
    public SQLiteDatabase open() throws SQLException {
        // On first use getWritableDatabase creates the file and calls onCreate; when the stored
        // version differs it calls onUpgrade first.
        db = DBHelper.getWritableDatabase();
        // Reads every row only to log one message for an empty table and another otherwise; the
        // cursor is closed before db is returned.
        Cursor cur = getAll();
        if (cur.getCount() == 0) {
            Log.e("\ufffd\ufffd\u077f\ufffd\u03aa\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        } else {
            Log.e("\ufffd\ufffd\u077f\u2cbb\u03aa\ufffd\ufffd", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd");
        }
        cur.close();
        return db;
    }

    //---closes the database---
    public void close() {
        DBHelper.close();
    }

    //---inserts an account into the database---
    public long insert(String account, String pwd) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ACCOUNT, account);
        initialValues.put(PWD, pwd);
        // Returns the new row id, or -1 when the insert fails; nothing here stops two rows with
        // the same account.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---deletes a particular account---
    public int delete(String account) {
        // Removes every row whose account matches and returns how many went, 0 when none matched.
        return db.delete(DATABASE_TABLE, ACCOUNT + " = ?", new String[]{account});
    }

    //---updates the password of an account---
    public boolean update(String account, String pwd) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ACCOUNT, account);
        initialValues.put(PWD, pwd);
        // Rewrites both columns of each matching row; returns false when no row has that account,
        // since update reports 0 rows changed.
        return db.update(DATABASE_TABLE, initialValues,
                ACCOUNT + "= ? ", new String[]{account}) > 0;
    }

    //---retrieves all the accounts---
    public Cursor getAll() {
        // Null columns and clauses select all columns of all rows in no set order; the caller owns
        // the cursor and must close it.
        Cursor cur = db.query(DATABASE_TABLE,
                null, null,
                null, null, null, null
        );
        return cur;
    }
}
