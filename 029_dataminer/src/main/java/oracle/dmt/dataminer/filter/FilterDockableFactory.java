/*
 * Supplies the one FilterWindow instance to the IDE docking system: install docks it, and lookups
 * by view id resolve to that same instance.
 */
package oracle.dmt.dataminer.filter;

import oracle.ide.docking.BaseDockableFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class FilterDockableFactory implements BaseDockableFactory {

    public static final String VIEW_TYPE = "DATAMININGFILTERFACTORY";
    
    public static FilterDockableFactory getInstance() {
        return _singleton;
    }

    public void install() {

        DockStation  dockStation = DockStation.getDockStation();

        DockingParam params = new DockingParam();
        params.setPosition(1);
        
        dockStation.dock(FilterWindow.getInstance(), params);
    }

    public View lookupView(ViewId viewid) {

        View view = null;

        String windowTitle = viewid.getName();
        
        // A null name or the FilterWindow name both resolve to the singleton; any other name trips
        // the assertion when assertions are enabled and yields null.
        if ((windowTitle == null) || (FilterWindow.VIEW_NAME.equals(windowTitle)))
            view = FilterWindow.getInstance();
        else
            assert(false) : "Filter Dockable Factory was unable to provide a view.";

        return view;
    }

    public Dockable getDockable(ViewId viewid) {

        // The cast holds because FilterWindow implements Dockable.
        return (Dockable) lookupView(viewid);
    }
    
    private static final FilterDockableFactory _singleton = new FilterDockableFactory();
}
