/*
 * Displays an attendee's QR code image together with the name, email, phone and photo passed in
 * the launching intent's extras. If the QR image file is already in the app directory it is
 * decoded and shown at once. Otherwise a worker thread downloads it in ranged chunks into a ".tmp"
 * file and renames it when complete. It then posts back to the main thread to dismiss the progress
 * dialog and decode the file. The share button sends the stored file through an ACTION_SEND
 * chooser. The download counters are instance fields written only by the worker thread.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.sephiroth.android.demo.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;

public class MyQRCode extends BaseActivity {
	/**
	 * File name from the "qr" extra, used both as the local file name under DirectoryPath and as
	 * the last path segment of the server URL.
	 */
	private String qrimg;
	
	private ImageView qrImg;
	private Bitmap bitmap;
	
	private long totalBytes = 0L;        // The number of bytes downloaded so far
	private long fileSize = 0L;          // The total file size
	private long rangeStart = 0L;        // Start and end range
	private long rangeEnd = 0L;        
	/**
	 * Bytes returned by the most recent read; -1 ends the inner read loop.
	 */
	private int count;
	private static final long MAX_CHUNK_SIZE = 32 * 1024;  // In bytes
	/**
	 * Current chunk length in bytes, halved whenever the server answers 413.
	 */
	private long m_maxChunkSize;
	
	/**
	 * Created on the main thread only when a download is started, so runnables posted from the
	 * worker thread run on the main looper.
	 */
	private Handler mHandler = null;
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qrcode);
		
		((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("QR CODE");
		
		((ImageView)findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			// Any touch event, including the initial press, closes the screen and is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});	
		
		((Button)findViewById(R.id.customButton)).setVisibility(View.GONE);
		
		((ImageView)findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.homeButton)).setImageResource(R.drawable.share_icon);
		((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The final file only exists after a complete download and rename, so a partial
				// ".tmp" file is never shared.
				if(new File(ConstantData.DirectoryPath + qrimg).exists()) {
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			
					sendIntent.setType("application/octet-stream");
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ConstantData.DirectoryPath + qrimg)));
					
					startActivity(Intent.createChooser(sendIntent, "Email:"));
				} else {
					Toast.makeText(MyQRCode.this, "QR code image has not been generated properly.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		qrImg = (ImageView)findViewById(R.id.imgQRCode);
		// All five values come from the same extras bundle; name, email and phone only update
		// their text views when present.
		qrimg = getIntent().getExtras().getString("qr");
		
		String name = getIntent().getExtras().getString("name");
		if(name != null) {
			((TextView)findViewById(R.id.txtName)).setText(name);
		}
		
		String email = getIntent().getExtras().getString("email");
		if(email != null) {
			((TextView)findViewById(R.id.txtEmail)).setText(email);
		}
		
		String phone = getIntent().getExtras().getString("phone");
		if(phone != null) {
			((TextView)findViewById(R.id.txtPhone)).setText(phone);
		}
		
		String photo = getIntent().getExtras().getString("photo");
		// Unlike the other extras, photo is dereferenced directly, so callers must pass at least
		// an empty string; empty skips loading the attendee picture.
		if(!photo.equals("")) {
			String att_photo = ConstantData.clientURL + "/images/attendee_photo/" + photo;
			ImageView image = (ImageView) findViewById(R.id.imgAttendee);
			ImageDownloader image_downloader = new ImageDownloader();
			image_downloader.download(att_photo, image);
		}
		
		try {
			// Creates the directory first so the existence check and later writes share one
			// location.
			new File(ConstantData.DirectoryPath).mkdirs();
			final File file = new File(ConstantData.DirectoryPath + qrimg);
			if(file.exists()) {
				bitmap = ImageLoader.loadFromUri(this, new FileInputStream(file), 1600, 1200);
				if (bitmap != null) {
					qrImg.setImageBitmap(bitmap);
				} else {
					Toast.makeText(this, "There is some problem while loading image.", Toast.LENGTH_LONG).show();
				}
			} else {
				// Progress UI is only shown on the download path; the cached-file path leaves both
				// fields null, which onDestroy tolerates.
				mHandler = new Handler();
				mProgressDialog = ProgressDialog.show(this, "Please wait...", "QR Code image is being downloaded.");
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Looper.prepare();
						// Blocks this thread until the download ends; failures are only logged, so
						// the file may still be missing afterwards.
						downloadInternal(ConstantData.clientURL + "/images/qrcodes/" + qrimg, qrimg);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// If the dialog is no longer showing, for example after
										// onDestroy dismissed it, the result is ignored instead of
										// touching views.
										if (!mProgressDialog.isShowing()) {
											return;
										}
										mProgressDialog.dismiss();
										try {
											// If the download failed, opening the missing file
											// throws FileNotFoundException, which the IOException
											// handler below turns into a toast.
											bitmap = ImageLoader.loadFromUri(MyQRCode.this, new FileInputStream(file), 1600, 1200);
											if(bitmap != null) {
												qrImg.setImageBitmap(bitmap);
											} else {
												Toast.makeText(MyQRCode.this, "There is some problem while loading image.", Toast.LENGTH_LONG).show();
											}
										} catch (IOException e) {
											Toast.makeText(MyQRCode.this, "There is some problem while loading image.", Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}
									}
								});
							}
						});
					}
				}).start();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resumable chunked download: a first request reads Content-Length, then the existing ".tmp"
	 * length becomes the resume point. Ranged GETs are repeated until totalBytes reaches fileSize.
	 * With fileSize 100000 and an empty temp file, the requests start at 0, 32768, 65536 and
	 * 98304.
	 */
	void downloadInternal(String urlstr, String filename) {
		
		m_maxChunkSize = MAX_CHUNK_SIZE;  // Reset to default for each new download
         

         URL url = null;
         HttpURLConnection conn = null;
         File destinationFile = null;
         FileOutputStream output = null;
         InputStream is = null;
         // Small fixed read buffer; each read may fill fewer than 256 bytes.
         int bufferSize = 256;

         byte data[] = new byte[bufferSize];

         
         // Create the directories if they don't exist
         File dr = new File(ConstantData.DirectoryPath);
         dr.mkdirs();

         try {
                 System.out.println("Downloading image from : " + urlstr);
                 url = new URL(urlstr);
                 conn = (HttpURLConnection) url.openConnection();
                 conn.setDoInput(true);
                 conn.setDoOutput(false);
                 conn.connect();
                                  
                 // Open a stream to the url
                 is = conn.getInputStream();
                 
                 // Get the file size
                 fileSize = conn.getContentLength();
                 // getContentLength gives -1 when the header is absent, which the fileSize < 1
                 // check below rejects.
                 Log.v("dw", "Total File Size:" + String.valueOf(fileSize));
                 
                 conn.getResponseCode();
                 
                 // Create temporary file
                 dr = new File(ConstantData.DirectoryPath);
                 dr.mkdir();
                 destinationFile = new File(ConstantData.DirectoryPath + filename + ".tmp");

                 // Obtain the temporary file's size
                 totalBytes = destinationFile.length();
                 
                 Log.v("dw", "Downloaded File Size:" + String.valueOf(totalBytes));
                 conn.disconnect();
                 
                 // Confirm the server provided a file
                 if (fileSize < 1) {
                         Log.v("dw", "Error, video file does not exist.");
                         // Returning here still runs the finally block; output is still null at
                         // this point, so only the stream and connection are closed.
                         return;
                 }

                 // Append to .tmp
                 output = new FileOutputStream(destinationFile, true);
                 
                 Calendar.getInstance().getTime();

                 // While haven't aquired all of the file
                 while (totalBytes < fileSize) {

                         // Open a new connection
                         conn = (HttpURLConnection) url.openConnection();
                         // Set the chunk range
                         rangeStart = totalBytes;
                         // Caps the range at the file size, e.g. rangeStart 98304 with fileSize
                         // 100000 gives min(100000, 131072) = 100000.
                         rangeEnd = Math.min(fileSize, rangeStart + m_maxChunkSize);
                         Log.v("dw", "Range:  start:" + String.valueOf(rangeStart) + ",end:" + String.valueOf(rangeEnd));
                         conn.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);

                         conn.setDoInput(true);
                         conn.setDoOutput(false);
                         conn.setRequestMethod("GET");
                         conn.connect();

                         // Check the response
                         int response = conn.getResponseCode();
                         
                         // If chunk is too big based on server, cut the chunck size in half and start again
                         if (response == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                                 Log.v("dw", "Chunk was too large, attempting a smaller chunk.");
                                 // totalBytes is unchanged, so the next pass retries the same
                                 // start with half the length, e.g. 32768 then 16384.
                                 m_maxChunkSize /= 2;
                         } else {

                                 // A 200 carries the whole body, so the file is restarted from zero.
                                 if (response == HttpURLConnection.HTTP_OK) {
                                         // Truncates the temp file so the full body is not
                                         // appended after bytes already written.
                                         output.close();
                                         output = new FileOutputStream(destinationFile, false);
                                         totalBytes = 0;
                                 }
                                 // NOTE that the actual range may be only a partial chunk of the file
                                 is = conn.getInputStream();
                                 // Read from stream and write to temporary file
                                 while ((count = is.read(data)) != -1) {
                                     // Progress follows the bytes actually received, so the next
                                     // range starts after whatever the server sent, whatever range
                                     // was asked for.
                                     totalBytes += count;
                                     output.write(data, 0, count);
                                 }

                                 // Close the input stream
                                 is.close();
                                 // Flushes after each chunk so the temp file length on disk
                                 // matches totalBytes if a later chunk fails.
                                 output.flush();
                         }

                         conn.disconnect();
                 }
	         } catch (MalformedURLException e) {
	                 e.printStackTrace();
	         } catch (FileNotFoundException e) {
	                 e.printStackTrace();
	         } catch (java.io.IOException e) {
	                 e.printStackTrace();
	         } catch (Exception e) {
	                 e.printStackTrace();
	         } finally {
	                 
	                 try {
	                	 if (is != null) {is.close();}
						} catch (IOException e) {
							e.printStackTrace();
						}
	                 try {
	                	 if (output != null) {output.close();}
						} catch (IOException e) {
							e.printStackTrace();
						}
	                 
	         		// Releases the connection of whichever request was last opened, including
	         		// after an exception mid-loop.
	         		conn.disconnect();
	         }
	 
	        // Finally, rename file
	        if (totalBytes == fileSize && destinationFile != null) {
	        	// Move the temporary file to its final name
	        	File oldFile = new File(ConstantData.DirectoryPath + filename);
	        	// Runs only when every byte arrived; otherwise the ".tmp" file stays for the next
	        	// attempt to resume.
	        	destinationFile.renameTo(oldFile);
	        }
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a still-visible dialog, which also makes a late download callback return early
		// at the isShowing check.
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		// Frees the decoded image's pixel memory when the screen is destroyed.
		if(bitmap != null)
			bitmap.recycle();
	}
	
}
