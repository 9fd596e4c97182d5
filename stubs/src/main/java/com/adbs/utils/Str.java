// Stand-in for Str of an outside library that is not served.
package com.adbs.utils;

public class Str
{
}
