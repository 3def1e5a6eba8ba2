/*
 * Builds restaurant entries from one factory that sets basic info, then five index/value pairs,
 * and attaches no JSON object.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class RestaurantContentListItem extends ListItem {

    // instance index
    public static final int I_RESTAURANTCONTENTID = 1;
    public static final int I_CONTENTPARTNERID = 2;

    public static final int I_PRICE = 3;
    public static final int I_PHOTO_URL = 5;
    public static final int I_HAS_LIST = 6;

    protected RestaurantContentListItem() {
        super(8003);
    }

    public static final RestaurantContentListItem getInstance(String _title, String _subtitle,
            String _iconURL, String _contentID, int _contentPartnerID, String _photoUrl,
            int _hasList, String _price) {
        RestaurantContentListItem rv = new RestaurantContentListItem();
        rv.setBasicInfo(_title, _subtitle, _iconURL, _contentID, _contentPartnerID, _hasList);

        // The positions line up one to one: index[2] is I_PRICE (3) and values[2] is the price
        // text, so reordering one array without the other mislinks attributes.
        int[] index = new int[5];
        index[0] = I_RESTAURANTCONTENTID;
        index[1] = I_CONTENTPARTNERID;
        index[2] = I_PRICE;
        index[3] = I_PHOTO_URL;
        index[4] = I_HAS_LIST;

        String[] values = new String[5];
        values[0] = _contentID;
        values[1] = String.valueOf(_contentPartnerID);
        // String.valueOf on the String price maps null to "null", while _photoUrl on the next line
        // is stored unchanged.
        values[2] = String.valueOf(_price);
        values[3] = _photoUrl;
        // _hasList is written both to basic info and, as text (1 becomes "1"), to the I_HAS_LIST
        // attribute.
        values[4] = String.valueOf(_hasList);
        rv.setAttributes(index, values);

        return rv;
    }

    @Override
    public String toString() {
        return "RestaurantContentListItem ".concat(getBasicInfo());
    }
}
