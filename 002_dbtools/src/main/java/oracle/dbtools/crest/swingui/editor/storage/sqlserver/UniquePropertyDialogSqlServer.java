/*
 * Shows and edits the properties of a SQL Server unique-key storage proxy in a tabbed Swing
 * dialog. The constructor builds the general, comments, columns and sort-order tabs, then
 * initProperties copies the proxy's name, columns, table, clustered flag, filegroup, fill factor
 * and comments into the widgets. setProperties writes the edited values back to the proxy and then
 * applies the sort orders from the table model to the key's index. The comment fields keep the
 * model object's original texts so setProperties can tell whether a comment really changed.
 * initProperties must run before setProperties, since it creates sortModel and fills those fields.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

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
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class UniquePropertyDialogSqlServer extends AbstractSqlServerPropertyDialog 
{
	private UniqueProxySqlServer ukey;
	/**
	 * Original comment of the underlying model object, captured in initProperties; setProperties
	 * treats text equal to it, ignoring case, as unchanged.
	 */
	private String comment = "";
	private String commentInRDBMS = "";
	
	private JTextField tfTable;
	private JComboBox cbClustered;
	private JComboBox cbFilegroup;
	private JIntegerField ifFillFactor;
	
	private JPanel columns;
	private JList columnList;
	private DefaultListModel columnListModel;

	private JPanel columnsView;
	private JTable columnsTable;

	private ColumnsSortOrderModel sortModel;
	
	private JTextArea taCommentsInRDBMS;
	private JScrollPane spCommentsInRDBMS;
		
	/**
	 * Order matters here: the sort-order tab takes its height from the pane's current preferred
	 * height minus 70, and initProperties runs last because it needs every widget, including
	 * columnsTable for the sort model.
	 */
	public UniquePropertyDialogSqlServer(ApplicationView apv, StorageDesign subj, StorageObject o) 
	{
		super(apv, subj, o);
		ukey = (UniqueProxySqlServer) o;
		setHeight(200);
		initCommentsView(60);	
		initCommentsInRDBMS();
		initColumnsView(getPane().getPreferredSize().height - 70);
		
		pack();
		CommonUtil.centerOnScreen(this);		

		initProperties();
	}
	
	public String getCaption() 
	{
		return Messages.getString("UniquePropertyDialogSqlServer.UniqueProperties");  
	}

	protected void initGeneralView()
	{
		super.initGeneralView();
		
		initTable();		
		initClustered();
		initFileGroup();
		initFillFactor();
	}
		
	private void initTable() 
	{
		JLabel label = new JLabel(Messages.getString("UniquePropertyDialogSqlServer.Table"));  
		general.add(label);
		
		tfTable = new JTextField("", 26);
		tfTable.setEditable(false);
		general.add(tfTable);
		
		// Rows in the general panel sit at vertical offsets 50, 80, 110 and 140, so each new field
		// is 30 pixels below the previous one.
		setLabelConstraints(label, 50);
		setObjectConstraints(tfTable, 50);
	}
	
	private void initClustered() 
	{
		JLabel label = new JLabel(Messages.getString("UniquePropertyDialogSqlServer.Clustered"));  
		general.add(label);
		
		cbClustered = new JComboBox(YES_NO);
		setBG(cbClustered);
		// Sized like the inherited name field so that every input in the general panel has the
		// same width.
		cbClustered.setPreferredSize(tfName.getPreferredSize());
		general.add(cbClustered);

		setLabelConstraints(label, 80);
		setObjectConstraints(cbClustered, 80);
	}
	
	private void initFileGroup() 
	{
		JLabel label = new JLabel(Messages.getString("UniquePropertyDialogSqlServer.Filegroup"));  
		general.add(label);
		
		cbFilegroup = new JComboBox();
		setBG(cbFilegroup);
		cbFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFilegroup);

		setLabelConstraints(label, 110);
		setObjectConstraints(cbFilegroup, 110);
	}
	
	private void initFillFactor()
	{
		JLabel label = new JLabel(Messages.getString("UniquePropertyDialogSqlServer.FillFactor"));  
		general.add(label);
		
		ifFillFactor = new JIntegerField(0, 26);
		general.add(ifFillFactor);
		
		setLabelConstraints(label, 140);
		setObjectConstraints(ifFillFactor, 140);
	}	
	
	/**
	 * Adds only the read-only key-columns tab; the constructor adds the sort-order tab separately
	 * through initColumnsView(int).
	 */
	protected void addTabs() 
	{
		initColumnsView();
	}

	private void initColumnsView() 
	{
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UniquePropertyDialogSqlServer.Columns"), columns);  

		initColumns();
	}
	 
	private void initColumns() 
	{
		columnListModel = new DefaultListModel();                
		columnList = new JList(columnListModel);  
		// The list is disabled, so it only displays the key's columns and cannot be used to pick
		// or change them.
		columnList.setEnabled(false);
		JScrollPane pane = new JScrollPane(columnList);
		pane.setPreferredSize(new Dimension(395, 150));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(pane);

		setObjectConstraints(getColumnsLayout(), pane, 10, 12);
	}
	
	protected SpringLayout getColumnsLayout() 
	{
		return (SpringLayout) columns.getLayout();
	}
	
	private void initCommentsInRDBMS() 
	{
		JLabel label = new JLabel(Messages.getString("UniquePropertyDialogSqlServer.CommentsInRDBMS"));	
		comments.add(label);
		setLabelConstraints(getCommentsLayout(), label, 10, 80);

		taCommentsInRDBMS = new JTextArea();	
		spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
		spCommentsInRDBMS.setPreferredSize(new Dimension(395, 60));
		spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taCommentsInRDBMS.setLineWrap(true);
		comments.add(spCommentsInRDBMS);
		setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 100);
	}
		
	public void initProperties() 
	{
		initCaption(ukey.getName());
		tfName.setText(ukey.getName());
		
		// Columns are listed in the order the proxy returns them; initProperties adds to the model
		// without clearing it, so calling it twice would list each column twice.
		ColumnProxy[] cps = ukey.getColumnProxies();
		for (int i = 0; i < cps.length; i++) {
			ColumnProxy cp = cps[i];
			columnListModel.addElement(cp);				
		}
		
		tfTable.setText(ukey.getTableName());
		
		if (ukey.isClustered())
			cbClustered.setSelectedItem(YES);
		else
			cbClustered.setSelectedItem(NO);
		// The clustered choice is locked when existClusteredIndex reports a clustered index for
		// this key's table, and left editable otherwise.
		if (((TableProxySqlServer) ukey.getTableProxy()).existClusteredIndex(ukey))
			cbClustered.setEnabled(false);
		else
			cbClustered.setEnabled(true);
	
		DataBaseSqlServer db = ((TableProxySqlServer) ukey.getTableProxy()).getDatabase();
		// Filegroups come from the database's first child collection; with no database the combo
		// stays empty, and selecting the key's filegroup then has no entry to match.
		if (db != null)
			for (Iterator iter = ((StorageObjectCollection) db.getChild(0)).iterator(); iter.hasNext();) {
				FileGroupSqlServer fg = (FileGroupSqlServer) iter.next();
				cbFilegroup.addItem(fg);
			}
		cbFilegroup.setSelectedItem(ukey.getFilegroup());
		
		ifFillFactor.setValue(ukey.getFillFactor());
		
		comment = ukey.getObject().getComment();
		commentInRDBMS = ukey.getObject().getCommentInRDBMS();
		
		// A comment already pending on the proxy takes priority over the model object's stored
		// comment; the same rule applies to the RDBMS comment below.
		if (ukey.isCommentChanged())
			getCommentsList().insert(ukey.getComment(), 0);
		else
			getCommentsList().insert(comment, 0);
		if (ukey.isCommentInRDBMSChanged())
			taCommentsInRDBMS.insert(ukey.getCommentInRDBMS(), 0);
		else
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
				  
		initColumnsSortOrder();
	}
	
	protected void setProperties() 
	{
		if (ukey != null) {
			ukey.setName(tfName.getText());
			// The combo holds the YES/NO strings, so the flag is set by comparing the selected
			// item with YES, ignoring case.
			if (((String) cbClustered.getSelectedItem()).equalsIgnoreCase(YES))
				ukey.setClustered(true);
			else
				ukey.setClustered(false);
			// Rechecked after setClustered so that the lock on the combo reflects the value just
			// stored.
			if (((TableProxySqlServer) ukey.getTableProxy()).existClusteredIndex(ukey))
				cbClustered.setEnabled(false);
			else
				cbClustered.setEnabled(true);
			ukey.setFilegroup((FileGroupSqlServer) cbFilegroup.getSelectedItem());
			ukey.setFillFactor(ifFillFactor.getIntValue());
			// Writes the stored value back into the field, so the field shows whatever fill factor
			// the proxy kept.
			ifFillFactor.setValue(ukey.getFillFactor());
			
			String s = getCommentsList().getText();
			// A comment is recorded only when it is non-empty and differs from the original. For
			// example, if the original is "Key A" and the user types "key a", the texts match when
			// case is ignored, so the proxy comment is cleared and marked unchanged.
			if (StringUtilities.isNotEmpty(s) && !comment.equalsIgnoreCase(s)) {
				ukey.setComment(s);
				ukey.setCommentChanged(true);
			} else {
				ukey.setComment("");
				ukey.setCommentChanged(false);
			}				
	
			// The RDBMS comment follows the same rule, compared against commentInRDBMS.
			s = taCommentsInRDBMS.getText();
			if (StringUtilities.isNotEmpty(s) && !commentInRDBMS.equalsIgnoreCase(s)) {
				ukey.setCommentInRDBMS(s);
				ukey.setCommentInRDBMSChanged(true);
			} else {
				ukey.setCommentInRDBMS("");
				ukey.setCommentInRDBMSChanged(false);
			}		
			
			applyColumnsSortOrder();
		}
	}
	
	/**
	 * Builds only the empty sort-order table; its model is attached later in initColumnsSortOrder,
	 * once the key's index is known.
	 */
	protected void initColumnsView(int height) 
	{
		columnsView = new JPanel(new BorderLayout());
		getPane().addTab(Messages.getString("UniquePropertyDialogSqlServer.ColumnsSortOrder"), columnsView);  

		columnsTable = new JTable();
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setAlignment(sas, StyleConstants.ALIGN_LEFT);		
		JScrollPane pane = new JScrollPane(columnsTable);
		pane.setPreferredSize(new Dimension(395, height));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columnsView.add(pane);
	}
		
	protected void initColumnsSortOrder()
	{
		// The key's model object is treated as an Index, and column 1 of the table is set up for
		// editing the sort order.
		sortModel = new ColumnsSortOrderModel((Index) ukey.getObject());
		columnsTable.setModel(sortModel);
		sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));	
	}
	
	protected void applyColumnsSortOrder() 
	{
		// Each node's objectId is resolved against the index; nodes whose ID no longer resolves to
		// a column are skipped rather than failing.
		Iterator iter = sortModel.getColumnsSortOrederColl().iterator();
		Index ndx = (Index) ukey.getObject();
		while (iter.hasNext()) {
			ColumnsSortOrderModel.ColumnNode cn = (ColumnsSortOrderModel.ColumnNode) iter.next();
			Column col = (Column) ndx.getElementByID(cn.objectId);
			if (col != null) {
				ndx.setColumnSortOrder(col, cn.sortOrder);
			}
		}
	}
}
