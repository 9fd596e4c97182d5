/*
 * Edits a SQL Server partition function: its name, input type, LEFT/RIGHT range type and comment,
 * plus a two-column table of boundary values and their comments. The function stores boundaries as
 * one flat sequence of alternating value and comment entries. initProperties folds that sequence
 * into table rows, and setProperties clears the function and appends each row back as a value then
 * a comment. For example, [a, c1, b, c2] becomes rows (a, c1) and (b, c2). The Remove button drops
 * the last row and also removes that row's value from every partition scheme the function reports.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionFunctionSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class PartitionFunctionPropertyDialog extends AbstractSqlServerPropertyDialog {

	private PartitionFunctionSqlServer partFunction;
	
	private JTextField tfInputType;
	
	private JComboBox cbRangeType;
	
	private JButton bnAddProperty;
	
	private JButton bnRemoveProperty;
	
	private JPanel panelBoundaryValues;
	
	/**
	 * The table's own model, fetched in initAllBoundaryValues. Every row addition, removal and
	 * write-back goes through it.
	 */
	private BoundaryValuesModel model;
	
	private BoundaryValues boundaryValues;
	
	// +------------------+
	// | Constructor |
	// +------------------+

	public PartitionFunctionPropertyDialog(ApplicationView parent,
			StorageDesign datamodel, StorageObject object) {

		super(parent, datamodel, object);

		partFunction = (PartitionFunctionSqlServer) object;
		// The constructor builds the general fields and comments before calling initProperties,
		// which fills them and the boundary table created through addTabs.
		setHeight(200);
		initGeneral();
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
		
	}
	
	// +-----------------------+
	// | Inits |
	// +-----------------------+
	
	private void initGeneral() {
		initInputType();
		initRangeType();	
	}
	
	@Override
	public void initProperties() {
		tfName.setText(partFunction.getName());
		tfInputType.setText(partFunction.getInputType());
		cbRangeType.setSelectedItem(partFunction.getRangeType());
		
		//initComments
		getCommentsList().insert(partFunction.getComment(), 0);
		
		//init boundary values; the set holds value and comment pairs
		Object [] bValuesArr;
		if(partFunction.getBValuesSet() != null) {
			bValuesArr = partFunction.getBValuesSet().toArray();
			for(int i = 0; i < bValuesArr.length; i++) {
				// The ++i consumes the comment entry, and the loop's i++ then moves on to the next
				// value. With four entries, the first pass reads indexes 0 and 1 and the second
				// reads 2 and 3.
				Object [] row = {(String) bValuesArr[i], (String) bValuesArr[++i]};
				model.addRow(row);
			}
		}
	}
	
	@Override
	protected void setProperties() {
		partFunction.setName(tfName.getText());
		partFunction.setInputType(tfInputType.getText());
		partFunction.setRangeType((String)cbRangeType.getSelectedItem());
		
		//set comments
		partFunction.setComment(getCommentsList().getText());
		
		//remove old set of boundary values, and insert new set
		partFunction.clear();
		// The rows are written back after the clear, so the function ends up holding only the
		// table's current rows.
		model.initPropSet();
	}
	
	private void initInputType() {
		final JLabel label = new JLabel(Messages.getString("PartitionFunctionPropertyDialog.InputType")); //$NON-NLS-1$
		general.add(label);
		tfInputType = new JTextField();
		tfInputType.setPreferredSize(tfName.getPreferredSize());
		general.add(tfInputType);

		setLabelConstraints(label, 50);
		setObjectConstraints(tfInputType, 50);
	}
	
	private void initRangeType() {
		final JLabel label = new JLabel(
				Messages.getString("PartitionFunctionPropertyDialog.RangeType")); //$NON-NLS-1$
		general.add(label);
		// The choices come from PartitionFunctionSqlServer.getLEFT_RIGHT(), and the combo is not
		// editable, so only those values can be selected.
		cbRangeType = new JComboBox(PartitionFunctionSqlServer.getLEFT_RIGHT());
		cbRangeType.setPreferredSize(tfName.getPreferredSize());
		cbRangeType.setEditable(false);
		general.add(cbRangeType);

		setLabelConstraints(label, 80);
		setObjectConstraints(cbRangeType, 80);
	}
	
	@Override
	protected void addTabs() {
		initBoundaryValues();
	}
	
	private void initBoundaryValues() {
		// The panel and the table must exist before the buttons, because the buttons are added to
		// that panel and placed with its SpringLayout.
		initAllBoundaryValues();
		initBoundaryValuesButtons();
	}
	
	private void initBoundaryValuesButtons() {
		bnAddProperty = new JButton(Messages.getString("PartitionFunctionPropertyDialog.Add")); //$NON-NLS-1$
		// Both buttons, like the table cells, follow isEditable(), so a read-only dialog cannot
		// change boundaries.
		bnAddProperty.setEnabled(isEditable());
		bnRemoveProperty = new JButton(Messages.getString("PartitionFunctionPropertyDialog.Remove")); //$NON-NLS-1$
		bnRemoveProperty.setEnabled(isEditable());

		bnAddProperty.addActionListener(new AddBoundaryValuesActionListener());
		panelBoundaryValues.add(bnAddProperty);
		setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 145);
		bnRemoveProperty.addActionListener(new RemoveUsersActionListener());
		panelBoundaryValues.add(bnRemoveProperty);
		setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70, 145);
		// After both buttons are placed, they are given equal sizes.
		equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
	}
	
	private void initAllBoundaryValues() {
		panelBoundaryValues = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("PartitionFunctionPropertyDialog.BoundaryValues"), panelBoundaryValues); //$NON-NLS-1$
		
		boundaryValues = new BoundaryValues();
		boundaryValues.setPreferredScrollableViewportSize(new Dimension(414,
				135));
		final JScrollPane sp = new JScrollPane(boundaryValues);
		sp.setPreferredSize(new Dimension(414, 140));
		// The cast holds because the BoundaryValues constructor installs a BoundaryValuesModel.
		model = (BoundaryValuesModel)boundaryValues.getModel();
		setBG(boundaryValues);
		panelBoundaryValues.add(sp);
	}

	protected SpringLayout getExtPropertiesLayout() {
		return (SpringLayout) panelBoundaryValues.getLayout();
	}

	// +-----------------------+
	// | Actions Listeners |
	// +-----------------------+

	private class AddBoundaryValuesActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object [] row = {"", ""}; //$NON-NLS-1$ //$NON-NLS-2$
			// A new row starts with an empty value and an empty comment. Until a value is typed,
			// initPropSet skips the row.
			model.addRow(row);	
		}
	}

	private class RemoveUsersActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing happens when the table is empty.
			if(model.getRowCount() >= 1) {
				//Remove Boundary value for all ps
				Iterator ite = partFunction.getPartitionScheme().iterator();
				// The value is read from the last row before that row is removed, so each scheme
				// can drop the same boundary. The current selection is not used.
				String bValue = (String)(model.getValueAt(model.getRowCount() - 1, 0));
				while(ite.hasNext()) {
					PartitionSchemeSqlServer ps = (PartitionSchemeSqlServer)ite.next();
					ps.removeBoundaruValue(bValue);
				}
				model.removeRow(model.getRowCount() - 1);
			}
		}
	}

	
	// +-----------------------+
	// | Inner Classes |
	// +-----------------------+
		
	class BoundaryValues extends JTable {
		BoundaryValuesModel dataModel;
		
		public BoundaryValues(){
			this.dataModel = new BoundaryValuesModel();
			setModel(dataModel);
			final TableColumnModel columnModel = getColumnModel();
			// Both columns use the same renderer.
			for(int i=0; i < 2; i++){
				columnModel.getColumn(i).setCellRenderer(new BoundaryValuesCellRenderer());
			}
			initColumnSizes();
		}
		
		public void clearTable(){
			for(int i = dataModel.getRowCount()-1; i>-1; i--)
			dataModel.removeRow(i);
		}

		public JTableHeader getHeader(){
			return tableHeader;
		}

		private void initColumnSizes(){
			TableColumn column;

		    // give the value and comment columns different widths
			Object prop = null;
			for(int i=0; i<2; i++){
				column = getColumnModel().getColumn(i);
				if(i == 0){
					// Preferred widths: 50 for the value column and 150 for the comment column.
					column.setPreferredWidth(50);
				}else if(i==1){
					column.setPreferredWidth(150);
				}
			}
		}
	}
	
	class BoundaryValuesCellRenderer extends JLabel implements
	TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);
			// The background is always the table's, so selected cells are not highlighted.
			setBackground(table.getBackground());
			setHorizontalAlignment(LEFT);
			// Null shows as empty text. Any other value is padded with two spaces, so "100" shows
			// as "  100".
			setText(value == null ? "" : "  " + value.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return this;
		}
	}
	
	class BoundaryValuesModel extends DefaultTableModel {
		/**
		 * The column count is the length of this array, which holds two names: boundary value,
		 * then comment.
		 */
		String [] cNames = {
			Messages.getString("PartitionFunctionPropertyDialog.BoundaryValue"),  //$NON-NLS-1$
			Messages.getString("PartitionFunctionPropertyDialog.Comment")         //$NON-NLS-1$
		};
		
		@Override
		public boolean isCellEditable(int arg0, int arg1) {
			// Every cell is editable exactly when the dialog is editable.
			return isEditable();
		}
		
		public void initPropSet() {
			int rowCount = model.getRowCount();
			for(int i = 0; i < rowCount; i++) {
				// Rows whose value is empty are skipped together with their comment. Each kept row
				// appends its value and then its comment, matching the pairs that initProperties
				// reads.
				if(!((String)getValueAt(i, 0)).equalsIgnoreCase("")) { //$NON-NLS-1$
					partFunction.setBoundaryValues((String)getValueAt(i, 0));
					partFunction.setBoundaryValues((String)getValueAt(i, 1));
		       	}
			}
		}
		
		/**
		 * Returns the header name of a column.
		 */
		@Override
		public String getColumnName(int columnIndex) {
			return cNames[columnIndex];
		}
		
		/**
		 * Returns the number of columns.
		 */
		@Override
		public int getColumnCount() {
			return cNames.length;
		}
		
		/**
		 * Need to be able to discover how many rows there are.
		 */
		@Override
		public int getRowCount() {
			// A null data vector counts as zero rows.
			if (dataVector == null) {
				return 0;
			} else {
				return dataVector.size();
			}
		}
		
		/**
		 * Replaces the data vector of the model.
		 * 
		 * @param data
		 */
		public void setData(Vector data) {
			dataVector = data;
		}
		
		/**
		 * Gives access to the data so that it can be modified and retrieved
		 * elsewhere, such as when exiting on Ok.
		 * 
		 * @return the data vector
		 */
		public Vector getData() {
			return dataVector;
		}
		/**
		 * Method used to test the type of each column.
		 * 
		 * @return class for a column
		 */
		@Override
		public Class<?> getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}
		
		/**
		 * Get the data for a single column
		 * 
		 * @param column
		 *            numeric index of the column
		 * @return array of Objects? single dimension of column information
		 * 
		 */
		public Object[] getColumnData(int column) {
			Object[] columnData = new Object[model.getRowCount()];
			for (int row = 0; row < model.getRowCount(); row++) {
				columnData[row] = getValueAt(row, column);
			}
			return columnData;
		}
		
		public Object[] getPropertyNameColumn() {
			Object[] columnData = new Object[model.getRowCount()];
			return columnData;
		}
		
		public Object [] getRows () {
			Object[] columnData = new Object[model.getRowCount()];
			for(int i = 0; i < columnData.length; i++) {
				// The value and the comment are joined with a comma, so ("10", "low") becomes
				// "10,low".
				columnData[i] = (String)getValueAt(i, 0) + "," + (String)getValueAt(i, 1); //$NON-NLS-1$
			}
			return columnData;
		}
		
		public Object[] getPropertyValueColumn() {
			Object[] columnData = new Object[model.getRowCount()];
			for (int row = 0; row < model.getRowCount(); row++) {
				if (getValueAt(row, 2) != null
						&& !((String) getValueAt(row, 2)).trim().equalsIgnoreCase(""))//$NON-NLS-1$
					columnData[row] = getValueAt(row, 2);
			}
			return columnData;
		}
		
		public void tableChanged(TableModelEvent evt) {
			// The event is passed on to the model's listeners through fireTableChanged.
			fireTableChanged(evt);
		}
	}
	
}
