/*
 * Declares a public class with no members.
 */
package com.zalledor.core.map;

public class MapUtility {
}
