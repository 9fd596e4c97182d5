/*
 * Provides the export wizard page that chooses tables, or on other branches only include/exclude
 * filters. onEntry reads DP_KEY_BRANCH from the shared model. On DP_TABLE it shows a tabbed pane
 * with a table shuttle and the filter UI, fills the shuttle from the EXP_THIS_USER schemas and
 * reloads its list; otherwise the filter UI replaces the tabs. A forward exit on the table branch
 * requires at least one table, all in one schema that equals the current username and is not on
 * the no-export list. getExitTransition routes by the DP_KEY_STOREMETA value captured in onExit.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.search.SearchPanel;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.common.IncludeExcludeUI;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.panels.ByTypeSearchPanel;
import oracle.dbtools.raptor.ui.panels.SearchObjectsShuttlePanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class DpExpWizTable extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;

	public void onExit(TraversableContext arg0)
			throws TraversalException {
		// _isTabbed is true after onEntry on the table branch, so the table checks run only there.
		if (_isTabbed) {	
			// 1 = forward traversal
			if (arg0.getDirection() == 1) {
				_listModel.setSelectExtractMetaData(_oPanel.getUrlList());
				String schemaName = null;
	      List<?> list = _oPanel.getUrlList();
	      // all selected tables must belong to one schema
	      for (Iterator<?> localIterator = list.iterator(); localIterator.hasNext();) { 
	    		  URL obj = (URL)localIterator.next();
	    		  DBObject td = _listModel.getDBObject(obj);
	    		  if (schemaName == null) {
	    			  schemaName = td.getSchemaName();
	    		  } else if (!schemaName.equals(td.getSchemaName())){
	    			  throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT"), DpWizardArb.getString("EXP_TABLE_TITLE"));    			  
	    		  }
	      }
	      String thisUser = null;
	      List<?> thisUsers = (List<?>)_listModel.getPropertyValue("EXP_THIS_USER");
	      // thisUser ends as the USERNAME of the last map in EXP_THIS_USER; with an empty list it
	      // stays null and any selected schema fails the match below.
	      for (Iterator<?> localIterator = thisUsers.iterator(); localIterator.hasNext();) {
	    	  	Map<?, ?> obj = (Map<?, ?>)localIterator.next();
	    	  	thisUser = (String)obj.get("USERNAME");
	      }	      
	      // A null schemaName means no table was selected, which is rejected before the owner
	      // check.
	      if (schemaName == null) {
	    	  throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT2"), DpWizardArb.getString("EXP_TABLE_TITLE2"));    			  
	      } else if (!schemaName.equals(thisUser)) {
	  			throw new TraversalException(DpWizardArb.getString("EXP_THIS_USER_ONLY_TEXT"), DpWizardArb.getString("EXP_THIS_USER_ONLY_TITLE"));    			  
	      }
	      // Recorded before the no-export check, so the property is set even when that check then
	      // rejects the move.
	      _listModel.setProperty("DP_TABLE_SCHEMA", schemaName);
	      List<String> exportList = (List<String>)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_NO_EXPORT_LIST", new ArrayList<String>());
	      if (exportList.contains(schemaName)) { 	
	    	  throw new TraversalException(DpWizardArb.getString("EXP_SCHEMA_ON_NO_EXPORT_LIST"),DpWizardArb.getString("EXP_TABLE_TITLE"));    			      	      	 
	      }	      
      }
	    _listModel.setProperty("DP_KEY_BRANCH", "DP_TABLE");
	  }
	  // Read on every exit, on either branch, because getExitTransition has no other source; until
	  // the first exit the BOTH default applies.
	  _storeMeta = ((DpExpWizDetails.MetadataEnum)_listModel.getPropertyValue("DP_KEY_STOREMETA"));
	  
	_ixUI.onExit(arg0);
	}
	public void onEntry(TraversableContext dataCtx) {
		_listModel = (ExtractListModel)dataCtx.get("KEY_EXPORT_OBJECTS");
		String branch = "";
		boolean onBranch = false;		
		branch = (String)_listModel.getPropertyValue("DP_KEY_BRANCH");
		// DP_KEY_BRANCH must be non-null here, as set by storeSchemaList or an earlier exit; any
		// value but DP_TABLE counts as off the branch.
		if (branch.equals("DP_TABLE")) {
			onBranch = true;			
		}
		// the table tab is only shown on the table branch
		if (_isTabbed && !onBranch) {
			// The filter UI leaves the tab pane and is added directly in the same grid cell, so
			// the tables tab goes out of view with the pane; validate lays out the swapped
			// components.
			_myjtp.remove(_ixUI);
			remove(_myjtp);
			GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0);
		  add(_ixUI, gbc);
		  _isTabbed = false;
		  validate();
		} else if (!_isTabbed && onBranch) {
			remove(_ixUI);
		  // Appending puts the filter tab back after the tables tab, matching the constructor's
		  // order.
		  _myjtp.add(DpWizardArb.getString("EXP_INCLUDE_EXCLUDE_FILTER"), _ixUI);
		  GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0);
		  add(_myjtp, gbc);
		  _isTabbed = true;
		  validate();
		}
		if (onBranch) {
			_listModel.setProperty("DP_KEY_BRANCH", "DP_TABLE");
			
			_listModel.setSourceConnName((String)_listModel.getPropertyValue("KEY_CNAME"));
			_ddlType = doTables();
			dataCtx.put("KEY_EXPORT_OBJECTS", _listModel);
			
			_listModel = (ExtractListModel)getListModel();			
            ArrayList<String> includeList = new ArrayList<String>();
            // Every USERNAME from EXP_THIS_USER becomes a schema the shuttle may search, passed
            // both to the model and to the panel.
            List<?> noExp = (List<?>)_listModel.getPropertyValue("EXP_THIS_USER");
            for (Iterator<?> iterator = noExp.iterator(); iterator.hasNext();)
            {
              Map<?, ?> alist = (Map<?, ?>)iterator.next();
            
              includeList.add((String)alist.get("USERNAME"));
            }
                  
            String[] _exp_schema_ = new String[includeList.size()];
            includeList.toArray(_exp_schema_);
            _listModel.setSchemas(_exp_schema_);
            _oPanel.setAddMultipleSchemas(true);
            _listModel.setSchemas(_exp_schema_);
            _oPanel.setMultipleSchemaNames(_exp_schema_);
            _oPanel.setAddTableSpace(false);
            _oPanel.setDDLTypes(getDDLTypes());
            _oPanel.setConName(this.getConnectionName());
            _oPanel.setList(_listModel.getListURLs(0, new int[]{100}));
            _oPanel.updatePanel();
          }else {
            _listModel.setSourceConnName((String)_listModel.getPropertyValue("KEY_CNAME"));
        }
	  
		// Cleared on every entry so a choice made on an earlier visit does not skip pages now.
		_cbGoToSummary.setSelected(false);
		
		dataCtx.getWizardCallbacks()
        .wizardSetInitialFocus(_oPanel);
		_ixUI.onEntry(dataCtx);
	}
	/**
	 * DDL-only exports skip the table data page and go to flashback options; a checked summary box
	 * takes precedence over both routes.
	 */
	public Object getExitTransition() {
		if(_storeMeta.equals(DpExpWizDetails.MetadataEnum.DDL)){
			_listModel.clearSelectExtractData() ;
		}
		 if(_cbGoToSummary.isSelected()){
			 return  "Fin";			 
		 } 
		 if(_storeMeta.equals(DpExpWizDetails.MetadataEnum.DDL)){
			 return "TRANSFlashbackOptions";
		 }
		 
		 return "TRANSTableData";
	}
	
	protected String getConnectionName() {
		return (String)_listModel.getPropertyValue("KEY_CNAME");
	}
	protected ExtractListModel getListModel() {
		return _listModel;
	}
	protected DDLTypes getDDLTypes() {
		return doTables();
	}
	
	boolean _includeExcludeTab = true; 
	
	/**
	 * The no-argument form shows no summary checkbox; in the other constructors tableData decides.
	 */
	public DpExpWizTable() {
		this(new ByTypeSearchPanel(), false);
	}
	public DpExpWizTable(boolean tableData) {
		this(new ByTypeSearchPanel(), tableData);
	}
	public DpExpWizTable(SearchPanel sp, boolean tableData) {
	   _isShowGoToSummary = tableData;
	   _oPanel = new SearchObjectsShuttlePanel(sp);
	    setLayout(new GridBagLayout());
	    _myjtp = new JTabbedPane();
	    _myjtp.add(DpWizardArb.getString("EXP_TABLES_LABEL"), _oPanel.getPanel());
	    _myjtp.add(DpWizardArb.getString("EXP_INCLUDE_EXCLUDE_FILTER"), _ixUI);
	    
	    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0);
	    add(_myjtp, gbc);
	    _isTabbed = true;
	    if (_isShowGoToSummary)
	    {
	      ResourceUtils.resButton(_cbGoToSummary, 
	        StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
	      gbc = new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
	      add(_cbGoToSummary, gbc);
	    }
	  }
	
	public DDLTypes doTables() {
		DDLTypes dto = new DDLTypes();
	    dto.setEnable(false);
	    dto.setEnable(false);
	    dto.setTable(true);
	    dto.setShow(false);
	    dto.setShowTable(true);
		return dto;
	}
	private DDLTypes _ddlType = null;
	protected final JCheckBox _cbGoToSummary = new JCheckBox();
	private DpExpWizDetails.MetadataEnum _storeMeta = DpExpWizDetails.MetadataEnum.BOTH;
    private SearchObjectsShuttlePanel _oPanel = null;

    private boolean _isShowGoToSummary = true;

    private IncludeExcludeUI _ixUI = new IncludeExcludeUI();

    private JTabbedPane _myjtp = null;

    /**
     * Tracks whether _ixUI sits inside _myjtp, so onEntry moves it only when the branch changes.
     */
    private boolean _isTabbed = true;
	private ExtractListModel _listModel = null;
}
