package oracle.dbtools.worksheet.sqlhistory;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

/**
 * Hands out one shared SqlHistoryDockable, and docks it only when running standalone.
 */
public class SqlHistoryDockableFactory implements DockableFactory {
	/**
	 * Shared by getDockable and install; created on first request.
	 */
	private static SqlHistoryDockable _sqlHistoryDockable = null;

    public Dockable getDockable(ViewId viewid) {
    	return getSqlHistoryDockable();
    }
    
	public void install()
	{
		if (RaptorExtensionConstants.isStandAlone())
		{
		    DockingParam dockingparam = new DockingParam();
		    // Docking position 3 is passed to DockingParam as given.
		    dockingparam.setPosition(3);
		    DockStation dockStation = DockStation.getDockStation();
		    //create and dock the dockable
		    _sqlHistoryDockable = new SqlHistoryDockable();
		    dockStation.dock(_sqlHistoryDockable, dockingparam);
		    
		}
	}
	
	public static SqlHistoryDockable getSqlHistoryDockable() {
		if (_sqlHistoryDockable == null) {
			_sqlHistoryDockable = new SqlHistoryDockable();
		}
		return _sqlHistoryDockable;
	}
}
