/*
 * Edits a DistinctType: the General rows hold a logical datatype combo plus size, precision and
 * scale fields, followed by the shared comments, usage, parties, documents and dynamic-properties
 * sections. initProperties loads the object. initType then enables or disables each field
 * according to the physical MDDataType that the logical type maps to for the distinct type's
 * selected RDBMS type. A combo change runs updateType, which clears the three fields and refills
 * them from that datatype and the logical type's defaults. setProperties writes back, storing an
 * empty size or zero precision and scale when the fields match the logical type's defaults.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractDatatypePropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Properties for DistinctType.
 * 
 */
public class DistinctTypePropertiesDialogEx extends AbstractDatatypePropertiesDialog
{

	private DistinctType distinctType;
	
	private JComboBox cbLogicalType;
	
	private JTextField ifSize;
	
	private JIntegerField ifPrecision;
	
	private JIntegerField ifScale;
	
	/**
	 * Maps each default RDBMS type's type to its name, sorted by key, and is filled once in
	 * initGeneral.
	 */
	private TreeMap typesRDBMSSites = new TreeMap();
	
	/**
	 * The logical type's precision and scale defaults as ints, 0 when the default is absent or
	 * empty. Both updateType and setProperties recompute them.
	 */
	private int precisionDefaultValueInt;
	
	private int scaleDefaultValue;
	
	/**
	 * The logical type's size_default_value, set in setProperties and compared there with the size
	 * text.
	 */
	private String sizeDefaultValue;
	
	/**
	 * Constructs DistinctType properties dialog.
	 * @param appView Application view.
	 * @param odesign Design object.
	 */
	public DistinctTypePropertiesDialogEx(ApplicationView appView, DesignObject odesign)
	{
		super(appView, odesign);
		initGeneral();
	}
	
	/**
	 * Gets dialog caption.
	 * @return Dialog caption.
	 */
	@Override
	public String getCaption()
	{
		return Messages.getString("DistinctTypePropertiesDialogEx.DistinctTypeProperties"); //$NON-NLS-1$
	}
	
	/**
	 * Initializes dialog properties.
	 * @param oo Design object.
	 */
	@Override
	public void initProperties(DesignObject oo)
	{
		if (oo instanceof DistinctType)
		{
			// Assigned before the combo is filled and selected, because a selection change fires
			// DatatypeListener and updateType reads distinctType.
			this.distinctType = (DistinctType) oo;
			
				initDefaults();
				
				// Logical Datatype
				
                fillComboItems(getDesignObject().getDesign().getLogicalDatatypeSet().toArray(), cbLogicalType, false);            
                				
				// If this changes the selection, the listener runs updateType and clears the three
				// fields. That is why the stored size, precision and scale are applied after this
				// line.
				cbLogicalType.setSelectedItem(distinctType.getLogicalDataType());
				
				// A null or empty size, and a zero or negative precision or scale, leave the field
				// as updateType left it.
				String sz = distinctType.getSize();
				if (sz != null && !sz.equals(""))
				{
					this.ifSize.setText(sz);
				}
				
				int p = distinctType.getPrecision();
				if (p > 0)
				{
					this.ifPrecision.setValue(p);
				}
				
				int s = distinctType.getScale();
				if (s > 0)
				{
					this.ifScale.setValue(s);
				}
                
                // Runs after the stored values are in place; it adjusts which fields are enabled
                // and may refill them from the physical datatype.
                initType();
                initUsedInAttributes(distinctType, (short) 2);
                initUsedInColumns();
                initResponsibleParties();
                initDocuments();
                
                // Cleared first so that loading again does not add each property twice.
                dynamicPropertiesList.clear();

                for (Iterator it = distinctType.getPropertyNames(); it.hasNext();)
                {
                    String name = (String) it.next();
                    String value = distinctType.getProperty(name);
                    DynamicProperty dp = new DynamicProperty(name, value);
                    dynamicPropertiesList.add(dp);
                }

                dynamicPropertiesTable.updateUI();
			
		}
	}

