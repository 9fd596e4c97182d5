/*
 * Swing dialog panel for an update-table node that lets the user name a new table, review the
 * columns coming from the parent data node, edit their alias, key and index flags, remove columns,
 * and then create the table in the database. The constructor copies the provider attributes, and
 * initUI turns each one into a DBColumnType held in dbAttributes, which the table model reads and
 * edits. The edit and remove buttons change that list and refresh the model. doWork validates the
 * name, turns the list into SQL arrays for a stored function, and on success builds the
 * TablePropertyValue that getTablePropertyValue returns.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.TableNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.jdbc.OracleCallableStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class UpdateTableNodeCreateTablePanel extends AbstractDialogPanel implements DataConsumerPanel{

	// /////////////////////////////////////////////////////////////////////////
	// local ivars
	// /////////////////////////////////////////////////////////////////////////
	private Vector<AttributeType> allDataProviderAttributes = new Vector<AttributeType>();

	/**
	 * Titled container that holds the scrolled attributes table and the control bar with the edit
	 * and remove buttons.
	 */
	private ComponentWithTitlebar<JComponent> 	jAttributesComponent;

	private JLabel								jLabelName;
	private JTextField 							jTextFieldName;


	private JButton	_removeBtn;
	private JButton _editBtn;

	/**
	 * Default table name suggested when the panel opens; null if it could not be fetched, in which
	 * case doWork skips the duplicate-name check.
	 */
	private String _originalTableName;

	/**
	 * Working column list built in initUI. The table model, the renderer, both buttons and doWork
	 * all read or change the DBColumnType entries reached through it.
	 */
	private DBAttributes dbAttributes = new DBAttributes();

	/**
	 * Stays null until doWork has assembled the column list, so getTablePropertyValue returns null
	 * before that.
	 */
	private AbstractDataNode.TablePropertyValue tablePropertyValue;

	// /////////////////////////////////////////////////////////////////////////
	// res strings and edit button image
	// /////////////////////////////////////////////////////////////////////////
	private static Icon _editIcon;

	/**
	 * Static, so the icons are loaded once per class; initRes uses the valid icon being null as
	 * its "not loaded yet" test.
	 */
	private static Icon _valid_attribue_icon;
	private static Icon _invalid_attribue_icon;

		
	// /////////////////////////////////////////////////////////////////////////
	// Table details and names
	// /////////////////////////////////////////////////////////////////////////

	// table column identifiers
	private static final int COLUMN_COUNT_TABLE = 5;
	/**
	 * Model column indexes; getValueAt, setValueAt and isCellEditable dispatch on these, and they
	 * must match the order of _columnNames_table.
	 */
	private static final int NAME = 0;
	private static final int DATA_TYPE = 1;
	private static final int ISKEY = 2;
	private static final int ISINDEX = 3;
	private static final int ALIAS_TABLE = 4;

	// table column names
	private String[] _columnNames_table = {
			TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN"),
			TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN"),
			TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN"),
			TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN"),
			TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN")
			};


	/**
	 * Table that repaints after each edit, so a cell changed as a side effect shows at once, e.g.
	 * ticking Key also clears Index in the same row.
	 */
	class GenericTableTooltipCustom extends GenericTableTooltip {
		@Override
		public void setValueAt(Object aValue, int row, int column) {
			super.setValueAt(aValue, row, column);
			this.repaint();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Tables
	// /////////////////////////////////////////////////////////////////////////
	private GenericTable _jAttributesTable =
		new GenericTableTooltipCustom();


	/**
	 * Creates the create table panel of an update table node
	 * @param allDataProviderAttributes attributes of the data provider
	 */
	public UpdateTableNodeCreateTablePanel(Context context, AbstractNode node,
			List<AttributeType> allDataProviderAttributes) {

		// The three init calls run in a fixed order: initComponents creates the label and text
		// field that initRes fills in, and initRes loads _editIcon before initUI builds the edit
		// button with it.
		super (context, node);

		// A null provider list is allowed and just leaves the table empty.
		if(allDataProviderAttributes != null) {
			this.allDataProviderAttributes.addAll(allDataProviderAttributes);
		}

		initComponents();
		initRes();
		initUI();

	}

	/**
	 * Places the name label and field on one baseline row above the attributes container; the
	 * container takes all extra width and height.
	 */
	private void initComponents() {

		jAttributesComponent = new ComponentWithTitlebar<JComponent>();
		jLabelName = new JLabel();
        jTextFieldName = new JTextField();

        jLabelName.setText("Name:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelName)
                        .addGap(18, 18, 18)
                        .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelName)
                    .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addContainerGap())
        );
        
	}

	@Override
	public void initRes() {

		jLabelName.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME"));
		
		// get available icons for displaying alongside the data types
        if(_valid_attribue_icon == null)
        {
			// Icons are resolved relative to the WorkflowEditor class, with resource names looked
			// up through WorkflowEditorLrb.
			Class<?> anchor = WorkflowEditor.class;
			_invalid_attribue_icon =
				UIResourceHelper.getImageIcon(anchor, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
			_valid_attribue_icon =
				UIResourceHelper.getImageIcon(anchor, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));

        	_editIcon = InspectorArb.getIcon(24);
        }

		// Installs a TextFieldLimit document built with 32, replacing the field's default document
		// before the name is set in initUI.
		jTextFieldName.setDocument(new TextFieldLimit(32));

	}

	/**
	 * Initialize GUI
	 */
	@Override
	public void initUI() {

		/**
		 * Create a list of DBColumnType objects,
		 * they are used during table creation and if the key/index should be set
		 * they are edited via this table edit
		 */
		for(AttributeType nextAttType : allDataProviderAttributes) {
			// create a copy of the nextAttType object
			DBColumnType nextDBColType = new DBColumnType();
			// Each provider attribute is copied into a new DBColumnType, so edits made here change
			// the copies and not the provider's objects.
			nextDBColType.setAlias(nextAttType.getAlias());
			nextDBColType.setAnnotation(nextAttType.getAnnotation());
			nextDBColType.setDataType(nextAttType.getDataType());
			nextDBColType.setName(nextAttType.getName());
			nextDBColType.setStatus(nextAttType.getStatus());
			
			/**
			 * If data provider is a column by column dataset (another create table for example)
			 * the identfy the key / index property.
			 */
			if(nextAttType instanceof DBColumnType) {
				// A provider that already holds DBColumnType entries keeps its key and index
				// flags; any other attribute type starts with both set to "No".
				nextDBColType.setKey(((DBColumnType)nextAttType).getKey());
				nextDBColType.setIndex(((DBColumnType)nextAttType).getIndex());
			} else {
				nextDBColType.setKey("No");
				nextDBColType.setIndex("No");
			}

			// now add this to the created db attribute list
			dbAttributes.getDBAttribute().add(nextDBColType);
		}

		// set up the items table
    	setupItemsTable(new TableAttributes(dbAttributes.getDBAttribute()));

		// The table model is built from dbAttributes.getDBAttribute(); the renderer, buttons and
		// doWork use that same list accessor.
		JScrollPane scroll = new JScrollPane(_jAttributesTable);
		jAttributesComponent.setComponent (scroll);

		// set selection panel group title
		jAttributesComponent.setLabel( new JLabel(
				PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));

		// Add items control bar (edit and delete controls)
		ControlBar _cb = new ControlBar();
		// Must run before the two setEnabled calls, because it is what creates _editBtn and
		// _removeBtn.
		installItemFilterActions(_cb);
		_editBtn.setEnabled(true);
		// Enabled at start even with no selection; after that, SelectedItemSelectionHandler keeps
		// it in step with the selection.
		_removeBtn.setEnabled(true);
		jAttributesComponent.setControlBar(_cb);

		_jAttributesTable.setFillsViewportHeight(true);

		try {
			// A failure here is only printed. The field then shows no name, and the user must
			// enter one before doWork will pass.
			_originalTableName = WorkflowUtils.getNewOutputTableNameWfid(getContext());
		} catch (Exception exTableName) {
			exTableName.printStackTrace();
			_originalTableName = null;
		}

		jTextFieldName.setText(_originalTableName);
		
	}

	/**
	 * Install edit and remove attributes buttons
	 */
	private void installItemFilterActions(ControlBar _cb) {
		_editBtn = new JButton(_editIcon);
		String tooltip = InspectorArb.getString(25);
		_editBtn.setToolTipText(tooltip);

		_editBtn.getAccessibleContext().
		setAccessibleName(InspectorArb.getString(23));
		_editBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Any exception from the dialog is printed and swallowed, so the panel stays open
				// and unchanged.
				try {
					// edit column properties (PK, indexing)
					UpdateTableNode tableNode = (UpdateTableNode)getData();
					UpdateTableCreateNewTableAttributesDialog updateTableCreateNewTableAttributesDialog = new UpdateTableCreateNewTableAttributesDialog(dbAttributes);
							
					AbstractNode parentNode = tableNode.findParentNode();
					// The dialog runs only when the node's parent is a data node; otherwise the
					// click does nothing.
					if(parentNode!=null && parentNode instanceof AbstractDataNode) {
						boolean changesDone = updateTableCreateNewTableAttributesDialog.invoke(_context, tableNode,
							(AbstractDataNode)parentNode);
						// The dialog edits the dbAttributes entries; the model is refreshed only
						// if it reports changes.
						if(changesDone==true) {
							GeneralAttributesTableModel tm = (GeneralAttributesTableModel)_jAttributesTable.getModel();
							tm.fireTableDataChanged();
						}
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});
		_cb.add(_editBtn);

		_removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
		_removeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Model indexes rather than view indexes, because the table is sorted by name and
				// the two orders can differ.
				int rowsToRemove[] = _jAttributesTable.getSelectedRowsInModel();
				if (rowsToRemove.length > 0)
				{
					GeneralAttributesTableModel tm = (GeneralAttributesTableModel)_jAttributesTable.getModel();
					List<DBColumnType> rmList = new ArrayList<DBColumnType>();
					for (int i = 0; i < rowsToRemove.length; i++)
					{
						// getDataVector returns a copy of the model rows in model order, so the
						// row index maps to the right DBColumnType.
						DBColumnType dbCol = (DBColumnType)tm.getDataVector().get(rowsToRemove[i]);
						if( dbAttributes.getDBAttribute().contains(dbCol)) {
							rmList.add(dbCol);
						}
					}
					if (!rmList.isEmpty())
					{
						// Rows are collected first and removed in one step, so removing one row
						// cannot shift the indexes of the others still to be read.
						dbAttributes.getDBAttribute().removeAll(rmList);
						tm.fireTableDataChanged();
					}
				}
			}
		});
		_cb.add(_removeBtn);
	}

	/**
	 * Sorts by name, shows the validity icon in the name column, installs a DBObjectNameEditor on
	 * column 4 (the alias column) and ties the remove button to the selection.
	 */
	private void setupItemsTable(GeneralAttributesTableModel tm)
	{
		_jAttributesTable.setModel(tm);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn(NAME, true);
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _jAttributesTable.getSelectionModel().addListSelectionListener(new SelectedItemSelectionHandler());
        _jAttributesTable.getColumnModel().getColumn(NAME).setCellRenderer(new CustomCellRenderer());
        DBObjectNameEditor editor = new DBObjectNameEditor();
        _jAttributesTable.getColumnModel().getColumn(4).setCellEditor(editor);
	}

	/**
	 * Table model backed directly by a DBColumnType list: rows are list entries and cells are
	 * computed from their fields on each read, so changing the list and firing a change event is
	 * enough to refresh the view.
	 */
	private abstract class GeneralAttributesTableModel extends GenericBaseTableModel {
		protected List<DBColumnType> _srcData;
		abstract protected int getAliasColumn();

		GeneralAttributesTableModel (List<DBColumnType> srcData)
		{
			_srcData = srcData;
			// Sets the base model's row count to match the list; getRowCount still reads the list
			// size directly, so that is what the table shows.
			setRowCount(_srcData.size());
		}

		public int getRowCount()
		{
			return (_srcData != null ? _srcData.size() : 0);
		}

		@Override
		public Vector<DBColumnType> getDataVector() {
			Vector<DBColumnType> fl = new Vector<DBColumnType>();
			fl.addAll(_srcData);
			return fl;
		}

		public void clearRows()
		{
			_srcData.clear();
			setRowCount(0);
			fireTableDataChanged();
		}

		public void setValueAt(Object value, int row, int column)
		{
			// Only alias, key and index cells are stored; values for any other column are ignored.
			if(	column == getAliasColumn()
				|| column == ISINDEX
				|| column == ISKEY)
			{
				DBColumnType dbColumn = _srcData.get(row);

				if(column == getAliasColumn()) {
					Vector<DBColumnType> dbColumnList = new Vector<DBColumnType>();
					dbColumnList.addAll(_srcData);
					// The row being edited is left out of the list passed to the validator, so an
					// alias is never reported as clashing with its own column.
					dbColumnList.remove(dbColumn);

					String new_alias = null;
					String old_alias = dbColumn.getAlias();
					String old_name = dbColumn.getName();
					if(null != value) {
						new_alias = ((String)value).trim();
					}

					// If the new text is double quoted, the old alias is quoted too so the two
					// compare alike; e.g. old alias AGE and input "AGE" compare equal, so nothing
					// changes.
					if (old_alias != null
							&& StringUtils.isDoubleQuotedString(new_alias)) {
						// Becomes a case sensitive alias.
						old_alias = StringUtils.addDoubleQuotes(old_alias);
					}

					// Non-blank input: unquoted text is uppercased, e.g. typing age gives AGE. It
					// is then checked against the other columns, and if the check fails the old
					// alias stays.
					if(0 != new_alias.length()) {
						if (!StringUtils.isDoubleQuotedString(new_alias)) {
							// Becomes an uppercase alias.
							new_alias=new_alias.toUpperCase();
						}
						
						if (old_alias != null &&
								0 == old_alias.compareTo(new_alias)) {
							// No change.
							return;
						}
						
                        if( ! AttributeNameValidator.validateAttributeName( new_alias, dbColumnList,
                                _context, true ) )
                        {
                            // Reject the new alias.
                            return;
                        }
					} else {
						// Blank entered.
						if (old_alias != null && old_alias.length() != 0) {
							// Try to make alias equal name. Prompt if it
							// conflicts.
                            if( ! AttributeNameValidator.validateAttributeName( old_name, dbColumnList,
                                    _context, true ) )
                            {
                                // Reject the new alias.
                                return;
                            }
						}
					}

					if (old_alias != null && 0 == old_alias.compareTo(new_alias)) {
						// No change.
						return;
					}
					
					// If double quoted, retain. Else trim.
					new_alias = StringUtils.trimDoubleQuotes(new_alias);
					dbColumn.setAlias(new_alias);
				} else if(column == ISKEY) {
					// Key and index are exclusive: setting Key to true clears Index, and the
					// branch below does the reverse. Setting either to false leaves the other
					// alone.
					dbColumn.setKey(value.equals(Boolean.TRUE) ? "Yes" : "No");
					if(value.equals(true)) {
						if("Yes".equals(dbColumn.getIndex())){
							dbColumn.setIndex("No");
						}	
					}
				} else {
					dbColumn.setIndex(value.equals(Boolean.TRUE) ? "Yes" : "No");
					if(value.equals(true)) {
						if("Yes".equals(dbColumn.getKey())){
							dbColumn.setKey("No");
						}	
					}
				}
			}
		}

		/**
		 * Values return by order in the table correspond to the _columnNames arrays,
		 * see above
		 */
		public Object getValueAt(int row, int column)
		{
			assert (column>=0 && column<getColumnCount()): "column out of bounds!";
			assert (row>=0 && row<getRowCount()): "row out of bounds!";

			DBColumnType dbColumnType = _srcData.get(row);
			Object cellObject = null;

			if (column == NAME)
			{
				cellObject = dbColumnType.getName();
			}
			else if (column == getAliasColumn())
			{
				cellObject = dbColumnType.getAlias();
			}
			else if (column == DATA_TYPE)
			{
				cellObject = dbColumnType.getDataType();

			}
			else if (column == ISINDEX)
			{
				// The stored "Yes"/"No" strings are shown as Booleans, and any value other than
				// "Yes" reads as false; a missing flag shows as an empty string.
				String isIndex = dbColumnType.getIndex();
				if(null!=isIndex) {
					cellObject = isIndex.equals("Yes") ? true : false;
				} else {
					cellObject = "";
				}
			}
			else if (column == ISKEY)
			{
				String isKey = dbColumnType.getKey();
				if(null!=isKey) {
					cellObject = isKey.equals("Yes") ? true : false;
				} else {
					cellObject = "";
				}
			}
			else
			{
				assert false : "Out of bounds column when accessing items";
			}
			// prevent returning null
			return (cellObject != null ? cellObject  : "");
		}

		/**
		 * The column class is taken from the value in the first row.
		 */
		public Class getColumnClass(int column) {
			// The class is taken from row 0, so Boolean key and index values there make JTable
			// show those columns as checkboxes.
			return getValueAt(0, column).getClass();
		}

		public void removeSelectedRows(int[] selectedIndeces)
		{
			// Rows are collected by index first and then removed together with removeAll, for the
			// same index-shift reason as the remove button.
			Vector<DBColumnType> newsrc = new Vector<DBColumnType>();
			Object itemToRemove = null;
			for(int n=0; n<selectedIndeces.length; n++)
			{
				newsrc.add(_srcData.get(selectedIndeces[n]));
			}
			_srcData.removeAll(newsrc);
			setRowCount(_srcData.size());
			fireTableDataChanged();
		}

		public TableModel getModel()
		{
			return this;
		}

		/**
		 * Name and data type are read-only; only alias, key and index can be edited.
		 */
		public boolean isCellEditable(int row, int column)
		{
			if (column == getAliasColumn())
			{
				return true;
			}
			else if( column == ISINDEX || column == ISKEY)
			{
				return true;
			}
			return false;
		}
	} 	// End abstract class GeneralAttributesTableModel

	private class TableAttributes extends GeneralAttributesTableModel {
		TableAttributes(List<DBColumnType> items) {
			super (items);
			setColumnIdentifiers(_columnNames_table);
			setColumnCount(COLUMN_COUNT_TABLE);
		}
		@Override
		protected int getAliasColumn() {
			return ALIAS_TABLE;
		}
	}

	private class CustomCellRenderer extends DefaultTableCellRenderer {
		/**
		 * The cell value is the column name. The icon is the valid one if any dbAttributes entry
		 * with that name has VALID status, and the invalid one otherwise.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			boolean isValid = false;	
			for(AttributeType nextAttr : dbAttributes.getDBAttribute())  {
				if(nextAttr.getName().equals(value.toString())) {
					if(0==nextAttr.getStatus().compareTo(AttributeStatus.VALID)) {
						isValid = true;
						break;
					}
				}
			}
			setIcon(isValid==true ? _valid_attribue_icon : _invalid_attribue_icon);

			return c;
		}
	}

	class SelectedItemSelectionHandler implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{

			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			// Keeps the remove button enabled only while at least one row is selected.
			_removeBtn.setEnabled(!lsm.isSelectionEmpty());
		}
	}

	@Override
	public boolean doWork() {

		// Cleared only on the table-creation failure path, which returns right away; any later
		// point is reached with the flag still true.
		boolean showExceptionDialog = true;

		String newName;
		String userName = null;
		Connection conn = null;

		/**
		 * Save
		 */
		// read the table name
		newName = jTextFieldName.getText().trim();

        // An empty name is rejected with an error dialog before any name rules or database work.
        if( 0 == newName.length() )
        {
            MessageDialog.error(this, TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_NAME_MISSING"),
            		TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR_TITLE"), null);
            return (false);
        } else {
        	// Uppercase the name, if it is not double quoted.
        	if (!StringUtils.isDoubleQuotedString(newName)) {
        		// Unquoted names are uppercased, so my_tab becomes MY_TAB; a double-quoted name
        		// keeps its case.
        		newName = newName.toUpperCase();
        	}
        	if( ! TableNameValidator.validateTableName ( newName,
        			null, _context, true ) )
            {
        		return (false);
            }
		}

		// Trim double quotes when comparing or setting the table name.
		newName = StringUtils.trimDoubleQuotes(newName);

		// The duplicate check is skipped when there is no original name, or when the name is
		// unchanged from the suggested one.
		if( !(null == _originalTableName || _originalTableName.equals(newName) || TableNameValidator.isTableNameUnique( _context, newName) ) ) {
			String msg = MessageFormat.format(DataDialogsLrb.get( "TABLE_VALIDATION_ERROR_DUPLICATE" ), newName);
			// Display the invalid table name message
			MessageDialog.error(Ide.getMainWindow(), msg,
					DataDialogsLrb.get( "TABLE_VALIDATION_ERROR_TITLE" ), null);
			return false;
		}

		try {
			// A failure here is only printed, and the method goes on with whatever conn and
			// userName were set before the exception.
			conn = Connections.getSharedConnection(_context);

			// The schema user name is uppercased unless it is double quoted, in which case the
			// quotes are removed and the case kept.
			userName = conn.getMetaData().getUserName();
			// If double quoted, retain. Else uppercase.
			userName = StringUtils.isDoubleQuotedString(userName)
					? 
					StringUtils.trimDoubleQuotes(userName) : userName.toUpperCase();

	        // Tune the session for this connection.
	        ConnectionFolder.setConnectionAlterSessionFixes(conn);
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		// Map from original column name to its DBColumnType; it holds the same objects as
		// dbAttributes, so later changes through the map also change the list.
		HashMap<String, AttributeType> columnAttrs = new HashMap<String, AttributeType>();

		List<String> pk = new ArrayList<String>();
		List<String> idx = new ArrayList<String>();

		// Creating a table with no columns is refused outright, with no message shown.
		if(this.dbAttributes.getDBAttribute().isEmpty()) {
			// If no attributes are found, this can only signal an error
			return false;
		} else {

			String[] fieldNames = new String[dbAttributes.getDBAttribute().size()];
			String[] fieldAlias = new String[dbAttributes.getDBAttribute().size()];

			int idxAttr = 0;
			// Fills the name and alias arrays in list order, so index i of both arrays describes
			// the same column.
			for(DBColumnType nextLocalDBOCType : (List<DBColumnType>) dbAttributes.getDBAttribute())  {

					columnAttrs.put(nextLocalDBOCType.getName(), nextLocalDBOCType);

					String fieldName = null;
					String fieldAliasName = null;

					// The column name is passed double quoted.
					fieldName = "\"" + nextLocalDBOCType.getName() + "\"";

					/**
					 * Alias, or the name if there is no alias
					 */
					fieldAliasName = (nextLocalDBOCType.getAlias()!=null && !nextLocalDBOCType.getAlias().isEmpty())
						? nextLocalDBOCType.getAlias() 
						: nextLocalDBOCType.getName();
					
					// The alias is passed double quoted.
					fieldAliasName = "\"" + fieldAliasName + "\"";

					/**
					 * Add fields
					 */
					fieldNames[idxAttr] = fieldName;
					// Example: name age with alias AGE gives fieldNames "age" and fieldAlias
					// "AGE", each wrapped in double quotes; with a blank alias, both entries are
					// the quoted name.
					fieldAlias[idxAttr] = fieldAliasName;

					idxAttr++;

					/*
					 * Collect the key and index columns by their aliases
					 */
					if("Yes".equals(nextLocalDBOCType.getKey())) {
						// Key and index columns are sent by their quoted alias, the name the new
						// table's column will have.
						pk.add(fieldAliasName);
					}
					if("Yes".equals(nextLocalDBOCType.getIndex())) {
						idx.add(fieldAliasName);
					}
				}

				// Set table property value.
				tablePropertyValue = new AbstractDataNode.TablePropertyValue(userName, newName, columnAttrs);

				/**
				 * Get the create table select sql
				 */
				String selectSQL = null;

				// The select statement that feeds the new table comes from the parent data node's
				// input SQL.
				AbstractNode dnode = ((UpdateTableNode)getData()).findParentNode();

				assert(dnode instanceof AbstractDataNode);
				
				selectSQL = ((AbstractDataNode)dnode).getInputSQL();
			
				int retCreatedTableCnt = -1;

				try {
					// All four string arrays are built as the database collection type
					// ODMR_OBJECT_NAMES on the same connection.
					ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor("ODMR_OBJECT_NAMES",  conn);

					ARRAY fieldNamesArray = new ARRAY(descriptor, conn, fieldNames);
					ARRAY fieldAliasArray = new ARRAY(descriptor, conn, fieldAlias);
					ARRAY object_pk = new ARRAY(descriptor, conn, pk.toArray(new String[pk.size()]));
					ARRAY object_idx = new ARRAY(descriptor, conn, idx.toArray(new String[idx.size()]));

					// Parameter order for the stored function: 1 number result, 2 quoted table
					// name, 3 key columns, 4 index columns, 5 source names, 6 aliases, 7 select
					// SQL.
					OracleCallableStatement create_table_proc_cs =
						(OracleCallableStatement)conn.prepareCall(
							"{? = call ODMR_UTIL.CREATE_TABLE_EXTERNAL2(?, ?, ?, ?, ?, ?)}");
					create_table_proc_cs.registerOutParameter(1, java.sql.Types.NUMERIC);
					create_table_proc_cs.setString(2, "\"" + newName + "\"");
					create_table_proc_cs.setARRAY(3,object_pk);
					create_table_proc_cs.setARRAY(4,object_idx);
					create_table_proc_cs.setARRAY(5,fieldNamesArray);
					create_table_proc_cs.setARRAY(6,fieldAliasArray);
					create_table_proc_cs.setString(7, selectSQL);

					// Invoke the modeling engine to create the table
					create_table_proc_cs.execute();
					retCreatedTableCnt = create_table_proc_cs.getInt(1);

				} catch(Exception exTableCreation) {
					// Any failure while building the arrays or running the call shows an exception
					// dialog and returns false, so the panel stays open.
					showExceptionDialog = false;
					ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exTableCreation,
							DataDialogsLrb.get( "DIALOG_CREATE_TABLE_FAIL_TITLE" ),
							DataDialogsLrb.get( "DIALOG_CREATE_TABLE_FAIL_MSG" ), null);
					return false;
				}

				// Replace column names by their aliases.
				if (showExceptionDialog) {
					// After success, each column takes its alias as its name, so later steps see
					// the columns as they exist in the new table.
					updateColumnNames(tablePropertyValue.getColumns());
				}

				return true;
		}
	}

	/**
	 * Non-null only after doWork has got past its empty-list check and built the column list.
	 */
	public AbstractDataNode.TablePropertyValue getTablePropertyValue() {
		return tablePropertyValue;
	}
	
    // Update the table columns names for later use in modeling. 
	private void updateColumnNames(Map<String, AttributeType> columnAttrs) {
		// update attribute name as column may be sql invalid name
		for (AttributeType dbOCType : columnAttrs.values()) {

			// Renames only attributes with a non-null alias that differs from the name. The map
			// keys keep the original names, while the entries in dbAttributes show the new names,
			// since they are the same objects.
			if(null!=dbOCType.getAlias()) {
				if (!dbOCType.getAlias().equals(dbOCType.getName())) {
					dbOCType.setName(dbOCType.getAlias());
				}
			}
		}
	}

}
