/*
 * Lets the user pick a logical data type for a DataTypeObject and edit its size, precision and
 * scale, then writes the choice back to the object and to the caller's button text. The
 * constructor builds the SpringLayout form. initProperties loads the object's current type and
 * values, and show opens the modal window. DatatypeListener refills the three fields and enables
 * or disables them whenever the combo selection changes, including the selections made during
 * construction and in initProperties. OK runs setProperties, which stores a value that matches the
 * type's default as empty or 0, while Cancel only closes the window.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class SelectLogicalTypeDialog extends CustomDialog {

	private JDialog dialog;
	private DataTypeObject object;
	private JPanel buttonPanel;
	private JPanel general;
	private JButton bnLogicalType;
	private String selectedRdbmsSite;
	private JComboBox cbLogicalType;
	private JTextField ifSize;
	private JIntegerField ifPrecision;
	private JIntegerField ifScale;

	protected static final int FIELD_WIDTH = 18;
	private static final String EMPTY_STRING = "";
	/**
	 * Shared preferred size for the combo and the three fields, so they line up in one column.
	 */
	private static Dimension dim = new Dimension(205, 20);
	private boolean usePreferredList = false;
	/**
	 * Filled in initGeneral with each default RDBMS type's type mapped to its name; the TreeMap
	 * keeps the entries ordered by type.
	 */
	private TreeMap typesRDBMSSites = new TreeMap();
	/**
	 * Numeric defaults of the selected logical type, parsed from its default-value map by
	 * DatatypeListener and setProperties; 0 when the map has no entry or an empty one.
	 */
	private int precisionDefaultValue;
	private int scaleDefaultValue;
	private int sizeDefaultValue;

	public SelectLogicalTypeDialog(ApplicationView view, DataTypeObject obj, JButton bnType,
			String rdbmsSite, boolean use) {
		super(view);
		usePreferredList = use;
		object = obj;
		bnLogicalType = bnType;
		selectedRdbmsSite = rdbmsSite;
		general = new JPanel(new SpringLayout());
		general.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		initGeneral();
		add(general, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		general.setPreferredSize(new Dimension(350,140));
	}

	private void initGeneral() {
		Iterator it = object.getDesign().getDefaultRDBMSTypeSet().iterator();
			while (it.hasNext()) {
				RDBMSType rdbmsSite = (RDBMSType)it.next();
				typesRDBMSSites.put(rdbmsSite.getType(), rdbmsSite.getName());
			}
		// The three fields must exist before initLogicalType runs, because selecting the default
		// type there fires DatatypeListener, which writes to all of them.
		initSize();
		initPrecision();
		initScale();

		initLogicalType();
	}

	private void initLogicalType() {
		JLabel lbLogicalType = new JLabel(Messages.getString("SelectLogicalTypeDialog.LogicalType")); //$NON-NLS-1$
		general.add(lbLogicalType);
		cbLogicalType = new JComboBox(object.getDesign().getLogicalDatatypeSet().toArray());
		general.add(cbLogicalType);
		cbLogicalType.setBackground(Color.WHITE);
		cbLogicalType.setFont(new Font(cbLogicalType.getFont().getName(), Font.PLAIN, cbLogicalType.getFont().getSize()));
		cbLogicalType.setPreferredSize(dim);
		cbLogicalType.setMaximumRowCount(20);
		cbLogicalType.addActionListener(new DatatypeListener());
		// The listener is attached before this selection, so JComboBox's action event runs
		// DatatypeListener and the fields start with the default type's values and enabled state.
		cbLogicalType.setSelectedItem(object.getDesign().getLogicalDatatypeSet().getDefaultType());
		// Each label and its component share a y offset, and rows sit 30 pixels apart (15, 45, 75,
		// 105); labels are placed at x 10 and components at x 125.
		setLabelConstraints(lbLogicalType, 15);
		setObjectConstraints(cbLogicalType, 15);
	}

	private void initSize() {
		JLabel lbSize = new JLabel(Messages.getString("SelectLogicalTypeDialog.Size"));//	$NON-NLS-1$
		general.add(lbSize);
		ifSize = new JTextField();
		ifSize.setPreferredSize(dim);
		general.add(ifSize);
		setLabelConstraints(lbSize, 45);
		setObjectConstraints(ifSize, 45);
	}

	private void initPrecision() {
		JLabel lbPrecision = new JLabel(Messages.getString("SelectLogicalTypeDialog.Precision"));//	$NON-NLS-1$
		general.add(lbPrecision);
		ifPrecision = new JIntegerField();
		ifPrecision.setPreferredSize(dim);
		general.add(ifPrecision);
		setLabelConstraints(lbPrecision, 75);
		setObjectConstraints(ifPrecision, 75);
	}

	private void initScale() {
		JLabel lbScale = new JLabel(Messages.getString("SelectLogicalTypeDialog.Scale"));//	$NON-NLS-1$
		general.add(lbScale);
		ifScale = new JIntegerField();
		ifScale.setPreferredSize(dim);
		general.add(ifScale);
		setLabelConstraints(lbScale, 105);
		setObjectConstraints(ifScale, 105);
	}

	public void initProperties() {
		// Only a LogicalDatatype type is loaded; otherwise the combo keeps the design's default
		// selection. dt is the type mapped to the chosen RDBMS site, and its kind decides which
		// fields stay editable.
		if ((object.getType() != null)) {
			if (object.getType() instanceof LogicalDatatype) {
				LogicalDatatype ltype = (LogicalDatatype)object.getType();
				Map vadef = ltype.getToPhysical();
				MDDataType dt = ltype.createDataType(selectedRdbmsSite, vadef);
							
				// Refilling the combo can fire DatatypeListener while nothing is selected, which
				// its null check allows.
				cbLogicalType.removeAllItems();
				if (usePreferredList) {
					Iterator it = getApplicationView().getSettings().getPreferredLogicaltypes().iterator();
					while (it.hasNext())
						cbLogicalType.addItem(it.next());
				} else {
					Iterator it = object.getDesign().getLogicalDatatypeSet().iterator();
					while (it.hasNext())
						cbLogicalType.addItem(it.next());
				}
				// Selecting the type runs DatatypeListener, which resets the fields from the
				// type's own defaults. The object's stored values are written below, after that
				// reset, so they are not overwritten.
				cbLogicalType.setSelectedItem(object.getType());
				// A type missing from the preferred list is added, so the selection stays on it.
				if (!object.getType().equals(cbLogicalType.getSelectedItem())) {
					cbLogicalType.addItem(object.getType());
					cbLogicalType.setSelectedItem(object.getType());
				}
				
				// disable some fields if necessary
				
				if (dt instanceof MDImplicitSized) { // all fields are disabled!
					ifSize.setEnabled(false);
					ifPrecision.setEnabled(false);
					ifScale.setEnabled(false);
				} else if (dt instanceof MDPackedSized) { // only precision and scale can be visible...
					ifSize.setEnabled(false);
					// The object's precision is used if positive, else the mapped type's if
					// nonzero. For example, object 0 and type 10 shows 10, and if both are 0 the
					// field keeps what DatatypeListener wrote. The field is enabled unless a
					// getter throws.
					try {
					if (object.getPrecision()>0)		{
                        ifPrecision.setValue(object.getPrecision() > 0 ? object
                                .getPrecision() : 0L);
					} else if (dt.getPrecision() != 0)

				          ifPrecision.setValue(dt.getPrecision() > 0 ? dt
                        .getPrecision() : 0L);
                             dt.getPrecision();
							ifPrecision.setEnabled(true);
                        } catch (Exception ex) {
						    ifPrecision.setEnabled(false);
                    }
					// Scale follows the same order as precision: the object's value first, then
					// the mapped type's.
					try {
						if (object.getScale()>0) {
							  ifScale
				                        .setValue(object.getScale() > 0 ? object
					                                .getScale() : 0L);
							} else if (dt.getScale() != 0)
								ifScale.setValue(dt.getScale() > 0 ? dt
						                  .getScale() : 0L);
								dt.getScale();
								ifScale.setEnabled(true);
						} catch (Exception ex) {
							ifScale.setEnabled(false);
						}
				} else {  // all fields are enabled! - size, precision and scale MAY be set by default by the Logical type...
					// The object's size string is used unless it is empty, then the type's unless
					// it is "0". A null size from either getter throws here and disables the
					// field.
					try {
						if (!object.getSize().equals(""))
                           ifSize.setText(object.getSize());
						else if (!dt.getSize().equalsIgnoreCase("0"))
				           ifSize.setText(dt.getSize());
					               dt.getSize();
					               ifSize.setEnabled(true);
                        } catch (Exception ex) {
                            ifSize.setEnabled(false);
                        }
					// Precision and scale below repeat the packed-sized rules, with the size field
					// also editable.
					try {
						if (object.getPrecision()>0)		{
                              ifPrecision.setValue(object.getPrecision() > 0 ? object
                                      .getPrecision() : 0L);
			  			} else if (dt.getPrecision() != 0)
					
					         ifPrecision.setValue(dt.getPrecision() > 0 ? dt
                              .getPrecision() : 0L);
					           dt.getPrecision();
					           ifPrecision.setEnabled(true);
                        } catch (Exception ex) {
    				        ifPrecision.setEnabled(false);
                        }
					try {
						if (object.getScale()>0) {
							 ifScale
				                      .setValue(object.getScale() > 0 ? object
					                              .getScale() : 0L);
							} else if (dt.getScale() != 0)
								ifScale.setValue(dt.getScale() > 0 ? dt
						                .getScale() : 0L);
							dt.getScale();
							ifScale.setEnabled(true);
							    
                    	} catch (Exception ex) {
						    ifScale.setEnabled(false);
						}
				}		
			}		  
	  }
	}

	/**
	 * Runs on OK. It stores the selected type, then compares the fields with the type's
	 * default-value map, so a value equal to its default is saved as empty or 0.
	 */
	private void setProperties() {
		 object.setType((DesignObject) cbLogicalType.getSelectedItem());
		    Map vadef = ((LogicalDatatype) cbLogicalType.getSelectedItem())
                  .getLTDefaultValues();
		    String precisionOriginalValue = EMPTY_STRING;
		    precisionOriginalValue = (String)vadef.get("precision_default_value");
		    
		    // Missing or empty entries give 0; any other entry is parsed as a decimal integer.
		    precisionDefaultValue = ((precisionOriginalValue != null) && !EMPTY_STRING.equals(precisionOriginalValue)) ?
		    					(new Integer((String)vadef.get("precision_default_value")).intValue()) : 0; 
		    String sizeOriginalValue = "";
		    sizeOriginalValue = (String)vadef.get("size_default_value");
		    
		    String scaleOriginalValue = EMPTY_STRING;
		    scaleOriginalValue = (String)vadef.get("scale_default_value");
		    
		    scaleDefaultValue = ((scaleOriginalValue != null) && !EMPTY_STRING.equals(scaleOriginalValue)) ?
					(new Integer((String)vadef.get("scale_default_value")).intValue()) : 0;
		    
		   try {
		        // Size text equal to the default string is stored as empty. If the map has no size
		        // entry, the comparison with null is false and the text is stored.
		        if (!ifSize.getText().equals(sizeOriginalValue))
		    	   object.setSize(ifSize.getText());
		        else
		           object.setSize(EMPTY_STRING);
		    } catch (Exception ex) {
		    	object.setSize(EMPTY_STRING);
		    }
		 try {
			 // Precision and scale are kept or cleared together. For example, with defaults 10 and
			 // 2, entering 10 and 2 stores 0 and 0, while 12 and 2 stores 12 and 2. Any exception
			 // while reading the fields also stores 0 for both.
			 if (ifPrecision.getIntValue() != precisionDefaultValue || ifScale.getIntValue() != scaleDefaultValue)	{
			 	object.setPrecision(ifPrecision.getIntValue());
			 	object.setScale(ifScale.getIntValue());
			 } else {
		        object.setPrecision(0);
		        object.setScale(0);
			 }
		 } catch (Exception ex) {
		        object.setPrecision(0);
		        object.setScale(0);
		 }
		 // The caller's button shows the object's resulting data type text.
		 bnLogicalType.setText(object.getDataType()); 
	}

	protected void setLabelConstraints(JLabel object, int offset) {
		SpringLayout.Constraints constraints = getGeneralLayout().getConstraints(object);
		constraints.setX(Spring.constant(10));
		constraints.setY(Spring.constant(offset));
	}

	protected void setObjectConstraints(Component component, int offset) {
		SpringLayout.Constraints constraints = getGeneralLayout().getConstraints(component);
		constraints.setX(Spring.constant(125));
		constraints.setY(Spring.constant(offset));
	}

	protected SpringLayout getGeneralLayout() {
		// The cast holds because general is created with a SpringLayout in the constructor.
		return (SpringLayout)general.getLayout();
	}

	/**
	 * Built once and cached. OK applies the form to the object before closing; Cancel closes
	 * without writing anything.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			JButton ok = new JButton(Messages.getString("SelectLogicalTypeDialog.OK")); //	$NON-NLS-1$
			ok.setMnemonic('O');
			ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			ok.addActionListener(new ActionListener() {
			
				@Override
				public void actionPerformed(ActionEvent e) {
					setProperties();
					close();
				}				
			});
			JButton cancel = new JButton(Messages.getString("SelectLogicalTypeDialog.Cancel")); //	$NON-NLS-1$
			cancel.setMnemonic('C');
			cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			cancel.addActionListener(new ActionListener() {
			
				@Override
				public void actionPerformed(ActionEvent e) {
					close();
				}
			
			});
			//Use Help action
			 JButton help = new JButton(getHelpAction());
			 help.setPreferredSize(MessageDialogs.BUTTON_SIZE);

			buttonPanel.add(ok);
			buttonPanel.add(cancel);
			buttonPanel.add(help);
		}
		return buttonPanel;
	}

	/**
	 * The window is made modal in getDialog, so setVisible blocks until close disposes it.
	 */
	public void show() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	protected Window getDialog() {
		// Created on first use, owned by the application frame and holding this panel; pack runs
		// after the panel is added, so the window fits the form's preferred sizes.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("SelectLogicalTypeDialog.SelectLogicalType")); //	$NON-NLS-1$
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}

	/**
	 * @see oracle.dbtools.crest.util.CustomDialog#close()
	 */
	@Override
	protected void close() {
		getDialog().dispose();
	}
	
	@Override
	protected String getHelpIndex() {
		return "LOGICAL_DATATYPE_DIALOG";
	}

	/**
	 * Refreshes the three fields for a newly selected type. It clears them, reads the type's
	 * default precision and scale, maps the type to the chosen RDBMS site, and then disables or
	 * fills each field according to the mapped type's kind.
	 */
	private class DatatypeListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			// Clearing first means a field the mapped type gives no value for stays empty, for
			// example a size of "0".
			ifSize.setText(EMPTY_STRING);
			ifPrecision.setText(EMPTY_STRING);
			ifScale.setText(EMPTY_STRING);
			LogicalDatatype ltype = (LogicalDatatype)cbLogicalType.getSelectedItem();
			// The selection is null while the combo has no items, for example after removeAllItems
			// in initProperties.
			if (ltype != null) {
			    Map vadef = ltype.getLTDefaultValues();
			    
			    String precisionOriginalValue = EMPTY_STRING;
	            precisionOriginalValue = (String)vadef.get("precision_default_value");
	            
	            precisionDefaultValue = ((precisionOriginalValue != null) && !EMPTY_STRING.equals(precisionOriginalValue)) ?
	                                (new Integer((String)vadef.get("precision_default_value")).intValue()) : 0; 
	            String sizeOriginalValue = "";
	            sizeOriginalValue = (String)vadef.get("size_default_value");
	            
	            String scaleOriginalValue = EMPTY_STRING;
	            scaleOriginalValue = (String)vadef.get("scale_default_value");
	            
	            scaleDefaultValue = ((scaleOriginalValue != null) && !EMPTY_STRING.equals(scaleOriginalValue)) ?
	                                (new Integer((String)vadef.get("scale_default_value")).intValue()) : 0;
				Map dt = ltype.getToPhysical();
				MDDataType dt1 = ltype.createDataType(selectedRdbmsSite, dt);
				if (dt1 instanceof MDImplicitSized) { // all fields are disabled!
					ifSize.setEnabled(false);
					ifPrecision.setEnabled(false);
					ifScale.setEnabled(false);
				} else if (dt1 instanceof MDPackedSized) { // only precision and scale can be visible...
					ifSize.setText(EMPTY_STRING);
					ifSize.setEnabled(false);
					// For a packed-sized type, the mapped precision is used if nonzero, otherwise
					// the map's default; for example, mapped 0 and default 5 shows 5. A field
					// disabled for an earlier type is re-enabled here unless a getter throws.
					try {
						if (dt1.getPrecision()!=0) 
					        ifPrecision.setValue(dt1.getPrecision()); 
						else
							ifPrecision.setValue(precisionDefaultValue > 0 ? precisionDefaultValue : 0L);
							ifPrecision.setEnabled(true);
					} catch (Exception ex) {
						ifPrecision.setEnabled(false);
					}
					try {
						if (dt1.getScale()!=0) 
					        ifScale.setValue(dt1.getScale()); 
						else
							ifScale.setValue(scaleDefaultValue > 0 ? scaleDefaultValue : 0L);
							ifScale.setEnabled(true);
					} catch (Exception ex) {
						ifScale.setEnabled(false);
					}
				} else {  // all fields are enabled!
					// Any other kind fills in only nonzero mapped values and ignores the map
					// defaults; each field is re-enabled unless its getter throws.
					try {
						if (!dt1.getSize().equalsIgnoreCase("0")) 
                           ifSize.setText(dt1.getSize());
						   ifSize.setEnabled(true);
				} catch (Exception ex) {
				       ifSize.setEnabled(false);
				}
					try {
						if (dt1.getPrecision()!=0) 
                           ifPrecision.setValue(dt1.getPrecision()); 
					       ifPrecision.setEnabled(true);
				} catch (Exception ex) {
				       ifPrecision.setEnabled(false);
				}
					try {
						if (dt1.getScale()!=0) 
                           ifScale.setValue(dt1.getScale()); 
                           ifScale.setEnabled(true);
				} catch (Exception ex) {
				       ifScale.setEnabled(false);
				}
				}				
			}
			}
			
	}
	
	
	
}
