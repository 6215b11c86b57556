/*
 * Shows a sign-in screen that checks the email and password fields and posts them to the
 * configured server on a worker thread. On success it stores the returned identifiers in shared
 * preferences and ConstantData, then opens the next screen. onCreate wires the views and
 * listeners, and the login button leads to login. login shows a progress dialog, does the network
 * work off the UI thread and hands its UI work back through mhandler. setupHeader and
 * setupBackground read image names from the local database and load them from the app assets, or
 * else from files under ConstantData.DirectoryPath.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.SignIn;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class Login extends BaseActivity {

	private Button btnLogin = null;
	private Button btnCancel = null;
	private EditText edtUname = null;
	private EditText edtPwd = null;
	/**
	 * Created fresh on each login call, dismissed by the worker's last posted Runnable, and
	 * cancelled in onResume if one is still set.
	 */
	private ProgressDialog progressDialog = null;
	private String mDeviceID = "";
	private TextView txtForgotPassword = null;
	/**
	 * Created in onCreate on the main thread, so every Runnable posted to it runs on the UI
	 * thread; login and both showMessage overloads depend on it being set first.
	 */
	private Handler mhandler = null;
	private SharedPreferences preference_settings = null;	 
	private Editor preference_editor = null;	 
	/**
	 * Holds the "screenName" extra; stays "" when the extra is missing, so the comparison in
	 * onKeyDown never sees null.
	 */
	private String flag = "";
	/**
	 * Written by the worker thread in login and read by the Runnable it posts to mhandler.
	 */
	private String server_response ="";
	private ImageView headerImagView = null;
	private Button btnFacebook = null;
	private Button btnTwitter = null;	
	private Button btnRegister = null;
	private LinearLayout homeBGLayout=null;
	
		
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        
        // The register section is hidden only when login is enabled and registration is not; every
        // other combination shows it.
        if(ConstantData.hasRegistration==false && ConstantData.hasLogin==true) {
        	findViewById(R.id.registerLayout).setVisibility(View.GONE);	
        } else {
        	findViewById(R.id.registerLayout).setVisibility(View.VISIBLE);
        }
        
        headerImagView = (ImageView) findViewById(R.id.bannerImage);				
    	setupHeader();
    	
    	homeBGLayout = (LinearLayout) findViewById(R.id.linearLayout2);
    	setupBackground();
        /* Set the title */
		setTitle("Login");
        
        mDeviceID = Secure.getString(getContentResolver(),Secure.ANDROID_ID);        
        // getExtras() returns null when the intent has no extras, so the resulting
        // NullPointerException is caught here and flag keeps its "" default.
        try{
        	flag = getIntent().getExtras().getString("screenName");
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
        
        preference_settings = getSharedPreferences("login",MODE_PRIVATE);			  
        preference_editor = preference_settings.edit();		  
        // Defaults to false when the "login" preferences have never been written.
        ConstantData.isRememberMeChecked = preference_settings.getBoolean("rememberme", false);
        
        mhandler = new Handler();
        btnLogin = (Button) findViewById(R.id.btnLogin);
       
        edtUname = (EditText) findViewById(R.id.edtEmail);
        edtPwd = (EditText) findViewById(R.id.edtPassword) ;
        txtForgotPassword = (TextView) findViewById(R.id.txtForGotPassword) ;
        
        btnRegister = (Button) findViewById(R.id.btnRegister);
        
        btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// Trimming makes whitespace-only input count as empty, but the untrimmed text is
				// what gets passed to login.
				if (edtUname.getText().toString().trim().equalsIgnoreCase("")) {
					 showMessage("Required", "Please enter email address.",edtUname);
				} else if (edtPwd
						.getText()
						.toString()
						.trim()
						.equalsIgnoreCase("")) {
					
					 showMessage("Required", "Please enter password",edtPwd);
				} 
				else { //Validate Credentials
					// isPref is false here, so a badly formed email or empty password produces a
					// visible message.
					login(edtUname.getText().toString(),edtPwd.getText().toString(),false);
				}
			}
		});
        
        
    TextView txtNotYetRegistered = (TextView) findViewById(R.id.txtNotYetRegistered);
        txtNotYetRegistered.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(getApplicationContext(), ForgotPassword.class);
				startActivityForResult(i, 3);
			}
		});
                
        btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(getApplicationContext(), Registration.class);
				// Registration starts with request code 4, and this screen then finishes instead
				// of waiting for a result.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 4);
				
				finish();
			}
		});
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    }
    
    @Override
    protected void onResume ()
    {
    	super.onResume();
    	// Null until the first login attempt has created a dialog.
    	if(progressDialog != null)
    	{
    		progressDialog.cancel();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	    	 
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back only finishes explicitly when the screen was opened with screenName
			// "Registration" (any case); the super call still runs for every key.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(flag.equalsIgnoreCase("Registration") )
				{
					finish();
				}
				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	 	
    }
    
    /**
     * When isPref is true, credentials that fail the format check are dropped silently rather than
     * reported.
     */
    private void login (final String userName,final String password,final boolean isPref)
    {
    	  
	try{	
    	// The indeterminate dialog is shown before the thread starts and stays up until the final
    	// Runnable posted at the end of the worker runs.
    	progressDialog = ProgressDialog.show(this, "Validating","Please Wait...", true);
        new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Looper.prepare();
				
					final String strEmailAddress = userName;
					String strPwd = password;
					  
				
					// Both checks must pass before any connectivity test or network call is made.
					if(ConstantData.validateEmail(strEmailAddress) && (strPwd.length() > 0))
					{
						
						boolean isConnected = ConstantData.checkConnection(getApplicationContext());
						if (isConnected) {
							
							
							SignIn json_data = new SignIn(strEmailAddress,strPwd);
			 
							  /* Setting timeout in milliseconds */
								int TIMEOUT_MILLISEC = 10000;
								// The same 10000 ms limit applies to connecting and to each socket
								// read, so either step can fail after 10 seconds.
								HttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
								HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
								  /* Instantiate httpClient */
								HttpClient client = new DefaultHttpClient(httpParams);

								  /* The method to call */
								HttpPost request = new HttpPost(ConstantData.url+"login.php");

								  /* Pass data in request */
								try{
								       
								       List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
								       
								       // SignIn's encoded credentials travel as one form field
								       // named "data", sent form-URL-encoded in UTF-8.
								       nameValuePairs.add(new BasicNameValuePair("data", json_data.encode()) );
								       
								       Log.e("Loggin in:",ConstantData.url+"login.php");
								       
								       //encodes the name value pair as content in http body
								       UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
					
										request.setEntity(p_entity);
								    
								}catch(UnsupportedEncodingException e){
									e.printStackTrace();
								}
								  
								 try {
								  /* Get the server response */
								  HttpResponse response = client.execute(request);
								  // Any status other than 200 is turned into an IOException, so it
								  // ends in the same failure dialog as a network error.
								  if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
									  throw new IOException("Unexpected status " + response.getStatusLine().getStatusCode());
								  }
								  InputStream is = response.getEntity().getContent();
								  BufferedInputStream bis = new BufferedInputStream(is);   
								  // The buffer starts at 20 bytes and grows as the body is copied
								  // in one byte at a time.
								  ByteArrayBuffer baf = new ByteArrayBuffer(20);
								 
								  /* Read response to string */
			 
								  int current = 0;
								  while((current = bis.read()) != -1){

									  baf.append((byte)current);
								  
								  }
			 
								  bis.close();
								  // The bytes are decoded with the platform default charset.
								  server_response = new String(baf.toByteArray());
			 
								  mhandler.post(new Runnable() {
									
										@Override
										public void run() {
											
											// Only a body equal to "false" (any case) counts as
											// rejected; any other body is treated as a successful
											// login.
											if(server_response.equalsIgnoreCase("false")) {
												showMessage("Login Failed!", "Invalid credentials. Please try again or check your internet connection.");
											} else {
												// A body such as "42_7" gives user_id "42" and
												// attendee_id "7"; a body of "42" gives user_id "42"
												// and an empty attendee_id.
												if(server_response.contains("_")) {
													String resArr[] =  server_response.split("_");
													ConstantData.user_id = resArr[0];
													ConstantData.attendee_id = resArr[1];
												} else {
													ConstantData.user_id = server_response;
													ConstantData.attendee_id = "";
												}							
												
												// commit writes synchronously, so the stored id,
												// email and password are saved before the next
												// screen starts.
												preference_editor.putString("user_id", ConstantData.user_id);
												preference_editor.putString("attendee_id",ConstantData.attendee_id);
												preference_editor.putString("email", edtUname.getText().toString());
												preference_editor.putString("email", edtUname.getText().toString());
												preference_editor.putString("attendee_email", "");
												preference_editor.putString("password", password);											
												preference_editor.putBoolean("rememberme", true);
												preference_editor.putBoolean("show_sync_popup", true);
												preference_editor.commit();
												
												ConstantData.isLoggedIn = true;
												ConstantData.email = "";
												setResult(RESULT_OK);
												Toast toast = Toast.makeText(getApplicationContext(), "Logged In Successfully.", Toast.LENGTH_SHORT);
												toast.show();
												
												Intent i;
												// Multi-event builds go to the event list, and
												// single-event builds go straight to the home grid.
												if(ConstantData.isMultiEventApp) {
													i = new Intent(getApplicationContext(),EventList.class);
												} else {
													i = new Intent(getApplicationContext(),Home_Grid.class);
												}
												startActivity(i);
												// Finishing removes the login screen, so back from
												// the next screen does not return here.
												finish();
											}
										}
									});
							
								} catch (ClientProtocolException e) {
									// Like the other handlers below, this one runs on the worker
									// thread, but showMessage posts the dialog to the UI thread.
									showMessage("Login Failed!", "Invalid credentials. Please try again or check your internet connection.");
			 
								  e.printStackTrace();
			 
								} catch (UnknownHostException e) {
									  								  
									showMessage("Login Failed!", "Invalid credentials. Please try again or check your internet connection.");
			 
								  e.printStackTrace();
			 
								} catch (IOException e) {
			 
								  /* Implicity called when an IOException occurs */
									 
						
									showMessage("Login Failed!", "Invalid credentials.  Please try again or check your internet connection.");
			 
								  e.printStackTrace();
			 
								} finally {
									// Runs on success and on failure, releasing the client's
									// connections before the thread ends.
									client.getConnectionManager().shutdown();
								}
							
							
						} else {																			
							showMessage("Warning", "Please check your Internet connection.");
						}
					} else {
						//Show Message for Invalid Credentials.
						if(!isPref) {
							showMessage("Required!", "Please enter valid Email/Password.");
						}
						
					}
					 

					}
				  catch(Exception e){
					  // Catches anything thrown in the worker, so the dismissal posted below still
					  // runs.
					  e.printStackTrace();
				  }
				
				// Runnables posted to one handler run in order, so this dismissal comes after any
				// result or error dialog already queued by this thread.
				mhandler.post(new Runnable() {
					
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
        }).start();
	}catch(Exception ex){
		ex.printStackTrace();
	}
      
    }
    /**
     * Builds the alert on the UI thread through mhandler, so callers on the worker thread can use
     * it; OK just closes the dialog.
     */
    private void showMessage(final String title, final String message)
    {
    	
	try{	 
		mhandler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
				AlertDialog alertDialog = builder.create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);																
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface Dialog, int which) {            	                       	
                           
                    } 
                });												
				alertDialog.show();				
			}
		});
	
	}catch(Exception ex){
		ex.printStackTrace();
	}
    	
    }
    
    
