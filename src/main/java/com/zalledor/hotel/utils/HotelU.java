/*
 * Has no members and cannot be instantiated from outside, since its only constructor is private.
 */
package com.zalledor.hotel.utils;

public class HotelU {
	private HotelU() {
		super();
		// Prevents instantiation
	}
}
