/*
 * Maps each key, in insertion order, to a Vector of strings; getItem returns the first string or
 * null.
 */
package com.obrenor.cert;

import java.util.LinkedHashMap;
import java.util.Vector;

public class CertNames extends LinkedHashMap {

	public String getItem(String key) {
		Vector items = (Vector) get(key);
		return items == null ? null : (String) items.firstElement();
	}

	public Vector getItems(String key) {
		return (Vector) get(key);
	}
}
