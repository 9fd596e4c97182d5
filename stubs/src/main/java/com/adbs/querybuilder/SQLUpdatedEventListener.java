// Stand-in for the listener of a query text change of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface SQLUpdatedEventListener extends EventListener
{
    void sqlUpdatedEventOccurred(SQLUpdatedEvent event);
}
