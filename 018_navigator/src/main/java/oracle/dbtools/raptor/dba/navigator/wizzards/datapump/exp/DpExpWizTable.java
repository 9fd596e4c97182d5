/*
 * Drives the table-selection page of a Data Pump export wizard, with a search shuttle for tables
 * and a tab for include/exclude filters. onEntry reads the shared ExtractListModel from the
 * context key KEY_EXPORT_OBJECTS and fills the shuttle when the branch is DP_TABLE. For any other
 * branch it moves the filter panel out of the tabs so it fills the page. On a forward onExit in
 * table mode, all chosen tables must share one schema that is not on the no-export list, and that
 * schema is recorded. getExitTransition then picks the next page from the metadata choice read in
 * onExit, so onEntry must run before onExit and before getExitTransition.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.search.SearchPanel;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.common.IncludeExcludeUI;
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
    
    boolean _includeExcludeTab = true;
    
    private DDLTypes _ddlType = null;
    private ExtractListModel _eo = null;
    /**
     * Stays BOTH until the first onExit reads DP_KEY_STOREMETA, and getExitTransition branches on
     * it.
     */
    private DpExpWizSource.MetadataEnum _storeMeta = DpExpWizSource.MetadataEnum.BOTH;
    protected final JCheckBox _cbGoToSummary = new JCheckBox();
    private SearchObjectsShuttlePanel _oPanel = null;
    private boolean _isShowGoToSummary = true;
    
    private IncludeExcludeUI _ixUI = new IncludeExcludeUI();
  private JTabbedPane _myjtp = null;
  /**
   * True while the filter panel sits in the tabbed pane next to the shuttle, false while the
   * filter panel alone fills the page; onEntry switches between the two layouts and onExit
   * validates tables only when this is true.
   */
  private boolean _isTabbed = true;
    
    public DpExpWizTable() {
            this(new ByTypeSearchPanel(), false);
    }

    public DpExpWizTable(boolean isShowGotoSummary) {
            this(new ByTypeSearchPanel(), isShowGotoSummary);
    }

    public DpExpWizTable(SearchPanel searchPanel, boolean isShowGotoSummary) {
            _isShowGoToSummary = isShowGotoSummary;
     _oPanel = new SearchObjectsShuttlePanel(searchPanel);
                    setLayout(new GridBagLayout());
                    _myjtp = new JTabbedPane();
                    _myjtp.add(DpWizardArb.getString("EXP_TABLES_LABEL"),_oPanel.getPanel());
                    _myjtp.add(DpWizardArb.getString("EXP_INCLUDE_EXCLUDE_FILTER"),_ixUI);
                    // Anchor 17 (WEST) with fill 1 (BOTH) and weights of 1.0 let the tabs take all
                    // the free space in row 0.
                    add(_myjtp, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
                    _isTabbed = true;
                    if (_isShowGoToSummary) {
                                    ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
                                    // Fill 2 (HORIZONTAL) with zero weights keeps the checkbox to
                                    // a single row under the tabs.
                                    add(_cbGoToSummary, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
                    }
    }
    
    public void onExit(TraversableContext traversablecontext) throws TraversalException {
        if (_isTabbed) {

            if (traversablecontext.getDirection() == 1) {         // checking to see if we are forward or back
                
            // The shuttle's chosen URLs become the model's metadata selection before validation,
            // so they are stored even if a check below throws.
            _eo.setSelectExtractMetaData(_oPanel.getUrlList());
            String oneSchema = null;
            
            List<URL> urls = _oPanel.getUrlList();
            for(URL url:urls) {
                DBObject dbo = _eo.getDBObject(url);

                // The first table fixes the schema, and any later table in another schema aborts
                // the move: HR.EMP with HR.DEPT passes, but HR.EMP with SCOTT.EMP throws.
                if (oneSchema == null) {
                    oneSchema = dbo.getSchemaName();
                } else if (!oneSchema.equals(dbo.getSchemaName())) {
                    throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT"), DpWizardArb.getString("EXP_TABLE_TITLE"));
                }
            }
            
            // An empty selection leaves oneSchema null, so at least one table is required.
            if (oneSchema == null) {
                throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT2"), DpWizardArb.getString("EXP_TABLE_TITLE2"));
            }
            _eo.setProperty("DP_TABLE_SCHEMA", oneSchema);

            // The no-export list is created and stored in the model if it is absent, so the check
            // works on a first visit.
            List noExpList = (List)DpWizCommon.getOrInitializeList(_eo, "DP_EXP_NO_EXPORT_LIST", new ArrayList());         
            if (noExpList.contains(oneSchema)) { 
                throw new TraversalException(DpWizardArb.getString("EXP_SCHEMA_ON_NO_EXPORT_LIST"), DpWizardArb.getString("EXP_TABLE_TITLE")); 
            }
         }
        _eo.setProperty("DP_KEY_BRANCH", "DP_TABLE");
        }
        // Read on every exit, backward included and in either layout, because getExitTransition
        // needs the current value.
        _storeMeta = (DpExpWizSource.MetadataEnum)_eo.getPropertyValue("DP_KEY_STOREMETA");
        
        // Runs only when no check above threw, so the filter panel keeps its old state if
        // validation fails.
        _ixUI.onExit(traversablecontext);
    }

    public void onEntry(TraversableContext traversablecontext) {
        _eo = (ExtractListModel)traversablecontext.get("KEY_EXPORT_OBJECTS");
        
        boolean needTables =false;
        
        // DP_KEY_BRANCH must already hold a String; a null value would fail here.
        if( (((String)_eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLE")   )) {
            needTables =true;
        } else {
            needTables =false;
        }

            if (_isTabbed &&! needTables  ) {
                _myjtp.remove(_ixUI);
                remove(_myjtp);
                add(_ixUI, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));    
                _isTabbed = false;
                // validate makes Swing lay out the page again after components are removed and
                // added.
                validate();
            } else if(! _isTabbed && needTables ) {
                remove(_ixUI);
                _myjtp.add(DpWizardArb.getString("EXP_INCLUDE_EXCLUDE_FILTER"),_ixUI);
                add(_myjtp, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
                _isTabbed = true;
                validate();    
            }
            
            if (needTables) {
                _eo.setProperty("DP_KEY_BRANCH", "DP_TABLE");
                
                _eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));
                // The result is kept in _ddlType, but the shuttle below gets a fresh value from
                // getDDLTypes.
                _ddlType = doTables();
                traversablecontext.put("KEY_EXPORT_OBJECTS", _eo);
                
                // getListModel returns _eo here, but a subclass may override it, so the shuttle
                // may read another model than the one stored in the context.
                _eo = getListModel();
                
                _oPanel.setDDLTypes(getDDLTypes());
                _oPanel.setConName(getConnectionName());
                // The shuttle list is rebuilt from the model's URL list on each entry, and
                // updatePanel then refreshes the display.
                _oPanel.setList(_eo.getListURLs(0, new int[] { 100 }));
                _oPanel.updatePanel();
            } else {
                _eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));    
            }
            _cbGoToSummary.setSelected(false);
            // Initial focus goes to the shuttle even when only the filter panel is shown.
            traversablecontext.getWizardCallbacks().wizardSetInitialFocus(_oPanel);
        _ixUI.onEntry(traversablecontext);
    }
    
  /**
   * DDL (metadata only) clears any data selection and skips the table-data page for flashback
   * options; a checked summary box jumps straight to the end.
   */
  public Object getExitTransition()   {
    if (_storeMeta.equals(DpExpWizSource.MetadataEnum.DDL)) {
        _eo.clearSelectExtractData();
    }
    
    if (_cbGoToSummary.isSelected()) {
      return "Fin";
    }
    if (_storeMeta.equals(DpExpWizSource.MetadataEnum.DDL)) {
      return "TRANSFlashbackOptions";
    }
    return "TRANSTableData";
  }
  
  
  /**
   * Protected hooks that subclasses can override to supply their own connection, model or DDL
   * types.
   */
  protected String getConnectionName() {
        return (String)_eo.getPropertyValue("KEY_CNAME");
  }
    
  protected ExtractListModel getListModel() {
        return _eo;
  }
  
  protected DDLTypes getDDLTypes() {
        return doTables();
  }
    
  /**
   * Builds DDL types limited to tables, used both for _ddlType and for the shuttle's filter.
   */
  public DDLTypes doTables() {
    DDLTypes d = new DDLTypes();
    d.setEnable(false);
    d.setEnable(false);
    d.setTable(true);
    d.setShow(false);
    d.setShowTable(true);
    
    return d;
  }
}
