/*
 * Special event item that gives its ID, provider and photo URL from slots 0, 1 and 5 of its stored
 * properties.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.EventSpecialListItem;

public class EventSpecialListItemExtended
    extends EventSpecialListItem
{
    public String getID()
    {
        return getStringProperty(0);
    }

    public int getProviderID()
    {
        return getIntProperty(1);
    }
    public String getPhotoUrl() { return getStringProperty(5); }
}
