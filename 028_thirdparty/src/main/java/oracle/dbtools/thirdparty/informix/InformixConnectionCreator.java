/*
 * Connection creator for the Informix subtype. Both overrides only delegate to
 * CustomConnectionCreator, so null-password handling and opening connections behave exactly as in
 * the base class.
 */
package oracle.dbtools.thirdparty.informix;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class InformixConnectionCreator extends CustomConnectionCreator {

   @Override
   protected boolean allowNullPassword() {
      return super.allowNullPassword();
   }

   @Override
   public Connection getConnection(Properties info) throws SQLException {
      return super.getConnection(info);
   }

}
