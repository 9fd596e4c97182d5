/*
 * Shows a clustering model as a tree diagram, with a details pane below it, inside the IDE editor
 * framework. open loads the model node, fills the SDM model from the node's cluster row details,
 * lays the graph out with a tree layout, and registers two preference listeners that close removes
 * again. The toolbar plugin drives relayout, expand-all, the header-detail toggle, the displayed
 * attribute count, refresh and the top-N query setting. All of these go back through doLayout,
 * reload and setPropertyChangeListener. The selection plugin swaps the bottom of the split pane
 * between a per-node detail panel and an HTML text pane. The flow direction, the two length
 * limits, percentFormat and topNAttributes are editor-wide state that these handlers read and
 * change.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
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
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.ClusterTreeSDMModel;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.KMModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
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
 * Main editor used to display a clustering tree. The actual contents
 * of the tree is maintained by SDM framework and this class is responsible for
 * populating the tree using the cluster row details of the model node.
 */
public class ClusteringTreeEditor extends DataMinerDiagramEditor
{
  /**
   * Flow direction handed to the tree layout. The code uses 8 for a vertical tree and 2 for a
   * horizontal one; it is set from preferences here and changed later by the toolbar's layout
   * menu.
   */
  private int _treeFlowDirection;
  /**
   * Display length limits read from preferences and updated by the preference listener in open. In
   * this class they are only exposed through getMaxAttributeLength and getMaxValueLength.
   */
  private int _maxAttributeLength;
  private int _maxValueLength;

  /**
   * Replaced with a new instance, never changed in place, when the precision preference changes. A
   * caller of getNumberFormat gets the current instance at the time of the call.
   */
  private NumberFormat percentFormat;
  
  /**
   * Number of attributes to be included in the query
   */
  private int topNAttributes;
  
  /**
   * Contains the tree and the details pane
   */
  private JSplitPane splitComponent;
  /**
   * Scroll pane on which the editor pane is added as the viewport.  Simply
   * adding the editor pane does not allow for scrolling.
   */
  private JScrollPane        detailView;
  /**
   * Allows HTML text rendering of the node details
   */
  private JEditorPane          textEditorPane;
  
  /**
   * Set in open and cleared in close. A null value means nothing is registered, so close skips the
   * removal for that listener.
   */
  private StructureChangeListener _prefsListener;
  private StructureChangeListener _mviewerListener;
  
  /**
   * Preferences are read only once here. Later changes reach the editor only through the listeners
   * that open installs.
   */
  public ClusteringTreeEditor()
  {
    super(new ClusteringTreeDiagram());
    
    //according to the preferences, either a vertical or horizontal tree is rendered
    ClusteringTreePreferencesSettings prefs = ClusteringTreePreferencesSettings.getInstance();

    // Starting top-N value. The settings dialog overwrites it, and reload pushes it to the model
    // node before loading.
    topNAttributes = prefs.getTopNCentroidAttributes();
    
    // Any layout other than horizontal becomes vertical, so from here on the field holds only 8 or
    // 2.
    if (!prefs.isHorizontalLayout())
      _treeFlowDirection = 8; //vertical
    else
      _treeFlowDirection = 2; //horizontal
    
    _maxAttributeLength = prefs.getMaxAttributeDisplayLength();
    _maxValueLength = prefs.getMaxValueDisplayLength();
    
    setPreferredLayoutBaseName("Tree");
    
    // The same preference precision value is passed as both the second and third argument. The
    // listener in open repeats this pattern with the new precision.
    ModelViewerPreferenceSettings mvPref = ModelViewerPreferenceSettings.getInstance(Preferences.getPreferences());
    percentFormat = NumericFormat.getInstance(true,mvPref.getPercentagePrecisionLevel(),mvPref.getPercentagePrecisionLevel(),1);
  }
 //Specific to ODMR
  public NumberFormat getNumberFormat() { return percentFormat; }
  
