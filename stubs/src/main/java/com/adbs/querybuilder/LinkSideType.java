// Stand-in for a join side of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum LinkSideType
{
    Inner, Outer
}
