/*
 * Builds the Intents used to move between the app's screens: menu entries, list, sub-list and
 * detail views, reservations, photo albums, the map and video playback. Each method creates an
 * explicit Intent for one activity and attaches its parameters as extras under fixed string keys,
 * so the receiving activity must read exactly the same key strings. The map intent also chooses
 * which maps key to pass, depending on whether the build is a debug build.
 */
package com.zalledor.general.base;

import android.content.Context;
import android.content.Intent;

import com.zalledor.core.utils.U;
import com.zalledor.general.base.activities.Detail2Ac;
import com.zalledor.general.base.activities.DetailAc;
import com.zalledor.general.base.activities.ImpressumAc;
import com.zalledor.general.base.activities.ListAc;
import com.zalledor.general.base.activities.MainActivity;
import com.zalledor.general.base.activities.MapAc;
import com.zalledor.general.base.activities.MoreAc;
import com.zalledor.general.base.activities.PhotoAlbumGridAc;
import com.zalledor.general.base.activities.PhotoGalleryAc;
import com.zalledor.general.base.activities.ReservationAc;
import com.zalledor.general.base.activities.SubListAc;
import com.zalledor.general.base.activities.VideoActivity;
import com.zalledor.general.config.IGeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;

public class CoreHotelIntentConfig implements IGeneralIntentConfig
{

  @Override
  public Intent getIntentMenuMain(final Context _ctx)
  {
    return new Intent(_ctx, MainActivity.class);
  }


  @Override
  public Intent getIntentMenuHotel(final Context _ctx)
  {
    // The hotel, restaurant and offer menu entries all open ListAc and differ only in the item
    // type code and tab index they pass: 8002 with tab 1, 8003 with tab 2, and 8004 with tab 3.
    final Intent i = new Intent(_ctx, ListAc.class);
    i.putExtra("com.zalledor.iOtel.listitemtype", 8002);
    i.putExtra("com.zalledor.iSuccess.listtab", 1);
    return i;
  }


  @Override
  public Intent getIntentMenuRestaurant(final Context _ctx)
  {
    final Intent i = new Intent(_ctx, ListAc.class);
    i.putExtra("com.zalledor.iOtel.listitemtype", 8003);
    i.putExtra("com.zalledor.iSuccess.listtab", 2);
    return i;
  }


  @Override
  public Intent getIntentMenuOffert(final Context _ctx)
  {
    final Intent i = new Intent(_ctx, ListAc.class);
    i.putExtra("com.zalledor.iOtel.listitemtype", 8004);
    i.putExtra("com.zalledor.iSuccess.listtab", 3);
    return i;
  }


  @Override
  public Intent getIntentMenuReservation(final Context _ctx)
  {
    // Unlike getReservationIntent, the menu entry carries no reservation item extra.
    final Intent i = new Intent(_ctx, ReservationAc.class);
    return i;
  }


  @Override
  public Intent getIntentMenuMore(final Context _ctx)
  {
    final Intent i = new Intent(_ctx, MoreAc.class);
    return i;
  }


  @Override
  public Intent getReservationIntent(final Context _ctx, final String _title)
  {
    final Intent i = new Intent(_ctx, ReservationAc.class);
    i.putExtra("com.zalledor.hotel.reservationitem", _title);
    return i;
  }


  @Override
  public Intent getSubListIntent(final Context _ctx, final String _headerimgurl, final int _typeid, final String _itemid, final int _providerid, final int _tabid)
  {
    // These keys use the iSuccess prefix, including the listtab key shared with the menu list
    // intents; the item id key is spelled lsitid and must be read with that exact spelling.
    final Intent i = new Intent(_ctx, SubListAc.class);
    i.putExtra("com.zalledor.iSuccess.imageUrl", _headerimgurl);
    i.putExtra("com.zalledor.iSuccess.listitemtype", _typeid);
    i.putExtra("com.zalledor.iSuccess.lsitid", _itemid);
    i.putExtra("com.zalledor.iSuccess.listproviderid", _providerid);
    i.putExtra("com.zalledor.iSuccess.listtab", _tabid);
    return i;
  }


  @Override
  public Intent getDetailIntent(final Context _ctx, final int _typeid, final String _itemid, final int _providerid, final int _tabID)
  {
    final Intent i = new Intent(_ctx, DetailAc.class);
    i.putExtra("com.zalledor.itemtype", _typeid);
    i.putExtra("com.zalledor.itemid", _itemid);
    i.putExtra("com.zalledor.itemproviderid", _providerid);
    // The tab index is stored under an iTourism key, not the iSuccess listtab key used for lists,
    // so the detail screen must read it under this key.
    i.putExtra("com.zalledor.iTourism.listtab", _tabID);
    return i;
  }


  @Override
  public Intent getDetail2Intent(final Context _ctx, final int _typeid, final String _itemid, final int _providerid)
  {
    // Carries the same type, item and provider extras as getDetailIntent, but no tab index.
    final Intent i = new Intent(_ctx, Detail2Ac.class);
    i.putExtra("com.zalledor.itemtype", _typeid);
    i.putExtra("com.zalledor.itemid", _itemid);
    i.putExtra("com.zalledor.itemproviderid", _providerid);
    return i;
  }


  @Override
  public Intent getIntentPhotoAlbum(final Context _ctx, final String _id, final int _provider)
  {
    final Intent i = new Intent(_ctx, PhotoAlbumGridAc.class);
    i.putExtra("bfaa_albumid", _id);
    i.putExtra("bfaa_providerid", _provider);
    return i;
  }


  @Override
  public Intent getIntentPhotoGallery(final Context _ctx, final String _id, final int _provider, final int _position)
  {
    // Uses the same album and provider keys as the album grid, plus the number of the photo to
    // show.
    final Intent i = new Intent(_ctx, PhotoGalleryAc.class);
    i.putExtra("bfaa_albumid", _id);
    i.putExtra("bfaa_providerid", _provider);
    i.putExtra("bfaa_showphotonr", _position);
    return i;
  }


  @Override
  public Intent getIntentImpressum(final Context _ctx)
  {
    final Intent i = new Intent(_ctx, ImpressumAc.class);
    return i;
  }


  @Override
  public Intent getIntentMap(final Context _ctx)
  {
    final Intent intent = new Intent(_ctx, MapAc.class);
    String key = GeneralApp.cfg().getMapsKey();
    try
    {
      // Debug builds get a fixed debug maps key in place of the configured one; if the build check
      // throws, the stack trace is printed and the configured key is kept.
      if (U.isDebugBuild(_ctx))
      {
        key = "YOUR_DEBUG_MAPS_API_KEY";
      }
    }
    catch (final Exception _ex)
    {
      _ex.printStackTrace();
    }
    intent.putExtra("map_key", key);
    return intent;
  }


  @Override
  public Intent getIntentVideo(final Context _ctx, final String _videoURL)
  {
    final Intent i = new Intent(_ctx, VideoActivity.class);
    i.putExtra("com.zalledor.iSuccess.videourl", _videoURL);
    return i;
  }

}
