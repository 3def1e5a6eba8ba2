/*
 * Covers the club app's start, logins with stored credentials, the login screen, and the demo
 * user's routes to login, register and SSO. Some tests write credentials into the app's
 * SharedPreferences before host.start so that the start picks them up. Others reach the login
 * screen through demoWriteAction or by launching IntentConfig's login intent. Results are read
 * from three places: the server's received log, SG's login flags, and the screen on top.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalledor.club.outback.activities.DashboardActivity;
import com.zalledor.club.outback.activities.LoginActivity;
import com.zalledor.club.outback.activities.MoreActivity;
import com.zalledor.club.outback.activities.SSORegisterActivity;
import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** The start, the login, and the demo user's way to login, register and Facebook. */
public class StartLoginTest extends ClubTest {

	private static SharedPreferences prefs() {
		// This file is read and written under SG.SHARED_PREFERENCES in private mode; the tests use
		// commit() so the values are written before host.start reads them.
		return RuntimeEnvironment.getApplication().getSharedPreferences(SG.SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The demo user starts a write action: the More tab's options open the login/register dialog. */
	private void demoWriteAction() {
		host.start();
		// With nothing stored, the start ends with the demo user logged in, and the login/register
		// dialog relies on that.
		assertTrue(SG.getInstance().isDemoLoggedIn());
		host.tab(4);
		host.row(0);
		assertTrue(dialogShown());
	}

	/** The login screen as the demo user's dialog opens it. */
	private void loginScreen() {
		host.start();
		host.launch(IntentConfig.get().getIntentLogin(host.current()));
		assertScreen(LoginActivity.class);
	}

	// ---------- the start ----------

	@Test
	public void startAsksTheDispatcherChecksAdsAndLogsInWithTheStoredCredentials() {
		// Community id 0 with a name and password leads to a plain login; in the next test, id 5
		// leads to the SSO login instead.
		prefs().edit().putString("com.zalledor.username", "anna").putString("com.zalledor.password", "anna123").putInt("com.zalledor.communityid", 0)
				.commit();
		host.start();
		// The start sends exactly one dispatch request and one ads request before the login.
		assertEquals(1, requests("dispatcher", "request=dispatch"));
		assertEquals(1, requests("ads ", "request=3"));
		assertTrue(server.received.contains("login: anna(2)"));
		assertTrue(SG.getInstance().isUserLoggedIn());
		// the progress is gone with the splash, the dashboard tab shows
		assertFalse(dialogShown());
		assertScreen(DashboardActivity.class);
	}

	@Test
	public void storedFacebookCredentialsLogInThroughSso() {
		prefs().edit().putString("com.zalledor.username", "100004").putString("com.zalledor.password", "token").putInt("com.zalledor.communityid", 5)
				.commit();
		host.start();
		assertTrue(server.received.contains("sso login: carla(4) facebook 100004"));
		assertTrue(SG.getInstance().isUserLoggedIn());
	}

	@Test
	public void storedCredentialsRefusedLogTheDemoUserIn() {
		prefs().edit().putString("com.zalledor.username", "anna").putString("com.zalledor.password", "wrong").putInt("com.zalledor.communityid", 0)
				.commit();
		host.start();
		// The refused stored password does not stop the start: a toast shows, the demo user is
		// logged in, and the dashboard still opens.
		assertEquals("Autologin failed, your are currently not logged in.", toast());
		assertTrue(SG.getInstance().isDemoLoggedIn());
		assertScreen(DashboardActivity.class);
	}

	@Test
	public void noDispatcherSaysSoAndTheAppFinishes() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// The port was freed right after being bound, so nothing listens there. The dispatch
		// fails, the app finishes so current() is null, and the server sees no request at all.
		System.setProperty("outback.dispatcher", "http://127.0.0.1:" + socket.getLocalPort());
		host.start();
		assertEquals(string(R.string.connection_error), toast());
		assertNull(host.current());
		assertEquals(0, server.requests.size());
	}

	// ---------- login ----------

	@Test
	public void loginKeepsTheCredentialsStartsTheMessageServiceAndRegistersPush() throws Exception {
		demoWriteAction();
		host.tap("dia_demo_btn_login");
		type("User name", "anna");
		type("Password", "anna123");
		host.tap("Login");
		assertTrue(server.received.contains("login: anna(2)"));
		assertTrue(SG.getInstance().isUserLoggedIn());
		assertScreen(MoreActivity.class);
		// A login keeps the typed credentials and community id 0; the -1 default would reveal a
		// missing id.
		assertEquals("anna", prefs().getString("com.zalledor.username", ""));
		assertEquals("anna123", prefs().getString("com.zalledor.password", ""));
		assertEquals(0, prefs().getInt("com.zalledor.communityid", -1));
		// the message service polls for anna, the push token went to the server with interaction 900
		assertTrue(host.waitFor(() -> requests("notification ", "request=0", "userid=2") > 0));
		assertTrue(host.waitFor(() -> server.received.stream().anyMatch(line -> line.startsWith("push register: anna(2)"))));
	}

	@Test
	public void emptyFieldsSendNothingAWrongPasswordIsRefusedAndLeavingLogsTheDemoUserInAgain() {
		loginScreen();
		type("User name", "anna");
		// With the password empty, no login request is sent and only a general toast shows.
		host.tap("Login");
		assertEquals("A Problem occured.", toast());
		assertEquals(0, requests("login ", "username=anna"));
		type("Password", "anna12");
		host.tap("Login");
		assertEquals(string(R.string.login_response_badpassword), toast());
		// A wrong password keeps the login screen open.
		assertScreen(LoginActivity.class);
		// the attempt logged the demo user out; leaving the screen logs it in again
		assertFalse(SG.getInstance().isDemoLoggedIn());
		host.back();
		assertTrue(SG.getInstance().isDemoLoggedIn());
	}

	@Test
	public void forgotPasswordSendsTheAddressAndRefusesOneWithoutAt() {
		loginScreen();
		host.tap("Forgot password");
		// An entry without @ is refused before any resetpassword request is sent.
		type("alert_input", "anna");
		host.tap("button1");
		assertEquals(string(R.string.login_pwd_result_bad), toast());
		assertEquals(0, requests("login ", "request=resetpassword"));
		host.tap("Forgot password");
		type("alert_input", "anna@example.org");
		host.tap("button1");
		assertEquals(string(R.string.login_pwd_result_ok), toast());
		// The @ travels URL-encoded as %40.
		assertEquals(1, requests("login ", "request=resetpassword", "email=anna%40example.org"));
	}

	// ---------- the demo user ----------

	@Test
	public void demoWriteActionOffersFacebookWhoseUnknownAccountRegisters() {
		demoWriteAction();
		host.tap("dia_demo_btn_fb");
		// The SSO login goes out with community id 5. The unknown account opens the SSO register
		// screen with a user name that starts with fb.
		assertEquals(1, requests("sso ", "request=login", "communityid=5"));
		assertScreen(SSORegisterActivity.class);
		assertTrue(text("User name").startsWith("fb"));
		// a taken name: the server's free one instead
		type("User name", "anna");
		type("E-mail", "fb@example.org");
		host.tap("Register");
		assertEquals(string(R.string.sso_register_username_not_available), toast());
		// The server's free name replaces the typed one, and the user is still not logged in until
		// Register is tapped a second time.
		assertEquals("anna2", text("User name"));
		assertFalse(SG.getInstance().isUserLoggedIn());
		host.tap("Register");
		assertTrue(server.received.stream().anyMatch(line -> line.startsWith("sso register: anna2(") && line.endsWith(" fb@example.org")));
		assertTrue(SG.getInstance().isUserLoggedIn());
		assertScreen(MoreActivity.class);
		// An SSO registration stores community id 5, the value that routes a later start through
		// the SSO login.
		assertEquals(5, prefs().getInt("com.zalledor.communityid", -1));
	}
}
