/*
 * Shares one static context menu, one Context and one mouse listener across every component passed
 * to attachMenu. A middle- or right-button press stores the source component in the context under
 * "RSETTABLE" and shows the menu. The static initializer registers the resize and row-count menu
 * listeners once, when the class loads.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import oracle.dbtools.raptor.timesten.plsql.SimpleCountRowsMenu;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

public class TimesTenViewerContextMenu
{
    public static final String RESULTSETTABLE = "RSETTABLE";
    
    private static ContextMenu _menu = new ContextMenu();
    private static Context _context = new Context();
    private static MouseListener _listener;

    public static ContextMenu getContextMenu()
    {
      return _menu;
    }

    public static void attachMenu(Component selectionComponent)
    {
      // Created on first use; every later call reuses the same listener instance.
      if (_listener == null)
      {
        _listener = new MouseAdapter()
        {
          public void mousePressed(MouseEvent event)
          {
            int flags = event.getModifiers();
            if (((flags & MouseEvent.BUTTON2_MASK) != 0) || ((flags & MouseEvent.BUTTON3_MASK) != 0)) {
              // The key literal equals RESULTSETTABLE, which menu listeners can use to find the
              // clicked table.
              _context.setProperty("RSETTABLE", event.getSource());
              _context.setEvent(event);

              _menu.show(_context);
            }
          } };
      }
      // Adds the listener only if the component does not already have it, so repeated calls never
      // stack duplicate menus.
      boolean add = true;
      for (MouseListener l : selectionComponent.getMouseListeners())
      {
        add = (add) && (l != _listener);
      }
      if (add)
        selectionComponent.addMouseListener(_listener);
    }

	/**
	 * Registers the context menu listeners shown on result tables.
	 */
	static
	{
        getContextMenu().addContextMenuListener(TimesTenViewerResizeMenu.getInstance());
        getContextMenu().addContextMenuListener(SimpleCountRowsMenu.getInstance());
	}
}
