package oracle.dbtools.raptor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The spacing rules of the product's dialogs, so that panels laid out by different hands look
 * alike; a class implementing it names the rules as GBC.
 */
public interface LayoutControl
{
  /**
   * Grid bag constraints for dialog panels.
   */
  public static class GBC
  {
    /** Space between lines, and between a label and its control. */
    private static final int GAP = 5;
    /** Indent of a sub-item under its parent. */
    private static final int INDENT = 12;

    /**
     * Where a cell sits in its line and the space before it: "LINE" cells follow a line above,
     * "FIRST_LINE" cells start the panel, "LABEL2CONTROL" and "CONTROL2..." cells follow another
     * cell on their line, and "SUB" cells are indented under the cell above.
     */
    public enum Inset
    {
      /**
       * Each constant is the top inset, the left inset and the anchor. Bottom and right are always
       * 0 (see gbc), so spacing only ever comes from above and from the left. For example,
       * LINE_LABEL2CONTROL_COMP gives 5 above and 5 to the left.
       */
      NONE(0, 0, GridBagConstraints.CENTER),
      FIRST_LINE_START(0, 0, GridBagConstraints.FIRST_LINE_START),
      FIRST_LINE_START_COMP(0, 0, GridBagConstraints.LINE_START),
      FIRST_LINE_LABEL2CONTROL_COMP(0, GAP, GridBagConstraints.LINE_START),
      FIRST_LINE_CONTROL2CONTROL_COMP(0, GAP, GridBagConstraints.LINE_START),
      FIRST_LINE_CONTROL2BUTTON_COMP(0, GAP, GridBagConstraints.LINE_START),
      FIRST_LINE_END_CONTROL2BUTTON(0, GAP, GridBagConstraints.FIRST_LINE_END),
      FIRST_LINE_END_LABEL2CONTROL(0, GAP, GridBagConstraints.FIRST_LINE_END),
      LINE_START(GAP, 0, GridBagConstraints.LINE_START),
      LINE_START_COMP(GAP, 0, GridBagConstraints.LINE_START),
      LINE_LABEL2CONTROL_COMP(GAP, GAP, GridBagConstraints.LINE_START),
      LINE_CONTROL2CONTROL_COMP(GAP, GAP, GridBagConstraints.LINE_START),
      LINE_CONTROL2BUTTON_COMP(GAP, GAP, GridBagConstraints.LINE_START),
      LINE_END_LABEL2CONTROL(GAP, GAP, GridBagConstraints.LINE_END),
      LINE_FULL(GAP, 0, GridBagConstraints.LINE_START),
      /**
       * SUB lines are indented 12 to the left, against 0 for a plain line.
       */
      LINE_FULL_SUB(GAP, INDENT, GridBagConstraints.LINE_START),
      LAST_LINE_START(GAP, 0, GridBagConstraints.LAST_LINE_START),
      PAGE_START_LABEL2CONTROL(0, GAP, GridBagConstraints.PAGE_START),
      PAGE_START_FULL(0, 0, GridBagConstraints.PAGE_START),
      PAGE_START_FULL_SUB(0, INDENT, GridBagConstraints.PAGE_START),
      PAGE_END_FULL(GAP, 0, GridBagConstraints.PAGE_END),
      PAGE_END_FULL_SUB(GAP, INDENT, GridBagConstraints.PAGE_END);

      private final int _top;
      private final int _left;
      private final int _anchor;

      private Inset(int top, int left, int anchor)
      {
        _top = top;
        _left = left;
        _anchor = anchor;
      }
    }

    /** In which directions the cell's component fills its cell. */
    public enum Fill
    {
      NONE(GridBagConstraints.NONE), X(GridBagConstraints.HORIZONTAL), Y(GridBagConstraints.VERTICAL),
      XY(GridBagConstraints.BOTH);

      private final int _fill;

      private Fill(int fill)
      {
        _fill = fill;
      }
    }

