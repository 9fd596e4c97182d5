/*
 * Shows a table check constraint's properties in a dialog and writes the user's edits back to it.
 * The constructor casts the edited object to a check constraint, sizes and centres the window, and
 * then fills the widgets through initProperties. initGeneralView adds each labelled row at a fixed
 * vertical offset. setProperties copies the name, initial timing, yes/no flags, exceptions table
 * and comment back into the model. The rule text is only displayed and is never written back.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * A dialog for the display of a table check constraint's properties.
 *   
 * 
 */
public class TableCheckConstraintPropertyDialogOracle extends AbstractOraclePropertyDialog {

	/**
	 * Set once in the constructor; setProperties skips every write while it is null.
	 */
	protected TableCheckConstraintOracle tcc;
	private JTextArea taConstraint;
	private JComboBox cbInitially;
	private JComboBox cbDeferrable;
	private JComboBox cbEnable;
	private JComboBox cbValidate;
	private JComboBox cbExTable;


	/**
	 * The object must be a TableCheckConstraintOracle, or the cast throws ClassCastException. tcc
	 * is assigned before initProperties runs last, because initProperties dereferences it and
	 * reads the widgets built earlier.
	 */
	public TableCheckConstraintPropertyDialogOracle (ApplicationView owner,StorageDesign modelRoot,StorageObject object) {
		super(owner,modelRoot,object);

			tcc = (TableCheckConstraintOracle) object;
		
		setHeight(370);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
			initProperties();
	}
	
	public String getCaption() {
		return Messages.getString("TableCheckConstraintPropertyDialogOracle.TableCheckConstraintProperties"); //$NON-NLS-1$
	}

	/**
	 * Rows go below the base-class rows. The rule label sits at 50 and its 100-pixel-high area at
	 * 70, and the combos run from 190 down to 310 in steps of 30.
	 */
	protected void initGeneralView() {
			super.initGeneralView();
		initConstraint();
		initInitially();
		initDeferrable();
		initEnable();
		initValidate();
		initExTable();
	}

	private void initConstraint() {
		JLabel label = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogOracle.Constraint")); //$NON-NLS-1$
			general.add(label);
		taConstraint = new JTextArea();
		JScrollPane scrollPaneChecks = new JScrollPane(taConstraint);
		scrollPaneChecks.setPreferredSize(new Dimension(395, 100));
		scrollPaneChecks.setBorder(BorderFactory.createEtchedBorder(0));
		taConstraint.setLineWrap(true);
		// The area is disabled, so the rule can be read here but not edited.
		taConstraint.setEnabled(false);
			general.add(scrollPaneChecks);
		setLabelConstraints(label, 50);
		setObjectConstraints(scrollPaneChecks, 10, 70);
	}

	private void initInitially() {
		JLabel label = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogOracle.Initially")); //$NON-NLS-1$
			general.add(label);
		// The initial-timing choices come from NotNullConstraintOracle's list, so both constraint
		// dialogs offer the same entries.
		cbInitially = new JComboBox(NotNullConstraintOracle.getInitiallyChoices());
		setBG(cbInitially);
		cbInitially.setPreferredSize(tfName.getPreferredSize());
			general.add(cbInitially);
		setLabelConstraints(label, 190);
		setObjectConstraints(cbInitially, 190);
	}

	private void initDeferrable() {
		JLabel label = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogOracle.Deferrable")); //$NON-NLS-1$
			general.add(label);
		cbDeferrable = new JComboBox(YES_NO);
		setBG(cbDeferrable);
		cbDeferrable.setPreferredSize(tfName.getPreferredSize());
			general.add(cbDeferrable);
		setLabelConstraints(label, 220);
		setObjectConstraints(cbDeferrable, 220);
	}

	private void initEnable() {
		JLabel label = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogOracle.Enable")); //$NON-NLS-1$
			general.add(label);
		cbEnable = new JComboBox(YES_NO);
		setBG(cbEnable);
		cbEnable.setPreferredSize(tfName.getPreferredSize());
			general.add(cbEnable);
		setLabelConstraints(label, 250);
		setObjectConstraints(cbEnable, 250);
	}

	private void initValidate() {
		JLabel label = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogOracle.Validate")); //$NON-NLS-1$
			general.add(label);
		cbValidate = new JComboBox(YES_NO);
		setBG(cbValidate);
		cbValidate.setPreferredSize(tfName.getPreferredSize());
			general.add(cbValidate);
		setLabelConstraints(label, 280);
		setObjectConstraints(cbValidate, 280);
	}

	private void initExTable() {
		JLabel label = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogOracle.ExceptionsTable")); //$NON-NLS-1$
			general.add(label);
		cbExTable = new JComboBox();
		setBG(cbExTable);
		// Without a storage design the combo stays empty, so no exceptions table can be chosen.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbExTable);
		}
		cbExTable.setPreferredSize(tfName.getPreferredSize());
			general.add(cbExTable);
		setLabelConstraints(label, 310);
		setObjectConstraints(cbExTable, 310);
	}
	
	public void initProperties() {
		initCaption(tcc.getName());
		tfName.setText(tcc.getName());
		// When there is no table constraint, the rule text stays empty; the other fields are the
		// check constraint's own.
		if (tcc.getTableConstraint() != null) {
			taConstraint.setText(tcc.getTableConstraint().getRule());
		}
		cbInitially.setSelectedItem(tcc.getInitially());
		// Each yes/no flag goes through translateYesNoForDisplay here and translateYesNoForStorage
		// in setProperties. The two calls must stay paired, or the combos and the model will
		// disagree on values.
		cbDeferrable.setSelectedItem(translateYesNoForDisplay(tcc.getDeferrable()));
		cbEnable.setSelectedItem(translateYesNoForDisplay(tcc.getEnable()));
		cbValidate.setSelectedItem(translateYesNoForDisplay(tcc.getValidate()));
		// The combo is not editable, so a table not among its filled proxies leaves the current
		// selection unchanged.
		cbExTable.setSelectedItem(tcc.getExceptionsTable());
		// comments
		getCommentsList().insert(tcc.getComment(),0);
	}
	
	protected void setProperties() {
	   if (tcc != null) {
			tcc.setName(tfName.getText());
			tcc.setInitially((String)cbInitially.getSelectedItem());
			tcc.setDeferrable(translateYesNoForStorage((String)cbDeferrable.getSelectedItem()));
			tcc.setEnable(translateYesNoForStorage((String)cbEnable.getSelectedItem()));
			tcc.setValidate(translateYesNoForStorage((String)cbValidate.getSelectedItem()));
			// Any selection that is not a table proxy, including no selection, clears the
			// exceptions table in the model.
			Object anObj = cbExTable.getSelectedItem();
			if (anObj instanceof TableProxyOracle) {
				tcc.setExceptionsTable((TableProxyOracle)anObj);
			} else {
				tcc.setExceptionsTable((TableProxyOracle)null);
			}
			// The comment is read from the same comments list that initProperties filled at
			// position 0.
			tcc.setComment(getCommentsList().getText());
		}
	}

}
