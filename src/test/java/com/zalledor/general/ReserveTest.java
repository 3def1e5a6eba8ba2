/*
 * Drives the app's detail, reservation, coupon and newsletter screens through the host inherited
 * from AppTest. Views are tapped by their id names and list rows picked by index. Each test checks
 * up to three outcomes: the intents the app handed on, the latest toast, and what the test server
 * received or how many matching requests it counted. Every test calls host.start() and then opens
 * its screen from a welcome menu entry.
 */
package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.zalledor.general.base.activities.DetailAc;
import com.zalledor.general.base.activities.NewsletterAc;
import com.zalledor.general.base.activities.ReservationAc;
import com.zalriLin.success.carlovers.R;

import org.junit.Test;

/** Recommend and reserve, reservation, coupons, newsletter. */
public class ReserveTest extends AppTest {

	/**
	 * Expected after a callback the server accepts; aCallbackNeedsANumberTheServerTakes asserts
	 * this toast is absent when the server refuses the text.
	 */
	private static final String THANKS = "Wir werden Sie in Kürze kontaktieren. Vielen Dank für Ihr Interesse.";
	/**
	 * Expected whenever the newsletter form refuses its fields and sends nothing.
	 */
	private static final String FILL_IN = "Um den Vorgang abzuschließen müssen alle Felder ausgefüllt sein.";

	/**
	 * Reads the last intent the host recorded, so each check sees the intent of the tap just
	 * before it; an empty list throws IndexOutOfBoundsException.
	 */
	private Intent handedOn() {
		return host.handedOn.get(host.handedOn.size() - 1);
	}

