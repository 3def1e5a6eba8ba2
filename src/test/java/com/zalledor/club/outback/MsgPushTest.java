/*
 * Drives the club app through its message service and push handling: each test logs a user in with
 * startAs, has the server send something to that user, and then checks the notifications, screens
 * and server log lines that follow. The service polls off the main thread, so any check that
 * depends on a poll goes through host.waitFor. waitFor retries for a bounded time while running
 * the main looper. notifications() reads what the shadow NotificationManager holds, and
 * assertStopped pairs it with MsgService.STATE to show that the service is gone.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zalledor.c2dm.C2DMNotification;
import com.zalledor.club.outback.activities.InboxActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.msg.MsgService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The message service and the club's push. */
public class MsgPushTest extends ClubTest {

	@Test
	public void aMessageWhileTheInboxIsClosedPostsANotificationThatOpensTheInbox() throws Exception {
		startAs("anna", "anna123");
		// Waiting for the first notification poll for user id 2 makes sure the service is running
		// before the message is sent.
		assertTrue(host.waitFor(() -> requests("notification request=0&userid=2") > 0));
		server.sendAs("bert", "anna", "message", "Bist du da?");
		// the open friend request counts too
		assertTrue(host.waitFor(() -> notifications().contains("2 neue Nachrichten.: Klicke um die Inbox zu öffnen")));
		// Opening the latest notification launches its content intent, which must land on the
		// inbox and show the text just sent.
		host.notification();
		assertScreen(InboxActivity.class);
		assertTrue(host.texts().contains("Bist du da?"));
	}

	@Test
	public void aForcedLogoutLogsOutAndStopsTheService() throws Exception {
		startAs("anna", "anna123");
		server.sendAs("bert", "anna", "logout", "Du wurdest abgemeldet");
		// The logout message reaches the app only through the background poll, hence the wait; the
		// app then falls back to the demo login.
		assertTrue(host.waitFor(() -> SG.getInstance().isDemoLoggedIn()));
		assertTrue(server.received.contains("logout: anna(2) forced"));
		assertStopped();
	}

	@Test
	public void logoutUnregistersThePushAndStopsTheService() throws Exception {
		startAs("anna", "anna123");
		// Tab 4 is the More tab's list. The row index comes from the adapter's count, so the last
		// entry is tapped however many entries come before it.
		host.tab(4);
		// the last entry: logout
		host.row(((ListActivity) host.current()).getListView().getAdapter().getCount() - 1);
		assertEquals("Logged out.", toast());
		int unregister = server.received.indexOf("push unregister: anna(2)");
		// indexOf gives -1 for a missing line, so this fails both when the unregister is absent
		// and when it comes after the logout.
		assertTrue(unregister >= 0 && unregister < server.received.indexOf("logout: anna(2)"));
		assertStopped();
	}

	@Test
	public void closingTheAppEndsTheServicesPoll() throws Exception {
		startAs("anna", "anna123");
		host.close();
		// what arrives answers the held poll; the poll thread ends instead of polling again
		server.sendAs("bert", "anna", "message", "Noch da?");
		// STATE is a static int compared with an ordinal, so the wait ends only once the poll
		// thread has written STATE_STOPPED.
		assertTrue(host.waitFor(() -> MsgService.STATE == MsgService.States.STATE_STOPPED.ordinal()));
	}

	@Test
	public void afterALoginTheTokenReachesTheServerAndAPushedMessageShowsANotification() throws Exception {
		startAs("anna", "anna123");
		// Exactly one such request must go out; only the token's c2dm- prefix is matched.
		assertEquals(1, requests("interactionservlet request=900&platform_id=3&registration_token=c2dm-", "&partnerclient=102001"));
		assertTrue(server.received.stream().anyMatch(line -> line.startsWith("push register: anna(2) platform 3 partnerclient 102001 token c2dm-")));
		// the open friend request is the first item the service stores, and it notifies too; the
		// user clears it
		assertTrue(host.waitFor(() -> notifications().contains("Freundesanfrage: Klicke um die Inbox zu öffnen.")));
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The push arrives as a RECEIVE broadcast to the app's package. With the earlier
		// notifications cancelled, the latest notification can only be the one this push posts.
		host.push("Heute Freibier");
		host.notification();
		assertScreen(C2DMNotification.class);
		assertEquals("Heute Freibier", text("c2dm_msg"));
	}

	/** The message service has stopped: its notifications are gone and a message posts none. */
	private void assertStopped() {
		// Compared against STARTED rather than equated with STOPPED, so any state other than
		// running passes.
		assertNotEquals(MsgService.States.STATE_STARTED.ordinal(), MsgService.STATE);
		assertTrue(notifications().isEmpty());
		// A message sent after the stop must still post nothing once the app has settled, which
		// shows that no poll is left to receive it.
		server.sendAs("bert", "anna", "message", "Noch da?");
		host.settle();
		assertTrue(notifications().isEmpty());
	}

	/** The notifications the app posted, as "TITLE: TEXT". */
	private static List<String> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (Notification posted : shadowOf(manager).getAllNotifications()) {
			// The two extras are joined with string concatenation, so a missing title or text
			// shows as null in the entry.
			texts.add(posted.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return texts;
	}
}
