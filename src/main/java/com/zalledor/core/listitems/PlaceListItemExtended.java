/*
 * Place entry that can be put on a map and can report a sub-list mode. Its coordinates come from
 * slots 11 and 12, and its source ID and provider come from slots 0 and 1.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.PlaceListItem;

public class PlaceListItemExtended
    extends PlaceListItem
    implements ILocationListItem, IHasSubListItem
{

    public double getLatitude()
    {
        return getDoubleProperty(11);
    }

    public double getLongitude()
    {
        return getDoubleProperty(12);
    }

    public String getMapBalloonTitle()
    {
        return getBasicInfo();
    }

    public String getMapBalloonSubTitle()
    {
        return getExtendedInfo();
    }

    public String getSourceID()
    {
        return getStringProperty(0);
    }

    public int getProvider()
    {
        return getIntProperty(1);
    }

    /**
     * As with the event item, the mode is the item's subtype rather than a property slot.
     */
    public int hasSubList()
    {
        return getSubtype();
    }

    public String getIconURL()
    {
        return getBasicIconURL();
    }

    public String getPhotoURL()
    {
        return getStringProperty(5);
    }
}
