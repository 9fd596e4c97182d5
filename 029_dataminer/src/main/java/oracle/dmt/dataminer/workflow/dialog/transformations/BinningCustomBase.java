/*
 * Builds a panel for editing the custom bins of one source column, which may be categorical,
 * numeric, date, or timestamp with time zone. It keeps an editable table and the matching custom
 * binning schema object in step. Subclasses supply the generate-defaults button, the "other" label
 * and field, and the titled container, and they must call loadComponents so resources are set
 * before the table and buttons are built. Table rows are name/value pairs whose value holds a
 * lower bound (as text or a number) or a list of category values. Adding, removing or editing bins
 * rebuilds the rows, relabels them through the adjust methods and rewrites the schema bins through
 * the load methods, while a background worker fills the table with generated default bins.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels.NumberSequence;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels.Range;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalBin;
import oracle.dmt.dataminer.workflow.xmlschema.DateBin;
import oracle.dmt.dataminer.workflow.xmlschema.NumericBin;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TimestampTimezoneBin;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomCategorical;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomDate;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomNumeric;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomTimestamp;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * The runtime type of the one binning object chooses the table layout, which buttons appear and
 * which load and adjust methods apply. The is*Binning checks on that object steer most handlers
 * below.
 */
public abstract class BinningCustomBase extends JPanel implements BinningDetailsNumeric {
		
	/**
	 * The schema object is edited in place. It is a CustomCategorical, CustomNumeric, CustomDate
	 * or CustomTimestamp, or it stays null when none was passed and the data type matched no
	 * constructor branch. getCustomBinning returns this same object.
	 */
	private Object customBinning;
	private String binningType ;
	/**
	 * Data type code from TransformationTypes. It picks the default binning object and is passed
	 * to the generate-defaults dialog.
	 */
	protected int dataType;
	/**
	 * Statistics source used by the handlers. It supplies distinct values to the categorical
	 * editor, generates default bins, and stores the distinct values returned by a Top N run.
	 */
	private TransformationStatisticsState _state;	
	/**
	 * Stored with double quotes added, and this quoted form is the key passed to the state and the
	 * dialogs.
	 */
	private String srcColumnName;
	private String srcColumnType;
	
	public BinningCustomBase(String srcColumnName, String srcColumnType, 
			TransformationStatisticsState _state, String binningType, 
			Object customBinning, 
			int dataType) {
		this.srcColumnName = StringUtils.addDoubleQuotes(srcColumnName);
		this.srcColumnType = srcColumnType;
		this._state =_state;
		this.binningType = binningType;
		this.dataType = dataType;
		// A supplied binning object is used as given; otherwise an empty one is made from the data
		// type. DATE, plain timestamp and timestamp with local time zone all share CustomDate, and
		// only timestamp with time zone gets CustomTimestamp.
		if (customBinning != null)
			this.customBinning = customBinning;
		else if (dataType == TransformationTypes.DATA_TYPE_CATEGORIC)
			this.customBinning = new CustomCategorical();
		else if (dataType == TransformationTypes.DATA_TYPE_NUMERIC){
			// New numeric binning starts with Range labels, so isLabels reports true and bins are
			// named by their ranges rather than by sequence numbers.
			CustomNumeric cnum = new CustomNumeric();
			BinLabels labels = new BinLabels();
			labels.setRange( new Range());
			cnum.setBinLabels(labels);
			this.customBinning = cnum;
		}
		else if (dataType == TransformationTypes.DATA_TYPE_DATE || 
				dataType == TransformationTypes.DATA_TYPE_TIMESTAMP || 
				dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_LOCAL_TIME_ZONE)
			this.customBinning = new CustomDate();
		else if (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE) 			
			this.customBinning = new CustomTimestamp();
}
	/**
	 * initRes must run before initUI. It sets the static add and edit icons that the buttons are
	 * built from, and the abstract component getters must already return the subclass's components
	 * at that point.
	 */
	protected void loadComponents() {		
		initRes();						
		initUI();
	}
	/**
	 * The four abstract getters are called by initRes and initUI, mostly without null checks. The
	 * "other" field is still read by the categorical edit handler and by getCustomBinning.
	 */
	protected abstract JButton getGenerateDefaultsButton();
		
	protected abstract JLabel getJLabelOther();
	
	public abstract JTextField getJTextFieldOther();
	
	protected abstract ComponentWithTitlebar<JComponent> getComponentWithTitlebar();
	
	// item table
	protected GenericTable _jAttributesTable = new GenericTableTooltip();
	/**
	 * Created in initUI and disabled there; SelectedItemSelectionHandler enables them to match the
	 * current selection.
	 */
	protected JButton removeBtn;
	protected JButton editBtn;
	protected JButton addBtn;
    /**
     * Static, so the first initRes of any panel loads the icons once. Both icons are set inside
     * the same null check on _editIcon.
     */
    protected static Icon _editIcon ;
	private static Icon _addIcon ;
	
	/**
	 * Fallback name for the catch-all categorical bin, used when no bin is flagged as other or the
	 * text field returns null.
	 */
	protected static String _default_other = XformDialogsLrb.get("CUSTOM_BINNING_PANEL_OTHER_DEFAULT");

