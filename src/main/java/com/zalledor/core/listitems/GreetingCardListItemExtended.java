/*
 * Greeting card item that adds access to its image URL, which is held in property slot 5.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.GreetingCardListItem;

public class GreetingCardListItemExtended
    extends GreetingCardListItem
{
    public final String getImageURL()
    {
        return getStringProperty(5);
    }
}
