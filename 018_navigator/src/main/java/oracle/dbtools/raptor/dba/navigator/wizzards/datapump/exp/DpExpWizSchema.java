/*
 * Export wizard page where the user picks the schemas to export in a shuttle list. onEntry takes
 * the shared ExtractListModel from the context and builds or rebuilds the panel. The list offers
 * the users in the model's EXP_THIS_USER list, less those on the no-export list. onExit checks
 * that a forward move has at least one schema. It then records in the context whether the
 * selection differs from the schemas already in the model, and stores the new selection before
 * calling the parent's onExit. getExitTransition then picks the next page: the summary, or the
 * table data page.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.ui.wizard.ExtractWizSchemaSelector;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.panels.ShuttlePanel;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DpExpWizSchema extends ExtractWizSchemaSelector {

	public void onExit(TraversableContext dataCtx)
			throws TraversalException {
        // The model is put back before validation, so it stays in the context even when a forward
        // move is refused below.
        dataCtx.put("KEY_EXPORT_OBJECTS", _eo);
				
		// 1 = forward traversal
		if (dataCtx.getDirection() == 1) {           
            // Only a forward move needs a schema; going back with nothing selected is allowed.
            if (dp.getSelected() == null || dp.getSelected().size() == 0) {
	           	 throw new TraversalException(DpWizardArb.getString("EXP_AT_LEAST_ONE_SCHEMA"), DpWizardArb.getString("EXP_SCHEMA_ERROR"));           	  
            }		
        }
		
		// The shuttle's selected side, copied into an array because the model's setSchemas and
		// compareStringList take String[].
		List<String> schemalist = dp.getSelected();
		String names[] = new String[schemalist.size()];
		schemalist.toArray(names);
		
		dataCtx.put("EXTRACT_SCHEMA_LIST", schemalist);
		
        // The selection is compared with the schemas stored on an earlier exit.
        // EXTRACT_LIST_UPDATED is true only when such schemas exist and compareStringList reports
        // no match. On a first visit it is false.
        if (_eo.getSchemas() != null) {
        	if (DpWizCommon.compareStringList(_eo.getSchemas(), names)) {
        		dataCtx.put("EXTRACT_LIST_UPDATED", false);
        	} else {
        		dataCtx.put("EXTRACT_LIST_UPDATED", true);
        	}
        } else {
        	dataCtx.put("EXTRACT_LIST_UPDATED", false);
        }
        dataCtx.put("EXTRACT_SCHEMA_LIST", schemalist);
        
		// This must follow the comparison; storing the names first would make every comparison
		// match.
		_eo.setSchemas(names);	
        super.onExit(dataCtx);
	}
	/**
	 * Returning true makes buildUIPanel put every offered schema on the selected side and leave
	 * the available side empty.
	 */
	protected boolean showUserOnly() {
		return true;
	}
	protected String getConnectionName() {
		    return (String) _eo.getPropertyValue("KEY_CNAME");	
	}
	/**
	 * The list of maps under EXP_THIS_USER must be set, because the loop reads it without a null
	 * check. Each map gives one entry, its USERNAME value.
	 */
	protected List<String> getSourceSelection() {
		List<String> listValues = new ArrayList<String>();		
		// Read through _dataContext, so onEntry must set that field before buildUIPanel runs.
		ExtractListModel eo = (ExtractListModel)_dataContext.get("KEY_EXPORT_OBJECTS");		 
		List<Map<?, ?>> include = (List<Map<?, ?>>)eo.getPropertyValue("EXP_ALL_USERS");		 
		include = (List<Map<?, ?>>)eo.getPropertyValue("EXP_THIS_USER");
		for (Map<?, ?> map : include){	
			listValues.add(((String)map.get("USERNAME")));
		}	
		return listValues;
	}
	
	public void onEntry(final TraversableContext dataCtx) {
		_eo = (ExtractListModel)(dataCtx.get("KEY_EXPORT_OBJECTS"));
		
		// The model's source connection is set from KEY_CNAME before the parent's onEntry runs.
		_eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));
		_dataContext = dataCtx;
		
		super.onEntry(dataCtx);
	    if ( _dataContext == null ) {
	      _dataContext = dataCtx;
	      buildUIPanel();
	    }
	    else {
	      refreshPanel();
	    }
	    _dataContext.getWizardCallbacks().wizardEnableButtons(true, true, false);
	    _dataContext.getWizardCallbacks().wizardSetInitialFocus(this);
	    
	}
	public Object getExitTransition() {
		// For a DDL-only export, any data selections made earlier are cleared, since no rows will
		// be exported.
		if(((DpExpWizSource.MetadataEnum)_eo.getPropertyValue("DP_KEY_STOREMETA")).equals(DpExpWizSource.MetadataEnum.DDL)){
			_eo.clearSelectExtractData() ;
		}		 
		 // "Fin" skips straight to the summary when the box is ticked; otherwise the table data
		 // page follows.
		 if(_cbGoToSummary.isSelected()){
			 return  "Fin";			 
		 } 
		 return "TRANSTableData";
	}
 	public void storeSchemaList(List<String> list){
			// Branch DP_SCHEMA makes DpExpWizSummary.getJobPLSQL open the Data Pump job in SCHEMA
			// mode.
			_eo.setProperty("DP_KEY_BRANCH", "DP_SCHEMA");
			_eo.setProperty("DP_SCHEMA_LIST", list);
	}
	
	protected ExtractListModel getListModel() {
			    return _eo;
	}
	protected DDLTypes getDDLTypes() {
			    return doTables();
	}
	/**
	 * A fresh DDLTypes each call, with tables turned on and enable set to false.
	 */
	public DDLTypes doTables() {
		DDLTypes dto = new DDLTypes();
	    dto.setEnable(false);
	    dto.setEnable(false);
	    dto.setTable(true);
	    
		return dto;
	}
	private void buildUIPanel() {
	    setLayout(new BorderLayout());
	    
	    List<String> includeList =getSourceSelection() ;
		List<String> excludeList = new ArrayList<String>();
		// Schemas on this list are held out of the shuttle; when the model has no such list, an
		// empty list is the default.
		List<String> noExpList = (List<String>) DpWizCommon.getOrInitializeList(_eo, "DP_EXP_NO_EXPORT_LIST", new ArrayList<String>());
		
		// schemas on the no-export list are not offered
		for (String name : includeList) {
			if (!noExpList.contains(name))
				excludeList.add(name);
		}

	    List<String> includeSelected = new ArrayList<String>();
	    
	    if (showUserOnly()) {
	    	includeSelected = excludeList;
	    	excludeList = new ArrayList<String>();
	    } else {
	    	 // Used only when showUserOnly is false. Each name saved under DP_SCHEMA_LIST is moved
	    	 // from the available side to the selected side once. For example, with A, B and C
	    	 // available and B saved, B ends up selected and A and C stay available.
	    	 List<String> tmpList = null;
	    	 List<String> toList = includeSelected;
	    	 List<String> fromList = excludeList;
	    	 tmpList = (List<String>) _eo.getPropertyValue("DP_SCHEMA_LIST");
	        if (tmpList != null) {
	          for (String str : tmpList) {
	            if (!toList.contains(str)) {
	              toList.add(str);
	              if (fromList.contains(str)) fromList.remove(str);
	            }
	          }
	          includeSelected = toList;
	          excludeList = fromList;
	        }
	        	
	    }

	    _ddlType = doTables();
	    // Available side first, then selected side; onExit reads dp.getSelected().
	    dp = new ShuttlePanel(excludeList, includeSelected);

	    //
	    // create main panel
	    //
	      
	      _initialText.setText(StringUtils.stripMnemonic(UiResources.getString("SELECT_SCHEMA_DESC")));
	      
	      
	      _chkbxToSummary.setText(StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
	      
	      JPanel textPanel = new JPanel();
	      textPanel.setLayout(new BorderLayout());   
		  
		  textPanel.add(_initialText, BorderLayout.NORTH);
		  
		  JPanel centerPanel = new JPanel();
	      centerPanel.setLayout(new BorderLayout());          
		    
	      add(textPanel, BorderLayout.NORTH);
	      add(centerPanel, BorderLayout.SOUTH);
	    
	    JPanel panel = new JPanel();
	    
	    panel.setLayout(new GridBagLayout());
	    
	    // The available-side label takes twice the spare width of the selected-side label (weights
	    // 2.0 and 1.0).
	    panel.add(_sourceSchemaDesc, 
	  	      new GridBagConstraints(0, 0, 1, 1, 2.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
	    
	    panel.add(_selectedSchemaDesc, 
			      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(6, 5, 0, 0), 0, 0));
	    
	    // The shuttle fills row 1 across both label columns.
	    panel.add(dp.getPanel(), 
			      new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
	    
	    
	    JPanel jpButtonsChkbox = new JPanel();
	    
	    panel.add(jpButtonsChkbox, 
                LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_CONTROL2BUTTON_COMP,
                                        LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.Y));
	    
	    jpButtonsChkbox.setBorder(BorderFactory.createEmptyBorder());
	    
	    add(panel, BorderLayout.CENTER);
	  }

	  /**
	   * removeAll comes first, so the rebuild does not add the components a second time; the
	   * shuttle is then recreated from the model.
	   */
	  private void refreshPanel() {
	    this.removeAll();
	    buildUIPanel();
	  }

	private static final long serialVersionUID = 1L;
	/**
	 * Set by buildUIPanel to the DDLTypes that doTables makes.
	 */
	protected DDLTypes _ddlType = null;	
	/**
	 * The wizard's shared model, fetched again from the context on each onEntry.
	 */
	protected ExtractListModel _eo = null;

	/**
	 * Read by getExitTransition to choose between the summary and the table data page.
	 */
	protected final JCheckBox _cbGoToSummary = new JCheckBox();

	protected JWrappedLabel _initialText = new JWrappedLabel();
	protected JLabel _sourceSchemaDesc = new JLabel(UiResources.getString(
			      "SOURCE_SCHEMA_DESC"));
	protected JLabel _selectedSchemaDesc = new JLabel(UiResources.getString(
	          "SELECTED_SCHEMA_DESC"));
	protected final JCheckBox _chkbxToSummary = new JCheckBox();



}
