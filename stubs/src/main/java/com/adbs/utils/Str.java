// Stand-in for the string helpers of an outside visual query builder library that is not served.
package com.adbs.utils;

public class Str
{
    public static boolean IsNullOrEmpty(String s)
    {
        return s == null || s.length() == 0;
    }
}
