// Stand-in for Link of an outside library that is not served.
package com.adbs.querybuilder;

public class Link
{
}
