/*
 * Copies a database file packaged as an app asset onto a path on the device, and opens that copy
 * read-only. copyDataBase first has SQLiteOpenHelper open and close its own database file, then
 * streams the asset named DB_NAME into DB_PATH + DB_NAME; createDataBase only delegates to it.
 * openDataBase keeps the opened copy in myDataBase, and close releases it together with the
 * helper's own handle. A static method writes a byte copy of any given database path to external
 * storage.
 */
package com.zalsalor.news.india.tamil.newspaper.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * this used for copy db from assets to memory
 * and used to check the existence of db in memory.
 */
public class DBhelper extends SQLiteOpenHelper {
    /**
     * Directory prefix joined to DB_NAME by plain concatenation, so it needs a trailing separator:
     * "/dir/" + "a.db" gives "/dir/a.db".
     */
    private String DB_PATH = "";
    /**
     * Used as the asset name, the target file name and the SQLiteOpenHelper database name.
     */
    private String DB_NAME = "";
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public DBhelper(Context context, String path, String name) {
        // Version 1 with empty onCreate and onUpgrade, so the helper never builds or migrates a
        // schema; tables come only from the copied asset.
        super(context, name, null, 1);
        DB_PATH = path;
        DB_NAME = name;
        this.myContext = context;
    }

    public void createDataBase() throws IOException {

        try {
            this.copyDataBase();
        } catch (IOException e) {
            throw e;
        }
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    public void copyDataBase() throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        // Opening through the helper creates its database file and directory under the context's
        // database location if absent, and with onCreate empty that file holds no tables. When
        // DB_PATH is that same directory, this makes the folder exist before the output stream
        // below is opened, and the copy then overwrites the empty file.
        getReadableDatabase().close();
       
            try {
                OutputStream myOutput = new FileOutputStream(outFileName);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is
                // written as 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
       
    }

    /**
     * Copies the file at dbp byte for byte to "Db_dump_cbx" in the external storage root;
     * try-with-resources closes both streams even when copying fails.
     */
    static boolean DbDump(String dbp) {

        File sdDir = Environment.getExternalStorageDirectory();
        File f = new File(sdDir, "Db_dump_cbx");
        try (InputStream myInput = new FileInputStream(dbp);
             OutputStream myOutput = new FileOutputStream(f)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is true in every case, including when an exception was caught and printed
        // above.
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {

        // myDataBase is only set by openDataBase, so it may still be null here.
        if (myDataBase != null) myDataBase.close();
        super.close();
    }
}
