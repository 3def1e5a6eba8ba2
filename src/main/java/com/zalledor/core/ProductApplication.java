/*
 * An abstract base that declares only a private log tag taken from its class name.
 */
package com.zalledor.core;

public abstract class ProductApplication {

	private static final String TAG = ProductApplication.class.getSimpleName();
}
