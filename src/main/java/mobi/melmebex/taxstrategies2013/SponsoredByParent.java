package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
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
 * Banner view that cycles through the parent banners every 10 seconds and opens a landing page or
 * link when tapped.
 */
public class SponsoredByParent extends ImageView {

	private Bitmap bitmap;
	private Context con;
	private Handler mHandler;
	private int count;
	private long totalBytes = 0;
	private long fileSize = 0;
	private long rangeStart = 0;
	private long m_maxChunkSize;
	private static final long MAX_CHUNK_SIZE = 32768; // 32k
	private long rangeEnd = 0;
	private String localFile = "";
	private String url = "";
	/** The parent banner rows that the rotation task reads; closed when the view leaves the window. */
	private Cursor c;

	public SponsoredByParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		mHandler = new Handler();
		final DBImporter db = new DBImporter(con);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The cursor is still read by the rotation task after the database is closed, and the task
		// is its only user after this.
		c = db.getBannersForParent(ConstantData.isTablet);
		db.close();
		if (c != null && c.getCount() > 0) {

			Runnable mUpdateTimeTask = new Runnable() {
				public void run() {
					try {

						localFile = c.getString(c
								.getColumnIndex("image_name"));
						url = Uri
								.decode(c.getString(c.getColumnIndex("banner_link")));

						DownloadFromUrl(localFile);

						setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								DBImporter db = new DBImporter(con);

								try {
									db.open();
									// A stored landing page takes priority over the banner link.
									if (db.checkForLandingPage("landingpage_"
											+ localFile)) {

										Intent i = new Intent(con,
												LandingPageParent.class);
										i.putExtra("imageName", localFile);
										i.putExtra("url", url);
										con.startActivity(i);

									} else if (!url
											.equalsIgnoreCase("http://")
											&& !url.equalsIgnoreCase("")) {
										try {

											// Only XLARGE screens report isTablet=true.
											boolean tabScreen = (getResources()
													.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

											String bannerUrl = "http://adserver.example/clients/banner.php?url="
													+ Uri.encode(url, ":/?=")
													+ "&website_id="
													+ ConstantData.parent_website_id
													+ "&device_type=android&isTablet="
													+ tabScreen;

											Uri uriUrl = Uri.parse(bannerUrl);
											Log.e("URL", bannerUrl);
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(uriUrl);
											con.startActivity(intent);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						});
						// Reschedules itself before advancing, so the next run shows the following
						// row, until the view leaves the window. If posting fails, nothing will
						// read the cursor again, so it is closed.
						if (!mHandler.postDelayed(this, 10000)) {
							c.close();
						}
						c.moveToNext();
						// Wraps to the first row so the banners cycle without end.
						if (c.isAfterLast()) {
							c.moveToFirst();
						}
					} catch (Exception e) {
						c.close();
						e.printStackTrace();
					}

				}
			};

			if (c != null) {
				c.moveToFirst();
				mHandler.post(mUpdateTimeTask);
			}
		} else {
			System.out.println("No banners ads");
			this.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks in the bundled assets first, then the download directory, and downloads only when
	 * neither has the file.
	 */
	private void DownloadFromUrl(final String localFile) {
		String extStorageDirectory;
		File newdir;
		InputStream is;
		BufferedInputStream bis;

		extStorageDirectory = ConstantData.DirectoryPath;
		newdir = new File(extStorageDirectory);

		newdir.mkdirs();
		is = null;
		try {

			is = con.getAssets().open(localFile);

		} catch (IOException e2) {
			// not bundled in the assets; fall back to the download directory
		}
		if (is != null) {
			bis = new BufferedInputStream(is);
			// Recycles the previous banner before replacing it, so only one bitmap is held at a
			// time.
			recycleBitmap();
			bitmap = BitmapFactory.decodeStream(bis);
			setImageBitmap(bitmap);
			try {
				bis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

		} else {
			final File file = new File(ConstantData.DirectoryPath + localFile);
			if (file.exists()) {
				recycleBitmap();
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				setImageBitmap(bitmap);
			} else {
				final String downloadURL = ConstantData.clientURL
						+ "application_templates/"
						+ ConstantData.parent_website_id + "/artwork/android/"
						+ localFile;

				// Downloads off the UI thread, then shows the image on it.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						downloadInternal(downloadURL, localFile);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						recycleBitmap();
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						setImageBitmap(bitmap);
					}
				}.execute();

			}
		}

	}

	/**
	 * This method will open an internal connection to download a file
	 * 
	 * @param filename
	 *            : file download location
	 * @param file
	 *            : filename of the resulting download
	 * One download at a time, as they share the byte counters and a banner's .tmp file.
	 */
	private synchronized void downloadInternal(String filename, String file) {

		URL url;
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream os = null;
		File output = null;
		byte[] bbb = new byte[256];

		try {
			m_maxChunkSize = MAX_CHUNK_SIZE;
			String FilePath = ConstantData.DirectoryPath;
			File new_dir = new File(FilePath);
			new_dir.mkdirs();

			url = new URL(filename);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);

			// Now we'll connect to download the remote file
			connection.connect();

			is = connection.getInputStream();

			// We'll check the total length
			fileSize = connection.getContentLength();

			Log.v("dw", "Total File Size:" + String.valueOf(fileSize));

			int response = connection.getResponseCode();

			File Dir = new File(ConstantData.DirectoryPath);
			Dir.mkdir();

			output = new File(ConstantData.DirectoryPath + file + ".tmp");

			// Bytes already in the .tmp file from an earlier attempt become the resume offset.
			totalBytes = output.length();
			Log.v("dw", "Downloaded File Size:" + String.valueOf(totalBytes));

			// Disconnect and move on.
			connection.disconnect();

			// getContentLength returns -1 when the size is unknown, so nothing is written in that
			// case.
			if (fileSize < 1) {
				Log.v("dw", "Error, video file does not exist.");
				return;
			}
			// Opened in append mode so each chunk extends the partial file.
			os = new FileOutputStream(output, true);
			Calendar stamp = Calendar.getInstance();
			stamp.getTime();

			// Fetch the rest of the file in ranged chunks, appending to the .tmp file
			while (totalBytes < fileSize) {

				connection = (HttpURLConnection) url.openConnection();
				rangeStart = totalBytes;
				// For example, with fileSize 100000, an offset of 0 and 32768-byte chunks, the
				// first request asks for bytes 0-32768. The next start is whatever was actually
				// read.
				rangeEnd = Math.min(fileSize, rangeStart + m_maxChunkSize);

				Log.v("dw", "Range:  start:" + String.valueOf(rangeStart)
						+ ",end:" + String.valueOf(rangeEnd));

				connection.setRequestProperty("Range", "bytes=" + rangeStart
						+ "-" + rangeEnd);
				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.setRequestMethod("GET");

				connection.connect();

				response = connection.getResponseCode();
				if (response == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
					Log.v("dw",
							"Chunk was too large, attempting a smaller chunk.");
					// After a 413 the same offset is retried with half the chunk size.
					m_maxChunkSize = m_maxChunkSize / 2;
				} else {
					// A 200 carries the whole body, so the file is restarted from zero.
					if (response == HttpURLConnection.HTTP_OK) {
						os.close();
						os = new FileOutputStream(output, false);
						totalBytes = 0;
					}
					// The request was successful
					is = connection.getInputStream();
					while ((count = is.read(bbb)) != -1) {
						totalBytes += count;
						os.write(bbb, 0, count);

					}
					is.close();
					os.flush();
				}
				connection.disconnect();

			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e3) {
			e3.printStackTrace();
		} catch (Exception e4) {
			e4.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Rename the file to our desired localization
		if (totalBytes == fileSize) {
			if (output != null) {
				File newFile = new File(ConstantData.DirectoryPath + file);
				output.renameTo(newFile);
			}
		}
	}

	private void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Stops the rotation, closes its cursor and releases the current bitmap once the view
		// leaves the window.
		mHandler.removeCallbacksAndMessages(null);
		if (c != null) {
			c.close();
		}
		recycleBitmap();
	}


}
