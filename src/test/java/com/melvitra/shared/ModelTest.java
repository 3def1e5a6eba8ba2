/*
 * Writes list and detail answers with the shared model's writers and reads them back through the
 * response classes and the extended factories, under protocols 11 and 10. The tests check which
 * fields come through each protocol, that error codes take their branches and that a cut-off item
 * fails to read. They also check that the SQLite cache gives back stored lists and details. The
 * hotel and event helpers build fresh fixtures on each call, so each stream gets its own item.
 */
package com.melvitra.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvitra.shared.detailitems.BasicDetailItem;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.EventDetailItem;
import com.melvitra.shared.detailitems.Section;
import com.melvitra.shared.listitems.BasicListItem;
import com.melvitra.shared.listitems.ListItem;
import com.melvitra.shared.listitems.hotel.HotelContentListItem;
import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.connector.response.ListResponse;
import com.zalledor.core.detailitems.DetailItemFactoryExtended;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.listitems.HotelContentListItemExtended;
import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.db.SQLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Lists and details written with the model's writers and read back as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/**
	 * A hotel content item from provider 400201 with id "h1" and a photo URL; it is read back as
	 * HotelContentListItemExtended.
	 */
	private static ListItem hotel() {
		return HotelContentListItem.getInstance("Suite", "mit Terrasse", "http://x/i.png", "h1", 400201, "http://x/p.png", 1, "149 EUR");
	}

	private static DetailItem event() {
		BasicDetailItem item = new BasicDetailItem(100);
		item.setBasicInfo("Treffen", "Oldtimer", "http://x/e.png", "e1", 400201);
		// After the round trip, the event's start time comes back as the number 1700000000000, the
		// third identifier's text.
		item.setIdentifiers(new int[] { 1, 13, 21 }, new String[] { "e1", "Parkplatz", "1700000000000" });
		item.setSections(new int[] { 1, 2 }, new String[] { "Programm", "Leer" });
		// Both attributes carry section id 1, so both land in "Programm" and section 2 stays
		// empty.
		item.setStringAttributes(new int[] { 1, 1 }, new String[] { "Start", "Ende" }, new String[] { "10 Uhr", "18 Uhr" });
		item.setFunctionality(new int[] { 5 });
		return item;
	}

	/**
	 * Takes a copy of the bytes written so far, so it must be called after the last write. Each
	 * call starts a new stream from the first byte.
	 */
	private static DataInputStream in(ByteArrayOutputStream _bytes) {
		return new DataInputStream(new ByteArrayInputStream(_bytes.toByteArray()));
	}

	@Test
	public void listAnswerIsReadIntoTheExtendedItemsUnderBothProtocols() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The list answer's frame: the response code, two ints, then the timestamp as a UTF
		// string, which the response gives back as the number 1234.
		out.writeInt(200);
		out.writeInt(2);
		out.writeInt(2);
		out.writeUTF("1234");
		hotel().writeInstance(out, 11);
		BasicListItem album = new BasicListItem(1200);
		album.setBasicInfo("Garage", "", "", "a1", 400201, 0);
		// The "7" written under key 5 comes back as the album's picture count.
		album.setAttributes(new int[] { 0, 5 }, new String[] { "a1", "7" });
		album.writeInstance(out, 11);
		ListResponse response = new ListResponse();
		response.read(in(bytes), 11);

		assertEquals(200, response.getResponseCode());
		assertEquals(1234, response.getTimestamp());
		HotelContentListItemExtended read = (HotelContentListItemExtended) response.getPayload().get(0);
		assertEquals("Suite", read.getTitle());
		assertEquals("h1", read.getID());
		assertEquals(400201, read.getProvider());
		assertEquals(1, read.getHasListFlag());
		assertEquals(1, read.getSubtype());
		assertEquals(7, ((PhotoAlbumListItemExtended) response.getPayload().get(1)).getPicturesCount());

		// protocol 10 carries no item id, provider or sub type
		bytes = new ByteArrayOutputStream();
		hotel().writeInstance(new DataOutputStream(bytes), 10);
		// Read under protocol 10, the provider comes back as 0 even though the item was built with
		// 400201, while the id "h1" still arrives.
		ListItem old = ListItemFactoryExtended.readInstance(in(bytes), 10);
		assertTrue(old instanceof HotelContentListItemExtended);
		assertEquals(0, old.getPID());
		assertEquals("h1", ((HotelContentListItemExtended) old).getID());
	}

	@Test
	public void detailAnswerIsReadWithSectionsUnderBothProtocols() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(200);
		// A detail answer has no ints between the code and its timestamp.
		out.writeUTF("99");
		event().writeInstance(out, 11);
		DetailResponse response = new DetailResponse();
		response.read(in(bytes), 11);

		assertEquals(99, response.getTimeStamp());
		EventDetailItemExtended read = (EventDetailItemExtended) response.getPayload();
		assertEquals("Treffen", read.getEventTitle());
		assertEquals("Oldtimer", read.getLocationText());
		assertEquals(1700000000000L, read.getStartTime());
		assertEquals(400201, read.getPID());
		List<Section> sections = read.getSections();
		assertEquals(2, sections.size());
		assertEquals("Programm", sections.get(0).getTitle());
		assertEquals("Ende", sections.get(0).getSectionAttributes().get(1).getAttributeTitle());
		assertEquals("18 Uhr", sections.get(0).getSectionAttributes().get(1).getAttributeText());
		// An empty section gives an empty attribute list, not null.
		assertEquals(0, sections.get(1).getSectionAttributes().size());

		bytes = new ByteArrayOutputStream();
		event().writeInstance(new DataOutputStream(bytes), 10);
		// Under protocol 10 the text still arrives, but the provider again reads as 0.
		DetailItem old = DetailItemFactoryExtended.readInstance(in(bytes), 10);
		assertEquals("Oldtimer", old.getText());
		assertEquals(0, old.getPID());
	}

	@Test
	public void aBuilderWithMoreKeysThanValuesWritesThePairsItHas() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Built from the place's values in order; reading back gives 11 key/value pairs, with the
		// last URL as the eleventh value.
		com.melvitra.shared.detailitems.PlaceDetailItem.getInstance("p1", 400201, "Museum", "Autos", 10, 48.3, 14.2,
				"m@x", "http://m", "0732", "Linz", "http://x/p.png", "http://post", "http://detail").writeInstance(new DataOutputStream(bytes), 11);
		DetailItem read = DetailItemFactoryExtended.readInstance(in(bytes), 11);
		assertEquals(11, read.getAttributeKeys().length);
		assertEquals("http://detail", read.getAttributeValues()[10]);
	}

	@Test
	public void errorAnswersTakeTheirBranches() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A 403 carries nothing after its code; the list still ends up with an empty payload, not
		// null.
		new DataOutputStream(bytes).writeInt(403);
		ListResponse forbidden = new ListResponse();
		forbidden.read(in(bytes), 11);
		assertEquals(403, forbidden.getResponseCode());
		assertEquals(0, forbidden.getPayload().size());

		bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A 500 is followed by a UTF message. The same bytes are read twice, by a list and by a
		// detail response, each from a fresh stream.
		out.writeInt(500);
		out.writeUTF("kaputt");
		ListResponse failed = new ListResponse();
		failed.read(in(bytes), 11);
		assertEquals(500, failed.getResponseCode());
		assertEquals(0, failed.getPayload().size());
		DetailResponse noDetail = new DetailResponse();
		noDetail.read(in(bytes), 11);
		assertEquals(500, noDetail.getResponseCode());
		// The detail response has no payload here, while the list response above has an empty one.
		assertNull(noDetail.getPayload());

		// an item cut off mid-way fails the read
		bytes = new ByteArrayOutputStream();
		hotel().writeInstance(new DataOutputStream(bytes), 11);
		// Half of a written item; reading it must end in an IOException. fail throws an
		// AssertionError, which the catch does not swallow.
		byte[] cut = Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
		try {
			ListItemFactoryExtended.readInstance(new DataInputStream(new ByteArrayInputStream(cut)), 11);
			fail("a cut-off item was read");
		} catch (IOException expected) {
		}
	}

	@Test
	public void sqliteCacheStoresAndRestoresAListAndADetail() {
		// Must run before getInstance is used.
		SQLManager.init(RuntimeEnvironment.getApplication());
		// The cache key is the request's query text.
		StringBuffer listKey = new StringBuffer("request=120&partnerclient=400201");
		List<ListItem> list = new Vector<ListItem>(Arrays.asList(hotel()));
		SQLManager.getInstance().store(listKey, list);
		assertTrue(SQLManager.getInstance().queryList(listKey));
		HotelContentListItemExtended restored = (HotelContentListItemExtended) SQLManager.getInstance().restoreList(listKey).get(0);
		assertEquals("mit Terrasse", restored.getSubTitle());
		assertEquals("http://x/p.png", restored.getPhotoUrl());
		// an item without attributes is kept too; a list stored twice is wiped with every copy
		BasicListItem bare = new BasicListItem(4711);
		bare.setBasicInfo("Ohne", "", "", "b1", 400201, 0);
		bare.setAttributes(new int[0], new String[0]);
		// A second store under the same key; the restore gives back both items in the order they
		// were stored.
		SQLManager.getInstance().store(listKey, new Vector<ListItem>(Arrays.asList(hotel(), bare)));
		List<ListItem> both = SQLManager.getInstance().restoreList(listKey);
		assertEquals(2, both.size());
		assertEquals("b1", both.get(1).getID());
		SQLManager.getInstance().wipeSimpleList(listKey);
		assertFalse(SQLManager.getInstance().queryList(listKey));

		StringBuffer venueKey = new StringBuffer("request=1&type=4000&partnerclient=400201");
		BasicDetailItem venue = new BasicDetailItem(4000);
		venue.setBasicInfo("Carlovers", "Haus", "", "v", 400201);
		venue.setIdentifiers(new int[] { 112, 113 }, new String[] { "0732", "Linz" });
		// The detail is stored together with the timestamp 77, which restoreDetail hands back in a
		// DetailResponse.
		SQLManager.getInstance().store(venueKey, venue, 77);
		DetailResponse back = SQLManager.getInstance().restoreDetail(venueKey);
		assertEquals(77, back.getTimeStamp());
		// Type 4000 is read back as a venue item, and the identifier under key 113 comes back as
		// its postal address.
		assertEquals("Linz", ((VenueInfoDetailItemExtended) back.getPayload()).getPostalAddress());
	}
}
