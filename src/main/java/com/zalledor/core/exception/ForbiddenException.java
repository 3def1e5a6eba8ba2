/*
 * Checked exception that carries nothing beyond the message passed to its constructor.
 */
package com.zalledor.core.exception;

public final class ForbiddenException extends Exception {
    private static final long serialVersionUID = 4417080476036339320L;

    public ForbiddenException(String msg) {
        super(msg);
    }
}
