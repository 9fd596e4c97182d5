// Stand-in for where a join is written of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum LinkPlace
{
    From, Where
}
