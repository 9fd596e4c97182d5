package oracle.dmt.dataminer.expressionbuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

// ==========================================================
// Base panel laid out with a GridBagLayout, offering helpers
// to add components with standard insets, anchors and fills.
// ==========================================================

public class GriddedPanel extends JPanel {

  // LABEL item layout
  public static final Insets TOPLABELITEMINSETS 
      = new Insets(10,5,0,5);
  /**
   * Insets take top, left, bottom, right; the indented variant below adds 10 pixels on the left,
   * 15 against 5.
   */
  public static final Insets MIDLABELITEMINSETS 
      = new Insets(0,5,0,10);
  public static final Insets MIDINDENTEDLABELITEMINSETS 
      = new Insets(0,15,0,10);
  public static final Insets INSTRUCTIONALLABELITEMINSETS 
      = new Insets(10,5,10,5);        
  public static final Insets LASTINGROUP 
      = new Insets(0,5,10,5);
  public static final Insets TOPVALUEITEMINSETS 
      = new Insets(10,0,0,5);
  public static final Insets MIDVALUEITEMINSETS  
      = new Insets(0,0,0,5);
  public static final Insets MIDINDENTEDEDITLABELITEMINSETS 
      = new Insets(6,15,0,10);
  public static final Insets MIDEDITLABELITEMINSETS 
      = new Insets(6,5,0,10);
  public static final Insets MIDEDITVALUEITEMINSETS  
      = new Insets(3,0,0,5);
  
  /**
   * One constraints object is reused for every add; every add method resets each field it depends
   * on, because GridBagLayout copies the constraints when a component is added.
   */
  private GridBagConstraints constraints;

  /**
   * Inset standards placement - dont change! :)
   */
   public static final Insets DIALOG_BOTTOM_MID_BUTTONS
    = new Insets( 10,5,5,5 );
  public static final Insets DIALOG_BOTTOM_LEFTMOST_BUTTON 
    = new Insets( 10,15,5,5 );
  public static final Insets DIALOG_BOTTOM_RIGHTMOST_BUTTON 
    = new Insets( 10,5,5,15 );
  public static final Insets TOP_DESC
    = new Insets( 10,10,19,10 );
  public static final Insets COL1_LABEL
    = new Insets( 5,10,0,0 );
  public static final Insets COL1_INDENTED1_LABEL
    = new Insets( 5,29,0,0 );
  public static final Insets COL2_LABEL
    = new Insets( 5,24,0,0 );    
  public static final Insets COL_VALUE
    = new Insets( 5,12,0,0 );
  public static final Insets COL_VALUE_BOTTOM_HINT
    = new Insets( 3,12,0,0 );
  public static final Insets COL1_SUBHEAD 
    = new Insets( 15,10,0,0 );
  public static final Insets COL1_CONTROL
    = new Insets( 5,10,0,0 );
  public static final Insets COL2_CONTROL
    = new Insets( 5,24,0,0 );
  public static final Insets COL1_INDENTED1_CONTROL
    = new Insets( 5,29,0,0 );
  public static final Insets COL1_INDENTED2_CONTROL
    = new Insets( 5,53,0,0 );
  public static final Insets SIDE_RELATED_CONTROL
    = new Insets( 5,12,0,0 );
  public static final Insets BOTTOM_RELATED_CONTROL
    = new Insets( 10,0,0,10 );
    
  /**
   * Fill standards
   */
  private static final int C_HORZ = GridBagConstraints.HORIZONTAL;
  private static final int C_NONE = GridBagConstraints.NONE;
      
  /**
   * Gridbag required defaults
   */
  private static final int C_NORTHWEST = GridBagConstraints.NORTHWEST;
  /**
   * Default span is one cell in each direction.
   */
  private static final int C_WIDTH = 1;
  private static final int C_HEIGHT = 1;

  /**
   * Standard height in TEXT_HEIGHT pixels
   */
  public static final int TEXT_HEIGHT = 20;

  public static final int BUTTON_HEIGHT = 25;
  
