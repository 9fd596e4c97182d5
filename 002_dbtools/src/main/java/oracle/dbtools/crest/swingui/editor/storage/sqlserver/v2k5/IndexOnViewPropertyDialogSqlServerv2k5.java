/*
 * Edits one SQL Server index on a view in a tabbed dialog: a general tab of option fields, a
 * Columns tab that moves view columns between an available list and a selected table with a sort
 * order each, and an Extended Properties tab of editable name/value rows. The constructor ends by
 * calling initProperties, which fills widgets that initGeneralView and addTabs create, so those
 * widgets must exist by then. setProperties later copies the widgets back into the index. Columns
 * and extended properties move between the index and the tables as flat sequences of alternating
 * pairs. They are read back from the table models as "name,value" strings and split again on
 * commas.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.ConstantsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Dialog bound to one index object, held in the field index as the SQL Server index type cast from
 * the object the base class receives.
 */
public class IndexOnViewPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog
{
    /**
     * Assigned in the constructor from the object argument; initProperties reads from it and
     * setProperties writes to it.
     */
    private IndexOnViewSqlServer index;

    //BEGIN General Tab

    private JTextField tfView;
    /**
     * Yes/no combos hold display strings; translateYesNoForDisplay and translateYesNoForStorage
     * convert between these and the values kept in the index.
     */
    private JComboBox cbUnique;
    private JComboBox cbClustered;
    /**
     * Starts empty and is filled in initProperties with FileGroupSqlServer objects from the view's
     * database.
     */
    private JComboBox cbFilegroup;
    private JComboBox cbPadIndex;
    /**
     * Holds ConstantsSqlServer.AUTO_NO_CHOICES, and its value passes to and from the index without
     * yes/no translation.
     */
    private JComboBox cbRecomputeStatistics;
    private JComboBox cbSortInTempDB;
    private JComboBox cbIgnoreDupKey;
    private JIntegerField ifFillFactor;

    //END General Tab

    //BEGIN Columns Tab

    private JPanel columns;
    /**
     * View columns not in the index; Add and Remove move names between this model and
     * selectedColumnsModel.
     */
    private DefaultListModel allColumnsModel;
    private JList allColumnsList;
    private JButton bnAdd;
    private JButton bnRemove;
    private JTable selectedColumnsTable;
    /**
     * Two columns, name and sort order; the same object as selectedColumnsTable's model, assigned
     * in initSelectedColumnsList.
     */
    private IndexTableModel selectedColumnsModel;

    //END Columns Tab
    
    //BEGIN Extend Tab
    private JPanel panelExtProperties;
    private JTable extProperties;
    private JButton bnAddProperty;
    private JButton bnRemoveProperty;
    /**
     * The ExtPropertiesModel built inside the ExtProperties table; that model's own methods also
     * read the row count through this field.
     */
    private ExtPropertiesModel model;
    //END Extend Tab

    public IndexOnViewPropertyDialogSqlServerv2k5(ApplicationView parent, StorageDesign design, StorageObject object)
    {
        // Java assigns index only after super returns, so nothing reached from the base
        // constructor may read index yet.
        super(parent, design, object);
        index = (IndexOnViewSqlServer) object;
        setHeight(350);
        initCommentsView(140);
        initCommentsInRDBMS(140);
        
        // pack runs before centerOnScreen so the centering uses the dialog's final size.
        pack();
        CommonUtil.centerOnScreen( this );
        // Runs last because it writes into widgets on every tab, which must all exist first.
        initProperties();
    }
       
    public String getCaption()
    {
        return Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.IndexProperties");
    }

    /**
     * Adds the view-specific rows after the base general fields, one row per call, at y offsets
     * rising from 50 to 290 in steps of 30.
     */
    protected void initGeneralView()
    {
        // The base version goes first; the rows below copy tfName's preferred size, so tfName must
        // exist before them.
        super.initGeneralView();
        initView();
        initUnique();
        initClustered();
        initFileGroup();
        initPadIndex();
        initFillFactor();
        initRecomputeStatistics();
        initSortInTempDB();
        initIgnoreDupKey();
    }

