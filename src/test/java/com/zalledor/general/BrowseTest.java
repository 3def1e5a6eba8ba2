/*
 * Walks the general app through full starts against the server: the handshake, the welcome
 * gallery, the tabbed lists, sublists and details, the More screen's entries, events, places and
 * the Impressum. Every test begins with host.start, which launches the MAIN/LAUNCHER activity and
 * settles. host.tap, row and back each settle again, so assertions read the screen after the app's
 * work has run. host.requests counts server requests that contain every given part. AppTest's
 * teardown waits until that count stops growing, so one test's prefetch does not reach into the
 * next.
 */
package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalledor.general.activities.BaseHotelDetailAc;
import com.zalledor.general.base.activities.AboutUsAc;
import com.zalledor.general.base.activities.Detail2Ac;
import com.zalledor.general.base.activities.DetailAc;
import com.zalledor.general.base.activities.GreetingCardAc;
import com.zalledor.general.base.activities.ImpressumAc;
import com.zalledor.general.base.activities.ListAc;
import com.zalledor.general.base.activities.MainActivity;
import com.zalledor.general.base.activities.MoreAc;
import com.zalledor.general.base.activities.NewsletterAc;
import com.zalledor.general.base.activities.PhotoAlbumListAc;
import com.zalledor.general.base.activities.SubListAc;
import com.zalledor.general.base.activities.VideoListAc;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Start, tabs, details, More, events, places, Impressum. */
public class BrowseTest extends AppTest {

	@Test
	public void startShakesHandsAndShowsTheWelcomeGallery() throws Exception {
		host.start();
		assertScreen(MainActivity.class);
		// The handshake runs steps 10, 20 and 30, each exactly once; step 30 carries the uaid 1000
		// that the prefs below show stored as a long.
		assertEquals(1, host.requests("handshakeservlet request=10&platform=3&partnerclient=400201&version=01020000&protocol=11"));
		assertEquals(1, host.requests("handshakeservlet request=20"));
		assertEquals(1, host.requests("handshakeservlet request=30&uaid=1000&token="));
		assertTrue(host.requests("infoservlet request=1&type=4000") > 0);
		SharedPreferences prefs = host.current().getSharedPreferences("com.zalledor.hotel.sharedprefs", Context.MODE_PRIVATE);
		assertEquals(1000, prefs.getLong("uaid", 0));

		// The gallery opens on page 1 of 3.
		assertEquals("1 / 3", text("welcome_title"));
		assertEquals("Willkommen", text("welcome_subtitle"));
		assertEquals("Im Haus der Autoliebhaber", text("welcome_text"));
		assertFalse(shown("welcome_splash"));
		// welcome_close hides the gallery's text and welcome_open shows it again.
		host.tap("welcome_close");
		assertFalse(shown("welcome_container_text"));
		host.tap("welcome_open");
		assertTrue(shown("welcome_container_text"));

		// the prefetch reaches every list and detail, the children of a sublist too
		assertTrue(host.waitFor(() -> host.requests("type=8008&id=k2") > 0));
		assertTrue(host.requests("listservlet request=300&id=pl2") > 0);
		// and serves them when the server is gone
		host.server.stop();
		host.tap("welcome_lin_menu1");
		host.row(1);
		host.row(1);
		assertScreen(DetailAc.class);
		assertEquals("Suite Le Mans", text("detail_tv_title"));
	}

	@Test
	public void aSecondStartKeepsTheUaidAndTheCacheUntilTheVenueInfoIsNewer() throws Exception {
		host.start();
		GeneralApp.getInstance().wipe();
		// A second start skips handshake step 20, sends step 30 again with the same uaid, and does
		// not repeat request 110.
		host.restart();
		assertEquals(1, host.requests("handshakeservlet request=20"));
		assertEquals(2, host.requests("handshakeservlet request=30&uaid=1000"));
		assertEquals(1, host.requests("listservlet request=110"));
		assertEquals("1 / 3", text("welcome_title"));

		host.server.reload();
		GeneralApp.getInstance().wipe();
		host.restart();
		// After server.reload, the next start sends request 110 a second time and still shows the
		// gallery.
		assertEquals(2, host.requests("listservlet request=110"));
		assertEquals("1 / 3", text("welcome_title"));
	}

	@Test
	public void tabsOpenTheirListsSublistsAndDetails() throws Exception {
		host.start();
		host.tap("welcome_lin_menu1");
		assertScreen(ListAc.class);
		assertTrue(host.requests("listservlet request=120") > 0);
		host.row(1);
		assertScreen(SubListAc.class);
		// The sublist request carries the tapped row's id and the client id.
		assertTrue(host.requests("listservlet request=130&id=h2&cid=400201") > 0);
		host.row(0);
		assertScreen(DetailAc.class);
		assertEquals("149 EUR", text("detail_tv_price"));

		host.tap("welcome_lin_menu2");
		host.row(0);
		assertScreen(DetailAc.class);
		assertEquals("Restaurant Boxenstopp", text("detail_tv_title"));
		host.tap("welcome_lin_menu3");
		assertTrue(host.requests("listservlet request=160") > 0);
		assertEquals("299 EUR", text("li_def_price"));
		host.row(1);
		assertScreen(SubListAc.class);
		assertEquals("Keine Ergebnisse gefunden.", text("general_noresult_text"));
	}

