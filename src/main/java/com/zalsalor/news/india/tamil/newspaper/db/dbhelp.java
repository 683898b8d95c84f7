/*
 * Holds one SQLiteDatabase handle to the file at DB_PATH + DB_NAME and runs raw queries,
 * visit-count updates and image blob reads and writes on it. The Context constructors go through
 * createDBS, which opens the file read-write and, if that fails, has DBhelper copy the same-named
 * asset into place and opens again, then records DataBaseVersionCode under "DBVC" in the "CBX"
 * preferences. openDataBase(Context) follows the same open-or-install path without writing the
 * preference. Query methods return cursors the caller must close, and most write methods print and
 * swallow SQL errors instead of throwing.
 */
package com.zalsalor.news.india.tamil.newspaper.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class dbhelp {
    /**
     * Ends in a separator because it is joined to DB_NAME by plain concatenation.
     */
    public String DB_PATH = "/data/data/com.zalsalor.news.india.tamil.newspaper/databases/";
    public String DB_NAME = "img.png";
    public SQLiteDatabase myDataBase;
    /**
     * This is built once from the defaults. Setting DB_NAME later does not change it.
     */
    public String myPath = DB_PATH + DB_NAME;
    /**
     * Value stored under "DBVC" after each successful open in createDBS.
     */
    public int DataBaseVersionCode = 1;
    Context cxt;

    String tag = "dbhelp";
    String IMEI = "000";
    /**
     * Set by dbh from the platform SDK level after an asset install; stays 0 otherwise.
     */
    int SdkVar = 0;


    /**
     * Opens the prebuilt myPath read-write with no install fallback, so a missing file makes
     * construction throw.
     */
    public dbhelp() throws Exception {
        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            throw e;
        }
    }

    public dbhelp(Context base) throws Exception {

        try {
            createDBS(base);
        } catch (Exception e) {
            throw e;
        }


    }

    public dbhelp(Context base, String dbName) throws Exception {

        try {
            // This is set before createDBS, so both the file and the asset are taken under dbName.
            DB_NAME = dbName;
            createDBS(base);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The flag is not read; this opens the file read-only and, like the no-argument constructor,
     * throws rather than installing when the file is missing.
     */
    public dbhelp(boolean test) throws Exception {
        String myPath = DB_PATH + DB_NAME;
        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            throw e;
        }
    }

    void createDBS(Context base) throws Exception {

        // Built from the current fields, so a DB_NAME set before the call is used here.
        String myPath = DB_PATH + DB_NAME;
        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            // The version is recorded on every successful open, not only after an install; commit
            // writes synchronously.
            SharedPreferences cbxp = base.getSharedPreferences("CBX", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cbxp.edit();
            editor.putInt("DBVC", DataBaseVersionCode);
            editor.commit();
        } catch (Exception e) {

            // Database don't exixt !
            // So Install Db
            try {
                // Copies the asset over the target path; if either this copy or the second open
                // fails, the inner catch rethrows and construction fails.
                dbh(base);
                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
                // The DB is now Ok; Write The Version Information To The Shared Pref
                SharedPreferences cbxp = base.getSharedPreferences("CBX", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = cbxp.edit();
                editor.putInt("DBVC", DataBaseVersionCode);
                editor.commit();


            } catch (Exception ee) {

                // Database Install Fail !
                throw ee;
            }

        }


    }

    /**
     * No install fallback: a missing or unreadable file is rethrown to the caller.
     */
    public void openDataBase() throws Exception {
        String myPath = DB_PATH + DB_NAME;
        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            throw e;
        }
    }

    public boolean isOpen() {
        return myDataBase.isOpen();
    }

    public void openDataBase(Context base) throws Exception {

        String myPath = DB_PATH + DB_NAME;
        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {

            // Database don't exixt !
            // So Install Db
            try {
                // Same install-then-reopen step as createDBS, but the "DBVC" preference is left
                // untouched.
                dbh(base);
                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            } catch (Exception ee) {
                throw ee;
            }

        }


    }

    public void dbh(Context base) throws Exception {

        // A fresh DBhelper with the same path and name; it is not kept or closed after the copy.
        DBhelper dbh = new DBhelper(base, DB_PATH, DB_NAME);
        try {
            dbh.createDataBase();

            // Build.VERSION.SDK is the API level as a string, parsed to an int; it is only reached
            // when the copy did not throw.
            SdkVar = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Overwrites the file with the asset copy. A failure is rethrown.
     */
    public void DBRESET(Context base) throws Exception {
        DBhelper dbh = new DBhelper(base, DB_PATH, DB_NAME);
        try {
            dbh.copyDataBase();
        } catch (Exception ee) {
            throw ee;
        }
    }

    public boolean DBCopy() {
        // Dumps the current database file to external storage via DBhelper.DbDump, which reports
        // true regardless of outcome.
        return DBhelper.DbDump(DB_PATH + DB_NAME);
    }

    //To Get The Table In TH DB
    public Cursor query(String tablename) {

        Cursor mCursor = null;
        // Double quotes let names with spaces or reserved words through: "nps" gives select * from
        // "nps".
        String sql = "select * from \"" + tablename + "\"";
        try {
            mCursor = myDataBase.rawQuery(sql, null);
        } catch (Exception e) {
        }
        // Null when rawQuery threw; the error is dropped without logging.
        return mCursor;
    }

    public Cursor query_raw(String sql) {

        Cursor mCursor = null;
        try {
            mCursor = myDataBase.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    public void setSiteVisit_Updatex(int rid, long t) {

        // For rid 5 and t 1000 the statement is: update nps set vc = vc+1, t = 1000 where _id = 5.
        // A missing id updates no rows.
        String sql = "update nps set vc = vc+1, t = " + t + " where _id = " + rid;
        try {
            myDataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCatVisit_Update(int rid) {

        String sql = "update cat set vc = vc+1 where _id = " + rid;
        try {
            myDataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCatVisit_UpdateX(int rid) {

        // Sets the count to a fixed 10 rather than incrementing it.
        String sql = "update cat set vc = 10 where _id = " + rid;
        try {
            myDataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs any single non-query statement; failures are printed and not reported to the caller.
     */
    public void InsQuery(String sql) {

        try {
            myDataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getImage(String imgtablename, int rid) {

        Bitmap bitmap = null;
        String sql = "select image from " + imgtablename + " where _id = " + rid;
        // Unlike query, exceptions from rawQuery propagate here, and the table name is inserted
        // unquoted.
        Cursor mCursor = myDataBase.rawQuery(sql, null);
        // With no matching row the method returns null; only the first row's image column is read.
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            int index = mCursor.getColumnIndex("image");
            byte[] imgbyte = mCursor.getBlob(index);

            // BitmapFactory returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
        }
        mCursor.close();
        return bitmap;
    }

    private byte[] getBitmapAsByteArray(Bitmap bitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);

        return outputStream.toByteArray();
    }

    public void update_image(Bitmap currentbitmap, String tablename, int row_id) {
        byte[] data = getBitmapAsByteArray(currentbitmap);
        String sql = "UPDATE " + tablename + " SET image = ? WHERE _id = ?";
        // The blob and id are bound as arguments, so only the table name is concatenated into the
        // SQL.
        myDataBase.execSQL(sql, new Object[]{data, row_id});

    }

    public void close() {
        Log.i(tag, "close()=====>");
        // Skips the close when no handle was ever assigned.
        if (myDataBase != null) myDataBase.close();
    }
}
