/*
 * Drives the wallpaper activity under Robolectric and checks its loading, stepping and saving.
 * Each test starts with load(), which builds the activity, runs setup and pumps the main looper
 * until the progress dialog closes. Tests then read the activity's fields directly: alImage for
 * bitmaps, count for the current index and iv for what is shown.
 */
package com.norsarex.salmankhanwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalmanKhanWallpapersTest {

	/**
	 * When null, load() keeps the activity's own siteUrl; JUnit creates a fresh instance per test,
	 * so a page set in one test does not carry into another.
	 */
	String page;

	/** Launches the activity on page, if set, else on the stand-in server; waits for its dialog. */
	private SalmanKhanWallpapers load() throws InterruptedException {
		ActivityController<SalmanKhanWallpapers> c = Robolectric.buildActivity(SalmanKhanWallpapers.class);
		// Set on the unstarted instance so that the lifecycle calls made by setup() already see
		// it.
		if (page != null)
			c.get().siteUrl = page;
		SalmanKhanWallpapers a = c.setup().get();
		assertSame(a.pd, ShadowDialog.getLatestDialog());
		// At most 1000 passes of 20 ms, about 20 seconds, so a load that never finishes fails the
		// next assertion instead of hanging.
		for (int i = 0; a.pd.isShowing() && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertFalse(a.pd.isShowing());
		return a;
	}

	/**
	 * The centre pixel serves as a cheap fingerprint for telling differently sourced images apart.
	 */
	private static int color(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static Bitmap shown(SalmanKhanWallpapers a) {
		return ((BitmapDrawable) a.iv.getDrawable()).getBitmap();
	}

	/**
	 * DOWN and UP share one timestamp and y, so only the horizontal distance from to minus from
	 * differs between calls.
	 */
	private static void swipe(SalmanKhanWallpapers a, float from, float to) {
		View rl = a.findViewById(R.id.rl);
		long t = SystemClock.uptimeMillis();
		rl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		rl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void loadsFortyScaledImagesAndRepeatsTheLastResult() throws InterruptedException {
		SalmanKhanWallpapers a = load();
		assertEquals("Please wait", shadowOf(a.pd).getTitle());
		assertEquals("Loading...", shadowOf(a.pd).getMessage());
		assertEquals(40, a.alImage.size());
		for (Bitmap b : a.alImage) {
			assertEquals(a.width, b.getWidth());
			assertEquals(a.height, b.getHeight());
		}
		// The page lists kick1, kick2 and sherkhan; items 4 to 40 fetch sherkhan again.
		assertNotEquals(color(a.alImage.get(0)), color(a.alImage.get(1)));
		assertNotEquals(color(a.alImage.get(1)), color(a.alImage.get(2)));
		for (int i = 3; i < 40; i++)
			assertEquals(color(a.alImage.get(2)), color(a.alImage.get(i)));
	}

	@Test
	public void itemsWithNoImageOrAnUndecodableOneAddNothing() throws InterruptedException {
		// With this off, Robolectric's BitmapFactory returns null for bytes that are not a real
		// image instead of a placeholder bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		page = getClass().getResource("/page.html").toString();
		assertEquals(38, load().alImage.size());
	}

	@Test
	public void unreachableHostLeavesNoImagesToStepOrSwipe() throws InterruptedException {
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes connections through the configured HTTP proxy fail; the finally puts the
		// old value back for later tests in the same JVM.
		System.setProperty("http.proxyPort", "1");
		try {
			SalmanKhanWallpapers a = load();
			assertTrue(a.alImage.isEmpty());
			// With no images, the click and swipe must simply return without throwing; nothing
			// else is asserted.
			a.ibLeft.performClick();
			swipe(a, 300, 150);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void arrowsStepAndWrapAtBothEnds() throws InterruptedException {
		SalmanKhanWallpapers a = load();
		a.ibRight.performClick();
		assertEquals(1, a.count);
		assertSame(a.alImage.get(1), shown(a));
		// From index 1, two steps left reach 0 and then wrap to 39; one step right from 39 wraps
		// back to 0.
		a.ibLeft.performClick();
		a.ibLeft.performClick();
		assertEquals(39, a.count);
		assertSame(a.alImage.get(39), shown(a));
		a.ibRight.performClick();
		assertEquals(0, a.count);
		assertSame(a.alImage.get(0), shown(a));
	}

	@Test
	public void swipesOnTheLayoutStepAndWrap() throws InterruptedException {
		SalmanKhanWallpapers a = load();
		// A move of +150 steps back (0 wraps to 39) and -150 steps forward; moves of -99 and +99
		// change nothing, while -100 steps forward from 0 to 1.
		swipe(a, 150, 300);
		assertEquals(39, a.count);
		assertSame(a.alImage.get(39), shown(a));
		swipe(a, 300, 150);
		assertEquals(0, a.count);
		swipe(a, 300, 201);
		swipe(a, 100, 199);
		assertEquals(0, a.count);
		swipe(a, 300, 200);
		assertEquals(1, a.count);
		assertSame(a.alImage.get(1), shown(a));
	}

	@Test
	public void setWallpaperSetsTheCurrentImage() throws InterruptedException {
		SalmanKhanWallpapers a = load();
		a.ibRight.performClick();
		a.bSetWallpaper.performClick();
		assertEquals("Wallpaper sucessfully saved.", ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(a))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		// sameAs compares size and pixels, not object identity.
		assertTrue(a.alImage.get(1).sameAs(wallpaper));
	}

	@Test
	public void saveInsertsTheCurrentImage() throws InterruptedException {
		SalmanKhanWallpapers a = load();
		a.ibRight.performClick();
		a.bSave.performClick();
		// Robolectric's content resolver records each insert, so exactly one means one image was
		// written.
		assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
		assertEquals("Wallpaper saved to pictures.", ShadowToast.getTextOfLatestToast());
	}
}
