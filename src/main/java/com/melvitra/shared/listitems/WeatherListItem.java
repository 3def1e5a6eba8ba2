/*
 * A ListItem created with the fixed type code 80.
 */
package com.melvitra.shared.listitems;

public class WeatherListItem extends ListItem {

	public WeatherListItem() {
		super(80);
	}
}
