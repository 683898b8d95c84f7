/*
 * Drives AddYourNewspapers and wg1 under Robolectric, starting each test from a launcher that is
 * already set up, so the Add screen comes from the launcher's own menu. The form is filled through
 * its edtxt_name and edtxt_url fields, and results are read from toasts, isFinishing, started
 * intents and the nps table. The wg1 tests start it with the exact intent the search button
 * produced, then call its WebViewClient by hand through follow.
 */
package com.zalsalor.news.india.tamil.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** AddYourNewspapers as the launcher's Add opens it, and wg1 as its search button opens it. */
public class AddAndSearchTest extends AppTestBase {

    /**
     * The first page wg1 should load when opened with the name openSearch types; the query puts a
     * plus sign between the words.
     */
    static final String SEARCH = "https://google.com/search?q=newspaper+Dinamani";
    ActivityController<MainActivity> launcher;
    AddYourNewspapers add;

    @Before
    public void openTheAddScreen() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        add = openAdd(launcher);
    }

    /** Types the name and taps "Search on Google"; the intent it started, if any. */
    Intent search(String name) {
        // The search button is tapped by position, as the third child of the name field's parent,
        // so reordering those views breaks every search test.
        add.edtxt_name.setText(name);
        ((ViewGroup) add.edtxt_name.getParent()).getChildAt(2).performClick();
        // Null when the tap started nothing, as happens for a one-letter name.
        return shadowOf(add).getNextStartedActivity();
    }

    wg1 openSearch() {
        return Robolectric.buildActivity(wg1.class, search("Dinamani")).setup().get();
    }

    @Test
    public void saveStoresTheRowWithHttpsInFrontAndEmptyFieldsSaveNothing() throws Exception {
        add.edtxt_name.setText("Dinamani");
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals("Write Name and Link Both.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Set before the second save because the saved row's pid is expected to be 3.
        Data.Pid = 3;
        add.edtxt_url.setText("dinamani.example");
        shadowOf(add).clickMenuItem(R.id.save);

        Cursor row = new dbhelp().query_raw("select name, url, pid, vc, r, img from nps");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Dinamani|https://dinamani.example|3|10|10|", row.getString(0) + "|" + row.getString(1) + "|"
                + row.getInt(2) + "|" + row.getInt(3) + "|" + row.getInt(4) + "|" + row.getString(5));
        assertEquals("Dinamani", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void closeLeavesWithoutSaving() {
        add.edtxt_name.setText("Dinamani");
        add.edtxt_url.setText("dinamani.example");
        shadowOf(add).clickMenuItem(R.id.close);

        assertTrue(add.isFinishing());
        assertEquals(0, DbTest.count(launcher.get().db, "select count(*) from nps"));
    }

    @Test
    public void searchNeedsTwoCharactersAndAnOkFromWg1ClosesTheScreen() {
        assertNull(search("D"));
        assertEquals("Write Name of Newspaper. ", ShadowToast.getTextOfLatestToast());

        Intent opened = search("Dinamani");
        assertEquals(wg1.class.getName(), opened.getComponent().getClassName());
        // Only RESULT_OK from wg1 closes the Add screen; a cancel leaves it open for another try.
        shadowOf(add).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertFalse(add.isFinishing());
        shadowOf(add).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
    }

    @Test
    public void backIsHeldWhileTheNameHasTwoCharacters() {
        add.edtxt_name.setText("Di");
        // With two or more characters in the name, Back is held with a reminder so the typed entry
        // is not lost; with one character Back closes the screen.
        pressBack(add);
        assertEquals("To Add, Press Tick on Top Right.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.edtxt_name.setText("D");
        pressBack(add);
        assertTrue(add.isFinishing());
    }

    @Test
    public void wg1SearchesAndBlocksNonWebLinks() {
        wg1 search = openSearch();
        WebViewClient client = shadowOf(search.webView).getWebViewClient();

        assertEquals(SEARCH, shadowOf(search.webView).getLastLoadedUrl());
        assertEquals("Search On Google", search.getTitle());
        // market: and intent: links are overridden so the WebView never loads them, while an https
        // page loads normally.
        assertTrue(client.shouldOverrideUrlLoading(search.webView, "market://details?id=x"));
        assertTrue(client.shouldOverrideUrlLoading(search.webView, "intent://scan"));
        assertFalse(client.shouldOverrideUrlLoading(search.webView, "https://dinamani.example/"));
        // Resource requests split the same way: a non-web URL gets a substitute response, a web
        // one gets null so the WebView fetches it itself.
        assertNotNull(client.shouldInterceptRequest(search.webView, request("intent://scan")));
        assertNull(client.shouldInterceptRequest(search.webView, request("https://dinamani.example/a.css")));

        View bar = search.findViewById(R.id.pb);
        // The bar follows page start and finish, and a later progress update of 5 through the
        // chrome client shows it again.
        client.onPageStarted(search.webView, SEARCH, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(search.webView, SEARCH);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        shadowOf(search.webView).getWebChromeClient().onProgressChanged(search.webView, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void wg1MenuAndBackWalkThePages() {
        wg1 search = openSearch();
        follow(search.webView, SEARCH);
        follow(search.webView, "https://dinamani.example/");

        // After two follows wg1 has two history entries, so Back returns to SEARCH instead of
        // finishing.
        refreshBackAndClose(search, search.webView, SEARCH);
    }

    @Test
    public void wg1SavesOnlyAPageLeftToFromTheResults() {
        wg1 search = openSearch();
        follow(search.webView, SEARCH);
        // On the results page itself save refuses with a toast; only a page reached from the
        // results can be saved.
        shadowOf(search).clickMenuItem(R.id.save);
        assertEquals("Open Newspaper you want to Add", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        follow(search.webView, "dinamani.example/");
        shadowOf(search).clickMenuItem(R.id.save);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());

        // Pause and resume make the launcher run its query again, so the row wg1 saved is listed
        // without a new launcher.
        launcher.pause().resume();
        assertEquals(Collections.singletonList("Dinamani"), rows(launcher.get()));
        assertEquals("http://dinamani.example/", tapFirstListed().getStringExtra("url"));
    }
}