  /**
   * Help topic id used for this editor.
   */
  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("cluster_tree_diagram_editor");
  }
  
  public ContextMenuListener getContextMenuListener()
  {
    return ClusteringTreeContextMenu.getInstance();
  }
  
  //Unimplemented for this editor        
  public void refresh()
  {

  }
  
  
  /**
   * Installs the main menu, read-only, toolbar and selection change plugins
   * in addition to the plugins that are installed by the super class.<p>
   * 
   * This method is called while the diagram is initialized.
   * 
   * @param diagram The diagram.
   * 
   * @see DataMinerDiagramEditor#installEditorPlugins
   */
  protected void installEditorPlugins(final Diagram diagram)
  {
    // The superclass plugins are installed first. The plugins added here are registered under
    // their interface keys, so later getPlugin lookups, such as the toolbar lookup in createGUI,
    // find these instances.
    super.installEditorPlugins(diagram);
    DiagramContext dc = diagram.getDiagramContext();
    dc.addPlugin(DiagramMainMenuPlugin.class, DefaultDiagramMainMenuPlugin.getInstance());
    // This plugin's checkWritableDiagram always returns false, so the diagram is treated as not
    // writable.
    dc.addPlugin(DiagramReadOnlyPlugin.class, new OdmrReadOnlyPlugin(dc));
    dc.addPlugin(ToolbarPlugin.class, new TreeViewerToolbarPlugin(dc));
    // Refreshes the bottom details pane each time the diagram selection changes.
    dc.addPlugin(SelectionChangeNotificationPlugin.class, new SelectionChangePlugin());
  }

  /**
   * @see DataMinerDiagramEditor#initializeLayout
   */
  public void initializeLayout(final Layout layout)
  {
    super.initializeLayout(layout);
    
    //this enables the thumbnail panel
    layout.setProperty("Layout.ShowUnifiedThumbnail",Boolean.TRUE.toString());
  }
  
  /**
   * This method is called when the editor is opened. This includes creation
   * of  a tree layout
   * 
   * @see DataMinerDiagramEditor#open()
   */
  public void open() throws OpenAbortedException
  {
    // The steps run in a fixed order: load the node, get the filtered model, register listeners,
    // fill the model, set the undo filter back on the engine, lay out with fit, then attach expand
    // listeners. super.open runs only when all of this succeeds.
    try
    {
      ((ClusteringModelNode)(getDiagram().getContext().getNode())).load();
      // This is the same context node that was cast and loaded on the line above.
      ClusteringModelNode node = (ClusteringModelNode)
        getDiagram().getContext().getNode();
      
      final IlvSDMEngine engine = node.getEngine();
      
      // The engine's model must be an SDMUndoFilter, and the node must return a
      // ClusterTreeSDMModel through it. Any other type fails the cast, and the catch below turns
      // that into an aborted open.
      SDMUndoFilter undoFilter = (SDMUndoFilter)engine.getModel();
      
      final ClusterTreeSDMModel model = (ClusterTreeSDMModel)node.getFilteredModel(undoFilter);

      //initialize the setting for node detail header visibility
      ClusteringTreePreferencesSettings prefs = ClusteringTreePreferencesSettings.getInstance();
      
      // Header detail visibility starts from the system-wide preference. The toolbar toggle later
      // flips it only on this model.
      model.setHeaderDetailVisible(prefs.isShowNodeDetailHeader());
      
      final ModelViewerPreferenceSettings mviewerSettings = ModelViewerPreferenceSettings.getInstance();
     
      // These listeners are added on open and removed on close. They capture
      // this editor and its model, and they keep the node length limits and the percent format in
      // step with the preferences.
      _prefsListener = new StructureChangeListener()
      {
        // Every change in the event is scanned, and either length property updates its field. One
        // redraw then runs after the loop. For example, an event that sets both limits, say to 30
        // and 40, updates both fields and triggers a single fireDataChanged and doLayout.
        public void structureValuesChanged(StructureChangeEvent sce)
        {
          boolean changeLayout = false;
          ChangeInfo[] changeDetails = sce.getChangeDetails();
          for (int j = 0; j < changeDetails.length; j++)
          {
            ChangeInfo cinfo = changeDetails[j];
            if (cinfo.getPropertyName().equals("treeNodeAttributeMaxLength"))
            {
              _maxAttributeLength = cinfo.getNewValueAsInt();
              changeLayout = true;
            }
            else
            if (cinfo.getPropertyName().equals("treeNodeAttributeMaxValLength"))
            {
              _maxValueLength = cinfo.getNewValueAsInt();
              changeLayout = true;
            }
          }
          if (changeLayout)
          {
            // Redraw sequence shared with the other listener, reload and the toolbar handlers:
            // notify the model, lay out without fitting so the zoom is kept, then attach listeners
            // to the nodes again.
            model.fireDataChanged(null);
            doLayout(_treeFlowDirection,false);
            setPropertyChangeListener(engine,model);
          }

        }
      };
      prefs.addStructureChangeListener(_prefsListener);
      // Reacts only to the percentage precision property. It rebuilds percentFormat with the new
      // value and redraws, so node text uses the new precision.
      _mviewerListener = new StructureChangeListener()
      {
        public void structureValuesChanged(StructureChangeEvent sce)
        {
          boolean changeLayout = false;
          ChangeInfo[] changes = sce.getChangeDetails();
          for (int i = 0; i < changes.length; i++)
          {
            ChangeInfo change = changes[i];
            if (change.getPropertyName().equals("percentage_precision_level"))
            {
              percentFormat = NumericFormat.getInstance(true,change.getNewValueAsInt(),change.getNewValueAsInt(),1);
              changeLayout = true;
            }
          }
          if (changeLayout)
          {
            model.fireDataChanged(null);
            doLayout(_treeFlowDirection,false);
            setPropertyChangeListener(engine,model);
          }
        }
      };
      mviewerSettings.addStructureChangeListener(_mviewerListener);


      // When the model no longer exists, the user sees an error dialog and the
      // OpenAbortedException thrown here reaches the catch below. The catch does not show a second
      // dialog for that type.
      if (node.isModelExists())
      {
        load(node,model);
        // The undo filter is set as the engine's model again after load has filled the cluster
        // tree model.
        engine.setModel(undoFilter);
      }        
      else
      {
        MessageDialog.error(Ide.getMainWindow(), 
          ModelViewerLrb.get("LOAD_MODEL_MISSING"), 
          ModelViewerLrb.get("MODEL_MISSING_TITLE"),
          null);
        throw new OpenAbortedException(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST"));
      }     
      // The first layout fits the view to the content. Later relayouts pass false and leave the
      // zoom as the user set it.
      doLayout(_treeFlowDirection,true);
      this.setPropertyChangeListener(engine,model);
    }
    catch (Exception e)
    {
      // An OpenAbortedException has already shown its own message, so only other failures get the
      // generic exception dialog. Every failure leaves as an OpenAbortedException carrying the
      // caught exception's message and cause.
      if (!(e instanceof OpenAbortedException))
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
          ModelViewerLrb.get("FAILED_ERROR_TITLE"),
          ModelViewerLrb.get("FAILED_OPEN"), null);        
      }
      throw new OpenAbortedException(e.getMessage(), e.getCause());
    }
    // Reached only when the try block completes without an exception.
    super.open();
  }

  /**
   * Looks up the engine of the current context node on each call. It propagates the IOException
   * that node.getEngine declares.
   */
  private IlvSDMEngine getEngine() throws IOException
  {
    ClusteringModelNode node = (ClusteringModelNode)
      getDiagram().getContext().getNode();

    return node.getEngine();
  }

  /**
   * Reloads the contents of the tree. This is required when the user 
   * changes the number of attributes included in a query
   */
  private void reload()
  {
    // Unlike open, a missing model here only shows a dialog and leaves the tree as it was. Any
    // exception is shown in a dialog and not rethrown, so toolbar callers go on to rebuild the
    // combo and reselect.
    try
    {
      ClusteringModelNode node = (ClusteringModelNode)
        getDiagram().getContext().getNode();

      IlvSDMEngine engine = node.getEngine();
      SDMUndoFilter undoFilter = (SDMUndoFilter)engine.getModel();
      
      ClusterTreeSDMModel model = (ClusterTreeSDMModel)node.getFilteredModel(undoFilter);      
      // Must come before node.load so the query runs with the current topNAttributes.
      node.setTopNAttributes(topNAttributes);
      node.load();
      if (node.isModelExists())
      {
        load(node,model);
        engine.setModel(undoFilter);
        doLayout(_treeFlowDirection,false);
        this.setPropertyChangeListener(engine,model);
      }
      else
      {
        MessageDialog.error(Ide.getMainWindow(),
          ModelViewerLrb.get("RELOAD_MODEL_MISSING"),
          ModelViewerLrb.get("MODEL_MISSING_TITLE"),
          null);
      }
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
        ModelViewerLrb.get("FAILED_ERROR_TITLE"),
        ModelViewerLrb.get("FAILED_OPEN"), null);        
    }
  }
  
  /**
   * Walks every model object and gives each TreeNode a listener bound to the engine, then adds a
   * new ModelListener to the model. It is called after each redraw that refills or re-renders the
   * model.
   */
  private void setPropertyChangeListener(IlvSDMEngine engine,
                                         ClusterTreeSDMModel model)
  {
    Enumeration nodes = model.getObjects();    
    while (nodes.hasMoreElements())
    {
      Object o = nodes.nextElement();
      if (o instanceof TreeNode)
      {
        ((TreeNode)o).assignPropertyChangeListener(engine);
      }
    }
    model.addSDMPropertyChangeListener(new ModelListener());   
  }

  public int getMaxAttributeLength()
  {
    return _maxAttributeLength;
  }

  public int getMaxValueLength()
  {
    return _maxValueLength;
  }
  
  /**
   * Handles only the "expanded" property on a TreeNode, which updates that node's children's
   * visibility. All other properties and objects are ignored.
   */
  public class ModelListener implements SDMPropertyChangeListener
  {
    public void propertyChanged(SDMPropertyChangeEvent sdmPropertyChangeEvent)
    {
      String property = sdmPropertyChangeEvent.getPropertyName();
      Object o = sdmPropertyChangeEvent.getObject();
      if ("expanded".equals(property) && (o instanceof TreeNode))
      {
        ((TreeNode)o).setChildrenVisibility();
      }
    }
  }
  
  /**
   * The layout runs first, without fitting, and then the given node is selected. If getEngine
   * fails, the layout has already been applied and only the selection step is skipped.
   */
  public void refreshLayout(TreeNode newSelectedNode)
  {
    doLayout(_treeFlowDirection,false);
    try
    {
      IlvSDMEngine engine = getEngine();
      engine.setSelected(newSelectedNode,true);

    }
    catch (IOException e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
    }
  }

  
  /**
   * Implements the auto layout feature
   * 
   * @param flowDirection The flow direction to use.
   * @param fitToWindow whether the view is fitted to the content afterwards
   */
  private void doLayout(int flowDirection, boolean fitToWindow)
  {
    // The selection is captured before the layout so it can be restored afterwards. If the engine
    // or selection lookup fails, a dialog is shown and no layout runs.
    TreeNode node = null;
    IlvSDMEngine engine = null;
    try
    {
      engine = getEngine();

      node = getSelectedDiagramNode();
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      return;
    }

    // initializes the tree layout
    IlvTreeLayout l = new IlvTreeLayout();
    // A new layout object is attached to the engine's grapher on each call and detached at the
    // end, so no layout stays attached between calls.
    l.attach(engine.getGrapher());
    l.setFlowDirection(flowDirection);
    l.setGlobalLinkStyle(2);
    try
    {
      // executes the tree layout
      l.performLayout();
      // Restores the first selected node captured before the layout. Other selected objects are
      // not reselected here.
      if (node != null)
      {
        engine.setSelected(node,true);
      }
    }
    catch (IlvGraphLayoutException e)
    {
      // A layout exception is only printed to standard output. The finally block still fits the
      // view when asked, and the layout is still detached.
      System.out.println(e.getMessage());
    }
    finally
    {
      // Fitting happens whether or not the layout succeeded. A null manager view, for example
      // before the GUI exists, skips it.
      if (fitToWindow)
      {
        IlvManagerView mv = getDiagram().getDiagramContext().getManagerView();
        if (mv != null)
        {
          mv.fitTransformerToContent();   
        }
      }
    }
    // detaches the tree layout from the model
    l.detach();
  }

  /**
   * Marks every tree node of the model as expanded
   */
  public void expandAllNodes()
  {
    // Sets "expanded" to 1 on each TreeNode through the undo filter instead of on the node itself.
    // A null enumeration returns without changes, and an IOException is shown in a dialog.
    try
    {
      ClusteringModelNode node = (ClusteringModelNode)
        getDiagram().getContext().getNode();

      IlvSDMEngine engine = node.getEngine();
      SDMUndoFilter undoFilter = (SDMUndoFilter)engine.getModel();
      
      ClusterTreeSDMModel model = (ClusterTreeSDMModel)node.getFilteredModel(undoFilter);      
      
      Enumeration nodes = model.getObjects();
      if (nodes == null) return;

      while (nodes.hasMoreElements())
      {
        Object obj = nodes.nextElement();
        if (obj instanceof TreeNode)
        {
          undoFilter.setObjectProperty(obj,"expanded",1);
        }
      }
    }
    catch (IOException e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
    }
  }

  /**
   * Removes each listener from the same preference singleton it was added to, and clears the field
   * before super.close. A second close finds both fields null and removes nothing.
   */
  public void close()
  {
    if (_prefsListener != null)
    {
      ClusteringTreePreferencesSettings.getInstance().removeStructureChangeListener(_prefsListener);
      _prefsListener = null;
    }
    if (_mviewerListener != null)
    {
      ModelViewerPreferenceSettings.getInstance().removeStructureChangeListener(_mviewerListener);
      _mviewerListener = null;
    }
    super.close();
  }
  
  /**
   * Populates the editor using the details found in node.getClusterRowDetails()
   * @param node from which details are obtained
   * @throws java.lang.Exception
   */
  private void load(ClusteringModelNode node, ClusterTreeSDMModel model) throws Exception
  {
    // Repeats the callers' existence check. After the model is filled from the cluster row details
    // with the editor context, the node is marked read-only.
    if (node.isModelExists())
    {           
      model.load(node.getClusterRowDetails(), getContext());
      //Throw up read only flag
      node.setReadOnly(true);
    }
  }
  
  /**
   * @return the currently selected tree node from the model
   * @throws java.lang.Exception
   */
  public TreeNode getSelectedDiagramNode() throws Exception
  {
    // Returns the first TreeNode in the engine's selection order, or null when no TreeNode is
    // selected.
    List<TreeNode> l = getSelectedDiagramNodes();
    
    return l.size() != 0 ? (TreeNode)l.get(0) : null;
  }

  /**
   * @return the currently selected tree nodes from the model
   * @throws java.lang.Exception
   */
  public List<TreeNode> getSelectedDiagramNodes() throws Exception
  {   
    // Returns an empty list when there is no manager view or no engine. Only TreeNode entries are
    // kept, so selected links are dropped.
    List<TreeNode> l = new ArrayList<TreeNode>();
    
    Diagram          diagram         = getDiagram();
    IlvManagerView   managerView     = diagram.getDiagramContext().getManagerView();
    
    if (managerView == null)
    {
      return l;
    }    
    
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine != null)
    {
      Enumeration el = engine.getSelectedObjects();
      while (el.hasMoreElements())
      {
        Object obj = el.nextElement();
        if (obj instanceof TreeNode)
        {
          l.add((TreeNode)obj);
        }
      }
    }
    
    return l;
  }

  /**
   * @return the currently selected tree link from the model
   * @throws java.lang.Exception
   */
  public TreeLink getSelectedDiagramLink() throws Exception
  {
    // Works from the manager's graphic selection and the node's engine, not SDMDiagramContextUtil.
    // It returns a link only when exactly one graphic is selected and maps to a TreeLink; zero or
    // several selections give null.
    Diagram          diagram         = getDiagram();
    IlvManagerView   managerView     = diagram.getDiagramContext().getManagerView();

    if (managerView == null)
    {
      return null;
    }    

    
    IlvManager ilvManager = managerView.getManager();
    ClusteringModelNode node = (ClusteringModelNode)diagram.getContext().getNode();

    IlvSDMEngine engine = node.getEngine();
    
    IlvGraphicEnumeration e = ilvManager.getSelectedObjects();
    if ((ilvManager.getSelectedObjectsCount() > 1)||(ilvManager.getSelectedObjectsCount() == 0))
    {
      return null;
    }
    
    // Converts the selected graphic object to its SDM model object through the engine.
    Object object = engine.getObject(e.nextElement());
    if (object instanceof TreeLink)
    {
      return (TreeLink)object;
    }
    
    return null;
  }
  
  /**
   * @return the currently selected tree links from the model
   * @throws java.lang.Exception
   */
  public List<TreeLink> getSelectedDiagramLinks() throws Exception
  {   
    // Same walk as getSelectedDiagramNodes, except that only TreeLink entries are kept.
    List<TreeLink> l = new ArrayList<TreeLink>();
    
    Diagram          diagram         = getDiagram();
    IlvManagerView   managerView     = diagram.getDiagramContext().getManagerView();

    if (managerView == null)
    {
      return l;
    }    
    
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine != null)
    {
      Enumeration el = engine.getSelectedObjects();
      while (el.hasMoreElements())
      {
        Object obj = el.nextElement();
        if (obj instanceof TreeLink)
        {
          l.add((TreeLink)obj);
        }
      }
    }
    
    return l;
  }

  /**
   * @return one or more selected nodes/links from the model
   * @throws java.lang.Exception
   */
  public List<Object> getSelectedDiagramObjects() throws Exception
  {   
    // Keeps every selected model object unfiltered, whether node, link or other type. The handlers
    // use this list to reselect objects after a redraw.
    List<Object> l = new ArrayList<Object>();
    
    Diagram          diagram         = getDiagram();
    IlvManagerView   managerView     = diagram.getDiagramContext().getManagerView();

    if (managerView == null)
    {
      return l;
    }    
    
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine != null)
    {
      Enumeration el = engine.getSelectedObjects();
      while (el.hasMoreElements())
      {
        l.add(el.nextElement());
      }
    }
    
    return l;
  }

  /**
   * Closes the editor asynchronously.
   */
  public void closeEditor()
  {
    // The close request is queued with invokeLater, so it runs on the event thread after the
    // current event has finished.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          List list = Collections.singletonList(ClusteringTreeEditor.this);
          EditorManager.getEditorManager().closeEditors(list);
        }
      });
  }  
  
  public Component createGUI()
  {
    // detailView and textEditorPane are built once and reused for every text message. The
    // selection plugin puts detailView back as the bottom component whenever it shows text.
    detailView = new JScrollPane();
    detailView.setLayout(new ScrollPaneLayout());

    textEditorPane = new JEditorPane();
    textEditorPane.setEditable(false);
    
    textEditorPane.setContentType("text/html");
    detailView.getViewport().add(textEditorPane);    

    //contains the toolbar and the tree viewer
    JComponent north = new JPanel();
    north.setLayout(new BorderLayout());    
     
    ToolbarPlugin       toolbarPlugin   = null;
    Toolbar             toolbar         = null;
    
    // If the plugin has no toolbar yet, one is created here on the first GUI build. If no toolbar
    // plugin is registered, the top panel holds only the diagram view.
    toolbarPlugin = (ToolbarPlugin) getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
    
    if (toolbarPlugin != null)
    {
      toolbar = toolbarPlugin.getToolbar();
      if (toolbar == null)
      {
        toolbarPlugin.createToolbar(this);
        toolbar = toolbarPlugin.getToolbar();
      }
      //allows the toolbar to align to the top.
      north.add(toolbar, BorderLayout.NORTH);
    }

    //a wrapper class for the Ilog canvas
    north.add(new ScrollManagerView(getDiagram().getDiagramContext().getManagerView()),
              BorderLayout.CENTER);

    
    //used to split the view; the tree at the top, and details at the bottom
    splitComponent = new JSplitPane(JSplitPane.VERTICAL_SPLIT,north/*Ilog view*/,detailView);
    // The proportional divider position is set later, because setDividerLocation with a fraction
    // needs the split pane to have a size, which it gets only after it is laid out.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        splitComponent.setDividerLocation(0.8);
      }
    });
    
    return splitComponent;
  }
  
  /**
   * Returns whichever component is currently at the bottom: detailView or the NodeDetailPane last
   * set by the selection plugin.
   */
  public Component getDetailView()
  {
    return splitComponent.getBottomComponent();
  }
  
  //Unimplemented -- there is an Ilog scrollbar already that appears and disappears automatically.
  public Component getHorizontalScrollBar()
  {
    return null;
  }

  public Component getVerticalScrollBar()
  {
    return null;
  }
  
  
  public void update(Object object, final UpdateMessage updateMessage)
  {
    super.update(object, updateMessage);

  }
  
  /**
   * Obtains the clustering tree model filtered by SDM
   */
  private ClusterTreeSDMModel getModel(ClusteringModelNode node) throws Exception
  {
    // Uses the same cast chain as open and reload, so it throws when the engine's model is not an
    // SDMUndoFilter.
    return (ClusterTreeSDMModel)node.getFilteredModel((SDMUndoFilter)node.getEngine().getModel());
  }
  
  class OdmrReadOnlyPlugin extends DefaultDiagramReadOnlyPlugin 
  {
    public OdmrReadOnlyPlugin(final DiagramContext context)
    {
      super(context);
    }
    
    
    protected boolean checkWritableDiagram()
    {
      return false;
    }
  }
  
  
  /**
   * On each selection change: a single TreeNode gets a new NodeDetailPane; a single TreeLink on an
   * OC model node gets its split rules as HTML; zero or several objects show the no-selection
   * text. A single link on a KM node, or any other object, leaves the pane unchanged.
   */
  public class SelectionChangePlugin extends AbstractPlugin implements SelectionChangeNotificationPlugin
  {
    /**
     * Starts true. It is only stored and returned in this class.
     */
    private boolean isEnabled;

    public SelectionChangePlugin()
    {
      super();
      isEnabled = true;

    }

    public void selectionChanged(DiagramContext diagramContext)
    {
      try
      {
        List<Object> l = getSelectedDiagramObjects();
        ClusteringModelNode node = (ClusteringModelNode)getDiagram().getContext().getNode();
        
      
        if (l.size() > 1)
        {
          displayNoSelectionMessage(node);
        }
        else if  (l.size() == 1)
        {
          Object o = l.get(0);
          if (o instanceof TreeNode)
          {
            TreeNode tn = (TreeNode)o;
  
            // A new panel is built for each selection. The divider position is read before the
            // bottom component is swapped and set again afterwards, so the split stays where the
            // user left it.
            NodeDetailPane detailPanel = new NodeDetailPane(tn);
            int dividerPos = splitComponent.getDividerLocation();
            splitComponent.setBottomComponent(detailPanel);
            splitComponent.setDividerLocation(dividerPos);

          }
          else if (o instanceof TreeLink && node instanceof OCModelNode)
          {
            TreeLink link = (TreeLink)o;
            // Shows the rules for the link's target node as HTML. select(0,0) places the caret at
            // the start of the text.
            String text = TreeRule.getSplitRulesHtml((TreeNode)link.getTo(),true);
            int dividerPos = splitComponent.getDividerLocation();
            splitComponent.setBottomComponent(detailView);
            splitComponent.setDividerLocation(dividerPos);
            
            textEditorPane.setText(text);
            textEditorPane.select(0,0);
            
          }
        }
        else
        {
          displayNoSelectionMessage(node);
        }
      }
      catch(Exception e)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      }


      
    }
    /**
     * Chooses the message by node kind, KM or OC. Any other clustering node throws a
     * RuntimeException, which selectionChanged catches and shows in an exception dialog.
     */
    private void displayNoSelectionMessage(ClusteringModelNode node)
    {
      String msg;
      if (node instanceof KMModelNode)
      {
        msg = ClusteringTreeEditorLrb.get("KM_NOSELECT_MESSAGE");
      }
      else if (node instanceof OCModelNode)
      {
        msg = ClusteringTreeEditorLrb.get("OC_NOSELECT_MESSAGE");
      }
      else
        throw new RuntimeException("Unknown clustering node type");
      
      textEditorPane.setText(msg);
      int dividerPos = splitComponent.getDividerLocation();
      splitComponent.setBottomComponent(detailView);
      splitComponent.setDividerLocation(dividerPos);
      
    }

    public void setEnabled(boolean b)
    {
      isEnabled = b;
    }
    
    public boolean isEnabled()
    {
      return isEnabled;
    }
  }  
  
  /**
   * Command ids are found or created once, when the class loads, and shared by all editor
   * instances. They back the IdeActions that the toolbar plugin fetches.
   */
  private static int DOLAYOUT_CMDID          = Ide.findOrCreateCmdID("oracle.dataminer.doLayout");
  private static int TOGGLE_DETAIL_CMDID     = Ide.findOrCreateCmdID("oracle.dataminer.toggleDetailedHeader");
  private static int EXPAND_ALL_CMDID        = Ide.findOrCreateCmdID("oracle.dataminer.expandAllNodes");
  
  
  /**
   * Toolbar of the tree viewer: layout, expand, detail toggle, displayed
   * attribute count, refresh and query settings controls.
   */
  public class TreeViewerToolbarPlugin extends DefaultDiagramToolbarPlugin
  {
    /**
     * The buttons are built on these actions, but their clicks are also handled by the listeners
     * added in createToolbarImpl.
     */
    private IdeAction         _doFitToWindow       = IdeAction.get(DOLAYOUT_CMDID);
    private IdeAction         _toggleHeaderAction  = IdeAction.get(TOGGLE_DETAIL_CMDID);
    private IdeAction         _expandAllAction     = IdeAction.get(EXPAND_ALL_CMDID);

    /**
     * Bounds for the attribute count combo. MAX caps the number of entries, and
     * DEFAULT_SELECTED_ATTRIBUTES is used as an array index in initTopItemsCombo.
     */
    private static final int MAX_VISIBLE_ATTRIBUTES = 10;
    private static final int MIN_VISIBLE_ATTRIBUTES = 1;      
    private static final int DEFAULT_SELECTED_ATTRIBUTES = 4;
    
    public TreeViewerToolbarPlugin(DiagramContext diagramContext)
    {
      super(diagramContext);
      
      // The icons are static and loaded by the first plugin that finds the fit icon null. That one
      // check guards all five icons.
      if (_doFitToWindowIcon == null)
      {
        _doFitToWindowIcon = UIResourceHelper.getImageIcon(getClass(), 
          ClusteringTreeEditorLrb.get("RESET_LAYOUT_ICON"));
        _toggleHeaderDetailIcon = UIResourceHelper.getImageIcon(getClass(), 
          ClusteringTreeEditorLrb.get("TOGGLE_DETAIL_ICON"));
        _toggleVerticalTreeIcon = UIResourceHelper.getImageIcon(getClass(), 
          ClusteringTreeEditorLrb.get("TREE_DIAGRAM_V_ICON"));
        _toggleHorizonaTreeIcon = UIResourceHelper.getImageIcon(getClass(), 
          ClusteringTreeEditorLrb.get("TREE_DIAGRAM_H_ICON"));
        _expandAllIcon = UIResourceHelper.getImageIcon(getClass(), 
            ClusteringTreeEditorLrb.get("EXPAND_ALL_ICON"));
      }
      
    }    


    
    /**
     * @see oracle.ide.controller.Listener#update
     */
    public void update(Context context)
    {
      // Also refreshes the fit action's state for the new context.
      super.update(context);
      if (_doFitToWindow != null)
        _doFitToWindow.updateAction(context);
    }

    /**
     * The node and model captured here are final and shared by every handler, so each button acts
     * on the model present when the toolbar was built. A failure to get them is rethrown as a
     * RuntimeException.
     */
    protected Toolbar createToolbarImpl(View view)
    {
      final ClusteringTreePreferencesSettings prefs = ClusteringTreePreferencesSettings.getInstance();
      
      final ClusteringModelNode clustNode;
      final ClusterTreeSDMModel clustModel; 
     
      try
      {
        clustNode = (ClusteringModelNode)getDiagram().getContext().getNode();
        clustModel = getModel(clustNode);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      final Toolbar tbar = super.createToolbarImpl(view);

      // -------------- Do Fit to Window button ----------------
      final ToolButton btnDoFitToWindow      = new ToolButton(_doFitToWindow);
      btnDoFitToWindow.setIcon(_doFitToWindowIcon);
      btnDoFitToWindow.setToolTipText(ModelViewerLrb.get("FIT_TO_WINDOW_TIP"));
      btnDoFitToWindow.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            try
            {
              doLayout(_treeFlowDirection,true);
            }
            catch(Exception ex)
            {
              ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),ex);
            }
          }
        });

      // --------------- Expand All button ------------------
       final ToolButton btnExpandAll      = new ToolButton(_expandAllAction);
       btnExpandAll.setIcon(_expandAllIcon);
       btnExpandAll.setToolTipText(ModelViewerLrb.get("EXPAND_ALL_TIP"));
       btnExpandAll.addActionListener(new ActionListener()
         {
           public void actionPerformed(ActionEvent e)
           {
             expandAllNodes();
           }
         });


      // ---------------- Display detail button -------------
      //Head detail display is a system-wide preference.
      _toggleHeaderAction.setState(prefs.isShowNodeDetailHeader());
      // On each click the handler captures the selection first, flips header detail on the model,
      // updates the tooltip, redraws, attaches listeners again, and reapplies the captured
      // selection last.
      final ToggleToolButton btnToggleDetail = new ToggleToolButton(_toggleHeaderAction);
      btnToggleDetail.setIcon(_toggleHeaderDetailIcon);
      btnToggleDetail.setToolTipText(ModelViewerLrb.get("SHOW_LESS_TIP"));
      btnToggleDetail.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            try
            {
              List selectedDiagObjs = getSelectedDiagramObjects();
              clustModel.toggleHeaderDetailVisible();
              btnToggleDetail.setToolTipText(clustModel.isHeaderDetailVisible().booleanValue() ? 
                                             "Show Less Details" : "Show More Details");
              clustModel.fireDataChanged(null);
              doLayout(_treeFlowDirection,false);
              setPropertyChangeListener(clustNode.getEngine(),clustModel);
              clustNode.getEngine().setSelected(selectedDiagObjs.toArray(),true);
            }
            catch(Exception ex)
            {
              ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),ex);
            }
          }
        });
      
      // ---------- tree flow type selection button -------------------
      ButtonGroup radioGroup = new ButtonGroup();      
      // The popup items are added when the button becomes selected and removed when it is
      // deselected, so the popup holds the two radio items only while it is open. Choosing an item
      // sets the flow direction and the icon, then relayouts with fit.
      final DropDownMenuButton treeFlowTypeSelect = new DropDownMenuButton();
      final JRadioButtonMenuItem lr = new JRadioButtonMenuItem(ClusteringTreeEditorLrb.get("HORIZONTAL_LAYOUT"));
      final JRadioButtonMenuItem tb = new JRadioButtonMenuItem(ClusteringTreeEditorLrb.get("VERTICAL_LAYOUT"));
      radioGroup.add(lr);
      radioGroup.add(tb);
      tb.setIcon(_toggleVerticalTreeIcon);
      tb.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               try
                               {
                                 _treeFlowDirection = 8;
                                 treeFlowTypeSelect.setIcon(_toggleVerticalTreeIcon);
                                 doLayout(_treeFlowDirection,true);
                               }
                               catch (Exception e2)
                               {
                                 ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),e2);
                               }
                             }
                           });
      
      lr.setIcon(_toggleHorizonaTreeIcon);
      lr.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               try
                               {
                                  _treeFlowDirection = 2;
                                  treeFlowTypeSelect.setIcon(_toggleHorizonaTreeIcon);
                                  doLayout(_treeFlowDirection,true);
                               }
                               catch (Exception e2)
                               {
                                 ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),e2);
                               }
                             }
                           });
      
      treeFlowTypeSelect.setToolTipText(ModelViewerLrb.get("LAYOUT_TIP"));   
      // The radio state and button icon start from the flow direction that the constructor read
      // from preferences.
      tb.setSelected(_treeFlowDirection != 2);
      lr.setSelected(_treeFlowDirection == 2);
      if (_treeFlowDirection == 2) treeFlowTypeSelect.setIcon(_toggleHorizonaTreeIcon);
      else
      if (_treeFlowDirection == 8) treeFlowTypeSelect.setIcon(_toggleVerticalTreeIcon);
      treeFlowTypeSelect.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          if (e.getStateChange() == ItemEvent.SELECTED)
          {
            treeFlowTypeSelect.addPopupItem(tb);
            treeFlowTypeSelect.addPopupItem(lr);
          }
          else
          if (e.getStateChange() == ItemEvent.DESELECTED)
          {
            treeFlowTypeSelect.removeAllPopupItems();
          }
        }
      });
      //rendered if the user doesn't want to view all the attributes if the
      //attribute list is large
      JLabel label = new JLabel(ClusteringTreeEditorLrb.get("MAX_DISPLAYED_ATTRIBUTES"));
      // Lists attribute counts from 1 up to the cap. Choosing one sets the model's maximum
      // displayed values and relayouts while keeping the selection.
      final JComboBox comboMaxTargetValues            = new JComboBox();
      initTopItemsCombo(comboMaxTargetValues,clustModel);
      comboMaxTargetValues.setToolTipText(ClusteringTreeEditorLrb.get("MAX_DISPLAYED_ATTRIBUTES_TIP"));          
      comboMaxTargetValues.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            
            List selectedDiagObjs = getSelectedDiagramObjects();
            
            JComboBox combo = (JComboBox)e.getSource();
            // The items are the Integers built by getTopItems, so this cast matches the combo
            // model.
            Integer maxValuesDisplayed = (Integer)combo.getSelectedItem();
            clustModel.setMaxTargetValuesDisplayed(maxValuesDisplayed);
            doLayout(_treeFlowDirection,false);
            setPropertyChangeListener(clustNode.getEngine(),clustModel);
            clustNode.getEngine().setSelected(selectedDiagObjs.toArray(),true);
          }
          catch(Exception ex)
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),ex);
          }          
          
        }
      });
      
      
      
      //allows the user to change the setting for the query used for the tree
      final JButton topNSettings = new JButton(ClusteringTreeEditorLrb.get("SETTINGS"));
      topNSettings.setToolTipText(ClusteringTreeEditorLrb.get("SETTINGS_TIP"));
      // If the dialog is not cancelled, the handler stores the new top-N value, reloads, rebuilds
      // the combo for the new attribute count and reselects the earlier node. A cancel changes
      // nothing.
      topNSettings.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The selection is saved as an id, before reload refills the model, and restored by
          // matching that id among the model's objects afterwards.
          Integer selectedId = getSelectedNodeId();
          
          ClusteringQuerySettingsDialog dialog = new ClusteringQuerySettingsDialog(Ide.getMainWindow(),true);
          dialog.setTopNAttributes(topNAttributes);
          dialog.setVisible(true);
          if (!dialog.isCancelled())
          {
            topNAttributes = dialog.getTopNAttributes();
            reload();
            initTopItemsCombo(comboMaxTargetValues,clustModel);
            setSelectedNodeUsingId(selectedId,clustModel,clustNode);
          }
        }
      });
      
      //the user can reload the content of the tree
      final JButton refresh = new JButton();
      refresh.setToolTipText(ClusteringTreeEditorLrb.get("REFRESH_TIP"));
      refresh.setIcon(OracleIcons.getIcon("refresh.png"));
      // Same reload and reselect as the settings button, but topNAttributes keeps its current
      // value.
      refresh.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          Integer selectedId = getSelectedNodeId();
          
          reload();
          
          initTopItemsCombo(comboMaxTargetValues,clustModel);
          setSelectedNodeUsingId(selectedId,clustModel,clustNode);
          
        }
      });
      
      // The order of additions sets the left-to-right order of the toolbar items.
      tbar.addSeparator();
      tbar.add(btnDoFitToWindow);      
      tbar.add(treeFlowTypeSelect);
      tbar.add(btnExpandAll);
      tbar.addSeparator();
      tbar.addFiller();
      tbar.add(btnToggleDetail);
      tbar.addSeparator(new Dimension(10,0));
      tbar.add(label);
      
      tbar.addFiller();
      tbar.add(comboMaxTargetValues);
      
      tbar.addFiller();
      tbar.addSeparator();
      tbar.add(refresh);
      tbar.add(topNSettings);
      tbar.addSeparator(new Dimension(1000,0));
      return tbar;
    }    
    
    /**
     * Returns the data id of the first selected object when it is a TreeNode, otherwise null.
     * Exceptions print a stack trace and also give null.
     */
    private Integer getSelectedNodeId()
    {
      Integer id = null;
      try
      {

        List selectedDiagObjs = getSelectedDiagramObjects();
        if (!selectedDiagObjs.isEmpty())
        {
          IlvSDMNode node = (IlvSDMNode)selectedDiagObjs.get(0);
          if (node instanceof TreeNode)
          {
            id = ((TreeNode)node).getData().getId();
          }
        }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
      return id;
      
    }
    /**
     * Searches the model objects in order for the first TreeNode whose data id equals id, and
     * selects it. A null id, or no match, leaves the selection as it is.
     */
    private void setSelectedNodeUsingId(Integer id, ClusterTreeSDMModel clustModel,
                                        ClusteringModelNode clustNode)
    {
      if (id != null)
      {
        Enumeration el = clustModel.getObjects();
        while (el.hasMoreElements())
        {
          Object obj = el.nextElement();
          if (obj instanceof TreeNode)
          {
            TreeNode tn = (TreeNode)obj;
            if (tn.getData().getId().equals(id))
            {
              try
              {
                clustNode.getEngine().setSelected(obj,true);
              }
              catch (IOException e)
              {
                e.printStackTrace();
              }
              break;
            }
          }
        }
      }
    }
    
    /**
     * Builds Integers from 1 to min(attributeCount, 10). For example, 7 attributes give 1..7, 25
     * give 1..10 and 0 give an empty array.
     */
    private Object[] getTopItems(ClusterTreeSDMModel clustModel)
    {
      int sz;
      sz = clustModel.getAttributeCount();
      sz = sz > MAX_VISIBLE_ATTRIBUTES ? MAX_VISIBLE_ATTRIBUTES : sz;
      Object[] items = new Object[sz];
      int i = 0;
      while (i < items.length)
      {
        items[i] = i+1;
        i++;
      }
      
      return items;
    }
    
    /**
     * Rebuilds the combo and keeps the previous choice when it is still listed. Otherwise it
     * selects items[4], the value 5, when there are more than four items, else the last item.
     * Example: a previous 8 with new items 1..6 is not found, so 5 is selected. An empty list
     * selects nothing.
     */
    private void initTopItemsCombo(JComboBox combo,ClusterTreeSDMModel clustModel)
    {
      Integer selectedItem = (Integer)combo.getSelectedItem();
      Object[] items = getTopItems(clustModel);
      DefaultComboBoxModel comboModel = new DefaultComboBoxModel(items);
      combo.setModel(comboModel);
      boolean found = false;
      if (items.length != 0)
      {
        for (Object o : items)
        {
          if (((Integer)o).equals(selectedItem))
          {
            combo.setSelectedItem(o);
            found = true;
          }
        }
        if (!found)
        {
          combo.setSelectedItem(items.length > DEFAULT_SELECTED_ATTRIBUTES ? 
                                (Integer)items[DEFAULT_SELECTED_ATTRIBUTES] : 
                                (Integer)items[items.length - 1]);
        }
      }
    }

    
  }

  /**
   * Static icons shared by all toolbar plugin instances, loaded when the first plugin is
   * constructed.
   */
  private static Icon _doFitToWindowIcon   = null;

  private static Icon _toggleVerticalTreeIcon   = null;
  private static Icon _toggleHorizonaTreeIcon   = null;
  private static Icon _toggleHeaderDetailIcon   = null;
  private static Icon _expandAllIcon            = null;
}