	/**
	 * Only categorical binning gets the "other" label text. Date and timestamp panels hide both
	 * the label and the field, while numeric panels leave them as the subclass made them.
	 */
	public void initRes() {
		getGenerateDefaultsButton().setText(XformDialogsLrb.get("CUSTOM_BINNING_PANEL_GENERATE_DEFAULTS"));
		if(customBinning instanceof CustomDate || customBinning instanceof CustomTimestamp){
			getJLabelOther().setVisible(false);
 			getJTextFieldOther().setVisible(false);
		}
		else if(customBinning instanceof CustomCategorical){
			getJLabelOther().setText(XformDialogsLrb.get("CUSTOM_BINNING_PANEL_OTHER"));
			getJLabelOther().setLabelFor(getJTextFieldOther());
		}
		if ( _editIcon == null) {
			Class clazz = PIComponentPanel.class;
			_editIcon = InspectorArb.getIcon(24);
			_addIcon = UIResourceHelper.getImageIcon(clazz, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
		}
	}

    /**
     * Scans the bins in order and returns the name of the first one flagged as other. If no bin is
     * flagged, or the flagged bin has no name, the default text is returned instead.
     */
    protected String getOther(CustomCategorical customCategorical) {
        String ret = null;
        List<CategoricalBin> bins = customCategorical.getCategoricalBin();
        for (CategoricalBin bin: bins) {
        	if (bin.isIsOther()) {
        		ret = bin.getName();
        		break;
        	}
        }
        return ret != null ? ret: _default_other;
    }

	/**
	 * Builds the table model from the binning object, creates the three buttons and wires their
	 * handlers. Only numeric tables get the lower-bound column heading; the other types show bin
	 * values.
	 */
	public void initUI(){
		BinsTableModel tmodel = null;
		if ( isCustomCategoricalBinning()){
			tmodel = new BinsTableModel(fromCustomCategoricaltoNameValuePairs(customBinning), false);
			
			// The catch-all bin is left out of the categorical table by
			// fromCustomCategoricaltoNameValuePairs; its name is shown in the "other" field
			// instead.
			if (null != getJTextFieldOther() ){
				getJTextFieldOther().setText(getOther((CustomCategorical)customBinning));
			}
		}
		else if ( customBinning instanceof CustomNumeric )
			tmodel = new BinsTableModel(fromCustomNumerictoNameValuePairs(customBinning), true);
		else if ( customBinning instanceof CustomDate )
			tmodel = new BinsTableModel(fromCustomDatetoNameValuePairs(customBinning), false);
		else if ( customBinning instanceof CustomTimestamp )
			tmodel = new BinsTableModel(fromCustomTimestamptoNameValuePairs(customBinning), false);
	
			
		// button	
		
		removeBtn = new JButton(OracleIcons.getIcon("delete.png")) ;
		removeBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_REMOVE_BIN_DEFINITION"));
		editBtn = new JButton(_editIcon);
		editBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_EDIT_BIN_DEFINITION")) ;
		addBtn = new JButton(_addIcon);
		addBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_BIN_DEFINITION")) ;

		// All three buttons start disabled because nothing is selected yet.
		editBtn.setEnabled(false);
		removeBtn.setEnabled(false);
	    addBtn.setEnabled(false);
		
	    ControlBar controlbar = new ControlBar();
		controlbar.add(editBtn);
		controlbar.add(removeBtn);
		// Categorical bins have no ordered bounds, so there is no midpoint to insert and the add
		// button is left off the bar.
		if (!isCustomCategoricalBinning())
			controlbar.add(addBtn);
		
		// Every model swap in this class goes through setupItemsTable, so sorting, the selection
		// handler and the categorical edit state are reapplied each time.
		setupItemsTable(tmodel, _jAttributesTable);

		JScrollPane _tableStableScrollPane = new JScrollPane(_jAttributesTable);
		getComponentWithTitlebar().setComponent(_tableStableScrollPane);
		getComponentWithTitlebar().setLabel(new JLabel(XformDialogsLrb.get("CUSTOM_BINNING_PANEL_BIN_VALUES_TABLE")));

    	// double click can edit the field 
		if(customBinning instanceof CustomDate || customBinning instanceof CustomTimestamp)
			_jAttributesTable.addMouseListener( new MouseAdapter()
    		{
    			// Double click follows the same date picker flow as the edit button, but also
    			// refuses model row 0. That row is the open-ended first bin, whose value is the
    			// no-lower-bound marker rather than a date.
    			public void mouseClicked (MouseEvent e)
    			{
    				if ( e.getClickCount() == 2 )
    				{
    			    	ListSelectionModel lsm = _jAttributesTable.getSelectionModel();
    	                // Returns unless exactly one row is selected.
    	                if (lsm.isSelectionEmpty()) {
    	                	return;
    	                } else if (lsm.getMinSelectionIndex() != lsm.getMaxSelectionIndex()) {
                       	// only a single row can be edited
                    	return;
                    }
    	            // Selected indices are in model order, so they index the data vector directly
    	            // even while the view is sorted.
    	            int[] selected = _jAttributesTable.getSelectedRowsInModel();
    	            	//Prevent edit of first row.
    	            if ( selected[0] == 0 ) {
    	            	return;
    	            }
    	            
    	            BinsTableModel tmodel = (BinsTableModel)_jAttributesTable.getModel();
    	            NameValuePair pair =  tmodel.getDataVector().get(selected[0]);
    	            
                	boolean isTimestamp = (customBinning instanceof CustomTimestamp); 
    	            String str2 = (String)pair.getValue();
    	            // Parsing uses the RFC format variants. For timestamps the zone-aware variant
    	            // is chosen, and toDate sets its zone from the offset in the text.
    	            SimpleDateFormat bf = isTimestamp ? TimeUtils.getShortSimpleDateFormatZoneRFC():TimeUtils.getShortSimpleDateFormatRFC();
    	            GregorianCalendar date_value = toDate(bf, str2, isTimestamp); 
    	            // A value that cannot be parsed stops here with the out-of-bounds message
    	            // instead of opening the picker.
    	            if (date_value == null){
    	                MessageDialog.error(
    	                        Ide.getMainWindow(),
    	                        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_OUT_OF_BOUNDS_BOUNDS"),
    	                        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"),
    	                        null);
    	            	return;
    	            }
    	            	            
    	            DatePickerDialog dlg = new DatePickerDialog();
    	            if (dlg.invoke(date_value, isTimestamp)){
    	            	Calendar gc = dlg.getCalendar();
    	            	Date date = gc.getTime();
    	            	// The picked instant is formatted in the zone the user chose, and the GMT
    	            	// prefix is then stripped, as fromCustomTimestamptoNameValuePairs does for
    	            	// stored bounds. setValueAt then checks the result against the
    	            	// neighbouring bounds and renames both affected bins.
    	            	bf.setTimeZone(gc.getTimeZone());
    	            	StringBuffer next = new StringBuffer();
    	    			bf.format(date, next, new FieldPosition(0));
    	    			tmodel.setValueAt(TimeUtils.removeGMT(next.toString()), selected[0], _BIN_VALUE);
    	            }
    				}
    			}
    		});		
		// Removes the selected rows from a copy of the data, relabels the remaining bins, writes
		// them into the schema object and installs a fresh model. Example: removing the row with
		// bound 20 from bounds 10, 20, 30 leaves 10 and 30, so the bin from 10 is renamed "10 -
		// 30".
		removeBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
			  	int[] selected = _jAttributesTable.getSelectedRowsInModel() ; 
			  	BinsTableModel tmodel = (BinsTableModel)_jAttributesTable.getModel();
			  	Vector<NameValuePair> vec = tmodel.getDataVector();
			  	
			  	// Rows are gathered as objects before anything is removed, so removing one row
			  	// does not shift the indices of the rest.
			  	Vector<NameValuePair> vec_old = new Vector<NameValuePair>();
			  	for (int i = 0; i < selected.length; i++){
			  		vec_old.add(vec.get(selected[i]));
			  	}
			  	
			  	Vector<NameValuePair> vec_new = new Vector<NameValuePair>();
			  	vec_new.addAll(vec);
			  	for (NameValuePair p : vec_old)
			  		vec_new.remove(p);
			  				    					
				if (isCustomNumericBinning()){
					Vector<NameValuePair> vec_adjusted = adjustCustomNumericBinning(vec_new);
					loadCustomNumericBinning(vec_adjusted);
					tmodel = new BinsTableModel(vec_adjusted, true);
				}
				else if (isCustomCategoricalBinning()){
					// Categorical bins are independent sets of values, so no relabelling is needed
					// before writing them back.
					loadCustomCategoricBinning(vec_new);
					tmodel = new BinsTableModel(vec_new, false);
				}
				else if (isCustomDateBinning()){
					Vector<NameValuePair> vec_adjusted = adjustCustomDateBinning(vec_new);
					loadCustomDateBinning(vec_adjusted);
					tmodel = new BinsTableModel(vec_adjusted, false);
				}
				else if (isCustomTimestampBinning()){
					// Timestamp bins reuse the date relabelling; adjustCustomDateBinning checks
					// which of the two binning types is active.
					Vector<NameValuePair> vec_adjusted = adjustCustomDateBinning(vec_new);
					loadCustomTimestampBinning(vec_adjusted);
					tmodel = new BinsTableModel(vec_adjusted, false);
				}
				setupItemsTable(tmodel, _jAttributesTable);
            }
        });
		// Edit works per type. Numeric starts in-place editing of the bound cell, categorical
		// opens a dialog over all bins, and date or timestamp opens a date picker for the single
		// selected row.
		editBtn.addActionListener(new ActionListener(){   			    	
			public void actionPerformed(ActionEvent e){				
				if (isCustomNumericBinning()){     
					int[] selected = _jAttributesTable.getSelectedRowsInModel();
					// The cell editor is started in code on the first selected row. For numeric
					// binning the selection handler enables this button only for one selected row
					// other than row 0, and isCellEditable also refuses the open first bin.
					_jAttributesTable.editCellAt(selected[0], _BIN_VALUE, new EventObject(_jAttributesTable) );
					 AbstractCellEditor ac = (AbstractCellEditor)  _jAttributesTable.getCellEditor(selected[0], _BIN_VALUE);					 
					ac.shouldSelectCell(new ListSelectionEvent(_jAttributesTable, selected[0], selected[0], true));
				    WorkflowUtils.compositeRequestFocus(_jAttributesTable.getEditorComponent());
				}
				if (isCustomCategoricalBinning()){
					Vector<NameValuePair> vec = ((BinsTableModel)_jAttributesTable.getModel()).getDataVector();
					// The dialog receives the current rows, all distinct column values from the
					// state and the current "other" name. On OK, its results replace both the
					// table and the schema bins, and its other value goes back into the text
					// field.
					CustomCategoricEditDialog dlg = new CustomCategoricEditDialog(srcColumnName);
					String other = getJTextFieldOther().getText(); 
					if(dlg.invoke(vec, 
							_state.getDistinctValues(srcColumnName), other)){
						
						getJTextFieldOther().setText(dlg.getOtherValue());
						BinsTableModel tmodel = new BinsTableModel(dlg.getResults(), false);
						setupItemsTable(tmodel, _jAttributesTable);
						// loadCustomCategoricBinning rebuilds the bins without any catch-all bin;
						// getCustomBinning adds it back from the text field when the binning is
						// read.
						loadCustomCategoricBinning(dlg.getResults());
					}
				}
				
				// Same flow as the double-click handler but without the row 0 guard. The selection
				// handler already keeps edit disabled when only row 0 is selected.
				if(isCustomDateBinning() || isCustomTimestampBinning()){
			                ListSelectionModel lsm = _jAttributesTable.getSelectionModel();
    	                if (lsm.isSelectionEmpty()) {
    	                	return;
    	                } else if (lsm.getMinSelectionIndex() != lsm.getMaxSelectionIndex()) {
                       	// only a single row can be edited
                    	return;
                    }
   	            int[] selected = _jAttributesTable.getSelectedRowsInModel();
	            
	            BinsTableModel tmodel = (BinsTableModel)_jAttributesTable.getModel();
	            NameValuePair pair =  tmodel.getDataVector().get(selected[0]);
	            
                	boolean isTimestamp = (customBinning instanceof CustomTimestamp); 
                	String str2 = (String)pair.getValue();
	            SimpleDateFormat bf = isTimestamp ? TimeUtils.getShortSimpleDateFormatZoneRFC():TimeUtils.getShortSimpleDateFormatRFC();
	            GregorianCalendar date_value = toDate(bf, str2, isTimestamp);
	            if (date_value == null){
	                MessageDialog.error(
	                        Ide.getMainWindow(),
	                        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_OUT_OF_BOUNDS_BOUNDS"),
	                        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"),
	                        null);
	            	return;
	            }
	            
	            	DatePickerDialog dlg = new DatePickerDialog();
	            	if (dlg.invoke(date_value, isTimestamp)){
	            		Calendar gc = dlg.getCalendar();
	            		Date date = gc.getTime();
	            		bf.setTimeZone(gc.getTimeZone());
	            		StringBuffer next = new StringBuffer();
	            		bf.format(date, next, new FieldPosition(0));
	            		tmodel.setValueAt(TimeUtils.removeGMT(next.toString()), selected[0], _BIN_VALUE);
	            	}
				}
			}
		});
		
		// Splits the bin at the selected row by inserting a new bound halfway between that row's
		// bound and the previous row's bound. The selection handler enables add only for a single
		// row at index 2 or above, so the previous row holds a real bound and not the open first
		// bin.
		addBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();
				
				BinsTableModel tmodel = (BinsTableModel)_jAttributesTable.getModel();
				Vector<NameValuePair> vDataVector = tmodel.getDataVector();
				
				// Both rows are read in model order, and the new pair is later placed directly
				// after the previous row.
				NameValuePair nvp 			= vDataVector.get(selectedRows[0]);
				NameValuePair previous_nvp 	= vDataVector.get(selectedRows[0] - 1);
				
				Object value 		= nvp.getValue();
				Object previous_value 	= previous_nvp.getValue();
				if (isCustomNumericBinning())
				{
					Vector<NameValuePair> vec = new Vector<NameValuePair>();				
					vec.addAll(vDataVector);
					Double value2 = Double.valueOf((String)value);
					Double prev_value2 = Double.valueOf((String)previous_value);
					// Example: previous bound "10" and selected bound "20" give 15.0, which
					// produces a new row named "15.0 - 20" with value "15.0".
					Double value3 = (value2 + prev_value2)/(double)2.0;
					NameValuePair new_nvp = new NameValuePair(value3 + " - " + value, value3.toString(), 0);
				
					// The index is taken from the copied vector, which holds the same pair objects
					// as the model's data.
					int newind = vec.indexOf(previous_nvp)+1;
					vec.add(newind, new_nvp);
					
					// Relabelling renames every bin from its own bound and the next one, so the
					// temporary name of the new pair only matters for finding the new row again
					// below.
					Vector<NameValuePair> vec_adjusted = adjustCustomNumericBinning(vec);
					loadCustomNumericBinning(vec_adjusted);
					BinsTableModel model = new BinsTableModel(vec_adjusted, true);
					setupItemsTable(model, _jAttributesTable);
					
					// select the row holding the new bin
					Vector<NameValuePair> vec_new =  model.getDataVector();
					// After the model is replaced, the new row is found by matching both name and
					// value. Under sequence labels the names are renumbered, so no row matches and
					// no row is selected here.
					int row = -1;
					for (int i = 0; i < vec_new.size(); i++){
						NameValuePair p = vec_new.get(i);
						if (p.getName().equals(new_nvp.getName()) && p.getValue().equals(new_nvp.getValue())){
							row = i;
							break;
						}
					}			
					if (row != -1)
						_jAttributesTable.setSelectedRowInModel(row);
				}
				else if (isCustomDateBinning() || isCustomTimestampBinning()){
					Vector<NameValuePair> vec = new Vector<NameValuePair>();				
					vec.addAll(vDataVector);
					// Any binning that is not CustomDate is treated as a timestamp here.
					boolean isTimestamp = (customBinning instanceof CustomDate ? false:true); 
					// Unlike the edit paths, these are the non-RFC short formats, and the same
					// format writes the new bound below.
					SimpleDateFormat bf =  isTimestamp ? TimeUtils.getShortSimpleDateFormatZone():TimeUtils.getShortSimpleDateFormat();
					GregorianCalendar cal 		= toDate(bf, value, isCustomTimestampBinning());
					GregorianCalendar prev_cal 	= toDate(bf, previous_value, isCustomTimestampBinning()); 
					
					// The new bound is the mean of the two instants in milliseconds; for example,
					// instants at 1000 and 3000 epoch milliseconds give 2000.
					Date date = new Date((cal.getTimeInMillis() + prev_cal.getTimeInMillis())/2);
					StringBuffer next = new StringBuffer();
					bf.format(date, next, new FieldPosition(0));					
					Object new_value 	= next.toString();
					
					
					NameValuePair new_nvp = new NameValuePair(new_value + " - " + value, new_value.toString(), 0);
					
					int newind = vec.indexOf(previous_nvp)+1;
					vec.add(newind, new_nvp);

					Vector<NameValuePair> vec_adjusted = adjustCustomDateBinning(vec);
					// Writes the relabelled bins into whichever schema object is active, chosen by
					// the same isTimestamp test.
					if (isTimestamp)
						loadCustomTimestampBinning(vec_adjusted);
					else            			
						loadCustomDateBinning(vec_adjusted);
					BinsTableModel model = new BinsTableModel(vec_adjusted, true);
					setupItemsTable(model, _jAttributesTable);
					
					// select the row holding the new bin
					Vector<NameValuePair> vec_new =  model.getDataVector();
					int row = -1;
					for (int i = 0; i < vec_new.size(); i++){
						NameValuePair p = vec_new.get(i);
						if (p.getName().equals(new_nvp.getName()) && p.getValue().equals(new_nvp.getValue())){
							row = i;
							break;
						}
					}			
					if (row != -1)
						_jAttributesTable.setSelectedRowInModel(row);					
				}				
			}
		});	
		getComponentWithTitlebar().setControlBar(controlbar);
		
		// Lets the table fill the scroll pane's height even when it has few rows.
		_jAttributesTable.setFillsViewportHeight( true);
		// Opens the defaults dialog pre-filled with the current row count, or 10 when the table is
		// empty; the count includes any open first row. On OK, the chosen transformation is
		// computed by the LoadDefaultBins worker.
		getGenerateDefaultsButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
        		GenerateDefaultBinsDialog dlg = new GenerateDefaultBinsDialog(dataType);
        		int defaultValue = getBinCount();  
        		if ( defaultValue <=0)
        			defaultValue = 10;
        		if (dlg.invoke(srcColumnName, srcColumnType, _state, defaultValue)){
        			TransformationType result = dlg.getResultTransformationType();       
        			LoadDefaultBins bins = new LoadDefaultBins(result);
        			bins.start();   
                }           		
            }
        });
	}
	
	/**
	 * Worker for generated default bins. construct asks the state for bins and records success, a
	 * user message or an exception. finished then turns the returned rows into a table model and
	 * schema bins according to the binning method that was chosen.
	 */
	class LoadDefaultBins extends SwingWorker {
		/**
		 * Set in construct and read in finished to choose between showing the bins and showing an
		 * error message.
		 */
		private Exception _ex;
		private boolean _success = false;
		private String _explanation;
		TransformationType resultType;
		Vector<NameValuePair> vec;
		
		LoadDefaultBins(TransformationType resultType){
			this.resultType = resultType;
		}

		/*
		 * Compute the value on a background thread.
		 */
		public Object construct() {
			try{

				// Shows a one-row loading placeholder and disables edit until finished installs
				// the real rows.
				LoadingBinsTableModel model = new LoadingBinsTableModel();
				setupItemsTable(model, _jAttributesTable);
				
				editBtn.setEnabled(false);

				// A null or empty result is not treated as an exception; it sets a message for the
				// user instead.
				vec = _state.generateDefaultBins(srcColumnName, srcColumnType, resultType.getBinning());
				if ( vec !=null && !vec.isEmpty()){
					_success = true;
				}
				else {
					_explanation =  XformDialogsLrb.get("CUSTOM_BINNING_PANEL_NO_BINS"); 
					_success = false;
				}
			} catch (Exception e)
			{
				// The exception is kept rather than rethrown, and construct returns normally
				// either way.
				_ex = e;
				_success = false;
				e.printStackTrace();
				return this;
			}

		    return this;
		}

		/*
		 * Runs on the event-dispatching thread.
		 */
		public void finished() {
			// Bins are shown only when construct succeeded without an exception.
			if (_success && _ex ==null){
				BinsTableModel tmodel = null;

				// Equal-width and quantile results are numeric bins, so they are shown with the
				// lower-bound heading.
				if ( null != resultType.getBinning().getEqualWidth() 
						|| null != resultType.getBinning().getQuantile() 
	           	 ){
	    			tmodel = new BinsTableModel(vec, true);
	    			loadCustomNumericBinning(vec);
	           		// The fresh BinLabels copies only the label style the generated result used,
	           		// number sequence or range, so later relabelling follows that style.
	           		BinLabels labels = null != resultType.getBinning().getEqualWidth() ?  
	           				resultType.getBinning().getEqualWidth().getBinLabels() :  
	           					resultType.getBinning().getQuantile().getBinLabels();
	           		CustomNumeric cnum = (CustomNumeric) customBinning;
	           		BinLabels newLabels = new BinLabels();
	           		if ( null != labels.getNumberSequence() )
	           			newLabels.setNumberSequence(new NumberSequence());
	           			else
	           				newLabels.setRange(new Range());
	           		cnum.setBinLabels(newLabels);
	           		
	    		}
				else{
					// A Top N result carries an extra row named LIST_OF_DISTINCT_VALUES that holds
					// the column's distinct values. That row is stored in the state for the
					// categorical editor and then removed so it is not treated as a bin.
					if ( null != resultType.getBinning().getTopN() ){
	    				int indx = -1;
	        			for (int i = 0; i < vec.size(); i++){
	        				if (vec.get( i).getName().equals(TransformationStatisticsState.LIST_OF_DISTINCT_VALUES)){
	        					indx = i;
	        					break;
	        				}        					
	        			}            			
	        			if (indx != -1){
	        				_state.setDistinctValues(srcColumnName, ConverterHelper.objectToStringList(vec.get(indx).getValue()));            				
	        				vec.remove(indx);      				
	        			}
	        			
	            		tmodel = new BinsTableModel(vec, false);
	        			loadCustomCategoricBinning(vec);
	    			}
	    			else if ( null != resultType.getBinning().getDateEqualWidth()) {
	               		// Date equal-width output may land in either a CustomDate or a
	               		// CustomTimestamp object, so the load method and the label copy follow the
	               		// object's runtime type.
	               		tmodel = new BinsTableModel(vec, false);
	           			BinLabels labels = resultType.getBinning().getDateEqualWidth().getBinLabels();
	               		if (customBinning instanceof CustomDate){
	               			loadCustomDateBinning(vec);
	               			CustomDate ctimestamp = (CustomDate) customBinning;
	               			BinLabels newLabels = new BinLabels();
	               			if ( null != labels.getNumberSequence() )
	               				newLabels.setNumberSequence(new NumberSequence());
	               			else
	               				newLabels.setRange(new Range());
	               			ctimestamp.setBinLabels(newLabels);                  			
	    				}	
	               		else if (customBinning instanceof CustomTimestamp){
	               			loadCustomTimestampBinning(vec);
	               			CustomTimestamp ctimestamp = (CustomTimestamp) customBinning;
	               			BinLabels newLabels = new BinLabels();
	               			if ( null != labels.getNumberSequence() )
	               				newLabels.setNumberSequence(new NumberSequence());
	               			else
	               				newLabels.setRange(new Range());
	               			ctimestamp.setBinLabels(newLabels);                  				            			
	    				}	

	               		
	    			}
	    			else if ( null != resultType.getBinning().getTimestampEqualWidth()) {
	               		// Same handling as the date equal-width branch, driven by the timestamp
	               		// equal-width labels.
	               		tmodel = new BinsTableModel(vec, false);
	           			BinLabels labels = resultType.getBinning().getTimestampEqualWidth().getBinLabels();
	               		if (customBinning instanceof CustomDate){
	               			loadCustomDateBinning(vec);
	               			CustomDate ctimestamp = (CustomDate) customBinning;
	               			BinLabels newLabels = new BinLabels();
	               			if ( null != labels.getNumberSequence() )
	               				newLabels.setNumberSequence(new NumberSequence());
	               			else
	               				newLabels.setRange(new Range());
	               			ctimestamp.setBinLabels(newLabels);;                  			
	    				}	
	               		else if (customBinning instanceof CustomTimestamp){
	               			loadCustomTimestampBinning(vec);
	               			CustomTimestamp ctimestamp = (CustomTimestamp) customBinning;
	               			BinLabels newLabels = new BinLabels();
	               			if ( null != labels.getNumberSequence() )
	               				newLabels.setNumberSequence(new NumberSequence());
	               			else
	               				newLabels.setRange(new Range());
	               			ctimestamp.setBinLabels(newLabels);                  				            			
	    				}	
	    			}	
	    			else if(null != resultType.getBinning().getCustomTimestamp()){
	               		// A custom timestamp result is loaded as timestamp bins, and the cast
	               		// expects this panel to hold a CustomTimestamp.
	               		tmodel = new BinsTableModel(vec, false);
	               		loadCustomTimestampBinning(vec);
	               		BinLabels labels = resultType.getBinning().getCustomTimestamp().getBinLabels();
	               		CustomTimestamp ctimestamp = (CustomTimestamp) customBinning;
           				BinLabels newLabels = new BinLabels();
           				if ( null != labels.getNumberSequence() )
           					newLabels.setNumberSequence(new NumberSequence());
           				else
           					newLabels.setRange(new Range());
           				ctimestamp.setBinLabels(newLabels);
	    			}
				}
				// When the result matched none of the branches above, the current model is left in
				// place.
				if ( tmodel != null )
					setupItemsTable(tmodel, _jAttributesTable);
				// For categorical tables, edit needs at least one row because the dialog edits all
				// bins together.
				if (isCustomCategoricalBinning())
		            editBtn.setEnabled(!tmodel.getDataVector().isEmpty()) ;
			} else if (_explanation != null){
				// An empty result shows the message and replaces the loading placeholder with an
				// empty status table.
				MessageDialog.error(Ide.getMainWindow(), _explanation, 
            		XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
				EmptyBinsTableModel model = new EmptyBinsTableModel();
				setupItemsTable(model, _jAttributesTable);
			}				           
		}
	}
	
	/**
	 * Installs a model, sorts it by bin name and attaches a selection handler. The name column's
	 * comparator orders rows by the position each row had when its model was built, not by the
	 * text.
	 */
	protected void setupItemsTable(BinsTableModel model, GenericTable table)
	{
		table.setModel(model);
		table.setSorted(true);
		table.setSortColumn(_BIN_NAME, true);

		ListSelectionModel selectionModel = table.getSelectionModel(); 
		// Each call adds another handler to the table's selection model. The handler reads
		// whatever model the table holds when a selection event arrives.
		selectionModel.addListSelectionListener(new SelectedItemSelectionHandler(table));
		if (isCustomCategoricalBinning())
  		  editBtn.setEnabled(!model.getDataVector().isEmpty()) ;
	}

	// optional properties
	public boolean isAuto() {
		return false;
	}
	
	/**
	 * @param auto the auto to set
	 */
	public void setAuto(boolean auto) {
	}

	/**
	 * @return the labels
	 */
	public boolean isLabels() {
		// Labels are on unless numeric binning uses a number sequence; the other binning types
		// report true.
		if (customBinning instanceof CustomNumeric && ((CustomNumeric)customBinning).getBinLabels().getNumberSequence() != null)
			return false;
		return true;
	}

	/**
	 * @param labels the labels to set
	 */
	public void setLabels(boolean labels) {
		// Only numeric binning changes: true sets a Range and false sets a NumberSequence on the
		// existing BinLabels object.
		if (customBinning instanceof CustomNumeric){
			CustomNumeric cn = (CustomNumeric)customBinning;
			if (labels)
				cn.getBinLabels().setRange(new Range());
			else
				cn.getBinLabels().setNumberSequence(new NumberSequence());
		}
	}

	/**
	 * @return the binCount
	 */
	public Integer getBinCount() {
		// Counts the table rows, including any open first row; with no binning object the count is
		// 0.
		if ( customBinning != null){
			BinsTableModel  bm = (BinsTableModel )_jAttributesTable.getModel();
			Vector allRows = bm.getDataVector();
			return allRows != null ? allRows.size(): 0;
		}
		return 0;
	}

	/**
	 * @param binCount the binCount to set
	 */
	public void setBinCount(Integer binCount) {
	}
	
	public boolean isCustomBinning(){
		return customBinning != null;
	}
	
	public boolean isCustomNumericBinning(){
		if (isCustomBinning())
			return customBinning instanceof CustomNumeric;
		return false;
	}
	
	public boolean isCustomCategoricalBinning(){
		if (isCustomBinning())
			return customBinning instanceof CustomCategorical;
		return false;
	}

	public boolean isCustomDateBinning(){
		if (isCustomBinning())
			return customBinning instanceof CustomDate;
		return false;
	}
	
	public boolean isCustomTimestampBinning(){
		if (isCustomBinning())
			return customBinning instanceof CustomTimestamp;
		return false;
	}
	
	/**
	 * Returns the live binning object. For categorical binning, the catch-all bin is first synced
	 * with the "other" field: an existing bin flagged as other is renamed to the field's text, and
	 * otherwise a new flagged bin is appended whose single value equals that text. Example: field
	 * text "Misc" with no flagged bin adds a bin named "Misc" that holds the value "Misc".
	 */
	public Object getCustomBinning() {
		if (isCustomCategoricalBinning()){
			List<CategoricalBin> bins = ((CustomCategorical)customBinning).getCategoricalBin();
			
			String s =  getJTextFieldOther().getText();				
			if ( s == null )
				s =  _default_other;
			
			boolean found = false;
			for (CategoricalBin bin: bins){
				if ( bin.isIsOther() ) {
					bin.setName(s);
					found = true;
					break;
				}				
			}
			if ( found )
				return customBinning;
			CategoricalBin bin = new CategoricalBin();
			bin.setName(s);
			
			StringCollection strings = new StringCollection();
			List<String> values = strings.getValue();
			values.add(s);
			bin.setStringCollectionValues(strings);
			bin.setIsOther(true);
			bins.add(bin);
		}
		return customBinning;
	}

	/**
	 * The List overload copies the rows into a Vector and delegates. Callers holding a List, such
	 * as the model's data, reach the Vector version this way.
	 */
	protected void loadCustomNumericBinning( List<NameValuePair> data ){
		Vector<NameValuePair> vec = new Vector<NameValuePair>();
		vec.addAll(data);
		loadCustomNumericBinning(vec);
	}
	
	/**
	 * Rebuilds the numeric bins from the rows in order. The marker row is skipped because the open
	 * first bin is implied by the first stored bound, and values that cannot be parsed as doubles
	 * are skipped as well. Example: rows with values marker, "10" and "20" store two bins with
	 * lower bounds 10.0 and 20.0.
	 */
	protected void loadCustomNumericBinning( Vector<NameValuePair> data ){
		if (!isCustomNumericBinning())
			return;
		CustomNumeric cum = (CustomNumeric)customBinning; 
		List<NumericBin> bins  = cum.getNumericBin();
		bins.clear();
		for (int i = 0; i < data.size(); i++){
			NameValuePair pair = data.get(i);
			NumericBin bin =  new NumericBin();
			bin.setBinName(pair.getName());
			Object value = pair.getValue();
			if (value.equals(TransformationStatisticsState.NO_LOWER_BOUND))
				continue;
			try{
				bin.setLowerBound(Double.valueOf(value.toString()));				
			}
			catch(Exception e){
				continue;
			}
			bins.add(bin);		
		}		
	}
	
	/**
	 * Renames bins after rows were added or removed. Under sequence labels every row, the open one
	 * included, is renamed 1, 2, 3 in order. Under range labels the marker row is dropped, and
	 * each bound is named from itself to the next row's value; the last bound runs up to the
	 * UNBOUNDED text. An open first row, running from UNBOUNDED to the first bound, is then put
	 * back at index 0 with count 0.
	 */
	protected Vector<NameValuePair>   adjustCustomNumericBinning( Vector<NameValuePair> data ){
		if (!isCustomNumericBinning())
			return null;
		boolean seq = null != ((CustomNumeric)customBinning).getBinLabels().getNumberSequence() ? true: false;
		Vector<NameValuePair> vec = new Vector<NameValuePair>();
		Object   first_bound_value = null;
		int cnt = 1;
		for (int i = 0; i < data.size(); i++){
			NameValuePair nvp;
			Object value = data.get(i).getValue();
			Object name = null;
			if (seq){
				nvp = new NameValuePair(String.valueOf(cnt), value, cnt++);
			}
			else{
				if (TransformationStatisticsState.NO_LOWER_BOUND.equals(value) )
					continue;  
				if (first_bound_value == null)
					first_bound_value = value;
					                
				// Example: values marker, 10 and 20 give the rows "UNBOUNDED - 10", "10 - 20" and
				// "20 - UNBOUNDED", with UNBOUNDED written as that constant's text.
				if ( i < data.size() - 1 ){
					NameValuePair next_value = data.get(i+1);
					nvp = new NameValuePair(
							value.toString() + " - " + next_value.getValue().toString(), value, cnt++);
				}
				else
					nvp = new NameValuePair(
							value.toString() + " - " + TransformationStatisticsState.UNBOUNDED, value, cnt++);
			}
			vec.add(nvp);
		}
		if ( !seq )
			vec.add(0, new NameValuePair(TransformationStatisticsState.UNBOUNDED + " - " +  first_bound_value, 
					TransformationStatisticsState.NO_LOWER_BOUND, 0));
			
		return vec;
	}

	/**
	 * Replaces all categorical bins with one bin per row. Each bin holds the row's values as
	 * strings and is never flagged as other.
	 */
	private void loadCustomCategoricBinning( Vector<NameValuePair> data ){
		if (!isCustomCategoricalBinning())
			return;
		CustomCategorical c = (CustomCategorical)customBinning;
		List<CategoricalBin> bins = c.getCategoricalBin();
		bins.clear();
		for (int i = 0; i < data.size(); i++){
			NameValuePair pair = data.get(i);
			CategoricalBin bin = new CategoricalBin();
			bin.setName(pair.getName());
			StringCollection coll = new StringCollection();
			List<String> values =  ConverterHelper.objectToStringList(pair.getValue());
			for(String s: values)
				coll.getValue().add(s);
			bin.setStringCollectionValues(coll);
			bin.setIsOther(false);
			bins.add(bin);		
		}
	}
	
	protected void loadCustomTimestampBinning( List<NameValuePair> data ){
		Vector<NameValuePair>  vec = new Vector<NameValuePair> ();
		vec.addAll(data);
		loadCustomTimestampBinning(vec);
	}
		
	/**
	 * Rebuilds the timestamp bins. The marker row becomes a bin with a null lower bound. Other
	 * values are parsed with the zone-aware RFC format, where the offset in the text sets the
	 * zone. Any exception while converting a row skips that row without reporting it.
	 */
	private void loadCustomTimestampBinning( Vector<NameValuePair> data ){
		if (!isCustomTimestampBinning())
			return;		
		CustomTimestamp c = (CustomTimestamp)customBinning;
		List<TimestampTimezoneBin> bins = c.getTimestampTimezoneBin();
		bins.clear();
		for (int i = 0; i < data.size(); i++){
			NameValuePair pair = data.get(i);
			TimestampTimezoneBin bin = new TimestampTimezoneBin ();
			bin.setName(pair.getName());
			TimestampTimezoneBin.LowerBound lower_bound = new TimestampTimezoneBin.LowerBound();
			try{
				if (pair.getValue().equals(TransformationStatisticsState.NO_LOWER_BOUND))
					lower_bound.setValue(null);
				else {
					if (pair.getValue() == null)
						continue;
					
					GregorianCalendar gc = toDate(TimeUtils.getShortSimpleDateFormatZoneRFC(), 
							pair.getValue().toString(), true);
					XMLGregorianCalendar date = TimeUtils.Date2XMLDate(gc);
					lower_bound.setValue(date);
				}
				bin.setLowerBound(lower_bound);
				bins.add(bin);
			}
			catch(Exception e){
				continue;
			}
		}
	}
	
	protected void loadCustomDateBinning( List<NameValuePair> data ){
		Vector<NameValuePair>  vec = new Vector<NameValuePair>();
		vec.addAll(data);
		loadCustomDateBinning(vec);
	}
	
	/**
	 * Rebuilds the date bins from rows parsed with the non-zoned short format. Parsing from
	 * position 0 ignores trailing text after a readable date, and a value that cannot be read
	 * skips the row.
	 */
	private void loadCustomDateBinning( Vector<NameValuePair> data ){
		if (!isCustomDateBinning())
			return;
		CustomDate cnum = (CustomDate)customBinning;
		List<DateBin> bins = cnum.getDateBin();
		bins.clear();
		for (int i = 0; i < data.size(); i++){
			NameValuePair pair = data.get(i);
			DateBin bin = new DateBin ();
			bin.setName(pair.getName());
			DateBin.LowerBound lower_bound = new DateBin.LowerBound();
			try{
				if (pair.getValue().equals(TransformationStatisticsState.NO_LOWER_BOUND))
					lower_bound.setValue(null);
				else {
					SimpleDateFormat bf = TimeUtils.getShortSimpleDateFormat();
					Date date = bf.parse(pair.getValue().toString(), new ParsePosition(0));
					if (date == null)
						continue;
					
					// The parsed instant is placed in a calendar in the JVM's default zone before
					// it is converted to the XML date.
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTimeInMillis(date.getTime());

					XMLGregorianCalendar cal = TimeUtils.Date2XMLDate(gc);
					lower_bound.setValue(cal);
				}
				bin.setLowerBound(lower_bound);
				bins.add(bin);
			}
			catch(Exception e){
				continue;
			}
		}
	}

	/**
	 * Same relabelling as adjustCustomNumericBinning, with the label style read from whichever of
	 * CustomDate or CustomTimestamp is active. Names are built from the stored text of each bound.
	 */
	protected Vector<NameValuePair>  adjustCustomDateBinning( Vector<NameValuePair> data ){
		if (!isCustomDateBinning() && !isCustomTimestampBinning())
			return null;
		boolean seq = false; 
		if (isCustomDateBinning()){
			CustomDate cdate = (CustomDate)customBinning;
			if (null != cdate.getBinLabels().getNumberSequence())
				seq = true;
		}
		else{
			CustomTimestamp cstamp = (CustomTimestamp)customBinning;
			if (null != cstamp.getBinLabels().getNumberSequence())
				seq = true;
		}
		Vector<NameValuePair> vec = new Vector<NameValuePair>();
		Object   first_bound_value = null;
		int cnt = 1;
		for (int i = 0; i < data.size(); i++){
			NameValuePair nvp;
			Object value = data.get(i).getValue();
			Object name = null;
			if (seq)
			{
				nvp = new NameValuePair(String.valueOf(cnt), value, cnt++);
			}
			else
			{				
				if (TransformationStatisticsState.NO_LOWER_BOUND.equals(value) )
					continue;  
				if (first_bound_value == null)
					first_bound_value = value;
					                
				if ( i < data.size() - 1 ){
					NameValuePair next_value = data.get(i+1);
					nvp = new NameValuePair(
							value.toString() + " - " + next_value.getValue().toString(), value, cnt++);
				}
				else
					nvp = new NameValuePair(
							value.toString() + " - " + TransformationStatisticsState.UNBOUNDED, value, cnt++);
			}
			vec.add(nvp);
		}
		if ( !seq )
			vec.add(0, new NameValuePair(TransformationStatisticsState.UNBOUNDED + " - " +  first_bound_value, 
					TransformationStatisticsState.NO_LOWER_BOUND, 0));			
		return vec;
	}
	


	/**
	 * @return the selectedBinngType
	 */
	public String getSelectedBinngType() {
		return binningType;
	}
	
	// table data load
    static String    _status = XformDialogsLrb.get("CUSTOM_BINNING_PANEL_STATUS"); 
    /**
     * Column headings and status texts, loaded once for the class.
     */
    static String    _loading = XformDialogsLrb.get("CUSTOM_BINNING_PANEL_STATUS_LOADING"); 
    static String    _bin_names = XformDialogsLrb.get("CUSTOM_BINNING_PANEL_BIN_NAMES"); 
    static String    _bin_values = XformDialogsLrb.get("CUSTOM_BINNING_PANEL_BIN_VALUES"); 
    static String    _bin_Lower_bound = XformDialogsLrb.get("CUSTOM_BINNING_PANEL_LOWER_BOUND"); 
  	/**
  	 * Column indices of the bin name and of the bin value or lower bound.
  	 */
  	static int _BIN_NAME = 0;
	static int _BIN_VALUE = 1;
	/**
	 * Belongs to the panel, not to any one model. Each model constructor overwrites it, so
	 * getColumnName on any model returns the headings of the most recently built model.
	 */
	private String[] _columnNames;
	
	/**
	 * Placeholder shown while default bins are generated: one row showing the loading text under a
	 * single status column.
	 */
	class LoadingBinsTableModel extends BinsTableModel{
		LoadingBinsTableModel(){
			super();
			_data.add(new NameValuePair( _loading, "", 0));
			setRowCount(1);
			_columnNames = new String[]{_status};
			setColumnIdentifiers(_columnNames);
			setColumnCount(_columnNames.length);
		}
	}
	
	/**
	 * No rows and a single status column, shown after generation produced no bins.
	 */
	class EmptyBinsTableModel extends BinsTableModel{
		EmptyBinsTableModel(){
			super();
			setRowCount(0) ;
			_columnNames = new String[]{_status};
			setColumnIdentifiers(_columnNames);
			setColumnCount(_columnNames.length);
		}
	}
	
	/**
	 * Turns timestamp bins into rows. A first bin with no lower bound becomes the marker row at
	 * index 0 with count 0. Every other bin has its bound formatted in its own zone with the GMT
	 * prefix removed, and counts run from 1.
	 */
	private static  Vector<NameValuePair> fromCustomTimestamptoNameValuePairs(Object binning){
		assert binning instanceof CustomTimestamp;
		CustomTimestamp cnum = ( CustomTimestamp)binning;
		Vector<NameValuePair>  vec = new  Vector<NameValuePair>();
		int cnt = 1;
		for (TimestampTimezoneBin bin: cnum.getTimestampTimezoneBin()){
			SimpleDateFormat bf = TimeUtils.getShortSimpleDateFormatZone(); 
			StringBuffer buf = new StringBuffer();
				
			// cnt increases only for bounded bins, so this test stays true until the first bounded
			// bin has been added.
			if ( null == bin.getLowerBound().getValue() &&  cnt == 1){
				vec.add(0, new NameValuePair(bin.getName(), TransformationStatisticsState.NO_LOWER_BOUND, 0));			
				continue;
			}
			
			// format in the bound's own time zone
			GregorianCalendar cal = bin.getLowerBound().getValue().toGregorianCalendar();			
			bf.setTimeZone(cal.getTimeZone());
			
			bf.format(cal.getTime(), buf, new FieldPosition(0));
			
			// remove GMT string
			String s = TimeUtils.removeGMT(buf.toString());
			NameValuePair pair = new NameValuePair(bin.getName(), s, cnt++);			
			vec.add(pair);
		}
		return vec;
	}
	

	/**
	 * Same as the timestamp conversion, but bounds are formatted with the non-zoned short format
	 * in that format's own zone.
	 */
	private static Vector<NameValuePair> fromCustomDatetoNameValuePairs(Object binning){
		assert binning instanceof CustomDate;
		CustomDate cnum = (CustomDate)binning;
		Vector<NameValuePair>  vec = new Vector<NameValuePair>();
		int cnt = 1;
		for (DateBin bin: cnum.getDateBin()){
			SimpleDateFormat bf = TimeUtils.getShortSimpleDateFormat(); 
			StringBuffer buf = new StringBuffer();
			
			if ( null == bin.getLowerBound().getValue() &&  cnt == 1){
				vec.add(0, new NameValuePair(bin.getName(), TransformationStatisticsState.NO_LOWER_BOUND, 0));			
				continue;
			}
			GregorianCalendar cal = bin.getLowerBound().getValue().toGregorianCalendar();			
			
			bf.format(cal.getTime(), buf, new FieldPosition(0));
			
			NameValuePair pair = new NameValuePair(bin.getName(), buf.toString(), cnt++);			
			vec.add(pair);
		}
		return vec;
	}
	
	/**
	 * Makes a row for each categorical bin except the catch-all, which initUI shows in the "other"
	 * field. Values are copied into a new list, and counts start at 1.
	 */
	private static Vector<NameValuePair> fromCustomCategoricaltoNameValuePairs(Object binning){
		assert binning instanceof CustomCategorical;
		CustomCategorical cnum = (CustomCategorical)binning;
		Vector<NameValuePair>  vec = new Vector<NameValuePair>();
		int cnt = 1;
		for (CategoricalBin bin: cnum.getCategoricalBin()){
			if ( bin.isIsOther())
				continue;
			
			List<String> values = new ArrayList<String>();
			for (String s: bin.getStringCollectionValues().getValue()){
				values.add(s);
			}
			NameValuePair pair = new NameValuePair(bin.getName(), values, cnt++);			
			vec.add(pair);
		}
		return vec;
	}
	
	/**
	 * Before the first bin, an open row with the marker value is inserted. It is named "UNBOUNDED
	 * - <first bound>" under Range labels and "1" otherwise. Each bin then follows with its own
	 * name and a Double bound; with no bins, the result is empty.
	 */
	private static Vector<NameValuePair> fromCustomNumerictoNameValuePairs(Object binning){
		assert binning instanceof CustomNumeric;
		CustomNumeric cnum = (CustomNumeric)binning;
		Vector<NameValuePair>  vec = new Vector<NameValuePair>();
		int cnt = 1;
		for (NumericBin bin: cnum.getNumericBin()){
			if ( cnt == 1 ){
				if (null != cnum.getBinLabels().getRange())
					vec.add(0, new NameValuePair(TransformationStatisticsState.UNBOUNDED + " - " + bin.getLowerBound(), 
						TransformationStatisticsState.NO_LOWER_BOUND, 0));			
				else 
					vec.add(0, new NameValuePair("1", TransformationStatisticsState.NO_LOWER_BOUND, 0));			
			}
			NameValuePair pair = new NameValuePair(bin.getBinName(), Double.valueOf(bin.getLowerBound()), cnt++);
			vec.add(pair);
		}
		return vec;
	}
		
    /**
     * Table model over name/value rows. The counts of the source rows are not kept in the rows but
     * in _map, keyed by name, where the name column's comparator reads them.
     */
    class BinsTableModel extends GenericBaseTableModel
    {
    	/**
    	 * Copies of the source pairs. setValueAt edits these copies, and getDataVector hands out
    	 * the same objects in a new Vector.
    	 */
    	protected List<NameValuePair> _data;
    	/**
    	 * Maps each bin name to its original position; if a name repeats, the last count is kept.
    	 */
    	protected Map<String, Integer> _map;

    	BinsTableModel()
		{
    		this(new Vector<NameValuePair>(), false);
		}
		
    	BinsTableModel(Vector<NameValuePair> __data, boolean lowerBound )
		{
    		super();
    		_data = new ArrayList<NameValuePair>();
    		_map = new HashMap<String, Integer>();
    		if ( __data != null && !__data.isEmpty() ){
    			for (NameValuePair pair : __data) {
    				NameValuePair newBin = new NameValuePair(pair.getName(), pair.getValue());
    				_data.add(newBin);
    				_map.put(pair.getName(), pair.getCount());
    			}
    		}
    		setRowCount(_data.size()) ;
    		// lowerBound only picks the second heading: lower bound for numeric tables, bin values
    		// otherwise.
    		_columnNames = lowerBound ? new String[]{_bin_names, _bin_Lower_bound } :  new String[]{_bin_names, _bin_values } ; 
    		setColumnIdentifiers(_columnNames); 
    		setColumnCount(_columnNames.length);
		}
    	
    	public String getColumnName(int col){
    		return _columnNames != null && col <= _columnNames.length ? _columnNames[col] : "";
    	}
    	
    	protected String[] getColumnNames()
		{
			return _columnNames;
		}

		public int getRowCount()
		{
			return _data != null ? _data.size() : 0;
		}

    	/**
    	 * Example: "UNBOUNDED - 10" with count 0 sorts before "10 - 20" with count 1, although a
    	 * text sort would put them the other way round.
    	 */
    	public Comparator getColumnSortComparator(int column){    		
    		if (column == _BIN_NAME)
    			return new NameValuePairComparator(_map);
    		else
    			return super.getColumnSortComparator(column);
    	}

    	/**
    	 * Returns a new Vector on each call. Adding to it or removing from it leaves the model
    	 * unchanged, but the pairs inside are shared with the model.
    	 */
    	public Vector<NameValuePair> getDataVector(){
    		Vector<NameValuePair> ret = new Vector<NameValuePair>();
    		ret.addAll(_data);
    		return ret;
    	}
    	
    	/**
    	 * Index of the first row whose name equals value, or -1 if there is none.
    	 */
    	public int getRow(String value){
    		for (int i = 0 ; i < _data.size();i++){
    			if (_data.get(i).getName().equals(value))
    				return i;
    		}
    		return -1;
    	}
    	
    	/**
    	 * Empties the rows and the sort positions, then tells listeners that the whole table
    	 * changed.
    	 */
    	public void clearRows()
    		{
    			_data.clear();
    			_map.clear();
    			setRowCount( 0 );
    			
    			fireTableDataChanged();
    		}
    	
    	/**
    	 * Accepts edits to the value column only, and checks the new bound against its neighbours
    	 * before storing it. Row 0 has no previous row and does not reach this method: numeric
    	 * editing refuses it, and the selection handler and double-click guard keep it out of the
    	 * date paths.
    	 */
    	public void setValueAt(Object value, int row, int col)
    		{
    		if ( col != _BIN_VALUE )
    			return;
    		
    		NameValuePair pair = _data.get(row);
    		NameValuePair prev_pair = _data.get(row - 1);
    		NameValuePair next_pair = row == _data.size()-1 ? null : _data.get(row + 1);
    		Object prev_value = prev_pair.getValue();
    		// For the last row, the UNBOUNDED text is used as the next value, which the checks
    		// below read as no upper limit.
    		Object next_value = next_pair != null ? next_pair.getValue() : TransformationStatisticsState.UNBOUNDED ;  
    		
    		if (isCustomNumericBinning()){
    				
    			Double n_value;
    			if ( value instanceof Double )
    				n_value = ((Double)value);
    			else if ( value instanceof String)
    				n_value =  Double.valueOf( (String)value);
    			else
    				n_value = null;
    			
    			// Neighbour bounds may be Strings from earlier edits or Doubles from the schema,
    			// so both forms are read. The marker and UNBOUNDED both give null, meaning no
    			// limit on that side.
    			Double low_bound = prev_value.equals(TransformationStatisticsState.NO_LOWER_BOUND) ? 
    					null : (prev_value instanceof String ? Double.valueOf( (String)prev_value): (Double)prev_value); 
    			Double high_bound = next_value.equals(TransformationStatisticsState.UNBOUNDED) ? 
    					null : (next_value instanceof String ? Double.valueOf( (String)next_value): (Double)next_value); 
    			
    			// A numeric bound must lie strictly between its neighbours. Example: between 10
    			// and 20, 15 is accepted, while 10 or 20 is rejected with the out-of-bounds
    			// message and nothing changes.
    			boolean out_of_bounds = false;
    			if ( low_bound != null && high_bound != null)
					out_of_bounds = n_value <= low_bound || n_value >= high_bound;
				else if ( low_bound == null && high_bound != null)
					out_of_bounds = n_value >= high_bound;
				else if ( low_bound != null && high_bound == null)
					out_of_bounds = n_value <= low_bound;
    			if ( out_of_bounds )  {
    				MessageDialog.error(
		          			Ide.getMainWindow(),
		          			XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_OUT_OF_BOUNDS_BOUNDS"),
		          			XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"),
		          			null);
    				return;
    			}
    			boolean seq = null != ((CustomNumeric)customBinning).getBinLabels().getNumberSequence() ? true: false;
    			// Under range labels, both the edited bin and the bin before it are renamed. For
    			// example, bounds 10.0 and 20.0 around a new 15.0 give "10.0 - 15.0" and "15.0 -
    			// 20.0", and the open first bin shows UNBOUNDED instead of the marker.
    			if ( !seq ){
    				pair.setName(n_value + " - " + (high_bound != null ? high_bound : TransformationStatisticsState.UNBOUNDED));
        			if (prev_value.equals(TransformationStatisticsState.NO_LOWER_BOUND)) 		
        				prev_value = TransformationStatisticsState.UNBOUNDED;
        			prev_pair.setName(prev_value + " - " + n_value);
    			}
    			// The raw input is stored as text, and then the whole numeric bin list is rebuilt
    			// from the rows.
    			pair.setValue(value.toString());
    			loadCustomNumericBinning(_data);
    		} else if (isCustomDateBinning() || isCustomTimestampBinning()){
    			boolean isTimestamp =  isCustomTimestampBinning(); 
    			SimpleDateFormat bf =  isTimestamp ? TimeUtils.getShortSimpleDateFormatZoneRFC():TimeUtils.getShortSimpleDateFormatRFC();
    			GregorianCalendar n_value = toDate(bf, value, isTimestamp);
    			GregorianCalendar low_bound = prev_value.equals(TransformationStatisticsState.NO_LOWER_BOUND) ? null : toDate(bf, prev_value, isTimestamp);
    			GregorianCalendar high_bound = next_value.equals(TransformationStatisticsState.UNBOUNDED) ?  null : toDate(bf,  next_value, isTimestamp);
    			    			
    			// Unlike numeric bounds, a date bound may equal a neighbour; only a bound before
    			// the previous one or after the next one is rejected.
    			boolean out_of_bounds = false;
    			if ( low_bound != null && high_bound != null)
					out_of_bounds = n_value.before(low_bound)|| n_value.after(high_bound);
				else if ( low_bound == null && high_bound != null)
					out_of_bounds = n_value.after(high_bound);
				else if ( low_bound != null && high_bound == null)
					out_of_bounds = n_value.before(low_bound);
    			if ( out_of_bounds )  {
    				MessageDialog.error(
		          			Ide.getMainWindow(),
		          			XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_OUT_OF_BOUNDS_BOUNDS"),
		          			XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"),
		          			null);
    				return;
    			}
    			boolean seq =  isCustomDateBinning()? null != ((CustomDate)customBinning).getBinLabels().getNumberSequence() ? true: false :
    				null != ((CustomTimestamp)customBinning).getBinLabels().getNumberSequence() ? true: false;
    			// Date bin names use the raw texts of the new and next values, not reformatted
    			// dates.
    			if ( !seq ){
    				pair.setName(value + " - " + next_value);
        			if (prev_value.equals(TransformationStatisticsState.NO_LOWER_BOUND)) 		
        				prev_value = TransformationStatisticsState.UNBOUNDED;
        			prev_pair.setName(prev_value + " - " + value);
    			}
    			pair.setValue(value.toString());
    			if ( isCustomDateBinning())
    				loadCustomDateBinning(_data);
    			else
    				if ( isCustomTimestampBinning())
    					loadCustomTimestampBinning(_data);
    		}
    	   	// Both rows are refreshed because the previous bin's name changes along with this
    	   	// bound.
    	   	fireTableRowsUpdated(row-1, row);
    		}
    	
    	/**
    	 * Returns text for each cell: an empty string when out of range or for other columns,
    	 * otherwise the name or the value. Categorical values are joined with commas and no
    	 * spaces, so a bin holding A and B shows "A,B".
    	 */
    	public Object getValueAt(int row, int col)
    		{
    		if (_data.isEmpty()) 
    			return "";
    		if ( row >= _data.size() ) 
    			return "";
    		String st = null;    		
    		NameValuePair pair = _data.get(row);
    		if (col == _BIN_NAME){
    			st = pair.getName();
    		}
    		else if (col == _BIN_VALUE){
    			if (isCustomCategoricalBinning()){
    				@SuppressWarnings("unchecked")
    				List<String> list =  ConverterHelper.objectToStringList(pair.getValue());
    				
    				StringBuilder builder = new StringBuilder();
    				for (int i = 0 ; i < list.size();i++){
    					String s = list.get(i);
    					if (i>0)
    						builder.append(",");
    					builder.append(s);
    				}
    				st = builder.toString();
    			}
    			else
    				st = pair.getValue().toString();
    		}
    		return  st != null ? st : "";
    		}
    	
    	//  The column class is taken from the value in the first row.
        public Class getColumnClass(int c)
    		{
            // getValueAt only returns Strings, including an empty string for an empty table, so
            // each column reports String.
            return getValueAt(0, c).getClass();
    		}
 
    	public TableModel getModel() {
    		return this;
    	}
    	
    	/**
    	 * Only numeric bounds are edited in the table, and never the open first row. Date and
    	 * timestamp edits go through the picker, which calls setValueAt, while categorical edits
    	 * rebuild the model from the dialog.
    	 */
    	public boolean isCellEditable(int row, int column){
    		if (isCustomNumericBinning()){
        		if (this._data.get(row).getValue().equals(TransformationStatisticsState.NO_LOWER_BOUND)) 		
        			return false;
	    		if (column == _BIN_VALUE){
	   	       		return true;
	    		}
    		}
    		return false;
    	}    	
    }
	/**
	 * Extracts the zone from a timestamp text as a GMT-based ID. Text after "GMT" is kept as it
	 * is; otherwise the part after the last "+", or failing that the last "-", is prefixed with
	 * GMT and the sign. Example: text ending " +05:30" gives "GMT+05:30", and text with no marker
	 * gives null.
	 */
	private static String gettzString(String date){
		String s = TimeUtils.GMT;
		int ind = date.indexOf(s);
		if ( ind == -1 ){
			s = "+";
			ind = date.lastIndexOf(s);
			if ( ind == -1 ){
				s = "-";
				ind = date.lastIndexOf(s);
			}
		}
		if (ind == -1){
			return null;
		}
		String part = date.substring(ind + s.length(), date.length()); // must be Date string with timezone in string format
		if (!s.equals(TimeUtils.GMT)) // offset given as '+' or '-'
			return TimeUtils.GMT+s+part;
		return TimeUtils.GMT+part; // date with GMT in the string	
	}
	/**
	 * Rewrites a trailing offset so the zone-aware format can read it. Text that already contains
	 * "GMT" is returned unchanged; otherwise "GMT" is inserted before the last "+" or "-".
	 * Example: "... 10:00 +05:30" becomes "... 10:00 GMT+05:30", and text with no sign gives null.
	 */
	private static String getGMTString(String date){
		if (date.indexOf(TimeUtils.GMT) != -1)
			return date;
		String s = "+";
		int ind = date.lastIndexOf(s);
		if ( ind == -1 ){
			s = "-";
			ind = date.lastIndexOf(s);
		}
		if (ind == -1){
			return null;
		}
		String part = date.substring(ind + s.length(), date.length());
		if (!s.equals(TimeUtils.GMT))
			part = TimeUtils.GMT+s+part;
		else
			part = TimeUtils.GMT+part;
		
		String str = date.substring(0, ind);
		return str + part;
	}
	
	/**
	 * Parses a bound text into a calendar, returning null when parsing throws. The value is cast
	 * to String before the try, so a value that is not a String throws instead. For timestamps,
	 * the zone comes from the text, or from the JVM default when none is found. That zone is set
	 * on both the calendar and the passed format, so the caller's format keeps it afterwards, and
	 * TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
	 */
	public static GregorianCalendar toDate(/*no sync*/DateFormat bf, Object value, boolean istimestamp){
		String str2 = (String)value;			            
		Date date = null;
		GregorianCalendar gc = new GregorianCalendar();
		
		String date_shortform = str2;
		
		// with timezone
		if(istimestamp){
			// The tz might be in string format, ie. "+", "-".
			// Both will be converted to "GMT+00:00" format.
			String tzstr = gettzString(str2);
			
			TimeZone tz = null;
			if ( tzstr != null ){
				tz = TimeZone.getTimeZone(tzstr);
			}
			else {
				tz = TimeZone.getDefault();
			}
			bf.setTimeZone(tz);
			gc.setTimeZone(tz);
			
			date_shortform = getGMTString(str2);			
		}
		try {
			gc.setTime( bf.parse(date_shortform));
		} catch (Exception e2) {
			gc = null;
			e2.printStackTrace();
		}
		return gc;
	}

	/**
	 * Orders bin names by the positions stored in the model's map, with nulls sorted first.
	 */
	class NameValuePairComparator implements Comparator{
		Map<String, Integer> map ;
		
		NameValuePairComparator(Map<String, Integer> map){
			this.map = map;
		}
		
        public void setMap(Map<String, Integer> map) {
        	this.map = map;
        }
        
		public int compare(Object o1, Object o2) {
			if (o1 == null && o2 == null) {
				return 0;
			} else if (o1 == null) {
				return -1;
			} else if (o2 == null) {
				return 1;
			} else {
				return map.get(o1).compareTo(map.get(o2));
			}
		}

		/**
		 * Null is never equal; any other object is compared by identity through Object.equals.
		 */
		public boolean equals(Object o){
			if (o == null) {
				return false;
			} else {
				return super.equals(o);

			}
		}
	}	


	/**
	 * Recomputes the enabled state of the edit, add and remove buttons on each selection change.
	 */
	class SelectedItemSelectionHandler implements ListSelectionListener
    {
    	GenericTable jAttributesTable;
    	
    	SelectedItemSelectionHandler(GenericTable jAttributesTable)
		{
			this.jAttributesTable = jAttributesTable;
		}

		/**
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent e)
        {
             BinsTableModel model = (BinsTableModel)jAttributesTable.getModel();
	            
             ListSelectionModel lsm = (ListSelectionModel)e.getSource();
             // enable1 drives edit, enable2 drives add and enable3 drives remove.
             boolean enable1 = false;
             boolean enable2 = false;
             boolean enable3 = false;
                
             if (lsm.isSelectionEmpty()) {
	                enable1 = false;
	                enable2 = false;
	                enable3 = false;
	            } else {
	              int rowCount = model.getRowCount();
	    	  
	              int[] selected = jAttributesTable.getSelectedRowsInModel() ;
	  	        if (selected != null && selected.length > 0 ){
	  	        	// Edit and add need exactly one selected row. Edit excludes row 0, the open
	  	        	// first bin, and add needs index 2 or higher so the previous row holds a real
	  	        	// bound for the midpoint.
	  	        	if ( selected.length == 1) {	                
	                    enable1 = selected[0] !=0;// can't change the first bin
	                    if (!isCustomCategoricalBinning())
	                    	enable2 = selected[0] > 1 && selected[0] < rowCount; // you can't add a bin without start and end 	
	  	        	}
  	        		// Categorical bins can be edited and removed in any number, since no bounds
  	        		// link them.
  	        		if (isCustomCategoricalBinning()){
  	        			enable1 = enable3 = true;
  	        		}
  	        		else if ( selected.length < rowCount-2){ // removal must leave more than two bins
  	        			enable3 = true;
  	        			for (int i = 0 ; i < selected.length;i++){
  	        				if (selected[i] == 0){
  	        					enable3 = false;
  	        					break;
  	        				}
  	        			}	
	  	        	}
	            }
	        }
	        removeBtn.setEnabled(enable3);
		    addBtn.setEnabled(enable2);
		    editBtn.setEnabled(enable1);
        }
    }
}
