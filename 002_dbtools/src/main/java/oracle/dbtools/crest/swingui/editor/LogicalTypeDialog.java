package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Logical data type properties dialog.
 */
public class LogicalTypeDialog extends JDialog {
    private ApplicationView view;
    private ContainedObjectWithDomain object;
    private JPanel buttonPanel;
    private JPanel general;
    private JButton bnLogicalType;
    private String selectedRdbmsSite;

    private JComboBox cbLogicalType;
    private JTextField tfSize;
    private JIntegerField tfPrecision;
    private JIntegerField tfScale;
    private JComboBox cbUnits;

    /** The field width. */
    protected static final int FIELD_WIDTH = 10;

    private static final String EMPTY_STRING = "";
    private boolean readOnly = false;
    private boolean usePreferredList = false;

    /**
     * Creates a new instance of LogicalTypeDialog.
     * 
     * @param view the application view
     * @param object contained object with domain
     * @param button LogicalDataType button on the PropertyTabGeneral
     * @param rdbmsType the selected RDBMS site
     * @param usePreferredList whether to list only the preferred logical types
     */
    public LogicalTypeDialog(
            ApplicationView view, ContainedObjectWithDomain object, JButton button, String rdbmsType, boolean usePreferredList) {
        super(view.getFrame());
        this.usePreferredList = usePreferredList;
        this.view = view;
        this.object = object;
        this.bnLogicalType = button;
        this.selectedRdbmsSite = rdbmsType;
        setTitle(Messages.getString("LogicalTypeDialog.LogicalType")); //$NON-NLS-1$

        // build and initialize the general panel
        general = new JPanel(new SpringLayout());
        general.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        // The type combo must exist before initProperties repopulates it, and initSize must run
        // first so cbUnits exists before any listener or initProperties touches it.
        initGeneral();
        initProperties();
       
        // add the widget to the dialog
        getContentPane().add(general, BorderLayout.CENTER);

        // add the button panel to the dialog
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // This panel is built after readOnly is set, so the OK button is left out only in the
        // read-only constructor.
        JPanel buttonPanel = getButtonPanel();
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // set the bounds of the widget
        general.setPreferredSize(new Dimension(350, 140));
        setResizable(false);
        setModal(true);
        pack();

        // center the dialog on the screen
        CommonUtil.centerOnScreen(this);
    }
    
    /**
     * Creates a new instance of LogicalTypeDialog in read-only mode.
     * 
     * @param view the application view
     * @param object contained object with domain
     * @param rdbmsType the selected RDBMS site
     * @param usePreferredList whether to list only the preferred logical types
     */
    public LogicalTypeDialog(
            ApplicationView view, ContainedObjectWithDomain object, String rdbmsType, boolean usePreferredList) {
        super(view.getFrame());
        this.usePreferredList = usePreferredList;
        this.view = view;
        this.object = object;
        this.selectedRdbmsSite = rdbmsType;
        readOnly = true;
        
        setTitle(Messages.getString("LogicalTypeDialog.LogicalType")); //$NON-NLS-1$

        // build and initialize the general panel
        general = new JPanel(new SpringLayout());
        general.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        initGeneral();
        initProperties();
        // In read-only mode initProperties may have re-enabled fields for sized types, so every
        // input is disabled afterwards, not before.
        cbLogicalType.setEnabled(false);
        tfSize.setEnabled(false);
        tfPrecision.setEnabled(false);
        tfScale.setEnabled(false);
        cbUnits.setEnabled(false);
       
        // add the widget to the dialog
        getContentPane().add(general, BorderLayout.CENTER);

        // add the button panel to the dialog
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel buttonPanel = getButtonPanel();
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // set the bounds of the widget
        general.setPreferredSize(new Dimension(340, 140));
        setResizable(false);
        setModal(true);
        pack();   

        // center the dialog on the screen
        CommonUtil.centerOnScreen(this);
    }

    /**
     * Initialize and add the Size, Logical Type, Precision and Scale objects
     * for the general panel to the general panel.
     */
    private void initGeneral() {
        initSize();
        initLogicalType();
        initPrecision();
        initScale();
    }

