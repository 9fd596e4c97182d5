/*
 * Draws a multidimensional object cell as a rounded box with a bold, centred title and a separator
 * line beneath it. getRendererComponent must run first: it captures the cell's object, the title
 * (the top view's toString), the diagram and the view. For leaf views it also installs the border,
 * colours and font from the view's attributes. Once the view is stored, getTopView and
 * getDesignPartView can resolve. The colour getters return the top view's custom colours unless
 * that view uses default colours or has none set. getPerimeterPoint picks the midpoint of the box
 * side that faces a given point. Swing's validation, repaint and property-change notifications are
 * overridden with empty bodies.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.multidimensional.DPVCompactMultidimentional;

public class MDDRenderer extends JLabel implements CellViewRenderer
{
  public static final int TITLE_PADDING = 3;
  public static final int ROW_SPACING   = 3;

  protected transient AbstractDiagram diagram;

  protected transient boolean hasFocus;

  protected transient boolean selected;

  protected transient boolean preview;

  protected transient boolean opaque;

  protected transient Color defaultForeground;

  protected transient Color defaultBackground;

  protected transient Color bordercolor;

  protected transient int borderWidth;
 
  protected transient AbstractMDObject mdObject;
  
  /**
   * Replaced only when the rendered cell has a top view; otherwise it keeps its previous value.
   */
  protected String              title = "";
  
  protected CellView view;

  /**
   * Uses the top view's background when custom colours are enabled and one is set; otherwise uses
   * the label background applied by installAttributes.
   */
  public Color getBackgroundColor( )
  {
    if ( !getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null )
    {
      return getTopView().getBackgroundColor();
    }

    return super.getBackground();
  }

  public Color getForegroundColor( )
  {
    if ( !getTopView().useDefaultColor() && getTopView().getForegroundColor() != null )
    {
      return getTopView().getForegroundColor();
    }

    return getForeground();
  }

  public Color getBorderColor( )
  {
    return getForegroundColor();
  }

  /**
   * Resolves the top view through mdObject rather than through the view, so it needs a cell to
   * have been rendered first.
   */
  public Color getRedColor( )
  {
    if ( !getMdObject().getTopView().useDefaultColor() && getMdObject().getTopView().getForegroundColor() != null )
    {
      return getMdObject().getTopView().getForegroundColor();
    }
    return Color.RED;
  }
  
  public Color getBGColor( )
  {
    return getBackgroundColor();
  }

  public Color getFGColor( )
  {
    return getForegroundColor();
  }

  public Color getBlueColor( )
  {
    if ( !getMdObject().getTopView().useDefaultColor() && getMdObject().getTopView().getForegroundColor() != null )
    {
      return getMdObject().getTopView().getForegroundColor();
    }
    return Color.BLUE;
  }
  
  /**
   * These defaults fill in whenever a view's attributes carry no foreground or background colour.
   */
  public MDDRenderer( )
  {
    defaultForeground = Color.BLACK;
    defaultBackground = Color.WHITE;
  }

  /**
   * Returns null until getRendererComponent has stored a view.
   */
  protected DesignPartView getDesignPartView( )
  {
    if ( view != null )
    {
      return ( (DefaultDiagramCell) view.getCell() ).getTopView().getDesignPartView();
    }
    return null;
  }

  /**
   * Configures the renderer based on the passed in components.
   * 
   * @return The component used for rendering.
   */
  public Component getRendererComponent( AbstractDiagram diagram, CellView view, boolean selected, boolean hasFocus, boolean preview )
  {
    // Any view other than MDDView yields null, and no renderer state is changed.
    if ( view instanceof MDDView )
    {
      MDDiagramCell cell = (MDDiagramCell) view.getCell();

      mdObject = cell.getMDObject();
      
      if ( cell.getTopView() != null )
      {
        this.title = cell.getTopView().toString();
 
        // Detailed mode is switched off only when the design part view is the compact
        // multidimensional one.
        detailedView = !( cell.getTopView().getDesignPartView() instanceof DPVCompactMultidimentional );
      }

      this.diagram = diagram;
      this.hasFocus = hasFocus;
      this.selected = selected;
      this.preview = preview;

      setComponentOrientation( diagram.getComponentOrientation() );

      // Non-leaf views get no border and a transparent background instead of the attribute-driven
      // styling.
      if ( view.isLeaf() )
      {
        installAttributes( view );
      }
      else
      {
        setBorder( null );
        setOpaque( false );
      }

      // The view is stored last; from then on getTopView resolves through this view's cell.
      this.view = view;

      return this;
    }
    return null;
  }

  /**
   * Override for performance reasons.
   */
  public void validate( )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void revalidate( )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void repaint( long tm, int x, int y, int width, int height )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void repaint( Rectangle r )
  {
  }

  /**
   * Override for performance reasons.
   */
  protected void firePropertyChange( java.lang.String propertyName, Object oldValue, Object newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, byte oldValue, byte newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, char oldValue, char newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, short oldValue, short newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, int oldValue, int newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, long oldValue, long newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, float oldValue, float newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, double oldValue, double newValue )
  {
  }

  /**
   * Override for performance reasons.
   */
  public void firePropertyChange( String propertyName, boolean oldValue, boolean newValue )
  {
  }

  protected void installAttributes( CellView view )
  {
    Map attributes = view.getAllAttributes();

    setOpaque( DiagramConstants.isOpaque( attributes ) );
    setBorder( DiagramConstants.getBorder( attributes ) );
    bordercolor = DiagramConstants.getBorderColor( attributes );
    // The width is rounded and clamped to at least 1; for example, 0.4 rounds to 0 and becomes 1,
    // and 2.6 becomes 3.
    borderWidth = Math.max( 1, Math.round( DiagramConstants.getLineWidth( attributes ) ) );

    // Creates a border if not already created and color is known
    if ( getBorder() == null && bordercolor != null )
    {
      // A line border is built from the colour only when the attributes supplied no border of
      // their own.
      setBorder( BorderFactory.createLineBorder( bordercolor, borderWidth ) );
    }

    Color foreground = DiagramConstants.getForeground( attributes );
    setForeground( ( foreground != null ) ? foreground : defaultForeground );

    Color background = DiagramConstants.getBackground( attributes );
    setBackground( ( background != null ) ? background : defaultBackground );

    // Requires the diagram set in getRendererComponent.
    setFont( diagram.getFont() );
  }

  /**
   * Defaults to true when the cell has no top view to decide the mode.
   */
  protected boolean detailedView = true;


  public void paint( Graphics g )
  {
    Graphics2D g2 = (Graphics2D)g;
    
    Dimension b = getSize();
    int w = b.width;
    int h = b.height;

    // Paints the background and border
    g.setColor( getBackgroundColor() );

    // The shape is w-1 by h-1 so the outline stays inside the component; 40 is the corner arc
    // width and height.
    g.fillRoundRect( 0, 0, w - 1, h - 1, 40, 40 );


    g.setColor( getBorderColor() );
    g.drawRoundRect( 0, 0, w - 1, h - 1, 40, 40 );

    FontMetrics fm = g.getFontMetrics();

    Font plainFont = diagram.getFont();
    Font boldFont = plainFont.deriveFont( Font.BOLD );

    // The title baseline uses metrics of the font current before the bold switch. For example,
    // with ascent 12 and descent 3 the baseline is 12-3+3+3 = 15.
    int y = (int) (fm.getMaxAscent() - fm.getMaxDescent() + TITLE_PADDING + ROW_SPACING );

    BasicStroke fontoutline = new BasicStroke( borderWidth );
    BasicStroke normaloutline = new BasicStroke( 1 );
    
    g2.setStroke( normaloutline );

    {
      g.setColor( getBorderColor() );

      // paints the name of the component
      g.setFont( boldFont );
      // The centring width comes from the same pre-bold metrics, not from the bold font.
      g.drawString( title, (w - fm.stringWidth( title )) / 2, y );

      // Separator below the title
      g2.setStroke( fontoutline );
      // The separator sits TITLE_PADDING plus borderWidth below the baseline; for example, a
      // baseline of 15 and a border width of 2 put it at 20. It is drawn with the border-width
      // stroke.
      g.drawLine( 0, y + TITLE_PADDING + borderWidth, w - 2, y + TITLE_PADDING + borderWidth );

      // Leaves the graphics set to the foreground colour, a 1-pixel stroke and the plain font for
      // any drawing that follows.
      g.setColor( getForegroundColor() );
      g2.setStroke( normaloutline );
      g.setFont( plainFont );
    }
  }

  public Point2D getPerimeterPoint( MDDView iv, Point2D source, Point2D p, boolean extended )
  {
    Rectangle2D bounds = iv.getBounds();

    double x = bounds.getX();
    double y = bounds.getY();
    double w = bounds.getWidth();
    double h = bounds.getHeight();

    double cx = x + w / 2;
    double cy = y + h / 2;

    double dx = p.getX() - cx;
    double dy = p.getY() - cy;

    // Calculate angle
    double alpha = Math.atan2( dy, dx );
    double a = 0;
    double b = 0;
    double pi = Math.PI;
    // t is the angle from the centre to the bottom-right corner; for a 200 by 100 box it is about
    // 0.46 rad. Because screen y grows downward, negative angles point upward.
    double t = Math.atan2( h, w );

    // Angles within t of plus or minus pi face the left side. For example, a point directly above
    // the centre gives -pi/2 < -t, which selects the top side.
    if ( alpha < -pi + t || alpha > pi - t )
    {
      // Left edge
      a = x;
      b = cy;
    }
    else if ( alpha < -t )
    {
      // Top Edge
      a = cx;
      b = y;
    }
    else if ( alpha < t )
    {
      // Right Edge
      a = x + w;
      b = cy;
    }
    else
    {
      // Bottom Edge
      a = cx;
      b = y + h;
    }

    // Returns the midpoint of the chosen side, not the exact point where the line crosses the box.
    return DiagramConstants.createPoint( a, b );
  }
  
  public AbstractMDObject getMdObject( )
  {
    return mdObject;
  }

  /**
   * Prefers the stored view's cell and falls back to mdObject; returns null before either is set.
   */
  protected TopView getTopView( )
  {
    if ( view != null )
    {
      return ( (DefaultDiagramCell) view.getCell() ).getTopView();
    }
    if ( mdObject != null )
    {
      return mdObject.getTopView();
    }
    return null;
  }
  
}
