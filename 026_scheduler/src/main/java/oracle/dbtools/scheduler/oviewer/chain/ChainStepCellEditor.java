/*
 * Builds the Swing component used to edit one cell of the chain-step grid and reads the edited
 * value back. getComponent starts from a read-only text field, works out which columns the
 * configured _version lets the user change, then picks a component by column: a schema combo for
 * credential owner, a true/false combo for the flag columns, and text fields for the rest. The
 * component is kept in _renderer, so getValue reads whatever the latest getComponent call built
 * and must follow it. Subclasses only set _version in their constructors.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.Ide;
import oracle.ide.view.View;

/**
 * Cell Editors for Chain Steps
 * 11.2
 *      true/false  skip, pause, restart_on_recovery, restart_on_failure
 *      <>,null     destination, credential_owner, credential_name
 *      
 * 11.1
 *      true/false  skip, pause, restart_on_recovery
 *      <>,null     destination, credential_owner, credential_name
 *      
 * 10.2
 *      true/false  skip, pause, restart_on_recovery
 *
 */
public abstract class ChainStepCellEditor extends AbstractCustomCellEditor {
      
    /**
     * Grid column indices for the step properties; each matches the same position in
     * ChainStepUpdateAction's PROPERTIES, for example 12 is skip and 18 is restart_on_failure.
     */
    final public static int COL_PROGRAM_NAME            = 5;
    final public static int COL_EVENT_SCHEDULE_OWNER    = 6;
    final public static int COL_EVENT_SCHEDULE_NAME     = 7;
    final public static int COL_EVENT_QUEUE_OWNER       = 8;
    final public static int COL_EVENT_QUEUE_NAME        = 9;
    final public static int COL_EVENT_QUEUE_AGENT       = 10;
    final public static int COL_EVENT_CONDITION         = 11;
    final public static int COL_SKIP                    = 12;
    final public static int COL_PAUSE                   = 13;
    final public static int COL_RESTART_ON_RECOVERY     = 14;
    final public static int COL_CREDENTIAL_OWNER        = 15;
    final public static int COL_CREDENTIAL_NAME         = 16;
    final public static int COL_DESTINATION             = 17;
    
    final public static int COL_RESTART_ON_FAILURE      = 18;
    
    /**
     * Component built by the latest getComponent call; getValue reads from it, so one editor
     * instance follows one cell at a time.
     */
    JComponent _renderer = null;
    
    /**
     * When true, credential owner gets a bare JComboBox and the flag columns use getBoolean; when
     * false, both come from the base class combo helpers.
     */
    boolean _popup = false;
    
    /**
     * Stays V11_2 unless a subclass constructor replaces it; it decides which columns may be typed
     * into.
     */
    ChainStepCellRenderer.Version _version = ChainStepCellRenderer.Version.V11_2;
        
    public ChainStepCellEditor(boolean popup) {
        _popup = popup;
    }
    
