/*
 * Builds coupon entries in one step: basic info first, then five index/value pairs passed to
 * setAttributes in matching array positions. No JSON object is attached.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class CouponListItem extends ListItem {

    // instance index
    public static final int I_COUPONCONTENTID = 1;
    public static final int I_CONTENTPARTNERID = 2;
    public static final int I_PHOTO_URL  = 5;
    public static final int I_HAS_LIST  = 6;
    public static final int I_REDEEMED = 7;

    protected CouponListItem () {
        super ( 8008 );
    }

    public static final CouponListItem getInstance ( String _title, String _subtitle, String _iconURL, String _contentID, int _contentPartnerID, String _photoURL, int _hasList, int redeemed ) {
        CouponListItem rv = new CouponListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconURL, _contentID, _contentPartnerID, _hasList );

        int[] index = new int[5];
        // Every position is assigned explicitly; the index values used run 1, 2, 5, 6 and 7, so
        // none depends on the array default of 0.
        index[0] = I_COUPONCONTENTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PHOTO_URL;
        index[3] = I_HAS_LIST;
        index[4] = I_REDEEMED;
        
        String[] values = new String[5];
        values[0] = _contentID;
        values[1] = String.valueOf ( _contentPartnerID );
        values[2] = _photoURL;
        values[3] = String.valueOf ( _hasList );
        // redeemed and _hasList are stored as decimal text (1 becomes "1"). The photo URL is
        // stored as given, including null.
        values[4] = String.valueOf ( redeemed );
        rv.setAttributes ( index, values );

        return rv;
    }

    @Override
    public String toString () {
        return "CouponListItem ".concat ( getBasicInfo() );
    }
}
