/*
 * Shows and edits one Domain's properties in a Swing dialog. The constructor builds the general
 * rows through initGeneral. initProperties copies the domain into those fields and loads the
 * design's logical datatypes into the combo, and setProperties writes the fields back.
 * DatatypeListener clears size, precision and scale whenever the datatype selection fires, then
 * enables each field according to the physical type built for the domain's selected RDBMS. The
 * default value is edited through either a value-list combo or a free text field, which share one
 * slot, and the visible one is the one saved. isEditable decides whether fields and sub-editors
 * are editable or view-only.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.admin.domains.AVTEditor;
import oracle.dbtools.crest.swingui.admin.domains.CECheckConstraint;
import oracle.dbtools.crest.swingui.admin.domains.ValueListEditorEx;
import oracle.dbtools.crest.util.gui.swing.JTextFieldLimited;

/**
 * Domain Properties dialog implementation.
 */
public class DomainPropertiesDialogEx extends AbstractDatatypePropertiesDialog {

	/**
	 * First entry of the default-value combo, so the user can pick no default; saving with it
	 * selected stores the empty string.
	 */
	private static final String EMPTY_VALUE = "";
	
	/**
	 * Set only by initProperties when the object is a Domain; setProperties and the button and
	 * datatype listeners dereference it.
	 */
	private Domain domain;

	private JTextField tfSynonym;
	private JTextField tfLongName;
	private JTextField tfFileName;
	private JComboBox cbLogDataType;
	private JComboBox cbUnits;
	private JTextField tfSize;
	private JTextField tfPrecision;
	private JTextField tfScale;
	/**
	 * cbDefaultValue and tfDefaultValue overlay each other; setDefaultValueUI makes exactly one of
	 * them visible, and setProperties reads whichever is visible.
	 */
	private JComboBox cbDefaultValue;
	private JTextField tfDefaultValue;
	private JTextField tfUnitOfMeasure;
	private JButton btnConstraint;
	private JButton btnAVT;
	private JButton btnValueList;

	/**
	 * Both editors are created lazily on the first button click and then reused, so their
	 * read-only flag is fixed at creation.
	 */
	private CECheckConstraint checkEditor = null;
	private ValueListEditorEx valuesEditor = null;
	
	public DomainPropertiesDialogEx(ApplicationView app_view,
			DesignObject designObject) {
		super(app_view, designObject);
		initGeneral();
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("DomainPropertiesDialogEx.DomainProperties"); //$NON-NLS-1$
	}

	@Override
	protected int getMinimumHeight() {
		return 560;
	}

