/*
 * Wraps a ClusteringBuildPIComponentBuildPanel as a custom inspector component that the IDE can
 * search. onInitialize creates the panel from the property model, and the other methods use it
 * afterwards. onUpdate refreshes its model settings table. The search methods pass the panel to
 * PIComponentSearchHelper.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class ClusteringBuildPIComponentBuild extends CustomGUIComponent
  implements SearchableContainer {

   /**
    * Wraps the same panel in a new GUIPanel on each call.
    */
   public GUIPanel getGUIPanel() {        
     return new GUIPanel(_gui);
   }

   /**
    * Must run before any other method, since each of them reads _gui.
    */
   public void onInitialize(PropertyModel propertyModel) {
       _gui = new ClusteringBuildPIComponentBuildPanel(propertyModel);
   }

   public void onUpdate(PropertyModel propertyModel) {
       _gui.resetModelSettingsTable(propertyModel);
   }

   public void onApply(PropertyModel propertyModel) {
       System.out.println("onApply");
   }
  
  public boolean findText(String search, boolean matchCase, boolean wrap) {
    return PIComponentSearchHelper.findText(_gui, search, matchCase, wrap);
  }

  public boolean findTextSearchingForward(String search, boolean matchCase,
                                          boolean wrap) {
    return PIComponentSearchHelper.findTextSearchingForward(this._gui, search,
                                                            matchCase, wrap);
  }

  public boolean findTextSearchingBackwards(String search,
                                            boolean matchCase, boolean wrap) {
    return PIComponentSearchHelper.findTextSearchingBackwards(this._gui,
                                                              search,
                                                              matchCase, wrap);
  }


  public ContainerSearch getContainerSearch() {
    return PIComponentSearchHelper.getContainerSearch(this._gui);
  }


  /**
   * Null until onInitialize assigns it.
   */
  ClusteringBuildPIComponentBuildPanel _gui;
}
