// Stand-in for CustomExpressionBuilderColumns of an outside library that is not served.
package com.adbs.querybuilder;

public class CustomExpressionBuilderColumns
{
}
