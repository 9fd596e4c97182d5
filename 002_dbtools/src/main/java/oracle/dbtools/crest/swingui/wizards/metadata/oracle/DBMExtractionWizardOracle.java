/*
 * Oracle page of a metadata extraction wizard: it shows database objects fetched over the selected
 * connection, grouped by object type into one checkbox table per tab, and hands back the objects
 * the user checked. Each tab's table model wraps one of the per-type lists, so filling or clearing
 * a list and then calling updateTables is all it takes to refresh a tab. getDBObjects drives a
 * fetch: it clears the lists, adds or removes the undo tablespace tab by database version, sorts
 * the objects into lists, preselects ones already in the current design, and repaints. The tab
 * order set in addTabs must match the index switch in getCurrentList.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.oracle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxySetOracle;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.CancelException;

public class DBMExtractionWizardOracle extends AbstractDBMExtractionWizardImpl {

	/**
	 * The one shared instance, created lazily by getInstance and dropped by clearInstance.
	 */
	private static DBMExtractionWizardOracle impl = null;

	public DBMExtractionWizardOracle(DBMExtractionWizard wiz) {
		super(wiz);
	}

	/**
	 * The wiz argument is used only on the first call, or the first call after clearInstance;
	 * later calls return the existing instance and ignore it.
	 */
	public static AbstractDBMExtractionWizardImpl  getInstance(DBMExtractionWizard wiz) {
		if (impl == null) {
			impl = new DBMExtractionWizardOracle(wiz);
		} 
		return impl;
	}	
	/**
	 * The next getInstance call after this builds a fresh instance, with new tabs and empty lists.
	 */
	public static void clearInstance()
	{
		impl = null;
	}
	
	/**
	 * One table per object type; each is created once in addTabs, except the undo tablespace
	 * table, which addAditionalTabs creates or sets back to null.
	 */
	protected JTable tbTableSpaces;
	protected JTable tbTempTableSpaces;
	protected JTable tbUndoTableSpaces;
	protected JTable tbUsers;
	protected JTable tbRoles;
	protected JTable tbDirectories;
	protected JTable tbExternalTables;
	protected JTable tbContexts;
	protected JTable tbClusters;
	protected JTable tbSequence;
	protected JTable tbSynonyms;
	protected JTable tbDimensions;
	protected JTable tbTypes;
	protected JTable tbPackages;
	protected JTable tbProcedures;
	protected JTable tbFunctions;

	/**
	 * Per-type object lists; each one is the same list object that its tab's table model reads, so
	 * they are cleared in place and never replaced.
	 */
	protected List lsTableSpaces = new ArrayList();
	protected List lsTempTableSpaces = new ArrayList();
	protected List lsUndoTableSpaces = new ArrayList();
	protected List lsUsers = new ArrayList();
	protected List lsRoles = new ArrayList();
	protected List lsDirectories = new ArrayList();
	protected List lsExternalTables = new ArrayList();
	protected List lsContexts = new ArrayList();
	protected List lsClusters = new ArrayList();
	protected List lsSequence = new ArrayList();
	protected List lsSynonyms = new ArrayList();
	protected List lsDimensions = new ArrayList();
	protected List lsTypes = new ArrayList();
	protected List lsPackages = new ArrayList();
	protected List lsProcedures = new ArrayList();
	protected List lsFunctions = new ArrayList();

	/**
	 * Hidden red warning panel under the types table; setTypeWarning shows it when a fetched type
	 * is flagged as having an existing name.
	 */
	private javax.swing.JPanel warning;
	
	
	/**
	 * Maps the selected tab index to its list, following the order in which addTabs adds the tabs,
	 * with undo tablespaces last at 17 because that tab is appended later; a new or reordered tab
	 * needs a matching case here.
	 */
	protected List getCurrentList() {
		switch (getTabbedPane().getSelectedIndex()) {
		case 0:
			return lsTables;
		case 1:
			return lsViews;
		case 2:
			return lsUsers;
		case 3:
			return lsRoles;
		case 4:
			return lsDirectories;
		case 5:
			return lsExternalTables;
		case 6:
			return lsContexts;
		case 7:
			return lsClusters;
		case 8:
			return lsSequence;
		case 9:
			return lsSynonyms;
		case 10:
			return lsTableSpaces;
		case 11:
			return lsTempTableSpaces;
		case 12:
			return lsDimensions;
		case 13:
			return lsTypes;
		case 14:
			return lsPackages;
		case 15:
			return lsProcedures;
		case 16:
			return lsFunctions;
		case 17:
			return lsUndoTableSpaces;
		}
		// Reached for an index with no case, including -1 when no tab is selected.
		return lsTables;
	}

	/**
	 * Builds all tabs except undo tablespaces in a fixed order that getCurrentList depends on;
	 * types get their own four-column model and renderer, the other kinds use addTab or
	 * addSimpleTab.
	 */
	protected void addTabs() {
		

		// tbTables is set only here, so a non-null value means the tabs exist and a second call
		// adds nothing.
		if (null == tbTables) {
			tbTables = addTab(tbTables, lsTables,
					Messages.getString("DBMExtractionWizardOracle.Tables")); //$NON-NLS-1$
			tbViews = addTab(tbViews, lsViews,
					Messages.getString("DBMExtractionWizardOracle.Views")); //$NON-NLS-1$
			
			tbUsers = addSimpleTab(tbUsers, lsUsers,
					Messages.getString("DBMExtractionWizardOracle.Users")); //$NON-NLS-1$			
			
			tbRoles = addSimpleTab(
					tbRoles,
					lsRoles,
					Messages.getString("DBMExtractionWizardOracle.Roles")); //$NON-NLS-1$			
			
			tbDirectories = addSimpleTab(
					tbDirectories,
					lsDirectories,
					Messages.getString("DBMExtractionWizardOracle.Directories")); //$NON-NLS-1$			
			
			tbExternalTables = addSimpleTab(
					tbExternalTables,
					lsExternalTables,
					Messages.getString("DBMExtractionWizardOracle.ExternalTables")); //$NON-NLS-1$			
			
			tbContexts = addSimpleTab(
					tbContexts,
					lsContexts,
					Messages.getString("DBMExtractionWizardOracle.Contexts")); //$NON-NLS-1$			
			
			tbClusters = addTab(tbClusters, lsClusters,
					Messages.getString("DBMExtractionWizardOracle.Clusters")); //$NON-NLS-1$
			tbSequence = addTab(tbSequence, lsSequence,
					Messages.getString("DBMExtractionWizardOracle.Sequences")); //$NON-NLS-1$
			tbSynonyms = addTab(tbSynonyms, lsSynonyms,
					Messages.getString("DBMExtractionWizardOracle.Synonyms")); //$NON-NLS-1$
			
			
			tbTableSpaces = addSimpleTab(
					tbTableSpaces,
					lsTableSpaces,
					Messages.getString("DBMExtractionWizardOracle.TableSpaces")); //$NON-NLS-1$						
			
			tbTempTableSpaces = addSimpleTab(
					tbTempTableSpaces,
					lsTempTableSpaces,
					Messages.getString("DBMExtractionWizardOracle.TempTableSpaces")); //$NON-NLS-1$						
			
			tbDimensions = addTab(tbDimensions, lsDimensions,
					Messages.getString("DBMExtractionWizardOracle.Dimensions")); //$NON-NLS-1$
			// The types table reads lsTypes through TypeModel, the same list that TypeCellRender
			// and setTypeWarning read.
			tbTypes = addTypesTab(tbTypes, Messages
					.getString("DBMExtractionWizardOracle.Types"), new TypeModel(lsTypes)); //$NON-NLS-1$
			// Registered for Object.class, so it colors the String columns; the Boolean checkbox
			// column keeps the table's own Boolean renderer.
			tbTypes.setDefaultRenderer(Object.class,	new TypeCellRender());			
			tbPackages = addTab(tbPackages, lsPackages,
					Messages.getString("DBMExtractionWizardOracle.Packages")); //$NON-NLS-1$
			tbProcedures = addTab(tbProcedures, lsProcedures,
					Messages.getString("DBMExtractionWizardOracle.StoredProcedures")); //$NON-NLS-1$
			tbFunctions = addTab(tbFunctions, lsFunctions,
					Messages.getString("DBMExtractionWizardOracle.Functions")); //$NON-NLS-1$
		}
		

	}


	
	/**
	 * Unlike addSimpleTab, wraps the table in a BorderLayout panel so the warning panel can sit
	 * below the scroll pane inside the same tab, and stores that panel in the warning field.
	 */
	protected JTable addTypesTab(JTable tbTable, String title,
			AbstractTableModel model) {
		
		//Create the table
		JTable retTable = new JTable(model);
		retTable.setAutoCreateRowSorter(true);
		WindowsTableHeader.setSortedHeader(retTable);
		// Widths for the checkbox, schema and object name columns; the status column keeps the
		// default.
		retTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		retTable.getColumnModel().getColumn(1).setPreferredWidth(60);
		retTable.getColumnModel().getColumn(2).setPreferredWidth(60);
		
		//Create the table panel 
		JPanel containerPanel = new JPanel(new BorderLayout ());

		//Put the table on a scroll pane
		JScrollPane tablePanel = new JScrollPane (retTable);
		containerPanel.add(tablePanel, BorderLayout.CENTER);

		//Create the warning message panel 
		warning = new JPanel(new BorderLayout ());
		TitledBorder  title1 = BorderFactory.createTitledBorder("");
		warning.setBorder(BorderFactory.createTitledBorder(title1,Messages.getString("DBMExtractionWizardOracle.Warning"),
                javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP, null, Color.RED));    
		JLabel warningMsg = new JLabel ();
		warningMsg.setText(Messages.getString("DBMExtractionWizardOracle.ExistingTypeOverridden"));
		warningMsg.setForeground(Color.red);
		warning.add(warningMsg, BorderLayout.NORTH);
		// Starts hidden; only setTypeWarning makes it visible after a fetch.
		warning.setVisible(false);
			
		containerPanel.add(warning, BorderLayout.SOUTH);
		
		getTabbedPane().addTab(title, containerPanel);
		return retTable;		
	}
	
	/**
	 * The table and the list share one model, so entries added to or cleared from the list show up
	 * after updateTables without building a new model.
	 */
	protected JTable addSimpleTab(JTable tbTable, List lsTable, String title) {
		tbTable = new JTable(new SimpleModel(lsTable));
		tbTable.setAutoCreateRowSorter(true);
		WindowsTableHeader.setSortedHeader(tbTable);
		// Narrow checkbox column and wide name column, matching SimpleModel's two columns.
		tbTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		tbTable.getColumnModel().getColumn(1).setPreferredWidth(300);
		
		javax.swing.JScrollPane tablePanel = new javax.swing.JScrollPane (tbTable);

		getTabbedPane().addTab(title, tablePanel);
		return tbTable;
	}

	/**
	 * Refreshes every tab after its list changed; the undo tablespace table is guarded because it
	 * exists only while connected to a database whose major version is above 8.
	 */
	protected void updateTables() {

		fireDataChanged(tbTables, tbViews, tbTableSpaces, tbUsers, tbRoles, tbDirectories,
				tbExternalTables, tbContexts, tbTempTableSpaces, tbClusters, tbSequence, tbSynonyms,
				tbDimensions, tbTypes, tbPackages, tbProcedures, tbFunctions, tbUndoTableSpaces);
		tbTables.updateUI();
		tbViews.updateUI();
		
		tbTableSpaces.updateUI();
		tbUsers.updateUI();
		tbRoles.updateUI();
		tbDirectories.updateUI();
		tbExternalTables.updateUI();
		tbContexts.updateUI();
		tbTempTableSpaces.updateUI();
		tbContexts.updateUI();
		tbClusters.updateUI();
		tbSequence.updateUI();
		tbSynonyms.updateUI();
		tbDimensions.updateUI();
		tbTypes.updateUI();
		tbPackages.updateUI();
		tbProcedures.updateUI();
		tbFunctions.updateUI();		
		//UndoTableSpaces
		if (tbUndoTableSpaces != null)
			tbUndoTableSpaces.updateUI();
	}
	
	/**
	 * Empties every list in place; because the models hold these same lists, the tables show no
	 * rows once updateTables runs.
	 */
	protected void clearAll() {
		
		lsTables.clear();
		lsViews.clear();
		
		lsTableSpaces.clear();
		lsTempTableSpaces.clear();
		lsUndoTableSpaces.clear();
		lsUsers.clear();
		lsRoles.clear();
		lsDirectories.clear();
		lsExternalTables.clear();
		lsContexts.clear();
		lsClusters.clear();
		lsSequence.clear();
		lsSynonyms.clear();
		lsDimensions.clear();
		lsTypes.clear();
		lsPackages.clear();
		lsProcedures.clear();
		lsFunctions.clear();
	}
	/**
	 * Created on first use with tabs along the bottom edge; every tab-adding method goes through
	 * here, so they all share one pane.
	 */
	protected JTabbedPane getTabbedPane() {
		if (tpane == null) {
			tpane = new JTabbedPane(SwingConstants.BOTTOM);
		}
		return tpane;
	}
	
	/**
	 * Runs on each fetch so the undo tablespace tab follows the current connection: for example, a
	 * version 9 database appends it as index 17 once, and a later fetch from a version 8 database
	 * removes it by its title and clears the field.
	 */
	private void addAditionalTabs ()
	{	
		String title = Messages.getString("DBMExtractionWizardOracle.UndoTableSpaces"); //$NON-NLS-1$ 			
		if (wizard.getController().getDBMExtractionHandler(wizard.getSelectedConnectionType()).getDBMajorVersion() > 8)
		{
			if (tbUndoTableSpaces == null)
				tbUndoTableSpaces = addSimpleTab(tbUndoTableSpaces, lsUndoTableSpaces,title);
		}
		else
		{
			// Removes by title only when the table exists, so indexOfTab is not called for a tab
			// that was never added.
			if (tbUndoTableSpaces != null)
				getTabbedPane().remove(getTabbedPane().indexOfTab(title));
			tbUndoTableSpaces = null;
		}
	}
	
	/**
	 * Fetches objects only when all is true and then returns true on success; it returns false
	 * after a cancel or an error, and returns true at once when all is false.
	 */
	protected boolean getDBObjects(boolean all) {
		if (all) {
			

			// Wait cursor for the fetch; the finally block restores the default cursor on every
			// path, including a failure.
			wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// Lists are cleared before the undo tab is checked, so a tab that is removed
				// leaves no stale entries behind.
				clearAll();
				addAditionalTabs ();
				List list;
				try {
					list = wizard.getController().getDBObjects(wizard.getSelectedConnectionType(), lsSchemas, wizard.getSelectedConnection());
					// An empty result skips sorting and preselection, but updateTables below still
					// repaints the now-empty tables.
					if (list.size() > 0) {
						initSpecificObjects(list);
						if (!AbstractDBMExtractionHandler.isAllSelected()) {
							applySelectionForExisting(this.getRelationalDesign(), getRdbmsSite(), list);
						}
					}
					// Success is reported only after the tables are repainted with the new lists.
					updateTables();
					return true;
				} catch (CancelException e) {
				} catch (Exception e) {
					MessageDialogs.showErrorMessage(wizard, e.getMessage());
					e.printStackTrace();
					LOGGER.error(e);
				}
				// A cancel is ignored without a message, and any other exception is shown, printed
				// and logged; either way the tables are repainted to show the cleared lists.
				updateTables();
			} finally {
				wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			return false;
		}
		return true;
	}

	/**
	 * Sorts each fetched object into the list for its type, comparing names case-insensitively;
	 * OBJECT and COLLECTION both go to the types list, and any type not listed here is dropped.
	 */
	protected void initSpecificObjects(List objects) {

		// Clears again so this method also works when called on its own, not just from
		// getDBObjects.
		this.clearAll();

		Iterator it = objects.iterator();
		DBObject dbobj;
		String type;
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			type = dbobj.getType();
			if (type.equalsIgnoreCase ("TABLE")) //$NON-NLS-1$
				lsTables.add(dbobj);
			else if (type.equalsIgnoreCase ("VIEW")) //$NON-NLS-1$
				lsViews.add(dbobj);
			else if (type.equalsIgnoreCase ("TABLESPACE")) //$NON-NLS-1$
				lsTableSpaces.add(dbobj);			
			else if (type.equalsIgnoreCase ("TEMP TABLESPACE")) //$NON-NLS-1$
				lsTempTableSpaces.add(dbobj);						
			else if (type.equalsIgnoreCase ("UNDO TABLESPACE")) //$NON-NLS-1$
				lsUndoTableSpaces.add(dbobj);				
			else if (type.equalsIgnoreCase ("USER")) //$NON-NLS-1$
				lsUsers.add(dbobj);				
			else if (type.equalsIgnoreCase ("ROLE")) //$NON-NLS-1$
				lsRoles.add(dbobj);			
			else if (type.equalsIgnoreCase ("CONTEXT")) //$NON-NLS-1$
				lsContexts.add(dbobj);							
			else if (type.equalsIgnoreCase ("DIRECTORY")) //$NON-NLS-1$
				lsDirectories.add(dbobj);								
			else if (type.equalsIgnoreCase ("EXTERNAL TABLE")) //$NON-NLS-1$
				lsExternalTables.add(dbobj);									
			else if (type.equalsIgnoreCase ("CLUSTER")) //$NON-NLS-1$
				lsClusters.add(dbobj);												
			else if (type.equalsIgnoreCase ("SEQUENCE")) //$NON-NLS-1$
				lsSequence.add(dbobj);												
			else if (type.equalsIgnoreCase ("SYNONYM")) //$NON-NLS-1$
				lsSynonyms.add(dbobj);												
			else if (type.equalsIgnoreCase ("DIMENSION")) //$NON-NLS-1$
				lsDimensions.add(dbobj);															
			else if (type.equalsIgnoreCase ("PACKAGE")) //$NON-NLS-1$
				lsPackages.add(dbobj);	
			else if (type.equalsIgnoreCase ("PROCEDURE")) //$NON-NLS-1$
				lsProcedures.add(dbobj);											
			else if (type.equalsIgnoreCase ("FUNCTION")) //$NON-NLS-1$
				lsFunctions.add(dbobj);	
			else if (type.equalsIgnoreCase ("OBJECT") || //$NON-NLS-1$
					 type.equalsIgnoreCase ("COLLECTION")) //$NON-NLS-1$
				lsTypes.add(dbobj);			
		}
		
		// Moves types flagged as having an existing name to the front; setTypeWarning depends on
		// this ordering.
		Collections.sort(lsTypes, new TypeComparator());
		
		// Runs after the sort so it only needs to check the first entry.
		setTypeWarning ();		
	}

	/**
	 * Builds a new list of checked objects in a fixed order, tables first and types last; undo
	 * tablespaces are included only while their tab exists, so checked entries left from a version
	 * above 8 are not returned after the tab is removed.
	 */
	public List getSelectedObjects() {

		List ls = new ArrayList();
		Iterator it = lsTables.iterator();
		DBObject dbobj;
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsViews.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsTableSpaces.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsTempTableSpaces.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		//UndoTableSpaces
		if (tbUndoTableSpaces != null)
		{
			// Reached only when the undo tablespace tab is present.
			it = lsUndoTableSpaces.iterator();
			while (it.hasNext()) {
				dbobj = (DBObject) it.next();
				if (dbobj.isSelected())
					ls.add(dbobj);
			}		
		}	

		it = lsRoles.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsUsers.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsDirectories.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsExternalTables.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsContexts.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsClusters.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsSequence.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsSynonyms.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsDimensions.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsPackages.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsProcedures.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		it = lsFunctions.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}
		// Types are gathered last, in their sorted order, with flagged names first.
		it = lsTypes.iterator();
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			if (dbobj.isSelected())
				ls.add(dbobj);
		}

		return ls;
	}

	/**
	 * Called by both table models when a checkbox is edited; a null object is ignored.
	 */
	public void setSelected(DBObject dbobj, boolean selected) {

		if (dbobj == null)
			return;

		dbobj.setSelected(selected);
		
		if (!dbobj.isRequiredSet())
			;
	}

	/**
	 * Falls back to the column that this file's models report when the superclass returns a
	 * negative index: 1 (name) for SimpleModel and 2 (object name) for TypeModel; any other model
	 * keeps the superclass value.
	 */
	protected int getFilterColumn(JTable tab)
	{
		int idx = super.getFilterColumn(tab);
		if (idx >= 0)
			return idx;
		else
		{
			TableModel tableModel = tab.getModel();
			if (tableModel instanceof SimpleModel)
				return ((SimpleModel)tableModel).getFilterColumn();		
			else if (tableModel instanceof TypeModel)
				return ((TypeModel)tableModel).getFilterColumn();		
		}
		return idx;
	}

	/**
	 * Decides from the first entry only, which works because initSpecificObjects has sorted
	 * flagged types to the front; with an empty list the panel keeps its current visibility.
	 */
	private void setTypeWarning ()
	{
		if (!lsTypes.isEmpty())
		{
			DBObject dbobj = (DBObject) lsTypes.get(0);
			if (dbobj.getStatus().equals("Type name exist"))
				warning.setVisible(true);		
			else warning.setVisible(false);		
		}
	}

	/**
	 * Two-column model, checkbox and name, over one per-type list that it shares and never copies.
	 */
	class SimpleModel extends AbstractTableModel {

		/**
		 * The same list the wizard fills and clears, so row counts follow the list directly.
		 */
		List list;

		public SimpleModel(List list) {
			this.list = list;
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return list.size();
		}

		public String getColumnName(int columnIndex) {

			if (columnIndex == 0)
				return Messages.getString("DBMExtractionWizardOracle.Selected"); //$NON-NLS-1$
			if (columnIndex == 1)
				return Messages.getString("DBMExtractionWizardOracle.Name"); //$NON-NLS-1$

			return ""; //$NON-NLS-1$
		}

		public int getFilterColumn()
		{
			return 1;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return true;

			return false;
		}

		/**
		 * Returning Boolean for column 0 makes JTable draw and edit it as a checkbox.
		 */
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0)
				return Boolean.class;
			else
				return String.class;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row past the end of the list returns null instead of throwing, which covers a
			// repaint that happens between a list being cleared and the table being told.
			if (rowIndex < list.size()) {
				DBObject dbobj = (DBObject) list.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return new Boolean(dbobj.isSelected());
				case 1:
					return dbobj.getName();
				}
			} 
			return null;
		}

		/**
		 * Only the checkbox column is editable, so this only ever receives a Boolean for column 0
		 * and passes it to setSelected.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if (columnIndex == 0) {
				DBObject dbobj = (DBObject) list.get(rowIndex);
				setSelected(dbobj, ((Boolean) aValue).booleanValue());
			}
		}
	}
	
	/**
	 * Four-column model over lsTypes showing checkbox, schema, object name and status; unlike
	 * SimpleModel, getValueAt does not check the row index.
	 */
	class TypeModel extends AbstractTableModel {

			List list;

			public TypeModel(List list) {
				this.list = list;
			}

			public int getColumnCount() {
				return 4;
			}

			public int getRowCount() {
				return list.size();
			}

			public String getColumnName(int columnIndex) {

				if (columnIndex == 0)
					return Messages.getString("DBMExtractionWizardOracle.Selected"); //$NON-NLS-1$
				if (columnIndex == 1)
					return Messages.getString("DBMExtractionWizardOracle.Schema"); //$NON-NLS-1$
				if (columnIndex == 2)
					return Messages.getString("DBMExtractionWizardOracle.ObjectName"); //$NON-NLS-1$	
				if (columnIndex == 3)
					return Messages.getString("DBMExtractionWizardOracle.Status"); //$NON-NLS-1$	

				return ""; //$NON-NLS-1$
			}

			public int getFilterColumn()
			{
				return 2;
			}
			
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == 0)
					return true;

				return false;
			}

			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 0)
					return Boolean.class;
				else
					return String.class;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				DBObject dbobj = (DBObject) list.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return new Boolean(dbobj.isSelected());
				case 1:
					return dbobj.getSchema();
				case 2:
					return dbobj.getName();
				case 3:
					return dbobj.getStatus();
				}
				return new Integer(rowIndex * columnIndex);
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

				if (columnIndex == 0) {
					DBObject dbobj = (DBObject) list.get(rowIndex);
					setSelected(dbobj, ((Boolean) aValue).booleanValue());
					
				}					
			}
		}
	
		/**
		 * Paints a type row red when its status is "Type name exist", and black otherwise.
		 */
		class TypeCellRender extends DefaultTableCellRenderer {
			
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
					
					Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// the row is a view index; the list is indexed like the model
					DBObject dbobj = (DBObject) lsTypes.get(table.convertRowIndexToModel(row));
					if (dbobj.getStatus().equals("Type name exist"))
						result.setForeground(Color.RED);
					else result.setForeground(Color.BLACK);
					
					return result;
				}
		}
			
		/**
		 * Orders flagged types first and treats all other pairs of DBObjects as equal; with
		 * Collections.sort, which is stable, unflagged types keep the order they were fetched in.
		 */
		class TypeComparator implements Comparator {
			public int compare(Object o1, Object o2) {				
				// Objects that are not both DBObjects fall back to comparing their toString
				// values.
				if (o1 instanceof DBObject && o2 instanceof DBObject)
				{
					DBObject dbo1 = (DBObject) o1;
					DBObject dbo2 = (DBObject) o2;
					
					// Example: statuses [ok, exist, ok] sort to [exist, ok, ok], because exist
					// against ok gives -1 and ok against ok gives 0.
					if (dbo1.getStatus().equals("Type name exist"))
						return dbo2.getStatus().equals("Type name exist") ? 0 : -1;
					else if (dbo2.getStatus().equals("Type name exist"))
						return 1;
					else return 0;
					
				}
				else return o1.toString().compareTo(o2.toString());
			}

		}
	/**
	 * Checks every fetched table, view, object type and collection type that is also found in the
	 * old Oracle storage design; it only ever sets selections, never clears them, and other object
	 * types are not looked up.
	 */
	@Override
	public void applySelectionForExisting(StorageDesign oldStuff, List newStuff){
		// Any design that is not Oracle is left alone, with no selection change.
		if (!(oldStuff instanceof StorageDesignOracle))
			return ;
		StorageDesignOracle oldStorageDesign = (StorageDesignOracle) oldStuff;
		Iterator it = newStuff.iterator();
		DBObject dbobj;
		String type;
		while (it.hasNext()) {
			dbobj = (DBObject) it.next();
			type = dbobj.getType();
			RelationalObjectProxy oldobj = null;
			String schemaName = dbobj.getSchema();
			String objectName = dbobj.getName();
			// A null or empty schema means the lookup uses the name alone, through the
			// Oracle-specific name lookups below.
			boolean hasSchema = schemaName != null && !"".equals(schemaName);
			if ( hasSchema ) {
				if (type.equalsIgnoreCase("TABLE")) { //$NON-NLS-1$
					oldobj = oldStorageDesign.getTableProxySet().getByUserSchemaAndName(schemaName, objectName);
				} else if (type.equalsIgnoreCase("VIEW")) { //$NON-NLS-1$
					oldobj = oldStorageDesign.getTableViewProxySet().getBySchemaAndName(schemaName, objectName);
				} else if (type.equalsIgnoreCase("OBJECT")) { //$NON-NLS-1$
					oldobj = oldStorageDesign.getStructuredTypeProxySet().getBySchemaAndName(schemaName, objectName);
				} else if (type.equalsIgnoreCase("COLLECTION")) { //$NON-NLS-1$
					oldobj = oldStorageDesign.getCollectionTypeProxySet().getByOwnerAndName(schemaName, objectName);
				}
			} else {
				// Without a schema, tables and views are cast to the Oracle proxy set types to
				// reach getByName; the first match by name is whatever those sets return.
				if (type.equalsIgnoreCase("TABLE")) { //$NON-NLS-1$
					oldobj = ((TableProxySetOracle)oldStorageDesign.getTableProxySet()).getByName(objectName);
				} else if (type.equalsIgnoreCase("VIEW")) { //$NON-NLS-1$
					oldobj = ((TableViewProxySetOracle)oldStorageDesign.getTableViewProxySet()).getByName(objectName);
				} else if (type.equalsIgnoreCase("OBJECT")) { //$NON-NLS-1$
					oldobj = oldStorageDesign.getStructuredTypeProxySet().getByName(objectName);
				} else if (type.equalsIgnoreCase("COLLECTION")) { //$NON-NLS-1$
					oldobj = oldStorageDesign.getCollectionTypeProxySet().getByName(objectName);
				}
			}
			if (oldobj != null) {
				// the object already exists in the design, so select it
				dbobj.setSelected(true);
			}
		}
	}			
}
