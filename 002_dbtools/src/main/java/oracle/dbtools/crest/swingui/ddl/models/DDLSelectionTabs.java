/*
 * Builds a DDL selection pane. The given panel gets a fixed toolbar with select-all and
 * deselect-all buttons above a scrolled table, and inner table models show lists of
 * ModelIdObjectSelection entries in that table. Both buttons act on the list handed to the
 * constructor, so that list should be the one behind the table's model. Each model reads and
 * writes a row's checkbox through the entry's selected flag. Its other columns are text taken from
 * the wrapped design object. The buttons change the flags directly and then refresh the table,
 * because they go around the model.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * Holds the Swing parts of one selection tab. Its inner model classes are non-static, so they are
 * created through an instance of this class.
 */
public class DDLSelectionTabs {
	private JPanel panel;
	private JTable table;
	/**
	 * Rows shared with both button listeners; every element is cast to ModelIdObjectSelection when
	 * a button is pressed.
	 */
	private List list;
	private JScrollPane scrollPane;
	private JToolBar toolBar;
	private JButton btnSelectAll;
	private JButton btnDeselectAll;
	private GUIConfiguration configuration;
	
	/**
	 * Lays out the caller's panel at once and replaces its layout with BorderLayout. No model is
	 * set on the table here, so the caller supplies one, such as an inner model built over the
	 * same list.
	 */
	public DDLSelectionTabs(JPanel panel, JTable table, List list){
		this.panel = panel;
		this.table = table;
		this.list = list;
		initPanel();
	}
	
