/*
 * Checks that ImageActivity, given key ular, downloads images/mimpi/ular.jpg, shows it and caches
 * the bitmap under that key. On the second visit the server file is gone, so the image can only
 * come from that cache.
 */
package net.alverex.tafsirmimpi;

import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends AppTestBase {

	@Test
	public void dreamImageIsDownloadedThenShownFromTheCache() throws Exception {
		copySampleImage("images/mimpi/ular.jpg");
		for (int visit = 0; visit < 2; visit++) {
			ImageView image = Robolectric.buildActivity(ImageActivity.class,
					new Intent().putExtra("data", "ular")).setup().get().findViewById(R.id.imageView1);
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
			// assertSame rather than assertEquals: the shown bitmap must be the cached object
			// itself.
			assertSame(SessionData.gambar.get("ular"), ((BitmapDrawable) image.getDrawable()).getBitmap());
			// the second visit can only show it from the cache
			new File(data.getRoot(), "images/mimpi/ular.jpg").delete();
		}
	}
}
