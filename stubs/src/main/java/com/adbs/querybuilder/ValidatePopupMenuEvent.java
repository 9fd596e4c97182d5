// Stand-in for a context menu about to show of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventObject;

import java.awt.Component;
import javax.swing.JPopupMenu;

public class ValidatePopupMenuEvent extends EventObject
{
    public Component component;
    public JPopupMenu menu;

    public ValidatePopupMenuEvent(Object source)
    {
        super(source);
    }
}
