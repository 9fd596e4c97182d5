// Stand-in for the listener of a request to edit an expression of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface CustomExpressionBuilderEventListener extends EventListener
{
    void customExpressionBuilderEventOccurred(CustomExpressionBuilderEvent event);
}
