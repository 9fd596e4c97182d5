/*
 * Shows and edits the properties of a DB2 8.1 table check constraint that is passed in as a
 * storage object. The constructor casts the object, sizes and centres the dialog, then calls
 * initProperties to copy the model's values into the widgets. The widgets are built by
 * initGeneralView, so they must exist before initProperties runs. setProperties writes name,
 * validation, query optimization and comment back to the proxy, but not the rule text.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableCheckConstraintProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Title:        Table Check Constraint Properties
 */

public class TableCheckConstraintPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

	protected TableCheckConstraintProxyUDBv81 tcc;

	private JTextArea taConstraint;
	private JComboBox cbValidation;
	private JComboBox cbQueryOptimization;

	public TableCheckConstraintPropertyDialogUDBv81(ApplicationView av, StorageDesign nd, StorageObject ncc) {
		super(av, nd, ncc);
		// The same object is kept under its concrete type; any other StorageObject subtype makes
		// this cast throw ClassCastException.
		tcc = (TableCheckConstraintProxyUDBv81) ncc;
		setHeight(280);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("TableCheckConstraintPropertyDialogUDBv81.TableCheckConstraintProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initConstraint();
		initValidation();
		initQueryOptimization();
	}

	private void initConstraint() {
		JLabel l = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogUDBv81.Constraint"));
		general.add(l);
		taConstraint = new JTextArea();
		JScrollPane sp = new JScrollPane(taConstraint);
		sp.setPreferredSize(new Dimension(395, 100));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		taConstraint.setLineWrap(true);
		// The rule is shown but disabled, so it is read-only here, and setProperties never copies
		// it back.
		taConstraint.setEnabled(false);
		general.add(sp);
		// The label and its scroll pane share the y offset given to each helper, which places the
		// rule area at the top of the general panel.
		setLabelConstraints(l, 50);
		setObjectConstraints(sp, 10, 70);

	}

	private void initValidation() {
		JLabel l = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogUDBv81.Validation"));
		general.add(l);
		// The options come from the shared UDB proxy's static list, so the values loaded from the
		// model must match one of these entries.
		cbValidation = new JComboBox(TableCheckConstraintProxyUDB.validationChoices);
		setBG(cbValidation);
		cbValidation.setPreferredSize(tfName.getPreferredSize());
		general.add(cbValidation);
		setLabelConstraints(l, 190);
		setObjectConstraints(cbValidation, 190);
	}

	private void initQueryOptimization() {
		JLabel l = new JLabel(Messages.getString("TableCheckConstraintPropertyDialogUDBv81.QueryOptimization"));
		general.add(l);
		cbQueryOptimization = new JComboBox(TableCheckConstraintProxyUDB.queryOptimizationChoices);
		setBG(cbQueryOptimization);
		cbQueryOptimization.setPreferredSize(tfName.getPreferredSize());
		general.add(cbQueryOptimization);
		setLabelConstraints(l, 220);
		setObjectConstraints(cbQueryOptimization, 220);
	}

	public void initProperties() {
		initCaption(tcc.getName());
		tfName.setText(tcc.getName());
		// With no table constraint attached, the rule area stays empty.
		if (tcc.getTableConstraint() != null)
			taConstraint.setText(tcc.getTableConstraint().getRule());
		// On a non-editable JComboBox, a value that is not among the choices is ignored and leaves
		// the current selection unchanged.
		cbValidation.setSelectedItem(tcc.getValidation());
		cbQueryOptimization.setSelectedItem(tcc.getQueryOptimization());
		getCommentsList().insert(tcc.getComment(), 0);
	}

	protected void setProperties() {
		// With no proxy, the dialog does not write anything back.
		if (tcc != null) {
			tcc.setName(tfName.getText());
			tcc.setValidation((String) cbValidation.getSelectedItem());
			tcc.setQueryOptimization((String) cbQueryOptimization.getSelectedItem());
			tcc.setComment(getCommentsList().getText());
		}
	}
}
