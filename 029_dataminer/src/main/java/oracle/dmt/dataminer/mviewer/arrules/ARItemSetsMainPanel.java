/*
 * Builds the item-sets view of an association rules model in the data miner editor. When the
 * context's model node reports that the model is missing, the constructor adds only a message
 * panel and returns, so all three child panels stay null. Otherwise a filter panel sits above a
 * vertical split that holds the item-set table viewer and its detail viewer. Filter and
 * cached-filter calls go on to the table viewer, and the loading flag is also passed to the filter
 * panel.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.model.ItemSetsFilterSetting;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;

public class ARItemSetsMainPanel extends DataMinerViewGUI
{
  /**
   * These three panels stay null when the model does not exist, which is why the cached-filter and
   * help getters below check for null first.
   */
  ARItemSetsViewer _itemSetsViewerPanel;
  ARItemSetsDetailViewer _itemSetsDetailViewerPanel;
  ARItemSetsFilterPanel _itemSetsViewerFilterPanel;
  
  public ARItemSetsMainPanel(Editor initEditor, Context initContext) throws Exception
  {
    super(initEditor, initContext);
  
    // The cast requires the context node to be a ModelNode; any other node type throws
    // ClassCastException here.
    ModelNode modelNode = (ModelNode)initContext.getNode();
    
    // UI should show a message if model does not exist
    if (!modelNode.isModelExists())
    {
      add(new ModelMessagePanel(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST")));
      // Returning here skips building the child panels and the layout, so only the message is
      // shown.
      return;
    }
 
    initComponents();
    
    initRes();
    
    initUI();
  }

  public void initComponents() throws Exception
  {
    BorderLayout ml = new BorderLayout();
    ml.setHgap(0);
    ml.setVgap(0);
    
    setLayout(ml);
    
    // create the UI parts
    _itemSetsViewerFilterPanel = new ARItemSetsFilterPanel(this, getContext());
    _itemSetsDetailViewerPanel = new ARItemSetsDetailViewer();
    // The detail viewer is created first because the table viewer takes it as a constructor
    // argument.
    _itemSetsViewerPanel = new ARItemSetsViewer(this, getContext(), this._itemSetsDetailViewerPanel);

    JSplitPane splitPaneBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _itemSetsViewerPanel, this._itemSetsDetailViewerPanel);
    // One-touch arrows let either pane be collapsed; the resize weight of 1.0 set below gives all
    // extra height to the item-set table, so the detail pane keeps its size.
    splitPaneBottom.setOneTouchExpandable(true);
    // resize weight to top pane
    splitPaneBottom.setResizeWeight(1.0d);
    // empty border
    splitPaneBottom.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

    // place the component into the main panel
    add(_itemSetsViewerFilterPanel, BorderLayout.PAGE_START);
    // PAGE_START keeps the filter panel at its preferred height, and the split pane fills the
    // remaining space.
    add(splitPaneBottom, BorderLayout.CENTER);
  }

  protected void updateLoaded(boolean loaded)
  {
    setLoaded(loaded);
  }

  protected void updateLoading(boolean loading)
  {
    // The filter panel gets the same flag so that it follows this panel's loading state.
    setLoading(loading);
    this._itemSetsViewerFilterPanel.setLoading(loading);
  }

  @Override
  public void initUI()
  {
  }

  @Override
  public void initRes()
  {
  }

  public void setFilterState(ItemSetsFilterSetting filterSetting)
  {
    this._itemSetsViewerPanel.setFilterState(filterSetting);
  }

  public void setFilterPanelInitialState(ItemSetsFilterSetting itemSetsFilterSetting)
  {
    this._itemSetsViewerFilterPanel.setupUI(itemSetsFilterSetting);
  }

  public Object getCachedFilterState()
  {
    if (this._itemSetsViewerPanel == null)
    {
      return null;
    }
    return this._itemSetsViewerPanel.getCachedFilterState();
  }

  public void setCachedFilterState(ItemSetsFilterSetting evaluatedFilterSetting)
  {
    if (this._itemSetsViewerPanel == null)
    {
      return;
    }
    this._itemSetsViewerPanel.setCachedFilterState(evaluatedFilterSetting);
  }


  public HelpInfo getHelpInfo()
  {
    if (this._itemSetsViewerPanel == null)
    {
      return null;
    }
    return this._itemSetsViewerPanel.getHelpInfo();
  }
}
