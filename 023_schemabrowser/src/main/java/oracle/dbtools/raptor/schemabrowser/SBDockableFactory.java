/*
 * The dockable factory registered for "SchemaBrowser": install does nothing and getDockable always
 * returns null.
 */
package oracle.dbtools.raptor.schemabrowser;

import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.layout.ViewId;

public class SBDockableFactory implements DockableFactory {
    public void install() {
    }

    public Dockable getDockable(final ViewId viewId) {
        return null;
    }
}
