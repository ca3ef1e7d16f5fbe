/*
 * Wraps two java.util.regex uses: finding a match anywhere in the input, and deleting every match.
 */
package com.obrenor.util;

import java.util.regex.Pattern;

public class RegexUtils
{
    /**
     * 输入中是否有与正则表达式匹配的部分
     */
    public static boolean matches(String input, String regex)
    {
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * 去掉输入中与正则表达式匹配的所有部分
     */
    public static String exceptMatches(String input, String regex)
    {
        return input.replaceAll(regex, "");
    }
}
