/*
 * A modal Swing dialog lets the user pick how a ContainedObjectWithDomain gets its datatype: from
 * a domain, a logical type, a distinct type, a structured type (optionally as a reference) or a
 * collection type. The constructor lays out one radio button and one chooser per kind in a
 * SpringLayout panel, plus an OK/Cancel/Help row. initProperties must run next to fill the combo
 * boxes from the design and to mirror the object's current use code. RadioListener keeps only the
 * chosen kind's control enabled, and OK writes the choice back through setProperties before
 * disposing the lazily built JDialog.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings("serial")
public class DatatypeDialog extends CustomDialog {
	/**
	 * Built on first call to getDialog and reused afterwards by showDialog and close.
	 */
	private JDialog dialog;
	/**
	 * The object being edited; initProperties reads from it and setProperties writes to it, but
	 * only when OK is pressed.
	 */
	private ContainedObjectWithDomain object;
	
	private JPanel buttonPanel;
	private JPanel general;
	
	private JButton bnLogicalType;
	
	/**
	 * Groups every radio button that is created, so at most one kind can be selected at a time.
	 */
	private ButtonGroup bGroup;
	private JRadioButton rbDomain;
	private JRadioButton rbLogicalType;
	private JRadioButton rbDistinctType; 
	private JRadioButton rbStructuredType;
	private JComboBox cbDomain;
	private JComboBox cbDistinctType; 
	private JComboBox cbStructuredType;
	/**
	 * Only meaningful for a structured type; every other branch disables and unticks it.
	 */
	private JCheckBox chbReference;

	private JRadioButton rbCollectionType;
	private JComboBox cbCollectionType;

	/**
	 * Number of rows a combo box drop-down shows before it scrolls.
	 */
	private static int DEFAULT_COMBO_MAX_ROW_COUNT = 8;
	/**
	 * Shared preferred size for every chooser combo and the logical type button, so the second
	 * column lines up.
	 */
	private static Dimension dim = new Dimension(150, 20);
	
	/**
	 * Owner of the JDialog that getDialog creates.
	 */
	private Dialog parent;
	
	/**
	 * Only builds the components; the combo boxes stay empty and no radio button is selected until
	 * initProperties is called.
	 */
	public DatatypeDialog(Dialog parent, ApplicationView av, ContainedObjectWithDomain object, JButton button) {
		super(av);
		this.parent = parent;
		this.object = object;
		
		this.general = new JPanel(new SpringLayout());
		this.general.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		initGeneral();
		add(this.general, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		// Set after the content is added so that the later pack() in getDialog sizes the window
		// from 350x195.
		this.general.setPreferredSize(new Dimension(350,195));
	}
	
	/**
	 * Initializes the datatype dialog components
	 */
	private void initGeneral() {
		// The group must exist before the init methods below add their radio buttons to it.
		this.bGroup = new ButtonGroup();
        
		// The domain row is built only when there is an object to edit.
		if (this.object != null) {
			initDomain();
		}
		
		// Call order sets only the order in which components are added; positions come from the
		// fixed y values, so the rows read domain 15, logical 45, distinct 75, collection 105,
		// structured 135, reference 165.
		initLogicalType();
		
		initDistinctType();
		
		initStructuredType();
		
		initCollectionType();
		
	}
	
	private void initDomain() {
        this.rbDomain = new JRadioButton(Messages.getString("DatatypeDialog.Domain"));
		this.rbDomain.addActionListener(new RadioListener());
		this.bGroup.add(this.rbDomain);
		this.general.add(this.rbDomain);
		
		setObjectConstraints(this.rbDomain, 10, 15);
		
		this.cbDomain = new JComboBox();
		this.cbDomain.setPreferredSize(dim);
		this.cbDomain.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		this.cbDomain.setBackground(Color.WHITE);
		
		this.general.add(this.cbDomain);
		setObjectConstraints(this.cbDomain, 180, 15);
	}

	private void initLogicalType() {
        this.rbLogicalType = new JRadioButton(Messages.getString("DatatypeDialog.LogicalType"));
		this.rbLogicalType.addActionListener(new RadioListener());
		this.bGroup.add(this.rbLogicalType);
		this.general.add(this.rbLogicalType);
		
		setObjectConstraints(this.rbLogicalType, 10, 45);
		
		this.bnLogicalType = new JButton(Messages.getString("DatatypeDialog.Logical"));
		this.bnLogicalType.setPreferredSize(dim);
		this.bnLogicalType.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.general.add(this.bnLogicalType);
		setObjectConstraints(this.bnLogicalType, 180, 45); 
	}
	
	private void initDistinctType() {
        this.rbDistinctType = new JRadioButton(Messages.getString("DatatypeDialog.DistinctType"));
		this.rbDistinctType.addActionListener(new RadioListener());
		this.bGroup.add(this.rbDistinctType);
		this.general.add(this.rbDistinctType);
		
		setObjectConstraints(this.rbDistinctType, 10, 75);
		
		this.cbDistinctType = new JComboBox();
		this.cbDistinctType.setPreferredSize(dim);
		this.cbDistinctType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		this.cbDistinctType.setBackground(Color.WHITE);
		
		this.general.add(this.cbDistinctType);
		setObjectConstraints(this.cbDistinctType, 180, 75); 
	}
	
	private void initCollectionType() {
        this.rbCollectionType = new JRadioButton(Messages.getString("DatatypeDialog.CollectionType"));
		this.rbCollectionType.addActionListener(new RadioListener());
		this.bGroup.add(this.rbCollectionType);
		this.general.add(this.rbCollectionType);
		
		setObjectConstraints(this.rbCollectionType, 10, 105);
		
		this.cbCollectionType = new JComboBox();
		this.cbCollectionType.setPreferredSize(dim);
		this.cbCollectionType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		this.cbCollectionType.setBackground(Color.WHITE);
		
		this.general.add(this.cbCollectionType);
		setObjectConstraints(this.cbCollectionType, 180, 105); 
	}
	
	private void initStructuredType() {
        this.rbStructuredType = new JRadioButton(Messages.getString("DatatypeDialog.StructuredType"));
		this.rbStructuredType.addActionListener(new RadioListener());
		this.bGroup.add(this.rbStructuredType);
		this.general.add(this.rbStructuredType);
		
		setObjectConstraints(this.rbStructuredType, 10, 135);
		
		this.cbStructuredType = new JComboBox();
		this.cbStructuredType.setPreferredSize(dim);
		this.cbStructuredType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		this.cbStructuredType.setBackground(Color.WHITE);
		
		this.general.add(this.cbStructuredType);
		setObjectConstraints(this.cbStructuredType, 180, 135); 

		this.chbReference = new JCheckBox(Messages.getString("DatatypeDialog.Reference"));
		this.general.add(this.chbReference);
		// The only control not in the x=10 or x=180 columns; it sits beneath the structured type
		// combo.
		setObjectConstraints(this.chbReference, 175, 165); 
	}
	/**
	 * Built once; later calls return the same panel.
	 */
	protected JPanel getButtonPanel() {
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel();
			
			JButton jbOK = new JButton(Messages.getString("DatatypeDialog.OK"));	
			jbOK.setMnemonic(KeyEvent.VK_O);
			jbOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The choice is written to the object before the dialog is disposed; Cancel
					// only closes, so the object keeps its old values.
					setProperties();
					close();
				}
			});
			
			JButton jbCancel = new JButton(Messages.getString("DatatypeDialog.Cancel"));
			jbCancel.setMnemonic(KeyEvent.VK_C);
			jbCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});		
			
			jbOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			jbCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			
			JButton jbHelp = new JButton(getHelpAction());
			jbHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			jbHelp.setMnemonic(KeyEvent.VK_H);

			this.buttonPanel.add(jbOK);
			this.buttonPanel.add(jbCancel);		
			this.buttonPanel.add(jbHelp);			
		}
		return this.buttonPanel;
	}
	
	/**
	 * Pins the component's top-left corner to fixed pixel coordinates in the general panel, so no
	 * component's position depends on another's size.
	 */
	protected void setObjectConstraints(Component cmp, int x, int y) {
		SpringLayout.Constraints c = getGeneralLayout().getConstraints(cmp);
		c.setX(Spring.constant(x));
		c.setY(Spring.constant(y));
	}
	
	protected SpringLayout getGeneralLayout(){
		// The cast holds because the constructor creates general with a SpringLayout.
		return (SpringLayout)general.getLayout();
	}
	
	/**
	 * Clears the four combos first so repeated calls do not pile up duplicate entries;
	 * usePreferredList picks the domain source and is also passed on to LogicalTypeDialog.
	 */
	public void initProperties(final boolean usePreferredList) {
		//Init the combo boxes
		this.cbDomain.removeAllItems();
		this.cbDistinctType.removeAllItems();
		this.cbStructuredType.removeAllItems();
		this.cbCollectionType.removeAllItems();
		
		if(usePreferredList) {
			// only preferred domains
			for(Iterator iterator=getApplicationView().getSettings().getPrefDomains().iterator();iterator.hasNext();) {
				this.cbDomain.addItem(iterator.next());
			}
		} else {
			// all domains
			for(Iterator iterator= object.getDesign().getDomainSet().iterator();iterator.hasNext();) {
				this.cbDomain.addItem(iterator.next());
			}
		}
		// Because the combo is not editable, if the object's domain is missing from the list (for
		// example, absent from the preferred list) the selection is left unchanged.
		this.cbDomain.setSelectedItem(object.getDomain());
		
		
		// Builds the logical type button label as the type name followed by size, precision and
		// scale in parentheses; a type named UNKNOWN, in any case, gets the bare name only.
		StringBuffer value = new StringBuffer(this.object.getLogicalDatatype().toString());
		boolean addParentheses = false;
		boolean needComma = false;
		
		if (!this.object.getLogicalDatatype().toString().equalsIgnoreCase("UNKNOWN")) {
		
			try {
				// Parentheses are added if any one of the three values is non-empty; an exception
				// from a getter is swallowed and that value is simply left out.
				if (!"".equalsIgnoreCase(this.object.getSize()) || !"".equalsIgnoreCase(this.object.getPrecision()) || !"".equalsIgnoreCase(this.object.getScale())) {
					addParentheses = true;
				}
			} catch (Exception e) {
				
			}
			
			if (addParentheses) {
				value.append(" (");
			}
			
			try {
				// Size is shown only when scale is empty or "0". For example, size "10", precision
				// "" and scale "0" give "T (10, 0)", while size "", precision "10" and scale "2"
				// give "T (10, 2)".
				if (!"".equalsIgnoreCase(this.object.getSize()) && (("".equalsIgnoreCase(this.object.getScale()) || "0".equalsIgnoreCase(this.object.getScale())))) {
					value.append(this.object.getSize());
					needComma = true;
				}
			} catch (Exception e) {
				
			}
			
			try {
				if (!"".equalsIgnoreCase(this.object.getPrecision())) {
					if (needComma) {
						value.append(", ");
					}
				
					value.append(this.object.getPrecision());
					needComma = true;
				}
			} catch (Exception e) {
					
			}
			
			try {
				if (!"".equalsIgnoreCase(this.object.getScale())) {
					if (needComma) {
						value.append(", ");
					}
				
					value.append(this.object.getScale());
				}	
			} catch (Exception e) {
				
			}
			
			if (addParentheses) {
				value.append(')');
			}
		}
		
		this.bnLogicalType.setText(value.toString());
		this.bnLogicalType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each click opens a new LogicalTypeDialog for the same object and button,
					// passing the name of the object's selected RDBMS type.
					new LogicalTypeDialog(getApplicationView(), object, bnLogicalType, object.getSelectedRDBMSType().getName(), usePreferredList).setVisible(true);
				}
		 	});
		
		// The distinct, structured and collection lists always come from the design's datatypes,
		// whatever usePreferredList is.
		for(Iterator iterator=object.getDesign().getDataTypesDesign().getDistinctTypeSet().iterator();iterator.hasNext();) {
			this.cbDistinctType.addItem(iterator.next());
		}
		
		for(Iterator iterator=object.getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();iterator.hasNext();) {
			this.cbStructuredType.addItem(iterator.next());
		}
	
		for(Iterator iterator=object.getDesign().getDataTypesDesign().getCollectionTypeSet().iterator();iterator.hasNext();) {
			this.cbCollectionType.addItem(iterator.next());
		}	
		// 0 = domain, 1 = logical type, 2 = distinct type, 3 = structured type, 4 = collection type
		if (this.object.getUse() == 0) {
			this.cbDomain.setEnabled(true);
			this.bnLogicalType.setEnabled(false);
			this.cbDistinctType.setEnabled(false);
			this.cbCollectionType.setEnabled(false);
			this.cbStructuredType.setEnabled(false);
			this.chbReference.setEnabled(false);
			this.chbReference.setSelected(false);
			this.rbDomain.setSelected(true);
        } else if (this.object.getUse() == 1) {
        	this.cbDomain.setEnabled(false);
    		this.bnLogicalType.setEnabled(true);
    		this.cbDistinctType.setEnabled(false);
    		this.cbCollectionType.setEnabled(false);
    		this.cbStructuredType.setEnabled(false);
    		this.chbReference.setEnabled(false);
    		this.chbReference.setSelected(false);
        	this.rbLogicalType.setSelected(true);
        } else if (this.object.getUse() == 2) {
        	this.cbDomain.setEnabled(false);
    		this.bnLogicalType.setEnabled(false);
    		this.cbDistinctType.setEnabled(true);
    		this.cbCollectionType.setEnabled(false);
    		this.cbStructuredType.setEnabled(false);
    		this.chbReference.setEnabled(false);
    		this.chbReference.setSelected(false);
        	this.rbDistinctType.setSelected(true);		
        	this.cbDistinctType.setSelectedItem(this.object.getDistinctType());
        } else if (this.object.getUse() == 3) {
        	this.cbDomain.setEnabled(false);
    		this.bnLogicalType.setEnabled(false);
    		this.cbDistinctType.setEnabled(false);
    		this.cbStructuredType.setEnabled(true);	
    		this.cbCollectionType.setEnabled(false);
    		this.chbReference.setEnabled(true);
    		// Only this branch restores the object's reference flag; every other kind forces it
    		// off.
    		this.chbReference.setSelected(this.object.isReference());
        	this.rbStructuredType.setSelected(true);		
        	this.cbStructuredType.setSelectedItem(this.object.getStructuredType());
        } else if (this.object.getUse() == 4) {
        	this.cbDomain.setEnabled(false);
    		this.bnLogicalType.setEnabled(false);
    		this.cbDistinctType.setEnabled(false);
    		this.cbCollectionType.setEnabled(true);
    		this.cbStructuredType.setEnabled(false);
    		this.chbReference.setEnabled(false);
    		this.chbReference.setSelected(false);
        	this.rbCollectionType.setSelected(true);		
        	this.cbCollectionType.setSelectedItem(this.object.getCollectionType());
        }
	}

	/**
	 * The reverse of initProperties, mapping the selected radio button back to use codes 0 to 4
	 * and clearing the reference flag except for a structured type. Distinct, structured and
	 * collection take effect only with a non-null combo selection; otherwise, or with no radio
	 * button selected, control falls to the last branch and stores domain use 0 with whatever
	 * cbDomain holds.
	 */
	private void setProperties() {
		if (this.rbDomain.isSelected()) {
			this.object.setUse((short) 0);	
			this.object.setDomain((Domain) this.cbDomain.getSelectedItem());
			this.object.setReference(false);
        } else if (this.rbLogicalType.isSelected()) {
        	// No type is stored here; the logical type itself is edited through LogicalTypeDialog.
        	this.object.setUse((short) 1);	
        	this.object.setReference(false);
        } else if (this.rbDistinctType.isSelected() && (this.cbDistinctType.getSelectedItem() != null)) {
        	this.object.setUse((short) 2);	
        	this.object.setDistinctType((DistinctType) this.cbDistinctType.getSelectedItem());
        	this.object.setReference(false);
        } else if (this.rbStructuredType.isSelected() && (this.cbStructuredType.getSelectedItem() != null)) {
        	this.object.setUse((short) 3);	
        	this.object.setStructuredType((StructuredType) this.cbStructuredType.getSelectedItem());
        	this.object.setReference(this.chbReference.isSelected());
        } else if (this.rbCollectionType.isSelected() && (this.cbCollectionType.getSelectedItem() != null)) {
        	this.object.setUse((short) 4);	
        	this.object.setCollectionType((CollectionType) this.cbCollectionType.getSelectedItem());
        	this.object.setReference(false);
        } else {
        	this.object.setUse((short) 0);	
			this.object.setDomain((Domain) this.cbDomain.getSelectedItem());
			this.object.setReference(false);
        }
	}

	@Override
	protected Window getDialog() {
        if (this.dialog == null) {            
			this.dialog = new JDialog(this.parent, Messages.getString("DatatypeDialog.SetDatatype"));
			this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.dialog.getContentPane().add(this);
           
            setDefaultActions(this.dialog);
            this.dialog.pack();
            this.dialog.setResizable(false);
            this.dialog.setModal(true);
        }
        
        return this.dialog;
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until OK, Cancel or the window close
	 * button hides it.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
	}

	protected void close() {
		getDialog().dispose();
	}

	protected String getHelpIndex() {return "DATATYPE_DIALOG";}
	
	/**
	 * One instance is attached to each radio button; it checks which button is selected rather
	 * than the event source, and mirrors the enable patterns used in initProperties.
	 */
	private class RadioListener implements ActionListener {
        public void actionPerformed(final ActionEvent ae) {
        	if (DatatypeDialog.this.rbDomain.isSelected()) {
        		DatatypeDialog.this.cbDomain.setEnabled(true);
        		DatatypeDialog.this.bnLogicalType.setEnabled(false);
        		DatatypeDialog.this.cbDistinctType.setEnabled(false);
        		DatatypeDialog.this.cbCollectionType.setEnabled(false);
        		DatatypeDialog.this.cbStructuredType.setEnabled(false);
        		DatatypeDialog.this.chbReference.setSelected(false);
        		DatatypeDialog.this.chbReference.setEnabled(false);
        	} else if (DatatypeDialog.this.rbLogicalType.isSelected()) {
        		DatatypeDialog.this.cbDomain.setEnabled(false);
        		DatatypeDialog.this.bnLogicalType.setEnabled(true);
        		DatatypeDialog.this.cbDistinctType.setEnabled(false);
        		DatatypeDialog.this.cbCollectionType.setEnabled(false);
        		DatatypeDialog.this.cbStructuredType.setEnabled(false);
        		DatatypeDialog.this.chbReference.setSelected(false);
        		DatatypeDialog.this.chbReference.setEnabled(false);
            } else if (DatatypeDialog.this.rbDistinctType.isSelected()) {
            	DatatypeDialog.this.cbDomain.setEnabled(false);
        		DatatypeDialog.this.bnLogicalType.setEnabled(false);
        		DatatypeDialog.this.cbDistinctType.setEnabled(true);
        		DatatypeDialog.this.cbCollectionType.setEnabled(false);
        		DatatypeDialog.this.cbStructuredType.setEnabled(false);
        		DatatypeDialog.this.chbReference.setSelected(false);
        		DatatypeDialog.this.chbReference.setEnabled(false);				        	
            } else if (DatatypeDialog.this.rbStructuredType.isSelected()) {
            	DatatypeDialog.this.cbDomain.setEnabled(false);
        		DatatypeDialog.this.bnLogicalType.setEnabled(false);
        		DatatypeDialog.this.cbDistinctType.setEnabled(false);
        		DatatypeDialog.this.cbCollectionType.setEnabled(false);
        		DatatypeDialog.this.cbStructuredType.setEnabled(true);
        		// Unlike the other branches, the checkbox's tick is left as it is here, so
        		// re-selecting the structured type keeps the current reference choice.
        		DatatypeDialog.this.chbReference.setEnabled(true);
            } else if (DatatypeDialog.this.rbCollectionType.isSelected()) {
            	DatatypeDialog.this.cbDomain.setEnabled(false);
        		DatatypeDialog.this.bnLogicalType.setEnabled(false);
        		DatatypeDialog.this.cbDistinctType.setEnabled(false);
        		DatatypeDialog.this.cbCollectionType.setEnabled(true);
        		DatatypeDialog.this.cbStructuredType.setEnabled(false);
        		DatatypeDialog.this.chbReference.setEnabled(false);
        		DatatypeDialog.this.chbReference.setSelected(false);        		
            }
        }
	}
}
