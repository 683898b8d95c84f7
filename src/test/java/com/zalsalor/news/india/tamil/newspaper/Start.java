/*
 * A single test meant to be run as a command: it builds the launcher, optionally adds one
 * newspaper through the same form helper the tests use, and prints the list. It does not extend
 * AppTestBase, so nothing deletes the database file or resets Data before or after it runs.
 */
package com.zalsalor.news.india.tamil.newspaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts the app under Robolectric the way the launcher icon does and prints the newspapers that
 * MainActivity lists. With -Dname=... -Dlink=... it first adds that newspaper through the launcher's
 * Add screen. The database stays in the device's folder from one start to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The host's part: a device makes the app's databases folder, Robolectric does not.
        new File("/data/data/com.zalsalor.news.india.tamil.newspaper/databases/").mkdirs();
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        if (System.getProperty("name") != null) {
            // Without -Dlink the link field stays empty, and the form saves nothing while a field
            // is empty.
            AppTestBase.addThroughTheForm(launcher, System.getProperty("name"), System.getProperty("link", ""));
        }
        System.out.println("Newspapers: " + AppTestBase.rows(launcher.get()));
    }
}