    private void initView()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.View"));
        general.add(label);
        tfView = new JTextField("",26);
        // Read-only: initProperties shows the view's name here and setProperties never reads it
        // back.
        tfView.setEditable(false);
        general.add(tfView);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfView,50);
        
    }

    private void initUnique()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.Unique"));
        general.add(label);
        cbUnique = new JComboBox(YES_NO);
        setBG(cbUnique);
        // Copying tfName's preferred size gives each combo the same width and height as the name
        // field.
        cbUnique.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUnique);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbUnique,80);
        
    }

    private void initClustered()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.Clustered"));
        general.add(label);
        cbClustered = new JComboBox(YES_NO);
        setBG(cbClustered);
        cbClustered.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClustered);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbClustered,110);
        
    }

    private void initFileGroup()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.Filegroup"));
        general.add(label);
        // Created without items, unlike the yes/no combos.
        cbFilegroup = new JComboBox();
        setBG(cbFilegroup);
        cbFilegroup.setPreferredSize(tfName.getPreferredSize());
        general.add(cbFilegroup);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbFilegroup,140);
        
    }

    private void initPadIndex()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.PadIndex"));
        general.add(label);
        cbPadIndex = new JComboBox(YES_NO);
        setBG(cbPadIndex);
        cbPadIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPadIndex);
        setLabelConstraints(label, 170);
        setObjectConstraints(cbPadIndex,170);
        
    }

    private void initFillFactor()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.FillFactor"));
        general.add(label);
        ifFillFactor = new JIntegerField(0,26);
        general.add(ifFillFactor);
        setLabelConstraints(label, 200);
        setObjectConstraints(ifFillFactor,200);
        
    }

    
    private void initRecomputeStatistics()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.RecomputeStat"));
        general.add(label);
        cbRecomputeStatistics = new JComboBox(ConstantsSqlServer.AUTO_NO_CHOICES);
        setBG(cbRecomputeStatistics);
        cbRecomputeStatistics.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRecomputeStatistics);
        setLabelConstraints(label, 230);
        setObjectConstraints(cbRecomputeStatistics,230);
        
    }

    private void initSortInTempDB()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.SortInTempDB"));
        general.add(label);
        cbSortInTempDB = new JComboBox(YES_NO);
        setBG(cbSortInTempDB);
        cbSortInTempDB.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSortInTempDB);
        setLabelConstraints(label, 260);
        setObjectConstraints(cbSortInTempDB,260);
        
    }

    private void initIgnoreDupKey()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.IgnoreDupKey"));
        general.add(label);
        cbIgnoreDupKey = new JComboBox(YES_NO);
        setBG(cbIgnoreDupKey);
        cbIgnoreDupKey.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIgnoreDupKey);
        setLabelConstraints(label, 290);
        setObjectConstraints(cbIgnoreDupKey,290);
        
    }

       
    /**
     * The Columns tab is added before Extended Properties, so it comes first of the two.
     */
    protected void addTabs()
    {
        initColumnsView();
        initExtProperties();
    }

    private void initColumnsView()
    {
        // Must be a SpringLayout because getColumnsLayout casts the panel's layout to that type.
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.Columns"), columns);
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }

    private void initAllColumnsList()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.AllColumns"));
        columns.add(label);
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        // Selection changes here switch bnAdd on or off through AllListSelectionHandler.
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane scrollPane = new JScrollPane(allColumnsList);
        scrollPane.setPreferredSize(new Dimension(120, 280));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columns.add(scrollPane);
        setLabelConstraints(getColumnsLayout(), label, 12, 14);
        setObjectConstraints(getColumnsLayout(), scrollPane, 10, 32);
    }

    private void initSelectedColumnsList()
    {
        JLabel label = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.SelectedColumns"));
        columns.add(label);
        selectedColumnsTable = new JTable(new IndexTableModel());
        // The table wraps the model passed to its constructor; this cast takes that same instance
        // back for direct use.
        selectedColumnsModel = (IndexTableModel)selectedColumnsTable.getModel();
        // Column 1 is the sort order, the second of the model's two columns.
        setUpSortOrderColumn(selectedColumnsTable.getColumnModel().getColumn(1));
        // Selection changes here switch bnRemove on or off through SelectedListSelectionHandler.
        selectedColumnsTable.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane scrollPane = new JScrollPane(selectedColumnsTable);
        scrollPane.setPreferredSize(new Dimension(165, 280));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columns.add(scrollPane);
        setLabelConstraints(getColumnsLayout(), label, 242, 14);
        setObjectConstraints(getColumnsLayout(), scrollPane, 240, 36);
    }

    private void initButtons()
    {
        bnAdd = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.AddL"));
        bnAdd.addActionListener(new AddColumnsActionListener());
        // Both buttons start disabled and are turned on only by the selection handlers once
        // something is selected.
        bnAdd.setEnabled(false);
        columns.add(bnAdd);
        setObjectConstraints(getColumnsLayout(), bnAdd, 140, 135);
        bnRemove = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.RemoveL"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        columns.add(bnRemove);
        setObjectConstraints(getColumnsLayout(), bnRemove, 140, 165);
        equalizeButtonSizes(bnAdd, bnRemove);
    }

    //	Set up the Sort Order column of the table.
    public void setUpSortOrderColumn(TableColumn sortOrderColumn)
    {
        // The cell editor offers ASC or DESC; rows added by the Add button start with an empty
        // string, which IndexTableModel.getRows saves as ASC.
        JComboBox comboBox = new JComboBox();
        comboBox.addItem("ASC");
        comboBox.addItem("DESC");
        comboBox.setSelectedItem("ASC");

        sortOrderColumn.setCellEditor(new DefaultCellEditor(comboBox));
        // A plain renderer, used so the tooltip shows over every sort order cell.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.ClickForCmboBox"));
        sortOrderColumn.setCellRenderer(renderer);
        // TableColumn.getHeaderRenderer returns null unless a renderer was set on the column, and
        // instanceof is false for null, so the header tooltip is set only in that case.
        TableCellRenderer headerRenderer = sortOrderColumn.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.ClickSortOrder"));
        }
    }

    protected SpringLayout getColumnsLayout()
    {
        // The cast holds because initColumnsView builds columns with a SpringLayout; before that
        // call columns is null and this throws NullPointerException.
        return (SpringLayout) this.columns.getLayout();
    }
    
    protected SpringLayout getExtPropertiesLayout()
    {
        // Same rule as getColumnsLayout, for panelExtProperties created in initAllExtProperties.
        return (SpringLayout) this.panelExtProperties.getLayout();
    }

    private void initExtProperties()
    {
        // The panel and table must exist before the buttons, which are added to
        // panelExtProperties.
        initAllExtProperties();
        initExtPropertiesButtons();
        
    }
    
    private void initExtPropertiesButtons()
    {
        bnAddProperty = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.Add"));
        bnRemoveProperty  = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.Remove"));
        
        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        // Both buttons sit at y 292 below the table, at x 5 and x 90.
        setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 292);
        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
        panelExtProperties.add(bnRemoveProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 90, 292);
        equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }
    
    private void initAllExtProperties()
    {
        panelExtProperties = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.ExtendedProperties"), panelExtProperties);

        // ExtProperties creates its own ExtPropertiesModel, which is taken back into model below.
        extProperties = new ExtProperties();
        // This Swing client property makes the table stop an edit in progress when focus leaves
        // it, so a typed value reaches the model before the rows are read.
        extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        extProperties.setPreferredScrollableViewportSize(new Dimension(416, 288));
        JScrollPane scrollPane = new JScrollPane(extProperties);
        scrollPane.setPreferredSize(new Dimension(416, 288));
        model = (ExtPropertiesModel) extProperties.getModel();
        setBG(extProperties);
        
        // The scroll pane is added without SpringLayout constraints, unlike the two buttons.
        panelExtProperties.add(scrollPane);
    }
    
   
    
    /***************************************************************************
     * TABLE MODEL & RENDERER ON THE PROPERTIES TAB
     **************************************************************************/
    class ExtProperties extends JTable
    {
        /**
         * The model set on this table in the constructor; clearTable works on it directly.
         */
        ExtPropertiesModel dataModel;
     
        public ExtProperties()
        {
            dataModel = new ExtPropertiesModel();
            setModel(dataModel);
            TableColumnModel columnModel = getColumnModel();
            // Both columns, name and value, get the padded left-aligned ExtPropertiesCellRenderer.
            for (int i = 0; i < 2; i++)
            {
                columnModel.getColumn(i).setCellRenderer(new ExtPropertiesCellRenderer());
            }
            initColumnSizes();
        }
        
        public void clearTable() {
        	// Removes from the last row down so each index still names an existing row; with 3
        	// rows it removes 2, then 1, then 0.
        	for (int c = (dataModel.getRowCount()-1); c > -1; c--) {
				dataModel.removeRow(c);
			}
        }
        
        public JTableHeader getHeader()
        {
            // tableHeader is the protected JTable field, returned as is.
            return tableHeader;
        }
        

        private void initColumnSizes()
        {
            TableColumn column = null;
            Component comp = null;

            // Sets preferred widths of 50 for the name column and 150 for the value column.
            for (int i = 0; i < 2; i++)
            {
                column = this.getColumnModel().getColumn(i);
                if (i == 0)
                {
                    column.setPreferredWidth(50);
                }
                else if (i == 1)
                {
                    column.setPreferredWidth(150);
                }
            }
        }
    }

    
    /**
     * Two-column table model of property name and value whose rows getRows returns as comma-joined
     * strings for setProperties.
     */
    class ExtPropertiesModel extends DefaultTableModel
    {
        String[] cNames = {Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.PropertyName"), Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.PropertyValue")};
        
        public boolean isCellEditable(int row, int column)
        {
            // Every cell, name and value alike, can be edited in place.
            return true;
        }
        
        public String getColumnName(int column)
        {
            return cNames[column];
        }

        public int getColumnCount()
        {
            return cNames.length;
        }

        public int getRowCount()
        {
            // A null dataVector, possible after setData(null), counts as zero rows.
            if (dataVector == null)
                return 0;
            return dataVector.size();
        }
        
        public void setData(Vector data)
        {
            // Replaces the row vector itself; no change event is fired here.
            dataVector = data;
        }
        
        public Vector getData()
        {
            // Returns the live row vector, so changes made to it change the table's rows.
            return dataVector;
        }
        
        public Class getColumnClass(int c)
        {
            // The class of the value in row 0 stands for the whole column c.
            return getValueAt(0, c).getClass();
        }
        
         public Object[] getColumnData(int column)
        {
            // The row count comes through the outer field model, which is this same instance once
            // initAllExtProperties has run.
            int rowCnt = model.getRowCount();
            Object[] values = new Object[rowCnt];
            for (int i = 0; i < rowCnt; i++)
            {
                values[i] = getValueAt(i, column);
            }
       
            return values;
        }
        
        public Object[] getPropertyNameColumn()
        {
            int rowCnt = model.getRowCount();
            Object[] values = new Object[rowCnt];
        
            return values;
        }
        
        public Object[] getRows()
        {
            int rowCnt = model.getRowCount();
            Object[] rows = new Object[rowCnt];
            String nextEle = "";
            for (int i = 0; i < rowCnt; i++)
            {
               // Name and value joined by a comma, e.g. Owner and Sales give "Owner,Sales"; a row
               // left blank gives ",", which setProperties skips.
               nextEle = (String)getValueAt(i,0) + "," + (String)getValueAt(i,1);
               rows[i] = nextEle;
            }
       
            return rows;
        } 
        
        public Object[] getPropertyValueColumn()
        {
            int rowCnt = model.getRowCount();
            Object[] values = new Object[rowCnt];
            for (int i = 0; i < rowCnt; i++)
            {
               if (getValueAt(i, 2) != null && !((String) getValueAt(i, 2)).trim().equalsIgnoreCase("")) 
                {
                  values[i] = getValueAt(i, 2);
                }
            }
        
            return values;
        }

        public void tableChanged(TableModelEvent e)
        {
            // Passes any change event received straight on to this model's own listeners.
            fireTableChanged(e);
        }
	
    }

    class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            // A JLabel is not opaque by default, so without this the background colors set below
            // would not be painted.
            setOpaque(true);

            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            setHorizontalAlignment(SwingConstants.LEFT);
            // Null shows as an empty cell; other values get two leading spaces as a margin.
            setText(value == null ? "" : "  " + value.toString());
            return this;
        }
    }
    
    /***************************************************************************
     * END TABLE MODEL & RENDERER FOR PROPERTIES TAB
     **************************************************************************/

    public void initProperties()
    {
        // Both the caption and the name field show the index's name.
        initCaption(index.getName());
        tfName.setText(index.getName());
        // Every column of the view is sorted into exactly one of the two lists. Columns already
        // named in the index's column set go to the selected table with their stored sort order
        // (ASC if none is stored), and all other columns go to the available list.
        ContainedObject[] col = ((TableView) index.getView().getObject()).getColumns();
        // The column set is a flat sequence of alternating name and sort order entries, e.g. [A,
        // DESC, B, ASC].
        Object[] colEntries = index.getColSet().toArray();
        for (int i = 0; i < col.length; i++)
        {
            String colname = col[i].getName();
            if (index.getColSet().contains(colname))
            {
                String sortOrder = "ASC";
                // Checks name slots only: j steps by 2 and stops when no partner follows, so for
                // [A, DESC, B, ASC] column A matches at j = 0 and takes DESC from j + 1.
                for (int j = 0; j + 1 < colEntries.length; j += 2)
                {
                    if (colname.equals(colEntries[j]))
                    {
                        // String.valueOf takes the entry as an Object and gives the text "null"
                        // for a null entry instead of throwing.
                        sortOrder = String.valueOf(colEntries[j + 1]);
                        break;
                    }
                }
                selectedColumnsModel.addRow(new Object[]
                                            { colname, sortOrder });

            }
            else
            {
                allColumnsModel.addElement(colname);
            }

        }
        tfView.setText(index.getView().getName());
        // Stored values are turned into display strings; JComboBox leaves a non-editable combo's
        // selection unchanged when the value matches no item.
        cbUnique.setSelectedItem(translateYesNoForDisplay(index.getUnique()));

        cbClustered.setSelectedItem(translateYesNoForDisplay(index.getClustered()));

        // the first index of the view keeps its unique/clustered settings fixed
        StorageObjectCollection col2 = ((StorageObjectCollection) index.getView().getChild(0));
        // Only the first entry is compared, because the loop breaks after one step whether or not
        // it matched; an empty collection leaves both combos enabled.
        for (Iterator iter = col2.iterator(); iter.hasNext();)
        {
            if (index == iter.next())
            {

                cbUnique.setEnabled(false);
                cbClustered.setEnabled(false);
            }
            break;

        }
        DataBaseSqlServer db = index.getView().getDataBase();
        // With no database the filegroup combo stays empty.
        if (db != null)
        {
            col2 = ((StorageObjectCollection) db.getChild(0));
            for (Iterator iter = col2.iterator(); iter.hasNext();)
            {
                // Each child of the database's first child collection is cast to
                // FileGroupSqlServer.
                FileGroupSqlServer fGroup = (FileGroupSqlServer) iter.next();
                cbFilegroup.addItem(fGroup);
                
            }            
        }
        cbFilegroup.setSelectedItem(index.getFilegroup());
        
        if ( index.getExtPropsSet() != null)
        {
            // The extended property set also alternates name then value; i moves once in the body
            // and once in the loop header, so each pass takes one pair, e.g. [Owner, Sales] makes
            // one row.
            Object[] rows = index.getExtPropsSet().toArray();
            String elem1,elem2;
            Object[] objRow;
            for (int i = 0; i < rows.length; i++)
            {
                elem1 = (String)rows[i];
                objRow = new Object[2];
                ++i;
                elem2 = (String)rows[i];
                objRow[0] = elem1;
                objRow[1] = elem2;
                model.addRow(objRow);
                
            }
            
            
        }
        
        
        cbPadIndex.setSelectedItem(translateYesNoForDisplay(index.getPadIndex()));

        ifFillFactor.setValue(index.getFillFactor());

        // The stored value is selected as is, since this combo holds AUTO_NO_CHOICES rather than
        // yes/no display strings.
        cbRecomputeStatistics.setSelectedItem(index.getRecomputeStatistics());

        cbSortInTempDB.setSelectedItem(translateYesNoForDisplay(index.getSortInTempDB()));
        cbIgnoreDupKey.setSelectedItem(translateYesNoForDisplay(index.getIgnoreDupKey()));

        // Compares the stored value, not the combo text, and runs only here, so changing cbUnique
        // later does not switch cbIgnoreDupKey.
        if (index.getUnique().equalsIgnoreCase("NO"))
        {
            cbIgnoreDupKey.setEnabled(false);
        }
        
        
        // Both comment areas get their stored text inserted at offset 0.
        getCommentsList().insert(index.getComment(), 0);
        
        taCommentsInRDBMS.insert(index.getCommentInRDBMS(),0);  
    }

    /**
     * Copies each editable widget back into the index, using translateYesNoForStorage, the reverse
     * of the display conversion used when loading; does nothing while index is null.
     */
    protected void setProperties()
    {
        if (this.index != null)
        {

            index.setName(tfName.getText());
            index.setComment(getCommentsList().getText());
            index.setCommentInRDBMS(taCommentsInRDBMS.getText());
            index.setUnique(translateYesNoForStorage((String)cbUnique.getSelectedItem()));
            
            index.setClustered(translateYesNoForStorage((String)cbClustered.getSelectedItem()));
            
            // The selected FileGroupSqlServer object itself is stored; getSelectedItem gives null
            // when the combo has no items.
            index.setFilegroup((FileGroupSqlServer)cbFilegroup.getSelectedItem());
            index.setPadIndex(translateYesNoForStorage((String)cbPadIndex.getSelectedItem()));
            index.setRecomputeStatistics((String)cbRecomputeStatistics.getSelectedItem());
            index.setSortInTempDB(translateYesNoForStorage((String)cbSortInTempDB.getSelectedItem()));
            index.setIgnoreDupKey(translateYesNoForStorage((String)cbIgnoreDupKey.getSelectedItem()));
            index.setFillFactor(ifFillFactor.getIntValue());
            
            // show the stored fill factor back in the field
            ifFillFactor.setValue(index.getFillFactor());
            
            String colName = null;
            String colSortOrder = null;
            Object row;
            // Each row arrives as "name,order", with an empty order already replaced by ASC.
            Object[] rows = selectedColumnsModel.getRows();
            // clear runs once, before every setCols and setProps call in this method.
            index.clear();
            for (int i = 0; i < rows.length; i++)
            {
                row = rows[i];
                if (row instanceof String)
                {
                    // StringTokenizer skips empty tokens, so a row needs both a name and an order;
                    // e.g. "PRICE,DESC" calls setCols("PRICE") then setCols("DESC"), rebuilding
                    // the alternating layout initProperties reads.
                    StringTokenizer tok = new StringTokenizer(row.toString(), ",");
                    if (tok.hasMoreTokens()) colName = tok.nextToken().trim();
                    if (tok.hasMoreTokens())
                    {
                        colSortOrder = tok.nextToken().trim();
                        if (index != null)
                        {
                            index.setCols(colName);
                            index.setCols(colSortOrder);
                        }
                    }
                }

            }
            
            String prpName = null;
            String prpValue = null;
            rows = model.getRows();
            for (int i = 0; i < rows.length; i++)
            {
                row = rows[i];
                if (row instanceof String)
                {
                    // Same comma split as for columns: a row with an empty name or value yields
                    // fewer than two tokens and is skipped, and text after a second comma is
                    // dropped, e.g. "a,b,c" stores a and b.
                    StringTokenizer tok = new StringTokenizer(row.toString(), ",");
                    if (tok.hasMoreTokens()) prpName = tok.nextToken().trim();
                    if (tok.hasMoreTokens())
                    {
                        prpValue = tok.nextToken().trim();
                        index.setProps(prpName);
                        index.setProps(prpValue);
                    }
                }

            }
            
        }
        

    }

    //inner classes

    private class SelectedListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Acts only once a selection change settles, ignoring the intermediate events sent
            // while the selection is still being adjusted.
            if (!e.getValueIsAdjusting())
            {

                // Remove is enabled exactly when at least one row of the selected table is
                // selected.
                if (selectedColumnsTable.getSelectedRowCount() == 0)
                {
                    bnRemove.setEnabled(false);
                }
                else
                {
                    bnRemove.setEnabled(true);
                }
                return;
            }
        }
    }

    private class AllListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting())
            {
                // getSelectedIndex is -1 when nothing is selected; any selection enables Add.
                if (allColumnsList.getSelectedIndex() == -1)
                {
                    bnAdd.setEnabled(false);
                }
                else
                {

                    bnAdd.setEnabled(true);
                }
                return;
            }
        }
    }
    
     private class AddExtPropertyActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Appends a blank name/value row; it is kept on save only after both cells are filled.
            model.addRow(new Object[]
                         { "", "" });
            extProperties.updateUI();
            // Moves the selection to the new row's name cell so editing can start there.
            extProperties.changeSelection(model.getRowCount()-1, 0, false, false);
            extProperties.requestFocus();
                         
        }
    } 
    
    private class RemoveExtPropertyActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            
              if ( model.getRowCount() >= 1)
              {   
                  // Walks from the last row up so removing a row never shifts a selected row still
                  // to be checked; with rows 1 and 3 selected, 3 goes first, then 1.
                  for (int i = model.getRowCount() - 1; i >= 0; i--)
                   {
                     if (extProperties.isRowSelected(i))
                     {
                        
                        model.removeRow(i);
                     }     
                  }
                    extProperties.updateUI();
                  
                  
              }
              
                               
        }
    } 
    
    private class AddColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (!allColumnsModel.isEmpty())
            {
                // The selected values are copied to an array before any removal, so removing them
                // from the list model does not change what is moved.
                Object[] selectedCols = allColumnsList.getSelectedValues();

                for (int i = 0; i < selectedCols.length; i++)
                {
                    String selColName = (String) selectedCols[i];
                    allColumnsModel.removeElement(selColName);
                    // The moved column gets an empty sort order, shown blank and saved as ASC by
                    // IndexTableModel.getRows.
                    selectedColumnsModel.addRow(new String[]
                                                { selColName, "" });
                }
            }

        }
    }
    
    private class RemoveColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (selectedColumnsModel.getRowCount() > 0)
            {
                // JTable returns the selected row indexes in ascending order.
                int[] selectedRows = selectedColumnsTable.getSelectedRows();
                // remove from the last row so earlier indexes stay valid
                for (int i = selectedRows.length - 1; i >= 0; i--)
                {            

                    String selectedColumn = (String) selectedColumnsModel.getValueAt(selectedRows[i], 0);  
                    // The column is appended to the end of the available list, not put back at its
                    // old place.
                    allColumnsModel.addElement(selectedColumn);
                    selectedColumnsModel.removeRow(selectedRows[i]);
                } 

            }
        }
    }
    /**
     * Same structure as ExtPropertiesModel but for the selected columns; its getRows fills in ASC
     * for a missing sort order.
     */
    class IndexTableModel extends DefaultTableModel
    {
        String[] cNames = {Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.ColumnName"), Messages.getString("IndexOnViewPropertyDialogSqlServerv2k5.SortOrder")};

        public boolean isCellEditable(int row, int column)
        {
            return true;
        }

        public String getColumnName(int column)
        {
            return cNames[column];
        }

        public int getColumnCount()
        {
            return cNames.length;
        }

        public int getRowCount()
        {
            // A null dataVector counts as zero rows.
            if (dataVector == null) return 0;
            return dataVector.size();
        }

        public void setData(Vector data)
        {
            dataVector = data;
        }

        public Vector getData()
        {
            return dataVector;
        }

        public Class getColumnClass(int c)
        {
            // The class of the value in row 0 stands for the whole column c.
            return getValueAt(0, c).getClass();
        }

        public Object[] getColumnData(int column)
        {
            // The row count comes through the outer field selectedColumnsModel, which is this same
            // instance after initSelectedColumnsList.
            int rowCnt = selectedColumnsModel.getRowCount();
            Object[] values = new Object[rowCnt];
            for (int i = 0; i < rowCnt; i++)
            {
                values[i] = getValueAt(i, column);
            }
       
            return values;
        }

        public Object[] getRows()
        {
            int rowCnt = selectedColumnsModel.getRowCount();
            Object[] rows = new Object[rowCnt];
            
            //comma separated rows, e.g. name,ASC
            String nextEle = "";
            for (int i = 0; i < rowCnt; i++)
            {
               // A null or empty sort order becomes ASC, e.g. a row QTY with an empty order is
               // returned as "QTY,ASC".
               if ( getValueAt(i, 1) != null && !((String) getValueAt(i, 1)).equalsIgnoreCase("")) 
               {
                   nextEle = (String) getValueAt(i, 0) + "," + (String) getValueAt(i, 1);
               }
               else
               {
                   nextEle = (String) getValueAt(i, 0) + "," + "ASC";
               }
               rows[i] = nextEle;
            }
       
            return rows;
        }

    }

}
