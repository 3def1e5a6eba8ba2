/*
 * Tests the sound screen's stream player and the ad banners, using Robolectric's MediaPlayer
 * shadow and the fake server. The create listener collects every MediaPlayer the app builds and
 * whether it was built on the main looper, so start, pause and resume can be followed across
 * player instances. The ad tests count the ad and ad server requests, check the banner's
 * visibility and drawable, and read the intents handed on when an ad is clicked. server.ads(false)
 * turns the ads off before the start.
 */
package com.zalledor.club.outback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zalledor.club.outback.activities.SoundActivity;
import com.zalledor.core.activities.BasePhotoGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The music stream and the ads. */
public class MediaAdsTest extends ClubTest {

	@Test
	public void theSoundScreenStartsPausesAndResumesTheStreamAtTheVolumeSet() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		final List<Boolean> onMainThread = new ArrayList<Boolean>();
		// Called for every new MediaPlayer, so the list index follows the order in which the app
		// creates players.
		ShadowMediaPlayer.setCreateListener((_player, _shadow) -> {
			players.add(_player);
			onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
		});
		host.start();
		host.tab(4);
		host.row(4);
		assertScreen(SoundActivity.class);

		// the volume set before the first start
		host.swipe("progress", -100);
		int percent = ((SeekBar) host.view("progress")).getProgress();
		// The label repeats the seek bar's percentage.
		assertTrue(host.texts().contains("Volume " + percent + "%"));
		host.tap("Start");
		assertTrue(host.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == State.STARTED));
		assertEquals(DataSource.toDataSource(server.url() + "/stream/live.mp3"), shadowOf(players.get(0)).getDataSource());
		float volume = shadowOf(players.get(0)).getLeftVolume();
		// The volume follows 2^(percent/99) - 1: 0 gives 0, 99 gives 1 and 50 gives about 0.419.
		assertEquals(Math.pow(2, percent / 99.0) - 1, volume, 0.001);
		assertTrue(host.describe().contains("notification: Stream player: Music streaming..."));

		host.tap("Pause");
		assertEquals(State.PAUSED, shadowOf(players.get(0)).getState());
		// Pausing removes the stream's notification.
		assertFalse(host.describe().contains("notification: "));

		// resuming reconnects off the main thread: a new player at the same volume, the old one released
		host.tap("Resume");
		assertTrue(host.waitFor(() -> players.size() == 2 && shadowOf(players.get(1)).getState() == State.STARTED));
		assertFalse(onMainThread.get(1));
		// END is the shadow's state for a released player.
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(volume, shadowOf(players.get(1)).getLeftVolume(), 0.0001);

		host.swipe("progress", 200);
		// Moving the bar up raises the running player's volume without a restart.
		assertTrue(shadowOf(players.get(1)).getLeftVolume() > volume);
	}

	@Test
	public void resumeWithoutAPausedStreamStartsNothing() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((_player, _shadow) -> players.add(_player));
		host.start();
		host.tab(4);
		host.row(4);
		host.tap("Pause");
		// A pause before any start leaves nothing to resume, so no player is created.
		host.tap("Resume");
		assertTrue(players.isEmpty());
	}

	@Test
	public void theBannerShowsOnListAndGalleryAndItsClickIsHandedOn() throws Exception {
		host.start();
		host.tab(2);
		// Opening the albums tab asks once for the ad settings and once for a banner from the ad
		// server.
		assertEquals(1, requests("ads request=3"));
		assertEquals(1, requests("adserver ", "ads_reg_number=2&dg=1&partnerClientID=102001"));
		assertEquals(View.VISIBLE, host.view("ad_banner").getVisibility());
		assertNotNull(((ImageView) host.view("ad_banner")).getDrawable());

		host.row(0);
		host.row(0);
		assertScreen(BasePhotoGalleryActivity.class);
		assertEquals(View.VISIBLE, host.view("ad_banner").getVisibility());
		host.tap("ad_banner");
		// get(0) is the first intent handed on in this test, which is the banner click.
		assertEquals(Uri.parse(server.url() + "/adclick?type=2"), host.handedOn.get(0).getData());
	}

	@Test
	public void theConfirmationOfAFriendRequestShowsItsAdAndHandsOnItsClick() throws Exception {
		// The stored credentials make the start log in as that member, with community id 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.zalledor.sharedprefs", Context.MODE_PRIVATE).edit()
				.putString("com.zalledor.username", "anna").putString("com.zalledor.password", "anna123")
				.putInt("com.zalledor.communityid", 0).commit();
		host.start();
		// anna asks carla, one of the members, to be her friend
		host.tab(3);
		host.swipe("viewflipper_list", 300);
		host.row(1);
		host.tap("Als Freund hinzufügen");
		// button1 confirms the friend request.
		host.tap("button1");
		assertEquals("Anfrage gesendet.", text("dia_conf_text"));
		assertEquals(1, requests("adserver ", "ads_reg_number=1&"));
		final ImageView ad = (ImageView) host.view("dia_conf_img");
		// The confirmation's ad image loads asynchronously, so the test waits for it before
		// clicking.
		assertTrue(host.waitFor(() -> ad.getDrawable() != null));
		ad.performClick();
		host.settle();
		assertEquals(Uri.parse(server.url() + "/adclick?type=1"), host.handedOn.get(host.handedOn.size() - 1).getData());
	}

	@Test
	public void withAdsOffNoBannerShowsAndNoAdIsAsked() throws Exception {
		server.ads(false);
		host.start();
		host.tab(2);
		// The ad settings are still asked for, but with ads off the banner stays gone and no ad
		// server request is made.
		assertEquals(1, requests("ads request=3"));
		assertEquals(View.GONE, host.view("ad_banner").getVisibility());
		host.row(0);
		host.row(0);
		assertEquals(View.GONE, host.view("ad_banner").getVisibility());
		assertEquals(0, requests("adserver "));
	}
}
