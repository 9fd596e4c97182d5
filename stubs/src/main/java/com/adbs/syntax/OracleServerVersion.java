// Stand-in for OracleServerVersion of an outside library that is not served.
package com.adbs.syntax;

public class OracleServerVersion
{
}
