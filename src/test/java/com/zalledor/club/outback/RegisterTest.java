/*
 * Exercises registration in the club app. The register screen checks the name, e-mail, password
 * and birthday on the device, then shows a terms dialog, and only accepting the terms sends a
 * newmobuser request, after which the app logs in. Tests reach the screen either through the demo
 * user's dialog on the More tab or by launching IntentConfig's register intent directly. They then
 * count the matching server requests to prove what was sent or withheld.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;

import com.zalledor.club.outback.activities.MoreActivity;
import com.zalledor.club.outback.activities.RegisterActivity;
import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Registration with the code's checks, the terms dialog, /newmobuser, then the login. */
public class RegisterTest extends ClubTest {

	/**
	 * Fields are looked up by the label they show, in the same order for every test.
	 */
	private void fill(String _name, String _email, String _password) {
		type("User name", _name);
		type("E-mail", _email);
		type("Password", _password);
	}

	/** Taps Register, whose checks answer at once. */
	private void register() {
		// Unlike host.tap, this does not call settle, so nothing the click starts in the
		// background is waited for.
		host.view("Register").performClick();
	}

	/** The register screen as the demo user's dialog opens it. */
	private void registerScreen() {
		host.start();
		// Launches the register intent directly instead of taking the More tab's path that
		// registerAfterTheTermsThenLogsIn uses.
		host.launch(IntentConfig.get().getIntentRegister(host.current()));
		assertScreen(RegisterActivity.class);
	}

	@Test
	public void registerAfterTheTermsThenLogsIn() {
		host.start();
		host.tab(4);
		host.row(0);
		host.tap("dia_demo_btn_register");
		assertScreen(RegisterActivity.class);
		fill("emil", "emil@example.org", "emil123");
		host.tap("Register");
		assertEquals("AGB", text("alertTitle"));
		// button1 is the dialog's positive button, which accepts the terms.
		host.tap("button1");
		// The one request must carry the name and agbChecked=true, which is set only by accepting
		// the terms.
		assertEquals(1, requests("newmobuser ", "request=newuser", "username=emil", "agbChecked=true"));
		assertTrue(server.received.contains("new user: emil(102) emil@example.org"));
		assertTrue(server.received.contains("login: emil(102)"));
		assertEquals(string(R.string.register_logged_in), toast());
		assertTrue(SG.getInstance().isUserLoggedIn());
		assertScreen(MoreActivity.class);
	}

	@Test
	public void inputOutsideTheChecksOrTermsRefusedSendNothing() {
		registerScreen();
		fill("emi", "emil@example.org", "emil123");
		register();
		assertEquals(string(R.string.login_invalid_shortusername), toast());
		type("User name", "emil-der-große");
		register();
		assertEquals(string(R.string.login_invalid_username), toast());
		// 5 + 26 = 31 characters is refused as too long; the 30-character name below passes the
		// name check.
		type("User name", "emil_12345678901234567890123456");
		register();
		assertEquals(string(R.string.login_invalid_longusername), toast());
		type("User name", "emil_1234567890123456789012345");
		type("E-mail", "emil@example");
		register();
		assertEquals(string(R.string.login_invalid_email), toast());
		type("E-mail", "emil@example.org");
		// Five characters is too short. The 31-character password below is too long, and the
		// 6-character emil12 passes.
		type("Password", "emil1");
		register();
		assertEquals(string(R.string.login_invalid_shortpassword), toast());
		type("Password", "emil123456789012345678901234567");
		register();
		assertEquals(string(R.string.login_invalid_longpassword), toast());
		assertFalse(dialogShown());
		// all checks passed: the terms, declined
		type("Password", "emil12");
		register();
		assertTrue(dialogShown());
		// button2 declines the terms, so no request goes out and the screen stays open.
		host.tap("button2");
		assertEquals(0, requests("newmobuser "));
		assertScreen(RegisterActivity.class);
	}

	@Test
	public void aBirthdayUnder14IsRefusedAndBlocksTheRegistration() {
		registerScreen();
		fill("emil", "emil@example.org", "emil123");
		host.tap("1-1-1985 ");
		Calendar thirteen = Calendar.getInstance();
		thirteen.add(Calendar.YEAR, -14);
		// Today minus 14 years plus one day is a birthday one day short of turning 14, the oldest
		// age that is still refused.
		thirteen.add(Calendar.DAY_OF_MONTH, 1);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(thirteen.get(Calendar.YEAR), thirteen.get(Calendar.MONTH),
				thirteen.get(Calendar.DAY_OF_MONTH));
		host.tap("button1");
		assertEquals(String.format(string(R.string.sso_register_birthday_not_old_enough), 14), toast());
		// After the refused birthday, Register neither shows the terms nor sends anything.
		register();
		assertFalse(dialogShown());
		assertEquals(0, requests("newmobuser "));
	}

	@Test
	public void aTakenNameSaysSo() {
		registerScreen();
		// The user name is already taken on the server.
		fill("anna", "anna2@example.org", "anna1234");
		host.tap("Register");
		host.tap("button1");
		assertEquals(1, requests("newmobuser ", "username=anna"));
		assertEquals(string(R.string.LOGIN_MASK_ALERT_EXISTING_USER), toast());
		// The existing-user answer stops the flow before any login request, and the register
		// screen stays.
		assertEquals(0, requests("login ", "username=anna"));
		assertScreen(RegisterActivity.class);
	}
}
