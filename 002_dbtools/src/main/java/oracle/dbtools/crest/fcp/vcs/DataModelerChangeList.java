/*
 * Provides the shared base for the version-control change-list views, with subclasses supplying
 * the menu actions, the compare actions, the visible statuses and the clearing. The constructor
 * registers this instance on a single static scope combo box of designs, creates the tree panel,
 * lays it out and installs a popup menu. Popup items are re-enabled on each mouse release.
 * Changing the scope clears the list and then, if it is visible, refreshes it. updateUI replaces
 * the model rows with those the panel derives from a status list, and the dependant lists and
 * refresh flags kept here are read by DataModelerChangesTimerTask.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNAddPropertyCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommandController;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNVersionHistoryCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNViewPropertiesCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.StorableObjectPropertiesCommand;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.jdeveloper.vcs.changelist.AsynchronousChangeList;
import oracle.jdeveloper.vcs.changelist.ChangeListEventQueue;
import oracle.jdeveloper.vcs.changelist.ChangeListStatus;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;
import oracle.jdeveloper.vcs.vop.BaseVersionOperationPanel;
import oracle.jdeveloper.vcs.vop.MutableVersionOperationModel;

public abstract class DataModelerChangeList extends AsynchronousChangeList {
	private static final Logger LOGGER = new Logger(DataModelerChangeList.class);
	
	protected IChangeListPanel panel;
	protected DataModelerChangeListWindow window;
	protected DataModelerChangeList dependantChangeList;
	protected DataModelerChangeList secondDependantChangeList;
	protected boolean autoRefreshDependantChangeList;
	protected boolean autoRefreshSecondDependantChangeList;
	protected boolean refreshWhenNotVisible;
	protected JPopupMenu popupMenu;
	/**
	 * Static, so every change list shares one combo box and each constructor adds its own listener
	 * to it: one selection change clears and refreshes every registered list, and
	 * getSelectedDesign reads it without an instance.
	 */
	protected final static JComboBox scopeComboBox = createScopeComboBox();
	private final static String OPENING_BRACKET_CONFLICTS = " (";
	private final static String CLOSING_BRACKET_CONFLICTS = ")";

	/**
	 * Passed by DataModelerChangesTimerTask to findChanges on each poll; it starts as true.
	 */
	boolean versionedOnly = true;

	/**
	 * Runs createChangeListPanel, addActions and addCompareActions during construction, so
	 * subclass overrides of these run before the subclass's own field initializers.
	 */
	public DataModelerChangeList(String applicationName) {
		super(applicationName);
		addScopeComboBoxListener();
		// Any override of createChangeListPanel must return a BaseVersionOperationPanel, or this
		// cast throws ClassCastException.
		final BaseVersionOperationPanel versionOperationPanel = (BaseVersionOperationPanel)createChangeListPanel();
		initializeVersionOperationPanel(versionOperationPanel);
		layoutPanel(versionOperationPanel);
		installPopupMenu();
	}

	/**
	 * Also stores the panel in the field, which getPanel and updateUI depend on.
	 */
	protected IChangeListPanel createChangeListPanel() {
		this.panel = new ChangeListTreePanel(this);
		return panel;
	}

	/**
	 * Subclass actions come first and the compare actions next; the action addCompareActions
	 * returns becomes the double-click default, and the shared history and property items go last.
	 */
	protected void installPopupMenu() {
		popupMenu = new JPopupMenu();
		addActions();
		IdeAction action = addCompareActions();
		addAdditionalActions();
		addPopupMenu(getPanel(), popupMenu, action);
	}

	/**
	 * Whether press or release is the popup trigger depends on the platform, so both are checked,
	 * and the menu opens only while the panel has a selection. On a double click the default
	 * action runs only if it is non-null and enabled, and any exception it throws is logged rather
	 * than propagated.
	 */
	public void addPopupMenu(final IChangeListPanel changeListPanel, final JPopupMenu localPopupMenu, final IdeAction defaultAction) {
		changeListPanel.getUnderlyingComponent().addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent event) {
				if (event.isPopupTrigger() && changeListPanel.hasSelection()) {
					localPopupMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			}

			public void mouseReleased(final MouseEvent event) {
				// Runs on every release, ordinary clicks included, so the enabled states match the
				// current selection before the menu is shown on release.
				updateActions(localPopupMenu);
				if (event.isPopupTrigger() && changeListPanel.hasSelection()) {
					localPopupMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			}

			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					try {
						if (defaultAction != null && defaultAction.isEnabled())
							defaultAction.performAction();
					} catch (Exception e) {
						LOGGER.warn(e);
					}
				}
			}
		});
	}

	/**
	 * Walks the menu recursively through each submenu's popup menu, updating IdeAction and
	 * UpdateableAction items and skipping separators, items without an action and other action
	 * types.
	 */
	private void updateActions(JPopupMenu popupMenu) {
		for (int i = 0; i < popupMenu.getComponents().length; i++) {
			final Component component = popupMenu.getComponents()[i];
			if (component instanceof JMenu) {
				updateActions(((JMenu)component).getPopupMenu());
			} else if (component instanceof JMenuItem) {
				Action action = ((JMenuItem)component).getAction();
				if (action != null) {
					if (action instanceof IdeAction)
						((IdeAction)action).updateAction();
					else if (action instanceof UpdateableAction)
						((UpdateableAction)action).update();
				}
			}
		}
	}
	
	/**
	 * Each item is added only when its action is non-null and gets its own separator. The
	 * storable-object properties action is looked up by command id, then named and registered with
	 * SVNCommandController on every call.
	 */
	protected void addAdditionalActions() {
		IdeAction versionHistory = SVNVersionHistoryCommand.getAction();
		if (versionHistory != null) {
			popupMenu.addSeparator();
			popupMenu.add(Ide.getMenubar().createMenuItem(versionHistory));
		}
		
		IdeAction versionProperties = SVNViewPropertiesCommand.getAction();
		if (versionProperties != null) {
			popupMenu.addSeparator();
			popupMenu.add(Ide.getMenubar().createMenuItem(versionProperties));
		}

		IdeAction addProperties = SVNAddPropertyCommand.getAction();
		if (addProperties != null) {
			popupMenu.addSeparator();
			popupMenu.add(Ide.getMenubar().createMenuItem(addProperties));
		}

		IdeAction objectProperties = IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.StorableObjectPropertiesCommand"));
		if (objectProperties != null) {
			objectProperties.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.StorableObjectPropertiesCommand");
			objectProperties.setName(Messages.getString("DataModelingAddin.StorableObjectProperties"));
			SVNCommandController.getInstance().register(objectProperties, new StorableObjectPropertiesCommand());
			popupMenu.addSeparator();
			popupMenu.add(Ide.getMenubar().createMenuItem(objectProperties));
		}
	}


	protected abstract void addActions();

	protected abstract IdeAction addCompareActions();

	public abstract void clear();

	protected abstract ChangeListStatus[] getChangeListStatuses();

	public boolean isRefreshWhenNotVisible() {
		return refreshWhenNotVisible;
	}

	public void setRefreshWhenNotVisible(boolean refreshWhenNotVisible) {
		this.refreshWhenNotVisible = refreshWhenNotVisible;
	}

	public DataModelerChangeList getDependantChangeList() {
		return dependantChangeList;
	}

	public void setDependantChangeList(DataModelerChangeList dependantChangeList) {
		this.dependantChangeList = dependantChangeList;
	}

	public boolean isAutoRefreshDependantChangeList() {
		return autoRefreshDependantChangeList;
	}

	public void setAutoRefreshDependantChangeList(boolean autoRefreshDependantChangeList) {
		this.autoRefreshDependantChangeList = autoRefreshDependantChangeList;
	}

	public DataModelerChangeListWindow getWindow() {
		return window;
	}

	public void setWindow(DataModelerChangeListWindow window) {
		this.window = window;
	}
	
	protected ChangeListEventQueue createEventQueue() {
		return null;
	}

	/**
	 * The statuses shown come from the subclass's getChangeListStatuses.
	 */
	protected void initializeChangeList() {
		ChangeListStatus[] statuses = getChangeListStatuses();
		setVisibleStatuses(statuses);
	}
	
	/**
	 * Removes every current model item before adding the panel's rows, so a null or empty result
	 * from the panel leaves the model empty.
	 */
	public void updateUI(List<StorableObjectStatus> statuses) {
		List tableData = getPanel().update(statuses);
		MutableVersionOperationModel model = getModel();
		model.remove(Arrays.asList(model.getItems()));
		if (tableData != null && !tableData.isEmpty()) {
			model.add(tableData);
		}
	}

	public IChangeListPanel getPanel() {
		return panel;
	}
	
    protected void addToolbarActions(ChangeListWindow window, Toolbar toolbar) {
        addScopeComboBox(toolbar);
    }
    
    /**
     * Both inserts go to index 0: on a toolbar holding [A], the separator gives [sep, A] and the
     * combo box then gives [combo, sep, A]. An empty toolbar gets the combo box alone.
     */
    protected void addScopeComboBox(Toolbar toolbar) {
		if (toolbar.getComponentCount() > 0)
			toolbar.add(toolbar.newSeparator(), 0);
		toolbar.add(scopeComboBox, 0);
	}

	/**
	 * The renderer shows each design as its name followed by the parent directory of its storage
	 * file in brackets, and a null item keeps the default text. The width is fixed at the measured
	 * width of the sample string and the height at the preferred height, with minimum, preferred
	 * and maximum all equal so the toolbar neither stretches nor squeezes it.
	 */
	protected static JComboBox createScopeComboBox() {
		JComboBox scopeComboBox = new JComboBox();
		DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				Design design = (Design)value;
				if (design != null) {
					// File.getParent returns null for a storage name without a directory, so the
					// text then reads "name (null)".
					String parentPath = new File(design.getStorageName()).getParent();
					setText(design.getName() + " (" + parentPath + ")"); //$NON-NLS-2$
				}
				return this;
			}     
		};
		scopeComboBox.setRenderer(renderer);
		Dimension max = new Dimension(SwingUtilities.computeStringWidth(renderer.getFontMetrics(renderer.getFont()), "ReasonablyLongApplicationNameWithIconIncludingItsLocation.jws"), scopeComboBox.getPreferredSize().height);
		scopeComboBox.setMaximumSize(max);
		scopeComboBox.setPreferredSize(max);
		scopeComboBox.setMinimumSize(max);
		return scopeComboBox;
	}

	/**
	 * A JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the list
	 * is cleared first and then refreshed, but only if it is visible.
	 */
	protected void addScopeComboBoxListener() {
		scopeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) { 
				if (event.getStateChange() == ItemEvent.DESELECTED) {
					DataModelerChangeList.this.clear();
				} else if (event.getStateChange() == ItemEvent.SELECTED) {
					if (DataModelerChangeList.this.isVisible())
						DataModelerChangeList.this.refresh();
				}
			}
		});
	}
	
	protected void startImpl() {
	}
	
    public JComboBox getScopeComboBox() {
		return scopeComboBox;
	}

	/**
	 * Returns null when nothing is selected; the cast requires every combo item to be a Design.
	 */
	public static Design getSelectedDesign() {
		return (Design)scopeComboBox.getSelectedItem();
	}

	/**
	 * Adds a separator and an empty "Compare With" submenu to the given menu; the caller fills the
	 * submenu.
	 */
	protected JMenu createCompareWithMenu(final JPopupMenu popupMenu) {
		popupMenu.addSeparator();
		final JMenu popupSubMenuCompareWith = new JMenu(Messages.getString("DataModelingAddin.CompareWith"));
		popupMenu.add(popupSubMenuCompareWith);
		return popupSubMenuCompareWith;
	}

	public boolean isVersionedOnly() {
		return versionedOnly;
	}

	public void setVersionedOnly(boolean versionedOnly) {
		this.versionedOnly = versionedOnly;
	}

	public DataModelerChangeList getSecondDependantChangeList() {
		return secondDependantChangeList;
	}

	public void setSecondDependantChangeList(
			DataModelerChangeList secondDependantChangeList) {
		this.secondDependantChangeList = secondDependantChangeList;
	}

	public boolean isAutoRefreshSecondDependantChangeList() {
		return autoRefreshSecondDependantChangeList;
	}

	public void setAutoRefreshSecondDependantChangeList(
			boolean autoRefreshSecondDependantChangeList) {
		this.autoRefreshSecondDependantChangeList = autoRefreshSecondDependantChangeList;
	}

}
