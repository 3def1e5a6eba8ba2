package com.zalledor.club.outback;

import com.zalledor.general.Host;
import com.zalledor.general.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import community.Server;

/**
 * The example's start: runs the example club app in its host against the community stand-in,
 * shows each screen and follows the steps given as -Dsteps, those of Start and
 * as:FROM/TO/KIND/TEXT (the stand-in's user FROM sends TO a message, gift, friendrequest, system,
 * logout, ad or lebkuchenherz). Run it with: mvn test -Dtest=ClubStart -Dsteps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.zalledor.club")
public class ClubStart {

	@Test
	public void run() throws Exception {
		Server server = new Server(0, new File("stubs/community"), System.out);
		Host host = ClubTest.host(server);
		host.start();
		int n = 0;
		Start.show(host, n++, "start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
			if (step.trim().startsWith("as:")) {
				String[] as = step.trim().substring(3).split("/", 4);
				server.sendAs(as[0], as[1], as[2], as[3]);
				host.settle();
			} else {
				Start.step(host, step.trim());
			}
			Start.show(host, n++, step.trim());
		}
		host.close();
		server.stop();
	}
}
