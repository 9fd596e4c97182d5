// Stand-in for SQLQualifiedName of an outside library that is not served.
package com.adbs.ast;

public class SQLQualifiedName
{
}
