// Stand-in for the listener of a change of the active sub-query of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface ActiveSubQueryChangedEventListener extends EventListener
{
    void activeSubQueryChangedEventOccurred(ActiveSubQueryChangedEvent event);
}
