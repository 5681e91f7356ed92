/*
 * Drives Main under Robolectric and checks, through Var's static fields and Robolectric shadows,
 * the start-up ad selection, slide navigation with wraparound, the auto-show thread, the menu
 * actions and ad-slot filling by network code and locale. Var outlives each test, so reset() fixes
 * the state every case depends on. Menu items are clicked by the ids 2, 3, 4, 6 and 7, so
 * renumbering Main's menu breaks these tests.
 */
package com.selmetia.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.selmetia.f14.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Before
	public void reset() {
		// Cleared so that each start sets it afresh; the fallback test clears it the same way
		// before restarting.
		Var.AD_Code = null;
		Var.ps = 0;
		// Nothing normally listens on port 1 of localhost, so getParam fails fast with "error" and
		// start-up uses the default code without waiting on the network.
		Var.Url_AD = "http://localhost:1/";
		Var.bak_url_ad = "http://localhost:1/";
	}

	private Main start() {
		// setup() runs create, start, postCreate, resume and visible, so the views and ad slots
		// are filled before any assertion runs.
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Returns the class of the slot's first child, or null when Main put nothing there. Any later
	 * children are ignored.
	 */
	private Class<?> slot(Main main, int id) {
		LinearLayout layout = main.findViewById(id);
		return layout.getChildCount() == 0 ? null : layout.getChildAt(0).getClass();
	}

	@Test
	public void startShowsFirstSlideAndFillsSlotsFromDefaultCode() {
		Main main = start();
		assertEquals(Var.Default_AD_Code, Var.AD_Code);
		// Compares one pixel with freshly decoded slides. Matching slide0 and not slide1 shows
		// that the first slide itself is displayed, not just some bitmap.
		Bitmap shown = ((BitmapDrawable) main.imgView.getDrawable()).getBitmap();
		assertEquals(main.readBitMap(main, R.drawable.slide0).getPixel(0, 0), shown.getPixel(0, 0));
		assertNotEquals(main.readBitMap(main, R.drawable.slide1).getPixel(0, 0), shown.getPixel(0, 0));
		// The default code's network field is 7, which the adSlots test maps to the AdMob view.
		// All three slots get one.
		assertEquals(com.google.ads.AdView.class, slot(main, R.id.adView4));
		assertEquals(com.google.ads.AdView.class, slot(main, R.id.adView5));
		assertEquals(com.google.ads.AdView.class, slot(main, R.id.adView6));
	}

	@Test
	public void adCodeFallsFromErrorToBackupServer() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back below to build the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only paths starting with /bak/ get status 200. The main URL gets "ERROR" with 404,
			// and any other path, such as /none/ below, gets the code list with 404.
			byte[] body = (path.equals("/main/com.selmetia.f14") ? "ERROR"
					: "6:app#slot:0:t:x;7:id:0:a:b\n").getBytes();
			exchange.sendResponseHeaders(path.startsWith("/bak/") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			Var.Url_AD = base + "/main/";
			Var.bak_url_ad = base + "/bak/";
			Main main = start();
			// Expects the reply's trailing newline to be gone. adinfo holds the first code's five
			// fields, and its network field 6 puts a Madhouse view in slot 4.
			assertEquals("6:app#slot:0:t:x;7:id:0:a:b", Var.AD_Code);
			assertArrayEquals(new String[] { "6", "app#slot", "0", "t", "x" }, Var.adinfo);
			assertEquals(com.madhouse.android.ads.AdView.class, slot(main, R.id.adView4));

			// the backup answers other than 200 too: the built-in code is used
			Var.AD_Code = null;
			// This path returns the list body but with status 404, so both servers count as failed
			// and Default_AD_Code is used.
			Var.bak_url_ad = base + "/none/";
			start();
			assertEquals(Var.Default_AD_Code, Var.AD_Code);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void nextStepsWrapsAndNotifiesLeavingSix() {
		Main main = start();
		main.next.performClick();
		assertEquals(1, Var.ps);
		assertEquals("Slideshow (2/12)", main.getTitle().toString());
		// Moving from index 6 to 7 posts the notification. Its text is the default code's last two
		// fields joined by ":".
		Var.ps = 6;
		main.next.performClick();
		assertEquals(7, Var.ps);
		Notification notification = shadowOf((NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Slideshow:More slides inside",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// From the last index, next wraps to 0, and the title shows ps + 1, giving 1/12.
		Var.ps = 11;
		main.next.performClick();
		assertEquals(0, Var.ps);
		assertEquals("Slideshow (1/12)", main.getTitle().toString());
	}

	@Test
	public void previousWrapsToLast() {
		Main main = start();
		// From index 0, previous wraps to 11 rather than going negative.
		main.pre.performClick();
		assertEquals(11, Var.ps);
		main.pre.performClick();
		assertEquals(10, Var.ps);
	}

	@Test
	public void autoShowReshufflesAfterLastAndStopsOnButton() throws Exception {
		Main main = start();
		Integer[] before = main.mThumbIds.clone();
		// Starting at the last slide makes the show's first step run past the end, which triggers
		// the reshuffle and the reset to 0.
		Var.ps = Var.max;
		shadowOf(main).clickMenuItem(7);
		// A real sleep lets the show's thread, which runs on wall-clock time, post its step.
		// idle() then runs the posted work on the main looper.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Var.ps);
		assertFalse(Arrays.equals(before, main.mThumbIds));
		Integer[] after = main.mThumbIds.clone();
		// Sorting both copies shows the shuffle is a permutation, with no slide lost or
		// duplicated.
		Arrays.sort(before);
		Arrays.sort(after);
		assertArrayEquals(before, after);

		// Pressing next also stops the show. join() waits for the thread to end, then idle() runs
		// the pending step, which leaves ps at 1.
		main.next.performClick();
		main.threadShow.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Var.ps);

		// destroying Main ends the show's thread
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		shadowOf(controller.get()).clickMenuItem(7);
		controller.destroy();
		controller.get().threadShow.join(1000);
		assertFalse(controller.get().threadShow.isAlive());
	}

	@Test
	public void setWallpaperFromMenu() {
		Main main = start();
		// Item 2 sets the current slide, slide 0 here, as wallpaper without a dialog. The shadow
		// records the system bitmap.
		shadowOf(main).clickMenuItem(2);
		assertTrue(shadowOf(WallpaperManager.getInstance(main))
				.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveImageWritesJpegOfShownSlideOrReportsFailure() throws Exception {
		// Set before start so that the first slide shown is index 1, as the title check confirms.
		Var.ps = 1;
		Main main = start();
		assertEquals("Slideshow (2/12)", main.getTitle().toString());
		shadowOf(main).clickMenuItem(3);
		// The name follows ps, so index 1 gives a1.jpg, under slideshow/ in external storage,
		// matching Var.sdcardDir.
		File file = new File(Environment.getExternalStorageDirectory(), "slideshow/a1.jpg");
		assertEquals("success:" + file.getPath(), ShadowToast.getTextOfLatestToast());
		byte[] data = Files.readAllBytes(file.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes were written as JPEG.
		assertEquals((byte) 0xFF, data[0]);
		assertEquals((byte) 0xD8, data[1]);

		File dir = file.getParentFile();
		file.delete();
		dir.delete();
		// A plain file where the directory should be makes the output stream fail, and the toast
		// then names the exception class.
		assertTrue(dir.createNewFile());
		shadowOf(main).clickMenuItem(3);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("fail:java.io.FileNotFoundException"));
	}

	@Test
	public void moreAppsOpensMarketSearch() {
		Main main = start();
		// Item 6 searches the market for apps published under Var.marketdeveloper.
		shadowOf(main).clickMenuItem(6);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:Selmetia", intent.getDataString());
	}

	@Test
	public void exitDialogConfirmFinishesCancelKeeps() {
		Main main = start();
		shadowOf(main).clickMenuItem(4);
		// Cancel only dismisses the dialog. idle() runs the click's posted work before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		// The back key opens the same exit dialog as menu item 4, and its confirm button finishes
		// Main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void adSlotsFollowNetworkCodeAndCountry() {
		Main main = start();
		LinearLayout layout = main.findViewById(R.id.adView5);
		// Network codes 5, 6 and 7 map to the AirAD, Madhouse and AdMob views, and any other code
		// leaves the slot empty. Because one slot is reused, the empty cases show that
		// initguoheadAd clears earlier views.
		String[][] cases = { { "5", "com.mt.airad.AirAD" }, { "6", "com.madhouse.android.ads.AdView" },
				{ "7", "com.google.ads.AdView" }, { "1", null }, { "2", null }, { "9", null } };
		for (String[] c : cases) {
			Var.adinfo = (c[0] + ":app#slot:0:a:b").split(":");
			main.initguoheadAd(layout, main);
			assertEquals(c[0], c[1], layout.getChildCount() == 0 ? null
					: layout.getChildAt(0).getClass().getName());
		}
		// The default locale is JVM-wide, so it is saved and restored in finally to keep it from
		// leaking into later tests.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.CHINA);
			// Under the China locale, initad fills the slot with AirAD; under the US locale it
			// leaves the slot empty.
			main.initad(layout);
			assertEquals(com.mt.airad.AirAD.class, slot(main, R.id.adView5));
			Locale.setDefault(Locale.US);
			main.initad(layout);
			assertEquals(0, layout.getChildCount());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void drawableToBitmapKeepsSizeAndPixels() {
		// A solid 5x3 opaque green bitmap. Checking its size and one interior pixel shows the
		// conversion copies it unscaled.
		Bitmap source = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
		source.eraseColor(0xFF00FF00);
		Bitmap bitmap = Main.drawableToBitmap(new BitmapDrawable(null, source));
		assertEquals(5, bitmap.getWidth());
		assertEquals(3, bitmap.getHeight());
		assertEquals(0xFF00FF00, bitmap.getPixel(2, 1));
	}
}
