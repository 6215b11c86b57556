/*
 * Lists the handouts of one event, read from the local database by the event_id intent extra, and
 * lets the user open or export them. Tapping a row in normal mode opens the file. A copy already
 * under the event's folder on external storage is opened with a local viewer; a missing copy is
 * fetched by DownloadFile and then opened; otherwise viewFileInBrowser sends the link to a browser
 * or the Google Docs viewer. The Export button flips isMailEnabled, which makes HandoutsAdapter
 * show checkboxes and turns row taps into selection. The compose button asks for an email address,
 * and SendMailTask then posts the selected handout ids to the server.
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

/**
 * Holds the screen state shared by the listeners set up in onCreate, HandoutsAdapter and the two
 * AsyncTask subclasses. The inner classes read and write these fields directly rather than
 * receiving them as arguments.
 */
public class Handouts extends BaseActivity {
    private Button composeMail;
    /**
     * The Export/Cancel toggle in the top bar. SendMailTask clicks it in code after a successful
     * export to leave selection mode.
     */
    private Button sendMail;
    private ListView lstHandouts = null;
    private String event_id = null;

    /**
     * Backs the list view. The adapter receives this same list object, so checked flags set here
     * are what getView and showEmailIdDialog read.
     */
    ArrayList<HandoutData> handouts = null;
    private HandoutData data;
    private String pdf_link = null;
    private DBImporter db = null;
    /**
     * Used only during onCreate: rows are copied into handouts, and the cursor and database are
     * closed before onCreate returns.
     */
    private Cursor c = null;
    private TextView txtNoHandOuts = null;

