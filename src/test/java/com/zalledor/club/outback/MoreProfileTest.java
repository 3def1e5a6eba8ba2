/*
 * Exercises the More tab's rows, the own profile's preferences, the web view, the overlay gallery,
 * the confirmation screen and BaseDialog against the fake server. Tests log in by writing
 * credentials into shared preferences before host.start, or they start as the demo user. The
 * profile tests count profile reads and saves. They show that leaving the profile saves only after
 * a change, and that reopening or resuming reads the profile back. Other tests check what a screen
 * did through the last intent handed on, the web view's shadow or the dialog shadow.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalledor.club.outback.activities.ClubListActivity;
import com.zalledor.club.outback.activities.ClubMapActivity;
import com.zalledor.club.outback.activities.MoreActivity;
import com.zalledor.club.outback.activities.ProfileActivity;
import com.zalledor.club.outback.activities.SoundActivity;
import com.zalledor.club.outback.activities.WebViewActivity;
import com.zalledor.core.IntentConfig;
import com.zalledor.core.activities.BaseDialog;
import com.zalledor.core.activities.BasePhotoGalleryOverlayActivity;
import com.zalledor.core.activities.ConfirmationActivity;
import com.zalledor.core.utils.U;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * The own profile, the More tab, the web view, the overlay gallery, the
 * confirmation screen and BaseDialog.
 */
public class MoreProfileTest extends ClubTest {

	/** The More tab's rows, in the example's order. */
	private static final int OPTIONS = 0, VENUE = 1, ROUTE = 2, TEAM = 3, SOUND = 4, GALLERY = 8, LOGOUT = 9;

	/** Stores the credentials of user _name as a login does, so that the start logs in as that user. */
	private static void storeLogin(String _name, String _password, int _communityID) {
		// commit writes synchronously, so the name, password and _communityID are in place before
		// the start reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.zalledor.sharedprefs", Context.MODE_PRIVATE).edit()
				.putString("com.zalledor.username", _name).putString("com.zalledor.password", _password)
				.putInt("com.zalledor.communityid", _communityID).commit();
	}

	/**
	 * Only valid while the current activity is a PreferenceActivity, such as the profile; the cast
	 * fails on any other screen.
	 */
	private EditTextPreference preference(String _key) {
		return (EditTextPreference) ((PreferenceActivity) host.current()).findPreference(_key);
	}

	@Test
	public void theProfileShowsTheOwnDetailAChangeIsSavedOnLeavingAndReadBack() throws Exception {
		storeLogin("anna", "anna123", 0);
		host.start();
		host.tab(4);
		host.row(OPTIONS);
		assertScreen(ProfileActivity.class);
		assertEquals("Anna", preference("firstname").getText());
		assertEquals("anna@example.org", preference("email").getText());
		assertEquals("Heute Abend im Club!", preference("statustext").getText());

		// Row 1 is the first name; its edit dialog takes the typed text, and button1 accepts it.
		host.row(1);
		host.type("edit", "Annabell");
		host.tap("button1");
		// Leaving the profile is what saves it, so the save is checked only after back.
		host.back();
		assertScreen(MoreActivity.class);
		assertEquals(1, requests("interactionservlet request=600", "profileparam_3=Annabell"));
		assertTrue(server.received.contains("profile: anna(2) {3=Annabell}"));
		assertEquals("Das Profil wurde gespeichert.", toast());

		host.row(OPTIONS);
		// Reopening reads the profile a second time and shows the saved name.
		assertEquals(2, requests("infoservlet request=1&type=1111"));
		assertEquals("Annabell", preference("firstname").getText());
		// leaving without a change saves nothing
		host.back();
		assertEquals(1, requests("interactionservlet request=600"));
	}

