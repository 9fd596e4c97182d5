// Stand-in for CustomExpressionBuilderEventListener of an outside library that is not served.
package com.adbs.querybuilder;

public interface CustomExpressionBuilderEventListener
{
}
