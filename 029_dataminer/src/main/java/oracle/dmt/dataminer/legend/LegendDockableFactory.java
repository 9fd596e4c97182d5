/*
 * Supplies the single legend window to the IDE docking system. install docks that window on the
 * dock station, and lookupView and getDockable map a view ID to it.
 */
package oracle.dmt.dataminer.legend;

import oracle.ide.docking.BaseDockableFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class LegendDockableFactory implements BaseDockableFactory 
{
    public static final String VIEW_TYPE = "DATAMININGLEGENDFACTORY";
  
    private static final LegendDockableFactory _singleton = 
        new LegendDockableFactory();

    public static LegendDockableFactory getInstance() 
    {
        return _singleton;
    }

    public LegendDockableFactory() 
    {
    }

    public void install() 
    {
        // create the dockable. This will take place on the DockStation
        DockStation dockStation = DockStation.getDockStation();
        DockingParam param = new DockingParam();
        param.setPosition(1);
        dockStation.dock(LegendWindow.getInstance(), param);
    }

    public View lookupView(ViewId viewId) 
    {
        String instance = viewId.getName();
        // A null name or "LEGEND" both resolve to the shared LegendWindow; any other name trips
        // the assertion when assertions are enabled and otherwise yields null.
        if ( instance == null || "LEGEND".equals(instance) )
            return (LegendWindow.getInstance());
        
        assert (false) : "Legend Dockable Factory was unable to provide a view.";
        return null;
    }

    public Dockable getDockable(ViewId viewId) 
    {
        // A null view casts to null, so an unknown name gives a null dockable.
        return (Dockable)lookupView(viewId);
    }
}
