/*
 * Base for the app's Robolectric tests: before each test it deletes the database file and resets
 * the static fields of Data, and it offers helpers that act as a user would, opening Add from the
 * launcher's menu, filling the form, tapping the first row, pressing Back and following links in a
 * WebView. Helpers that build a new MainActivity read nps as earlier steps left it on disk.
 */
package com.zalsalor.news.india.tamil.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each test starts as a fresh install: the app's databases folder exists, as a device makes it,
 * and holds no database yet; the shared settings are back at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final File DB_DIR = new File("/data/data/com.zalsalor.news.india.tamil.newspaper/databases/");
    /**
     * The database file dbhelp installs and opens; tests check its existence and length directly.
     */
    static final File DB_FILE = new File(DB_DIR, "img.png");

    @Before
    public void freshInstall() {
        // mkdirs does nothing when the folder already exists, so it can run before every test.
        DB_DIR.mkdirs();
        DB_FILE.delete();
        // These fields are static and outlive a test, so a Pid or zoom set by one test would
        // otherwise leak into the next.
        Data.FontZoom = 100;
        Data.ImgRemove = false;
        Data.Pid = 0;
    }

    /** Leaves no database behind for the start command. */
    @After
    public void uninstall() {
        DB_FILE.delete();
    }

    /** The launcher's Add, and the screen it opens. */
    static AddYourNewspapers openAdd(ActivityController<MainActivity> launcher) {
        // Menu.FIRST is the item id MainActivity gives its Add entry.
        shadowOf(launcher.get()).clickMenuItem(Menu.FIRST);
        return Robolectric.buildActivity(AddYourNewspapers.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
    }

    /** Adds a newspaper the way a user does: Add on the launcher, the form, save, back. */
    static AddYourNewspapers addThroughTheForm(ActivityController<MainActivity> launcher, String name, String link) {
        AddYourNewspapers add = openAdd(launcher);
        add.edtxt_name.setText(name);
        add.edtxt_url.setText(link);
        shadowOf(add).clickMenuItem(R.id.save);
        // Pause then resume runs MainActivity.onResume again, which reloads the list from nps.
        launcher.pause().resume();
        return add;
    }

    /** The names the launcher shows, top to bottom. */
    static List<String> rows(MainActivity main) {
        ListAdapter adapter = main.list.getAdapter();
        List<String> names = new ArrayList<>();
        // MainActivity's adapter is an ArrayAdapter over its names list, so each item is a String.
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        return names;
    }

    /** A tap on the launcher's first row: the intent that opens wb4. */
    static Intent tapFirstListed() {
        // A new launcher, not the caller's, so it reads nps as it stands now; the row tapped is
        // whichever has the highest vc.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.list).performItemClick(0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** What the WebView does when the user follows a link: a new history entry, then the client's calls. */
    static void follow(WebView web, String url) {
        // The history entry comes first, so getUrl and Back already see the new page when
        // onPageStarted and onPageFinished run.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The Back key, pressed and let go. */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The options menu's refresh and close, and Back from the second page to the first, of wb4 and wg1. */
    static void refreshBackAndClose(Activity screen, WebView web, String first) {
        shadowOf(screen).clickMenuItem(R.id.refresh);
        // Refresh loads a javascript: reload as a URL instead of calling WebView.reload, so the
        // check is on the last loaded URL.
        assertEquals("javascript:window.location.reload(true)", shadowOf(web).getLastLoadedUrl());
        pressBack(screen);
        // Back on a WebView with history steps back one page instead of finishing the screen.
        assertEquals(first, web.getUrl());
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(R.id.close);
        assertTrue(screen.isFinishing());
    }

    /** A page's request for a resource, as the WebView hands it to shouldInterceptRequest. */
    static WebResourceRequest request(final String url) {
        // Apart from the URL, every answer is fixed: a GET that is not for the main frame, with no
        // redirect, no gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
