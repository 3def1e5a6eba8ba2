/*
 * Holds the name string of a custom messaging permission as a constant.
 */
package com.zalledor.core;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.zalriLin.success.carlovers.permission.C2D_MESSAGE";
	}
}
