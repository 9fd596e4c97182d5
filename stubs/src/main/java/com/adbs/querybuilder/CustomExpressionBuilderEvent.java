// Stand-in for CustomExpressionBuilderEvent of an outside library that is not served.
package com.adbs.querybuilder;

public class CustomExpressionBuilderEvent
{
}