	@Test
	public void aProfileLeftBrieflyIsReadBackAndSavesALaterChange() throws Exception {
		storeLogin("anna", "anna123", 0);
		host.start();
		host.tab(4);
		host.row(OPTIONS);
		// Pausing and resuming reads the profile again, and a change made afterwards is still
		// saved on leaving.
		host.pauseAndResume();
		assertEquals(2, requests("infoservlet request=1&type=1111"));
		host.row(1);
		host.type("edit", "Annabell");
		host.tap("button1");
		host.back();
		assertEquals(1, requests("interactionservlet request=600", "profileparam_3=Annabell"));
	}

	@Test
	public void thePictureRowUploadsThePickedPictureAndShowsIt() throws Exception {
		storeLogin("anna", "anna123", 0);
		host.start();
		host.tab(4);
		host.row(OPTIONS);
		// Row 0 is the picture row, which opens a dialog with two choices.
		host.row(0);
		// the picture dialog: Foto, Gallery
		host.row(1);
		Intent pick = host.handedOn.get(host.handedOn.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

		// the gallery app hands back a picture
		Uri picture = Uri.fromFile(new File("stubs/community/img/user.png").getAbsoluteFile());
		// Delivers the picture as the chooser's result, as the gallery app would.
		shadowOf(host.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The upload is followed by a second profile read, which the wait uses as the sign that
		// the upload finished.
		assertTrue(host.waitFor(() -> requests("infoservlet request=1&type=1111") == 2));
		host.settle();
		// The server's latest record must be this member's photo upload.
		assertTrue(server.received.get(server.received.size() - 1).startsWith("photo: anna(2) "));
		// the uploaded picture, not the 32-pixel loading image
		final ImageView image = (ImageView) host.view("pref_img_img");
		assertTrue(host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 32));
	}

	@Test
	public void theDemoUserGetsTheLoginDialogForOptionsAndTeamAndCannotLogOut() throws Exception {
		host.start();
		host.tab(4);
		host.row(OPTIONS);
		assertScreen(MoreActivity.class);
		assertEquals("Einloggen", text("dia_demo_btn_login"));
		host.back();
		// For the demo user, the team row stays on More and shows the login dialog, like the
		// options row.
		host.row(TEAM);
		assertScreen(MoreActivity.class);
		assertEquals("Einloggen", text("dia_demo_btn_login"));
		host.back();
		host.row(LOGOUT);
		assertEquals("Sie sind nicht eingeloggt!", toast());
		// A logout without a session sends no logout request.
		assertEquals(0, requests("login request=logout"));
	}

	@Test
	public void moreOpensTheVenueOnTheMapTheRouteToItTheTeamAndTheSound() throws Exception {
		storeLogin("anna", "anna123", 0);
		host.start();
		host.tab(4);
		host.row(VENUE);
		assertScreen(ClubMapActivity.class);
		assertEquals(1, requests("infoservlet request=1&type=4000"));
		assertEquals(1, host.markers().size());
		// 48306400 is latitude 48.3064 in microdegrees, the same point the route below navigates
		// to.
		assertEquals(48306400, host.markers().get(0).getPoint().getLatitudeE6(), 1);
		host.back();

		host.row(ROUTE);
		// The route hands on a navigation intent to the venue's coordinates; get(0) holds because
		// it is the first intent handed on in this test.
		assertEquals(Uri.parse("google.navigation:q=48.3064,14.2858"), host.handedOn.get(0).getData());

		host.row(TEAM);
		assertScreen(ClubListActivity.class);
		assertEquals("Mara", text("li_teamm_basic_info"));
		host.back();

		host.row(SOUND);
		assertScreen(SoundActivity.class);
	}

	@Test
	public void logoutEndsTheSessionAndTheFacebookSessionAndLogsInTheDemoUser() throws Exception {
		// carla signed in with Facebook on an earlier run: her Facebook id and token are stored
		storeLogin("100004", "fb-token", 5);
		// The stored session preferences, which the logout must leave empty.
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
				.putString("access_token", "fb-token").commit();
		host.start();
		// The stored id, token and community 5 make the start sign in by single sign-on as that
		// member.
		assertTrue(server.received.contains("sso login: carla(4) facebook 100004"));
		host.tab(4);
		host.row(LOGOUT);
		assertTrue(server.received.contains("logout: carla(4)"));
		assertEquals("Logged out.", toast());
		// The session is cleared asynchronously, so the test polls for empty preferences.
		assertTrue(host.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getAll().isEmpty()));
		// lastIndexOf takes the latest demo login, which must come after the logout.
		assertTrue(server.received.lastIndexOf("login: demo(1)") > server.received.indexOf("logout: carla(4)"));
	}

