// Stand-in for LinkPlace of an outside library that is not served.
package com.adbs.querybuilder;

public class LinkPlace
{
}
