/*
 * Displays a single image named by the "data" extra. It takes the bitmap from the shared
 * SessionData.gambar cache when present, and otherwise downloads it on a background task that then
 * shows it and stores it in that cache for later openings.
 */
package net.alverex.tafsirmimpi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageActivity extends Activity {
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		imageView = (ImageView) findViewById(R.id.imageView1);
		Bundle b = getIntent().getExtras();
		final String image = b.getString("data");
		if (SessionData.gambar.get(image) != null) {
			imageView.setImageBitmap(SessionData.gambar.get(image));
			Log.d("cache", image);
		} else {
			// The URL is built from the bare name, e.g. name "x" gives server +
			// "images/mimpi/x.jpg", while the cache key stays "x".
			new DownloadImageTask(imageView, image)
					.execute(SessionData.server + "images/mimpi/" + image
							+ ".jpg");
		}

	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		String imageName;

		public DownloadImageTask(ImageView bmImage, String imageName) {
			this.bmImage = bmImage;
			this.imageName = imageName;
		}

		/**
		 * Runs off the main thread; any failure while opening or decoding the stream is caught,
		 * leaving the result null.
		 */
		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urls[0]).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				Log.d("download", imageName);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * Runs on the main thread after the download, so the view may be touched here; the result
		 * is stored under the same bare name that onCreate checks.
		 */
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			SessionData.gambar.put(imageName, result);
		}
	}
}
