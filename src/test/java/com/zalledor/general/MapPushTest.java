package com.zalledor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.zalledor.c2dm.C2DMNotification;
import com.zalledor.core.map.BalloonItemizedOverlay;
import com.zalledor.general.base.activities.Detail2Ac;
import com.zalledor.general.base.activities.MainActivity;
import com.zalledor.general.base.activities.MapAc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 14-16: map, location upload, push registration and push message. */
public class MapPushTest extends AppTest {

	private MapView map() {
		return ((MapAc) host.current()).getMapView();
	}

	/** The markers on the map, as their points. */
	private List<GeoPoint> markers() {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (Overlay overlay : map().getOverlays()) {
			if (overlay instanceof BalloonItemizedOverlay) {
				BalloonItemizedOverlay<?> items = (BalloonItemizedOverlay<?>) overlay;
				for (int i = 0; i < items.size(); i++) {
					points.add(items.getItem(i).getPoint());
				}
			}
		}
		return points;
	}

	@Test
	public void theMapShowsAMarkerForEachItemItsBalloonAndTheUsersPosition() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(3);
		host.tap("btn_map");
		assertScreen(MapAc.class);
		List<GeoPoint> markers = markers();
		assertEquals(2, markers.size());
		assertEquals(48305900, markers.get(0).getLatitudeE6(), 1);

		Point p = map().getProjection().toPixels(markers.get(0), null);
		long t = SystemClock.uptimeMillis();
		map().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		host.settle();
		assertEquals("Automuseum", text("balloon_item_title"));
		assertEquals("Im Stadtzentrum", text("balloon_item_snippet"));

		// the fix that the localization service stored
		assertEquals(48306900, ((MapAc) host.current()).getUserGeoPoint().getLatitudeE6());
	}

	@Test
	public void anItemWithoutCoordinatesGetsNoMarker() throws Exception {
		host.start();
		host.tap("welcome_lin_menu5");
		host.row(3);
		host.row(1);
		host.tap("btn_map");
		assertEquals(1, markers().size());
		host.back();
		host.row(0);
		assertScreen(Detail2Ac.class);
		host.tap("detail_btn_map");
		assertScreen(MapAc.class);
		assertEquals(1, markers().size());
	}

	@Test
	public void theFirstFixIsStoredAndSent() throws Exception {
		host.start();
		assertTrue(host.server.received.contains("location: uaid 1000 latitude 48.3069 longitude 14.2858"));
		assertEquals(48306900, host.current().getSharedPreferences("com.zalledor.sharedprefs", Context.MODE_PRIVATE).getInt("latitude", -1));
	}

	@Test
	public void noFixSendsNothing() throws Exception {
		host.fix = null;
		host.start();
		assertEquals(0, host.requests("interactionservlet request=700"));
	}

	@Test
	public void theTokenReachesTheServerAndIsUpdatedOnTheNextStart() throws Exception {
		host.start();
		assertEquals(1, host.requests("interactionservlet request=500&uaid=1000", "&platformid=3&registration_token=c2dm-"));
		String token = host.server.requests.get(host.server.requests.size() - 1);
		host.restart();
		List<String> registrations = new ArrayList<String>();
		for (String request : host.server.requests) {
			if (request.startsWith("interactionservlet request=500")) {
				registrations.add(request.substring(request.indexOf("registration_token=")));
			}
		}
		assertEquals(2, registrations.size());
		assertEquals(registrations.get(0), registrations.get(1));
	}

	@Test
	public void aPushedMessageShowsANotificationThatOpensTheApp() throws Exception {
		host.start();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(host.current().getPackageName());
		push.putExtra("message", "Heute Oldtimertreffen!");
		host.current().sendBroadcast(push);
		host.settle();
		NotificationManager manager = (NotificationManager) host.current().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(C2DMNotification.class.getName(), open.getComponent().getClassName());

		host.launch(open);
		assertEquals("Heute Oldtimertreffen!", text("c2dm_msg"));
		assertEquals("Carlovers", text("c2dm_title"));
		host.tap("c2dm_btn_open");
		assertScreen(MainActivity.class);
	}
}
