/*
 * Tests for the media screens, run through the same host as the other app tests. Photos go from
 * the album list to the grid to the gallery, where pinch zoom is measured with Host.scale on the
 * selected TouchImageView. Videos are checked against the stub server's URL, and greeting card
 * shares are captured in host.handedOn. The failure cases pass an album id that does not load or
 * stop the server before a download.
 */
package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalledor.general.base.activities.GreetingCardAc;
import com.zalledor.general.base.activities.MainActivity;
import com.zalledor.general.base.activities.PhotoAlbumGridAc;
import com.zalledor.general.base.activities.PhotoAlbumListAc;
import com.zalledor.general.base.activities.PhotoGalleryAc;
import com.zalledor.general.base.activities.VideoActivity;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.data.TouchImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Photo albums with the zooming gallery, videos, greeting cards. */
public class MediaTest extends AppTest {

	/** The photo the gallery shows. */
	private TouchImageView photo() {
		// The selected view is the page currently shown, so after a swipe this returns the new
		// photo.
		return (TouchImageView) ((AdapterView<?>) host.view("photo_gallery")).getSelectedView();
	}

	@Test
	public void photoAlbumsOpenAZoomingGallery() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(4);
		assertScreen(PhotoAlbumListAc.class);
		assertTrue(host.texts().contains("Garage"));
		host.row(0);
		assertScreen(PhotoAlbumGridAc.class);
		// The grid must request the opened album's list exactly once.
		assertEquals(1, host.requests("listservlet request=210&id=a1&cid=400201"));
		host.row(1);
		assertScreen(PhotoGalleryAc.class);
		// The header shows a one-based position over the count. Row 1 opens the second of two
		// photos ("2/2"), and the swipe moves back to the first ("1/2").
		assertEquals("2/2", text("photo_header"));
		host.swipe("photo_gallery", 250);
		assertEquals("1/2", text("photo_header"));

		TouchImageView photo = photo();
		// Waiting for an intrinsic width of 240 ensures the expected bitmap is in place before any
		// scale is measured.
		assertTrue(host.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 240));
		float fitted = Host.scale(photo);
		Host.pinch(photo, 2);
		// Once zoomed, the view uses a MATRIX scale type, so Host.scale reads the zoom from the
		// image matrix.
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
		// A pinch by 2 only has to raise the scale by more than 20%, not double it exactly.
		assertTrue(Host.scale(photo) > fitted * 1.2f);
		Host.pinch(photo, 0.5f);
		assertEquals(fitted, Host.scale(photo), 0.01f);
	}

	@Test
	public void theZoomStaysWithinItsBounds() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(4);
		host.row(0);
		host.row(0);
		TouchImageView photo = photo();
		assertTrue(host.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 240));
		float fitted = Host.scale(photo);
		// Twenty doublings would be about a millionfold, so the scale must stop growing at a cap.
		// One more pinch leaves it unchanged, and the cap lies strictly between 8 and 16 times the
		// fitted scale.
		for (int i = 0; i < 20; i++) {
			Host.pinch(photo, 2);
		}
		float largest = Host.scale(photo);
		Host.pinch(photo, 2);
		assertEquals(largest, Host.scale(photo), 0.01f);
		assertTrue(largest > fitted * 8 && largest < fitted * 16);
		// zoomed out below the fitted size, it springs back
		for (int i = 0; i < 10; i++) {
			// Ten halvings from a cap under 16 × fitted end below 16/1024 of the fitted scale, so
			// the check below relies on the spring back.
			Host.pinch(photo, 0.5f);
		}
		assertEquals(fitted, Host.scale(photo), 0.01f);
	}

	@Test
	public void anAlbumThatFailsToLoadSaysSo() throws Exception {
		host.start();
		// The album id "nix" is passed with position 0.
		host.launch(GeneralIntentConfig.get().getIntentPhotoGallery(host.current(), "nix", 400201, 0));
		assertTrue(host.waitFor(() -> "Das Fotoalbum konnte nicht geladen werden.".equals(toast())));
		// After the toast, settle lets the failing gallery close, leaving MainActivity on top.
		host.settle();
		assertScreen(MainActivity.class);
	}

	@Test
	public void aVideoPlaysItsUrl() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(5);
		host.row(0);
		assertScreen(VideoActivity.class);
		VideoView video = (VideoView) host.view("videoView");
		// The URI is the stub server's base URL followed by the video's path.
		assertEquals(host.server.url() + "/video/rundgang.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void aGreetingCardIsDownloadedStoredAndShared() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(6);
		assertScreen(GreetingCardAc.class);
		host.row(1);
		assertTrue(host.waitFor(() -> !host.handedOn.isEmpty()));
		// Each captured intent wraps the actual SEND intent in EXTRA_INTENT, the layout that
		// Intent.createChooser produces.
		Intent send = host.handedOn.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("Ansichtskarte", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Am Pöstlingberg 1, 4040 Linz"));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aCardThatFailsToDownloadIsNotShared() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(6);
		// The server is stopped before row 0 is tapped, so the card download fails.
		host.server.stop();
		host.row(0);
		// This passes once no dialog is showing, whether none opened or one was dismissed.
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(host.handedOn.isEmpty());
		// After the failure, the greeting card screen stays open rather than finishing.
		assertFalse(host.current().isFinishing());
	}
}
