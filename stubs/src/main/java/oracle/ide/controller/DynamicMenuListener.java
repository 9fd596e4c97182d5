// Stand-in for the host IDE framework: adds menu items that depend on the context when a menu opens.
package oracle.ide.controller;

import javax.swing.JComponent;

import oracle.ide.Context;

public abstract class DynamicMenuListener
{
  public abstract JComponent[] gatherDynamicActions(Context context);
}
