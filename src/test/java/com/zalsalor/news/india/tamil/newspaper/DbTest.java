/*
 * Tests dbhelp directly against the installed database file: which constructors only open and
 * which install, table and raw queries, the visit counters, storing a bitmap in a row and reading
 * it back, and copying or resetting the file. Rows are written with InsQuery and read back through
 * count, which returns the first column of the first row of any query.
 */
package com.zalsalor.news.india.tamil.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DbTest extends AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Assumes at least one row; on an empty result moveToFirst is false and getInt fails on the
     * cursor.
     */
    static int count(dbhelp db, String sql) {
        Cursor c = db.query_raw(sql);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void opensOnlyAnInstalledDatabaseUnlessGivenAContext() throws Exception {
        try {
            // The no-argument constructor only opens an existing file, and after freshInstall
            // there is none, so it throws.
            new dbhelp();
            fail("opened a database that was never installed");
        } catch (Exception expected) {
        }
        try {
            // A context lets dbhelp install a file, but only from an asset of the same name, so an
            // unknown name throws.
            new dbhelp(app, "missing.db");
            fail("installed a database that has no asset");
        } catch (Exception expected) {
        }

        dbhelp db = new dbhelp(app, "img.png");
        db.close();
        assertFalse(db.isOpen());
        // With the file deleted, openDataBase with a context installs it again instead of failing.
        DB_FILE.delete();
        db.openDataBase(app);
        assertTrue(DB_FILE.exists());
        db.InsQuery("insert into nps(name, url, vc) values ('Dinamani', 'https://a.example', 10)");

        // The boolean constructor opens the same file read-only and still sees the row written
        // through the other instance.
        dbhelp reader = new dbhelp(true);
        assertTrue(reader.myDataBase.isReadOnly());
        assertEquals(1, count(reader, "select count(*) from nps"));
        dbhelp writer = new dbhelp();
        writer.close();
        writer.openDataBase();
        assertTrue(writer.isOpen());
    }

    @Test
    public void queriesReadWhatInsQueryWroteAndBadSqlGivesNull() throws Exception {
        dbhelp db = new dbhelp(app);
        db.InsQuery("insert into nps(name, url, vc) values ('Dinamani', 'https://a.example', 10)");

        Cursor all = db.query("nps");
        assertTrue(all.moveToFirst());
        assertEquals("https://a.example", all.getString(all.getColumnIndex("url")));
        all.close();
        assertEquals(1, count(db, "select count(*) from nps where name = 'Dinamani'"));
        // Bad SQL makes query_raw return null instead of throwing, so callers must check the
        // cursor.
        assertNull(db.query_raw("select * from no_such_table"));
    }

    @Test
    public void countersAddAVisitOrSetTheCategoryToTen() throws Exception {
        dbhelp db = new dbhelp(app);
        db.InsQuery("insert into nps(_id, vc) values (1, 3)");
        db.InsQuery("insert into cat(_id, vc) values (1, 0)");

        // setSiteVisit_Updatex adds one to vc and stores the given number in t, so vc 3 becomes 4
        // and t becomes 1234; setCatVisit_Update adds one to cat's vc, 0 to 1.
        db.setSiteVisit_Updatex(1, 1234L);
        db.setCatVisit_Update(1);
        assertEquals(4, count(db, "select vc from nps where _id = 1"));
        assertEquals(1234, count(db, "select t from nps where _id = 1"));
        assertEquals(1, count(db, "select vc from cat where _id = 1"));

        // setCatVisit_UpdateX sets vc to 10, whatever it held; here 1 becomes 10.
        db.setCatVisit_UpdateX(1);
        assertEquals(10, count(db, "select vc from cat where _id = 1"));
    }

    @Test
    public void storedImageComesBackAndAMissingRowGivesNull() throws Exception {
        dbhelp db = new dbhelp(app);
        db.InsQuery("insert into img(_id) values (1)");
        Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        picture.setPixel(1, 1, Color.RED);

        // The 3 by 2 bitmap with one red pixel comes back with the same size and that pixel
        // intact.
        db.update_image(picture, "img", 1);

        Bitmap back = db.getImage("img", 1);
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 1));
        // With no row whose _id is 2, getImage returns null instead of throwing.
        assertNull(db.getImage("img", 2));
    }

    @Test
    public void dumpCopiesTheFileAndResetBringsBackTheAsset() throws Exception {
        dbhelp db = new dbhelp(app);
        db.InsQuery("insert into nps(name, url, vc) values ('Dinamani', 'https://a.example', 10)");

        // DBCopy writes the file to external storage under a fixed name; equal lengths show the
        // whole file was copied.
        assertTrue(db.DBCopy());
        File dump = new File(Environment.getExternalStorageDirectory(), "Db_dump_cbx");
        assertEquals(DB_FILE.length(), dump.length());

        // DBRESET copies the asset over the file again, so the row inserted above is gone.
        db.DBRESET(app);
        assertEquals(0, count(new dbhelp(), "select count(*) from nps"));
    }
}
