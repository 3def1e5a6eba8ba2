package com.zalledor.general;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A test of the app: the stand-in server, and the app in its host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Host host;

	@Before
	public void startServer() throws Exception {
		host = new Host();
	}

	/** Lets the app's background work (the prefetch) end before the next test begins. */
	@After
	public void stopServer() throws Exception {
		for (int seen = -1; seen != host.server.requests.size();) {
			seen = host.server.requests.size();
			Thread.sleep(2500);
		}
		host.close();
		host.server.stop();
	}

	protected String text(String _idName) {
		return ((TextView) host.view(_idName)).getText().toString();
	}

	protected boolean shown(String _idName) {
		return host.view(_idName).getVisibility() == View.VISIBLE;
	}

	protected void assertScreen(Class<? extends Activity> _screen) {
		assertEquals(_screen, host.current().getClass());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
