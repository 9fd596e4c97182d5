/*
 * Creates and docks the three extension windows: constructing the factory registers it with the
 * dock station under FAMILY, install docks each window, and getDockable resolves a ViewId to one
 * of them. Each window is created lazily by its getter and cached, so install and getDockable hand
 * the dock station the same instance.
 */
package oracle.dbtools.crest.fcp;

import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;

/**
 * Dockable factory for the browser, navigator and SVN change list windows.
 */
public class EXTDockableFactory implements DockableFactory {
	
	public static final String FAMILY = "EXTDockable";
	private BrowserDockable browserDockable;
	private NavigatorDockable navigatorDockable;
	private SVNChangeListWindow svnChangeListWindow;
	
	public EXTDockableFactory() {
		super();
		DockStation.getDockStation().registerDockableFactory(FAMILY, this);
	}
	
	public void install() {
		DockStation dockStation = DockStation.getDockStation();

		DockingParam param = new DockingParam();
		// The browser goes to position 0 and the navigator to 1; the change list window is placed
		// relative to the IDE log window.
		param.setPosition(0);
		dockStation.dock(getBrowserDockable(), param);
		
		param = new DockingParam();
		param.setPosition(1);
		dockStation.dock(getNavigatorDockable(), param);

		param = new DockingParam();
		param.setPosition(LogManager.getIdeLogWindow(), 4);
		dockStation.dock(getSVNChangeListWindow(), param);
	}
	
	
	public Dockable getDockable(ViewId id) {
		Dockable dockable = null;
		
		if (BrowserDockable.VIEW_ID.equals(id)) {
			dockable = getBrowserDockable();
		} else if (NavigatorDockable.VIEW_ID.equals(id)) {
			dockable = getNavigatorDockable();
		} else if (SVNChangeListWindow.VIEW_ID.equals(id)) {
			dockable = getSVNChangeListWindow();
		}
		
		// Returns null for a ViewId that names none of the three windows.
		return dockable;
	}

	public BrowserDockable getBrowserDockable() {
		if (browserDockable == null) {
			browserDockable = new BrowserDockable();
			

		}

		return browserDockable;
	}

	public NavigatorDockable getNavigatorDockable() {
		if (navigatorDockable == null) {
			navigatorDockable = new NavigatorDockable();
			

		}

		return navigatorDockable;
	}

	public SVNChangeListWindow getSVNChangeListWindow() {
		if (svnChangeListWindow == null) {
			svnChangeListWindow = new SVNChangeListWindow();
			

		}

		return svnChangeListWindow;
	}
	
}
