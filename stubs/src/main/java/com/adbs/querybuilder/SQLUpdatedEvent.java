// Stand-in for a query text change of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventObject;

public class SQLUpdatedEvent extends EventObject
{
    public SQLUpdatedEvent(Object source)
    {
        super(source);
    }
}
