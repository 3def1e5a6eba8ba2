/*
 * Menu entry that exposes title, subtitle, ID, provider, list flag and photo URL. The ID sits in
 * slot 1 and the provider in slot 2, unlike items that use slots 0 and 1.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.MenuListItem;

public class MenuListItemExtended
    extends MenuListItem
{

    public String getTitle()
    {
        return getBasicInfo();
    }

    public String getSubTitle()
    {
        return getExtendedInfo();
    }

    public String getID()
    {
        return getStringProperty(1);
    }

    public int getProvider()
    {
        return getIntProperty(2);
    }

    public int getHasListFlag()
    {
        return getIntProperty(6);
    }

    public String getPhotoUrl() { return getStringProperty(5); }
}
