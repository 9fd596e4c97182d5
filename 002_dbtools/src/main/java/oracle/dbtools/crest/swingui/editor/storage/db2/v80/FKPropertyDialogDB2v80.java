/*
 * Shows a DB2 foreign key storage proxy in a dialog. Its general tab lists the name, table,
 * referenced table, delete rule and enforced setting, and two more tabs list the key's columns and
 * referenced columns. The constructor builds the views, packs and centers the dialog, and only
 * then calls initProperties to fill them. Table, referenced table, delete rule and both column
 * lists are display only. setProperties writes back just the name, the enforced choice and the
 * comment.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.FKProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.FKProxyDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.db2.AbstractDB2PropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * FK properties dialog
 */
public class FKPropertyDialogDB2v80 extends AbstractDB2PropertyDialog {

	/**
	 * Proxy being shown; the constructor narrows the passed storage object to it, so the object
	 * must be an FKProxyDB2v80.
	 */
	private FKProxyDB2v80 fkey;

	private JTextField tfTable;
	private JTextField tfRefTable;
	private JTextField tfDeleteRule;
	private JComboBox cbEnforced;
	
	private JPanel columns;

	private JPanel refColumns;

	private JList columnList;

	private JList refColumnsList;

	private DefaultListModel columnListModel;

	private DefaultListModel refColumnsListModel;
	
	public FKPropertyDialogDB2v80(ApplicationView av, StorageDesign storageDesign, StorageObject object) {
		super(av, storageDesign, object);
		fkey = (FKProxyDB2v80) object;
		setHeight(200);
		// The comments view is added before pack so the packed size accounts for it.
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("FKPropertyDialogDB2v80.FKProperties"); //$NON-NLS-1$
	}
	
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initRefTable();
		initDeleteRule();
		initEnforced();
	}
	
	private void initTable() {
		JLabel table = new JLabel(Messages.getString("FKPropertyDialogDB2v80.Table")); //$NON-NLS-1$
		general.add(table);
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		tfTable.setEditable(false);
		general.add(tfTable);
		// Rows in the general tab use offsets 50, 80, 110 and 140, 30 apart; a new row needs a
		// free offset.
		setLabelConstraints(table, 50);
		setObjectConstraints(tfTable, 50);		
	}
	
	private void initRefTable() {
		JLabel refTable = new JLabel(Messages.getString("FKPropertyDialogDB2v80.RefTable")); //$NON-NLS-1$
		general.add(refTable);
		tfRefTable = new JTextField("", 26); //$NON-NLS-1$
		tfRefTable.setEditable(false);
		general.add(tfRefTable);
		setLabelConstraints(refTable, 80);
		setObjectConstraints(tfRefTable, 80);
	}
	
	private void initDeleteRule() {
		JLabel deleteRule = new JLabel(Messages.getString("FKPropertyDialogDB2v80.DeleteRule")); //$NON-NLS-1$
		general.add(deleteRule);
		tfDeleteRule = new JTextField();
		setBG(tfDeleteRule);
		tfDeleteRule.setPreferredSize(tfName.getPreferredSize());
		// Disabled because the delete rule is only shown and is never written back.
		tfDeleteRule.setEnabled(false);
		general.add(tfDeleteRule);
		setLabelConstraints(deleteRule, 110);
		setObjectConstraints(tfDeleteRule, 110);
	}
	
	private void initEnforced() {
		JLabel enforced = new JLabel(Messages.getString("FKPropertyDialogDB2v80.Enforced")); //$NON-NLS-1$
		general.add(enforced);
		// Choices come from FKProxyDB2. The proxy's enforced string is selected and stored as it
		// is, with no yes/no translation.
		cbEnforced = new JComboBox(FKProxyDB2.getYesNoChoices());
		setBG(cbEnforced);
		cbEnforced.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEnforced);
		setLabelConstraints(enforced, 140);
		setObjectConstraints(cbEnforced, 140);
	}

	@Override
	protected void addTabs() {
		// Tab order follows call order: Columns, then Referenced Columns.
		initColumnsView();
		initRefColumnsView();
	}

	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogDB2v80.Columns"), columns); //$NON-NLS-1$
		initColumns();
	}
	
	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// Disabled because the key columns are only listed here, never edited.
		columnList.setEnabled(false);
		JScrollPane comp = new JScrollPane(columnList);
		comp.setPreferredSize(new Dimension(395, 150));
		comp.setBorder(BorderFactory.createEtchedBorder(TitledBorder.DEFAULT_JUSTIFICATION));
		columns.add(comp);
		setObjectConstraints(getColumnsLayout(), comp, 10, 12);
	}
	
	protected SpringLayout getColumnsLayout() {
		// The cast holds because initColumnsView creates this panel with a SpringLayout; before
		// addTabs runs the panel is still null.
		return (SpringLayout) columns.getLayout();
	}
	
	protected SpringLayout getRefColumnsLayout() {
		return (SpringLayout) refColumns.getLayout();
	}

	private void initRefColumnsView() {
		refColumns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogDB2v80.ReferencedColumns"), refColumns); //$NON-NLS-1$
		initRefColumns();
	}
	
	private void initRefColumns() {
		refColumnsListModel = new DefaultListModel();
		refColumnsList = new JList(refColumnsListModel);
		refColumnsList.setEnabled(false);
		JScrollPane comp = new JScrollPane(refColumnsList);
		comp.setPreferredSize(new Dimension(395, 150));
		comp.setBorder(BorderFactory.createEtchedBorder(TitledBorder.DEFAULT_JUSTIFICATION));
		refColumns.add(comp);
		setObjectConstraints(getRefColumnsLayout(), comp, 10, 12);
	}	

	@Override
	public void initProperties() {
		initCaption(fkey.getName());

		// The table field shows the name of the proxy's table object, while the referenced table
		// arrives from the proxy as a string.
		tfName.setText(fkey.getName());
		tfTable.setText(fkey.getTable().getName());
		tfRefTable.setText(fkey.getReferenceTable());
		// Models are filled by appending; they start empty because initColumns and initRefColumns
		// create fresh ones.
		for (ColumnProxy colProxy : fkey.getColumnProxies()) {
			columnListModel.addElement(colProxy);
		}
		for (Column column : fkey.getRefColumns()) {
			refColumnsListModel.addElement(column);
		}		
		// The delete rule is read from the FK association of the underlying Index. SET DEFAULT,
		// matched ignoring case, is shown as RESTRICT when the association is mandatory and as SET
		// NULL otherwise. For example, "set default" on an optional association shows SET NULL,
		// and any other rule is shown unchanged.
		String tfDeleteRuleText = ((Index) fkey.getObject()).getFKAssociation().getDeleteRule();
		if (tfDeleteRuleText.equalsIgnoreCase("SET DEFAULT")) { //$NON-NLS-1$
			if (((Index) fkey.getObject()).getFKAssociation().isMandatory()) {
				tfDeleteRuleText = "RESTRICT"; //$NON-NLS-1$
			} else {
				tfDeleteRuleText = "SET NULL"; //$NON-NLS-1$
			}
		}
		tfDeleteRule.setText(tfDeleteRuleText);
		
		cbEnforced.setSelectedItem(fkey.getEnforced());
		
		getCommentsList().insert(fkey.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		// Only the editable fields are copied back, and nothing happens when no proxy was given.
		if( fkey != null) {
			fkey.setName(tfName.getText());
			fkey.setEnforced((String) cbEnforced.getSelectedItem());
			fkey.setComment(getCommentsList().getText());
		}
	}
}