  /**
   * Standard text size in TEXT_DB_LENGTH pixels
   */
  public static final int TEXT_DB_LENGTH = 65 * 4; 
  
  /**
   * The anchor set here is overwritten on every add, since each add method sets its own anchor.
   */
  public GriddedPanel() {
    super( new GridBagLayout() );

    constraints = new GridBagConstraints();
    constraints.anchor = C_NORTHWEST;
    // The action is built but not registered anywhere, and its body does nothing.
    AbstractAction keyAction = new AbstractAction() {
                public void actionPerformed( ActionEvent evt ) {
                    if ( getHelpId() != null ) {
                   }
                }
            };
  }
  
  //Key for help for this panel
  public String getHelpId() {
      // No help key by default; subclasses override to supply one.
      return null;
  }  
    /**
    * A simplified counterpart to addComponent, this method adds the component without
    * weightx, weighty settings.
    *
    * @param item the object to add to the GridBag.
    * @param inset The insets for the component.
    * @param row The row where the object should be added.
    * @param col The cell within the row where the object should be added.
    */
    public void addComponent( JComponent item, Insets inset, int row, int col ) {
        // Adds a one-cell component at the top left of its cell with no fill and no weight.
        addComponent( item, inset, row, col, C_WIDTH, C_HEIGHT, C_NORTHWEST, C_NONE );
    }

    /**
    * A simplified counterpart to addComponent, this method adds the component without
    * weightx, weighty settings.
    *
    * @param item the object to add to the GridBag.
    * @param inset The insets for the component.
    * @param row The starting row for the object.
    * @param col The starting cell within the row for the object.
    * @param width  The number of cells to occupy in the x dimension.
    * @param height  The number of cells to occupy in the y dimension.
    */
    public void addComponent( JComponent item, Insets inset, int row, int col, int width, int height ) {
        addComponent( item, inset, row, col, width, height, C_NORTHWEST, C_NONE );
    }

    /**
     * Adds a one-cell unfilled component with the given anchor.
     */
    public void addAnchoredComponent( JComponent item, Insets inset, int row, int col, int anchor ) {
        addComponent( item, inset, row, col, C_WIDTH, C_HEIGHT, anchor, C_NONE );
    }
    
    public void addAnchoredComponent( JComponent item, Insets inset, int row, int col, int width, int height, int anchor ) {
        addComponent( item, inset, row, col, width, height, anchor, C_NONE );
    }
    
    /**
     * Stretches the component across the width of its cell, but it gets weight only when it spans
     * more than one column, and here it spans one.
     */
    public void addFilledComponent( JComponent item, Insets inset, int row, int col ) {
        addComponent( item, inset, row, col, C_WIDTH, C_HEIGHT, C_NORTHWEST, C_HORZ );
    }

    public void addFilledComponent( JComponent item, Insets inset, int row, int col, int fill ){
        addComponent( item, inset, row, col, C_WIDTH, C_HEIGHT, C_NORTHWEST, fill );
    }

    public void addFilledComponent( JComponent item, Insets inset, int row, int col, int width, int height, int fill ){
        addComponent( item, inset, row, col, width, height, C_NORTHWEST, fill );
    }
    
