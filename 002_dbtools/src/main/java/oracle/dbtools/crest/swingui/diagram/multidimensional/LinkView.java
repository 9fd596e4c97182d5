package oracle.dbtools.crest.swingui.diagram.multidimensional;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

public class LinkView extends EdgeView
{

  /**
   * Renderer of this view, created on first use.
   */
  private LinkRenderer renderer;

  /**
   * Constructs an edge view for the specified cell.
   * 
   * @param cell
   *          Cell for which the view should be created.
   * @param diagram
   *          Diagram the view belongs to.
   * @param mapper
   *          Mapper passed to the base view.
   */
  public LinkView( Object cell, AbstractDiagram diagram, CellMapper mapper )
  {
    super( cell, diagram, mapper );
  }

  /**
   * @see oracle.dbtools.crest.swingui.diagram.graph.EdgeView#getRenderer()
   */
  public CellViewRenderer getRenderer( )
  {
    // One renderer is created lazily and reused for every paint of this view.
    if (renderer == null)
    {
      renderer = new LinkRenderer();
    }
    return renderer;
  }
}
