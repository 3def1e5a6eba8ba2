package com.zalledor.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zalledor.core.data.ImageViewTouchBase;
import com.zalledor.core.map.BaseMapActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.Server;

/**
 * The host's part: starts the stand-in server, launches the app as Android would, starts the
 * app's own activities when it asks for them, and delivers a user's taps, gestures and pushes.
 */
public final class Host {

	/** the stand-in server; null for a host that starts none */
	public final Server server;
	private final String m_package;
	private final String m_launcherClass;
	private final List<ActivityController<? extends Activity>> m_stack = new ArrayList<ActivityController<? extends Activity>>();
	/** intents the app handed to other apps (dial, mail, share, view) */
	public final List<Intent> handedOn = new ArrayList<Intent>();
	private final Set<VideoView> m_prepared = new HashSet<VideoView>();
	/** the tab shell whose tab shows, if the app has one */
	private TabActivity m_shell;
	private final List<ServiceController<? extends Service>> m_services = new ArrayList<ServiceController<? extends Service>>();
	/** the device's position, given to a service that asks for location updates; null: no fix */
	public Location fix = new Location(LocationManager.GPS_PROVIDER);

	{
		fix.setLatitude(48.3069);
		fix.setLongitude(14.2858);
		fix.setAccuracy(40);
		fix.setTime(System.currentTimeMillis());
	}

	/** The Carlovers app against the stand-in server. */
	public Host() throws IOException {
		this("com.zalriLin.success.carlovers", "com.zalledor.general.base.activities.MainActivity", new Server(0, new File("stubs/standin"), System.out));
		System.setProperty("carlovers.dispatcher", server.url());
	}

	/** The app _package, launched at its activity _launcherClass; starts no server. */
	public Host(String _package, String _launcherClass) {
		this(_package, _launcherClass, null);
	}

