package mobi.melmebex.taxstrategies2013.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

/**
 * Shows a web image in an ImageView, keeping a copy under
 * ConstantData.DirectoryPath. An image already kept there is shown at once
 * without fetching; otherwise it is fetched once on a background thread,
 * saved, and shown on the UI thread. A view that was given another image in
 * the meantime (a recycled list row) keeps that one.
 */
public class ImageDownloader {

	private static final int TIMEOUT_MILLIS = 30000;

	// files being fetched, each with the views waiting for it
	private static final Map<String, List<ImageView>> pending = new HashMap<String, List<ImageView>>();

	// the file each view was asked to show last (the views' own tags are left to the app)
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	// keeps the image under the last segment of the url
	public void download(String url, ImageView imageView) {
		download(url, imageView, null);
	}

	// keeps the image under the given name joined to the url's last segment: callers pass ids of
	// different kinds (speaker 3, sponsor 3) or one fixed value for every exhibitor logo
	public void download(String url, ImageView imageView, String name) {
		if (url == null || imageView == null) {
			return;
		}
		name = (name == null || name.length() == 0) ? lastSegment(url) : name + "_" + lastSegment(url);
		final File file = new File(ConstantData.DirectoryPath, name);
		final String path = file.getAbsolutePath();

		// the view shows the image that was asked for last
		synchronized (requested) {
			requested.put(imageView, path);
		}

		if (file.exists()) {
			Bitmap bitmap = decode(file);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}

		synchronized (pending) {
			List<ImageView> waiting = pending.get(path);
			if (waiting != null) {
				// already being fetched: show it here too when it arrives
				waiting.add(imageView);
				return;
			}
			waiting = new ArrayList<ImageView>();
			waiting.add(imageView);
			pending.put(path, waiting);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap fetched = null;
				List<ImageView> removed;
				try {
					if (fetch(url, file)) {
						fetched = decode(file);
					}
				} finally {
					// whatever happened, the next request for this file may try again
					synchronized (pending) {
						removed = pending.remove(path);
					}
				}
				final Bitmap bitmap = fetched;
				final List<ImageView> waiting = removed;
				if (bitmap == null || waiting == null) {
					return;
				}
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						for (ImageView view : waiting) {
							String last;
							synchronized (requested) {
								last = requested.get(view);
							}
							if (path.equals(last)) {
								view.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}).start();
	}

	// the image in the file, or null when it holds none
	private static Bitmap decode(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// the image is read already
				}
			}
		}
	}

	// the url's last path segment, without any query
	private static String lastSegment(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Saves the image at url into file. It is written to a temporary file
	 * first, so a failed fetch never leaves a partial image behind.
	 */
	private static boolean fetch(String url, File file) {
		HttpURLConnection connection = null;
		File temp = new File(file.getPath() + ".part");
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(file);
		} catch (IOException e) {
			Log.e("ImageDownloader", "could not fetch " + url + ": " + e);
			return false;
		} finally {
			temp.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