    /** In which directions the cell takes the panel's extra space. */
    public enum Spring
    {
      /**
       * GridBagLayout shares extra space among cells by weight, so a cell with weight 0 in a
       * direction never grows in that direction.
       */
      NONE(0, 0), X(1, 0), Y(0, 1), XY(1, 1);

      private final double _x;
      private final double _y;

      private Spring(double x, double y)
      {
        _x = x;
        _y = y;
      }
    }

    /** Where the component sits in its cell, when not where its inset puts it. */
    public enum Anchor
    {
      /**
       * Applied only by the eight-argument gbc. It replaces the inset's anchor but keeps the
       * inset's spacing.
       */
      FIRST_LINE_START(GridBagConstraints.FIRST_LINE_START);

      private final int _anchor;

      private Anchor(int anchor)
      {
        _anchor = anchor;
      }
    }

    /** The main panel of a dialog, taking all its space. */
    public static final GridBagConstraints DIALOG_MAIN_PANEL = gbc(0, 0, 1, 1, Inset.NONE, Fill.XY, Spring.XY);

    /** A panel shown as a tab's page, taking all its space. */
    public static final GridBagConstraints TAB_PANEL = gbc(0, 0, 1, 1, Inset.NONE, Fill.XY, Spring.XY);

    /**
     * The defaults are no fill and no weight, so the component keeps its preferred size.
     */
    public static GridBagConstraints gbc(int x, int y, int width, int height, Inset inset)
    {
      return gbc(x, y, width, height, inset, Fill.NONE, Spring.NONE);
    }

    public static GridBagConstraints gbc(int x, int y, int width, int height, Inset inset, Fill fill)
    {
      return gbc(x, y, width, height, inset, fill, Spring.NONE);
    }

    public static GridBagConstraints gbc(int x, int y, int width, int height, Inset inset, Fill fill, Spring spring)
    {
      // The internal padding is always 0. For example, Inset.LINE_START with Fill.X and Spring.X
      // gives weightx 1, weighty 0, insets (5, 0, 0, 0) and anchor LINE_START.
      return new GridBagConstraints(x, y, width, height, spring._x, spring._y, inset._anchor, fill._fill,
                                    new Insets(inset._top, inset._left, 0, 0), 0, 0);
    }

    public static GridBagConstraints gbc(int x, int y, int width, int height, Inset inset, Fill fill, Spring spring,
                                         Anchor anchor)
    {
      GridBagConstraints c = gbc(x, y, width, height, inset, fill, spring);
      c.anchor = anchor._anchor;
      return c;
    }

    public static JPanel createPanel()
    {
      return new JPanel(new GridBagLayout());
    }

    /**
     * A tab page holding the component, with the margin tab pages have.
     */
    public static JPanel createTabPanel(Component content)
    {
      JPanel panel = createPanel();
      // Tab pages get a 12-pixel empty margin on all four sides.
      panel.setBorder(BorderFactory.createEmptyBorder(INDENT, INDENT, INDENT, INDENT));
      panel.add(content, TAB_PANEL);
      return panel;
    }

    /**
     * Fills the cell at x, y with empty space that takes the panel's extra room both ways.
     */
    public static void addSpring(JPanel panel, int x, int y)
    {
      panel.add(Box.createGlue(), gbc(x, y, 1, 1, Inset.NONE, Fill.XY, Spring.XY));
    }

    /** Empty space below the panel's lines, in line y. */
    public static void addVSpring(JPanel panel, int y)
    {
      // Column 0 with weighty 1 takes the leftover height below line y, which keeps the lines
      // above at the top.
      panel.add(Box.createVerticalGlue(), gbc(0, y, 1, 1, Inset.NONE, Fill.Y, Spring.Y));
    }

    /** Empty space right of the panel's columns, in column x. */
    public static void addHSpring(JPanel panel, int x)
    {
      // Row 0 with weightx 1 takes the leftover width right of column x, which keeps the columns
      // to the left.
      panel.add(Box.createHorizontalGlue(), gbc(x, 0, 1, 1, Inset.NONE, Fill.X, Spring.X));
    }
  }
}