    /**
     * Initialize and add the LogicalDatatype objects
     * for the general panel to the general panel.
     */
    private void initLogicalType(){
    	// add the logical type label
        JLabel label = new JLabel(Messages.getString("LogicalTypeDialog.LogicalTypeL")); //$NON-NLS-1$
        general.add(label);

        // add the logical type combo box
        cbLogicalType = new JComboBox(object.getDesign().getLogicalDatatypeSet().toArray());
        general.add(cbLogicalType);
        cbLogicalType.setBackground(Color.WHITE);
        cbLogicalType.setFont(new Font(cbLogicalType.getFont().getName(), Font.PLAIN, cbLogicalType.getFont().getSize()));
        cbLogicalType.setPreferredSize(new Dimension(210, 20));
        cbLogicalType.setMaximumRowCount(30);
        // The listener is attached before initProperties refills the combo, so removeAllItems and
        // addItem fire it and clear size, precision and scale; initProperties sets those fields
        // only after the final setSelectedItem.
        cbLogicalType.addActionListener(new DatatypeListener());

        // position the label
        setLabelConstraints(label, 15);
               
        setObjectConstraints(cbLogicalType, 15);
    }
    
    /**
     * Initialize and add the Size objects for the general panel to the general panel.
     */
    private void initSize() {
        // add the size label
        JLabel label = new JLabel(Messages.getString("LogicalTypeDialog.SizeL")); //$NON-NLS-1$
        general.add(label);

        // add the size text field
        tfSize = new JTextField();
        tfSize.setColumns(FIELD_WIDTH);
        general.add(tfSize);

        // position the label
        setLabelConstraints(label, 45);

        // position the size text field
        setObjectConstraints(tfSize, 45);
        
        cbUnits = new JComboBox(LogicalDatatype.UNITS);
        
        // Only RDBMS type codes 6 to 9 get a visible units selector; for other codes cbUnits still
        // exists but is never added to the panel, and stays at index 0 so setProperties writes the
        // size without units.
        if (object.getContainer().getSelectedRDBMSType().getType() > 5 && object.getContainer().getSelectedRDBMSType().getType() < 10) {
        	// add the Units label
        	JLabel label1 = new JLabel(Messages.getString("LogicalTypeDialog.Units")); //$NON-NLS-1$
        	general.add(label1);
        	general.add(cbUnits);
        	// position the label
        	setObjectConstraints(label1, 230, 47);
        	// position the units combo box
        	setObjectConstraints(cbUnits, 290, 45);
        }
    }
    
    /**
     * Initialize and add the Precision objects
     * for the general panel to the general panel.
     */
    private void initPrecision() {
        // add the precision label
        JLabel label = new JLabel(Messages.getString("LogicalTypeDialog.PrecisionL")); //$NON-NLS-1$
        general.add(label);

        // add the precision text field
        tfPrecision = new JIntegerField();
        tfPrecision.setColumns(FIELD_WIDTH);
        general.add(tfPrecision);

        // position the label
        setLabelConstraints(label, 75);

        // position the precision text field
        setObjectConstraints(tfPrecision, 75);
    }

    /**
     * Initialize and add the Scale objects
     * for the general panel to the general panel.
     */
    private void initScale() {
    	// add the scale label
        JLabel label = new JLabel(Messages.getString("LogicalTypeDialog.ScaleL")); //$NON-NLS-1$
        general.add(label);

        // add the scale text field
        tfScale = new JIntegerField();
        tfScale.setColumns(FIELD_WIDTH);
        general.add(tfScale);

        // position the label
        setLabelConstraints(label, 105);

        // position the scale text field
        setObjectConstraints(tfScale, 105);    	
    }
    
