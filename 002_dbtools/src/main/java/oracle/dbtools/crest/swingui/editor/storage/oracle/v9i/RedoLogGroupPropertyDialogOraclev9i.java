/*
 * Edits a redo log group. The form adds a file name row, a size row holding both a numeric field
 * and a unit combo, and a reuse flag. initProperties loads these, with the name and comment, from
 * the group, and setProperties writes each back. Reuse passes through the yes/no translate methods
 * in both directions.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

@SuppressWarnings("serial")
public class RedoLogGroupPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * Cast from the constructor's StorageObject; any other type throws ClassCastException.
	 */
	private RedoLogGroupOracle redoGroup;

	// GENERAL
	private JTextField tfFileNames;
	private JIntegerField ifSize;
	private JComboBox cbMeasureUnit;
	private JComboBox cbReuse;

	public RedoLogGroupPropertyDialogOraclev9i(final ApplicationView parent, final StorageDesign design, final StorageObject object) {
		super(parent, design, object);
        redoGroup = (RedoLogGroupOracle) object;
        setHeight(55 + 115);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("RedoLogGroupPropertyDialogOraclev9i.RedoLogGroupProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initFileNames();
		initSize();
		initReuse();
	}

	private void initFileNames() {
		JLabel lblFileName = new JLabel(Messages.getString("RedoLogGroupPropertyDialogOraclev9i.FileName"));
		general.add(lblFileName);

		// Despite the plural field name, it holds one string, read from getFileName and written to
		// setFileName.
		tfFileNames = new JTextField("", 26);
		general.add(tfFileNames);

		setLabelConstraints(lblFileName, 50);
		setObjectConstraints(tfFileNames, 50);
	}

	private void initSize() {
		JLabel lblSize = new JLabel(Messages.getString("RedoLogGroupPropertyDialogOraclev9i.Size"));
		general.add(lblSize);

		// Starts at 0 with 16 columns, narrower than the 26-column fields; it shares row 80 with
		// cbMeasureUnit.
		ifSize = new JIntegerField(0, 16);
		general.add(ifSize);

		setLabelConstraints(lblSize, 80);
		// This overload takes an extra value, getDialogWidth() - 15 - tfName's preferred width,
		// which the two-argument calls for other rows do not pass.
		setObjectConstraints(ifSize, getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);

		cbMeasureUnit = new JComboBox(RedoLogGroupOracle.getMeasureUnitValues().toArray());
		general.add(cbMeasureUnit);

		// Fixed at 50 pixels wide and as tall as the name field, so the unit combo matches the row
		// height of the other widgets.
		cbMeasureUnit.setPreferredSize(new Dimension(50, tfName.getPreferredSize().height));
		setObjectConstraints(cbMeasureUnit, 80);
	}

	private void initReuse() {
		JLabel lblReuse = new JLabel(Messages.getString("RedoLogGroupPropertyDialogOraclev9i.Reuse"));
		general.add(lblReuse);

		cbReuse = new JComboBox(YES_NO);
		setBG(cbReuse);
		cbReuse.setPreferredSize(tfName.getPreferredSize());
		general.add(cbReuse);

		setLabelConstraints(lblReuse, 110);
		setObjectConstraints(cbReuse, 110);
	}

	public void initProperties() {
		initCaption(redoGroup.getName());
		tfName.setText(redoGroup.getName());
		tfFileNames.setText(redoGroup.getFileName());
		ifSize.setValue(redoGroup.getSize());
		// A unit not among getMeasureUnitValues leaves the first unit selected, and setProperties
		// would then store that unit.
		cbMeasureUnit.setSelectedItem(redoGroup.getMeasureUnit());
		cbReuse.setSelectedItem(translateYesNoForDisplay(redoGroup.getReuse()));
		getCommentsList().insert(redoGroup.getComment(), 0);
	}

	protected void setProperties() {
		if (redoGroup != null) {
			redoGroup.setName(tfName.getText());
			redoGroup.setFileName(tfFileNames.getText());
			redoGroup.setSize(ifSize.getIntValue());
			redoGroup.setMeasureUnit((String) cbMeasureUnit.getSelectedItem());
			redoGroup.setReuse(translateYesNoForStorage((String) cbReuse.getSelectedItem()));
			redoGroup.setComment(getCommentsList().getText());
		}
	}
}
