/*
 * Connection creator for the JDBC subtype. Opening connections is left to the base class, and only
 * the password prompt decision is customised.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class JdbcConnectionCreator extends CustomConnectionCreator {

   @Override
   public Connection getConnection(Properties info) throws SQLException {
      return super.getConnection(info);
   }

   @Override
   public boolean shouldPromptForPassword(Properties info) {
      // No prompt when customUrl is missing or is a bridge URL such as "jdbc:odbc:Sales"; any
      // other URL defers to the base class decision.
      boolean retVal = true;
      String jdbcUrl = info.getProperty("customUrl");
      if ((jdbcUrl == null) || jdbcUrl.startsWith("jdbc:odbc"))
      {
         retVal = false;
      }
      else
      {
         retVal = super.shouldPromptForPassword(info);
      }
      return retVal;
   }

}
