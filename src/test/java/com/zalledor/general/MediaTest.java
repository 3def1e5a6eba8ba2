package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

/** Jobs 9-11: photo albums with the zooming gallery, videos, greeting cards. */
public class MediaTest extends AppTest {

	/** The photo the gallery shows. */
	private TouchImageView photo() {
		return (TouchImageView) ((AdapterView<?>) host.view("photo_gallery")).getSelectedView();
	}

	/** One finger, quickly from _fromX to _toX. */
	private static void swipe(View _view, float _fromX, float _toX) {
		long t = SystemClock.uptimeMillis();
		_view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, _fromX, 200, 0));
		_view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (_fromX + _toX) / 2, 200, 0));
		_view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, _toX, 200, 0));
		_view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, _toX, 200, 0));
	}

	private static float scale(ImageView _image) {
		float[] values = new float[9];
		_image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers from _from apart to _to apart, about the view's centre. */
	private static void pinch(View _view, float _from, float _to) {
		long t = SystemClock.uptimeMillis();
		float c = 200;
		float[][] spans = { { _from }, { _from }, { (_from + _to) / 2 }, { _to }, { _to } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
		for (int i = 0; i < actions.length; i++) {
			int pointers = i == 0 ? 1 : 2;
			MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
			for (int p = 0; p < pointers; p++) {
				properties[p] = new MotionEvent.PointerProperties();
				properties[p].id = p;
				properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
				coords[p] = new MotionEvent.PointerCoords();
				coords[p].x = c + (p == 0 ? -1 : 1) * spans[i][0] / 2;
				coords[p].y = c;
			}
			_view.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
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
		assertEquals(1, host.requests("listservlet request=210&id=a1&cid=400201"));
		host.row(1);
		assertScreen(PhotoGalleryAc.class);
		assertEquals("2/2", text("photo_header"));
		swipe(photo(), 50, 300);
		host.settle();
		assertEquals("1/2", text("photo_header"));

		TouchImageView photo = photo();
		assertTrue(host.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 240));
		float fitted = scale(photo);
		pinch(photo, 200, 400);
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
		assertTrue(scale(photo) > fitted * 1.2f);
		pinch(photo, 400, 200);
		assertEquals(fitted, scale(photo), 0.01f);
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
		float fitted = scale(photo);
		for (int i = 0; i < 20; i++) {
			pinch(photo, 200, 400);
		}
		float largest = scale(photo);
		pinch(photo, 200, 400);
		assertEquals(largest, scale(photo), 0.01f);
		assertTrue(largest > fitted * 8 && largest < fitted * 16);
		// zoomed out below the fitted size, it springs back
		for (int i = 0; i < 10; i++) {
			pinch(photo, 400, 200);
		}
		assertEquals(fitted, scale(photo), 0.01f);
	}

	@Test
	public void anAlbumThatFailsToLoadSaysSo() throws Exception {
		host.start();
		host.launch(GeneralIntentConfig.get().getIntentPhotoGallery(host.current(), "nix", 400201, 0));
		assertTrue(host.waitFor(() -> "Das Fotoalbum konnte nicht geladen werden.".equals(toast())));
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
		Intent send = host.handedOn.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Ansichtskarte", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Am Pöstlingberg 1, 4040 Linz"));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aCardThatFailsToDownloadIsNotShared() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(6);
		host.server.stop();
		host.row(0);
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(host.handedOn.isEmpty());
		assertFalse(host.current().isFinishing());
	}
}
