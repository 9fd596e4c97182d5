package oracle.dbtools.raptor.ui.actions;

import java.sql.Connection;
import java.util.List;

import javax.swing.JComponent;

import oracle.dbtools.raptor.ui.UiResources;

/**
 * An action dialog built from action controls: the main tab shows the controls of createControls
 * (or of the tab createEditPaneTab gives), further tabs those of createAdditionalTabs, and the
 * script is made from all their values when the dialog commits.
 */
public abstract class ActionDialog extends AbstractActionDialog
{
  /**
   * The values of one tab's controls.
   */
  public interface Lookup extends ActionValuesLookup
  {
  }

  /**
   * The values of the dialog: those of the main tab, and each other tab's by its name.
   */
  public interface Values extends Lookup
  {
    public ActionValuesLookup getTabLookup(String name);
  }

  private ActionDialogTab _editTab;
  private List<ActionDialogTab> _additionalTabs;

  /**
   * The controls of the main tab.
   */
  protected abstract List<ActionControl> createControls(Connection conn);

  /**
   * @return the script the values make
   */
  protected abstract String getScript(Values values);

  /**
   * The main tab; by default one showing createControls.
   */
  protected ActionDialogTab createEditPaneTab()
  {
    // A null name makes this the main tab, so its values are read through the main lookup.
    return new ActionDialogTab(null, defaultEditPaneTabTitle())
    {
      @Override
      protected List<ActionControl> createControls(Connection conn)
      {
        return ActionDialog.this.createControls(conn);
      }
    };
  }

  protected String defaultEditPaneTabTitle()
  {
    return UiResources.getString(UiResources.PROPERTIES_TAB);
  }

  /**
   * Tabs after the main one; none by default.
   */
  protected List<ActionDialogTab> createAdditionalTabs()
  {
    return null;
  }

  @Override
  protected JComponent createEditPane(Connection conn)
  {
    // Runs before any values are read; until then getValues has no main lookup and gives nulls.
    _editTab = createEditPaneTab();
    _editTab.initialize(conn);
    return (JComponent)_editTab.getControl().getUI();
  }

  @Override
  protected String getEditPaneTitle()
  {
    // Falls back to the default title before createEditPane has run or when the tab has no title.
    return _editTab != null && _editTab.getTitle() != null ? _editTab.getTitle() : defaultEditPaneTabTitle();
  }

  /**
   * The additional tabs are made after the main tab's controls, so they may listen to them.
   */
  @Override
  protected JComponent[] createAdditionalPanes(Connection conn)
  {
    _additionalTabs = createAdditionalTabs();
    // Null means no further tabs. An empty list gives an empty array.
    if (_additionalTabs == null)
      return null;
    JComponent[] panes = new JComponent[_additionalTabs.size()];
    for (int i = 0; i < panes.length; i++)
    {
      ActionDialogTab tab = _additionalTabs.get(i);
      tab.initialize(conn);
      panes[i] = (JComponent)tab.getControl().getUI();
    }
    return panes;
  }

  @Override
  protected String[] getAdditionalPaneTitles()
  {
    if (_additionalTabs == null)
      return null;
    String[] titles = new String[_additionalTabs.size()];
    for (int i = 0; i < titles.length; i++)
      titles[i] = _additionalTabs.get(i).getTitle();
    return titles;
  }

  @Override
  protected String getScript()
  {
    return getScript(getValues());
  }

  /**
   * A script processor's parameter (e.g. "RMANScriptProcessor/Type"): the value of the control the
   * name names, on the main tab or, failing that, on a named one.
   */
  @Override
  protected String getScriptProcessorParameter(String name)
  {
    Values values = getValues();
    String value = values.get(name);
    // getValues always returns an ActionValues. The main tab is checked first, then the named tabs
    // in the order they were added, and the first non-null value wins.
    for (String tab : ((ActionValues<Lookup>)values).getTabNames())
      if (value == null)
        value = values.getTabLookup(tab).get(name);
    return value;
  }

  /**
   * The values of the controls as they stand: the main tab's, and each additional tab's under its
   * name (an unnamed one's join the main tab's).
   */
  protected Values getValues()
  {
    // A new object on each call. Its lookups read the controls as they stand at each get.
    ActionValues<Lookup> values = new ActionValues<Lookup>();
    if (_editTab != null)
      values._lookup = _editTab.getLookup();
    if (_additionalTabs != null)
    {
      for (ActionDialogTab tab : _additionalTabs)
      {
        if (tab.getName() == null)
          values._lookup = tab.getLookup();
        else
          values._tabLookupMap.put(tab.getName(), tab.getLookup());
      }
    }
    return values;
  }
}
