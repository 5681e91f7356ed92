/*
 * Starts Main the way a launcher would, with an ACTION_MAIN intent in the LAUNCHER category, then
 * prints the title, the ad code, the current slide and the view class in each ad slot. Unlike
 * MainTest, it never resets Var, so start-up uses the default ad URLs on localhost.
 */
package com.selmetia.f;

import android.content.Intent;
import android.view.ViewGroup;

import com.selmetia.f14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; plain `mvn test` skips it): Main built through Robolectric from a
 * launcher intent, then what it shows is printed. Run: mvn test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
	@Test
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		System.out.println("title: " + main.getTitle());
		System.out.println("ad code: " + Var.AD_Code);
		// Var.ps and Var.max are zero-based, so 1 is added to each, and a max of 11 prints "of
		// 12".
		System.out.println("slide: " + (Var.ps + 1) + " of " + (Var.max + 1) + ", "
				+ main.getResources().getResourceEntryName(main.mThumbIds[Var.ps]));
		int[] slots = { R.id.adView4, R.id.adView5, R.id.adView6 };
		for (int id : slots) {
			ViewGroup slot = main.findViewById(id);
			System.out.println(main.getResources().getResourceEntryName(id) + ": "
					+ (slot.getChildCount() == 0 ? "empty" : slot.getChildAt(0).getClass().getName()));
		}
	}
}
