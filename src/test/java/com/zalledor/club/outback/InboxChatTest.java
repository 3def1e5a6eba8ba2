/*
 * Drives the inbox and chat screens through the shared test host and fake server from the base
 * test, and checks both what the screens show and what the server recorded or was asked. Each test
 * logs in, or starts as the demo user, taps its way to a screen, then checks rows, dialogs, toasts
 * and the counts from requests(). The private helpers read the current activity's
 * android.R.id.list. row() finds an inbox row by its text, messages() and senders() flatten the
 * chat rows, and texts() collects every TextView text below a view. Messages sent with sendAs
 * arrive asynchronously, so waitFor polls until the expected row or message shows up.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalledor.club.outback.activities.ChatActivity;
import com.zalledor.club.outback.activities.InboxActivity;
import com.zalledor.club.outback.activities.UserDetailActivity;
import com.zalledor.core.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The inbox and the chat of a member who logged in. */
public class InboxChatTest extends ClubTest {

	@Test
	public void theInboxShowsWhatIsUnreadAndWhatArrivesAGiftReadAndAFriendRequestAccepted() throws Exception {
		startAs("anna", "anna123");
		host.tap("Inbox");
		assertScreen(InboxActivity.class);
		// The unread conversation's title carries the bold marker in describe(); the last test
		// checks that this marker is gone once the conversation is read.
		assertTrue(host.describe().contains("inbox_title: \"bert\" (bold)\n  inbox_text: \"Super, bis später.\""));
		assertEquals(1, requests("notification request=7&userid=2&historycount=30"));

		// The gift arrives while the inbox is already open, so waitFor polls for its row instead
		// of reading the list at once.
		server.sendAs("bert", "anna", "gift", "Kuss");
		assertTrue(host.waitFor(() -> row("sendet dir einen Kuss!") >= 0));
		host.row(row("sendet dir einen Kuss!"));
		assertEquals("bert sendet dir einen Kuss!", text("dia_gift_text"));
		host.tap("dia_gift_btn_close");
		// Closing the gift dialog is what reports the gift as read.
		assertTrue(server.received.contains("gift read: anna(2) gift 1"));

		host.row(row("von carla"));
		assertEquals("Freundschaftsanfrage von carla", text("dia_info_title"));
		host.tap("dia_req_btn_accept");
		assertTrue(server.received.contains("friend request allowed: anna(2) answers carla(4)"));
		// An accepted request leaves the inbox, and the contact picker opened next lists the new
		// contact.
		assertEquals(-1, row("von carla"));
		// carla is a contact now
		host.tap("inbox_btn_start");
		assertEquals(Arrays.asList("bert", "carla", "dino"), host.texts());
	}

	@Test
	public void aFriendRequestsProfileLeavesItOpenDenyingRemovesIt() throws Exception {
		startAs("anna", "anna123");
		host.tap("Inbox");
		host.row(row("von carla"));
		host.tap("dia_req_btn_profile");
		assertScreen(UserDetailActivity.class);
		// Returning from the profile must leave the request row in place, so row() finds it again
		// before it is denied.
		host.back();
		host.row(row("von carla"));
		host.tap("dia_req_btn_deny");
		assertTrue(server.received.contains("friend request ignored: anna(2) answers carla(4)"));
		assertEquals(-1, row("von carla"));
		host.tap("inbox_btn_start");
		assertEquals(Arrays.asList("bert", "dino"), host.texts());
	}

	@Test
	public void aSystemInfoAnAdMessageAndALebkuchenherzShowWhatTheyAreGiven() throws Exception {
		startAs("anna", "anna123");
		// This item is sent before the inbox opens, so it is already in the first list and needs
		// no waiting.
		server.sendAs("bert", "anna", "lebkuchenherz", "Für dich");
		host.tap("Inbox");
		server.sendAs("bert", "anna", "system", "Heute Freibier");
		server.sendAs("bert", "anna", "ad", "Neue Cocktails");
		assertTrue(host.waitFor(() -> row("Heute Freibier") >= 0 && row("Neue Cocktails") >= 0));

		host.row(row("Heute Freibier"));
		assertEquals("Information", text("alertTitle"));
		host.tap("OK");
		// Confirming the system info with OK removes its row.
		assertEquals(-1, row("Heute Freibier"));

		host.row(row("Neue Cocktails"));
		assertEquals("Neue Cocktails", text("dia_ad_text"));
		// Opening the ad already reports it as read, before its dialog is closed.
		assertTrue(server.received.contains("ad message read: anna(2) ad message 1"));
		host.tap("dia_ad_btn_close");
		// Once read, the ad row's title has no bold marker.
		assertTrue(host.describe().contains("inbox_title: \"bert\"\n  inbox_text: \"Neue Cocktails\""));

		host.row(row("Für dich"));
		assertEquals("Lebkuchenherz", text("dia_info_title"));
		host.tap("dia_lebkuchen_btn_delete");
		assertTrue(server.received.contains("lebkuchenherz read: anna(2) from bert(3)"));
		assertEquals(-1, row("Für dich"));
	}

