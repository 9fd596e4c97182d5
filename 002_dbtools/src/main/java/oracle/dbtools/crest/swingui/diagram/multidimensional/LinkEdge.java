/*
 * Draws a link between multidimensional objects as a diagram edge; the edge's model is the Link
 * returned by its top view. showPopupMenu records the click point and builds a new popup through
 * getPopupMenu. The Delete, straighten, format and breakpoint actions are added only when the edge
 * is editable, and the breakpoint actions read the recorded point when they run. The menu also
 * offers the rollup link's properties, or one entry per hierarchy when the link's source is a
 * Dimension. The Delete action and deleteSelected both go through deleteLink, which removes the
 * link through the top view and logs only when the removal succeeds.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public class LinkEdge extends DefaultEdge
{
  private JPopupMenu menu;
  private JMenuItem miStraightLine = null;
  private JMenuItem miAddBP        = null;
  private JMenuItem miRemoveBP     = null;
  /**
   * Shared with the breakpoint actions, which read this field when they fire, so showPopupMenu
   * copies into it rather than replacing it.
   */
  private Point     point          = new Point();

  private void showProperty( )
  {
    getTopView().getModel().showPropertyDialog();
  }
  
  @Override
  public void doubleClick( )
  {
    showProperty();
  }

  public LinkEdge( )
  {
  }

  @Override
  public void showPopupMenu( Point point )
  {
    // Store the clicked location first, because getPopupMenu passes it to hasBreakpointAt while
    // building the menu.
    this.point.setLocation( point );
    getPopupMenu().show( getDiagram(), point.x, point.y );
  }

  /**
   * 
   * @return JPopupMenu
   */
  public JPopupMenu getPopupMenu( )
  {
    // A new menu is built on every call, but the item fields below are assigned only in the
    // editable branch.
    menu = new JPopupMenu();

    if ( isEditable() )
    {
      menu.add( new AbstractAction( DELETE )
      {
        public void actionPerformed( ActionEvent e )
        {
          deleteLink();
        }
      } );
      
      menu.addSeparator();

      miStraightLine = menu.add( new AbstractAction( STRAIGHT_LINE )
      {
        public void actionPerformed( ActionEvent e )
        {
          straightenLine();
        }
      } );

      menu.addSeparator();
      
      menu.add( new AbstractAction( FORMAT )
      {
        public void actionPerformed( ActionEvent e )
        {
          format();
        }
      } );

      menu.addSeparator();
      
      miAddBP = menu.add( new AbstractAction( ADD_BREAKPOINT )
      {
        public void actionPerformed( ActionEvent e )
        {
          addBreakpoint( point );
        }
      } );

      miRemoveBP = menu.add( new AbstractAction( REMOVE_BREAKPOINT )
      {
        public void actionPerformed( ActionEvent e )
        {
          removeBreakpoint( point );
        }
      } );
    }
    // A Properties entry appears only when there is a rollup link and the source is not a
    // Dimension. The leading separator is added only if editing entries already sit above it.
    if ( getLink().getRollupLink() != null && !( getLink().getSourceMDObject() instanceof Dimension ) )
    {
      if ( isEditable() )
      {
        menu.addSeparator();
      }
      menu.add( new AbstractAction( PROPERTIES )
      {
        public void actionPerformed( ActionEvent e )
        {
          showProperty();
        }
      } );
    }
    
    // Each hierarchy of a Dimension source gets its own entry, labelled from a message pattern
    // with the hierarchy's name. For example, two hierarchies give two entries, each preceded by a
    // separator when the edge is editable.
    if ( getLink().getSourceMDObject() instanceof Dimension )
    {
      for ( Iterator i = ( (Dimension) getLink().getSourceMDObject() ).getHierarchies().iterator(); i.hasNext(); )
      {
        Hierarchy hierarchy = (Hierarchy) i.next();
        
        if ( isEditable() )
        {
          menu.addSeparator();
        }
        
        menu.add( new HierarchyAction( MessageFormat.format( Messages.getString( "LinkEdge.PropertiesOf" ), hierarchy.getName() ), hierarchy ) );
      }
    }
    if ( miStraightLine != null )
    {
      // Straightening is disabled under auto-routing; otherwise it is enabled only when edges
      // alone are selected.
      miStraightLine.setEnabled( getTopView().getDesignPartView().isAutoRoute() ? false : onlyEdgesAreSelected() );
    }
    if ( miAddBP != null && miRemoveBP != null )
    {
      if ( getTopView().getDesignPartView().isAutoRoute() )
      {
        miAddBP.setEnabled( false );
        miRemoveBP.setEnabled( false );
      }
      else
      {
        // Add and remove are mutually exclusive: a breakpoint at the recorded point enables only
        // Remove, and no breakpoint there enables only Add.
        boolean bp = hasBreakpointAt( point );
        
        miAddBP.setEnabled( bp ? false : true );
        miRemoveBP.setEnabled( bp ? true : false );
      }
    }
    return menu;
  }

  public Link getLink( )
  {
    // Assumes the top view's model is a Link; any other model type fails this cast.
    return (Link) getTopView().getModel();
  }

  @Override
  public String getName( )
  {
    // The edge's name is the rollup link's name, or an empty string when there is no rollup link.
    if ( getLink().getRollupLink() != null )
    {
      return getLink().getRollupLink().getName();
    }
    return "";
  }

  @Override
  public Object getUserObject( )
  {
    // Returns null while no top view or link is attached, so callers get no label before the edge
    // is bound.
    if ( getTopView() != null && getLink() != null )
    {
      return getName();
    }
    return null;
  }

  public boolean showName( )
  {
    // True only when a rollup link exists and it is role-playing.
    return getLink().getRollupLink() != null && getLink().getRollupLink().isRolePlaying() ? true : false;
  }

  /**
   * A menu action bound to one hierarchy that opens that hierarchy's property dialog.
   */
  class HierarchyAction extends AbstractAction
  {
    private Hierarchy hierarchy;

    HierarchyAction( String name, Hierarchy hierarchy )
    {
      super( name );

      this.hierarchy = hierarchy;
    }

    public void actionPerformed( ActionEvent e )
    {
      hierarchy.showPropertyDialog();
    }
  }
  
  public void deleteLink( )
  {
    
    Link link = getLink();


    
    // The log entry is written only when remove reports that the link was actually removed.
    if ( ( (TVConnector) getTopView() ).remove( link ) )
    {
      ApplicationView.log( MessageFormat.format( Messages.getString( "LinkEdge.RemoveLink" ), link.getName() ) );
    }
    
  }

  public String getSourceName( )
  {
    return getLink().getSource().getName();
  }
  
  public String getTargetName( )
  {
    return getLink().getDestination().getName();
  }

  @Override
  public void deleteSelected( )
  {
    deleteLink(); 
  }

}
