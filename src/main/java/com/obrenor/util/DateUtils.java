package com.obrenor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The long date format of the ICA protocol: yyyy-MM-dd HH:mm:ss.
 */
public class DateUtils
{
    private static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the date, or null when the text is null or not in the long format
     */
    public static Date parseDateLongFormat(String text)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return new SimpleDateFormat(LONG_FORMAT).parse(text.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static String getLongDateString(Date date)
    {
        return new SimpleDateFormat(LONG_FORMAT).format(date);
    }
}
