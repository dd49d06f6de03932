/*
 * Builds the activity through its full lifecycle, waits for its progress dialog to close, then
 * prints how many bitmaps it loaded and the size of the first.
 */
package com.norsarex.salmankhanwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the activity as the launcher would and lets it load its images. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws InterruptedException {
		SalmanKhanWallpapers a = Robolectric.buildActivity(SalmanKhanWallpapers.class).setup().get();
		while (a.pd.isShowing()) {
			// Under Robolectric the main looper runs posted work only when idled here; this loop
			// has no upper bound, so it waits as long as the dialog stays open.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Bitmap first = a.alImage.isEmpty() ? null : a.alImage.get(0);
		System.out.println(a.alImage.size() + " images loaded, the first "
				+ (first == null ? "missing" : first.getWidth() + "x" + first.getHeight()));
	}
}