    /**
     * True while the screen is in export mode, when rows show checkboxes and taps select rows
     * instead of opening them.
     */
    private boolean isMailEnabled = false;
    /**
     * The email dialog is kept in a field so that its cancel button and SendMailTask can dismiss
     * it.
     */
    private AlertDialog dlg;
    /**
     * Number of rows currently checked. The compose button is shown when this reaches one and
     * hidden when it drops back to zero.
     */
    private int itemsChecked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handout_selection);

        pdf_link = ConstantData.PdfPath;
        // initializing controls
        lstHandouts = (ListView) findViewById(R.id.lstHandouts);
        txtNoHandOuts = (TextView) findViewById(R.id.txt_NoHandouts);
        ((TextView) findViewById(R.id.topNavigation_txtViewName))
                .setText("HANDOUTS");
        findViewById(R.id.homeButton).setVisibility(View.GONE);
        // The compose button stays hidden until at least one handout is selected in export mode.
        findViewById(R.id.btnsendMail).setVisibility(View.GONE);
        sendMail = (Button) findViewById(R.id.customButton);
        sendMail.setVisibility(View.VISIBLE);
        sendMail.setText("Export");

        sendMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving export mode resets every checked flag and the counter, so the next
                // export starts with nothing selected. It also refreshes the adapter so the rows
                // hide their checkboxes.
                if (isMailEnabled) {
                    isMailEnabled = false;
                    for (int i = 0; i < handouts.size(); i++) {
                        handouts.get(i).setIsChecked(false);
                    }
                    itemsChecked = 0;
                    sendMail.setText("Export");
                    ((HandoutsAdapter) lstHandouts.getAdapter())
                            .notifyDataSetChanged();
                    findViewById(R.id.btnsendMail).setVisibility(View.GONE);
                } else {
                    // Entering export mode only re-renders the rows; getView reads isMailEnabled
                    // to swap the arrow image for a checkbox.
                    isMailEnabled = true;
                    sendMail.setText("Cancel");
                    ((HandoutsAdapter) lstHandouts.getAdapter())
                            .notifyDataSetChanged();
                }

            }
        });

        composeMail = (Button) findViewById(R.id.btnsendMail);
        composeMail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The address dialog opens only while a network is connected or connecting;
                // otherwise a toast is shown and nothing is sent.
                if (checkConnectivity()) {
                    showEmailIdDialog();
                } else {
                    Toast.makeText(Handouts.this,
                            "Please connect to Internet", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        ((ImageView) findViewById(R.id.backButton))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });

        handouts = new ArrayList<HandoutData>();
        event_id = getIntent().getStringExtra("event_id");

        // check sd card state
        String state = Environment.getExternalStorageState();

        // Both flags keep their default of false when storage is neither mounted nor mounted
        // read-only, which sends every tap to viewFileInBrowser.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdCardAvailable = true;
            sdCardWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            sdCardAvailable = true;
            sdCardWritable = false;
        }

        // Extensions, matched in lower case, for which a non-PDF link is opened through the
        // embedded online viewer in viewFileInBrowser instead of going to the browser directly.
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

        db = new DBImporter(Handouts.this);
        try {
            // For each cursor row, the id, name, file link and is_pdf flag are URI-decoded into a
            // HandoutData. Later code compares is_pdf against the strings "1" and "0".
            db.open();
            c = db.getHandout(event_id);
            if (c != null && c.getCount() > 0) {
                txtNoHandOuts.setVisibility(View.GONE);
                while (c.isAfterLast() == false) {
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


            } else {
                // With no rows the list is hidden and a message is shown, but the empty adapter is
                // still attached below.
                txtNoHandOuts.setText("No Handouts Avilable.");
                txtNoHandOuts.setVisibility(View.VISIBLE);
                lstHandouts.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        lstHandouts.setAdapter(new HandoutsAdapter(Handouts.this, handouts));
        lstHandouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int poisition, long id) {
                // In export mode a tap toggles the row checkbox and copies the new state into the
                // model and the counter. The model copy matters because recycled rows redraw their
                // checkbox from getIsChecked.
                if (isMailEnabled) {
                    ((CheckBox) view.findViewById(R.id.mail)).toggle();

                    if (((CheckBox) view.findViewById(R.id.mail)).isChecked()) {
                        handouts.get(poisition).setIsChecked(true);
                        itemsChecked = itemsChecked + 1;
                        if (itemsChecked >= 1) {
                            findViewById(R.id.btnsendMail).setVisibility(
                                    View.VISIBLE);
                        }
                    } else {
                        handouts.get(poisition).setIsChecked(false);
                        itemsChecked = itemsChecked - 1;
                        if (itemsChecked == 0) {
                            findViewById(R.id.btnsendMail).setVisibility(
                                    View.GONE);
                        }
                    }

                } else {

                    String fileLink = handouts.get(poisition).getLink();
                    // The file name is the text after the last slash, so a link docs/guide.pdf
                    // gives guide.pdf. A link with no slash is used whole, because lastIndexOf
                    // returns -1 and the substring starts at 0.
                    String fileName = fileLink.substring(fileLink
                            .lastIndexOf('/') + 1);

                    String is_Pdf = handouts.get(poisition).getIsPdf();


                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType;

                    // The MIME type comes from the lower-cased extension, so guide.PDF looks up
                    // pdf; an unknown extension gives null.
                    mimeType = myMime.getMimeTypeFromExtension(fileName
                            .substring(fileName.lastIndexOf(".") + 1).toLowerCase());
                    testIntent.setType(mimeType);
                    List<ResolveInfo> list = packageManager
                            .queryIntentActivities(testIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                    // A local viewer counts as available only when the type is known and at least
                    // one activity can handle it.
                    if (list.size() > 0 && mimeType != null) {
                        pdfViewerAvailable = true;
                    } else {
                        pdfViewerAvailable = false;
                    }
                    // Local handling needs mounted storage and a viewer. A missing file is
                    // downloaded if storage is writable and a network is up, and opened in the
                    // browser if storage is read-only. An existing copy is opened directly without
                    // checking the network.
                    if (sdCardAvailable && pdfViewerAvailable) {
                        // load the PDF
                        // for pdf files creating a folder with name as pdf to
                        // keep track
                        String strFIlePath = Environment
                                .getExternalStorageDirectory()
                                + ConstantData.event_name + "/pdfs";
                        // The local path is the external storage root joined by string
                        // concatenation to ConstantData.event_name and /pdfs. viewLocalFile
                        // rebuilds the same path, so the two must stay in step.
                        File folder = new File(strFIlePath);
                        folder.mkdir();
                        // for each file and folder we have to create a file object with
                        // parent folder path and file name
                        File sdCardFile = new File(strFIlePath, fileName);
                        if (!sdCardFile.exists() && sdCardWritable) {
                            if (checkConnectivity()) {
                                new DownloadFile().execute(fileName, fileLink,
                                        is_Pdf);
                            } else {
                                Toast.makeText(Handouts.this,
                                        "Please connect to Internet.",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else if (!sdCardFile.exists() && !sdCardWritable) {
                            viewFileInBrowser(fileLink, poisition);
                        } else {
                            viewLocalFile(fileName);
                        }

                    } else {
                        viewFileInBrowser(fileLink, poisition);
                    }
                }

            }
        });
        // The listeners read only the handouts list, never the cursor, so both the cursor and the
        // database can be closed once the rows are copied.
        if (c != null) {
            c.close();
        }
        db.close();
    }

    /**
     * Set in onCreate and on each tap; the false defaults mean no storage and no viewer until the
     * checks say otherwise.
     */
    private ArrayList<String> docSupported;
    private boolean pdfViewerAvailable;
    private boolean sdCardAvailable;
    private boolean sdCardWritable;


    /*
     * Downloading file asynchronously
     */
    public class DownloadFile extends AsyncTask<String, Void, Void> {
        /**
         * Non-cancelable progress dialog shown for the whole download and dismissed in
         * onPostExecute whatever the outcome.
         */
        private ProgressDialog dialog;

        private String fileName = "";
        private String fileLink = "";
        private String is_pdf = "";
        /**
         * Set only after the whole body has been written and flushed. Both the partial-file
         * cleanup in finally and the open step in onPostExecute depend on it.
         */
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(Handouts.this,
                    "Downloading Handout...", "Please wait..");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Parameters arrive in the order file name, link, is_pdf flag. The link is first turned
         * into an absolute URL, then streamed to a file off the UI thread.
         */
        @Override
        protected Void doInBackground(String... params) {
            fileName = params[0];
            fileLink = params[1];
            is_pdf = params[2];
            String handoutLink;
            if (is_pdf.equals("1")) {
                handoutLink = ConstantData.clientURL + "schedule_pdfs";
                if (!handoutLink.startsWith("http")) {
                    fileLink = "http://" + handoutLink + "/"
                            + ConstantData.website_id + "/" + fileLink;
                } else {
                    fileLink = handoutLink + "/" + ConstantData.website_id
                            + "/" + fileLink;
                }
            } else {
                handoutLink = fileLink;

                if (!handoutLink.startsWith("http")) {
                    fileLink = "http://" + handoutLink;
                } else {
                    fileLink = handoutLink;
                }

            }

            try {
                URL myFileUrl = new URL(fileLink);

                // The target is ConstantData.PdfPath followed by the file name, joined by plain
                // concatenation, so PdfPath needs its own trailing separator.
                File file = new File(ConstantData.PdfPath + fileName);


                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                conn.getContentLength();

                InputStream is = conn.getInputStream();
                OutputStream out = null;
                try {
                    if (file.exists()) {
                        file.getAbsolutePath();
                    }
                    out = new FileOutputStream(file);
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        out.write(buf, 0, len);

                    }
                    out.flush();
                    out.close();
                    downloaded = true;
                } finally {
                    try {
                        // If the copy stopped midway, the output stream is closed and the partial
                        // file deleted, so no incomplete file stays at the target path. The input
                        // stream is closed in every case.
                        if (out != null && !downloaded) {
                            out.close();
                            file.delete();
                        }
                    } finally {
                        is.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs off the UI thread, so the failure toast is posted to it.
                // downloaded stays false, so onPostExecute opens nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Handouts.this,
                                "Download failed, plese try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed whether or not the copy succeeded.
            dialog.cancel();

            // The file is opened only when the copy succeeded.
            if (downloaded) {
                viewLocalFile(fileName);
            }
        }

    }

    /**
     * Renders one row per handout from the list passed in, which onCreate sets to the same
     * handouts object the activity edits. Item ids are just positions.
     */
    public class HandoutsAdapter extends BaseAdapter {

        Context context;
        ArrayList<HandoutData> array_handouts;

        HandoutsAdapter(Context cntx, ArrayList<HandoutData> handoutList) {
            context = cntx;
            array_handouts = handoutList;
        }

        @Override
        public int getCount() {
            return array_handouts.size();
        }

        @Override
        public Object getItem(int position) {
            return array_handouts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visible attribute below is set on each call, not only
            // when the view is first inflated.
            if (convertView == null) {
                convertView = View
                        .inflate(context, R.layout.row_handouts, null);
            }
            // The checkbox and the arrow image swap with export mode; exactly one of them is
            // visible per row.
            if (isMailEnabled) {
                convertView.findViewById(R.id.mail).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(R.id.imageView1).setVisibility(
                        View.GONE);
            } else {
                convertView.findViewById(R.id.mail).setVisibility(
                        View.GONE);
                convertView.findViewById(R.id.imageView1).setVisibility(
                        View.VISIBLE);
            }
            if (handouts.get(position).getIsChecked()) {
                ((CheckBox) convertView.findViewById(R.id.mail))
                        .setChecked(true);
            } else {
                ((CheckBox) convertView.findViewById(R.id.mail))
                        .setChecked(false);
            }

            String txtHandouts = array_handouts.get(position).getTitle();
            ((TextView) convertView.findViewById(R.id.txtTitle))
                    .setText(txtHandouts);
            // An is_pdf of "1" shows the PDF icon; any other value gets the generic file icon.
            if (handouts.get(position).getIsPdf().equals("1")) {
                ((ImageView) convertView.findViewById(R.id.imageViewPDF))
                        .setBackgroundResource(R.drawable.pdf_icon);
            } else {
                ((ImageView) convertView.findViewById(R.id.imageViewPDF))
                        .setBackgroundResource(R.drawable.file_icon);
            }

            return convertView;
        }

    }

    /**
     * The first argument is the handout's link, not a bare name; the position picks the row whose
     * is_pdf flag and link decide the URL. Values of is_pdf other than "1" or "0" open nothing.
     */
    private void viewFileInBrowser(String fileName, int poisition) {
        String pathh = null;
        String is_Pdf =handouts.get(poisition).getIsPdf();
        if (is_Pdf.equals("1")) {
            String handoutLink = ConstantData.clientURL + "schedule_pdfs";
            pdf_link = pdf_link + handouts.get(poisition).getLink();
            if (!handoutLink.startsWith("http")) {
                pathh = "http://"
                        + handoutLink
                        + "/"
                        + ConstantData.website_id
                        + "/"
                        + handouts.get(poisition).getLink();
            } else {
                pathh = handoutLink + "/"
                        + ConstantData.website_id + "/" + handouts.get(poisition).getLink();
            }



            Log.e("pathhhhh==>", pathh + "");
            String url = "http://docs.google.com/gview?url=" + Uri.encode(pathh, ":/?=");
            Log.e("dddddddd==>", url);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        } else if (is_Pdf.equals("0")) {

            String url;

            if (docSupported.contains(fileName
                    .substring(fileName.lastIndexOf(".") + 1).toLowerCase())) {
                url = "https://docs.google.com/gview?embedded=true&url="
                        + Uri.encode(fileName, ":/?=");
            } else {
                if (!fileName.startsWith("http")) {
                    url = "http://" + fileName;
                } else {
                    url = fileName;
                }
            }
            
            
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);

        }

    }

    /**
     * Opens a downloaded file from the event's pdfs folder under external storage with whatever
     * app handles its MIME type. If no app can handle it, a toast is shown instead of letting
     * ActivityNotFoundException escape.
     */
    private void viewLocalFile(String fileName) {

        String strFIlePath = Environment.getExternalStorageDirectory()
                + ConstantData.event_name + "/pdfs";
        File sdCardFile = new File(strFIlePath, fileName);

        Uri path = Uri.fromFile(sdCardFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mimeType = myMime.getMimeTypeFromExtension(fileName
                .substring(fileName.lastIndexOf(".") + 1).toLowerCase());

        intent.setDataAndType(path, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            // Both callers run on the UI thread, so runOnUiThread shows the toast at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Handouts.this,
                            "No Application Available to open this file.",
                            Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * Returns true when the active network is connected or connecting. Any exception from the
     * service lookup is logged and yields false.
     */
    private boolean checkConnectivity() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if ((cm != null) && (ni != null) && (ni.isConnectedOrConnecting())) {
                status = true;
            }
        } catch (Exception e) {
            Log.e("Error in checkConnectivity() in OfferNotificationService",
                    e.toString());
        }

        return status;
    }

    /**
     * Builds a cancelable dialog from getemail_dialog. Its done button validates the address and
     * starts SendMailTask. Its cancel button dismisses the dialog through dlg, which is assigned
     * before the dialog is shown.
     */
    private void showEmailIdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.getemail_dialog, null);
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText mail = (EditText) view.findViewById(R.id.email);
                String mailId = mail.getText().toString();
                if (isValidId(mailId)) {
                    String handout = "";
                    // Selected ids are joined with commas and the trailing comma is cut: ids 3 and
                    // 7 give "3,7," and then "3,7". This dialog is reached only through the
                    // compose button, which becomes visible once itemsChecked reaches one.
                    for (int i = 0; i < handouts.size(); i++) {
                        if (handouts.get(i).getIsChecked()) {
                            handout += handouts.get(i).getId() + ",";
                        }
                    }
                    handout = handout.substring(0, handout.length() - 1);
                    new SendMailTask().execute(ConstantData.website_id, mailId,
                            handout);
                } else {
                    Toast.makeText(Handouts.this,
                            "Please enter valid email id.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });
        builder.setView(view);
        builder.setTitle("Export Handouts");
        dlg = builder.create();
        dlg.show();

    }

    /**
     * Takes the website id, email address and comma-separated handout ids, in that order, and
     * posts them to the export endpoint. The result is reported from the finally block of
     * doInBackground through runOnUiThread, so onPostExecute has nothing left to do.
     */
    private class SendMailTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        String mailId = "", websiteId = "", handout_ids = "";
        String h_response = "";

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(Handouts.this, "Please wait",
                    "Requesting server..");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(String... params) {
            websiteId = params[0];
            mailId = params[1];
            handout_ids = params[2];

            // Connect and read timeouts are both 10000 ms, so a stalled server raises an
            // IOException after about ten seconds, which is caught below.
            int timeoutSocket = 10000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams
                    .setConnectionTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(ConstantData.BASEURL
                    + "mobile/aba/android/export_handout.php");
            try {
                // The body is a single form field named data whose value is JSON shaped like
                // {"post":{"website_id":…,"email":…,"handouts":"3,7"}}, form-encoded as UTF-8.
                JSONObject post = new JSONObject();
                JSONObject parm = new JSONObject();
                parm.put("website_id", websiteId);
                parm.put("email", mailId);
                parm.put("handouts", handout_ids);
                post.put("post", parm);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs
                        .add(new BasicNameValuePair("data", post.toString()));

                Log.i("Export Handout", "Sending req: " + ConstantData.BASEURL
                        + "mobile/aba/android/export_handout.php?data="
                        + post.toString());
                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
                        nameValuePairs, "UTF-8");
                httppost.setEntity(p_entity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpclient.execute(httppost);

                // Assign Response from Server
                HttpEntity entity = response.getEntity();
                h_response = EntityUtils.toString(entity);
                Log.e("Message response", h_response);
                response.getStatusLine().getStatusCode();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the request threw. h_response keeps its empty default on
                // failure, so only a response body of exactly "1" counts as success.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (h_response.equals("1")) {
                            Toast.makeText(Handouts.this,
                                    "Mail sent successfully.", Toast.LENGTH_SHORT)
                                    .show();
                            // On success the progress and email dialogs close. Clicking sendMail
                            // while still in export mode then clears every selection and returns
                            // the screen to normal mode.
                            dialog.cancel();
                            dlg.cancel();
                            sendMail.performClick();
                        } else {
                            Toast.makeText(Handouts.this,
                                    "Mail sending failed. Please try again.",
                                    Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }

                    }
                });

            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private boolean isValidId(String id) {
        Pattern pattern = Pattern
                .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        Matcher matcher = pattern.matcher(id);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

}
