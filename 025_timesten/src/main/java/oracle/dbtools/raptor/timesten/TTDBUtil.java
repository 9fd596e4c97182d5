/*
 * Supplies DBUtil's TimesTen behaviour: the database version string comes from TimesTenUtil, and
 * DBMS output is read through the GET_DBMSOUTPUT query from a shared XML query file.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;

/**
 * TimesTen implementation of DBUtil.
 */
public final class TTDBUtil extends DBUtil {

  /**
   * Loaded lazily and shared by every TTDBUtil instance.
   */
  private static QueryXMLSupport s_xml = null;

  public TTDBUtil(String connName, Connection conn)
  {
    super(connName,conn);
  }
  
  @Override
  public String getDBMSOUTPUT()
  {
    // The read runs through lockForOperation, and the anonymous operation uses this instance's
    // m_conn.
    return lockForOperation(new DBUtil.OperImpl<String>() {

      @Override
      public String call() throws SQLException
      {
        StringBuilder sb = new StringBuilder();
        CallableStatement callablestmt = null;
        try
        {
          Query q = getXMLQueries().getQuery("GET_DBMSOUTPUT", m_conn);
          callablestmt = m_conn.prepareCall(q.getSql());
          // largeBuffer returns true for every connection, so out parameters 2, 3 and 4 are
          // registered.
          if (largeBuffer(m_conn))
          {
            callablestmt.registerOutParameter(2, java.sql.Types.INTEGER);
            callablestmt.registerOutParameter(3, java.sql.Types.VARCHAR);
            callablestmt.registerOutParameter(4, java.sql.Types.VARCHAR);
          }
          else
          {
            callablestmt.registerOutParameter(2, java.sql.Types.INTEGER);
            callablestmt.registerOutParameter(3, java.sql.Types.VARCHAR);
          }
          // read until the status out parameter reports 1
          do
          {
            // Parameter 1 is set again before each execution.
            callablestmt.setInt(1, 1000);
            callablestmt.executeUpdate();
            
            if (largeBuffer(m_conn))
            {
              String part1 = callablestmt.getString(3);
              if (part1 != null)
              {
                sb.append(part1);
              }
              String part2 = callablestmt.getString(4);
              if (part2 != null)
              {
                // A line is built from part 3 followed by part 4 and a newline. The newline is
                // added even when part 4 is null.
                sb.append(part2 + "\n");
              }
              else
              {
                sb.append("\n");
              }
            }
            else
            {
              sb.append(callablestmt.getString(3));
            }
          }
          while ((callablestmt.getInt(2) != 1));
        }
        finally
        {
          try
          {
            // Closing is attempted even after a failure, and a close error is ignored so that it
            // cannot hide the original one.
            if (callablestmt != null)
            {
              callablestmt.close();
            }
          }
          catch(SQLException e)
          {
          }
        }
        return sb.toString();
      }
    }, "");
  }

  @Override
  protected String fetchDbVersionImpl() throws SQLException
  {
    return TimesTenUtil.ttFullDotVersion(m_conn);    
  }
  
  protected synchronized static QueryXMLSupport getXMLQueries()
  {
    // Because the method is synchronized, concurrent first callers load the query file only once.
    if (s_xml == null)
    {
      s_xml = QueryXMLSupport.getQueryXMLSupport(
          "/oracle/dbtools/db/dbutilsql.xml");
    }
    return s_xml;
  }
  
  private boolean largeBuffer(Connection conn) {
    return true;
    
  }


}
