// Stand-in for a change of the active union part of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventObject;

public class ActiveUnionSubQueryChangedEvent extends EventObject
{
    public ActiveUnionSubQueryChangedEvent(Object source)
    {
        super(source);
    }
}