	@Test
	public void aDetailIsRecommendedByMailOrFacebookAndReserved() throws Exception {
		host.start();
		host.tap("welcome_lin_menu1");
		host.row(0);
		host.tap("detail_btn_recommend");
		// button1 and button2 are the choice dialog's buttons; the first hands on a mail intent,
		// the second posts and reports it with a toast.
		host.tap("button1");
		assertEquals(Intent.ACTION_SEND, handedOn().getAction());
		assertEquals("Empfehlung: Doppelzimmer Classic", handedOn().getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(handedOn().getStringExtra(Intent.EXTRA_TEXT).contains("Helles Zimmer mit Blick auf die Garage."));

		host.tap("detail_btn_recommend");
		host.tap("button2");
		// The toast may come later, so the test polls with waitFor instead of reading it once.
		assertTrue(host.waitFor(() -> "Empfehlung erfolgreich gepostet.".equals(toast())));

		host.tap("detail_btn_reservation");
		assertScreen(ReservationAc.class);
		host.tap("reservation_email");
		// The reservation screen opened from a detail keeps that detail's title, so the mail
		// subject names the same room.
		assertEquals("Anfrage: Doppelzimmer Classic", handedOn().getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void reservationCallsMailsBooksAndAsksForACallback() throws Exception {
		host.start();
		host.tap("welcome_lin_menu4");
		host.tap("reservation_call");
		assertEquals(Intent.ACTION_DIAL, handedOn().getAction());
		// ACTION_DIAL only fills in the number in the dialler, carried as a tel: URI; nothing is
		// called.
		assertEquals("tel:+43 732 123456", handedOn().getDataString());
		host.tap("reservation_email");
		assertEquals("info@carlovers.example", handedOn().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(shown("reservation_online"));
		host.tap("reservation_online");
		assertEquals("http://booking.carlovers.example", handedOn().getDataString());

		host.tap("reservation_callback");
		host.type("dia_entertxt_txt", "0732 999");
		host.tap("dia_enter_txt_ok");
		// The server's record names the user id 1000 and the number exactly as typed, with its
		// space.
		assertTrue(host.server.received.contains("callback: uaid 1000 telnumber 0732 999"));
		assertEquals(THANKS, toast());
	}

	@Test
	public void aCallbackNeedsANumberTheServerTakes() throws Exception {
		host.start();
		host.tap("welcome_lin_menu4");
		host.tap("reservation_callback");
		host.tap("dia_enter_txt_ok");
		assertEquals("Bitte eine gültige Telefonnummer eingeben.", toast());
		host.tap("reservation_callback");
		host.type("dia_entertxt_txt", "bitte");
		host.tap("dia_enter_txt_ok");
		// The count is 1 because the empty OK at the start sent nothing, while "bitte" was sent
		// and refused; THANKS must therefore not be the latest toast.
		assertEquals(1, host.requests("interactionservlet request=100"));
		assertNotEquals(THANKS, toast());
	}

	@Test
	public void aCouponIsRedeemedOnce() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(1);
		host.row(0);
		host.tap("dia_coupon_accept");
		assertTrue(host.server.received.contains("coupon redeemed: uaid 1000 coupon k1"));
		// Exactly one redemption request for k1 may reach the server.
		assertEquals(1, host.requests("interactionservlet request=300", "&cid=k1&cid=k1&"));
		ImageView badge = (ImageView) host.view("coupon_background");
		// The badge is checked by the resource id its drawable was created from, which proves the
		// redeemed image replaced the plain one.
		assertEquals(R.drawable.ic_coupon_redeemed, shadowOf(badge.getDrawable()).getCreatedFromResId());

		host.row(0);
		assertEquals("Gutschein wurde bereits eingelöst", toast());
		// The second tap on a redeemed coupon only shows a toast, so the request count stays at 1.
		assertEquals(1, host.requests("interactionservlet request=300"));
	}

	@Test
	public void theNewsletterSendsTheFieldsAndKeepsThem() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(7);
		host.type("newsletter_edit_name", "Max");
		host.type("newsletter_edit_familtyname", "Muster");
		host.type("newsletter_edit_email", "max@muster.example");
		host.type("newsletter_edit_phone", "0732 1");
		host.tap("newsletter_btn_register");
		assertTrue(host.server.received.contains("newsletter: uaid 1000 name Max surname Muster mail max@muster.example telnumber 0732 1"));
		assertEquals("Ihre Nachricht wurde erfolgreich gesendet", toast());
		// Going back and reopening row 7 shows that the fields sent are kept and filled in again.
		host.back();
		host.row(7);
		assertScreen(NewsletterAc.class);
		assertEquals("max@muster.example", text("newsletter_edit_email"));
	}

	@Test
	public void theNewsletterChecksItsFields() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(7);
		String[][] tooShort = { { "M", "Muster", "max@muster.example" }, { "Max", "M", "max@muster.example" }, { "Max", "Muster", "m@x.at" } };
		for (String[] fields : tooShort) {
			host.type("newsletter_edit_name", fields[0]);
			host.type("newsletter_edit_familtyname", fields[1]);
			host.type("newsletter_edit_email", fields[2]);
			host.tap("newsletter_btn_register");
			assertEquals(FILL_IN, toast());
			// Clears the toasts so each round's assertion sees only its own toast, not one left
			// over with the same text.
			org.robolectric.shadows.ShadowToast.reset();
		}
		assertEquals(0, host.requests("interactionservlet request=200"));

		// corrected, the fields are sent and kept instead of the refused ones
		host.type("newsletter_edit_name", "Max");
		// The last round left name Max and surname Muster in the fields, so only the mail really
		// changes.
		host.type("newsletter_edit_email", "max@muster.example");
		host.tap("newsletter_btn_register");
		assertEquals("Ihre Nachricht wurde erfolgreich gesendet", toast());
		host.back();
		host.row(7);
		assertEquals("Max", text("newsletter_edit_name"));
		assertEquals("max@muster.example", text("newsletter_edit_email"));
	}

	@Test
	public void aNewsletterTheServerDoesNotTakeSaysSo() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(7);
		host.type("newsletter_edit_name", "Max");
		host.type("newsletter_edit_familtyname", "Muster");
		host.type("newsletter_edit_email", "max@muster.example");
		// Stopping the server before the tap makes the send fail; the failure toast can come late,
		// hence waitFor.
		host.server.stop();
		host.tap("newsletter_btn_register");
		assertTrue(host.waitFor(() -> "Ihre Nachricht konnte nicht gesendet werden. Bitte versuchen Sie es später erneut.".equals(toast())));
	}
}