	private void initPanel(){
		//set layout manager to the panel
		panel.setLayout(new BorderLayout());
		// Only one row can be highlighted. Which rows go into the DDL is held by the checkbox
		// column, not by the table selection.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane = new JScrollPane(table);

		// Icons for both buttons come from the shared GUIConfiguration instance at the size from
		// getPreferredIconSize.
		configuration = GUIConfiguration.getInstance();
		btnSelectAll = new JButton(configuration.getIcon("SELECT_ALL", getPreferredIconSize()));
		btnSelectAll.setToolTipText(Messages.getString("DDLSelectionTabs.SelectAll"));
		btnDeselectAll = new JButton(configuration.getIcon("DESELECT_ALL", getPreferredIconSize()));
		btnDeselectAll.setToolTipText(Messages.getString("DDLSelectionTabs.DeselectAll"));
		btnSelectAll.addActionListener(new SelectAllListener(list, table));
		btnDeselectAll.addActionListener(new DeselectAllListener(list, table));
		toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		toolBar.add(btnSelectAll);
		toolBar.add(btnDeselectAll);

		//add toolbar to the provided panel
		panel.add(toolBar, BorderLayout.NORTH);

		//add scrollPane to the provided panel
		panel.add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Icon size in pixels for both toolbar buttons.
	 */
	private int getPreferredIconSize () {
		return 16;
	}
	
	/**
	 * Clears the selected flag of every entry in its list, whatever rows the table shows.
	 */
	public class DeselectAllListener implements ActionListener {
		private List deselList;
		private JTable deselTable;
		
		public DeselectAllListener(List deselList, JTable deselTable){
			this.deselList = deselList;
			this.deselTable = deselTable;
		}
		public void actionPerformed(ActionEvent e) {
			Iterator it = deselList.iterator();
			while(it.hasNext()){
				ModelIdObjectSelection obj = (ModelIdObjectSelection) it.next();
				obj.setSelected(false);
			}
			// The listener fires no table-model event, so updateUI is called to make the table
			// redraw the changed checkboxes.
			deselTable.updateUI();
		}
	}
	
	/**
	 * Sets the selected flag of every entry in its list, the counterpart of DeselectAllListener.
	 */
	public class SelectAllListener implements ActionListener {
		private List selList;
		private JTable selTable;
		
		public SelectAllListener(List selList, JTable selTable){
			this.selList = selList;
			this.selTable = selTable;
		}
		public void actionPerformed(ActionEvent e) {
			Iterator it = selList.iterator();
			while(it.hasNext()){
				ModelIdObjectSelection obj = (ModelIdObjectSelection) it.next();
				obj.setSelected(true);
			}
			// Redraws the table for the same reason as in DeselectAllListener.
			selTable.updateUI();
		}
	}
	
	/**
	 * Rows for index-like objects and triggers: a checkbox, the name of the owning table or view,
	 * and the object's own name.
	 */
	public class ConstraintModel extends AbstractTableModel {
		private List modelList;
		
		public ConstraintModel(List modelList){
			this.modelList = modelList;
		}
		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return modelList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			// Columns 0 to 2 take localized headers from Messages; any other index gets an empty
			// header.
			if(columnIndex==0){
				return Messages.getString("DDLSelectionTabs.Selected");
			} else if(columnIndex==1){
				return Messages.getString("DDLSelectionTabs.TableName");
			} else if(columnIndex==2){
				return Messages.getString("DDLSelectionTabs.Name");
			}
			else {
				return "";
			}
		}
		/**
		 * Only column 1 is locked. Edits to column 0 reach setValueAt.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex==1){
				return false;
			} else {
				return true;
			}
		}
		/**
		 * With Boolean for column 0, JTable draws and edits that column as a checkbox; the others
		 * are shown as text.
		 */
		public Class getColumnClass(int columnIndex){
			if(columnIndex==0)
				return Boolean.class;
			else
				return String.class;
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row index at or beyond the list size gives null instead of reading the list.
			if(rowIndex<modelList.size()){

				ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
				if(columnIndex==0){
					return objectSelection.isSelected();
				} else if(columnIndex==1){
					// The instanceof tests run in order and the first match wins. An object that
					// matches none of them is read as an IndexProxy at the end.
					if(objectSelection.getObject() instanceof Index){
						// When the storage design is open, the container is looked up among its
						// table proxies by object ID, so the proxy's long name is shown. If no
						// proxy matches, the container's own long name is shown.
						if(objectSelection.getObject().getDesign().getRelationalDesign().getStorageDesign().isOpen()){
							Iterator itObj = objectSelection.getObject().getDesign().getRelationalDesign().getStorageDesign().getTableProxySet().iterator();
							while(itObj.hasNext()){
								TableProxy tableProxy = (TableProxy) itObj.next();
								// A proxy counts as the index's table when its object ID equals
								// the ID of the index's container.
								if(tableProxy.getObjectID().equals(((Index)objectSelection.getObject()).getContainerObject().getObjectID())){
									return tableProxy.getLongName();
								}
							}
							return ((Index)objectSelection.getObject()).getContainerObject().getLongName();
						} else {
							return ((Index)objectSelection.getObject()).getContainerObject().getLongName();
						}
					} else if(objectSelection.getObject() instanceof FKIndexAssociation){
						// A foreign-key association shows the table that holds the key.
						return((FKIndexAssociation)objectSelection.getObject()).getContainerWithKeyObject().getLongName();
					} else if(objectSelection.getObject() instanceof BitmapJoinIndexOracle){
						return((BitmapJoinIndexOracle)objectSelection.getObject()).getTable().getLongName();
					} else if(objectSelection.getObject() instanceof Trigger){
						// The trigger subtype is chosen from the kind of storage design. For UDB
						// designs the table is read as TriggerUDB but the view as TriggerUDBv81. A
						// trigger with neither a table nor a view shows an empty name.
						if(objectSelection.getObject().getDesign().getRelationalDesign().getStorageDesign() instanceof StorageDesignOracle){
							// For each kind of design the table is checked before the view, so a
							// trigger with both shows the table.
							if(((TriggerOracle)objectSelection.getObject()).getTable()!=null){
								return ((TriggerOracle)objectSelection.getObject()).getTable().getLongName();
							} else if(((TriggerOracle)objectSelection.getObject()).getView()!=null){
								return ((TriggerOracle)objectSelection.getObject()).getView().getLongName();
							}
						} else if(objectSelection.getObject().getDesign().getRelationalDesign().getStorageDesign() instanceof StorageDesignUDB){
							if(((TriggerUDB)objectSelection.getObject()).getTable()!=null){
								return ((TriggerUDB)objectSelection.getObject()).getTable().getLongName();
							} else if(((TriggerUDBv81)objectSelection.getObject()).getView()!=null){
								return ((TriggerUDBv81)objectSelection.getObject()).getView().getLongName();
							}
						} else if(objectSelection.getObject().getDesign().getRelationalDesign().getStorageDesign() instanceof StorageDesignSqlServer){
							if(((TriggerSqlServer)objectSelection.getObject()).getTable()!=null){
								return ((TriggerSqlServer)objectSelection.getObject()).getTable().getLongName();
							} else if(((TriggerSqlServer)objectSelection.getObject()).getView()!=null){
								return ((TriggerSqlServer)objectSelection.getObject()).getView().getLongName();
							}
						}
						return "";
					} else if(objectSelection.getObject() instanceof IndexOnViewSqlServer){
						return ((IndexOnViewSqlServer)objectSelection.getObject()).getView().getLongName();
					}


					// Anything not matched above is cast to IndexProxy, and its table proxy's long
					// name is shown.
					return((IndexProxy)objectSelection.getObject()).getTableProxy().getLongName();
				} else if(columnIndex==2){
					// A primary-key index, whether it is a plain Index or reached through an
					// IndexProxy, gets a "(PK) " prefix; for example, name EMP_PK is shown as
					// "(PK) EMP_PK".
					if(objectSelection.getObject() instanceof Index){
						if(((Index)objectSelection.getObject()).isPK()){
							return new StringBuffer("(PK) ").append(objectSelection.getName()).toString();
						} else {
							return objectSelection.getName();
						}
					} else if(objectSelection.getObject() instanceof IndexProxy){
						if(((IndexProxy)objectSelection.getObject()).getIndex().isPK()){
							return new StringBuffer("(PK) ").append(objectSelection.getName()).toString();
						} else {
							return objectSelection.getName();
						}
					} else {
						return objectSelection.getName();
					}
				}
				// A column index not handled above gives rowIndex times columnIndex as an Integer;
				// for example, row 2 and column 3 give 6.
				return new Integer(rowIndex * columnIndex);
			}
			return null;
		}
		/**
		 * Only column 0 is stored: the Boolean from the checkbox editor is unboxed into the
		 * entry's flag, and values for other columns are dropped.
		 */
		public void setValueAt(Object obj, int rowIndex, int columnIndex){
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				objectSelection.setSelected(((Boolean)obj).booleanValue());
			}
		}
	}
	
	/**
	 * Rows for synonyms: a checkbox, the synonym's target and the synonym's name.
	 */
	public class ObjectModel extends AbstractTableModel {
		private List modelList;
		
		public ObjectModel(List modelList){
			this.modelList = modelList;
		}
		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return modelList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			if(columnIndex==0){
				return Messages.getString("DDLSelectionTabs.Selected");
			} else if(columnIndex==1){
				return Messages.getString("DDLSelectionTabs.ObjectName");
			} else if(columnIndex==2){
				return Messages.getString("DDLSelectionTabs.Name");
			}
			else {
				return "";
			}
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex==1){
				return false;
			} else {
				return true;
			}
		}
		public Class getColumnClass(int columnIndex){
			if(columnIndex==0)
				return Boolean.class;
			else
				return String.class;
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				return objectSelection.isSelected();
			} else if(columnIndex==1){
				// A SQL Server synonym shows the first non-null target, checking procedure, then
				// table, then view. If all three are null an empty name is shown.
				if(objectSelection.getObject() instanceof SynonymSqlServer){
					if(((SynonymSqlServer)objectSelection.getObject()).getProcedure()!=null){
						return((SynonymSqlServer)objectSelection.getObject()).getProcedure().getLongName();
					} else if(((SynonymSqlServer)objectSelection.getObject()).getTable()!=null){
						return((SynonymSqlServer)objectSelection.getObject()).getTable().getLongName();
					} else if(((SynonymSqlServer)objectSelection.getObject()).getView()!=null){
						return((SynonymSqlServer)objectSelection.getObject()).getView().getLongName();
					}
					return "";
				}
				// Any row that is not a SQL Server synonym is cast to SynonymOracle.
				SynonymOracle synonymOracle = (SynonymOracle) objectSelection.getObject();

				// When the target has an owning user, its long name is put in front; for example,
				// user HR and target EMP give "HR.EMP". Otherwise the bare target is returned.
				if(synonymOracle.getObjectUser()!=null){
					return new StringBuffer(synonymOracle.getObjectUser().getLongName()).append('.').append(synonymOracle.getObject()).toString();
				}

				return synonymOracle.getObject();
			} else if(columnIndex==2){
				// An Oracle synonym shows its own long name; other rows show the selection's name.
				if(objectSelection.getObject() instanceof SynonymOracle)
					return((SynonymOracle)objectSelection.getObject()).getLongName();
				else
					return objectSelection.getName();
			}
			return new Integer(rowIndex * columnIndex);
		}
		public void setValueAt(Object obj, int rowIndex, int columnIndex){
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				objectSelection.setSelected(((Boolean)obj).booleanValue());
			}
		}
	}

	/**
	 * Rows for SQL Server users and schemas: a checkbox and a name qualified by its database.
	 */
	public class UserModel extends AbstractTableModel {
		private List modelList;
		
		public UserModel(List modelList){
			this.modelList = modelList;
		}
		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return modelList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			if(columnIndex==0){
				return Messages.getString("DDLSelectionTabs.Selected");
			} else if(columnIndex==1){
				return Messages.getString("DDLSelectionTabs.Name");
			}
			else {
				return "";
			}
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex==1){
				return false;
			} else {
				return true;
			}
		}
		public Class getColumnClass(int columnIndex){
			// Column 0 yields Boolean, which gives a checkbox.
			if(columnIndex==0)
				return Boolean.class;
			else
				return String.class;
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				return objectSelection.isSelected();
			} else if(columnIndex==1){
				// Users and schemas both get their database name in front; for example, database
				// SALES and user APP give "SALES.APP". Any row that is not a UserSqlServer is cast
				// to SchemaSqlServer.
				if(objectSelection.getObject() instanceof UserSqlServer){
					return((UserSqlServer)objectSelection.getObject()).getDatabase().getName()+"."+objectSelection.getObject().getName();
				} else {
					return((SchemaSqlServer)objectSelection.getObject()).getDatabase().getName()+"."+objectSelection.getObject().getName();
				}
			} 
			return new Integer(rowIndex * columnIndex);
		}
		public void setValueAt(Object obj, int rowIndex, int columnIndex){
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				objectSelection.setSelected(((Boolean)obj).booleanValue());
			}
		}
	}
	

	/**
	 * Rows for tables or views whose long name may carry a schema prefix: a checkbox, the schema
	 * part and the name part.
	 */
	public class TableViewSchemaModel extends AbstractTableModel {
		private List modelList;
		
		public TableViewSchemaModel(List modelList){
			this.modelList = modelList;
		}
		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return modelList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			if(columnIndex==0){
				return Messages.getString("DDLSelectionTabs.Selected");
			} else if(columnIndex==1){
				return Messages.getString("DDLSelectionTabs.Schema");
			} else if(columnIndex==2){
				return Messages.getString("DDLSelectionTabs.Name");
			}
			else {
				return "";
			}
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex==1){
				return false;
			} else {
				return true;
			}
		}
		public Class getColumnClass(int columnIndex){
			if(columnIndex==0){
				return Boolean.class;
			} else {
				return String.class;
			}
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(rowIndex<modelList.size()){
				ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
				// The split is done on every call, even for column 0, which does not use it.
				String longName = objectSelection.getObject().getLongName();
				String schemaName = "";
				String tableName = longName;
				int idxDot = longName.indexOf('.');
				// Splits only when the first dot is neither the first nor the last character:
				// "HR.EMP" gives "HR" and "EMP", while "EMP", ".EMP" and "EMP." keep an empty
				// schema and the whole long name. Later dots stay in the name, so "A.B.C" gives
				// "A" and "B.C".
				if(idxDot>0 && idxDot<longName.length()-1){
					schemaName = longName.substring(0, idxDot);
					tableName = longName.substring(idxDot+1);
				} 

				if(columnIndex==0){
					return objectSelection.isSelected();
				} else if(columnIndex==1){
					return schemaName;

				} else if(columnIndex==2){
					return tableName;					
				} 
				// A column index not handled above gives rowIndex times columnIndex, as in
				// ConstraintModel.
				return new Integer(rowIndex * columnIndex);
			}
			return null;
		}
		public void setValueAt(Object obj, int rowIndex, int columnIndex){
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				objectSelection.setSelected(((Boolean)obj).booleanValue());
			}
		}
	}

	/**
	 * The plainest model: a checkbox and the wrapped object's long name as it stands.
	 */
	public class TableViewModel extends AbstractTableModel {
		private List modelList;
		
		public TableViewModel(List modelList){
			this.modelList = modelList;
		}
		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return modelList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			if(columnIndex==0){
				return Messages.getString("DDLSelectionTabs.Selected");
			} else if(columnIndex==1){
				return Messages.getString("DDLSelectionTabs.Name");
			}
			else {
				return "";
			}
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex==1){
				return false;
			} else {
				return true;
			}
		}
		public Class getColumnClass(int columnIndex){
			// Same rule as UserModel.
			if(columnIndex==0)
				return Boolean.class;
			else
				return String.class;
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				return objectSelection.isSelected();
			} else if(columnIndex==1){
				return objectSelection.getObject().getLongName();
			} 
			return new Integer(rowIndex * columnIndex);
		}
		public void setValueAt(Object obj, int rowIndex, int columnIndex){
			ModelIdObjectSelection objectSelection = (ModelIdObjectSelection) modelList.get(rowIndex);
			if(columnIndex==0){
				objectSelection.setSelected(((Boolean)obj).booleanValue());
			}
		}
	}
}
