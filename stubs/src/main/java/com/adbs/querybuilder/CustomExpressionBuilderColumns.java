// Stand-in for criteria list columns with an own editor of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum CustomExpressionBuilderColumns
{
    Expression, Conditions
}
