package oracle.dmt.dataminer.workflow;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.Context;
import oracle.ide.palette2.PalettePageProvider;
import oracle.ide.palette2.PalettePages;

public class WorkflowPalettePageProvider extends PalettePageProvider
{

  public WorkflowPalettePageProvider()
  {
    super();
  }

  /**
   * Creates the workflow palette pages for a workflow node context.
   * @param context a Context
   * @return the initialized WorkflowPalettePages, or <code>null</code> if the <code>Context</code> node is not a
   *     workflow node.
   */
  public PalettePages createPalettePages(Context context)
  {

    PalettePages result = null;
    // Returns null for non-workflow nodes; the shared pages instance is re-initialized for every
    // workflow context.
    if (context.getNode() instanceof WorkflowNode)
    {
      WorkflowPalettePages workflowPalettePages = WorkflowPalettePages.getInstance();
      workflowPalettePages.initialize(context);
      result = workflowPalettePages;
    }
    return result;
  }

}
