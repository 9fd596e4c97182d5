/*
 * Builds the editor panel for association rules. When the context's model node reports that the
 * model exists, it places a filter panel along the top and a vertical split of the rules viewer
 * over the detail viewer below; otherwise it shows only a message panel and stops. Later calls for
 * viewer state and filter settings are forwarded to the rules viewer, and loading status also goes
 * to the filter panel.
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
import oracle.dmt.dataminer.server.model.ARRulesFilterSetting;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;

public class ARRulesMainPanel extends DataMinerViewGUI
{
   /**
    * The context's node is cast to ModelNode, so any other node type throws ClassCastException
    * here.
    */
   public ARRulesMainPanel(final Editor editor, final Context context) throws Exception
   {
      super(editor, context);
      // When the model is missing, the three panel fields stay null. The methods below that use
      // them, such as updateLoading, then throw, so they may only be called when the model exists;
      // the cached filter state and help methods allow for it.
      if( !((ModelNode) context.getNode()).isModelExists())
      {
         final ModelMessagePanel messagePanel = new ModelMessagePanel(
            ModelViewerLrb.get("MODEL_DOES_NOT_EXIST"));
         add(messagePanel);
         /* return to avoid rest of initialization - that depends on model existence */
         return;
      }
      initComponents();
      initRes();
      initUI();
   }
   
   public void initComponents() throws Exception
   {
      final BorderLayout layout = new BorderLayout();
      layout.setHgap(0);
      layout.setVgap(0);
      this.setLayout(layout);
      _rulesViewerFilterPanel = new ARRulesFilterPanel(this, getContext());
      _rulesDetailViewerPanel = new ARRulesDetailViewer();
      // The detail viewer is built first because the rules viewer takes it as an argument; the
      // same instance then becomes the lower pane of the split.
      _rulesViewerPanel = new ARRulesViewer(this, getContext(), _rulesDetailViewerPanel);

      final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _rulesViewerPanel,
         _rulesDetailViewerPanel);
      splitPane.setOneTouchExpandable(true);
      // A weight of 1.0 gives all extra height from resizing to the rules viewer on top, so the
      // detail pane keeps its size.
      splitPane.setResizeWeight(1.0);
      splitPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

      add(_rulesViewerFilterPanel, BorderLayout.PAGE_START);
      add(splitPane, BorderLayout.CENTER);
   }

   protected void updateLoaded(final boolean status)
   {
      setLoaded(status);
   }
   

   /**
    * Unlike updateLoaded, this also passes the flag to the filter panel.
    */
   protected void updateLoading(final boolean status)
   {
      setLoading(status);
      _rulesViewerFilterPanel.setLoading(status);
   }

   /**
    * Left empty, but the constructor still calls it after initComponents, so any setup added here
    * sees the built panels.
    */
   @Override
   public void initRes()
   {
   }

   @Override
   public void initUI()
   {
   }
   
   public ARRulesViewerState getARRulesViewerState()
   {
      return _rulesViewerPanel.getState();
   }
   
   /**
    * Passes the setting to the rules viewer, while setFilterPanelInitialState below sets up the
    * filter panel's controls instead.
    */
   public void setFilterState(final ARRulesFilterSetting filterSetting)
   {
      _rulesViewerPanel.setFilterState(filterSetting);
   }

   public void setFilterPanelInitialState(final ARRulesFilterSetting filterSetting)
   {
      _rulesViewerFilterPanel.setupUI(filterSetting);
   }
   
   public Object getCachedFilterState()
   {
      if (_rulesViewerPanel == null)
      {
         return null;
      }
      return _rulesViewerPanel.getCachedFilterState();
   }
   
   public void setCachedFilterState(final ARRulesFilterSetting filterSetting)
   {
      if (_rulesViewerPanel == null)
      {
         return;
      }
      _rulesViewerPanel.setCachedFilterState(filterSetting);
   }
	
   public HelpInfo getHelpInfo()
   {
	   if (_rulesViewerPanel == null)
	   {
		   return null;
	   }
	   return _rulesViewerPanel.getHelpInfo();
   }
	
   ARRulesViewer        _rulesViewerPanel;
   ARRulesDetailViewer  _rulesDetailViewerPanel;
   ARRulesFilterPanel  _rulesViewerFilterPanel;
}
