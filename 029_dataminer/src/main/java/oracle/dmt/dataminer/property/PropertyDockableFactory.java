/*
 * Supplies the single PropertyWindow instance to the IDE docking system under VIEW_TYPE.
 * PropertyManager registers this factory with the dock station, which then asks it for views by
 * id.
 */
package oracle.dmt.dataminer.property;

import oracle.ide.docking.BaseDockableFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class PropertyDockableFactory implements BaseDockableFactory {
    public static final String VIEW_TYPE = "DATAMININGPROPERTYFACTORY";
    
    private static final PropertyDockableFactory _singleton = new PropertyDockableFactory();

    public static PropertyDockableFactory getInstance() {
        return _singleton;
    }
    
    public void install() {
        DockingParam dp = new DockingParam();
        dp.setPosition(1);
        DockStation ds = DockStation.getDockStation();
        ds.dock(PropertyWindow.getInstance(), dp);
    }
    
    public View lookupView(ViewId viewid) {
        String name = viewid.getName();

        // A null name is accepted and yields the window. Any name other than VIEW_NAME fails the
        // assertion when assertions are enabled, and otherwise returns null.
        if (name != null && !PropertyWindow.VIEW_NAME.equals(name)) {
            assert false : "Property Dockable Factory was unable to provide a view.";
            return null;
        }
        
        return PropertyWindow.getInstance();
    }
    
    public Dockable getDockable(ViewId viewid) {
        // The cast holds because PropertyWindow implements Dockable; a null from an unmatched name
        // passes straight through.
        return (Dockable)lookupView(viewid);
    }

    
}