	@Test
	public void detailsShowTheirItem() throws Exception {
		host.start();
		host.tap("welcome_lin_menu1");
		host.row(0);
		// The detail of row 0 is fetched as type 8002 with the row's id and client id.
		assertTrue(host.requests("infoservlet request=1&type=8002&id=h1&cid=400201") > 0);
		assertEquals("Doppelzimmer Classic", text("detail_tv_title"));
		assertEquals("Helles Zimmer mit Blick auf die Garage.", text("detail_tv_info"));
		assertTrue(host.texts().containsAll(Arrays.asList("Ausstattung", "WLAN", "kostenlos", "Parkplatz", "in der Garage")));
		// The picture loads in the background, so the test waits for a drawable.
		assertTrue(host.waitFor(() -> ((android.widget.ImageView) host.view("detail_img_pic")).getDrawable() != null));

		host.tap("welcome_lin_menu5");
		host.row(3);
		host.row(0);
		// The fourth More row, then its first entry: Detail2Ac for a place, with location, link
		// and map but no date.
		assertScreen(Detail2Ac.class);
		assertEquals("Hauptplatz 1, 4020 Linz", text("detail_txt_location"));
		assertTrue(shown("detail_tv_link"));
		assertFalse(shown("detail_txt_date"));
		assertTrue(shown("detail_btn_map"));
		assertTrue(text("detail_tv_info").contains("+43 732 654321"));
	}

	@Test
	public void detailScreensSayWhenExtrasOrTheItemAreMissing() throws Exception {
		host.start();
		for (Class<?> screen : new Class<?>[] { DetailAc.class, Detail2Ac.class }) {
			// Launched without extras, both detail screens toast and close, leaving MainActivity
			// on top.
			host.launch(new Intent(host.current(), screen));
			assertEquals("Detailansicht konnte nicht geladen werden.", toast());
			assertScreen(MainActivity.class);
		}
		// An unknown id passes the extras check, but the load finds no item. The toast appears
		// only after the background work, hence the wait; settle then lets the screen close.
		host.launch(GeneralIntentConfig.get().getDetailIntent(host.current(), 8002, "nix", 400201, 1));
		assertTrue(host.waitFor(() -> "Kein Detailobjekt verfügbar.".equals(toast())));
		host.settle();
		assertScreen(MainActivity.class);
	}

	@Test
	public void moreOpensEveryEntry() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		assertScreen(MoreAc.class);
		// The screen expected for each More row, in order; back after each row returns to MoreAc
		// for the next one.
		List<Class<?>> screens = Arrays.<Class<?>>asList(ListAc.class, ListAc.class, ListAc.class, ListAc.class,
				PhotoAlbumListAc.class, VideoListAc.class, GreetingCardAc.class, NewsletterAc.class);
		for (int i = 0; i < screens.size(); i++) {
			host.row(i);
			assertEquals(screens.get(i), host.current().getClass());
			host.back();
		}
		host.row(0);
		// Row 0 is a ListAc whose subheader names the contact entry.
		assertEquals("Kontakt & Terminvereinbarung", text("subheader_text"));
		host.launch(new Intent(host.current(), AboutUsAc.class));
		assertScreen(AboutUsAc.class);
	}

	@Test
	public void eventsShowOnlyThoseNotEnded() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(2);
		assertTrue(host.requests("listservlet request=190") > 0);
		assertTrue(host.texts().contains("Oldtimertreffen"));
		// Only events that have not ended are listed, so the earlier one is left out.
		assertFalse(host.texts().contains("Frühjahrsausfahrt"));
		host.row(0);
		assertScreen(Detail2Ac.class);
		assertEquals("Parkplatz Carlovers", text("detail_txt_location"));
		assertTrue(shown("detail_txt_date"));
		// an event to the same day a year later shows both dates
		long start = new GregorianCalendar(2025, Calendar.JANUARY, 10, 18, 0).getTimeInMillis();
		long end = new GregorianCalendar(2026, Calendar.JANUARY, 10, 22, 0).getTimeInMillis();
		// The two dates differ only in the year, so both full dates are printed, followed by the
		// time range once.
		assertEquals("10.01.2025 bis 10.01.2026\nvon 18:00-22:00", BaseHotelDetailAc.dateStringFormatted(start, end));
	}

	@Test
	public void placesOpenTheirSublists() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(3);
		// The fourth More row opens the places list; its second row is a sublist with a map
		// button.
		assertEquals("AUSFLUGSZIELE", text("subheader_text"));
		host.row(1);
		assertScreen(SubListAc.class);
		assertTrue(host.texts().contains("Mühlviertel"));
		assertTrue(shown("btn_map"));
	}

	@Test
	public void impressumShowsTheVenue() throws Exception {
		host.start();
		// The options menu is built fresh and the item is chosen by its title.
		host.menu("Impressum");
		assertScreen(ImpressumAc.class);
		assertEquals("Am Pöstlingberg 1, 4040 Linz", text("imp_t2_address"));
		assertEquals("+43 732 123456", text("imp_t2_tel"));
		assertEquals("info@carlovers.example", text("imp_t2_mail"));
		assertEquals("http://www.carlovers.example", text("imp_t2_www"));
	}
}
