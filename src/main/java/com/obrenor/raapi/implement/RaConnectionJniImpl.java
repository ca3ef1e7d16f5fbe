/*
 * Implements RaConnection with no behaviour: close does nothing, and both request methods return 0
 * without touching in, out, total or sqlOut.
 */
package com.obrenor.raapi.implement;

import com.obrenor.raapi.RaConnection;
import com.obrenor.raapi.info.PipeInteger;

import java.util.Collection;
import java.util.Properties;

public class RaConnectionJniImpl implements RaConnection
{	
	@Override
	public void close()
	{
	}

	@Override
	public long request( Properties in, Properties out )
	{
		return 0;
	}
	
	@Override
	public long request(Properties in, Collection out, PipeInteger total, Properties sqlOut)
	{
		return 0;
	}
}
