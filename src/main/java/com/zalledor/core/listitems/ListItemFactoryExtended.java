/*
 * Builds list items from a binary stream and filters item lists by interface. readInstance reads
 * an int type code first, creates the matching item class and passes it the stream together with
 * the protocol value, so each item's own read decides what follows. Codes that are not listed fall
 * back to a generic item that keeps the code. getLocationList and getCoverFlowItemList then pick
 * out the items that can go on a map or into a cover flow.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.BasicListItem;
import com.melvitra.shared.listitems.CoverflowSongListItem;
import com.melvitra.shared.listitems.ListItem;
import com.melvitra.shared.listitems.ListItemFactory;
import com.melvitra.shared.listitems.PlaylistSongListItem;
import com.melvitra.shared.listitems.StreamListItem;
import com.melvitra.shared.listitems.TrafficListItem;
import com.melvitra.shared.listitems.WeatherListItem;

import java.io.DataInput;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ListItemFactoryExtended
    extends ListItemFactory
{
    /**
     * Reads one item from _dis, which must be positioned at an item's type code. _protocol is
     * passed unchanged to the item's read. The method returns null if reading fails with anything
     * other than an IOException.
     */
    public static final ListItem readInstance(DataInput _dis, int _protocol)
        throws IOException
    {
        ListItem listItemReturn = null;
        try
        {
            // The leading int selects the class; for example, a code of 100 yields an
            // EventListItemExtended whose read then consumes the data that follows.
            int listItemType = _dis.readInt();
            switch (listItemType) {

            // Code 10000 and the default branch both build a BasicListItem that carries the code,
            // so 10000 is handled exactly like an unknown code.
            case 10000:
                listItemReturn = (new BasicListItem(listItemType)).read(_dis, _protocol);
                break;
            case 10:
                listItemReturn = (new UserListItemExtended()).read(_dis, _protocol);
                break;
            case 50:
                listItemReturn = (new StreamListItem()).read(_dis, _protocol);
                break;
            case 60:
                listItemReturn = (new NewsListItemExtended()).read(_dis, _protocol);
                break;
            case 70:
                listItemReturn = (new TrafficListItem()).read(_dis, _protocol);
                break;
            case 80:
                listItemReturn = (new WeatherListItem()).read(_dis, _protocol);
                break;
            case 100:
                listItemReturn = (new EventListItemExtended()).read(_dis, _protocol);
                break;
            case 110:
                listItemReturn = (new CoverflowSongListItem()).read(_dis, _protocol);
                break;
            case 120:
                listItemReturn = (new PlaylistSongListItem()).read(_dis, _protocol);
                break;
            case 130:
                listItemReturn = (new LinkListItemExtended()).read(_dis, _protocol);
                break;
            case 1200:
                listItemReturn = (new PhotoAlbumListItemExtended()).read(_dis, _protocol);
                break;
            case 1300:
                listItemReturn = (new PhotoListItemExtended()).read(_dis, _protocol);
                break;
            case 1500:
                listItemReturn = (new VideoListItemExtended()).read(_dis, _protocol);
                break;
            case 2000:
                listItemReturn = (new EventSpecialListItemExtended()).read(_dis, _protocol);
                break;

            case 8001:
                listItemReturn = (new WelcomeListItemExtended()).read(_dis, _protocol);
                break;
            case 8002:
                listItemReturn = (new HotelContentListItemExtended()).read(_dis, _protocol);
                break;
            case 8003:
                listItemReturn = (new RestaurantContentListItemExtended()).read(_dis, _protocol);
                break;

            case 8004:
                listItemReturn = (new OfferContentListItemExtended()).read(_dis, _protocol);
                break;
            case 8005:
                listItemReturn = (new GreetingCardListItemExtended()).read(_dis, _protocol);
                break;
            case 8006:
                listItemReturn = (new MenuListItemExtended()).read(_dis, _protocol);
                break;
            case 8007:
                listItemReturn = (new WineMenuListItemExtended()).read(_dis, _protocol);
                break;
            case 8008:
                listItemReturn = (new CouponListItemExtended()).read(_dis, _protocol);
                break;
            case 8009:
                listItemReturn = (new PlaceListItemExtended()).read(_dis, _protocol);
                break;
            case 8023:
                listItemReturn = (new TransportListItemExtended()).read(_dis, _protocol);
                break;

            case 4500:
                listItemReturn = (new FloorListItemExtended()).read(_dis, _protocol);
                break;
            case 5000:
                listItemReturn = (new TeamMemberListItemExtended()).read(_dis, _protocol);
                break;

            // Codes 1021 to 1026 each map to a map POI item, and all six implement
            // ILocationListItem, so they survive getLocationList.
            case 1021:
                listItemReturn = (new MapPoiToiletListItemExtended()).read(_dis, _protocol);
                break;
            case 1022:
                listItemReturn = (new MapPoiAtmListItemExtended()).read(_dis, _protocol);
                break;
            case 1023:
                listItemReturn = (new MapPoiAmbulanceListItemExtended()).read(_dis, _protocol);
                break;
            case 1024:
                listItemReturn = (new MapPoiPoliceListItemExtended()).read(_dis, _protocol);
                break;
            case 1025:
                listItemReturn = (new MapPoiTaxiListItemExtended()).read(_dis, _protocol);
                break;
            case 1026:
                listItemReturn = (new MapPoiAdvertiseListItemExtended()).read(_dis, _protocol);
                break;

            case 1012:
                listItemReturn = (new TentListItemExtended()).read(_dis, _protocol);
                break;

            // An unknown code does not fail; it is read as a generic BasicListItem that keeps the
            // code.
            default:
                listItemReturn = (new BasicListItem(listItemType)).read(_dis, _protocol);
                break;
            }
        }
        catch (IOException e)
        {
        	// I/O failures are rethrown, so the caller sees a broken or truncated stream instead
        	// of receiving a null item.
        	throw e;
        }
        catch (Exception e)
        {
        	// Any other exception during construction or reading is only printed. listItemReturn
        	// stays null and that null is returned, so callers must handle a null item.
        	e.printStackTrace();
        }
        return listItemReturn;
    }

    /**
     * Returns a new Vector that holds, in their original order, the entries implementing
     * ILocationListItem; a null _list gives an empty list rather than an exception.
     */
    public static final List<ILocationListItem> getLocationList(List<ListItem> _list)
    {
        List<ILocationListItem> list = new Vector<ILocationListItem>();
        if (_list != null)
        {
            Iterator<ListItem> iterator = _list.iterator();
            // The do/while(true) loop exits only through the hasNext check, so it visits each
            // element exactly once.
            do
            {
                if (!iterator.hasNext())
                    break;
                ListItem listItem = iterator.next();
                if (listItem instanceof ILocationListItem)
                    list.add((ILocationListItem)listItem);
            } while (true);
        }
        return list;
    }

    /**
     * Applies the same filtering for ICoverFlowItem, but _list must not be null, because the
     * for-each loop dereferences it directly and would throw NullPointerException.
     */
    public static final List<ICoverFlowItem> getCoverFlowItemList(List<ListItem> _list)
    {
        List<ICoverFlowItem> list = new Vector<ICoverFlowItem>();
        for (ListItem listItem : _list)
            if (listItem instanceof ICoverFlowItem)
                list.add((ICoverFlowItem)listItem);
        return list;
    }

}