	private Host(String _package, String _launcherClass, Server _server) {
		m_package = _package;
		m_launcherClass = _launcherClass;
		server = _server;
		// a device runs the AsyncTasks of an app that targets SDK 12 or lower side by side
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= 12) {
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// the device's media player plays any stream it is given, a minute long
		ShadowMediaPlayer.setMediaInfoProvider(_source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Launches the launcher activity with the MAIN/LAUNCHER intent. */
	public Activity start() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		main.setClassName(m_package, m_launcherClass);
		open(main);
		settle();
		return current();
	}

	/** Opens a screen of the app with _intent, as another screen of it would. */
	public void launch(Intent _intent) {
		open(_intent);
		settle();
	}

	/** Closes every screen, as when the app's process ends, and launches the app again. */
	public Activity restart() {
		close();
		return start();
	}

	/** Pauses the screen on top and resumes it, as when the user leaves the app briefly. */
	public void pauseAndResume() {
		m_stack.get(m_stack.size() - 1).pause();
		settle();
		m_stack.get(m_stack.size() - 1).resume();
		settle();
	}

	/** Ends the app's screens and services. */
	public void close() {
		while (!m_stack.isEmpty()) {
			m_stack.remove(m_stack.size() - 1).pause().stop().destroy();
		}
		while (!m_services.isEmpty()) {
			m_services.remove(0).destroy();
		}
		// the background work of the closed screens ends before anything else runs
		for (long end = System.currentTimeMillis() + 30000; busy() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Waits up to 20 s, running the main looper and starting what the app asks for, until _condition holds. */
	public boolean waitFor(java.util.concurrent.Callable<Boolean> _condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			if (_condition.call()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			Thread.sleep(50);
		}
		return _condition.call();
	}

	/** How many requests reached the server that contain all of _parts. */
	public int requests(String... _parts) {
		return count(server.requests, _parts);
	}

	/** How many of _requests contain all of _parts. */
	public static int count(List<String> _requests, String... _parts) {
		int n = 0;
		for (String request : _requests) {
			boolean all = true;
			for (String part : _parts) {
				all &= request.contains(part);
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	public Activity current() {
		return m_stack.isEmpty() ? null : m_stack.get(m_stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent _intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(_intent.getComponent().getClassName());
			if (!m_stack.isEmpty()) {
				m_stack.get(m_stack.size() - 1).pause();
			}
			m_stack.add(Robolectric.buildActivity(type, _intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and the app's background work until the screen has been still a while. */
	public void settle() {
		long still = 0;
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && still < 600;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (follow()) {
				still = 0;
				continue;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			// the app's background tasks count as movement until they end
			boolean working = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			still = shadowOf(Looper.getMainLooper()).isIdle() && !working ? still + 50 : 0;
		}
	}

	/** Whether the app's background tasks are running or waiting their turn. */
	private static boolean busy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** Starts what the current activity asked for, and closes it when it finished. */
	private boolean follow() {
		if (m_stack.isEmpty()) {
			return false;
		}
		Activity top = current();
		if (startService(top)) {
			return true;
		}
		if (m_shell != null && m_shell.isFinishing()) {
			// the tab shell closes with the screens of its tabs
			while (current() != m_shell) {
				m_stack.remove(m_stack.size() - 1).pause().stop().destroy();
			}
			top = m_shell;
			m_shell = null;
		} else if (top instanceof TabActivity && m_shell != top && ((TabActivity) top).getTabHost().getTabWidget() != null) {
			// a tab shell shows its first tab's screen at once
			m_shell = (TabActivity) top;
			tab(0);
			return true;
		}
		// the device's media player has the video ready
		VideoView video = find(top.getWindow().getDecorView(), VideoView.class);
		if (video != null && shadowOf(video).getVideoURIString() != null && m_prepared.add(video)) {
			shadowOf(video).getOnPreparedListener().onPrepared(null);
			return true;
		}
		Intent next = shadowOf(top).getNextStartedActivity();
		if (next != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
				open(next);
			} else {
				handedOn.add(next);
			}
			return true;
		}
		if (top.isFinishing()) {
			m_stack.remove(m_stack.size() - 1).pause().stop().destroy();
			if (!m_stack.isEmpty()) {
				m_stack.get(m_stack.size() - 1).resume();
			}
			return true;
		}
		return false;
	}

	/** Starts the service the app asked for, and ends one that stopped itself. */
	@SuppressWarnings("unchecked")
	private boolean startService(Activity _top) {
		for (ServiceController<? extends Service> service : m_services) {
			if (shadowOf(service.get()).isStoppedBySelf()) {
				m_services.remove(service.destroy());
				return true;
			}
		}
		Intent intent = shadowOf(_top.getApplication()).getNextStartedService();
		if (intent == null) {
			return false;
		}
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Robolectric lists binds among the started services: a bind of a running service
			// reaches that one, as on a device
			for (ServiceController<? extends Service> service : m_services) {
				if (service.get().getClass() == type) {
					return true;
				}
			}
			serve(Robolectric.buildService(type, intent).create().startCommand(0, 1), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (fix != null) {
			shadowOf((LocationManager) _top.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		}
		return true;
	}

	/** Keeps _service running and answers the app's binds of _intent with its binder. */
	private void serve(ServiceController<? extends Service> _service, Intent _intent) {
		m_services.add(_service);
		shadowOf(_service.get().getApplication()).setComponentNameAndServiceForBindServiceForIntent(_intent, _intent.getComponent(),
				_service.get().onBind(_intent));
	}

	/** Creates the app's service _type for the binds that the app makes without starting it. */
	public void serve(Class<? extends Service> _type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), _type);
		serve(Robolectric.buildService(_type, intent).create(), intent);
	}

	/** Shows tab _n of the tab shell: the screens above the shell close, the tab's screen opens. */
	public void tab(int _n) {
		while (current() != m_shell) {
			m_stack.remove(m_stack.size() - 1).pause().stop().destroy();
		}
		m_shell.getTabHost().setCurrentTab(_n);
		open(shadowOf(shadowOf(m_shell.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		settle();
	}

	/** The views a tap may reach: an open dialog's first, then the activity's. */
	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
	}

	public View view(String _idName) {
		int id = current().getResources().getIdentifier(_idName, "id", current().getPackageName());
		// a dialog's own buttons: button1, button2 ...
		id = id != 0 ? id : current().getResources().getIdentifier(_idName, "id", "android");
		View view = id == 0 ? null : root().findViewById(id);
		// a view built in code: by the text or hint that it shows, on the screen or its tab shell
		view = view != null ? view : shown(root(), _idName);
		view = view != null || m_shell == null || current() == m_shell ? view : shown(m_shell.getWindow().getDecorView(), _idName);
		if (view == null) {
			throw new IllegalArgumentException("no view " + _idName + " on " + describe());
		}
		return view;
	}

	public void tap(String _idName) {
		View view = view(_idName);
		// as on a device, a tap on a view that takes no clicks reaches the nearest one around it that
		// does, or the row of a list or gallery that it lies in
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int n = list.getPositionForView(view);
				list.performItemClick(view, n, list.getItemIdAtPosition(n));
				settle();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Taps row _n of the screen's list or grid. */
	public void row(int _n) {
		AdapterView<?> list = find(root(), AdapterView.class);
		list.performItemClick(list.getAdapter().getView(_n, null, list), _n, list.getItemIdAtPosition(_n));
		settle();
	}

	public void type(String _idName, String _text) {
		((EditText) view(_idName)).setText(_text);
		settle();
	}

	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else {
			current().onBackPressed();
		}
		settle();
	}

	/** Chooses the options-menu item with the title _title. */
	public void menu(String _title) {
		Activity activity = current();
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(_title)) {
				activity.onMenuItemSelected(0, menu.getItem(i));
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + _title);
	}

	/** One finger drags quickly across the view _idName by _dx pixels (negative: to the left). */
	public void swipe(String _idName, float _dx) {
		swipe(view(_idName), _dx);
		settle();
	}

	/** One finger drags quickly across _view by _dx pixels, through its centre. */
	private static void swipe(View _view, float _dx) {
		long t = SystemClock.uptimeMillis();
		float x = _view.getWidth() / 2f - _dx / 2;
		float y = _view.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x + _dx * Math.min(i, 2) / 2, y, 0));
		}
		animate();
	}

	/**
	 * Runs the main looper's due tasks one at a time with the clock a frame on after each, so that
	 * an animation that posts itself for the next frame ends, as on a device.
	 */
	private static void animate() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/** Two fingers pinch the view _idName: they spread when _factor > 1, close when < 1. */
	public void pinch(String _idName, float _factor) {
		pinch(view(_idName), _factor);
		settle();
	}

	/**
	 * Two fingers on a diagonal through _view's centre move from one span to _factor times it; the
	 * narrower span is 200 pixels, wider than a scale detector's least.
	 */
	public static void pinch(View _view, float _factor) {
		long t = SystemClock.uptimeMillis();
		float from = _factor >= 1 ? 200 : 200 / _factor;
		float to = from * _factor;
		float[] spans = { from, from, (from + to) / 2, to, to };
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
				// half the span along each axis of the diagonal
				float d = (p == 0 ? -1 : 1) * spans[i] / 2 / (float) Math.sqrt(2);
				coords[p] = new MotionEvent.PointerCoords();
				coords[p].x = _view.getWidth() / 2f + d;
				coords[p].y = _view.getHeight() / 2f + d;
			}
			_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		animate();
	}

	/** Taps the view _idName twice in quick succession. */
	public void doubletap(String _idName) {
		View view = view(_idName);
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, t + 150, t + 200, view.getWidth() / 2f, view.getHeight() / 2f);
		animate();
		settle();
	}

	/** One finger down on _view at (_x, _y) at _down and up at _up. */
	private static void touch(View _view, long _down, long _up, float _x, float _y) {
		_view.dispatchTouchEvent(MotionEvent.obtain(_down, _down, MotionEvent.ACTION_DOWN, _x, _y, 0));
		_view.dispatchTouchEvent(MotionEvent.obtain(_down, _up, MotionEvent.ACTION_UP, _x, _y, 0));
	}

	/** Hands _text to the app as the push service does: a RECEIVE broadcast to the app's package. */
	public void push(String _text) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(m_package);
		push.putExtra("message", _text);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		settle();
	}

	/** The notifications the app posted, the latest last. */
	private static List<StatusBarNotification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<StatusBarNotification> posted = new ArrayList<StatusBarNotification>(Arrays.asList(shadowOf(manager).getActiveNotifications()));
		posted.sort(Comparator.comparingLong(StatusBarNotification::getPostTime).thenComparingLong(n -> n.getNotification().when));
		return posted;
	}

	/** Opens the latest notification the app posted, as tapping it would. */
	public void notification() {
		List<StatusBarNotification> posted = notifications();
		if (posted.isEmpty()) {
			throw new IllegalArgumentException("no notification");
		}
		launch(shadowOf(posted.get(posted.size() - 1).getNotification().contentIntent).getSavedIntent());
	}

	/** The markers of the map on the screen, overlay by overlay. */
	public List<OverlayItem> markers() {
		MapView map = find(root(), MapView.class);
		if (map == null) {
			throw new IllegalArgumentException("no map on " + describe());
		}
		return markers(map);
	}

	private static List<OverlayItem> markers(MapView _map) {
		List<OverlayItem> markers = new ArrayList<OverlayItem>();
		for (Overlay overlay : _map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				for (int i = 0; i < items.size(); i++) {
					markers.add(items.getItem(i));
				}
			}
		}
		return markers;
	}

	/** Taps marker _n of the map on the screen, on its pin just above its point. */
	public void marker(int _n) {
		GeoPoint point = markers().get(_n).getPoint();
		MapView map = find(root(), MapView.class);
		Point p = map.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		touch(map, t, t + 50, p.x, p.y - 5);
		settle();
	}

	/** The scale of _image's image matrix along x. */
	public static float scale(ImageView _image) {
		float[] values = new float[9];
		_image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private static <T> T find(View _view, Class<T> _type) {
		if (_type.isInstance(_view) && _view.isShown()) {
			return _type.cast(_view);
		}
		if (_view instanceof ViewGroup && !(_view instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) {
				T found = find(((ViewGroup) _view).getChildAt(i), _type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view whose text, hint or content description is _text. */
	private static View shown(View _view, String _text) {
		if (!_view.isShown()) {
			return null;
		}
		if (_view instanceof TextView && (_text.equals(((TextView) _view).getText().toString()) || _text.equals(String.valueOf(((TextView) _view).getHint())))) {
			return _view;
		}
		// an image button: by the description it gives to accessibility
		if (_text.equals(String.valueOf(_view.getContentDescription()))) {
			return _view;
		}
		for (int i = 0; _view instanceof ViewGroup && i < ((ViewGroup) _view).getChildCount(); i++) {
			View found = shown(((ViewGroup) _view).getChildAt(i), _text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The visible texts on the screen, in order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(root(), texts, null);
		return texts;
	}

	private static void collect(View _view, List<String> _texts, StringBuilder _out) {
		if (!_view.isShown()) {
			return;
		}
		String name = _view.getContentDescription() != null ? _view.getContentDescription() + ": " : "";
		if (_view.getId() > 0) {
			try {
				name = _view.getResources().getResourceEntryName(_view.getId()) + ": ";
			} catch (RuntimeException e) {
				name = "";
			}
		}
		if (_view instanceof TextView && ((TextView) _view).getText().length() > 0) {
			_texts.add(((TextView) _view).getText().toString());
			if (_out != null) {
				_out.append("  ").append(name).append('"').append(((TextView) _view).getText()).append('"').append(bold((TextView) _view) ? " (bold)" : "").append('\n');
			}
		} else if (_view instanceof ImageView && ((ImageView) _view).getDrawable() != null && _out != null) {
			// a zoomable image tells its scale
			_out.append("  ").append(name).append("[image")
					.append(_view instanceof ImageViewTouchBase ? String.format(Locale.ROOT, ", scale %.2f", scale((ImageView) _view)) : "").append("]\n");
		} else if (_view instanceof VideoView && _out != null) {
			_out.append("  ").append(name).append("[video ").append(shadowOf((VideoView) _view).getVideoURIString())
					.append(((VideoView) _view).isPlaying() ? ", playing" : ", not playing").append("]\n");
		} else if (_view instanceof WebView && _out != null) {
			// the page it loaded: its URL, or the HTML it was given
			ShadowWebView web = shadowOf((WebView) _view);
			String page = web.getLastLoadedUrl() != null || web.getLastLoadData() == null ? web.getLastLoadedUrl() : web.getLastLoadData().data;
			_out.append("  ").append(name).append("[web ").append(page).append("]\n");
		} else if (_view instanceof MapView && _out != null) {
			_out.append("  ").append(name).append("[map]\n");
			List<OverlayItem> markers = markers((MapView) _view);
			for (int i = 0; i < markers.size(); i++) {
				_out.append("    marker ").append(i).append(": \"").append(markers.get(i).getTitle()).append("\" ")
						.append(degrees(markers.get(i).getPoint())).append('\n');
			}
			if (_view.getContext() instanceof BaseMapActivity) {
				_out.append("    your position: ").append(degrees(((BaseMapActivity) _view.getContext()).getUserGeoPoint())).append('\n');
			}
		}
		if (_view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) {
				collect(((ViewGroup) _view).getChildAt(i), _texts, _out);
			}
		}
	}

	/** Whether a span sets the whole of _text's text in bold, as a list marks what is unread. */
	private static boolean bold(TextView _text) {
		if (_text.getText() instanceof Spanned) {
			Spanned spanned = (Spanned) _text.getText();
			for (StyleSpan span : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
				if ((span.getStyle() & Typeface.BOLD) != 0 && spanned.getSpanStart(span) == 0 && spanned.getSpanEnd(span) == spanned.length()) {
					return true;
				}
			}
		}
		return false;
	}

	private static String degrees(GeoPoint _point) {
		return String.format(Locale.ROOT, "%.5f, %.5f", _point.getLatitudeE6() / 1E6, _point.getLongitudeE6() / 1E6);
	}

	/** The screen as a user reads it. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		if (activity == null) {
			return "(the app has closed)\n";
		}
		if (m_shell != null && activity != m_shell) {
			out.append("shell: ").append(m_shell.getClass().getSimpleName()).append(", tab ").append(m_shell.getTabHost().getCurrentTab()).append('\n');
			collect(m_shell.getWindow().getDecorView(), new ArrayList<String>(), out);
		}
		out.append("screen: ").append(activity.getClass().getSimpleName()).append('\n');
		collect(activity.getWindow().getDecorView(), new ArrayList<String>(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:\n");
			collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), out);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		for (StatusBarNotification posted : notifications()) {
			out.append("notification: ").append(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
					.append(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		for (Intent intent : handedOn) {
			out.append("handed on: ").append(intent.getAction()).append(' ').append(intent.getData() != null ? intent.getData() : "")
					.append(intent.getExtras() != null ? " " + intent.getExtras() : "").append('\n');
		}
		return out.toString();
	}

	/** Writes a PNG of the screen. */
	public void png(File _file) throws IOException {
		View decor = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
		}
		_file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(_file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
