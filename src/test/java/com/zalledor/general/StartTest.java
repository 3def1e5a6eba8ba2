/*
 * Launches MainActivity with the dispatcher property pointing at a local port where nothing
 * listens, and checks that the splash shows. The test then idles the main looper up to 100 times
 * at 100 ms, about ten seconds, until the activity finishes. Finally it expects the no-connection
 * toast.
 */
package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalledor.general.base.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The start with no server and no cache: the app says so and finishes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void noServerAndNoCacheSaysSoAndFinishes() throws Exception {
		// Port 0 lets the system pick a free port; closing it at once leaves a port nobody listens
		// on.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("carlovers.dispatcher", "http://127.0.0.1:" + socket.getLocalPort());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		assertEquals(android.view.View.VISIBLE, c.get().findViewById(com.zalriLin.success.carlovers.R.id.welcome_splash).getVisibility());
		for (int i = 0; i < 100 && !c.get().isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(c.get().isFinishing());
		assertEquals("Sie haben derzeit keine Internetverbindung. Inhalte wurden nicht geladen bzw. aktualisiert.", ShadowToast.getTextOfLatestToast());
	}
}
