package oracle.dbtools.migration.workbench.sybase15;

import java.sql.Connection;

import oracle.dbtools.migration.workbench.sybase12.Sybase12DbProvider;

/**
 * A live Sybase 15 connection; its system tables are read as version 12's.
 */
public class Sybase15DbProvider extends Sybase12DbProvider {

  /**
   * Nothing is overridden: capture and label are version 12's.
   */
  public Sybase15DbProvider(Connection conn) {
    super(conn);
  }
}
