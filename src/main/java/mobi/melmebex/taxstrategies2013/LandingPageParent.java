/*
 * Shows a sponsor landing image and sends a tap to the browser through a banner redirect URL that
 * carries ConstantData.parent_website_id. onCreate takes the "imageName" and "url" extras and uses
 * a bundled "landingpage_" asset when one exists. Without one, a worker thread runs
 * DownloadFromUrl while a progress dialog is shown. DownloadFromUrl either shows a previously
 * saved file or calls downloadInternal, which saves the image from the parent website's artwork
 * folder in ranged chunks to a ".tmp" file. That file is renamed only when complete.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

public class LandingPageParent extends BaseActivity{
	private String url;
	private ImageView landingImg;
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    private String imgName;
    /**
     * Running total of bytes in the .tmp file; it is seeded from the file's length and decides
     * whether the rename happens.
     */
    private long totalBytes = 0;  
    /**
     * Reported content length; a value below 1, such as -1 for an unknown length, aborts before
     * any chunk is fetched.
     */
    private long fileSize = 0;
    private long rangeStart = 0, rangeEnd = 0;
    /**
     * Chunk size for the next range request; a 413 halves it, so 32768 becomes 16384.
     */
    private long m_maxChunkSize;
    private static final long MAX_CHUNK_SIZE = 32768;
    /**
     * Result of the last read; -1 ends the inner copy loop.
     */
    private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_page);
		TextView VetsName = (TextView)findViewById(R.id.topNavigation_txtViewName);
		VetsName.setText("SPONSOR");
		ImageView backButton = (ImageView)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView homeButton = (ImageView)findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Home_Grid.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		// Bound to the main looper, so the dismiss posted by the worker runs on the UI thread.
		mHandler = new Handler();
		landingImg = (ImageView)findViewById(R.id.landingImage);
		// The intent must carry both extras, since getExtras() is dereferenced directly.
		imgName = "landingpage_" + getIntent().getExtras().getString("imageName");
		url = getIntent().getExtras().getString("url");
		InputStream ims=null;
		// Failing to open the asset is the signal to download instead.
		try {
		   ims = getAssets().open(imgName);
		}
		catch(IOException ex)
		{
		   ims = null;
		}
		if(ims != null){
			BufferedInputStream buf = new BufferedInputStream(ims);
	        Drawable d = Drawable.createFromStream(buf, "splash");
	        landingImg.setBackgroundDrawable(d);
			try {
				buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// Dismissed only after DownloadFromUrl returns; its image runnable was queued on the
			// main looper first, so it runs before the dismiss.
			mProgressDialog = ProgressDialog.show(LandingPageParent.this, "Please wait...", "Downloading landing page image.");
			new Thread(new Runnable() {
			public void run() {
				// Prepares a Looper on this worker thread.
				Looper.prepare();
				DownloadFromUrl(imgName);
			      mHandler.post(new Runnable() {
			    	  public void run() {
			    		  mProgressDialog.dismiss();
			      	}
			      });
			  }
			}).start();
		}
		
		landingImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ConstantData.checkConnection(LandingPageParent.this)){
	        		Toast.makeText(LandingPageParent.this, "No Internet connectivity.", Toast.LENGTH_LONG).show();
	        	}else if(!url.equalsIgnoreCase("http://") && !url.equalsIgnoreCase("")){
	        		try{
	        			// Masks the screen size bits; only XLARGE counts as a tablet.
	        			boolean isXLarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	        			// The characters ':', '/', '?' and '=' stay unescaped in the wrapped link;
	        			// the field now holds the redirect URL.
	        			url = "http://banner-host.example/clients/banner.php?url=" + Uri.encode(url, ":/?=") + "&website_id=" + ConstantData.parent_website_id + "&device_type=android&isTablet=" + isXLarge;
	        			Uri uri = Uri.parse(url);
	        			Log.e("URL", url);
	        			// Open in native browser
	        			Intent intent = new Intent();
	        			intent.setAction(Intent.ACTION_VIEW);
	        			intent.setData(uri);
	        			startActivity(intent);
	        			// The page closes after handing the link to the browser.
	        			finish();
	        		}catch(Exception e){
	        			e.printStackTrace();
	        		}
	        	}
			}
		});
	}
	
	// Shows the cached image, or downloads it first when missing
	private void DownloadFromUrl(String fileName) {
        // Executes on the worker thread and hands every view change to runOnUiThread.
        File file = new File(ConstantData.DirectoryPath);
        file.mkdirs();
        File outputFile = new File(ConstantData.DirectoryPath + fileName);
        // An existing final file means an earlier download completed, so no request is made.
        if(outputFile.exists()){
        	runOnUiThread(new Runnable() {
				public void run() {
					 Drawable d = Drawable.createFromPath(outputFile.getAbsolutePath());
					 landingImg.setBackgroundDrawable(d);
        		}
            });
        }else{
        	if(!ConstantData.checkConnection(this)){
        		runOnUiThread(new Runnable() {
        			public void run() {
        				Toast.makeText(LandingPageParent.this, "Problem loading Landing page. Check Internet connectivity.", Toast.LENGTH_LONG).show();
        			}
        		});
        		// finish() is called from the worker thread; the toast posted above still appears.
        		finish();
        	}else{
        		// Synchronous download; the following runnable reads the final path, which is
        		// present only after a successful rename.
        		downloadInternal(ConstantData.clientURL + "application_templates/" + ConstantData.parent_website_id + "/artwork/android/" + fileName, fileName);
        		runOnUiThread(new Runnable() {
      				public void run() {
      					 Drawable d = Drawable.createFromPath(outputFile.getAbsolutePath());
    					 landingImg.setBackgroundDrawable(d);
    				}
                });
          	}
        }
    }

	private void downloadInternal(String downloadURL, String localFileName)
	{
		
	    // The chunk size is restored for each call.
	    m_maxChunkSize = MAX_CHUNK_SIZE;
	    
		InputStream input = null;
	    FileOutputStream output = null;
	    HttpURLConnection urlConnection = null;
	    File destDir = new File(ConstantData.DirectoryPath); 
		destDir.mkdirs();
		File myFile = null;
	    try
	    {
	        URL url;
	        byte data[] = new byte [256];
	      
	        	
	        	url = new URL(downloadURL);
		    	// Opened only to read the content length, then disconnected.
		    	urlConnection = (HttpURLConnection)url.openConnection();
		    	urlConnection.setDoInput(true);
				urlConnection.setDoOutput(false);
	
	        	urlConnection.connect();
	
	        	input = urlConnection.getInputStream();
	        	fileSize = urlConnection.getContentLength();
	        	Log.v("dw", "Total File Size:"+ String.valueOf(fileSize));
	        	urlConnection.getResponseCode();
		        destDir = new File(ConstantData.DirectoryPath);
				destDir.mkdir();
		        myFile = new File(ConstantData.DirectoryPath + localFileName + ".tmp");
		       
		        // resume from whatever a previous attempt left in the .tmp file
		        totalBytes = myFile.length();
		     
			 	Log.v("dw", "Downloaded File Size:"+ String.valueOf(totalBytes));
	        
		        urlConnection.disconnect();
		  		        
				// No usable length means nothing is written; finally still closes streams and no
				// rename follows.
				if (fileSize < 1) {
					Log.v("dw", "Error, video file does not exist.");
				    return;
				}
				else {
					// download in chunks
					output = new FileOutputStream(myFile,true);

				    Calendar.getInstance().getTime();

					// Output was opened for appending, so earlier partial bytes are kept and the
					// loop continues until they reach fileSize.
					while (totalBytes < fileSize) {
					urlConnection = (HttpURLConnection)url.openConnection();
			    	
			    	rangeStart = totalBytes;

	
					// Example: fileSize 50000 with 40000 saved gives start 40000 and end
					// min(50000, 72768) = 50000.
					rangeEnd = Math.min(fileSize, rangeStart + m_maxChunkSize);
					Log.v("dw", "Range:  start:" + String.valueOf(rangeStart) +
										  ",end:" + String.valueOf(rangeEnd));
					urlConnection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
					
					// if the chunk is too large, divide by two and try again
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(false);
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();
					int responseCode = urlConnection.getResponseCode();
					// Too-large replies leave totalBytes unchanged, so the same start is retried
					// with a smaller chunk.
					if (responseCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
						Log.v("dw", "Chunk was too large, attempting a smaller chunk.");

						m_maxChunkSize /= 2;
						urlConnection.disconnect();
						continue;
					}
					// A 200 carries the whole body, so the file is restarted from zero.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						output.close();
						output = new FileOutputStream(myFile, false);
						totalBytes = 0;
					}
					input = urlConnection.getInputStream();
					// Copies the body 256 bytes at a time; totalBytes grows by the actual bytes
					// read, which sets the next start.
					while ((count = input.read(data)) != -1) {
					    totalBytes += count;
					    output.write(data, 0, count);
					}
					input.close();
					
					output.flush();
					
					urlConnection.disconnect();
					}
					
					
				}
	        
	    	}
	    catch (Exception e) {
	    	
	        // On any failure the raw sponsor link is opened and the activity finishes.
	        e.printStackTrace();
			// on failure, open the sponsor link instead
			try{
	            // url resolves to the String field, since the URL local is scoped to the try
	            // block.
	            Uri uri = Uri.parse(url);
	            Log.e("URL", url);
	            // Open in native browser
	            Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setData(uri);
	            startActivity(intent);
                
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			finish();
	        	
	    }finally  {
	    	// Closes streams on every exit path, including the early return.
	    	if(input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			urlConnection.disconnect();
	    }
	    
	    // A size match turns the .tmp file into the final file; a mismatch leaves it for resuming
	    // later.
	    if (totalBytes == fileSize && myFile != null) {
	    	//rename file by removing tmp
        	File newFile = new File(ConstantData.DirectoryPath + localFileName);
        	myFile.renameTo(newFile);
        }
	    
	}

}
