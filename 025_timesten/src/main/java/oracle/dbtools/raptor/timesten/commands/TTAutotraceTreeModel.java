/*
 * Supplies the autotrace tree for TimesTen. explainPlan has TimesTen generate a plan while it
 * prepares the statement, reads the plan rows from sys.plan in step order, and links them into a
 * tree held in the inherited root field. fetchPlan and reload run no queries; they only tell tree
 * listeners, on the Swing event thread, that the tree under root changed. explainPlan must
 * therefore run first for there to be anything to show. getValueAt reads cells from plan nodes and
 * passes any other target to the parent model.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Stack;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TTSQLExceptionScrubber;
import oracle.dbtools.worksheet.commands.autotrace.AutotracePanel;
import oracle.dbtools.worksheet.commands.autotrace.AutotraceTreeModel;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class TTAutotraceTreeModel extends AutotraceTreeModel {

  public TTAutotraceTreeModel(AutotracePanel autotracePanel) {
    super(autotracePanel);
  }

  private String theCurrentSql;
  private Connection theConnection;

  /**
   * explain the plan and store the results in the memory
   * 
   * @param sql
   *          the sql text for the explain plan
   * @param user
   *          optional, user name
   * @param connection
   *          jdbc connection
   */
  public void explainPlan(String sql, String user, Connection connection) {
    // run the explain plan
    boolean isAutoCommit = false;
    boolean autoCommitChanged = false;
    Statement st = null;
    PreparedStatement ps = null;
    this.theCurrentSql = sql;
    originalSQL = sql;
    // schema not used

    try {
      // Auto-commit is turned off while the plan is produced, so the flag call, the prepare and
      // the plan query share one transaction; the finally block restores it only if it was changed
      // here.
      isAutoCommit = connection.getAutoCommit();
      if(isAutoCommit) {
        // Set the AutoCommit mode to be off
        connection.setAutoCommit(false);
        autoCommitChanged = true;
      }
      st = connection.createStatement();
      // Setting GenPlan makes the prepare on the next line store the statement's plan, which the
      // query below reads in step order.
      boolean ddlExecuted = st.execute("call ttOptSetflag('GenPlan', 1)");

      ps = connection.prepareStatement(sql);
      ResultSet rs = null;

      // we don't actually execute the SQL, just the explainplan sql
      rs = st.executeQuery("select * from sys.plan order by step");
      TTExplainPlanNode theNode = null;
      int lastLevel = -1;
      Stack<TTExplainPlanNode> lastLevelNodeStack = new Stack<TTExplainPlanNode>();
      while(rs.next()) {
        theNode = new TTExplainPlanNode(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs
            .getString(5), rs.getString(6), rs.getString(7));
        // The second column is the nesting level. Rows of one level are stacked in sequence; a row
        // with a different level becomes the parent of every stacked node, which are popped and
        // added in reverse order, and then starts a new stack. Example: levels 3, 3, 2, 1 for A,
        // B, C and D give C the children B then A, give D the child C, and make D the root.
        if(lastLevel == -1) {
          lastLevel = rs.getInt(2);
          lastLevelNodeStack.push(theNode);
        } else {
          if(lastLevel == rs.getInt(2)) {
            lastLevelNodeStack.push(theNode);
          } else {
            while(lastLevelNodeStack.empty() == false) {
              TTExplainPlanNode lastNode = lastLevelNodeStack.pop();
              lastNode.setTheParent(theNode);
              theNode.add(lastNode);
            }
            lastLevel = rs.getInt(2);
            lastLevelNodeStack.push(theNode);
          }
        }
      }
      // The last row read becomes the root; with no plan rows, root is set to null.
      root = theNode;

      rs.close();
    } catch(SQLException e) {
      // On a SQL error, the message, cleaned using the statement text, is shown in an error dialog
      // and root is left as it was; the finally block still restores auto-commit and closes both
      // statements.
      String strMsg = TTSQLExceptionScrubber.getMessage(e.getLocalizedMessage(), sql);

      MessageDialog.error(Ide.getMainWindow(), strMsg, Messages
          .getString("TTAutotraceTreeModel.failedToExplainPlan"), null);
      return;
    } finally {

      try {
        if(autoCommitChanged) {
          // Set AutoCommit back to original setting
          connection.setAutoCommit(isAutoCommit);
        }
        if(st != null) {
          st.close();
        }
        if(ps != null) {
          ps.close();
        }
      } catch(SQLException e1) {
        // ignore
      }
    }
  }

  /**
   * Both argument-taking refresh methods ignore their arguments and only re-announce the tree
   * built by explainPlan.
   */
  @Override
  public void fetchPlan(String sql, String currentSchema, Connection conn) {
    this.reload();
    return;
  }

  @Override
  public void reload(String sql, String user, Connection c) {
    this.reload();
  }

  private void reload() {
    // runs in the IDE thread context
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        fireTreeStructureChanged(this, new TreeNode[] { (TreeNode) root }, null, null);
      }
    };
    // Listeners are notified on the Swing event thread: directly when already on it, and queued
    // otherwise.
    if(SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  public List<String> displayedColumns() {
    return TTExplainPlanNode.SysPlanColumns.getDisplayedColumns();
  }


  @Override
  public Object getValueAt(Object target, int column) {
    if(target instanceof TTExplainPlanNode) {
      return ((TTExplainPlanNode)target).getValue(column);
    } else {
      // delegate
      return super.getValueAt(target, column);
    }
  }
}
