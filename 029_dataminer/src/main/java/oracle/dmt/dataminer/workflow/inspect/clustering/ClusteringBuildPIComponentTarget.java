package oracle.dmt.dataminer.workflow.inspect.clustering;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

/**
 * Hosts the case id panel in the property inspector and forwards quick search to it.
 */
public class ClusteringBuildPIComponentTarget extends CustomGUIComponent implements SearchableContainer{
	public ClusteringBuildPIComponentTarget() {
		super();
	}

	ClusteringBuildPIComponentTargetPanel _gui;
    
	/**
	 * Relies on onInitialize having run first; before that the panel is null.
	 */
	public GUIPanel getGUIPanel(){
		return new GUIPanel(_gui); // add the jPanel as the panel for this custom  GUI
	}
    
    public void onInitialize(PropertyModel model) // pi is ready to use the gui
    {
    	// A new panel is built on every initialize, so state from an earlier panel is dropped.
    	_gui = new ClusteringBuildPIComponentTargetPanel(model);
    }
    
    public void onUpdate(PropertyModel model) // the values in this model changed, so update the UI
    {
    	// Reuses the panel built in onInitialize rather than rebuilding it.
    	_gui.resetModelSettingsTable(model);
    }
    
    public void onApply(PropertyModel model)
    {
    	System.out.println("onApply");
    }

    // Following is to support the quick search facility for property dialogs.
    // Simply delegate the find requests to a helper class to search subcomponents.
    
	public boolean findText(String text, boolean matchCase, boolean wholeWords)
	{
		// Each find call searches inside the panel's subcomponents through the shared helper.
		return PIComponentSearchHelper.findText(_gui, text, matchCase,wholeWords);
	}

	public boolean findTextSearchingForward(String text, boolean matchCase, boolean wholeWords)
	{
		return PIComponentSearchHelper.findTextSearchingForward(_gui, text, matchCase,wholeWords);
	}

	public boolean findTextSearchingBackwards(String text, boolean matchCase, boolean wholeWords)
	{
		return PIComponentSearchHelper.findTextSearchingBackwards(_gui, text, matchCase,wholeWords);
	}

	public ContainerSearch getContainerSearch()
	{
		return PIComponentSearchHelper.getContainerSearch(_gui);
	}

}
