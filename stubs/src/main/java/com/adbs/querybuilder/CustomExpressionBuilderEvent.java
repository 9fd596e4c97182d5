// Stand-in for a request to edit an expression of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventObject;

public class CustomExpressionBuilderEvent extends EventObject
{
    public String value;

    public CustomExpressionBuilderEvent(Object source)
    {
        super(source);
    }
}
