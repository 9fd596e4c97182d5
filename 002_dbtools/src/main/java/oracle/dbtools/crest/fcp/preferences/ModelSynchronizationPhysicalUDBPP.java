/*
 * Lets the user choose which UDB synchronization object types take part in physical model
 * synchronization, one table row per type with a checkbox. onEntry refills itemsList from the
 * inherited settings, keeping only objects whose database is "UDB". The inner table model reads
 * and writes those same objects directly. onExit copies each row's used flag onto the settings
 * object with the same type and database. It then has the physical synchronization preferences
 * rebuild their hash structure from settings.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 * Model synchronization options for UDB physical objects.
 *
 */
final class ModelSynchronizationPhysicalUDBPP extends AbstractPP{

	private static final String DIALOG_NAME = Messages.getString("OptionsDialog.NameElementProvider");
	private JTable itemsTable; 
	private List itemsList = new ArrayList();
	private JPanel main;
	
    public ModelSynchronizationPhysicalUDBPP(){
		setHelpID("MODEL_SYNC_PHYSICAL_ORACLE");
		main = new JPanel(new GridBagLayout());
		itemsTable = new JTable(new ItemsTableModel());
		JTableHeader tableHeader = itemsTable.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		tableHeader.setResizingAllowed(false);
		// Column 1 is the Synchronize column; a checkbox editor hands setValueAt a Boolean, which
		// it casts without checking.
		TableColumn column = itemsTable.getColumnModel().getColumn(1);
		column.setCellEditor(new DefaultCellEditor(new JCheckBox()));
		column.setPreferredWidth(150);
		column.setMaxWidth(150);
		// 0 is ListSelectionModel.SINGLE_SELECTION.
		itemsTable.setSelectionMode(0x00);
		main.add(new JScrollPane(itemsTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(5, 5, 5, 5), 0, -1));
		add(main,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, 1, new Insets(5, 5, 5, 5), 0, -1));
	}
    


	@Override
	public void onEntry(TraversableContext arg0) {
		// Clearing first keeps repeated entries into the page from stacking duplicate rows.
		itemsList.clear();
		
		// The match is case-sensitive, so a database value of "udb" would not be listed.
		for(SyncObject object : (List<SyncObject>) settings.getSyncObjects()){
			String database =object.getDatabase();
			if(database.equals("UDB"))
				itemsList.add(object);
		}
		// Forces the table to redraw with the new row count.
		itemsTable.updateUI();
	}

	@Override
	public void onExit(TraversableContext arg0) {
		for(Iterator i = itemsList.iterator(); i.hasNext();)
		{
			SyncObject object = (SyncObject)i.next();
			// The lookup uses type and database; an object with no match in settings is skipped,
			// not added.
			SyncObject syncObject = settings.getSyncObject(object.getType(), object.getDatabase());
			if(syncObject!= null)
				syncObject.setUsed(object.isUsed());
		}
		
		// Runs after every flag is copied, so the rebuilt structure reflects this page's edits.
		getModelSynchronizationPhysicalOraclePreferences(arg0).rebuildHashStructure(settings);
	}

	
	class ItemsTableModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return itemsList.size();
		}

		@Override
		public String getColumnName(int col) {
			if(col==0)
			    return "Type";
			else
				return  "Synchronize";
		}
		
		@Override
		public Object getValueAt(int row, int col) {
			SyncObject object = (SyncObject)itemsList.get(row);
			if(col==0)
				return object.getType();
			else
			if(col==1)
				return new Boolean(object.isUsed());
			else{
				return row * col;
			}
		}
		
		@Override
		public void setValueAt(Object obj, int row, int col){
			SyncObject object = (SyncObject)itemsList.get(row);
			if(col==1)
				object.setUsed(((Boolean)obj).booleanValue());
		}
		
		@Override
		public Class getColumnClass(int c){
			// Derives the column class from row 0; column 1 yields Boolean, which makes JTable
			// draw checkboxes.
			return getValueAt(0, c).getClass();
		}
		
		@Override
		public boolean isCellEditable(int row, int col){
			// The Type column is read-only; only the Synchronize flag can be changed.
			if(col == 0)
				return false;
			return true;
		}
	}
	
	@Override
	protected String getDialogName() {
		return DIALOG_NAME;
	}
	
	
    private ModelSynchronizationPhysicalOraclePreferences getModelSynchronizationPhysicalOraclePreferences(TraversableContext ctx) {
            return ModelSynchronizationPhysicalOraclePreferences.getInstance(ctx.getPropertyStorage());
    }

}
