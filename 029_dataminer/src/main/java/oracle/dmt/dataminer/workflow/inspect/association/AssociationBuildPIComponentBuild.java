/*
 * Wraps the association build panel as a searchable custom inspector component. onInitialize
 * creates the panel from the property model. Every later call uses that panel, so onInitialize
 * must come first. onUpdate resets the panel's model settings table, and the find methods hand the
 * panel to PIComponentSearchHelper.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class AssociationBuildPIComponentBuild
    extends CustomGUIComponent
    implements SearchableContainer
{
  AssociationBuildPIComponentBuildPanel _gui;

  public AssociationBuildPIComponentBuild()
  {
    super();
  }

  /**
   * Returns a new GUIPanel around the same panel instance on each call.
   */
  public GUIPanel getGUIPanel()
  {
    return new GUIPanel(_gui);
  }
 
  public void onInitialize(PropertyModel pm)
  {
    _gui = new AssociationBuildPIComponentBuildPanel(pm);
  }

  public void onUpdate(PropertyModel propertyModel)
  {
    _gui.resetModelSettingsTable(propertyModel);
  }
  
  public void onApply(PropertyModel propertyModel)
  {
    // Applying only writes a console message; settings reach the node through the property model
    // instead.
    System.out.println("onApply");
  }

  /**
   * The search covers the components inside the panel created by onInitialize.
   */
  public boolean findText(String text, boolean caseSensitive, boolean wrapSearch)
  {
    return PIComponentSearchHelper.findText(_gui, text, caseSensitive, wrapSearch);
  }

  public boolean findTextSearchingForward(String text, boolean caseSensitive, boolean wrapSearch)
  {
    return PIComponentSearchHelper.findTextSearchingForward(_gui, text, caseSensitive, wrapSearch);
  }

  public boolean findTextSearchingBackwards(String text, boolean caseSensitive, boolean wrapSearch)
  {
    return PIComponentSearchHelper.findTextSearchingBackwards(_gui, text, caseSensitive, wrapSearch);
  }

  public ContainerSearch getContainerSearch()
  {
    return PIComponentSearchHelper.getContainerSearch(_gui);
  }
}
