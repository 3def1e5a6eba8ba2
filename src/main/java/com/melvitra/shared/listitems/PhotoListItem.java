/*
 * Builds photo entries for a list. The static factory fills the base ListItem's basic info, then
 * passes setAttributes two arrays filled in step: index constants in one, string values in the
 * other.
 */
package com.melvitra.shared.listitems;

public class PhotoListItem extends ListItem {

    // instance index
    public static final int I_IMAGEID       = 0;
    public static final int I_IMAGE_PROVID  = 1;
    public static final int I_RATING        = 3;
    public static final int I_PHOTO_URL     = 5;


    public PhotoListItem () {
        super ( 1300 );
    }

    public static final PhotoListItem getInstance ( String _title, String _subtitle, String _thumburl, String _imageID, int _providerID, String _imgURL, int _rating ) {
        // Only the title and subtitle are replaced by "" when null; the thumbnail URL, image ID
        // and photo URL are passed on as given.
        if ( _title == null ) _title = "";
        if ( _subtitle == null ) _subtitle = "";

        PhotoListItem rv = new PhotoListItem ();
        rv.setBasicInfo ( _title, _subtitle, _thumburl, _imageID, _providerID, 0 );

        // index[0] is left at Java's default 0, which equals I_IMAGEID, so values[0] is paired
        // with the image ID index.
        int[] index = new int[4];
        index[1] = I_IMAGE_PROVID;
        index[2] = I_RATING;
        index[3] = I_PHOTO_URL;

        String[] values = new String[4];
        values[0] = _imageID;
        values[1] = String.valueOf ( _providerID );
        values[2] = String.valueOf ( _rating );
        values[3] = _imgURL;

        rv.setAttributes ( index, values );

        return rv;
    }

    @Override
    public String toString () {
        return "PhotoListItem ".concat ( getBasicInfo() );
    }
}
