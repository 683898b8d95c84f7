package com.zalsalor.news.india.tamil.newspaper;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts as a fresh install: the app's databases folder exists, as a device makes it,
 * and holds no database yet; the shared settings are back at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final File DB_DIR = new File("/data/data/com.zalsalor.news.india.tamil.newspaper/databases/");
    static final File DB_FILE = new File(DB_DIR, "img.png");

    @Before
    public void freshInstall() {
        DB_DIR.mkdirs();
        DB_FILE.delete();
        Data.FontZoom = 100;
        Data.ImgRemove = false;
        Data.Pid = 0;
    }

    /** Leaves no database behind for the start command. */
    @After
    public void uninstall() {
        DB_FILE.delete();
    }

    /** Adds a newspaper the way a user does: Add on the launcher, the form, save, back. */
    static AddYourNewspapers addThroughTheForm(ActivityController<MainActivity> launcher, String name, String link) {
        shadowOf(launcher.get()).clickMenuItem(Menu.FIRST);
        AddYourNewspapers add = Robolectric.buildActivity(AddYourNewspapers.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
        add.edtxt_name.setText(name);
        add.edtxt_url.setText(link);
        shadowOf(add).clickMenuItem(R.id.save);
        launcher.pause().resume();
        return add;
    }

    /** The names the launcher shows, top to bottom. */
    static List<String> rows(MainActivity main) {
        ListAdapter adapter = main.list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        return names;
    }
}
