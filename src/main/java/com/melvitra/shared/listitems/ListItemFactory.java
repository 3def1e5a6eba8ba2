package com.melvitra.shared.listitems;

import java.io.DataInput;
import java.io.IOException;

/**
 * Factory to create a list item instance by it's type on readInstance.
 *
 * If you add a new {@link ListItem}, please also add it to this factory to read it correctly.
 *
 */
public class ListItemFactory {

	/**
	 * Creates a {@link ListItem} based on the type read from the stream.
	 * 
	 * @param _dis The input stream holding the data.
	 * @param _protocol The protocol version of the data.
	 * 
	 * @return The created {@link ListItem}.
	 * 
	 * @throws IOException
	 */
	public static ListItem readInstance(DataInput _dis, int _protocol) throws IOException {
	  
	    ListItem item = null;
	    try {
	        // This reads the type that writeInstance puts first. item.read then continues with the
	        // basic info, so the type is not read twice.
	        int pid = _dis.readInt();
	        // Each case number must equal the value the class passes to its super constructor;
	        // otherwise the item is read back as a BasicListItem.
	        switch(pid) {
	                case 10 : 				item = (new UserListItem()).read(_dis, _protocol); break;
                    case 50 :             item = (new StreamListItem()).read(_dis, _protocol); break;
                    case 60 : 				item = (new NewsListItem()).read(_dis, _protocol); break;
                                      
                    case 70 : 			item = (new TrafficListItem()).read(_dis, _protocol); break;
                    case 80 :           	item = (new WeatherListItem()).read(_dis, _protocol); break;
                    case 100 :				item = (new EventListItem()).read(_dis, _protocol); break;
                    
                    case 2000 :			item = (new EventSpecialListItem()).read(_dis, _protocol); break;            
                        
                    case 110 :		item = (new CoverflowSongListItem()).read(_dis, _protocol); break;
                    case 120 :			item = (new PlaylistSongListItem()).read(_dis, _protocol); break;
                    
	                //TYPES FOR GENERIC WIDGET
                    case 130 :       		item = (new LinkListItem()).read(_dis, _protocol); break;
                                                                        
                    //TAB SPECIFIC       
                    case 5000 : 				item = (new TeamMemberListItem()).read(_dis, _protocol); break;
                    
                    // generic ID types for tablefragments and tablerows
                    case 1012 :      item = (new TentListItem()).read(_dis, _protocol); break;

                    // ACE
                    case 1500 :              item = (new VideoListItem()).read(_dis, _protocol); break;

	                //JOB WIDGET
	                case 606 :                item = (new JobListItem()).read(_dis,_protocol); break;
	                case 608 :           item = (new JobAlarmListItem()).read(_dis,_protocol); break;
	                case 607 :            item = (new CompanyListItem()).read(_dis,_protocol); break;
	                case 609 :           item = (new CategoryListItem()).read(_dis,_protocol); break;
    
	                // BRANCH
					case 611 :           	item = (new BranchListItem()).read(_dis,_protocol); break;

					//MAP
					case 1021:       item = (new MapPoiToiletListItem()).read(_dis, _protocol); break;
					case 1022:          item = (new MapPoiAtmListItem()).read(_dis, _protocol); break;
					case 1023:    item = (new MapPoiAmbulanceListItem()).read(_dis, _protocol); break;
					case 1024:       item = (new MapPoiPoliceListItem()).read(_dis, _protocol); break;
					case 1025:         item = (new MapPoiTaxiListItem()).read(_dis, _protocol); break;
					case 1026:    item = (new MapPoiAdvertiseListItem()).read(_dis, _protocol); break;
					
					// Photo Download Widget
					case 1200:			item = (new PhotoAlbumListItem()).read(_dis, _protocol); break;
					case 1300:				item = (new PhotoListItem()).read(_dis, _protocol); break;

					//CAMPING - SPECIFIC
					case 4500:				item = (new FloorListItem()).read(_dis, _protocol); break;
	                
					
	                //BASIC TYPE
	                case 10000: 				item = (new BasicListItem(pid)).read(_dis, _protocol); break;
	                
	                
	                // Unknown types still consume their basic info, attributes and filters, which
	                // keeps the stream aligned for the next item, and they keep the type that was
	                // read.
	                default:								item = (new BasicListItem(pid)).read(_dis, _protocol); break;
	                
	        }
        } catch (IOException e) {
        	throw e;
        } catch (Exception e) {
        	// Other failures are only printed. The method then returns null
        	// with the stream partly consumed, so callers must check for null.
        	e.printStackTrace();
        }
        return item;
	}
	
}
