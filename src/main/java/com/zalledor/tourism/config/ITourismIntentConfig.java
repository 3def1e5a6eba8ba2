/*
 * Declares factories that build Android Intents for the app's screens: seven numbered tabs, the
 * more, reservation and main menus, impressum, photo album and gallery, map, social media, video,
 * sub-list, reservation and two detail screens. Every method receives the Context the Intent is
 * built from. An implementation is registered once through TourismIntentConfig.init and read back
 * with TourismIntentConfig.get.
 */
package com.zalledor.tourism.config;

import android.content.Context;
import android.content.Intent;

public interface ITourismIntentConfig  {
	public Intent getIntentTab0(final Context _ctx);
	public Intent getIntentTab1(final Context _ctx);
	public Intent getIntentTab2(final Context _ctx);
	public Intent getIntentTab3(final Context _ctx);	
	public Intent getIntentTab4(final Context _ctx);
	public Intent getIntentTab5(final Context _ctx);
	public Intent getIntentTab6(final Context _ctx);
	
	public Intent getIntentMenuMore(final Context _ctx);
	public Intent getIntentMenuReservation(final Context _ctx);
	public Intent getIntentMenuMain(final Context _ctx);
	public Intent getIntentImpressum(final Context _ctx);
	public Intent getIntentPhotoAlbum(final Context _ctx, final String _albumId, final int _categoryId);
	/**
	 * Unlike getIntentPhotoAlbum, the gallery factory also receives an _offset along with the
	 * album id and category id.
	 */
	public Intent getIntentPhotoGallery(final Context _ctx, final String _albumId, final int _offset, final int _categoryId);
	public Intent getIntentMap(final Context _ctx);
	public Intent getIntentSocialMedia(final Context _ctx);
	public Intent getVideoIntent(final Context _ctx, final String _itemId);
	public Intent getSubListIntent(final Context _ctx, final String _itemId, final int _categoryId, final String _categoryName, final int _providerId);
	public Intent getReservationIntent(final Context _ctx, final String _cfgId);
	public Intent getDetailIntent(final Context _ctx, final int _flowtoindex, final String _itemId, int _providerId);
	public Intent getDetail2Intent(final Context _ctx, final int _flowtoindex, final String _itemId, int _providerId);
}
