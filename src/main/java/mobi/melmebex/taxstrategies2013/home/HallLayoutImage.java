/*
 * Shows a zoomable floor-plan image and, when the plan is marked searchable, lets the user search
 * exhibitors and sessions and jump to where they are. onCreate sets up the toolbar and the search
 * box, then calls showImage with the image and plan name from the intent extras. showImage looks
 * in the app assets first, then in the storage directory, and otherwise downloads the file on a
 * worker thread through downloadInternal before loading it. Typing refills two result lists from
 * the database and shows them in a sectioned list. Tapping a result checks its floor plan against
 * the one shown; if they match, mapExhibitor or mapSchedule find booth coordinates in the list
 * parsed by parseCSV, store the match in the shared ConstantData.boothPixels, and reload the plan
 * image.
 */
package mobi.melmebex.taxstrategies2013.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.sephiroth.android.demo.ImageLoader;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.Home_Grid;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.SeparatedListAdapter;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.DailySessionItems;
import mobi.melmebex.taxstrategies2013.data.ExhibitorsListItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class HallLayoutImage extends BaseActivity 
{
	private ListView lstMainMenu;
	/**
	 * Exhibitor hits for the current search text; the click handler indexes it directly by list
	 * position, so it must hold exactly what the first section shows.
	 */
	ArrayList<ExhibitorsListItems> alExhibitorsListItems;
	/**
	 * Session hits, filled after the exhibitors and shown as the second section.
	 */
	ArrayList<DailySessionItems> alScheduleItems;
	private ImageViewTouch mImageView;
	private TextView txtNoRecord;
	private EditText edtSearch;
	
	/**
	 * Starting size in bytes of each ranged download request (32768 bytes, which is 32 KiB).
	 */
	private static final long MAX_CHUNK_SIZE = 32768;
	/**
	 * Current chunk size; it is reset to MAX_CHUNK_SIZE at the start of each download and halved
	 * each time the server answers 413.
	 */
	private long m_maxChunkSize;
	/**
	 * Number of bytes returned by the latest read in downloadInternal.
	 */
	private int count;
	/**
	 * totalBytes is how many bytes the .tmp file already holds, and fileSize is the Content-Length
	 * from the first request; rangeStart and rangeEnd bound the current Range header.
	 */
	private long totalBytes = 0, fileSize = 0, rangeStart = 0, rangeEnd = 0;
	
	/**
	 * Created on the main thread, so runnables posted to it from the download thread run on the
	 * main thread.
	 */
	Handler mHandler = null;
	ProgressDialog mProgressDialog = null;
	
	Bitmap bitmap;
	
	private SeparatedListAdapter slAdapter = null;
	/**
	 * isSearchable decides whether the top-right button toggles search or returns home; isSearchOn
	 * tracks whether the search panel is showing.
	 */
	private boolean isSearchable = false, isSearchOn = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.halllayoutimage);
        
        ((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("FLOOR PLANS");
        
        lstMainMenu = (ListView) findViewById(R.id.lstExhibitors);
        
        alExhibitorsListItems = new ArrayList<ExhibitorsListItems>();
        alScheduleItems = new ArrayList<DailySessionItems>();
        
        mImageView = (ImageViewTouch) findViewById(R.id.imageView1);
        
        slAdapter = new SeparatedListAdapter(this);
        
        
        // Search is offered only when the app has interactive floor plans and the database also
        // marks this particular plan as searchable.
        if (ConstantData.hasInteractiveFloorPlans) {
			isSearchable = getIsSearchable();
		} else {
			isSearchable = false;
		}
		
        if (isSearchable) {
        	((ImageView)findViewById(R.id.homeButton)).setImageResource(R.drawable.search_fp);
        } else {
        	((ImageView)findViewById(R.id.homeButton)).setImageResource(R.drawable.home);
        }
        
        ((ImageView)findViewById(R.id.backButton)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without search, the button returns to the home grid; if that screen is already
				// in the stack, the activities above it are cleared.
				if (!isSearchable) {
					Intent home = new Intent(getApplicationContext(), Home_Grid.class);
					home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
			    } else {
			    	// With search, the button toggles the search panel and keeps isSearchOn in
			    	// step with its visibility.
			    	if (isSearchOn) {
			    		
			    		findViewById(R.id.searchLayout).setVisibility(View.GONE);
			    		isSearchOn = false;
			    		
			    	} else {
			    		
			    		findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
			    		isSearchOn = true;
			    	}
			    }
			}
		});
        
        edtSearch = (EditText)findViewById(R.id.edtSearch);
        txtNoRecord = (TextView)findViewById(R.id.txtNoRecords);
        
        mHandler = new Handler();
        
        ((ImageView)findViewById(R.id.clearSearchButton)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Emptying the text runs the text watcher synchronously, so a search for the empty
				// string happens before the lines below hide the list and bring the image back.
				edtSearch.setText("");
				
				findViewById(R.id.txtNoRecords).setVisibility(View.GONE);
				findViewById(R.id.lstExhibitors).setVisibility(View.GONE);
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				
				alExhibitorsListItems.clear();
			}
		});
        
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	
            	// The keyboard action key only hides the keyboard, and returning true consumes the
            	// action; searching already happens on every text change.
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        		
                return true;
            }
        });
        
        edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
				// The plan image is hidden as soon as an edit begins, so the result list or the
				// "no records" text can take its place.
				findViewById(R.id.imageView1).setVisibility(View.GONE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Both lists are cleared and refilled on every change, so the results always match
				// the whole current text instead of piling up.
				alExhibitorsListItems.clear();
				alScheduleItems.clear();
				
				searchExhibitors(s.toString());
				searchSessions(s.toString());
				
				// A fresh adapter is built each time because this code only ever adds sections to
				// it; reusing the old one would keep stale sections.
				slAdapter = null;
				slAdapter = new SeparatedListAdapter(HallLayoutImage.this);
				
				if (alExhibitorsListItems.size()==0 && alScheduleItems.size()==0) {
					
					findViewById(R.id.txtNoRecords).setVisibility(View.VISIBLE);
					findViewById(R.id.lstExhibitors).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
					
				} else {
					
					findViewById(R.id.txtNoRecords).setVisibility(View.GONE);
					findViewById(R.id.lstExhibitors).setVisibility(View.VISIBLE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
					
					// An empty section is left out completely, header included, and this shifts
					// the position arithmetic in the click handler.
					if (alExhibitorsListItems.size()>0) {
						slAdapter.addSection("Exhibitors", new ExhibitorAdapter(alExhibitorsListItems));
					}
								
					if (alScheduleItems.size()>0) {
						slAdapter.addSection("Sessions", new MyScheduleAdapter(HallLayoutImage.this, R.layout.row_schedule, alScheduleItems));
					}
					
					lstMainMenu.setAdapter(slAdapter);
				}
				
				
			}
		});
        
        lstMainMenu.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions include the section headers. With 3 exhibitors, position 0 is the
				// "Exhibitors" header, positions 1 to 3 are exhibitors, 4 is the "Sessions"
				// header, and sessions start at 5.
				int exhibitors = alExhibitorsListItems.size();
				int schedules  = alScheduleItems.size();
				
				Object item = null;
				
				// Positions up to the exhibitor count fall in the first section; subtracting 1
				// skips its header, so position 1 maps to exhibitor 0.
				if (position <= exhibitors) {
					
					item = alExhibitorsListItems.get(position-1);
					
					findViewById(R.id.txtNoRecords).setVisibility(View.GONE);
					findViewById(R.id.lstExhibitors).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
					
					findViewById(R.id.searchLayout).setVisibility(View.GONE);
					isSearchOn = false;
					
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					
					String floorPlanName = ((TextView)findViewById(R.id.txtFloorplan)).getText().toString();
					// A result is mapped only when its URL-decoded floor plan equals the plan name
					// now shown, ignoring case; isWrongImage also gates the coordinate lookup
					// inside mapExhibitor.
					isWrongImage = !(Uri.decode(((ExhibitorsListItems)item).getFloorplan()).equalsIgnoreCase(floorPlanName));
					
					if (isWrongImage) {
						Toast.makeText(HallLayoutImage.this, "Booth cannot be found on this FloorPlan.", Toast.LENGTH_SHORT).show();
					} else {
						mapExhibitor((ExhibitorsListItems) item);
					}
					
				} else {
					
					// skip the section headers of the separated list
					if (exhibitors == 0) {
						// With no exhibitor section, only the "Sessions" header comes first, so
						// position 1 becomes session 0.
						position = position - 1;
					} else {
						// Otherwise both headers and the exhibitor rows are skipped: with 3
						// exhibitors, position 5 becomes 5 - 3 - 2 = 0.
						position = position - exhibitors - 2;
					}
					
					item = alScheduleItems.get(position);
					
					findViewById(R.id.txtNoRecords).setVisibility(View.GONE);
					findViewById(R.id.lstExhibitors).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
					
					findViewById(R.id.searchLayout).setVisibility(View.GONE);
					isSearchOn = false;
					
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					
					String floorPlanName = ((TextView)findViewById(R.id.txtFloorplan)).getText().toString();
					// The same floor-plan check as for exhibitors, here gating mapSchedule.
					isWrongImage = !(Uri.decode(((DailySessionItems)item).getFloorplan()).equalsIgnoreCase(floorPlanName));
					
					if (isWrongImage) {
						Toast.makeText(HallLayoutImage.this, "Session cannot be found on this FloorPlan.", Toast.LENGTH_SHORT).show();
					} else {
						mapSchedule((DailySessionItems) item);
					}
				}
				
				
			}
		});
        
        // The intent must carry the extras "floorPlanImage" and "floorPlanName"; the first is
        // passed as the image file name and the second as the title.
        showImage(getIntent().getExtras().getString("floorPlanImage"), getIntent().getExtras().getString("floorPlanName"));
        
        Toast.makeText(this, "Double tap or 'pinch zoom' to zoom in/out image", Toast.LENGTH_LONG).show();
        
        // The booth coordinate list lives in static ConstantData and is parsed again only while it
        // is missing or empty.
        if (ConstantData.boothPixelsList==null || ConstantData.boothPixelsList.size()==0) {
			parseCSV();
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	// Clears the booth chosen by mapExhibitor or mapSchedule so it does not carry over once
    	// this screen stops.
    	ConstantData.boothPixels = null;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Frees the pixel memory of the last loaded bitmap and of whatever the view still
    	// displays.
    	if (bitmap!=null) bitmap.recycle();
    	
    	if (mImageView.getDisplayBitmap()!=null) mImageView.getDisplayBitmap().recycle();
    }
    
    /**
     * Loads the image file named by the first argument and writes the second argument into the
     * title view. Sources are tried in this order: bundled asset, a copy in
     * ConstantData.DirectoryPath, then a download. Asset and storage loads run on the calling
     * thread; only the download is moved off it.
     */
    @SuppressWarnings("deprecation")
	void showImage(final String floorPlanName, String img_name)
    {
    	((TextView)findViewById(R.id.txtFloorplan)).setText(img_name);
    	
    	// The previously displayed bitmap is recycled once a new one has replaced it on screen.
    	
    	try {
			
    		final String imgToDownload = floorPlanName;
    		boolean isInAssests = false;
    		
			try {
				// AssetManager.open throws when no such asset exists; that lands in the catch
				// below, which switches to the storage path.
				InputStream stream = getAssets().open(imgToDownload);
				
				if (stream != null) {
					isInAssests = true;
					
					bitmap = ImageLoader.loadFromUri(HallLayoutImage.this, stream, 1600, 1200);
					
					if (bitmap != null){
						displayBitmap(bitmap);
		        	}
					
					stream.close();
				}
				
			} catch (Exception e) {
				isInAssests = false;
				e.printStackTrace();
			}
			
			// The image is not among the assets: make sure the storage directory exists, then use
			// the local copy if there is one.
			if (!isInAssests) {
				
				new File(ConstantData.DirectoryPath).mkdirs();
				final File file = new File(ConstantData.DirectoryPath + imgToDownload);
	        	
				if (file.exists()) {
	        		
					bitmap = loadBitmapFile(file);
		        	
		        	if (bitmap != null){
		        		displayBitmap(bitmap);
		        		
					} else {
						Toast.makeText(HallLayoutImage.this, "There is some problem while loading image.", Toast.LENGTH_LONG).show();
					}
		        	
				} else {
					
					// There is no local copy either: a progress dialog covers the screen while a
					// background thread downloads the image under the same name into the storage
					// directory.
					mHandler = new Handler();
					
					mProgressDialog = ProgressDialog.show(HallLayoutImage.this, "Please wait...", "Floor plan image is being downloaded.");
					new Thread(new Runnable() {
						
						public void run() {
							
							// Gives the worker thread its own Looper; the result still reaches the
							// screen through mHandler, which belongs to the main thread.
							Looper.prepare();
							
							// The URL is built from the client base URL, the website id and the
							// image name; downloadInternal returns only once the file is complete
							// or the attempt has failed.
							downloadInternal(ConstantData.clientURL + "application_templates/" + ConstantData.website_id + "/artwork/android/" + imgToDownload, imgToDownload);
							
							// Because mHandler was created on the main thread, this runnable runs
							// there, and the runOnUiThread call inside it executes immediately on
							// that same thread.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {

											mProgressDialog.dismiss();
											
											try {
												// If the download failed, the final file does not
												// exist, so opening it throws and the catch shows
												// the error toast.
												bitmap = loadBitmapFile(file);
												
												if (bitmap != null){
									        		displayBitmap(bitmap);
									        		
								        		} else {
								        			Toast.makeText(HallLayoutImage.this, "There is some problem while loading image.", Toast.LENGTH_LONG).show();
								        		}
								        	
											} catch (IOException e) {
												
												Toast.makeText(HallLayoutImage.this, "There is some problem while loading image.", Toast.LENGTH_LONG).show();
												
												e.printStackTrace();
											}
										}
									});
							     }
							});
						}
						
					}).start();
				}
			}
				
		} catch (IOException ioe) {
			Toast.makeText(this, ioe.toString(), Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Puts b on screen and recycles the bitmap it replaced, except when the view was already
     * showing b, because drawing a recycled bitmap fails.
     */
    private void displayBitmap(Bitmap b) {
    	Bitmap previous = mImageView.getDisplayBitmap();
    	mImageView.setImageBitmapReset(b, 0, true);
    	if (previous != null && previous != b) previous.recycle();
    }
    
    /**
     * Decodes the file through ImageLoader with the same 1600 and 1200 arguments used for asset
     * loads; the stream is closed even if decoding throws.
     */
    private Bitmap loadBitmapFile(File file) throws IOException {
    	FileInputStream in = new FileInputStream(file);
    	try {
    		return ImageLoader.loadFromUri(HallLayoutImage.this, in, 1600, 1200);
    	} finally {
    		in.close();
    	}
    }
    
    /**
     * Downloads link to ConstantData.DirectoryPath + localFile. Bytes are appended to localFile +
     * ".tmp" in ranged chunks, so a later call resumes from the length of the .tmp file. Only when
     * that length equals the reported size is the .tmp renamed to localFile. Errors are logged and
     * swallowed, so a caller sees failure only as the final file being absent.
     */
    void downloadInternal(String link, String localFile)
	{
		FileOutputStream output = null;
		InputStream input = null;
		
		HttpURLConnection connection = null;
		
		m_maxChunkSize = MAX_CHUNK_SIZE;
		
		byte data[] = new byte[256];
		
		File newdir = new File(ConstantData.DirectoryPath);
		newdir.mkdirs();

		File file = null;
		
		try {
			
			System.out.println("Downloading image from : " + link);
			
			URL m_url = new URL(link);
			connection = (HttpURLConnection) m_url.openConnection();
			
			
			connection.setDoInput(true);
	        connection.setDoOutput(false);
			
	        // This first request only reads the total size from Content-Length; its body is never
	        // read.
	        connection.connect();
			
			input = connection.getInputStream();
			fileSize = connection.getContentLength();
			Log.v("dw", "Total File Size:" + String.valueOf(fileSize));
			int response = connection.getResponseCode();
			
			new File(ConstantData.DirectoryPath).mkdir();
			file = new File(ConstantData.DirectoryPath + localFile + ".tmp");
			// Bytes left over from an earlier attempt count as already downloaded, so the loop
			// below requests only the rest.
			totalBytes = file.length();
			Log.v("dw", "Downloaded File Size:" + String.valueOf(totalBytes));
			
			connection.disconnect();
			
			// getContentLength returns -1 when the length is unknown; that value, like 0, ends the
			// download before anything is written.
			if (fileSize < 1) {
				Log.v("dw", "Error, video file does not exist.");
				return;
			}
			
			output = new FileOutputStream(file, true);
			Date timeStampLastError = Calendar.getInstance().getTime();
			
			// download the rest of the file in ranged chunks, appending to the .tmp file
			while (totalBytes < fileSize) {
				connection = (HttpURLConnection) m_url.openConnection();

				rangeStart = totalBytes;
				// Example: with fileSize 100000 and totalBytes 0, the first range is 0 to 32768;
				// for the last chunk, the end is capped at fileSize.
				rangeEnd = Math.min(fileSize, rangeStart + m_maxChunkSize);

				Log.v("dw", "Range:  start:" + String.valueOf(rangeStart) + ",end:" + String.valueOf(rangeEnd));
				connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
				
				connection.setDoInput(true);
		        connection.setDoOutput(false);
		        connection.setRequestMethod("GET");
				
				connection.connect();

				response = connection.getResponseCode();
				// On HTTP 413 the chunk size is halved, for example from 32768 to 16384, and the
				// same start is requested again.
				if (response == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
					Log.v("dw", "Chunk was too large, attempting a smaller chunk.");
					// Request entity too large
					m_maxChunkSize = m_maxChunkSize / 2;
					connection.disconnect();
					continue;
				}
				// A 200 carries the whole body, so the file is restarted from zero.
				if (response == HttpURLConnection.HTTP_OK) {
					// Reopening in overwrite mode truncates the .tmp file before the full body is
					// written.
					output.close();
					output = new FileOutputStream(file, false);
					totalBytes = 0;
				}

				// The body is read 256 bytes at a time, and totalBytes grows by what actually
				// arrives, not by the requested range size; that total sets the next rangeStart.
				input = connection.getInputStream();
				while ((count = input.read(data)) != -1) {
					totalBytes += count;
					output.write(data, 0, count);
				}

				input.close();
				output.flush();
				
				connection.disconnect();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			
			if (input != null) {
				try {
					input.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
			
			connection.disconnect();
		}
		
		// The rename happens only when the byte count matches the reported size; otherwise the
		// .tmp file stays for a later resume.
		if (totalBytes == fileSize && file != null) {
			
			File newFile = new File(ConstantData.DirectoryPath + localFile);
			file.renameTo(newFile);
		} 
	}
    
    /**
     * Fills alExhibitorsListItems with database matches for the text now in edtSearch, URL-encoded
     * before the query. Each name is URL-decoded and passed through ConstantData.junkChars; booth
     * and id are only decoded, and the floor-plan value is kept as stored.
     */
    private void searchExhibitors(String keyword) {
		
    	String s = Uri.encode(edtSearch.getText().toString());
    	DBImporter dbobject = new DBImporter(getApplicationContext());
    	try {
			dbobject.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
			
		Cursor c_all = dbobject.searchExhibitorList(s);
		try {
			// Rows are read until the cursor passes the last one; any failure, such as a missing
			// column, stops the loop and is only logged, and the rows added so far are kept.
			while (!c_all.isAfterLast()) {
				
				ExhibitorsListItems item = new ExhibitorsListItems(ConstantData.junkChars(Uri.decode(c_all.getString(c_all.getColumnIndex("exhibitor_name")))),
						Uri.decode(c_all.getString(c_all.getColumnIndex("exhibitor_booth"))),
						Uri.decode(c_all.getString(c_all.getColumnIndex("exhibitor_id"))), false, false,
						c_all.getString(c_all.getColumnIndex("exhibitor_floor_plan")));
				alExhibitorsListItems.add(item);
				c_all.moveToNext();
			}
			
			if (c_all != null) {
				c_all.close();
			}
			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		
		// Reached even after a failure, because the catch above swallows the exception, so the
		// database is always closed.
		dbobject.close();
	}
    
    /**
     * Fills alScheduleItems the same way for sessions, turning the stored start and end times into
     * a single "start - end" label in "h:mmaa" form.
     */
    private void searchSessions(String keyword) {
		
    	String s = Uri.encode(edtSearch.getText().toString());
    	DBImporter dbobject = new DBImporter(getApplicationContext());
		try {
			dbobject.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
			
		Cursor c_all = dbobject.searchSessionList(s);
		try {
			
			while (!c_all.isAfterLast()) {
				
				String time_to_process = Uri.decode(c_all.getString(c_all.getColumnIndex("event_start_time")));
				// Times are read as a two-digit hour at characters 0 to 1 and minutes at 3 to 4;
				// for example "14:05" gives hour 14 and minute 5, shown as "2:05PM" in an English
				// locale.
				int hour = Integer.valueOf(time_to_process.substring(0,2));
				int min = Integer.valueOf(time_to_process.substring(3,5));

				// Only the hour and minute matter here; the year, month and day given to the
				// deprecated constructor are placeholders that the "h:mmaa" format never shows.
				Date date = new Date(0,0,0, hour, min);
		        CharSequence time1 = DateFormat.format("h:mmaa", date);
		        
		        time_to_process = Uri.decode(c_all.getString(c_all.getColumnIndex("event_end_time")));
				hour = Integer.valueOf(time_to_process.substring(0,2));
				min = Integer.valueOf(time_to_process.substring(3,5));

				Date date2 = new Date(0,0,0, hour, min);
		        CharSequence time2 = DateFormat.format("h:mmaa", date2);
				
				DailySessionItems item = new DailySessionItems(Uri.decode(c_all.getString(c_all.getColumnIndex("event_id"))),
						Uri.decode(c_all.getString(c_all.getColumnIndex("event_name"))),
						time1.toString() + " - " + time2.toString(),
						Uri.decode(c_all.getString(c_all.getColumnIndex("event_location"))),
						Uri.decode(c_all.getString(c_all.getColumnIndex("event_room"))),
						false, c_all.getString(c_all.getColumnIndex("parent_id")),
						c_all.getString(c_all.getColumnIndex("hasSubevent")),
						c_all.getString(c_all.getColumnIndex("event_date")),
						c_all.getString(c_all.getColumnIndex("event_floor_name")));
				alScheduleItems.add(item);
				c_all.moveToNext();
			}
			
			if (c_all != null) {
				c_all.close();
			}
			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		
		dbobject.close();
	}
	
	/**
	 * Reformats a "yyyy-MM-dd" string into the "EEE., MMM dd" pattern, with an abbreviated weekday
	 * and month; a blank input or any failure gives an empty string.
	 */
	private String formatDate2(String date) {
		
		String date1 = "";
		
		try {
			if (!date.trim().equalsIgnoreCase("")) {
				SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");
				Date dateObj;
				try {
					dateObj = curFormater.parse(date);
					SimpleDateFormat postFormater = new SimpleDateFormat(
							"EEE., MMM dd");
					
					date1 = postFormater.format(dateObj);
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date1;
	}
	
	
	/**
	 * Adapter for the exhibitor section. Rows hide the arrow, the add-to-booth checkbox and the
	 * map button, because tapping a result maps it straight away.
	 */
	class ExhibitorAdapter extends BaseAdapter {

		ArrayList<ExhibitorsListItems> menu;
		
		public ExhibitorAdapter(ArrayList<ExhibitorsListItems> menu) {
			this.menu = menu;
		}

		public int getCount() {
			return menu.size();
		}

		public Object getItem(int position) {
			return menu.get(position);
		}

		public long getItemId(int position) {
			// The item's hashCode serves as the row id.
			return menu.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) HallLayoutImage.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_exhibitors, null);
			}
			
			ExhibitorsListItems item = menu.get(position);
			
			// A row without an arrow view is tolerated, since the exception is swallowed.
			try {
				view.findViewById(R.id.arrowRight).setVisibility(View.GONE);	
			} catch (Exception e) {
			}
			
			if (item != null) {
				
				TextView txtExhibitorName = (TextView) view.findViewById(R.id.txtExhibitorName);
				txtExhibitorName.setText(Html.fromHtml(item.getName()));
				
				TextView txtExhibitorBooth = (TextView) view.findViewById(R.id.txtExhibitorBooth);
				txtExhibitorBooth.setText(Html.fromHtml(item.getBooth()));
				
				// When the booth is empty or just "-", its label is hidden but still keeps its
				// space in the row.
				if (item.getBooth().trim().equals("")  || item.getBooth().trim().equals("-")) {
					txtExhibitorBooth.setVisibility(View.INVISIBLE);
				} else {
					txtExhibitorBooth.setVisibility(View.VISIBLE);
				}
				
				view.findViewById(R.id.chkbAddToMyBooth).setVisibility(View.GONE);
				view.findViewById(R.id.mapIT).setVisibility(View.GONE);
			}
			return view;
		}
	}

	
	/**
	 * Adapter for the session section. It shows the title, the date followed by the time range,
	 * the location and the room, and hides the checkbox, the plus icon and the map button.
	 */
	class MyScheduleAdapter extends ArrayAdapter<DailySessionItems> {

		ArrayList<DailySessionItems> sessions;

		public MyScheduleAdapter(Context context, int textViewResourceId,
				ArrayList<DailySessionItems> objects) {
			super(context, textViewResourceId, objects);
			sessions = objects;
		}

		@Override
		public DailySessionItems getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) HallLayoutImage.this.getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				view = vi.inflate(R.layout.row_schedule, null);
			}
			
			DailySessionItems session = sessions.get(position);
			
			try {
				view.findViewById(R.id.arrowRight).setVisibility(View.GONE);	
			} catch (Exception e) {
			}
			
			CheckBox chkAddToMySchedule = (CheckBox) view.findViewById(R.id.chkSelSchedule);
			TextView txtTitle = (TextView) view.findViewById(R.id.txtScheduleTitle);
			TextView txtTime = (TextView) view.findViewById(R.id.txtScheduleTimings);
			TextView txtLocation = (TextView) view.findViewById(R.id.txtScheduleLocation);
			TextView txtRoom = (TextView) view.findViewById(R.id.txtScheduleRoom);
			ImageView plusImg = (ImageView) view.findViewById(R.id.plusImage);

			txtTitle.setText(Html.fromHtml(session.getTitle()));

			// The date comes from formatDate2, so a blank or unparsable date leaves only the two
			// spaces before the time.
			txtTime.setText(formatDate2(session.getDate()) + "  " + Html.fromHtml(session.getTime()));
			txtLocation.setText(Html.fromHtml(session.getLocation()));
			txtRoom.setText(Html.fromHtml(session.getRoom()));
			
			if (!session.isAddedToMySchedule()) {
				chkAddToMySchedule.setChecked(false);
			} else {
				chkAddToMySchedule.setChecked(true);
			}

			if (session.getHasSubevent().equals("Yes")) {

				chkAddToMySchedule.setVisibility(View.GONE);
				plusImg.setVisibility(View.GONE);
			} else {
				chkAddToMySchedule.setVisibility(View.GONE);
				plusImg.setVisibility(View.GONE);
			}
			
			view.findViewById(R.id.mapIT).setVisibility(View.GONE);
			
			return view;
		}
	}
	
	/**
	 * Finds coordinates for the exhibitor's booth and reloads the plan. When isWrongImage is
	 * false, the first BoothPixels whose booth name matches the exhibitor's booth (ignoring case)
	 * becomes ConstantData.boothPixels, and its room name picks the floor-plan row. If nothing is
	 * found, the exhibitor's own floor-plan value is used instead. If the database has no matching
	 * row, the selection is cleared and the plan from the intent is shown again.
	 */
	private void mapExhibitor(final ExhibitorsListItems item) {
    	
    	try {
			
    		DBImporter dbobject = new DBImporter(getApplicationContext());
			try {
				dbobject.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	
			boolean pixilation = false;
			
			if (!isWrongImage) {
				
				if (ConstantData.boothPixelsList != null  && ConstantData.boothPixelsList.size()>0) {
					
					int index = -1;
					
					for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) {
						
						// A linear scan; if booth names repeat, the first case-insensitive match
						// wins.
						if (ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(item.getBooth())) {
							index = i;
							break;
						}
					}
					
					if (index != -1) {
						
						ConstantData.boothPixels =  ConstantData.boothPixelsList.get(index);
						pixilation = true;
						
						
					} else {
						Toast.makeText(HallLayoutImage.this, "Coordinates for this booth are not available.", Toast.LENGTH_SHORT).show();
						ConstantData.boothPixels = null;
					}
				}
			}
    		
            Cursor c_floorplan = null;
            
            if (pixilation) {
            	// The room name is URL-encoded before the lookup, while the exhibitor's floor-plan
            	// value is passed on as stored.
            	c_floorplan = dbobject.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
            } else {
            	c_floorplan = dbobject.getFloorPlanDetail(item.getFloorplan());
            }
            
			if (c_floorplan != null && c_floorplan.getCount()>0) {
				
				String imageName = c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
				String floorName = Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
				
				showImage(imageName, floorName);
	        	
	        } else {
	        	
	        	ConstantData.boothPixels = null;
	        	
	        	showImage(getIntent().getExtras().getString("floorPlanImage"), getIntent().getExtras().getString("floorPlanName"));
	        }
			
			if (c_floorplan != null) {
				c_floorplan.close();
			}
			
			dbobject.close();
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	
	/**
	 * Follows the same steps as mapExhibitor for a session, matching the session's room against
	 * booth names; it also shows a toast when no floor-plan row is found.
	 */
	private void mapSchedule(DailySessionItems session) {
    	
    	try {
			
    		DBImporter dbobject = new DBImporter(getApplicationContext());
			try {
				dbobject.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	
			boolean pixilation = false;
			
			if (!isWrongImage) {
				
				if (ConstantData.boothPixelsList != null  && ConstantData.boothPixelsList.size()>0) {
					
					int index = -1;
					
					for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) {
						
						if (ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(session.getRoom())) {
							index = i;
							break;
						}
					}
					
					if (index != -1) {
						
						ConstantData.boothPixels =  ConstantData.boothPixelsList.get(index);
						pixilation = true;
						
						
					} else {
						Toast.makeText(HallLayoutImage.this, "Coordinates for this session are not available.", Toast.LENGTH_SHORT).show();
						ConstantData.boothPixels = null;
					}
				}
			}
    		
            Cursor c_floorplan = null;
            
            if (pixilation) {
            	c_floorplan = dbobject.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
            } else {
            	c_floorplan = dbobject.getFloorPlanDetail(session.getFloorplan());
            }
            
			if (c_floorplan != null && c_floorplan.getCount()>0) {
				
				String imageName = c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
				String floorName = Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
				
				showImage(imageName, floorName);
	        	
	        } else {
	        	
	        	ConstantData.boothPixels = null;
	        	
	        	showImage(getIntent().getExtras().getString("floorPlanImage"), getIntent().getExtras().getString("floorPlanName"));
	        	
	        	Toast.makeText(HallLayoutImage.this, "Location for this session is not avaiable", Toast.LENGTH_SHORT).show();
	        }
			
			if (c_floorplan != null) {
				c_floorplan.close();
			}	
			
			dbobject.close();
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	
	/**
	 * Set by the list click handler just before mapExhibitor or mapSchedule runs; while it is
	 * true, those methods skip the coordinate lookup.
	 */
	private boolean isWrongImage = false;
	
	/**
	 * Rebuilds ConstantData.boothPixelsList from the CSV file whose name comes from the database,
	 * reading it from the assets or else from the storage directory. Each line is split on commas
	 * into booth name, x, y, image width, image height and room name, all kept as strings; a line
	 * with an empty first field is skipped.
	 */
	private void parseCSV() {
		
		DBImporter dbobject = new DBImporter(getApplicationContext());
		BufferedReader br = null;
		
		try {
			dbobject.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
		String csvFile = dbobject.getCsvFileName();
		dbobject.close();
		
		InputStream stream = null;
		
		try {
			// A missing asset throws and leaves stream null, which selects the storage copy below.
			stream = getAssets().open(csvFile);
			
		} catch (IOException e1) {
		}
		
		try {
			
			// fall back to the downloaded copy when the CSV is not bundled in the assets
			if (stream == null) {
			
				String csvFileInStorage = ConstantData.DirectoryPath + csvFile;
				stream = new FileInputStream(csvFileInStorage);
				
				br = new BufferedReader(new InputStreamReader(stream));
				
			} else {
				br = new BufferedReader(new InputStreamReader(stream));
			}
			
		} catch (Exception e) {
		}
		
		String line = null;
		// The list is replaced before reading starts, so a failed read leaves it empty rather than
		// null, and onCreate will parse again the next time the screen opens.
		ConstantData.boothPixelsList = new ArrayList<BoothPixels>();
		
		
		try {
			
			// Any exception, such as a row with fewer than six fields, ends parsing, and the rows
			// added up to that point are kept.
			while ((line = br.readLine()) != null) {
				
				String[] RowData = line.split(",");
				
				if (RowData != null && RowData.length > 0 && RowData[0]!=null && !RowData[0].equalsIgnoreCase("")) {
					
					BoothPixels boothPixels = new BoothPixels();
					
					boothPixels.setBoothName(RowData[0]);
					boothPixels.setX(RowData[1]);
					boothPixels.setY(RowData[2]);
					boothPixels.setImageWidth(RowData[3]);
					boothPixels.setImageHeight(RowData[4]);
					
					boothPixels.setRoomName(RowData[5]);
					
					ConstantData.boothPixelsList.add(boothPixels);
				}
			}
			
		} catch (Exception ex) {
			Log.e("Error :", ex.toString());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e2) {
			}
		}
	}
	
	/**
	 * Asks the database whether the plan named by the "floorPlanName" extra is searchable; the
	 * answer decides what the home button does.
	 */
	private boolean getIsSearchable() {
		
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		boolean isSearchable = db.isFPSearchable(getIntent().getExtras().getString("floorPlanName"));
		db.close();
		
		return isSearchable;
	}
}
