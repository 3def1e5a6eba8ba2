package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.zalledor.core.connector.Cache;
import com.zalledor.core.connector.SG;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.general.Host;
import com.zalledor.streamplayer.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.UnaryOperator;

import community.Server;

/**
 * A club test: the community stand-in, and the example club app in its host. The club side's
 * state is static and kept for the process, so these tests get a sandbox of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalledor.club")
public abstract class ClubTest {

	protected Server server;
	protected Host host;
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		// each test starts the app as a new process would: without the gateway, server URL,
		// session and lists of the test before
		Field instance = SG.class.getDeclaredField("m_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field status = SG.class.getDeclaredField("APP_STATUS");
		status.setAccessible(true);
		status.setInt(null, 0);
		ConnectionUtility.setSERVERURL(null);
		ConnectionUtility.setCOOKIE(null);
		Cache.purge();
		server = new Server(0, new File("stubs/community"), System.out);
		host = host(server);
	}

	/**
	 * Serves, in place of the stand-in's content, its content file's text changed by _edit, with its
	 * images; call before host.start().
	 */
	protected void serveContent(UnaryOperator<String> _edit) throws Exception {
		File dir = folder.newFolder();
		File img = new File(dir, "img");
		img.mkdir();
		for (File png : new File("stubs/community/img").listFiles()) {
			Files.copy(png.toPath(), new File(img, png.getName()).toPath());
		}
		String content = new String(Files.readAllBytes(new File("stubs/community/content.txt").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(dir, "content.txt").toPath(), _edit.apply(content).getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = new Server(0, dir, System.out);
		host = host(server);
	}

	/** Keeps _user's credentials as a login does, so that the start logs _user in. */
	protected static void storeLogin(String _user, String _password) {
		RuntimeEnvironment.getApplication().getSharedPreferences(SG.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("com.zalledor.username", _user).putString("com.zalledor.password", _password)
				.putInt("com.zalledor.communityid", 0).commit();
	}

	@After
	public void stopServer() throws Exception {
		if (SG.getInstance().isUserLoggedIn()) {
			SG.getInstance().logoutUser(false, false);
		}
		host.close();
		server.stop();
	}

	/**
	 * Points the example's config at _server and hands a host for the example. The host's manifest is
	 * the Carlovers app's: its C2DM receiver makes way for the club app's.
	 */
	public static Host host(Server _server) {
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

	/** Starts the example with _user's credentials stored, as an earlier login leaves them. */
	protected void startAs(String _user, String _password) throws Exception {
		storeLogin(_user, _password);
		host.start();
		host.waitFor(() -> SG.getInstance().isUserLoggedIn());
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

	protected static String string(int _id) {
		return RuntimeEnvironment.getApplication().getString(_id);
	}

	protected static boolean dialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Types into the field with the hint _hint; typing starts no work that the host must wait for. */
	protected void type(String _hint, String _text) {
		((EditText) host.view(_hint)).setText(_text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
