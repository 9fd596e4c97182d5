// Stand-in for server versions of one dialect of an outside visual query builder library that is not served.
package com.adbs.syntax;

public enum OracleServerVersion
{
    Oracle8, Oracle9, Oracle10, Oracle11
}
