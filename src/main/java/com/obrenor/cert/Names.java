/*
 * Hashtable-backed, so unordered and synchronized, mapping each key to a Vector of strings;
 * getItem returns the first string, or null.
 */
package com.obrenor.cert;

import java.util.Hashtable;
import java.util.Vector;

public class Names extends Hashtable {
	private static final long serialVersionUID = -2549915124576453042L;

	public String getItem(String key) {
		Vector items = (Vector) super.get(key);
		return items == null ? null : (String) items.firstElement();
	}

	public Vector getItems(String key) {
		return (Vector) super.get(key);
	}
}
