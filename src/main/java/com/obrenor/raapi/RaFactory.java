package com.obrenor.raapi;

import java.io.IOException;

import com.obrenor.raapi.implement.RaConnectionImpl;

/**
 * Opens the RA connection for an ica:// URL.
 */
public class RaFactory {
	public static RaConnection getConnection(String icaUrl) throws IOException {
		return new RaConnectionImpl(icaUrl);
	}
}
