package oracle.dbtools.raptor.runner;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Checks a run block before it is run on a database of some type; throws when it cannot run there.
 */
public interface PlSqlWrapperValidator {
  /**
   * Throwing SQLException keeps runDialog from returning the block.
   */
  void checkPlSql(String strPlsql, Connection conn) throws SQLException;
}
