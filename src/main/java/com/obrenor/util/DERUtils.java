/*
 * Small conversions around DER data: hex text to BigInteger, DER time text to Date, bytes to
 * lowercase hex, and a search in a sorted int array.
 */
package com.obrenor.util;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERTags;
import org.bouncycastle.asn1.DERUTCTime;

public class DERUtils
{
    public static BigInteger HexStringToBigInteger(String hex)
    {
        return new BigInteger(hex, 16);
    }

    /**
     * @return the first value of the sorted array that is not less than key, or the last value
     *         when all are less
     */
    public static int lower_bound(int[] sorted, int key)
    {
        // A linear scan: for {4, 8, 16}, key 5 returns 8 and key 20 falls through to 16; an empty
        // array throws at the fallback.
        for (int i = 0; i < sorted.length; i++)
        {
            if (sorted[i] >= key)
            {
                return sorted[i];
            }
        }
        return sorted[sorted.length - 1];
    }

    /**
     * @param tag DERTags.UTC_TIME or DERTags.GENERALIZED_TIME
     */
    public static Date StringToDate(String text, int tag) throws IOException
    {
        try
        {
            if (tag == DERTags.UTC_TIME)
            {
                // getAdjustedDate widens the two-digit UTC year to a four-digit one.
                return new DERUTCTime(text).getAdjustedDate();
            }
            if (tag == DERTags.GENERALIZED_TIME)
            {
                return new DERGeneralizedTime(text).getDate();
            }
        }
        catch (ParseException e)
        {
            // The ParseException becomes an IOException so callers handle a single exception type;
            // any other tag falls through to the exception below.
            throw new IOException(e.getMessage());
        }
        throw new IOException("不是时间类型，Tag=[" + tag + "]。");
    }

    public static String BytesToHexString(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask removes the sign extension from the shift, so byte 0xAB yields 'a' then
            // 'b'.
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            sb.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }
}
