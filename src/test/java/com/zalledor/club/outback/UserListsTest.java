/*
 * Checks the three user lists that share one view flipper and the map of the persons in the list
 * shown. Opening the lists requests all three searches up front. Swipes of 300 pixels then move
 * between the pages, a negative one forward and a positive one back.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.OverlayItem;
import com.zalledor.club.outback.activities.ClubMapActivity;
import com.zalledor.club.outback.activities.UserListsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Friends, members and fans in a view flipper, and the map of the persons shown. */
public class UserListsTest extends ClubTest {

	@Test
	public void friendsMembersAndFansFlipAndShowTheirMap() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		host.tap("Friends");
		assertScreen(UserListsActivity.class);
		// The three search requests all go out for user id 2 when the screen opens, not on each
		// swipe.
		assertTrue(requests("search request=400&userid=2") > 0);
		assertTrue(requests("search request=403&userid=2") > 0);
		assertTrue(requests("search request=417&userid=2") > 0);
		assertTrue(host.texts().containsAll(Arrays.asList("Freunde", "bert", "dino")));
		host.swipe("viewflipper_list", -300);
		assertTrue(host.texts().containsAll(Arrays.asList("Facebook-Mitglieder", "carla", "Fiona Fan")));
		host.swipe("viewflipper_list", -300);
		assertTrue(host.texts().containsAll(Arrays.asList("Mitglieder", "bert", "carla", "dino")));
		host.swipe("viewflipper_list", 300);
		assertTrue(host.texts().contains("Facebook-Mitglieder"));
		// After the two back swipes the friends page shows again, so the map holds only the
		// friends, in list order.
		host.swipe("viewflipper_list", 300);
		host.tap("Map");
		assertScreen(ClubMapActivity.class);
		List<String> titles = new ArrayList<String>();
		for (OverlayItem marker : host.markers()) {
			titles.add(marker.getTitle());
		}
		assertEquals(Arrays.asList("bert", "dino"), titles);
	}

	@Test
	public void noFriendsSaySoAndHaveNoMap() throws Exception {
		host.start();
		// Without a stored login the demo user's lists are empty; tab 3 opens them.
		host.tab(3);
		assertTrue(host.texts().containsAll(Arrays.asList("Freunde", "Keine Freunde gefunden.")));
		host.tap("Map");
		// The map is refused with a toast, and the lists screen stays.
		assertScreen(UserListsActivity.class);
		assertEquals("Keine Person für die Karte vorhanden.", toast());
	}
}
