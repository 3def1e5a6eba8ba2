/*
 * Builds town entries whose basic info always carries provider ID 40, with the JSON object
 * attached after the two attributes are set.
 */
package com.melvitra.shared.listitems;

public class TownListItem extends ListItem {

    // instance index
    public static final int      I_ITEM_ID     = 0;
    public static final int      I_PROVIDER_ID = 1;


    protected TownListItem() {
        super ( 8022 );
    }

    public static final TownListItem getInstance ( Object _object, String _id, String _title, String _subtitle, String _iconurl ) {
        TownListItem rv = new TownListItem ();
        rv.setBasicInfo ( _title, _subtitle, _iconurl, _id, 40, 0 );

        // index[0] defaults to 0, equal to I_ITEM_ID. The I_PROVIDER_ID attribute is always the
        // text "0", whatever was passed to setBasicInfo.
        int[] index = new int[2];
        index[1] = I_PROVIDER_ID;

        String[] values = new String[2];
        values[0] = _id;
        values[1] = String.valueOf ( 0 );
        rv.setAttributes ( index, values );

        rv.setJsonData ( _object );

        return rv;
    }

    @Override
    public String toString () {
        return "TownListItem ".concat ( getBasicInfo() );
    }

}
