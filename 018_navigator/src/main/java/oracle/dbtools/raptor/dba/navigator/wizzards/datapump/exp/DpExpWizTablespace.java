/*
 * Wizard page of the Data Pump export flow where the user picks tablespaces with a shuttle panel.
 * onEntry takes the shared ExtractListModel from the traversal context under KEY_EXPORT_OBJECTS
 * and rebuilds the page, and buildUIPanel fills the shuttle from tablespace lists stored in that
 * model, carrying over an earlier selection. onExit checks the selection when moving forward,
 * writes it back to the model and records in the context whether it differs from the model's
 * tablespaces. getExitTransition picks the next page from the summary check box.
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
import oracle.javatools.dialogs.MessageDialog;

public class DpExpWizTablespace extends ExtractWizSchemaSelector {

  private static final long serialVersionUID = 1L;
  /**
   * Shuttle of available and selected tablespace names, created anew by each buildUIPanel and
   * taken off the page in onExit.
   */
  protected ShuttlePanel _dp = null;
  protected DDLTypes _ddlType = null;
  protected ExtractListModel _eo = null;
  /**
   * Overwritten on each exit with the model's DP_KEY_STOREMETA value.
   */
  protected DpExpWizSource.MetadataEnum _storeMeta = DpExpWizSource.MetadataEnum.BOTH;

  private boolean _isShowGoToSummary = true;
  protected JWrappedLabel _initialText = new JWrappedLabel();
  protected JLabel _sourceSchemaDesc =
      new JLabel(UiResources.getString("SOURCE_TABLESPACE_DESC"));
  protected JLabel _selectedSchemaDesc =
      new JLabel(UiResources.getString("SELECTED_TABLESPACE_DESC"));

  protected final JCheckBox _chkbxToSummary = new JCheckBox();


  /**
   * Set in buildUIPanel from DP_EXP_IS_PRIV; it decides which stored list fills the shuttle and on
   * which side the names start.
   */
  protected boolean _isPrivileged;


  public DpExpWizTablespace() {
    super();
    setLayout(new GridBagLayout());
    
  }

  public void onExit(TraversableContext tc) throws TraversalException {
    // direction 1: moving forward
    if (tc.getDirection() == 1) {
      // Only a forward move needs at least one tablespace; a null or empty selection blocks it
      // with a message.
      if (_dp.getSelected() == null || _dp.getSelected().size() == 0) {
        throw new TraversalException(DpWizardArb.getString("EXP_TABLESPACE_TEXT"),
                                     DpWizardArb.getString("EXP_TABLESPACE_TITLE"));
      }
     

    }
    // The model is updated on every exit, backward too, and put back into the context for later
    // pages.
    _eo.setProperty("DP_KEY_BRANCH", "DP_TABLESPACE");
    _eo.setProperty("DP_TABLESPACE_LIST", _dp.getSelected());
    tc.put("KEY_EXPORT_OBJECTS", _eo);
    
    //Check whether the selection differs from the stored tablespace list
    String[] oldList = _eo.getTablespaces();
    // With no stored list the selection counts as unchanged; otherwise the selection is copied to
    // an array (empty when null) and compared with DpWizCommon.compareStringList, and a mismatch
    // sets EXTRACT_LIST_UPDATED to true.
    if (oldList != null){
      String[] tablespaces = new String[0];;
      List<String> selected = _dp.getSelected();
      if (selected != null){
        tablespaces = new String[selected.size()];
        tablespaces = selected.toArray(tablespaces);
      }
      if (DpWizCommon.compareStringList(oldList, tablespaces)){
        tc.put("EXTRACT_LIST_UPDATED", false);
      } else{
        tc.put("EXTRACT_LIST_UPDATED", true);
      }
    }else{
      tc.put("EXTRACT_LIST_UPDATED", false);
    }
    // The next onEntry builds a new shuttle, so the old one is detached here.
    this.remove(_dp);
    this._storeMeta = (oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizSource.MetadataEnum)_eo.getPropertyValue("DP_KEY_STOREMETA");
  }

  public void onEntry(TraversableContext tc) {
    // The context must already hold the model, whose KEY_CNAME becomes the source connection name.
    _eo = (ExtractListModel)tc.get("KEY_EXPORT_OBJECTS");
    _eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));

    _ddlType = doTables();
    //initialize the attributes
    _dataContext = tc;
    // _dataContext has just been set to tc, so a non-null context always takes the refresh path,
    // which clears the page and builds it again.
    if (_dataContext == null) {
        _dataContext = tc;
        buildUIPanel();
    } else {
        this.refreshPanel();
    }

    _dataContext.getWizardCallbacks().wizardEnableButtons(true, true, false);
    
    _dataContext.getWizardCallbacks().wizardSetInitialFocus(this);
    
  }

  /**
   * A checked summary box routes to the page keyed "Fin"; otherwise the wizard goes on to
   * "TRANSTableData".
   */
  public Object getExitTransition() {
    if(_chkbxToSummary.isSelected()){
      return "Fin";
    }else{
      return "TRANSTableData";
    }
  }
  protected ExtractListModel getListModel(){
    return _eo;
  }

  protected DDLTypes getDDLTypes(){
    return doTables();
  }
  //DDL types for the shuttle: tables only
  public DDLTypes doTables() {
    DDLTypes ddlt = new DDLTypes();
    int count =1;
    ddlt.setEnable(false);
    int index = 0;
    ddlt.setEnable(false);
    ddlt.setTable(true);
    return ddlt;   
  }

  /**
   * Collects the NAME entry of each map in EXP_ALL_TABLESPACES, or in EXP_NO_TABLESPACES for a
   * user without privilege; _isPrivileged must be set first, as buildUIPanel does.
   */
  protected List<String> getSourceSelection() {
    List<String> selectList1 = new ArrayList<String>();
    ExtractListModel m = (ExtractListModel)_dataContext.get("KEY_EXPORT_OBJECTS");
    List<Map> tList = null;
    tList = (List)m.getPropertyValue("EXP_ALL_TABLESPACES");
    if (!this._isPrivileged)
      tList = (List)m.getPropertyValue("EXP_NO_TABLESPACES");
    for (Map objMap : tList)
      selectList1.add((String)objMap.get("NAME"));
    return selectList1;
  }

  protected void buildUIPanel() {
    setLayout(new BorderLayout());
    
   
    _isPrivileged = ((Boolean)((ExtractListModel)_dataContext.get("KEY_EXPORT_OBJECTS")).getPropertyValue("DP_EXP_IS_PRIV")).booleanValue();
    List tList = getSourceSelection();
    List selectList = new ArrayList();
    // A user without privilege gets every fetched name on the selected side and an empty available
    // side.
    if (!this._isPrivileged) {
      selectList = tList;
      tList = new ArrayList();
    } else {
      // A privileged user with no tablespaces sees an error dialog, but the page is still built.
      if (tList.size() == 0)
        MessageDialog.error(this, DpWizardArb.getString("EXP_TABLESPACE_NOT_GOT_TEXT"),
                            DpWizardArb.getString("EXP_TABLESPACE_NOT_GOT_TITLE"), null);
      // Names stored from an earlier visit move from available to selected, skipping any already
      // selected: available [A, B, C] with stored [B] gives available [A, C] and selected [B].
      List oldList = (List)this._eo.getPropertyValue("DP_TABLESPACE_LIST");
      if (oldList != null) {
        List newList = selectList;
        List newlist2 = tList;
        for (String obj : (List<String>) oldList) {
          if (!newList.contains(obj)) {
            newList.add(obj);
            if (newlist2.contains(obj))
              newlist2.remove(obj);
          } 
        } 
        selectList = newList;
        tList = newlist2;
      }
    }
    _ddlType = doTables();
    _dp = new ShuttlePanel(tList, selectList);
    
    _initialText.setText(StringUtils.stripMnemonic (UiResources.getString("SELECT_TABLESPACE_DESC")));
    _chkbxToSummary.setText(StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    topPanel.add(_initialText, BorderLayout.NORTH);
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new BorderLayout());
    add(topPanel, BorderLayout.NORTH); 
    add(bottomPanel, BorderLayout.SOUTH);

    JPanel shuttlePanel = new JPanel();

    shuttlePanel.setLayout(new GridBagLayout());
    // Row 0 holds the two captions over their columns; row 1 holds the shuttle spanning both.
    shuttlePanel.add(_sourceSchemaDesc, new GridBagConstraints(0, 0, 1,
        1, 2, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    shuttlePanel.add(_selectedSchemaDesc, new GridBagConstraints(1, 0, 1,
        1, 1, 0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(6, 5, 0, 0), 0, 0));
    shuttlePanel.add (_dp.getPanel(), new GridBagConstraints(0, 1, 2, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));

    JPanel vPanel = new JPanel();
    shuttlePanel.add (vPanel, LayoutControl.GBC.gbc (0, 1, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2BUTTON_COMP, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.Y));
    vPanel.setBorder (BorderFactory.createEmptyBorder ());

    add(shuttlePanel, BorderLayout.CENTER); 
    validate();
    
  
    
  }
  /**
   * Clears every child, then builds the page again from the model's current contents.
   */
  private void refreshPanel() {
        this.removeAll();
        buildUIPanel();  
    }
}
