package com.melvitra.shared.listitems;

public class TransportListItem extends ListItem {

    // instance index
    public static final int     I_TRANSPORTID       = 1;
    public static final int     I_CONTENTPARTNERID  = 2;

    public static final int     I_PRICE         =   3;
    public static final int     I_PHOTO_URL     =   5;

    protected TransportListItem() {
        super(8023);
    }

    /**
     * This creates and initializes a TransportListItem.
     * @param _object The JSON Data of the TransportListItem.
     * @param _title The Title of the Listitem.
     * @param _subtitle The Subtitle of the Listitem.
     * @param _iconURL The URL of the Icon.
     * @param _contentID The Id of the listitem.
     * @param _contentPartnerID The ID of the Partner
     * @param _photoURL The URL of the Photo.
     * @param _url The URL of the transport; not stored in the item.
     * @param _price The price of the transport
     * @return The previously described object.
     */
    public static final TransportListItem getInstance(Object _object, String _title, String _subtitle,
            String _iconURL, String _contentID, int _contentPartnerID, String _photoURL,
            String _url, String _price) {
        TransportListItem rv = new TransportListItem();
        // The has-list value is always 0 for this type.
        rv.setBasicInfo(_title, _subtitle, _iconURL, _contentID, _contentPartnerID, 0);

        // Every slot is set explicitly here, because I_TRANSPORTID is 1 rather than 0.
        int[] index = new int[4];
        index[0] = I_TRANSPORTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PRICE;
        index[3] = I_PHOTO_URL;

        String[] values = new String[4];
        values[0] = _contentID;
        values[1] = String.valueOf(_contentPartnerID);
        // String.valueOf leaves a non-null String unchanged, but a null price becomes the text
        // "null". A null photo URL is stored as null.
        values[2] = String.valueOf(_price);
        values[3] = _photoURL;
        rv.setAttributes(index, values);
        rv.setJsonData(_object);

        return rv;
    }

    @Override
    public String toString() {
        return "TransportListitem ".concat(getBasicInfo());
    }
}
