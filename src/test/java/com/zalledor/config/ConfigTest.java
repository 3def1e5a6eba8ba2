/*
 * Checks config rules without starting the app: each gift id's received text, with a club's own
 * text or the default as fallback, the protocol string, and permission bits.
 */
package com.zalledor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalledor.config.club.BollwerkGrazConfig;
import com.zalledor.config.club.ClubC4Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sec.Permissions;

/** The rules that the club configs and the inbox rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void receivedGiftsGetTheirClubOrDefaultText() {
		assertEquals("hat dich auf ein Bier eingeladen!", DefaultConfig.getDefaultReceivedFlirtGiftText(null, 100105));
		assertEquals("sendet dir einen Kuss!", new ClubC4Config().getReceivedFlirtGiftText(null, 100005));
		// a club's own gift, and the default for the rest
		assertEquals("hat dich auf einen Bollwerk Spritzer eingeladen!", new BollwerkGrazConfig().getReceivedFlirtGiftText(null, 100104));
		assertEquals("fragt dich: Bist du Single?", new BollwerkGrazConfig().getReceivedFlirtGiftText(null, 100002));
		// An id with no known gift has no image.
		assertNull(DefaultConfig.getDefaultReceivedFlirtGiftImg(null, 4711));
	}

	@Test
	public void theProtocolStringFollowsTheClubsVersion() {
		assertEquals("10", new ClubC4Config().getProtocolString());
	}

	@Test
	public void permissionsAllowOnlyWithTheirBit() {
		// 3 and 2 differ only in the lowest bit, and that bit alone decides the answer for 1.
		assertTrue(Permissions.get(3, 1));
		assertFalse(Permissions.get(2, 1));
	}
}
