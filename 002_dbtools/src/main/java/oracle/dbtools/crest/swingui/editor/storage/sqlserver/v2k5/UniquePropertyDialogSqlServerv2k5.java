/*
 * Shows and edits the storage properties of a SQL Server 2005 unique key proxy in a tabbed dialog.
 * The constructor casts the storage object, adds a comments-in-RDBMS area and a column sort order
 * tab, sizes and centers the window, and then calls initProperties to copy the proxy's values into
 * the widgets. setProperties copies the widget values back onto the proxy. It keeps the model's
 * original comments as a baseline, so a comment is flagged as changed only when the edited text
 * differs from that baseline. The sort order tab is backed by a ColumnsSortOrderModel built over
 * the underlying Index, and applyColumnsSortOrder copies its entries back to that Index.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.ConstantsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class UniquePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
	private UniqueProxySqlServerv2k5 ukey;
	/**
	 * Baseline comment texts read from the underlying model object in initProperties.
	 * setProperties compares the edited text against them, ignoring case, to decide whether the
	 * proxy holds its own comment.
	 */
	private String comment = "", commentInRDBMS = "";
	private JTextField tfTable;
	private JComboBox cbClustered;
    private JComboBox cbFilegroup;
    private JIntegerField ifFillFactor;
	
    /**
     * Widgets for the read-only Columns tab, which lists the key's column proxies.
     */
    private JPanel columns;
    private JList columnList;
    private DefaultListModel columnListModel;
    
    /**
     * Widgets for the Columns Sort Order tab. sortModel is created in initColumnsSortOrder and
     * read again by applyColumnsSortOrder.
     */
    private JPanel columnsView;
    private JTable columnsTable;
    private ColumnsSortOrderModel sortModel;
	
	private JTextArea taCommentsInRDBMS;
	private JScrollPane spCommentsInRDBMS;
	
    private JComboBox cbPartitionScheme;
    private JComboBox cbPartitioningColumn;
    private JComboBox cbPadIndex;
	private JComboBox cbRecomputeStatistics;
	private JComboBox cbIgnoreDupKey;
	private JComboBox cbAllowRowLocks;
	private JComboBox cbAllowPageLocks;
	
	/**
	 * The cast throws ClassCastException for any storage object that is not a
	 * UniqueProxySqlServerv2k5. initProperties runs last because it fills widgets that are created
	 * earlier, including the table and list fields built by initGeneralView and addTabs, which
	 * this constructor does not call itself.
	 */
	public UniquePropertyDialogSqlServerv2k5(ApplicationView applicationView, StorageDesign storageDesign, StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);
		
		ukey = (UniqueProxySqlServerv2k5) storageObject;
		setHeight(430);
		initCommentsView(180);
		initCommentsInRDBMS();
		// The sort order table's height comes from the pane's current preferred height. For
		// example, a pane 400 pixels high gives the table's scroll pane a height of 330.
		initColumnsView(getPane().getPreferredSize().height - 70);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("UniquePropertyDialogSqlServerv2k5.UniqueProperties"); //$NON-NLS-1$
	}
	
	@Override
	protected void initGeneralView() {
	    super.initGeneralView();
	    
	    initTable();
	    initClustered();
	    initFileGroup();
        initFillFactor();
        initPartitionScheme();
        initPartitioningColumn();
        initPadIndex();
		initRecomputeStatistics();
	    initIgnoreDupKey();
	    initAllowRowLocks();
	    initAllowPageLocks();
	
	}	
	
	private void initTable() {
		JLabel lbTable = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.Table")); //$NON-NLS-1$
		general.add(lbTable);

		// The table name is display only. setProperties never reads it back.
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		tfTable.setEditable(false);
		general.add(tfTable);
		
		setLabelConstraints(lbTable, 50);
		setObjectConstraints(tfTable, 50);		
	}
	
	private void initClustered() {
		JLabel lbClustered = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.Clustered")); //$NON-NLS-1$
		general.add(lbClustered);

		// The Yes/No display strings. setProperties turns the selection back into a boolean by
		// comparing it to YES, ignoring case.
		cbClustered = new JComboBox(YES_NO);
		setBG(cbClustered);
		cbClustered.setPreferredSize(tfName.getPreferredSize());
		general.add(cbClustered);
		
		setLabelConstraints(lbClustered, 80);
		setObjectConstraints(cbClustered, 80);
	}
	
	private void initFileGroup() {
	    JLabel lbFilegroup = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.Filegroup")); //$NON-NLS-1$
        general.add(lbFilegroup);
        
        cbFilegroup = new JComboBox();
        setBG(cbFilegroup);
        cbFilegroup.setPreferredSize(tfName.getPreferredSize());
        // The filegroup and partition scheme combos carry the same tooltip, because both can be
        // set at once.
        cbFilegroup.setToolTipText(Messages.getString("UniquePropertyDialogSqlServerv2k5.IfBothAreDefinedPartitionSchemeWillBeTaken")); //$NON-NLS-1$
        general.add(cbFilegroup);
        
        setLabelConstraints(lbFilegroup, 110);
        setObjectConstraints(cbFilegroup, 110);
	}
	
    private void initPartitionScheme() {
        JLabel lbPartitionScheme = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.PartitionScheme")); //$NON-NLS-1$
        general.add(lbPartitionScheme);

        cbPartitionScheme = new JComboBox();
        setBG(cbPartitionScheme);
        cbPartitionScheme.setPreferredSize(tfName.getPreferredSize());
        cbPartitionScheme.setToolTipText(Messages.getString("UniquePropertyDialogSqlServerv2k5.IfBothAreDefinedPartitionSchemeWillBeTaken")); //$NON-NLS-1$
        general.add(cbPartitionScheme);
        
        setLabelConstraints(lbPartitionScheme, 140);
        setObjectConstraints(cbPartitionScheme, 140);
    }
    
    private void initPartitioningColumn() {
        JLabel lbPartitioningColumn = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.PartitioningColumn")); //$NON-NLS-1$
        general.add(lbPartitioningColumn);

        cbPartitioningColumn = new JComboBox();
        setBG(cbPartitioningColumn);
        cbPartitioningColumn.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPartitioningColumn);
        
        setLabelConstraints(lbPartitioningColumn, 170);
        setObjectConstraints(cbPartitioningColumn, 170);
    }

    private void initPadIndex() {
        JLabel lbPadIndex = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.PadIndex")); //$NON-NLS-1$
        general.add(lbPadIndex);

        cbPadIndex = new JComboBox(YES_NO);
        setBG(cbPadIndex);
        cbPadIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPadIndex);
        
        setLabelConstraints(lbPadIndex, 200);
        setObjectConstraints(cbPadIndex, 200);
    }

    private void initFillFactor() {
        JLabel lbFillFactor = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.FillFactor")); //$NON-NLS-1$
        general.add(lbFillFactor);
        
        ifFillFactor = new JIntegerField(0, 26);
        general.add(ifFillFactor);
        
        setLabelConstraints(lbFillFactor, 230);
        setObjectConstraints(ifFillFactor, 230);
    }
    
	private void initRecomputeStatistics() {
		JLabel lbRecomputeStatistics = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.RecomputeStat")); //$NON-NLS-1$
		general.add(lbRecomputeStatistics);

		// Recompute Statistics holds the proxy's raw string value, so it uses the constants'
		// choices with no Yes/No translation.
		cbRecomputeStatistics = new JComboBox(ConstantsSqlServer.AUTO_NO_CHOICES);
		setBG(cbRecomputeStatistics);
		cbRecomputeStatistics.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRecomputeStatistics);
		
		setLabelConstraints(lbRecomputeStatistics, 260);
		setObjectConstraints(cbRecomputeStatistics, 260);
	}
	
	private void initIgnoreDupKey() {
		JLabel lbIgnoreDupKey = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.IgnoreDupKey")); //$NON-NLS-1$
		general.add(lbIgnoreDupKey);

		cbIgnoreDupKey = new JComboBox(YES_NO);
		setBG(cbIgnoreDupKey);
		cbIgnoreDupKey.setPreferredSize(tfName.getPreferredSize());
		general.add(cbIgnoreDupKey);
		
		setLabelConstraints(lbIgnoreDupKey, 290);
		setObjectConstraints(cbIgnoreDupKey, 290);
	}
	
	private void initAllowRowLocks() {
		JLabel lbAllowRowLocks = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.AllowRowLocks")); //$NON-NLS-1$
		general.add(lbAllowRowLocks);

		// Row and page lock values are stored on the proxy as the selected ON/OFF string itself,
		// unlike Ignore Dup Key and Pad Index, which go through the Yes/No translation.
		cbAllowRowLocks = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
		setBG(cbAllowRowLocks);
		cbAllowRowLocks.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAllowRowLocks);
		
		setLabelConstraints(lbAllowRowLocks, 320);
		setObjectConstraints(cbAllowRowLocks, 320);
	}
	
	private void initAllowPageLocks() {
		JLabel lbAllowPageLocks = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.AllowPageLocks")); //$NON-NLS-1$
		general.add(lbAllowPageLocks);

		cbAllowPageLocks = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
		setBG(cbAllowPageLocks);
		cbAllowPageLocks.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAllowPageLocks);
		
		setLabelConstraints(lbAllowPageLocks, 350);
		setObjectConstraints(cbAllowPageLocks, 350);
	}
	
	@Override
	protected void addTabs() {
	    initColumnsView();
	}
	
    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());    
        getPane().addTab(Messages.getString("UniquePropertyDialogSqlServerv2k5.Columns"), columns); //$NON-NLS-1$
        initColumns();
    }
	
	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// The list is disabled, so the key's columns can be viewed but not selected or changed
		// here.
		columnList.setEnabled(false);

		JScrollPane scColumns = new JScrollPane(columnList);
		scColumns.setPreferredSize(new Dimension(395, 380));
		scColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(scColumns);
		setObjectConstraints(getColumnsLayout(), scColumns, 10, 12);		
	}
	
	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}	
	
    private void initCommentsInRDBMS() {
        JLabel lbCommentsInRDBMS = new JLabel(Messages.getString("UniquePropertyDialogSqlServerv2k5.CommentsInRDBMS")); //$NON-NLS-1$
        comments.add(lbCommentsInRDBMS);
        // These offsets place the label and text area below the comments view, which the
        // constructor creates with height 180.
        setLabelConstraints(getCommentsLayout(), lbCommentsInRDBMS, 10, 200);
        
        taCommentsInRDBMS = new JTextArea();
        spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
        spCommentsInRDBMS.setPreferredSize(new Dimension(395, 160));
        spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        taCommentsInRDBMS.setLineWrap(true);
        comments.add(spCommentsInRDBMS);
        setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 230);
    }
	
	@Override
	public void initProperties() {
		initCaption(ukey.getName());
		tfName.setText(ukey.getName());
	    
		ColumnProxy[] pxColumns = ukey.getColumnProxies();
		// The list holds the ColumnProxy objects themselves. The default JList renderer displays
		// each one through its toString.
		for(int i = 0; i < pxColumns.length; i++) {
			ColumnProxy pxColumn = pxColumns[i];
		    columnListModel.addElement(pxColumn);
		}

		tfTable.setText(ukey.getTableName());
        if(ukey.isClustered()) {
            cbClustered.setSelectedItem(YES);
        } else {
            cbClustered.setSelectedItem(NO);
        }

        // When the table proxy reports a clustered index with respect to this key, the Clustered
        // choice is locked at its current value.
        if(((TableProxySqlServer)ukey.getTableProxy()).existClusteredIndex(ukey)) {
            cbClustered.setEnabled(false);
        } else {
            cbClustered.setEnabled(true);
        }

        // A leading null entry lets an unset filegroup or partition scheme be shown and chosen.
        // Choosing it makes setProperties store null on the proxy.
        cbFilegroup.addItem(null);
        cbPartitionScheme.addItem(null);
        DataBaseSqlServerv2k5 database = (DataBaseSqlServerv2k5)((TableProxySqlServer)ukey.getTableProxy()).getDatabase();
        // Without a database, both combos keep only the null entry, and the proxy's current
        // filegroup and scheme are not selected.
        if (database != null) {
            // The database's first child is read as the filegroup collection. Each element is cast
            // to FileGroupSqlServer, so any other element type throws ClassCastException.
            StorageObjectCollection files = (StorageObjectCollection) database.getChild(0);
            for(Iterator filesIterator = files.iterator();filesIterator.hasNext();) {
                FileGroupSqlServer file = (FileGroupSqlServer) filesIterator.next();
                cbFilegroup.addItem(file);
            }
            cbFilegroup.setSelectedItem(ukey.getFilegroup());

            // Flattens every partition scheme of every partition function into one list. The
            // scheme's own function is not recorded in the combo.
            for (Iterator i = database.getPartitionFunction().iterator(); i.hasNext();) {
                PartitionFunctionSqlServerv2k5 partitionFunction = (PartitionFunctionSqlServerv2k5) i.next();              
                for (Iterator i1 = partitionFunction.getPartitionScheme().iterator(); i1.hasNext();) {
                    cbPartitionScheme.addItem(i1.next());
                }
            }
            cbPartitionScheme.setSelectedItem(ukey.getPartitionScheme());
        }

        fillComboItems(ukey.getTableProxy().getColumnProxies(), cbPartitioningColumn);
        cbPartitioningColumn.setSelectedItem(ukey.getPartitioningColumn());

        ifFillFactor.setValue(ukey.getFillFactor());
        
        cbRecomputeStatistics.setSelectedItem(ukey.getRecomputeStatistics());
        // Ignore Dup Key and Pad Index are stored in a storage form and converted to the Yes/No
        // display strings here. setProperties applies the reverse translation.
        cbIgnoreDupKey.setSelectedItem(translateYesNoForDisplay(ukey.getIgnoreDupKey()));
        cbAllowRowLocks.setSelectedItem(ukey.getAllowRowLocks());
        cbAllowPageLocks.setSelectedItem(ukey.getAllowPageLocks());
        cbPadIndex.setSelectedItem(translateYesNoForDisplay(ukey.getPadIndex()));
        
        comment = ukey.getObject().getComment();
        commentInRDBMS = ukey.getObject().getCommentInRDBMS();
        
        // A comment the proxy has marked as changed takes precedence over the model's comment. The
        // same rule applies to the comment in RDBMS below.
        if(ukey.isCommentChanged()) {
            getCommentsList().insert(ukey.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        if(ukey.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(ukey.getCommentInRDBMS(), 0);
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
		
        // Runs last, after the sort order table exists, so the model can be attached to it.
        initColumnsSortOrder();
	}
	
	@Override
	protected void setProperties() {

		if(ukey != null) {
	
			ukey.setName(tfName.getText());
		    
			// The cast assumes the combo holds a String. The Yes/No items make this hold.
			if(((String)cbClustered.getSelectedItem()).equalsIgnoreCase(YES)) {
				ukey.setClustered(true);
			} else {
				ukey.setClustered(false);
			}
	        // Re-evaluates the lock on the Clustered choice after the new clustered value has been
	        // set on the proxy.
	        if(((TableProxySqlServer)ukey.getTableProxy()).existClusteredIndex(ukey)) {
	            cbClustered.setEnabled(false);
	        } else {
	            cbClustered.setEnabled(true);
	        }
	        
            ukey.setFilegroup((FileGroupSqlServer) cbFilegroup.getSelectedItem());
            ukey.setFillFactor(ifFillFactor.getIntValue());
            // Reads the fill factor back from the proxy, so the field shows exactly what the proxy
            // kept.
            ifFillFactor.setValue(ukey.getFillFactor());
            
            String listCommentText = getCommentsList().getText();
            // For example, with a baseline "Orders key", the edit "orders KEY" matches ignoring
            // case, so the proxy comment is cleared and unflagged. The edit "New" is stored and
            // flagged. Empty text also clears the comment, so the next load falls back to the
            // model's comment.
            if(StringUtilities.isNotEmpty(listCommentText) && !comment.equalsIgnoreCase(listCommentText)) {
                ukey.setComment(listCommentText);
                ukey.setCommentChanged(true);
            } else {
                ukey.setComment("");
                ukey.setCommentChanged(false);
            }
            
            String textCommentInRDBMSText = taCommentsInRDBMS.getText();
            // Same rule as above, applied to the comment in RDBMS against its own baseline.
            if(StringUtilities.isNotEmpty(textCommentInRDBMSText) && !commentInRDBMS.equalsIgnoreCase(textCommentInRDBMSText)) {
                ukey.setCommentInRDBMS(textCommentInRDBMSText);
                ukey.setCommentInRDBMSChanged(true);
            } else {
                ukey.setCommentInRDBMS("");
                ukey.setCommentInRDBMSChanged(false);
            }		

            // Writes the sort orders straight onto the underlying Index, not onto the proxy.
            applyColumnsSortOrder();
            
            // The leading null item yields null here, which clears the scheme. The column cast
            // relies on fillComboItems having filled the combo with ColumnProxy items.
            ukey.setPartitionScheme((PartitionSchemeSqlServer) cbPartitionScheme.getSelectedItem());
            ukey.setPartitioningColumn((ColumnProxy) cbPartitioningColumn.getSelectedItem());
            
            // Converts the Yes/No display strings back to their storage form, the reverse of
            // translateYesNoForDisplay in initProperties.
            ukey.setPadIndex(translateYesNoForStorage((String)cbPadIndex.getSelectedItem()));
            ukey.setRecomputeStatistics((String)cbRecomputeStatistics.getSelectedItem());
            ukey.setAllowRowLocks((String)cbAllowRowLocks.getSelectedItem());
            ukey.setAllowPageLocks((String)cbAllowPageLocks.getSelectedItem());
            ukey.setIgnoreDupKey(translateYesNoForStorage((String)cbIgnoreDupKey.getSelectedItem()));
		}
	}
	
    /**
     * Builds the Columns Sort Order tab with an empty table. Its model is attached later by
     * initColumnsSortOrder.
     */
    protected void initColumnsView(int height) {
        columnsView = new JPanel(new BorderLayout());    
        getPane().addTab(Messages.getString("UniquePropertyDialogSqlServerv2k5.ColumnsSortOrder"), columnsView); //$NON-NLS-1$
        columnsTable = new JTable();
        SimpleAttributeSet attribute = new SimpleAttributeSet();
        StyleConstants.setAlignment(attribute, StyleConstants.ALIGN_LEFT);
        JScrollPane scColumns = new JScrollPane(columnsTable);
        scColumns.setPreferredSize(new Dimension(395, height));
        scColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columnsView.add(scColumns);
    }
    
	protected void initColumnsSortOrder() {
		// The model is built from the proxy's underlying object cast to Index, so any other object
		// type throws ClassCastException. Table column 1 is passed to setUpSortOrderColumn.
		sortModel = new ColumnsSortOrderModel((Index) ukey.getObject());
		columnsTable.setModel(sortModel);
		sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
	}
	
    protected void applyColumnsSortOrder() {
        // For each model entry, looks up the column by its stored id in the Index and sets that
        // column's sort order. An id that no longer matches a column in the Index gives null and
        // is skipped.
        for(Iterator i = sortModel.getColumnsSortOrederColl().iterator();i.hasNext();) {
            ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode) i.next();
            Index index = (Index) ukey.getObject();
            Column column = (Column) index.getElementByID(node.objectId);
            if (column != null) {
                index.setColumnSortOrder(column, node.sortOrder);
            }
        }
    }
}
