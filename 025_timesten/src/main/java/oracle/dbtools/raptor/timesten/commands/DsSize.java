/*
 * Handles a TimesTen DSSIZE command. handleEvent picks KB or MB from the first character after the
 * first space. executeDsSizeSql reads the six permanent and temporary size columns of SYS.MONITOR
 * and formats each as a labelled line, divided by the unit's factor. The echoed command and that
 * text are then written to the context's output stream.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.ide.util.IdeUtil;

public class DsSize extends CommandListener {

  private static final String DSSIZE_SQL         = "SELECT PERM_ALLOCATED_SIZE, PERM_IN_USE_SIZE, PERM_IN_USE_HIGH_WATER,TEMP_ALLOCATED_SIZE,TEMP_IN_USE_SIZE,TEMP_IN_USE_HIGH_WATER FROM SYS.MONITOR";

  /**
   * The divisor applied to each SYS.MONITOR value: KB keeps it unchanged with 1.0 and MB divides
   * by 1024, so 2048 prints as 2048.0 in KB and 2.0 in MB.
   */
  enum DsSizeUnit {
    KB(1.0), MB(1024.0);
    private double v;
    DsSizeUnit(double v) {
      this.v = v;
    }
    private double getFactor() {
      return v;
    }
  };
  
  public DsSize() {
    super();
  }

  @Override
  public void beginEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd) {
    // don't used
  }

  @Override
  public void endEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd) {
    // don't used
  }

  @Override
  public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd) {
    try {
      String dbName = connection.getMetaData().getDatabaseProductName();

      // Matches command text that starts with DSSIZE in any case, on a TimesTen connection only.
      if(cmd.getSql().toUpperCase().indexOf("DSSIZE") == 0
          && dbName.equalsIgnoreCase("timesten")) {
        // an argument starting with 'm' or 'M' switches the unit to MB
        DsSizeUnit unit = DsSizeUnit.KB;
        String theSQL = cmd.getSql();
        int untilPos = cmd.getSql().indexOf(" ");
        // Only the character right after the first space is checked: in "dssize mb" the index
        // moves from 6 to 7, which holds 'm', so MB is chosen. "dssize" with no space, or with two
        // spaces before the m, stays KB.
        if(untilPos > -1 && ++untilPos<theSQL.length()) {
          char c = theSQL.charAt(untilPos);
          if(c=='m' || c=='M') {
            unit = DsSizeUnit.MB;
          }
        }

        String theData = executeDsSizeSql(connection,unit);
        ctx.getOutputStream().write(("\n" + theSQL + "\n").getBytes(IdeUtil.getIdeEncoding()));
        ctx.getOutputStream().write(theData.getBytes(IdeUtil.getIdeEncoding()));
        return true;
      }
    } catch(Exception e) {
      // Any failure is logged at WARNING, and the command is reported as not handled.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return false;
  }

  private String executeDsSizeSql(Connection conn, DsSizeUnit unit) throws Exception {
    Statement stmt = null;
    ResultSet rs = null;
    String data = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(DSSIZE_SQL);

      StringBuffer sb = new StringBuffer(512);
      // Every returned row adds six lines, and with no rows the result is the empty string.
      // Dividing a long by a double prints each value with a decimal point.
      while (rs.next()){
        sb.append("PERM_ALLOCATED_SIZE:\t");
        sb.append(rs.getLong(1)/unit.getFactor()).append("\n");
        sb.append("PERM_IN_USE_SIZE:\t");
        sb.append(rs.getLong(2)/unit.getFactor()).append("\n");
        sb.append("PERM_IN_USE_HIGH_WATER:\t");
        sb.append(rs.getLong(3)/unit.getFactor()).append("\n");
        sb.append("TEMP_ALLOCATED_SIZE:\t");
        sb.append(rs.getLong(4)/unit.getFactor()).append("\n");
        sb.append("TEMP_IN_USE_SIZE:\t");
        sb.append(rs.getLong(5)/unit.getFactor()).append("\n");
        sb.append("TEMP_IN_USE_HIGH_WATER:\t");
        sb.append(rs.getLong(6)/unit.getFactor()).append("\n");
      }
      data = sb.toString();
    } catch(Exception e) {
      throw e;
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch(Exception ex) {
        // consume the exception
      }
    }
    return data;
  }
}
