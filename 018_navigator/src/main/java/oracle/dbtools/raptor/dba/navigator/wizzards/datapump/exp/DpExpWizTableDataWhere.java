/*
 * Drives the data-selection page of a Data Pump export, built around a SelectDataPanel that is
 * rebuilt on each entry. onEntry sets the panel's schemas or tablespaces from the model's
 * DP_KEY_BRANCH: DP_TABLE with DATA offers the visible users, DP_TABLE otherwise offers the single
 * table schema, DP_SCHEMA offers the schema list and DP_TABLESPACE offers the tablespace list.
 * onExit first lets the panel save its state. Only a forward move with a DATA export in DP_TABLE
 * then checks that the selected objects share one schema that is not on the no-export list. Both
 * onExit and getExitTransition use the model read in onEntry.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.extract.ui.panels.SelectDataPanel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class DpExpWizTableDataWhere extends DefaultTraversablePanel {

    private static final long serialVersionUID = 1L;
    
    private SelectDataPanel _dp = null;
    private DDLTypes _ddlType = null;
    private ExtractListModel _eo = null;
    private DpExpWizSource.MetadataEnum _storeMeta = DpExpWizSource.MetadataEnum.BOTH;
    protected final JCheckBox _cbGoToSummary = new JCheckBox();
    /**
     * False here, so the constructor does not add the summary checkbox.
     */
    private boolean _isShowGoToSummary = false;
    private JPanel _panelSet;
  public DpExpWizTableDataWhere()   {
    setLayout(new GridBagLayout());    
    _dp = getSelectDataPanel();
    _panelSet=_dp.getPanel();
    add( _panelSet, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
    if (_isShowGoToSummary) {
        ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
        add(_cbGoToSummary, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    }
  }
  
  /**
   * Swaps in a new SelectDataPanel so each entry starts without the previous panel's state;
   * callers must keep _dp and _panelSet in step, as done here.
   */
  void refresh() {
    remove(_panelSet);
    _dp=getSelectDataPanel();
    _panelSet=_dp.getPanel();
    add(_panelSet, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * Protected factory used by both the constructor and refresh, so a subclass override applies to
   * every rebuild.
   */
  protected SelectDataPanel getSelectDataPanel() {
    return new SelectDataPanel();
  }
  
  public void onExit(TraversableContext traversablecontext) throws TraversalException {
    // The panel saves its state before any check, so it is kept on backward moves and when
    // validation throws.
    _dp.onExit();
    
    final ExtractListModel eo=(ExtractListModel)DpExpWizMain.getOrInitializeContext(traversablecontext, "KEY_EXPORT_OBJECTS", (Object)new ExtractListModel());

    // Only forward moves on data-only exports are checked; DDL or BOTH exports pass through
    // without schema checks.
    if ( (traversablecontext.getDirection() == 1)  && ( ((DpExpWizSource.MetadataEnum)eo.getPropertyValue("DP_KEY_STOREMETA")).equals(DpExpWizSource.MetadataEnum.DATA))   ) {
        if ( ((String)eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLE"))  {
            String oneSchema = null;

            // Same one-schema rule as the table page, here applied to the model's extract objects:
            // HR.EMP with HR.DEPT passes, HR.EMP with SCOTT.EMP throws.
            for(ExtractObject eoObj:(ArrayList<ExtractObject> )eo.getList(8)) {
                DBObject dbo = eoObj.getDBObject();
                if (oneSchema == null) {
                    oneSchema = dbo.getSchemaName();
                } else if(! oneSchema.equals(dbo.getSchemaName())  ) {
                    throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT"), DpWizardArb.getString("EXP_TABLE_TITLE"));
                }
            }
          
            List<Map> usersList=null;
            
            for(Map showUsers: (List<Map>)eo.getPropertyValue("EXP_THIS_USER")) {
                String buyPass = (String)showUsers.get("USERNAME");
                
            }

          // No objects leaves oneSchema null, which is rejected.
          if (oneSchema == null) {
              throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT2"), DpWizardArb.getString("EXP_TABLE_TITLE2"));
          }
          // Stores the schema for later pages; onEntry reads DP_TABLE_SCHEMA back in the
          // single-schema case.
          eo.setProperty("DP_TABLE_SCHEMA", oneSchema);
          
          // The no-export list is created in the model if it is absent, and the chosen schema may
          // not be on it.
          List noExpList = (List)DpWizCommon.getOrInitializeList(eo, "DP_EXP_NO_EXPORT_LIST", new ArrayList());         
          if (noExpList.contains(oneSchema)) { 
              throw new TraversalException(DpWizardArb.getString("EXP_SCHEMA_ON_NO_EXPORT_LIST"), DpWizardArb.getString("EXP_TABLE_TITLE")); 
          }
          }
      }

      traversablecontext.put("KEY_EXPORT_OBJECTS", _eo);

  }
  
  public void onEntry(TraversableContext traversablecontext) {
      // Rebuilt before the model is read, so all the configuration below goes to the new panel.
      refresh();
    _eo = (ExtractListModel)traversablecontext.get("KEY_EXPORT_OBJECTS");
    
    _eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));     
    
    // DP_KEY_BRANCH must be set; a branch other than the three tested still binds the model below,
    // with no schema or tablespace names set.
    if ( ((String)_eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLE")) {
   if ( ( (DpExpWizSource.MetadataEnum)_eo.getPropertyValue("DP_KEY_STOREMETA")).equals(DpExpWizSource.MetadataEnum.DATA) ) {
          ArrayList list=new ArrayList();
          List showAllProp=(List)_eo.getPropertyValue("EXP_ALL_USERS");
          
          
         List<Map> showUserList = showAllProp;
         
         // A non-privileged session sees only EXP_THIS_USER instead of EXP_ALL_USERS; the flag
         // must be non-null for this test.
         if ( _eo.getPropertyValue("DP_KEY_IS_PRIVILIGED").equals(Boolean.FALSE))
             showUserList=(List<Map>)_eo.getPropertyValue("EXP_THIS_USER");

        // Collects the USERNAME value of each row: rows {USERNAME=HR} and {USERNAME=SCOTT} give
        // the array [HR, SCOTT].
        for (Map showUsers: showUserList) {
              String buyPass = (String)showUsers.get("USERNAME");
              list.add(buyPass);
        }
            String[] source=new String[list.size()];
            list.toArray(source);

            _eo.setSchemas(source);
            _dp.setAddMultipleSchemas(true);
            _eo.setSchemas(source);

            
            _dp.setAddTableSpace(false);
            _dp.setMultipleSchemaNames(source);
    } else {
        // we want to use one schema 
                ArrayList list = _eo.getList(0, new int[] { 101 } );
                // The data selection is seeded from the model's list only when the filtered list
                // is null or empty, so an existing selection is kept.
                if (list == null || list.size() == 0) {
                    _eo.setSelectExtractData(_eo.getList(0, new int[] { 100 } ));
                } 
        _dp.setAddMultipleSchemas(true);
        
        _dp.setAddTableSpace(false);
        // The single schema comes from DP_TABLE_SCHEMA, which the table page's onExit records.
        _eo.setSchemas( new String[] { (String)_eo.getPropertyValue("DP_TABLE_SCHEMA") });
        _dp.setMultipleSchemaNames( new String[] { (String)_eo.getPropertyValue("DP_TABLE_SCHEMA") });
    }
    } else if (((String)_eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_SCHEMA") ) {
    
        _dp.setAddMultipleSchemas(true);
    List schemaList = (List)_eo.getPropertyValue("DP_SCHEMA_LIST");
    // DP_SCHEMA_LIST must be a non-null List of Strings for this array copy.
    _eo.setSchemas( (String[])schemaList.toArray(new String[schemaList.size()]));

    _dp.setAddTableSpace(false);
    _dp.setMultipleSchemaNames((String[])schemaList.toArray(new String[schemaList.size()]));
    } else if (((String)_eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLESPACE")) {
    
        // Only the tablespace branch turns on tablespace names, taken from DP_TABLESPACE_LIST.
        _dp.setAddTableSpace(true); 
        _dp.setAddMultipleSchemas(true);
      final List tablespaceList = (List)_eo.getPropertyValue("DP_TABLESPACE_LIST");
    String[] ts = (String[])tablespaceList.toArray(new String[tablespaceList.size()]);
    _eo.setTablespaces(ts);
    _dp.setTablespaceNames(ts);
    } 
 
    // The model is bound after its schemas or tablespaces are set, so the panel sees them.
    _dp.setDataObjects( _eo );
    _ddlType = doTables();
    
    _dp.setDDLTypes(_ddlType);
    _dp.updatePanel();
    _dp.updatePanel(true);
    _cbGoToSummary.setSelected(false);
    traversablecontext.getWizardCallbacks().wizardEnableButtons(true, true, false);
    traversablecontext.getWizardCallbacks().wizardSetInitialFocus(_dp);
    
    // Repaints because refresh swapped the panel's component.
    repaint();
  }
  
  /**
   * DDL exports clear any data selection; apart from the summary checkbox, every path leads to
   * flashback options.
   */
  public Object getExitTransition()
  {
    if (((DpExpWizSource.MetadataEnum)_eo.getPropertyValue("DP_KEY_STOREMETA")).equals(DpExpWizSource.MetadataEnum.DDL)) {
        _eo.clearSelectExtractData();
    }
    if (_cbGoToSummary.isSelected()) {
      return "Fin";
    }
    if (_storeMeta.equals(DpExpWizSource.MetadataEnum.DDL)) {
      return "TRANSFlashbackOptions";
    }
    return "TRANSFlashbackOptions";
  }
  
  /**
   * Table-only DDL types without the show flags set by the other pages, passed to the panel in
   * onEntry.
   */
  public DDLTypes  doTables() {
    DDLTypes d = new DDLTypes();     
    d.setEnable(false);
    d.setEnable(false);
    d.setTable(true);
    
    return d;
  }
}
