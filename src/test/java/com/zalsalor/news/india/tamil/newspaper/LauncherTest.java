/*
 * Checks MainActivity end to end against the real database file: the first launch installs the
 * database and loads the saved settings, the list shows only rows with vc zero or above in
 * descending order, a tap builds wb4's intent from the row, and Add leads to the new row being
 * listed on return.
 */
package com.zalsalor.news.india.tamil.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class LauncherTest extends AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchInstallsTheDatabaseAndRestoresTheSavedSettings() {
        // Saved before the launcher starts, as wb4 would have saved them on an earlier run.
        app.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).edit()
                .putInt("fsz", 130).putBoolean("ImgRemove", true).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(DB_FILE.exists());
        // Installing also stores DBVC as 1 in the CBX preferences.
        assertEquals(1, app.getSharedPreferences("CBX", Context.MODE_PRIVATE).getInt("DBVC", 0));
        assertEquals(130, Data.FontZoom);
        assertTrue(Data.ImgRemove);
        assertEquals(Collections.emptyList(), rows(main));
    }

    @Test
    public void listsVisibleNewspapersMostVisitedFirst() throws Exception {
        // The row with vc -50 is hidden, and the other two sort 30 before 5.
        new dbhelp(app).InsQuery("insert into nps(name, url, vc) values"
                + " ('Dinamani', 'https://a.example', 5), ('Dinakaran', 'https://b.example', 30),"
                + " ('Hidden', 'https://c.example', -50)");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList("Dinakaran", "Dinamani"), rows(main));
    }

    @Test
    public void tapOpensTheNewspaperInWb4WithTheAdFilterOn() throws Exception {
        // _id is set to 7 so the sid extra cannot be mistaken for a position or the default 0.
        new dbhelp(app).InsQuery("insert into nps(_id, name, url, vc) values (7, 'Dinamani', 'https://a.example', 10)");

        Intent opened = tapFirstListed();

        assertEquals(wb4.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://a.example", opened.getStringExtra("url"));
        assertEquals(7, opened.getIntExtra("sid", 0));
        assertEquals("Dinamani", opened.getStringExtra("name"));
        assertTrue(opened.getBooleanExtra("nad", false));
    }

    @Test
    public void addOpensTheFormAndTheListShowsTheSavedNewspaperOnReturn() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();

        // addThroughTheForm pauses and resumes the launcher itself, so the saved row is listed
        // straight away.
        AddYourNewspapers add = addThroughTheForm(launcher, "Dinamalar", "dinamalar.example");

        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList("Dinamalar"), rows(launcher.get()));
    }
}
