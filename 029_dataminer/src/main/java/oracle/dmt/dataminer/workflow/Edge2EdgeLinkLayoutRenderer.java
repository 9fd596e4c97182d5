/*
 * Does for link layouts what Edge2EdgeGraphLayoutRenderer does for graph layouts. Each
 * getGraphLayout overload runs the superclass layout through the shared setFilter, so FakeNodes
 * and the links touching them are left out of link layout too.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvSDMRenderer;
import ilog.views.sdm.renderer.graphlayout.IlvLinkLayoutRenderer;

public class Edge2EdgeLinkLayoutRenderer 
  extends IlvLinkLayoutRenderer
{
  public Edge2EdgeLinkLayoutRenderer( IlvSDMRenderer renderer )
  {
    super( renderer );
  }

  public Edge2EdgeLinkLayoutRenderer()
  {
    super();
  }
  
  public IlvGraphLayout getGraphLayout()
  {
    IlvGraphLayout layout = super.getGraphLayout();
    Edge2EdgeGraphLayoutRenderer.setFilter( layout );
    return layout;
  }

  public IlvGraphLayout getGraphLayout( IlvSDMEngine engine, 
                                        IlvGrapher grapher )
  {
    IlvGraphLayout layout = super.getGraphLayout( engine, grapher );
    Edge2EdgeGraphLayoutRenderer.setFilter( layout );
    return layout;
  }

  public IlvGraphLayout getGraphLayout( IlvSDMEngine engine, 
                                        IlvGraphic graphic )
  {
    IlvGraphLayout layout = super.getGraphLayout( engine, graphic );
    Edge2EdgeGraphLayoutRenderer.setFilter( layout );
    return layout;
  }
}
