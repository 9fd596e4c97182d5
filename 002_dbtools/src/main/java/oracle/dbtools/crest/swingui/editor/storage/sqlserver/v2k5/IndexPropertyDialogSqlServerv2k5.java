/*
 * Edits the storage properties of one SQL Server 2005 index proxy in a tabbed dialog. The
 * constructor builds the comment, RDBMS-comment and sort-order areas, packs and centres the
 * dialog, and only then calls initProperties; initProperties needs every widget to exist already,
 * and it also builds the include-columns tab last. initProperties copies proxy and model values
 * into the widgets, and setProperties writes the widget state back into the proxy. Extended
 * properties travel as a flat name/value sequence on the proxy, as table rows in the dialog, and
 * as "name,value" strings on save. Include columns move between two list models, and only the
 * right-hand list is saved.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * 
 *The class is used to set IndexProxySqlServerv2k5's properties.
 */
public class IndexPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    /**
     * Proxy being edited, cast from the constructor's storage object; initProperties reads from it
     * and setProperties writes back to it.
     */
    private IndexProxySqlServerv2k5 indexProxy;
    
    /**
     * Comment of the underlying model object as captured by initProperties; setProperties compares
     * the edited text with it to decide whether the comment counts as changed.
     */
    private String comment = "";
    /**
     * RDBMS comment of the underlying model object as captured by initProperties, used the same
     * way as comment when saving.
     */
    private String commentInRDBMS = "";
    private JTextField tfTable;
    private JTextField tfUnique;
    private JComboBox cbClustered;
    private JComboBox cbFilegroup;
    private JComboBox cbPadIndex;
    private JComboBox cbRecomputeStatistics;
    private JComboBox cbSortInTempDB;
    private JComboBox cbIgnoreDupKey;
    /**
     * Integer field for the fill factor; setProperties reads it with getIntValue.
     */
    private JIntegerField ifFillFactor;
    private JPanel columns;
    private JList columnList;
    /**
     * Backs the disabled, display-only list of the index's column proxies on the Columns tab.
     */
    private DefaultListModel columnListModel;
    private JPanel panelExtProperties;    
    private JTable extProperties;
    private JButton bnAddProperty;
    private JButton bnRemoveProperty;
    /**
     * Table model of the extended properties grid, taken from extProperties once that table has
     * built it; each row is a property name and a value.
     */
    private ExtPropertiesModel model;
    private JPanel columnsView;
    private JTable columnsTable;
    /**
     * Sort-order model created from the index in initColumnsSortOrder and read back in
     * applyColumnsSortOrder.
     */
    private ColumnsSortOrderModel sortModel;
    private JTextArea taCommentsInRDBMS;
    private JScrollPane spCommentsInRDBMS;
    private JComboBox cbAllowRowLocks;
    private JComboBox cbAllowPageLocks;
    private JIntegerField ifMaxdop;
    private JTextField tfIndexType;
    private JComboBox cbPartitionScheme;
    private JPanel panelIncludeColumns;//include columns view
    private JList selectedColumnsList;//Columns list in selected list
    /**
     * Table columns that are neither included nor part of the index key; these are the candidates
     * for inclusion.
     */
    private DefaultListModel allColumnsModel = new DefaultListModel();//columns Model of all columns list 
    private JList allColumnsList;//all columns list
    /**
     * Included columns in user-chosen order; setProperties saves them by object ID in this order.
     */
    private DefaultListModel selectedColumnsModel = new DefaultListModel();//columns Model of selected columns list
    private JButton btnUp;
    private JButton btnDown;
    private JButton btnAddColumns;// add column button
    /**
     * Icon size passed to the configuration when loading the four include-column toolbar icons.
     */
    private int preferredIconSize = 16;
    private JButton btnRemoveColumns;//remove column button
    private JComboBox cbOnline;
    private JComboBox cbPartitioningColumn;
    private JComboBox cbDropExisting;
 
    /**
     * 
     * create index property dialog
     * 
     * @param view
     *            application view
     * @param design
     *            Storage design
     * @param object
     *            Index proxy object
     */
    public IndexPropertyDialogSqlServerv2k5(ApplicationView view, StorageDesign design, StorageObject object) {
        // The superclass receives the view, design and object first; the general-view and tab
        // hooks below fill its panels, so their fields are ready before initProperties runs.
        super(view, design, object);
        // Any other StorageObject type fails here with a ClassCastException, so only
        // IndexProxySqlServerv2k5 objects may open this dialog.
        indexProxy = (IndexProxySqlServerv2k5)object;
        setHeight(640);
        initCommentsView(250);
        initCommentsInRDBMS();
        // The sort-order tab's scroll pane takes its height from the tabbed pane's preferred
        // height minus 130; for example, a 600-pixel pane gives a 470-pixel table area.
        initColumnsView(getPane().getPreferredSize().height - 130);
        pack();
        CommonUtil.centerOnScreen(this);
        // Must stay last: it fills widgets created above, and it adds the include-columns tab
        // after pack, so that tab is not part of the packed size.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("IndexPropertyDialogSqlServerv2k5.IndexProperties");
    }

    /**
     * initialize general view
     */
    protected void initGeneralView() {
        // Builds the General tab one row at a time; each helper passes the constraint helpers a
        // value 30 larger than the previous row, from 50 for Table up to 530 for Drop Existing.
        super.initGeneralView();
        initTable();
        initIndexType();
        initUnique();
        initClustered();
        initFileGroup();
        initPartitionScheme();
        initPartitioningColumn();
        initPadIndex();
        initFillFactor();
        initRecomputeStatistics();
        initSortInTempDB();
        initIgnoreDupKey();
        initAllowRowLocks();
        initAllowPageLocks();
        initMaxdop();
        initOnline();
        initDropExisting();
        // The propagation button appears only in editable mode; read-only dialogs never offer it.
        if(isEditable()){
            initPropagatePropsButton();
        }
    }

    /**
     * initialize table
     */
    private void initTable() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.Table"));
        general.add(label);

        // Read-only; initProperties fills it with the proxy's table name.
        tfTable = new JTextField("", 26);
        tfTable.setEditable(false);
        general.add(tfTable);

        // First row of the General tab at offset 50; the Index Type and Unique rows follow at 80
        // and 110.
        setLabelConstraints(label, 50);
        setObjectConstraints(tfTable, 50);
    }
    
    /**
     * initialize index type
     */
    private void initIndexType() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.IndexType"));
        general.add(label);

        tfIndexType = new JTextField("", 26);
        tfIndexType.setEditable(false);
        general.add(tfIndexType);

        setLabelConstraints(label, 80);
        setObjectConstraints(tfIndexType, 80);
    }

    /**
     * initialize unique
     */
    private void initUnique() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.Unique"));
        general.add(label);

        // Shows the proxy's unique flag as text; initProperties disables Ignore Dup Key when this
        // text is "NO".
        tfUnique = new JTextField("", 26);
        tfUnique.setEditable(false);
        general.add(tfUnique);

        setLabelConstraints(label, 110);
        setObjectConstraints(tfUnique, 110);
    }

    /**
     * initialize clustered
     */
    private void initClustered() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.Clustered"));
        general.add(label);

        // Offers the YES_NO choices; setProperties sets clustered to true only when the selection
        // equals YES, ignoring case.
        cbClustered = new JComboBox(YES_NO);
        setBG(cbClustered);
        // Sized like the name field so every General-tab combo lines up at the same width.
        cbClustered.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClustered);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbClustered, 140);        
    }

    /**
     * initialize file group
     */
    private void initFileGroup() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.Filegroup"));
        general.add(label);

        // Starts empty; initProperties adds a leading null entry and then the database's file
        // groups.
        cbFilegroup = new JComboBox();
        setBG(cbFilegroup);
        cbFilegroup.setPreferredSize(tfName.getPreferredSize());
        cbFilegroup.setToolTipText(Messages.getString("IndexPropertyDialogSqlServerv2k5.PartitionSchemeWillBeTaken"));
        general.add(cbFilegroup);

        setLabelConstraints(label, 170);
        setObjectConstraints(cbFilegroup, 170);
    }

    /**
     * initialize partition scheme
     */
    private void initPartitionScheme() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.PartitionScheme"));
        general.add(label);

        // Starts empty; initProperties adds a leading null entry and then every partition scheme
        // of every partition function.
        cbPartitionScheme = new JComboBox();
        setBG(cbPartitionScheme);
        cbPartitionScheme.setPreferredSize(tfName.getPreferredSize());
        cbPartitionScheme.setToolTipText(Messages.getString("IndexPropertyDialogSqlServerv2k5.PartitionSchemeWillBeTaken"));
        general.add(cbPartitionScheme);

        setLabelConstraints(label, 200);
        setObjectConstraints(cbPartitionScheme, 200);
    }

    /**
     * initialize partitioning column
     */
    private void initPartitioningColumn() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.PartitioningColumn"));
        general.add(label);

        // Items come from the table proxy's column proxies, added in initProperties.
        cbPartitioningColumn = new JComboBox();
        setBG(cbPartitioningColumn);
        cbPartitioningColumn.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPartitioningColumn);

        setLabelConstraints(label, 230);
        setObjectConstraints(cbPartitioningColumn, 230);
    }

    /**
     * initialize indexing pad
     */
    private void initPadIndex() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.PadIndex"));
        general.add(label);

        cbPadIndex = new JComboBox(YES_NO);
        setBG(cbPadIndex);
        cbPadIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPadIndex);

        setLabelConstraints(label, 260);
        setObjectConstraints(cbPadIndex, 260);
    }

    /**
     * initialize Fill Factor
     */
    private void initFillFactor() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.FillFactor"));
        general.add(label);

        ifFillFactor = new JIntegerField(0, 26);
        general.add(ifFillFactor);

        setLabelConstraints(label, 290);
        setObjectConstraints(ifFillFactor, 290);
    }
    
    /**
     * initialize  Recompute Statistics
     */
    private void initRecomputeStatistics() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.RecomputeStat"));
        general.add(label);

        // Uses ON_OFF_CHOICES, whose selection is stored on the proxy unchanged, unlike the YES_NO
        // combos, which pass through translateYesNoForStorage.
        cbRecomputeStatistics = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
        setBG(cbRecomputeStatistics);
        cbRecomputeStatistics.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRecomputeStatistics);

        setLabelConstraints(label, 320);
        setObjectConstraints(cbRecomputeStatistics, 320);        
    }
    
    /**
     * initialize sort in temp DB
     */
    private void initSortInTempDB() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.SortInTempDB"));
        general.add(label);

        // A YES_NO combo, so its value is translated both on display and on storage.
        cbSortInTempDB = new JComboBox(YES_NO);
        setBG(cbSortInTempDB);
        cbSortInTempDB.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSortInTempDB);

        setLabelConstraints(label, 350);
        setObjectConstraints(cbSortInTempDB, 350);
    }
    
    /**
     * initialize ignore duplicate keys
     */
    private void initIgnoreDupKey() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.IgnoreDupKey"));
        general.add(label);

        // Disabled by initProperties for a nonunique index, but still read and stored by
        // setProperties.
        cbIgnoreDupKey = new JComboBox(YES_NO);
        setBG(cbIgnoreDupKey);
        cbIgnoreDupKey.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIgnoreDupKey);

        setLabelConstraints(label, 380);
        setObjectConstraints(cbIgnoreDupKey, 380);
    }
    
    /**
     * initialize  Allow Row Locks 
     */
    private void initAllowRowLocks() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.AllowRowLocks"));
        general.add(label);

        cbAllowRowLocks = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
        setBG(cbAllowRowLocks);
        cbAllowRowLocks.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAllowRowLocks);

        setLabelConstraints(label, 410);
        setObjectConstraints(cbAllowRowLocks, 410);
    }
    
    /**
     * initialize  Allow Page Locks 
     */
    private void initAllowPageLocks() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.AllowPageLocks"));
        general.add(label);

        cbAllowPageLocks = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
        setBG(cbAllowPageLocks);
        cbAllowPageLocks.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAllowPageLocks);

        setLabelConstraints(label, 440);
        setObjectConstraints(cbAllowPageLocks, 440);
    }
    
    /**
     * initialize  Maxdop 
     */
    private void initMaxdop() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.MaxDop"));
        general.add(label);

        ifMaxdop = new JIntegerField(0, 26);
        general.add(ifMaxdop);

        setLabelConstraints(label, 470);
        setObjectConstraints(ifMaxdop, 470);
    }
    
    /**
     * initialize online 
     */
    private void initOnline() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.Online"));
        general.add(label);

        cbOnline = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
        setBG(cbOnline);
        cbOnline.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnline);

        setLabelConstraints(label, 500);
        setObjectConstraints(cbOnline, 500);        
    }
    
    /**
     * initialize drop existing 
     */
    private void initDropExisting() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.DropExisting"));
        general.add(label);

        // Enabled only when the proxy is a primary XML index, the reverse of the controls handled
        // by setEnableComponent.
        cbDropExisting = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
        setBG(cbDropExisting);
        cbDropExisting.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDropExisting);

        setLabelConstraints(label, 530);
        setObjectConstraints(cbDropExisting, 530);        
    }
    
    /**
     * initialize Properties Propagation button
     */
    private void initPropagatePropsButton(){
        JButton button = new JButton(Messages.getString("IndexPropertyDialogSqlServerv2k5.PropagateProperties"));
        // Icon key and size are looked up in the application's configuration.
        button.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Every index proxy in the storage design except the one being edited becomes a
                // target for the propagation dialog.
                List indexes = new ArrayList();
                indexes.addAll(getStorageDesign().getIndexProxySet().getElements());
                indexes.remove(indexProxy);
                new PropertiesPropagationDialog(getAppView(), indexProxy, indexes).showDialog();
            }
        });
        
        general.add(button);
        // Placed at 10, 560, one row below the last property row at 530.
        setObjectConstraints(button, 10, 560);
    }
    
    /**
     * initialize columns and extended properties
     */
    protected void addTabs() {
        // The Columns tab is added before Extended Properties, which sets their tab order.
        initColumnsView();
        initExtProperties();
    }

    /**
     * initialize Columns view
     */
    private void initColumnsView() {
        // Uses SpringLayout, which getColumnsLayout casts back.
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogSqlServerv2k5.Columns"), columns);
        
        initColumns();
    }
    
    /**
     * initialize columns list at columns view
     */
    private void initColumns() {
        columnListModel = new DefaultListModel();
        columnList = new JList(columnListModel);
        // Disabled because the list only shows the index's key columns; they are not edited here.
        columnList.setEnabled(false);
        
        JScrollPane sp = new JScrollPane(columnList);
        sp.setPreferredSize(new Dimension(395, 550));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columns.add(sp);
        // Scroll pane anchored at 10, 12 inside the Columns tab.
        setObjectConstraints(getColumnsLayout(), sp, 10, 12);
    }

    /**
     * getter of columns layout management
     * @return columns layout as spring layout
     */
    protected SpringLayout getColumnsLayout() {
        // The cast holds because initColumnsView creates the panel with a SpringLayout.
        return (SpringLayout)columns.getLayout();
    }

    /**
     * getter of extended properties view layout management
     * @return extended properties view layout as spring layout
     */
    protected SpringLayout getExtPropertiesLayout() {
        // Valid only after initAllExtProperties has created the panel with a SpringLayout.
        return (SpringLayout)panelExtProperties.getLayout();
    }
    
    /**
     * initialize extended properties view
     */
    private void initExtProperties() {
        // Panel and table must exist before the buttons, which are added to that panel.
        initAllExtProperties();
        initExtPropertiesButtons();
    }

    /**
     * initialize Extended properties buttons add and remove
     */
    private void initExtPropertiesButtons() {
        bnAddProperty = new JButton(Messages.getString("IndexPropertyDialogSqlServerv2k5.Add"));
        // Both buttons are active only in editable mode; in read-only mode the grid is also not
        // editable through ExtPropertiesModel.isCellEditable.
        bnAddProperty.setEnabled(isEditable());

        bnRemoveProperty = new JButton(Messages.getString("IndexPropertyDialogSqlServerv2k5.Remove"));
        bnRemoveProperty.setEnabled(isEditable());

        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        // Add sits at 5, 540 and Remove at 70 on the same row.
        setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 540);

        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
        panelExtProperties.add(bnRemoveProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70, 540);
        //Equalize buttons
        equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }
    
    /**
     * initialize all extended properties
     */
    private void initAllExtProperties() {
        panelExtProperties = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogSqlServerv2k5.ExtendedProperties"), panelExtProperties);
                
        // The table builds its own ExtPropertiesModel; the model field is taken from it a few
        // lines below, so model and table always share one instance.
        extProperties = new ExtProperties();
        // This standard Swing client property ends an open cell edit when focus leaves the table,
        // so text typed into a cell is already in the model when setProperties reads the rows.
        extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
        extProperties.setPreferredScrollableViewportSize(new Dimension(416, 530));
        JScrollPane sp = new JScrollPane(extProperties);
        sp.setPreferredSize(new Dimension(416, 530));
        model = (ExtPropertiesModel) extProperties.getModel();
        setBG(extProperties);
        
        // Only the scroll pane is added here; the buttons are placed later by
        // initExtPropertiesButtons.
        panelExtProperties.add(sp);
    }

    /**
     * initialize comments in RDBMS
     */
    private void initCommentsInRDBMS() {
        JLabel l = new JLabel(Messages.getString("IndexPropertyDialogSqlServerv2k5.CommentsInRDBMS"));
        // Label and text area go below the plain comments area, at offsets 270 and 290 of the
        // comments layout.
        comments.add(l);
        setLabelConstraints(getCommentsLayout(), l, 10, 270);

        taCommentsInRDBMS = new JTextArea();
        spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
        spCommentsInRDBMS.setPreferredSize(new Dimension(395, 270));
        spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Wraps long RDBMS comments instead of scrolling sideways.
        taCommentsInRDBMS.setLineWrap(true);
        comments.add(spCommentsInRDBMS);
        setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 290);
    }

    /**
     * Loads every widget from the proxy and its model objects, then builds the include-columns tab
     * and disables controls for a primary XML index.
     */
    public void initProperties() {
        initCaption(indexProxy.getName());
        tfName.setText(indexProxy.getName());
        // Key columns are listed in the proxy's array order.
        ColumnProxy[] proxies = indexProxy.getColumnProxies();
        for (int i = 0; i < proxies.length; i++) {
            ColumnProxy proxy = proxies[i];
            columnListModel.addElement(proxy);
        }
        tfTable.setText(indexProxy.getTableName());
        tfUnique.setText(indexProxy.getUnique());
        if (indexProxy.isClustered()) {
            cbClustered.setSelectedItem(YES);
        } else {
            cbClustered.setSelectedItem(NO);
        }
        //Fill combo boxes
        cbFilegroup.addItem(null);
        cbPartitionScheme.addItem(null);
        // The database is reached through the table proxy; when it is null, both combos keep only
        // their null entry.
        DataBaseSqlServerv2k5 database = (DataBaseSqlServerv2k5)((TableProxySqlServer)indexProxy.getTableProxy()).getDatabase();
        if(database != null){
            // Child 0 of the database is treated as the file-group collection, and each element is
            // cast to FileGroupSqlServer.
            for (Iterator it = ((StorageObjectCollection)database.getChild(0)).iterator(); it.hasNext();) {
                FileGroupSqlServer fileGroup = (FileGroupSqlServer)it.next();
                cbFilegroup.addItem(fileGroup);
            }
            // On a non-editable JComboBox, selecting an item that is not in the list leaves the
            // selection unchanged, so an unknown file group leaves null selected.
            cbFilegroup.setSelectedItem(indexProxy.getFilegroup());
            // Schemes of all partition functions are merged into one flat list, in function order.
            for (Iterator it = database.getPartitionFunction().iterator(); it.hasNext();) {
                PartitionFunctionSqlServerv2k5 function = (PartitionFunctionSqlServerv2k5)it.next();
                for (Iterator it1 = function.getPartitionScheme().iterator(); it1.hasNext();) {
                    cbPartitionScheme.addItem(it1.next());
                }
            }
            cbPartitionScheme.setSelectedItem(indexProxy.getPartitionScheme());
        }
        //Extended properties
        if (indexProxy.getExtPropsSet() != null) {
            Object[] arrProp = indexProxy.getExtPropsSet().toArray();
            for (int i = 0; i < arrProp.length; i++) {
                String propName = (String)arrProp[i];
                i++;
                String propValue = (String)arrProp[i];
                Object[] obj = new Object[2];
                obj[0] = propName;
                obj[1] = propValue;
                model.addRow(obj);
            }
        }
        
        // Stored yes/no values are translated for display; the ON/OFF properties below are
        // selected as stored.
        cbPadIndex.setSelectedItem(translateYesNoForDisplay(indexProxy.getPadIndex()));
        ifFillFactor.setValue(indexProxy.getFillFactor());
        cbRecomputeStatistics.setSelectedItem(indexProxy.getRecomputeStatistics());
        cbSortInTempDB.setSelectedItem(translateYesNoForDisplay(indexProxy.getSortInTempDB()));
        cbIgnoreDupKey.setSelectedItem(translateYesNoForDisplay(indexProxy.getIgnoreDupKey()));
        tfIndexType.setText(indexProxy.getIndexType());
        //set Ignore duplicate key button disabled for nonunique index
        if(indexProxy.getUnique().equalsIgnoreCase("NO")){
            cbIgnoreDupKey.setEnabled(false);
        }
        //Set comments
        comment = indexProxy.getObject().getComment();
        commentInRDBMS = indexProxy.getObject().getCommentInRDBMS();
        if(indexProxy.isCommentChanged()){
            getCommentsList().insert(indexProxy.getComment(), 0);
        }else{
            getCommentsList().insert(comment, 0);
        }
        if(indexProxy.isCommentInRDBMSChanged()){
            taCommentsInRDBMS.insert(indexProxy.getCommentInRDBMS(), 0);    
        }else{
            taCommentsInRDBMS.insert(commentInRDBMS, 0);    
        }
        //fill combobox partitioning column
        fillComboItems(indexProxy.getTableProxy().getColumnProxies(), cbPartitioningColumn);
        cbPartitioningColumn.setSelectedItem(indexProxy.getPartitioningColumn());
        
        // Needs columnsTable, which initColumnsView created in the constructor before this method
        // ran.
        initColumnsSortOrder();
        cbAllowRowLocks.setSelectedItem(indexProxy.getAllowRowLocks());
        cbAllowPageLocks.setSelectedItem(indexProxy.getAllowPageLocks());
        ifMaxdop.setValue(indexProxy.getMaxdop());
        cbOnline.setSelectedItem(indexProxy.getOnlineChoise());
        cbDropExisting.setSelectedItem(indexProxy.getDropExisting());
        // Drop Existing is editable only for a primary XML index, while setEnableComponent below
        // disables the storage controls in that same case.
        cbDropExisting.setEnabled(indexProxy.isPrimaryXmlIndex());
        Index index = (Index)indexProxy.getObject();
        // Included columns are the table's columns whose object IDs are in the proxy's include
        // set, added in table order rather than saved order.
        Column[] incolumn = (Column[])indexProxy.getTable().getElements();
        for(int i = 0;i < incolumn.length;i++){
               if(indexProxy.getIncludeColumnsSet().contains(incolumn[i].getObjectID()))
                   selectedColumnsModel.addElement(incolumn[i]);
        }
        // Available columns exclude both included columns and the index's own key columns, so one
        // column never appears in both lists or as a key and an include at once.
        ContainedObject[] allcolumns = indexProxy.getTable().getElements();
        List indexElements = Arrays.asList(index.getElements());
        for(int i = 0; i < allcolumns.length; i++){
            if(!selectedColumnsModel.contains(allcolumns[i]) && !(indexElements.contains(allcolumns[i])))
                allColumnsModel.addElement(allcolumns[i]);
        }
        // Built only after both list models are filled, so it becomes the last tab.
        initIncludeColumnsView();
        //Disable controls for a primary XML index
        setEnableComponent(!indexProxy.isPrimaryXmlIndex());        
    }
    
    /**
     * Writes every widget back into the proxy; with no proxy, nothing happens.
     */
    protected void setProperties(){
        if (indexProxy != null){
            indexProxy.setName(tfName.getText());
            if(((String)cbClustered.getSelectedItem()).equalsIgnoreCase(YES)){
                indexProxy.setClustered(true);
            }else{
                indexProxy.setClustered(false);
            }
            indexProxy.setFilegroup((FileGroupSqlServer)cbFilegroup.getSelectedItem());
            // Yes/no selections are translated for storage, while the ON/OFF selections are stored
            // as the displayed strings.
            indexProxy.setPadIndex(translateYesNoForStorage((String)cbPadIndex.getSelectedItem()));
            indexProxy.setRecomputeStatistics((String)cbRecomputeStatistics.getSelectedItem());
            indexProxy.setSortInTempDB(translateYesNoForStorage((String)cbSortInTempDB.getSelectedItem()));
            indexProxy.setIgnoreDupKey(translateYesNoForStorage((String)cbIgnoreDupKey.getSelectedItem()));
            indexProxy.setFillFactor(ifFillFactor.getIntValue());
            // Writes the proxy's stored fill factor back into the field, so the field shows the
            // value the proxy now reports.
            ifFillFactor.setValue(indexProxy.getFillFactor());
            indexProxy.setAllowRowLocks((String)cbAllowRowLocks.getSelectedItem());
            indexProxy.setAllowPageLocks((String)cbAllowPageLocks.getSelectedItem());
            indexProxy.setMaxdop(ifMaxdop.getIntValue());
            indexProxy.setPartitionScheme((PartitionSchemeSqlServer)cbPartitionScheme.getSelectedItem());
            indexProxy.setOnlineChoise((String)cbOnline.getSelectedItem());
            indexProxy.setPartitioningColumn((ColumnProxy)cbPartitioningColumn.getSelectedItem());
            indexProxy.setDropExisting((String)cbDropExisting.getSelectedItem());
            
            //Save Extended properties
            Object[] rows = model.getRows();
            indexProxy.clear();
            String propName = null;
            String propValue = null;
            for (int i= 0; i < rows.length; i++) {
                Object object = rows[i];
                if (object instanceof String) {
                    // Only the first two comma-separated tokens are used, so a value "a,b" is
                    // saved as "a".
                    StringTokenizer tokenizer = new StringTokenizer(object.toString(), ",");
                    if (tokenizer.hasMoreTokens()) {
                        propName = tokenizer.nextToken()
                        .trim();
                    }
                    if (tokenizer.hasMoreTokens()) {
                        propValue = tokenizer.nextToken()
                        .trim();
                        indexProxy.setProps(propName);
                        indexProxy.setProps(propValue);
                    }
                }
            }
            
            // Sort orders from the sort-order tab are written to the index model object, not to
            // the proxy.
            applyColumnsSortOrder();
            
            // A comment is stored only when it is non-empty and differs, ignoring case, from the
            // model's comment; for example, an original "Orders" edited to "orders" counts as
            // unchanged, which resets the proxy comment to "" and clears its flag.
            String comment = getCommentsList().getText();
            if(StringUtilities.isNotEmpty(comment) && !this.comment.equalsIgnoreCase(comment)){
                indexProxy.setComment(comment);
                indexProxy.setCommentChanged(true);
            }else{
                indexProxy.setComment("");
                indexProxy.setCommentChanged(false);
            }
            // Same rule for the RDBMS comment, compared against commentInRDBMS.
            String commentInRDBMS = taCommentsInRDBMS.getText();
            if(StringUtilities.isNotEmpty(commentInRDBMS) && !this.commentInRDBMS.equalsIgnoreCase(commentInRDBMS)){
                indexProxy.setCommentInRDBMS(commentInRDBMS);
                indexProxy.setCommentInRDBMSChanged(true);
            }else{
                indexProxy.setCommentInRDBMS("");
                indexProxy.setCommentInRDBMSChanged(false);
            }
            // Apply changes in IncludeColumn
            indexProxy.clear();
            // Included columns are saved as object IDs, in the order shown in the right-hand list.
            Object[] arr = selectedColumnsModel.toArray();
            for(int i = 0; i < arr.length; i++){
                if(arr[i] instanceof Column){
                Column  column = (Column)arr[i];
                    indexProxy.setIncludeColumns(column.getObjectID());
                }
            }
        }
    }

    /**
     * Creates the sort-order tab with an empty table; initColumnsSortOrder sets its model later
     * from initProperties.
     */
    protected void initColumnsView(int height){
        columnsView = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogSqlServerv2k5.ColumnsSortOrder"), columnsView);
        
        columnsTable = new JTable();
        StyleConstants.setAlignment(new SimpleAttributeSet(), StyleConstants.ALIGN_LEFT);
        JScrollPane sp = new JScrollPane(columnsTable);
        sp.setPreferredSize(new Dimension(395, height));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columnsView.add(sp);
    }

    /**
     * Initialize columns SortOrderModel
     */
    protected void initColumnsSortOrder(){
        // Built from the index model object; table column 1 is then set up as the editable
        // sort-order column.
        sortModel = new ColumnsSortOrderModel((Index)indexProxy.getObject());
        columnsTable.setModel(sortModel);
        sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
    }
    
    /**
     * Apply ColumnsSortOrderModel
     */
    protected void applyColumnsSortOrder(){
        // Each node carries a column object ID and a sort order; an ID that no longer resolves to
        // a column of the index is skipped.
        Iterator it = sortModel.getColumnsSortOrederColl().iterator();
        Index index = (Index)indexProxy.getObject();
        while(it.hasNext()){
            ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode)it.next();
               Column column = (Column)index.getElementByID(node.objectId);
               if (column != null){
                   index.setColumnSortOrder(column, node.sortOrder);
               }
        }
    }
    
    /**
     * initialize IncludeColumnsView Panel
     */
    private void initIncludeColumnsView() {
        // The tab holds all columns on the west, the buttons in the centre and included columns on
        // the east.
        panelIncludeColumns = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogSqlServerv2k5.IncludeColumns"), panelIncludeColumns); //$NON-NLS-1$
        initIncludeColumns();
    }
    
    /**
     * Splits panel Include column to  two lists and a button
     */
    private void initIncludeColumns() {
        // In read-only mode no buttons are created, so the two lists can only be viewed.
        initAllColumnsList();
        if(isEditable()){
            initColumnsButtons();
        }
        initSelectedColumnsList();
    }
    
    /**
     *  Initialize  left list in include columns which contains all table columns  
     */
    private void initAllColumnsList() {
        JPanel panelAllColumns = new JPanel();//panel for listBox allColumns
        allColumnsList = new JList(allColumnsModel);
        // Selection in the left list turns the Add button on or off.
        allColumnsList.getSelectionModel().addListSelectionListener(
                new IndexPropertyDialogSqlServerv2k5.AllColumnsListSelectionHandler());
        JScrollPane sp1 = new JScrollPane(allColumnsList);
        sp1.setPreferredSize(new Dimension(180, 550));
        panelAllColumns.add(sp1);
        panelIncludeColumns.add(panelAllColumns, BorderLayout.WEST);
    }
    
    /**
     * Initialize right list in include columns which contains selected columns
     * 
     */
    private void initSelectedColumnsList() {
        JPanel panelSelectedColumns = new JPanel();//panel for listBox selectedColumns
        // initialize selectedColumnsList JList
        selectedColumnsList = new JList(selectedColumnsModel);
        selectedColumnsList.getSelectionModel().addListSelectionListener(
                new IndexPropertyDialogSqlServerv2k5.SelectedColumnsListSelectionHandler());
        JScrollPane sp2 = new JScrollPane(selectedColumnsList);
        sp2.setPreferredSize(new Dimension(180, 550));
        panelSelectedColumns.add(sp2);
        panelIncludeColumns.add(panelSelectedColumns, BorderLayout.EAST);
    }
    
    /**
     * initialize Columns Button Panel contain add/remove/move up/move down
     */
    private void initColumnsButtons() {
        JPanel panelColumnsButtons = new JPanel();
        //create panel to add buttons
        JToolBar jt = new JToolBar(JToolBar.VERTICAL);
        jt.setFloatable(false);

        GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
        // All four buttons start disabled; the selection handlers enable them once a row is
        // selected.
        btnAddColumns = new JButton(guiConfiguration.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnAddColumns.addActionListener(new AddColumnsActionListener());
        btnAddColumns.setEnabled(false);
        btnAddColumns.setToolTipText(Messages.getString("IndexPropertyDialogSqlServerv2k5.Add")); //$NON-NLS-1$
        btnRemoveColumns = new JButton(guiConfiguration.getIcon("MOVE_LEFT_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnRemoveColumns.setEnabled(false);
        btnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
        btnRemoveColumns.setToolTipText(Messages.getString("IndexPropertyDialogSqlServerv2k5.Remove")); //$NON-NLS-1$
        
        btnUp = new JButton(guiConfiguration.getIcon("MOVE_UP_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnUp.setToolTipText(Messages.getString("IndexPropertyDialogSqlServerv2k5.MoveUp")); //$NON-NLS-1$
        btnUp.addActionListener(new MoveUpAction());
        
        btnDown = new JButton(guiConfiguration.getIcon("MOVE_DOWN_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnDown.setToolTipText(Messages.getString("IndexPropertyDialogSqlServerv2k5.MoveDown")); //$NON-NLS-1$
        btnDown.addActionListener(new MoveDownAction());
        
        btnUp.setEnabled(false);
        btnDown.setEnabled(false);
        
        jt.add(btnAddColumns);
        jt.add(btnRemoveColumns);
        jt.addSeparator();
        jt.add(btnUp);
        jt.add(btnDown);
        
        panelColumnsButtons.add(jt);
        // A narrow fixed width keeps the vertical toolbar between the two lists.
        panelColumnsButtons.setPreferredSize(new Dimension(32, 350));
        panelIncludeColumns.add(panelColumnsButtons, BorderLayout.CENTER);
    }
    
    /**
     * Moves selected object to index position in selectedColumnsModel object
     * @param elementObject object to move
     * @param index target position
     * @return true if the object was moved
     */
    public boolean moveToIndex(Object elementObject,int index){
        // Moves only a present element to a valid index from 0 to size - 1, removing and then
        // reinserting it; for example, [a,b,c] with a moved to 1 becomes [b] [c], then [b,a,c].
        if (selectedColumnsModel.contains(elementObject) && selectedColumnsModel.size() > index && index >= 0){ 
            selectedColumnsModel.removeElement(elementObject);
            selectedColumnsModel.add(index, elementObject);
            return true;
        }else{
            return false;
        }    
    }
    
    /**
     * returns the preferred icon size
     */
    public int getPreferredIconSize(){
        // Returns the fixed 16-pixel size used for the toolbar icons.
        return preferredIconSize;
    }
    
    /**
     * Controls that are disabled for a primary XML index; panelIncludeColumns is a tab, so
     * setEnableComponent disables the whole tab for it.
     */
    private List getComponentsList(){
        List list = new ArrayList();
        list.add(tfUnique);
        list.add(cbClustered);
        list.add(cbFilegroup);
        list.add(cbPartitionScheme);
        list.add(cbPartitioningColumn);
        list.add(panelIncludeColumns);    
        return list;
    }
    
    private void setEnableComponent(boolean enable){
        List list =getComponentsList();
        for(Iterator it = list.iterator();it.hasNext();){
            JComponent component = (JComponent)it.next();
            // indexOfComponent returns -1 for anything that is not a tab, which selects the
            // per-component branch.
            int componentIndex = getPane().indexOfComponent(component);
            //If component is a tab set if for whole tab, otherwise set it for object
            if(componentIndex > -1){
                getPane().setEnabledAt(componentIndex, enable);            
            }else{
                component.setEnabled(enable);
            }
        }
    }
    
    
    /***
     * The class defines all columns list selection event handler.
     * Depending on the result, turn ON/OFF button "Add"
     */
    private class AllColumnsListSelectionHandler implements ListSelectionListener {
        /**
         * Only an editable dialog reacts, and only to the final event of a selection change, never
         * to intermediate adjusting events.
         */
        public void valueChanged(ListSelectionEvent e) {
            if(isEditable()){
                if (!e.getValueIsAdjusting()) {
                    if (allColumnsList.getSelectedIndex() == -1) {
                        btnAddColumns.setEnabled(false);
                    }else{
                        btnAddColumns.setEnabled(true);
                    }
                }
            }
        }
    }
    
    /***
     * The class defines selected columns list selection event handler.
     * Depending on the result, turn ON/OFF buttons "Remove", "Up", "Down"
     */
        
    private class SelectedColumnsListSelectionHandler implements ListSelectionListener {
        
        /**
         * Remove, Up and Down are all enabled together whenever at least one included column is
         * selected.
         */
        public void valueChanged(ListSelectionEvent e) {
            if(isEditable()){
                if (!e.getValueIsAdjusting()) {
                    if (selectedColumnsList.getSelectedIndex() == -1) {
                        btnRemoveColumns.setEnabled(false);
                        btnUp.setEnabled(false);
                        btnDown.setEnabled(false);
                    }else{
                        btnRemoveColumns.setEnabled(true);
                        btnUp.setEnabled(true);
                        btnDown.setEnabled(true);
                    }
                }
            }
        }
    }
    
    
    /**
     * The class defines MoveDown button action
     */ 
    private class MoveDownAction implements ActionListener {
        
        /**
         * Selected indices come in ascending order, and the loop runs from the bottom so that
         * moving one row never shifts a selected row not yet moved; for example, selection [1,2]
         * in a four-item list moves 2 to 3, then 1 to 2, and reselects [2,3].
         */
        public void actionPerformed(ActionEvent e) {
            int[] indexes = selectedColumnsList.getSelectedIndices();
            
            // Nothing moves when the lowest selected row is already last.
            if (indexes.length > 0 && indexes[indexes.length - 1] < (selectedColumnsModel.size() - 1)) {
                for(int i = indexes.length - 1; i > -1; i--){
                    int index = indexes[i];
                    Object analysisColumn = selectedColumnsModel.get(index);
                    moveToIndex(analysisColumn, index+1);
                    indexes[i] = index + 1;
                }
                selectedColumnsList.setSelectedIndices(indexes);
                selectedColumnsList.updateUI();
            }
        }
    }
    
    /**
     * The class defines MoveUp button action
     */ 
    private class MoveUpAction implements ActionListener {
        
        /**
         * Mirror of MoveDownAction: it stops when the top selected row is at 0 and moves rows from
         * the top down, so [1,2] becomes [0,1].
         */
        public void actionPerformed(ActionEvent e) {
            int[] indexes = selectedColumnsList.getSelectedIndices();
            
            if (indexes.length > 0 && indexes[0] > 0) {              
                for(int i = 0; i < indexes.length; i++){
                    int index = indexes[i];
                    Object selectedColumns = selectedColumnsModel.get(index);
                    moveToIndex(selectedColumns, index-1);
                    indexes[i] = index - 1;
                }
                selectedColumnsList.setSelectedIndices(indexes);
                selectedColumnsList.updateUI();
            }
        }
    }
    
    /**
     * The class defines add  button action 
     */
    private class AddColumnsActionListener implements ActionListener {
        /**
         * Selected columns are appended to the end of the included list and removed from the
         * available list; a column already included is skipped.
         */
        public void actionPerformed(ActionEvent e) {
            if(!allColumnsModel.isEmpty()){
                Object[] selectedColumns = allColumnsList.getSelectedValues();
                for (int i = 0 ; i < selectedColumns.length; i++){
                    Object columns = selectedColumns[i];
                    if(!selectedColumnsModel.contains(columns)){
                        selectedColumnsModel.addElement(columns);
                        allColumnsModel.removeElement(columns);
                    }
                }
            }
        }
    }
    
    /**
     * The class defines remove button action 
     */
    private class RemoveColumnsActionListener implements ActionListener {
        /**
         * Removed columns are appended to the end of the available list rather than returned to
         * their table position.
         */
        public void actionPerformed(ActionEvent e) {
            if(!selectedColumnsModel.isEmpty()){
                Object[] selectedColumns = selectedColumnsList.getSelectedValues();
                for (int i = 0 ; i < selectedColumns.length; i++){
                    Object columns = selectedColumns[i];
                    if(!allColumnsModel.contains(columns)){
                        allColumnsModel.addElement(columns);
                        selectedColumnsModel.removeElement(columns);
                    }
                }
            }
        }
    }

    /**
     * The class defines extended property add button action. 
     */
    private class AddExtPropertyActionListener implements ActionListener {
        /**
         * Adds an empty row, selects its name cell and focuses the table so typing can start at
         * once.
         */
        public void actionPerformed(ActionEvent e) {
            model.addRow(new Object[] { "", "" });//$NON-NLS-1$ //$NON-NLS-2$
            extProperties.updateUI();
            extProperties.changeSelection(model.getRowCount() - 1, 0, false, false);
            extProperties.requestFocus();
        }
    }

    /**
     * The class defines extended property remove button action. 
     */
    private class RemoveExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (model.getRowCount() >= 1) {
                // Rows are removed from the bottom up, so the indices of selected rows not yet
                // visited stay valid.
                for (int i = model.getRowCount() - 1; i >= 0; i--) {
                    if (extProperties.isRowSelected(i)) {
                        model.removeRow(i);
                    }
                }
                extProperties.updateUI();
            }
        }
    }
    
    /**
     * The class defines the cell renderer for extended properties table.
     */
    class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * Copies the table's selection or normal colours and prefixes values with two spaces; a
         * null cell shows as empty.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int r, int c) {
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }

            setHorizontalAlignment(SwingConstants.LEFT);

            setText(value == null ? "" : "  " + value.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;

        }
    }

    /**
     * The class defines Extended Properties  table. 
     */
    class ExtProperties extends JTable {

        ExtPropertiesModel dataModel;

        /**
         * Both columns of the model get the same renderer, and their preferred widths are set
         * right after.
         */
        public ExtProperties() {
            dataModel = new ExtPropertiesModel();
            setModel(dataModel);

            TableColumnModel tcm = getColumnModel();

            for (int i = 0; i < 2; i++) {
                TableColumn tcol = tcm.getColumn(i);
                tcol.setCellRenderer(new ExtPropertiesCellRenderer());
            }
            initColumnSizes();
        }

        /**
         * Removes rows from the last to the first.
         */
        public void clearTable() {
            for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
                dataModel.removeRow(i);
            }
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        /**
         * Name column preferred width 50, value column 150.
         */
        private void initColumnSizes() {
            Object value = null;
            for (int i = 0; i < 2; i++) {
                TableColumn col = getColumnModel().getColumn(i);

                if (i == 0) {
                    col.setPreferredWidth(50);
                }

                else if (i == 1) {
                    col.setPreferredWidth(150);
                }
            }
        }
    }

    /**
     * The class defines Extended Properties  table Model. 
     */
    class ExtPropertiesModel extends DefaultTableModel {
        String[] cNames = { Messages.getString("IndexPropertyDialogSqlServerv2k5.PropertyName"),
                Messages.getString("IndexPropertyDialogSqlServerv2k5.PropertyValue") }; //$NON-NLS-1$ //$NON-NLS-2$

        /**
         * Every cell follows the dialog's editable state.
         */
        public boolean isCellEditable(int row, int col) {
            return isEditable();
        }

        public String getColumnName(int column) {
            return cNames[column];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        /**
         * Returns 0 when there is no data vector.
         */
        public int getRowCount() {
            if (dataVector == null)
                return 0;
            else
                return dataVector.size();
        }

        /**
         * Replaces the row vector directly, without firing a table event.
         */
        public void setData(Vector data) {
            dataVector = data;
        }

        public Vector getData() {
            return dataVector;
        }

        /**
         * The column class is taken from the cell in row 0.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        /**
         * Row count comes from the dialog's model field, which is the same instance as this model
         * after initAllExtProperties.
         */
        public Object[] getColumnData(int col) {
            int iSize = model.getRowCount();
            Object[] objects = new Object[iSize];
            for (int i = 0; i < iSize; i++) {
                objects[i] = getValueAt(i, col);
            }
            return objects;
        }

        public Object[] getPropertyNameColumn() {
            int iSize = model.getRowCount();
            Object[] objects = new Object[iSize];

            return objects;
        }

        /**
         * Joins each row as "name,value", the format setProperties splits; ("Owner","dev") becomes
         * "Owner,dev".
         */
        public Object[] getRows() {
            int iSize = model.getRowCount();
            Object[] objects = new Object[iSize];
            for (int i = 0; i < iSize; i++) {
                objects[i] = (String)getValueAt(i, 0) + "," + (String)getValueAt(i, 1); //$NON-NLS-1$                
            }
            return objects;
        }

        public Object[] getPropertyValueColumn() {
            int iSize = model.getRowCount();
            Object[] objects = new Object[iSize];
            for (int i = 0; i < iSize; i++) {
                if ((getValueAt(i, 2) != null) && !((String)getValueAt(i, 2)).trim().equalsIgnoreCase("")) //$NON-NLS-1$
                    objects[i] = getValueAt(i, 2);
            }
            return objects;
        }

        /**
         * Passes the event on to this model's listeners.
         */
        public void tableChanged(TableModelEvent e) {
            fireTableChanged(e);
        }
    }
}
