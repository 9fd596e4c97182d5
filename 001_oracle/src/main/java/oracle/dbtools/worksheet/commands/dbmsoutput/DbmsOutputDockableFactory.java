package oracle.dbtools.worksheet.commands.dbmsoutput;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.ide.docking.BaseDockableFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class DbmsOutputDockableFactory implements BaseDockableFactory
{
  /**
   * Static, so all factory instances share one dockable.
   */
  private static DbmsOutputDockable _dockable;

  public DbmsOutputDockableFactory()
  {
    super();
  }

  /**
   * Lookup a view with ViewId.
   *
   * @param id ViewId
   * @return view or null
   */
  public View lookupView(ViewId id)
  {
    // Compares a String to a ViewId, so this matches only if ViewId.equals accepts a String.
    if (DbmsOutputDockable.VIEW_ID.equals(id))
    {
      return _dockable;
    }
    return null;
  }

  /**
   * Obtain a Dockable from the factory. If the Dockable has not yet been made, it is created first.
   *
   * @param id view id
   * @return dockable
   */
  public Dockable getDockable(ViewId id)
  {
    // Matching creates the dockable as a side effect, even when the id belongs to another view.
    if (id.getId().equals(getDbmsDockable().getId()))
    {
      return getDbmsDockable();
    }
    return null;
  }

  /**
   * Install and register views
   */
  public void install()
  {
    // Docks the view at install only when running stand-alone.
    if (RaptorExtensionConstants.isStandAlone())
    {
      getDbmsDockable();  
      // dock the DBMS Output view
      DockingParam param = new DockingParam();
	  param.setPosition(3);
      DockStation ds = DockStation.getDockStation();
      ds.dock(getDbmsDockable(), param);
    }
  }

  /**
   * Returns the shared DBMS Output dockable, creating it on first use.
   *
   * @return dockable
   */
  static public DbmsOutputDockable getDbmsDockable()
  {
    if (_dockable == null)
    {
        // Lazy and unsynchronized; first call must come from one thread to avoid two instances.
        _dockable = new DbmsOutputDockable();
    }
    return _dockable;
  }
}
