/*
 * Shows one stored newspaper site in a WebView, taking url, sid, name and nad from the launching
 * intent, and lets the reader act on that site's row in the nps table. Every navigation and
 * sub-request passes through mWebViewClient. That client hands links containing a fixed marker
 * string to an outside viewer, refuses non-web schemes and, when filtering is on, drops URLs that
 * adChecker matches. Each finished page restarts checkTimer. When it fires with page history
 * present, checkIt raises the row's vc count, reports the page and shows the home button. The fab
 * button opens a dialog, and optBtnClick dispatches those clicks by view id.
 */
package com.zalsalor.news.india.tamil.newspaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import java.io.ByteArrayInputStream;

public class wb4 extends AppCompatActivity
            implements MyWebChromeClient.ProgressListener {

    WebView webView;
    /**
     * Starting address from the intent; top20 compares the current page against it so the first
     * page is never reported.
     */
    String url;
    /**
     * Row id of this newspaper in nps; every UPDATE in this class targets this id.
     */
    int sid;
    Context context;
    ProgressBar progressBar;
    /**
     * Set from the nad extra in onCreate; adChecker is built only when this is true, so it stays
     * null whenever filtering is off.
     */
    private boolean adFilterOn=true;
    ABc adChecker;
    /**
     * False until delete() hides the row; each call flips it, so the next call restores the row.
     */
    boolean DelFlg=false;

    /**
     * fab opens the options dialog; fabh jumps back through all history and is shown only while
     * history exists.
     */
    FloatingActionButton fab,fabh;

    // Fires 15 seconds after a page has finished loading.
    CountDownTimer checkTimer=new CountDownTimer(15000, 15000) {
        public void onTick(long millisUntilFinished) {
        }
        // This runs only after a page has finished loading and 15 s have passed with no later page
        // finish. onPageFinished cancels and restarts the timer, so quick navigation keeps putting
        // it off. Once the activity is destroyed, nothing is counted.
        public void onFinish() {
            if(!isDestroyed())checkIt();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb4);
        progressBar = findViewById(R.id.pb);
        context=this;
        // getExtras is used without a null check, so the launching intent must carry extras.
        Bundle bundle=getIntent().getExtras();
        url=bundle.getString("url");
        sid=bundle.getInt("sid");
        String name=bundle.getString("name");
        // A missing nad extra reads as false, which turns filtering off.
        adFilterOn=bundle.getBoolean("nad");
        if(adFilterOn)adChecker=new ABc(this);
        setTitle(name);
        webView = findViewById(R.id.web);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(false);
        ws.setSaveFormData(true);
        ws.setTextZoom(Data.FontZoom);
        // With image removal on, automatic image loading is also off; RemoveImg then strips
        // whatever image elements still reach the page.
        webView.getSettings().setLoadsImagesAutomatically(!Data.ImgRemove);
        webView.setWebViewClient(new mWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient(this));
        CookieManager.getInstance().setAcceptCookie(true);
        // loadUrl runs after any restore, so the start address is loaded again even when saved
        // state exists.
        if (savedInstanceState != null)webView.restoreState(savedInstanceState);
        webView.setKeepScreenOn(true);
        webView.loadUrl(url);

        fab=findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiag();
            }
        });

        FloatingActionButton fabc=findViewById(R.id.fabc);
        fabc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabh=findViewById(R.id.fabh);
        fabh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No history means the reader is already on the first page, so a toast reports
                // that instead of navigating.
                if(!webView.canGoBack()){
                    Toast.makeText(context,"@Home",Toast.LENGTH_SHORT).show();
                }else{
                    while(webView.canGoBack()){
                        webView.goBack();
                    }
                }
            }
        });

        FloatingActionButton fabs=findViewById(R.id.fabs);
        fabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

    }

    Dialog dialogMenu;
    private void showDiag(){
        View dialogView = View.inflate(this, R.layout.dialouge_box, null);
        final Dialog dialog = new Dialog(this,R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Kept so optBtnClick can dismiss this dialog once a button has been handled.
        dialogMenu=dialog;

        ImageView ic=dialog.findViewById(R.id.close);
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * Plays a circular reveal on the dialog's inner view, centred below fab. When b is true, the
     * circle grows from radius 0 to the view's diagonal. Otherwise it shrinks to 0 and then
     * dismisses the dialog. Example: a 300 by 400 view gives endRadius hypot(300, 400) = 500.
     */
    private void revealShow(View dialogView, boolean b, final Dialog dialog) {

        final View view = dialogView.findViewById(R.id.dialog);

        int w = view.getWidth();
        int h = view.getHeight();

        int endRadius = (int) Math.hypot(w, h);

        int cx = (int) (fab.getX() + (fab.getWidth() / 2));
        // The centre sits 56 px below fab's bottom edge, in fab's parent coordinates.
        int cy = (int) (fab.getY()) + fab.getHeight() + (56 );

        if (b) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, endRadius);
            view.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();

        } else {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    view.setVisibility(View.INVISIBLE);
                }
            });
            anim.setDuration(700);
            anim.start();
        }
    }

    /**
     * Dispatches on the clicked view's id and always ends by dismissing dialogMenu, so it must
     * only receive clicks after showDiag has created that dialog.
     */
    public void optBtnClick(View v){
        int id=v.getId();
        if(id==R.id.close)finish();
        else if(id==R.id.refresh)webView.loadUrl("javascript:window.location.reload(true)");
        else if(id==R.id.home){while(webView.canGoBack())webView.goBack();}
        else if(id==R.id.back)startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
        else if(id==R.id.fontzoomin){Data.FontZoom+=10;SetFontZoom();}
        else if(id==R.id.fontzoomout){Data.FontZoom-=10;SetFontZoom();}
        else if(id==R.id.share)updateLink();
        else if(id==R.id.del)delete();
        else if(id==R.id.fevo)fevo();
        else if(id==R.id.photo)photoLoad();
        else if(id==R.id.moreApps)moreApps();
        dialogMenu.dismiss();
    }

    /**
     * Opens a market: search URI with ACTION_VIEW, so the result depends on which installed app
     * handles that scheme.
     */
    void moreApps(){
        Uri uri = Uri.parse("market://search?q=pub:NewsDesk");
        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
    }

    // Toggles between hiding the newspaper (vc = -50) and restoring it (vc = 5).
    void delete(){
        try {
            dbhelp myHelper = new dbhelp(this);
            if(DelFlg)myHelper.myDataBase.execSQL("UPDATE nps SET vc = 5   where _id = " + sid);
            else myHelper.myDataBase.execSQL("UPDATE nps SET vc = -50 where _id = "+sid);
            // The message is chosen before DelFlg flips, so it describes the action just taken.
            Toast.makeText(this, DelFlg?"Undo Done, Newspaper Stored.":"Deleted, To Undo press same button again.", Toast.LENGTH_LONG).show();
            DelFlg=!DelFlg;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds 20 to this row's vc in one step; upDateVC adds only 1 per counted visit.
     */
    void fevo(){
        try {
            dbhelp myHelper = new dbhelp(this);
                myHelper.myDataBase.execSQL("UPDATE nps SET vc = vc + 20 where _id = " + sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the current page URL as plain text through the system chooser; any failure only shows
     * a toast.
     */
    void share(){
        try {
            String url=webView.getUrl();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share by"));
        } catch (Exception e) {
            Toast.makeText(this, "Error !! Try Again Later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the stored address url with the current page URL. The URL is passed as a bound
     * argument.
     */
    void updateLink(){
        try {
            dbhelp myHelper = new dbhelp(context);
            myHelper.myDataBase
                    .execSQL("UPDATE nps SET url = ?   where _id = "+sid, new Object[]{webView.getUrl()});
            Toast.makeText(context, "Updated.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from checkTimer. History means the reader has followed a link away from the start
     * page, so only then is the visit counted and reported and the home button shown.
     */
    void checkIt(){
        if(webView.canGoBack()){
            upDateVC();
            top20();
            showHome();
        }else{
            hideHome();
        }
    }
    /**
     * Raises vc by 1 for this row; failures are printed and otherwise ignored.
     */
    public void upDateVC(){
        try {
            dbhelp myHelper = new dbhelp(this);
            myHelper.myDataBase
                    .execSQL("UPDATE nps SET vc = vc+1 where _id = "+sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // One queue, started on the first report, sends every report of the process.
    static RequestQueue t20Queue;

    // Reports the currently opened page; the response is ignored.
    void top20(){

        // compareTo returns 0 only for identical strings, so the exact start address is skipped
        // but any variant of it is reported.
        if(url.compareTo(webView.getUrl())==0)return;
        // A Data.Pid of 50 turns reporting off entirely.
        if(Data.Pid==50)return;

        String ur = webView.getUrl();
        // Pages loaded from inline data URLs are not reported.
        if (ur.contains("data:text/html"))return;

        // Uri.encode percent-encodes the page URL so its own ? and & stay inside the single ulx721
        // value.
        String t20reqUrl = "http://stats.example/top20/t20.php?ulx721="+Uri.encode(ur)+"&appid="
                + Data.Pid + "&pid=1";

        try {
            // The application context is used because the queue is static and outlives this
            // activity.
            if(t20Queue==null)t20Queue = Volley.newRequestQueue(getApplicationContext());

            StringRequest sr = new StringRequest(Request.Method.GET, t20reqUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String t20res) { }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) { }
            });

            t20Queue.add(sr);
        } catch (Exception e) {  }
    }

    void showHome(){
     fabh.show();
    }
    void hideHome(){
     fabh.hide();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }
    /**
     * Both callbacks apply the same order of checks. Marker links go to an outside viewer first,
     * then non-web URLs are blocked, then ad-filter matches are blocked.
     */
    class mWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true after sending the intent keeps the WebView from also loading the URL.
            if (url.contains("newsdesk"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (isInValidURL(url))return true;
              // The && short-circuit means adChecker, null when filtering is off, is never called
              // in that case.
              return adFilterOn&&adChecker.isABc(url);

        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String url=request.getUrl().toString();

            if (url.contains("newsdesk"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // An empty text/plain response replaces the resource, so the WebView neither
                // fetches nor shows it.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            if (isInValidURL(url))
            {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            if(adFilterOn&&adChecker.isABc(url))
            {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            // null lets the WebView fetch the request normally.
            return null;
        }
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            // Hidden at every page start; checkIt shows it again if the timer later fires with
            // history present.
            hideHome();
        }
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                // Stripping runs after every page finish because each new page brings its own
                // images.
                if(Data.ImgRemove)RemoveImg();
            checkTimer.cancel();
            checkTimer.start();
        }
        boolean isInValidURL(String url){
            if (url.contains("market://"))
            {
                return true;
            }
            if ((!url.startsWith("http:"))
                    &&(!url.startsWith("https:"))
            ) return true;
            return false;
        }

        void myLink(String url){
            if (url.contains("newsdesk"))        {

            }
        }
    }

    /**
     * Progress callback from MyWebChromeClient. Below 10 shows the bar and above 90 hides it,
     * while 10 to 90 only move it; for example, 95 hides the bar.
     */
    @Override
    public void onUpdateProgress(int progressValue)
    {
        progressBar.setProgress(progressValue);
        if (progressValue < 10) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressValue > 90) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies Data.FontZoom to the WebView and stores it under fsz; commit writes synchronously
     * before returning.
     */
    void SetFontZoom(){

        webView.getSettings().setTextZoom(Data.FontZoom);
        Toast.makeText(this, Data.FontZoom+"%", Toast.LENGTH_SHORT).show();
        SharedPreferences sp=getSharedPreferences(Data.PrefName,MODE_PRIVATE);
        sp.edit().putInt("fsz", Data.FontZoom).commit();
    }

    /**
     * Toggles image removal. The new load-images setting equals the old Data.ImgRemove: when that
     * was false (images shown), loading turns off and images are stripped. The flag is flipped
     * only after these steps and then stored.
     */
    void photoLoad(){
        webView.getSettings().setLoadsImagesAutomatically(Data.ImgRemove);
        webView.loadUrl("javascript:window.location.reload(true)");
        if(!Data.ImgRemove)RemoveImg();
        if(!Data.ImgRemove)Toast.makeText(context,"No Photo",Toast.LENGTH_LONG).show();
        else Toast.makeText(context,"Load Photo",Toast.LENGTH_LONG).show();
        Data.ImgRemove=!Data.ImgRemove;
        SharedPreferences sp=getSharedPreferences(Data.PrefName,MODE_PRIVATE);
        sp.edit().putBoolean("ImgRemove",Data.ImgRemove).commit();
        // setByUser records that the current image setting came from the reader.
        sp.edit().putBoolean("setByUser",true).commit();
    }

    /**
     * Injects a script that walks the DOM from the root element, visiting child lists from last to
     * first. It removes img, object, iframe and embed elements. It clears the background of any
     * other element whose computed background-image contains url and then recurses into it.
     */
    void RemoveImg(){
        String image = "javascript:(function(){" +
                "var scan = function(par){" +
                "var n=par.childNodes,i=n?n.length:0,e,s;" +
                "while(--i>=0){if((s=(e=n[i]).tagName)&&((s=s.toLowerCase())=='img'" +
                "||s=='object'||s=='iframe'||s=='embed'))" +
                "par.removeChild(e);" +
                "else{if(s&&((typeof(getComputedStyle)!='undefined'" +
                "?getComputedStyle(e,''):e.currentStyle||{}).backgroundImage||'').indexOf('url') > -1)" +
                "e.style.background='none';" +
                "scan(e);" +
                "}" +
                "}" +
                "};" +
                "scan(document.body.parentNode);" +
                "})()";

        webView.loadUrl(image);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused along with the activity so its page work follows the
        // activity's lifecycle.
        webView.onResume();

    }
    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        if (i == R.id.close)
        {
            finish();
        } else if (i == R.id.refresh) {
            webView.loadUrl("javascript:window.location.reload(true)");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through page history first; only when no history is left does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Replaces the page with an empty document before the activity is torn down.
        webView.loadData("", "text/html", "utf-8");
        super.onDestroy();
    }
}
