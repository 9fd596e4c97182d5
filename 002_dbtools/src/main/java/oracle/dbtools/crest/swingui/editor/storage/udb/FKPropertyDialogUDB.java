/*
 * Shows the properties of a foreign-key object in a storage design and lets the user change only
 * its name, its on-update rule and its comment. The constructor casts the object to FKProxyUDB,
 * builds the comments view, sizes and centres the window, then fills the widgets with
 * initProperties. The table, referenced table and on-delete fields are display-only. Two extra
 * tabs list the key's columns and the referenced columns. setProperties writes back just the three
 * editable values.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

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
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FKPropertyDialogUDB extends AbstractUDBPropertyDialog {

	/**
	 * The foreign-key proxy being edited, taken from the constructor argument by cast.
	 */
	private FKProxyUDB fkIndex;
	private JTextField tfTable;
	private JTextField tfRefTable;
	private JTextField tfOnDelete;
	private JComboBox cbOnUpdate;
	private JPanel columns;
	private JPanel refColumns;
	private JList columnList;
	private JList refColumnsList;
	private DefaultListModel columnListModel;
	private DefaultListModel refColumnsListModel;

	public FKPropertyDialogUDB(ApplicationView view, StorageDesign storage, StorageObject object) {
		super(view, storage, object);
		fkIndex = (FKProxyUDB) object;

		setHeight(200);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("FKPropertyDialogUDB.FKProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initRefTable();
		initOnDelete();
		initOnUpdate();
	}

	private void initTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDB.Table")); //$NON-NLS-1$
		general.add(label);
		tfTable = new JTextField("", 26);
		// The owning table is shown but cannot be typed into. It is also never saved.
		tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(label, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initRefTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDB.RefTable")); //$NON-NLS-1$
		general.add(label);
		tfRefTable = new JTextField("", 26);
		tfRefTable.setEditable(false);
		general.add(tfRefTable);
		setLabelConstraints(label, 80);
		setObjectConstraints(tfRefTable, 80);
	}

	private void initOnDelete() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDB.OnDelete")); //$NON-NLS-1$
		general.add(label);
		tfOnDelete = new JTextField();
		setBG(tfOnDelete);
		tfOnDelete.setPreferredSize(tfName.getPreferredSize());
		// The delete rule is disabled because it is derived from the key's association in
		// initProperties and is not saved.
		tfOnDelete.setEnabled(false);
		general.add(tfOnDelete);
		setLabelConstraints(label, 110);
		setObjectConstraints(tfOnDelete, 110);
	}

	private void initOnUpdate() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDB.OnUpdate")); //$NON-NLS-1$
		general.add(label);
		// The on-update choices come from the model class, and the selected string is stored back
		// as-is.
		cbOnUpdate = new JComboBox(FKProxyUDB.getOnUpdateChoices());
		setBG(cbOnUpdate);
		cbOnUpdate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOnUpdate);
		setLabelConstraints(label, 140);
		setObjectConstraints(cbOnUpdate, 140);
	}

	@Override
	protected void addTabs() {
		initColumnsView();
		initRefColumnsView();
	}

	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogUDB.Columns"), columns); //$NON-NLS-1$
		initColumns();
	}

	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// Both column lists are display-only. Their models are filled once, in initProperties.
		columnList.setEnabled(false);
		JScrollPane jsp = new JScrollPane(columnList);
		jsp.setPreferredSize(new Dimension(395, 150));
		jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(jsp);
		// Places the scroll pane at offsets 10 and 12 inside the tab, using this panel's own
		// layout.
		setObjectConstraints(getColumnsLayout(), jsp, 10, 12);
	}

	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}

	protected SpringLayout getRefColumnsLayout() {
		return (SpringLayout) refColumns.getLayout();
	}

	private void initRefColumnsView() {
		refColumns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogUDB.ReferencedColumns"), refColumns); //$NON-NLS-1$
		initRefColumns();
	}

	private void initRefColumns() {
		refColumnsListModel = new DefaultListModel();
		refColumnsList = new JList(refColumnsListModel);
		refColumnsList.setEnabled(false);
		JScrollPane jsp = new JScrollPane(refColumnsList);
		jsp.setPreferredSize(new Dimension(395, 150));
		jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		refColumns.add(jsp);
		setObjectConstraints(getRefColumnsLayout(), jsp, 10, 12);
	}

	@Override
	public void initProperties() {
		// Copies the model into the widgets. The list models are only appended to, so calling this
		// a second time would list every column twice.
		initCaption(fkIndex.getName());
		tfName.setText(fkIndex.getName());
		tfTable.setText(fkIndex.getTable().getName());
		tfRefTable.setText(fkIndex.getReferenceTable());
		ColumnProxy[] cps = fkIndex.getColumnProxies();
		for (int i = 0; i < cps.length; i++) {
			ColumnProxy cp = cps[i];
			// The proxies themselves are added to the list, and the list shows whatever their
			// toString returns.
			columnListModel.addElement(cp);
		}
		Column[] columns = fkIndex.getRefColumns();
		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];
			refColumnsListModel.addElement(column);
		}
		// "SET DEFAULT" is not offered as shown; it becomes "RESTRICT" when the association is
		// mandatory and "SET NULL" otherwise. Any other rule, for example "CASCADE", is displayed
		// unchanged. The comparison ignores case.
		String onDeleteRule = ((Index) fkIndex.getObject()).getFKAssociation().getDeleteRule();
		if (onDeleteRule.equalsIgnoreCase("SET DEFAULT")) {
			if (((Index) fkIndex.getObject()).getFKAssociation().isMandatory())
				onDeleteRule = "RESTRICT";
			else
				onDeleteRule = "SET NULL";
		}
		tfOnDelete.setText(onDeleteRule);
		// A stored on-update value that is not among the choices leaves the combo's selection
		// unchanged.
		cbOnUpdate.setSelectedItem(fkIndex.getOnUpdate());
		getCommentsList().insert(fkIndex.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		if (fkIndex != null) {
			fkIndex.setName(tfName.getText());
			fkIndex.setOnUpdate((String) cbOnUpdate.getSelectedItem());
			fkIndex.setComment(getCommentsList().getText());
		}
	}

}
