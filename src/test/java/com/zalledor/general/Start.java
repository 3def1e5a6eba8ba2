package com.zalledor.general;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in its host against the stand-in server, shows each screen and follows
 * the steps given as -Dsteps (comma-separated): tap:ID, row:N, type:ID=TEXT, back, menu:TITLE,
 * swipe:ID=DX, pinch:ID=FACTOR, doubletap:ID, push:TEXT, notification, marker:N, tab:N.
 * Run it with: mvn test -Dtest=Start -Dsteps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		host.start();
		int n = 0;
		show(host, n++, "start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
			step(host, step.trim());
			show(host, n++, step.trim());
		}
		host.server.stop();
	}

	/** Follows one step. */
	public static void step(Host _host, String _step) {
		String[] s = _step.split(":", 2);
		if (s[0].equals("tap")) {
			_host.tap(s[1]);
		} else if (s[0].equals("row")) {
			_host.row(Integer.parseInt(s[1]));
		} else if (s[0].equals("type")) {
			_host.type(s[1].split("=", 2)[0], s[1].split("=", 2)[1]);
		} else if (s[0].equals("back")) {
			_host.back();
		} else if (s[0].equals("menu")) {
			_host.menu(s[1]);
		} else if (s[0].equals("swipe")) {
			_host.swipe(s[1].split("=", 2)[0], Float.parseFloat(s[1].split("=", 2)[1]));
		} else if (s[0].equals("pinch")) {
			_host.pinch(s[1].split("=", 2)[0], Float.parseFloat(s[1].split("=", 2)[1]));
		} else if (s[0].equals("doubletap")) {
			_host.doubletap(s[1]);
		} else if (s[0].equals("push")) {
			_host.push(s[1]);
		} else if (s[0].equals("notification")) {
			_host.notification();
		} else if (s[0].equals("marker")) {
			_host.marker(Integer.parseInt(s[1]));
		} else if (s[0].equals("tab")) {
			_host.tab(Integer.parseInt(s[1]));
		} else {
			throw new IllegalArgumentException("unknown step " + _step);
		}
	}

	/** Prints the screen after step _n and writes its picture. */
	public static void show(Host _host, int _n, String _step) throws Exception {
		System.out.println("\n=== " + _n + " " + _step + "\n" + _host.describe());
		_host.handedOn.clear();
		if (_host.current() != null) {
			File png = new File("target/screens/" + String.format("%02d", _n) + ".png");
			_host.png(png);
			System.out.println("picture: " + png);
		}
	}
}
