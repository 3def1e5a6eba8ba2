/*
 * Event entry that exposes its stored properties through the cover flow, map location and sub-list
 * interfaces. Generic list code can therefore show it in a carousel, place it on a map, or ask for
 * its sub-list mode without knowing the concrete class.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.EventListItem;

public class EventListItemExtended
    extends EventListItem
    implements ICoverFlowItem, ILocationListItem, IHasSubListItem
{
    public final String getEventID()
    {
        return getStringProperty(1);
    }

    public final int getEventPartnerID()
    {
        return getIntProperty(2);
    }

    public final int getSubscriberCount()
    {
        return getIntProperty(4);
    }

    public String getCoverFlowImage()
    {
        return getBasicIconURL();
    }

    /**
     * Serves as the ID for both cover flow and location use, and getSourceID reuses it.
     */
    public String getID()
    {
        return getEventID();
    }

    public int getProvider()
    {
        return getEventPartnerID();
    }

    public String getSubTitle()
    {
        return getExtendedInfo();
    }

    public String getTitle()
    {
        return getBasicInfo();
    }

    public String getSourceID()
    {
        return getID();
    }

    public String getIconURL()
    {
        return getBasicIconURL();
    }

    /**
     * Answers with the item's subtype, which callers compare against IHasSubListItem.HAS_DETAIL
     * and HAS_LIST.
     */
    public int hasSubList()
    {
        return getSubtype();
    }

    public double getLatitude()
    {
        return getDoubleProperty(11);
    }

    public double getLongitude()
    {
        return getDoubleProperty(12);
    }

    /**
     * Balloon text goes through getTitle and getSubTitle, so overriding those also changes the map
     * balloons.
     */
    public String getMapBalloonTitle()
    {
        return getTitle();
    }

    public String getMapBalloonSubTitle()
    {
        return getSubTitle();
    }

    public final long getDateStart()
    {
        return getLongProperty(21);
    }

    public final long getDateEnd()
    {
        return getLongProperty(22);
    }
}
