package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * One line of a plan (an operation with its plan table or V$SQL_PLAN columns), or a predicate,
 * projection or other_xml line hung under it. Spanned lines show only their text.
 */
public class AutotraceTreeNode extends RowSrcNode {
  private static final long serialVersionUID = 1L;

  String operation;
  String m_id;
  String objectName;
  String options;
  String cardinality;
  String cost;
  String rows;
  String gets;
  String time;
  String starts;
  String partitionStart;
  String partitionStop;
  String accessPredicates;
  String filterPredicates;
  String qBlockName;
  String predicates;
  /**
   * Used only while the line is not different; getColor returns red for a different line whatever
   * this holds.
   */
  Color color = Color.BLACK;
  /**
   * A spanned line answers only the OPERATION column; every other column gives null.
   */
  boolean isSpanned = false;
  /**
   * Set on the root of a comparison: predicate lines are left out of the subtree comparison.
   */
  boolean ignorePredicates = false;
  /**
   * Plan parent, kept beside the tree node's own parent.
   */
  AutotraceTreeNode parent;
  /**
   * Set by clone(cmp) when no line of the compared plan matches this one.
   */
  boolean isDifferent = false;

  public AutotraceTreeNode(String operation)
  {
    // A null operation is stored as an empty string, so toString and its length test never meet
    // null.
    this.operation = operation == null ? "" : operation;
  }

  public String toString()
  {
    // the empty root shows its hint instead of an empty operation
    if (operation.length() == 0 && qBlockName != null)
    {
      return qBlockName;
    }
    return operation;
  }

  public String tooltip()
  {
    // A line with a query block name shows that name as its tooltip; any other line shows its
    // text.
    return qBlockName != null ? qBlockName : toString();
  }

  public Icon getIcon()
  {
    // A new icon is made on each call. Lines that match get no icon.
    return isDifferent ? new OverlayIcon() : null;
  }

  public Color getColor()
  {
    return isDifferent ? Color.RED : color;
  }

  public int depth()
  {
    return getLevel();
  }

  public String getValue(String colname)
  {
    // OPERATION is tested before isSpanned, so spanned lines still show their text.
    if ("OPERATION".equals(colname))  return toString();
    if (isSpanned)                     return null;
    if ("OBJECT_NAME".equals(colname)) return objectName;
    if ("OPTIONS".equals(colname))     return options;
    if ("COST".equals(colname))        return cost;
    if ("CARDINALITY".equals(colname)) return cardinality;
    if ("LAST_OUTPUT_ROWS".equals(colname))    return rows;
    if ("LAST_CR_BUFFER_GETS".equals(colname)) return gets;
    if ("LAST_ELAPSED_TIME".equals(colname))   return time;
    if ("LAST_STARTS".equals(colname))         return starts;
    if ("ACCESS_PREDICATES".equals(colname))   return accessPredicates;
    if ("FILTER_PREDICATES".equals(colname))   return filterPredicates;
    if ("PARTITION_START".equals(colname))     return partitionStart;
    if ("PARTITION_STOP".equals(colname))      return partitionStop;
    // Unknown column names give null.
    return null;
  }

  /**
   * Lines are the same when operation, options and object agree.
   */
  public boolean stucturallyTheSame(RowSrcNode n)
  {
    // A null node, or one of another class, is never the same. Two null fields count as equal.
    if (!(n instanceof AutotraceTreeNode))
    {
      return false;
    }
    AutotraceTreeNode o = (AutotraceTreeNode) n;
    return same(operation, o.operation) && same(options, o.options) && same(objectName, o.objectName);
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Copies this subtree and marks each copied line that has no match anywhere in cmp.
   */
  public AutotraceTreeNode clone(AutotraceTreeNode cmp)
  {
    // The root of the copy has no plan parent; its children get theirs in copyTree.
    AutotraceTreeNode copy = copyTree(null);
    // These two flags are set on the copied root only; copyTree does not pass them to descendants.
    copy.cascadeDiff = cascadeDiff;
    copy.ignorePredicates = ignorePredicates;
    if (cmp != null)
    {
      mark(copy, cmp);
    }
    return copy;
  }

  private AutotraceTreeNode copyTree(AutotraceTreeNode newParent)
  {
    AutotraceTreeNode c = new AutotraceTreeNode(operation);
    c.m_id = m_id; c.objectName = objectName; c.options = options; c.cardinality = cardinality;
    c.cost = cost; c.rows = rows; c.gets = gets; c.time = time; c.starts = starts;
    c.partitionStart = partitionStart; c.partitionStop = partitionStop;
    c.accessPredicates = accessPredicates; c.filterPredicates = filterPredicates;
    // isDifferent is not copied. It stays false unless mark sets it.
    c.qBlockName = qBlockName; c.predicates = predicates; c.color = color; c.isSpanned = isSpanned;
    if (newParent != null)
    {
      // Tree parent and plan parent are set together, so the two stay in step.
      newParent.add(c);
      c.parent = newParent;
    }
    for (int i = 0; i < getChildCount(); i++)
    {
      ((AutotraceTreeNode) getChildAt(i)).copyTree(c);
    }
    return c;
  }

  private static void mark(AutotraceTreeNode node, AutotraceTreeNode cmp)
  {
    // Each line is judged on its own, so a differing parent does not mark its children, nor the
    // other way round.
    node.isDifferent = !node.matchExists(cmp);
    for (int i = 0; i < node.getChildCount(); i++)
    {
      mark((AutotraceTreeNode) node.getChildAt(i), cmp);
    }
  }

  /**
   * Marks a line that differs from the compared plan: a small red square.
   */
  static class OverlayIcon implements Icon
  {
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(Color.RED);
      // An 8 by 8 square inset by 4 on each side of the 16 by 16 icon: 4 + 8 + 4 = 16.
      g.fillRect(x + 4, y + 4, 8, 8);
    }

    public int getIconWidth()
    {
      return 16;
    }

    public int getIconHeight()
    {
      return 16;
    }
  }
}
