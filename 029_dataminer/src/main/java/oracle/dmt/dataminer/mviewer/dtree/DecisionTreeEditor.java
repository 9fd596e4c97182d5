/*
 * Shows a decision tree model as a read-only diagram. On open, a DTModelNode is loaded, its
 * filtered DecisionTreeSDMModel is filled from the node's loader and configured from the
 * preference singleton, and an IlvTreeLayout arranges the engine's grapher. createGUI builds a
 * vertical split: the toolbar and diagram sit on top, and the bottom holds a detail area that
 * SelectionChangePlugin swaps between a NodeDetailPane and an HTML text pane. The toolbar
 * handlers, the preferences listener and reload all follow one order: change the model, fire a
 * data change, lay out again, reattach property listeners, then restore the selection. The inner
 * classes share _treeFlowDirection, _maxAttributeLength and the split pane fields with the editor.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.tree.IlvTreeLayout;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;
import ilog.views.sdm.model.IlvSDMNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingUtilities;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.editor.Diagram;
import oracle.diagram.core.editor.ScrollManagerView;
import oracle.diagram.core.interaction.SelectionChangeNotificationPlugin;
import oracle.diagram.core.plugin.AbstractPlugin;
import oracle.diagram.framework.menu.DefaultDiagramMainMenuPlugin;
import oracle.diagram.framework.menu.DiagramMainMenuPlugin;
import oracle.diagram.framework.readonly.DefaultDiagramReadOnlyPlugin;
import oracle.diagram.framework.readonly.DiagramReadOnlyPlugin;
import oracle.diagram.framework.toolbar.DefaultDiagramToolbarPlugin;
import oracle.diagram.framework.toolbar.ToolbarPlugin;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.DataMinerDiagramEditor;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditorLrb;
import oracle.dmt.dataminer.mviewer.dt.schema.Node;
import oracle.dmt.dataminer.mviewer.dtree.model.DecisionTreeSDMModel;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.DropDownMenuButton;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Editor for a DecisionTreeDiagram. The plugins it installs make the diagram permanently read-only
 * and supply the custom toolbar and the selection-driven detail pane.
 */
public class DecisionTreeEditor extends DataMinerDiagramEditor
{
    /**
     * Flow direction passed to doLayout in the preferences listener, reload and every toolbar
     * handler. The constructor and the layout menu items set it to 8 or 2. The toolbar compares it
     * against 2 to choose the horizontal radio item and icon.
     */
    private int _treeFlowDirection;
    /**
     * Maximum target value display length. It is read from preferences in the constructor and
     * overwritten by the preferences listener that open registers.
     */
    private int _maxAttributeLength;
    /**
     * Assigned only in createGUI. SelectionChangePlugin and getDetailView use it, so both depend
     * on createGUI having returned a component first.
     */
    private JSplitPane splitComponent;
    /**
     * Scroll pane around textEditorPane. It becomes the split's bottom component for link,
     * multiple and empty selections.
     */
    private JScrollPane detailView;
    /**
     * Non-editable pane that shows the no-selection text, the multi-selection text or the link
     * predicate HTML.
     */
    private JEditorPane textEditorPane;

    public DecisionTreeEditor() 
    {
        super(new DecisionTreeDiagram());
        
        // Preferences are read once here: horizontal layout selects direction 2, anything else 8.
        // Later preference changes to orientation are not watched; open's listener only reacts to
        // the display length setting.
        DecisionTreePreferencesSettings settings = DecisionTreePreferencesSettings.getInstance();
        if (!settings.isHorizontalLayout()) 
        {
            this._treeFlowDirection = 8;
        }
        else 
        {
            this._treeFlowDirection = 2;
        }
        this._maxAttributeLength = settings.getMaxTargetValueDisplayLength();
        
        this.setPreferredLayoutBaseName("Tree");
        
    }

    /**
     * Help topic identifier handed to the IDE help system for this editor.
     */
    public HelpInfo getHelpInfo()
    {
        return new HelpInfo("tree_diagram_editor");
    }

    public ContextMenuListener getContextMenuListener() //Returns the context menu listener for this editor.
    {
        return DecisionTreeContextMenu.getInstance();
    }
    
    /**
     * Does nothing; reloading the model from the loader is done by reload, which the toolbar's
     * refresh button calls.
     */
    public void refresh() {}

    /**
     * Adds four plugins to the base editor's set: the main menu, OdmrReadOnlyPlugin,
     * TreeViewerToolbarPlugin and SelectionChangePlugin. createGUI later looks up the
     * ToolbarPlugin from this same context and adds no toolbar if it is missing.
     */
    protected void installEditorPlugins(Diagram diagram)
    {
        super.installEditorPlugins(diagram);
        DiagramContext dcontext = diagram.getDiagramContext();
        dcontext.addPlugin(DiagramMainMenuPlugin.class, DefaultDiagramMainMenuPlugin.getInstance());
        dcontext.addPlugin(DiagramReadOnlyPlugin.class, new OdmrReadOnlyPlugin(dcontext));
        dcontext.addPlugin(ToolbarPlugin.class, new TreeViewerToolbarPlugin(dcontext));
        dcontext.addPlugin(SelectionChangeNotificationPlugin.class, new SelectionChangePlugin());
    }
    
    /**
     * Keeps the base layout setup and additionally turns on the unified thumbnail property for
     * this editor's layout.
     */
    public void initializeLayout(Layout layout) {
      super.initializeLayout(layout);
      layout.setProperty("Layout.ShowUnifiedThumbnail", Boolean.TRUE.toString());
    }
    
