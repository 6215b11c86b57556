/*
 * Shows a user's mobile profile page in a WebView, built from the user_name extra of the launching
 * intent, with JavaScript on and a fixed user agent. The load and a progress dialog start only
 * when a network is available; otherwise only a toast appears. InsideWebViewClient dismisses the
 * dialog through mHandler when a page finishes, and onDestroy dismisses it if it is still showing.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class UserProfile extends BaseActivity{

	private Bundle 		  bundle=null;
	private Handler 	  mHandler = null;
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including from a missing extras bundle, is printed, and the
		// screen stays with whatever was set up before it.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.userprofile);
			
			mHandler = new Handler();
			
			bundle = this.getIntent().getExtras();
			
			WebView wv=(WebView)findViewById(R.id.wv);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setUserAgentString("silly_that_i_have_to_do_this");
			wv.setWebViewClient(new InsideWebViewClient());
			if(checkConnectivity()){
				mProgressDialog=ProgressDialog.show(this, "Loading", "Please wait...", true, true);
				wv.loadUrl("http://mobile.twitter.com/"+bundle.getString("user_name"));
			}
			else{
				Toast.makeText(this, "There might be some problem with your internet connection", Toast.LENGTH_LONG).show();
			}
			
			Log.e("Final Url","http://mobile.twitter.com/"+bundle.getString("user_name"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		super.onDestroy();
	}
	
	/**
	 * function to check the connectivity
	 * @return the status of device connectivity
	 */
	private boolean checkConnectivity(){
		
		boolean is_connected = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// True only when an active network exists and is connected or connecting; any
			// exception leaves the result false.
			if (cm == null || networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
				is_connected = false;
			} else
				is_connected = true;
		}
		catch (Exception e) {
			Log.e("Error in checkConnectivity()",e.toString());
		}
		return is_connected;
	}
	
	//Web view client that loads links inside the view and hides the progress dialog when a page is done
	class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			
			try{

				// The url is loaded again through mHandler on the UI thread, and the method then
				// returns the base class's result.
				mHandler.post(new Runnable(){
					
					public void run(){
						view.loadUrl(url);
					}
				});
			
			}catch(Exception e){
				e.printStackTrace();
			}
			return super.shouldOverrideUrlLoading (view, url);
		}
			
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				
				// This runs for every finished page, not only the first, so the showing check
				// keeps later pages from dismissing the dialog again.
				mHandler.post(new Runnable(){
					public void run(){
						if(mProgressDialog!=null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						
					}
				});
				
			}
	}
	}
