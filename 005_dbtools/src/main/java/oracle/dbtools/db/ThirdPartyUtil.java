/*
 * Runs session and diagnostic SQL for non-Oracle connections. Each statement is fetched by key
 * ("ACTION", "MODULE", "ERR_SQL", "TRANSACTION") from an XML query file that is loaded once and
 * shared by every instance. Action and module calls go through execute with bound values. The
 * error-offset and transaction checks run inside lockForOperation, each handing it a fallback
 * value. isOracleConnectionAlive always returns false and getDBMSOUTPUT always returns an empty
 * string.
 */
package oracle.dbtools.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.javatools.util.ModelUtil;

public class ThirdPartyUtil extends DBUtil {
   private static QueryXMLSupport s_xml;

   /**
    * Synchronized lazy load, so concurrent first calls still read the XML file only once and then
    * share it.
    */
   private static synchronized QueryXMLSupport getXMLQueries() {
      if (s_xml == null) {
         s_xml = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/db/dbutilsql.xml");
      }

      return s_xml;
   }

   protected ThirdPartyUtil(String name, Connection conn) {
      super(name, conn);
   }

   protected boolean isOracleConnectionAlive() {
      return false;
   }

   public void setDBAction(String action) {
	   // A null action is bound as an empty string, so the single placeholder always gets a value.
	   execute(getXMLQueries().getQuery("ACTION", this.m_conn).getSql(), Collections.singletonList(action == null ? "" : action));

   }

   public void setDBModuleAction(String action) {
	   // Binds s_prodName first and the action second; this order must match the placeholders of
	   // the MODULE query.
	   execute(getXMLQueries().getQuery("MODULE", this.m_conn).getSql(), Arrays.asList(s_prodName, action == null ? "" : action));

   }

   public String getDBMSOUTPUT() {
      return "";
   }

   public int getErrorOffset(final String sql) {
      // The second argument, 0, is handed to lockForOperation along with the operation.
      return (Integer)this.lockForOperation(new OperImpl<Integer>() {
         public Integer call() throws SQLException {
            int offset = 0;
            // If the connection lock is not obtained, no SQL runs and the offset stays 0.
            if (ThirdPartyUtil.s_conns.lock(ThirdPartyUtil.this.m_conn)) {
               CallableStatement statement = null;
               try {
                  Query query = ThirdPartyUtil.getXMLQueries().getQuery("ERR_SQL", ThirdPartyUtil.this.m_conn);
                  statement = ThirdPartyUtil.this.m_conn.prepareCall(query.getSql());
                  LOGGER.info(Messages.getString("DBUtil.55") + query.getSql());
                  // The same SQL text is bound to both parameter 1 and parameter 2.
                  statement.setString(1, sql);
                  statement.setString(2, sql);
                  // Parameter 3 is an OUT parameter of type 4, the value of
                  // java.sql.Types.INTEGER, and it carries the offset.
                  statement.registerOutParameter(3, 4);
                  statement.execute();
                  offset = statement.getInt(3);
               } finally {
                  // Close errors are swallowed so that the unlock below in the same finally block
                  // still runs.
                  if (statement != null) {
                     try {
                        statement.close();
                     } catch (SQLException e) {
                        ;
                     }
                  }

                  // Unlocking in finally releases the connection even when prepareCall or execute
                  // throws.
                  ThirdPartyUtil.s_conns.unlock(ThirdPartyUtil.this.m_conn);
               }
            }

            return offset;
         }
      }, 0);
   }

   protected boolean hasTransaction() {
      return (Boolean)this.lockForOperation(new OperImpl<Boolean>() {
         public Boolean call() throws SQLException {
            boolean result = false;
            // A null or closed connection skips the query and yields false.
            if (ThirdPartyUtil.this.m_conn != null && !ThirdPartyUtil.this.m_conn.isClosed()) {
               Query query = ThirdPartyUtil.getXMLQueries().getQuery("TRANSACTION", ThirdPartyUtil.this.m_conn);
               // A transaction counts as open when ModelUtil.hasLength accepts the single-column
               // value the query returns.
               result = ModelUtil.hasLength(ThirdPartyUtil.this.executeOracleReturnOneCol(query.getSql(), Collections.EMPTY_MAP));
            }

            return result;
         }
      }, Boolean.FALSE);
   }
}
