// Stand-in for LinkSideType of an outside library that is not served.
package com.adbs.querybuilder;

public class LinkSideType
{
}