	@Test
	public void aNewConversationIsRefusedWhereTheContactsPermissionLacksMessagesElseTheChatOpens() throws Exception {
		startAs("anna", "anna123");
		host.tap("Inbox");
		host.tap("inbox_btn_start");
		// Opening the picker asks the server for the contacts once; picking the contact who lacks
		// the message permission then gives a toast and no chat.
		assertEquals(1, requests("search request=412"));
		host.row(host.texts().indexOf("dino"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.BaseInbox_start_conversation_forbidden), toast());
		assertScreen(InboxActivity.class);

		host.tap("inbox_btn_start");
		host.row(host.texts().indexOf("bert"));
		assertScreen(ChatActivity.class);
		assertEquals("bert", text("chat_sender_name"));
	}

	@Test
	public void theDemoUserIsAskedToLogInInsteadOfTheInbox() throws Exception {
		host.start();
		host.tap("Inbox");
		assertEquals("Einloggen", text("dia_demo_btn_login"));
		assertFalse(host.current() instanceof InboxActivity);
	}

	@Test
	public void aNewConversationAndAnAnswerAreSentAndTheOthersMessageArrivesInTheOpenChat() throws Exception {
		startAs("bert", "bert123");
		host.tap("Inbox");
		host.tap("inbox_btn_start");
		host.row(host.texts().indexOf("carla"));
		host.type("chat_text_input", "Hallo Carla");
		host.tap("chat_btn_send");
		host.tap("dia_conf_btn_close");
		// The first send has no conversation yet, so it goes to the recipient; the answer below
		// goes to the conversation id that the first send created.
		assertEquals(1, requests("notification request=1&userid=3&recipientid=4&recipientname=carla"));
		host.type("chat_text_input", "Kommst du heute?");
		host.tap("chat_btn_send");
		host.tap("dia_conf_btn_close");
		assertEquals(1, requests("notification request=3&userid=3&conversationid=2"));

		server.sendAs("carla", "bert", "message", "Ja gern");
		// Two own messages plus the incoming one make three rows; waitFor covers the asynchronous
		// delivery.
		assertTrue(host.waitFor(() -> messages().size() == 3));
		assertEquals(Arrays.asList("bert", "bert", "carla"), senders());
		assertTrue(messages().get(1).endsWith("Kommst du heute?"));
		assertTrue(messages().get(2).endsWith("Ja gern"));
	}

	@Test
	public void aNewConversationTheServerRefusesSaysSoAndSendWorksAgain() throws Exception {
		startAs("anna", "anna123");
		// Fiona is known from Facebook only: the server refuses a conversation with her
		host.tab(3);
		// The negative swipe turns the list flipper to the page that holds that member at row 1.
		host.swipe("viewflipper_list", -300);
		host.row(1);
		host.tap("Message");
		assertScreen(ChatActivity.class);
		host.type("chat_text_input", "Hallo Fiona");
		host.tap("chat_btn_send");
		assertEquals("Fehler beim Senden der Nachricht", toast());
		assertEquals(1, requests("notification request=1&userid=2&recipientid=101"));
		// Tapping send again repeats the same request, so the count goes from 1 to 2 and the
		// button still works after the failure.
		host.tap("chat_btn_send");
		assertEquals(2, requests("notification request=1&userid=2&recipientid=101"));
	}

	@Test
	public void anOpenedConversationShowsItsHistoryAndIsReadThen() throws Exception {
		startAs("anna", "anna123");
		host.tap("Inbox");
		host.row(row("Super, bis später."));
		assertScreen(ChatActivity.class);
		assertEquals(Arrays.asList("bert", "anna", "bert"), senders());
		assertTrue(messages().get(0).endsWith("Hallo Anna, kommst du heute?"));
		// Opening the conversation reports its messages as read.
		assertTrue(server.received.contains("messages read: anna(2) conversation 1 1"));
		host.back();
		// The title is now followed directly by a newline, so the bold marker is gone.
		assertTrue(host.describe().contains("inbox_title: \"bert\"\n"));
	}

	/** The row of the inbox that shows _text, -1 for none. */
	private int row(String _text) {
		// Each row is built fresh with getView(i, null, null) and searched for a TextView whose
		// whole text equals _text, because List.contains compares whole strings; the first match
		// wins. A null adapter, before the list is filled, gives -1.
		ListAdapter adapter = ((ListView) host.current().findViewById(android.R.id.list)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (texts(adapter.getView(i, null, null)).contains(_text)) {
				return i;
			}
		}
		return -1;
	}

	/** The chat's messages, each "NAME (TIME)\nTEXT". */
	private List<String> messages() {
		// Every TextView text of each row is appended in view order, so a row with several text
		// views yields several entries.
		ListAdapter adapter = ((ListView) host.current().findViewById(android.R.id.list)).getAdapter();
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			messages.addAll(texts(adapter.getView(i, null, null)));
		}
		return messages;
	}

	private List<String> senders() {
		List<String> senders = new ArrayList<String>();
		for (String message : messages()) {
			// The name is everything before the first " (", so "bert (12:00)\nHallo" gives "bert";
			// a message without " (" makes substring throw.
			senders.add(message.substring(0, message.indexOf(" (")));
		}
		return senders;
	}

	/**
	 * Depth first and in child order: first a TextView's own text, then the texts of a ViewGroup's
	 * children; views of other kinds add nothing.
	 */
	private static List<String> texts(View _view) {
		List<String> texts = new ArrayList<String>();
		if (_view instanceof TextView) {
			texts.add(((TextView) _view).getText().toString());
		}
		for (int i = 0; _view instanceof ViewGroup && i < ((ViewGroup) _view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) _view).getChildAt(i)));
		}
		return texts;
	}
}
