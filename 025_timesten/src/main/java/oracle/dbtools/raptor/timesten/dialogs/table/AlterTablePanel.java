/*
 * Builds the form for adding one column to an existing table and produces an ALTER TABLE ... ADD
 * template for it. The constructor reads the object's dictionary and database, sorts the
 * database's supported data types by name, then lays out labelled rows, one per grid line.
 * Choosing a data type enables or clears the precision, scale, unit and inline controls according
 * to the attributes that type declares. getSql picks one of four templates from which fields hold
 * text, and validateValues checks the entries against the chosen type.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.OracleTypeModeImpl;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.timesten.dialogs.sql.ISqlPromptPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Column;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.DataTypeValidationException;
import oracle.javatools.dialogs.MessageDialog;

// AlterTablePanel.java : Alter Table
public final class AlterTablePanel extends TTJPanel implements ISqlPromptPanel {

    /**
     * Dictionary taken from the DBObject; its OBJECT_OWNER and OBJECT_NAME entries feed the header
     * rows and match the markers of the same name in alterSql.
     */
    private Map<String, Object> _dict;
    /**
     * Controls in the order column name, data type, precision, scale, unit, inline text; the #0#
     * to #5# markers in alterSql follow this same order.
     */
    private List<JComponent> _textValues = new ArrayList<JComponent>();
    private JTextField _columnNameField;
    private JTextField _precisionField;
    private JTextField _scaleField;    
    private JTextField _dataTypeAttributeField;
    private JComboBox _dataTypeComboBox;
    private JComboBox _unitComboBox;
    private JCheckBox _inlinecb;
    /**
     * Holds " inline" or an empty string, kept in step with the checkbox and the chosen type; it
     * is added to _textValues but never to the layout.
     */
    private JTextField _inlinetxt;
    private String _conn;
    /**
     * Next free grid row; addRow advances it, and the trailing glue takes the value left after the
     * last row.
     */
    private int row = 0;
    private Database _database;
    private DBObject _dbObject;
    /**
     * Shared by every instance and passed to validateUsage as the table context.
     */
    private static Table _table = new Table();
    /**
     * Supported types in name order once sortDataTypes has run; the same array is the data type
     * combo box's model.
     */
    private DataType[] _supportedDataTypes;
    /**
     * Set only by the combo listener on a SELECTED event, which evalDefaults can trigger; getSql
     * reads it.
     */
    private DataType _currentDataType;
    private String _currentAlterSql;
    
    /**
     * The type argument is not read. sortDataTypes must run before initGUI because the combo box
     * is built from the sorted array.
     */
    public AlterTablePanel(DBObject dbObj,String type) {
        this._dbObject = dbObj;
        this._dict = _dbObject.getDictionary();
        this._conn = dbObj.getConnectionName();
        this._database = dbObj.getDatabase();
        sortDataTypes();
        initGUI();
    }
     
    /**
     * Copies the types into a list, sorts them with String.compareTo on their names
     * (case-sensitive, so "CHAR" precedes "NUMBER" precedes "VARCHAR2"), and writes them back into
     * the same array, which fits because the list has the same length.
     */
    private void sortDataTypes() {
        _supportedDataTypes = _database.listSupportedDataTypes();
        List<DataType> list = new ArrayList<DataType>(_supportedDataTypes.length);
        
        for(DataType t : _supportedDataTypes) {
            list.add(t);
        }
        Collections.sort(list, new Comparator() {
            
                @Override
                public int compare(Object o1,Object o2) {
                DataType type1 = (DataType) o1;
                DataType type2 = (DataType) o2;                   
                return type1.getName().compareTo(type2.getName());
                }
                
                @Override
                public boolean equals(Object obj) {                    
                    return super.equals(obj);
                }
                
        });
        _supportedDataTypes = list.toArray(_supportedDataTypes);
    }

    private void initGUI() {

        setLayout(new GridBagLayout());
        String elementname = null;
        String owner;
        
        // Owner and name rows, and the suggested column name, appear only when both dictionary
        // entries are present.
        if (_dict.get("OBJECT_OWNER") != null && _dict.get("OBJECT_NAME") != null) {
            owner = _dict.get("OBJECT_OWNER").toString();
            String name = _dict.get("OBJECT_NAME").toString();
            
            addRow(new JLabel(Messages.getString("TimesTen.common.owner")), new JLabel(owner));
            addRow(new JLabel(Messages.getString("TimesTen.common.name")), new JLabel(name));
            
            // For a table, its existing columns are handed to getUniqueNameEnh with the prefix
            // COLUMN to produce the suggested name; otherwise the name field starts empty.
            SchemaObject so = _dbObject.getSchemaObject();
            if (so instanceof Table) {
                Table t = (Table) so;
                DefaultListModel dlm = new DefaultListModel();
                for (Column col : t.getColumns()) {
                    dlm.addElement (col);
                }               
                elementname = SimpleCreateTablePanel.getUniqueNameEnh("COLUMN",dlm);
            }
        }
        
        _columnNameField = new JTextField(25);
        addRow(new JLabel(Messages.getString("TimesTen.common.columnName")), _columnNameField);
        if (elementname != null)
            _columnNameField.setText (elementname);        
        _textValues.add(_columnNameField);
        String [] rtNamesInString = new String[_supportedDataTypes.length];
        int count = 0;
        for(DataType t : _supportedDataTypes) {
           rtNamesInString[count++] = t.getName(); 
        }
        // The combo holds DataType objects themselves, so getSelectedItem can be cast back to
        // DataType.
        _dataTypeComboBox = new JComboBox(_supportedDataTypes);
        addRow(new JLabel(Messages.getString("AlterTablePanel.dataType")), _dataTypeComboBox);
        _textValues.add(_dataTypeComboBox);
        // Registered before evalDefaults runs, so selecting the default type updates the dependent
        // controls.
        _dataTypeComboBox.addItemListener(_comboListener);

        _inlinecb = new JCheckBox();
        addRow(new JLabel(Messages.getString("TimesTen.common.inline")), _inlinecb);
        _inlinecb.addActionListener(_checkboxListener);
        _inlinetxt = new JTextField();        
        
        _precisionField = new JTextField (25);
        addRow(new JLabel(Messages.getString("AlterTablePanel.precisionSize")), _precisionField);
        _textValues.add(_precisionField);
        _scaleField = new JTextField (25);
        addRow(new JLabel(Messages.getString("AlterTablePanel.scale")), _scaleField);
        _textValues.add(_scaleField);

        // Index 0 is the blank entry meaning no unit; validateValues sends a unit only when the
        // index is above 0.
        _unitComboBox = new JComboBox(new String[]{ "", "BYTE", "CHAR"});    
        _unitComboBox.setSelectedIndex(0);
        addRow(new JLabel(Messages.getString("AlterTablePanel.unit")), _unitComboBox);
        _textValues.add(_unitComboBox);
        // Not laid out; evalDefaults fills it and getValues reports its text.
        _dataTypeAttributeField = new JTextField(25); 
        _textValues.add(_inlinetxt);

        evalDefaults();
        // Glue with weighty 10 takes the extra vertical space, so the rows stay packed at the top.
        add(Box.createGlue(), new GridBagConstraints(0, row, 1, 1, 0.0, 10.0,  GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
     
 setSize(getPreferredSize());
 setBackground(UIManager.getColor ("EWTDialog.background"));
    }
    
    /**
     * In Oracle type mode the default is VARCHAR2 with "4000" in the attribute field; otherwise
     * CHAR with "32".
     */
    private void evalDefaults () {        
            if (_database instanceof OracleTypeModeImpl) {
                 _dataTypeComboBox.setSelectedItem(_database.getDataType("VARCHAR2"));
                 _dataTypeAttributeField.setText("4000");
            } else {
                 _dataTypeComboBox.setSelectedItem(_database.getDataType("CHAR"));
                 _dataTypeAttributeField.setText("32");
               }
    }

    /**
     * The label sits in column 0 with no fill; the field sits in column 1, fills horizontally and
     * takes all extra width (weightx 1.0).
     */
    @Override
    public void addRow (Component label, Component field) {
        add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        row++;
    }
    
    /**
     * The leading space lets the text follow the type directly in the template.
     */
    private ActionListener _checkboxListener = new ActionListener() {
        @Override
        public void actionPerformed (ActionEvent e) {
                boolean checked = ((JCheckBox)e.getSource()).isSelected();
                _inlinetxt.setText((checked) ? " inline" : "");
        }
    };
    
    /**
     * Only SELECTED events are handled. Inline is allowed when the type name contains VARCHAR or
     * VARBINARY; for example, VARCHAR2 matches, while CHAR does not, so the box is cleared and
     * disabled. One field serves both precision and size, and it stays editable if the type has
     * either attribute.
     */
    private ItemListener _comboListener = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent e) {            
            if (e.getStateChange() == ItemEvent.SELECTED) {
                _currentDataType = (DataType) _dataTypeComboBox.getSelectedItem();
                String dtypeName = _currentDataType.toString();
                boolean ischar = dtypeName.matches(".*VARCHAR.*");
                if (!ischar)  ischar = dtypeName.matches(".*VARBINARY.*");
                _inlinecb.setEnabled(ischar);
                if (!ischar) _inlinecb.setSelected(false);
                _inlinetxt.setText((ischar && _inlinecb.isSelected()) ? " inline" : "");
               
                if (!(_currentDataType.hasDataTypeAttribute("precision")) && !(_currentDataType.hasDataTypeAttribute("size"))) {
                    _precisionField.setText("");
                    _precisionField.setEditable(false);
                    _precisionField.setEnabled(false);
                    _precisionField.setEditable(false);
                } else {
                    _precisionField.setEnabled(true);
                    _precisionField.setEditable(true);                     
                }
                if (_currentDataType.hasDataTypeAttribute("scale")) {
                    _scaleField.setEnabled(true);
                    _scaleField.setEditable (true);
                } else {
                    _scaleField.setText("");
                    _scaleField.setEditable(false);
                    _scaleField.setEnabled(false);
                    _scaleField.setEditable(false);
                }
                
                if (_currentDataType.hasDataTypeAttribute("unit"))
                    _unitComboBox.setEnabled(true);
                else
                    _unitComboBox.setEnabled(false);
            }
        }

    };
    /**
     * Template 0 has no size, 1 has a size, 2 has precision and scale, and 3 has a size followed
     * by a unit.
     */
    private static final String [] alterSql = {
    "alter table \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n  add(#0# #1#) #5#",
    "alter table \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n  add(#0# #1#(#2#) #5#)",
    "alter table \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n  add(#0# #1#(#2#,#3#) )",
    "alter table \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n  add(#0# #1#(#2# #4#) #5#)"
    };
    /**
     * For a type with a unit attribute, any precision text gives template 3 whatever the unit
     * choice. Otherwise, precision "10" with scale "2" gives template 2, and precision "10" alone
     * gives template 1. An empty precision always gives template 0, even when scale has text.
     */
    @Override
    public String getSql () {
        if (_currentDataType.hasDataTypeAttribute("unit")) {
            if (_precisionField.getText().trim().length() >  0)
                return alterSql[3];
            else return alterSql[0];
        } else {
              if (_precisionField.getText().trim().length() >  0)
                if (_scaleField.getText().trim().length() > 0)
                  return alterSql[2];
                else return alterSql[1];
              else return alterSql[0];
        }
    }

    /**
     * Messages accumulate so that every problem appears in one error dialog. Both the size and
     * precision checks read _precisionField: a blank value is reported only when the attribute is
     * mandatory, and a non-blank value is converted with DataTypeHelper.toLong and put on the
     * usage.
     */
    @Override
    public boolean validateValues() {
        StringBuffer errorString = new StringBuffer(128);
        
        if (_columnNameField.getText().trim().equals("")) errorString.append(Messages.getString("AlterTablePanel.columnNameCannotBeEmpty")); //$NON-NLS-1$
        DataType dtype = (DataType) _dataTypeComboBox.getSelectedItem();
        DataTypeUsage usage = dtype.createDefaultUsage();
        DataTypeAttribute atgt; 
        if( (atgt = dtype.getDataTypeAttribute("size")) != null) {
            String value = _precisionField.getText().trim();
            if (value.length() == 0) {
                if (atgt.isMandatory()) {
                    errorString.append(Messages.getString("AlterTablePanel.sizeCannotBeEmpty"));
                }
            } else { // Size check must be performed
                usage.putAttributeValue("size", DataTypeHelper.toLong(value));
            }
        }  
        if( (atgt = dtype.getDataTypeAttribute("precision")) != null) {
            String value = _precisionField.getText().trim();
            if (value.length() == 0) {
                if (atgt.isMandatory()) {
                     errorString.append(Messages.getString("AlterTablePanel.precisionCannotBeEmpty"));
                    }
            } else { // Precision check must be performed
                usage.putAttributeValue("precision", DataTypeHelper.toLong(value));
            }
        }
        if (dtype.hasDataTypeAttribute("scale")) {
            String scl = _scaleField.getText().trim();
            if (scl.length() > 0) {
                usage.putAttributeValue("scale", DataTypeHelper.toLong(scl)); 
            }
        }                   

        // A unit is sent only when the type supports one and an entry other than the blank one is
        // chosen.
        if (dtype.hasDataTypeAttribute("unit") && _unitComboBox.getSelectedIndex() > 0) {
                usage.putAttributeValue("unit", _unitComboBox.getSelectedItem().toString());
        }
                // validateUsage runs even after earlier messages, so its text is appended to
                // theirs.
                try {
                     dtype.validateUsage(usage,AlterTablePanel._table);
                } catch (DataTypeValidationException ex) {
                     errorString.append(MessageFormat.format(Messages.getString("AlterTablePanel.dataTypeDef"),ex.toString()));
                }

        // Returns false after showing the dialog, and true when no message was collected.
        if (errorString.length() > 0) {            
            MessageDialog.error(this,errorString.toString(),Messages.getString("TimesTen.common.error"), null); //$NON-NLS-1$
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Map<String, Object> getDictionary() {
        return _dict;
    }

    @Override
    public List<JComponent> getTextValues() {
        return _textValues;
    }

    /**
     * Reports column name, type name (via toString) and the hidden attribute text; null values are
     * skipped, so the list can hold fewer than three entries.
     */
    @Override
    public List<String> getValues() {
        List<String> valueList = new ArrayList<String>();
        String temp = _columnNameField.getText();
        if (temp != null)
            valueList.add(temp);
        Object o = _dataTypeComboBox.getSelectedItem();
        if (o != null)
            valueList.add(o.toString());
        temp = _dataTypeAttributeField.getText();
        if (temp != null)
            valueList.add(temp);
        return valueList;
    }

	@Override
	public DBObject getDbObject() {
		return _dbObject;
	}

}
