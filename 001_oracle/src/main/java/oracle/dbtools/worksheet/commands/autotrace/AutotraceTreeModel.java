/*
 * Builds a tree-table model of an Oracle execution plan. fetchPlan reads plan_table rows for a
 * statement id, and reload reads v$sql_plan outer-joined to v$sql_plan_statistics for a hash value
 * and child number. Both pass their query to getPlanAndStats, which turns each row into an
 * AutotraceTreeNode, attaches it to its parent by id, and can hang extra child nodes under it:
 * predicates split into AND/OR trees, projection entries, and other_xml parsed with a small CYK
 * grammar. The visible columns and child nodes come from DBConfig flags, chosen by whether the
 * owning panel is in explain-plan mode. The two-argument constructor copies the panel's current
 * tree against another model for difference marking.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.Color;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.util.HtmlTreeTableWidget;
import oracle.dbtools.util.Service;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Ide;
import oracle.ide.controls.AbstractTreeTableModel;
import oracle.ide.controls.TreeTableModel;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Implementation of the TreeTableModel 
 */
public class AutotraceTreeModel extends AbstractTreeTableModel {
  /**
   * Source of every column and child-node visibility flag. It falls back to a default DBConfig
   * when getInstance throws anything.
   */
  DBConfig conf = null;

  /**
   * Set only by fetchPlan, from the statement text passed to it.
   */
  protected String originalSQL;

  /**
   * Panel which owns this model.
   */
  AutotracePanel src = null;

  /**
   * Model to compare this instance with for difference highlighting.
   */
  AutotraceTreeModel cmp = null;

  /**
   * Whether the partition start/stop columns are displayed.
   */
  private boolean showPartitionColumns = false;
  
  
    /**
     * Constructor for all explain plan and autotrace statements. This takes the
     * AutotracePanel, but does not have a reference to another AutotraceTreeModel
     * so no difference highlighting is available.
     * 
     * @param _src AutotracePanel which owns this model
     */
  public AutotraceTreeModel(AutotracePanel _src)
  {
    // Static fields are initialized at class load, so emptyRoot and its message already exist here
    // even though they are declared below. The empty root stays in place until a query or reset
    // replaces it.
    super(emptyRoot);
    
    try
    {
      // Catching Throwable lets construction go ahead even when getInstance fails with an Error,
      // using default settings instead.
      conf = DBConfig.getInstance();
    }
    catch(Throwable t)
    {
      conf = new DBConfig();
    }
    
    this.src = _src;
  }

  /**
   * Constructor for all explain plan and autotrace statements. This takes the
   * AutotracePanel and a reference and takes the reference statement plan for
   * comparison highlighting.
   * 
   * @param _src AutotracePanel which owns this model
   * @param _cmp reference AutotraceTreeModel for comparison
   */
  public AutotraceTreeModel(AutotracePanel _src, AutotraceTreeModel _cmp)
  {
    super(emptyRoot);
    
    try
    {
      conf = DBConfig.getInstance();
    }
    catch(Throwable t)
    {
      conf = new DBConfig();
    }
    
    this.src = _src;
    this.cmp = _cmp;
    
      
    // This must run after src and cmp are assigned, because it reads the root of the panel's
    // current model and the root of cmp.
    cloneTreeAndMarkDiffs();
  }
  

  /**
   * Empty root node, which identifies sheets with no autotrace result. 
   */
  private static AutotraceTreeNode emptyRoot = new AutotraceTreeNode("");
  
  /**
   * The message goes into qBlockName of the placeholder root, so a sheet with no result shows this
   * hint instead of plan data.
   */
  static
  {
    emptyRoot.qBlockName="Empty Explain Plan/Autotrace. Run it from the Toolbar!";
  }


  public void reset()
  {
    // Drops the current plan for a "..." placeholder and fires a structure change from the new
    // root so attached views rebuild.
    root = new AutotraceTreeNode("...");
    this.fireTreeStructureChanged(this, new TreeNode[]{(TreeNode) root}, null, null);
  }

