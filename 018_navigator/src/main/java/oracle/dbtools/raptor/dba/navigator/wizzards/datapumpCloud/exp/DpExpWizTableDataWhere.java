/*
 * Wizard page of a cloud Data Pump export where the user picks data and row filters through a
 * SelectDataPanel. onEntry takes the shared ExtractListModel stored under "KEY_EXPORT_OBJECTS" in
 * the traversal context. It sets up the panel for the export mode held in "DP_KEY_BRANCH" (table,
 * schema or tablespace), then hands it the model and a table-only DDLTypes. onExit checks a
 * data-only table export moving in direction 1 before the model goes back into the context, and
 * getExitTransition names the next page. onEntry must run before onExit or getExitTransition,
 * since both read _eo, which only onEntry assigns.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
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

public class DpExpWizTableDataWhere extends DefaultTraversablePanel
{
  private static final long serialVersionUID = 1L;
  private SelectDataPanel _dp              = null;
  private DDLTypes        _ddlType         = null;
  private ExtractListModel _eo             = null;
  private DpExpWizDetails.MetadataEnum _storeMeta = DpExpWizDetails.MetadataEnum.BOTH;
  protected final JCheckBox _cbGoToSummary = new JCheckBox();
  private boolean _isShowGoToSummary       = false;
  private JPanel _panelSet;

  public DpExpWizTableDataWhere()
  {
    this.setLayout(new GridBagLayout());

    // The panel comes from the overridable factory so that a subclass can supply its own
    // SelectDataPanel, both here and in refresh.
    _dp = getSelectDataPanel();
    _panelSet = _dp.getPanel();
    add(_panelSet, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
    if (_isShowGoToSummary)
    {
      ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
      add(_cbGoToSummary, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    }
  }

  protected SelectDataPanel getSelectDataPanel()
  {
    return new SelectDataPanel();
  }

  /**
   * Swaps in a fresh panel at grid cell 0,0, removing the old one first so two panels never share
   * the cell; the new panel has no settings until the next onEntry configures it.
   */
  void refresh()
  {
    this.remove(_panelSet);
    _dp = getSelectDataPanel();
    _panelSet = _dp.getPanel();
    add(_panelSet, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    // Lets the panel finish its own exit handling before the model is read and checked below.
    _dp.onExit();
    // A new empty model is passed as the fallback for when the context holds none under this key.
    ExtractListModel el = (ExtractListModel)DpExpWizMain.getOrInitializeContext(tc, "KEY_EXPORT_OBJECTS", new ExtractListModel());
    // Checks run only for direction 1, metadata mode DATA and the DP_TABLE branch; every other
    // exit skips straight to putting the model back.
    if ((tc.getDirection() == 1) && ((DpExpWizDetails.MetadataEnum)el.getPropertyValue("DP_KEY_STOREMETA")).equals(DpExpWizDetails.MetadataEnum.DATA) && ((String)el.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLE"))
    {
      // The first schema seen becomes the reference, and any other schema aborts the exit; for
      // tables in schemas A, A, B the exception is thrown on the third object.
      ArrayList al = el.getList(8);
      String previousSchemaName = null;
      for (Iterator it = al.iterator(); it.hasNext(); )
      {
        ExtractObject extractObject = (ExtractObject)it.next();
        DBObject dbObjects = extractObject.getDBObject();
        if (previousSchemaName == null)
        {
          previousSchemaName = dbObjects.getSchemaName();
        } else if (!previousSchemaName.equals(dbObjects.getSchemaName()))
        {
          throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT"), DpWizardArb.getString("EXP_TABLE_TITLE"));
        }
      }
      List<Map<String, String>> userList = (List)el.getPropertyValue("EXP_THIS_USER");
      String uName = null;

      // Only the last entry's USERNAME survives the loop; with an empty list uName stays null, so
      // the equality check below fails.
      for (Iterator it = userList.iterator(); it.hasNext(); ) { Map<String, String> user = (Map)it.next();
        uName = (String)user.get("USERNAME");
      }
      // An empty object list leaves no schema, which has its own error.
      if (previousSchemaName == null)
      {
        throw new TraversalException(DpWizardArb.getString("EXP_TABLE_TEXT2"), DpWizardArb.getString("EXP_TABLE_TITLE2"));
      }
      if (!previousSchemaName.equals(uName))
      {
        throw new TraversalException(DpWizardArb.getString("EXP_THIS_USER_ONLY_TEXT"), DpWizardArb.getString("EXP_THIS_USER_ONLY_TITLE"));
      }
      // Records the single validated schema in the model for later pages.
      el.setProperty("DP_TABLE_SCHEMA", previousSchemaName);
      // A missing no-export list is initialised empty, so nothing is blocked in that case.
      List ignoreList = (List)DpWizCommon.getOrInitializeList(el, "DP_EXP_NO_EXPORT_LIST", new ArrayList());
      if (ignoreList.contains(previousSchemaName))
      {
        throw new TraversalException(DpWizardArb.getString("EXP_SCHEMA_ON_NO_EXPORT_LIST"), DpWizardArb.getString("EXP_TABLE_TITLE"));
      }
    }
    // Stores _eo, the model taken in onEntry, rather than the local el.
    tc.put("KEY_EXPORT_OBJECTS", this._eo);
  }

  public void onEntry(TraversableContext tc)
  {
    this._eo = ((ExtractListModel)tc.get("KEY_EXPORT_OBJECTS"));
    this._eo.setSourceConnName((String)this._eo.getPropertyValue("KEY_CNAME"));

    if (((String)this._eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLE"))
    {
      // When list 0 filtered by 101 is null or empty, the selected extract data is seeded from
      // list 0 filtered by 100.
      ArrayList alIncludeData = this._eo.getList(0, new int[] { 101 });
      if ((alIncludeData == null) || (alIncludeData.size() == 0))
      {
        this._eo.setSelectExtractData(this._eo.getList(0, new int[] { 100 }));
      }

      // Every USERNAME in EXP_THIS_USER becomes a schema offered to both the model and the panel.
      List<Map<String, String>> userList = (List)this._eo.getPropertyValue("EXP_THIS_USER");
      ArrayList aList = new ArrayList();

      for (Iterator it = userList.iterator(); it.hasNext(); ) { Map<String, String> user = (Map)it.next();
        aList.add((String)user.get("USERNAME"));
      }

      String[] allUsers = new String[aList.size()];
      aList.toArray(allUsers);
      this._eo.setSchemas(allUsers);
      this._dp.setAddMultipleSchemas(true);
      this._eo.setSchemas(allUsers);
      this._dp.setAddTableSpace(false);
      this._dp.setMultipleSchemaNames(allUsers);
    }
    else if (((String)this._eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_SCHEMA"))
    {
      this._dp.setAddMultipleSchemas(true);
      // The chosen schema names go to the model and, as a separate array, to the panel.
      List<String> schemaList = (List)this._eo.getPropertyValue("DP_SCHEMA_LIST");
      String[] allSchemas = new String[schemaList.size()];
      this._eo.setSchemas((String[])schemaList.toArray(allSchemas));
      this._dp.setAddTableSpace(false);
      this._dp.setMultipleSchemaNames((String[])schemaList.toArray(new String[schemaList.size()]));
    }
    else if (((String)this._eo.getPropertyValue("DP_KEY_BRANCH")).equals("DP_TABLESPACE"))
    {
      // Tablespace mode turns tablespace selection on and passes the chosen tablespaces to the
      // model and the panel; no schema names are set here.
      this._dp.setAddTableSpace(true);
      this._dp.setAddMultipleSchemas(true);
      List<String> tslints = (List)this._eo.getPropertyValue("DP_TABLESPACE_LIST");
      String[] allTbs = new String[tslints.size()];
      allTbs = (String[])tslints.toArray(allTbs);
      this._eo.setTablespaces(allTbs);
      this._dp.setTablespaceNames(allTbs);
    }

    // The model, then the DDL types, are set before updatePanel so the panel redraws with every
    // setting in place.
    this._dp.setDataObjects(this._eo);

    this._ddlType = doTables();
    this._dp.setDDLTypes(this._ddlType);
    this._dp.updatePanel();

    // The skip-to-summary choice is cleared on each entry, so it is never carried over from an
    // earlier visit.
    this._cbGoToSummary.setSelected(false);
    tc.getWizardCallbacks().wizardEnableButtons(true, true, false);
    tc.getWizardCallbacks().wizardSetInitialFocus(this._dp);

    repaint();
  }

  public Object getExitTransition()
  {
    // DDL-only exports drop any selected extract data so that no row filters travel onward.
    if (((DpExpWizDetails.MetadataEnum)this._eo.getPropertyValue("DP_KEY_STOREMETA")).equals(DpExpWizDetails.MetadataEnum.DDL))
    {
      this._eo.clearSelectExtractData();
    }
    if (this._cbGoToSummary.isSelected())
      return "Fin";
    if (this._storeMeta.equals(DpExpWizDetails.MetadataEnum.DDL))
    {
      return "TRANSFlashbackOptions";
    }
    return "TRANSFlashbackOptions";
  }

  /**
   * Builds a new DDLTypes on each call with enable switched off and tables switched on.
   */
  public DDLTypes doTables()
  {
    DDLTypes ddlType = null;
    ddlType = new DDLTypes();
    ddlType.setEnable(false);

    ddlType.setEnable(false);
    ddlType.setTable(true);

    return ddlType;
  }
}
