/*
 * Shows a polling web page for the event id passed in the intent, together with the user and
 * website ids from ConstantData, inside a WebView with JavaScript and DOM storage on. Home and
 * back buttons sit above it. MyWebViewClient keeps every link inside the WebView and shows a
 * progress dialog while pages load. Below SDK 7 the page opens in an external browser instead.
 */
package mobi.melmebex.taxstrategies2013;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

@SuppressLint("NewApi")
public class Polling extends BaseActivity {
	
	private WebView poolingWebView;
	private String event_id;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.polling);
			((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent home = new Intent(getApplicationContext(), Home_Grid.class);
					home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
				}
			});
			
			((ImageView)findViewById(R.id.backButton)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("POLLING");
			
			event_id = getIntent().getStringExtra("event_id");
			
			poolingWebView = (WebView) findViewById(R.id.poolingWebView);
			poolingWebView.setWebViewClient(new MyWebViewClient());
			poolingWebView.clearCache(true);
			poolingWebView.clearHistory();
			poolingWebView.getSettings().setJavaScriptEnabled(true);
			poolingWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			poolingWebView.getSettings().setDomStorageEnabled(true);
			poolingWebView.setWebViewClient(new MyWebViewClient());
			poolingWebView.clearCache(true);
			poolingWebView.clearHistory();
			poolingWebView.getSettings().setJavaScriptEnabled(true);
			poolingWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			poolingWebView.getSettings().setDomStorageEnabled(true);
			String url = "https://www.app-vendor.example/mobileweb/apps/taxstrategies2013/polling.php?event_id="+event_id+"&calltype=native&userid="+ConstantData.user_id+"&website_id="+ConstantData.website_id;
			Log.e("Polling url",url);
			// Below SDK 7 the URL goes to whatever app handles ACTION_VIEW, and this activity
			// closes at once.
			if(Build.VERSION.SDK_INT < 7){
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				finish();
			}else{
				poolingWebView.loadUrl(url);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing so it is not left attached to the destroyed activity.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}
	
	/**
	 * pageLoadState records whether the last event was a page start or a redirect. Only a page
	 * that finishes with no redirect since its start closes the dialog.
	 */
	private class MyWebViewClient extends WebViewClient {
		private final int PAGE_STARTED =1;
		private final int PAGE_REDIRECTED = 2;
		private int pageLoadState;
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	// After a redirect the dialog stays up until the redirected page's own start and
        	// finish.
        	if(pageLoadState  == PAGE_STARTED && progressDialog != null){
        		progressDialog.dismiss();
        		progressDialog = null;
        	}
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// The new URL loads in this same view; returning true tells the WebView the app has
        	// handled it.
        	pageLoadState = PAGE_REDIRECTED;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	pageLoadState = PAGE_STARTED;
    		// Shows a dialog only when none is already up, so a chain of page starts shares one
    		// dialog.
    		if(progressDialog == null || !progressDialog.isShowing()){ 
    			progressDialog = ProgressDialog.show(Polling.this, "Please Wait..", "Loading Page..");
    		}
        }

    }
}
