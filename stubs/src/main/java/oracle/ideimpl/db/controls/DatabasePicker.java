// Stand-in for the host IDE framework: a control for choosing a database connection.
package oracle.ideimpl.db.controls;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemListener;

import oracle.ide.Context;
import oracle.javatools.db.Database;

public abstract class DatabasePicker
{
  private Context _context;

  public abstract Database getDatabase();

  public abstract void setDatabase(Database database);

  public abstract Component getComponent();

  public void setContext(Context context)
  {
    _context = context;
  }

  /** Tells the listener when the choice changes, if the control is one that selects items. */
  public void addListener(ItemListener listener)
  {
    if (getComponent() instanceof ItemSelectable)
      ((ItemSelectable) getComponent()).addItemListener(listener);
  }
}
