package oracle.dbtools.crest.fcp;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Extension;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;

/**
 * A dockable window hosting the data modeling browser.
 * 
 */
public class BrowserDockable extends DockableWindow {
	
	public static final String VIEW_NAME = "DM_BROWSER";

	/**
	 * The constructor registers the window under this id, formed from the "EXTDockable" type and
	 * VIEW_NAME.
	 */
	public static final ViewId VIEW_ID = new ViewId("EXTDockable", VIEW_NAME);
	
	private JPanel jpanel;
	private HelpInfo helpInfo;
	private Component browser = null;
	
	
	
	/**
	 * Gets the component currently displayed in the dockable.
	 * @return The currently displayed component, or null if none is set.
	 */
	public Component getBrowser() {
		return browser;
	}

	/**
	 * Default constructor
	 */
	public BrowserDockable() {
		super(VIEW_ID.getId());
	}
	
	/**
	 * 0 and 1 are the hidden and visible results used by the docking layout.
	 */
	public int getDefaultVisibility(Layout layout) {
		// Hidden by default unless running as Data Modeler.
		if (!Extension.isDataModeler()) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @see oracle.ide.docking.DockableWindow#getGUI()
	 */
	public Component getGUI() {
		return getPanel();
	}

	/**
	 * @see oracle.ide.docking.DockableWindow#getTitleName()
	 */
	public String getTitleName() {
		return Messages.getString("BrowserDockable.DataModelingBrowser"); //$NON-NLS-1$
	}

	/**
	 * @see oracle.ide.docking.DockableWindow#getTabName()
	 */
	public String getTabName() {
		return getTitleName();
	}

	private JPanel getPanel() {
		// Created once so getGUI keeps returning the same panel that setBrowser and clearBrowser
		// modify.
		if(jpanel==null)
		{
			jpanel=new JPanel(new BorderLayout());
		}
		return jpanel;
	}

	/**
	 * @see oracle.ide.docking.DockableWindow#getTabIcon()
	 */
	public Icon getTabIcon() {
		return Icons.getBrowserIcon();
	}

	/**
	 * Sets the displayed component
	 * @param diagram the component to display.
	 */
	public void setBrowser(Component diagram) {
		// Compared by identity. Setting the component already shown does nothing.
		if(browser!=diagram)
		{
			if(browser!=null)
			{
				getPanel().remove(browser);
			}
			getPanel().add(diagram);
			browser = diagram;
			// Refreshes the panel after its child was swapped.
			getPanel().updateUI();
		}		
	}
	
	/**
	 * Clear the browser.
	 */
	public void clearBrowser() {
		if(browser!=null)
		{
			getPanel().remove(browser);
			browser = null;
			getPanel().updateUI();
		}		
	}
	
	public HelpInfo getHelpInfo() {
		if (helpInfo == null) {
			helpInfo = new HelpInfo("BROWSER_PANEL");
		}
		return helpInfo;
	}
}