	@Override
	public void initProperties(DesignObject designObject) {
		if (designObject instanceof Domain) {
			domain = (Domain) designObject;
			initDefaults(false);
			
			tfSynonym.setText(domain.getSynonym());
			tfLongName.setText(domain.getLongName());
			tfFileName.setText(domain.getFileName());
			
			// Items are appended to the combo. Adding the first item and then calling
			// setSelectedItem fire action events that run DatatypeListener, which blanks size,
			// precision and scale.
			for (Iterator ir = domain.getDesign().getLogicalDatatypeSet().iterator();
				ir.hasNext();) {
				Object obj = ir.next();
				cbLogDataType.addItem(obj);
			}
			cbLogDataType.setSelectedItem(domain.getLogicalDatatype());

			// Size is read only after the datatype selection above, because the listener it
			// triggers clears these fields. A value with exactly one space gives the number and a
			// unit, for example 20 plus a unit name. A value with no space fills only the size and
			// leaves the unit combo as it is.
			String size = domain.getDataTypeParameter("size"); //$NON-NLS-1$
			if (size != null && size.length() > 0) {
				String sizeAr [] = size.split(" "); //$NON-NLS-1$
				tfSize.setText(sizeAr[0]);		//  size number stays first
				if (sizeAr.length == 2) {
					cbUnits.setSelectedItem(sizeAr[1]);
				}
			}
			tfPrecision.setText(domain.getDataTypeParameter("precision")); //$NON-NLS-1$
			tfScale.setText(domain.getDataTypeParameter("scale")); //$NON-NLS-1$

			tfUnitOfMeasure.setText(domain.getUnitOfMeasure());
			
			// Needs domain to be set, because the choice between combo and text field depends on
			// the domain's value list.
			setDefaultValueUI();

			// In view-only mode the buttons stay enabled only when there is something to show.
			// This matches the read-only branches of their handlers, which do nothing when the
			// check or value list is absent.
			if (!isEditable()) {
				tfSize.setEditable(false);
				tfPrecision.setEditable(false);
				tfScale.setEditable(false);
				tfUnitOfMeasure.setEditable(false);
				tfDefaultValue.setEditable(false);
				cbDefaultValue.setEditable(false);
				cbUnits.setEnabled(false);
				btnConstraint.setEnabled(domain.getCheck() != null);
				btnAVT.setEnabled(!domain.getAVTs().isEmpty());
				btnValueList.setEnabled(domain.getValueList() != null);
			}

			initUsedInAttributes(domain, (short) 0);
			initUsedInColumns();
			initUsedInObjectAttributes();
			
			// initialize dynamic properties
			dynamicPropertiesList.clear();
			Iterator it = domain.getPropertyNames();
			while (it.hasNext()) {
				String propAttributesName = (String) it.next();
				String propAttributesValue = domain.getProperty(propAttributesName);
				DynamicProperty dp = new DynamicProperty(propAttributesName, propAttributesValue);
				dynamicPropertiesList.add(dp);
				
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	@Override
	protected void setProperties() {
		domain.setName(tfName.getText());
		// Reads the name back, so the field shows whatever the domain holds after setName.
		tfName.setText(domain.getName());

		domain.setSynonym(tfSynonym.getText());
		domain.setComment(taComments.getText());

		LogicalDatatype logDataType = (LogicalDatatype) cbLogDataType.getSelectedItem();

		// Rebuilds the size string that initProperties splits: "20" with unit U is stored as "20
		// U", and an empty unit stores just "20". An empty size is stored as "" and the unit is
		// dropped.
		String size = tfSize.getText().trim();
		if (size.length() > 0) {
			String units = (String) cbUnits.getSelectedItem();
			if (units.length() > 0) {
				size += (" " + units); //$NON-NLS-1$
			}
		}
		domain.setDataTypeParameter("size", size); //$NON-NLS-1$
		domain.setDataTypeParameter("precision", tfPrecision.getText()); //$NON-NLS-1$
		domain.setDataTypeParameter("scale", tfScale.getText()); //$NON-NLS-1$

		domain.setLogicalDatatype(logDataType);
		domain.setUnitOfMeasure(tfUnitOfMeasure.getText());
		// Only the visible editor is read, so a stale value in the hidden one is ignored.
		if (cbDefaultValue.isVisible()) {
			domain.setDefaultValue((String)cbDefaultValue.getSelectedItem());
		} else {
			domain.setDefaultValue(tfDefaultValue.getText());
		}
		
		// Commits any cell still being edited so its typed value reaches the list. clearProperties
		// then drops properties removed in the table before the list is copied back.
		stopCellEditing(dynamicPropertiesTable);
		domain.clearProperties();
		for (DynamicProperty dp: dynamicPropertiesList) {
			domain.setProperty(dp.getName(), dp.getValue());
		}

	}

	@Override
	protected void initTree(DefaultMutableTreeNode top) {
		addToTree(top, getGeneralPanel());
		addToTree(top, getCommentsPanel());
		taNotes = new JTextArea();
		addToTree(top, getUsedInPanel());
		addToTree(top, getDynamicPropertiesPanel());
		addToTree(top, getSummaryPanel());
	}

	@Override
	public JPanel initAttributesPanel() {
		return super.initAttributesPanel();
	}
	
	@Override
	public JPanel createUsedInPanel(final JTable table, MouseAdapter m,
			final ActionListener listener) {
		// Adds a listener that opens SelectUsedInDialog for the selected used-in tab. After
		// showDialog returns, it rebuilds and repaints all three used-in tables, since the
		// selection may have changed any of them.
		return createUsedInPanel(table, m, listener, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SelectUsedInDialog suid = new SelectUsedInDialog(getAppView(), domain, tabbedPaneUsedIn.getSelectedIndex());
				suid.showDialog();
				initUsedInAttributes(domain, (short) 0);
				attrTable.updateUI();
				initUsedInColumns();
				columnsTable.updateUI();
				initUsedInObjectAttributes();
				objAttrTable.updateUI();
			}
		});
	}

	@Override
	protected String getHelpIndex() {
		return "DOMAIN_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Rows appear in the order they are added. Synonym, long name and file name are created
	 * read-only and are never made editable here.
	 */
	private void initGeneral() {
		// Synonym
		JLabel lbSynonym = new JLabel(LB_SYNOMYM);
		lbSynonym.setPreferredSize(getDefaultSize());
		tfSynonym = new JTextField();
		tfSynonym.setPreferredSize(getDefaultSize());
		tfSynonym.setEditable(false);
		addRowToGeneralPanel(createRow(lbSynonym, tfSynonym));

		// Long Name
		JLabel lbLongName = new JLabel(LB_LONG_NAME);
		lbLongName.setPreferredSize(getDefaultSize());
		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		tfLongName.setEditable(false);
		addRowToGeneralPanel(createRow(lbLongName, tfLongName));

		// File Name
		JLabel lbFileName = new JLabel(LB_FILENAME);
		lbFileName.setPreferredSize(getDefaultSize());
		tfFileName = new JTextField();
		tfFileName.setPreferredSize(getDefaultSize());
		tfFileName.setEditable(false);
		addRowToGeneralPanel(createRow(lbFileName, tfFileName));

		// Logical Datatype
		JLabel lbLogDataType = new JLabel(LB_LOGICAL_TYPE);
		lbLogDataType.setPreferredSize(getDefaultSize());
		cbLogDataType = new JComboBox();
		// Combo boxes take the name field's preferred size so the combo rows line up with the text
		// rows.
		cbLogDataType.setPreferredSize(tfName.getPreferredSize());
		cbLogDataType.setMaximumRowCount(20);
		cbLogDataType.addActionListener(new DatatypeListener());
		addRowToGeneralPanel(createRow(lbLogDataType, cbLogDataType));

		JLabel lbSize = new JLabel(LB_SIZE);
		lbSize.setPreferredSize(getDefaultSize());
		tfSize = new JTextField();
		tfSize.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbSize, tfSize));

		JLabel lblunit = new JLabel(LB_UNITS);
		lblunit.setPreferredSize(getDefaultSize());
		cbUnits = new JComboBox(LogicalDatatype.UNITS);
		cbUnits.setPreferredSize(tfName.getPreferredSize());
		addRowToGeneralPanel(createRow(lblunit, cbUnits));

		JLabel lbPrecision = new JLabel(LB_PRECISION);
		lbPrecision.setPreferredSize(getDefaultSize());
		tfPrecision = new JTextField();
		tfPrecision.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbPrecision, tfPrecision));

		JLabel lbScale = new JLabel(LB_SCALE);
		lbScale.setPreferredSize(getDefaultSize());
		tfScale = new JTextField();
		tfScale.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbScale, tfScale));

		// Unit of measure
		JLabel lbUnitOfMeasure = new JLabel(LB_UNIT_OF_MEASURE);
		lbUnitOfMeasure.setPreferredSize(getDefaultSize());
		tfUnitOfMeasure = new JTextFieldLimited(30);
		tfUnitOfMeasure.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbUnitOfMeasure, tfUnitOfMeasure));

		// Default Value
		JLabel lbDefaultValue = new JLabel(LB_DEFAULT_VALUE);
		lbDefaultValue.setPreferredSize(getDefaultSize());
		JPanel jp = new JPanel();
		// OverlayLayout stacks the combo and the text field in one cell. The text field starts
		// visible until setDefaultValueUI picks one.
		jp.setLayout(new OverlayLayout(jp));
			cbDefaultValue = new JComboBox();
			cbDefaultValue.setPreferredSize(tfName.getPreferredSize());
			cbDefaultValue.setMaximumRowCount(20);
			cbDefaultValue.setVisible(false);
			
		jp.add(cbDefaultValue);	
			tfDefaultValue = new JTextField();
			tfDefaultValue.setPreferredSize(getDefaultSize());
			tfDefaultValue.setVisible(true);
		jp.add(tfDefaultValue);
		addRowToGeneralPanel(createRow(lbDefaultValue, jp));
		
		// Check Constraint
		JLabel lbConstraint = new JLabel(LB_CHECK_CONSTRAINT);
		lbConstraint.setPreferredSize(getDefaultSize());
		btnConstraint = new JButton(BTN_VIEW);
		btnConstraint.setPreferredSize(getDefaultSize());
		btnConstraint.setHorizontalAlignment(SwingConstants.LEFT);
		// When editable, it creates an empty CheckConstraint if none exists and gives it the
		// domain's design before editing. When read-only, it only opens an existing check that
		// already has a design.
		btnConstraint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent aev) {
				//	don't edit constraint model if it isn't editable DB
				if (isEditable()) {
					// Create constraint model if it doesn't exist
					if (domain.getCheck() == null) {
						CheckConstraint cc = new CheckConstraint();
						domain.setCheck(cc);
					}
					if (domain.getCheck().getDesign() == null) {
						domain.getCheck().setDesign(domain.getDesign());
					}
					// Create editor if it doesn't exist
					if (checkEditor == null) {
						checkEditor = new CECheckConstraint(DomainPropertiesDialogEx.this, getAppView());
					}
					// Copy constraint model to editor
					checkEditor.configureEditComponentFor(domain.getCheck());
					// Edit check
					checkEditor.doEditing(domain.getCheck());
				} else if ((domain.getCheck() != null) && (domain.getCheck().getDesign() != null)) {
					// Create editor if it doesn't exist
					if (checkEditor == null) {
						checkEditor = new CECheckConstraint(DomainPropertiesDialogEx.this, getAppView(), true);
					}
					// Copy constraint model to editor
					checkEditor.configureEditComponentFor(domain.getCheck());
					// Edit check
					checkEditor.doEditing(domain.getCheck());
				}
			}
		});
		addRowToGeneralPanel(createRow(lbConstraint, btnConstraint));

		// Ranges
		JLabel lbAVT = new JLabel(LB_RANGES);
		lbAVT.setPreferredSize(getDefaultSize());
		btnAVT = new JButton(LB_VALUES);
		btnAVT.setPreferredSize(getDefaultSize());
		btnAVT.setHorizontalAlignment(SwingConstants.LEFT);
		btnAVT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new editor is built on each click. It is configured with the currently
				// selected logical datatype, not the one stored in the domain, so ranges follow an
				// unsaved datatype choice.
				AVTEditor ve = new AVTEditor(DomainPropertiesDialogEx.this, !isEditable());
				ve.configureEditComponentFor(domain, (LogicalDatatype) cbLogDataType.getSelectedItem());
				ve.doEditing(domain);
			}
		});
		addRowToGeneralPanel(createRow(lbAVT, btnAVT));

		// Value List
		JLabel lbValueList = new JLabel(LB_VALUE_LIST);
		lbValueList.setPreferredSize(getDefaultSize());
		btnValueList = new JButton(LB_VALUES);
		btnValueList.setPreferredSize(getDefaultSize());
		btnValueList.setHorizontalAlignment(SwingConstants.LEFT);
		// Same pattern as the check constraint: in editable mode an empty ConstraintEnumeration is
		// created on demand, while in read-only mode only an existing value list is shown.
		btnValueList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent aev) {
				//	don't edit value list model if it isn't editable DB
				if (isEditable()) {
					// Create value list model if it doesn't exist
					if (domain.getValueList() == null) {
						ConstraintEnumeration ce = new ConstraintEnumeration();
						domain.setValueList(ce);
					}
					// Create editor if it doesn't exist
					if (valuesEditor == null) {
						valuesEditor = new ValueListEditorEx(DomainPropertiesDialogEx.this);
					}
					// Copy value list model to editor
					valuesEditor.configureEditComponentFor(domain.getValueList());
					// Edit value list
					valuesEditor.doEditing(domain);
				} else if (domain.getValueList() != null){
					// Create editor if it doesn't exist
					if (valuesEditor == null) {
						valuesEditor = new ValueListEditorEx(DomainPropertiesDialogEx.this, true);
					}
					// Copy value list model to editor
					valuesEditor.configureEditComponentFor(domain.getValueList());
					// Edit value list
					valuesEditor.doEditing(domain);
				}
			}
		});
		addRowToGeneralPanel(createRow(lbValueList, btnValueList));
	}

	/**
	 * Chooses the default-value editor. With a non-empty value list of two elements where the
	 * default equals the second element's toString, the model becomes ["", first, second] and
	 * index 2 is selected. A default that matches no element selects index 0, the empty entry. An
	 * empty or missing list falls back to the text field.
	 */
	private void setDefaultValueUI() {
		if (domain != null) {
			Object[] values = null;
			if (domain.getValueList() != null) {
				if (!domain.getValueList().isEmpty()) {
					values = (domain.getValueList()).getElements();
				}
			}
			if (values != null) {
				Object[] modelVals = new Object[values.length + 1];
				modelVals[0] = EMPTY_VALUE;
				int selIndex = 0;
				String defaultVal = domain.getDefaultValue();
				for (int i = 0; i < values.length; i++) {
					modelVals[i + 1] = values[i];
					if (defaultVal != null && defaultVal.equals(values[i].toString())) {
						selIndex = i + 1;
					}
				}
				cbDefaultValue.setModel(new DefaultComboBoxModel(modelVals));
				cbDefaultValue.setSelectedIndex(selIndex);
				cbDefaultValue.setVisible(true);
				tfDefaultValue.setVisible(false);
			} else { //no enumerated values
				tfDefaultValue.setText(domain.getDefaultValue());
				tfDefaultValue.setVisible(true);
				cbDefaultValue.setVisible(false);
			}
		} else {
			tfDefaultValue.setVisible(true);
			cbDefaultValue.setVisible(false);
		}
	}
	
	@Override
	protected boolean isEditable() {
		// returns TRUE if this properties dialog should be editable
		
		// A local design follows the common rule (read-only object, viewer mode); a design loaded
		// from the repository is editable only when the domain is checked out by this user.
		if (!getDesignObject().getDesign().isLoadFromDB()) {
			return super.isEditable();
		}
		// For a design loaded from the repository, both checked-out tests must hold; otherwise the
		// dialog is read-only.
		if (getDesignObject().isCheckedOut() &&
			getDesignObject().isCheckedOutByMe()) {
			return true;
		}
		return false;
	}
	
	/**
	 * getEditingRow and getEditingColumn return -1 when no cell is being edited, so
	 * stopCellEditing is only called on an active editor; its boolean result is ignored.
	 */
	private static void stopCellEditing(JTable table) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		if (col > -1 && row > -1) {
			table.getCellEditor(row, col).stopCellEditing();
		}		
	}
	
	/**
	 * Runs on every datatype selection event, including programmatic ones from initProperties. It
	 * first blanks size, precision and scale and resets units to index 0. It then builds the
	 * MDDataType for the domain's selected RDBMS from the logical-to-physical map.
	 */
	private class DatatypeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			tfSize.setText(""); //$NON-NLS-1$
			tfPrecision.setText(""); //$NON-NLS-1$
			tfScale.setText(""); //$NON-NLS-1$
			cbUnits.setSelectedIndex(0);

			LogicalDatatype logdt = (LogicalDatatype) cbLogDataType.getSelectedItem();
			Map logTophy = logdt.getToPhysical();
			MDDataType type = logdt.createDataType(domain.getSelectedRDBMSType().getName(), logTophy);
			// Implicitly sized types take no size, precision or scale, so all four controls are
			// disabled.
			boolean sized = type instanceof MDImplicitSized;
			if (sized) {
				tfSize.setEnabled(false);
				cbUnits.setEnabled(false);
				tfPrecision.setEnabled(false);
				tfScale.setEnabled(false);
			} else if (type instanceof MDPackedSized) {
				tfSize.setEnabled(false);
				cbUnits.setEnabled(false);
				try {
					if (type.getPrecision() != 0) {
						tfPrecision.setText("" + type.getPrecision()); //$NON-NLS-1$
					}
					tfPrecision.setEnabled(true);
				} catch (Exception ex) {
					tfPrecision.setEnabled(false);
				}
				try {
					if (type.getScale() != 0) {
						tfScale.setText("" + type.getScale()); //$NON-NLS-1$
					}
					tfScale.setEnabled(true);
				} catch (Exception ex) {
					tfScale.setEnabled(false);
				}
			} else {
				try {
					// A size of "0" leaves the field blank. Otherwise only the first
					// space-separated token is kept, for example the 10 of "10 U", and the unit
					// combo stays at index 0 from the reset above.
					if (type.hasSize()) {
						String size = type.getSize();
						if (!size.equals("0")) { //$NON-NLS-1$
							String [] sizeAr = size.split(" ");   //$NON-NLS-1$
							tfSize.setText(sizeAr[0]);		//  size number stays first
						} else {
							tfSize.setText(""); //$NON-NLS-1$
						}
						tfSize.setEnabled(true);
						cbUnits.setEnabled(true);
					} else {
						tfSize.setEnabled(false);
						cbUnits.setEnabled(false);
					}
				} catch (Exception ex) {
					tfSize.setEnabled(false);
					cbUnits.setEnabled(false);
				}
				// Precision and scale each follow the same rule: enabled when the type has them,
				// prefilled when non-zero, and disabled when absent or when a getter throws.
				try {
					if (type.hasPrecision()) {
						if (type.getPrecision() != 0) {
							tfPrecision.setText("" + type.getPrecision()); //$NON-NLS-1$
						}
						tfPrecision.setEnabled(true);
					} else {
						tfPrecision.setEnabled(false);
					}
				} catch (Exception ex) {
					tfPrecision.setEnabled(false);
				}
				try {
					if (type.hasScale()) {
						if (type.getScale() != 0) {
							tfScale.setText("" + type.getScale()); //$NON-NLS-1$
						}
						tfScale.setEnabled(true);
					} else {
						tfScale.setEnabled(false);
					}
				} catch (Exception ex) {
					tfScale.setEnabled(false);
				}
			}
		}
	}
}