    public ChainStepCellEditor() {
        this(false);
    }
    
    
    /**
     * 
     *
     * @see oracle.dbtools.raptor.controls.celleditor.ICustomCellEditor#getComponent(javax.swing.JTable, java.lang.Object, int, int)
     */
    @Override
    public JComponent getComponent(JTable table, Object value, int row, int column) {
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
  		Object model = null;
  		_renderer = null;

  		boolean editable = false;

  		System.out.println("ChainStepCellEditor(" + row + ", " + column + ")");
  		
  		// set up defaults
  		_renderer = new JTextField(value == null ? "NULL" : value.toString());
  		((JTextField)_renderer).setEditable(false);
  				
  		// work out which columns are editable for this version
  		switch(_version) {
  		// Only the three flags count as editable here, so under V10_2 a destination cell (column
  		// 17) gets a read-only text field.
  		case V10_2:
  	        editable =  (column == COL_PAUSE || column == COL_SKIP ||  
  	        		column == COL_RESTART_ON_RECOVERY);
  	        break;
  		case V11_1:
  	        editable = (column == COL_PAUSE || column == COL_SKIP ||  
        		column == COL_RESTART_ON_RECOVERY || column == COL_DESTINATION ||
        		column == COL_CREDENTIAL_OWNER || column == COL_CREDENTIAL_NAME);
  	        break;
  		// V11_2 adds restart_on_failure (column 18) to the V11_1 set; editable affects only the
  		// text fields built below, never the combo boxes.
  		case V11_2:
  	        editable =  (column == COL_PAUSE || column == COL_SKIP ||  
    		column == COL_RESTART_ON_RECOVERY || column == COL_RESTART_ON_FAILURE || 
    		column == COL_DESTINATION || column == COL_CREDENTIAL_OWNER ||
    		column == COL_CREDENTIAL_NAME);

  		}
  		
  		// configure either a value + model or value if text column 
        switch(column) {
        // Lists schemas only when the last active view is an XMLBasedEditor: its connection runs
        // the SQL generated under SCHEMAS_LIST for that database's version, and the current value,
        // or "NULL", is passed to the model.
        case COL_CREDENTIAL_OWNER:
        	View activeView = Ide.getMainWindow().getLastActiveView();
        	if(activeView instanceof XMLBasedEditor) {
        		XMLBasedEditor xmlView = (XMLBasedEditor)activeView;
        		SQLComboxModel data = 
        			new SQLComboxModel(
        				xmlView.getConnection(), 
        				generator.generate(
        						DBUtil.getDbVersion(xmlView.getConnection()).toCanonicalString(), 
        						"SCHEMAS_LIST", 
        						null), 
        				null, 
        				value == null ? "NULL" : value.toString());
        		// The base class combo is built with no items because the schema model set on the
        		// next line supplies them.
        		_renderer =  _popup ?
        				new JComboBox() : getJComboBox(table, new Object[0], false, false);
        		((JComboBox)_renderer).setModel(data);
        	} else {
        		// Without such a view the field stays editable, and a null value leaves it empty
        		// rather than showing NULL, so getValue returns an empty string.
        		_renderer = new JTextField(value == null ? null : value.toString());
        	}
        		break;
		case COL_SKIP:
		case COL_PAUSE:
		case COL_RESTART_ON_RECOVERY:
		case COL_RESTART_ON_FAILURE:
			if (_popup) {
				// Combo of Boolean true and false that accepts no typed text.
				_renderer = getBoolean(value,  false);
            } else {
            	// A null flag value selects false here; the popup branch leaves true selected for
            	// null.
            	_renderer = 
            	 	getBooleanJComboBox(table,
            	 			Boolean.valueOf(String.valueOf(value)), 
            	 			false, 
            	 			false);
            }
            break;
        // Shown as "NULL" when null, and typeable only when the version check above allowed it.
        case COL_DESTINATION:
		case COL_CREDENTIAL_NAME:
			_renderer = new JTextField(value == null ? "NULL" : value.toString());
        	((JTextField)_renderer).setEditable(editable);
		    break;
		// Columns 0 to 11 land here; none of them is in any version's editable set, so they are
		// always read-only.
		default:  
			_renderer = new JTextField(value == null ? "NULL" : value.toString());
            ((JTextField)_renderer).setEditable(editable);
		}
        
         return _renderer;
    }
    
    /**
     * Returns the text of a text field or the selected combo item, with the string "NULL" mapped
     * to null, or a spinner value; any other component gives null.
     */
    public Object getValue() {
    	if(_renderer instanceof JTextField) {
    		// A null cell shown as "NULL" comes back as null, as in ChainRuleCellEditor.
    		String text = ((JTextField)_renderer).getText();
    		return "NULL".equals(text) ? null : text;
    	} else if(_renderer instanceof JComboBox) {
    		// Flag combos return a Boolean unchanged; only the string "NULL" is turned into null.
    		Object val = ((JComboBox)_renderer).getSelectedItem();
    		// TODO deal with null
    		if(val != null && val.equals("NULL")) {
        		val = null;
        	}
    		return val;
    	} else if(_renderer instanceof JSpinner) {
    		return ((JSpinner)_renderer).getValue();
    	}
    	return null;
    }
    
    /**
     * Selects the item for value: a Boolean is used as is, and any other value goes through
     * Boolean.valueOf on its upper-cased text, so "TRUE" selects true and "yes" selects false.
     */
    static protected JComponent getBoolean(Object value, boolean editable) {
  	  JComboBox model = new JComboBox(new Object[] {true, false});
  	  if(value != null) {
  		  if(value instanceof Boolean) {
  			  model.setSelectedItem(value);
  		  } else {
  			  model.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
  		  }
  	  }
  	  model.setEditable(editable);
  	  return model;
    }
}