    /**
     * Sets dialog properties.
     */
	@Override
	protected void setProperties()
    {
		distinctType.setName(tfName.getText());
		distinctType.setComment(taComments.getText());
		distinctType.setCommentInRDBMS(taCommentsInRDBMS.getText());
		distinctType.setNotes(taNotes.getText());

		// The fields are stored first as typed. The blocks below then replace size, precision and
		// scale depending on the logical type's defaults.
		distinctType.setLogicalDataType((LogicalDatatype) cbLogicalType.getSelectedItem());
		distinctType.setSize(String.valueOf(ifSize.getText()));
		distinctType.setPrecision(ifPrecision.getIntValue());
		distinctType.setScale(ifScale.getIntValue());
		
		// With no logical type selected an empty map is used, so the size default is null and the
		// precision and scale defaults are 0.
		Map ltDefaultValues = (cbLogicalType.getSelectedItem() != null) ? ((LogicalDatatype)cbLogicalType.getSelectedItem()).getLTDefaultValues() : new TreeMap();
		String precisionDefaultValue = (String) ltDefaultValues.get("precision_default_value");
		// A non-empty default string is parsed as an int, otherwise the default is 0; for example
		// "10" gives 10.
		precisionDefaultValueInt = ((precisionDefaultValue != null)&&(!precisionDefaultValue.isEmpty())) ?(new Integer((String) ltDefaultValues.get("precision_default_value")).intValue()) : 0;
		
		sizeDefaultValue = (String) ltDefaultValues.get("size_default_value");
		
		String scaleDefault = (String) ltDefaultValues.get("scale_default_value");
		scaleDefaultValue = ((scaleDefault != null)&&(!scaleDefault.isEmpty())) ?(new Integer((String) ltDefaultValues.get("scale_default_value")).intValue()) : 0;

		try{
			// A size equal to the default is stored as empty; for example default "255" with text
			// "255" stores "". Any exception also stores an empty size.
			if(!ifSize.getText().equals(sizeDefaultValue)){
				distinctType.setSize(ifSize.getText());
			} else {
				distinctType.setSize("");
			}
		} catch (Exception e)
		{
			distinctType.setSize("");
		}
		
		try{
			// Precision and scale are cleared together only when both equal their defaults. With
			// defaults 10 and 2, fields 10 and 2 store 0 and 0, while fields 10 and 3 store 10 and
			// 3. Any exception from reading the fields stores 0 and 0.
			if ((ifPrecision.getIntValue() == precisionDefaultValueInt) && (ifScale.getIntValue() == scaleDefaultValue)){
				distinctType.setPrecision(0);
				distinctType.setScale(0);
			} else {
				distinctType.setPrecision(ifPrecision.getIntValue());
				distinctType.setScale(ifScale.getIntValue());
			}
		} catch (Exception e)
		{
			distinctType.setPrecision(0);
			distinctType.setScale(0);
		}
		
        setResponsibleParties();
        setDocuments();
        
        // Ends an open cell edit so its value is in the list before the properties are rebuilt
        // from it.
        stopCellEditing(dynamicPropertiesTable);                      
        distinctType.clearProperties();
        for (DynamicProperty dp : dynamicPropertiesList)
        {
            distinctType.setProperty(dp.getName(), dp.getValue());
        }
    }
    
