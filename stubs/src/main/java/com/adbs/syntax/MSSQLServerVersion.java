// Stand-in for server versions of one dialect of an outside visual query builder library that is not served.
package com.adbs.syntax;

public enum MSSQLServerVersion
{
    MSSQL7, MSSQL2000, MSSQL2005, MSSQL2008
}
