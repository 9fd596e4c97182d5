/*
 * Cell view for process objects that paints through a single ProcessRenderer, created on the first
 * getRenderer call and returned on every later call.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class ProcessView
  extends DFDView
{
  private ProcessRenderer renderer;

  public ProcessView(Object object, AbstractDiagram diagram, CellMapper mapper)
  {
    super(object,diagram,mapper);
  }

 

  public CellViewRenderer getRenderer()
  {
    if (renderer == null)
    {
      renderer = new ProcessRenderer();
    }
    return renderer;
  }
}