/**
 * Same as the two-argument version, except that pressing OK moves focus to the given view, such as
 * the empty field.
 */
private void showMessage(final String title, final String message, final View view)
    {
    	
	try{	 
		mhandler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
				AlertDialog alertDialog = builder.create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);																
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface Dialog, int which) {            	                       	
                           view.requestFocus();
                    } 
                });												
				alertDialog.show();				
			}
		});
	
	}catch(Exception ex){
		ex.printStackTrace();
	}
    	
    }
	
	

/**
 * Reads the event header image name for tablet or phone and leaves the banner unchanged when the
 * name is null or empty. The database is closed before any image loading.
 */
private void setupHeader() {
	
	DBImporter db = new DBImporter(this);

	try {
		db.open();
	} catch (SQLException e) {
		e.printStackTrace();
	}
	String headerImg = db.getEventHeader(ConstantData.isTablet);
	db.close();
	
	if ((headerImg == null) || (headerImg.equals(""))) {
		return;
	}
	else
	{
		 InputStream stream = null; 
		 try {
		        // A missing asset throws here, which leaves stream null and switches to the file
		        // fallback below.
		        stream = getAssets().open(headerImg);
		     }
		     catch(IOException e) {
		     }
		    
		    if (stream != null) { 
		    	BufferedInputStream buf = new BufferedInputStream(stream);
		    	Bitmap bitmap = BitmapFactory.decodeStream(buf 
		                );
		         
		    	headerImagView.setImageBitmap(bitmap);
		    	
		    	try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    } else { 
			       // The name is joined to DirectoryPath by plain string concatenation, with no
			       // separator added.
			       new File(ConstantData.DirectoryPath).mkdirs();
			       
			 	  File file = new File(ConstantData.DirectoryPath + headerImg);
			 	  if(file.exists())  
			 	  {
			 		  // decodeFile returns null for an unreadable image, and the banner then keeps
			 		  // its layout default.
			 		  Bitmap img = BitmapFactory.decodeFile(file.getAbsolutePath());

			 	      if (img != null){
			 	    	headerImagView.setImageBitmap(img);
			 	      }
			 	  }
		    }
		    
	}
	
}

