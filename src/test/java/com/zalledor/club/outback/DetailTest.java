package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalledor.club.outback.activities.ChatActivity;
import com.zalledor.club.outback.activities.ClubListActivity;
import com.zalledor.club.outback.activities.ClubMapActivity;
import com.zalledor.club.outback.activities.UserDetailActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * An event's detail (attend, like and share, attendees, specials, map) and a user's
 * detail (gift, friend request or invite, remove friend, message).
 */
public class DetailTest extends ClubTest {

	/** Opens the club night from the events tab. */
	private void openClubNight() {
		// Tab 1 is the events list, and its first row is the club night e1.
		host.tab(1);
		host.row(0);
	}

	@Test
	public void anEventIsAttendedAndShowsItsAttendeesSpecialsAndMap() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		openClubNight();
		assertTrue(host.texts().containsAll(Arrays.asList("Clubnacht", "Teilnehmer: 2", "Teilnehmen")));
		host.tap("Teilnehmen");
		// Attending takes the count from 2 to 3, and leaving brings it back to 2; the screen's
		// count and button follow each time.
		assertTrue(server.received.contains("attend: anna(2) event e1 attendees 3"));
		host.tap("dia_conf_btn_close");
		assertTrue(host.texts().containsAll(Arrays.asList("Teilnehmer: 3", "Nicht mehr teilnehmen")));
		host.tap("Nicht mehr teilnehmen");
		assertTrue(server.received.contains("unattend: anna(2) event e1 attendees 2"));
		host.tap("dia_conf_btn_close");
		assertTrue(host.texts().containsAll(Arrays.asList("Teilnehmer: 2", "Teilnehmen")));

		host.tap("Specials");
		// Specials load as a list request for e1 in community 102001 and are shown in an image
		// dialog.
		assertTrue(requests("listservlet request=200&id=e1&cid=102001") > 0);
		assertTrue(host.view("dia_imgdetail_img").isShown());
		host.tap("dia_imgdetail_btn_close");

		host.tap("Attendees");
		assertScreen(ClubListActivity.class);
		assertTrue(host.texts().containsAll(Arrays.asList("bert", "carla")));
		host.back();
		host.tap("Map");
		assertScreen(ClubMapActivity.class);
		assertEquals("Clubnacht", host.markers().get(0).getTitle());
	}

	@Test
	public void likeAndShareConnectFacebookFirst() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		openClubNight();
		// anna has no Facebook account: the server refuses with 501, the app signs in and connects it
		host.tap("Like");
		assertTrue(host.waitFor(() -> server.received.stream().anyMatch(line -> line.startsWith("connect: anna(2) facebook "))));
		assertTrue(server.received.stream().noneMatch(line -> line.startsWith("like:")));
		// The second Like, once Facebook is connected, is the one the server receives.
		host.tap("Like");
		assertTrue(server.received.contains("like: anna(2) event e1"));
		host.tap("dia_conf_btn_close");
		host.tap("Share");
		host.type("dia_share_txt_edit_text", "Kommt alle");
		// "Kommt alle" has 10 characters, so the counter drops to 990, which means a limit of
		// 1000.
		assertEquals("990", text("dia_share_txt_text_counter"));
		host.tap("dia_share_txt_btn_send");
		assertTrue(server.received.contains("share: anna(2) event e1: Kommt alle"));
	}

	@Test
	public void theDemoUserCannotAttendOrLike() throws Exception {
		host.start();
		openClubNight();
		// For the demo user both Teilnehmen and Like lead to the login screen, and neither
		// interaction request reaches the server.
		host.tap("Teilnehmen");
		assertTrue(host.texts().contains("Einloggen"));
		host.back();
		host.tap("Like");
		assertTrue(host.texts().contains("Einloggen"));
		assertEquals(0, requests("interactionservlet request=200"));
		assertEquals(0, requests("interactionservlet request=500"));
	}

	@Test
	public void aFriendGetsAGiftIsRemovedAndMessaged() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		// Tab 3 is the friends list, and its first row is bert.
		host.tab(3);
		host.row(0);
		assertScreen(UserDetailActivity.class);
		assertTrue(host.texts().containsAll(Arrays.asList("bert", "Als Freund entfernen")));
		host.tap("Flirt");
		// The third row of the gift list sends gift 1 with the text "Date?".
		host.row(2);
		assertTrue(server.received.contains("gift: anna(2) -> bert(3) gift 1 type 100001: Date?"));
		assertEquals("Flirt erfolgreich gesendet!", text("dia_conf_text"));
		host.tap("dia_conf_btn_close");
		host.tap("Als Freund entfernen");
		host.tap("button1");
		assertTrue(server.received.contains("friend removed: anna(2) removes bert(3)"));
		host.tap("dia_conf_btn_close");
		// no friend any more: the button offers the request again
		assertFalse(host.texts().contains("Als Freund entfernen"));
		host.tap("Als Freund hinzufügen");
		assertTrue(host.texts().contains("Abfrage senden?"));
		// button2 cancels the request question, so no friend request is sent.
		host.tap("button2");
		host.tap("Message");
		assertScreen(ChatActivity.class);
		assertEquals("bert", text("chat_sender_name"));
	}

	@Test
	public void addingAMemberRequestsAndAFanIsInvited() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		host.tab(3);
		// the fans: carla is a member, Fiona is known from Facebook only
		host.swipe("viewflipper_list", -300);
		host.row(0);
		host.tap("Als Freund hinzufügen");
		host.tap("button1");
		assertTrue(server.received.contains("friend request: anna(2) -> carla(4)"));
		host.tap("dia_conf_btn_close");
		host.back();
		host.row(1);
		host.tap("Als Freund hinzufügen");
		host.tap("button1");
		// Fiona is known only from Facebook, so adding her sends an invitation, not a friend
		// request.
		assertTrue(server.received.contains("invitation: anna(2) invites Fiona Fan(101) community 5"));
	}

	@Test
	public void oneCannotAddOrMessageOneself() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		// the image bar's first user is anna
		host.tap("imagebar_img");
		// User id 2 is anna herself.
		assertEquals(2, ((UserDetailActivity) host.current()).getItem().getUserID());
		host.tap("Als Freund hinzufügen");
		// Adding oneself offers no Senden choice.
		assertFalse(host.texts().contains("Senden"));
		host.tap("Message");
		// The message button leaves the screen unchanged, and no notification request is sent.
		assertScreen(UserDetailActivity.class);
		assertEquals(0, requests("notification request=6"));
	}

	@Test
	public void theDemoUserCannotAddOrMessage() throws Exception {
		host.start();
		// The demo user can still open a friend's detail; only adding and messaging lead to the
		// login screen.
		host.tap("Friends");
		host.row(0);
		assertScreen(UserDetailActivity.class);
		host.tap("Als Freund hinzufügen");
		assertTrue(host.texts().contains("Einloggen"));
		host.back();
		host.tap("Message");
		assertTrue(host.texts().contains("Einloggen"));
		assertScreen(UserDetailActivity.class);
	}
}