    /**
     * Loads the model node, configures the filtered SDM model from preferences and registers a
     * preferences listener. If the model exists it loads the data, lays out with zoom-to-fit and
     * attaches listeners. Every failure ends in OpenAbortedException, so super.open is reached
     * only after a successful load.
     */
    public void open() throws OpenAbortedException
    {
        try
        {
            DTModelNode modelNode = (DTModelNode)this.getDiagram().getContext().getNode();
            modelNode.load();
            final IlvSDMEngine engine = modelNode.getEngine();
            // The engine's model is an undo filter; getFilteredModel returns the
            // DecisionTreeSDMModel behind it. expandAllNodes sets properties through this same
            // filter.
            SDMUndoFilter filter = (SDMUndoFilter)engine.getModel();
            final DecisionTreeSDMModel model = (DecisionTreeSDMModel)modelNode.getFilteredModel(filter);
            
            final DecisionTreePreferencesSettings settings = DecisionTreePreferencesSettings.getInstance();
            // The preference is stored as "sort by root order", so its negation turns confidence
            // sorting on.
            model.setSortByConfidence(!settings.isSortByRootOrder());
            model.setBarChartVisible(settings.isShowHistogram());
            model.setHeaderDetailVisible(settings.isShowNodeDetailHeader());
            
            // if any Preferences settings are changed then change 
            // visual DT settings and update SDM model object accordingly
    	    StructureChangeListener structureListener = 
    	        new StructureChangeListener() 
    	        {
    	              // Only changes named MAX_TARGET_DISPLAY_LENGTH trigger a rebuild. If several
    	              // such changes arrive in one event, the last value wins and the rebuild
    	              // still runs once; other property names are ignored.
    	              public void structureValuesChanged(StructureChangeEvent event) 
    	              {
    	            	  boolean performRebuild = false;
    	            	  ChangeInfo[] allChangeInfo = event.getChangeDetails();
    	            	  for (int x = 0; x < allChangeInfo.length; x++) 
    	            	  {
    	            		  ChangeInfo changeInfo = allChangeInfo[x];
    	            		  if (changeInfo.getPropertyName().equals(
    	            				  DecisionTreePreferencesSettings.MAX_TARGET_DISPLAY_LENGTH)) 
    	            		  {
    	            			  _maxAttributeLength = changeInfo.getNewValueAsInt();
    	            			  performRebuild = true; 
    	            		  }
    	            	  }
    	            	  if (performRebuild) 
    	            	  {
    	            		  // change source to null; this will be the case
    	            		  // when the model level changes have to be 
    	            		  // reflected visually
    	            		  model.fireDataChanged(null);
    	            		  
    	            		  // Lays out without zooming, so the user's current scale stays, then
    	            		  // attaches the engine and a ModelListener to the tree nodes now in
    	            		  // the model.
    	            		  doLayout(engine, _treeFlowDirection, false);
    	            		  setPropertyChangeListener(engine, model);
    	            	  }
    	              }
    	    	}; 
   	    	// Registered on the shared settings singleton, so it reacts to preference changes made
   	    	// from anywhere while it stays registered.
   	    	settings.addStructureChangeListener(structureListener);
    	    
            // The order matters: load fills the SDM model, the filter is set back on the engine,
            // the first layout zooms to fit, and listeners are attached last to the nodes that now
            // exist.
            if (modelNode.isModelExists()) {              
              load(modelNode, model);
              engine.setModel(filter);
              doLayout(engine, _treeFlowDirection, true);
              setPropertyChangeListener(engine, model);
            } else {
              // For a missing model, an error dialog is shown before aborting. The catch below
              // recognizes the OpenAbortedException and does not show a second dialog.
              MessageDialog.error(
                Ide.getMainWindow(), 
                ModelViewerLrb.get("LOAD_MODEL_MISSING"),
                ModelViewerLrb.get("MODEL_MISSING_TITLE"), 
                null);
              throw new OpenAbortedException(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST"));
            }
        }
        catch(Exception e)
        {
          // An OpenAbortedException skips the dialog because the missing-model path already showed
          // one. A malformed model shows its own message; any other error shows the generic open
          // failure text. All paths then throw a fresh OpenAbortedException.
          if (!(e instanceof OpenAbortedException)) {
            if (e instanceof DecisionTreeSDMModel.MalformedModelException) {              
              ExceptionDialog.showExceptionDialog(
                  Ide.getMainWindow(),
                  e,
                  ModelViewerLrb.get("FAILED_ERROR_TITLE"),
                  e.getMessage(), null);
            } else {
              ExceptionDialog.showExceptionDialog(
                  Ide.getMainWindow(),
                  e,
                  ModelViewerLrb.get("FAILED_ERROR_TITLE"),
                  ModelViewerLrb.get("FAILED_OPEN"),
                  null);
            }
          }
          throw new OpenAbortedException();
        }
        
        // Reached only after the model was loaded, laid out and given its listeners.
        super.open();
    }
    
    /**
     * Reloads the node and refills the SDM model in place, laying out without zoom-to-fit so the
     * view scale stays. Unlike open, a missing model only shows an error and throws nothing.
     */
    public void reload() {
      try {
        DTModelNode modelNode = (DTModelNode)this.getDiagram().getContext().getNode();
        IlvSDMEngine engine = modelNode.getEngine();
        SDMUndoFilter filter = (SDMUndoFilter)engine.getModel();
        DecisionTreeSDMModel model = (DecisionTreeSDMModel)modelNode.getFilteredModel(filter);

        // Here the engine and filtered model are fetched before the node is reloaded, and load
        // then refills that model.
        modelNode.load();
        if (modelNode.isModelExists()) {             
          load(modelNode, model);
          engine.setModel(filter);
          doLayout(engine, _treeFlowDirection, false);
          setPropertyChangeListener(engine, model);
        } else {
          MessageDialog.error(
              Ide.getMainWindow(),
              ModelViewerLrb.get("RELOAD_MODEL_MISSING"),
              ModelViewerLrb.get("MODEL_MISSING_TITLE"),
              null);
        }
      } catch(Exception e)
      {
          // Any failure other than an abort shows the generic open failure dialog before the
          // OpenAbortedException is thrown to the caller.
          if (! (e instanceof OpenAbortedException))
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, ModelViewerLrb.get("FAILED_ERROR_TITLE"), ModelViewerLrb.get("FAILED_OPEN"), null);
          }
          throw new OpenAbortedException();
      }            
    }
    
    /**
     * Gives every TreeNode in the model the engine as its property change listener, then adds a
     * ModelListener to the model. It runs after every relayout that follows a data change, and
     * each call registers a new ModelListener instance.
     */
    private void setPropertyChangeListener(IlvSDMEngine engine, DecisionTreeSDMModel model)
    {
       // attach the engine as property change listener to all tree nodes
       Enumeration objects = model.getObjects();
       while(objects.hasMoreElements())
       {
           Object obj = objects.nextElement();
           if(obj instanceof TreeNode)
           {
                ((TreeNode)obj).assignPropertyChangeListener(engine);
           }
       }
       model.addSDMPropertyChangeListener(new ModelListener());
    }
    
    /**
     * Watches only the "expanded" property. For a TreeNode it recomputes which child nodes are
     * visible; other properties and non-node objects are ignored.
     */
    public class ModelListener implements SDMPropertyChangeListener
    {
         public void propertyChanged(SDMPropertyChangeEvent event)
        {
           String property = event.getPropertyName();
           Object obj = event.getObject();
           if("expanded".equals(property)) //$NON-NLS-1$
           {
                if(obj instanceof TreeNode)
                {
                     ((TreeNode)obj).setChildrenVisibility();
                }
           }
        }
    }
    
    /**
     * Current maximum display length: the preference value at construction, or the last value seen
     * by open's preferences listener.
     */
    public int getMaxAttributeLength() {
      return this._maxAttributeLength;
    }
    
    /**
     * Creates a new IlvTreeLayout on each call, attaches it to the engine's grapher, applies the
     * direction and link style, runs it and detaches it. A layout exception is only printed. The
     * finally block still fits the view when zoomToFit is true, so open, fit-to-window and
     * orientation changes zoom, while data-change relayouts keep the scale.
     */
    private void doLayout(IlvSDMEngine engine, int orientation, boolean zoomToFit)
    {
        IlvTreeLayout treeLayoutDefault = new IlvTreeLayout();
        treeLayoutDefault.attach(engine.getGrapher());
        treeLayoutDefault.setFlowDirection(orientation);
        treeLayoutDefault.setGlobalLinkStyle(2);
        try {
          treeLayoutDefault.performLayout();
        } catch (IlvGraphLayoutException e) {
          System.out.println(e.getMessage());
        } finally {
          if (zoomToFit) {
            IlvManagerView mview = this.getDiagram().getDiagramContext().getManagerView();
            if (mview != null) {
              // Skipped when the diagram has no manager view yet, so no fitting happens before the
              // view exists.
              mview.fitTransformerToContent();
            }
          }
        }
        // The layout instance is used for one pass only; detaching releases the grapher it was
        // attached to.
        treeLayoutDefault.detach();
    }

    /**
     * Sets "expanded" to 1 on every TreeNode through the undo filter that wraps the tree model,
     * not on the model directly. An IOException while reaching the engine is printed and ends the
     * loop early.
     */
    public void expandAllNodes()
    {
        try {
           final DTModelNode modelNode = (DTModelNode)getDiagram().getContext().getNode();
           final SDMUndoFilter filter = (SDMUndoFilter)modelNode.getEngine().getModel();
           final DecisionTreeSDMModel model = (DecisionTreeSDMModel)modelNode.getFilteredModel(filter);
            Enumeration objects = model.getObjects();
            // A null enumeration leaves nothing to expand, so the method returns without changes.
            if(objects == null ) return;
            while(objects.hasMoreElements())
            {
                 Object obj = objects.nextElement();
                 if( obj instanceof TreeNode )
                 {
                      filter.setObjectProperty(obj, "expanded", 1); //$NON-NLS-1$
                 }
            }
         }
         catch (IOException ioex)
         {
              ioex.printStackTrace();
         }
    }
    
    public void close()
     {
          super.close();
     }

    /**
     * Fills the SDM model from the loader's root object with this editor's context and then marks
     * the node read-only. It does nothing if the model no longer exists.
     */
    private void load(DTModelNode model, DecisionTreeSDMModel sdmModel) throws Exception {
      if (model.isModelExists()) {
        sdmModel.load(model.getModelLoader().getRootObject(), getContext());
        model.setReadOnly(true);
      }
    }
    
    /**
     * Returns the first selected TreeNode in the engine's selection order, or null when no node is
     * selected. Links and other objects never reach this list.
     */
    public TreeNode getSelectedDiagramNode() throws Exception {
      List selectedNodes = getSelectedDiagramNodes();
      return selectedNodes.size() == 0 ? null : (TreeNode)selectedNodes.get(0);      
    }
    
    /**
     * Returns an empty list, never null, when there is no manager view or engine. Only TreeNode
     * objects from the engine selection are kept.
     */
    public List<TreeNode> getSelectedDiagramNodes() throws Exception {
      List<TreeNode> selectedObjects = new ArrayList<TreeNode>();
      IlvManagerView mview = this.getDiagram().getDiagramContext().getManagerView();
      if (mview == null) {
        return selectedObjects;
      }
      IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(mview);
      if (engine != null) {
        for (Enumeration en = engine.getSelectedObjects(); en.hasMoreElements();) {
          Object obj = en.nextElement();
          if (obj instanceof TreeNode) {
            selectedObjects.add((TreeNode)obj);
          }
        }
      }
      return selectedObjects;      
    }
    
    /**
     * Uses the manager's graphic selection rather than the engine's. The single selected graphic
     * is mapped back to its model object and returned only if it is a TreeLink; zero or several
     * selected graphics give null.
     */
    public TreeLink getSelectedDiagramLink() throws Exception {
      Diagram diagram = this.getDiagram();
      IlvManagerView mview = diagram.getDiagramContext().getManagerView();
      if (mview == null) {
        return null;
      }
      IlvManager manager = mview.getManager();
      DTModelNode node = (DTModelNode)diagram.getContext().getNode();
      IlvSDMEngine engine = node.getEngine();
      IlvGraphicEnumeration ge = manager.getSelectedObjects();
      // Together the two tests mean exactly one selected object.
      if ((manager.getSelectedObjectsCount() <= 1) && (manager.getSelectedObjectsCount() != 0)) {
        Object obj = engine.getObject(ge.nextElement());
        if (obj instanceof TreeLink) {
          return (TreeLink)obj;
        }
      }
      return null;
    }
    
    /**
     * Same scan as getSelectedDiagramNodes but keeps TreeLink objects, so a mixed selection yields
     * only its links, and the result is empty without a view or engine.
     */
    public List<TreeLink> getSelectedDiagramLinks() throws Exception {
      List<TreeLink> selectedLinks = new ArrayList<TreeLink>();
      IlvManagerView mview = this.getDiagram().getDiagramContext().getManagerView();
      if (mview == null) {
        return selectedLinks;
      }
      IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(mview);
      if (engine != null) {
        for (Enumeration en = engine.getSelectedObjects(); en.hasMoreElements();) {
          Object obj = en.nextElement();
          if (obj instanceof TreeLink) {
            selectedLinks.add((TreeLink)obj);
          }
        }
      }
      return selectedLinks;      
    }
    
    /**
     * Unfiltered engine selection. The selection plugin uses it to count items, and toolbar
     * handlers use it to save and restore the selection around a relayout.
     */
    public List<Object> getSelectedDiagramObjects() throws Exception {
      List<Object> selectedObjects = new ArrayList<Object>();
      IlvManagerView mview = this.getDiagram().getDiagramContext().getManagerView();
      if (mview == null) {
        return selectedObjects;
      }
      IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(mview);
      if (engine != null) {
        for (Enumeration en = engine.getSelectedObjects(); en.hasMoreElements();) {
          Object obj = en.nextElement();
          selectedObjects.add(obj);
        }
      }
      return selectedObjects;      
    }
    
    @Override
    public void closeEditor() {
      // close the editor later on the event dispatch thread
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // The editor manager receives a one-element list holding just this editor.
          EditorManager.getEditorManager().closeEditors(Collections.singletonList(DecisionTreeEditor.this));
        }
      });
    }
    
    /**
     * The top of the split holds the toolbar and a scrolled manager view; the bottom starts as the
     * HTML pane with the no-selection text. If the node is not loaded it returns null,
     * splitComponent stays unset, and getDetailView and the selection plugin cannot be used.
     */
    public Component createGUI()
    {
         // return null if the model node is not loaded
         DTModelNode node = (DTModelNode)getContext().getNode();
         if(!node.isLoaded()) return null;
         this.detailView = new JScrollPane();
         this.detailView.setLayout(new ScrollPaneLayout());
         this.textEditorPane = new JEditorPane();
         this.textEditorPane.setEditable(false);
         // The HTML content type lets the link predicate markup built in SelectionChangePlugin
         // render with its paragraph font style.
         this.textEditorPane.setContentType("text/html"); //$NON-NLS-1$
         this.textEditorPane.setText(DecisionTreeEditorLrb.get("NO_SELECTION"));
         this.detailView.getViewport().add(this.textEditorPane);
        JComponent panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // If the plugin has no toolbar yet, one is created for this editor.
        // TreeViewerToolbarPlugin builds its controls from the loaded node and model, so the node
        // must be loaded at this point.
        ToolbarPlugin toolbarProvider = (ToolbarPlugin)this.getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
        if(toolbarProvider != null)
        {
             Toolbar toolbar = toolbarProvider.getToolbar();
             if(toolbar == null)
             {
                  toolbarProvider.createToolbar(this);
                  toolbar = toolbarProvider.getToolbar();
             }
             panel.add(toolbar, BorderLayout.NORTH);
        }
        panel.add(new ScrollManagerView(this.getDiagram().getDiagramContext().getManagerView()), BorderLayout.CENTER);
        // creating new JSplit and assigning it to the class level object ::: splitComponent
        this.splitComponent = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel, this.detailView);
        // A proportional divider location has no effect until the split pane has been laid out
        // with a size. Deferring the call gives the diagram 80 percent of the height once the pane
        // is shown.
        SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                    DecisionTreeEditor.this.splitComponent.setDividerLocation(0.8);
               }
            });
        return this.splitComponent;
    }
    
    
    /**
     * Returns whatever the selection plugin last placed at the bottom of the split: the text
     * scroll pane or a NodeDetailPane.
     */
    public Component getDetailView()
    {
         return this.splitComponent.getBottomComponent();
    }
    
    public Component getHorizontalScrollBar()
    {
      // No separate scroll bar is exposed; the ScrollManagerView built in createGUI scrolls the
      // diagram.
      return null;
    }
    
    public Component getVerticalScrollBar()
    {
      return null;
    }
    
    public void update(Object object, UpdateMessage updateMessage)
    {
      super.update(object, updateMessage);
    }
    
    /**
     * Same engine-to-filtered-model lookup as open and reload. The toolbar uses it to capture the
     * model its handlers change.
     */
    private DecisionTreeSDMModel getModel(DTModelNode node) throws Exception  {
      IlvSDMEngine engine = node.getEngine();
      SDMUndoFilter filter = (SDMUndoFilter)engine.getModel();
      DecisionTreeSDMModel model = (DecisionTreeSDMModel)node.getFilteredModel(filter);
      return model;
    }
    
    /**
     * Read-only policy: the diagram always reports itself as permanently read-only and never as
     * writable.
     */
    class OdmrReadOnlyPlugin extends DefaultDiagramReadOnlyPlugin
    {
        public OdmrReadOnlyPlugin(DiagramContext context)
        {
            super(context);
        }
        
        public boolean isPermanentReadOnly()
        {
            return true;
        }
        
        protected boolean checkWritableDiagram()
        {
            return false;
        }
    }

    /**
     * Concrete implementation of SelectionChangeNotificationPlugin that is
     * used to indicate to listeners when the selection in the editor changes.
     */
    public class SelectionChangePlugin extends AbstractPlugin
      implements SelectionChangeNotificationPlugin
    {
        private boolean isEnabled = true;
        
        //selectionChanged used to display information about the selected item(s).
        //When a node is selected that is the root node or a regular node then the Node Details panel will display.
        //When a link is selected Predicate information is shown.
        //when nothing is selected or multiple items are selected we just show a message.
        public void selectionChanged(DiagramContext diagramContext) {
          try
          {
            List<Object> selectedObjects = (List<Object>)getSelectedDiagramObjects(); //get a list of all selected items
            if(selectedObjects.size() > 1) //if more than one item is selected just show a message
            {
                 DecisionTreeEditor.this.textEditorPane.setText(DecisionTreeEditorLrb.get("MULTI_SELECTION"));
                 // Every branch saves the divider location before swapping the bottom component
                 // and restores it afterwards. This way the split ratio the user chose survives
                 // the change of detail component.
                 int location = splitComponent.getDividerLocation(); // saves the initial location
                 // setting bottom component of split pane to show detailsView ScrollPane
                 DecisionTreeEditor.this.splitComponent.setBottomComponent(DecisionTreeEditor.this.detailView);
                 // setting back the divider location again
                 DecisionTreeEditor.this.splitComponent.setDividerLocation(location);
            }
            else if(selectedObjects.size() == 1) //only one item is selected so we look at it and handle it appropriately
            {
                 Object obj = selectedObjects.get(0); //get a reference to the selected item.
                 if(obj instanceof TreeNode) //if a node we want to show the node detailas and available data
                 {
                      TreeNode node = (TreeNode)obj; //get the selected node item
                      //create a new output pane that will display all info about the node
                      NodeDetailPane pane = new NodeDetailPane(node);
                      int location = splitComponent.getDividerLocation(); // saves the initial location
                      // setting bottom component of split pane to show Details ScrollPane
                      DecisionTreeEditor.this.splitComponent.setBottomComponent(pane);
                      // setting back the divider location again
                      DecisionTreeEditor.this.splitComponent.setDividerLocation(location);
                 }
                 else if(obj instanceof TreeLink) //user has selected a link item. show rule information
                 {
                      TreeLink link = (TreeLink)obj; //reference to selected item
                      // The predicate text comes from the data of the node at the link's target
                      // end. The cast assumes link targets are always TreeNode objects.
                      Node node = ((TreeNode)link.getTo()).getData(); //get the Node object that the link points to
                       //create a String in html format to display to user in the detail view (with html formatting plus font mods)
                      String text = "";
                      // The localized heading is followed by the predicate that TreeRule formats
                      // from the node's rule element, set in a monospace paragraph.
                      String nodeDetail = "<html>\n"
                              + DecisionTreeEditorLrb.get("NODE_SPLIT_PREDICATE")
                              + "<br>" + "<p style=\"font-family: monospace\">"   //$NON-NLS-1$
                              + TreeRule.getFormattedPredicateString(TreeRule.getPredicate(node).getRuleElement())
                              + "</p></html>";                                    //$NON-NLS-1$
                      int location = splitComponent.getDividerLocation(); // saves the initial location
                      // setting bottom component of split pane to show detailsView ScrollPane
                      DecisionTreeEditor.this.splitComponent.setBottomComponent(DecisionTreeEditor.this.detailView);
                      // setting back the divider location again
                      DecisionTreeEditor.this.splitComponent.setDividerLocation(location);
                      DecisionTreeEditor.this.textEditorPane.setText(nodeDetail);
                      // Puts the caret back at the start of the newly set text.
                      DecisionTreeEditor.this.textEditorPane.select(0, 0);
                 }
            }
            else //nothing was selected by user so we show the default message in the detail view
            {
                 DecisionTreeEditor.this.textEditorPane.setText(DecisionTreeEditorLrb.get("NO_SELECTION"));
                 int location = splitComponent.getDividerLocation(); // saves the initial location
                 // setting bottom component of split pane to show detailsView ScrollPane
                 DecisionTreeEditor.this.splitComponent.setBottomComponent(DecisionTreeEditor.this.detailView);
                 // setting back the divider location again
                 DecisionTreeEditor.this.splitComponent.setDividerLocation(location);
            }
          }
          catch(Exception e) 
          {
            // Failures are only printed. A branch that fails partway may leave the detail area
            // partly updated.
            e.printStackTrace();
          }
        }
        
        public void setEnabled(boolean flag) {
            this.isEnabled = flag;
        }
        
        public boolean isEnabled() {
            return this.isEnabled;
        }
    }

    /**
     * Command identifiers are looked up or created once when the class loads and shared by all
     * toolbar instances.
     */
    private static int DOLAYOUT_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.doDTreelayout");
    private static int TOGGLE_HISTOGRAM_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.toggleDTreeHistogram");
    private static int TOGGLE_DETAIL_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.toggleDetailedHeader");
    private static int EXPAND_ALL_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.expandAllNodes");
    
    /**
     * Icons are class-wide. The first toolbar plugin constructed loads them, and later instances
     * reuse the same objects.
     */
    private static Icon _doFitToWindowIcon = null;
    private static Icon _toggleHistogramIcon = null;
    private static Icon _toggleVerticalTreeIcon = null;
    private static Icon _toggleHorizonaTreeIcon = null;
    private static Icon _toggleHeaderDetailIcon = null;
    private static Icon _expandAllIcon = null;
    private static Icon _sortConfidenceDescIcon = null;
    private static Icon _sortNaturalRootOrderIcon = null;
    /**
     * The target value selector offers at most 9 entries starting at 2, so its values never exceed
     * 10.
     */
    private static final int MAX_VISIBLE_TARGET_VALUES = 9;
    private static final int MIN_VISIBLE_TARGET_VALUES = 2;
    // index of the entry selected by default in the target values combo box
    private static final int DEFAULT_SELECTED_TARGET_VALUE = 3;

    /**
     * After the base toolbar's controls, adds fit-to-window, orientation, expand-all, the
     * histogram and header toggles, the sort drop-down, the target value count selector and a
     * refresh button. The handlers capture the node and model found when the toolbar was built.
     */
    public class TreeViewerToolbarPlugin extends DefaultDiagramToolbarPlugin
    {
        /**
         * IDE actions for this toolbar's commands. The two toggle actions get their initial state
         * from preferences in createToolbarImpl.
         */
        private IdeAction _doFitToWindow = IdeAction.get(DOLAYOUT_CMDID);
        private IdeAction _toggleHistogramAction = IdeAction.get(TOGGLE_HISTOGRAM_CMDID);
        private IdeAction _toggleHeaderAction = IdeAction.get(TOGGLE_DETAIL_CMDID);
        private IdeAction _expandAllAction = IdeAction.get(EXPAND_ALL_CMDID);
        
        public TreeViewerToolbarPlugin(DiagramContext context)
        {
            super(context);            
            
            // One null check guards the whole batch because all eight icons are loaded together in
            // this block.
            if(_doFitToWindowIcon == null)
            {          
                _doFitToWindowIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("RESET_LAYOUT_ICON"));
                _toggleHistogramIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("TOGGLE_BAR_GRAPH_ICON"));
                _toggleHeaderDetailIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("TOGGLE_DETAIL_ICON"));
                _toggleVerticalTreeIcon  = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("TREE_DIAGRAM_V_ICON"));
                _toggleHorizonaTreeIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("TREE_DIAGRAM_H_ICON"));
                _expandAllIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("EXPAND_ALL_ICON"));
                _sortConfidenceDescIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("SORT_CONFIDENCE_ICON"));
                _sortNaturalRootOrderIcon = UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("SORT_NATURAL_ICON"));                               
            }            
        }

        /**
         * After the base update, the fit-to-window action is updated for the new context when it
         * exists.
         */
        public void update(Context context)         
        {    
            super.update(context);
            if(this._doFitToWindow != null)
                this._doFitToWindow.updateAction(context);
        }
        
        /**
         * Wraps any failure to get the node or model in a RuntimeException, since every handler
         * below needs both.
         */
        protected Toolbar createToolbarImpl(View view)
        {
            final DecisionTreeSDMModel model;
            final DTModelNode node;
            
            final DecisionTreePreferencesSettings settings = DecisionTreePreferencesSettings.getInstance();
            
            try {
              node = (DTModelNode)DecisionTreeEditor.this.getDiagram().getContext().getNode();
              model = DecisionTreeEditor.this.getModel(node);
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
            
            Toolbar toolbar = super.createToolbarImpl(view);
            
            // regular buttons
            ToolButton fitToWindowButton = new ToolButton(_doFitToWindow);
            fitToWindowButton.setIcon(_doFitToWindowIcon);
            fitToWindowButton.setToolTipText(ModelViewerLrb.get("FIT_TO_WINDOW_TIP"));
            // Lays out again in the current direction and zooms to fit. An IOException from
            // getEngine is printed.
            fitToWindowButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                     try
                        {
                             IlvSDMEngine engine = node.getEngine();
                             doLayout(engine, _treeFlowDirection, true);
                        }
                        catch(IOException ioex)
                        {
                            ioex.printStackTrace();
                        }
                    }
            });
            
            // Expand-all sets every node's expanded property to 1 through the undo filter, as done
            // in expandAllNodes.
            ToolButton expandAllButton = new ToolButton(_expandAllAction);
            expandAllButton.setIcon(_expandAllIcon);
            expandAllButton.setToolTipText(ModelViewerLrb.get("EXPAND_ALL_TIP"));
            expandAllButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    expandAllNodes();
                }
            });
             
            //Toggle buttons
            _toggleHistogramAction.setState(settings.isShowHistogram());               
            final ToggleToolButton toggleHistogram = new ToggleToolButton(_toggleHistogramAction);
            toggleHistogram.setIcon(_toggleHistogramIcon);
            
            //Tool button
            toggleHistogram.setToolTipText(DecisionTreeEditorLrb.get("SHOW_HISTOGRAM_TIP"));
            // Saves the selection first so the same objects can be selected again once the model
            // has been toggled, refreshed and laid out again and its listeners reattached.
            toggleHistogram.addActionListener(new ActionListener() // attach the action listener
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        List<Object> selectedObjects = getSelectedDiagramObjects();
                        model.toggleBarChartVisible();
                        // tool tip describes what the next click will do
                        toggleHistogram.setToolTipText(model.isBarChartVisible() ? "Hide Histograms" : "Show Histograms");
                        model.fireDataChanged(null);
                        DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, false);
                        IlvSDMEngine engine = node.getEngine();
                        DecisionTreeEditor.this.setPropertyChangeListener(engine, model);
                        node.getEngine().setSelected(selectedObjects.toArray(), true);
                    }
                    catch (Exception ioex)
                    {
                        ioex.printStackTrace();
                    }
                }
            });
            
            // The toggle states start from the same preferences that open applied to the model, so
            // each button agrees with the first drawing.
            _toggleHeaderAction.setState(settings.isShowNodeDetailHeader());
            final ToggleToolButton toggleHeader = new ToggleToolButton(_toggleHeaderAction);
            toggleHeader.setIcon(_toggleHeaderDetailIcon);
            toggleHeader.setToolTipText(ModelViewerLrb.get("SHOW_LESS_TIP"));
            toggleHeader.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        List<Object> selectedObjects = getSelectedDiagramObjects();
                        // Toggles between the short and detailed node header, then runs the same
                        // refresh, relayout, listener and reselect order as the histogram toggle.
                        model.toggleHeaderDetailVisible();
                        toggleHeader.setToolTipText(model.isHeaderDetailVisible() ? "Show Less Details" : "Show More Details");
                        model.fireDataChanged(null);
                        DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, false);
                        IlvSDMEngine engine = node.getEngine();
                        DecisionTreeEditor.this.setPropertyChangeListener(engine, model);
                        //re-set selected nodes
                        node.getEngine().setSelected(selectedObjects.toArray(), true);
                    }
                    catch (Exception ioex)
                    {
                        ioex.printStackTrace();
                    }
                    
                }
            });   
            
            /* tree direction combo box */
            ButtonGroup layoutGroup = new ButtonGroup();
            // The orientation drop-down holds two radio items in one button group, so exactly one
            // direction shows as chosen.
            final DropDownMenuButton treeFlowTypeSelect = new DropDownMenuButton();
            final JRadioButtonMenuItem toggleHorizontalTree = new JRadioButtonMenuItem (DecisionTreeEditorLrb.get("HORIZONTAL_LAYOUT"));
            final JRadioButtonMenuItem toggleVerticalTree = new JRadioButtonMenuItem (DecisionTreeEditorLrb.get("VERTICAL_LAYOUT"));
            layoutGroup.add(toggleHorizontalTree);
            layoutGroup.add(toggleVerticalTree);
                                   
            toggleVerticalTree.setIcon(_toggleVerticalTreeIcon);
            toggleVerticalTree.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                  try {
                    // Vertical stores 8 and lays out with zoom-to-fit. Every later doLayout,
                    // including data-change relayouts, then uses this direction.
                    _treeFlowDirection = 8;
                    treeFlowTypeSelect.setIcon(_toggleVerticalTreeIcon);                    
                    DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, true);
                  } catch (IOException ioe) {
                    ioe.printStackTrace();
                  }
                }
            });
            
            toggleHorizontalTree.setIcon(_toggleHorizonaTreeIcon);
            toggleHorizontalTree.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                  try {
                      // Horizontal stores 2, the same value the constructor picks when preferences
                      // ask for horizontal layout.
                      _treeFlowDirection = 2;
                      treeFlowTypeSelect.setIcon(_toggleHorizonaTreeIcon);                      
                      DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, true);
                  } catch (IOException ioe) {
                    ioe.printStackTrace();
                  }                  
                }
            });
            
            treeFlowTypeSelect.setToolTipText(ModelViewerLrb.get("LAYOUT_TIP"));
            // The initial radio and icon state follow _treeFlowDirection. Any value other than 2
            // selects the vertical item, but only 8 sets the vertical icon.
            toggleVerticalTree.setSelected(_treeFlowDirection != 2);
            toggleHorizontalTree.setSelected(_treeFlowDirection == 2);
            if (_treeFlowDirection == 2)
              treeFlowTypeSelect.setIcon(_toggleHorizonaTreeIcon);
            else if (_treeFlowDirection == 8) 
              treeFlowTypeSelect.setIcon(_toggleVerticalTreeIcon);
            
            // Popup items are added when the button becomes selected and all removed when it is
            // deselected, so each opening shows the two items once instead of accumulating them.
            treeFlowTypeSelect.addItemListener(new ItemListener() 
            {
                public void itemStateChanged(ItemEvent event) 
                {
                    if (event.getStateChange() == ItemEvent.SELECTED)
                    {
                        treeFlowTypeSelect.addPopupItem( toggleVerticalTree);
                        treeFlowTypeSelect.addPopupItem( toggleHorizontalTree);
                    }
                    else if (event.getStateChange() == ItemEvent.DESELECTED) 
                     {
                         treeFlowTypeSelect.removeAllPopupItems();
                     }
                }
            });
            
            /* confidence sort combo box */
            ButtonGroup sortGroup = new ButtonGroup();
            // Sort drop-down built like the orientation one. Its state lives in the model's sort
            // flag rather than in an editor field.
            final DropDownMenuButton targetSortTypeSelect = new DropDownMenuButton();
            final JRadioButtonMenuItem sortConfidence = new JRadioButtonMenuItem (DecisionTreeEditorLrb.get("SORT_BY_CONFIDENCE"));
            final JRadioButtonMenuItem sortNatualRootOrder = new JRadioButtonMenuItem (DecisionTreeEditorLrb.get("SORT_BY_ROOT_ORDER"));
            sortGroup.add(sortConfidence);
            sortGroup.add(sortNatualRootOrder);
            
            sortConfidence.setIcon(_sortConfidenceDescIcon);
            sortConfidence.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                     try
                     {
                        List<Object> selectedObjects = getSelectedDiagramObjects();
                        // Setting the flag alone does not redraw; the data change, layout and
                        // listener reattachment below apply it and then restore the selection.
                        model.setSortByConfidence(true);
                        targetSortTypeSelect.setIcon(_sortConfidenceDescIcon);
                        targetSortTypeSelect.setToolTipText(DecisionTreeEditorLrb.get("SORT_TIP"));
                        model.fireDataChanged(null);
                        DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, false);
                        IlvSDMEngine engine = node.getEngine();
                        DecisionTreeEditor.this.setPropertyChangeListener(engine, model);
                        //re-set selected nodes
                        node.getEngine().setSelected(selectedObjects.toArray(), true);
                     }
                     catch (Exception ioex)
                     {
                          ioex.printStackTrace();
                     }
                }
            });
            
            sortNatualRootOrder.setIcon(_sortNaturalRootOrderIcon);
            sortNatualRootOrder.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    
                     try
                     {
                        List<Object> selectedObjects = getSelectedDiagramObjects();
                        // Root order is the flag set to false; the refresh sequence matches the
                        // confidence handler.
                        model.setSortByConfidence(false);
                        targetSortTypeSelect.setIcon(_sortNaturalRootOrderIcon);
                        targetSortTypeSelect.setToolTipText(DecisionTreeEditorLrb.get("SORT_TIP"));
                        model.fireDataChanged(null);
                        DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, false);
                        IlvSDMEngine engine = node.getEngine();
                        DecisionTreeEditor.this.setPropertyChangeListener(engine, model);
                        //re-set selected nodes
                        node.getEngine().setSelected(selectedObjects.toArray(), true);                        
                     }
                     catch (Exception ioex)
                     {
                          ioex.printStackTrace();
                     }
                }
            });
            targetSortTypeSelect.setToolTipText(DecisionTreeEditorLrb.get("SORT_TIP"));
            // The initial choice reads the model, which open set from the root-order preference.
            sortConfidence.setSelected(model.isSortByConfidence());
            sortNatualRootOrder.setSelected(!model.isSortByConfidence());
            
            if (model.isSortByConfidence())
              targetSortTypeSelect.setIcon(_sortConfidenceDescIcon);
            else
              targetSortTypeSelect.setIcon(_sortNaturalRootOrderIcon);
            
            // Same add-on-select, remove-on-deselect popup handling as the orientation drop-down.
            targetSortTypeSelect.addItemListener(new ItemListener() 
            {
                public void itemStateChanged(ItemEvent event) 
                {
                    if (event.getStateChange() == ItemEvent.SELECTED)
                    {
                        targetSortTypeSelect.addPopupItem( sortConfidence);
                        targetSortTypeSelect.addPopupItem( sortNatualRootOrder);
                    }
                    else if (event.getStateChange() == ItemEvent.DESELECTED) 
                     {
                         targetSortTypeSelect.removeAllPopupItems();
                     }
                }
            });
            
            // target values combo box
            final Integer targetValueValues[] = 
              new Integer[model.getRootTargetValueCount() > MAX_VISIBLE_TARGET_VALUES ? 
                MAX_VISIBLE_TARGET_VALUES : (model.getRootTargetValueCount() - 1)];
          // Length is min(9, root target count - 1), filled with consecutive values from 2. For
          // example, 5 target values give entries 2,3,4,5, and 12 give 9 entries from 2 through
          // 10.
          for (int x = 0; x < targetValueValues.length; x++) {
            targetValueValues[x] = Integer.valueOf(MIN_VISIBLE_TARGET_VALUES + x);
          }            
          final JLabel label = new JLabel();
          label.setText(DecisionTreeEditorLrb.get("MAX_TARGET_VALUES"));
          
          final JComboBox valueSelector = new JComboBox(targetValueValues);
          // Selects index 3 (value 5) when there are more than 3 entries, otherwise the last
          // entry. With 3 target values the entries are 2,3 and 3 is chosen. This runs before the
          // listener is added, so it triggers no relayout.
          valueSelector.setSelectedItem(targetValueValues.length > DEFAULT_SELECTED_TARGET_VALUE ? targetValueValues[DEFAULT_SELECTED_TARGET_VALUE] : targetValueValues[targetValueValues.length - 1]);
          valueSelector.setToolTipText(DecisionTreeEditorLrb.get("MAX_TARGET_VALUES_TIP"));
          valueSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              try
              {
                List<Object> selectedObjects = getSelectedDiagramObjects();
                JComboBox cb = (JComboBox)ae.getSource();
                // The chosen count goes to the model, then the same layout, listener and reselect
                // steps as the other handlers follow.
                Integer selected = (Integer)cb.getSelectedItem();
                // setMaxTargetValuesDisplayed fires the data change itself before the layout
                // runs, like the toggle and sort handlers do.
                model.setMaxTargetValuesDisplayed(selected);
                DecisionTreeEditor.this.doLayout(node.getEngine(), _treeFlowDirection, false);
                IlvSDMEngine engine = node.getEngine();
                DecisionTreeEditor.this.setPropertyChangeListener(engine, model);
                //re-set selected nodes
                node.getEngine().setSelected(selectedObjects.toArray(), true);                
              }
              catch (Exception ioex)
              {
                 ioex.printStackTrace();
              }
            }
          });
          
          // add new button to refresh model
          final JButton refreshButton = new JButton();
          refreshButton.setToolTipText(ClusteringTreeEditorLrb.get("REFRESH_TIP"));
          refreshButton.setIcon(OracleIcons.getIcon("refresh.png"));
          // Selection is restored by node id rather than by object, because reload refills the
          // model from the loader.
          refreshButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // after reloading the model, select same node
              String selectedNodeId = getSelectedNodeId();
              // reload model
              reload();
              // choose the selected node
              setSelectedNodeUsingId(selectedNodeId, model, node);
            }
          });
          
            // add new buttons to toolbar - Expand, Layouts, Histogram   
            
            toolbar.addSeparator();
            // Additions run left to right: layout and expansion controls, the display toggles and
            // sort drop-down, the target count label and selector, then refresh.
            toolbar.add(fitToWindowButton);
            toolbar.add(treeFlowTypeSelect);
            toolbar.add(expandAllButton);
            toolbar.addSeparator();
            toolbar.addFiller();
            toolbar.add(toggleHistogram);
            toolbar.add(toggleHeader);
            toolbar.add(targetSortTypeSelect);
            toolbar.addSeparator(new Dimension(10,0));
            toolbar.add(label);            
            toolbar.addFiller();
            toolbar.add(valueSelector);            
            toolbar.addFiller();            
            toolbar.addSeparator();
            toolbar.add(refreshButton);
            toolbar.addSeparator(new Dimension(1000,0));
              
            return toolbar;
        }       
        
        /**
         * Returns the data id of the first selected object when it is a TreeNode. Returns null
         * when nothing is selected, when the first object is a link, or on any exception, which is
         * printed.
         */
        private String getSelectedNodeId()
        {
          String nodeId = null;
          try
          {
            // get selected sdm node from tree
            List<Object> selectedObjects = getSelectedDiagramObjects();
            if (!selectedObjects.isEmpty())
            {
              IlvSDMNode selectedNode = (IlvSDMNode)selectedObjects.get(0);
              // identify decision tree node as such
              if (selectedNode instanceof TreeNode)
              {
                // store node id
                nodeId = ((TreeNode)selectedNode).getData().getId();
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          
          return nodeId;
        }
        
        /**
         * Finds the first TreeNode whose data id equals targetId and selects it. A null id or no
         * match selects nothing, and an IOException from getEngine is printed.
         */
        private void setSelectedNodeUsingId(String targetId, DecisionTreeSDMModel model, DTModelNode node)
        {
          // do nothing if given targetId is null
          if (targetId != null)
          {
            Enumeration objects = model.getObjects();
            while(objects.hasMoreElements())
            {
              Object obj = objects.nextElement();
              // check if object is node
              if ((obj instanceof TreeNode) && (((TreeNode)obj).getData().getId().equals(targetId)))
              {
                try
                {
                  // select that object and exit
                  node.getEngine().setSelected(obj, true);
                }
                catch (IOException ioex)
                {
                  ioex.printStackTrace();
                }
                return;
              }
            }
          }
        }        
    }
}
