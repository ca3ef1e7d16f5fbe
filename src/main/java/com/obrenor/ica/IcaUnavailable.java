/*
 * Checked exception that holds only a message; no cause can be attached.
 */
package com.obrenor.ica;

public class IcaUnavailable extends Exception {
	private static final long serialVersionUID = 1L;

	public IcaUnavailable(String message) {
		super(message);
	}
}