    /**
     * Initialize the properties.
     */
    public void initProperties() {

       // The data type built here reflects the object's stored logical type, not the combo, and
       // drives which fields are enabled.
       LogicalDatatype logicalDatatype =  object.getLogicalDatatype();
       Map toPhysical  =logicalDatatype.getToPhysical();
       MDDataType type = logicalDatatype.createDataType(selectedRdbmsSite, toPhysical);
       
        // initialize the parameters
        cbLogicalType.removeAllItems();
        Iterator it = null;
        // With usePreferredList the combo may not contain the object's current type, in which case
        // that type is added to the combo so the selection stays on it.
        if (usePreferredList) {
        	it = view.getSettings().getPreferredLogicaltypes().iterator();
        } else {
        	it = object.getDesign().getLogicalDatatypeSet().iterator();
        }
		while (it.hasNext()) {
           cbLogicalType.addItem(it.next());
        }
        cbLogicalType.setSelectedItem(object.getLogicalDatatype());
        if (!object.getLogicalDatatype().equals(cbLogicalType.getSelectedItem())) {
        	cbLogicalType.addItem(object.getLogicalDatatype());
        	cbLogicalType.setSelectedItem(object.getLogicalDatatype());
        }
        
        if(type instanceof MDImplicitSized){
        	tfSize.setText(EMPTY_STRING);
        	tfSize.setEnabled(false);
        	cbUnits.setSelectedIndex(0);
        	cbUnits.setEnabled(false);
        	tfPrecision.setText(EMPTY_STRING);
        	tfPrecision.setEnabled(false);
        	tfScale.setText(EMPTY_STRING);
        	tfScale.setEnabled(false);
        	
        } else if(type instanceof MDPackedSized){
        	tfSize.setText(EMPTY_STRING);
        	tfSize.setEnabled(false);
        	cbUnits.setSelectedIndex(0);
        	cbUnits.setEnabled(false);
        	try {
        		// A stored precision wins over the type default; a default of 0 leaves the field
        		// blank instead of showing "0".
        		if (!object.getPrecision().equalsIgnoreCase(EMPTY_STRING)) {
        			tfPrecision.setText(object.getPrecision());
        		} else {
        			if (type.getPrecision() != 0) {
        				tfPrecision.setText(""+type.getPrecision());
        			}
        		}
        		// This extra call means a getter that throws leaves the field disabled even when
        		// the stored value already filled it.
        		type.getPrecision();
        		tfPrecision.setEnabled(true);
        	} catch (Exception ex) {
        		tfPrecision.setEnabled(false);
        	}
        	try {
        		if (!object.getScale().equalsIgnoreCase(EMPTY_STRING)) {
        			tfScale.setText(object.getScale());
        		} else {
        			if (type.getScale() != 0) {
        				tfScale.setText(""+type.getScale());
        			}
        		}
        		type.getScale();
                tfScale.setEnabled(true);
        	} catch (Exception ex) {
        		tfScale.setEnabled(false);
        	}

        } else {
        	try {
        		if (!object.getSize().equalsIgnoreCase(EMPTY_STRING)) {
        			// A stored size such as "20 BYTE" splits into the number and a units entry; a
        			// size with no space fills only the number and leaves the units as they were.
        			String[] tmp = object.getSize().split(" ");
        			tfSize.setText(tmp[0]);
        			if (tmp.length == 2){
        				cbUnits.setSelectedItem(tmp[1]);
        			}
        		} else {
        			// A default size of "0" is treated as no size and leaves the field blank.
        			if (!type.getSize().equalsIgnoreCase("0")) {
        				String[] tmp = type.getSize().split(" ");
            			tfSize.setText(tmp[0]);
            			if (tmp.length == 2){
            				cbUnits.setSelectedItem(tmp[1]);
            			}
        			}
        		}
        		type.getSize();
            	tfSize.setEnabled(true);
            	cbUnits.setEnabled(true);
        	} catch (Exception ex) {
        		tfSize.setText(EMPTY_STRING);
            	tfSize.setEnabled(false);
            	cbUnits.setSelectedIndex(0);
            	cbUnits.setEnabled(false);
        	}
        	try { 
        		if (!object.getPrecision().equalsIgnoreCase(EMPTY_STRING)) {
        			tfPrecision.setText(object.getPrecision());
        		} else {
        			if (type.getPrecision() != 0) {
        				tfPrecision.setText(""+type.getPrecision());
        			}
        		}
        		type.getPrecision();
        		tfPrecision.setEnabled(true);
        	} catch (Exception ex) {
        		tfPrecision.setText(EMPTY_STRING);
        		tfPrecision.setEnabled(false);
        	}
        	try {
        		if (!object.getScale().equalsIgnoreCase(EMPTY_STRING)) {
        			tfScale.setText(object.getScale());
        		} else {
        			if (type.getScale() != 0) {
        				tfScale.setText(""+type.getScale());
        			}
        		}
        		type.getScale();
        		tfScale.setEnabled(true);
        	} catch (Exception ex) {
        		tfScale.setText(EMPTY_STRING);
        		tfScale.setEnabled(false);
        	}
        }
    }

