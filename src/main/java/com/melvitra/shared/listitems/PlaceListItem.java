/*
 * Builds place entries through three getInstance overloads that differ only in how many attributes
 * they attach: six, seven with a photo URL, or nine with photo URL, town and rating plus a JSON
 * object. Each sets basic info first, then passes parallel index and value arrays to
 * setAttributes, where values[i] belongs to index[i]. None of them checks an argument for null.
 */
package com.melvitra.shared.listitems;

public class PlaceListItem extends ListItem {

    // instance index
    public static final int I_PLACE_ID                 = 0;
    public static final int I_PLACE_PROVID             = 1;
    /**
     * The constants are keys, not array positions: I_TOWN is 115, yet it sits at array position 7
     * in the nine-attribute overload.
     */
    public static final int I_LBS_DISTANCE_IN_M        = 10;
    public static final int I_HAS_LIST                 = 6;

    public static final int I_LBS_LATITUDE             = 11;
    public static final int I_LBS_LONGITUDE            = 12;
    public static final int I_PHOTO_URL                = 5;
    public static final int I_TOWN                     = 115;
    public static final int I_RATING                   = 20;

    public PlaceListItem() {
        super( 8009 );
    }
    
    public static final PlaceListItem getInstance ( String _title, String _subtitle, String _iconurl, String _placeID, int _partnerID, int _distanceInM, double _lat, double _lon, int _hasList ) {
        PlaceListItem rv = new PlaceListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconurl, _placeID, _partnerID, _hasList );

        // index[0] stays at the default 0, matching I_PLACE_ID, which is why only positions 1 to 5
        // are assigned explicitly.
        int[] index = new int[6];
        index[1] = I_PLACE_PROVID;
        index[2] = I_LBS_DISTANCE_IN_M;
        index[3] = I_LBS_LATITUDE;
        index[4] = I_LBS_LONGITUDE;
        index[5] = I_HAS_LIST;

        String[] values = new String[6];
        values[0] = _placeID;
        values[1] = String.valueOf ( _partnerID );
        values[2] = String.valueOf ( _distanceInM );
        // String.valueOf on a double uses Java's decimal form, so a latitude of 52.52 is stored as
        // "52.52" and a whole 10.0 as "10.0".
        values[3] = String.valueOf ( _lat );
        values[4] = String.valueOf ( _lon );
        // _hasList goes both into setBasicInfo and, as text, into the I_HAS_LIST attribute.
        values[5] = String.valueOf ( _hasList );
        rv.setAttributes ( index, values );

        return rv;
    }

    public static final PlaceListItem getInstance ( String _title, String _subtitle, String _iconurl, String _placeID, int _partnerID, int _distanceInM, double _lat, double _lon, int _hasList, String _photoURL ) {
        PlaceListItem rv = new PlaceListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconurl, _placeID, _partnerID, _hasList );

        // Same layout as the six-attribute overload with one extra pair: position 6 links
        // I_PHOTO_URL to _photoURL, stored without conversion, so a null URL stays null.
        int[] index = new int[7];
        index[1] = I_PLACE_PROVID;
        index[2] = I_LBS_DISTANCE_IN_M;
        index[3] = I_LBS_LATITUDE;
        index[4] = I_LBS_LONGITUDE;
        index[5] = I_HAS_LIST;
        index[6] = I_PHOTO_URL;

        String[] values = new String[7];
        values[0] = _placeID;
        values[1] = String.valueOf ( _partnerID );
        values[2] = String.valueOf ( _distanceInM );
        values[3] = String.valueOf ( _lat );
        values[4] = String.valueOf ( _lon );
        values[5] = String.valueOf ( _hasList );
        values[6] = _photoURL;
        rv.setAttributes ( index, values );

        return rv;
    }

    public static final PlaceListItem getInstance ( Object _object, String _title, String _subtitle, String _iconurl, String _placeID, int _partnerID, int _distanceInM, double _lat, double _lon, int _hasList, String _photoURL, String _town, int _rating ) {
        PlaceListItem rv = new PlaceListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconurl, _placeID, _partnerID, _hasList );

        // Nine pairs: the seven of the photo overload, plus I_TOWN with the raw town string and
        // I_RATING with the rating as text (a rating of 4 becomes "4").
        int[] index = new int[9];
        index[1] = I_PLACE_PROVID;
        index[2] = I_LBS_DISTANCE_IN_M;
        index[3] = I_LBS_LATITUDE;
        index[4] = I_LBS_LONGITUDE;
        index[5] = I_HAS_LIST;
        index[6] = I_PHOTO_URL;
        index[7] = I_TOWN;
        index[8] = I_RATING;

        String[] values = new String[9];
        values[0] = _placeID;
        values[1] = String.valueOf ( _partnerID );
        values[2] = String.valueOf ( _distanceInM );
        values[3] = String.valueOf ( _lat );
        values[4] = String.valueOf ( _lon );
        values[5] = String.valueOf ( _hasList );
        values[6] = _photoURL;
        values[7] = _town;
        values[8] = String.valueOf ( _rating );
        rv.setAttributes ( index, values );

        // Only this overload attaches an object through setJsonData, and it does so after the
        // attributes are set.
        rv.setJsonData ( _object );

        return rv;
    }
    
    @Override
    public String toString () {
        return "PlaceListItem ".concat ( getBasicInfo() );
    }

}
