// Stand-in for the listener of a change of the active union part of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface ActiveUnionSubQueryChangedEventListener extends EventListener
{
    void activeUnionSubQueryChangedEventOccurred(ActiveUnionSubQueryChangedEvent event);
}
