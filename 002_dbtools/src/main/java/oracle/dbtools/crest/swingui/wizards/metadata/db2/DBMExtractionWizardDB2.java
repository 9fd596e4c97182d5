/*
 * DB2-specific page content for the metadata extraction wizard. It sorts fetched DBObject records
 * into one list per object kind, shows each list in its own tab of the superclass's tabbed pane,
 * and gathers the checked objects back out. initSpecificObjects fills the lists by each object's
 * type string. addTabs builds one JTable per list, once. getCurrentList maps the active tab back
 * to its list, and getSelectedObjects walks all ten lists in tab order. A second tab lists schemas
 * with select and deselect buttons and a checkbox for the default selection state, and one shared
 * instance lives in a static field until clearInstance drops it.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.db2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;

public class DBMExtractionWizardDB2 extends AbstractDBMExtractionWizardImpl{
	
	/**
	 * Shared instance handed out by getInstance; it stays set until clearInstance clears it.
	 */
	private static DBMExtractionWizardDB2 impl;
	
	protected JTable tbAliases;
	protected JTable tbAuxTables;
	protected JTable tbDatabases;
	protected JTable tbTablespaces;
	protected JTable tbOwners;
	protected JTable tbStorageGroups;
	protected JTable tbProcedures;
	protected JTable tbDatatypes;
	
	/**
	 * One list per object kind beyond the superclass's tables and views lists. Each list backs the
	 * matching JTable above and is emptied and refilled by initSpecificObjects.
	 */
	protected List aliases = new ArrayList();
	protected List auxTables = new ArrayList();
	protected List databases = new ArrayList();
	protected List tablespaces = new ArrayList();
	protected List owners = new ArrayList();
	protected List storageGroups = new ArrayList();
	protected List procedures = new ArrayList();
	protected List datatypes = new ArrayList();
	
	public DBMExtractionWizardDB2(DBMExtractionWizard wiz){
		super(wiz);
	}
	
	/**
	 * The wizard argument is used only when no instance exists yet. Later calls return the cached
	 * instance, whichever wizard they pass, until clearInstance runs.
	 */
	public static AbstractDBMExtractionWizardImpl getInstance(DBMExtractionWizard wiz) {
	    if (impl == null)
	    	impl = new DBMExtractionWizardDB2(wiz);
	    return impl;
	}
	
	public static void clearInstance() {
		impl = null;
	}
	      
	/**
	 * Each call replaces lsSchemas with a new empty list and builds a new schema table.
	 * SchemasModel reads the lsSchemas field on every call, so it follows the replacement.
	 */
	public JPanel getSecondTab() {
        JPanel ret = new JPanel(new BorderLayout());
        lsSchemas = new ArrayList();
        tbSchemas = new JTable(new DBMExtractionWizardDB2.SchemasModel());
        tbSchemas.getColumnModel().getColumn(1).setPreferredWidth(300);
        ret.add(new JScrollPane(tbSchemas), BorderLayout.CENTER);
        JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton btSelectAll = new JButton(Messages.getString("DBMExtractionWizardDB2.SelectAll"));
        btSelectAll.setMnemonic(KeyEvent.VK_S);
        ActionListener listSelectAll = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkAll(tbSchemas, lsSchemas, true);
            }
            };
        btSelectAll.addActionListener(listSelectAll);
        JButton btDeselectAll = new JButton(Messages.getString("DBMExtractionWizardDB2.DeselectAll"));
        btDeselectAll.setMnemonic(KeyEvent.VK_D);
        ActionListener listDeselectAll = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkAll(tbSchemas, lsSchemas, false);
            }
            };
        btDeselectAll.addActionListener(listDeselectAll);
        
        chAllSelected = new JCheckBox(Messages.getString("DBMExtractionWizardDB2.AllSelected"));
        // The checkbox starts from the static all-selected flag of AbstractDBMExtractionHandler
        // and writes back to it on each click, so the setting is held there rather than in this
        // page.
        chAllSelected.setSelected(AbstractDBMExtractionHandler.isAllSelected());
        chAllSelected.setToolTipText(Messages.getString("DBMExtractionWizardDB2.DefaultSelectionStatus"));
        ActionListener list = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            	AbstractDBMExtractionHandler.setAllSelected(chAllSelected.isSelected());
            }
            };
        chAllSelected.addActionListener(list);
        // Both buttons get the same 120x25 preferred size so that they line up in the left-aligned
        // flow.
        Dimension dim  = new Dimension(120, 25);
        btSelectAll.setPreferredSize(dim);
        btDeselectAll.setPreferredSize(dim);
        pnButtons.add(btSelectAll);
        pnButtons.add(btDeselectAll);
        pnButtons.add(chAllSelected);
        ret.add(pnButtons, BorderLayout.SOUTH);
        return ret;
    }
	
	/**
	 * Sets the selected flag on every object in lsObjs; an empty list changes nothing.
	 */
	protected void selectAll(JTable table, List<DBObject> lsObjs, boolean b) {
        for (Iterator i = lsObjs.iterator(); i.hasNext();)
            ((DBObject)i.next()).setSelected(b);

    }
	
	/**
	 * Case numbers follow the order of the tab calls in addTabs: 0 tables, 1 views, 2 aliases and
	 * so on up to 9 datatypes. Reordering one without the other returns the wrong list. Any other
	 * index, including -1 when no tab is selected, falls back to the tables list.
	 */
	protected List getCurrentList() {
        switch (getTabbedPane().getSelectedIndex()) {
        case 0:
            return lsTables;

        case 1:
            return lsViews;

        case 2:
            return aliases;

        case 3:
            return auxTables;

        case 4:
            return databases;

        case 5:
            return tablespaces;

        case 6:
            return owners;

        case 7:
            return storageGroups;

        case 8:
            return procedures;

        case 9:
            return datatypes;
        }
        return lsTables;
    }
	
	
	/**
	 * The tbTables check means the ten tabs are added only once per instance, and later calls keep
	 * the existing tables. The owners tab goes through addOwnerTab to get its own two-column
	 * model.
	 */
	protected void addTabs() {
		if (tbTables == null) {      
		    tbTables = addTab(tbTables, lsTables, Messages.getString("DBMExtractionWizardDB2.Tables"));
		    tbViews = addTab(tbViews, lsViews, Messages.getString("DBMExtractionWizardDB2.Views"));
		    
		    tbAliases = addTab(tbAliases, aliases, Messages.getString("DBMExtractionWizardDB2.Aliases"));      
		    tbAuxTables = addTab(tbAuxTables, auxTables, Messages.getString("DBMExtractionWizardDB2.AuxTables"));
		    tbDatabases = addTab(tbDatabases, databases, Messages.getString("DBMExtractionWizardDB2.Databases"));
		    tbTablespaces = addTab(tbTablespaces, tablespaces, Messages.getString("DBMExtractionWizardDB2.Tablespaces"));
		    tbOwners = addOwnerTab(tbOwners, owners, Messages.getString("DBMExtractionWizardDB2.Owners"));
		    tbStorageGroups = addTab(tbStorageGroups, storageGroups, Messages.getString("DBMExtractionWizardDB2.StorageGroups"));
		    tbProcedures = addTab(tbProcedures, procedures, Messages.getString("DBMExtractionWizardDB2.Procedures"));
		    tbDatatypes = addTab(tbDatatypes, datatypes, Messages.getString("DBMExtractionWizardDB2.Datatypes"));
		}
	}
	
	/**
	 * The table parameter is overwritten with a new JTable whose OwnerModel wraps lsTab itself, so
	 * later edits to that list appear once the model is told the data changed. The checkbox column
	 * gets 50 pixels and the name column 250, and then the scroll pane is appended as a new tab.
	 */
	protected JTable addOwnerTab(JTable table, List lsTab, String tabName) {
        table = new JTable(new DBMExtractionWizardDB2.OwnerModel(lsTab));
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(250);
        JScrollPane scrollPane = new JScrollPane(table);
        JTabbedPane tp = getTabbedPane();
        tp.addTab(tabName, scrollPane);
        return table;
    }
	
	/**
	 * Needs addTabs to have run first, because every table field is dereferenced. After the
	 * data-changed notification, each table's UI is refreshed.
	 */
	protected void updateTables() {
        fireDataChanged(tbTables, tbViews, tbAliases, tbAuxTables, tbDatabases, tbTablespaces, tbOwners, tbStorageGroups, tbProcedures, tbDatatypes);
        tbTables.updateUI();
        tbViews.updateUI();
        tbAliases.updateUI();
        tbAuxTables.updateUI();
        tbDatabases.updateUI();
        tbTablespaces.updateUI();
        tbOwners.updateUI();
        tbStorageGroups.updateUI();
        tbProcedures.updateUI();
        tbDatatypes.updateUI();
    }
	
	/**
	 * Collects checked objects in tab order: tables, views, aliases, aux tables, databases,
	 * tablespaces, owners, storage groups, procedures, datatypes. Schemas from the second tab are
	 * not included. Every element is cast to DBObject, so the lists must hold only DBObject
	 * instances.
	 */
	public List getSelectedObjects() {
        List ret = new ArrayList();
        Iterator i = lsTables.iterator();
        Object obj = null;
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = lsViews.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = aliases.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = auxTables.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = databases.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = tablespaces.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = owners.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = storageGroups.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = procedures.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        i = datatypes.iterator();
        while (i.hasNext())
            if (((DBObject)(obj = i.next())).isSelected())
                ret.add(obj);
        return ret;
    }
	
	/**
	 * Empties the lists in place rather than replacing them, so models that hold a list reference,
	 * such as OwnerModel, keep seeing live data.
	 */
	protected void clearAll() {
        lsTables.clear();
        lsViews.clear();

        aliases.clear();
        auxTables.clear();
        databases.clear();
        tablespaces.clear();
        owners.clear();
        storageGroups.clear();
        procedures.clear();
        datatypes.clear();
    }
	
	/**
	 * Clears first, so repeated loads do not duplicate entries. Type matching ignores case, so
	 * "Aux Table" lands in auxTables, and an object whose type matches none of the ten names is
	 * dropped. A null type would throw.
	 */
	protected void initSpecificObjects(List lsObjects) {
        clearAll();
        for (Iterator iter = lsObjects.iterator(); iter.hasNext();) {
            DBObject dbObject = (DBObject) iter.next();
            String type = dbObject.getType();
            if (type.equalsIgnoreCase("TABLE"))
                lsTables.add(dbObject);
            else
            if (type.equalsIgnoreCase("VIEW"))
                lsViews.add(dbObject);
            else
            if (type.equalsIgnoreCase("ALIAS"))
                aliases.add(dbObject);
            else
            if (type.equalsIgnoreCase("AUX TABLE"))
                auxTables.add(dbObject);
            else
            if (type.equalsIgnoreCase("DATABASE"))
                databases.add(dbObject);
            else
            if (type.equalsIgnoreCase("TABLESPACE"))
                tablespaces.add(dbObject);
            else
            if (type.equalsIgnoreCase("STORAGE GROUP"))
                storageGroups.add(dbObject);
            else
            if (type.equalsIgnoreCase("PROCEDURE"))
                procedures.add(dbObject);
            else
            if (type.equalsIgnoreCase("DATATYPE"))
                datatypes.add(dbObject);
            else
            if (type.equalsIgnoreCase("OWNER"))
                owners.add(dbObject);
        }

    }
	
	 /**
	  * Two-column model over a caller-supplied list: a checkbox bound to each object's selected
	  * flag, and the read-only object name.
	  */
	 class OwnerModel extends AbstractTableModel {

        public int getColumnCount() { return 2; }

        public int getRowCount() { return list.size(); }

        public String getColumnName(int column) {
            if(column == 0)
                return Messages.getString("DBMExtractionWizardDB2.Selected");
            if(column == 1)
                return Messages.getString("DBMExtractionWizardDB2.Owner");
            else
                return "";            
         }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        public Class getColumnClass(int column) {
            // The column class comes from the value in row 0, so column 0 reports Boolean and
            // renders as a checkbox; this reads the first element of the list.
            return getValueAt(0, column).getClass();
        }

        public Object getValueAt(int row, int column) {
            DBObject obj = (DBObject)list.get(row);
            switch(column) {
            case 0:
                return new Boolean(obj.isSelected());

            case 1:
                return obj.getName();
            }
            return new Integer(row * column);
        }

        public void setValueAt(Object value, int row, int column) {
            // Only the checkbox column writes back, passing the new flag to setSelected of the
            // enclosing wizard.
            if(column == 0) {
                DBObject obj = (DBObject)list.get(row);
                setSelected(obj, ((Boolean)value).booleanValue());
            }
        }

        List list;

        public OwnerModel(List list) {
            super();
            this.list = list;
        }
    }
	
	 /**
	  * Same layout as OwnerModel, but it reads the lsSchemas field at each call instead of a list
	  * captured at construction, so it keeps working after getSecondTab replaces that list.
	  */
	 class SchemasModel extends AbstractTableModel {

	        public int getColumnCount() { return 2; }

	        public int getRowCount() { return lsSchemas.size(); }

	        public String getColumnName(int column) {
	            if(column == 0)
	                return Messages.getString("DBMExtractionWizardDB2.Selected");
	            if(column == 1)
	                return Messages.getString("DBMExtractionWizardDB2.Owner");
	            else
	                return "";
	        }

	        public boolean isCellEditable(int rowIndex, int columnIndex) {
	            return columnIndex == 0;
	        }

	        public Class getColumnClass(int column) {
	            return getValueAt(0, column).getClass();
	        }

	        public Object getValueAt(int row, int column) {
	            DBObject obj = (DBObject)lsSchemas.get(row);
	            switch(column) {
	            case 0:
	                return new Boolean(obj.isSelected());

	            case 1:
	                return obj.getName();
	            }
	            return new Integer(row * column);
	        }

	        public void setValueAt(Object value, int row, int column) {
	            if(column == 0) {
	                DBObject obj = (DBObject)lsSchemas.get(row);
	                setSelected(obj, ((Boolean)value).booleanValue());
	            }
	        }

	        List list;

	        public SchemasModel() {
	            super();
	        }
	    }
}
