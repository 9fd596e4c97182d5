/*
 * Creates and hands out a single OWAOutputDockable for the docking system. Both lookup methods
 * compare the requested id with that dockable's id and return null on a mismatch. install docks it
 * at position 3 only in standalone mode.
 */
package oracle.dbtools.worksheet.commands.owaoutput;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.ide.docking.BaseDockableFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class OWAOutputDockableFactory implements  BaseDockableFactory {

   private OWAOutputDockable _dockable;
        
   public View lookupView(ViewId viewId) {
      // Calling getOWADockable first guarantees _dockable is set before it is returned below.
      if (viewId.getId().equals(getOWADockable().getId())) {
         return _dockable;
      }
      return null;
   }
   
   public Dockable getDockable(ViewId viewId) {
      if (viewId.getId().equals(getOWADockable().getId())) {
         return getOWADockable();
      }
      return null;
   }

   public void install() { 
     //installs the OWA dockable at install time for non IDE users.
     if (RaptorExtensionConstants.isStandAlone())
     {
       // Creates the dockable if needed; ds.dock fetches the same instance again.
       getOWADockable(); 
       DockingParam params = new DockingParam();
       params.setPosition(3);
       final DockStation ds = DockStation.getDockStation();
       ds.dock(getOWADockable(), params);
     }
   }

   private OWAOutputDockable getOWADockable()
   {
     //created lazily on first use
     if (_dockable == null)  _dockable = new OWAOutputDockable(); 
     return _dockable; 
   } 
}
