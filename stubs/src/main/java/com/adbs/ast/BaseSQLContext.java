// Stand-in for BaseSQLContext of an outside library that is not served.
package com.adbs.ast;

public class BaseSQLContext
{
}
