/*
 * Shows and edits the SQL Server 2005 storage properties of a primary key proxy in a Swing dialog
 * with General, Columns, Columns Sort Order and comment tabs. The constructor casts the storage
 * object to the key proxy, builds the sort-order tab and the comment areas, then calls
 * initProperties, which fills every widget from the proxy and its table's database. setProperties
 * later writes the widget values back onto the same proxy. Comment edits are tracked against a
 * snapshot taken at load. The sort-order table edits the key's underlying Index model directly.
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
import javax.swing.table.TableColumn;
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
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class PKPropertyDialogSqlServerv2k5  extends AbstractSqlServerPropertyDialog     {
	/**
	 * The edited object cast to the primary key proxy; initProperties reads every value from it
	 * and setProperties writes every value back to it.
	 */
	private PKProxySqlServerv2k5 key;
    
    /**
     * Model comment captured by initProperties; setProperties compares the edited text against it,
     * ignoring case, to decide whether the comment counts as changed.
     */
    private String comment="";
	/**
	 * Model RDBMS comment captured by initProperties and compared the same way as comment in
	 * setProperties.
	 */
	private String commentInRDBMS = "";
    
	private JTextField tfTable;
	/**
	 * Holds the YES/NO items; initProperties and setProperties disable it whenever the table proxy
	 * reports an existing clustered index for this key.
	 */
	private JComboBox cbClustered;
	private JComboBox cbFilegroup;	
	private JIntegerField ifFillFactor;
	
	private JPanel columns;
	/**
	 * Read-only list of the key's column proxies, filled once by initProperties.
	 */
	private JList columnList;
	private DefaultListModel columnListModel; 
	
	private JPanel columnsView;
	/**
	 * Table backed by sortModel, which is built from the key's Index in initColumnsSortOrder.
	 */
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
	 * The order matters: the tabs and comment areas must exist before initProperties fills them,
	 * and initCommentsInRDBMS adds to the comments panel that initCommentsView(180) builds.
	 */
	public PKPropertyDialogSqlServerv2k5(ApplicationView _parent,
			 					 		 StorageDesign _design,
			 					 		 StorageObject _object) {
		super(_parent, _design, _object);
		key = (PKProxySqlServerv2k5) _object;
		setHeight(430);
		// The sort-order scroll pane is 70 pixels shorter than the tabbed pane, so a pane height
		// of 400 gives it 330.
		initColumnsView(getPane().getPreferredSize().height - 70);
		initCommentsView(180);
		initCommentsInRDBMS();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("PKPropertyDialogSqlServerv2k5.PKProperties");
	}
	
	@Override
	protected void initGeneralView() {
		// Each row below sits at a fixed vertical offset from 50 to 350 in steps of 30. Fill
		// factor lands at 230, between pad index at 200 and recompute statistics at 260, even
		// though initFillFactor runs fourth.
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
	    final JLabel pkTableLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.Table")); //$NON-NLS-1$
	    general.add(pkTableLabel);
	    // Display only: the table name is set from the key in initProperties and never written
	    // back.
	    tfTable = new JTextField("", 26); //$NON-NLS-1$
	    tfTable.setEditable(false);
	    general.add(tfTable);
	    setLabelConstraints(pkTableLabel, 50);
	    setObjectConstraints(tfTable, 50);
	}
	private void initClustered() {
	    final JLabel pkClusteredLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.Clustered")); //$NON-NLS-1$
	    general.add(pkClusteredLabel);
	    cbClustered = new JComboBox(YES_NO);
	    setBG(cbClustered);
	    // Every combo box in this tab takes the name field's preferred size so the right-hand
	    // column lines up.
	    cbClustered.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbClustered);
	    setLabelConstraints(pkClusteredLabel, 80);
	    setObjectConstraints(cbClustered, 80);
	}
	private void initFileGroup() {
	    final JLabel pkFileGroupLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.Filegroup")); //$NON-NLS-1$
	    general.add(pkFileGroupLabel);
	    cbFilegroup = new JComboBox();
	    setBG(cbFilegroup);
	    cbFilegroup.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbFilegroup);
	    setLabelConstraints(pkFileGroupLabel, 110);
	    setObjectConstraints(cbFilegroup, 110);
	}
	private void initPartitionScheme() {
	    final JLabel pkPartitionSchemeLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.PartitionScheme")); //$NON-NLS-1$
	    general.add(pkPartitionSchemeLabel);
	    // Filled in initProperties with a leading null entry followed by the schemes of every
	    // partition function in the database.
	    cbPartitionScheme = new JComboBox();
	    setBG(cbPartitionScheme);
	    cbPartitionScheme.setPreferredSize(tfName.getPreferredSize());
	    cbPartitionScheme.setToolTipText(Messages.getString("PKPropertyDialogSqlServerv2k5.PartitionSchemeWillBeTaken")); //$NON-NLS-1$
	    general.add(cbPartitionScheme);
	    setLabelConstraints(pkPartitionSchemeLabel, 140);
	    setObjectConstraints(cbPartitionScheme, 140);
	}
	private void initPartitioningColumn() {
	    final JLabel pkPartitioningColumnLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.PartitioningColumn")); //$NON-NLS-1$
	    general.add(pkPartitioningColumnLabel);
	    cbPartitioningColumn = new JComboBox();
	    setBG(cbPartitioningColumn);
	    cbPartitioningColumn.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbPartitioningColumn);
	    setLabelConstraints(pkPartitioningColumnLabel, 170);
	    setObjectConstraints(cbPartitioningColumn, 170);
	}
	private void initPadIndex() {
	    final JLabel pkPadIndexLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.PadIndex")); //$NON-NLS-1$
	    general.add(pkPadIndexLabel);
	    cbPadIndex = new JComboBox( YES_NO );
	    setBG(cbPadIndex);
	    cbPadIndex.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbPadIndex);
	    setLabelConstraints(pkPadIndexLabel, 200);
	    setObjectConstraints(cbPadIndex, 200);
	}
	private void initFillFactor() {
	    final JLabel pkFillFactorLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.FillFactor")); //$NON-NLS-1$
	    general.add(pkFillFactorLabel);
	    ifFillFactor = new JIntegerField(0, 26);
	    general.add(ifFillFactor);
	    setLabelConstraints(pkFillFactorLabel, 230);
	    setObjectConstraints(ifFillFactor, 230);
	}
	private void initRecomputeStatistics() {
	    final JLabel pkRecomputeStatisticsLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.RecomputeStat")); //$NON-NLS-1$
	    general.add(pkRecomputeStatisticsLabel);
	    // Choices come from ConstantsSqlServer, and the selected string is stored on the key
	    // unchanged.
	    cbRecomputeStatistics = new JComboBox( ConstantsSqlServer.AUTO_NO_CHOICES );
	    setBG(cbRecomputeStatistics);
	    cbRecomputeStatistics.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbRecomputeStatistics);
	    setLabelConstraints(pkRecomputeStatisticsLabel, 260);
	    setObjectConstraints(cbRecomputeStatistics, 260);
	}
	private void initIgnoreDupKey() {
	    final JLabel pkIgnoreDupKeyLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.IgnoreDupKey")); //$NON-NLS-1$
	    general.add(pkIgnoreDupKeyLabel);
	    cbIgnoreDupKey = new JComboBox(YES_NO);
	    setBG(cbIgnoreDupKey);
	    cbIgnoreDupKey.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbIgnoreDupKey);
	    setLabelConstraints(pkIgnoreDupKeyLabel, 290);
	    setObjectConstraints(cbIgnoreDupKey, 290);
	}
	private void initAllowRowLocks() {
	    final JLabel pkAllowRowLocksLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.AllowRowLocks")); //$NON-NLS-1$
	    general.add(pkAllowRowLocksLabel);
	    // Row and page lock values are stored as the selected ON/OFF string without yes/no
	    // translation, unlike pad index and ignore dup key.
	    cbAllowRowLocks = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
	    setBG(cbAllowRowLocks);
	    cbAllowRowLocks.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbAllowRowLocks);
	    setLabelConstraints(pkAllowRowLocksLabel, 320);
	    setObjectConstraints(cbAllowRowLocks, 320);
	}
	private void initAllowPageLocks() {
	    final JLabel pkAllowPageLocksLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.AllowPageLocks")); //$NON-NLS-1$
	    general.add(pkAllowPageLocksLabel);
	    cbAllowPageLocks = new JComboBox(IndexProxySqlServerv2k5.ON_OFF_CHOICES);
	    setBG(cbAllowPageLocks);
	    cbAllowPageLocks.setPreferredSize(tfName.getPreferredSize());
	    general.add(cbAllowPageLocks);
	    setLabelConstraints(pkAllowPageLocksLabel, 350);
	    setObjectConstraints(cbAllowPageLocks, 350);
	}

	protected void addTabs() {
		initColumnsView();
	}

	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("PKPropertyDialogSqlServerv2k5.Columns"), columns);
		initColumns();
	}
	
	private void initColumns() {
	    columnListModel = new DefaultListModel();
	    columnList = new JList(columnListModel);
	    // The list is disabled because key membership is only shown here; nothing in this dialog
	    // changes which columns the key holds.
	    columnList.setEnabled(false);
	    JScrollPane spNames = new JScrollPane(columnList);
	    spNames.setPreferredSize(new Dimension(395, 380));
	    spNames.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
	    columns.add(spNames); 
	    // The scroll pane is anchored at offsets 10 and 12 in the Columns tab's SpringLayout.
	    setObjectConstraints(getColumnsLayout(), spNames, 10, 12);
	}
	
	protected SpringLayout getColumnsLayout() {
	    return (SpringLayout)columns.getLayout();
	}
	
	private void initCommentsInRDBMS() {
	    final JLabel pkCommentsInRDBMSLabel = new JLabel(Messages.getString("PKPropertyDialogSqlServerv2k5.CommentsInRDBMS")); //$NON-NLS-1$
	    comments.add(pkCommentsInRDBMSLabel);
	    // The label goes at y 200 and its text area at y 230, below the comment editor that
	    // initCommentsView places in the same panel.
	    setLabelConstraints(getCommentsLayout(), pkCommentsInRDBMSLabel, 10, 200);
	    taCommentsInRDBMS = new JTextArea();
	    spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
	    spCommentsInRDBMS.setPreferredSize(new Dimension(395, 160));
	    spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
	    taCommentsInRDBMS.setLineWrap(true);
	    comments.add(spCommentsInRDBMS);
	    setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 230);
	}
	
	public void initProperties() {
		initCaption(key.getName());
		tfName.setText(key.getName());
		
		// Columns are listed in the order the proxy returns them.
		ColumnProxy[] allCP = key.getColumnProxies();
		for (int j = 0; j < allCP.length; j++) {
			ColumnProxy columnProxy = allCP[j];
			columnListModel.addElement(columnProxy);
		}
		tfTable.setText(key.getTableName());
		// The proxy's boolean is mapped onto the YES/NO items that setProperties compares back
		// with equalsIgnoreCase.
		if(((PKProxySqlServerv2k5) key).isClustered())
			cbClustered.setSelectedItem(YES);
		else
			cbClustered.setSelectedItem(NO);
		if(((TableProxySqlServer)((PKProxySqlServerv2k5) key).getTableProxy()).existClusteredIndex(key))
			cbClustered.setEnabled(false);	
		else
			cbClustered.setEnabled(true);
		// A leading null item stands for "none"; if the key has no filegroup or partition scheme,
		// the null item stays selected, and saving passes null back to the key.
		cbFilegroup.addItem(null);
		cbPartitionScheme.addItem(null);
		DataBaseSqlServerv2k5 d = (DataBaseSqlServerv2k5)((TableProxySqlServer)((PKProxySqlServerv2k5) key).getTableProxy()).getDatabase();
		// Without a database, both combo boxes hold only the null entry.
		if(d != null) {
			// Child 0 of the database is read as the filegroup collection, and each element is
			// cast to FileGroupSqlServer.
			for(Iterator itFg = ((StorageObjectCollection) d.getChild(0)).iterator(); itFg.hasNext();){
				FileGroupSqlServer fg = (FileGroupSqlServer)itFg.next();
				cbFilegroup.addItem(fg);
			}
			cbFilegroup.setSelectedItem(key.getFilegroup());
			
			// Schemes from all partition functions are flattened into one list, so two functions'
			// schemes appear side by side with no grouping.
			for(Iterator itPf = d.getPartitionFunction().iterator(); itPf.hasNext();){
				PartitionFunctionSqlServerv2k5 pf = (PartitionFunctionSqlServerv2k5)itPf.next();
				for(Iterator itPs = pf.getPartitionScheme().iterator(); itPs.hasNext();){
					cbPartitionScheme.addItem(itPs.next());
				}
			}			
			cbPartitionScheme.setSelectedItem(key.getPartitionScheme());
		}
		// The partitioning column choices are the columns of the key's table, not just the key's
		// own columns.
		fillComboItems(((PKProxySqlServerv2k5)key).getTableProxy().getColumnProxies(), (JComboBox)cbPartitioningColumn);
		cbPartitioningColumn.setSelectedItem(key.getPartitioningColumn());
		
		ifFillFactor.setValue(key.getFillFactor());
		cbRecomputeStatistics.setSelectedItem(key.getRecomputeStatistics());
		// Pad index and ignore dup key are stored in a storage form and converted to the displayed
		// YES/NO item here; setProperties converts them back with translateYesNoForStorage.
		cbIgnoreDupKey.setSelectedItem(super.translateYesNoForDisplay(key.getIgnoreDupKey()));
		cbAllowRowLocks.setSelectedItem(key.getAllowRowLocks());
		cbAllowPageLocks.setSelectedItem(key.getAllowPageLocks());		
		cbPadIndex.setSelectedItem(super.translateYesNoForDisplay(key.getPadIndex()));
		
		// Snapshot of the model's comments, used later by setProperties to detect real edits.
		comment = key.getObject().getComment();
		commentInRDBMS = key.getObject().getCommentInRDBMS();
		// A comment edited in an earlier session and still pending on the proxy is shown in
		// preference to the model comment.
		if(key.isCommentChanged())
			getCommentsList().insert(key.getComment(), 0);					
		else
			getCommentsList().insert(comment, 0);	
		if(key.isCommentInRDBMSChanged())
			taCommentsInRDBMS.insert(key.getCommentInRDBMS(), 0);				
		else
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
				
		// Built last because the sort-order model reads the key's Index after all other fields are
		// loaded.
		initColumnsSortOrder();
	}
	
	protected void setProperties() {
		if (key != null) {
		    key.setName(tfName.getText());
			// The selection is cast to String, so the combo box must still hold only the YES/NO
			// items.
			if( ((String)cbClustered.getSelectedItem()).equalsIgnoreCase(YES) )
				key.setClustered(true);
			else
				key.setClustered(false);
			// The enabled state is recomputed after setClustered, because the table's
			// clustered-index check may change with the new value.
			if(((TableProxySqlServer)((PKProxySqlServerv2k5) key).getTableProxy()).existClusteredIndex(key))
				cbClustered.setEnabled(false);	
			else
				cbClustered.setEnabled(true);
			key.setFilegroup((FileGroupSqlServer)cbFilegroup.getSelectedItem());
			key.setFillFactor(ifFillFactor.getIntValue());
			// The field is reloaded from the key, so whatever value the key actually stored is
			// what the user sees.
			ifFillFactor.setValue(key.getFillFactor());
			
			String s = getCommentsList().getText();
			// A comment counts as changed only when it is non-empty and differs from the snapshot
			// regardless of case. For example, with snapshot "Primary", typing "primary" or
			// clearing the text both leave the key's comment as "" with the changed flag false.
			if (StringUtilities.isNotEmpty(s) && !this.comment.equalsIgnoreCase(s)) {
				key.setComment(s);
				key.setCommentChanged(true);
			} else {
				key.setComment("");	// if user did not modify the comments value, it should not be 
									// considered during save operation, hence setting the value 
									// chosen by the user to the empty string
				key.setCommentChanged(false);
			}
			
			s = taCommentsInRDBMS.getText();
			// The same rule as for the comment: empty text or a case-only difference from the
			// snapshot is treated as unchanged.
			if (StringUtilities.isNotEmpty(s) && !this.commentInRDBMS.equalsIgnoreCase(s)) {
				key.setCommentInRDBMS(s);
				key.setCommentInRDBMSChanged(true);
			} else {
				key.setCommentInRDBMS("");	// if user did not modify the comments value, it should not be 
									// considered during save operation, hence setting the value 
									// chosen by the user to the empty string
				key.setCommentInRDBMSChanged(false);
			}
			
			// A null selection, the leading entry, clears the partition scheme on the key; a
			// partitioning column is stored even when no scheme is chosen.
			key.setPartitionScheme((PartitionSchemeSqlServer)cbPartitionScheme.getSelectedItem());
			key.setPartitioningColumn((ColumnProxy)cbPartitioningColumn.getSelectedItem());
			key.setPadIndex(super.translateYesNoForStorage((String)cbPadIndex.getSelectedItem()));
			key.setRecomputeStatistics((String)cbRecomputeStatistics.getSelectedItem());
			key.setAllowRowLocks((String)cbAllowRowLocks.getSelectedItem());
			key.setAllowPageLocks((String)cbAllowPageLocks.getSelectedItem());
			key.setIgnoreDupKey(super.translateYesNoForStorage((String)cbIgnoreDupKey.getSelectedItem()));
			// Sort orders go straight onto the Index model rather than the proxy, so they apply
			// whenever setProperties runs.
			applyColumnsSortOrder();
		}
	}
	
	protected void initColumnsView(int height) {
		columnsView = new JPanel(new BorderLayout());
		// The tab is added beside the tabs from addTabs; its table gets a model only later, in
		// initColumnsSortOrder.
		getPane().addTab(Messages.getString("PKPropertyDialogSqlServerv2k5.ColumnsSortOrder"), columnsView);
		columnsTable = new JTable();
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setAlignment(sas, StyleConstants.ALIGN_LEFT);
		JScrollPane pane = new JScrollPane(columnsTable);
	    pane.setPreferredSize(new Dimension(395, height));
	    pane.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
		columnsView.add(pane);
	}
	
	protected void initColumnsSortOrder() {
		// The model wraps the key's underlying object, which must be an Index or this cast fails.
		sortModel = new ColumnsSortOrderModel((Index)key.getObject());
		columnsTable.setModel(sortModel);
		// Column 1 of the model is the sort-order column; setUpSortOrderColumn prepares it for
		// editing.
		TableColumn sortColumn = columnsTable.getColumnModel().getColumn(1);
		sortModel.setUpSortOrderColumn(sortColumn);
	}
	
	protected void applyColumnsSortOrder() {
		Iterator iter = sortModel.getColumnsSortOrederColl().iterator();
		Index idx = (Index)key.getObject();
		while(iter.hasNext()) {
			ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode)iter.next();
			// Each node names its column by object id; ids the Index no longer resolves return
			// null and are skipped, so removed columns do not break saving.
			Column c = (Column)idx.getElementByID(node.objectId);
			if(c != null) {
				idx.setColumnSortOrder(c, node.sortOrder);
			}
		}
	}
	
}