    /**
     * Runs at load. It builds the physical datatype from the logical type's toPhysical mapping for
     * the distinct type's selected RDBMS type name; without a logical type nothing changes.
     */
    private void initType(){
		LogicalDatatype logicalDatatype = distinctType.getLogicalDataType();

		if (logicalDatatype != null) {
			Map mapping = logicalDatatype.getToPhysical();

			MDDataType datatype = logicalDatatype.createDataType(distinctType.getSelectedRDBMSType().getName(), mapping);

			// a field is disabled when the datatype fails to supply its value
			if (datatype instanceof MDImplicitSized) {
				// Implicitly sized types take no size, precision or scale, so all three fields are
				// disabled.
				ifSize.setEnabled(false);
				ifPrecision.setEnabled(false);
				ifScale.setEnabled(false);
			} else if (datatype instanceof MDPackedSized) {
				// Packed types use precision and scale but no size. A stored precision wins;
				// otherwise the datatype's precision is shown only when it is positive.
				ifSize.setText("");
				ifSize.setEnabled(false);
				try {
					if (distinctType.getPrecision() != 0) {
						ifPrecision
								.setValue(distinctType.getPrecision());
					} else {
						if(datatype.getPrecision() != 0) ifPrecision
						.setValue(datatype.getPrecision() > 0 ? datatype.getPrecision() : null);
					}
					// Called only for its possible exception; the result is dropped, and reaching
					// the next line means precision is available.
					datatype.getPrecision();
					ifPrecision.setEnabled(true);
				} catch (Exception e) {
					ifPrecision.setEnabled(false);
				}
				try {
					if (distinctType.getScale() != 0) {
						ifScale.setValue(distinctType.getScale() > 0 ? distinctType.getScale()
								: null);
					} else {
						if(datatype.getScale() != 0) ifScale.setValue(datatype.getScale() > 0 ? datatype.getScale()
								: null);
					}
					datatype.getScale();
					ifScale.setEnabled(true);
				} catch (Exception e) {
					ifScale.setEnabled(false);
				}

			} else {
				try {
					// Other types use all three fields. Each shows the stored value if one is set,
					// otherwise the datatype's value, skipping a size of "0" and a non-positive
					// precision or scale.
					if (distinctType.getSize() != null && !distinctType.getSize().equalsIgnoreCase("")) {
						ifSize.setText(distinctType.getSize());
					} else {
						if(!datatype.getSize().equalsIgnoreCase("0")) ifSize.setText(datatype.getSize());
					}
					datatype.getSize();
					ifSize.setEnabled(true);
				} catch (Exception e) {
					ifSize.setEnabled(false);
				}
				try {
					if (distinctType.getPrecision() != 0) {
						ifPrecision
								.setValue(distinctType.getPrecision() > 0 ? distinctType
										.getPrecision() : null);
					} else {
						if(datatype.getPrecision() != 0) ifPrecision
								.setValue(datatype.getPrecision() > 0 ? datatype.getPrecision()
										: null);
					}
					datatype.getPrecision();
					ifPrecision.setEnabled(true);
				} catch (Exception e) {
					ifPrecision.setEnabled(false);
				}
				try {
					if (distinctType.getScale() != 0) {
						ifScale.setValue(distinctType.getScale() > 0 ? distinctType.getScale()
								: null);
					} else {
						if(datatype.getScale() != 0) ifScale.setValue(datatype.getScale() > 0 ? datatype.getScale()
								: null);
					}
					datatype.getScale();
					ifScale.setEnabled(true);
				} catch (Exception e) {
					ifScale.setEnabled(false);
				}
			}
		}	
    }

    /**
     * Initializes navigation tree.
     * @param root Root node.
     */
    @Override
    protected void initTree(DefaultMutableTreeNode root)
    {
        // Unlike the collection dialog, this tree includes the Comments in RDBMS panel, which
        // matches the setCommentInRDBMS call in setProperties.
        addToTree(root, getGeneralPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getCommentsInRDBMSPanel());
        addToTree(root, getNotesPanel());
        addToTree(root, getUsedInPanel());
        addToTree(root, getResPartiesPanel());
        addToTree(root, getDocumentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }
    
    @Override
    protected String getHelpIndex()
    {
        return "DISTINCTTYPE_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }
	
	/**
	 * Initializes the 'General' panel.
	 */	
	private void initGeneral()
	{
		// Runs from the constructor before any field exists, using the design object already
		// passed to super.
		Iterator it  = getDesignObject().getDesign().getDefaultRDBMSTypeSet().iterator();
		while(it.hasNext())
		{
			RDBMSType rt = (RDBMSType) it.next();
			
			typesRDBMSSites.put(rt.getType(), rt.getName());
		}	
		
		JLabel lbLogicalDatatype = new JLabel(LB_LOGICAL_TYPE);
		lbLogicalDatatype.setPreferredSize(getDefaultSize());
		this.cbLogicalType = new JComboBox();
		this.cbLogicalType.setPreferredSize(getDefaultSize());
		this.cbLogicalType.setMaximumRowCount(20);
		// Each selection change runs updateType through DatatypeListener.
		this.cbLogicalType.addActionListener(new DatatypeListener());
		this.cbLogicalType.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lbLogicalDatatype, this.cbLogicalType));
		
		
		JLabel lbSize = new JLabel(LB_SIZE);
		lbSize.setPreferredSize(getDefaultSize());
		ifSize = new JTextField();
		ifSize.setPreferredSize(getDefaultSize());
		ifSize.setEnabled(isEditable());
	
		addRowToGeneralPanel(createRow(lbSize, ifSize));
        
		JLabel lbPrecision = new JLabel(LB_PRECISION);
		lbPrecision.setPreferredSize(getDefaultSize());
		ifPrecision = new JIntegerField();
		ifPrecision.setPreferredSize(getDefaultSize());
		ifPrecision.setEnabled(isEditable());
		
		addRowToGeneralPanel(createRow(lbPrecision, ifPrecision));
        
		JLabel lbScale = new JLabel(LB_SCALE);
		lbScale.setPreferredSize(getDefaultSize());
		ifScale = new JIntegerField();
		ifScale.setPreferredSize(getDefaultSize());
		ifScale.setEnabled(isEditable());
	
		addRowToGeneralPanel(createRow(lbScale, ifScale));
		
	}

