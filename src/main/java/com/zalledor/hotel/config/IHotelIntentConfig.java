/*
 * Declares the factory that screens use to obtain navigation Intents. Each method builds an Intent
 * from the caller's Context, and some also take a title, type, resource id, image number or
 * customer id. An implementation is registered once through HotelIntentConfig.init and later
 * fetched with HotelIntentConfig.get.
 */
package com.zalledor.hotel.config;

import android.content.Context;
import android.content.Intent;

public interface IHotelIntentConfig {

	public abstract Intent getIntentMenuMain(final Context _ctx);

	public abstract Intent getSubListIntent(final Context _ctx,
			final String _title, final int _type, final String _resourceid,
			final int _customerid);

	public abstract Intent getIntentPhotoGallery(final Context _ctx,
			final String _resourceid, final int _imNum, final int _customerid);

	public abstract Intent getDetailIntent(final Context _ctx,
			final int _detailItemType, final String _resourceid,
			final int _customerid);

	/**
	 * The first parameter is the Context, as in the other methods, and the two generic values are
	 * one int and one string.
	 */
	public abstract Intent getDetail2Intent(final Context _ocntent,
			final int _integerExtra, final String _stringExtra,
			final int _customerid);

	public abstract Intent getIntentMenuHotel(final Context _ctx);

	public abstract Intent getIntentMenuRestaurant(final Context _ctx);

	public abstract Intent getIntentMenuOffert(final Context _ctx);

	public abstract Intent getIntentMenuReservation(final Context _ctx);

	public abstract Intent getIntentMenuMore(final Context _ctx);

	public abstract Intent getIntentPhotoAlbum(final Context _ctx,
			final String _resourceid, final int _customerid);

	public abstract Intent getIntentImpressum(final Context _ctx);

	public abstract Intent getIntentMap(final Context _ctx);

	public abstract Intent getReservationIntent(final Context _ctx,
			final String _resourceid);

}
