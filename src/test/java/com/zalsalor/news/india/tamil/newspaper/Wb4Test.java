/*
 * Opens wb4 as the launcher does, for one listed row whose url is HOME, and checks what it shows,
 * what its WebViewClient blocks or lets through, how visits are counted and reported, and what its
 * buttons and menu dialog do. The JVM's HTTP proxy settings point at a local StatsServer, so
 * reports sent over plain HTTP reach it. Page loads are simulated with follow, and the main
 * looper's clock is moved forward by hand, 15 seconds at a time, so wb4's delayed work runs.
 */
package com.zalsalor.news.india.tamil.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.android.volley.NetworkDispatcher;
import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stats.StatsServer;

public class Wb4Test extends AppTestBase {

    static final String HOME = "https://dinamani.example/";
    final Context app = RuntimeEnvironment.getApplication();
    StatsServer stats;
    wb4 paper;

    @Before
    public void listOneNewspaperAndStartTheStatsServer() throws Exception {
        // One row with vc 10, so every later vc check is read as a change from 10.
        new dbhelp(app).InsQuery("insert into nps(name, url, pid, vc, r, img) values ('Dinamani', '" + HOME + "', 0, 10, 10, '')");
        stats = new StatsServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stats.port()));
    }

    @After
    public void stopTheStatsServer() {
        stats.stop();
    }

    /** Opens the newspaper as the launcher's intent says. */
    void open(Intent intent) {
        paper = Robolectric.buildActivity(wb4.class, intent).setup().get();
    }

    /** The listed newspaper, opened from the launcher, its first page loaded. */
    void openAndLoad() {
        open(tapFirstListed());
        follow(paper.webView, HOME);
    }

    WebViewClient client() {
        return shadowOf(paper.webView).getWebViewClient();
    }

    int vc() throws Exception {
        // A new dbhelp reads the stored row, and with only one row the first vc is that row's.
        return DbTest.count(new dbhelp(), "select vc from nps");
    }

    void waitFor15Seconds() {
        // idleFor moves the main looper's clock forward and runs every task due within those 15
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    /** What the stats server has been told, once a report has arrived (Volley sends on its own threads). */
    List<String> reportsOnceOneArrives() throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about five seconds, then returns whatever has
        // arrived, possibly nothing.
        for (int i = 0; i < 100 && stats.top20().isEmpty(); i++) Thread.sleep(50);
        return stats.top20();
    }

    /** Volley's network threads now running in this process. */
    static long volleyWorkers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    void tapInMenu(int button) {
        // Each call opens the menu dialog again and taps the button in the newest dialog, because
        // every menu action closes the dialog.
        paper.fab.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(button).performClick();
    }

    @Test
    public void showsTheNewspaperWithTheSavedZoomAndPhotoSetting() {
        app.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).edit()
                .putInt("fsz", 130).putBoolean("ImgRemove", true).commit();

        // tapFirstListed starts a MainActivity, which copies the saved fsz and ImgRemove into Data
        // before wb4 reads them.
        open(tapFirstListed());

        assertEquals("Dinamani", paper.getTitle());
        assertEquals(HOME, shadowOf(paper.webView).getLastLoadedUrl());
        assertTrue(paper.webView.getSettings().getJavaScriptEnabled());
        assertEquals(130, paper.webView.getSettings().getTextZoom());
        assertFalse(paper.webView.getSettings().getLoadsImagesAutomatically());
        View bar = paper.findViewById(R.id.pb);
        shadowOf(paper.webView).getWebChromeClient().onProgressChanged(paper.webView, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(paper.webView).getWebChromeClient().onProgressChanged(paper.webView, 95);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Once the page finishes, wb4 loads a javascript: URL into it.
        follow(paper.webView, HOME);
        assertTrue(shadowOf(paper.webView).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void adFilterAndBlockedLinksKeepPagesOutAndNewsdeskOpensOutside() throws Exception {
        openAndLoad();

        // A page on a subdomain of a listed ad host is refused, as non-web schemes are.
        assertTrue(client().shouldOverrideUrlLoading(paper.webView, "https://ads.doubleclick.net/page"));
        assertTrue(client().shouldOverrideUrlLoading(paper.webView, "market://details?id=x"));
        assertTrue(client().shouldOverrideUrlLoading(paper.webView, "intent://scan"));
        assertFalse(client().shouldOverrideUrlLoading(paper.webView, HOME + "news/1"));
        // An ad resource gets a response with an empty body rather than null, so the WebView loads
        // nothing for it.
        assertEquals(0, client().shouldInterceptRequest(paper.webView, request("https://doubleclick.net/ad.js")).getData().available());
        // An ftp: resource on the paper's own host still gets a substitute response, so the scheme
        // is checked as well as the host.
        assertNotNull(client().shouldInterceptRequest(paper.webView, request("ftp://dinamani.example/a.css")));
        assertNull(client().shouldInterceptRequest(paper.webView, request(HOME + "a.css")));

        // This host is sent out of the app: the override returns true and an ACTION_VIEW intent
        // carries the URL.
        assertTrue(client().shouldOverrideUrlLoading(paper.webView, "https://newsdesk.example/app"));
        Intent outside = shadowOf(paper).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://newsdesk.example/app", outside.getDataString());
    }

    @Test
    public void withTheAdFilterOffAdHostsLoad() {
        // With nad false the ad filter is off, so the same ad URLs load.
        open(tapFirstListed().putExtra("nad", false));

        assertFalse(client().shouldOverrideUrlLoading(paper.webView, "https://ads.doubleclick.net/page"));
        assertNull(client().shouldInterceptRequest(paper.webView, request("https://doubleclick.net/ad.js")));
    }

    @Test
    public void aVisitCountsAndIsReportedOnlyOffTheFirstPage() throws Exception {
        openAndLoad();
        // Waiting on HOME alone neither adds a visit nor shows fabh.
        waitFor15Seconds();
        assertEquals(10, vc());
        assertEquals(View.GONE, paper.fabh.getVisibility());

        follow(paper.webView, HOME + "news/1");
        waitFor15Seconds();

        assertEquals(11, vc());
        assertEquals(View.VISIBLE, paper.fabh.getVisibility());
        assertEquals(Collections.singletonList(HOME + "news/1"), reportsOnceOneArrives());

        long workers = volleyWorkers();
        follow(paper.webView, HOME + "news/2");
        waitFor15Seconds();
        assertEquals(12, vc());
        // Each Volley request queue starts its own NetworkDispatcher threads, so an unchanged
        // count after the second report shows wb4 reused its queue.
        assertEquals(workers, volleyWorkers());
    }

    @Test
    public void noReportForTheOpenedPageDataPagesOrPid50() throws Exception {
        // vc ends at 14, so all four waits add a visit, the one back on HOME included; only news/3
        // is reported, because HOME is the page opened, data: is not a web page and Pid 50 holds
        // the report back.
        openAndLoad();
        follow(paper.webView, HOME + "news/1");
        follow(paper.webView, HOME);
        waitFor15Seconds();
        follow(paper.webView, "data:text/html,");
        waitFor15Seconds();
        Data.Pid = 50;
        follow(paper.webView, HOME + "news/2");
        waitFor15Seconds();
        Data.Pid = 0;
        follow(paper.webView, HOME + "news/3");
        waitFor15Seconds();

        assertEquals(14, vc());
        assertEquals(Collections.singletonList(HOME + "news/3"), reportsOnceOneArrives());
    }

    @Test
    public void floatingButtonsOpenTheMenuGoHomeShareAndClose() {
        openAndLoad();
        paper.fab.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // On the first page fabh only shows a toast; two pages in, it jumps straight to HOME
        // instead of going back one page.
        paper.fabh.performClick();
        assertEquals("@Home", ShadowToast.getTextOfLatestToast());
        follow(paper.webView, HOME + "news/1");
        follow(paper.webView, HOME + "news/2");
        paper.fabh.performClick();
        assertEquals(HOME, paper.webView.getUrl());

        paper.findViewById(R.id.fabs).performClick();
        Intent chooser = shadowOf(paper).getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT, and its text is the current page, HOME.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(HOME, send.getStringExtra(Intent.EXTRA_TEXT));

        paper.findViewById(R.id.fabc).performClick();
        assertTrue(paper.isFinishing());
    }

    @Test
    public void menuButtonsActOnThePage() {
        openAndLoad();
        follow(paper.webView, HOME + "news/1");

        // back opens the current page outside the app with a view intent instead of stepping back
        // in the WebView.
        tapInMenu(R.id.back);
        assertEquals(HOME + "news/1", shadowOf(paper).getNextStartedActivity().getDataString());
        tapInMenu(R.id.moreApps);
        assertEquals("market://search?q=pub:NewsDesk", shadowOf(paper).getNextStartedActivity().getDataString());
        tapInMenu(R.id.home);
        assertEquals(HOME, paper.webView.getUrl());
        tapInMenu(R.id.refresh);
        assertEquals("javascript:window.location.reload(true)", shadowOf(paper.webView).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        paper.fab.performClick();
        // The dialog's close only dismisses the dialog, unlike fabc, which finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(paper.isFinishing());
    }

    @Test
    public void zoomAndPhotoSettingsChangeThePageAndAreSaved() {
        openAndLoad();

        tapInMenu(R.id.fontzoomin);
        tapInMenu(R.id.fontzoomin);
        tapInMenu(R.id.fontzoomout);
        // Each zoom step is 10: 100 to 110 to 120, then back to 110.
        assertEquals(110, paper.webView.getSettings().getTextZoom());
        assertEquals("110%", ShadowToast.getTextOfLatestToast());

        tapInMenu(R.id.photo);
        assertFalse(paper.webView.getSettings().getLoadsImagesAutomatically());
        assertEquals("No Photo", ShadowToast.getTextOfLatestToast());
        tapInMenu(R.id.photo);
        assertTrue(paper.webView.getSettings().getLoadsImagesAutomatically());
        assertEquals("Load Photo", ShadowToast.getTextOfLatestToast());
        // A third tap turns photos off again, and the last state is the one saved.
        tapInMenu(R.id.photo);

        // Data is reset and a new launcher is built, so the 110 and true that follow can only come
        // from the saved settings.
        Data.FontZoom = 100;
        Data.ImgRemove = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(110, Data.FontZoom);
        assertTrue(Data.ImgRemove);
    }

    @Test
    public void menuButtonsChangeTheNewspapersRow() throws Exception {
        openAndLoad();
        follow(paper.webView, HOME + "tamilnadu/");

        // share in this menu stores the current page as the row's url, so the launcher's next tap
        // opens it.
        tapInMenu(R.id.share);
        assertEquals(HOME + "tamilnadu/", tapFirstListed().getStringExtra("url"));
        tapInMenu(R.id.fevo);
        assertEquals(30, vc());
        // The first del hides the row by setting vc to -50, so the launcher lists nothing; a
        // second del undoes it with vc 5, not the earlier 30.
        tapInMenu(R.id.del);
        assertEquals(-50, vc());
        assertEquals(Collections.emptyList(), rows(Robolectric.buildActivity(MainActivity.class).setup().get()));
        tapInMenu(R.id.del);
        assertEquals(5, vc());
        assertEquals("Undo Done, Newspaper Stored.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuAndBackWalkThePages() {
        openAndLoad();
        // news/1 gives wb4 a second history entry, so Back lands on HOME.
        follow(paper.webView, HOME + "news/1");

        refreshBackAndClose(paper, paper.webView, HOME);
    }
}
