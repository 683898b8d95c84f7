/*
 * Runs a web search for the word newspaper plus Data.SrchG1t and lets the reader open results,
 * then save the page they reach as a new nps row. Non-web URLs are refused both as navigations and
 * as sub-requests. The save menu item acts only once there is history, that is, after a result has
 * been opened. It then inserts the row, returns RESULT_OK and closes.
 */
package com.zalsalor.news.india.tamil.newspaper;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import java.io.ByteArrayInputStream;

public class wg1 extends AppCompatActivity
			implements MyWebChromeClient.ProgressListener
{
	WebView webView;
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wg1);
		progressBar = findViewById(R.id.pb);
		setTitle("Search On Google");
		webView = findViewById(R.id.web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient(this));
		// Encoding keeps spaces and symbols in Data.SrchG1t inside the single q value.
		webView.loadUrl("https://google.com/search?q=newspaper+"+Uri.encode(Data.SrchG1t));

	}

	public void save_newspaper(String name,String url){

		try {
			dbhelp myHelper = new dbhelp(this);
			ContentValues values = new ContentValues();
			if(!url.startsWith("http://") && !url.startsWith("https://"))
			{
				url = "http://" + url;
			}
			values.put("name",name);
			values.put("url",url);
			values.put("pid",Data.Pid);
			values.put("vc",10);
			values.put("r",10);
			values.put("img","");
			myHelper.myDataBase.insert("nps", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below 10 shows the bar and above 90 hides it; values in between leave visibility unchanged.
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
	class mWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// true cancels navigation to non-web or market URLs; everything else loads in this
			// WebView.
			if (isInValidURL(url))return true;
			return false;
		}
		@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {

            String url=request.getUrl().toString();
            if (isInValidURL(url))
            {
                // An empty text/plain response replaces any refused sub-request.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            return null;
        }
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
		    super.onPageFinished(view, url);
			progressBar.setVisibility(View.INVISIBLE);
		}
		boolean isInValidURL(String url){
			if ((!url.startsWith("http:"))
					&&(!url.startsWith("https:"))
					)
			{
				return true;
			}
			if (url.contains("market://"))
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * Injects a script that gives each element of class rc a click handler. The handler passes the
	 * text and href of that element's first link to Android.gotData.
	 */
	void RunJS(){
		Log.i("XXX=>","Running Js");
		String a = "javascript:(function(){var result = document.getElementsByClassName(\"rc\");var i;for (i = 0; i < result.length; i++) {var div = result[i]; div.onclick = function() { var a = this.getElementsByTagName('a')[0];Android.gotData(a.text,a.href); };}})()";
		webView.loadUrl(a);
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
		}else if(i==R.id.save){
			// History exists only after leaving the results page, so the results page itself
			// cannot be saved.
			if(webView.canGoBack())
			{
				// The search text becomes the stored name, and the current page becomes the stored
				// address.
				save_newspaper(Data.SrchG1t,webView.getUrl());
				Toast.makeText(this,Data.SrchG1t,Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(this, "Open Newspaper you want to Add", Toast.LENGTH_LONG).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks page history first and falls to the default only when none is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
				webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
