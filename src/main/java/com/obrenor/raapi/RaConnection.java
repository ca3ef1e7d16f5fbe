/*
 * Defines a connection to the RA service. Each request sends property parameters, optionally with
 * extra data, fills the response properties and returns a numeric code. Calling close releases the
 * connection.
 */
package com.obrenor.raapi;

import com.obrenor.raapi.info.PipeInteger;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

public abstract interface RaConnection {
	public abstract void close();
	public abstract long request(Properties requestParams, Collection requestData, PipeInteger n, Properties responseParams) throws IOException;
	public abstract long request(Properties requestParams, Properties responseParams) throws IOException;
}
