package oracle.dbtools.worksheet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import oracle.dbtools.logging.IStatusMessageProducer;
import oracle.dbtools.raptor.controls.IPinnableTab;
import oracle.dbtools.raptor.controls.IRenameableCustomTab;
import oracle.dbtools.raptor.controls.ITabCloseListner;

/**
 * A result shown as a tab. It combines close listening, status messages, renaming and pinning so
 * the tabbed pane can treat every result alike.
 */
public interface WorksheetResultPanel extends ITabCloseListner,IStatusMessageProducer, IRenameableCustomTab, IPinnableTab{

	/**
	 * Return the tab default label
	 * @return tab label
	 */
	public String getTabLabel();
	
	/**
	 * Set the tab default label
	 * @param tab label
	 */
	public void setTabLabel(String tabLabel);
	
	/**
	 * Return the tab tooltip
	 * @return tab tooltip
	 */
	public String getTabToolTip();
	
	/**
	 * Return the tab icon
	 * @return tab icon
	 */
	public Icon getTabIcon();
	
	/**
	 * Return the dynamic context menu to be set on the tabbed pane
	 * @return JMenuItem[]
	 */
	public JMenuItem[] getTabDynamicCtxMenu(WorksheetResultPanel[] extrasheets);

	/**
	 * This is responsible of returning the GUI holding the result
	 * @return component of the result
	 */
	public JComponent getGUI();
	
	
	/***
	 * @return the current state of the tab
	 */
	public WorksheetState getState();
	
	
	/**
	 * set new state
	 * @param state
	 */
	public void setState(WorksheetState state);
	
	/**
	 * @return whether the tab is closeable.
	 */
	public boolean isCloseable();
	
	/**
	 * @return whether the tab is pinned.
	 */
	public boolean isPinned();
	
	/**
	 * Set the pinned state
	 * @param enabled
	 */
	public void setPinned(boolean enabled);
	
	/***
	 * @return a unique ID for the tab. 
	 */
	public String getID();
	
	/**
	 * Binds the panel to the worksheet it belongs to.
	 */
	void setContext (WorksheetContext ctx);
	WorksheetContext getContext ();
}