    /**
    * Adds an item at the specifed row and column in the GridBag architecture.
    * When the component spans more than one cell in a filled direction,
    * its weight in that direction is the number of cells divided by 10.
    *
    * @param item the object to add to the GridBag.
    * @param inset The insets for the component.
    * @param row The row where the object should be added.
    * @param col The cell within the row where the object should be added.
    * @param width  The number of cells to occupy in the x dimension.
    * @param height  The number of cells to occupy in the y dimension.
    * @param anchor The anchor position for the component in its cell .
    * @param fill The fill direction for the component.
    */
    public void addComponent( JComponent item, Insets inset, int row, int col, int width, int height, int anchor, int fill ) {
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.anchor = anchor;
        constraints.insets = inset;

        // A one-cell span keeps zero weight, so the component takes no extra space when the panel
        // grows.
        double x_wt = 0;
        double y_wt = 0;

        // Weight grows with span: width 3 gives weightx 0.3, width 1 gives 0.
        if ( width > 1 ) x_wt = width/10.0;
        if ( height > 1 ) y_wt = height/10.0;

        // Weight is set only in the filled directions; an unknown fill value leaves weights from
        // the previous add in place.
        switch ( fill ) {
            case GridBagConstraints.NONE:
                constraints.weightx = 0;
                constraints.weighty = 0;
                break;
            case GridBagConstraints.BOTH:
                constraints.weightx = x_wt;
                constraints.weighty = y_wt;
                break;
            case GridBagConstraints.HORIZONTAL:
                constraints.weightx = x_wt;
                constraints.weighty = 0;
                break;
            case GridBagConstraints.VERTICAL:
                constraints.weighty = y_wt;
                constraints.weightx = 0;
                break;
        }
        constraints.fill = fill;
        this.add( item, constraints);
    }

    /**
    * Adds a weighted item at the specifed row and column in the GridBag architecture,
    * using the given weights for the filled directions.
    *
    * @param item the object to add to the GridBag.
    * @param inset The insets for the component.
    * @param gridy The row where the object should be added.
    * @param gridx The cell within the row where the object should be added.
    * @param gridWidth  The number of cells to occupy in the x dimension.
    * @param gridHeight  The number of cells to occupy in the y dimension.
    * @param anchor The anchor position for the component in its cell .
    * @param fill The fill direction for the component.
    * @param weightx The horizontal weight.
    * @param weightY The vertical weight.
    */
    public void addWeightedComponent( JComponent item, Insets inset, int gridy, int gridx, int gridWidth, int gridHeight, int anchor, int fill, double weightx, double weightY ) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = gridWidth;
        constraints.gridheight = gridHeight;
        constraints.anchor = anchor;
        constraints.insets = inset;

        // Same weight rules as addComponent, but the caller's weights are used as given; an
        // unknown fill keeps earlier weights.
        switch ( fill ) {
        case GridBagConstraints.NONE:
            constraints.weightx = 0;
            constraints.weighty = 0;
            break;
        case GridBagConstraints.BOTH:
            constraints.weightx = weightx;
            constraints.weighty = weightY;
            break;
        case GridBagConstraints.HORIZONTAL:
            constraints.weightx = weightx;
            constraints.weighty = 0;
            break;
        case GridBagConstraints.VERTICAL:
            constraints.weighty = weightY;
            constraints.weightx = 0;
            break;
        }
        constraints.fill = fill;
        add( item, constraints );
    }

    /**
    * A static method to provide a consistent way of sizing buttons
    * for this panel given any look and feel.
    * <p>
    * The given height is multiplied by 1.5 for the Motif look and feel.
    * <p>
    *  Also note that insets are standardized at this point.
    *
    * @param buttons The set of buttons to size.
    * @param width The desired width for the button.
    * @param height The desired height for the button.
    */
    public static void setPreferredSize( JButton[] buttons, int width, int height ) {
        // The Motif look and feel gets taller buttons, since the base height is too short for it.
        String lafId = UIManager.getLookAndFeel().getID();

        if ( lafId.equals( "Motif" ) ) 
          height = new Double(height*1.5).intValue();
        Dimension size = new Dimension( width, height );
        // The same margin goes on every button so spacing matches whatever the look and feel.
        Insets buttonMargin = new Insets(2, 4, 2, 4);

        for ( int i=0; i<buttons.length; i++ ) {           
          buttons[i].setPreferredSize( size );
          // Minimum size equals preferred size, so layouts cannot shrink the buttons below it.
          buttons[i].setMinimumSize( size );
          buttons[i].setMargin( buttonMargin );

        }
    }

    /**
     * Sets only the preferred size, with no look and feel adjustment and no minimum size.
     */
    public static void setPreferredSize( JComponent[] item, int width, int height )
    {
        Dimension size = new Dimension( width, height );
        for ( int i=0; i<item.length; i++ ) 
        {           
            item[i].setPreferredSize( size );
        }
    }
}
