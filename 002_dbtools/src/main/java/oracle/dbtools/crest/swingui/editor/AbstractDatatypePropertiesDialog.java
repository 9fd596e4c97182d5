/*
 * Abstract base for datatype property dialogs that builds a lazily created Used In page listing
 * where a datatype object is referenced: entity attributes, table columns and structured-type
 * attributes, each in its own tab. Each tab is a read-only JTable whose model reads one of three
 * reference lists held by the dialog, so a table reports whatever list is currently assigned.
 * Double-clicking a row, or pressing the toolbar's properties button, opens the property dialog of
 * the object in the selected column, after copying the datatype object's showModal flag to it.
 * Subclasses fill the lists through the initUsedIn methods. initUsedInAttributes must run before
 * the other two because it stores the datatype object and use code they read, and getUsedInPanel
 * resets all three lists to empty when it first builds the page.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignUtilities;
import oracle.dbtools.crest.model.design.DesignUtilities.AttributeRef;
import oracle.dbtools.crest.model.design.DesignUtilities.ColumnRef;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class AbstractDatatypePropertiesDialog 
        extends AbstractPropertiesDialog
{
    public AbstractDatatypePropertiesDialog(ApplicationView appView, DesignObject designObject)
    {
        super(appView, designObject);
    }

    public AbstractDatatypePropertiesDialog(Dialog owner, ApplicationView appView, DesignObject designObject)
    {
        super(owner, appView, designObject);
    }

    /**
     * Page and tab panels, created once by getUsedInPanel and reused on later calls.
     */
    private JPanel pnUsedIn;
    private JPanel pnAttributes;
    private JPanel pnColumns;
    private JPanel pnObjAttributes;

    @Override
    protected JPanel getUsedInPanel()
    {
        // Built only on the first call; later calls return the same panel, so the lists below are
        // reset to empty only once.
        if (pnUsedIn == null)
        {
            //UsedIn Tab
            pnUsedIn = createPage(Messages.getString("AbstractDatatypePropertiesDialog.UsedIn")); //$NON-NLS-1$
            taUsedIn = new JTextArea();
            taUsedIn.setEnabled(super.isEditable());
            pnUsedIn.add(new JScrollPane(taUsedIn));
            // Fresh empty lists replace any assigned by the initUsedIn methods before this point,
            // so the tables start with zero rows unless those methods run afterwards.
            usedInAttributesList = new ArrayList();
            usedInColumnsList = new ArrayList();
            usedInObjAttributesList = new ArrayList();
            // The panels are created after the lists exist, because each table model reads its
            // list whenever it is asked for rows or values.
            pnAttributes = initAttributesPanel();
            pnColumns = initColumnsPanel();
            pnObjAttributes = initObjAttributesPanel();
            // Tab order sets the indexes: attributes 0, columns 1, object attributes 2.
            tabbedPaneUsedIn = new JTabbedPane();
            tabbedPaneUsedIn.addTab(Messages.getString("AbstractDatatypePropertiesDialog.Attributes"), pnAttributes); //$NON-NLS-1$
            tabbedPaneUsedIn.addTab(Messages.getString("AbstractDatatypePropertiesDialog.Columns"), pnColumns); //$NON-NLS-1$
            tabbedPaneUsedIn.addTab(Messages.getString("AbstractDatatypePropertiesDialog.ObjAttributes"), pnObjAttributes); //$NON-NLS-1$
            pnUsedIn.add(tabbedPaneUsedIn);
        }
        return pnUsedIn;
    }

    /**
     * Overload that passes no add listener, so the resulting panel never has an Add button; each
     * init panel method below uses it.
     */
    public JPanel createUsedInPanel(final JTable table, MouseAdapter ma, ActionListener properties)
    {
        return createUsedInPanel(table, ma, properties, null);
    }

    /**
     * Wraps the table in a panel with a toolbar above it. The table is limited to one selected
     * row, since the handlers act on a single getSelectedRow index. The properties button starts
     * disabled and is enabled after a mouse click only while a row is selected.
     */
    public JPanel createUsedInPanel(final JTable table, MouseAdapter ma, ActionListener properties, ActionListener add)
    {
        JPanel pnAttributes = new JPanel(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(ma);

        // A one-row grid that holds the toolbar; it sits at the north of the center panel, and the
        // scrolled table fills the rest.
        JPanel pnUsedIn = new JPanel(new GridLayout(1, 2));
        
        GUIConfiguration conf = GUIConfiguration.getInstance();
        JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
        toolbar.setFloatable(false);
        final JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
        btnProperties.setToolTipText(BTN_PROPERTIES);
        btnProperties.addActionListener(properties);
        toolbar.add(btnProperties);
        btnProperties.setEnabled(false);
        
        // Second mouse listener next to the caller's. It runs on every click, single or double,
        // and re-checks whether a row is selected (getSelectedRow returns -1 when none is).
        table.addMouseListener(new MouseAdapter() {
			
        	@Override
        	public void mouseClicked(MouseEvent event) {
        		btnProperties.setEnabled(table.getSelectedRow() > -1);
        	}
		});
        
        // The Add button appears only when the dialog is editable and an add listener was given;
        // otherwise the toolbar holds just the properties button.
        if (super.isEditable() && add != null)
        {
            JButton btnAdd = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize()));
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(add);
            toolbar.add(btnAdd);
        }
        pnUsedIn.add(toolbar);

        JPanel center = new JPanel(new BorderLayout());
        center.add(pnUsedIn, BorderLayout.NORTH);
        center.add(new JScrollPane(table));
        pnAttributes.add(center);
        return pnAttributes;
    }

    /**
     * Tables built by the init panel methods; the listeners below read their selection.
     */
    protected JTable attrTable;
    protected JTable columnsTable;
    protected JTable objAttrTable;

    /**
     * Builds the attributes tab. The double-click handler and the properties action both resolve
     * the selected row to an AttributeRef. They open the entity's dialog when column 0 is
     * selected, or the attribute's dialog for any other column.
     */
    public JPanel initAttributesPanel()
    {
        attrTable = new JTable(new AttributeTableModel());
        MouseAdapter ma = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    int col, row;
                    col = attrTable.getSelectedColumn();
                    row = attrTable.getSelectedRow();
                    // Ignores the event when no row is selected (-1) or when the row index lies
                    // beyond the current list, e.g. row 3 in a two-element list.
                    if (row != -1 && usedInAttributesList.size() > 0 && row < usedInAttributesList.size())
                    {
                        Object desObj = usedInAttributesList.get(row);
                        if (col == 0)
                        {
                            Entity entity = ((AttributeRef) desObj).getEntity();
                            // Opens the dialog only when it is not already visible, after copying
                            // the datatype object's showModal flag so the new dialog uses the same
                            // setting.
                            if (!entity.isDialogVisible())
                            {
                                entity.showModal = datatypeObject.showModal;
                                entity.showPropertyDialog();
                            }
                        } else
                        {
                            Attribute attr = ((AttributeRef) desObj).getAttribute();
                            if (!attr.isDialogVisible())
                            {
                                attr.showModal = datatypeObject.showModal;
                                attr.showPropertyDialog();
                            }
                        }
                    }
                }
            }
        };
        // Toolbar action that makes the same target choice as the double-click, reading the
        // selected column and row at the moment the button is pressed.
        ActionListener properties = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int col, row;
                col = attrTable.getSelectedColumn();
                row = attrTable.getSelectedRow();
                if (row != -1 && usedInAttributesList.size() > 0 && row < usedInAttributesList.size())
                {
                	// If a cell is being edited, the edit is stopped first so the table leaves
                	// editing mode before another dialog opens.
                	int editingCol = attrTable.getEditingColumn();
                	int editingRow = attrTable.getEditingRow();
                	if (editingCol > -1 && editingRow > -1) {
                		TableCellEditor cellEditor = attrTable.getCellEditor(editingRow, editingCol);
						cellEditor.stopCellEditing();
                	}
                    Object desObj = usedInAttributesList.get(row);
                    if (col == 0)
                    {
                        Entity entity = ((AttributeRef) desObj).getEntity();
                        if (!entity.isDialogVisible())
                        {
                            entity.showModal = datatypeObject.showModal;
                            entity.showPropertyDialog();
                        }
                    } else
                    {
                        Attribute attr = ((AttributeRef) desObj).getAttribute();
                        if (!attr.isDialogVisible())
                        {
                            attr.showModal = datatypeObject.showModal;
                            attr.showPropertyDialog();
                        }
                    }
                }
			}
		};
        return createUsedInPanel(attrTable, ma, properties);
    }

    /**
     * Builds the columns tab with three targets. Selected column 0 opens the relational model's
     * dialog, column 1 opens the table's, and 2 or any other value opens the column's own dialog.
     */
    public JPanel initColumnsPanel()
    {
        columnsTable = new JTable(new ColumnTableModel());
        MouseAdapter ma = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    int col, row;
                    col = columnsTable.getSelectedColumn();
                    row = columnsTable.getSelectedRow();
                    // Same bounds check as in the attributes tab, applied to the columns list.
                    if (row != -1 && usedInColumnsList.size() > 0 && row < usedInColumnsList.size())
                    {
                        Object desObj = usedInColumnsList.get(row);
                        if (col == 0)
                        {
                            RelationalDesign model = ((ColumnRef) desObj).getModel();
                            if (!model.isDialogVisible())
                            {
                                model.showModal = datatypeObject.showModal;
                                model.showPropertyDialog();
                            }
                        } else if (col == 1)
                        {
                            Table table = ((ColumnRef) desObj).getTable();
                            if (!table.isDialogVisible())
                            {
                                table.showModal = datatypeObject.showModal;
                                table.showPropertyDialog();
                            }
                        } else
                        {
                            Column column = ((ColumnRef) desObj).getColumn();
                            if (!column.isDialogVisible())
                            {
                                column.showModal = datatypeObject.showModal;
                                column.showPropertyDialog();
                            }
                        }

                    }
                }
            }
        };
        ActionListener properties = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int col, row;
                col = columnsTable.getSelectedColumn();
                row = columnsTable.getSelectedRow();
                if (row != -1 && usedInColumnsList.size() > 0 && row < usedInColumnsList.size())
                {
                	// Ends any active cell edit before opening a dialog, as the attributes action
                	// does.
                	int editingCol = columnsTable.getEditingColumn();
                	int editingRow = columnsTable.getEditingRow();
                	if (editingCol > -1 && editingRow > -1) {
                		TableCellEditor cellEditor = columnsTable.getCellEditor(editingRow, editingCol);
						cellEditor.stopCellEditing();
                	}
                    Object desObj = usedInColumnsList.get(row);
                    if (col == 0)
                    {
                        RelationalDesign model = ((ColumnRef) desObj).getModel();
                        if (!model.isDialogVisible())
                        {
                            model.showModal = datatypeObject.showModal;
                            model.showPropertyDialog();
                        }
                    } else if (col == 1)
                    {
                        Table table = ((ColumnRef) desObj).getTable();
                        if (!table.isDialogVisible())
                        {
                            table.showModal = datatypeObject.showModal;
                            table.showPropertyDialog();
                        }
                    } else
                    {
                        Column column = ((ColumnRef) desObj).getColumn();
                        if (!column.isDialogVisible())
                        {
                            column.showModal = datatypeObject.showModal;
                            column.showPropertyDialog();
                        }
                    }

                }
			}
		};
        return createUsedInPanel(columnsTable, ma, properties);
    }

    /**
     * Builds the object attributes tab. Column 0 opens the dialog of the structured type that owns
     * the element; any other column opens the element itself.
     */
    public JPanel initObjAttributesPanel()
    {
    	objAttrTable = new JTable(new ObjAttributeTableModel());
        MouseAdapter ma = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    int col, row;
                    col = objAttrTable.getSelectedColumn();
                    row = objAttrTable.getSelectedRow();
                    if (row != -1 && usedInObjAttributesList.size() > 0 && row < usedInObjAttributesList.size())
                    {
                        // Each row is a TypeElement; its structured type is looked up from it only
                        // when column 0 is chosen.
                        TypeElement typeElement = usedInObjAttributesList.get(row);
                        if (col == 0)
                        {
                            StructuredType sType = typeElement.getStructuredType();
                            if (!sType.isDialogVisible())
                            {
                                sType.showModal = datatypeObject.showModal;
                                sType.showPropertyDialog();
                            }
                        } else 
                        {
                        	if (!typeElement.isDialogVisible()) {
                        		typeElement.showModal = datatypeObject.showModal;
                        		typeElement.showPropertyDialog();
                        	}
                        }
                    }
                }
            }
        };
        ActionListener properties = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int col, row;
                col = objAttrTable.getSelectedColumn();
                row = objAttrTable.getSelectedRow();
                if (row != -1 && usedInObjAttributesList.size() > 0 && row < usedInObjAttributesList.size()) {
                	int editingCol = objAttrTable.getEditingColumn();
                	int editingRow = objAttrTable.getEditingRow();
                	if (editingCol > -1 && editingRow > -1) {
                		TableCellEditor cellEditor = objAttrTable.getCellEditor(editingRow, editingCol);
                		cellEditor.stopCellEditing();
                	}
                	TypeElement typeElement = usedInObjAttributesList.get(row);
                	if (col == 0) {
                		StructuredType sType = typeElement.getStructuredType();
                		if (!sType.isDialogVisible()) {
                			sType.showModal = datatypeObject.showModal;
                			sType.showPropertyDialog();
                		}
                	} else {
                		if (!typeElement.isDialogVisible()) {
                			typeElement.showModal = datatypeObject.showModal;
                			typeElement.showPropertyDialog();
                		}
                	}
                }
			}
		};
        return createUsedInPanel(objAttrTable, ma, properties);
    }

    /**
     * Holds the three Used In tabs; it stays null until getUsedInPanel builds the page.
     */
    protected JTabbedPane tabbedPaneUsedIn;

    /**
     * Two-column model over usedInAttributesList: entity name, then attribute name. The row count
     * is read from the field on every call, so assigning a new list changes what the model
     * reports.
     */
    class AttributeTableModel extends UsedInObjectModel
    {

        @Override
        public int getColumnCount()
        {
        	return 2;
        }

        @Override
        public int getRowCount()
        {
            return usedInAttributesList.size();
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            if (columnIndex == 0)
                return Messages.getString("AbstractDatatypePropertiesDialog.Entity"); //$NON-NLS-1$
            return Messages.getString("AbstractDatatypePropertiesDialog.Attribute"); //$NON-NLS-1$
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Object desObj = usedInAttributesList.get(rowIndex);
            if (columnIndex == 0)
                return ((AttributeRef) desObj).getEntity().getName();
            if (columnIndex == 1)
                return ((AttributeRef) desObj).getAttribute().getName();
            // Reached only for column indexes other than 0 and 1, which getColumnCount never
            // produces.
            return super.getValueAt(rowIndex, columnIndex);
        }

    }

    /**
     * Two-column model over usedInObjAttributesList: structured type name, then element name.
     */
    class ObjAttributeTableModel extends UsedInObjectModel
    {
        @Override
        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public int getRowCount()
        {
            return usedInObjAttributesList.size();
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            if (columnIndex == 0)
                return Messages.getString("AbstractDatatypePropertiesDialog.Object"); //$NON-NLS-1$
            return Messages.getString("AbstractDatatypePropertiesDialog.Attribute"); //$NON-NLS-1$
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
        	TypeElement typeElement = usedInObjAttributesList.get(rowIndex);
            if (columnIndex == 0)
                return typeElement.getStructuredType().getName();
            if (columnIndex == 1) 
            	return typeElement.getName();
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    /**
     * Three-column model over usedInColumnsList: model, table and column names, in that order.
     */
    class ColumnTableModel extends UsedInObjectModel
    {

        @Override
        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public int getRowCount()
        {
            return usedInColumnsList.size();
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            if (columnIndex == 0)
                return Messages.getString("AbstractDatatypePropertiesDialog.Model"); //$NON-NLS-1$
            if (columnIndex == 1)
                return Messages.getString("AbstractDatatypePropertiesDialog.Table"); //$NON-NLS-1$
            return Messages.getString("AbstractDatatypePropertiesDialog.Column"); //$NON-NLS-1$
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Object desObj = usedInColumnsList.get(rowIndex);
            if (columnIndex == 0)
                return ((ColumnRef) desObj).getModel().getName();
            if (columnIndex == 1)
                return ((ColumnRef) desObj).getTable().getName();
            if (columnIndex == 2)
                return ((ColumnRef) desObj).getColumn().getName();
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    /**
     * Shared base for the three models; every cell is read-only.
     */
    protected abstract class UsedInObjectModel extends AbstractTableModel
    {
        /**
         * Fallback value for a column the subclass does not handle: the product of the indexes,
         * e.g. row 2, column 3 gives 6.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return new Integer(rowIndex * columnIndex);
        }

        /**
         * The column class is the class of the value in row 0, so it depends on the subclass's
         * getValueAt for that column and needs at least one row in the list.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return getValueAt(0, columnIndex).getClass();
        }

        /**
         * Cells are never editable, so a double-click only selects the row and reaches the mouse
         * handler.
         */
        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

    }

    /**
     * Reference lists shown by the three tabs, created empty by getUsedInPanel and replaced by the
     * initUsedIn methods.
     */
    private List<AttributeRef> usedInAttributesList;
    private List<TypeElement> usedInObjAttributesList;
    private List<ColumnRef> usedInColumnsList;
    /**
     * The datatype object whose usages are listed; its showModal flag is copied to each dialog
     * opened from a tab.
     */
    protected DesignObject datatypeObject;
	/**
	 * Use code stored by initUsedInAttributes and passed again by initUsedInColumns.
	 */
	private short use;

    /**
     * Records the datatype object and the use code. It then fills the attributes list by searching
     * the design reached through getDesignObject() for references to designObj.
     */
    protected void initUsedInAttributes(DesignObject designObj, short use)
    {
        datatypeObject = designObj;
        this.use = use;
        usedInAttributesList = DesignUtilities.extractUsedInAttributes(getDesignObject().getDesign(), designObj, use);
    }

    /**
     * Depends on datatypeObject and use, which initUsedInAttributes sets; if called first, it
     * would pass null and zero.
     */
    protected void initUsedInColumns()
    {
        usedInColumnsList = DesignUtilities.extractUsedInColumns(getDesignObject().getDesign(), datatypeObject, use);
    }

    /**
     * Needs only datatypeObject, so it too must follow initUsedInAttributes; no use code is
     * passed.
     */
    protected void initUsedInObjectAttributes()
    {
        usedInObjAttributesList = DesignUtilities.extractUsedInStructuredTypeAttributes(getDesignObject().getDesign(), datatypeObject);
    }
}
