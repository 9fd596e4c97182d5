/*
 * Inspector panel component for the target section of a feature extraction node. The panel is
 * created from the property model in onInitialize and its model settings table is reset in
 * onUpdate. Find requests are passed with that panel to PIComponentSearchHelper.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class FeatureExtractionBuildPIComponentTarget extends CustomGUIComponent implements SearchableContainer
{
    /**
     * Assigned only in onInitialize; the GUI, update and search methods all read it and depend on
     * that call having happened first.
     */
    FeatureExtractionBuildPIComponentTargetPanel _gui;

    public GUIPanel getGUIPanel( )
    {
     return new GUIPanel( _gui );
    }

    public void onInitialize( PropertyModel model )
    {
        _gui = new FeatureExtractionBuildPIComponentTargetPanel( model );
    }

    /**
     * Refreshes the existing panel instead of building a new one.
     */
    public void onUpdate( PropertyModel model )
    {
        _gui.resetModelSettingsTable(model);
    }

    /**
     * Prints to standard output and nothing else; the model is not updated here.
     */
    public void onApply( PropertyModel model )
    {
        System.out.println("onApply");
    }

  public boolean findText(final String searchText, final boolean matchCase, final boolean wrap) {
    return PIComponentSearchHelper.findText(_gui, searchText, matchCase, wrap);
  }

  public boolean findTextSearchingForward(final String searchText, final boolean matchCase, final boolean wrap) {
    return PIComponentSearchHelper.findTextSearchingForward(_gui, searchText, matchCase, wrap);
  }

  public boolean findTextSearchingBackwards(final String searchText, final boolean matchCase, final boolean wrap) {
    return PIComponentSearchHelper.findTextSearchingBackwards(_gui, searchText, matchCase, wrap);
  }

  public ContainerSearch getContainerSearch( )
  {
    return PIComponentSearchHelper.getContainerSearch( _gui );
  }

}
