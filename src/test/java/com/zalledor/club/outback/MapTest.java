/*
 * Checks the map screens and the position service against the fake server: markers and their
 * balloons on the event, member and venue maps, and the menu toggle that starts localization.
 * Before the start, the location manager's providers are switched through their Robolectric
 * shadow. That choice decides whether the toggle starts at once, asks to turn GPS on, or sends the
 * user to the location settings. LocalizationService.SERVICE_RUNNING is read as the service's
 * state, and requests() counts the position reports.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.zalledor.club.outback.activities.ClubMapActivity;
import com.zalledor.club.outback.activities.EventDetailActivity;
import com.zalledor.club.outback.activities.UserDetailActivity;
import com.zalledor.core.localization.LocalizationService;
import com.zalledor.core.map.BaseMapActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The map and the position. */
public class MapTest extends ClubTest {

	@Test
	public void theEventsMapShowsItsMarkerWhoseBalloonOpensTheEvent() throws Exception {
		host.start();
		host.tab(1);
		host.row(0);
		host.tap("Map");
		assertScreen(ClubMapActivity.class);
		assertEquals(1, host.markers().size());
		assertEquals("Clubnacht", host.markers().get(0).getTitle());
		// Marker points are in microdegrees, so 14285800 is longitude 14.2858, checked with a
		// tolerance of 1.
		assertEquals(14285800, host.markers().get(0).getPoint().getLongitudeE6(), 1);

		host.marker(0);
		assertEquals("Mainfloor", text("balloon_item_snippet"));
		// The event screen already asked for this detail once, so the count is kept before the tap
		// and the tap must add exactly one.
		int asked = requests("infoservlet request=1&type=100&id=e1&cid=102001");
		host.tap("balloon_inner_layout");
		assertScreen(EventDetailActivity.class);
		assertEquals(asked + 1, requests("infoservlet request=1&type=100&id=e1&cid=102001"));
	}

	@Test
	public void aUserWithoutPositionGetsNoMarkerAndTheNextBalloonOpensItsOwnUser() throws Exception {
		host.start();
		host.tab(3);
		// the members' page of the user lists
		host.swipe("viewflipper_list", 300);
		host.tap("Map");
		// The marker count shows that the user without a position is left off the map.
		assertEquals(3, host.markers().size());
		assertEquals("dino", host.markers().get(2).getTitle());
		host.marker(2);
		host.tap("balloon_inner_layout");
		assertScreen(UserDetailActivity.class);
		assertEquals(1, requests("infoservlet request=1&type=10&id=5&cid=0"));
		// No detail request for id 4 shows that the tap opened only the balloon's own user.
		assertEquals(0, requests("infoservlet request=1&type=10&id=4&"));
	}

	@Test
	public void theGpsToggleStartsTheLocalizationWhoseFixReachesTheServer() throws Exception {
		host.start();
		host.tab(4);
		// Row 1 of the More tab opens the venue map, whose menu holds the toggle.
		host.row(1);
		host.menu("Ortung ein");
		assertTrue(LocalizationService.SERVICE_RUNNING);
		// The position reaches the server in exactly one request and is recorded with latitude
		// first.
		assertEquals(1, requests("curpos request=newloc&userid=1&longitude=14.2858&latitude=48.3069"));
		assertTrue(server.received.contains("position: demo(1) 48.3069 14.2858"));

		// the next map starts at the fix
		host.back();
		host.row(1);
		// 48306900 is 48.3069 in microdegrees, the latitude that was just sent.
		assertEquals(48306900, ((BaseMapActivity) host.current()).getUserGeoPoint().getLatitudeE6());
	}

	@Test
	public void withGpsOffTheToggleAsksAndNoStartsNothing() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		host.start();
		host.tab(4);
		host.row(1);
		host.menu("Ortung ein");
		assertEquals("GPS ist ausgeschaltet", text("alertTitle"));
		// button2 declines the alert, so neither the service nor any position request starts.
		host.tap("button2");
		assertFalse(LocalizationService.SERVICE_RUNNING);
		// The trailing space makes this prefix match any position request.
		assertEquals(0, requests("curpos "));
	}

	@Test
	public void withNoProviderTheServiceStopsAndALaterToggleStartsIt() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		host.start();
		host.tab(4);
		host.row(1);
		host.menu("Ortung ein");
		// With both providers off, button1 hands on the location settings intent and the service
		// stays stopped.
		host.tap("button1");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.handedOn.get(host.handedOn.size() - 1).getAction());
		assertFalse(LocalizationService.SERVICE_RUNNING);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Once GPS is enabled, the same menu entry starts the service and sends one position.
		host.menu("Ortung ein");
		assertTrue(LocalizationService.SERVICE_RUNNING);
		assertEquals(1, requests("curpos request=newloc"));
	}
}
