/*
 * Eager singleton: the single instance is created at class load, and creating it registers a
 * content set provider, so that registration happens once per class loader. showWindow finds the
 * file navigator window in the dock station, docking the navigator manager's window at position 0
 * only when none is registered yet. It then shows and activates that window.
 */
package oracle.dbtools.crest.fcp;

import java.net.URL;

import oracle.dbtools.raptor.filenav.FileNavigatorManager;
import oracle.ide.Context;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.model.ContentSet;
import oracle.ide.model.ContentSetProvider;
import oracle.ide.model.ProjectContent;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.ide.panels.Navigable;

public class FileNavigatorWrapper {
	private static FileNavigatorWrapper INSTANCE = new FileNavigatorWrapper();

	private FileNavigatorWrapper() {
		initProjectFiles();
	}
	
	public static FileNavigatorWrapper getInstance(){
		return INSTANCE;
	}
	
	public void showWindow() {  
        ViewId myViewId = new ViewId("FileNavigatorWindow");  
        DockStation dockStation = DockStation.getDockStation();  
        // The registered dockable is cast to DockableWindow, so a dockable of another type under
        // this ViewId throws ClassCastException.
        Dockable dockWin = (DockableWindow)dockStation.getDockable(myViewId);  
        if (dockWin == null) {  
        	dockWin = FileNavigatorManager.getInstance().getNavigatorWindow();
            DockingParam dp = new DockingParam();  
            dp.setPosition(0);  
            dockStation.dock(dockWin, dp);  
        }   
        ((DockableWindow)dockWin).show();  
        dockStation.activateDockable(dockWin);  
    }  
    
    private void initProjectFiles() {
    	String dSName = "RaptorFiles";
    	// display name is the same as the name
    	String dSDisplayName = dSName;
    	ProjectContent.registerContentSetProvider( new ContentSetProvider(dSName,dSDisplayName) {
            @Override 
    		public Navigable getNavigable() { 
    			return null; 
    		} 

    		@Override 
    		public void 
    		initContentSet(ContentSet designSet, URL storageLocation,Context context) { 
    			if (designSet != null) {
    				URLPath urlPath = designSet.getURLPath();
    				URL[] roots = URLFileSystem.listRoots();
    				for (URL url : roots) {
						urlPath.add(url);
					}
    				designSet.getPatternFilters().addInclude("**"); 
    			}
    		} 

    	    });  
    	  
    }

}