/**
 * Uses the same asset-then-file lookup as setupHeader, but takes the home background name and
 * applies it as the layout's background drawable.
 */
private void setupBackground()
{
	DBImporter db = new DBImporter(this);

	try {
		db.open();
	} catch (SQLException e) {
		e.printStackTrace();
	}
	String headerImg = db.getHomeBackground(ConstantData.isTablet);
	db.close();
	
	if ((headerImg == null) || (headerImg.equals(""))) {
		return;
	}
	else
	{
		 InputStream stream = null; 
		 try {
		        stream = getAssets().open(headerImg);
		     }
		     catch(IOException e) {
		     }
		    
		    if (stream != null) { 
		    	 // The second argument is only a source name for the drawable; a null result
		    	 // leaves the layout background unchanged.
		    	 Drawable drawableImage = Drawable.createFromStream(new BufferedInputStream(stream), "bg");
			       if (drawableImage != null) {		        
				     homeBGLayout.setBackgroundDrawable(drawableImage);
			       }
			       try {
						// Closing the underlying asset stream releases it even when decoding
						// produced no drawable.
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    } else { 
			       new File(ConstantData.DirectoryPath).mkdirs();
			       
			 	  // Like the header fallback, the file is read only if it already exists under
			 	  // DirectoryPath.
			 	  File file = new File(ConstantData.DirectoryPath + headerImg);
			 	  if(file.exists())  
			 	  {
			 		  Drawable drawableImage  = Drawable.createFromPath(file.getAbsolutePath());
			 		  if (drawableImage != null) {		        
					     homeBGLayout.setBackgroundDrawable(drawableImage);
				      }
			 	  }
		    }
		    
	}
	
}
}
