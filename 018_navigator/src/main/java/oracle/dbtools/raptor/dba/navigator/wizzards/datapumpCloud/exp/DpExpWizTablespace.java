/*
 * Wizard page where the user moves tablespaces across a shuttle to choose what a tablespace-mode
 * export covers. onEntry takes the shared ExtractListModel from the context and builds or rebuilds
 * the page. buildUIPanel fills the shuttle from the model's tablespace lists, with already chosen
 * names placed on the selected side. onExit stores the choice in the model and sets
 * "EXTRACT_LIST_UPDATED" to show whether it differs from the model's current tablespaces.
 * getExitTransition then leads to "TRANSTableData", or to "Fin" when the summary box is ticked.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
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

public class DpExpWizTablespace extends ExtractWizSchemaSelector
{
  private static final long serialVersionUID = 1L;
  protected ShuttlePanel _dp = null;
  protected DDLTypes _ddlType = null;
  protected ExtractListModel _eo = null;
  protected DpExpWizDetails.MetadataEnum _storeMeta = DpExpWizDetails.MetadataEnum.BOTH;
  private boolean _isShowGoToSummary = true;
  protected JWrappedLabel _initialText = new JWrappedLabel();
  protected JLabel _sourceSchemaDesc = new JLabel(UiResources.getString("SOURCE_TABLESPACE_DESC"));
  protected JLabel _selectedSchemaDesc = new JLabel(UiResources.getString("SELECTED_TABLESPACE_DESC"));
  protected final JCheckBox _chkbxToSummary = new JCheckBox();
  /**
   * Read from DP_EXP_IS_PRIV in buildUIPanel before getSourceSelection runs, since that method
   * uses it to choose the source list.
   */
  protected boolean _isPrivileged;

  public DpExpWizTablespace()
  {
    this.setLayout(new GridBagLayout());
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
    // An empty or null selection blocks the exit only for direction 1; other directions carry on
    // with no check.
    if ((tc.getDirection() == 1) && ((this._dp.getSelected() == null) || (this._dp.getSelected().size() == 0)))
    {
      throw new TraversalException(DpWizardArb.getString("EXP_TABLESPACE_TEXT"), DpWizardArb.getString("EXP_TABLESPACE_TITLE"));
    }

    // Branch and selection are written whether or not the direction is 1.
    this._eo.setProperty("DP_KEY_BRANCH", "DP_TABLESPACE");
    this._eo.setProperty("DP_TABLESPACE_LIST", this._dp.getSelected());
    tc.put("KEY_EXPORT_OBJECTS", this._eo);

    String[] tss = null;
    // With tablespaces already in the model, the flag is false when compareStringList matches them
    // against the new selection and true otherwise; with none in the model it is false.
    if (this._eo.getTablespaces() != null)
    {
      tss = new String[0];
      List newSelected = this._dp.getSelected();

      if (newSelected != null)
      {
        tss = (String[])newSelected.toArray(new String[newSelected.size()]);
      }

      if (DpWizCommon.compareStringList(this._eo.getTablespaces(), tss))
        tc.put("EXTRACT_LIST_UPDATED", false);
      else
        tc.put("EXTRACT_LIST_UPDATED", true);
    }
    else {
      tc.put("EXTRACT_LIST_UPDATED", false);
    }
    // The shuttle is taken off the page here, and the next onEntry rebuilds it.
    remove(this._dp);
    this._storeMeta = ((DpExpWizDetails.MetadataEnum)this._eo.getPropertyValue("DP_KEY_STOREMETA"));
  }

  public void onEntry(TraversableContext tc)
  {
    this._eo = ((ExtractListModel)tc.get("KEY_EXPORT_OBJECTS"));
    this._eo.setSourceConnName((String)this._eo.getPropertyValue("KEY_CNAME"));
    this._ddlType = doTables();

    // Stores the context in the inherited field that getSourceSelection and buildUIPanel read.
    this._dataContext = tc;

    if (this._dataContext == null)
    {
      this._dataContext = tc;
      buildUIPanel();
    }
    else
    {
      refreshPanel();
    }

    this._dataContext.getWizardCallbacks().wizardEnableButtons(true, true, false);
    this._dataContext.getWizardCallbacks().wizardSetInitialFocus(this);
  }

  public Object getExitTransition()
  {
    if (this._chkbxToSummary.isSelected())
      return "Fin";
    return "TRANSTableData";
  }

  protected ExtractListModel getListModel()
  {
    return this._eo;
  }

  protected DDLTypes getDDLTypes()
  {
    return doTables();
  }

  public DDLTypes doTables()
  {
    DDLTypes ddlType = null;
    ddlType = new DDLTypes();

    ddlType.setEnable(false);

    ddlType.setEnable(false);
    ddlType.setTable(true);

    return ddlType;
  }

  /**
   * Collects the NAME value of each map, taken from EXP_ALL_TABLESPACES for privileged users and
   * from EXP_NO_TABLESPACES otherwise.
   */
  protected List<String> getSourceSelection()
  {
    List<String> selection = new ArrayList();
    ExtractListModel elm = (ExtractListModel)this._dataContext.get("KEY_EXPORT_OBJECTS");
    List<Map<String, String>> tsList = (List)elm.getPropertyValue("EXP_ALL_TABLESPACES");
    if (!this._isPrivileged)
    {
      tsList = (List)elm.getPropertyValue("EXP_NO_TABLESPACES");
    }
    for (Iterator it = tsList.iterator(); it.hasNext(); ) { Map<String, String> mp = (Map)it.next();
      selection.add((String)mp.get("NAME"));
    }

    return selection;
  }

  protected void buildUIPanel()
  {
    setLayout(new BorderLayout());

    this._isPrivileged = ((Boolean)((ExtractListModel)this._dataContext.get("KEY_EXPORT_OBJECTS")).getPropertyValue("DP_EXP_IS_PRIV")).booleanValue();

    List<String> sourceSelection = getSourceSelection();

    List currentSchemaList = new ArrayList();

    // Without privilege every name goes straight to the selected side and the available side stays
    // empty; for [USERS] the shuttle shows nothing available and USERS selected.
    if (!this._isPrivileged)
    {
      currentSchemaList = sourceSelection;
      sourceSelection = new ArrayList();
    }
    else
    {
      // An empty list for a privileged user shows an error dialog, but the panel is still built.
      if (sourceSelection.size() == 0)
      {
        MessageDialog.error(this, DpWizardArb.getString("EXP_TABLESPACE_NOT_GOT_TEXT"), DpWizardArb.getString("EXP_TABLESPACE_NOT_GOT_TITLE"), null);
      }

      // Names kept from an earlier visit move from the available side to the selected side, with
      // duplicates skipped; available [A, B, C] with previous [B] ends as available [A, C] and
      // selected [B].
      List retuiredSchemaList = (List)this._eo.getPropertyValue("DP_TABLESPACE_LIST");

      if (retuiredSchemaList != null)
      {
        for (Iterator it = retuiredSchemaList.iterator(); it.hasNext(); ) { String rSchema = (String)it.next();
          if (!currentSchemaList.contains(rSchema))
          {
            currentSchemaList.add(rSchema);
            if (sourceSelection.contains(rSchema))
              sourceSelection.remove(rSchema);
          }
        }
      }
    }
    this._ddlType = doTables();
    this._dp = new ShuttlePanel(sourceSelection, currentSchemaList);
    this._initialText.setText(StringUtils.stripMnemonic(UiResources.getString("SELECT_TABLESPACE_DESC")));
    this._chkbxToSummary.setText(StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));

    JPanel _panelTop = new JPanel();
    _panelTop.setLayout(new BorderLayout());
    _panelTop.add(this._initialText, "North");

    JPanel _panelBottom = new JPanel();
    _panelBottom.setLayout(new BorderLayout());

    add(_panelTop, "North");
    add(_panelBottom, "South");

    JPanel splitSchemaChecks = new JPanel();

    splitSchemaChecks.setLayout(new GridBagLayout());

    // Row 0 holds the two header labels, with the wider weight on the source side, and row 1 holds
    // the shuttle spanning both columns.
    splitSchemaChecks.add(this._sourceSchemaDesc, new GridBagConstraints(0, 0, 1, 1, 2.0D, 0.0D, 21, 2, new Insets(6, 0, 0, 0), 0, 0));

    splitSchemaChecks.add(this._selectedSchemaDesc, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 22, 2, new Insets(6, 5, 0, 0), 0, 0));

    splitSchemaChecks.add(this._dp.getPanel(), new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 21, 1, new Insets(6, 0, 0, 0), 0, 0));

    JPanel cbSizer = new JPanel();
    splitSchemaChecks.add(cbSizer, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_CONTROL2BUTTON_COMP, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.Y));
    cbSizer.setBorder(BorderFactory.createEmptyBorder());

    add(splitSchemaChecks, "Center");

    // Lays out the newly added components so the rebuilt page shows at once.
    validate();
  }

  /**
   * removeAll clears the previous components so that buildUIPanel's additions do not stack on top
   * of them.
   */
  private void refreshPanel()
  {
    removeAll();
    buildUIPanel();
  }
}
