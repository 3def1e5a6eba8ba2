/*
 * Builds hotel entries through two factories. The short one stores five attributes: ID, partner,
 * price, photo URL and list flag. The long one adds stars, latitude and longitude under I_STARS,
 * I_LBS_LATITUDE and I_LBS_LONGITUDE, and also attaches a JSON object. Both set basic info before
 * attributes, and each value sits at the same array position as its index constant.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class HotelContentListItem extends ListItem {
    
    // instance index
    public static final int I_HOTELCONTENTID   = 1;
    public static final int I_CONTENTPARTNERID = 2;
    public static final int I_PRICE    = 3;
    public static final int I_PHOTO_URL   = 5;
    public static final int I_HAS_LIST   = 6;
    public static final int I_STARS    = 7;
    public static final int I_LBS_LATITUDE = 11;
    public static final int I_LBS_LONGITUDE = 12;

    protected HotelContentListItem () {
        super ( 8002 );
    }

    public static final HotelContentListItem getInstance ( String _title, String _subtitle, String _iconURL, String _contentID, int _contentPartnerID, String _photoURL, int _hasList, String _price ) {
        HotelContentListItem rv = new HotelContentListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconURL, _contentID, _contentPartnerID, _hasList );

        int[] index = new int[5];
        index[0] = I_HOTELCONTENTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PRICE;
        index[3] = I_PHOTO_URL;  
        index[4] = I_HAS_LIST;  
        
        String[] values = new String[5];
        values[0] = _contentID;
        values[1] = String.valueOf ( _contentPartnerID );
        // _price is already a String; String.valueOf turns a null price into the text "null"
        // rather than null, unlike _photoURL on the next line.
        values[2] = String.valueOf ( _price );
        values[3] = _photoURL;
        values[4] = String.valueOf ( _hasList );
        rv.setAttributes ( index, values );

        return rv;
    }
        
    public static final HotelContentListItem getInstance ( Object _object, String _title, String _subtitle, String _iconURL, String _contentID, int _contentPartnerID, String _photoURL, int _hasList, String _price, int _stars, double _lat, double _long ) {
        HotelContentListItem rv = new HotelContentListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconURL, _contentID, _contentPartnerID, _hasList );

        // Positions 0 to 4 repeat the short overload pair for pair; positions 5 to 7 add stars and
        // the two coordinates.
        int[] index = new int[8];
        index[0] = I_HOTELCONTENTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PRICE;
        index[3] = I_PHOTO_URL;  
        index[4] = I_HAS_LIST;  
        index[5] = I_STARS;  
        index[6] = I_LBS_LATITUDE;  
        index[7] = I_LBS_LONGITUDE;  
        
        String[] values = new String[8];
        values[0] = _contentID;
        values[1] = String.valueOf ( _contentPartnerID );
        values[2] = String.valueOf ( _price );
        values[3] = _photoURL;
        values[4] = String.valueOf ( _hasList );
        values[5] = String.valueOf ( _stars );
        // A latitude of 47.26 becomes "47.26"; the coordinates are kept as text among the
        // attributes.
        values[6] = String.valueOf ( _lat );
        values[7] = String.valueOf ( _long );
        rv.setAttributes ( index, values );
        // setJsonData runs after setAttributes, so the object is attached to an item whose
        // attributes are already filled.
        rv.setJsonData ( _object );

        return rv;
    }

    @Override
    public String toString () {
        // The label printed is "HotelListItem", not the class name, followed by the basic info
        // text.
        return "HotelListItem ".concat ( getBasicInfo() );
    }
}
