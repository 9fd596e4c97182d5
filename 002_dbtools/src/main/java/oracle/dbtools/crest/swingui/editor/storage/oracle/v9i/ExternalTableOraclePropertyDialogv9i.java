/*
 * Edits an external table storage object in a dialog. The general panel holds the owner, access
 * driver, default directory, access parameters type, location, parallel settings, reject limit and
 * a permissions button. Two extra tabs hold free-text areas for the opaque format spec and the
 * CLOB subquery. The constructor casts the storage object and calls initProperties last, which
 * copies the table's values into the controls. setProperties copies every control back into the
 * table, so any field added to one method must be added to the other. The permissions button opens
 * a separate dialog on the same table object.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class ExternalTableOraclePropertyDialogv9i extends AbstractOraclePropertyDialog {

	/**
	 * Typed reference to the edited storage object; initProperties reads from it and setProperties
	 * writes to it.
	 */
	private ExternalTableOracle table;

	protected JTextField tfAccessDriverType;
	protected JTextField tfLocation;
	protected JComboBox cbOwner;
	protected JComboBox cbDefaultDir;
	protected JComboBox cbAccessParamType;

	private JPanel opaqueFormatSpecPanel;
	private JPanel clobSubqueryPanel;

	private JTextArea opaqueFormatSpecArea;
	private JTextArea clobSubqueryArea;

    private JComboBox cbParallel;
    private JIntegerField ifParallelNum;
	private JTextField tfRejectLimit;
	
	private JButton bnPermissions;
	/**
	 * Holds the most recent permissions dialog; each button press replaces it with a new one.
	 */
	private ObjectPermissionsDialogOracle dialog;
	
	public ExternalTableOraclePropertyDialogv9i(ApplicationView appView,
										StorageDesign sd,
										StorageObject storageObject) {
		super(appView, sd, storageObject);
		// The cast requires the storage object to be an ExternalTableOracle (9i or 10g); any other type
		// throws ClassCastException here.
		table = (ExternalTableOracle)storageObject;

		// The fixed height is applied before pack and centring so the centred position uses the
		// final size.
		setHeight(370);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it writes into every control, so all fields built by initGeneralView
		// and addTabs must already be non-null here.
		initProperties();
	}


	public String getCaption() {
		return Messages.getString("ExternalTableOraclePropertyDialog.ExternalTableProperties"); //$NON-NLS-1$;
	}
	
	/**
	 * Each helper adds a label and a control to the general panel and pins both at a y offset 30
	 * pixels below the previous row, from 50 for the owner to 260 for the reject limit; inserting
	 * a row means shifting every offset after it.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		
		initOwner();
		initAccessDriverType();
		initDefaultDir();
		initAccessParametersType();
		initLocation();
	    initParallel();
	    initParallelNum();
		initRejectLimit();
		initPermissionsButton();
	}
	
	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.User")); //$NON-NLS-1$
		general.add(label);
		cbOwner = new JComboBox<Object>();
		// Without a storage design the owner list stays empty; a non-editable JComboBox then
		// ignores setSelectedItem in initProperties, and setProperties stores a null owner.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getUserSet().toArray(), 
						   cbOwner);
		}
		setBG(cbOwner);
		// Matching the name field's preferred size keeps all controls in the column the same
		// width.
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		
		setLabelConstraints(label, 50);
		setObjectConstraints(cbOwner, 50);
	}
	
	private void initAccessDriverType() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.AccessDriver")); //$NON-NLS-1$
		general.add(label);
		tfAccessDriverType = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfAccessDriverType);

		setLabelConstraints(label, 80);
		setObjectConstraints(tfAccessDriverType, 80);
	}

	private void initDefaultDir() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.DefaultDir")); //$NON-NLS-1$
		general.add(label);
		cbDefaultDir = new JComboBox<Object>();
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getDirectorySet().toArray(), 
						   cbDefaultDir);
		}
		setBG(cbDefaultDir);
		cbDefaultDir.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDefaultDir);
		
		setLabelConstraints(label, 110);
		setObjectConstraints(cbDefaultDir, 110);
	}

	private void initAccessParametersType() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.AccessParams")); //$NON-NLS-1$
		general.add(label);
		// setProperties casts the selection to String, so these choices must be strings or saving
		// throws ClassCastException.
		cbAccessParamType = new JComboBox(ExternalTableOracle.getAccessParametersChoices());
		setBG(cbAccessParamType);
		cbAccessParamType.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAccessParamType);
		
		setLabelConstraints(label, 140);
		setObjectConstraints(cbAccessParamType, 140);
	}
	
	private void initLocation() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.Location")); //$NON-NLS-1$
		general.add(label);
		tfLocation = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfLocation);

		setLabelConstraints(label, 170);
		setObjectConstraints(tfLocation, 170);
	}
	
	private void initParallel() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.Parallel")); //$NON-NLS-1$
		general.add(label);
		// As with the access parameters, setProperties casts this selection to String.
		cbParallel = new JComboBox(ConstantsOracle.PARALLEL_CHOICES);
		setBG(cbParallel);
		cbParallel.setPreferredSize(tfName.getPreferredSize());
		general.add(cbParallel);
		
		setLabelConstraints(label, 200);
		setObjectConstraints(cbParallel, 200);
	}

	private void initParallelNum() {
	    JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.ParallelNum")); //$NON-NLS-1$
		general.add(label);
		// Starts at 0 until initProperties loads the table's parallel number.
		ifParallelNum = new JIntegerField(0, 26);
		general.add(ifParallelNum);

		setLabelConstraints(label, 230);
		setObjectConstraints(ifParallelNum, 230);
	}

	private void initRejectLimit() {
		JLabel label = new JLabel(Messages.getString("ExternalTableOraclePropertyDialog.RejectLimit")); //$NON-NLS-1$
		general.add(label);
		tfRejectLimit = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfRejectLimit);

		setLabelConstraints(label, 260);
		setObjectConstraints(tfRejectLimit, 260);
	}

	@Override
	protected void addTabs() {
		// The tabs appear in call order, so the opaque format spec tab comes before the CLOB
		// subquery tab.
		initOpaqueFormatSpecView();
		initClobSubqueryView();
	}

	protected SpringLayout getOpaqueFormatSpecLayout() {
		// The cast holds because the panel is created with a SpringLayout. The panel is null until
		// initOpaqueFormatSpecView runs.
		return (SpringLayout)opaqueFormatSpecPanel.getLayout();
	}
	
	protected SpringLayout getClobSubqueryLayout() {
		return (SpringLayout)clobSubqueryPanel.getLayout();
	}
	
	private void initOpaqueFormatSpecView() {
		opaqueFormatSpecPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ExternalTableOraclePropertyDialog.OpaqueFormatSpec"), //$NON-NLS-1$
						 opaqueFormatSpecPanel); 
		initOpaqueFormatSpec();
	}
	
	private void initOpaqueFormatSpec() {
		opaqueFormatSpecArea = new JTextArea();
		
		JScrollPane scroll = new JScrollPane(opaqueFormatSpecArea);
		scroll.setPreferredSize(new Dimension(395, 270));
		scroll.setBorder(BorderFactory.createEtchedBorder(0));
		// Line wrapping keeps long text inside the fixed 395-pixel-wide scroll pane instead of
		// scrolling sideways.
		opaqueFormatSpecArea.setLineWrap(true);
		opaqueFormatSpecPanel.add(scroll);
		// Uses this tab's own SpringLayout rather than the general panel's layout.
		setObjectConstraints(getOpaqueFormatSpecLayout(), scroll, 10, 12);
	}
	
	private void initClobSubqueryView() {
		clobSubqueryPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ExternalTableOraclePropertyDialog.CLOBSubquery"), //$NON-NLS-1$
						 clobSubqueryPanel); 
		initClobSubquery();
	}
	
	private void initClobSubquery() {
		clobSubqueryArea = new JTextArea();
		
		JScrollPane scroll = new JScrollPane(clobSubqueryArea);
		scroll.setPreferredSize(new Dimension(395, 270));
		scroll.setBorder(BorderFactory.createEtchedBorder(0));
		clobSubqueryArea.setLineWrap(true);
		clobSubqueryPanel.add(scroll);
		setObjectConstraints(getClobSubqueryLayout(), scroll, 10, 12);
	}
	
	/**
	 * Combo selections only take effect for items already loaded into the lists; other values
	 * leave the combo's current selection unchanged.
	 */
	public void initProperties() {
		initCaption(table.getName());
		tfName.setText(table.getName());
		cbOwner.setSelectedItem(table.getOwner());
		tfAccessDriverType.setText(table.getAccessDriverType());
		cbDefaultDir.setSelectedItem(table.getDefaultDir());
		cbAccessParamType.setSelectedItem(table.getAccessParametersType());
		tfLocation.setText(table.getLocation());
		cbParallel.setSelectedItem(table.getParallel());
		ifParallelNum.setValue(table.getParallelNum());
		tfRejectLimit.setText(table.getRejectLimit());
		opaqueFormatSpecArea.setText(table.getOpaqueFormatSpec());
		clobSubqueryArea.setText(table.getClobSubquery());
		taComments.setText(table.getComment());
	}

	/**
	 * Mirrors initProperties field for field. A null owner or directory passes through the casts
	 * unchanged, and the parallel number is taken as an int from the integer field.
	 */
	protected void setProperties() {
		if (table != null) {
			table.setOwner((UserOracle)cbOwner.getSelectedItem());
			table.setName(tfName.getText());
			table.setAccessDriverType(tfAccessDriverType.getText());
			table.setDefaultDir((DirectoryOracle)cbDefaultDir.getSelectedItem());
			table.setAccessParametersType((String)cbAccessParamType.getSelectedItem());
			table.setLocation(tfLocation.getText());
			table.setParallel((String)cbParallel.getSelectedItem());
			table.setParallelNum(ifParallelNum.getIntValue());
			table.setRejectLimit(tfRejectLimit.getText());
			table.setOpaqueFormatSpec(opaqueFormatSpecArea.getText());
			table.setClobSubquery(clobSubqueryArea.getText());
			table.setComment(taComments.getText());
		}
	}
	
	/**
	 * Qualifies the name with the selected owner before asking the storage object. For example,
	 * owner HR and name EMP_EXT are checked as HR.EMP_EXT. With no UserOracle selected, the bare
	 * name is checked.
	 */
	protected boolean allowName(String newName) {
		Object owner = cbOwner.getSelectedItem();
        if (owner instanceof UserOracle) {
        	newName = ((UserOracle)owner).getName() + '.' + newName;
        }
        return getStorageObject().allowName(newName, true);
	}
	
	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("ExternalTableOraclePropertyDialogv9i.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		// Positioned by two explicit numbers rather than the single row offset used for the
		// labelled fields above.
		setObjectConstraints(bnPermissions, 270, 290);
	}

	/**
	 * Builds a fresh permissions dialog on every click and passes it the same table object this
	 * dialog edits.
	 */
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), table);
			dialog.showDialog();
		}
	}
	
}
