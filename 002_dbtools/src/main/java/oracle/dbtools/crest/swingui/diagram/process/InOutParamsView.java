/*
 * Cell view for in-out parameters objects that paints through a single InOutParamsRenderer,
 * created on the first getRenderer call and returned on every later call.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class InOutParamsView extends DFDView
{
  private InOutParamsRenderer renderer;


  public InOutParamsView(Object object, AbstractDiagram diagram, CellMapper mapper)
  {
    super(object,diagram,mapper);
   

  }

  public CellViewRenderer getRenderer()
  {
    if (renderer == null)
    {
      renderer = new InOutParamsRenderer();
    }
    return renderer;
  }

 
  
}
