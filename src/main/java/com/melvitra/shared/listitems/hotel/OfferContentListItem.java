/*
 * Builds offer entries through two factories that fill the same five attributes (ID, partner,
 * price, photo URL and list flag) in the same positions. They differ only in whether an object is
 * handed to setJsonData after the attributes are set.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class OfferContentListItem extends ListItem {

    // instance index
    public static final int I_OFFERCONTENTID = 1;
    public static final int I_CONTENTPARTNERID = 2;

    public static final int I_PRICE = 3;
    public static final int I_PHOTO_URL = 5;
    public static final int I_HAS_LIST = 6;

    protected OfferContentListItem() {
        super(8004);
    }

    /**
     * Use this overload when the item should also carry the source JSON object; it is attached
     * last, after setAttributes.
     */
    public static final OfferContentListItem getInstance(Object _object, String _title, String _subtitle,
            String _iconURL, String _contentID, int _contentPartnerID, String _photoURL, int _hasList,
            String _price) {
        OfferContentListItem rv = new OfferContentListItem();
        rv.setBasicInfo(_title, _subtitle, _iconURL, _contentID, _contentPartnerID, _hasList);

        int[] index = new int[5];
        index[0] = I_OFFERCONTENTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PRICE;
        index[3] = I_PHOTO_URL;
        index[4] = I_HAS_LIST;

        String[] values = new String[5];
        values[0] = _contentID;
        values[1] = String.valueOf(_contentPartnerID);
        // With a null price, String.valueOf stores the text "null"; a null photo URL on the next
        // line is stored as null.
        values[2] = String.valueOf(_price);
        values[3] = _photoURL;
        values[4] = String.valueOf(_hasList);
        rv.setAttributes(index, values);
        rv.setJsonData(_object);

        return rv;
    }

    /**
     * Same construction as the overload above minus the setJsonData call, so an item built here
     * carries no JSON object.
     */
    public static final OfferContentListItem getInstance(String _title, String _subtitle, String _iconURL,
            String _contentID, int _contentPartnerID, String _photoURL, int _hasList, String _price) {
        OfferContentListItem rv = new OfferContentListItem();
        rv.setBasicInfo(_title, _subtitle, _iconURL, _contentID, _contentPartnerID, _hasList);

        int[] index = new int[5];
        index[0] = I_OFFERCONTENTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PRICE;
        index[3] = I_PHOTO_URL;
        index[4] = I_HAS_LIST;

        String[] values = new String[5];
        values[0] = _contentID;
        values[1] = String.valueOf(_contentPartnerID);
        values[2] = String.valueOf(_price);
        values[3] = _photoURL;
        values[4] = String.valueOf(_hasList);
        rv.setAttributes(index, values);

        return rv;
    }

    @Override
    public String toString() {
        // Prefixes the class label to getBasicInfo's text; the attributes are not part of the
        // output.
        return "OfferContentListItem ".concat(getBasicInfo());
    }
}
