package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Calendar;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

/**
 * The Class SponsoredBy.
 * 
 * @see android.widget.ImageView   Description : This class used to set Image to screen from video directory or provided URL.  via URLConnection.
 */

public class SponsoredBy extends ImageView {
	
	
	/** Hold value for set image to screen*/
	private Bitmap bitmap;
	
	/** Amount of bytes downloaded */ 
	private long totalBytes = 0; 
	
	/** Holds the file size*/
	private long fileSize = 0; 
	
	/** Start position in the byte range.*/
	private long rangeStart = 0; 
	
	/** End position in the byte range.*/
	private long rangeEnd = 0;
	
	/** Current max size per chunk request */
	private long m_maxChunkSize;
	
	/** 32k is max size per chunk request */
	private static final long MAX_CHUNK_SIZE = 32768; 
	
	/** Variable for local File Name */
	private String localFile = "";
	
	/** Variable for local URL */
	private String url = "";
	
	/** Holds total no of Buffer read */
	private int count;
	
	/** Object of Context */
	private Context con;

	private Handler mHandler;

	/** The banner rows that the rotation task reads; closed when the view leaves the window. */
	private Cursor cursor;
	
	public SponsoredBy(Context context,AttributeSet attributeset) {
		super(context, attributeset);
		con=context;
		
		mHandler = new Handler();
		DBImporter mDbhp=new DBImporter(con);
		
		try {
			mDbhp.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		cursor=mDbhp.getBanners(ConstantData.isTablet);
		
		mDbhp.close();
		// With no banner rows, the view is hidden and nothing is scheduled.
		if(cursor!=null&&cursor.getCount()>0)
		{
			
			Runnable mUpdateTimeTask = new Runnable() {
				   public void run() {
					     try{
								// These fields are overwritten on each tick, and the click
								// listener reads them when tapped, so a tap always acts on the
								// banner currently shown.
								localFile=cursor.getString(cursor.getColumnIndex("image_name"));
								url=Uri.decode(cursor.getString(cursor.getColumnIndex("banner_link")));
								DownloadFromUrl(localFile);
								
								setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										DBImporter mDb=new DBImporter(con);
										try {
											mDb.open();

											// A banner has a landing page when the database holds
											// an entry named "landingpage_" plus its image name.
											// If so, that page is opened instead of the browser.
											if (mDb.checkForLandingPage("landingpage_"+localFile)) {
												Intent intent=new Intent(con,LandingPage.class);
												intent.putExtra("imageName", localFile);
												intent.putExtra("url", url);
												con.startActivity(intent);
												
											} else {
											if (!url.equalsIgnoreCase("http://")
													&&!url.equalsIgnoreCase("")) {
												try {

													// This tablet flag comes from the screen size class
													// and is separate from ConstantData.isTablet, which
													// chose the banner rows.
													boolean isTablet = (getResources()
															.getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE;
													String bannerUrl = "http://ads.example/clients/banner.php?url="
															+ Uri.encode(url, ":/?=") + "&website_id="
															+ ConstantData.website_id
															+ "&device_type=android"
															+ "&isTablet=" + isTablet;
													Uri uri = Uri.parse(bannerUrl);
													Log.e("URL", bannerUrl);
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_VIEW);
													intent.setData(uri);
													con.startActivity(intent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											}

										} catch (SQLException e) {
										
											e.printStackTrace();
										}
									}
								});
				
				     // Reposting itself every 10 seconds makes the banners rotate until the view
				     // leaves the window. The cursor is also closed when the post is refused.
				     if (!mHandler.postDelayed(this, 10*1000))
				     {
				    	 cursor.close ();
				     }
				// Advancing after the image is shown and wrapping to the first row makes the
				// rotation loop through every banner row in turn.
				cursor.moveToNext();
		        if(cursor.isAfterLast())
		        	cursor.moveToFirst();   
				}
				     catch(Exception e){
				    	 cursor.close ();
				    	 e.printStackTrace();
				     }
			}};
			
			if (cursor != null) {
				cursor.moveToFirst();
				mHandler.post(mUpdateTimeTask);
			}
			
		}
		else
		{
			setVisibility(View.GONE);
		}

		
	}

	/**
	 * @purpose To download Image from URL.
	 * @param imgName
	 */
	private void DownloadFromUrl(final String imgName) {
		InputStream fileinput = null;
		File folder = new File(ConstantData.DirectoryPath);
		folder.mkdirs();
    	try {
			// The image is looked up in this order: bundled asset, then a cached copy in
			// DirectoryPath, then a download into that directory.
			fileinput = con.getAssets().open(imgName);
		} catch (IOException e) {
			// Not bundled as an asset; fall back to the local file or a download.
		}
		
		if( fileinput != null ){
		
			BufferedInputStream in = new BufferedInputStream(fileinput);
			// The previous banner's bitmap is recycled before each replacement so rotating banners
			// don't pile up bitmaps.
			recycleBitmap();
			bitmap = BitmapFactory.decodeStream(in);
			setImageBitmap(bitmap);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
		final File FileName = new File(ConstantData.DirectoryPath+imgName);
		if (FileName.exists()) {
			
			recycleBitmap();
			bitmap = BitmapFactory.decodeFile(FileName.getAbsolutePath());
			setImageBitmap(bitmap);
		} else {
			
			// The download runs off the UI thread, and the image is shown once it ends.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					downloadInternal(ConstantData.clientURL + "application_templates/"
							+ ConstantData.website_id + "/artwork/android/" + imgName, imgName);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// If the download did not complete, the final file is absent, decodeFile
					// returns null, and the view shows no image.
					recycleBitmap();
					bitmap = BitmapFactory.decodeFile(FileName.getAbsolutePath());
					setImageBitmap(bitmap);
				}
			}.execute();
		}}
	}
	
	
	/**
	 * @purpose To rotate the Particular Image.
	 * @param fromDegrees
	 * @param toDegrees
	 */
	private void applyRotation(float fromDegrees, float toDegrees) {

		// The rotation pivots on the view's centre, so it needs the view to be laid out first;
		// before layout both values are 0.
		final float centerX = getWidth() / 2.0f;

		final float centerY = getHeight() / 2.0f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees,

		centerX, centerY, 0, false);

		rotation.setDuration(2000);

		rotation.setFillAfter(true);

		rotation.setInterpolator(new AccelerateInterpolator());

		

		startAnimation(rotation);

	}
	
	
	/**
	 * @purpose To download file from URL
	 * @param location - URL
	 * @param fileName - Local name of File.
	 * One download at a time, as they share the byte counters and a banner's .tmp file.
	 */
	private synchronized void downloadInternal(String location,String fileName){
		// The chunk size is reset on every call because a 413 reply halves it for the rest of that
		// download.
		m_maxChunkSize=MAX_CHUNK_SIZE;
    	String tmp_file_name = null;
    	File folder = new File(ConstantData.DirectoryPath);
    	folder.mkdirs();
    	
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        byte data[] = new byte[256];
		FileOutputStream out = null;
        try {
            URL url = new URL(location);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            
            // Initiate the stream
            input = urlConnection.getInputStream();
            // getContentLength returns -1 when the size is unknown, which the check below treats
            // as nothing to download.
            fileSize = urlConnection.getContentLength();
            
            Log.v("dw", "Total File Size:"+String.valueOf(fileSize));

            // Create a temp output file to write to. If there is an existing
            // temp file, continue appending data to it (since we're hopefully resuming).

            urlConnection.getResponseCode();
            
            new File(ConstantData.DirectoryPath).mkdir();
            
            File file = new File(ConstantData.DirectoryPath+fileName+".tmp");
            tmp_file_name = ConstantData.DirectoryPath+fileName+".tmp";
            // An existing .tmp file's length is the resume offset. The file is opened in append
            // mode so earlier bytes are kept.
            totalBytes = file.length();
            
            Log.v("dw", "Downloaded File Size:"+String.valueOf(totalBytes));
            
          //close old connection
        	
        	urlConnection.disconnect();

            // Nothing to download if the server reports no content length.
            if(fileSize < 1){
                Log.v("dw", "Error, video file does not exist.");
                return;
            }

            out = new FileOutputStream(file, true);
            

            Calendar mCal = Calendar.getInstance();
            mCal.getTime();
            // Start the download loop.
            while (totalBytes < fileSize ) {
                // Close the inital url connection and open a new one since we're
                // downloading in chunks.
                urlConnection = (HttpURLConnection) url.openConnection();

                rangeStart = totalBytes; // current file size

                // With fileSize 100000 and nothing yet on disk, the first request asks for
                // bytes=0-32768. The next start is whatever byte count was actually received.
                rangeEnd = Math.min(fileSize, rangeStart + m_maxChunkSize);

                Log.v("dw", "Range:  start:" + String.valueOf(rangeStart) + ",end:" + String.valueOf(rangeEnd));
                urlConnection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);


                // Set the request properties to ask the server politely for the
                // range we need. This isn't respected by all servers, but the
                // majority do.
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                // Another sanity check to ensure we're ready to read data...
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE)

                { 
                	// Request Entity Too Large
                    Log.v("dw", "Chunk was too large, attempting a smaller chunk.");
                    // After a 413 the loop retries from the same start with half the chunk, e.g.
                    // 32768 then 16384.
                    m_maxChunkSize /= 2;
                } 
                else 
                {
                	// A 200 carries the whole body, so the file is restarted from zero.
                	if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                		out.close();
                		out = new FileOutputStream(file, false);
                		totalBytes = 0;
                	}
                	// Extract the input stream from the http connection.
                    input = urlConnection.getInputStream();
                   
                                   
                    while ((count = input.read(data)) != -1)
                    {
                        
                        // totalBytes grows only by bytes written, so the file length and the next
                        // range start stay equal.
                        totalBytes += count;

                        // Append the chunk to the file.
                        out.write(data, 0, count);

                    }

                    input.close();
                    out.flush();
                }//else

                //close connection
                urlConnection.disconnect();
            }//while( totalBytes < fileSize )

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
	        if( (input != null) ){
	            try {
	            	input.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }//if
	        if( (out != null) ){
	            try {
	            	out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }//if
	        urlConnection.disconnect();
        }//finally

        // The .tmp file is renamed only when the bytes counted equal the reported size. Otherwise
        // it stays and a later call resumes from it.
        if( totalBytes == fileSize && tmp_file_name != null){
        	
        	File tmpFile = new File(tmp_file_name);
            File filed = new File(ConstantData.DirectoryPath+fileName);
        	tmpFile.renameTo(filed);
        }
			
	}

	/**
	 * @purpose To recycle the recent Bitmap.
	 */
	private void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching stops the rotation, closes its cursor and releases the bitmap memory held for
		// the current banner.
		mHandler.removeCallbacksAndMessages(null);
		if (cursor != null) {
			cursor.close();
		}
		recycleBitmap();
	}

	
}
