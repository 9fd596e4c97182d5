package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
    private Table table;
    private JComboBox cbDatatype;
    private JComboBox cbBaseOnStructuredType;
    private JTable tbColumnsSecurity;
    private List<Column> columnsList;
    private JTable tbColumns;
    private JTable coTable;
    private JTextField tfColumnName;
    private JRadioButton rbDomain;
    private JRadioButton rbLogical;
    private JRadioButton rbDistinct;
    private JRadioButton rbStructured;
    private JRadioButton rbCollection;
    private JCheckBox chbPK;
    private JCheckBox chbFK;
    private ActionListener chbPKActionListener;
    private JCheckBox chbMandatory;
    private JCheckBox chbReference;
    private Column selectedColumn = null;
    private List<Index> allIndexesList;
    private List<Index> uniqueKeys;
    private Index primaryKey;
    private JTextArea taColumnNotes;
    private JTextField ifDTSize;
    private JIntegerField ifDTPrecision;
    private JIntegerField ifDTScale;
    private JPanel pnDType;
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private JComboBox cbUnits;
    private JPanel pnColumnsSecurity;
    /**
     * These counts are taken once when the dialog is built and drive which type kinds
     * enableColumnOptions allows; types added afterwards are not counted.
     */
    private int distinctTypesCount = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
    private int structuredTypesCount = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
    private int collectionTypesCount = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();
    private JTextArea taColumnComments;
    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;
    private JTextArea taColumnCommentsInRDBMS;

    /**
     * Tooltips are chosen by model column, so they stay correct when columns are reordered;
     * columns 2 to 4 match the yes/no editors.
     */
    class SecurityTable extends JTable {
        SecurityTable(TableModel model) {
            super(model);
        }
        @Override
        public String getToolTipText(MouseEvent e) {
            java.awt.Point p = e.getPoint();
            int modelColumn = convertColumnIndexToModel(columnAtPoint(p));
            if (modelColumn == 2) {
                return ColumnPropertiesDialogEx.CONTAINS_PII;
            }
            else if (modelColumn == 3) {
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION;
            }
            else if (modelColumn == 4) {
                return ColumnPropertiesDialogEx.MASK_DATA;
            }
            else {
              return super.getToolTipText();
            }
          }
    }

    /**
     * The warning appears only when the column belongs to the primary key, but the PK box is
     * always cleared and disabled.
     */
    private void removeSelectedColumnFromPK(String previousName) {
        if (primaryKey != null) {
            if (primaryKey.contains(selectedColumn)) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                        MessageFormat.format(Messages.getString("TablePropertiesDialogEx.PKColumnRemoved"), 
                                                                       previousName),  
                                             Messages.getString("TablePropertiesDialogEx.PKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
            }            
        }
        
        chbPK.setSelected(false);
        chbPK.setEnabled(false);
        // setSelected does not fire an ActionEvent, so the PK listener is called directly to apply
        // the change; it receives a null event.
        chbPKActionListener.actionPerformed(null);
    }
    
    /**
     * Removes the column from every unique key that holds it and shows one warning naming them
     * all, or no warning if none held it.
     */
    private void removeSelectedColumnFromUK(String previousName) {
        StringBuilder sb = new StringBuilder();
        for (Index uk : uniqueKeys) {
            IndexMemento mem = uk.getIndexMemento();
            if (mem.contains(selectedColumn)) {
                mem.remove(selectedColumn);
                logIndexColumnRemoved(mem.name, sb);
            }
        }
        
        if (sb.length() > 0) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                                        MessageFormat.format(Messages.getString("TablePropertiesDialogEx.UKColumnRemoved"), 
                                                                                previousName,  sb.toString()),  
                                          Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Builds a comma list: "UK1", then "UK1, UK2".
     */
    private void logIndexColumnRemoved(String indexName, StringBuilder sb) { 
        if (sb.length() > 0 ) {
            sb.append(", ");
        }
        sb.append(indexName);
    }
    
    /**
     * Built once and reused. The single yes/no combo backs all three editors; only one cell is
     * edited at a time.
     */
    private JPanel createColumnsSecurityPanel() {
        if (pnColumnsSecurity == null) {
            pnColumnsSecurity = new JPanel(new BorderLayout());
            JComboBox cbYesNo = new JComboBox(EMPTY_STRING_YES_NO); 

            tbColumnsSecurity = new SecurityTable(new SecurityPropertiesDataModel());
            tbColumnsSecurity.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            TableColumn column = null;
            column = tbColumnsSecurity.getColumnModel().getColumn( 0 );
            
            column.setPreferredWidth( 30 );
            column.setMaxWidth( 50 );
            column.setMinWidth( 25 );
            
            column = tbColumnsSecurity.getColumnModel().getColumn( 1 );
            column.setPreferredWidth( 300 );
            
            tbColumnsSecurity.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cbYesNo));              
            
            tbColumnsSecurity.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cbYesNo));            
            
            tbColumnsSecurity.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(cbYesNo));

            JScrollPane spTable = new JScrollPane(tbColumnsSecurity);
           
            JPanel pnTable = new JPanel(new BorderLayout());
            pnTable.add(spTable);
            
            pnColumnsSecurity.add(pnTable);
        }
        return pnColumnsSecurity;
    }
    
    /**
     * Row 0 and no selection (-1) leave the selection unchanged.
     */
    private void moveUp() {
        int row = coTable.getSelectedRow();
        if (row > 0) {
            coTable.getSelectionModel().setSelectionInterval(row-1, row-1);
            setColumnSelected();
        }
    }
    
    /**
     * On the last row a new column is added instead, except in viewer mode. With no selection
     * (-1), nothing happens.
     */
    private void moveDown() {
        int row = coTable.getSelectedRow();
        if (row > -1) {
            if (row < columnsList.size()-1) {
                coTable.getSelectionModel().setSelectionInterval(row+1, row+1);
                setColumnSelected();
            } else if (!ApplicationView.IS_VIEWER) {
                if (row == columnsList.size()-1) addColumn(null);
            }
        }
    }
    
    /**
     * Every field and the type panel are reset first, so nothing from the previous datatype
     * remains on screen before the new type's options are applied.
     */
    private void updateLogicalDatatypeOptions() {
        ifDTSize.setText((""));
        ifDTPrecision.setText((""));
        ifDTScale.setText((""));
        cbUnits.setSelectedIndex(0);
        cbUnits.setEnabled(false);
        pnDType.removeAll();
        pnDType.updateUI();
        sizeEnabled = false;
        precisionEnabled = false;
        
        LogicalDatatype ld = (LogicalDatatype)cbDatatype.getSelectedItem();
        if (ld == null) return;
        
        Map ltDefaultValues = ld.getLTDefaultValues();
        if (ltDefaultValues != null) {
            precisionDefaultValue = (String)ltDefaultValues.get("precision_default_value");
            sizeDefaultValue = (String)ltDefaultValues.get("size_default_value");
            scaleDefaultValue = (String)ltDefaultValues.get("scale_default_value");
        }
        
        Map props = ld.getToPhysical();
        
        // The datatype is built for the table's selected RDBMS, so the offered options follow that
        // database.
        MDDataType dt = ld.createDataType(table.getSelectedRDBMSType().getName(), props);
        if (dt instanceof MDImplicitSized) {
            ifDTSize.setText((sizeDefaultValue));
            ifDTSize.setEnabled(false);
            
            ifDTPrecision.setText((precisionDefaultValue));
            ifDTPrecision.setEnabled(false);
            
            ifDTScale.setText((scaleDefaultValue));
            ifDTScale.setEnabled(false);
            
            pnDType.removeAll(); 
            pnDType.updateUI();
            sizeEnabled = false;
            precisionEnabled = false;
        } else if (dt instanceof MDPackedSized) {
            ifDTSize.setText((sizeDefaultValue));
            ifDTSize.setEnabled(false);
            pnDType.removeAll(); 
            pnDType.add(pnDTScale, BorderLayout.NORTH);
            pnDType.updateUI();
            sizeEnabled = false;
            precisionEnabled = true;
            
            try {
                // A precision of 0 counts as unset. The field is then filled with the type
                // default, but only when the dialog is editable. Any exception while reading
                // disables the field.
                if (dt.getPrecision() != 0) {
                    ifDTPrecision.setText((""+dt.getPrecision()));
                }
                if (isEditable()) {
                    ifDTPrecision.setEnabled(true);
                    if (ifDTPrecision.getText().trim().length() == 0) {
                        ifDTPrecision.setText((precisionDefaultValue));
                    }
                }
            } catch (Exception ex) {
                ifDTPrecision.setEnabled(false);
            }
            
            try {
                if (dt.getScale() != 0) {
                    ifDTScale.setText((""+dt.getScale()));
                }
                if (isEditable()) {
                    ifDTScale.setEnabled(true);
                    if (ifDTScale.getText().trim().length() == 0) {
                        ifDTScale.setText((scaleDefaultValue));
                    }
                }
            } catch (Exception ex) {
                ifDTScale.setEnabled(false);
            }
        } else {
            try {
                if (dt.hasSize()) {
                    // A size of "0" counts as unset and shows the default. Otherwise the size is
                    // split on a space, so "20 CHAR" gives size 20 and unit CHAR; the unit is set
                    // only when exactly two parts are present.
                    if (!dt.getSize().equalsIgnoreCase("0")) {
                        if (isEditable()) {
                            cbUnits.setEnabled(true);
                        }
                        String[] data = dt.getSize().split(" ");
                        ifDTSize.setText((data[0]));
                        if (data.length == 2)
                            cbUnits.setSelectedItem(data[1]);
                    } else {
                        ifDTSize.setText((sizeDefaultValue));
                        if (isEditable()) {
                            cbUnits.setEnabled(true);
                        }                    }
                    if (isEditable()) {
                        ifDTSize.setEnabled(true);
                    }
                    pnDType.removeAll(); 
                    pnDType.add(pnDTSize, BorderLayout.NORTH);
                    pnDType.updateUI();
                    sizeEnabled = true;
                    precisionEnabled = false;
                } else {
                    ifDTSize.setEnabled(false);
                }
            } catch (Exception ex) {
                ifDTSize.setEnabled(false);
            }
            
            try {
                if (dt.hasPrecision()) {
                    if (dt.getPrecision() != 0) {
                        ifDTPrecision.setText((""+dt.getPrecision()));
                    }
                    if (isEditable()) {
                        ifDTPrecision.setEnabled(true);
                        if (ifDTPrecision.getText().trim().length() == 0) {
                            ifDTPrecision.setText((precisionDefaultValue));
                        }
                    }
                    // This check runs after the size check and replaces its panel, so a type with
                    // both size and precision ends up showing precision and scale, with
                    // sizeEnabled false.
                    pnDType.removeAll(); 
                    pnDType.add(pnDTScale, BorderLayout.NORTH);
                    pnDType.updateUI();
                    sizeEnabled = false;
                    precisionEnabled = true;
                } else {
                    ifDTPrecision.setEnabled(false);
                }
            } catch (Exception ex) {
                ifDTPrecision.setEnabled(false);
            }
            
            try {
                if (dt.hasScale()) {
                    if (dt.getScale() != 0) {
                        ifDTScale.setText((""+dt.getScale()));
                    }
                    if (isEditable()) {
                        ifDTScale.setEnabled(true);
                        if (ifDTScale.getText().trim().length() == 0) {
                            ifDTScale.setText((scaleDefaultValue));
                        }
                    }
                    pnDType.removeAll(); 
                    pnDType.add(pnDTScale, BorderLayout.NORTH);
                    pnDType.updateUI();
                    sizeEnabled = false;
                    precisionEnabled = true;
                } else {
                    ifDTScale.setEnabled(false);
                }
            } catch (Exception ex) {
                ifDTScale.setEnabled(false);
            }
        }
    }
    
    private void setPreviousSelectedColumn() {
        if (selectedColumn != null) {
            int i = 0;
            String name = tfColumnName.getText();
            String modifiedString = name;
            // append "_1", "_2", ... until the name is unique
            while(columnExists(modifiedString) && !selectedColumn.getName().equalsIgnoreCase(tfColumnName.getText())){
                i++;
                modifiedString = name.concat("_").concat(Integer.toString(i));
            }
            selectedColumn.setName(modifiedString);
            
            // use: 0 domain, 1 logical, 2 distinct, 3 structured, 4 collection
            if (rbDomain.isSelected()) {
                selectedColumn.setUse((short) 0);
                selectedColumn.setDomain((Domain)cbDatatype.getSelectedItem());
            } else if (rbLogical.isSelected()) {
                // clear size, precision and scale before applying the new values
                selectedColumn.setDataTypeParameter("size", "");
                selectedColumn.setDataTypeParameter("precision", "");
                selectedColumn.setDataTypeParameter("scale", "");
                
                selectedColumn.setUse((short) 1);
                selectedColumn.setLogicalDatatype((LogicalDatatype)cbDatatype.getSelectedItem());

                Map ltDefaultValues = (((LogicalDatatype)cbDatatype.getSelectedItem()).getLTDefaultValues());
                String precisionDefaultValue = (String)ltDefaultValues.get("precision_default_value");
                
                // A null or empty default counts as 0; any other value must parse as an integer or
                // a NumberFormatException is thrown.
                int precisionDefaultInt = (precisionDefaultValue == null || precisionDefaultValue.isEmpty()) ? 0 : new Integer((String)ltDefaultValues.get("precision_default_value")).intValue();
                String sizeDefaultValue = (String)ltDefaultValues.get("size_default_value");
                
                String scaleDefaultValue = (String)ltDefaultValues.get("scale_default_value");

                int scaleDefaultInt = (scaleDefaultValue == null || scaleDefaultValue.isEmpty()) ? 0 : new Integer((String)ltDefaultValues.get("scale_default_value")).intValue();
                                
                if (sizeEnabled) {
                    String size = ifDTSize.getText();

                    // An empty size, or one equal to the type default, is stored as "" so the
                    // column follows the default. Otherwise the unit is appended after a space,
                    // such as "20 CHAR", which is the form split back apart when a column is
                    // loaded; the first units entry adds no unit.
                    if ( !size.equals("") && !size.equals(sizeDefaultValue)) {
						if(cbUnits.getSelectedIndex() > 0)
						{
                            selectedColumn.setDataTypeParameter("size", size + ' ' + cbUnits.getSelectedItem());
						}
                        else {
                            selectedColumn.setDataTypeParameter("size", size);
                        }
                    } 
                    else {
                        selectedColumn.setDataTypeParameter("size", "");
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    }
                } else if (precisionEnabled) {
                    selectedColumn.setDataTypeParameter("size", "");
                    // Precision and scale are stored only when the pair differs from the type
                    // defaults. With defaults 10 and 2, entering 10 and 2 stores "" for both,
                    // while 12 and 2 stores "12" and "2".
                    if (!((ifDTPrecision.getIntValue() == precisionDefaultInt) && (ifDTScale.getIntValue() == scaleDefaultInt))) {
                        selectedColumn.setDataTypeParameter("precision", String.valueOf(ifDTPrecision.getIntValue()));
                        selectedColumn.setDataTypeParameter("scale", String.valueOf(ifDTScale.getIntValue()));
                    } else {
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    }
                }
            } else if (rbDistinct.isSelected()) {
                selectedColumn.setUse((short) 2);
                selectedColumn.setDistinctType((DistinctType)cbDatatype.getSelectedItem());
            } else if (rbStructured.isSelected()) {
                selectedColumn.setUse((short) 3);
                selectedColumn.setStructuredType((StructuredType)cbDatatype.getSelectedItem());
                selectedColumn.setReference(chbReference.isSelected());
            } else if (rbCollection.isSelected()) {
                selectedColumn.setUse((short) 4);
                selectedColumn.setCollectionType((CollectionType)cbDatatype.getSelectedItem());
            }

            selectedColumn.setComment(taColumnComments.getText());
            selectedColumn.setCommentInRDBMS(taColumnCommentsInRDBMS.getText());
            selectedColumn.setNotes(taColumnNotes.getText());
            coTable.updateUI();
            tbColumns.updateUI();
        }
    }
    
    private void initSelectedColumnOptions(Column selectedColumn, boolean setPreviousSelectedColumn) {
        // Reselecting the current column in save mode returns early, so its fields are not written
        // back and reloaded.
        if (setPreviousSelectedColumn && this.selectedColumn == selectedColumn) {
            return;
        }
        
        // The previous column must be saved before this.selectedColumn is replaced, because
        // setPreviousSelectedColumn writes into that field.
        if (setPreviousSelectedColumn) {
            setPreviousSelectedColumn();
        }
        this.selectedColumn = selectedColumn;
        enableColumnOptions(isEditable(), 3);

        tfColumnName.setText((selectedColumn.getName()));
        // use: 0 domain, 1 logical, 2 distinct, 3 structured, 4 collection
        switch (selectedColumn.getUse()) {
            case 1 :
                rbLogical.setSelected(true);
                updateDTComboBox();
                // The combo is refilled for the chosen kind before selecting, so the selected item
                // can be found among its entries.
                cbDatatype.setSelectedItem((selectedColumn.getLogicalDatatype()));
                
                try {
                    if (isEditable()) {
                        cbUnits.setEnabled(true);
                    }
                    String[] data = selectedColumn.getSize().split(" ");
                    ifDTSize.setText((data[0]));
                    if (data.length == 2) 
                        cbUnits.setSelectedItem(data[1]); 
                } catch (Exception ex) {
                }
                
                try {
                    // Precision is shown only when positive, and scale whenever it is nonzero, so
                    // a negative scale stays visible. A value that fails to parse leaves the field
                    // unchanged.
                    ifDTPrecision.setValue((Integer.parseInt(selectedColumn.getPrecision()) > 0 ? Integer.parseInt(selectedColumn.getPrecision()) : null));
                } catch (Exception ex) {
                }
                
                try {
                    ifDTScale.setValue((Integer.parseInt(selectedColumn.getScale()) != 0 ? Integer.parseInt(selectedColumn.getScale()) : null));
                } catch (Exception ex) {
                }
                
                break;
            case 2:
                rbDistinct.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getDistinctType()));
                break;
            case 3:
                rbStructured.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getStructuredType()));
                chbReference.setSelected(selectedColumn.isReference());
                break;
            case 4:
                rbCollection.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getCollectionType()));
                break;
            case 0:
                rbDomain.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getDomain()));
                break;
            // Unknown use values are shown as a domain column.
            default:                //change last usage to domain
                rbDomain.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getDomain()));
        }
        
        chbPK.setSelected(isPK(selectedColumn));
        chbFK.setSelected(selectedColumn.isFKElement());
        chbMandatory.setSelected(!selectedColumn.getNullsAllowed());
        taColumnComments.setText((selectedColumn.getComment()));
        taColumnCommentsInRDBMS.setText((selectedColumn.getCommentInRDBMS()));
        taColumnNotes.setText(selectedColumn.getNotes());
        
        disableFKColumnOptions(selectedColumn);
        
        
        // Mandatory is locked for key columns after enableColumnOptions has just enabled it.
        if (isPK(selectedColumn) || selectedColumn.isFKElement()) {
            chbMandatory.setEnabled(false);
        }
        
        coTable.updateUI();
        tfColumnName.selectAll();
        tfColumnName.requestFocus();
    }

    /**
     * All indexes are scanned, not only primaryKey, so any PK index that contains the column
     * counts.
     */
    private boolean isPK(ContainedObject columnSelected) {
        for (KeyObject key : allIndexesList) {
            if (key.isPK() && key.contains(columnSelected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set only by updateLogicalDatatypeOptions and read when saving a logical column; the shown
     * assignments keep at most one of them true, and with both false no size, precision or scale
     * is stored.
     */
    private boolean sizeEnabled = false;
    private boolean precisionEnabled = false;
    
    /**
     * A structured base type locks the name and type fields but not mandatory, comments, notes or
     * reference. Modes 1 to 3 behave alike, and a selected kind that becomes disabled falls back
     * to domain. Disabling clears every field.
     */
    private void enableColumnOptions(boolean enable, int mode) {
        boolean enableTypeBaseOnStructured = cbBaseOnStructuredType.getSelectedItem() != null;
        boolean editable = enable && !enableTypeBaseOnStructured;
        tfColumnName.setEnabled(editable);
        rbDomain.setEnabled(editable);
        rbLogical.setEnabled(editable);
        
        // mode 0 enables every type kind; modes 1-3 only the kinds that have defined types
        if (mode == 0) {
            rbStructured.setEnabled(editable);
            rbDistinct.setEnabled(editable);
            rbCollection.setEnabled(editable);
        }
        else 
            if (mode == 1 || mode == 2 || mode == 3){
                if (structuredTypesCount > 0) {
                    rbStructured.setEnabled(editable);
                } else {
                    rbStructured.setEnabled(false);
                }
                
                if (distinctTypesCount > 0) {
                    rbDistinct.setEnabled(editable);
                } else {
                    rbDistinct.setEnabled(false);
                }
                
                if (collectionTypesCount > 0) {
                    rbCollection.setEnabled(editable);
                } else {
                    rbCollection.setEnabled(false);
                }
                
                if ((rbStructured.isSelected() && !rbStructured.isEnabled()) ||
                    (rbDistinct.isSelected() && !rbDistinct.isEnabled()) ||
                    (rbCollection.isSelected() && !rbCollection.isEnabled())) {
                    rbDomain.setSelected(true);
                }
            }
        cbDatatype.setEnabled(editable);
        ifDTSize.setEnabled(editable);
        cbUnits.setEnabled(editable);
        ifDTPrecision.setEnabled(editable);
        ifDTScale.setEnabled(editable);
        chbPK.setEnabled(editable);
        chbMandatory.setEnabled(enable);
        taColumnComments.setEnabled(enable);
        taColumnCommentsInRDBMS.setEnabled(enable);
        taColumnNotes.setEnabled(enable);
        chbReference.setEnabled(enable);
        if (!enable) {
            rbDomain.setSelected(true);
            updateDTComboBox();
            tfColumnName.setText((""));
            ifDTSize.setText((""));
            cbUnits.setSelectedIndex(0);
            ifDTPrecision.setText((""));
            ifDTScale.setText(("")); 
            taColumnComments.setText(("")); 
            taColumnCommentsInRDBMS.setText(("")); 
            taColumnNotes.setText("");
        }
    }

}
