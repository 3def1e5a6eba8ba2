package com.zalledor.general;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in its host against the stand-in server, shows each screen and follows
 * the steps given as -Dsteps (comma-separated): tap:ID, row:N, type:ID=TEXT, back, menu:TITLE,
 * swipe:ID=DX, pinch:ID=FACTOR, doubletap:ID, push:TEXT, notification, marker:N.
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
			String[] s = step.trim().split(":", 2);
			if (s[0].equals("tap")) {
				host.tap(s[1]);
			} else if (s[0].equals("row")) {
				host.row(Integer.parseInt(s[1]));
			} else if (s[0].equals("type")) {
				host.type(s[1].split("=", 2)[0], s[1].split("=", 2)[1]);
			} else if (s[0].equals("back")) {
				host.back();
			} else if (s[0].equals("menu")) {
				host.menu(s[1]);
			} else if (s[0].equals("swipe")) {
				host.swipe(s[1].split("=", 2)[0], Float.parseFloat(s[1].split("=", 2)[1]));
			} else if (s[0].equals("pinch")) {
				host.pinch(s[1].split("=", 2)[0], Float.parseFloat(s[1].split("=", 2)[1]));
			} else if (s[0].equals("doubletap")) {
				host.doubletap(s[1]);
			} else if (s[0].equals("push")) {
				host.push(s[1]);
			} else if (s[0].equals("notification")) {
				host.notification();
			} else if (s[0].equals("marker")) {
				host.marker(Integer.parseInt(s[1]));
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			show(host, n++, step.trim());
		}
		host.server.stop();
	}

	private static void show(Host _host, int _n, String _step) throws Exception {
		System.out.println("\n=== " + _n + " " + _step + "\n" + _host.describe());
		_host.handedOn.clear();
		if (_host.current() != null) {
			File png = new File("target/screens/" + String.format("%02d", _n) + ".png");
			_host.png(png);
			System.out.println("picture: " + png);
		}
	}
}
