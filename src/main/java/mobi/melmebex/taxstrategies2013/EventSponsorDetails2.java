/*
 * Shows one sponsor's details, chosen by the "id" string extra. It reads that sponsor's row from
 * DBImporter and turns each URL-encoded, HTML-formatted column into plain text. Each optional text
 * view or button is hidden when its value is empty. The phone, email, web, about and offers fields
 * are filled during onCreate and read later by click handlers and by the tab content factory, so
 * onCreate must fill them before any tab or button is used. getFloorplanNames runs first because
 * its list decides whether the map button opens an in-app floor plan or an address map.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

public class EventSponsorDetails2 extends BaseActivity {


    /**
     * Bound once in onCreate; the sub name and level views are hidden when their text is empty,
     * but the name view always stays visible.
     */
    TextView txtSponserName, txtSponserSubName, txtSponsershipLevel, txtBooth;
    /**
     * Decoded, markup-free contact values; an empty string means none was given, and the click
     * handlers read these fields at click time rather than capturing copies.
     */
    private String phone;
    private String email;
    private String web;
    private String about;
    private String offers;
    /**
     * Decoded, trimmed floor plan names filled by getFloorplanNames; membership of the sponsor's
     * map value in this list selects the floor plan branch at 295.
     */
    private ArrayList<String> floorplanNames;
    TabHost mTabHost;

    private LinearLayout btnCall, btnWeb;
    private LinearLayout btnEmail = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eventsponsordetail);

        // Must run before the map button is configured below, which calls contains on this list.
        getFloorplanNames();

        ((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(getApplicationContext(), Home_Grid.class);
                // With CLEAR_TOP, any activities above an existing Home_Grid in the task are
                // removed, so going home does not pile a new screen on top of this one.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });

        btnCall = (LinearLayout) findViewById(R.id.callSponser);
        btnEmail = (LinearLayout) findViewById(R.id.sendMessageSponser);
        btnWeb = (LinearLayout) findViewById(R.id.webSponser);


        //Start the scroll view at the top
        final ScrollView view = (ScrollView) findViewById(R.id.scrollView1);
        // Posting defers the scroll until after the layout pass, when the ScrollView has measured
        // content to scroll within.
        view.post(new Runnable() {
            public void run() {
                view.fullScroll(View.FOCUS_UP);
            }
        });

        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);


        ((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("DETAILS");
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtSponserName = (TextView) findViewById(R.id.txtSponserName);
        txtSponserSubName = (TextView) findViewById(R.id.txtSponserSubName);
        txtSponsershipLevel = (TextView) findViewById(R.id.txtSponsershipLevel);
        txtBooth = (TextView) findViewById(R.id.txtBooth);

        DBImporter db = new DBImporter(this);
        try {
            // A failed open is only printed; execution continues to the queries below.
            db.open();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        // Callers must start this activity with an "id" string extra, as EventSponsors does; the
        // same key is read again at 405 for the logo lookup.
        String id = getIntent().getExtras().getString("id");

        Cursor c = db.getSponsorsDetail(id);
        // Columns are stored URL-encoded and may hold HTML, so each is decoded first and then
        // parsed; for example "A%20%26amp%3B%20B" decodes to "A &amp; B" and renders as "A & B".
        String name = Uri.decode(c.getString(c.getColumnIndex("sponsor_name")));
        txtSponserName.setText("" + Html.fromHtml(name));

        // Prefixing "" converts the Spanned from Html.fromHtml into a plain String, dropping the
        // markup so the equals("") checks below work.
        String title = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("sponsor_sub_name"))));

        if (title.equals(""))
            txtSponserSubName.setVisibility(View.GONE);

        txtSponserSubName.setText(title);

        String booth = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("sponsor_booth"))));

        // An empty booth hides the whole Booth row, not just the text; the same booth string is
        // matched later against booth pixel entries in the map handler.
        if (booth.equals(""))
            ((LinearLayout) findViewById(R.id.Booth)).setVisibility(View.GONE);

        txtBooth.setText(booth);

        String sponserShipLevel = "";

        // The level comes from a separate query, and only the first column of the cursor's current
        // row is read; a null cursor or one with no rows leaves the level as "".
        Cursor cursor = db.getSponsorshipLevelDetail(id);

        if (cursor != null && cursor.getCount() > 0) {
            sponserShipLevel = cursor.getString(0);
            sponserShipLevel = Uri.decode(sponserShipLevel);
        }
        if (cursor != null)
            cursor.close();

        // Guards against a null level so the equals check below cannot throw.
        if (sponserShipLevel == null)
            sponserShipLevel = "";

        if (sponserShipLevel.equals(""))
            txtSponsershipLevel.setVisibility(View.GONE);

        txtSponsershipLevel.setText(sponserShipLevel);

        // Same decode, parse and flatten steps as the sub name; the empty result is what hides the
        // matching button below.
        phone = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("sponsor_tel"))));
        email = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("sponsor_email"))));
        web = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("sponsor_web"))));



        if (phone.equals("")) {
            btnCall.setVisibility(View.GONE);
        }

        btnCall.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


                if (phone.equals("")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EventSponsorDetails2.this);
                    builder.setMessage("No telephone number provided.");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    // requestWindowFeature must be called before the dialog's content is created,
                    // so it comes between create() and show().
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EventSponsorDetails2.this);
                    // Shows the number for confirmation; Call then sends ACTION_CALL with a tel:
                    // URI, which dials directly and needs the platform's CALL_PHONE permission.
                    builder.setMessage(phone);
                    builder.setPositiveButton("Call",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + phone));
                                        startActivity(callIntent);
                                        dialog.cancel();
                                    }
                                }
                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                }

            }
        });

        if (email.equals("")) {
            btnEmail.setVisibility(View.GONE);
        }

        btnEmail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (email.equals("")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EventSponsorDetails2.this);
                    builder.setMessage("No email address provided.");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                } else {
                    // ACTION_SEND with a one-address EXTRA_EMAIL array and an empty subject;
                    // createChooser asks the user to pick a mail app every time.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                }
            }
        });


        if (web.equals("")) {
            btnWeb.setVisibility(View.GONE);
        }

        btnWeb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (web.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EventSponsorDetails2.this);
                    builder.setMessage("No website address provided.");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                } else {
                    if (Uri.parse(web).getScheme() == null) {
                        web = "http://"+web;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(web));
                    startActivity(i);
                }
            }
        });


        // About keeps its HTML here; it is rendered with Html.fromHtml only when the About tab
        // content is built in createTabDetails.
        about = Uri.decode(c.getString(c.getColumnIndex("sponsor_long_description"))) + "";
        about = ConstantData.replacesRectBrackets(about);

        // Any exception while configuring the map button is printed, and the button keeps whatever
        // visibility the layout gave it.
        try {
            // Raw column value, still encoded; it is final because the click handlers below read
            // it.
            final String map = c.getString(c.getColumnIndex("sponsor_floor_plan"));
            LinearLayout mapIt = (LinearLayout) findViewById(R.id.mapItSponser);

            if (!TextUtils.isEmpty(map) && !map.trim().equals("")) {

                // The decoded, trimmed value is compared, matching how the names were stored. A
                // match opens an in-app floor plan; any other non-blank value is treated as an
                // address for FloorplanMap.
                if (floorplanNames.contains(Uri.decode(map).trim())) {
                    mapIt.setVisibility(View.VISIBLE);

                    mapIt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens its own importer at click time, because the onCreate importer
                            // is closed once setup finishes; it is closed at the end of this
                            // handler.
                            DBImporter db = new DBImporter(
                                    getApplicationContext());
                            try {
                                db.open();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            Cursor c_floorplan;
                            boolean pixilation = false;

                            // Looks up a booth pixel entry whose name equals this sponsor's booth,
                            // ignoring case; the first match is used. The shared
                            // ConstantData.boothPixels is set to that entry or to null. When the
                            // list is null or empty, boothPixels is left untouched and pixilation
                            // stays false.
                            if (ConstantData.boothPixelsList != null
                                    && ConstantData.boothPixelsList.size() > 0) {

                                int index = -1;
                                for (int i = 0; i < ConstantData.boothPixelsList
                                        .size(); i++) {
                                    if (ConstantData.boothPixelsList.get(i)
                                            .getBoothName()
                                            .equalsIgnoreCase(booth)) {
                                        index = i;
                                        break;
                                    }
                                }

                                if (index != -1) {
                                    ConstantData.boothPixels = ConstantData.boothPixelsList
                                            .get(index);
                                    pixilation = true;
                                } else
                                    ConstantData.boothPixels = null;
                            }

                            // With a booth match, the floor plan is chosen by the entry's room
                            // name, re-encoded to match the stored form. Otherwise the sponsor's
                            // raw, still-encoded map value is used.
                            if (pixilation) {
                                c_floorplan = db.getFloorPlanDetail(Uri
                                        .encode(ConstantData.boothPixels
                                                .getRoomName()));
                            } else {
                                c_floorplan = db.getFloorPlanDetail(map);
                            }

                            // When a floor plan row is found, HallLayoutImage gets its decoded
                            // name and raw image name; with no row, the general HallLayout screen
                            // opens instead.
                            if (c_floorplan != null
                                    && c_floorplan.getCount() > 0) {
                                String imageName = c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
                                String floorName =Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
                                Intent floorplan = new Intent(getApplicationContext(), HallLayoutImage.class);
                                floorplan.putExtra("floorPlanName",floorName);
                                floorplan.putExtra("floorPlanImage",imageName);
                                startActivityForResult(floorplan, 0);
                            } else {
                                Intent hallLayout = new Intent(
                                        EventSponsorDetails2.this,
                                        HallLayout.class);
                                startActivityForResult(hallLayout, 0);
                            }

                            // Starting the activity only queues it, so the cursor and importer can
                            // be closed right after.
                            if (c_floorplan != null)
                                c_floorplan.close();
                            db.close();
                        }
                    });
                }
                else
                {
                    mapIt.setVisibility(View.VISIBLE);
                    mapIt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(EventSponsorDetails2.this, FloorplanMap.class);
                            // The decoded, trimmed map value is passed under "Address".
                            i.putExtra("Address", Uri.decode(map).trim());
                            startActivity(i);
                        }
                    });
                }
            } else {
                mapIt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike about, the offers text is flattened to plain text here, so the Offers tab shows
        // it without markup.
        offers = ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("sponsor_offer"))))+"";
        offers = "" +Html.fromHtml(offers);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before addTab when the TabHost is found by id instead of being
        // hosted by a TabActivity.
        mTabHost.setup();
        mTabHost.setBackgroundColor(Color.TRANSPARENT);

        // The About tab is always added. The whole tab host is hidden only when both about and
        // offers are empty, and Offers gets a tab only when it has text.
        setupTab(new TextView(this), "About");

        if (about.equals("") && offers.equals(""))
            mTabHost.setVisibility(View.GONE);


        if (!offers.equals(""))
            setupTab(new TextView(this), "Offers");

        // A second importer is opened just for the logo lookup and closed immediately after.
        DBImporter dbSponser = new DBImporter(this);
        try {
            dbSponser.open();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        String sponser_Id = getIntent().getExtras().getString("id");


        String imgName = dbSponser.getSponserImageName(sponser_Id);
        dbSponser.close();

        ImageView sponserImageView = (ImageView) findViewById(R.id.sponserImage);
        // Relies on getSponserImageName returning a non-null string; an empty name hides the logo
        // view instead of downloading.
        if (!imgName.equals("")) {
            // Logo URL is ConstantData.clientURL followed by the large sponsor logo path and the
            // file name; the sponsor id is passed along to the downloader.
            String imageUrl = ConstantData.clientURL
                    + "images/sponsor_logo/large/" + imgName;

            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(imageUrl, sponserImageView, sponser_Id);
        } else {

            sponserImageView.setVisibility(View.GONE);

        }
        // The main cursor stays open until here because every column read above, through offers,
        // comes from it.
        c.close();
        db.close();


    }

    /**
     * The tag is both the tab's id and its label text; the body is built by the factory when the
     * tab's content is first needed, using the current about or offers field.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);

        TabSpec setContent = mTabHost.newTabSpec(tag)
                .setIndicator(tabview).setContent(new TabContentFactory() {
                    public View createTabContent(String tag) {
                        return createTabDetails(EventSponsorDetails2.this, tag);
                    }
                });
        mTabHost.addTab(setContent);
    }


    /**
     * Inflates the tab indicator layout with the label; the transparent background lets the host's
     * own background show through.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
        tv.setText(text);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }


    /**
     * Chooses the text by tag: About is rendered as HTML, and Offers is already plain text. Any
     * other tag leaves the layout's default text.
     */
    private View createTabDetails(final Context context,
                                  final String text) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.tabdetails_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);


        if (text.equals("About")) {
            tv.setText(Html.fromHtml(about));
        } else if (text.equals("Offers")){
            tv.setText(offers+"");
        }

        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    /**
     * Fills floorplanNames from the database, trimming each value and then decoding it. If open or
     * the query throws, the error is printed, the list keeps whatever was added so far, and the
     * importer is still closed.
     */
    private void getFloorplanNames() {

        floorplanNames = new ArrayList<String>();
        Cursor c = null;
        // Open Database
        DBImporter db = new DBImporter(getApplicationContext());
        try {
            db.open();
            // Fill Data in Cursor from database
            c = db.getFloorPlanNames();

            // Initialize Cursor
            if (c != null && c.getCount() > 0) {
                // The cursor must be moved onto its first row before getString can read it.
                c.moveToFirst();

                // Fill Data in List
                while (c.isAfterLast() == false) {
                    floorplanNames.add(Uri.decode(c.getString(0).trim()));
                    c.moveToNext();
                }
            }
            if (c != null)
                c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (db != null)
            db.close();
    }

}