    /**
     * Set the properties.
     */
    private void setProperties() {
    	object.setLogicalDatatype((LogicalDatatype) cbLogicalType.getSelectedItem());
    	// Index 0 of the units list means no units, so the size is stored bare; otherwise it is
    	// stored as "<size> <units>", the same form split when loading.
    	if(cbUnits.getSelectedIndex()>0){
    		object.setDataTypeParameter("size", (tfSize.getText() + ' ' + cbUnits.getSelectedItem()));
    	}else{
    		object.setDataTypeParameter("size", (tfSize.getText()));
    	}
    	
    	object.setDataTypeParameter("precision", (tfPrecision.getText()));
    	object.setDataTypeParameter("scale", (tfScale.getText()));
    	
    	// The caption is only rebuilt when the dialog was opened from a property-tab button; the
    	// read-only constructor leaves it null.
    	if (bnLogicalType != null) {
    		StringBuffer lgSetName = new StringBuffer(cbLogicalType.getSelectedItem().toString());
    		boolean hasOther = false;
    		boolean hasBefore = false;
    		// Blank and "0" both count as absent, so "NUMERIC", "", "10", "2" produces "NUMERIC
    		// (10, 2)", and no parentheses appear when all three are absent.
    		if ( (!tfSize.getText().equalsIgnoreCase("") && !tfSize.getText().equalsIgnoreCase("0")) ||
    			 (!tfPrecision.getText().equalsIgnoreCase("") && !tfPrecision.getText().equalsIgnoreCase("0")) ||
    			 (!tfScale.getText().equalsIgnoreCase("") && !tfScale.getText().equalsIgnoreCase("0"))			) {
    			hasOther = true;
    		}
    		if (hasOther) {
    			lgSetName.append(" (");
    		}
    		// Size is left out of the caption when a scale is present, so size 5, precision 10,
    		// scale 2 still gives "(10, 2)".
    		if ((!tfSize.getText().equalsIgnoreCase("") && !tfSize.getText().equalsIgnoreCase("0")) &&
    				(tfScale.getText().equalsIgnoreCase("") || tfScale.getText().equalsIgnoreCase("0")) ) {
    			lgSetName.append(tfSize.getText());
    			hasBefore = true;
    		}
    		if (!tfPrecision.getText().equalsIgnoreCase("") && !tfPrecision.getText().equalsIgnoreCase("0")) {
        		if (hasBefore) {
        			lgSetName.append(", ");
        		}
    			lgSetName.append(tfPrecision.getText());
    			hasBefore = true;
        	}
    		if (!tfScale.getText().equalsIgnoreCase("") && !tfScale.getText().equalsIgnoreCase("0")) {
        		if (hasBefore) {
        			lgSetName.append(", ");
        		}
    			lgSetName.append(tfScale.getText());
        	}
    		if (hasOther) {
     			lgSetName.append(')');
    		}
    	
    		bnLogicalType.setText(lgSetName.toString());	  
    	}
    }

    /**
     * Set the label constraints.
     * 
     * @param label the label
     * @param y the y-constraint
     */
    protected void setLabelConstraints(
        JLabel label,
        int y) {
        SpringLayout.Constraints cons = getGeneralLayout().getConstraints(label);
        cons.setX(Spring.constant(10));
        cons.setY(Spring.constant(y));
    }

    /**
     * Set the object constraints.
     * 
     * @param object the object
     * @param y the y-constraint
     */
    protected void setObjectConstraints(
        Component object,
        int y) {
        SpringLayout.Constraints cons = getGeneralLayout().getConstraints(object);
        cons.setX(Spring.constant(125));
        cons.setY(Spring.constant(y));
    }
    
    /**
     * Set the object constraints.
     * 
     * @param object the object
     * @param x the x-constraint
     * @param y the y-constraint
     */
    protected void setObjectConstraints(
        Component object,
        int x, int y) {
        SpringLayout.Constraints cons = getGeneralLayout().getConstraints(object);
        cons.setX(Spring.constant(x));
        cons.setY(Spring.constant(y));
    }

    /**
     * Get the SpringLayout for the general panel.
     * 
     * @return the SpringLayout
     */
    protected SpringLayout getGeneralLayout() {
        return (SpringLayout) general.getLayout();
    }

