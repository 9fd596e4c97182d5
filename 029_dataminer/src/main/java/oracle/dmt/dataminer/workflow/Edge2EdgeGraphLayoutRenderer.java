/*
 * Supplies SDM graph layouts that ignore FakeNode objects and any link with a FakeNode at either
 * end. Each getGraphLayout overload takes the layout from the superclass and passes it through
 * setFilter before returning it. The Edge2EdgeLinkLayoutRenderer in the same package reuses that
 * method.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphModel;
import ilog.views.graphlayout.IlvGrapherAdapter;
import ilog.views.graphlayout.IlvLayoutGraphicFilter;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvSDMRenderer;
import ilog.views.sdm.renderer.graphlayout.IlvGraphLayoutRenderer;

import oracle.diagram.framework.graphic.FakeNode;

public class Edge2EdgeGraphLayoutRenderer 
  extends IlvGraphLayoutRenderer
{
  public Edge2EdgeGraphLayoutRenderer( IlvSDMRenderer renderer )
  {
    super( renderer );
  }

  public Edge2EdgeGraphLayoutRenderer()
  {
    super();
  }
  
  public IlvGraphLayout getGraphLayout()
  {
    IlvGraphLayout layout = super.getGraphLayout();
    setFilter( layout );
    return layout;
  }

  public IlvGraphLayout getGraphLayout( IlvSDMEngine engine, 
                                        IlvGrapher grapher )
  {
    IlvGraphLayout layout = super.getGraphLayout( engine, grapher );
    setFilter( layout );
    return layout;
  }

  public IlvGraphLayout getGraphLayout( IlvSDMEngine engine, 
                                        IlvGraphic graphic )
  {
    IlvGraphLayout layout = super.getGraphLayout( engine, graphic );
    setFilter( layout );
    return layout;
  }

  /**
   * Changes only layouts whose graph model is an IlvGrapherAdapter, and installs a new filter only
   * when the adapter has no filter or one of a different type, so repeated calls keep the same
   * filter. Layouts with any other model are returned unchanged.
   */
  static void setFilter( IlvGraphLayout layout )
  {
    IlvGraphModel model = layout.getGraphModel();
    if ( ( model != null ) && 
         ( model instanceof IlvGrapherAdapter ) )
    {
      IlvGrapherAdapter grapherAdapter = (IlvGrapherAdapter)model;
      IlvLayoutGraphicFilter filter = grapherAdapter.getFilter();
      if ( ( filter == null ) ||
           !( filter instanceof Edge2EdgeLayoutGraphicFilter ) )
      {
        grapherAdapter.setFilter( new Edge2EdgeLayoutGraphicFilter() );
      }
    }
  }

  // Graph layout will not consider FakeNodes or links that start or end at a FakeNode
  static class Edge2EdgeLayoutGraphicFilter 
    extends IlvLayoutGraphicFilter
  {
    /**
     * Links are judged by their endpoints: a link from or to a FakeNode is rejected even if it is
     * not a FakeNode itself. Any other graphic is accepted unless it is a FakeNode.
     */
    public boolean accept( IlvGraphic graphic )
    {
      boolean result;
      if ( graphic instanceof IlvLinkImage )
      {
        IlvLinkImage link = (IlvLinkImage)graphic;
        
        IlvGraphic fromObject = link.getFrom();
        IlvGraphic toObject = link.getTo();

        if ( ( fromObject instanceof FakeNode ) || ( toObject instanceof FakeNode ) )
        {
          result = false;
        }
        else
        {
          result = true;
        }
      }
      else
      {
        if ( graphic instanceof FakeNode )
        {
          result = false;
        }
        else
        {
          result = true;
        }
      }
      return result;
    }
  }
}
