/*
 * Shows and edits the properties of a SQL Server primary key proxy in a tabbed dialog. The dialog
 * has read-only table and column views, clustered, filegroup and fill-factor fields, comment areas
 * and a column sort-order table. The constructor builds every widget first and then calls
 * initProperties, which copies values from the proxy into the widgets. It also snapshots the
 * underlying object's two comments. setProperties later writes the widgets back to the proxy and
 * to its Index. It compares the comment text against those snapshots to decide whether a comment
 * override is kept.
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
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Name: PKPropertyDialogSqlServer
 * <br>Description: A property dialog for the Primary key object in the SQL Server storage design.
 */
public class PKPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

	/**
	 * The proxy being edited. Every read and write of key properties in this dialog goes through
	 * it.
	 */
	private PKProxySqlServer pkey;

	/**
	 * Snapshot of the underlying object's comment, taken in initProperties. setProperties compares
	 * the edited text against it to decide whether the proxy keeps an override.
	 */
	private String comment = ""; //$NON-NLS-1$

	/**
	 * Snapshot of the underlying object's RDBMS comment, used the same way as comment.
	 */
	private String commentInRDBMS = ""; //$NON-NLS-1$

	// +------------------+
	// | Constructor |
	// +------------------+

	public PKPropertyDialogSqlServer(ApplicationView parent,
			StorageDesign datamodel, StorageObject object) {

		super(parent, datamodel, object);

		pkey = (PKProxySqlServer) object;

		// The sort-order tab gets the pane's preferred height minus 70. The comments view gets 60
		// pixels.
		setHeight(200);
		initColumnsView(getPane().getPreferredSize().height - 70);
		initCommentsView(60);

		// This must follow initCommentsView, because it adds to the comments panel and its layout,
		// which that call creates.
		initCommentsInRDBMS();
		
		pack();
		CommonUtil.centerOnScreen(this);
		// This runs last, because it fills widgets built above, including the sort-order table and
		// the RDBMS comment area.
		initProperties();
	}

	// +-------------+
	// | Members |
	// +-------------+

	private JTextField tfTable;

	/**
	 * Holds the YES and NO strings. setProperties maps the selected string back to a boolean.
	 */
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

	// +-----------------------+
	// | Overridden methods |
	// +-----------------------+

	@Override
	public String getCaption() {
		return Messages.getString("PKPropertyDialogSqlServer.PKProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initClustered();
		initFileGroup();
		initFillFactor();
	}
	
	private void initTable() {
		final JLabel label = new JLabel(Messages.getString("PKPropertyDialogSqlServer.Table")); //$NON-NLS-1$
		general.add(label);
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		tfTable.setEditable(false);
		// Display only: this field shows the owning table's name and is never read back.
		general.add(tfTable);

		// The offsets 50, 80, 110 and 140 stack the four general fields 30 pixels apart.
		setLabelConstraints(label, 50);
		setObjectConstraints(tfTable, 50);
	}
	
	private void initClustered() {
		final JLabel label = new JLabel(
				Messages.getString("PKPropertyDialogSqlServer.Clustered")); //$NON-NLS-1$
		general.add(label);
		cbClustered = new JComboBox<String>(YES_NO);
		setBG(cbClustered);
		// Sized like the name field so that the fields line up.
		cbClustered.setPreferredSize(tfName.getPreferredSize());
		general.add(cbClustered);

		setLabelConstraints(label, 80);
		setObjectConstraints(cbClustered, 80);
	}

	private void initFileGroup() {
		final JLabel label = new JLabel(
				Messages.getString("PKPropertyDialogSqlServer.Filegroup")); //$NON-NLS-1$
		general.add(label);
		cbFilegroup = new JComboBox<FileGroupSqlServer>();
		setBG(cbFilegroup);
		cbFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFilegroup);

		setLabelConstraints(label, 110);
		setObjectConstraints(cbFilegroup, 110);
	}

	private void initFillFactor() {
		final JLabel label = new JLabel(
				Messages.getString("PKPropertyDialogSqlServer.FillFactor")); //$NON-NLS-1$
		general.add(label);
		ifFillFactor = new JIntegerField(0, 26); 
		general.add(ifFillFactor);

		setLabelConstraints(label, 140);
		setObjectConstraints(ifFillFactor, 140);
	}

	@Override
	protected void addTabs() {
		// Only the plain column list tab is added here. The sort-order tab is added later by the
		// constructor's initColumnsView(int) call.
		initColumnsView();
	}

	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("PKPropertyDialogSqlServer.Columns"), columns); //$NON-NLS-1$
		initColumns();
	}

	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// The list is disabled, so it only shows the key's columns and cannot be used to change
		// them.
		columnList.setEnabled(false);
		final JScrollPane sp = new JScrollPane(columnList);
		sp.setPreferredSize(new Dimension(395, 150));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(sp);

		final SpringLayout layout = getColumnsLayout();
		setObjectConstraints(layout, sp, 10, 12);
	}

	
	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}

	private void initCommentsInRDBMS(){
		final JLabel label = new JLabel(Messages.getString("PKPropertyDialogSqlServer.CommentsInRDBMS"));
		comments.add(label);		
		// The label sits at y 80 and its text area at y 100 in the comments panel's layout.
		setLabelConstraints(getCommentsLayout(), label, 10, 80);
		
		taCommentsInRDBMS = new JTextArea();
		spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
		spCommentsInRDBMS.setPreferredSize(new Dimension(395, 60));
		spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taCommentsInRDBMS.setLineWrap(true);
		comments.add(spCommentsInRDBMS);
		
		setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 100);
	}
	
	@Override
	public void initProperties() {
		initCaption(pkey.getName());
		tfName.setText(pkey.getName());
		// Each column proxy becomes one list entry, in the order the proxy returns them.
		ColumnProxy[] proxies = pkey.getColumnProxies();

		for (int i = 0; i < proxies.length; i++) {
			ColumnProxy columnProxy = proxies[i];
			columnListModel.addElement(columnProxy);
		}

		tfTable.setText(pkey.getTableName());
		
		if (pkey.isClustered()) {
			cbClustered.setSelectedItem(YES);
		} else {
			cbClustered.setSelectedItem(NO);
		}

		// When the table proxy's existClusteredIndex check is true for this key, the combo is
		// disabled so clustering cannot be changed. Otherwise it stays enabled.
		if (((TableProxySqlServer) pkey.getTableProxy())
				.existClusteredIndex(pkey)) {
			cbClustered.setEnabled(false);
		} else {
			cbClustered.setEnabled(true);
		}

		DataBaseSqlServer database = ((TableProxySqlServer) pkey
				.getTableProxy()).getDatabase();
		// With no database, the filegroup combo stays empty and no filegroup is selected.
		if (database != null) {
			// The database's first child is read as the filegroup collection, and every element is
			// cast to FileGroupSqlServer.
			for (Iterator it = ((StorageObjectCollection) database.getChild(0))
					.iterator(); it.hasNext();) {
				FileGroupSqlServer group = (FileGroupSqlServer) it.next();
				cbFilegroup.addItem(group);
			}
			cbFilegroup.setSelectedItem(pkey.getFilegroup());
		}

		ifFillFactor.setValue(pkey.getFillFactor());

		comment = pkey.getObject().getComment();
		commentInRDBMS = pkey.getObject().getCommentInRDBMS();
		// A changed comment already held by the proxy wins over the object's own comment.
		if (pkey.isCommentChanged()) {
			getCommentsList().insert(pkey.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		if (pkey.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(pkey.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}

		// This needs pkey's object to be an Index and columnsTable to exist already.
		initColumnsSortOrder();
	}

	@Override
	protected void setProperties() {
		if (pkey != null) {
			pkey.setName(tfName.getText());
			String strClustered = (String) cbClustered.getSelectedItem();
			// The combo only holds the YES and NO strings, so the cast is valid. The comparison
			// ignores case.
			if (strClustered.equalsIgnoreCase(YES)) {
				pkey.setClustered(true);
			} else {
				pkey.setClustered(false);
			}

			// The enabled state is checked again after the write, using the same rule as
			// initProperties.
			if (((TableProxySqlServer) pkey.getTableProxy())
					.existClusteredIndex(pkey)) {
				cbClustered.setEnabled(false);
			} else {
				cbClustered.setEnabled(true);
			}

			pkey.setFilegroup((FileGroupSqlServer) cbFilegroup.getSelectedItem());
			pkey.setFillFactor(ifFillFactor.getIntValue());
			// The field is refreshed from the proxy so it shows the value the proxy actually kept.
			ifFillFactor.setValue(pkey.getFillFactor());

			String tmp = getCommentsList().getText();	
			// An override is stored only when the text is non-empty and differs, ignoring case,
			// from the snapshot. For example, with a snapshot of "Key", typing "key" counts as
			// unchanged, so the override is cleared and the flag is reset.
			if (StringUtilities.isNotEmpty(tmp) && !comment.equalsIgnoreCase(tmp)) {
				pkey.setComment(tmp);
				pkey.setCommentChanged(true);
			} else {
				pkey.setComment("");
				pkey.setCommentChanged(false);
			}
			
			tmp = taCommentsInRDBMS.getText();
			// The RDBMS comment follows the same rule as the comment above.
			if (StringUtilities.isNotEmpty(tmp) && !commentInRDBMS.equalsIgnoreCase(tmp)) {
				pkey.setCommentInRDBMS(tmp);
				pkey.setCommentInRDBMSChanged(true);
			} else {
				pkey.setCommentInRDBMS("");
				pkey.setCommentInRDBMSChanged(false);
			}

			applyColumnsSortOrder();
		}
	}

	protected void initColumnsView(int height) {
		columnsView = new JPanel(new BorderLayout());
		getPane()
				.addTab(
						Messages.getString("PKPropertyDialogSqlServer.ColumnsSortOrder"), columnsView); //$NON-NLS-1$
		columnsTable = new JTable();
		StyleConstants.setAlignment(new SimpleAttributeSet(),
				StyleConstants.ALIGN_LEFT);
		final JScrollPane sp = new JScrollPane(columnsTable);
		// The height comes from the constructor, where it is the pane's preferred height minus 70.
		sp.setPreferredSize(new Dimension(395, height));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columnsView.add(sp);
	}

	protected void initColumnsSortOrder() {
		// The model reads the key's Index directly. applyColumnsSortOrder later writes the edited
		// orders back to that same Index.
		sortModel = new ColumnsSortOrderModel((Index) pkey.getObject());
		columnsTable.setModel(sortModel);
		// Column 1 of the table gets the sort-order editing setup, so the model must provide at
		// least two columns.
		sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(
				1));
	}

	protected void applyColumnsSortOrder() {
		Iterator ite = sortModel.getColumnsSortOrederColl().iterator();
		Index ind = (Index) pkey.getObject();

		while (ite.hasNext()) {
			ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode) ite.next();
			// Nodes are matched to columns by object id. A node whose id no longer resolves to a
			// column is skipped.
			Column column = (Column) ind.getElementByID(node.objectId);
			if (column != null) {
				ind.setColumnSortOrder(column, node.sortOrder);
			}
		}
	}
}