    /**
     * Get the button panel.
     * 
     * @return the button panel
     */
    protected JPanel getButtonPanel() {

        // The panel is built once and cached; later calls return the same instance.
        if (buttonPanel == null) {
            buttonPanel = new JPanel();

            if(!readOnly){
            	// build and add the OK button to the button panel
            	JButton button = new JButton(Messages.getString("LogicalTypeDialog.OK")); //$NON-NLS-1$
            	button.setMnemonic('O');
            	button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            	button.addActionListener(new ActionListener() {
            		public void actionPerformed(ActionEvent e) {
            			setProperties();
            			dispose();
            		}
            	});
            	button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            	buttonPanel.add(button);
            }
            // build and add the Cancel (or Close) button to the button panel
            
            String buttonName = readOnly?Messages.getString("LogicalTypeDialog.Close"):Messages.getString("LogicalTypeDialog.Cancel"); //$NON-NLS-1$
            JButton button = new JButton(buttonName);
            button.setMnemonic('C');
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            buttonPanel.add(button);
        }

        return buttonPanel;
    }
    
    private class DatatypeListener implements ActionListener {

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e) {
        	
        	//reset size, precision, scale and units
                tfSize.setText(EMPTY_STRING);
                tfPrecision.setText(EMPTY_STRING);
                tfScale.setText(EMPTY_STRING);
                cbUnits.setSelectedIndex(0);
                cbUnits.setEnabled(false);
               
                // removeAllItems fires this listener with no selection, which must be skipped.
                if (cbLogicalType.getSelectedItem() != null) {
               	  LogicalDatatype logicalDatatype = (LogicalDatatype) cbLogicalType.getSelectedItem();
               	  Map toPhysical  =logicalDatatype.getToPhysical();
	               	  MDDataType type = logicalDatatype.createDataType(selectedRdbmsSite, toPhysical);
	                 {
	                    // Types with no size, precision or scale disable all three inputs; the
	                    // units were already reset above.
	                    if (type instanceof MDImplicitSized) {
	                    	// The selected LogicalDatatype doesn't have Size, Precision or Scale
	                        tfSize.setText(EMPTY_STRING);
					    	tfSize.setEnabled(false);
	                        tfPrecision.setText(EMPTY_STRING);
					    	tfPrecision.setEnabled(false);
					    	tfScale.setText(EMPTY_STRING);
					    	tfScale.setEnabled(false);
					    	
	                     } else if(type instanceof MDPackedSized){
	                    	// MDPackedSized only has Precision and Scale
	                    	tfSize.setText(EMPTY_STRING);
	                      	tfSize.setEnabled(false);             
	                    	// set the default values
	                    	try {
	                    		// A default of 0 leaves the field blank after the reset above; a
	                    		// getter that throws disables the field.
	                    		if (type.getPrecision() != 0) {
	                    			tfPrecision.setText(""+type.getPrecision());
	                    		}
	                          	tfPrecision.setEnabled(true);
	                    	} catch (Exception ex) {
	                    		tfPrecision.setEnabled(false);
	                    	}
	                    	try {
	                    		if (type.getScale() != 0) {
	                    			tfScale.setText(""+type.getScale());
	                    		}
	                      		tfScale.setEnabled(true);
	                    	} catch (Exception ex) {
	                    		tfScale.setEnabled(false);
	                    	}
	                    } else {
	                    	// other data types may have size, precision and scale
	                    	try {
	                    		// Unlike initProperties, these branches ask hasSize, hasPrecision
	                    		// and hasScale first, so unsupported parameters are disabled
	                    		// without relying on an exception.
	                    		if (type.hasSize()) {
	                    			if (!type.getSize().equalsIgnoreCase("0")) {
	                        			// A default such as "10 CHAR" fills the size and selects
	                        			// the units; without a space only the size is set.
	                        			String[] tmp = type.getSize().split(" ");
	                        			tfSize.setText(tmp[0]);
	                        			if (tmp.length == 2){
	                        				cbUnits.setSelectedItem(tmp[1]);
	                        			}
	                        		} else {
	                        			tfSize.setText(EMPTY_STRING);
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
	                    	try { 
	                    		if (type.hasPrecision()) {
	                    			if (type.getPrecision() != 0) {
	                    				tfPrecision.setText(""+type.getPrecision());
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
		                    			tfScale.setText(""+type.getScale());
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
    }

}
