/*
 * Shows a foreign key proxy's properties. The general panel holds the table and referenced table
 * names, a derived delete rule, constraint-state choices and an exceptions table. Two read-only
 * tabs list the key's columns and referenced columns. The constructor casts the storage object and
 * calls initProperties last to load values. setProperties writes back only the name, the
 * constraint states, the exceptions table and the comment; the table names, delete rule and column
 * lists are display only. Yes/no values are translated for display on load and for storage on
 * save. The association's comment decides whether the proxy keeps its own comment.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class FKPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

	private FKProxyOracle fkIndex;
	
	private JTextField tfTable;
	private JTextField tfRefTable;
	private JTextField tfOnDelete;
	private JComboBox cbInitially;
	private JComboBox cbDeferrable;
	private JComboBox cbEnable;
	private JComboBox cbValidate;
	private JComboBox cbRely;
	private JComboBox cbExTable;

	private JPanel columns;
	private JPanel refColumns;
	
	private JList columnList;
	private JList refColumnsList;
	
	private DefaultListModel columnListModel;
	private DefaultListModel refColumnsListModel;

	/**
	 * Comment read from the foreign key association in initProperties. setProperties compares the
	 * edited text against it, so it must be set before saving.
	 */
	private String comment;

	public FKPropertyDialogOraclev9i(ApplicationView appView,
			StorageDesign sd,
			StorageObject storageObject) {
		super(appView, sd, storageObject);
		fkIndex = (FKProxyOracle)storageObject;

		setHeight(350);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("FKPropertyDialogOraclev9i.ForeignKeyProperties"); //$NON-NLS-1$;
	}
	
	protected void initGeneralView() {
		super.initGeneralView();
		
		initTable();
		initRefTable();
		initOnDelete();
		initInitially();
		initDeferrable();
		initEnable();
		initValidate();
		initRely();
		initExTable();
	}

	private void initTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.Table")); //$NON-NLS-1$
		general.add(label);
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		// Read-only because setProperties never writes the table back.
		tfTable.setEditable(false);
		general.add(tfTable);

		setLabelConstraints(label, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initRefTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.RefTable")); //$NON-NLS-1$
		general.add(label);
		tfRefTable = new JTextField("", 26); //$NON-NLS-1$
		tfRefTable.setEditable(false);
		general.add(tfRefTable);

		setLabelConstraints(label, 80);
		setObjectConstraints(tfRefTable, 80);
	}

	private void initOnDelete() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.OnDelete")); //$NON-NLS-1$
		general.add(label);
		tfOnDelete = new JTextField();
		setBG(tfOnDelete);
		tfOnDelete.setPreferredSize(tfName.getPreferredSize());
		// Disabled because initProperties derives this value from the association and
		// setProperties never saves it.
		tfOnDelete.setEnabled(false);
		general.add(tfOnDelete);

		setLabelConstraints(label, 110);
		setObjectConstraints(tfOnDelete, 110);
	}

	private void initInitially() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.Initially")); //$NON-NLS-1$
		general.add(label);
		cbInitially = new JComboBox(FKProxyOracle.getInitiallyChoices());
		setBG(cbInitially);
		cbInitially.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInitially);

		setLabelConstraints(label, 140);
		setObjectConstraints(cbInitially, 140);
	}

	private void initDeferrable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.Deferrable")); //$NON-NLS-1$
		general.add(label);
		// Lists the display forms of yes and no. Values are translated on the way in by
		// translateYesNoForDisplay and on the way out by translateYesNoForStorage.
		cbDeferrable = new JComboBox(YES_NO);
		setBG(cbDeferrable);
		cbDeferrable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDeferrable);

		setLabelConstraints(label, 170);
		setObjectConstraints(cbDeferrable, 170);
	}

	private void initEnable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.Enable")); //$NON-NLS-1$
		general.add(label);
		cbEnable = new JComboBox(YES_NO);
		setBG(cbEnable);
		cbEnable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEnable);

		setLabelConstraints(label, 200);
		setObjectConstraints(cbEnable, 200);
	}

	private void initValidate() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.Validate")); //$NON-NLS-1$
		general.add(label);
		cbValidate = new JComboBox(YES_NO);
		// Rely can be changed only while Validate is NO. Choosing YES disables cbRely but keeps
		// its selection, which setProperties still saves. cbRely is created after this listener is
		// added, which works only because the listener fires on later selection changes.
		cbValidate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cbRely.setEnabled(cbValidate.getSelectedItem().equals(AbstractPropertyDialog.NO));
			}
		});
		setBG(cbValidate);
		cbValidate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbValidate);

		setLabelConstraints(label, 230);
		setObjectConstraints(cbValidate, 230);
	}

	private void initRely() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.Rely")); //$NON-NLS-1$
		general.add(label);
		cbRely = new JComboBox(YES_NO);
		setBG(cbRely);
		cbRely.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRely);

		setLabelConstraints(label, 260);
		setObjectConstraints(cbRely, 260);
	}

	private void initExTable() {
		JLabel label = new JLabel(Messages.getString("FKPropertyDialogOraclev9i.ExceptionsTable")); //$NON-NLS-1$
		general.add(label);
		cbExTable = new JComboBox();
		setBG(cbExTable);
		if (getStorageDesign() != null) {
			// Without a storage design the list is empty, so setProperties finds no table proxy
			// and clears the exceptions table.
			fillComboItems(getStorageDesign().getTableProxySet().toArray(),cbExTable);
		}
		cbExTable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExTable);

		setLabelConstraints(label, 290);
		setObjectConstraints(cbExTable, 290);
	}

	/**
	 * Tab order follows call order: columns first, then referenced columns.
	 */
	protected void addTabs() {
		initColumnsView();
		initRefColumnsView();
	}
	
	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogOraclev9i.Columns"), columns);  //$NON-NLS-1$
		initColumns();
	}
	
	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// Disabled lists show the columns without letting them be selected; nothing in them is
		// saved.
		columnList.setEnabled(false);
		JScrollPane scroll = new JScrollPane(columnList);
		scroll.setPreferredSize(new Dimension(395, 300));
		scroll.setBorder(BorderFactory.createEtchedBorder(0));
		columns.add(scroll);
		setObjectConstraints(getColumnsLayout(), scroll, 10, 12);
	}

	protected SpringLayout getColumnsLayout() {
		return (SpringLayout)columns.getLayout();
	}
	
	protected SpringLayout getRefColumnsLayout() {
		return (SpringLayout)refColumns.getLayout();
	}
	
	private void initRefColumnsView() {
		refColumns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("FKPropertyDialogOraclev9i.ReferencedColumns"), refColumns);  //$NON-NLS-1$
		initRefColumns();
	}
	
	private void initRefColumns() {
		refColumnsListModel = new DefaultListModel();
		refColumnsList = new JList(refColumnsListModel);
		refColumnsList.setEnabled(false);
		JScrollPane scroll = new JScrollPane(refColumnsList);
		scroll.setPreferredSize(new Dimension(395, 300));
		scroll.setBorder(BorderFactory.createEtchedBorder(0));
		refColumns.add(scroll);
		setObjectConstraints(getRefColumnsLayout(), scroll, 10, 12);
	}

	/**
	 * Appends to the list models, so running it more than once on the same dialog would list each
	 * column again.
	 */
	public void initProperties() {
		initCaption(fkIndex.getName());
		tfName.setText(fkIndex.getName());
		// Assumes the proxy always has a table.
		tfTable.setText(fkIndex.getTable().getName());
		tfRefTable.setText(fkIndex.getReferenceTable());
		ColumnProxy[] columnProxies = fkIndex.getColumnProxies();
		for (int i = 0; i < columnProxies.length; i++) {
			ColumnProxy cp = columnProxies[i];
			columnListModel.addElement(cp);
		}
		Column[] columns = fkIndex.getRefColumns();
		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];
			refColumnsListModel.addElement(column);
		}

		// Casts the proxy's underlying object to Index to reach its association, which must be
		// non-null for the delete rule lookup below.
		FKIndexAssociation fkAssociation = ((Index) fkIndex.getObject()).getFKAssociation();
		String onDelete = fkAssociation.getDeleteRule();
		// SET DEFAULT, compared ignoring case, is shown as RESTRICT when the association is
		// mandatory and as SET NULL otherwise. For example, a mandatory key with rule "set
		// default" displays RESTRICT.
		if (onDelete.equalsIgnoreCase("SET DEFAULT")) { //$NON-NLS-1$
			if (fkAssociation.isMandatory()) {
				onDelete = "RESTRICT"; //$NON-NLS-1$
			} else {
				onDelete = "SET NULL"; //$NON-NLS-1$
			}
		}
		tfOnDelete.setText(onDelete);
		
		cbInitially.setSelectedItem(fkIndex.getInitially());
		cbDeferrable.setSelectedItem(translateYesNoForDisplay(fkIndex.getDeferrable()));
		cbEnable.setSelectedItem(translateYesNoForDisplay(fkIndex.getEnable()));
		cbValidate.setSelectedItem(translateYesNoForDisplay(fkIndex.getValidate()));
		cbRely.setSelectedItem(translateYesNoForDisplay(fkIndex.getRely()));
		cbExTable.setSelectedItem(fkIndex.getExceptionsTable());
		comment = fkAssociation.getComment();
		// A comment saved earlier through this dialog is flagged on the proxy and shown in place
		// of the association's comment.
		if (fkIndex.isCommentChanged()) {
			getCommentsList().insert(fkIndex.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
	}

	protected void setProperties() {
		if (fkIndex != null) {
			// Only the name and constraint settings are written; table, delete rule and columns
			// stay as loaded.
			fkIndex.setName(tfName.getText());
			fkIndex.setInitially((String)cbInitially.getSelectedItem());
			fkIndex.setDeferrable(translateYesNoForStorage((String)cbDeferrable.getSelectedItem()));
			fkIndex.setEnable(translateYesNoForStorage((String)cbEnable.getSelectedItem()));
			fkIndex.setValidate(translateYesNoForStorage((String)cbValidate.getSelectedItem()));
			fkIndex.setRely(translateYesNoForStorage((String)cbRely.getSelectedItem()));
			// Anything other than a table proxy, including no selection, clears the exceptions
			// table.
			Object item = cbExTable.getSelectedItem();
			if (item instanceof TableProxyOracle) {
				fkIndex.setExceptionsTable((TableProxyOracle)item);
			} else {
				fkIndex.setExceptionsTable(null);
				
			}
			final String textFromList = getCommentsList().getText();
			// The text is kept as the proxy's own comment only when it is non-empty and differs
			// from the association's comment. For example, unchanged text or an empty box resets
			// the proxy comment to "" and clears the flag, so the association's comment shows next
			// time.
			if (StringUtilities.isNotEmpty(textFromList) && !(comment.equals(textFromList))) {
				fkIndex.setComment(textFromList);
				fkIndex.setCommentChanged(true);
			} else {
				fkIndex.setComment(""); //$NON-NLS-1$
				fkIndex.setCommentChanged(false);
			}
		}
	}
	
}
