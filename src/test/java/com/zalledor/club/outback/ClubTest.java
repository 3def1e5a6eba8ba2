package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.zalledor.core.connector.Cache;
import com.zalledor.core.connector.SG;
import com.zalledor.general.Host;
import com.zalledor.streamplayer.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import community.Server;

/**
 * A club job test: the community stand-in, and the example club app in its host. The club side's
 * state is static and kept for the process, so these tests get a sandbox of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalledor.club")
public abstract class ClubTest {

	protected Server server;
	protected Host host;

	@Before
	public void startServer() throws Exception {
		server = new Server(0, new File("stubs/community"), System.out);
		host = host(server);
	}

	@After
	public void stopServer() throws Exception {
		if (SG.getInstance().isUserLoggedIn()) {
			SG.getInstance().logoutUser(false, false);
		}
		host.close();
		server.stop();
		// the club side's state is static and kept for the sandbox: the next test starts afresh
		Cache.purge();
		Field instance = SG.class.getDeclaredField("m_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Points the example's config at _server and hands a host for the example. The host's manifest is
	 * the Carlovers app's: its C2DM receiver makes way for the club app's.
	 */
	public static Host host(Server _server) throws IOException {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			RuntimeEnvironment.getApplication().unregisterReceiver(wrapper.getBroadcastReceiver());
		}
		System.setProperty("outback.dispatcher", _server.url());
		System.setProperty("outback.ads", _server.adsUrl());
		System.setProperty("outback.demouser", "demo");
		System.setProperty("outback.demopassword", "demo");
		System.setProperty("outback.stream", _server.url() + "/stream/live.mp3");
		IntentFilter filter = new IntentFilter(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
		filter.addAction(C2DMBaseReceiver.C2DM_INTENT);
		RuntimeEnvironment.getApplication().registerReceiver(new C2DMReceiver(), filter);
		Host host = new Host(RuntimeEnvironment.getApplication().getPackageName(), "com.zalledor.club.outback.activities.MainActivity");
		// the sound screen binds the stream player without starting it
		host.serve(MusicPlayerService.class);
		return host;
	}

	/** How many requests reached the server that contain all of _parts. */
	protected int requests(String... _parts) {
		return Host.count(server.requests, _parts);
	}

	protected String text(String _idName) {
		return ((TextView) host.view(_idName)).getText().toString();
	}

	protected void assertScreen(Class<? extends Activity> _screen) {
		assertEquals(_screen, host.current().getClass());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
