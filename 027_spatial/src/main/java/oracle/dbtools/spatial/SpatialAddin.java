/*
 * Wires the spatial tools into the IDE. initialize registers the actions package and two grid
 * context menu items, registers this class as the dock station's factory for the map view's type,
 * and adds a View menu item whose command this class handles. install docks the map view. The
 * factory method, install and the command handler all reach the view through getMapView, which
 * creates it on first use and keeps one static instance.
 */
package oracle.dbtools.spatial;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.spatial.actions.SpatialShowGeometriesInMap;
import oracle.dbtools.spatial.actions.SpatialShowGeometry;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.controller.Menubar;
import oracle.ide.controller.MenuConstants;

/**
 * Joins the spatial tools: the table and column actions (spatial metadata, validate geometry) in
 * the navigator's menu, the geometry items in the result grid's menu, and the map view in the
 * View menu.
 */
public class SpatialAddin implements Addin, DockableFactory, Controller
{
  /**
   * The command id is found or created by name once, when the class loads, and handleEvent
   * compares against it.
   */
  public static final int VIEW_MAP_ACTION = Ide.findOrCreateCmdID("SpatialViewMap");

  private static SpatialDockable s_mapView;

  public void initialize()
  {
    XMLBasedObjectAction.registerPackage("oracle.dbtools.spatial.actions");
    RaptorGridTable.addGridContextMenu(SpatialShowGeometry.getInstance());
    RaptorGridTable.addGridContextMenu(SpatialShowGeometriesInMap.getInstance());
    // Registered under SpatialDockable.VIEW_TYPE, so the dock station asks getDockable for views
    // of that type.
    DockStation.getDockStation().registerDockableFactory(SpatialDockable.VIEW_TYPE, this);

    IdeAction view = IdeAction.get(VIEW_MAP_ACTION, null, StringUtils.stripMnemonic(SpatialArb.getString("SpatialMapView")),
                                   IdeMainWindow.ACTION_CATEGORY_VIEW, null, SpatialArb.getIcon("LAYER_ICON"), null, true);
    // Adding this class as controller routes the action's events to handleEvent.
    view.addController(this);
    Menubar menubar = Ide.getMenubar();
    // The menu item is added only when a menubar exists; the action and its controller are set up
    // either way.
    if (menubar != null)
    {
      // Weighted one increment past the component palette entry, which fixes its place in the View
      // menu.
      JMenuItem item = menubar.createMenuItem(view, MenuConstants.increment(MenuConstants.WEIGHT_VIEW_COMPONENT_PALETTE));
      menubar.add(item, MenuManager.getJMenu("View"));
    }
  }

  /**
   * Docks the map view, hidden until the View menu or a grid's geometry item shows it.
   */
  public void install()
  {
    DockStation.getDockStation().dock(getMapView(), new DockingParam());
  }

  public Dockable getDockable(ViewId viewId)
  {
    // The viewId is not examined; the one shared map view is returned.
    return getMapView();
  }

  public static SpatialDockable getMapView()
  {
    // Created on the first call from install, the factory or the View command, then reused by
    // every later call.
    if (s_mapView == null)
      s_mapView = new SpatialDockable();
    return s_mapView;
  }

  public boolean handleEvent(IdeAction action, Context context)
  {
    if (action.getCommandId() == VIEW_MAP_ACTION)
    {
      DockUtil.showDockableWindow(getMapView());
      // True marks the map command handled; any other command returns false.
      return true;
    }
    return false;
  }

  public boolean update(IdeAction action, Context context)
  {
    // No action state is changed here; false is returned for every action.
    return false;
  }
}
