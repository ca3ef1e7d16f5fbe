/*
 * Serializes a DataPacket with a status and two name-value pairs for versions 1 and 3, reads it
 * back with getInstance, and expects the version, status and pairs to survive. It also expects
 * version 1 to throw IOException rather than write a value that its length field can't hold.
 */
package com.obrenor.serviceframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class DataPacketTest
{
    private static DataPacket roundTrip(int version) throws Exception
    {
        DataPacket dp = new DataPacket(version);
        dp.setStatus(0x1234);
        dp.getNVRepository().add(new NameValuePair("OPERATION", "EEEnroll"));
        dp.getNVRepository().add(new NameValuePair("ab", new byte[] {1, 2, 3}));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        dp.serialize(os);
        // getLength must predict exactly the number of bytes that serialize writes.
        assertEquals(dp.getLength(), os.size());
        return DataPacket.getInstance(new ByteArrayInputStream(os.toByteArray()), false);
    }

    @Test
    public void versionOneAndThreeKeepStatusAndPairs() throws Exception
    {
        for (int version : new int[] {1, 3})
        {
            DataPacket back = roundTrip(version);
            assertEquals(version, back.getVersion());
            assertEquals(0x1234, back.getStatus());
            assertEquals(2, back.getNVRepository().size());
            // The pair was stored as "OPERATION", so the test expects getValue to match names
            // regardless of case.
            assertEquals("EEEnroll", DataPacket.getValue("operation", back));
            assertEquals("ab", back.getNVRepository().elementAt(1).getName());
            assertEquals(3, back.getNVRepository().elementAt(1).getValue()[2]);
        }

        // version 1 has two length bytes, so a longer value is refused, not cut
        DataPacket big = new DataPacket(1);
        big.getNVRepository().add(new NameValuePair("CERT_BUF", new byte[70000]));
        try
        {
            big.serialize(new ByteArrayOutputStream());
            // 70000 exceeds 65535, the largest number two length bytes can hold.
            fail("70000 bytes in a 16-bit length");
        }
        catch (IOException expected)
        {
        }
    }
}