  public String getSQL(  )
  {
    // The first bind is the hash value and the second is the child number. The (+) outer joins
    // keep plan rows that have no statistics row; their four last_* values then come back null.
    // getPlanAndStats looks up each row's parent among rows already read, so ordering by id serves
    // it as long as a parent's id is lower than its children's.
    final String s = 
    "select s.last_elapsed_time \n" +
    "   , s.last_output_rows \n" +
    "   , s.last_cr_buffer_gets \n" +
    "   , s.last_starts \n" + 
    "   , p.* \n" + 
    "from v$sql_plan p, v$sql_plan_statistics s \n" + 
    "where p.hash_value = ? and p.child_number = ? \n" + 
    "and p.hash_value = s.hash_value(+) " +
    " \nand p.child_number = s.child_number(+)"+
    "and p.id = s.operation_id(+)"+
    "order by p.id";
    
    return s;
  }
  
  /**
   * Both values are bound as strings. On SQLException an error dialog is shown, and the tree is
   * refreshed either way.
   */
  public void reload(String hash_value, String child_number, Connection connection)
  {
    try
    {
      PreparedStatement pstmt = connection.prepareStatement(getSQL());
      pstmt.setString(1, hash_value);
      pstmt.setString(2, child_number);
      this.getPlanAndStats(pstmt);
      pstmt.close();
    }
    catch(SQLException ex)
    {
      MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), Messages.getString("AutotraceTreeModel.14"), null); //$NON-NLS-1$
    }
    
    // This runs even after a failed query, so the view then shows whatever root the model holds,
    // possibly one built from only the rows read before the failure.
    reload(src.tbl.getTree());
    
  }
  
  /**
   * Fires a full structure change and then expands rows. The work runs right away on the event
   * dispatch thread and is queued onto it from any other thread.
   */
  void reload(final JTree tree)
  {
    Runnable run = new Runnable(  )
    {
      public void run(  )
      {
        fireTreeStructureChanged(AutotraceTreeModel.this, new TreeNode[]{(TreeNode) root}, null, null); 
        
        // expand all rows, optionally leaving predicate and projection nodes collapsed
        for(int i=0;i<tree.getRowCount();i++)
        {
          // Every visible row is cast to RowSrcNode, so each node in the tree must be one.
          // tree.getRowCount() is re-read on each pass, so rows that appear when a parent expands
          // are visited in later passes. When collapsePredNodes is set, the "Access Predicates",
          // "Filter Predicates" and "Projection" nodes built in getPlanAndStats stay closed, and
          // their descendants never become rows.
          RowSrcNode node = (RowSrcNode)tree.getPathForRow(i).getLastPathComponent();
          if(  SerializedData.getInstance().collapsePredNodes == false 
            || node.toString().endsWith("Predicates") == false && node.toString().endsWith("Projection") == false 
          )
          {
            tree.expandRow(i);
          }
        }
      }
    };
    
    // Swing tree state must only be changed on the event dispatch thread.
    if(SwingUtilities.isEventDispatchThread())
    {
      run.run();
    }
    else
    {
      SwingUtilities.invokeLater(run);
    }
  }

  
  
  /**
   * Writes the plan for SQL into the plan table tagged with planId, which fetchPlan later uses to
   * read the same rows back. Failures are reported in a dialog and not rethrown.
   */
  public void explainPlan(String SQL, String planId, Connection connection)
  {
    try
    {
      Statement stmt = connection.createStatement();
      // the statement id is a literal, so quotes in it are doubled
      stmt.execute("explain plan SET STATEMENT_ID = '" + String.valueOf(planId).replace("'", "''") + "' for " + SQL); //$NON-NLS-1$ //$NON-NLS-2$
      stmt.close();
    }
    catch(SQLException ex)
    {
      MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), Messages.getString("AutotraceTreeModel.18"), null); //$NON-NLS-1$
    }
  }

  /**
   * plan_table holds no runtime statistics, so the four last_* columns are the literal 'N/A'. The
   * result then has the same column names as getSQL's query, and getPlanAndStats can read either
   * result set.
   */
  public void fetchPlan(String originalSQL, String planId, Connection connection)
  {
    this.originalSQL = originalSQL;
        
    try
    {
      PreparedStatement pstmt = connection.prepareStatement(    
        "select 'N/A' last_elapsed_time \n" + 
        "   , 'N/A' last_output_rows \n" + 
        "   , 'N/A' last_cr_buffer_gets \n" + 
        "   , 'N/A' last_starts \n" + 
        "   , p.* \n" + 
        "from plan_table p \n" + 
        "where p.statement_id = ? \n" + 
        "order by p.id" //$NON-NLS-1$ //$NON-NLS-2$
      );
      pstmt.setString(1, planId);
      this.getPlanAndStats(pstmt);
      pstmt.close();
    }
    catch(SQLException ex)
    {
      MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), Messages.getString("AutotraceTreeModel.27"), null); //$NON-NLS-1$
    }
        
    // Unlike reload, this fires directly on the calling thread and expands no rows.
    this.fireTreeStructureChanged(this, new TreeNode[]{(TreeNode) root}, null, null);
  }
  
  /**
   * Both child accessors delegate to DefaultMutableTreeNode, so every node given to them must be
   * one.
   */
  public int getChildCount(Object parent)
  {
    return ((DefaultMutableTreeNode)parent).getChildCount();
  }
  
  public Object getChild(Object parent, int index)
  {
    return ((DefaultMutableTreeNode)parent).getChildAt(index);
  }
  
  /**
   * Editability is decided per column by the row node.
   */
  public boolean isCellEditable(Object node, int column)
  {
    if(node instanceof RowSrcNode)
    {
      return ((RowSrcNode)node).isNodeColEditable(column);
    }
    
    return false;
  }
  
  /**
   * Rebuilt on every call, and its order fixes the column indexes that getColumnName and
   * getValueAt use. The predicate columns are added only when the matching *_PREDICATES flag is
   * false, the same flag that makes showPredicates false. So predicates appear either as columns
   * or as child nodes, never as both. Example: in autotrace mode with only AUTO_COST true, the
   * result is OPERATION, COST, ACCESS_PREDICATES, FILTER_PREDICATES.
   */
  public List<String> displayedColumns()
  {
    List<String> result = new ArrayList<String>();
    
    result.add("OPERATION"); //$NON-NLS-1$

    if (src.isExplainPlan && conf.getBoolean("EXPL_OBJECT_NAME")) { //$NON-NLS-1$
      result.add("OBJECT_NAME"); //$NON-NLS-1$
    } else if (!src.isExplainPlan && conf.getBoolean("AUTO_OBJECT_NAME")){ //$NON-NLS-1$
      result.add("OBJECT_NAME"); //$NON-NLS-1$
    }
    
    if (src.isExplainPlan && conf.getBoolean("EXPL_OPTIONS")) { //$NON-NLS-1$
      result.add("OPTIONS"); //$NON-NLS-1$
    } else if (!src.isExplainPlan && conf.getBoolean("AUTO_OPTIONS")) { //$NON-NLS-1$
      result.add("OPTIONS"); //$NON-NLS-1$
    } 
    
    if (src.isExplainPlan && conf.getBoolean("EXPL_COST")) { //$NON-NLS-1$
      result.add("COST"); //$NON-NLS-1$
    } else if (!src.isExplainPlan && conf.getBoolean("AUTO_COST")) { //$NON-NLS-1$
      result.add("COST"); //$NON-NLS-1$
    }
    
    if (src.isExplainPlan && conf.getBoolean("EXPL_CARDINALITY")) { //$NON-NLS-1$
      result.add("CARDINALITY"); //$NON-NLS-1$
    } else if (!src.isExplainPlan && conf.getBoolean("AUTO_CARDINALITY")) { //$NON-NLS-1$
      result.add("CARDINALITY"); //$NON-NLS-1$
    }
    
    // The runtime statistics columns exist only outside explain-plan mode, where fetchPlan would
    // have filled them with 'N/A'.
    if (!src.isExplainPlan && conf.getBoolean("LAST_OUTPUT_ROWS")) { //$NON-NLS-1$
      result.add("LAST_OUTPUT_ROWS"); //$NON-NLS-1$
    }
    
    if (!src.isExplainPlan && conf.getBoolean("LAST_CR_BUFFER_GETS")) { //$NON-NLS-1$
      result.add("LAST_CR_BUFFER_GETS"); //$NON-NLS-1$
    }
    
    if (!src.isExplainPlan && conf.getBoolean("LAST_ELAPSED_TIME")) { //$NON-NLS-1$
      result.add("LAST_ELAPSED_TIME"); //$NON-NLS-1$
    }

    if (!src.isExplainPlan && conf.getBoolean("LAST_STARTS")) { //$NON-NLS-1$
      result.add("LAST_STARTS"); //$NON-NLS-1$
    }
    
    if (src.isExplainPlan && !conf.getBoolean("EXPL_PREDICATES")) { //$NON-NLS-1$
        result.add("ACCESS_PREDICATES"); //$NON-NLS-1$
        result.add("FILTER_PREDICATES"); //$NON-NLS-1$
    } else if (!src.isExplainPlan && !conf.getBoolean("AUTO_PREDICATES")) { //$NON-NLS-1$
      result.add("ACCESS_PREDICATES"); //$NON-NLS-1$
      result.add("FILTER_PREDICATES"); //$NON-NLS-1$
    } 

    // Set by getPlanAndStats when any row of the last result has a partition start or stop.
    if(showPartitionColumns)
    {
      result.add("PARTITION_START"); //$NON-NLS-1$
      result.add("PARTITION_STOP"); //$NON-NLS-1$
    }
    
    return result;
  }
  
  /**
   * Recomputes the column list on each call, so the count follows configuration changes and
   * showPartitionColumns.
   */
  public int getColumnCount()
  {
    return displayedColumns().size();
  }
  
  /**
   * An index past the end of the list returns "?" instead of throwing.
   */
  public String getColumnName(int column)
  {
    try
    {
      String columnName = (String)displayedColumns().get(column);
      if(columnName == null)
      {
         return "??"; //$NON-NLS-1$
      }
      else
      {
        return columnName;
      }
    }
    catch(IndexOutOfBoundsException ex)
    {
      return "?"; //$NON-NLS-1$
    }
    
  }
  /**
   * Reporting TreeTableModel.class for column 0 marks it as the tree column of the tree-table.
   * Every other column is plain text.
   */
  public Class getColumnClass(int column)
  {
    return (column == 0) ? TreeTableModel.class : String.class;
  }

  /**
   * The value is looked up by the column's header name, not by its index. A column outside the
   * list therefore asks the node for "?".
   */
  public Object getValueAt(Object node, int column)
  {
     AutotraceTreeNode row = ((AutotraceTreeNode)node);
     String colName = this.getColumnName(column);
     return row.getValue(colName);
  }
  
  /** 
   * Run the given plan query and build the tree from its rows. 
   */
  private void getPlanAndStats(PreparedStatement pstmt) throws SQLException
  {
    // Maps each plan id to its node, so later rows can find their parent by parent_id.
    Map<String, AutotraceTreeNode> map = new HashMap<String, AutotraceTreeNode>();
    ResultSet rset = pstmt.executeQuery();

    // Clearing the flag before the loop lets it reflect only this result set. The saved value
    // decides afterwards whether the table structure must be refreshed.
    boolean originallyShowingPartitionColumns=showPartitionColumns;
    showPartitionColumns=false;
    while (rset.next())
    {
        // The node's label is the operation name. The remaining columns are stored on the node for
        // getValue.
        AutotraceTreeNode node = new AutotraceTreeNode(rset.getString("operation")); //$NON-NLS-1$
        node.m_id = rset.getString("id"); //$NON-NLS-1$
        String parent_id = rset.getString("parent_id"); //$NON-NLS-1$
        
        node.objectName = rset.getString("object_name"); //$NON-NLS-1$
        node.options = rset.getString("options"); //$NON-NLS-1$
        node.cardinality = rset.getString("cardinality"); //$NON-NLS-1$
        node.cost = rset.getString("cost"); //$NON-NLS-1$
        node.rows = rset.getString("last_output_rows"); //$NON-NLS-1$
        node.gets = rset.getString("last_cr_buffer_gets"); //$NON-NLS-1$
        node.time = rset.getString("last_elapsed_time"); //$NON-NLS-1$
        node.starts = rset.getString("last_starts"); //$NON-NLS-1$
        node.partitionStart = rset.getString("PARTITION_START"); //$NON-NLS-1$
        node.partitionStop = rset.getString("PARTITION_STOP"); //$NON-NLS-1$
        
        // A single row with either partition value is enough to show both partition columns.
        if(node.partitionStart!=null||node.partitionStop!=null)
        {
          this.showPartitionColumns=true;
        }
        

        // Handle predicates            
        String projection = null;
        String other_xml = null;

        // optional columns; any SQLException here is ignored
        try
        {
          // Reads stop at the first column that fails. Every field after it in this block stays
          // null, and other_xml is then skipped as well.
          node.accessPredicates = rset.getString("access_predicates"); //$NON-NLS-1$
          node.filterPredicates = rset.getString("filter_predicates"); //$NON-NLS-1$
          projection = rset.getString("projection"); //$NON-NLS-1$
          node.qBlockName = rset.getString("qblock_name"); //$NON-NLS-1$
          Clob clob = rset.getClob("other_xml");           //$NON-NLS-1$
          if(clob != null)
          {
            // Clob positions start at 1, and the length is cast to int to read the whole value.
            other_xml = clob.getSubString(1, (int)clob.length());
          }
        }
        catch(SQLException ex)
        {
        }
            
        map.put(node.m_id, node);
    
        // The row with id "0" becomes the tree root and replaces the previous root. Every other
        // row is attached to a node read earlier.
        if ("0".equals(node.m_id)) //$NON-NLS-1$
        {
          this.root = node;
        }
        else
        {
          // The parent must already be in the map, that is, read in an earlier row. If it is not,
          // parent is null and add throws a NullPointerException that escapes this method.
          AutotraceTreeNode parent = (AutotraceTreeNode) map.get(parent_id);
          parent.add(node);
          node.parent = parent;
        }

        // Handle predicates    
        if (node.accessPredicates != null && showPredicates())
        {
          // Double quotes are stripped before splitting, so "A"=1 becomes A=1. The predicates
          // field keeps the unsplit text, while predicates() hangs the AND/OR breakdown under this
          // node.
          AutotraceTreeNode val = new AutotraceTreeNode("Access Predicates"); //$NON-NLS-1$
          val.color = new Color(0x0000AA); 
          val.isSpanned = true;
          val.predicates = node.accessPredicates.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
          node.add(val);
          val.parent = node;
          predicates(val, node.accessPredicates.replaceAll("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Handle predicates    
        if (node.filterPredicates != null && showPredicates())
        {
          AutotraceTreeNode val = new AutotraceTreeNode("Filter Predicates"); //$NON-NLS-1$
          val.color = new Color(0x0000AA);
          val.isSpanned = true;
          val.predicates = node.filterPredicates.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
          node.add(val);
          val.parent = node;
          predicates(val, node.filterPredicates.replaceAll("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    
        // show projection
        if (projection != null && showProjection())
        {
          AutotraceTreeNode val = new AutotraceTreeNode("Projection"); //$NON-NLS-1$
          val.color = new Color(0x5511);
          val.isSpanned = true;
          node.add(val);
          val.parent = node;
          projection(val, projection.replaceAll("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // show other_xml
        if(other_xml != null && showOtherXML())
        {
          // Runs only when the other_xml CLOB was read, and adds the parsed XML elements as
          // children of this plan node.
          parseXML(node, other_xml);
        }
    
    }
    
    rset.close();
    // only refresh the table structure when the partition columns' visibility changed
    if(originallyShowingPartitionColumns!=showPartitionColumns)
    {
      ((AbstractTableModel)src.tbl.getModel()).fireTableStructureChanged();
    }
  }

  
  /**
   * Clone the tree and mark differences for highlighting.
   */
  void cloneTreeAndMarkDiffs()
  {
    // Clones the root of the panel's current model, passing cmp's root so the clone can mark the
    // differences. Both models must already have roots.
    root = ((AutotraceTreeNode) src.getATMdl().root).clone((AutotraceTreeNode) cmp.root);
  }
  

  /** 
   * Find the minimum level to lift the parentheses.
   */
  private static int minLevel(String pwhere)
  {
    // Returns the lowest running parenthesis depth, which is 0 or negative. For "A=1) AND (B=2"
    // the depth drops to -1, so the outer pair of "(A=1) AND (B=2)" is not one matching pair. For
    // "((A=1) AND (B=2))" the inner text never drops below 0, so the outer pair is removed.
    int rv = 0;
    int level = 0;
    
    for (int j = 0; j < pwhere.length(); j++) 
    {
      if (pwhere.charAt(j) == '(')
      {
        level++;
      }
      else if (pwhere.charAt(j) == ')')
      {
        level--;
      }
      if (level < rv)
      {
        rv = level;
      }
      
    }
    
    return rv;
  }
  
  private static void predicates(AutotraceTreeNode val, String pwhere)
  {
    // Recursively splits a predicate at its top-level AND/OR and builds an operator node with one
    // subtree per operand. Text with no top-level connective becomes a leaf.
    pwhere = pwhere.trim();

    // to clean out the redundant pairs of parentheses
    if (pwhere.startsWith("(") && pwhere.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      String pwhere1 = pwhere.substring(1, pwhere.length() - 1);
      if (minLevel(pwhere1) >= 0)
      {
        predicates(val, pwhere1);
        return;
      }
    }
    
    // The delimiters are returned as tokens, so pos is the character offset just past each token,
    // and base marks where the current operand starts. The keyword must be a whole token; "BAND"
    // does not split.
    StringTokenizer st = new StringTokenizer(pwhere, "() ", true); //$NON-NLS-1$
    List<String> predu = new ArrayList<String>();
    
    int base = 0;
    int pos = 0;
    boolean isOR = false;
    int level = 0;
  
    while (st.hasMoreTokens()) 
    {
      String token = st.nextToken();
      pos += token.length();
      if (" ".equals(token)) //$NON-NLS-1$
      {
        continue;
      }
      else if ("(".equals(token)) //$NON-NLS-1$
      {
        level++;
      }
      else if (")".equals(token)) //$NON-NLS-1$
      {
        level--;
      }
      else if (level == 0 && !isOR && "and".equalsIgnoreCase(token)) //$NON-NLS-1$
      {
        predu.add(pwhere.substring(base, pos - "and".length())); //$NON-NLS-1$
        base = pos;
      }
      else if (level == 0 && "or".equalsIgnoreCase(token)) //$NON-NLS-1$
      {
        if (!isOR)
        {
          predu = new ArrayList<String>();
          base = 0;
          isOR = true;
        }
        predu.add(pwhere.substring(base, pos - "or".length())); //$NON-NLS-1$
        base = pos;
      }
    }
  
    // A split happened, so the text after the last keyword is the final operand. Each operand is
    // recursed under a new AND or OR node.
    if (predu.size() > 0)
    {
      predu.add(pwhere.substring(base));
  
      AutotraceTreeNode node = new AutotraceTreeNode(isOR ? "OR" : "AND"); //$NON-NLS-1$
      node.color = new Color(0xCC);
      val.add(node);
      node.isSpanned = true;
      val.isSpanned = true;
      node.parent = val;
    
      for(int idx=0;idx<predu.size();idx++)
      {
        predicates(node, predu.get(idx));
      }
      
    }
    else
    {
      AutotraceTreeNode node = new AutotraceTreeNode(pwhere);
      node.color = new Color(0xEE);
      val.add(node);
      node.isSpanned = true;
      val.isSpanned = true;
      node.parent = val;
    }
  }

  
  /**
   * Turns a projection list such as A.X[NUMBER,22], B.Y[VARCHAR2,10] into sibling nodes, one per
   * entry, each labeled with the rebuilt text. For the first entry, end moves just past the "]"
   * found in "], ", proj is A.X[NUMBER,22], and name, arg1 and arg2 are A.X, NUMBER and 22. The
   * recursion then restarts at end + 2, skipping the comma and space.
   */
  private static void projection(AutotraceTreeNode parent, String pproj)
  {
    // search for the end, right bracket before the next comma
    int end = pproj.indexOf("], ");              //$NON-NLS-1$
    if(end < 0)
    {
      // last part of the line
      end = pproj.length();
    }
    else
    {
      end += 1;
    }
  
    String proj = pproj.substring(0, end);
    int start = proj.indexOf('[');
    
    // nothing to show without an opening bracket
    if(start < 0)
      return;
    // A comma after the bracket decides between the one-argument and the two-argument form. The
    // two forms differ only in node color, since both rebuild the same text.
    int comma = proj.indexOf(',', start);
    
    if(comma < 0)
    {
      // single-parameter
      String name = proj.substring(0, start);
      // The argument is read up to the last character of proj, which is taken to be the closing
      // bracket.
      String arg = proj.substring(start + 1, proj.length() - 1);
      AutotraceTreeNode val = new AutotraceTreeNode(name + '[' + arg + ']');
      val.color = new Color(0x6655);
      val.isSpanned = true;
      parent.add(val);
    }
    else
    {
      // 2 args
      String name = proj.substring(0, start);
      String arg1 = proj.substring(start + 1, comma);
      String arg2 = proj.substring(comma + 1, proj.length() - 1);
      AutotraceTreeNode val = new AutotraceTreeNode(name + '[' + arg1 + ',' + arg2 + ']');
      val.color = new Color(0x556600);
      val.isSpanned = true;
      parent.add(val);
    }
  
    // put rest into a sibling node (yes, they are siblings)
    if (end < pproj.length())
    {
      projection(parent, pproj.substring(end + 2));
    }
  }
  
  // produce a CYK parser for XML content
  private static CYK xmlParser()
  {
    Set<RuleTuple> rules = new TreeSet<RuleTuple>();
    rules.add(new RuleTuple("namevalue", new String[] { "identifier", "'='", "content" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    rules.add(new RuleTuple("namevalues", new String[] {"namevalue" })); //$NON-NLS-1$ //$NON-NLS-2$
    rules.add(new RuleTuple("namevalues", new String[] {"namevalue", "namevalues" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    rules.add(new RuleTuple("opentag", new String[] { "'<'", "identifier", "'>'" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    rules.add(new RuleTuple("opentag", new String[] { "'<'", "identifier", "namevalues", "'>'" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    rules.add(new RuleTuple("closetag", new String[] { "'<'", "'/'", "identifier", "'>'" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    rules.add(new RuleTuple("content", new String[] { "identifier" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "string_literal" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "digits" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "'.'" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "'@'" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "'('" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "')'" })); //$NON-NLS-1$
    rules.add(new RuleTuple("content", new String[] { "node" })); //$NON-NLS-1$
    rules.add(new RuleTuple("contents", new String[] { "content" })); //$NON-NLS-1$
    rules.add(new RuleTuple("contents", new String[] { "contents", "content" })); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
    rules.add(new RuleTuple("node", new String[] { "opentag", "contents", "closetag" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    rules.add(new RuleTuple("node", new String[] { "'<'", "'!'", "'['", "'CDATA'", "'['", "contents", "']'", "']'", "'>'" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
    CYK parser = new CYK(rules)
    {
      public int[] atomicSymbols()
      {
        return new int[]{ (Integer) symbolIndexes.get("node") };
      }
    };
    
    
    return parser;
  }

  /**
   * Standalone driver that parses a sample XML file with the same grammar, prints the closure time
   * in milliseconds, and draws the parse matrix.
   */
  public static void main(String[] args) throws Exception
  {
    // read the sample XML file
    String xml = Service.readFile("d:/raptor_trunk/worksheet/src/oracle/dbtools/worksheet/commands/autotrace/other_xml.txt"); //$NON-NLS-1$
    CYK parser = xmlParser();
    // parse input into lexer tokens
    List<LexerToken> lexerTokens = LexerToken.parse(xml);
    Visual visual = new Visual(lexerTokens, parser);
    // initialise cell array with lowest rank of rules
    Matrix matrix = parser.initArray(lexerTokens);
    int rows = matrix.size();
    // matrix closure
    Map<Integer, List<ParseNode>> nodeMap = new TreeMap<Integer, List<ParseNode>>();
    long s1 = System.currentTimeMillis();
    parser.closure(matrix, 0, rows + 1, nodeMap, -1);
    long s2 = System.currentTimeMillis();
    System.out.println("Parse time = " + (s2 - s1)); //$NON-NLS-1$
    parser.forest(lexerTokens, matrix);
    visual.draw(matrix);
  }


  /**
   * Parse the XML into nodes
   * 
   * @param node
   * @param other_xml
   */
  private static void parseXML(AutotraceTreeNode node, String other_xml)
  {
    // Tokenizes the text and runs closure over the full token span. If the whole span does not
    // derive "node", nothing is added to the plan node. Otherwise the parse tree from forest() is
    // walked by node().
    CYK parser = xmlParser();
    
    List<LexerToken> lexerTokens = LexerToken.parse(other_xml);
    
    Matrix matrix = parser.initArray(lexerTokens);
    int rows = matrix.size();
    Map<Integer, List<ParseNode>> nodeMap = new TreeMap<Integer, List<ParseNode>>();
    parser.closure(matrix, 0, rows + 1, nodeMap, -1);
    
    if(!matrix.contains(0, rows, (Integer) parser.symbolIndexes.get("node"))) //$NON-NLS-1$
      return;
    
    ParseNode root = parser.forest(lexerTokens, matrix);
    node(node, root, lexerTokens, parser);
  }

  /**
   * Walks one parsed element. An opening tag that has attributes creates a child labeled with the
   * attribute text, and that child becomes the parent for the element's contents. A tag without
   * attributes leaves its contents under the incoming node. Only the first contents child is
   * processed, after which the loop stops.
   */
  private static void node(AutotraceTreeNode node, ParseNode root, List<LexerToken> lexerTokens, CYK parser)
  {
    AutotraceTreeNode child = node;
    
    for (ParseNode sun : root.children())
    {
      if(sun.content().contains(parser.symbolIndexes.get("contents")))
      {
        content(child, sun, lexerTokens, parser);
        // drop other stuff (if any)
        break;
      }

      if(sun.content().contains(parser.symbolIndexes.get("opentag")))
      {
        for (ParseNode grandSun : sun.children())
        {
          if(grandSun.content().contains(parser.symbolIndexes.get("namevalues")))
          {
            child = new AutotraceTreeNode(grandSun.content(lexerTokens));
            child.color = new Color(0x886600);
            child.isSpanned = true;
            node.add(child);
          }
        }
      }
    }
  }
  
  /**
   * A span that is itself an element is handed to node(). A span with no element directly under it
   * becomes one text leaf covering all its tokens. Otherwise each nested contents span is recursed
   * into, so text and elements keep their order under the same parent.
   */
  private static void content(AutotraceTreeNode parent, ParseNode root, List<LexerToken> lexerTokens, CYK parser)
  {
    if(root.content().contains(parser.symbolIndexes.get("node")))
    {
      node(parent, root, lexerTokens, parser);
      return;
    }
    
    boolean end = true;
    
    for (ParseNode sun : root.children())
    {
      if(sun.content().contains(parser.symbolIndexes.get("node")))
      {
        end = false;
        break;
      }
    }
   
    if(end)
    {
      AutotraceTreeNode content = new AutotraceTreeNode(root.content(lexerTokens));
      content.color = new Color(0x668800);
      content.isSpanned = true;
      parent.add(content);
    }
    else
    {
      for (ParseNode sun : root.children())
      {
        if(sun.content().contains(parser.symbolIndexes.get("contents")))
        {
          content(parent, sun, lexerTokens, parser);
        }
      }
    }
  }
  
  /**
   * Uses the same predicate flags as displayedColumns, but true here means child nodes instead of
   * columns.
   */
  private boolean showPredicates()
  {
    if (src.isExplainPlan)
    {
      return conf.getBoolean("EXPL_PREDICATES"); //$NON-NLS-1$
    }
    else
    {
      return conf.getBoolean("AUTO_PREDICATES"); //$NON-NLS-1$
    }
  }

  /**
   * Projection appears only as child nodes, never as a column.
   */
  private boolean showProjection()
  {
    if (src.isExplainPlan)
    {
      return conf.getBoolean("EXPL_PROJECTION"); //$NON-NLS-1$
    }
    else
    {
      return conf.getBoolean("AUTO_PROJECTION"); //$NON-NLS-1$
    }
  }

  /**
   * Decides whether parseXML runs at all, which avoids building a parser for each row when it is
   * off.
   */
  private boolean showOtherXML()
  {
    if (src.isExplainPlan)
    {
      return conf.getBoolean("EXPL_OTHER_XML"); //$NON-NLS-1$
    }
    else
    {
      return conf.getBoolean("AUTO_OTHER_XML"); //$NON-NLS-1$
    }
  }

  /**
   * Exports only the rows visible in the given tree, so content under collapsed nodes is left out.
   * Cell text comes from getValue by column name. For spanned rows the node label is also passed,
   * and other rows pass null.
   */
  public HtmlTreeTableWidget createHtmlWidget(final javax.swing.JTree tree)
  {
    

    HtmlTreeTableWidget widget = new HtmlTreeTableWidget();
    
    // get the column names here
    widget.columnNames = new String[getColumnCount()];
    for(int i=0;i<widget.columnNames.length;i++)
    {
      widget.columnNames[i] = getColumnName(i);
    }
    
        
    for(int i=0;i<tree.getRowCount();i++)
    {
      RowSrcNode node = (RowSrcNode)tree.getPathForRow(i).getLastPathComponent();
      String[] rowVals = new String[getColumnCount()];
      
      // get the column values here
      for(int valuesIndex=0;valuesIndex<widget.columnNames.length;valuesIndex++)
      {
        rowVals[valuesIndex] = node.getValue(getColumnName(valuesIndex));
      }
      
      // look at this node and push it in the right place within the model
      boolean isSpanned=false;

      if(node instanceof AutotraceTreeNode)
      {
        isSpanned = ((AutotraceTreeNode)node).isSpanned;
      }

      if(isSpanned)
        widget.append(node.toString(), rowVals, node.depth(), node.imageName());
      else
        widget.append(null, rowVals, node.depth(), node.imageName());
    }
    return widget;
  }
}