	@Test
	public void aFanOpensTheirWebProfileAndAWebViewWithoutAddressCloses() throws Exception {
		host.start();
		host.tab(3);
		// the fans' page of the user lists
		host.swipe("viewflipper_list", -300);
		// Row 2 of the fans' page opens that fan's web profile.
		host.row(2);
		assertScreen(WebViewActivity.class);
		ShadowWebView web = shadowOf((WebView) host.view("webview_webview"));
		assertEquals(server.url() + "/webprofile?id=90", web.getLastLoadedUrl());

		// A web view intent without an address shows a toast and closes, leaving the earlier web
		// view and its page on top.
		host.launch(IntentConfig.get().getIntentUserWebView(host.current(), null));
		assertEquals("Die Seite konnte nicht geöffnet werden.", toast());
		assertScreen(WebViewActivity.class);
		assertEquals(server.url() + "/webprofile?id=90", shadowOf((WebView) host.view("webview_webview")).getLastLoadedUrl());
	}

	@Test
	public void theOverlayGalleryShowsTheClubsFirstAlbumAndTheTappedThumbnail() throws Exception {
		// the club's first album is a2 (p4 photo2, p5 photo1)
		serveContent(content -> content.replaceAll("(?m)^album a1 .*$", ""));
		host.start();
		host.tab(4);
		host.row(GALLERY);
		assertScreen(BasePhotoGalleryOverlayActivity.class);
		ShadowWebView picture = shadowOf((WebView) host.view("GalleryView"));
		// The photo is shown as HTML loaded into the web view, so the loaded data is searched for
		// the image address.
		assertTrue(picture.getLastLoadData().data.contains(server.url() + "/img/photo2.png"));
		// both thumbnails are loaded (240 pixels wide), the one farthest from the first photo too
		Gallery thumbnails = (Gallery) host.view("Gallery");
		assertTrue(host.waitFor(() -> thumbnails.getAdapter().getCount() == 2
				&& ((Drawable) thumbnails.getAdapter().getItem(1)).getIntrinsicWidth() == 240));
		// Tapping the second thumbnail loads its photo into the main view.
		host.row(1);
		assertTrue(picture.getLastLoadData().data.contains(server.url() + "/img/photo1.png"));
	}

	@Test
	public void baseDialogShowsItsTextsAndTheConfirmationItsImage() throws Exception {
		host.start();
		// BaseDialog and U.confirmation have no caller: they are opened through their own API
		final boolean[] pressed = { false };
		new BaseDialog(host.current(), 0) {
			protected String getTitle() {
				return "Titel";
			}

			protected String getText() {
				return "Text";
			}

			protected String getButtonText() {
				return "Los";
			}

			protected void buttonPressed() {
				pressed[0] = true;
			}
		}.show();
		// settle lets the dialog appear before its text views are read.
		host.settle();
		assertEquals("Titel", text("tv_title"));
		assertEquals("Text", text("tv_descriptionMain"));
		// The button shows getButtonText; tapping it runs buttonPressed and closes the dialog.
		host.tap("Los");
		assertTrue(pressed[0]);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// U.confirmation builds the intent for the confirmation screen with the image's address.
		host.launch(U.confirmation(host.current(), server.url() + "/img/ad.png"));
		assertScreen(ConfirmationActivity.class);
		final ImageView image = (ImageView) host.view("conf_image");
		assertTrue(host.waitFor(() -> image.getDrawable() != null));
		// it closes itself after three seconds
		assertTrue(host.waitFor(() -> host.current().isFinishing()));
	}
}
