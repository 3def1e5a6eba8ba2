package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalledor.club.outback.activities.DashboardActivity;
import com.zalledor.club.outback.activities.EventDetailActivity;
import com.zalledor.club.outback.activities.UserDetailActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** The dashboard with its cover flow of events, image bar of users, user bar and check-in. */
public class DashboardTest extends ClubTest {

	@Test
	public void theDashboardShowsTheEventsAndUsersAndChecksIn() throws Exception {
		// Must come before start, since the start logs in with whatever credentials are stored.
		storeLogin("anna", "anna123");
		host.start();
		assertScreen(DashboardActivity.class);
		assertTrue(requests("infoservlet request=1&type=10000") > 0);
		assertTrue(requests("search request=418") > 0);
		// the cover flow's event on now with its place
		assertTrue(host.texts().containsAll(Arrays.asList("Clubnacht", "Mainfloor")));

		host.tap("User bar");
		assertTrue(host.texts().containsAll(Arrays.asList("anna", "Online", "Heute Abend im Club!")));
		// Opens the status choice: row 1 is picked and button1 confirms it. The server logs it as
		// user 2 with status 2.
		host.tap("Online");
		host.row(1);
		host.tap("button1");
		assertTrue(server.received.contains("status: anna(2) 2"));
		assertEquals("Status erfolgreich geändert!", text("dia_conf_text"));
		host.tap("dia_conf_btn_close");
		assertTrue(host.texts().contains("Flirten"));
		host.tap("Heute Abend im Club!");
		host.type("dia_statustext_text", "Bin an der Bar");
		host.tap("button1");
		assertTrue(server.received.contains("status text: anna(2) Bin an der Bar"));
		host.tap("dia_conf_btn_close");

		host.tap("Check-in");
		assertTrue(server.received.contains("check-in: anna(2) event e1"));
		assertEquals("Du hast bei Outback Roadhouse eingecheckt!", text("dia_conf_text"));
		host.tap("dia_conf_btn_close");

		host.row(0);
		assertScreen(EventDetailActivity.class);
		assertTrue(requests("infoservlet request=1&type=100&id=e1&cid=102001") > 0);
		host.back();
		host.tap("imagebar_img");
		assertScreen(UserDetailActivity.class);
	}

	@Test
	public void okWithoutAChoiceKeepsTheStatus() throws Exception {
		// bert's status is Flirten (2): the dialog preselects it
		storeLogin("bert", "bert123");
		host.start();
		host.tap("User bar");
		host.tap("Flirten");
		host.tap("button1");
		assertTrue(server.received.contains("status: bert(3) 2"));
	}

	@Test
	public void aCheckInFarFromTheClubIsRefused() throws Exception {
		storeLogin("bert", "bert123");
		host.start();
		host.tap("Check-in");
		// The distance is matched as any number of metres, so the test does not depend on how far
		// the user is.
		assertTrue(text("dia_conf_text").matches("Du bist \\d+ m vom Lokal entfernt"));
		assertTrue(server.received.stream().noneMatch(line -> line.startsWith("check-in:")));
	}

	@Test
	public void aCheckInWithNoEventOnIsRefused() throws Exception {
		// the club night begins in an hour
		serveContent(content -> content.replace("| @-2h | @+4h |", "| @+1h | @+4h |"));
		storeLogin("anna", "anna123");
		host.start();
		host.tap("Check-in");
		assertEquals("Gerade findet keine Veranstaltung statt", text("dia_conf_text"));
		assertTrue(server.received.stream().noneMatch(line -> line.startsWith("check-in:")));
	}

	@Test
	public void theDemoUserCannotCheckIn() throws Exception {
		// No stored login, so the app runs as the demo user, and check-in leads to the login
		// screen instead of a request.
		host.start();
		host.tap("Check-in");
		assertTrue(host.texts().contains("Einloggen"));
		assertEquals(0, requests("interactionservlet request=100"));
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheProfilePhoto() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		host.tap("User bar");
		host.tap("Profile photo");
		host.row(1);
		// The last intent the host handed on must be the chooser for the picture.
		Intent chooser = host.handedOn.get(host.handedOn.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// the picker answers with a picture
		File picture = new File("stubs/community/img/photo1.png").getAbsoluteFile();
		// Hands the chosen file back to the current screen as the picker's result.
		shadowOf(host.current()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		host.settle();
		// The upload is waited for rather than taken as done after settle.
		assertTrue(host.waitFor(() -> server.received.stream().anyMatch(line -> line.startsWith("photo: anna(2) "))));
		assertTrue(requests("photo uploadphoto 2 ") > 0);
	}
}
