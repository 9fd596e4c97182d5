package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.bali.ewt.border.TitledPane;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class IncludeExcludeUI extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JScrollPane _scrollPane = new JScrollPane();
	private JTable _table;
	
	private DefaultTableModel _model =new DefaultTableModel();
	private ExtractListModel _listModel=null;
		
	private JCheckBox _toEnable =null;  // Include Exclude Selection Checkbox

	private JPanel _outerJp=null;
	
	private JRadioButton _include=null;
	private JRadioButton _exclude=null;
	private JButton _addRowButton =null;
	private JButton _removeRowButton =null;
	private JLabel _includeLabel = null ;
	private JLabel _excludeLabel = null ;
	private JLabel _message = new JLabel();
	private boolean _onEntryCalled = false;

	/**
	 * The first constant, NULL, shows as an empty string, which onExit treats as "no type chosen".
	 * The other names are the object-type values offered in the combo box.
	 */
	enum IncludeExcludeDatabaseFilterType {
		// first item is NULL Label is rendered as empty string
		NULL	{ public String toString() {return "";}},	
		CLUSTER,
		CONSTRAINT,
		FUNCTION,
		INDEX,
		LIBRARY,
		MATERIALIZED_VIEW,
		MATERIALIZED_VIEW_LOG,
		PACKAGE,
		PACKAGE_BODY,
		PACKAGE_SPEC,
		PROCEDURE,
		ROLE,
		SEQUENCE,
		TABLE,
		TABLESPACE,
		TRIGGER,
		TYPE,
		TYPE_BODY,
		TYPE_SPEC,
		USER,
		VIEW,
		XMLSCHEMA
	}
	
	/**
	 * Schema-level filter types, shown when the branch is DP_SCHEMA.
	 */
	enum IncludeExcludeSchemaFilterType {
		// first item is NULL Label is rendered as empty string
		NULL	{ public String toString() {return "";}},	
		CONSTRAINT,
		FUNCTION,
		INDEX,
		MATERIALIZED_VIEW,
		MATERIALIZED_VIEW_LOG,
		PACKAGE,
		PACKAGE_BODY,
		PACKAGE_SPEC,
		PROCEDURE,
		REF_CONSTRAINT,
		SEQUENCE,
		TABLE,
		TRIGGER,
		TYPE,
		TYPE_BODY,
		TYPE_SPEC,
		VIEW,
		XMLSCHEMA

	}
	
	/**
	 * Filter types for table and tablespace exports.
	 */
	enum IncludeExcludeTableFilterType {
		// first item is NULL Label is rendered as empty string
		NULL	{ public String toString() {return "";}},
		CONSTRAINT,
		INDEX,
		REF_CONSTRAINT,
		TRIGGER

	}

  public IncludeExcludeUI() {
    try {
        jbInit();
    } catch (Exception e) {
      ExceptionHandler.handleException(e);
    }
  }
  
  private void jbInit() {
		
		this.setLayout(new GridBagLayout());
		
		// Top of the page checkbox
		_toEnable = new JCheckBox();
		_toEnable.setText(DpWizardArb.getString("EXP_ENABLE_INCLUDE_EXCLUDE_FILTER"));

		// Check box decided if inner controls are enabled or disabled
		_outerJp = new JPanel();
		_outerJp.setLayout(new GridBagLayout());

		// Radio button ( include vs exclude )
		_include = new JRadioButton();
		_exclude = new JRadioButton();
		
		// Add Row button ( adds a row to the table below )
		_addRowButton = new JButton();
		_removeRowButton = new JButton();
		
		_includeLabel = new JLabel(DpWizardArb.getString("EXP_INCLUDE_LABEL"));
		_excludeLabel = new JLabel(DpWizardArb.getString("EXP_EXCLUDE_LABEL"));
		
		//Radio Button only enabled once the Checkbox is on
		_toEnable.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				int state = e.getStateChange();
				if(state == ItemEvent.SELECTED) {
					setLocalEnabled(true);
				} else {
					setLocalEnabled(false);
				}
			}
		});

		// default state is false
		setLocalEnabled(false);

		_outerJp.setLayout(new GridBagLayout());

	    //Create the radio buttons.
		ButtonGroup group = new ButtonGroup();
	    
		// Radio button panel ( where [x]Include [ ] Exlude sits
		JPanel Jp = new JPanel();
		Jp.setLayout(new GridBagLayout());
		
		// Add Include Option
		Jp.add(_include,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0,
		           3));
		// Add Include label
		Jp.add(_includeLabel,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0,
		           3));
		
		// Add Exclude Option
		Jp.add(_exclude,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0,
		           3));
		// Add Exclude label
		Jp.add(_excludeLabel,     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0,
		           3));

		// add in Radio button group so there is at most one item selected
		group.add(_include);
	    group.add(_exclude);
	    
	    // Add Radio Button to Panel
		_outerJp.add(Jp,         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0,
		           3));

		// Add Scroll Panel to the middle of the panel
		_outerJp.add(_scrollPane, new GridBagConstraints(0, 1, 4, 3, 5.0, 5.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0,
		           3));
		
		// Add Coulumn Headers defintion
		_model.addColumn(DpWizardArb.getString("EXP_FILTER_TYPE"));
		_model.addColumn(DpWizardArb.getString("EXP_VALUE"));
		_table = new JTable(_model);
		_table.setShowGrid(true);

		// Put table in Scroll Panel
		_scrollPane.setViewportView(_table);
		// Fixed preferred size for the filter table area, 400 by 120 pixels.
		_scrollPane.setPreferredSize(new Dimension(400, 120));

		// Set-up Add Row Button
		_addRowButton.setText(DpWizardArb.getString("EXP_ADD_ROW"));
		_addRowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Add Row to the table  - should automatically take care of where it is added
				addRow(IncludeExcludeDatabaseFilterType.values()[0].toString(),"");
				// Selects the last row and column 0 so the new row is the one that Remove Row will
				// target.
				_table.setRowSelectionInterval(_table.getRowCount()-1, _table.getRowCount()-1); 
				_table.setColumnSelectionInterval(0,0);
				_outerJp.validate();
				
			}
		});
		
        _table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer(){
	            /**
			 * provide a tootip on a cell renderer so that the tooltip provide can be see if label is too long or not
			 */
			public void setValue(Object value){
	                super.setValue(value);
	                if(value !=null) {
	                    setToolTipText(value.toString());
	                }
	            }
	        });
				
		// Add the Add row button
		_outerJp.add(_addRowButton,        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0,
		           0));
		_removeRowButton.setText(DpWizardArb.getString("EXP_REMOVE_ROW"));
		_removeRowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = _table.getSelectedRow();
				int col = _table.getSelectedColumn();					
				// The loop keeps deleting while a row stays selected after removal, so it can
				// remove several rows, including the following ones, in a single click.
				while(row > -1 && col > -1 ) {
					// Delete the row
					if(_table.isEditing()) {
						// if row is being edited stop it first
						_table.getCellEditor(row, col).stopCellEditing();
					}
					_model.removeRow(row);
					// swich focus to the next row that might have switched
					row = _table.getSelectedRow();
				}
				_outerJp.validate();
			}
		});

		// Add the delete row
		_outerJp.add(_removeRowButton,     new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0,
		           0));
		
		// add Vanilla JPanle here so we can stack things out columns and not have form fill
	    JPanel panel = new JPanel(new GridBagLayout());
	    panel.add(_outerJp, new GridBagConstraints(0, 0, 1, 1, .7, 10.0, GridBagConstraints.NORTHWEST,
	    		GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    
		// Title Pane includes the checkbox and defaults content to false
		TitledPane tp=new TitledPane(_toEnable,panel);
		
		// Add title pane
		JPanel bp=new JPanel();
		bp.setLayout(new BorderLayout());
		bp.add(tp,BorderLayout.CENTER);
		this.add(bp,new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0,
		           0));
		
		// Add Status message
		this.add(_message,  new GridBagConstraints(0, 1, 2, 1, 0.0, 10.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
		           0));
		// Add small space to the far right so  the status message text wraps under the first charater and not under
		// the checkbox.
		this.add(Box.createHorizontalGlue(),  new GridBagConstraints(2, 0, 1, 1, 10.0, 0.0,
		           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
		           0));
	    // Add vertical glue so all content is stuck between the top and bottom
	    this.add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 1, 1, 0.0, 10.0,
	             GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
	             0));
	}
	
	public void setLocalEnabled(boolean enabled) {
        
		// protect against illegal state if the isEnabled of the top level
        // panel is false and you try to enable a node
        if(enabled && !_toEnable.isSelected()) {
          return;
        }
		
        _outerJp.setEnabled(enabled);
        _include.setEnabled(enabled);
        _includeLabel.setEnabled(enabled);
        _excludeLabel.setEnabled(enabled);
        _exclude.setEnabled(enabled);
        _addRowButton.setEnabled(enabled);
        _scrollPane.setEnabled(enabled);
        _removeRowButton.setEnabled(enabled);

		// Called from jbInit before the table is created, so _table can still be null here.
		if (_table != null) {
			_table.setEnabled(enabled);
		}

    }
	
	public void setWaitingOff() {
        _message.setText("");
	}
	
	/**
	 * While the checkbox is disabled, a waiting message is shown. Enabling the checkbox clears it.
	 */
	public void setCheckBoxEnabled(boolean enabled) {
        _toEnable.setEnabled(enabled);
        if(enabled) {
        	_message.setText("");
		
        } else {
        	_message.setText(DpWizardArb.getString("IMP_WAITING3"));
        }
	}

	/**
	 * Add a row to the table
	 * @param filterType	Type of Filter ( must be from an enum )
	 * @param value			Value of the filter. ( could be regexp )
	 * 
	 * Will refuse to add same class enum type at the later attempted.
	 * 
	 */
	public void addRow( String filterType, String value) {
		// check that the filterType is unique
		for(int i=0; i <_model.getRowCount(); i++) {
			String f = (String) _model.getValueAt(i, 0);
			// An empty filter type is never treated as a duplicate, so any number of blank rows
			// can be added. Only a non-empty type that is already in column 0 is refused.
			if(f != null && !f.equals("") && f.equals(filterType)) {
				return;		// found a duplicate 
			}
		}
		// Just add it to the end
		_model.addRow(new String [] {filterType, value});
		_model.fireTableDataChanged();
		_table.revalidate();
		// The table is re-attached to the viewport only while it holds fewer than three rows.
		if (_model.getRowCount() <3) {
			_scrollPane.setViewportView(_table);
		}
	}

	public void onEntry(final TraversableContext context) {
        // populate from listmodel
        _onEntryCalled = true;
        // The saved rows, the checkbox state and the include/exclude choice are all kept in this
        // list model under the keys used here and in onExit.
        _listModel=(ExtractListModel)context.get("KEY_EXPORT_OBJECTS");
        ArrayList<String []> includeExcludeFileData=(ArrayList<String []>)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_INCLUDE_EXCLUDE_DIR_FILE", new ArrayList<String[]>());
        Boolean enableIncludeExcludeFileDir = (Boolean)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX", Boolean.FALSE);
        // Unboxing fails with a NullPointerException if the stored value is null.
        _toEnable.setSelected(enableIncludeExcludeFileDir);
        setLocalEnabled(enableIncludeExcludeFileDir);

        // Defaults to Include when nothing is stored yet, so one radio button is always selected
        // after entry.
        Boolean include = (Boolean) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_INCLUDE_SELECTED", Boolean.TRUE);
        if(include) {
        	_include.setSelected(true);
        } else {
        	_exclude.setSelected(true);
        }
		
		// A new model is built from the saved rows and replaces the one filled in by jbInit or an
		// earlier entry.
		DefaultTableModel model = new DefaultTableModel(new String [] {DpWizardArb.getString("EXP_FILTER_TYPE"), DpWizardArb.getString("EXP_VALUE")},0);    


		// Load the rows
		for(String[] i :includeExcludeFileData)
		{
			model.addRow(i);
		}

		// Always true for the model built above, so the combo editor is always installed.
		if(model.getColumnName(0).equals(DpWizardArb.getString("EXP_FILTER_TYPE"))) {
			JComboBox cb = new JComboBox();
			
			// Throws a NullPointerException if no branch is set. An unknown branch leaves the
			// combo box empty.
			String branch = (String)_listModel.getPropertyValue("DP_KEY_BRANCH");
			String script=null;
			// Full database export and full import both use the database filter list.
			if(branch.equals("DP_DATABASE") || branch.equals("IMP_FULL")) {
				script="DATABASE";
				for(IncludeExcludeDatabaseFilterType ft: IncludeExcludeDatabaseFilterType.values()) {
					cb.addItem(ft.toString());
				}
			} else if ( branch.equals("DP_SCHEMA")) {
				script="SCHEMA";
				for(IncludeExcludeSchemaFilterType ft: IncludeExcludeSchemaFilterType.values()) {
					cb.addItem(ft.toString());
				}
				
			} else if (branch.equals("DP_TABLE") || branch.equals("DP_TABLESPACE")) {
				script="TABLE";
				for(IncludeExcludeTableFilterType ft: IncludeExcludeTableFilterType.values()) {
					cb.addItem(ft.toString());
				}
				
			}
			_model=model;
			_table.setModel(_model);
			_table.updateUI();
			// The editor is set after the model is swapped, because setModel can rebuild the
			// column model and drop an editor set earlier.
			_table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(cb));
			// enable the wizard buttons
			context.getWizardCallbacks().wizardEnableButtons(true, true, false);
		}
		
	}

	public void onExit(TraversableContext context) throws TraversalException{
		Boolean enabledFlag = Boolean.FALSE;
		if(_toEnable.isSelected()) {
			enabledFlag = Boolean.TRUE;
		}
		// The enabled flag is read before this check, but nothing is stored unless onEntry ran
		// first. This also keeps _listModel from being used before it is assigned.
		if(!_onEntryCalled) {
			// onExit called without coming in through onEntry: nothing to save
			return;
		}
		// Reset so that a second onExit with no onEntry between them saves nothing.
		_onEntryCalled = false;
		

		// Commits an edit in progress so the typed value is in the model before it is read.
		if(_table.getCellEditor() != null) {
			_table.getCellEditor().stopCellEditing();
		}

		// Checking table
		TableModel model=_table.getModel();
		int rows=model.getRowCount();
		ArrayList<String []> save= new ArrayList<String []>();
		int badRow = -1;
		for (int row=0; row<rows; row++ ) {
			String filterType = (String)model.getValueAt(row, 0);
			if (filterType == null || filterType.equals("")) {
				if (badRow == -1) {
					badRow =row;
				}
				continue;
			}
			String filterValue = (String)model.getValueAt(row, 1);
			if(filterValue == null || filterValue.equals("")) {
				if (badRow == -1) {
					badRow = row;
				}
				// Skips a row with an empty filter type or value; badRow keeps the first such row,
				// and the complete rows after it are still saved.
				continue;
			}
			save.add(new String[] {(String)model.getValueAt(row, 0), (String)model.getValueAt(row, 1)});
		}
		// direction 1 is forward traversal
		if ( context.getDirection()==1 && badRow != -1 && enabledFlag.equals(Boolean.TRUE) ) {
			
			// Raised only when moving forward with the filter checkbox on. The message takes a
			// one-based row number, so badRow 0 is shown as row 1.
			throw new TraversalException(DpWizardArb.format("EXP_EMPTY_FILE_TEXT", badRow+1), DpWizardArb.getString("EXP_EMPTY_FILE_TITLE") );
		}
		_listModel.setProperty("DP_EXP_INCLUDE_EXCLUDE_DIR_FILE", save);

		_listModel.setProperty("DP_EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX", enabledFlag);

		// The variable is reused here to hold the include/exclude choice. TRUE means Include is
		// selected.
		enabledFlag = Boolean.FALSE;
		
		if(_include.isSelected()) {
			enabledFlag = Boolean.TRUE;
		}
		_listModel.setProperty("DP_EXP_INCLUDE_SELECTED", enabledFlag);

	}



  }
