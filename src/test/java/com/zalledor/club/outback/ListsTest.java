/*
 * Walks the club's list screens from the tabs and the More tab, and checks the screen each row
 * opens, the request it caused and what was handed on to other apps. The More tab's row positions
 * are fixed constants, so they must follow that tab's order. serveContent rewrites the stub
 * content before the start, adding members or dropping videos, which drives the paging case and
 * the empty-list case. scrollToTheEnd moves the member list one row at a time and runs the main
 * looper after each step, so that the list's scroll handling can ask for the next page.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalledor.club.outback.activities.ClubListActivity;
import com.zalledor.club.outback.activities.EventDetailActivity;
import com.zalledor.club.outback.activities.PhotoAlbumActivity;
import com.zalledor.club.outback.activities.UserListActivity;
import com.zalledor.club.outback.activities.WebViewActivity;
import com.zalledor.core.activities.BasePhotoGalleryActivity;

import org.junit.Test;

/**
 * The club's lists (events, photo albums with their grid and gallery, videos, floors, the
 * team with its rating) and the paged member list with endless scrolling.
 */
public class ListsTest extends ClubTest {

	/** The More tab's rows. */
	private static final int TEAM = 3;
	private static final int VIDEOS = 5;
	private static final int FLOORS = 6;
	private static final int WALL = 7;

	@Test
	public void theListsOpenTheirItems() throws Exception {
		host.start();
		host.tab(1);
		assertTrue(host.texts().contains("Clubnacht"));
		host.row(0);
		assertScreen(EventDetailActivity.class);
		assertTrue(requests("infoservlet request=1&type=100&id=e1&cid=102001") > 0);

		host.tab(2);
		assertTrue(host.texts().contains("Eröffnung"));
		host.row(0);
		assertScreen(PhotoAlbumActivity.class);
		assertTrue(requests("listservlet request=400&id=a1&cid=102001") > 0);
		// Row 1 opens the gallery at the album's second of three photos; the negative swipe moves
		// on to the third.
		host.row(1);
		assertScreen(BasePhotoGalleryActivity.class);
		assertEquals("2/3", text("photo_header"));
		assertTrue(host.view("ad_banner").isShown());
		host.swipe("photo_gallery", -300);
		assertEquals("3/3", text("photo_header"));
	}

	@Test
	public void videosPlayFloorsOpenTheirGalleryAndTheWallItsLinks() throws Exception {
		host.start();
		host.tab(4);
		host.row(VIDEOS);
		host.row(0);
		// The video goes to an outside player, so the test reads the last intent handed on instead
		// of a screen.
		Intent player = host.handedOn.get(host.handedOn.size() - 1);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals(server.url() + "/video/clubtour.mp4", player.getData().toString());
		host.back();
		host.row(FLOORS);
		host.row(0);
		assertScreen(BasePhotoGalleryActivity.class);
		assertEquals("1/2", text("photo_header"));
		assertTrue(host.view("description_icon").isShown());
		host.back();
		// Two backs leave the gallery and then the floor list, returning to the More tab.
		host.back();
		host.row(WALL);
		host.row(1);
		assertScreen(WebViewActivity.class);
		assertEquals(server.url() + "/img/photo2.png", shadowOf((WebView) host.view("webview_webview")).getLastLoadedUrl());
	}

	@Test
	public void aTeamMemberIsRatedOnce() throws Exception {
		storeLogin("anna", "anna123");
		host.start();
		host.tab(4);
		host.row(TEAM);
		host.row(1);
		assertEquals("Möchtest du für Tom stimmen?", text("message"));
		// button1 confirms the vote dialog.
		host.tap("button1");
		assertTrue(server.received.contains("rate: anna(2) team t2 value 100 rating 31"));
		assertEquals("Deine Stimme für Tom wurde gezählt.", text("dia_conf_text"));
		host.tap("dia_conf_btn_close");
		assertTrue(host.texts().contains("31 Bewertungen"));
		// A second vote for the same team member is refused, and the count stays at 31.
		host.row(1);
		host.tap("button1");
		assertEquals("Die Stimme konnte nicht gezählt werden.", text("dia_conf_text"));
		host.tap("dia_conf_btn_close");
		assertTrue(host.texts().contains("31 Bewertungen"));
	}

	@Test
	public void thePagedMembersLoadTheNextPageAtTheirEnd() throws Exception {
		// 45 more members: two pages of 40
		serveContent(content -> {
			StringBuilder more = new StringBuilder(content);
			// Indices 10 to 54 give 45 lines in the stub's user format, appended after the
			// existing content.
			for (int i = 10; i < 55; i++) {
				more.append("\nuser ").append(i).append(" | member").append(i).append(" | pw").append(i).append(" | m").append(i)
						.append("@example.org | | m | 1990-01-01 | 1 | | | | |");
			}
			return more.toString();
		});
		host.start();
		// the demo user's friends button opens the members
		host.tap("Friends");
		assertScreen(UserListActivity.class);
		ListView list = ((UserListActivity) host.current()).getListView();
		assertEquals(40, list.getCount());
		scrollToTheEnd(list);
		// The first page holds 40 rows; reaching its end asks from index 40 and adds 9, giving 49,
		// so the stub already held 4 members.
		assertTrue(host.waitFor(() -> list.getCount() == 49));
		assertEquals(1, requests("search request=403", "newsearch=0&lastidx=40&numresult=40"));
		scrollToTheEnd(list);
		// A further request starting at index 49 brings no rows; settle lets it finish before the
		// count is checked again.
		assertTrue(host.waitFor(() -> requests("search request=403", "lastidx=49") > 0));
		host.settle();
		assertEquals(49, list.getCount());
		// An empty later page must not put the no-result view over the rows already loaded.
		assertFalse(host.view("general_noresult").isShown());
	}

	/** Scrolls _list row by row to its last row, as a finger would. */
	private static void scrollToTheEnd(ListView _list) {
		// The bound is read on every pass, so rows added while the loop runs are scrolled through
		// too.
		for (int i = _list.getFirstVisiblePosition(); i < _list.getCount(); i++) {
			_list.setSelection(i);
			// Idling the main looper after each selection lets the list's queued scroll callbacks
			// run before the next step.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void anEmptyListShowsNoResult() throws Exception {
		// The multiline pattern blanks every line that starts with "video ", leaving the video
		// list empty.
		serveContent(content -> content.replaceAll("(?m)^video .*$", ""));
		host.start();
		host.tab(4);
		host.row(VIDEOS);
		assertScreen(ClubListActivity.class);
		assertTrue(host.view("general_noresult").isShown());
		assertFalse(host.view("list").isShown());
	}
}
