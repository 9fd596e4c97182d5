// Stand-in for the listener of a context menu about to show of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface ValidatePopupMenuEventListener extends EventListener
{
    void validatePopupMenuEventOccurred(ValidatePopupMenuEvent event);
}
