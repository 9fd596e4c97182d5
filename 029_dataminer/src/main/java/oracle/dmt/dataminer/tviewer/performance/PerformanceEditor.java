package oracle.dmt.dataminer.tviewer.performance;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.DataMinerViewStatus;
import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

/**
 * The PerformanceMetrics editor displays model performance metrics 
 * in the test viewer.
 */
public class PerformanceEditor extends AbstractTestEditor 
{
  /**
  * Constructor
  */
  public PerformanceEditor()
  {
    super();
  }

  /**
   * Refresh the view
   */
  public void refresh() 
  {
  }

  /**
  * Get the ContextMenuListener for this editor from the model. We currently
  * don't support pop up menu for PerformanceMetricsEditor.
  */
  public ContextMenuListener getContextMenuListener() 
  {
    // Returning null means this editor contributes no popup menu.
    return null;
  }

  /**
  * Get the GUI for this editor
  */
  public DataMinerViewGUI getTestEditorGUI() 
  {
    Context context = getContext();
    // Shared test editor state is set up from the context before the panel is built, and the panel
    // receives the same context.
    initSharedTestEditorState(context);
    return new PerformanceTabPanel(this, context);
  }

  /**
  * Get the status of the view
  */
  public DataMinerViewStatus getViewStatus()
  {
    // getGUI is expected to assign _gui as a side effect; the status is always read from the built
    // GUI.
    if (_gui == null)
      getGUI();    // make sure _gui is not null

    return _gui.getViewStatus();
  }

  public HelpInfo getHelpInfo()
  {
    boolean isClassification = true;

    // Defaults to the classification help topic when the context node is neither a TestCompareNode
    // nor a TestResultNode.
    if (_context.getNode() instanceof TestCompareNode)
      isClassification = ((TestCompareNode)_context.getNode()).isClassificationTest();
    else
      if (_context.getNode() instanceof TestResultNode)
        isClassification = ((TestResultNode)_context.getNode()).isClassificationTest();

    if (isClassification)
      return new HelpInfo("class_test_viewer_performance");
    else
      return new HelpInfo("regress_test_viewer_performance");
  }

  public String getLegendType()
  {
    return "TEST_PERFORMANCE_LEGEND_TYPE";
  }

}
