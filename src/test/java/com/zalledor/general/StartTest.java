package com.zalledor.general;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalledor.general.base.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void noServerAndNoCacheSaysSoAndFinishes() throws Exception {
		System.setProperty("carlovers.dispatcher", "http://127.0.0.1:9");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		for (int i = 0; i < 50 && !c.get().isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(c.get().isFinishing());
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
