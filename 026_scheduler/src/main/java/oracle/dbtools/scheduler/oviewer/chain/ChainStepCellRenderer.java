/*
 * Builds the component that draws each chain-step grid cell, using the same column indices and
 * per-version editable rules as ChainStepCellEditor. getComponent starts from a read-only text
 * field, then shows credential owner as a one-item combo holding the value, the flag columns as a
 * true/false combo, and the other columns as text fields whose editability follows the version. A
 * new component is built on every call and kept in _renderer. Subclasses only choose the Version.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

/**
 * Cell Renderers for Chain Steps
 * 11.1
 *      true/false  skip, pause, restart_on_recovery
 *      <>,null     destination, credential_owner, credential_name
 *      
 * 10.2
 *      true/false  skip, pause, restart_on_recovery
 *
 */
public abstract class ChainStepCellRenderer implements ICellRenderer {
      
	/**
	 * Column indices in grid order; they match the editor's constants and the order of
	 * ChainStepUpdateAction's PROPERTIES.
	 */
	final public static int COL_OWNER                   = 0;
    final public static int COL_CHAIN_NAME              = 1;
    final public static int COL_STEP_NAME               = 2;
    final public static int COL_STEP_TYPE               = 3;
    final public static int COL_PROGRAM_OWNER           = 4;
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
     * Picks which columns count as editable; ChainStepCellEditor reads it too.
     */
    public static enum Version {V10_2, V11_1, V11_2};
    
    /**
     * Stays V11_2 unless a subclass constructor replaces it.
     */
    Version _version = Version.V11_2;
    
    /**
     * Holds the component from the latest getComponent call.
     */
    JComponent _renderer = null;
    
	/**
	 * Uses only value and column; selection, focus, row and table do not change the result.
	 */
	public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  		_renderer = null;

  		boolean editable = false;
  		
  		// set up defaults
  		_renderer = new JTextField(value == null ? "NULL" : value.toString());
  		((JTextField)_renderer).setEditable(false);
  				
  		// work out which columns are editable for this version
  		switch(_version) {
  		// V10_2 allows only the three flag columns; V11_1 adds destination and both credential
  		// columns; V11_2 also adds restart_on_failure.
  		case V10_2:
  	        editable =  (column == COL_PAUSE || column == COL_SKIP ||  
  	        		column == COL_RESTART_ON_RECOVERY);
  	        break;
  		case V11_1:
  	        editable = (column == COL_PAUSE || column == COL_SKIP ||  
        		column == COL_RESTART_ON_RECOVERY || column == COL_DESTINATION ||
        		column == COL_CREDENTIAL_OWNER || column == COL_CREDENTIAL_NAME);
  	        break;
  		case V11_2:
  	        editable =  (column == COL_PAUSE || column == COL_SKIP ||  
    		column == COL_RESTART_ON_RECOVERY || column == COL_RESTART_ON_FAILURE || 
    		column == COL_DESTINATION || column == COL_CREDENTIAL_OWNER ||
    		column == COL_CREDENTIAL_NAME);

  		}
  		
  		// configure either a value + model or value if text column 
        switch(column) {
		// A one-item combo that shows the stored owner, or "NULL"; unlike the editor, it runs no
		// schema query.
		case COL_CREDENTIAL_OWNER:
			_renderer = new JComboBox(new Object[] {value == null ? "NULL" : value});
		    break;
		case COL_SKIP:
		case COL_PAUSE:
		case COL_RESTART_ON_RECOVERY:
		case COL_RESTART_ON_FAILURE:
            // Same true/false combo as the editor's popup mode, so a null value shows true.
            _renderer = getBoolean(value, false);
            break;
        case COL_DESTINATION:
		case COL_CREDENTIAL_NAME:
			_renderer = new JTextField(value == null ? "NULL" : value.toString());
        	((JTextField)_renderer).setEditable(editable);
		    break;
		// Columns 0 to 11 end here and are never editable, since no version lists them.
		default:  
			// if the wrong type then make it plain
			_renderer = new JTextField(value == null ? "NULL" : value.toString());
            ((JTextField)_renderer).setEditable(editable);
		}
        
         return _renderer;
    }
    

	/**
	 * Returns fixed text built from the row alone, for example "Bad Row 3" for row 3, whatever the
	 * value.
	 */
	public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  		return  "Bad Row " + String.valueOf(row);
    }

	
	
    
 
    /**
     * Builds a combo from the given strings and selects the value's upper-cased text, so "pause"
     * is looked up as "PAUSE".
     */
    static protected JComponent getListBox(Object value, boolean editable, String... list) {
  	  JComboBox comboBox = new JComboBox(list); 
  	  if(value != null) {
  		  comboBox.setSelectedItem(value.toString().toUpperCase());
  	  }
  	  comboBox.setEditable(editable);
  	  return comboBox;
    }
    
    /**
     * Same selection rule as the editor's getBoolean: non-Boolean values are parsed from
     * upper-cased text, and null keeps true, the first item, selected.
     */
    static protected JComponent getBoolean(Object value, boolean editable) {
    	  
    	  JComboBox  model = new JComboBox(new Object[] {true, false});
    	  if(value != null) {
    		  if(value instanceof Boolean) {
    			  model.setSelectedItem(value);
    		  } else {
    			  model.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
    		  }
    	  }
    	  model.setEditable(editable);
    	  return  model;
    }

}
