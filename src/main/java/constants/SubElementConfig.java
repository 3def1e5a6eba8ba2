/*
 * Two int markers telling a detail element (0) from a list element (1).
 */
package constants;

public final class SubElementConfig {
	
	public static final int DETAIL_ELEMENT = 0;
	public static final int LIST_ELEMENT = 1;
}
