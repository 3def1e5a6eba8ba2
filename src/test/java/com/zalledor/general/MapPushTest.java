/*
 * Tests that drive the app through the shared host from AppTest. Each test starts the app, moves
 * by tapping view ids and list rows, and then checks the result. The checks cover map markers and
 * their balloons, the requests the stub server recorded, stored preferences, and the push
 * notification screen. Every test calls host.start() first, and noFixSendsNothing clears host.fix
 * before that call so the start runs with no location.
 */
package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.maps.OverlayItem;
import com.zalledor.c2dm.C2DMNotification;
import com.zalledor.general.base.activities.AboutUsAc;
import com.zalledor.general.base.activities.Detail2Ac;
import com.zalledor.general.base.activities.MainActivity;
import com.zalledor.general.base.activities.MapAc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Map, location upload, push registration and push message. */
public class MapPushTest extends AppTest {

	@Test
	public void theMapShowsAMarkerForEachItemItsBalloonAndTheUsersPosition() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(3);
		host.tap("btn_map");
		assertScreen(MapAc.class);
		List<OverlayItem> markers = host.markers();
		assertEquals(2, markers.size());
		// getLatitudeE6 is in millionths of a degree, and the delta of 1 allows the marker's
		// latitude to be off by one such unit.
		assertEquals(48305900, markers.get(0).getPoint().getLatitudeE6(), 1);

		host.marker(0);
		assertEquals("Automuseum", text("balloon_item_title"));
		assertEquals("Im Stadtzentrum", text("balloon_item_snippet"));

		// the fix that the localization service stored
		assertEquals(48306900, ((MapAc) host.current()).getUserGeoPoint().getLatitudeE6());
	}

	@Test
	public void theVenuesBalloonShowsItsNameOverItsDescription() throws Exception {
		host.start();
		host.launch(new Intent(host.current(), AboutUsAc.class));
		host.tap("about_venue_btn");
		assertScreen(MapAc.class);
		host.marker(0);
		assertEquals("Carlovers", text("balloon_item_title"));
		assertEquals("Das Haus für Autoliebhaber am Pöstlingberg.", text("balloon_item_snippet"));
	}

	@Test
	public void anItemWithoutCoordinatesGetsNoMarker() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(3);
		host.row(1);
		host.tap("btn_map");
		// The count is checked twice, once from the list's map button and once from the detail
		// screen's map button, so both ways of opening the map must show the single marker.
		assertEquals(1, host.markers().size());
		host.back();
		host.row(0);
		assertScreen(Detail2Ac.class);
		host.tap("detail_btn_map");
		assertScreen(MapAc.class);
		assertEquals(1, host.markers().size());
	}

	@Test
	public void theFirstFixIsStoredAndSent() throws Exception {
		host.start();
		// The fix is sent in decimal degrees and stored in millionths: 48.3069 × 1,000,000 =
		// 48306900. The default of -1 makes a missing key fail the check.
		assertTrue(host.server.received.contains("location: uaid 1000 latitude 48.3069 longitude 14.2858"));
		assertEquals(48306900, host.current().getSharedPreferences("com.zalledor.sharedprefs", Context.MODE_PRIVATE).getInt("latitude", -1));
	}

	@Test
	public void noFixSendsNothing() throws Exception {
		host.fix = null;
		host.start();
		// With host.fix set to null, no recorded request may begin with this prefix.
		assertEquals(0, host.requests("interactionservlet request=700"));
	}

	@Test
	public void theTokenReachesTheServerAndIsUpdatedOnTheNextStart() throws Exception {
		host.start();
		// Exactly one recorded request must match both fragments after a single start.
		assertEquals(1, host.requests("interactionservlet request=500&uaid=1000", "&platformid=3&registration_token=c2dm-"));
		String token = host.server.requests.get(host.server.requests.size() - 1);
		host.restart();
		List<String> registrations = new ArrayList<String>();
		for (String request : host.server.requests) {
			if (request.startsWith("interactionservlet request=500")) {
				// The substring runs from "registration_token=" to the end, so any parameter after
				// the token is compared as well.
				registrations.add(request.substring(request.indexOf("registration_token=")));
			}
		}
		// Each start sends its own registration, and the second carries exactly the same token
		// text as the first.
		assertEquals(2, registrations.size());
		assertEquals(registrations.get(0), registrations.get(1));
	}

	@Test
	public void aPushedMessageShowsANotificationThatOpensTheApp() throws Exception {
		host.start();
		host.push("Heute Oldtimertreffen!");
		host.notification();
		assertScreen(C2DMNotification.class);
		assertEquals("Heute Oldtimertreffen!", text("c2dm_msg"));
		// Only the message is pushed, so the title shown beside it comes from the app itself.
		assertEquals("Carlovers", text("c2dm_title"));
		host.tap("c2dm_btn_open");
		assertScreen(MainActivity.class);
	}
}
