/*
 * Lists sponsors grouped by sponsorship level and opens EventSponsorDetails2 with the tapped
 * sponsor's id. When levels exist, sponsors queried with level "0" form an untitled first section,
 * and then each level adds a titled section. When there are no levels, sponsors queried with "-1"
 * form one untitled section. Each section is a SponsorAdapter over its own SponsorData list, added
 * to a SeparatedListAdapter. Each SponsorAdapter row shows the name, the booth and a logo looked
 * up in the database.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.data.SponsorData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class EventSponsors extends BaseActivity {

    /**
     * Replaced with a fresh list for each level, so each section's adapter keeps its own backing
     * list; reusing one list would change sections already added.
     */
    private ArrayList<SponsorData> sponsorsList = null;
    private SeparatedListAdapter slAdapter = null;
    static Context mContext;

    static String[][] sponsors;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eventsponsors);

        setTitle("Sponsors");

        ((TextView) findViewById(R.id.topNavigation_txtViewName))
                .setText("SPONSORS");
        ((ImageView) findViewById(R.id.backButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(getApplicationContext(), Home_Grid.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });

        mContext = getApplicationContext();

        sponsorsList = new ArrayList<SponsorData>();

        slAdapter = new SeparatedListAdapter(this);

        final ListView lstSections = (ListView) findViewById(R.id.lstSectioned);

        DBImporter db = new DBImporter(this);
        try {
            db.open();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Only the levels cursor's row count decides which grouping is used; its rows supply each
        // section's type id and title.
        Cursor c = db.getSponsorshipLevels();

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            // Sponsors stored under level "0" are gathered first into an untitled section, which
            // appears above every level section.
            Cursor c_sponsor_per_level = db.getSponsorsAsPerLevels("0");

            if (c_sponsor_per_level != null) {
                c_sponsor_per_level.moveToFirst();
                while (!c_sponsor_per_level.isAfterLast()) {
                    SponsorData data = new SponsorData(
                            c_sponsor_per_level.getString(c_sponsor_per_level
                                    .getColumnIndex("sponsor_id")),
                            c_sponsor_per_level.getString(c_sponsor_per_level
                                    .getColumnIndex("sponsor_name")),
                            c_sponsor_per_level.getString(c_sponsor_per_level
                                    .getColumnIndex("sponsor_booth")));

                    sponsorsList.add(data);

                    c_sponsor_per_level.moveToNext();
                }

                // A section is added only when it has sponsors, so no empty section appears; this
                // rule holds for every section below too.
                if (sponsorsList.size() > 0)
                    slAdapter
                            .addSection("",
                                    new SponsorAdapter(this,
                                            R.layout.row_sponsors,
                                            sponsorsList));

                c_sponsor_per_level.close();
            }

            // One pass per level row; each level's sponsors are queried by its sponsor_type_id.
            while (!c.isAfterLast()) {
                sponsorsList = new ArrayList<SponsorData>();
                String type = c.getString(c.getColumnIndex("sponsor_type_id"));
                c_sponsor_per_level = db.getSponsorsAsPerLevels(type);

                if (c_sponsor_per_level != null) {
                    c_sponsor_per_level.moveToFirst();


                    while (!c_sponsor_per_level.isAfterLast()) {
                        SponsorData data = new SponsorData(
                                c_sponsor_per_level
                                        .getString(c_sponsor_per_level
                                                .getColumnIndex("sponsor_id")),
                                c_sponsor_per_level
                                        .getString(c_sponsor_per_level
                                                .getColumnIndex("sponsor_name")),
                                c_sponsor_per_level
                                        .getString(c_sponsor_per_level
                                                .getColumnIndex("sponsor_booth")));
                        sponsorsList.add(data);

                        c_sponsor_per_level.moveToNext();
                    }

                    if (sponsorsList.size() > 0) {

                        String level = Uri.decode(c.getString(c
                                .getColumnIndex("sponsor_level")));

                        // A missing or empty level name becomes two spaces and a tab, so the title
                        // looks blank but is not the empty string.
                        if (level == null || TextUtils.isEmpty(level))
                            level = "  \t";
                        slAdapter.addSection(
                                level,
                                new SponsorAdapter(this, R.layout.row_sponsors,
                                        sponsorsList));
                    }

                    c_sponsor_per_level.close();
                }

                c.moveToNext();
            }

            c.close();
        } else {
            if (c != null)
                c.close();

            // With no levels, sponsorsList is still the empty list created at 566, so this branch
            // fills it from the "-1" query.
            Cursor c_sponsor_per_level = db.getSponsorsAsPerLevels("-1");

            if (c_sponsor_per_level != null) {
                c_sponsor_per_level.moveToFirst();

                while (!c_sponsor_per_level.isAfterLast()) {
                    SponsorData data = new SponsorData(
                            c_sponsor_per_level.getString(c_sponsor_per_level
                                    .getColumnIndex("sponsor_id")),
                            c_sponsor_per_level.getString(c_sponsor_per_level
                                    .getColumnIndex("sponsor_name")),
                            c_sponsor_per_level.getString(c_sponsor_per_level
                                    .getColumnIndex("sponsor_booth")));

                    sponsorsList.add(data);

                    c_sponsor_per_level.moveToNext();
                }

                if (sponsorsList.size() > 0)
                    slAdapter
                            .addSection("",
                                    new SponsorAdapter(this,
                                            R.layout.row_sponsors,
                                            sponsorsList));

                c_sponsor_per_level.close();
            }
        }

        db.close();

        lstSections.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                    long arg3) {

                // pos counts rows across all sections; the SponsorData cast relies on the tapped
                // row being a sponsor row.
                SponsorData data = (SponsorData) slAdapter.getItem(pos);

                String id = data.getId();

                Intent eventSponsorDetail = new Intent(getApplicationContext(),
                        EventSponsorDetails2.class);
                eventSponsorDetail.putExtra("id", id);

                startActivity(eventSponsorDetail);
            }

        });
        // The emptiness check runs after setAdapter, so getCount reflects every section added
        // above.
        lstSections.setAdapter(slAdapter);

        // When there are no rows at all, the list is replaced by the "no sponsors" message.
        if (lstSections.getCount() == 0) {
            lstSections.setVisibility(View.GONE);

            findViewById(R.id.txtNoSponsors).setVisibility(View.VISIBLE);

        }

    }


    /**
     * Array adapter for one section; it keeps the list it was built with so getItem and getView
     * read from the same sponsors.
     */
    class SponsorAdapter extends ArrayAdapter<SponsorData> {
        List<SponsorData> sponsorData;

        public SponsorAdapter(Context context, int textViewResourceId,
                              List<SponsorData> _sponsorData) {
            super(context, textViewResourceId, _sponsorData);
            sponsorData = _sponsorData;
        }

        @Override
        public SponsorData getItem(int position) {
            return sponsorData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Recycled rows keep their old text, visibility and image, so every view below is set
            // on every call, not just when the row is inflated.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.row_sponsors, null);
            }

            SponsorData sponsor = sponsorData.get(position);

            TextView txtSponsor = (TextView) view
                    .findViewById(R.id.txtSponsorsNames);
            txtSponsor.setText(Html.fromHtml(Uri.decode(sponsor.getName())));

            TextView txtBooth = (TextView) view
                    .findViewById(R.id.txtSponserBooth);

            String boothDetails = Uri.decode(sponsor.getBooth());

            // An empty booth uses INVISIBLE rather than GONE, so rows keep the same height with or
            // without a booth; otherwise the text is shown as "Booth " plus the value.
            if (!boothDetails.equals("")) {
                txtBooth.setVisibility(View.VISIBLE);
                txtBooth.setText("Booth "
                        + Html.fromHtml(Uri.decode(boothDetails)));
            } else
                txtBooth.setVisibility(View.INVISIBLE);

            ImageView sponserImageView = (ImageView) view
                    .findViewById(R.id.imageSponser);

            // Opens an importer on every getView call to fetch this sponsor's logo name, then
            // closes it.
            DBImporter db = new DBImporter(EventSponsors.this);
            try {
                db.open();
            } catch (SQLException e) {

                e.printStackTrace();
            }

            String imgName = db.getSponserImageName(sponsor.getId());

            db.close();

            if (!imgName.equals("")) {
                sponserImageView.setVisibility(View.VISIBLE);
                // Same logo URL scheme as EventSponsorDetails2, keyed by the sponsor id.
                String imageUrl = ConstantData.clientURL
                        + "images/sponsor_logo/large/" + imgName;

                ImageDownloader imageDownloader = new ImageDownloader();
                imageDownloader.download(imageUrl, sponserImageView,
                        sponsor.getId());

            } else {

                // Besides hiding the view, a default logo is set so a recycled row does not keep
                // the previous sponsor's image.
                sponserImageView.setVisibility(View.GONE);
                sponserImageView
                        .setImageResource(R.drawable.sponsorlisting_logo_platform);
            }


            db.close();

            return view;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
