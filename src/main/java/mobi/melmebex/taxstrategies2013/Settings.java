/*
 * Shows two toggles, one for push notifications and one for adding sessions to the calendar, and
 * keeps the static flags in ConstantData that other screens read. The push setting is read from
 * the "login" shared preferences, with true when it was never saved, and each tap writes it back.
 * The calendar toggle starts from the static flag, and each tap updates that flag and the database
 * through DBImporter. After the push toggle's checked state is set, onCreate replaces
 * ConstantData.isPushEnabled with the launching intent's "isPushEnabled" extra and leaves the
 * toggle as it is.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class Settings extends BaseActivity {

	private ToggleButton btnAddToCal = null;
	private ToggleButton btnPush;
	private SharedPreferences preference_settings;
	/**
	 * The second preferences handle and its editor open the same "login" file; preference_editor1
	 * is what showPopUp uses to record that the tip was shown.
	 */
	private SharedPreferences preference_settings1;
	private SharedPreferences.Editor preference_editor;
	private SharedPreferences.Editor preference_editor1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		TextView title = (TextView) findViewById(R.id.topNavigation_txtViewName);
		title.setText("SETTINGS");

		ImageView backBtn = (ImageView) findViewById(R.id.backButton);
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});

		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
		ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Home_Grid.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		Button customButton = (Button) findViewById(R.id.customButton);
		customButton.setVisibility(View.GONE);

		btnPush = (ToggleButton) findViewById(R.id.toggleButton1);
		btnAddToCal = (ToggleButton) findViewById(R.id.toggleBtnAddToCal);

		// The value defaults to true when it has never been saved.
		preference_settings = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		ConstantData.isPushEnabled = preference_settings.getBoolean(
				"isPushEnabled", true);

		preference_settings1 = getSharedPreferences("login",
				Activity.MODE_PRIVATE);

		preference_editor1 = preference_settings.edit();

		// The calendar toggle's initial state comes only from the static flag; it is not read from
		// preferences or the database here.
		btnPush.setChecked(ConstantData.isPushEnabled);
		btnAddToCal.setChecked(ConstantData.isAddtoCalender);

		// getBoolean returns false when the extra is missing; getExtras() itself must be non-null.
		ConstantData.isPushEnabled = getIntent().getExtras().getBoolean(
				"isPushEnabled");
		Log.e("noti from jordan if part",
				ConstantData.isPushEnabled + "");
		Log.e("Add to cal from settttt if part",
				ConstantData.isAddtoCalender + "");

		btnPush.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				preference_settings = getSharedPreferences("login",
						Activity.MODE_PRIVATE);
				preference_editor = preference_settings.edit();
				// ToggleButton flips its state before onClick runs, so the label already shows the
				// new choice; a label other than ON or OFF writes nothing, though the empty edit
				// is still committed.
				if (btnPush.getText().toString().equalsIgnoreCase("ON")) {
					ConstantData.isPushEnabled = true;
					preference_editor.putBoolean("isPushEnabled", true);
					Log.e("noti from settttt if part",
							ConstantData.isPushEnabled + "");
				}
				else if (btnPush.getText().toString().equalsIgnoreCase("OFF")) {
					ConstantData.isPushEnabled = false;
					preference_editor.putBoolean("isPushEnabled", false);
					Log.e("noti from settttt if part",
							ConstantData.isPushEnabled + "");
				}
				// commit writes to disk synchronously on the UI thread before returning.
				preference_editor.commit();
			}
		});

		btnAddToCal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// A failure to open is only logged and the update still runs; any exception it
					// throws ends in the outer catch, which also skips db.close.
					DBImporter db = new DBImporter(Settings.this);

					try {
						db.open();

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Error in open database in settings",
								e.toString());
					}

					// The label is trimmed and compared without regard to case, as with the push
					// toggle.
					if (btnAddToCal.getText().toString().trim()
							.equalsIgnoreCase("ON")) {
						ConstantData.isAddtoCalender = true;
						db.updateUserCalendarSetting(true);
					} else if (btnAddToCal.getText().toString().trim()
							.equalsIgnoreCase("OFF")) {
						ConstantData.isAddtoCalender = false;
						db.updateUserCalendarSetting(false);
					}

					db.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Error in btnAddToCal On click", e.toString());
				}

			}
		});
	}

	/**
	 * Shows a tips dialog and clears "show_settings_tip" while building it, so the tip counts as
	 * seen even if the user dismisses it by touching outside.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_settings));

			preference_editor1.putBoolean("show_settings_tip", false);
			preference_editor1.commit();

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
