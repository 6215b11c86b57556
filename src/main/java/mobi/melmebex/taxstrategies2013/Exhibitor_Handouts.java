/*
 * Lists the handouts of one exhibitor, read once from the local database, and lets the user either
 * open a single handout or select several and ask a server to email them. A row tap opens the
 * handout: from external storage if it is already saved, by downloading it through DownloadFile
 * and then opening it, or through a web or Google Docs viewer link. The Export button switches a
 * selection mode, held in isMailEnabled and itemsChecked, that changes both how HandoutsAdapter
 * draws rows and what a row tap does. Checked rows feed showEmailIdDialog, which validates an
 * address and starts SendMailTask.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.HandoutData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Exhibitor_Handouts extends BaseActivity {

	/**
	 * Shows one row per entry of handouts; it is hidden when the exhibitor has none.
	 */
	private ListView lstHandouts = null;
	private String exhibitor_id = null;
	/**
	 * Filled once in onCreate and shared by the row click handler, the adapter and the mail
	 * dialog; each entry's checked flag is the source of truth for the selection.
	 */
	ArrayList<HandoutData> handouts=null;
	private HandoutData data;
	private Button composeMail,sendMail;
	private String pdf_link=null;
	private AlertDialog dlg;
	private DBImporter db = null;
	private Cursor c = null;
	
	private TextView txtNoHandOuts = null;
	
	/**
	 * Set once in onCreate from the external storage state and used by the row click handler to
	 * choose between saving a copy, streaming from the web or opening a local file.
	 */
	private boolean sdCardAvailable;
	private boolean sdCardWritable;
	private boolean pdfViewerAvailable;
	private ArrayList<String> docSupported;
	
	/**
	 * True while the list is in selection mode: rows show checkboxes, and a tap toggles a checkbox
	 * instead of opening the handout.
	 */
	private boolean isMailEnabled = false;
	/**
	 * Counts the checked rows, so the send button can be shown on the first check and hidden when
	 * the count drops back to zero.
	 */
	private int itemsChecked = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handout_selection);
		pdf_link = ConstantData.PdfPath;
		lstHandouts = (ListView) findViewById(R.id.lstHandouts);
		txtNoHandOuts = (TextView)findViewById(R.id.txt_NoHandouts);
		((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("HANDOUTS");
		findViewById(R.id.homeButton).setVisibility(View.GONE);
		findViewById(R.id.btnsendMail).setVisibility(View.GONE);
		// The generic top bar button is repurposed as the Export/Cancel toggle for selection mode.
		sendMail = (Button)findViewById(R.id.customButton);
		sendMail.setVisibility(View.VISIBLE);
		sendMail.setText("Export");
		sendMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Leaving selection mode clears every checked flag and the counter, so a later
				// Export starts with nothing selected.
				if(isMailEnabled) {
					isMailEnabled = false;
					
					for(int i=0;i<handouts.size();i++) {
						handouts.get(i).setIsChecked(false);
					}
					
					itemsChecked = 0;					
					sendMail.setText("Export");
					((HandoutsAdapter)lstHandouts.getAdapter()).notifyDataSetChanged();
					findViewById(R.id.btnsendMail).setVisibility(View.GONE);
				} else {
					isMailEnabled = true;		   
					sendMail.setText("Cancel");
					((HandoutsAdapter)lstHandouts.getAdapter()).notifyDataSetChanged();
				}
			}
		});
		// The send button starts hidden and only becomes visible from the row click handler once a
		// row is checked.
		composeMail = (Button)findViewById(R.id.btnsendMail);		
		composeMail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The export request needs the network, so the address dialog is opened only when
				// a connection is active or being made.
				if(checkConnectivity()) {
					showEmailIdDialog();
				} else {
					Toast.makeText(Exhibitor_Handouts.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
				}
				
			}
		});

		((ImageView) findViewById(R.id.backButton))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

		handouts=new ArrayList<HandoutData>();
		exhibitor_id = getIntent().getStringExtra("exhibitor_id");
		// Reading the state once here means a card mounted or removed while the screen is open is
		// not noticed until it is recreated.
		String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
        	sdCardAvailable = true;
            sdCardWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        	sdCardAvailable = true;
        	sdCardWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
        	sdCardAvailable = false;
        	sdCardWritable = false;
        }
		
		// File extensions handed to the Google Docs viewer when a non PDF handout is opened from
		// the web; other links are opened directly.
		docSupported = new ArrayList<String>();
		docSupported.add("doc");
		docSupported.add("docx");
		docSupported.add("xls");
		docSupported.add("xlsx");
		docSupported.add("ppt");
		docSupported.add("pptx");
		docSupported.add("odt");
		docSupported.add("ods");
		docSupported.add("pdf");
		docSupported.add("pages");
		docSupported.add("ai");
		docSupported.add("psd");
		docSupported.add("tiff");
		docSupported.add("dxf");
		docSupported.add("svg");
		docSupported.add("eps");
		docSupported.add("ps");
		docSupported.add("ttf");
		docSupported.add("otf");
		docSupported.add("xps");
		docSupported.add("zip");
		docSupported.add("rar");
		
		db = new DBImporter(this);
		try {
			db.open();
			c = db.getExhibitorHandout(exhibitor_id);
			if (c!=null && c.getCount()>0) {
				txtNoHandOuts.setVisibility(View.GONE);
				// Reads rows from the cursor's current position until it passes the last one;
				// every column is URL decoded before it is stored.
				while (!c.isAfterLast()) {
					data = new HandoutData();
					String temp = c.getString(c
							.getColumnIndex("handout_id"));
					data.setId(Uri.decode(temp));
					temp = c.getString(c
							.getColumnIndex("handout_name"));
					data.setTitle(Uri.decode(temp));
					temp = c.getString(c
							.getColumnIndex("handout_file_name"));
					data.setLink(Uri.decode(temp));
					temp = c.getString(c
							.getColumnIndex("is_pdf"));
					data.setIsPdf(Uri.decode(temp));
					handouts.add(data);
					c.moveToNext();
				}
			}
			else
			{
				// With no rows the list is hidden and the message takes its place, so the screen
				// never shows an empty list.
				txtNoHandOuts.setText("No Handouts Avilable.");
				txtNoHandOuts.setVisibility(View.VISIBLE);
				lstHandouts.setVisibility(View.GONE);	
			}	
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// The adapter keeps a reference to this same list, so later checked flag changes show up
		// after notifyDataSetChanged.
		lstHandouts.setAdapter(new HandoutsAdapter(this,handouts));
		
		lstHandouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int poisition, long id) {
				
				// The checkbox is toggled first and its new state then decides whether the model
				// flag is set and the counter moves up or down.
				if(isMailEnabled) {					
					((CheckBox)view.findViewById(R.id.mail)).toggle();
					if(((CheckBox)view.findViewById(R.id.mail)).isChecked()) {
						handouts.get(poisition).setIsChecked(true);
						itemsChecked++;
						if(itemsChecked>=1) {							
							findViewById(R.id.btnsendMail).setVisibility(View.VISIBLE);
						}
					} else {
						handouts.get(poisition).setIsChecked(false);
						itemsChecked--;
						if(itemsChecked==0) {							
							findViewById(R.id.btnsendMail).setVisibility(View.GONE);
						}
					}
				} else {
					// The file name is the part after the last slash, for example "docs/Guide.PDF"
					// gives "Guide.PDF", whose lowercased extension "pdf" is used to look up a
					// MIME type.
					String fileLink = handouts.get(poisition).getLink();
					String fileName = fileLink.substring(fileLink.lastIndexOf('/')+1);
					String is_Pdf = handouts.get(poisition).getIsPdf();
					PackageManager packageManager = getPackageManager();
					Intent testIntent = new Intent(Intent.ACTION_VIEW);
					MimeTypeMap myMime = MimeTypeMap.getSingleton();
				    String mimeType = myMime.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
				    testIntent.setType(mimeType);
					List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
					// A viewer counts as available only if the extension maps to a known MIME type
					// and some installed activity accepts that type.
					if (list.size() > 0 && mimeType != null) {
						pdfViewerAvailable = true;	
					} else {
						pdfViewerAvailable = false;
					}
						
					// A local copy is used only when storage can be read and an app can open the
					// type; otherwise the handout is opened as a web link.
					if(sdCardAvailable && pdfViewerAvailable) {
						String strFIlePath=Environment.getExternalStorageDirectory()+ConstantData.event_name+"/pdfs";
						File folder = new File(strFIlePath);
						folder.mkdir();
						File sdCardFile = new File(strFIlePath, fileName);
						// A missing file on writable storage is downloaded first; DownloadFile
						// opens it itself once the copy is complete.
						if (!sdCardFile.exists() && sdCardWritable) {
							if(checkConnectivity()) {
								new DownloadFile().execute(fileName,fileLink,is_Pdf);
							} else {
								Toast.makeText(Exhibitor_Handouts.this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
							}
						} else if(!sdCardFile.exists() && !sdCardWritable){
							// Storage can be read but not written, so no copy can be saved and the
							// web link is used instead.
							viewFileInBrowser(fileLink,poisition);
						}else {
							viewLocalFile(fileName);
						}
					} else {
						viewFileInBrowser(fileLink,poisition);
					}					
				}				
			}


		});

		// Every value needed later has already been copied into HandoutData objects, so the cursor
		// and database can be closed before any row is tapped.
		if (c != null)
			c.close();
		
		db.close();
	}	
	
	/**
	 * For is_pdf "1" the file is served from the client's schedule_pdfs folder under the website
	 * id and opened through the Google Docs viewer; for "0" the stored link is used as given. Any
	 * other value opens nothing.
	 */
	private void viewFileInBrowser(String fileName,int poisition) {	
		String is_Pdf = handouts.get(poisition).getIsPdf();
		if(is_Pdf.equals("1")) {
			String handoutLink=ConstantData.clientURL+"schedule_pdfs";
			pdf_link+=handouts.get(poisition).getLink();
			String path = "";
			if(!handoutLink.startsWith("http")) {
				path = "http://"+handoutLink+"/"+ConstantData.website_id+"/"+handouts.get(poisition).getLink();
			} else {
				path = handoutLink+"/"+ConstantData.website_id+"/"+handouts.get(poisition).getLink();
			}
			
			Log.e("pathhhhh==>", ""+path);
			// Uri.encode leaves ':', '/', '?' and '=' intact so the inner URL keeps its shape,
			// while characters such as a space become %20.
			String d="http://docs.google.com/gview?url="+Uri.encode(path, ":/?=");
			Log.e("dddddddd==>",d);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(d));
			            startActivity(intent);
		} 
		else if(is_Pdf.equals("0")) {
			
			String d=null;
			// The extension is compared in lower case, so "Report.DOCX" is sent to the embedded
			// viewer just like "report.docx".
			if(docSupported.contains(fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase())) {
				d = "https://docs.google.com/gview?embedded=true&url="+Uri.encode(fileName, ":/?=");
			} else {
				if(!fileName.startsWith("http")) {
					d = "http://"+fileName;
				} else {
					d = fileName;
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(d));
            startActivity(intent);
		}
	}
	
	/**
	 * Opens a saved handout from the pdfs folder under external storage, giving the viewer the
	 * file URI together with the MIME type taken from its extension.
	 */
	private void viewLocalFile(String fileName) {
		String strFIlePath=null;
		strFIlePath=Environment.getExternalStorageDirectory()+ConstantData.event_name+"/pdfs";
		File sdCardFile = new File(strFIlePath, fileName);
		Uri path = Uri.fromFile(sdCardFile);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		MimeTypeMap myMime = MimeTypeMap.getSingleton();
	    String mimeType = myMime.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
		intent.setDataAndType(path,mimeType);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try{
		startActivity(intent);
		}
		catch(ActivityNotFoundException e){
			 // If no installed app accepts the intent, the failure is shown as a toast and not
			 // thrown.
			 runOnUiThread(new Runnable() {
	    		 
				public void run() {
					Toast.makeText(Exhibitor_Handouts.this, "No Application Available to open this file.", Toast.LENGTH_SHORT).show();
				}
	    	 });
		}		
	}
	
	/**
	 * Returns true only when there is an active network reported as connected or connecting; no
	 * active network, or any exception while asking, gives false.
	 */
	private boolean checkConnectivity() {
		boolean isReachable=false;
		
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm.getActiveNetworkInfo();
			
			if(cm!=null) {
				if(info==null) {
					isReachable=false;
				}
				else {	
					if(info.isConnectedOrConnecting()) {
						isReachable=true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("Error in checkConnectivity() in OfferNotificationService", e.toString());
		}
		
		return isReachable;
	}
	
	/**
	 * Downloads one handout to local storage on a background thread while a modal progress dialog
	 * blocks the screen, then opens it when the copy is complete.
	 */
	public class DownloadFile extends AsyncTask<String, Void, Void>{

		private ProgressDialog dialog;
		private String fileName="";
		private String fileLink="";
		private String is_pdf="";
		private boolean downloaded = false;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = ProgressDialog.show(Exhibitor_Handouts.this,
					"Downloading Handout...", "Please wait..");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		
		@Override
		protected Void doInBackground(String... params) {
			
			// Parameters must come in the order file name, stored link, is_pdf flag, as passed by
			// the row click handler.
			fileName=params[0];
			fileLink=params[1];
			is_pdf=params[2];
			String handoutLink;
			String path;
			// Builds the remote URL the same way as viewFileInBrowser: a PDF comes from the
			// schedule_pdfs folder under the website id, any other file from its stored link.
			if(is_pdf.equals("1")) {
				handoutLink =ConstantData.clientURL+"schedule_pdfs";
				if(!handoutLink.startsWith("http"))
					path ="http://"+handoutLink+"/"+ConstantData.website_id+"/"+fileLink;
				else
					path = handoutLink+"/"+ConstantData.website_id+"/"+fileLink;
			}
			else{
				handoutLink = fileLink;
				if(!fileLink.startsWith("http")) {
					path ="http://"+handoutLink;
				} else {
					path = fileLink;
				}
			}
			File file = new File(ConstantData.PdfPath + fileName);
			HttpURLConnection conn = null;
			InputStream is = null;
			OutputStream out = null;
				try {					
					URL myFileUrl = new URL(path);
					conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					
					String s = "";
					if(file.exists()) {
						s=file.getAbsolutePath();
					}
					out = new FileOutputStream(file);  //Redirected the stream to File
					
					// Copies the response body to the file in chunks of up to 1024 bytes until
					// read returns -1 at end of stream.
					byte buf[] = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					
					is.close();

					out.flush();
					out.close();
					// Set only after the whole body has been written and both streams closed, so
					// an exception partway leaves it false.
					downloaded = true;
			
				} catch (Exception e) {
					e.printStackTrace();
					
					 runOnUiThread(new Runnable() {
			    		 
						public void run() {
							Toast.makeText(Exhibitor_Handouts.this, "Download failed, plese try again.", Toast.LENGTH_SHORT).show();
						}
						});
					
				} finally {
					try {
						if (is != null) is.close();
					} catch (IOException e) {
					}
					try {
						if (out != null) out.close();
					} catch (IOException e) {
					}
					if (conn != null) conn.disconnect();
					// A file that was opened for writing but not fully written is deleted, so a
					// partial copy is not later taken for a saved one.
					if (!downloaded && out != null) file.delete();
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background work; the dialog is dismissed in every
			// case, but the file is opened only after a full download.
			dialog.cancel();
			
			if (downloaded)
				viewLocalFile(fileName);
		}
		
	}

	/**
	 * Binds each HandoutData to a row; row views are reused, so every visible property is set on
	 * each call and not only when a row is inflated.
	 */
	public class HandoutsAdapter extends BaseAdapter {
		Context context;
		ArrayList<HandoutData> array_handouts;

		HandoutsAdapter(Context cntx, ArrayList<HandoutData> handoutList) {
			context = cntx;
			array_handouts = handoutList;
		}

		public int getCount() {
			return array_handouts.size();
		}

		public Object getItem(int position) {
			return array_handouts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.row_handouts, null);
			}
			
			// Selection mode shows the checkbox in place of the row's other image, for every row
			// at once.
			if(isMailEnabled) {
				convertView.findViewById(R.id.mail).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.imageView1).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.mail).setVisibility(View.GONE);
				convertView.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			}
			
			// The checkbox state is reapplied from the model because a recycled row would
			// otherwise keep the state of the row it last showed.
			if(handouts.get(position).getIsChecked()) {
				((CheckBox)convertView.findViewById(R.id.mail)).setChecked(true);
			} else {
				((CheckBox)convertView.findViewById(R.id.mail)).setChecked(false);
			}


			String txtHandouts = array_handouts.get(position).getTitle();
			((TextView) convertView.findViewById(R.id.txtTitle)).setText(txtHandouts);
			// Only an is_pdf value of "1" gets the PDF icon; every other value gets the generic
			// file icon.
			if(handouts.get(position).getIsPdf().equals("1")) {
				((ImageView) convertView.findViewById(R.id.imageViewPDF)).setBackgroundResource(R.drawable.pdf_icon);
			} else {
				((ImageView) convertView.findViewById(R.id.imageViewPDF)).setBackgroundResource(R.drawable.file_icon);
			}

			return convertView;
		}

	}
	
	/**
	 * Shows a dialog asking for an email address; its Done button validates the address and starts
	 * the export, and its Cancel button closes the dialog kept in dlg.
	 */
	private void showEmailIdDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.getemail_dialog, null);
		view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				EditText mail = (EditText)view.findViewById(R.id.email);
				String mailId = mail.getText().toString();
				// The ids of checked rows are joined with commas, for example ids 3 and 7 give
				// "3,7," before the last character is removed.
				if(isValidId(mailId)) {
					String handout = "";
					for(int i=0;i<handouts.size();i++) {
						if(handouts.get(i).getIsChecked()) {
							handout+=handouts.get(i).getId()+",";
						}
					}
					
					// This button is only visible once a row has been checked, so the string
					// normally ends with a comma, which is dropped here.
					handout = handout.substring(0,handout.length()-1);
					// Parameters are website id, address and id list, the order SendMailTask reads
					// them in.
					new SendMailTask().execute(ConstantData.website_id,mailId,handout);
				} else {
					Toast.makeText(Exhibitor_Handouts.this, "Please enter valid email id.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		builder.setView(view);
		
		builder.setTitle("Export Handouts");

		dlg = builder.create();
		dlg.show();
	}
	
	private boolean isValidId(String id) {
		Pattern pattern; 
		Matcher matcher;
		String EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(id);
		return matcher.matches();
	}
	
	/**
	 * Posts an export request for the selected handouts and reports the outcome with a toast; only
	 * a response body of exactly "1" counts as success.
	 */
	private class SendMailTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog;
		String mailId="",websiteId="",handout_ids="";
		private String h_response ="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(Exhibitor_Handouts.this, "Please wait",
					"Requesting server..");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {			
			websiteId = params[0];
			mailId=params[1];
			handout_ids = params[2];

			// Both the connection and the socket read time out after 10000 ms, so a silent server
			// ends in the failure branch instead of hanging.
			int timeoutSocket = 10000;
			int timeoutConnection = 10000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost(ConstantData.BASEURL
					+ "mobile/aba/android/export_handout.php");
			try {
				// The request body is one form field, "data", whose value is the JSON text
				// {"post":{"website_id","email","handouts","type":"exhibitor"}}.
				JSONObject post = new JSONObject();
				JSONObject meetingReq = new JSONObject();
				
				meetingReq.put("website_id", websiteId);
				meetingReq.put("email", mailId);
				meetingReq.put("handouts", handout_ids);
				meetingReq.put("type", "exhibitor");
				post.put("post", meetingReq);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("data", post.toString()));
				Log.i("Export Handout", "Sending req: "
						+ ConstantData.BASEURL
						+ "mobile/aba/android/export_handout.php" + "?data=" + post.toString());
				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
				request.setEntity(p_entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// If building the entity failed, the request still goes out without a body; any
				// network error here leaves h_response empty.
				HttpResponse response = httpClient.execute(request);
				HttpEntity entity = response.getEntity();
				this.h_response = EntityUtils.toString(entity);
				Log.e("Message response", h_response);
				
				int responseCode = response.getStatusLine().getStatusCode();				

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the request threw, so the progress dialog is always
				// dismissed; an empty response falls into the failure branch.
				runOnUiThread(new Runnable() {
					public void run() {
						if(h_response.equals("1")){
						Toast.makeText(
								Exhibitor_Handouts.this,
								"Mail sent successfully.",
								Toast.LENGTH_SHORT).show();
						
						dialog.cancel();
						dlg.cancel();
						// Clicking Export while selection mode is on takes the Cancel path,
						// clearing every checkbox and hiding the send button after a successful
						// export.
						sendMail.performClick();
						}
						else{
							Toast.makeText(
									Exhibitor_Handouts.this,
									"Mail sending failed. Please try again.",
									Toast.LENGTH_SHORT).show();
							dialog.cancel();
							
						}
					}
				});
			}
			return null;
		}

		/**
		 * All user feedback is posted from doInBackground, so nothing more is done here.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

}
