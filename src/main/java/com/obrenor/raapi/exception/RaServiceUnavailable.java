/*
 * Checked exception whose only constructor takes a message string.
 */
package com.obrenor.raapi.exception;

public class RaServiceUnavailable extends Exception {
	private static final long serialVersionUID = 1L;

	public RaServiceUnavailable(String message) {
		super(message);
	}
}
