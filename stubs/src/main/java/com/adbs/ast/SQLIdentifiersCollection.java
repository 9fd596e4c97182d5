// Stand-in for SQLIdentifiersCollection of an outside library that is not served.
package com.adbs.ast;

public class SQLIdentifiersCollection
{
}