	private void updateType(){
	
		// Starts from blank fields, so values entered for the previous logical type are discarded
		// on every change.
		ifSize.setText("");
    	ifPrecision.setText("");
    	ifScale.setText("");

    	LogicalDatatype logicalDatatype = (LogicalDatatype) cbLogicalType.getSelectedItem();
     	
    	if (logicalDatatype != null) {
 			
    		Map ltDefaultValues = logicalDatatype.getLTDefaultValues();
    		
    		String precisionDefaultValue = (String) ltDefaultValues.get("precision_default_value");
    		// Defaults are recomputed for the newly selected logical type, 0 when the default is
    		// absent or empty.
    		precisionDefaultValueInt = ((precisionDefaultValue != null)&&(!precisionDefaultValue.isEmpty())) ?(new Integer((String) ltDefaultValues.get("precision_default_value")).intValue()) : 0;
    		String scaleDefault = (String) ltDefaultValues.get("scale_default_value");
    		scaleDefaultValue = ((scaleDefault != null)&&(!scaleDefault.isEmpty())) ?(new Integer((String) ltDefaultValues.get("scale_default_value")).intValue()) : 0;

    		Map mapping = logicalDatatype.getToPhysical();
    		
 			// Uses the dialog's distinctType, so initProperties must have set it before the combo
 			// fires.
 			MDDataType datatype = logicalDatatype.createDataType(distinctType.getSelectedRDBMSType().getName(), mapping);
 			
 			if (datatype instanceof MDImplicitSized) {
 				ifSize.setEnabled(false);
 				ifPrecision.setEnabled(false);
 				ifScale.setEnabled(false);
 			} else if (datatype instanceof MDPackedSized) {
 				// For packed types a non-zero precision or scale from the datatype wins. Otherwise
 				// the logical default is shown when positive; for example precision 0 with
 				// precision_default_value "5" shows 5.
 				ifSize.setText("");
 				ifSize.setEnabled(false);
 				try {
 					if (datatype.getPrecision() != 0) {
 						ifPrecision
 								.setValue(datatype.getPrecision());
 					} else {
 						ifPrecision.setValue(precisionDefaultValueInt > 0 ? precisionDefaultValueInt : null);
 					}
 					ifPrecision.setEnabled(true);
 				} catch (Exception e) {
 					ifPrecision.setEnabled(false);
 				}
 				try {
 					if (datatype.getScale() != 0) {
 						ifScale.setValue(datatype.getScale());
 					} else {
 						ifScale.setValue(scaleDefaultValue > 0 ? scaleDefaultValue
 								: null);
 					}
 					ifScale.setEnabled(true);
 				} catch (Exception e) {
 					ifScale.setEnabled(false);
 				}

 			} else {
 				try {
 					// Other types copy any size other than "0" and any non-zero precision and
 					// scale. The logical defaults are not used in this branch.
 					if (!datatype.getSize().equalsIgnoreCase("0")) {
 						ifSize.setText(datatype.getSize());
 					}
 					ifSize.setEnabled(true);
 				} catch (Exception e) {
 					ifSize.setEnabled(false);
 				}
 				try {
 					if (datatype.getPrecision() != 0) {
 						ifPrecision
 								.setValue(datatype.getPrecision());
 					}
 					ifPrecision.setEnabled(true);
 				} catch (Exception e) {
 					ifPrecision.setEnabled(false);
 				}
 				try {
 					if (datatype.getScale() != 0) {
 						ifScale.setValue(datatype.getScale());
 					}
 					ifScale.setEnabled(true);
 				} catch (Exception e) {
 					ifScale.setEnabled(false);
 				}
 			}
    	}	
	}
	
	/**
	 * Ends an open cell edit so its value is kept. A row or column of -1 means nothing is being
	 * edited, and then nothing happens.
	 */
	private static void stopCellEditing(JTable table)
    {
        int editingColumn = table.getEditingColumn();
        int editingRow = table.getEditingRow();
        if (editingColumn > -1 && editingRow > -1)
        {
            TableCellEditor tce = table.getCellEditor(editingRow, editingColumn);
                        
            tce.stopCellEditing();
        }
    }

    /**
     * Class for listening datatype changes.
     */
    private class DatatypeListener implements ActionListener
    {
        /**
         * Performs an action on the dialog.
         * @param evt Action event.
         */
        @Override
        public void actionPerformed(ActionEvent evt)
        {
        	// Refills the fields from the newly selected logical type each time the combo fires.
        	updateType();
        }
    }
}
