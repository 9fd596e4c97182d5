/*
 * Shows a SQL Server foreign key proxy, where only the name, the on-update rule, the replication
 * flag and the comment can be edited. The general tab gets read-only rows for the table,
 * referenced table and delete rule. addTabs adds two tabs with disabled lists of the key's columns
 * and referenced columns. initProperties fills all widgets from the proxy and derives the shown
 * delete rule from the key's association. setProperties writes back only the editable values.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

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
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FKPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

	private FKProxySqlServer fkey;
	private JTextField tfTable;
	private JTextField tfRefTable;
	private JTextField tfOnDelete;
	private JComboBox cbOnUpdate;
	private JComboBox cbForReplication;
	private JPanel columns;
	private JPanel refColumns;
	private JList columnList;
	private JList refColumnsList;
	private DefaultListModel columnListModel;
	private DefaultListModel refColumnsListModel;
	
	public FKPropertyDialogSqlServer(ApplicationView view, StorageDesign design, 
			StorageObject object) {
		super(view, design, object);
		fkey = (FKProxySqlServer)object;
		
		setHeight(230);		
		initCommentsView();		
		pack();
		
		CommonUtil.centerOnScreen(this);
		// Must run after the tabs and general rows are built, because it fills their models and
		// fields.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("FKPropertyDialogSqlServer.FKProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initRefTable();
		initOnDelete();
		initOnUpdate();
		initForReplication();
	}

	private void initTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServer.Table"));
		general.add(label);

		tfTable = new JTextField("", 26);
		// The table and referenced table are shown but never written back by setProperties.
		tfTable.setEditable(false);
		general.add(tfTable);
		
		setLabelConstraints(label, 50);
		setObjectConstraints(tfTable, 50);
	}
	
	private void initRefTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServer.RefTable"));
		general.add(label);

		tfRefTable = new JTextField("", 26);
		tfRefTable.setEditable(false);
		general.add(tfRefTable);

		setLabelConstraints(label, 80);
		setObjectConstraints(tfRefTable, 80);
	}

	private void initOnDelete() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServer.OnDelete"));
		general.add(label);

		tfOnDelete = new JTextField();
		setBG(tfOnDelete);
		// The delete rule shown here is derived in initProperties and setProperties does not store
		// it, so the field stays disabled.
		tfOnDelete.setEnabled(false);
		tfOnDelete.setPreferredSize(tfName.getPreferredSize());
		general.add(tfOnDelete);

		setLabelConstraints(label, 110);
		setObjectConstraints(tfOnDelete, 110);
	}
	
	private void initOnUpdate() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServer.OnUpdate"));
		general.add(label);

		String[] onUpdateChoices = FKProxySqlServer.getOnChoices();
		
		cbOnUpdate = new JComboBox(onUpdateChoices);
		setBG(cbOnUpdate);
		cbOnUpdate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOnUpdate);
		
		// Rows continue at 30-unit steps: 50, 80, 110, 140, 170.
		setLabelConstraints(label, 140);
		setObjectConstraints(cbOnUpdate, 140);
	}
	
	private void initForReplication() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServer.ApplyInReplication"));
		general.add(label);

		// YES_NO holds display values; initProperties and setProperties translate between them and
		// the stored form.
		cbForReplication = new JComboBox(YES_NO);
		setBG(cbForReplication);
		cbForReplication.setPreferredSize(tfName.getPreferredSize());
		general.add(cbForReplication);
		
		setLabelConstraints(label, 170);
		setObjectConstraints(cbForReplication, 170);
	}	

	/**
	 * Builds the Columns and Referenced Columns panels; getColumnsLayout and getRefColumnsLayout
	 * read panels that only exist after this runs.
	 */
	protected void addTabs() {
		initColumnsView();
		initRefColumnsView();
	}
	
	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogSqlServer.Columns"), columns);
		
		initColumns();
	}
	
	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		columnList.setEnabled(false);

		JScrollPane scrollPane = new JScrollPane(columnList);
		scrollPane.setPreferredSize(new Dimension(395, 180));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		columns.add(scrollPane);
		// The scroll pane is placed at offsets 10 and 12 inside the tab's SpringLayout.
		setObjectConstraints(getColumnsLayout(), scrollPane, 10, 12);
	}
	
	protected SpringLayout getColumnsLayout() {
		return ((SpringLayout)columns.getLayout());
	}

	protected SpringLayout getRefColumnsLayout() {
		return ((SpringLayout)refColumns.getLayout());
	}
	
	private void initRefColumnsView() {
		refColumns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogSqlServer.ReferencedColumns"), refColumns);
		
		initRefColumns();
	}
	
	private void initRefColumns() {
		refColumnsListModel = new DefaultListModel();
		refColumnsList = new JList(refColumnsListModel);
		refColumnsList.setEnabled(false);

		JScrollPane scrollPane = new JScrollPane(refColumnsList);
		scrollPane.setPreferredSize(new Dimension(395, 180));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		refColumns.add(scrollPane);
		setObjectConstraints(getRefColumnsLayout(), scrollPane, 10, 12);
	}	
	
	public void initProperties() {
		initCaption(fkey.getName());

		tfName.setText(fkey.getName());
		// The key's table must be set, since its name is read directly.
		tfTable.setText(fkey.getTable().getName());
		tfRefTable.setText(fkey.getReferenceTable());

		ColumnProxy[] c = fkey.getColumnProxies();
		// The list models are appended to and never cleared, so a second call to initProperties
		// would list every column twice.
		for (int i = 0; i < c.length; i++) {
			ColumnProxy columnProxy = c[i];
			columnListModel.addElement(columnProxy);
		}

		Column[] rc = fkey.getRefColumns();
		for (int i = 0; i < rc.length; i++) {
			Column refColumn = rc[i];
			refColumnsListModel.addElement(refColumn);
		}		

		//on_delete
		String deleteRule = ((Index)fkey.getObject()).getFKAssociation().getDeleteRule();
		
		//translate
		if(deleteRule.equalsIgnoreCase("SET DEFAULT")){
			// A SET DEFAULT rule is shown as RESTRICT when the association is mandatory and as SET
			// NULL otherwise; for example, a mandatory key with SET DEFAULT displays RESTRICT. Any
			// other rule is shown unchanged, and the rule must not be null because
			// equalsIgnoreCase is called on it.
			if(((Index)fkey.getObject()).getFKAssociation().isMandatory()){
				deleteRule="RESTRICT";
			}else{
				deleteRule="SET NULL";				
			}
		}
		
		// After the delete rule, the on-update combo is set to the stored rule and the replication
		// flag is converted to its YES_NO display form.
		tfOnDelete.setText(deleteRule);
		
		//on_update
		cbOnUpdate.setSelectedItem(fkey.getOnUpdate());
		//on_replication
		cbForReplication.setSelectedItem(translateYesNoForDisplay(fkey.getForReplication()));
				
		//comments
		getCommentsList().insert(fkey.getComment(), 0);	
	}

	protected void setProperties() {
        if (fkey!=null) {
            fkey.setName(tfName.getText());
            fkey.setOnUpdate((String)cbOnUpdate.getSelectedItem());
            // The chosen YES_NO value is converted back to its stored form, reversing the
            // translation made when the dialog was filled.
            fkey.setForReplication(translateYesNoForStorage((String)cbForReplication.getSelectedItem()));
        	
        	fkey.setComment(getCommentsList().getText());
        }
	}
	
}
