/*
 * Edits one SQL Server data file in a property dialog. The general panel gets fields for file
 * name, initial size, growth method, growth value, an unlimited flag and maximum size.
 * initProperties copies the DataFileSqlServer into those fields and setProperties copies them
 * back. Whenever the unlimited check box is selected, the maximum size field is disabled.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DataFilePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

	private DataFileSqlServer datafile;
	private JIntegerField ifSize;
	private JIntegerField ifGrowthValue;
	private JIntegerField ifMaxSize;
	private JTextField tfFileName;
	private JComboBox cbGrowth;
	private JCheckBox chbUnlimited;

	public DataFilePropertyDialogSqlServerv2k5(ApplicationView app, StorageDesign design, StorageObject obj) {
		super(app, design, obj);

		// initProperties, called at the end of this constructor, reads this field, so it is
		// assigned first.
		datafile = (DataFileSqlServer) obj;

		setHeight(280);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("DataFilePropertyDialogSqlServerv2k5.DatafileProperties"); //$NON-NLS-1$
	}

	/**
	 * Adds the data file fields to the inherited general panel after the base fields. initSize
	 * must run before initGrowthMethod, which copies the size field's preferred size onto the
	 * growth combo box.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initFileName();
		initSize();
		initGrowthMethod();
		initGrowthValue();
		initUseUnlimited();
		initMaxSize();
	}

	private void initFileName() {
		JLabel lblFileName = new JLabel(Messages.getString("DataFilePropertyDialogSqlServerv2k5.FileName")); //$NON-NLS-1$
		general.add(lblFileName);
		tfFileName = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfFileName);
		setLabelConstraints(lblFileName, 50);
		setObjectConstraints(tfFileName, 50);
	}

	private void initSize() {
		JLabel lblSize = new JLabel(Messages.getString("DataFilePropertyDialogSqlServerv2k5.InitialSizeInMB")); //$NON-NLS-1$
		general.add(lblSize);
		ifSize = new JIntegerField(0, 26);
		general.add(ifSize);
		setLabelConstraints(lblSize, 80);
		setObjectConstraints(ifSize, 80);
	}

	private void initGrowthMethod() {
		JLabel lblGrowth = new JLabel(Messages.getString("DataFilePropertyDialogSqlServerv2k5.GrowthMethod")); //$NON-NLS-1$
		general.add(lblGrowth);
		cbGrowth = new JComboBox(DataFileSqlServer.getGrowthChoices());
		setBG(cbGrowth);
		cbGrowth.setPreferredSize(ifSize.getPreferredSize());
		general.add(cbGrowth);
		setLabelConstraints(lblGrowth, 110);
		setObjectConstraints(cbGrowth, 110);
	}

	private void initGrowthValue() {
		JLabel lblGrowValue = new JLabel(Messages.getString("DataFilePropertyDialogSqlServerv2k5.GrowthValue")); //$NON-NLS-1$
		general.add(lblGrowValue);
		ifGrowthValue = new JIntegerField(0, 26);
		general.add(ifGrowthValue);
		setLabelConstraints(lblGrowValue, 140);
		setObjectConstraints(ifGrowthValue, 140);
	}

	private void initMaxSize() {
		JLabel lblSize = new JLabel(Messages.getString("DataFilePropertyDialogSqlServerv2k5.MaxSizeInMB")); //$NON-NLS-1$
		general.add(lblSize);
		ifMaxSize = new JIntegerField(0, 26);
		general.add(ifMaxSize);
		setLabelConstraints(lblSize, 210);
		setObjectConstraints(ifMaxSize, 210);
	}

	/**
	 * Loads the data file into the fields; its comment is inserted at position 0 of the comments
	 * list.
	 */
	public void initProperties() {
		initCaption(datafile.getName());

		tfName.setText(datafile.getName());
		tfFileName.setText(datafile.getFileName());

		ifSize.setValue(datafile.getInitialSize());
		ifMaxSize.setValue(datafile.getMaxSize());

		cbGrowth.setSelectedItem(datafile.getGrowthMethod());
		ifGrowthValue.setValue(datafile.getGrowthValue());
		// setSelected does not fire the check box's ActionListener, so the maximum size field's
		// enabled state is set explicitly right after.
		chbUnlimited.setSelected(datafile.getIsUnlimited());
		setUnlimited(datafile.getIsUnlimited());
		ifMaxSize.setEnabled(!datafile.getIsUnlimited());

		getCommentsList().insert(datafile.getComment(), 0);
	}

	/**
	 * Copies each field into the data file. Each size and the growth value is then read back from
	 * the model into its field, so the field shows what the setter kept. The maximum size is
	 * stored even when the unlimited box is checked and its field is disabled. Nothing is written
	 * when datafile is null.
	 */
	protected void setProperties() {
		if (datafile != null) {
			datafile.setName(tfName.getText());
			datafile.setFileName(tfFileName.getText());

			datafile.setInitialSize(ifSize.getIntValue());
			ifSize.setValue(datafile.getInitialSize());

			datafile.setMaxSize(ifMaxSize.getIntValue());
			ifMaxSize.setValue(datafile.getMaxSize());

			datafile.setGrowthMethod((String) cbGrowth.getSelectedItem());
			datafile.setGrowthValue(ifGrowthValue.getIntValue());
			ifGrowthValue.setValue(datafile.getGrowthValue());
			datafile.setIsUnlimited(chbUnlimited.isSelected());

			datafile.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Maximum size is editable only when the size is not unlimited.
	 */
	private void setUnlimited(boolean isUnlimited) {
		ifMaxSize.setEnabled(!isUnlimited);
	}

	private void initUseUnlimited() {
		chbUnlimited = new JCheckBox(Messages.getString("DataFilePropertyDialogSqlServerv2k5.UnlimitedMaxSize")); //$NON-NLS-1$
		chbUnlimited.addActionListener(new CheckBoxListener());
		general.add(chbUnlimited);
		setObjectConstraints(chbUnlimited, 8, 180);
	}

	/**
	 * Runs on each click of the unlimited box and enables or disables the maximum size field to
	 * match.
	 */
	private class CheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setUnlimited(chbUnlimited.isSelected());
		}
	}
}
