package mobi.melmebex.taxstrategies2013;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.WebServer;

/** Test support: the web server stand-in, the app's server settings pointed at it, and waits. */
public abstract class AppTest {

	protected WebServer server;

	protected WebServer startServer() throws IOException {
		server = WebServer.start(0, new File("stubs/server/files"));
		pointAppAt(server);
		return server;
	}

	static void pointAppAt(WebServer server) {
		pointAppAt(server.baseUrl());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static void pointAppAt(String baseUrl) {
		ConstantData.BASEURL = baseUrl;
		ConstantData.url = ConstantData.BASEURL + "mobile/aba/android/";
		ConstantData.clientURL = ConstantData.BASEURL + "clients/";
	}

	/**
	 * The app keeps its files in the test's own folder, on storage that reads as mounted; until the
	 * test starts the stand-in, the server settings name a closed local port (the home screen's
	 * banner fetches its art).
	 */
	@Before
	public void keepFilesInTheTestFolder() {
		useTestStorage();
		pointAppAt("http://127.0.0.1:1/");
	}

	static void useTestStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConstantData.DirectoryPath = RuntimeEnvironment.getApplication().getCacheDir() + ConstantData.event_name + "/";
		ConstantData.PdfPath = ConstantData.DirectoryPath + "pdfs/";
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the activity starts another one (or 10 s pass). */
	static Intent waitForNextActivity(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Runs the main looper until the condition holds (or 10 s pass). */
	static boolean waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the next message dialog (not a progress dialog) and returns its text. */
	static String dialogMessage() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The screen that the home screen's item of this label starts. */
	static <T extends Activity> T fromHome(String label) throws Exception {
		Home_Grid home = Robolectric.buildActivity(Home_Grid.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		int at = 0;
		while (!label.equals(grid.getAdapter().getItem(at)))
			at++;
		grid.performItemClick(null, at, at);
		return start(shadowOf(home).getNextStartedActivity());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs one statement on the app's database. */
	static void sql(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("taxstrategies2013.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	/** The first column of the query's rows in the app's database, joined with ",". */
	static String rows(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("taxstrategies2013.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(s.length() == 0 ? "" : ",").append(c.getString(0));
		c.close();
		db.close();
		return s.toString();
	}
}
