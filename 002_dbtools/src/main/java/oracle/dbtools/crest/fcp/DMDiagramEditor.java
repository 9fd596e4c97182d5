/*
 * IDE editor that shows a data modeling component, either a design part view or a tabbed pane of
 * them, carried by a DMDiagramNode in its context. openNewDiagram wraps a component in such a
 * node, builds an IDE context and has the editor manager open it on the event dispatch thread.
 * setContext takes the component out of the node, and getGUI displays it. getDesignPartView finds
 * the shown design part, and getHelpID uses it to pick a help topic. Help info and controller are
 * created lazily and cached.
 */
package oracle.dbtools.crest.fcp;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.DesignPartView.NamedTabbedPane;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

public class DMDiagramEditor extends Editor {
	
	/**
	 * Taken from the DMDiagramNode in the context; null until such a context is set.
	 */
	private Component comp = null;
	private Context context;
	
	private HelpInfo helpInfo;
	
	private DataModelerController controller=null;
	
	public void open() {
	}

	public Component getGUI() {
		return comp;
	}

	/**
	 * Returns null before a DMDiagramNode context has been accepted; otherwise refreshes
	 * selection, event and view on each call.
	 */
	public synchronized Context getContext(EventObject e) {
		if(context != null) {
			context.setSelection(this.getSelection()); 
	
			// Pass the event on so context menu extensions can inspect its source.
			context.setEvent(e);
			
			context.setView(this);
		}		
		return context;
	}

	public synchronized void setContext(Context context) {
		// A null or unchanged context is ignored, and a context whose element is not a
		// DMDiagramNode leaves both component and context as they were.
		if ((context != null) && (context != this.context)) {
	        Element elem = context.getElement();
	        if (elem instanceof DMDiagramNode){
	        	comp = ((DMDiagramNode)elem).getComponent();
	        	this.context = context;
	        }				
		}
	}
	
	public Component getComponent()
	{
		return comp;
	}
	
	public void setcomponent(Component com)
	{
		comp = com;
	}
	
	public void update(Object arg0, UpdateMessage arg1) {
	}
	
		/**
	 * Opens a new diagram editor for the given component.
	 * @param dockComponent Component
	 * @return Editor
	 */
	public static Editor openNewDiagram(Component dockComponent){
		
		if(dockComponent instanceof NamedTabbedPane){
			NamedTabbedPane pane = (NamedTabbedPane)dockComponent;
			// Only an empty pane gets its design part view as the first, selected tab and
			// registers the application view as change listener, so repeated calls do not add it
			// twice.
			if(pane.getTabCount()==0 && pane.getDesignPartView()!=null){				
				pane.add(pane.getDesignPartView());				
				pane.setSelectedComponent(pane.getDesignPartView());					
				pane.addChangeListener(pane.getDesignPartView().getApplicationView());
			}
		}
		Context context = Context.newIdeContext(new DMDiagramNode(dockComponent));
		final OpenEditorOptions options = new OpenEditorOptions(context, EmptyEditor.class);
		
		Editor editor = null;
		// On the event dispatch thread the editor opens directly; from any other thread the open
		// is posted and this thread polls every 200 ms until the runner reports it finished.
		if (SwingUtilities.isEventDispatchThread()) {
		 editor = EditorManager.getEditorManager().openEditor(options);
		} else {
			final OpenEditorRunner r = new OpenEditorRunner(options);
			SwingUtilities.invokeLater(r);
			// Wait for the event dispatch thread to open the editor
			while (!r.isFinished()) {
				try {
					java.lang.Thread.sleep(200);
				} catch (Exception e) {
				}
			}
			editor = r.getEditor();
		}
		return editor;
		        
	}
	
	
	@Override
	public Object getEditorAttribute(String key) {
        // FALSE turns off editor scrolling for the diagram component.
        if ("scrollable".equals(key))  //$NON-NLS-1$
            return Boolean.FALSE;
        if(key == "horizontal_scrollbar_policy") { 
        	return null;// default ScrollPolicy.
        }
        if(key == "vertical_scrollbar_policy") { 
        	return null; // default ScrollPolicy.
        }
        return super.getEditorAttribute(key);
    }
	
	
	/**
	 * 
	 * @return The help topic associated with the current open editor
	 */
	protected String getHelpID()
	{
		// Picks the topic by the type of the shown design part, for example RelationalDesign gives
		// RELATIONAL_MODEL_PROPERTIES_DIALOG; no view, or any other type, gives
		// "data_modeling.htm".
		DesignPartView view = getDesignPartView();
		if(view != null)
		{
			if(view.getDesignPart() instanceof LogicalDesign)
			{
				return "LOGICAL_MODEL_PROPERTIES_DIALOG";
			}
			else if(view.getDesignPart() instanceof RelationalDesign)
			{
				return "RELATIONAL_MODEL_PROPERTIES_DIALOG";
			}
			else if(view.getDesignPart() instanceof DataTypesDesign)
			{
				return "DATATYPES_MODEL_PROPERTIES_DIALOG";
			}
			else if(view.getDesignPart() instanceof MultidimensionalDesign)
			{
				return "MULTIDIMENSIONAL_MODEL_PROPERTIES_DIALOG";
			}
			else if(view.getDesignPart() instanceof DataFlowDesign)
			{
				return "DATA_FLOW_PROPERTIES_DIALOG";
			}
			else if(view.getDesignPart() instanceof TransformationTask)
			{
				return "TRANSFORMATION_TASK_PROPERTIES_DIALOG";
			}
			else
			{
				return "data_modeling.htm";
			}
		}
		else
		{
		
		return "data_modeling.htm";
		}
	}
	
	public HelpInfo getHelpInfo() {
		// The topic is fixed on the first call, so a later tab change does not change the help
		// shown.
		if (helpInfo == null) {
			helpInfo = new HelpInfo(getHelpID());
		}
		return helpInfo;
	}
	
    public synchronized Controller getController() {
        if(controller == null){        	
        	controller = new DataModelerController();
        }
        return controller;
    }
    
    /**
     * @return the design part view shown in this editor, or null
     */
	public DesignPartView getDesignPartView()
	{
		// Uses the component itself if it is a view. For a tabbed pane it uses the selected tab if
		// that is a view, and otherwise the pane's own design part view. Any other component gives
		// null.
		DesignPartView view = null;
		if(comp instanceof DesignPartView)
		{
			view = (DesignPartView)comp;
		}
		else if(comp instanceof NamedTabbedPane)
		{
			NamedTabbedPane pane = (NamedTabbedPane)comp;
			if(pane.getSelectedComponent() instanceof DesignPartView)
			{
				view = (DesignPartView)pane.getSelectedComponent();
			}
			else
				view = ((NamedTabbedPane)comp).getDesignPartView();
		}
		return view;	
	}
			
	/**
	 * Used only as the class token passed in OpenEditorOptions.
	 */
	private class EmptyEditor {};
}
