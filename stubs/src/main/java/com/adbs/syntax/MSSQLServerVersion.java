// Stand-in for MSSQLServerVersion of an outside library that is not served.
package com.adbs.syntax;

public class MSSQLServerVersion
{
}
