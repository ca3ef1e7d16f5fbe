package com.obrenor.ica;

/**
 * An int that a request fills in for its caller.
 */
public class PipeInteger {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
