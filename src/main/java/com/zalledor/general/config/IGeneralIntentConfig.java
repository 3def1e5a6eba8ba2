/*
 * Declares factories that build the Intent for each screen the general code can open: details,
 * sub-lists, video, photo albums and galleries, reservation, map, impressum and the menu entries.
 * An implementation is registered once through GeneralIntentConfig.init and read back with get, so
 * the app decides which activities these intents target. Several methods take ids, list or tab
 * types and a provider id to pass along.
 */
package com.zalledor.general.config;

import android.content.Context;
import android.content.Intent;

public interface IGeneralIntentConfig
{
    public Intent getDetailIntent(Context _ctx, int _listType,  String _id, int _providerID, int _tabID);

    public Intent getDetail2Intent(Context _ctx, int _listType,  String _id, int _providerID);

    public Intent getSubListIntent( Context _ctx, String _headerimgurl,  int _typeid, String _itemid, int _providerid, int _tabid  );

    public Intent getIntentVideo(Context _ctx, String _url);
    
    public Intent getIntentPhotoAlbum(Context _ctx, String _id, int _providerID );
    
    public Intent getIntentPhotoGallery(Context _ctx, String _id, int _provider, int _position);
    
    public Intent getReservationIntent(Context _ctx, String _title);
    
    public Intent getIntentMap(Context _ctx);
    
    public Intent getIntentImpressum(Context _ctx);

    public Intent getIntentMenuMain(Context _ctx);
    
    public Intent getIntentMenuHotel(Context _ctx);
    
    public Intent getIntentMenuOffert(Context _ctx);
    
    public Intent getIntentMenuMore(Context _ctx);
    
    public Intent getIntentMenuRestaurant(Context _ctx);
    
    public Intent getIntentMenuReservation(Context _ctx);

}
