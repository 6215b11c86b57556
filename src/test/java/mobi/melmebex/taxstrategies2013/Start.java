/*
 * Drives the app from its launcher activity to the home screen against a local web server, then
 * records what that screen offers. AppTest's static helpers set storage and server settings before
 * the first activity starts, since the app reads them from there; each screen's next started
 * intent is then followed in turn.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.WebServer;

/**
 * The app's start under Robolectric (README: mvn -B -q test -Dtest=Start): the web server
 * stand-in on 127.0.0.1, the launcher Activity of the manifest, Splash through to the home screen,
 * whose items are printed and whose screenshot goes to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started outside the try, so the finally block only stops a server that exists.
		WebServer server = WebServer.start(0, new File("stubs/server/files"));
		try {
			AppTest.useTestStorage();
			AppTest.pointAppAt(server);
			System.out.println("Web server stand-in: " + server.baseUrl());
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = AppTest.start(launch);
			Intent next;
			// A null result means 10 s passed without a new activity, which ends the loop; the
			// check below then fails.
			while ((next = AppTest.waitForNextActivity(screen)) != null) {
				System.out.println(screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
				screen = AppTest.start(next);
				// Stopping here keeps the loop from following anything the home screen starts.
				if (screen instanceof Home_Grid) {
					break;
				}
			}
			if (!(screen instanceof Home_Grid)) {
				throw new AssertionError("the home screen did not open");
			}
			ListAdapter items = ((GridView) screen.findViewById(R.id.home_gridview)).getAdapter();
			System.out.println("The home screen offers:");
			for (int i = 0; i < items.getCount(); i++) {
				System.out.println("  " + items.getItem(i));
			}
			View root = screen.getWindow().getDecorView();
			// The bitmap takes the size of the laid-out decor view, so the screenshot covers the
			// whole window.
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File out = new File("target/screenshots/home.png");
			out.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(out);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			System.out.println("Screenshot: " + out.getPath());
		} finally {
			// Runs even when the home screen fails to open.
			server.stop();
		}
	}
}
