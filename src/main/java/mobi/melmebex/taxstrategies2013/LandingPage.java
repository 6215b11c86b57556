/*
 * Shows a sponsor landing image and, when it is tapped, opens the sponsor link in the browser
 * through a banner redirect URL built with ConstantData.website_id. onCreate reads the "imageName"
 * and "url" intent extras. It shows a bundled asset named "landingpage_" plus the image name if
 * there is one; otherwise it starts a worker thread that calls DownloadFromUrl while a progress
 * dialog is up. DownloadFromUrl reuses a file already in ConstantData.DirectoryPath, or gets one
 * through downloadInternal. downloadInternal writes ranged chunks to a ".tmp" file and renames it
 * once the saved byte count matches the reported length.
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

public class LandingPage extends BaseActivity{
	private String url;
	private ImageView landingImg;
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    private String imgName;
    /**
     * Bytes held in the .tmp file so far. It starts at the file's existing length so a partial
     * download resumes, and it is compared with fileSize to decide the rename.
     */
    private long totalBytes = 0;  
    /**
     * Content length from the first request; getContentLength gives -1 when it is unknown, which
     * stops the download before any chunk is fetched.
     */
    private long fileSize = 0;
    private long rangeStart = 0, rangeEnd = 0;
    /**
     * Current chunk length. It is reset to MAX_CHUNK_SIZE at each download and halved on every 413
     * reply, e.g. 32768, then 16384, then 8192.
     */
    private long m_maxChunkSize;
    private static final long MAX_CHUNK_SIZE = 32768;
    /**
     * Byte count of the last read, or -1 at end of stream.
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
		// Created here on the main thread, so runnables posted to it from the worker run on the UI
		// thread.
		mHandler = new Handler();
		landingImg = (ImageView)findViewById(R.id.landingImage);
		// Both extras must be present, because getExtras() and the bundle lookups are used without
		// a null check.
		imgName = "landingpage_" + getIntent().getExtras().getString("imageName");
		url = getIntent().getExtras().getString("url");
		InputStream ims=null;
		// An IOException here means the image is not bundled, which selects the download branch
		// below.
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
			// The dialog stays up until the worker posts dismiss after DownloadFromUrl returns.
			// That post comes after the image-setting runnable queued on the same main looper, so
			// the image is set before the dialog closes.
			mProgressDialog = ProgressDialog.show(LandingPage.this, "Please wait...", "Downloading landing page image.");
			new Thread(new Runnable() {
			public void run() {
				// Gives this worker thread a Looper. The Toast in DownloadFromUrl is shown on the
				// main thread.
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
				if(!ConstantData.checkConnection(LandingPage.this)){
	        		Toast.makeText(LandingPage.this, "No Internet connectivity.", Toast.LENGTH_LONG).show();
	        	}else if(!url.equalsIgnoreCase("http://") && !url.equalsIgnoreCase("")){
	        		try{
	        			// True only for extra-large screen layouts; the value is sent as the
	        			// isTablet parameter.
	        			boolean isXLarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	        			// Uri.encode leaves ':', '/', '?' and '=' unescaped inside the url
	        			// parameter, and the field is overwritten with the wrapped link.
	        			url = "http://banner-host.example/clients/banner.php?url=" + Uri.encode(url, ":/?=") + "&website_id=" + ConstantData.website_id + "&device_type=android&isTablet=" + isXLarge;
	        			Uri uri = Uri.parse(url);
	        			Log.e("URL", url);
	        			// Open in native browser
	        			Intent intent = new Intent();
	        			intent.setAction(Intent.ACTION_VIEW);
	        			intent.setData(uri);
	        			startActivity(intent);
	        			// Closes the landing page once the browser has been asked to open the
	        			// link.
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
        // Runs on the worker thread, so each result is applied to the view through runOnUiThread,
        // since views may only be touched on the UI thread.
        File file = new File(ConstantData.DirectoryPath);
        file.mkdirs();
        File outputFile = new File(ConstantData.DirectoryPath + fileName);
        // A finished download has already been renamed from .tmp, so if this file exists it can be
        // shown without network access.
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
        				Toast.makeText(LandingPage.this, "Problem loading Landing page. Check Internet connectivity.", Toast.LENGTH_LONG).show();
        			}
        		});
        		// Called from the worker thread; the activity closes while the toast queued above
        		// is still shown.
        		finish();
        	}else{
        		// Blocks until downloadInternal finishes. The image is then loaded from the final
        		// path, which exists only if the rename took place.
        		downloadInternal(ConstantData.clientURL + "application_templates/" + ConstantData.website_id + "/artwork/android/" + fileName, fileName);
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
		
	    // Each call starts again from the full chunk size, whatever halvings an earlier call made.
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
		    	// This first connection only learns the total length and is disconnected before
		    	// any bytes are saved.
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
		  		        
				// A missing or zero length ends the method here; the finally block still runs, and
				// no rename happens.
				if (fileSize < 1) {
					Log.v("dw", "Error, video file does not exist.");
				    return;
				}
				else {
					// download in chunks
					output = new FileOutputStream(myFile,true);

				    Calendar.getInstance().getTime();

					// The stream was opened in append mode, which keeps bytes from an earlier
					// partial attempt; the loop repeats until totalBytes reaches fileSize.
					while (totalBytes < fileSize) {
					urlConnection = (HttpURLConnection)url.openConnection();
			    	
			    	rangeStart = totalBytes;

	
					// The end is clamped to fileSize. Example: with fileSize 50000 and nothing
					// saved, the first header is "bytes=0-32768", and the next start is whatever
					// totalBytes then reached.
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
					// A 413 reply retries the same start with half the chunk, because totalBytes
					// has not moved.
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
					// Reads the reply in 256-byte blocks and adds each block to totalBytes, so the
					// next range starts right after the saved bytes, however many arrived.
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
	    	
	        // Any exception ends the download; control then opens the url field in the browser and
	        // closes the activity.
	        e.printStackTrace();
			// on failure, open the sponsor link instead
			try{
	            // Here url is the String field holding the raw sponsor link, since the URL local
	            // exists only inside the try block.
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
	    	// Runs on every exit, including the early return for an unknown length.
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
	    
	    // The .tmp file becomes the real file only when the saved bytes equal the reported length;
	    // otherwise it stays for a later attempt to resume.
	    if (totalBytes == fileSize && myFile != null) {
	    	//rename file by removing tmp
        	File newFile = new File(ConstantData.DirectoryPath + localFileName);
        	myFile.renameTo(newFile);
        }
	    
	}

}
