package oracle.dbtools.em_cm;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;

/**
 * Dockable IDE window that hosts the single CmPanel.
 */
public class CmWindow extends DockableWindow {

	static final String VIEW_ID = "CM_VIEW_ID";
	/**
	 * The Change Manager instance of the panel
	 */
	private CmPanel _ui;

	/**
	 * Creates the window.
	 */
	public CmWindow() {
		// The view id is "CM_VIEW_TYPE.CM_VIEW_ID", which identifies this window to the IDE
		// docking framework.
		super(getViewId());
	}

	private static String getViewId() {
		return "CM_VIEW_TYPE" + "." + CmWindow.VIEW_ID;
	}

	/**
	 * Gets the name for the window
	 * @return String
	 */
	@Override
	public String getTabName() {
		return CmAddinArb.getString("MENU_CM");
	}

	/**
	 * Gets the name for the window
	 * @return String
	 */
	@Override
	public String getTitleName() {
		return getTabName();
	}

	/**
	 * Gets the icon
	 * @return Icon
	 */
	@Override
	public Icon getTabIcon() {
		return RaptorImage.getIcon("change_mgmt.png");
	}

	/**
	 * The Gui method is called when the content of a view
	 * is created. Be careful between the difference of
	 * generating a new view and creating a new content
	 */
	@Override
	public Component getGUI() {
		// The first call only creates the panel. Later calls reload it and reinstall the toolbars,
		// but only while the window is visible.
		if (this._ui == null) {
			// Make one when none is available
			_ui = new CmPanel();
		} else if (_ui != null){
			// Reload on each reattachment
			if (isVisible()){
				_ui.init();
				CmController.getInstance().installToolbar(getToolbar());
				CmController.getInstance().installTableToolbar(getTableToolbar());
			}

		}
		return this._ui;
	}

	/**
	 * The default visibility method on the content
	 * 
	 * @param layout
	 * @return int
	 */
	@Override
	public int getDefaultVisibility(Layout layout) {
		// A value of 0 here means the window starts hidden until the user opens it.
		return 0; // Make it invisible by default.
	}

	/**
	 * Sets whether something is changed or not, not used.
	 * 
	 * @param changed
	 * @return void
	 */
	@Override
	public void setFileChanged(boolean changed) {
		// No implementation
	}

	/**
	 * Throws if called before getGUI has created the panel.
	 */
	public Toolbar getToolbar() {
		return _ui.getToolbar();
	}

	public Toolbar getTableToolbar() {
		return _ui.getTableToolBar();
	}

	@Override
	public HelpInfo getHelpInfo() {
		return new HelpInfo("f1_cmwindow_html");
	}

}
