/*
 * Edits a NOT NULL constraint in a property dialog. The constructor builds the form, then
 * initProperties copies the constraint's name, initially setting, deferrable, enable and validate
 * flags, exceptions table and comment into widgets, and setProperties copies the editable ones
 * back. Table and column are shown read-only and are never written back. Yes/no flags pass through
 * translateYesNoForDisplay on load and translateYesNoForStorage on save. initProperties must run
 * last, after constraint is assigned and the widgets exist, because it reads both.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.NotNullConstraintOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings("serial")
public class NotNullConstraintPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * The edited model object, cast from the StorageObject passed to the constructor, so any other
	 * type throws ClassCastException there.
	 */
	private NotNullConstraintOraclev9i constraint;

	// GENERAL
	private JTextField tfTable;
	private JTextField tfColumn;
	private JComboBox cbInitially;
	private JComboBox cbDeferrable;
	private JComboBox cbEnable;
	private JComboBox cbValidate;
	private JComboBox cbExTable;

	public NotNullConstraintPropertyDialogOraclev9i(final ApplicationView parent, final StorageDesign design, final StorageObject object) {
		super(parent, design, object);
        constraint = (NotNullConstraintOraclev9i) object;
        setHeight(175 + 115);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("NotNullConstraintPropertyDialogOraclev9i.NotNullConstraintProperties");
	}

	/**
	 * Adds rows below the base rows from super.initGeneralView, with each label and its widget
	 * given the same y value. Rows step by 30, from 50 for the table to 230 for the exceptions
	 * table, so a new row needs an unused y.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initColumn();
		initInitially();
		initDeferrable();
		initEnable();
		initValidate();
		initExTable();
	}

	private void initTable() {
		JLabel lblTable = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.Table"));
		general.add(lblTable);

		tfTable = new JTextField("", 26);
		// Read-only because setProperties never copies the table back, so edits here would be
		// lost.
		tfTable.setEditable(false);
		general.add(tfTable);

		setLabelConstraints(lblTable, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initColumn() {
		JLabel lblColumn = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.Column"));
		general.add(lblColumn);

		tfColumn = new JTextField("", 26);
		tfColumn.setEditable(false);
		general.add(tfColumn);

		setLabelConstraints(lblColumn, 80);
		setObjectConstraints(tfColumn, 80);
	}

	private void initInitially() {
		JLabel lblInitially = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.Initially"));
		general.add(lblInitially);

		// The choices come from NotNullConstraintOracle, not the v9i class, and initProperties can
		// only select a value equal to one of them.
		cbInitially = new JComboBox(NotNullConstraintOracle.getInitiallyChoices());
		setBG(cbInitially);
		cbInitially.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInitially);

		setLabelConstraints(lblInitially, 110);
		setObjectConstraints(cbInitially, 110);
	}

	private void initDeferrable() {
		JLabel lblDeferrable = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.Deferrable"));
		general.add(lblDeferrable);

		cbDeferrable = new JComboBox(YES_NO);
		setBG(cbDeferrable);
		cbDeferrable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDeferrable);

		setLabelConstraints(lblDeferrable, 140);
		setObjectConstraints(cbDeferrable, 140);
	}

	private void initEnable() {
		JLabel lblEnable = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.Enable"));
		general.add(lblEnable);

		cbEnable = new JComboBox(YES_NO);
		setBG(cbEnable);
		cbEnable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEnable);

		setLabelConstraints(lblEnable, 170);
		setObjectConstraints(cbEnable, 170);
	}

	private void initValidate() {
		JLabel lblValidate = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.Validate"));
		general.add(lblValidate);

		cbValidate = new JComboBox(YES_NO);
		setBG(cbValidate);
		cbValidate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbValidate);

		setLabelConstraints(lblValidate, 200);
		setObjectConstraints(cbValidate, 200);
	}

	private void initExTable() {
		JLabel lblExTable = new JLabel(Messages.getString("NotNullConstraintPropertyDialogOraclev9i.ExceptionsTable"));
		general.add(lblExTable);

		// Starts empty and is filled only when a storage design exists. Without one, nothing can
		// be picked, and saving clears the exceptions table.
		cbExTable = new JComboBox();
		setBG(cbExTable);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbExTable);
		}
		cbExTable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExTable);

		setLabelConstraints(lblExTable, 230);
		setObjectConstraints(cbExTable, 230);
	}

	public void initProperties() {
		initCaption(constraint.getName());
		tfName.setText(constraint.getName());
		// Assumes the constraint has a table and a column; a null from either getter throws
		// NullPointerException here.
		tfTable.setText(constraint.getTable().getName());
		tfColumn.setText(constraint.getColumn().getName());
		// A non-editable JComboBox selects only a value equal to a listed item. An unknown value
		// leaves the first choice selected, and setProperties would then store that choice.
		cbInitially.setSelectedItem(constraint.getInitially());
		cbDeferrable.setSelectedItem(translateYesNoForDisplay(constraint.getDeferrable()));
		cbEnable.setSelectedItem(translateYesNoForDisplay(constraint.getEnable()));
		cbValidate.setSelectedItem(translateYesNoForDisplay(constraint.getValidate()));
		cbExTable.setSelectedItem(constraint.getExceptionsTable());
		getCommentsList().insert(constraint.getComment(), 0);
	}

	protected void setProperties() {
		if (constraint != null) {
			constraint.setName(tfName.getText());
			constraint.setInitially((String) cbInitially.getSelectedItem());
			// translateYesNoForStorage must undo translateYesNoForDisplay, or opening and saving
			// an unchanged dialog alters the flag.
			constraint.setDeferrable(translateYesNoForStorage((String) cbDeferrable.getSelectedItem()));
			constraint.setEnable(translateYesNoForStorage((String) cbEnable.getSelectedItem()));
			constraint.setValidate(translateYesNoForStorage((String) cbValidate.getSelectedItem()));
			// Any selection that is not a TableProxyOracle clears the exceptions table, including
			// null when the combo is empty.
			Object o = cbExTable.getSelectedItem();
			if (o instanceof TableProxyOracle) {
				constraint.setExceptionsTable((TableProxyOracle) o);
			} else {
				constraint.setExceptionsTable(null);
			}
			constraint.setComment(getCommentsList().getText());
		}
	}
}
