/*
 * Shows a menu for the city in ConstantData.city, titled with that name in capitals, with three
 * buttons that each open Places. The buttons differ only in the "viewtoshow" extra they send:
 * "Eat", "Visit" or "Weather". Back closes this screen, home returns to Home_Grid, and the
 * layout's custom button is hidden.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

public class Destination extends BaseActivity {

	private Button btnPlacesToEat;
	private Button btnPlacesToVisit;
	private Button btnWeather;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destination);

		// ConstantData.city must be set before this screen opens, because toUpperCase is called on
		// it directly.
		String cityName = ConstantData.city;
		TextView txtView = (TextView) findViewById(R.id.topNavigation_txtViewName);
		txtView.setText(cityName.toUpperCase());

		ImageView back = (ImageView) findViewById(R.id.backButton);
		// A touch listener reacts to the first touch event, so back finishes on finger down rather
		// than on release.
		back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});

		ImageView home = (ImageView) findViewById(R.id.homeButton);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(),
						Home_Grid.class);
				// CLEAR_TOP closes the activities above an existing Home_Grid in the task instead
				// of stacking a new one on them.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});

		Button custom = (Button) findViewById(R.id.customButton);
		custom.setVisibility(View.GONE);

		btnPlacesToEat = (Button) findViewById(R.id.btnPlacesToEat);
		btnPlacesToVisit = (Button) findViewById(R.id.btnPlacesToVisit);
		btnWeather = (Button) findViewById(R.id.btnWeather);
		btnWeather.setText("Weather");

		btnPlacesToEat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The outer Intent copies the inner one, so the result targets Places and then
				// gets the view extra.
				Intent objIntent = new Intent(new Intent(
						getApplicationContext(), Places.class));
				objIntent.putExtra("viewtoshow", "Eat");
				startActivity(objIntent);
			}
		});

		btnWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(new Intent(
						getApplicationContext(), Places.class));
				objIntent.putExtra("viewtoshow", "Weather");
				startActivity(objIntent);
			}
		});

		btnPlacesToVisit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(new Intent(
						getApplicationContext(), Places.class));
				objIntent.putExtra("viewtoshow", "Visit");
				startActivity(objIntent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		btnPlacesToEat = null;
		btnPlacesToVisit = null;
		btnWeather = null;
	}
}
