/*
 * Edits a SQL Server partition scheme in a Swing dialog. The general tab shows the scheme name,
 * its partition function name (read-only), a mapping-type combo and a single-filegroup combo. A
 * separate tab holds a table that pairs each boundary value of the partition function with a
 * filegroup and a comment. The constructor builds the controls, packs and centres the dialog, then
 * initProperties copies model values into the widgets; setProperties writes them back. The
 * mapping-type listener switches between the single-filegroup combo and the mapping-table tab. The
 * field cbox1 is created by the table's column editor and filled in initProperties, so the table
 * must exist before initProperties runs.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class PartitionSchemePropertyDialog extends AbstractSqlServerPropertyDialog {

	private PartitionSchemeSqlServer partScheme;
	
	private JComboBox cbMappingType;
	private JComboBox cbSingleFGroup;
	
	private JPanel panelBoundaryValues;
	private BoundaryValuesModel model;	

	private JTextField tfPartFunction;

	private JPanel pMappingTable;

	private TypesTable mappingTable;
	private TypesTableModel modelMappingTable;

	private DataBaseSqlServer database;
	
	public PartitionSchemePropertyDialog(ApplicationView av, StorageDesign design, StorageObject stObject) {
		super(av, design, stObject);
		// The cast requires stObject to be a PartitionSchemeSqlServer, and the database lookup
		// requires the scheme to already have a partition function.
		partScheme = (PartitionSchemeSqlServer) stObject;
		database = partScheme.getPartitionFunction().getDatabase();
		setHeight(200);
		initGeneral();
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last, because it fills widgets created by initGeneral and by the table built in
		// initMappingTable.
		initProperties();
	}

	private void initGeneral() {
		initPartitionFunction();
		initMappingType();
		initSingleFileGroup();
	}

	@Override
	public void initProperties() {
		tfName.setText(partScheme.getName());
		tfPartFunction.setText(partScheme.getPartitionFunction().getName());
		// JComboBox fires an action event on setSelectedItem, so this runs MappingTypeListener.
		// The single filegroup is selected only afterwards, so the listener's reset to index 0
		// cannot overwrite it.
		cbMappingType.setSelectedItem(partScheme.getMappingType());
		cbSingleFGroup.setSelectedItem(partScheme.getSingleFileGroup());		
		
		
		// cbox1 is the combo inside the filegroup column's cell editor. The blank entry inserted
		// at index 0 lets a row be mapped to no filegroup.
		fillComboItems(database.getFilegroups().toArray(),cbox1,(Object) null);
        cbox1.insertItemAt(" ", 0);
		
		getCommentsList().insert(partScheme.getComment(), 0);
		if(partScheme.getPartitionFunction().getBValuesSet() != null) {
			// boundary values are stored as value/comment pairs
			Object[] bValues = partScheme.getPartitionFunction().getBValuesSet().toArray();
			 
			// The loop advances i a second time inside its body, so each pass consumes one
			// value/comment pair, and the list must have an even length. For example, [10, c1, 20,
			// c2] gives the rows (10, fg, c1) and (20, fg, c2).
			for (int i = 0; i < bValues.length; i++) {
				String v1 = (String) bValues[i];
				i++;
				String v2 = (String)bValues[i];
				String fg = " ";
				if(partScheme.getMappingTableSet() != null ) {
					Object [] mapTable = partScheme.getMappingTableSet().toArray();
					// After the inner increment, i is odd. The mapping set is stored as flat
					// value/filegroup pairs, so an odd index holds a filegroup. With [10, FG1, 20,
					// FG2], i=1 gives FG1 and i=3 gives FG2.
					if(i < mapTable.length) fg = (String) mapTable[i];
				}

				modelMappingTable.addRow(new Object[]{v1, fg, v2});
			}
			String fg = " ";
			// The trailing MAXVALUE row takes the mapping set's last element as its filegroup, but
			// only when the set contains "MAXVALUE". Otherwise the row keeps a blank.
			if(partScheme.getMappingTableSet().contains("MAXVALUE")) fg = (String) partScheme.getMappingTableSet().lastElement();
			modelMappingTable.addRow(new Object[]{"MAXVALUE", fg, " "});
		}
	}

	@Override
	protected void setProperties() {
		partScheme.setName(tfName.getText());
		partScheme.setMappingType((String)cbMappingType.getSelectedItem());
		// The combo is enabled only while the mapping type is single filegroup, so any other
		// mapping type stores null here.
		if(cbSingleFGroup.isEnabled()) {
			partScheme.setSingleFileGroup(((FileGroupSqlServer)cbSingleFGroup.getSelectedItem()));
		} else {
			partScheme.setSingleFileGroup(null);
		}
		// initMappingTablePair only appends pairs, so clear runs before it is called.
		partScheme.clear();
		
		modelMappingTable.initMappingTablePair();
		
		partScheme.setComment(getCommentsList().getText());
	}


	private void initPartitionFunction() {

		JLabel label = new JLabel(Messages.getString("PartitionSchemePropertyDialog.PartitionFunction")); //$NON-NLS-1$
		general.add(label);
		tfPartFunction = new JTextField();
		tfPartFunction.setPreferredSize(tfName.getPreferredSize());
		tfPartFunction.setEditable(false);
		general.add(tfPartFunction);
		
		setLabelConstraints(label, 50);
		setObjectConstraints(tfPartFunction, 50);
	}

	private void initMappingType() {

		JLabel label = new JLabel(Messages.getString("PartitionSchemePropertyDialog.MappingType")); //$NON-NLS-1$
		general.add(label);
		
		// The listener is attached here. Any later selection change, including the one made in
		// initProperties, toggles the filegroup combo and the mapping tab.
		cbMappingType= new JComboBox<String>(PartitionSchemeSqlServer.getMapTypeChoices());
		cbMappingType.setPreferredSize(tfName.getPreferredSize());
		cbMappingType.setEditable(false);
		cbMappingType.addActionListener(new MappingTypeListener());
		general.add(cbMappingType);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(cbMappingType, 80);
	}
	
	private void initSingleFileGroup() {

		JLabel label = new JLabel(Messages.getString("PartitionSchemePropertyDialog.SingleFileGroup")); //$NON-NLS-1$
		general.add(label);
		
		cbSingleFGroup = new JComboBox<FileGroupSqlServer>();
		cbSingleFGroup.setPreferredSize(tfName.getPreferredSize());
		fillComboItems(getFileGroups(), cbSingleFGroup);
		// The combo starts enabled or disabled according to the scheme's stored state, before
		// initProperties sets the mapping type.
		cbSingleFGroup.setEnabled(partScheme.isSingleFileGroupSelected());
	
		general.add(cbSingleFGroup);
		
		setLabelConstraints(label, 110);
		setObjectConstraints(cbSingleFGroup, 110);
	}

	private Object[] getFileGroups() {
		if(database != null) {
			return database.getFilegroups().toArray();
		} else {
			return new Object[0];
		}
	}

	/**
	 * TypesTable creates its own TypesTableModel. modelMappingTable is taken from that table, so
	 * initProperties and setProperties work on the very rows the user sees.
	 */
	private void initMappingTable() {
		pMappingTable = new JPanel(new SpringLayout());
		
		getPane().addTab(Messages.getString("PartitionSchemePropertyDialog.PartitionMappingTable"), pMappingTable);
		
		mappingTable = new TypesTable();
		mappingTable.setPreferredScrollableViewportSize(new Dimension(410, 150));
		JScrollPane pane = new JScrollPane(mappingTable);
		modelMappingTable = (TypesTableModel)mappingTable.getModel();
		setBG(mappingTable);
		pMappingTable.add(pane);
	}
	
	@Override
	protected void addTabs(){
		initMappingTable();
	}
	
	protected SpringLayout getExtPropertiesLayout(){
		return (SpringLayout) panelBoundaryValues.getLayout();
	}
	
	/**
	 * Has three columns: boundary value, filegroup and comment. It registers itself as its own
	 * listener, but tableChanged does nothing.
	 */
	class TypesTableModel extends DefaultTableModel implements TableModelListener {

		String[] cNames = new String[] { 
				Messages.getString("PartitionSchemePropertyDialog.BoundaryValue"),
				Messages.getString("PartitionSchemePropertyDialog.FileGroup"),
				Messages.getString("PartitionSchemePropertyDialog.Comments")		
		};

		public TypesTableModel() {
			super();
			addTableModelListener(this);
		}
		
		/**
		 * Flattens each row into two strings, the boundary value and then the filegroup, with a
		 * null filegroup written as " ". The row (10, FG1, c1) appends "10" and "FG1"; the comment
		 * column is not written back. The row count is read from modelMappingTable, which is this
		 * same model.
		 */
		public void initMappingTablePair() {
			int size = modelMappingTable.getRowCount();
			
			for(int r = 0; r < size; r++) {
				partScheme.setMappingTable((String)getValueAt(r, 0));
				Object fg = getValueAt(r, 1);
				if(fg != null) {
					partScheme.setMappingTable(fg.toString());
				} else {
					partScheme.setMappingTable(" ");
				}
			}
		}
		
		/**
		 * Only the filegroup column can be edited, and only while the dialog's isEditable()
		 * returns true.
		 */
		public boolean isCellEditable(int row, int col)
	    {
			if(!isEditable()) {
				return false;
			}
			if (col == 1) {
				return true;
			} else {
				return false;
			}
	    }

		public String getColumnName(int col) {
			return cNames[col];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}
			return dataVector.size();
		}

		public void setData(Vector vData) {
			dataVector = vData;
		}

		public Vector getData() {
			return dataVector;
		}

		/**
		 * The column class is taken from the value in row 0. It is null when that cell is null.
		 */
		public Class getColumnClass(int column) {
			if(getValueAt(0, column) != null) {
				return getValueAt(0, column).getClass();
			} else {
				return null;
			}	
		}

		public void tableChanged(TableModelEvent arg0) {
		}
	}

	class TypesTable extends JTable {
		
		TypesTableModel dataModel;

		public TypesTable() {
			
			dataModel = new TypesTableModel();
			setModel(dataModel);

			TableColumnModel columnModel = getColumnModel();

			// Columns 0 and 2 are shown with the label renderer, and column 1 is edited through
			// the shared filegroup combo.
			columnModel.getColumn(0).setCellRenderer(new UsersTableCellRenderer());
			columnModel.getColumn(2).setCellRenderer(new UsersTableCellRenderer());
			columnModel.getColumn(1).setCellEditor(new SchemaComboBoxEditor());
			
			initColumnSizes();
		}

		public void clearTable() {
			// Removes rows from the last index down, so the indexes not yet visited stay valid.
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}
		
		public JTableHeader getHeader() {
			return tableHeader;
		}

		private void initColumnSizes() {
			Object[] values = null;
			TableColumn column = null;

			// Sets preferred widths of 100, 150 and 150 pixels for the value, filegroup and
			// comment columns.
			for (int i = 0; i < 3; i++) {
				column = getColumnModel().getColumn(i);
				
				if (i == 0) {
					column.setPreferredWidth(100);
				} else if (i == 1) {
					column.setPreferredWidth(150);
				} else {
					column.setPreferredWidth(150);
				}
			}
		}
	}
	
	/**
	 * Every SchemaComboBoxEditor constructor reassigns this field. TypesTable creates one editor,
	 * so it ends up as that table's filegroup combo.
	 */
	public JComboBox cbox1;
	
	public class SchemaComboBoxEditor extends DefaultCellEditor {
		public SchemaComboBoxEditor() {
			super(new JComboBox());
			// Keeps the combo that DefaultCellEditor edits with, so initProperties can later fill
			// it with filegroups.
			cbox1 = (JComboBox)getComponent();
		}
	}

	class UsersTableCellRenderer extends JLabel implements TableCellRenderer {

		public UsersTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			setOpaque(true);
			setBackground(table.getBackground());
			setHorizontalAlignment(SwingConstants.LEFT);
			// Null cells render as empty text. Other values get a two-space left indent.
			setText(value == null ? "" : "  " + value.toString());   //$NON-NLS-1$//$NON-NLS-2$

			return this;
		}
	}
	
	public class MappingTypeListener implements ActionListener {
		
		public MappingTypeListener() {}

		public void actionPerformed(ActionEvent e) {
			// The tab index is looked up on every change, so the listener only needs pMappingTable
			// to already be in the pane.
			int index = getPane().indexOfComponent(pMappingTable);
			// Choosing SINGLE FILE GROUP disables the mapping-table tab; the scheme's mapping is
			// cleared only when the dialog is saved.
			if(cbMappingType.getSelectedItem().toString().equalsIgnoreCase("SINGLE FILE GROUP")) {
				cbSingleFGroup.setEnabled(true);
				getPane().setEnabledAt(index, false);
			} else{
				// Leaving single-filegroup mode disables the combo and selects its first item.
				// setProperties then stores null because the combo is disabled.
				cbSingleFGroup.setEnabled(false);
				cbSingleFGroup.setSelectedIndex(0);
				getPane().setEnabledAt(index, true);
			}
		}
	}

	class BoundaryValuesModel extends DefaultTableModel {

		String[] cNames = new String[] { Messages.getString("PartitionSchemePropertyDialog.BoundaryValue"), Messages.getString("PartitionSchemePropertyDialog.Comment") }; //$NON-NLS-1$

		public boolean isCellEditable(int row, int col) {
			return true;
		}

		public String getColumnName(int col) {
			return cNames[col];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}
			return dataVector.size();
		}

		public void setData(Vector vData) {
			dataVector = vData;
		}

		public Vector getData() {
			return dataVector;
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		/**
		 * The row count comes from the dialog's model field, not from this instance.
		 */
		public Object[] getColumnData(int i) {
			int rows = model.getRowCount();
			Object[] result = new Object[rows];
			for (int j = 0; j < rows; j++) {
				result[j] = getValueAt(j, i);
			}
			return result;
		}
		
		public Object[] getPropertyNameColumn() {
			return (Object[]) new Object[model.getRowCount()];
		}

		/**
		 * Joins columns 0 and 1 of each row with a comma, so the row ("10", "low") becomes
		 * "10,low".
		 */
		public Object[] getRows() {
			int rows = model.getRowCount();
			Object[] result = new Object[rows];
			for (int j = 0; j < rows; j++) {
				result[j] = (String)getValueAt(j, 0) + "," + (String)getValueAt(j, 1);
			}
			return result;
		}
		
		public Object[] getPropertyValueColumn() {
			int rows = model.getRowCount();
			Object[] result = new Object[rows];
			for (int j = 0; j < rows; j++) {
				if (getValueAt(j, 2) == null || (((String)getValueAt(j, 2)).trim().equalsIgnoreCase(""))) {
					continue; 
				} else {
					result[j] = getValueAt(j, 2);
				}
			}
			return result;
		}

		/**
		 * Passes every event straight on to this model's own listeners.
		 */
		public void tableChanged(TableModelEvent e) {
			fireTableChanged(e);
		}
	}
}
