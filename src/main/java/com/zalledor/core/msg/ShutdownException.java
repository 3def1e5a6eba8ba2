/*
 * Checked exception with a fixed message, raised to stop messaging when the server URL is null.
 */
package com.zalledor.core.msg;

public final class ShutdownException extends Exception {
	private static final long serialVersionUID = -7695970241248208467L;

	public ShutdownException() {
		super("Current server URL null, shutdown messaging");
	}
}
