/*
 * Checked exception that carries only a message and no wrapped cause.
 */
package com.soltevan.android.logger;

public class BaseLoggerException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseLoggerException(String message) {
		super(message);
	}
}
