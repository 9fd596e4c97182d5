// Stand-in for Helpers of an outside library that is not served.
package com.adbs.utils;

public class Helpers
{
}
