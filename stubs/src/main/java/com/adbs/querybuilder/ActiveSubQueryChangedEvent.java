// Stand-in for a change of the active sub-query of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventObject;

public class ActiveSubQueryChangedEvent extends EventObject
{
    public ActiveSubQueryChangedEvent(Object source)
    {
        super(source);
    }
}
